/*
 * Raises alerts with timed touch events on the home screen's button, follows the countdown screens
 * to the yellow or red alert screen, and cancels with the user's PIN, checking the screens, the
 * app's alert state and what the cloud stored and texted. Its static helpers are shared with the
 * retry tests. Contacts are stored through the client, home() launches the screen, tap() sends the
 * touches, raise() or await() steps the clock frame by frame until a condition holds, and
 * cancelWithPin() opens the PIN form. No real time passes: every wait is a host.advance call.
 */
package com.lordavan.lordavan1;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.activities.emergency.CancelAlertActivity;
import com.lordavan.lordavan1.activities.emergency.CountdownToRedAlertActivity;
import com.lordavan.lordavan1.activities.emergency.CountdownToYellowAlertActivity;
import com.lordavan.lordavan1.activities.emergency.RedAlertActivity;
import com.lordavan.lordavan1.activities.emergency.YellowAlertActivity;
import com.lordavan.lordavan1.models.AlertState;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.APIManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;
import host.AndroidHost;
import io.swagger.client.model.EmergencyContactIncoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Raising an alert from the home screen, the alert screens and cancelling with the PIN. */
public class AlertTest extends AppTestBase {
    /**
     * 16 ms is about one 60 Hz display frame; await() and the helpers advance the clock by this
     * step.
     */
    static final Duration FRAME = Duration.ofMillis(16);

    /**
     * Frames run only as the clock moves: the alert screens' spinner never ends, and with
     * Robolectric's default self-advancing frames the host's settle() would never return.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void twoTapsCountDownToAYellowAlertThatTellsTheYellowContacts() throws Exception {
        String token = signedIn("5551001").user.getAuthToken();
        // contacts with prefix "5552001", 2 yellow and 1 red-only, gives phones 55520010 to
        // 55520012, of which the first two are told of yellow alerts.
        contacts(token, "5552001", 2, 1);
        Activity home = home(host);
        tap(home, 2);
        // 800 ms after the taps the countdown screen is up and still shows "3".
        host.advance(Duration.ofMillis(800));
        assertTrue(host.current() instanceof CountdownToYellowAlertActivity);
        assertEquals("3", text(host.current(), R.id.countdown_number));

        await(host, "yellow alert confirmed", () -> host.current() instanceof YellowAlertActivity
                && "2 contacts were notified.".equals(text(host.current(), R.id.alertDetail)));
        CloudServer.Alert alert = cloud.getUser("5551001").runningAlert();
        assertEquals("YELLOW", alert.level);
        assertEquals(AlertState.YELLOW_CONFIRMED, appState().alert.getState());
        // The SMS is looked up by the first contact's phone, the prefix plus index 0.
        assertTrue(cloud.getSms("55520010").contains("5551001 raised a YELLOW Lordavan alert."));
        // The countdown starts the alert once, though its screen is also paused after reaching zero.
        host.advance(Duration.ofSeconds(2));
        // Two more seconds pass, and the cloud still holds a single alert.
        assertEquals(1, cloud.getUser("5551001").alerts.size());
        assertEquals("2 contacts were notified.", text(host.current(), R.id.alertDetail));
    }

    @Test
    public void aCancelledCountdownStartsNothingAndThreeTapsCountDownToRed() throws Exception {
        String token = signedIn("5551002").user.getAuthToken();
        contacts(token, "5552002", 1, 3);
        Activity home = home(host);
        tap(home, 2);
        host.advance(Duration.ofMillis(800));
        // Cancelling the countdown returns home, and 5 s later no alert has been sent.
        host.current().findViewById(R.id.cancel_text_button).performClick();
        host.advance(FRAME);
        assertTrue(host.current() instanceof HomeActivity);
        host.advance(Duration.ofSeconds(5));
        assertTrue(cloud.getUser("5551002").alerts.isEmpty());
        assertTrue(appState().alert.isIdle());

        tap(home, 3);
        host.advance(Duration.ofMillis(800));
        await(host, "red countdown", () -> host.current() instanceof CountdownToRedAlertActivity);
        // With 1 yellow and 3 red-only contacts, a red alert tells all 4.
        await(host, "red alert confirmed", () -> host.current() instanceof RedAlertActivity
                && "4 contacts were notified.".equals(text(host.current(), R.id.alertDetail)));
        assertEquals("RED", cloud.getUser("5551002").runningAlert().level);
        assertEquals(1, cloud.getUser("5551002").alerts.size());
    }

    @Test
    public void aWrongPinKeepsTheYellowAlertAndTheRightPinCancelsIt() throws Exception {
        String token = signedIn("5551003").user.getAuthToken();
        contacts(token, "5552003", 2, 0);
        raise(host, 2, YellowAlertActivity.class);
        Activity yellow = host.current();
        // The alert screen's button opens the PIN entry; one frame shows it.
        yellow.findViewById(R.id.button).performClick();
        host.advance(FRAME);
        EditText pin = yellow.findViewById(R.id.pin_entry_simple);
        assertTrue(pin.isShown());

        // Typing four digits is enough for the entry to be checked, with no submit tap. A wrong
        // PIN shows a toast, clears the field and leaves the alert running.
        pin.setText("4321");
        await(host, "wrong PIN message", () -> "Wrong PIN.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pin.getText().toString());
        host.advance(Duration.ofSeconds(1));
        assertTrue(cloud.getUser("5551003").runningAlert() != null);
        assertTrue(appState().alert.isYellowConfirmed());

        // "1234" is the PIN that signedIn stores.
        pin.setText("1234");
        await(host, "cancellation shown", () -> host.current() instanceof CancelAlertActivity
                && "2 contacts were told the alert is cancelled.".equals(text(host.current(), R.id.detail_textView)));
        assertTrue(appState().alert.isIdle());
        CloudServer.Alert alert = cloud.getUser("5551003").alerts.get(0);
        assertFalse(alert.running);
        // The cloud records the cancellation with its trigger time.
        assertTrue(alert.cancellation.has("triggeredAt"));
        assertTrue(cloud.getSms("55520030").contains("5551003 is safe: the Lordavan alert was cancelled."));
    }

    @Test
    public void yellowEscalatesToRedAndTheRedAlertIsCancelledBackToHome() throws Exception {
        String token = signedIn("5551004").user.getAuthToken();
        contacts(token, "5552004", 1, 2);
        raise(host, 2, YellowAlertActivity.class);
        host.current().findViewById(R.id.red_alert_text_button).performClick();
        await(host, "red alert confirmed", () -> host.current() instanceof RedAlertActivity
                && "3 contacts were notified.".equals(text(host.current(), R.id.alertDetail)));
        CloudServer.Alert alert = cloud.getUser("5551004").runningAlert();
        assertEquals("RED", alert.level);
        // The alert on the cloud keeps two requests, the yellow start and the escalation, and it
        // tells 1 + 2 = 3 contacts.
        assertEquals(2, alert.requests.size());

        cancelWithPin(host);
        await(host, "cancellation shown", () -> host.current() instanceof CancelAlertActivity
                && text(host.current(), R.id.ok_button) != null);
        assertEquals("3 contacts were told the alert is cancelled.", text(host.current(), R.id.detail_textView));
        assertFalse(alert.running);

        host.current().findViewById(R.id.ok_button).performClick();
        host.advance(FRAME);
        assertTrue(host.current() instanceof HomeActivity);
        // A second later the app is still on home, so nothing brings an alert screen back after
        // OK.
        host.advance(Duration.ofSeconds(1));
        assertTrue(host.current() instanceof HomeActivity);
    }

    // ---- helpers, also used by AlertRetryAndLocationTest ----

    /** Stores contacts through the client's own call: the first ones are told of yellow alerts, all of red ones. */
    static void contacts(String token, String phonePrefix, int yellow, int redOnly) throws Exception {
        // For yellow = 2 and redOnly = 1, contacts 0 and 1 get notifyOnYellow and contact 2 does
        // not. All three are told of red alerts.
        List<EmergencyContactIncoming> list = new ArrayList<>();
        for (int i = 0; i < yellow + redOnly; i++) {
            list.add(new EmergencyContactIncoming().name("Contact " + i).phone(phonePrefix + i)
                    .notifyOnYellow(i < yellow).notifyOnRed(true));
        }
        APIManager.customer().updateContacts(list, token);
    }

