/*
 * Lists the user's emergency contacts fetched from the server, and adds new ones by letting the
 * user pick from the device address book. Each onResume and each ContactAcceptedInvitationEvent
 * reloads the list through RetrieveContactsTask. The result is stored in appState.contacts sorted
 * by name, the adapter is rebuilt, and one of three UI modes is chosen by count. A picked
 * contact's name, phones and emails are read through the ContentResolver into a ContactCandidate,
 * which is stored in appState before routing to the add screen. Tapping a row routes to the edit
 * screen with that contact's id. appState.contacts is shared state that the add screen's duplicate
 * checks also read.
 */
package com.lordavan.lordavan1.activities.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.NonEmergencyRelatedActivity;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.contacts.RetrieveContactsTask;
import com.lordavan.lordavan1.eventbus.ContactAcceptedInvitationEvent;
import com.lordavan.lordavan1.models.ContactCandidate;
import com.lordavan.lordavan1.utils.AppHelper;
import com.software.shell.fab.ActionButton;

import io.swagger.client.ApiException;
import io.swagger.client.model.EmergencyContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsActivity extends NonEmergencyRelatedActivity {
	private static final String TAG = "ContactsActivity";
	/**
	 * At or above this count the add button is hidden and the limit label shown.
	 */
	private static final int MAX_CONTACTS = 5;
	/**
	 * Passed to startActivityForResult; onActivityResult checks only the result code, not this
	 * value.
	 */
	private static final int PICK_CONTACT_REQUEST = 1;

	private ActionButton addButton;
	private ListView listView;
	private ContactsListAdapter adapter;
	/**
	 * Lets the anonymous task callback pass this activity to the adapter, since "this" there means
	 * the callback.
	 */
	private Activity activity;
	private TextView noContactsLabel;
	private TextView limitReachedLabel;

	private RetrieveContactsTask retrieveContactsTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);

		// Starts with an empty list so code reading appState.contacts has a non-null list before
		// the first fetch completes.
		appState.contacts = new ArrayList<EmergencyContact>();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The back arrow goes to the home screen through startHomeActivity rather than just
		// finishing.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.hideKeyboard(ContactsActivity.this);
				startHomeActivity();
			}
		});

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
			getSupportActionBar().setTitle(R.string.contact_header);
		}
		addButton = (ActionButton) findViewById(R.id.add_button);
		limitReachedLabel = (TextView) findViewById(R.id.full_contact_text);
		noContactsLabel = (TextView) findViewById(R.id.empty_contact_text);

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickContact();
			}
		});
		listView = (ListView) findViewById(R.id.contact_list);
		activity = this;
	}

	/**
	 * sync the list when the contact has accepted an invitation.
	 *
	 * @param event the acceptance event.
	 */
	@SuppressWarnings("unused")
	public void onEvent(ContactAcceptedInvitationEvent event) {
		// Reloads the whole list from the server rather than updating the single contact.
		retrieveContacts();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume picks up contacts saved on the add or edit screen once the
		// user returns here.
		retrieveContacts();
	}

	@Override
	protected void onPause() {
		super.onPause();

		cancelTask(retrieveContactsTask);
	}

	private void syncUI() {
		// The limit test comes first. Example: 5 contacts gives the limit mode, 0 gives the empty
		// label, and 3 gives the list plus the add button.
		if (appState.contacts.size() >= MAX_CONTACTS) {
			showLimitReached();
		} else if (appState.contacts.size() == 0) {
			showNoContacts();
		} else {
			showContacts();
		}
	}

	/**
	 * ui mode 1. user can see all his/her contacts, but can't add more than 5.
	 */
	private void showLimitReached() {
		listView.setVisibility(View.VISIBLE);
		noContactsLabel.setVisibility(View.GONE);
		limitReachedLabel.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.GONE);
	}

	/**
	 * ui mode 2. user has no contacts.
	 */
	private void showNoContacts() {
		listView.setVisibility(View.GONE);
		noContactsLabel.setVisibility(View.VISIBLE);
		limitReachedLabel.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
	}

	/**
	 * ui mode 3. user can see contacts and add others.
	 */
	private void showContacts() {
		listView.setVisibility(View.VISIBLE);
		noContactsLabel.setVisibility(View.GONE);
		limitReachedLabel.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
	}

	private void showLoadingError() {
		AppHelper.showMessage(ContactsActivity.this, getString(R.string.error_message_not_load_list_contacts));
	}

	/**
	 * receives the contact selected by the user as their emergency contact.
	 *
	 * @param requestCode the request code which was returned.
	 * @param resultCode  the result code which was returned.
	 * @param intent      the pointer to the item that was selected.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// process the contact if the user has selected one
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK is handled; a cancelled pick leaves the screen unchanged. The
			// returned data URI is used as the query target.
			Uri contactUri = intent.getData();

			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(contactUri, null, null, null, null);

			if ((cursor != null) && (cursor.moveToFirst())) {
				ContactCandidate candidate = new ContactCandidate();

				// The picked contact's _ID is the key used by all three lookups below.
				String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

				extractName(contentResolver, candidate, contactId);
				extractPhoneNumbers(contentResolver, candidate, contactId);
				extractEmailAddresses(contentResolver, candidate, contactId);

				// Runs only if the query returned at least one row; otherwise nothing happens.
				addContact(candidate);
			}
			// Closing happens outside the first branch so that an empty cursor is also closed.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * get all email address details in one roundtrip from the phone.
	 *
	 * @param contentResolver the resolver.
	 * @param candidate       the storage model.
	 * @param contactId       the id of the contact.
	 */
	private void extractEmailAddresses(ContentResolver contentResolver, ContactCandidate candidate, String contactId) {
		// One row per email address of the contact; addresses are added with their type in cursor
		// order, and the first becomes the prefill on the add screen.
		Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
		while (emailCursor.moveToNext()) {
			int emailType = emailCursor.getInt(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
			String emailAddress =
					emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			candidate.addEmail(emailAddress, emailType);
		}
		emailCursor.close();
	}

	/**
	 * get all phone number details in one roundtrip from the phone.
	 *
	 * @param contentResolver the resolver.
	 * @param candidate       the storage model.
	 * @param contactId       the id of the contact.
	 */
	private void extractPhoneNumbers(ContentResolver contentResolver, ContactCandidate candidate, String contactId) {
		// Same pattern as the email lookup; the first number read becomes the add screen's
		// prefilled phone.
		Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
		while (phoneCursor.moveToNext()) {
			int phoneType =
					phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
			String phone =
					phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			candidate.addPhone(phone, phoneType);
		}
		phoneCursor.close();
	}

	/**
	 * get the name in one roundtrip from the phone.
	 *
	 * @param contentResolver the resolver.
	 * @param candidate       the storage model.
	 * @param contactId       the id of the contact.
	 */
	private void extractName(ContentResolver contentResolver, ContactCandidate candidate, String contactId) {
		// Filters the Data table to structured-name rows of this contact; only the first row after
		// sorting by given name is used.
		String selectionClause =
				ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName
						.CONTACT_ID + " = ?";
		String[] selectionArgs = {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId};
		String sortOrder = ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME;
		Cursor nameCursor =
				contentResolver.query(ContactsContract.Data.CONTENT_URI, null, selectionClause, selectionArgs,
						sortOrder);
		if (nameCursor.moveToNext()) {
			String firstname = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds
					.StructuredName.GIVEN_NAME));
			String lastname = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds
					.StructuredName.FAMILY_NAME));

			// Missing parts become empty so the join never contains "null", and trim drops the
			// stray space. Example: given "Ann" and family null gives "Ann"; with no name row the
			// candidate's name is not set.
			if (firstname == null) firstname = "";
			if (lastname == null) lastname = "";

			candidate.setName((firstname + " " + lastname).trim());
		}
		nameCursor.close();
	}

	/**
	 * add a contact.
	 *
	 * @param candidate the selected contact from the phone.
	 */
	private void addContact(ContactCandidate candidate) {
		// The add screen reads this back through appState.getSelectedContact, so it must be set
		// before routing.
		appState.setSelectedContact(candidate);
		router.addContact();
	}

	/**
	 * edit a contact.
	 *
	 * @param contactId the id of the contact.
	 */
	private void editContact(String contactId) {
		router.editContact(contactId);
	}

	/**
	 * select a contact from the phone.
	 */
	private void pickContact() {
		Intent pickContactIntent =
				new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
	}

	/**
	 * get contacts from the server.
	 */
	private void retrieveContacts() {
		// if the user presses the back button, cancel the ongoing REST call
		showLoadingIndicator(false, new Runnable() {
			@Override
			public void run() {
				// Backing out cancels the fetch and also closes the screen, since it has nothing
				// to show without the list.
				cancelTask(retrieveContactsTask);
				finish();
			}
		});

		retrieveContactsTask = new RetrieveContactsTask(new ForegroundTaskResponse<List<EmergencyContact>>() {
			@Override
			public void onSuccess(List<EmergencyContact> result) {
				hideLoadingIndicator();

				// Replaces the shared list with the server result and sorts it in place, ignoring
				// case; every contact is assumed to have a non-null name.
				appState.contacts = result;
				Collections.sort(appState.contacts, new Comparator<EmergencyContact>() {
					@Override
					public int compare(EmergencyContact lhs, EmergencyContact rhs) {
						return lhs.getName().compareToIgnoreCase(rhs.getName());
					}
				});

				// A new adapter is built for each load and wraps the same list object stored in
				// appState.
				adapter = new ContactsListAdapter(activity, appState.contacts);
				listView.setAdapter(adapter);
				syncUI();
			}

			@Override
			public void onConnectivityError() {
				hideLoadingIndicator();
				// Errors only show a message; the previous list and UI mode stay as they were.
				showLoadingError();
			}

			@Override
			public void onResponseError(ApiException ex) {
				hideLoadingIndicator();
				showLoadingError();
			}
		});

		retrieveContactsTask.execute(appState.user.getAuthToken());
	}

	/**
	 * manages the listing of the contacts.
	 */
	private class ContactsListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Holds the list it was given, so it reflects that object rather than any later
		 * replacement of appState.contacts.
		 */
		private List<EmergencyContact> contacts;

		public ContactsListAdapter(Context context, List<EmergencyContact> contactsItem) {
			inflater = LayoutInflater.from(context);
			contacts = contactsItem;
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; the contact's server id is looked up on click
			// instead.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field below is set again on each bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_list_row, null);
			}

			final EmergencyContact contact = (EmergencyContact) getItem(position);

			RelativeLayout listItem = (RelativeLayout) convertView.findViewById(R.id.list_item);

			// The listener is reattached on every bind so that a recycled row edits the contact
			// now at its position.
			listItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editContact(((EmergencyContact) getItem(position)).getId());
				}
			});

			// setup the actual data in the fields
			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			TextView statusView = (TextView) convertView.findViewById(R.id.confirm_text_status);
			ImageView iconView = (ImageView) convertView.findViewById(R.id.circle_bullet);

			nameView.setText(contact.getName());

			// Opted-in contacts show the confirmed text and colour; all others show pending.
			if (contact.getOptedIn()) {
				statusView.setText(R.string.confirm_text_list);
				statusView.setTextColor(getResources().getColor(R.color.contacts_confirmed));
			} else {
				statusView.setText(R.string.pending_confirm_text);
				statusView.setTextColor(getResources().getColor(R.color.contacts_unconfirmed));
			}

			// Both flags give the mixed icon, red alone gives red, and yellow alone gives yellow.
			if (contact.getNotifyOnYellow() && contact.getNotifyOnRed()) {
				iconView.setImageResource(R.drawable.ic_bigcircle_mixed);
			} else if (contact.getNotifyOnRed()) {
				iconView.setImageResource(R.drawable.ic_bigcircle_red);
			} else if (contact.getNotifyOnYellow()) {
				iconView.setImageResource(R.drawable.ic_bigcircle_yellow);
			}

			return convertView;
		}
	}
}
