/*
 * Stores the current alert's fields in the shared preferences file, reading through prefs and
 * writing through the editor given by the caller. Each setter commits at once and blocks until
 * written. Getters fall back to defaults when a key was never written: id "0", timestamps 0, state
 * IDLE, contacts notified UNKNOWN_CONTACTS_NUMBER, and the server flag false. The state is an int
 * code from AlertState. The is* methods each reread it and compare it exactly, grouping codes into
 * idle, yellow, red and cancellation.
 */
package com.lordavan.lordavan1.models;

import android.content.SharedPreferences;

import com.lordavan.lordavan1.utils.LordavanDateTime;

import java.util.Date;

import org.joda.time.DateTime;

public class AlertModel extends BasePersistentModel {

    /**
     * Returned by getContactsNotified while no count has been stored, so it can be told apart from
     * a real count of 0.
     */
    public static final int UNKNOWN_CONTACTS_NUMBER = -1;

    /**
     * These strings are the keys in the preferences file. Renaming one makes previously stored
     * values unreachable.
     */
    private final String ALERT_ID_KEY = "AlertId";
    private final String BUTTON_PRESSED_AT = "ButtonPressedAt";
    private final String RECEIVED_BY_PHONE_AT = "ReceivedByPhoneAt";
    private final String CANCELLED_AT = "CancelledAt";
    private final String ALERT_STATE = "AlertState";
    private final String CONTACTS_NOTIFIED = "CONTACTS_NOTIFIED";
    private final String SERVER_KNOWS_ABOUT_YELLOW_ALERT = "ServerKnowsAboutYellowAlert";

    public AlertModel(SharedPreferences prefs, SharedPreferences.Editor editor) {
        super(prefs, editor);
    }

    public String getAlertId() {
        return prefs.getString(ALERT_ID_KEY, "0");
    }

    public void setAlertId(String alertId) {
        editor.putString(ALERT_ID_KEY, alertId);
        editor.commit();
    }

    public DateTime getButtonPressedAt() {
        // A missing key yields 0, which is passed to LordavanDateTime.toDateTime like any stored
        // time. The same applies to the other two timestamp getters.
        return LordavanDateTime.toDateTime(prefs.getLong(BUTTON_PRESSED_AT, 0));
    }

    public void setButtonPressedAt(Date buttonPressedAt) {
        // Stores epoch milliseconds. A null Date throws NullPointerException here, as in the other
        // Date setters.
        editor.putLong(BUTTON_PRESSED_AT, buttonPressedAt.getTime());
        editor.commit();
    }

    public DateTime getReceivedByPhoneAt() {
        return LordavanDateTime.toDateTime(prefs.getLong(RECEIVED_BY_PHONE_AT, 0));
    }

    public void setReceivedByPhoneAt(Date receivedByPhoneAt) {
        editor.putLong(RECEIVED_BY_PHONE_AT, receivedByPhoneAt.getTime());
        editor.commit();
    }

    public DateTime getCancelledAt() {
        return LordavanDateTime.toDateTime(prefs.getLong(CANCELLED_AT, 0));
    }

    public void setCancelledAt(Date cancelledAt) {
        editor.putLong(CANCELLED_AT, cancelledAt.getTime());
        editor.commit();
    }

    public int getState() {
        // Default IDLE means a fresh install, or one after AppState.clear, reads as idle.
        return prefs.getInt(ALERT_STATE, AlertState.IDLE);
    }

    public void setState(int lordavanState) {
        // Any int is accepted. Only codes from AlertState make one of the predicates below true.
        editor.putInt(ALERT_STATE, lordavanState);
        editor.commit();
    }

    public int getContactsNotified() {
        return prefs.getInt(CONTACTS_NOTIFIED, UNKNOWN_CONTACTS_NUMBER);
    }

    public void setContactsNotified(int contactsNotified) {
        editor.putInt(CONTACTS_NOTIFIED, contactsNotified);
        editor.commit();
    }

    public boolean doesServerKnowAboutYellowAlert() {
        return prefs.getBoolean(SERVER_KNOWS_ABOUT_YELLOW_ALERT, false);
    }

    public void setServerKnowsAboutYellowAlert(boolean value) {
        editor.putBoolean(SERVER_KNOWS_ABOUT_YELLOW_ALERT, value);
        editor.commit();
    }

    /**
     * Idle
     */
    public boolean isIdle() {
        return getState() == AlertState.IDLE;
    }

    /**
     * Yellow
     */

    public boolean isYellowPending() {
        return getState() == AlertState.YELLOW_PENDING;
    }

    public boolean isYellowRetrying() {
        return getState() == AlertState.YELLOW_RETRYING;
    }

    public boolean isYellowConfirmed() {
        return getState() == AlertState.YELLOW_CONFIRMED;
    }

    /**
     * True for codes 10, 11 and 12. For example, state 11 matches isYellowRetrying, while 21 fails
     * all three and is caught by isRed instead.
     */
    public boolean isYellow() {
        return isYellowPending() || isYellowRetrying() || isYellowConfirmed();
    }

    /**
     * Red
     */
    public boolean isRedPending() {
        return getState() == AlertState.RED_PENDING;
    }

    public boolean isRedRetrying() {
        return getState() == AlertState.RED_RETRYING;
    }

    public boolean isRedConfirmed() {
        return getState() == AlertState.RED_CONFIRMED;
    }

    public boolean isRed() {
        return isRedPending() || isRedRetrying() || isRedConfirmed();
    }


    /**
     * Cancel
     */
    public boolean isCancelPending() {
        return getState() == AlertState.CANCEL_PENDING;
    }

    public boolean isCancelRetrying() {
        return getState() == AlertState.CANCEL_RETRYING;
    }

    public boolean isCancelledEarly() {
        return getState() == AlertState.CANCEL_EARLY;
    }

    /**
     * CANCEL_EARLY counts as being in cancellation together with the pending and retrying codes 30
     * and 31.
     */
    public boolean isInCancellation(){
        return isCancelledEarly() || isCancelPending() || isCancelRetrying();
    }
}
