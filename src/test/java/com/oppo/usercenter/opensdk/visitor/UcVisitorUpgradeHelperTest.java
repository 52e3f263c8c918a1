/*
 * Tests visitor upgrade through the user-center register pages against a local server. The first
 * test starts the upgrade from a proxied plug-in activity and opens the screen it launched. It
 * then goes through the mobile check, a rejected code, a resend and an accepted code, and passes
 * the finished result to UcVisitorUpgradeHelper.a with the listener. The second drives the code
 * page from the captcha and expired-token sources and checks the path and verify code of each
 * check and resend. AndroidResultShadow lets the plug-in's setResult reach the proxy's result.
 */
package com.oppo.usercenter.opensdk.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.PluginFrameworkTest;
import com.nearme.plugin.framework.activity.PluginActivity;
import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.UcTestHost;
import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterCheckCaptchaResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcTokenCheckResult;
import com.oppo.usercenter.opensdk.register.RegisterCheckCodeFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginFrameworkTest.AndroidResultShadow.class)
public class UcVisitorUpgradeHelperTest {
    private static final String MOBILE_CHECK = "/usercenter/register/mobile/check";
    private static final String SMS_CHECK = "/usercenter/register/smscode/check";
    @Rule
    public final UcTestHost.Server uc = new UcTestHost.Server();
    private final StandInServer server = uc.stand;
    /**
     * Null until the listener is first called, then the last success flag it received.
     */
    private Boolean upgraded;
    private final UcVisitorUpgradeHelper.UpgradeListener listener = success -> upgraded = success;

    @Before
    public void setUp() {
        // The mobile check answer carries the verify code that the next SMS code check must send.
        server.answer(MOBILE_CHECK, "{\"success\":true,\"verifyCode\":\"v1\",\"sLength\":4}");
    }

    private static JSONObject body(StandInServer server, String path, int index) {
        return JSON.parseObject(server.received(path).get(index).body);
    }

    private static void typeCode(PluginProxyActivity screen, String code) {
        ((TextView) screen.findViewById(R.id.uc_sms_code_input)).setText(code);
        screen.findViewById(R.id.fragment_register_nextstep_btn).performClick();
    }

