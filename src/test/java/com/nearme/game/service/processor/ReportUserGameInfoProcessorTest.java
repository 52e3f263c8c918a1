package com.nearme.game.service.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.game.service.request.ProcessorFactory;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The role report the game's SDK sends to the plug-in (request 7010). */
@RunWith(RobolectricTestRunner.class)
public class ReportUserGameInfoProcessorTest {
    private Device device;

    @Before
    public void start() throws Exception {
        device = new Device().start();
        device.server.answer("/sdk/user/role/report", "{\"code\":\"200\",\"msg\":\"reported\"}");
    }

    @After
    public void stop() {
        device.server.stop();
    }

    private ApiResult report(String role) throws Exception {
        ReportUserGameInfoParam param = new ReportUserGameInfoParam();
        param.setGameId("g1");
        param.setService("s1");
        param.setRole(role);
        param.setGrade("12");
        param.setRealmId("r1");
        param.setChapter("c1");
        device.send(ProcessorFactory.REQUEST_REPORT_USER_GAME_INFO, param);
        // Removing the result leaves results empty for the next report; otherwise the next
        // idleUntil would pass at once on a stale answer.
        assertTrue(device.idleUntil(() -> !device.results.isEmpty(), 50));
        return device.results.remove(0);
    }

    private void logIn() {
        AccountInfo info = new AccountInfo();
        info.setUid("u1");
        info.setStatus("normal");
        info.setTokenKey("T1");
        AltInfo alt = new AltInfo();
        alt.setAltid("alt1");
        // Sets an account with token T1 and alt alt1 directly on the account manager, without
        // going through the login flow.
        DefaultAccountManager.flushCaches().setCurrentLoginAccount(info, alt, true);
    }

    @Test
    public void reportIsAcceptedAndCachedWhenLoggedIn() throws Exception {
        logIn();

        ApiResult answer = report("Hero");

        assertEquals(1001, answer.resultCode);
        assertEquals("reported", answer.resultMsg);
        String body = device.server.received("/sdk/user/role/report").get(0).body;
        assertTrue(body, body.contains("\"roleName\":\"Hero\"") && body.contains("\"token\":\"T1\""));
        // The cache entry is keyed by the alt id, alt1.
        assertFalse(PreferenceUtil.getInstance().getString("alt1").isEmpty());
    }

    @Test
    public void anIdenticalReportIsAnsweredFromTheCacheAndAChangedOneIsSent() throws Exception {
        logIn();
        assertEquals(1001, report("Hero").resultCode);

        assertEquals(1001, report("Hero").resultCode);
        // Still one request, because the repeated Hero report was answered from the cache.
        assertEquals(1, device.server.received("/sdk/user/role/report").size());

        assertEquals("reported", report("Mage").resultMsg);
        // Changing the role to Mage misses the cache and sends a second request.
        assertEquals(2, device.server.received("/sdk/user/role/report").size());
    }

    @Test
    public void reportIsRefusedWithoutLoginOrWithAMissingField() throws Exception {
        ApiResult notLoggedIn = report("Hero");
        assertEquals(1005, notLoggedIn.resultCode);
        assertEquals("未登录", notLoggedIn.resultMsg);

        logIn();
        // A null role is refused before any request is made.
        ApiResult missing = report(null);
        assertEquals(1005, missing.resultCode);
        assertEquals("角色信息参数不合法", missing.resultMsg);
        assertTrue(device.server.received("/sdk/user/role/report").isEmpty());
    }
}
