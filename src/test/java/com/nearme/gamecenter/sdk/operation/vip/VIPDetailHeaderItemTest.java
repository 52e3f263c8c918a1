package com.nearme.gamecenter.sdk.operation.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.user.VipDetailDto;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.vip.item.VIPDetailHeaderItem;
import com.nearme.gamecenter.sdk.operation.vip.viewmodel.VIPAmberPrivilegeViewModel;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The VIP (amber) card: the player's level, points and what the next level takes. */
@RunWith(RobolectricTestRunner.class)
public class VIPDetailHeaderItemTest {
    private Device device;

    @Before
    public void start() throws Exception {
        device = new Device().start();
        device.login("alice");
    }

    @After
    public void close() {
        Screens.close(device);
    }

    private static String text(VIPDetailHeaderItem header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    private static int progress(VIPDetailHeaderItem header) {
        LayerDrawable bar = (LayerDrawable) ((ImageView) header.findViewById(R.id.gcsdk_vip_progress)).getDrawable();
        return ((ClipDrawable) bar.getDrawable(1)).getLevel();
    }

    @Test
    public void showsTheLevelThePointsAndWhatTheNextLevelTakes() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VIPDetailHeaderItem header = new VIPDetailHeaderItem(page);
        header.setData(JsonUtil.fromJson("{\"level\":3,\"userPoints\":120,\"vipPoints\":500}", VipDetailDto.class));
        assertEquals("alice", text(header, R.id.gcsdk_vip_list_name));
        assertEquals("琥珀V3", text(header, R.id.gcsdk_vip_level_name));
        assertEquals("120/500", text(header, R.id.gcsdk_vip_progress_value));
        assertEquals("再获得380成长值可升级至琥珀V4", text(header, R.id.gcsdk_vip_list_upgrade_hint));
        assertEquals(2400, progress(header));

        // From level 11 on there is no next level.
        header.setData(JsonUtil.fromJson("{\"level\":11,\"userPoints\":9000,\"vipPoints\":8000}", VipDetailDto.class));
        assertEquals("9000", text(header, R.id.gcsdk_vip_progress_value));
        assertEquals("已达到最高等级", text(header, R.id.gcsdk_vip_list_upgrade_hint));
        assertEquals(10000, progress(header));
    }

    @Test
    public void amberPrivilegesComeFromTheServerAndItsRefusalIsToasted() {
        device.server.answer("/sdk/amber/privilege", "{\"code\":\"200\",\"amberUserMsg\":{},"
                + "\"amberLevelMsg\":{},\"amberPrivilegeMsg\":{}}");
        VIPAmberPrivilegeViewModel model = new VIPAmberPrivilegeViewModel();
        model.loadPrivileges(SdkUtil2.getApiPluginContext(), "demo");
        assertTrue(device.idleUntil(() -> model.getLiveData().getValue() != null, 50));
        assertNotNull(model.getUserMsg().getValue());
        assertNotNull(model.getLevelMsg().getValue());
        assertNotNull(model.getPrivilegeMsg().getValue());
        assertTrue(device.server.received("/sdk/amber/privilege").get(0).query.contains("token=TOKEN_alice"));

        device.server.answer("/sdk/amber/privilege", "{\"code\":\"4001\",\"msg\":\"VIP service busy\"}");
        model.loadPrivileges(SdkUtil2.getApiPluginContext(), "demo");
        assertTrue(device.idleUntil(() -> "VIP service busy".equals(ShadowToast.getTextOfLatestToast()), 50));

        device.server.stop();
        model.loadPrivileges(SdkUtil2.getApiPluginContext(), "demo");
        assertTrue(device.idleUntil(() -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()), 100));
    }
}