    /** The loading dialog closes once the stand-in server's answer is in. */
    private static void waitForAnswer() throws InterruptedException {
        // Relies on the latest dialog being the loading dialog shown for the current request.
        UcTestHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void resendAfterTheWait(PluginProxyActivity screen) throws InterruptedException {
        // Moves the main looper's clock 60 seconds ahead so the resend wait has run out before the
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        screen.findViewById(R.id.uc_sms_code_resend).performClick();
        waitForAnswer();
    }

    @Test
    public void upgradesAVisitorThroughTheMobileAndSmsCodePages() throws Exception {
        Intent login = new Intent().putExtra(PluginProxyActivity.LAUNCH_COMPONENT, PluginActivity.class.getName());
        PluginProxyActivity loginScreen = UcTestHost.open(login);
        // The login screen hosts a bare PluginActivity; startUpgrade starts the upgrade screen
        // from it, and that started intent is then opened as a proxy of its own.
        UcVisitorUpgradeHelper.startUpgrade((Activity) loginScreen.getPlugin(), listener);
        Intent started = shadowOf(loginScreen).getNextStartedActivity();
        PluginProxyActivity screen = UcTestHost.open(started);

        ((TextView) screen.findViewById(R.id.uc_register_mobile_input)).setText("13800000000");
        screen.findViewById(R.id.fragment_register_nextstep_btn).performClick();
        waitForAnswer();
        assertEquals("13800000000", body(server, MOBILE_CHECK, 0).getString("mobile"));
        assertEquals("验证码已发送至 13800000000",
                ((TextView) screen.findViewById(R.id.uc_register_dialog_checkcode_tip)).getText().toString());

        server.answer(SMS_CHECK, "{\"success\":false,\"error\":{\"code\":\"1112\",\"message\":\"验证码错误\"}}");
        typeCode(screen, "1234");
        waitForAnswer();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // v1 comes from the first mobile check answer, so the code check is tied to that send.
        assertEquals("v1", body(server, SMS_CHECK, 0).getString("verifyCode"));
        assertEquals("1234", body(server, SMS_CHECK, 0).getString("code"));

        assertFalse("resend waits", screen.findViewById(R.id.uc_sms_code_resend).isEnabled());
        // A new verify code for the resend, so the next check shows which send it used.
        server.answer(MOBILE_CHECK, "{\"success\":true,\"verifyCode\":\"v2\",\"sLength\":4}");
        resendAfterTheWait(screen);
        assertEquals("13800000000", body(server, MOBILE_CHECK, 1).getString("mobile"));

        server.answer(SMS_CHECK, "{\"success\":true}");
        typeCode(screen, "5678");
        UcTestHost.waitUntil(screen::isFinishing);
        assertEquals("the resent code's verify code is used", "v2", body(server, SMS_CHECK, 1).getString("verifyCode"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Passes the request code the upgrade was started with and the result the upgrade screen
        // finished with.
        UcVisitorUpgradeHelper.a(shadowOf(loginScreen).getNextStartedActivityForResult().requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent(), listener);
        assertEquals(true, upgraded);
        // Then a cancelled result with no data under the same request code.
        UcVisitorUpgradeHelper.a(UcVisitorUpgradeHelper.REQUEST_CODE_UPGRADE, Activity.RESULT_CANCELED, null, listener);
        assertEquals(false, upgraded);
    }

    @Test
    public void checksAndResendsTheCodeForTheCaptchaAndTokenSources() throws Exception {
        PluginProxyActivity screen = UcTestHost.open(UcVisitorUpgradeActivity.class);
        UcVisitorUpgradeActivity upgrade = (UcVisitorUpgradeActivity) screen.getPlugin();
        // Code checks fail in this test; only the paths and the values that checks and resends
        // post are asserted.
        server.answer(SMS_CHECK, "{\"success\":false}");
        server.answer("/usercenter/register/captcha/check", "{\"success\":true,\"verifyCode\":\"c2\",\"sLength\":4}");
        server.answer("/usercenter/token/smscode/check", "{\"success\":false}");
        server.answer("/usercenter/token/check", "{\"success\":true,\"verifyCode\":\"t2\",\"sLength\":4}");

        UcRegisterCheckCaptchaResult captcha = new UcRegisterCheckCaptchaResult();
        captcha.verifyCode = "c1";
        captcha.captchaCode = "x7k9";
        captcha.mobile = "13800000000";
        captcha.success = true;
        // the captcha checked: the code page opens for it
        upgrade.onCaptchaChecked(captcha, null, true, "r1");
        // Runs the pending transaction so the code page's views exist before typing.
        screen.getFragmentManager().executePendingTransactions();
        typeCode(screen, "1111");
        waitForAnswer();
        assertEquals("c1", body(server, SMS_CHECK, 0).getString("verifyCode"));
        resendAfterTheWait(screen);
        JSONObject resend = body(server, "/usercenter/register/captcha/check", 0);
        assertEquals("x7k9", resend.getString("captchaCode"));
        // A captcha resend posts the captcha code and the fourth argument given to
        // onCaptchaChecked, not the verify code c1.
        assertEquals("r1", resend.getString("verifyCode"));
        typeCode(screen, "2222");
        waitForAnswer();
        assertEquals("c2", body(server, SMS_CHECK, 1).getString("verifyCode"));

        UcTokenCheckResult token = new UcTokenCheckResult();
        token.verifyCode = "t1";
        token.token = "expired-token";
        Bundle args = new Bundle();
        // JUMP_FROM_TOKEN with the expired token result makes the code page check through the
        // token paths instead of the register ones.
        args.putInt(RegisterCheckCodeFragment.JUMP_FROM_KEY, RegisterCheckCodeFragment.JUMP_FROM_TOKEN);
        args.putParcelable(RegisterCheckCodeFragment.expiredCheckTokenResultKey, token);
        upgrade.showCheckCodePage(args);
        screen.getFragmentManager().executePendingTransactions();
        typeCode(screen, "3333");
        waitForAnswer();
        assertEquals("t1", body(server, "/usercenter/token/smscode/check", 0).getString("verifyCode"));
        resendAfterTheWait(screen);
        // The token resend posts the expired token itself, and its answer t2 is used by the next
        // check.
        assertEquals("expired-token", body(server, "/usercenter/token/check", 0).getString("token"));
        typeCode(screen, "4444");
        waitForAnswer();
        assertEquals("t2", body(server, "/usercenter/token/smscode/check", 1).getString("verifyCode"));
    }
}
