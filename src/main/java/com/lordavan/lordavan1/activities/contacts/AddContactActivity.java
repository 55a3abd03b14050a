/*
 * Shows a form prefilled from the ContactCandidate that ContactsActivity stored in appState, lets
 * the user choose among the candidate's phones and emails and set the red/yellow notification
 * flags, and saves when the toolbar's done icon is tapped. Saving first validates the input,
 * checking for duplicates against appState.contacts, which ContactsActivity fills from the server.
 * It then uploads that whole list plus the new entry through UpdateContactTask. The duplicate
 * checks record the matching contact's name in a field that the validator reads right afterwards.
 * A successful upload finishes the activity, and pausing cancels the upload.
 */
package com.lordavan.lordavan1.activities.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.NonEmergencyRelatedActivity;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.contacts.UpdateContactTask;
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.models.ContactCandidate;
import com.lordavan.lordavan1.utils.AppHelper;

import io.swagger.client.ApiException;
import io.swagger.client.model.EmergencyContact;
import io.swagger.client.model.EmergencyContactIncoming;

import java.util.ArrayList;
import java.util.List;

public class AddContactActivity extends NonEmergencyRelatedActivity {
	/**
	 * Read from appState in onCreate and dereferenced there without a null check, so a candidate
	 * must be selected before this screen opens.
	 */
	private ContactCandidate candidate;

	private AutoCompleteTextView contactNameField;
	private AutoCompleteTextView contactPhoneField;
	private ImageView contactNumberDropdown;
	private AutoCompleteTextView contactEmailField;
	private ImageView contactEmailDropdown;
	private CheckBox notifyOnRedCheckbox;
	private CheckBox notifyOnYellowCheckbox;

