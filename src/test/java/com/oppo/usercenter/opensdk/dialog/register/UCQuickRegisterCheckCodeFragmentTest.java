/*
 * Tests the quick-register SMS code dialog inside a proxied user-center screen against a local
 * server. Showing it sends the code, and the tip names the calling code and number. A rejected
 * code shows the server's message as a toast without a callback. An accepted code hands the same
 * entity to onSmsCodeChecked and dismisses the dialog. Without an entity the screen closes and
 * nothing is sent.
 */
package com.oppo.usercenter.opensdk.dialog.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.UcTestHost;
import com.oppo.usercenter.opensdk.adapter.UCActivityAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UCQuickRegisterCheckCodeFragmentTest {
    private static final String SEND = "/usercenter/common/sms/send";
    private static final String VALIDATE = "/usercenter/common/sms/validate";
    @Rule
    public final UcTestHost.Server uc = new UcTestHost.Server();
    private final StandInServer server = uc.stand;
    private final List<UCRegisterCallback.UCRegisterEntity> checked = new ArrayList<>();

    /**
     * Only onSmsCodeChecked records anything, so checked stays empty until a code is accepted.
     */
    private final UCRegisterCallback.RegisterProcessCallback callback = new UCRegisterCallback.RegisterProcessCallback() {
        @Override
        public void onBack() {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void onSmsCodeChecked(UCRegisterCallback.UCRegisterEntity entity) {
            checked.add(entity);
        }
    };

    @Before
    public void setUp() {
        // Answered before each test because showing the dialog posts to the send path straight
        // away.
        server.answer(SEND, "{\"success\":true}");
    }

    private static UCQuickRegisterCheckCodeFragment show(PluginProxyActivity screen, UCRegisterCallback.UCRegisterEntity entity,
                                                         UCRegisterCallback.RegisterProcessCallback callback) {
        UCQuickRegisterCheckCodeFragment dialog = UCQuickRegisterCheckCodeFragment.newInstance(entity);
        dialog.setCallback(callback);
        dialog.show(screen.getFragmentManager(), "quick_register");
        // Runs the show transaction now so getView is ready when the test reads it.
        screen.getFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void sendsAndValidatesTheSmsCode() throws Exception {
        PluginProxyActivity screen = UcTestHost.open(UCActivityAdapter.class);
        UCRegisterCallback.UCRegisterEntity entity = new UCRegisterCallback.UCRegisterEntity();
        entity.registerName = "13800000000";
        entity.countryCallingCode = "+86";
        entity.processToken = "p1";
        UCQuickRegisterCheckCodeFragment dialog = show(screen, entity, callback);

        // The resend button turns disabled once the send has been made, which the test takes as
        // the sign that the first request is in.
        UcTestHost.waitUntil(() -> !dialog.getView().findViewById(R.id.uc_sms_code_resend).isEnabled());
        assertEquals("p1", JSON.parseObject(server.received(SEND).get(0).body).getString("processToken"));
        assertEquals("验证码已发送至 +86 13800000000",
                ((TextView) dialog.getView().findViewById(R.id.uc_register_dialog_checkcode_tip)).getText().toString());

        // Answering the same path again replaces the earlier reply, so the wrong-code and
        // right-code rounds each get their own.
        server.answer(VALIDATE, "{\"success\":false,\"error\":{\"code\":\"1112\",\"message\":\"验证码错误\"}}");
        ((TextView) dialog.getView().findViewById(R.id.uc_sms_code_input)).setText("1234");
        dialog.getView().findViewById(R.id.fragment_register_nextstep_btn).performClick();
        UcTestHost.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(checked.isEmpty());

        server.answer(VALIDATE, "{\"success\":true}");
        ((TextView) dialog.getView().findViewById(R.id.uc_sms_code_input)).setText("5678");
        dialog.getView().findViewById(R.id.fragment_register_nextstep_btn).performClick();
        UcTestHost.waitUntil(() -> !checked.isEmpty());
        assertSame(entity, checked.get(0));
        assertFalse(dialog.isAdded());
        // Index 1 is the second validate request, the one sent with the accepted code.
        assertEquals("5678", JSON.parseObject(server.received(VALIDATE).get(1).body).getString("code"));
    }

    @Test
    public void closesTheScreenWithoutAnAccount() {
        PluginProxyActivity screen = UcTestHost.open(UCActivityAdapter.class);
        // With a null entity the screen finishes during show, before any send is posted.
        show(screen, null, callback);
        assertTrue(screen.isFinishing());
        assertTrue("nothing is sent", server.received(SEND).isEmpty());
    }
}
