package com.lordavan.lordavan1;

import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.activities.onboarding.IntroActivity;
import com.lordavan.lordavan1.services.BackgroundService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    @Test
    public void signedOutStartLandsOnIntro() {
        assertTrue(host.launch() instanceof IntroActivity);
        assertTrue(app instanceof AnalyticsApplication);
        assertNotNull(host.service(BackgroundService.class));
    }

    @Test
    public void signedInStartStaysHome() throws Exception {
        signedIn("5550001");
        assertEquals(HomeActivity.class, host.launch().getClass());
    }
}
