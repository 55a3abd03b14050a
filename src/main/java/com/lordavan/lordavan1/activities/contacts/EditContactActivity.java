/*
 * Shows one emergency contact, found by id in the shared appState.contacts list, and lets the user
 * change its name and its red and yellow notification flags, then writes changes back through
 * background tasks. onCreate wires the views and listeners and fills them from the cached list
 * through syncUI. The toolbar's done icon validates and saves, the invite button validates and may
 * upload edits before sending an invite, and the remove menu item deletes after a confirm dialog. Every update
 * uploads the whole contacts list built from appState.contacts, so edits are made to those shared
 * objects before the task runs.
 */
package com.lordavan.lordavan1.activities.contacts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.NonEmergencyRelatedActivity;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.contacts.RetrieveContactsTask;
import com.lordavan.lordavan1.asyncTasks.contacts.SendInviteParams;
import com.lordavan.lordavan1.asyncTasks.contacts.SendInviteTask;
import com.lordavan.lordavan1.asyncTasks.contacts.UpdateContactParams;
import com.lordavan.lordavan1.asyncTasks.contacts.UpdateContactTask;
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.eventbus.ContactAcceptedInvitationEvent;
import com.lordavan.lordavan1.utils.AppHelper;

import io.swagger.client.ApiException;
import io.swagger.client.model.EmergencyContact;

import java.util.List;

/**
 * Activity to edit the contact's name and types of
 * emergencies they can be contacted for.
 */

public class EditContactActivity extends NonEmergencyRelatedActivity {

    /**
     * Intent extra key under which the caller passes the id of the contact to edit; onCreate reads
     * it into contactId.
     */
    public static final String ID_KEY = "contactID";

    /**
     * Task references are kept in fields so onPause and the loading indicator's cancel action can
     * reach the running task.
     */
    private SendInviteTask sendInviteTask;
    private RetrieveContactsTask retrieveContactsTask;
    private UpdateContactTask updateContactTask;

