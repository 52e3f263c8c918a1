/*
 * Screen of the registration flow where the user enters an SMS code, reached from one of three
 * earlier checks: captcha, mobile number or expired token. initData loads the earlier result from
 * the arguments and takes from it the verifyCode for the SMS check, the expected code length and
 * the mobile number; the setters update the first two. jumpFrom records which path was taken and
 * selects both the SMS-check request and what a resend does. Every reply is parsed in
 * parseNetworkResponse, posted to the UI thread and handed to a RegisterCallback kept in a static
 * field. Resend replies fall back to a network-error toast when no callback is set.
 */
package com.oppo.usercenter.opensdk.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.UserCenterSdk;
import com.oppo.usercenter.opensdk.callback.RequestCallback;
import com.oppo.usercenter.opensdk.callback.ResultRunnable;
import com.oppo.usercenter.opensdk.pluginhelper.StatisticsHelper;
import com.oppo.usercenter.opensdk.pluginhelper.ToastHelper;
import com.oppo.usercenter.opensdk.proto.request.BaseRequest;
import com.oppo.usercenter.opensdk.proto.request.impl.CaptchaCheckRequest;
import com.oppo.usercenter.opensdk.proto.request.impl.MobileCheckRequest;
import com.oppo.usercenter.opensdk.proto.request.impl.SmsCodeCheckRequest;
import com.oppo.usercenter.opensdk.proto.request.impl.TokenCheckRequest;
import com.oppo.usercenter.opensdk.proto.request.impl.TokenSmsCodeCheckRequest;
import com.oppo.usercenter.opensdk.proto.result.BaseResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterCheckCaptchaResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterGetCaptchResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterMobileCheckResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcSmsCodeCheckResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcTokenCheckResult;
import com.oppo.usercenter.opensdk.util.DeviceInfo;
import com.oppo.usercenter.opensdk.util.ParseHelper;

public class RegisterCheckCodeFragment extends CheckSmsCodeFragment implements View.OnClickListener {

    /**
     * Bundle keys read by initData; the captcha and mobile results use keys declared on
     * RegisterCheckMobileFragment instead.
     */
    public static String smsCodeCheckResultKey = "sms_code_check_result";
    public static String expiredCheckTokenResultKey = "expired_check_token_result";
    public static String verifyCodeForResendSmsKey = "verifyCode_for_resend_sms";
    public static final String JUMP_FROM_KEY = "jump_from";
    /**
     * Values for JUMP_FROM_KEY. JUMP_FROM_CAPTCHA is 0, which is also what Bundle.getInt returns
     * when the key is absent.
     */
    public static final int JUMP_FROM_CAPTCHA = 0;
    public static final int JUMP_FROM_MOBILE = 1;
    public static final int JUMP_FROM_TOKEN = 2;

    private int jumpFrom;
    private UcRegisterCheckCaptchaResult captchaCheckResult; // 验证码验证接口返回
    private UcRegisterGetCaptchResult captchaResult;
    private UcRegisterMobileCheckResult mobileCheckResult; // 检查手机号验证接口返回
    private UcTokenCheckResult tokenCheckResult; // 过期Token接口返回
    private String verifyCode;
    private String resendVerifyCode;
    /**
     * Static, so it is shared by every instance and the latest newInstance call wins. All the
     * reply handlers here read this field, not ownCallback, at the moment a reply arrives.
     */
    private static RegisterCallback callback;
    /**
     * Remembers which callback this instance installed, so onDestroy can tell whether the shared
     * field still belongs to it.
     */
    private RegisterCallback ownCallback;

    public static RegisterCheckCodeFragment newInstance(RegisterCallback cb) {
        RegisterCheckCodeFragment fragment = new RegisterCheckCodeFragment();
        callback = cb;
        fragment.ownCallback = cb;
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared callback only if no newer instance has replaced it. For example, if
        // fragment A is destroyed after fragment B was created, B's callback stays in place.
        if (callback == ownCallback) {
            callback = null;
        }
        ownCallback = null;
    }

