package com.nearme.gamecenter.sdk.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's data as the SDK's pages get it, and the clipboard.
 */
public class UserInfoUtils {

    /**
     * The login state as JSON: isLogin, and the token and uid of the game login when there is one.
     */
    public static String getLoginInfo(Context context) {
        JSONObject info = new JSONObject();
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        try {
            info.put("isLogin", account != null && account.isLogin());
            if (account != null) {
                info.put("token", account.getGameOrSdkToken());
                AccountInfo loginInfo = account.getGameLoginInfo();
                if (loginInfo != null) {
                    info.put("uid", loginInfo.getUid());
                }
            }
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        return info.toString();
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
