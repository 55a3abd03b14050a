/*
 * Drives the app through alert sends that fail and are retried, cancels that meet a start or
 * escalation still in flight, the session the server ended, GPS fixes stored and uploaded in
 * batches, and the mapping of alert states and contact counts to texts. Every test runs on a clock
 * that moves only when the host advances it, so waits of 29 s against 30 s pin down exact retry
 * timing. The tests borrow AlertTest's static helpers to sign in, store contacts, tap, raise and
 * cancel. They switch the CloudServer's down flag to make calls fail and then succeed, and they
 * check both the app's AlertModel state and the alerts the cloud holds.
 */
package com.lordavan.lordavan1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.activities.emergency.CancelAlertActivity;
import com.lordavan.lordavan1.activities.emergency.RedAlertActivity;
import com.lordavan.lordavan1.activities.emergency.YellowAlertActivity;
import com.lordavan.lordavan1.activities.onboarding.IntroActivity;
import com.lordavan.lordavan1.data.LocationStorage;
import com.lordavan.lordavan1.eventbus.AppCancelEmergencyEvent;
import com.lordavan.lordavan1.eventbus.AppStartYellowEmergencyEvent;
import com.lordavan.lordavan1.eventbus.SystemContextChangedEvent;
import com.lordavan.lordavan1.models.AlertModel;
import com.lordavan.lordavan1.models.AlertState;
import com.lordavan.lordavan1.services.BackgroundService;
import com.lordavan.lordavan1.utils.APIManager;
import com.lordavan.lordavan1.utils.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import cloud.CloudServer;
import de.greenrobot.event.EventBus;
import io.swagger.client.model.AlertRequest;
import io.swagger.client.model.CancellationRequest;

import static com.lordavan.lordavan1.AlertTest.FRAME;
import static com.lordavan.lordavan1.AlertTest.await;
import static com.lordavan.lordavan1.AlertTest.cancelWithPin;
import static com.lordavan.lordavan1.AlertTest.contacts;
import static com.lordavan.lordavan1.AlertTest.home;
import static com.lordavan.lordavan1.AlertTest.raise;
import static com.lordavan.lordavan1.AlertTest.tap;
import static com.lordavan.lordavan1.AlertTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alert retries, 409 and 403 answers, location uploads and alert texts. */
public class AlertRetryAndLocationTest extends AppTestBase {
    /**
     * The alert screens' detail text while a start or escalation waits for its next retry; the
     * tests compare it to know a send failed.
     */
    private static final String RETRYING = "Sending the alert failed. Retrying\u2026";

    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void aStartTheCloudRefusedIsRetriedEvery30Seconds() throws Exception {
        // One yellow contact, so after the retry the screen reads "1 contact was notified.".
        String token = signedIn("5553007").user.getAuthToken();
        contacts(token, "5554007", 1, 0);
        startRefused();
        assertTrue(appState().alert.isYellowRetrying());

        // With the cloud back up, nothing is sent until the retry timer fires. At 29 s the cloud
        // still has no alert, and the remaining 1 s reaches the 30 s retry.
        cloud.down = false;
        host.advance(Duration.ofSeconds(29));
        assertTrue(cloud.getUser("5553007").alerts.isEmpty());
        host.advance(Duration.ofSeconds(1));
        await(host, "start retried", () -> "1 contact was notified.".equals(text(host.current(), R.id.alertDetail)));
        assertEquals("YELLOW", cloud.getUser("5553007").runningAlert().level);
    }

    @Test
    public void anEscalationWhileTheStartRetriesStartsTheAlertAtRed() throws Exception {
        String token = signedIn("5553010").user.getAuthToken();
        contacts(token, "5554010", 1, 1);
        startRefused();
        host.current().findViewById(R.id.red_alert_text_button).performClick();
        await(host, "escalation failed", () -> host.current() instanceof RedAlertActivity
                && RETRYING.equals(text(host.current(), R.id.alertDetail)));

        // After 30 s one alert exists, created directly at RED under the app's own alert id and
        // sent to both contacts, rather than a yellow start followed by an escalation.
        cloud.down = false;
        host.advance(Duration.ofSeconds(30));
        await(host, "escalation retried", () -> appState().alert.isRedConfirmed());
        List<CloudServer.Alert> alerts = cloud.getUser("5553010").alerts;
        assertEquals(1, alerts.size());
        assertEquals("RED", alerts.get(0).level);
        assertEquals(appState().alert.getAlertId(), alerts.get(0).id);
        assertEquals(2, alerts.get(0).notified.size());
    }