    /**
     * The setters update verifyCode and codeLength but not jumpFrom or mobile, which in this class
     * only initData sets from the arguments.
     */
    public void setMobileCheckResult(UcRegisterMobileCheckResult result) {
        mobileCheckResult = result;
        verifyCode = mobileCheckResult.verifyCode;
        codeLength = mobileCheckResult.sLength;
    }

    /**
     * Two different codes are kept. The argument becomes resendVerifyCode, used when the captcha
     * check is repeated for a resend, while this.verifyCode comes from the result and is sent with
     * the SMS-code check.
     */
    public void setCaptchaCheckResult(UcRegisterCheckCaptchaResult result, String verifyCode) {
        captchaCheckResult = result;
        resendVerifyCode = verifyCode;
        this.verifyCode = captchaCheckResult.verifyCode;
        this.codeLength = captchaCheckResult.sLength;
    }

    public void setTokenCheckResult(UcTokenCheckResult result) {
        tokenCheckResult = result;
        verifyCode = tokenCheckResult.verifyCode;
        codeLength = tokenCheckResult.sLength;
    }

    /**
     * 获取短信验证码页面
     */
    @Override
    public void onResume() {
        // Reports the page event every time the screen resumes, not only when it is first shown.
        super.onResume();
        StatisticsHelper.reportPageEvent(activityAdapter, "31015");
    }

    @Override
    protected void initData() {
        // Without arguments nothing is loaded and jumpFrom stays 0, the captcha path.
        Bundle data = getArguments();
        if (data != null) {
            jumpFrom = data.getInt(JUMP_FROM_KEY);
            // Each case reads its parcelable's fields at once, so that parcelable must be present
            // in the arguments. A jumpFrom outside the three constants leaves every field unset.
            switch (jumpFrom) {
                case JUMP_FROM_CAPTCHA:
                    // Only the captcha path keeps the second captcha result and the resend code,
                    // because resendSmsCode and handleCaptchaCheckResult need them to repeat the
                    // captcha check.
                    captchaCheckResult = data.getParcelable(RegisterCheckMobileFragment.captchaCheckResultKey);
                    captchaResult = data.getParcelable(RegisterCheckMobileFragment.captchaResultKey);
                    resendVerifyCode = data.getString(verifyCodeForResendSmsKey);
                    verifyCode = captchaCheckResult.verifyCode;
                    codeLength = captchaCheckResult.sLength;
                    mobile = captchaCheckResult.mobile;
                    break;
                case JUMP_FROM_MOBILE:
                    mobileCheckResult = data.getParcelable(RegisterCheckMobileFragment.mobileCheckResultKey);
                    verifyCode = mobileCheckResult.verifyCode;
                    codeLength = mobileCheckResult.sLength;
                    mobile = mobileCheckResult.mobile;
                    break;
                case JUMP_FROM_TOKEN:
                    tokenCheckResult = data.getParcelable(expiredCheckTokenResultKey);
                    verifyCode = tokenCheckResult.verifyCode;
                    codeLength = tokenCheckResult.sLength;
                    mobile = tokenCheckResult.mobile;
                    break;
            }
        }
    }

