/*
 * Shows JumpRemindDialogFragment inside a PluginProxyActivity that hosts the empty HostActivity,
 * with a jump_scene and an oaps uri as arguments. Toggling the no-more-show box writes and then
 * clears a boolean preference keyed by SP_KEY_SCENE plus the scene. The right button starts an
 * activity for the uri and dismisses the dialog.
 */
package com.nearme.game.service.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reminder before a jump to the game center. */
@RunWith(RobolectricTestRunner.class)
public class JumpRemindDialogFragmentTest {

    /**
     * Empty BaseActivity for the proxy to launch, so the dialog has an activity to attach to.
     */
    public static class HostActivity extends BaseActivity {
    }

    @Test
    public void openJumpsThroughTheRouterAndNoMoreShowIsRemembered() {
        // Gives SdkUtil2 the test application as the plug-in context before anything on the
        // plug-in side is built.
        SdkUtil2.setApiPluginContext(RuntimeEnvironment.getApplication());
        Intent host = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, HostActivity.class.getName());
        PluginProxyActivity proxy = Robolectric.buildActivity(PluginProxyActivity.class, host).setup().get();
        Bundle args = new Bundle();
        args.putString("jump_scene", "/home");
        args.putString("uri", "oaps://gc/home");
        JumpRemindDialogFragment dialog = new JumpRemindDialogFragment();
        dialog.setArguments(args);
        dialog.show(proxy.getFragmentManager(), "remind");
        shadowOf(Looper.getMainLooper()).idle();

        CheckBox noMoreShow = dialog.getView().findViewById(R.id.gcsdk_jump_gc_no_more_show);
        noMoreShow.performClick();
        // Scene /home gives the key SP_KEY_SCENE/home.
        assertTrue(PreferenceUtil.getInstance().getBoolean("SP_KEY_SCENE/home"));
        noMoreShow.performClick();
        assertFalse(PreferenceUtil.getInstance().getBoolean("SP_KEY_SCENE/home"));

        ComponentName gameCenter = new ComponentName("com.game.center", "com.game.center.Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("oaps");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that filters VIEW with the oaps scheme and the default category,
        // so the package manager can resolve the jump's uri.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gameCenter);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gameCenter, filter);
        dialog.getView().findViewById(R.id.gcsdk_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("oaps://gc/home", jump.getDataString());
        // After the jump, the dialog is either gone or no longer showing.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
