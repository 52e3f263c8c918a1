// Stand-in for the account verification SDK. Verifying the holder of an account is a sign-in service
// and is not rebuilt: startOperateVerify shows a plain screen that asks for the verification code
// (the field with id uc_verify_code) and answers on the caller's Handler, in the message's data under
// KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT, with the JSON {code, ticket}: VERIFY_RESULT_CODE_SUCCESS
// and a ticket for the account's token and the typed code when a code was typed,
// VERIFY_RESULT_CODE_FAILED when none was, VERIFY_RESULT_CODE_CANCEL on Cancel.
package com.platform.usercenter.sdk.verifysystembasic.cleansdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.nearme.game.service.R;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountVerifyCleanAgent {
    public static final String KEY_VERIFY_RESULT = "KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT";

    public static void startOperateVerify(Context context, final VerifyBusinessParamConfig config,
                                          final Handler handler) {
        final EditText codeEdit = new EditText(context);
        codeEdit.setId(R.id.uc_verify_code);
        new AlertDialog.Builder(context)
                .setTitle("Verify your account")
                .setView(codeEdit)
                .setCancelable(false)
                .setPositiveButton("Verify", (dialog, which) -> {
                    String code = codeEdit.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        answer(handler, "VERIFY_RESULT_CODE_FAILED", null);
                    } else {
                        answer(handler, "VERIFY_RESULT_CODE_SUCCESS", "TICKET_" + config.getUserToken() + "_" + code);
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> answer(handler, "VERIFY_RESULT_CODE_CANCEL", null))
                .show();
    }

    private static void answer(Handler handler, String code, String ticket) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.putOpt("ticket", ticket);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle data = new Bundle();
        data.putString(KEY_VERIFY_RESULT, result.toString());
        Message message = handler.obtainMessage();
        message.setData(data);
        handler.sendMessage(message);
    }
}