    @Test
    public void aCancelTheCloudRefusedIsRetriedEvery30Seconds() throws Exception {
        String token = signedIn("5553008").user.getAuthToken();
        contacts(token, "5554008", 1, 0);
        raise(host, 2, YellowAlertActivity.class);
        // The cloud goes down only after the yellow alert is confirmed, so it is the cancel call
        // that fails.
        cloud.down = true;
        cancelWithPin(host);
        await(host, "cancel failed", () -> host.current() instanceof CancelAlertActivity
                && "Cancelling the alert\u2026".equals(text(host.current(), R.id.detail_textView)));
        assertTrue(appState().alert.isCancelRetrying());
        // No OK button is shown while the cancel is still retrying; text() returns null for a
        // hidden view.
        assertNull(text(host.current(), R.id.ok_button));

        cloud.down = false;
        host.advance(Duration.ofSeconds(29));
        // At 29 s the alert is still running on the cloud; the retry at 30 s cancels it and tells
        // the single yellow contact.
        assertTrue(cloud.getUser("5553008").runningAlert() != null);
        host.advance(Duration.ofSeconds(1));
        await(host, "cancel retried", () -> "1 contact was told the alert is cancelled."
                .equals(text(host.current(), R.id.detail_textView)));
        assertNull(cloud.getUser("5553008").runningAlert());
    }

    @Test
    public void anAlertCancelledBeforeTheCloudHadItEndsEarly() throws Exception {
        signedIn("5553009");
        startRefused();
        // Home asks the running service to start again; the retry it holds can still be dropped.
        app.startService(new Intent(app, BackgroundService.class));
        // Lets the service's new start run before the PIN is entered.
        host.settle();
        cancelWithPin(host);
        await(host, "cancelled early", () -> host.current() instanceof CancelAlertActivity
                && app.getString(R.string.reset_emergency_text_not_start).equals(text(host.current(), R.id.detail_textView))
                && text(host.current(), R.id.ok_button) != null);
        assertTrue(appState().alert.isCancelledEarly());
        // A change of the phone's state, such as a battery reading, does not track the cancelled alert.
        EventBus.getDefault().post(new SystemContextChangedEvent());
        // A fix after an early cancel is stored for no alert, so nothing is waiting to upload.
        fix(52.37, 4.89);
        assertTrue(LocationStorage.instance(app).findAllToUpload().isEmpty());

        // The start's retry was dropped: the cloud, back up, never gets the alert.
        cloud.down = false;
        // 31 s passes the 30 s retry point, so a surviving retry would have created an alert by
        // now.
        host.advance(Duration.ofSeconds(31));
        assertTrue(cloud.getUser("5553009").alerts.isEmpty());
        host.current().findViewById(R.id.ok_button).performClick();
        host.advance(FRAME);
        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(appState().alert.isIdle());
    }

    @Test
    public void aCancelWhileTheStartAwaitsItsReplyCancelsTheAlertOnTheServer() throws Exception {
        String token = signedIn("5553011").user.getAuthToken();
        contacts(token, "5554011", 1, 0);
        EventBus.getDefault().register(new CancelOnStart());
        tap(home(host), 2);
        List<CloudServer.Alert> alerts = cloud.getUser("5553011").alerts;
        // The start does reach the cloud, and the cancel then ends it there: one alert, no longer
        // running, and the app idle.
        await(host, "cancelled on the server", () -> !alerts.isEmpty() && appState().alert.isIdle());
        assertEquals(1, alerts.size());
        assertFalse(alerts.get(0).running);
        // Past the 30 s retry point the app is still idle, so no retry brought the alert back.
        host.advance(Duration.ofSeconds(31));
        assertTrue(appState().alert.isIdle());
    }

    /** The user's cancel that comes while the start is still on its way to the cloud. */
    public static class CancelOnStart {
        /**
         * This EventBus calls public methods named onEvent whose parameter matches the posted
         * event type, so the name and signature are what make this a subscriber.
         */
        public void onEvent(AppStartYellowEmergencyEvent event) {
            EventBus.getDefault().post(new AppCancelEmergencyEvent());
        }
    }

    @Test
    public void aFailedEscalationIsRetriedEvery30Seconds() throws Exception {
        escalationFails("5553001");
        cloud.down = false;
        // At 29 s the cloud still has the yellow level and the red screen still shows the retry
        // text; the 30 s retry then tells both contacts.
        host.advance(Duration.ofSeconds(29));
        assertEquals("YELLOW", cloud.getUser("5553001").runningAlert().level);
        assertEquals(RETRYING, text(host.current(), R.id.alertDetail));

        host.advance(Duration.ofSeconds(1));
        await(host, "escalation retried", () -> "2 contacts were notified.".equals(text(host.current(), R.id.alertDetail)));
        assertEquals("RED", cloud.getUser("5553001").runningAlert().level);
        assertTrue(appState().alert.isRedConfirmed());
    }

