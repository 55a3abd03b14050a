/*
 * Checks where a fresh launch lands for a signed-out and for a signed-in user, together with what
 * the first screen leaves behind: an analytics screen hit, a created BackgroundService and the
 * crash reporter's user fields.
 */
package com.lordavan.lordavan1;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.activities.onboarding.IntroActivity;
import com.lordavan.lordavan1.services.BackgroundService;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    @Test
    public void signedOutStartLandsOnIntro() {
        assertTrue(host.launch() instanceof IntroActivity);
        // Each screen's resume is recorded as a screen view.
        List<Map<String, String>> hits = ((AnalyticsApplication) app).getDefaultTracker().getHits();
        // Hits are in the order they were recorded, so the last one belongs to the screen resumed
        // last.
        assertEquals("Intro", hits.get(hits.size() - 1).get(Tracker.SCREEN_NAME_KEY));
        // host.service is non-null only for a service the host created after a start, so this
        // shows the launch started BackgroundService.
        assertNotNull(host.service(BackgroundService.class));
    }

    @Test
    public void signedInStartStaysHome() throws Exception {
        // Signing in before the launch is what makes the launcher stay on HomeActivity.
        signedIn("5550001");
        assertEquals(HomeActivity.class, host.launch().getClass());
        // Crash reports name the signed-in user.
        assertEquals("5550001", Crashlytics.getUserIdentifier());
        assertEquals("Ada Lovelace", Crashlytics.getUserName());
        assertEquals("ada@example.com", Crashlytics.getUserEmail());
    }
}