    @Override
    protected void checkSmsCode(String code) {
        BaseRequest request;
        // The token path checks the code with TokenSmsCodeCheckRequest, while the captcha and
        // mobile paths share SmsCodeCheckRequest. Both requests carry the same verifyCode, typed
        // code, constant and device info.
        if (jumpFrom == JUMP_FROM_TOKEN) {
            request = new TokenSmsCodeCheckRequest(verifyCode, code, "3012", DeviceInfo.getInstance(getActivity()));
        } else {
            request = new SmsCodeCheckRequest(verifyCode, code, "3012", DeviceInfo.getInstance(getActivity()));
        }

        UserCenterSdk.getInstance().sendRequest(activityAdapter, request.getUrl(), request.getRequestBody(),
                new RequestCallback() {

                    @Override
                    public BaseResult parseNetworkResponse(byte[] response) {
                        ParseHelper.beforeParse();
                        return UserCenterSdk.getInstance().parseResult(UcSmsCodeCheckResult.class, response);
                    }

                    @Override
                    public void onReqFinish(final BaseResult baseResult) {
                        // The reply can arrive after the fragment has been detached; it is then
                        // dropped without reaching the callback.
                        if (!isAdded()) {
                            return;
                        }
                        // A null parse result survives the cast and is wrapped for the UI thread
                        // like any other reply.
                        final UcSmsCodeCheckResult result = (UcSmsCodeCheckResult) baseResult;
                        activityAdapter.runOnUiThread(new ResultRunnable<UcSmsCodeCheckResult>(result) {
                            @Override
                            public void onResult(UcSmsCodeCheckResult t) {
                                if (callback != null) {
                                    callback.onSmsCodeChecked(t);
                                }
                            }
                        });
                    }

                    @Override
                    public void onReqStart() {
                        // Only this request reports its start through onReqStart. The resend
                        // requests call notifyListenerStart themselves because their onReqStart is
                        // empty.
                        notifyListenerStart();
                    }
                });
    }

    @Override
    protected void resendSmsCode() {
        // A resend repeats the check that produced the first SMS, using the input saved on the
        // earlier result: the captcha code, the mobile number or the token. If that input is null
        // or empty, nothing is sent and the listener is not notified.
        switch (jumpFrom) {
            case JUMP_FROM_CAPTCHA: {
                if (captchaCheckResult != null && !TextUtils.isEmpty(captchaCheckResult.captchaCode)) {
                    notifyListenerStart();
                    requestCaptchaCheck(captchaCheckResult.captchaCode);
                }
                break;
            }
            case JUMP_FROM_MOBILE: {
                if (mobileCheckResult != null && !TextUtils.isEmpty(mobileCheckResult.mobile)) {
                    notifyListenerStart();
                    requestMobileCheck(mobileCheckResult.mobile);
                }
                break;
            }
            case JUMP_FROM_TOKEN: {
                if (tokenCheckResult != null && !TextUtils.isEmpty(tokenCheckResult.token)) {
                    notifyListenerStart();
                    requestTokenCheck(tokenCheckResult.token);
                }
                break;
            }
        }

    }

    /**
     * Does nothing when no callback is set.
     */
    private void notifyListenerStart() {
        if (callback != null) {
            callback.onRequestStart();
        }
    }

    /**
     * 手机号码检查
     *
     * @param mobile
     */
    private void requestMobileCheck(final String mobile) {
        MobileCheckRequest request = new MobileCheckRequest(mobile, "3012");
        UserCenterSdk.getInstance().sendRequest(activityAdapter, request.getUrl(), request.getRequestBody(),
                new RequestCallback() {

                    @Override
                    public BaseResult parseNetworkResponse(byte[] response) {
                        ParseHelper.beforeParse();
                        return UserCenterSdk.getInstance().parseResult(UcRegisterMobileCheckResult.class, response);
                    }

                    @Override
                    public void onReqFinish(final BaseResult baseResult) {
                        if (!isAdded()) {
                            return;
                        }
                        final UcRegisterMobileCheckResult result = (UcRegisterMobileCheckResult) baseResult;
                        // Stamps the requested number onto the result so it reaches the callback
                        // with the reply; resendSmsCode reads this same mobile field.
                        if (result != null) {
                            result.mobile = mobile;
                        }
                        activityAdapter.runOnUiThread(new ResultRunnable<UcRegisterMobileCheckResult>(result) {

                            @Override
                            public void onResult(UcRegisterMobileCheckResult t) {
                                RegisterCheckCodeFragment.this.handleMobileCheckResult(t);
                            }

                        });
                    }

                    @Override
                    public void onReqStart() {

                    }
                });
    }