    /** Launches the home screen of a user past the first-run button test; one frame lays it out. */
    static Activity home(AndroidHost host) {
        // Turns off the home intro so the launch lands on the plain home screen.
        AppState.instance(RuntimeEnvironment.getApplication()).setShouldRunThroughHomeIntro(false);
        Activity home = host.launch();
        // Without this frame the button has no size yet, and tap() would aim at (0, 0).
        host.advance(FRAME);
        return home;
    }

    /** Taps the home screen's round button as a quick series, 150 ms apart. */
    static void tap(Activity home, int times) {
        View button = home.findViewById(R.id.lordavan_button);
        // Touches aim at the button's centre, in its own coordinates.
        float x = button.getWidth() / 2f;
        float y = button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Each tap is a down and an up 60 ms later, and taps start 150 ms apart. For times = 2,
        // downs come at t and t+150 and ups at t+60 and t+210. The events are dispatched at once
        // with these timestamps; the clock itself is not moved.
        for (int i = 0; i < times; i++, t += 150) {
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Raises an alert from the home screen and waits for its screen to show it confirmed. */
    static void raise(AndroidHost host, int taps, Class<? extends Activity> screen) {
        tap(home(host), taps);
        // A hidden progress view marks the alert screen as confirmed, not just shown.
        await(host, screen.getSimpleName() + " confirmed", () -> screen.isInstance(host.current())
                && host.current().findViewById(R.id.progressView).getVisibility() == View.GONE);
    }

    /** Opens the alert screen's cancel form and enters the PIN the user set, "1234". */
    static void cancelWithPin(AndroidHost host) {
        Activity screen = host.current();
        // Opens the PIN form on the current alert screen; the frame after it shows the entry
        // before the PIN is typed.
        screen.findViewById(R.id.button).performClick();
        host.advance(FRAME);
        ((EditText) screen.findViewById(R.id.pin_entry_simple)).setText("1234");
    }

    /**
     * Lets frames run until the condition holds: the countdown's fades step once per frame, and
     * settle() can return while a just-queued background task is still to run.
     */
    static void await(AndroidHost host, String what, BooleanSupplier done) {
        // Checks before each step, so a condition that already holds moves no clock. 600 frames of
        // 16 ms bound the wait at 9.6 s of clock, after which the assertion names the screen that
        // was showing.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            host.advance(FRAME);
        }
        assertTrue(what + "; screen: " + AndroidHost.describe(host.current()), done.getAsBoolean());
    }

    /** The text of a view if it is shown, else null. */
    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Null stands for both a missing and a hidden view, so tests can wait for a button to
        // appear by checking for non-null.
        return view != null && view.isShown() ? view.getText().toString() : null;
    }
}