    @Test
    public void cancellingWhileAnEscalationRetriesCallsTheServerThatKnewTheYellowAlert() throws Exception {
        String token = escalationFails("5553002");
        cloud.down = false;
        // Ends the alert on the cloud through the client itself, so the app's own cancel call
        // finds no alert there.
        APIManager.customer().cancelAlert(new CancellationRequest(), token);
        cancelWithPin(host);
        // Not an early cancel (the server had the yellow alert): the cancel call is made, and its
        // 409 (no alert left there) counts as done, with the number told unknown.
        await(host, "cancelled", () -> host.current() instanceof CancelAlertActivity && appState().alert.isIdle()
                && "Your contacts are being told the alert is cancelled.".equals(text(host.current(), R.id.detail_textView)));

        // The escalation's retry was dropped.
        host.advance(Duration.ofSeconds(31));
        // After 31 s the app is still idle and the cloud has no running alert, so no escalation
        // retry created a new one. The cancel screen stays until OK is tapped.
        assertTrue(appState().alert.isIdle());
        assertNull(cloud.getUser("5553002").runningAlert());
        assertTrue(host.current() instanceof CancelAlertActivity);
        host.current().findViewById(R.id.ok_button).performClick();
        host.advance(FRAME);
        assertTrue(host.current() instanceof HomeActivity);
    }

    @Test
    public void aStartThatMeetsARunningAlertTakesThatAlertOver() throws Exception {
        String token = signedIn("5553003").user.getAuthToken();
        contacts(token, "5554003", 1, 1);
        APIManager.customer().createAlert(new AlertRequest().alertId("srv-3")
                .alertLevel(AlertRequest.AlertLevelEnum.RED), token);

        tap(home(host), 2);
        await(host, "running alert adopted", () -> host.current() instanceof RedAlertActivity
                && "Your contacts are being notified.".equals(text(host.current(), R.id.alertDetail)));
        // The app takes the server's id and level instead of creating a second alert, so the cloud
        // still holds one alert.
        assertEquals("srv-3", appState().alert.getAlertId());
        assertEquals(1, cloud.getUser("5553003").alerts.size());

        // Location uploads follow the adopted alert: within 5 s the fix lands on "srv-3".
        fix(48.85, 2.35);
        host.advance(Duration.ofSeconds(5));
        await(host, "location uploaded", () -> cloud.getUser("5553003").runningAlert().locations.size() == 1);
    }

