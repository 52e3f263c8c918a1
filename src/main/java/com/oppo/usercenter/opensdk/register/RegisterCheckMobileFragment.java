/*
 * Takes the mobile number and, when it is not blank after trimming, posts a mobile check through
 * UserCenterSdk. The reply is parsed into UcRegisterMobileCheckResult and handed to the
 * RegisterCallback given to newInstance. That callback first hears onRequestStart, then
 * onMobileChecked with openCodePage true. The three static keys name the code page's arguments and
 * are shared with the screen that builds them.
 */
package com.oppo.usercenter.opensdk.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.UserCenterSdk;
import com.oppo.usercenter.opensdk.callback.RequestCallback;
import com.oppo.usercenter.opensdk.pluginhelper.BaseFragment;
import com.oppo.usercenter.opensdk.proto.request.impl.MobileCheckRequest;
import com.oppo.usercenter.opensdk.proto.result.BaseResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterMobileCheckResult;
import com.oppo.usercenter.opensdk.util.ParseHelper;

/**
 * The registration's first page: the mobile number. Next checks it with the server, which sends
 * the SMS code; the callback then opens the code page with the check's result.
 */
public class RegisterCheckMobileFragment extends BaseFragment {

    /**
     * Argument keys of the code page for the check that led to it.
     */
    public static String captchaCheckResultKey = "captcha_check_result";
    public static String captchaResultKey = "captcha_result";
    public static String mobileCheckResultKey = "mobile_check_result";

    /**
     * Set only in newInstance, so the page must be created there; every start and reply of this
     * page goes to it.
     */
    private RegisterCallback callback;
    private EditText mobileInput;

    public static RegisterCheckMobileFragment newInstance(RegisterCallback cb) {
        RegisterCheckMobileFragment fragment = new RegisterCheckMobileFragment();
        fragment.callback = cb;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getInflater().inflate(R.layout.uc_register_check_mobile, container, false);
        view.setOnTouchListener(this);
        setupTitleBar(view, getStringById(R.string.uc_register_mobile_title), true, true);
        mobileInput = (EditText) view.findViewById(R.id.uc_register_mobile_input);
        view.findViewById(R.id.fragment_register_nextstep_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so tapping Next then sends
                // nothing.
                String mobile = mobileInput.getText().toString().trim();
                if (!TextUtils.isEmpty(mobile)) {
                    requestMobileCheck(mobile);
                }
            }
        });
        return view;
    }

    private void requestMobileCheck(final String mobile) {
        // The second argument is a fixed value, passed to the request unchanged.
        MobileCheckRequest request = new MobileCheckRequest(mobile, "3012");
        UserCenterSdk.getInstance().sendRequest(activityAdapter, request.getUrl(), request.getRequestBody(),
                new RequestCallback() {
                    @Override
                    public void onReqStart() {
                        callback.onRequestStart();
                    }

                    @Override
                    public BaseResult parseNetworkResponse(byte[] response) {
                        // Closes the loading dialog opened for onRequestStart before the body is
                        // parsed, so it closes whether or not parsing gives a result.
                        ParseHelper.beforeParse();
                        return UserCenterSdk.getInstance().parseResult(UcRegisterMobileCheckResult.class, response);
                    }

                    @Override
                    public void onReqFinish(BaseResult baseResult) {
                        // The reply can arrive after the fragment has been removed; it is then
                        // dropped and the callback is not told.
                        if (!isAdded()) {
                            return;
                        }
                        UcRegisterMobileCheckResult result = (UcRegisterMobileCheckResult) baseResult;
                        // The typed number is copied onto the result so the code page can show
                        // where the code went. A null result (no usable reply) is passed on
                        // unchanged, and the screen shows a server error for it.
                        if (result != null) {
                            result.mobile = mobile;
                        }
                        // true marks this as the check that opens the code page, not a repeat to
                        // resend the code.
                        callback.onMobileChecked(result, true);
                    }
                });
    }
}
