/*
 * Checks how MixAdHelper picks tracking URLs by event and how jumpAd opens an ad. Jump type "4"
 * starts an activity for the deep link, and "6" opens the instant URL as an ACTION_VIEW page. When
 * nothing can handle the deep link, the ad's backup URL goes to the callback instead. The callback
 * writes into backupUrl, so each test can see whether the fallback was taken.
 */
package com.nearme.gamecenter.sdk.framework.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.heytap.game.sdk.domain.dto.ad.AdResDto;
import com.heytap.game.sdk.domain.dto.ad.AdTrack;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MixAdHelperTest {
    private Activity activity;
    private String backupUrl;

    @Before
    public void setUp() {
        SdkUtil2.setApiPluginContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AdTrack track(int event, String... urls) {
        AdTrack track = new AdTrack();
        track.setEvent(event);
        track.setUrls(urls);
        return track;
    }

    /**
     * Every ad built here carries the same backup URL and one track for event 1, so only the jump
     * fields vary between tests.
     */
    private AdResDto ad(String jumpType, String jumpUrl, String instantUrl) {
        AdResDto ad = new AdResDto();
        ad.setAdJumpType(jumpType);
        ad.setAdJumpUrl(jumpUrl);
        ad.setAdInstantUrl(instantUrl);
        ad.setAdBackupUrl("https://backup.example/ad");
        ad.setAdTracks(new AdTrack[]{track(1, "https://t.example/expose")});
        return ad;
    }

    @Test
    public void picksTrackUrlsByEvent() {
        // Event 2 returns both URLs of its track. An event with no track, or a null array, yields
        // an empty array, not null.
        AdTrack[] tracks = {track(1, "a"), track(2, "b", "c")};
        assertArrayEquals(new String[]{"b", "c"}, MixAdHelper.getTrackUrls(tracks, 2));
        assertEquals(0, MixAdHelper.getTrackUrls(tracks, 5).length);
        assertEquals(0, MixAdHelper.getTrackUrls(null, 1).length);
    }

    @Test
    public void jumpsByDeepLink() {
        // Robolectric accepts any started intent by default, so the deep link opens and the
        // fallback stays unused.
        MixAdHelper.jumpAd(activity, ad("4", "games://sdk/welfare", ""), url -> backupUrl = url);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("games://sdk/welfare", started.getDataString());
        assertNull(backupUrl);
    }

    @Test
    public void jumpsToInstantPageOnTheWeb() {
        // Jump type "6" ignores the empty jump URL and opens the instant URL instead.
        MixAdHelper.jumpAd(activity, ad("6", "", "https://instant.example/game"), url -> backupUrl = url);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://instant.example/game", started.getDataString());
        assertNull(backupUrl);
    }

    @Test
    public void opensBackupUrlWhenNothingHandlesTheDeepLink() {
        // With activity checking on, starting an intent that no activity handles throws, and that
        // is what sends jumpAd to the backup URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MixAdHelper.jumpAd(activity, ad("4", "nohandler://ad", ""), url -> backupUrl = url);

        assertEquals("https://backup.example/ad", backupUrl);
    }
}