    private void handleMobileCheckResult(UcRegisterMobileCheckResult t) {
        // Checked again on the UI thread because the fragment can be detached between onReqFinish
        // and this runnable running.
        if (!isAdded()) {
            return;
        }
        // Without a callback the reply is not handled at all, and only a network-error toast is
        // shown, whatever the reply says.
        if (callback != null) {
            callback.onMobileChecked(t, false);
        } else {
            ToastHelper.showToast(activityAdapter, R.string.toast_net_error);
        }
    }

    private void requestCaptchaCheck(final String captcha) {
        // The captcha is re-sent together with resendVerifyCode, the code from the first captcha
        // step, not with the SMS verifyCode.
        CaptchaCheckRequest request = new CaptchaCheckRequest(captcha, resendVerifyCode, "3012");
        UserCenterSdk.getInstance().sendRequest(activityAdapter, request.getUrl(), request.getRequestBody(),
                new RequestCallback() {

                    @Override
                    public BaseResult parseNetworkResponse(byte[] response) {
                        ParseHelper.beforeParse();
                        return UserCenterSdk.getInstance().parseResult(UcRegisterCheckCaptchaResult.class, response);
                    }

                    @Override
                    public void onReqFinish(final BaseResult baseResult) {

                        if (!isAdded()) {
                            return;
                        }

                        final UcRegisterCheckCaptchaResult result = (UcRegisterCheckCaptchaResult) baseResult;
                        if (result != null) {
                            // Writes the captcha back onto the result so that a further resend
                            // from that result still has a captchaCode to use.
                            result.captchaCode = captcha;
                        }
                        activityAdapter.runOnUiThread(new ResultRunnable<UcRegisterCheckCaptchaResult>(result) {

                            @Override
                            public void onResult(UcRegisterCheckCaptchaResult t) {
                                handleCaptchaCheckResult(t);
                            }
                        });
                    }

                    @Override
                    public void onReqStart() {

                    }
                });
    }

    private void handleCaptchaCheckResult(UcRegisterCheckCaptchaResult t) {
        if (!isAdded()) {
            return;
        }
        if (callback != null) {
            // captchaResult comes only from the arguments in initData, and resendVerifyCode from
            // initData or setCaptchaCheckResult; either may be null on other paths.
            callback.onCaptchaChecked(t, captchaResult, false, resendVerifyCode);
        } else {
            ToastHelper.showToast(activityAdapter, R.string.toast_net_error);
        }
    }

    private void requestTokenCheck(final String token) {
        TokenCheckRequest request = new TokenCheckRequest(token, "3012");
        UserCenterSdk.getInstance().sendRequest(activityAdapter, request.getUrl(), request.getRequestBody(),
                new RequestCallback() {

                    @Override
                    public BaseResult parseNetworkResponse(byte[] response) {
                        ParseHelper.beforeParse();
                        return UserCenterSdk.getInstance().parseResult(UcTokenCheckResult.class, response);
                    }

                    @Override
                    public void onReqFinish(final BaseResult baseResult) {
                        if (!isAdded()) {
                            return;
                        }
                        final UcTokenCheckResult result = (UcTokenCheckResult) baseResult;
                        if (result != null) {
                            // Writes the token back onto the result, since resendSmsCode reads
                            // tokenCheckResult.token before starting a token re-check.
                            result.token = token;
                        }
                        activityAdapter.runOnUiThread(new ResultRunnable<UcTokenCheckResult>(result) {

                            @Override
                            public void onResult(UcTokenCheckResult t) {
                                handleTokenCheckResult(t);
                            }

                        });
                    }

                    @Override
                    public void onReqStart() {

                    }
                });
    }

    private void handleTokenCheckResult(UcTokenCheckResult t) {
        // Follows the same pattern as the other handlers: ignored when detached, forwarded when a
        // callback is set, otherwise a network-error toast.
        if (!isAdded()) {
            return;
        }
        if (callback != null) {
            callback.onTokenChecked(t);
        } else {
            ToastHelper.showToast(activityAdapter, R.string.toast_net_error);
        }

    }

}
