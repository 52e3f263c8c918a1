/*
 * Runs a two-step SMS login against the asset-transfer server. requestCode posts the typed phone
 * number with the nonce, and login posts number, code and nonce, then hands the answer to
 * deliverResult. Both read the two EditTexts bound in onCreateView and the nonce from setNonce, so
 * setNonce has to run before a button is pressed. Network failures of either step only show the
 * generic error toast. The host may pass key presses to handleKeyDown so that back closes the
 * card.
 */
package com.nearme.game.service.overseaassetstransfer.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.game.sdk.domain.dto.asset.SdkSmsLoginResp;
import com.nearme.game.service.overseaassetstransfer.request.AssetsTransferRequest;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractForResultDialogFragment;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;

/**
 * Logs in the mainland account by SMS: a code is sent to the phone number, and the number, the
 * code and the transfer's nonce log in. Every answer of the login goes back as the result (null
 * when there is none); a successful one also closes the card.
 */
public class MainlandAccountLoginFragment extends AbstractForResultDialogFragment<SdkSmsLoginResp> {
    /**
     * Set by the caller. A null nonce is dropped from the request body, so both requests would go
     * out with no nonce field.
     */
    private String mNonce;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;

    public void setNonce(String nonce) {
        mNonce = nonce;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.gcsdk_mainland_account_login_layout, container, false);
        mPhoneEdit = (EditText) view.findViewById(R.id.gcsdk_mainland_login_phone);
        mCodeEdit = (EditText) view.findViewById(R.id.gcsdk_mainland_login_code);
        view.findViewById(R.id.gcsdk_mainland_login_get_code).setOnClickListener(v -> requestCode());
        view.findViewById(R.id.gcsdk_mainland_login_btn).setOnClickListener(v -> login());
        return view;
    }

    private void requestCode() {
        NetworkManager.getInstance().sendRequest(new AssetsTransferRequest(UrlConfig.ASSET_SMS_CODE_URL,
                ResultDto.class, "mobile", mPhoneEdit.getText().toString(), "nonce", mNonce),
                new NetworkCallback<ResultDto>() {
                    @Override
                    public void onDtoResponse(ResultDto dto) {
                        // Code "200" means the SMS went out; any other code shows the server's own
                        // message. Nothing is delivered as a result from this step.
                        ToastUtil.show(getContext(), "200".equals(dto.getCode())
                                ? getContext().getString(R.string.gcsdk_mainland_login_code_sent) : dto.getMsg());
                    }

                    @Override
                    public void onDtoIgnore(String code, String message) {
                        // The ignore path's code and message are not shown; the user only sees the
                        // generic network warning.
                        ToastUtil.show(getContext(), R.string.gcsdk_net_error_warn);
                    }
                });
    }

    private void login() {
        NetworkManager.getInstance().sendRequest(new AssetsTransferRequest(UrlConfig.ASSET_SMS_LOGIN_URL,
                SdkSmsLoginResp.class, "mobile", mPhoneEdit.getText().toString(),
                "code", mCodeEdit.getText().toString(), "nonce", mNonce),
                new NetworkCallback<SdkSmsLoginResp>() {
                    @Override
                    public void onDtoResponse(SdkSmsLoginResp resp) {
                        // The answer is delivered before its code is checked, so the receiver also
                        // gets refusals and must test getCode itself.
                        deliverResult(resp);
                        if ("200".equals(resp.getCode())) {
                            // Only "200" closes the card. Any other code keeps it open with the
                            // server's message, so the user can try again.
                            dismiss();
                        } else {
                            ToastUtil.show(getContext(), resp.getMsg());
                        }
                    }

                    @Override
                    public void onDtoIgnore(String code, String message) {
                        ToastUtil.show(getContext(), R.string.gcsdk_net_error_warn);
                        // A null result tells the receiver that no answer came back.
                        deliverResult(null);
                    }
                });
    }

    /**
     * The back key closes the card while it shows; true when it did.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // The isAdded and isRemoving checks stop back from dismissing a card that is not shown or
        // is already going away. Returning false leaves the key to the host.
        if (keyCode == KeyEvent.KEYCODE_BACK && isAdded() && !isRemoving()) {
            dismiss();
            return true;
        }
        return false;
    }
}