    @Test
    public void aSessionTheServerEndedLogsTheUserOut() throws Exception {
        String token = signedIn("5553004").user.getAuthToken();
        Activity home = home(host);
        // Removing the token from the cloud makes it refuse the next call with this session, which
        // the class comment counts as a 403 answer.
        cloud.getTokens().remove(token);

        tap(home, 2);
        await(host, "logout dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your session has ended. Please log in again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog signs the user out and returns to the intro screen. The refused
        // start leaves no alert on the cloud and the app idle.
        await(host, "intro", () -> host.current() instanceof IntroActivity);
        assertFalse(appState().user.isAuthenticated());
        assertTrue(appState().alert.isIdle());
        assertTrue(cloud.getUser("5553004").alerts.isEmpty());
    }

    @Test
    public void locationsAreStoredAndUploadedInBatches() throws Exception {
        signedIn("5553005");
        raise(host, 2, YellowAlertActivity.class);
        LocationStorage storage = LocationStorage.instance(app);
        List<JsonObject> uploaded = cloud.getUser("5553005").runningAlert().locations;

        // Each fix is stored first and counted by findAllToUpload, then uploaded about 5 s later
        // and removed from storage.
        fix(52.37, 4.89);
        assertEquals(1, storage.findAllToUpload().size());
        host.advance(Duration.ofSeconds(5));
        await(host, "first upload", () -> uploaded.size() == 1 && storage.findAllToUpload().isEmpty());
        assertEquals(52.37, uploaded.get(0).get("lat").getAsDouble(), 1e-9);
        assertEquals(4.89, uploaded.get(0).get("lon").getAsDouble(), 1e-9);

        // After an upload the next one waits 15 s and takes every fix stored meanwhile.
        host.advance(Duration.ofSeconds(6));
        fix(52.38, 4.90);
        host.advance(Duration.ofSeconds(6));
        fix(52.39, 4.91);
        assertEquals(2, storage.findAllToUpload().size());
        host.advance(Duration.ofSeconds(2));
        assertEquals(1, uploaded.size());
        host.advance(Duration.ofSeconds(1));
        await(host, "second upload", () -> uploaded.size() == 3 && storage.findAllToUpload().isEmpty());
        assertEquals(52.39, uploaded.get(2).get("lat").getAsDouble(), 1e-9);
    }

    @Test
    public void anAlertStillRetryingWhenTheAppStoppedIsSentOnRestart() throws Exception {
        signedIn("5553006");
        AlertModel alert = appState().alert;
        alert.setAlertId("0");
        alert.setButtonPressedAt(new Date());
        alert.setReceivedByPhoneAt(new Date());
        alert.setState(AlertState.YELLOW_RETRYING);

        host.launch();
        // No contacts were stored, so the confirmed yellow alert reads "No contact was notified.".
        await(host, "yellow alert confirmed", () -> host.current() instanceof YellowAlertActivity
                && "No contact was notified.".equals(text(host.current(), R.id.alertDetail)));
        assertEquals("YELLOW", cloud.getUser("5553006").runningAlert().level);
    }

    @Test
    public void theStateCodesFallIntoTheirGroups() {
        AlertModel alert = appState().alert;
        StringBuilder seen = new StringBuilder();
        for (int code : new int[]{0, 10, 11, 12, 20, 21, 22, 30, 31, 32}) {
            alert.setState(code);
            seen.append(code).append(':')
                    .append(alert.isIdle() ? "idle" : "")
                    .append(alert.isYellow() ? "yellow" : "")
                    .append(alert.isRed() ? "red" : "")
                    .append(alert.isInCancellation() ? "cancel" : "")
                    .append(alert.isYellowPending() || alert.isRedPending() || alert.isCancelPending() ? "-pending" : "")
                    .append(alert.isYellowRetrying() || alert.isRedRetrying() || alert.isCancelRetrying() ? "-retrying" : "")
                    .append(alert.isYellowConfirmed() || alert.isRedConfirmed() ? "-confirmed" : "")
                    .append(alert.isCancelledEarly() ? "-early" : "")
                    .append(' ');
        }
        assertEquals("0:idle 10:yellow-pending 11:yellow-retrying 12:yellow-confirmed 20:red-pending "
                + "21:red-retrying 22:red-confirmed 30:cancel-pending 31:cancel-retrying 32:cancel-early ", seen.toString());
    }

    @Test
    public void alertAndCancellationTextsCountTheContacts() {
        Activity screen = host.launch();
        assertEquals("Your contacts are being notified.", AppHelper.getAlertMessage(screen, -1));
        assertEquals("No contact was notified.", AppHelper.getAlertMessage(screen, 0));
        assertEquals("1 contact was notified.", AppHelper.getAlertMessage(screen, 1));
        assertEquals("7 contacts were notified.", AppHelper.getAlertMessage(screen, 7));
        assertEquals("Your contacts are being told the alert is cancelled.", AppHelper.getCancelledMessage(screen, -1));
        assertEquals("No contact needed to be told.", AppHelper.getCancelledMessage(screen, 0));
        assertEquals("1 contact was told the alert is cancelled.", AppHelper.getCancelledMessage(screen, 1));
        assertEquals("7 contacts were told the alert is cancelled.", AppHelper.getCancelledMessage(screen, 7));
    }

    /** Two taps on home while the cloud is down: the yellow start fails and is retried. */
    private void startRefused() {
        Activity home = home(host);
        // The cloud is down before the taps, so the very first start call fails.
        cloud.down = true;
        tap(home, 2);
        await(host, "start failed", () -> host.current() instanceof YellowAlertActivity
                && RETRYING.equals(text(host.current(), R.id.alertDetail)));
    }

    /**
     * A confirmed yellow alert, escalated while the cloud is down (503), so the red screen shows
     * the retry text. Two contacts, one only for red.
     */
    private String escalationFails(String phone) throws Exception {
        String token = signedIn(phone).user.getAuthToken();
        // The contacts' prefix comes from the phone: for "5553001", substring(4) is "001", giving
        // "5554001".
        contacts(token, "5554" + phone.substring(4), 1, 1);
        raise(host, 2, YellowAlertActivity.class);
        cloud.down = true;
        host.current().findViewById(R.id.red_alert_text_button).performClick();
        await(host, "escalation failed", () -> host.current() instanceof RedAlertActivity
                && RETRYING.equals(text(host.current(), R.id.alertDetail)));
        // The yellow alert stays confirmed on the cloud, while the app holds the escalation in its
        // retrying state.
        assertTrue(appState().alert.isRedRetrying());
        return token;
    }

    /** A GPS fix as Android's LocationManager delivers it; one frame lets it arrive. */
    private void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the fix through Robolectric's shadow of the system LocationManager to the
        // listeners the app registered for GPS.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        host.advance(FRAME);
    }
}
