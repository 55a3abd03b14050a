/*
 * Navigation helpers that start screens, browser, email and settings intents from a given
 * BaseActivity. Three launch styles are used. Helpers that add CLEAR_TASK and NEW_TASK replace the
 * whole back stack, so Back cannot return to earlier screens. startActivity followed by finish()
 * replaces only the current screen. The remaining helpers push a screen on top of the current one.
 * Helpers that also change account or device state do so before navigating: pairing a new device
 * and logging out both disconnect the Bluetooth Controller first.
 */
package com.lordavan.lordavan1.controllers;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lordavan.lordavan1.activities.BaseActivity;
import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.activities.account.AccountActivity;
import com.lordavan.lordavan1.activities.account.ChangePinActivity;
import com.lordavan.lordavan1.activities.account.EditProfileActivity;
import com.lordavan.lordavan1.activities.account.QaAssistActivity;
import com.lordavan.lordavan1.activities.contacts.AddContactActivity;
import com.lordavan.lordavan1.activities.contacts.ContactsActivity;
import com.lordavan.lordavan1.activities.contacts.EditContactActivity;
import com.lordavan.lordavan1.activities.emergency.CancelAlertActivity;
import com.lordavan.lordavan1.activities.emergency.CountdownToRedAlertActivity;
import com.lordavan.lordavan1.activities.emergency.CountdownToYellowAlertActivity;
import com.lordavan.lordavan1.activities.emergency.RedAlertActivity;
import com.lordavan.lordavan1.activities.emergency.YellowAlertActivity;
import com.lordavan.lordavan1.activities.onboarding.IntroActivity;
import com.lordavan.lordavan1.activities.onboarding.PairingActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeYellowIntroActivity;
import com.lordavan.lordavan1.bluetooth.Controller;
import com.lordavan.lordavan1.models.AppState;

import java.io.File;

public class Router {
    private BaseActivity activity;
    private AppState appState;

    /**
     * AppState is looked up once here and reused by pairNewLordavan() and logOut().
     */
    public Router(BaseActivity activity) {
        this.activity = activity;
        this.appState = AppState.instance(activity);
    }

    /**
     * Clears the stored device id and disconnects before opening pairing, so the old device is
     * dropped before any new pairing begins. The cleared task keeps Back from returning to screens
     * tied to the old device.
     */
    public void pairNewLordavan() {
        appState.device.clearDeviceId();
        Controller.instance().disconnect(); // in case they're connected as well
        Intent intent = new Intent(activity, PairingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.start(intent);
    }

    public void goHome() {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.start(intent);
    }

    /**
     * Clears all app state before returning to the intro screen. The cleared task means Back
     * cannot reach screens of the signed-out account.
     */
    public void logOut() {
        appState.clear();
        Controller.instance().disconnect(); // in case they're connected
        Intent intent = new Intent(activity, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.start(intent);
    }

    /**
     * Besides clearing the task, this finishes the calling activity explicitly.
     */
    public void openIntro() {
        Intent intent = new Intent(activity, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void editContacts() {
        Intent intent = new Intent(activity, ContactsActivity.class);
        activity.start(intent);
    }

    public void viewAccount() {
        Intent intent = new Intent(activity, AccountActivity.class);
        activity.start(intent);
    }

    /**
     * The alert, practice and cancellation screens replace the calling screen, so Back does not
     * return to it.
     */
    public void viewYellowAlert() {
        Intent intent = new Intent(activity, YellowAlertActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public void viewRedAlert() {
        Intent intent = new Intent(activity, RedAlertActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public void startOnboardingPractice() {
        Intent intent = new Intent(activity, PracticeYellowIntroActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public void viewAlertCancellation() {
        Intent intent = new Intent(activity, CancelAlertActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The countdown screens do not finish the caller, so it stays underneath and is shown again
     * when the countdown closes.
     */
    public void countdownToYellow() {
        Intent intent = new Intent(activity, CountdownToYellowAlertActivity.class);
        activity.startActivity(intent);
    }

    public void countdownToRed() {
        Intent intent = new Intent(activity, CountdownToRedAlertActivity.class);
        activity.startActivity(intent);
    }

    public void addContact() {
        Intent intent = new Intent(activity, AddContactActivity.class);
        activity.start(intent);
    }

    /**
     * The id travels under the "contactID" extra; EditContactActivity must read the same key.
     */
    public void editContact(String id) {
        Intent intent = new Intent(activity, EditContactActivity.class);
        intent.putExtra("contactID", id);
        activity.start(intent);
    }

    public void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(browserIntent);
    }

    public void changePinCode() {
        Intent intent = new Intent(activity, ChangePinActivity.class);
        activity.start(intent);
    }

    public void editProfile() {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        activity.start(intent);
    }

    public void qaAssist() {
        Intent intent = new Intent(activity, QaAssistActivity.class);
        activity.start(intent);
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. If no app resolves
     * the intent, nothing is started and the call does nothing.
     */
    public void openEmailClient(String to, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the system settings screen for a result with request code 0, which the calling
     * activity's onActivityResult receives.
     */
    public void openSetting() {
        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
    }

    /**
     * Same as openEmailClient, but it also adds a body and, when logsFile is not null, attaches it
     * as a file: URI in EXTRA_STREAM. With a null logsFile the mail is sent without an attachment.
     */
    public void openEmailClientWithAttachments(String to, String subject, String body, File logsFile) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (logsFile != null) {
            Uri uri = Uri.fromFile(logsFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