	private TextView callButton;
	private UpdateContactTask updateContactTask;
	/**
	 * Set by the otherContactsHave* checks only when they find a match, and read straight
	 * afterwards to build the error text; otherwise it may hold a stale name.
	 */
	private String nameOfSimilarContact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcontact);

		candidate = appState.getSelectedContact();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			// add the save icon to the header
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// The up indicator is replaced by a done icon, and the navigation listener below saves
			// instead of going back.
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_white_24dp);
			getSupportActionBar().setTitle(R.string.add_contact_header);
		}

		// Save path: hide the keyboard, then upload only if validation passes; on failure the
		// offending field already shows its error and has focus.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.hideKeyboard(AddContactActivity.this);
				if (inputIsValid()) {
					proceedAddingContact();
				}
			}
		});

		contactNameField = (AutoCompleteTextView) findViewById(R.id.contact_name);

		contactPhoneField = (AutoCompleteTextView) findViewById(R.id.contact_number);
		contactNumberDropdown = (ImageView) findViewById(R.id.number_dropdown);

		contactEmailField = (AutoCompleteTextView) findViewById(R.id.contact_email);
		contactEmailDropdown = (ImageView) findViewById(R.id.email_dropdown);

		notifyOnRedCheckbox = (CheckBox) findViewById(R.id.check_red);
		notifyOnYellowCheckbox = (CheckBox) findViewById(R.id.check_yellow);

		contactNameField.setText(candidate.getName());

		// pre-load the phones
		List<ContactCandidate.Record> phones = new ArrayList<>();
		phones.addAll(candidate.getPhoneNumbers());

		ArrayAdapter<String> phoneAdapter =
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getList(phones, true));

		// The first record prefills the field. Example: with phones [a, b] the field shows
		// formatted a and the dropdown arrow stays; with only [a] the arrow is hidden.
		if (phones.size() > 0) {
			contactPhoneField.setText(AppHelper.formatPhoneNumber(phones.get(0).getValue()));
		}

		contactPhoneField.setAdapter(phoneAdapter);

		// The arrow is hidden when there is nothing to choose between, but the adapter is still
		// attached, so typing can still show suggestions.
		if (phones.size() < 2) {
			contactNumberDropdown.setVisibility(View.GONE);
		}

		contactNumberDropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactPhoneField.showDropDown();
			}
		});

		// pre-load the email addresses
		List<ContactCandidate.Record> emails = new ArrayList<>();
		emails.addAll(candidate.getEmails());

		ArrayAdapter<String> emailAdapter =
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getList(emails, false));

		if (emails.size() > 0) {
			// Emails are shown as stored, with no formatting, unlike phones.
			contactEmailField.setText(emails.get(0).getValue());
		}

		if (emails.size() < 2) {
			contactEmailDropdown.setVisibility(View.GONE);
		}

		contactEmailField.setAdapter(emailAdapter);

		contactEmailDropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactEmailField.showDropDown();
			}
		});

		// The listener is attached before setChecked(true), so the default checks also pass
		// through the guard; red is checked at that point, so the guard does nothing.
		notifyOnRedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ensureThatAtLeastOneEmergencyTypeIsSelected();
			}
		});

		notifyOnRedCheckbox.setChecked(true);

		notifyOnYellowCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ensureThatAtLeastOneEmergencyTypeIsSelected();
			}
		});

		notifyOnYellowCheckbox.setChecked(true);

		callButton = (TextView) findViewById(R.id.call_text_button);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials whatever text is in the phone field at the time of the click, including
				// user edits.
				callNumber(contactPhoneField.getText().toString());
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		// cancel the task if it is running
		cancelTask(updateContactTask);
	}

	/**
	 * verifies that at least one notification type is selected.
	 */
	private void ensureThatAtLeastOneEmergencyTypeIsSelected() {
		// Fires only when both boxes end up unchecked; re-checking red calls the red listener
		// again, which now finds red checked and stops, so there is no loop. Example: red
		// unchecked, then user unchecks yellow, so a message shows and red turns back on.
		if (!notifyOnRedCheckbox.isChecked() && !notifyOnYellowCheckbox.isChecked()) {
			AppHelper.showMessage(this, getString(R.string.contacts_one_notification_required));
			notifyOnRedCheckbox.setChecked(true);
		}
	}

	/**
	 * Maps records to their values in the same order, optionally through formatPhoneNumber; an
	 * empty list gives an empty array, so the adapter offers no suggestions.
	 */
	private String[] getList(List<ContactCandidate.Record> list, boolean formatAsPhoneNumber) {
		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[i] = list.get(i).getValue();
			if (formatAsPhoneNumber) {
				result[i] = AppHelper.formatPhoneNumber(result[i]);
			}
		}
		return result;
	}

	/**
	 * start the call intent.
	 *
	 * @param phonenumber the phone number.
	 */
	private void callNumber(String phonenumber) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenumber));
		start(intent);
	}

	/**
	 * returns true if one of the other (saved) contacts has the same phone number.
	 *
	 * @return the result as a boolean
	 */
	private boolean otherContactsHaveThisPhone(String number) {
		// Linear scan of the saved contacts that skips null phones and uses exact String.equals;
		// the first match wins. The caller passes an already normalized number.
		for (EmergencyContact c : appState.contacts) {
			if (c.getPhone() != null) {
				if (c.getPhone().equals(number)) {
					nameOfSimilarContact = c.getName();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * returns true if one of the other (saved) contacts has the same email address.
	 *
	 * @return the result as a boolean
	 */
	private boolean otherContactsHaveThisEmail(String email) {
		for (EmergencyContact c : appState.contacts) {
			if (c.getEmail() != null) {
				// The comparison is case-sensitive, so addresses that differ only in letter case
				// are not treated as duplicates.
				if (c.getEmail().equals(email)) {
					nameOfSimilarContact = c.getName();
					return true;
				}
			}
		}
		return false;
	}

	public void startContactActivity() {
		// Only closes this screen; despite the name, it starts no activity.
		finish();
	}

	@Override
	protected void startHomeActivity() {
		new Router(this).goHome();
	}

	/**
	 * validates the user's input.
	 */
	private boolean inputIsValid() {
		// The phone is trimmed here and normalized further down before validation and the
		// duplicate check.
		String phone = contactPhoneField.getText().toString().trim();
		String email = contactEmailField.getText().toString().trim();

		// make sure the name field contains text
		String name = contactNameField.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			contactNameField.setError(getString(R.string.error_message_require), null);
			contactNameField.requestFocus();
			return false;
		}

		// make sure the contact has at least one of the phone and email fields filled in
		if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
			contactPhoneField.setError(getString(R.string.error_message_one_required), null);
			contactPhoneField.requestFocus();
			return false;
		}

		// make sure the pattern of the email address is valid
		if (!TextUtils.isEmpty(email)) {
			if (!AppHelper.isValidEmail(email)) {
				contactEmailField.setError(getString(R.string.error_message_invalid_email), null);
				contactEmailField.requestFocus();
				return false;
			} else {
				if (otherContactsHaveThisEmail(email)) {
					// The message is the dup prefix, the other contact's name, the email-specific
					// text, the address in parentheses and a closing sentence.
					String dup = getString(R.string.dialog_contact_dup) + " " +
							nameOfSimilarContact + " " + getString(R.string.dialog_contact_dup_email_1) +
							" (" + email + ")." + getString(R.string.dialog_contact_dup_email);
					contactEmailField.setError(dup, null);
					contactEmailField.requestFocus();
					return false;
				}
			}
		}

		// normalize the phone number to make it easier to compare
		phone = AppHelper.normalizePhoneNumber(phone);
		if (!TextUtils.isEmpty(phone)) {
			if (!AppHelper.interPhoneNumberValidate(phone)) {
				contactPhoneField.setError(getString(R.string.error_message_invalid_phonenumber), null);
				contactPhoneField.requestFocus();
				return false;
			} else {
				if (otherContactsHaveThisPhone(phone)) {
					String dup = getString(R.string.dialog_contact_dup) + " " +
							nameOfSimilarContact + " " + getString(R.string.dialog_contact_dup_phone_1) +
							" (" + phone + ")." + getString(R.string.dialog_contact_dup_phone);
					contactPhoneField.setError(dup, null);
					contactPhoneField.requestFocus();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * persist the data to the server.
	 */
	public void proceedAddingContact() {
		// A new ArrayList, so appending the new contact leaves appState.contacts unchanged; the
		// upload carries every existing contact plus this one.
		List<EmergencyContact> contacts = new ArrayList<>(appState.contacts);

		String phone = contactPhoneField.getText().toString();
		String email = contactEmailField.getText().toString().trim();
		String name = contactNameField.getText().toString().trim();

		EmergencyContact contact = new EmergencyContact();
		// A null id and optedIn false describe a new contact; ContactsActivity shows optedIn false
		// as pending.
		contact.setId(null);
		contact.setOptedIn(false);
		contact.setName(name);
		contact.setEmail(email);
		contact.setNotifyOnRed(notifyOnRedCheckbox.isChecked());
		contact.setNotifyOnYellow(notifyOnYellowCheckbox.isChecked());
		contact.setPhone(phone);

		contacts.add(contact);

		// contactsBuilder converts the EmergencyContact list into the EmergencyContactIncoming
		// list that the task uploads.
		updateContactTask(AppHelper.contactsBuilder(contacts));
	}

	/**
	 * uploads the updated contact list to the server.
	 */
	private void updateContactTask(List<EmergencyContactIncoming> contactsToUpload) {
		// if the user presses the back button, cancel the ongoing REST call
		showLoadingIndicator(new Runnable() {
			@Override
			public void run() {
				cancelTask(updateContactTask);
			}
		});

		// Each callback hides the indicator first; only success closes the screen, so after an
		// error the form stays filled for another try.
		updateContactTask = new UpdateContactTask(new ForegroundTaskResponse() {
			@Override
			public void onSuccess(Object result) {
				hideLoadingIndicator();
				startContactActivity();
				AppHelper.showMessage(AddContactActivity.this, getString(R.string.api_success_add_contact));
			}

			@Override
			public void onConnectivityError() {
				hideLoadingIndicator();
				AppHelper.showMessage(AddContactActivity.this, getString(R.string.api_error_connectivity));
			}

			@Override
			public void onResponseError(ApiException ex) {
				hideLoadingIndicator();
				AppHelper.showMessage(AddContactActivity.this, getString(R.string.api_error_add_contact));
			}
		});

		// The user's auth token goes first and the contact list second.
		updateContactTask.execute(appState.user.getAuthToken(), contactsToUpload);
	}
}