    private Toolbar toolbar;
    private String contactId;
    /**
     * The entry of appState.contacts whose id matches contactId; it is the same object held in the
     * list, so setting fields on it changes what an update uploads.
     */
    private EmergencyContact contact;
    private TextView sendInviteButton;
    private EditText contactNameField;
    private EditText contactNumberField;
    private EditText contactEmailField;
    private CheckBox notifyOnRedCheckbox;
    private CheckBox notifyOnYellowCheckbox;
    private TextView confirmStatusText;
    /**
     * Rebuilt on every options-item selection with the contact's current name.
     */
    private Dialog dialog;
    /**
     * Set while an update that wrote edits into appState.contacts has not succeeded, so a later
     * done or invite uploads them even though the shared entry already matches the fields.
     */
    private boolean editsNotUploaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editcontact);
        setupToolbar();
        // initControls must run before the listeners below are attached and before syncUI, since
        // both use the view fields it assigns.
        initControls();
        contactId = getIntent().getStringExtra(ID_KEY);
        sendInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputIsValid()) {
                    sendInvitation();
                }
            }
        });
        // Both checkbox listeners call the same guard, so clearing either box is checked against
        // the other one.
        notifyOnRedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ensureThatAtLeastOneEmergencyTypeIsSelected();
            }
        });
        notifyOnYellowCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ensureThatAtLeastOneEmergencyTypeIsSelected();
            }
        });

        // Runs after contactId is read, because syncUI looks the contact up by that id.
        syncUI();
    }

    /**
     * Copies the cached contact into the views; a null phone or email shows the not-provided
     * string, and a phone is shown through AppHelper.formatPhoneNumber. An opted-in contact gets
     * the confirmed text and the invite button is removed from the layout; otherwise the waiting
     * text is shown and the button's visibility is left as it is.
     */
    private void syncUI() {
        contact = findContactById();
        contactNameField.setText(contact.getName());
        contactNumberField.setText((contact.getPhone() == null) ? getString(R.string.not_provided) : AppHelper.formatPhoneNumber(contact.getPhone()));
        contactEmailField.setText((contact.getEmail() == null) ? getString(R.string.not_provided) : contact.getEmail());
        notifyOnRedCheckbox.setChecked(contact.getNotifyOnRed());
        notifyOnYellowCheckbox.setChecked(contact.getNotifyOnYellow());
        if (contact.getOptedIn()) {
            confirmStatusText.setText(R.string.confirm_text);
            sendInviteButton.setVisibility(View.GONE);
        } else {
            confirmStatusText.setText(R.string.confirm_waiting);
        }
    }


    /**
     * Passes each task field to cancelTask, including those of tasks never started in this screen,
     * whose fields are still null.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelTask(updateContactTask);
        cancelTask(sendInviteTask);
        cancelTask(retrieveContactsTask);
    }


    /**
     * Event-bus handler; reloads the list so the opted-in state drawn by syncUI updates after the
     * contact accepts the invitation.
     */
    public void onEvent(ContactAcceptedInvitationEvent event) {
        retrieveContactsAndSyncUI();
    }

    /**
     * Fetches the user's contacts with their auth token, replaces appState.contacts with the
     * result and redraws. On either error only the loading indicator is hidden, so the old data
     * stays on screen.
     */
    private void retrieveContactsAndSyncUI() {
        showLoadingIndicator();
        retrieveContactsTask = new RetrieveContactsTask(new ForegroundTaskResponse<List<EmergencyContact>>() {

            @Override
            public void onSuccess(List<EmergencyContact> result) {
                hideLoadingIndicator();
                // syncUI then looks the contact up again in the new list, so the contact field
                // points at a fresh object afterward.
                appState.contacts = result;
                syncUI();
            }

            @Override
            public void onConnectivityError() {
                hideLoadingIndicator();
            }

            @Override
            public void onResponseError(ApiException ex) {
                hideLoadingIndicator();
            }
        });
        retrieveContactsTask.execute(appState.user.getAuthToken());
    }


    /**
     * Runs after either checkbox changes. If both are now cleared it shows a message and re-checks
     * red. For example, with red off, unchecking yellow leaves red checked and yellow cleared.
     */
    private void ensureThatAtLeastOneEmergencyTypeIsSelected() {
        if (!notifyOnRedCheckbox.isChecked() && !notifyOnYellowCheckbox.isChecked()) {
            AppHelper.showMessage(EditContactActivity.this, getString(R.string.contacts_one_notification_required));
            // This setChecked fires the red listener again, but red is now checked, so the guard
            // does nothing the second time.
            notifyOnRedCheckbox.setChecked(true);
        }
    }

    private void initControls() {
        sendInviteButton = (TextView) findViewById(R.id.send_invite_text_button);
        contactNameField = (EditText) findViewById(R.id.contact_name);
        contactNumberField = (EditText) findViewById(R.id.contact_number);
        contactEmailField = (EditText) findViewById(R.id.contact_email);
        notifyOnRedCheckbox = (CheckBox) findViewById(R.id.check_red);
        notifyOnYellowCheckbox = (CheckBox) findViewById(R.id.check_yellow);
        confirmStatusText = (TextView) findViewById(R.id.confirm_text_status);
    }

    /**
     * The navigation icon is replaced with a done icon, and tapping it hides the keyboard and
     * saves only if validation passes; it does not simply go back.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.hideKeyboard(EditContactActivity.this);
                if (inputIsValid()) {
                    saveChanges();
                }
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.edit_contact_header);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_white_24dp);
        }
    }

    /**
     * Linear scan comparing ids with equals; returns the first match, or null when no entry has
     * contactId.
     */
    private EmergencyContact findContactById() {
        for (int i = 0; i < appState.contacts.size(); i++) {
            if (appState.contacts.get(i).getId().equals(contactId)) {
                return appState.contacts.get(i);
            }
        }
        return null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The dialog is built for any selected item but shown only for the remove item; the item is
     * still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        dialog = createConfirmDeleteDialog(contact.getName());
        if (item.getItemId() == R.id.action_remove_contact) dialog.show();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Validates user's input
     * <p>
     * Some fields need to have data.
     */
    private boolean inputIsValid() {
        // The notification rule is checked before the name, so with both boxes cleared and an
        // empty name only the notification message appears. Returns true only when a flag is set
        // and the trimmed name is non-empty; a name of three spaces fails.
        boolean isValid = false;
        String contactName = contactNameField.getText().toString().trim();
        boolean notifyRed = notifyOnRedCheckbox.isChecked();
        boolean notifyYellow = notifyOnYellowCheckbox.isChecked();

        if (!notifyRed && !notifyYellow) {
            AppHelper.showMessage(EditContactActivity.this, getString(R.string.contacts_one_notification_required));
        } else if (TextUtils.isEmpty(contactName)) {
            contactNameField.setError(getString(R.string.error_message_require));
            contactNameField.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }


    /**
     * With nothing changed it finishes without any network call. Otherwise it writes the edits
     * onto the shared contact object and uploads the list without an invite; on success the update
     * task shows a saved message and finishes.
     */
    private void saveChanges() {
        String contactName = contactNameField.getText().toString().trim();
        boolean notifyRed = notifyOnRedCheckbox.isChecked();
        boolean notifyYellow = notifyOnYellowCheckbox.isChecked();
        if (noChangesHaveBeenMade(contactName, notifyRed, notifyYellow)) {
            finish();
        } else {
            contact.setName(contactName);
            contact.setNotifyOnRed(notifyRed);
            contact.setNotifyOnYellow(notifyYellow);
            updateContactTask(false);
        }
    }

    /**
     * The name comparison is exact and case-sensitive after the caller's trim, so "ann" against a
     * stored "Ann" counts as a change. Edits of an update that has not succeeded count as changes.
     */
    private boolean noChangesHaveBeenMade(String contactName, boolean notifyRed, boolean notifyYellow) {
        return !editsNotUploaded && contact.getName().equals(contactName) && notifyRed == contact.getNotifyOnRed() && notifyYellow == contact.getNotifyOnYellow();
    }

    /**
     * With nothing changed the invite is sent at once. Otherwise the edits are written into the
     * list entry with this id, the list is uploaded, and the invite is sent only after that upload
     * succeeds.
     */
    public void sendInvitation() {
        String contactName = contactNameField.getText().toString().trim();
        boolean notifyRed = notifyOnRedCheckbox.isChecked();
        boolean notifyYellow = notifyOnYellowCheckbox.isChecked();
        if (noChangesHaveBeenMade(contactName, notifyRed, notifyYellow)) {
            sendInviteTask();
        } else {
            // Email and phone are copied from this.contact, which syncUI found in this same list,
            // so for the matching entry they are set to the values it already holds.
            for (EmergencyContact contact : appState.contacts) {
                if (contact.getId().equals(contactId)) {
                    contact.setEmail(this.contact.getEmail());
                    contact.setName(contactName);
                    contact.setNotifyOnRed(notifyRed);
                    contact.setNotifyOnYellow(notifyYellow);
                    contact.setPhone(this.contact.getPhone());
                }
            }
            updateContactTask(true);
        }
    }


    /**
     * Deletion works by removing the object from the shared list and uploading the list without
     * it; success shows the saved message and finishes.
     */
    private void actionDelete() {
        appState.contacts.remove(contact);
        updateContactTask(false);
    }

    private Dialog createConfirmDeleteDialog(String name) {
        String message = (getString(R.string.dialog_delete_contact_message) + " " + name + " ?");
        return new AlertDialog.Builder(this).setTitle(R.string.dialog_delete_contact).setMessage(message)
                .setPositiveButton(R.string.button_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        actionDelete();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.cancel();
                    }
                }).create();
    }

    @Override
    protected void startHomeActivity() {
        new Router(this).goHome();
    }

    /**
     * The loading indicator's cancel action cancels this update task. The whole list, built by
     * AppHelper.contactsBuilder, is sent with the auth token. On success the flag chooses between
     * chaining the invite and showing the saved message and finishing. On errors a message is
     * shown and the screen stays, and the local list keeps the edits already made, marked as not
     * uploaded.
     */
    private void updateContactTask(final boolean sendInviteAfterwards) {
        editsNotUploaded = true;
        showLoadingIndicator(new Runnable() {
            @Override
            public void run() {
                cancelTask(updateContactTask);
            }
        });

        updateContactTask = new UpdateContactTask(new ForegroundTaskResponse() {
            @Override
            public void onSuccess(Object result) {
                hideLoadingIndicator();
                editsNotUploaded = false;
                if (sendInviteAfterwards) {
                    sendInviteTask();
                } else {
                    AppHelper.showMessage(EditContactActivity.this, getString(R.string.saved_changes) );
                    finish();
                }
            }

            @Override
            public void onConnectivityError() {
                hideLoadingIndicator();
                AppHelper.showMessage(EditContactActivity.this, getString(R.string.api_error_connectivity) );
            }

            @Override
            public void onResponseError(ApiException ex) {
                hideLoadingIndicator();
                AppHelper.showMessage(EditContactActivity.this, getString(R.string.api_error_generic) );
            }
        });
        updateContactTask.execute(new UpdateContactParams(appState.user.getAuthToken(), AppHelper.contactsBuilder(appState.contacts)));
    }

    private void sendInviteTask() {
        showLoadingIndicator();

        sendInviteTask = new SendInviteTask(new ForegroundTaskResponse() {
            @Override
            public void onSuccess(Object result) {
                hideLoadingIndicator();
                // After a changed invite flow, contact already holds the edited name, so the
                // message shows the new name.
                AppHelper.showMessage(EditContactActivity.this, getString(R.string.send_request_toast) + " " + contact.getName());
                finish();
            }

            @Override
            public void onConnectivityError() {
                hideLoadingIndicator();
                AppHelper.showMessage(EditContactActivity.this, getString(R.string.api_error_connectivity) );
            }

            @Override
            public void onResponseError(ApiException ex) {
                hideLoadingIndicator();
                AppHelper.showMessage(EditContactActivity.this, getString(R.string.api_error_generic) );
            }
        });

        // The invite carries only the auth token and contactId; edited names and flags reach the
        // server only through the earlier update.
        sendInviteTask.execute(new SendInviteParams(appState.user.getAuthToken(), contactId));
    }
}
