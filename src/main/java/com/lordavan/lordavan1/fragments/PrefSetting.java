/*
 * Builds the settings screen from R.xml.preferences and removes the "qa_assist" entry at creation.
 * On every resume it rebinds the click handlers and refreshes the version summary, so the summary
 * follows the current device state. Most actions are handed to a Router built from the host
 * activity. Pairing and logout first ask for confirmation in an AlertDialog, and their shared
 * listeners call the Router only on the positive button. Every click handler returns false, which
 * reports the click as not handled.
 */
package com.lordavan.lordavan1.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.BaseActivity;
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.LordavanLog;

import java.io.File;

public class PrefSetting extends PreferenceFragment {
    private static final String TAG = PrefSetting.class.getSimpleName();
    private AppState appState;
    private BaseActivity activity;
    private Router router;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appState = AppState.instance(this);
        activity = (BaseActivity) getActivity();
        // All navigation and email actions go through this Router, which is bound to the host
        // activity.
        router = new Router(activity);

        addPreferencesFromResource(R.xml.preferences);
        // Must run after addPreferencesFromResource, because it looks up "qa_assist" and
        // "category" by key in the inflated hierarchy.
        removePreferenceQAAssist();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinding on each resume replaces earlier listeners and recomputes the versions summary,
        // for example after a device is paired or unpaired.
        setupDeviceInformation();
        setupChangePinCode();
        setupPairing();
        setupSendingFeedback();
        setupVersions();
        setupSendingLogs();
        setupLogout();
    }

    /**
     * The summary is the version label plus "1.2.5". The firmware label and version are added only
     * when a device id is stored. With firmware "2.0" it reads label + "1.2.5" + firmware label +
     * "2.0". With no device it ends after "1.2.5".
     */
    private void setupVersions() {
        Preference versions = findPreference("versions");
        // The same literal is formatted into the feedback email subject in setupSendingFeedback,
        // so the two must stay in step.
        String appVersion = "1.2.5";

        StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(R.string.account_system_info_version));
        sb.append(appVersion);

        // isConnectedToDevice only checks that a non-empty device id is stored. It does not check
        // a live connection.
        if (appState.device.isConnectedToDevice()) {
            sb.append(activity.getString(R.string.account_system_info_firmware));
            sb.append(appState.device.getFirmwareVersion());
        }

        versions.setSummary(sb.toString());
    }

    private void setupPairing() {
        Preference pair = findPreference("pair");
        pair.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Both buttons share pairingDialogClickListener, which tells them apart by the
                // which argument.
                new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.account_pair_confirmation)).setPositiveButton(getString(R.string.account_pair_confirmation_proceed), pairingDialogClickListener).setNegativeButton(getString(R.string.account_pair_cancel), pairingDialogClickListener).show();
                return false;
            }
        });
    }

    /**
     * Only BUTTON_POSITIVE starts pairing. Negative and any other button value do nothing.
     */
    DialogInterface.OnClickListener pairingDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    router.pairNewLordavan();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                default:
                    break;
            }
        }
    };

    private void setupChangePinCode() {
        Preference changePin = findPreference("changePin");
        changePin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                router.changePinCode();
                return false;
            }
        });
    }

    private void setupDeviceInformation() {

        Preference userInfo = findPreference("device_preference");
        // Overrides the title from the XML with the edit-profile string each time the screen
        // resumes.
        userInfo.setTitle(R.string.account_editprofile);
        userInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                router.editProfile();
                return false;
            }
        });
    }

    private void setupSendingFeedback() {
        Preference sendFeedback = findPreference("send_feedback");
        sendFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String toEmail = activity.getString(R.string.help_lordavan_email);
                // The app version is inserted into the subject's format string as its single
                // argument.
                String subject = String.format(activity.getString(R.string.account_feedback_email_subject), "1.2.5");

                router.openEmailClient(toEmail, subject);
                return false;
            }
        });
    }

    private void setupSendingLogs() {
        Preference sendLogs = findPreference("send_logs");
        sendLogs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // LordavanLog supplies the log file, which is attached to an email addressed to
                // the logs address.
                File logs = LordavanLog.getLogsFile(activity);
                String toEmail = activity.getString(R.string.logs_lordavan_email);
                String subject = activity.getString(R.string.account_send_logs_email_subject);
                // The body format string receives the user's full name first and phone number
                // second.
                String body = String.format(getString(R.string.email_body_sending_logs), appState.user.getFullName(), appState.user.getPhoneNumber());

                router.openEmailClientWithAttachments(toEmail, subject, body, logs);
                return false;
            }
        });
    }

    private void setupLogout() {
        Preference logout = findPreference("logout");
        logout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new AlertDialog.Builder(getActivity()).setMessage(activity.getString(R.string.account_dialog_logout_message)).setPositiveButton(activity.getString(R.string.account_button_logout), logoutDialogClickListener).setNegativeButton(activity.getString(R.string.account_button_cancel), logoutDialogClickListener).show();
                return false;
            }
        });
    }

    /**
     * findPreference returns null once removePreferenceQAAssist has taken "qa_assist" out of its
     * category. The preference must still be in the hierarchy when this runs.
     */
    private void setupQaAssist() {
        Preference qaAssist = findPreference("qa_assist");
        qaAssist.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                router.qaAssist();
                return false;
            }
        });
    }

    private void removePreferenceQAAssist() {
        Preference qaAssist = findPreference("qa_assist");
        // The "category" key must name a PreferenceCategory, or this cast fails.
        PreferenceCategory category = (PreferenceCategory) findPreference("category");
        category.removePreference(qaAssist);
    }

    /**
     * Logs out only on the positive button. Other buttons just let the dialog close.
     */
    DialogInterface.OnClickListener logoutDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    router.logOut();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // do nothing
                    break;
            }
        }
    };

}
