package o_com.cdo.oaps.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.Map;

import o_com.cdo.oaps.params.ResultParams;

@RunWith(RobolectricTestRunner.class)
public class OapsLauncherTest {
    /**
     * The listener copies the launcher's result map into this field, and launchDetail clears it
     * first, so each code read comes only from the latest launch.
     */
    private final Map<String, Object> response = new HashMap<>();

    private void launchDetail(Activity activity) {
        response.clear();
        // Channel 7001 ends up as the chl query parameter of the started URI, and the detail path
        // ends up as gc/dt, as the assertion below shows.
        OapsLauncher.newBuilder().setContext(activity)
                .setSource(OapsLauncher.SOURCE_OAPS).setTarget(OapsLauncher.SOURCE_GAME_CENTER)
                .setVersion(OapsLauncher.PATH_DETAIL).setChannel("7001")
                .setListener((request, result) -> response.putAll(result))
                .build().launch();
    }

    @Test
    public void startsTheOapsUriAndCallsBackNotSupportedWithoutAHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName page = new ComponentName("com.nearme.gamecenter", "com.nearme.gamecenter.DetailActivity");
        // The activity is registered with a VIEW, DEFAULT and oaps-scheme filter, so the package
        // manager resolves oaps intents to it; the first two launches depend on this.
        packageManager.addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("oaps");
        packageManager.addIntentFilterForActivity(page, filter);

        launchDetail(activity);
        // getNextStartedActivity removes the intent it returns, so the check after openUrl sees
        // only the intent that openUrl started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("oaps://gc/dt?chl=7001", started.getDataString());
        assertEquals(1, ResultParams.obtain(response).getCode());

        AppLauncher.openUrl(activity, "oaps://gc/home?goback=1");
        assertEquals("oaps://gc/home?goback=1", shadowOf(activity).getNextStartedActivity().getDataString());

        // With the only oaps handler gone, launch starts no activity and reports -8 instead of 1.
        packageManager.removeActivity(page);
        launchDetail(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(-8, ResultParams.obtain(response).getCode());
    }
}
