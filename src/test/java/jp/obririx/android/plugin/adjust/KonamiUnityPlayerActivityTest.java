/*
 * Robolectric tests check that a view intent with the app's link scheme ends up stored under
 * "deeplink_url" in the "adjust_preferences" shared preferences. The link may arrive when the
 * activity is launched or after it is already running. Storage is held back while Adjust is
 * disabled, and links with other schemes are not stored. Each test builds an intent with view,
 * creates the activity with start, and reads the stored value with received, which is null when
 * nothing was stored.
 */
package jp.obririx.android.plugin.adjust;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KonamiUnityPlayerActivityTest {
    static final String LINK = "jp.obririx.hypercasual08.adjust://open?id=1";

    static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    static ActivityController<KonamiUnityPlayerActivity> start(Intent intent) {
        return Robolectric.buildActivity(KonamiUnityPlayerActivity.class, intent).create();
    }

    static String received() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("adjust_preferences", 0).getString("deeplink_url", null);
    }

    @Test
    public void linkThatStartsTheActivityReachesAdjust() {
        start(view(LINK));
        assertEquals(LINK, received());
    }

    @Test
    public void linkToTheRunningActivityReachesAdjust() {
        // The activity is created with an empty intent, so the link arrives only through
        // newIntent.
        start(new Intent()).newIntent(view(LINK));
        assertEquals(LINK, received());
    }

    @Test
    public void linkWaitsWhileAdjustIsDisabled() throws InterruptedException {
        Adjust.setEnabled(false);
        try {
            start(view(LINK));
            assertNull(received());
            Adjust.setEnabled(true);
            // Polls up to 50 times at 100 ms, about five seconds, since the link need not be
            // stored at once.
            for (int i = 0; i < 50 && received() == null; i++) {
                Thread.sleep(100);
            }
            assertEquals(LINK, received());
        } finally {
            // Re-enabling in finally keeps a failed assertion from leaving Adjust disabled for
            // later tests.
            Adjust.setEnabled(true);
        }
    }

    @Test
    public void linkOfAnotherSchemeReachesNothing() {
        // The whole link is embedded in an https URL, so only the scheme decides the outcome.
        start(view("https://example.com/" + LINK));
        assertNull(received());
    }
}
