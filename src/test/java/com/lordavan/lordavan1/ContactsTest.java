/*
 * Drives the contacts screens end to end under Robolectric. Each test signs a user in, stores any
 * starting contacts in the test cloud through APIManager, opens Contacts from home, then taps,
 * types and picks as a user would. Adding goes through a pick intent that the test answers with a
 * contacts URI; the nested AddressBook provider turns that URI into name, phone and e-mail rows.
 * After each action host.settle() runs the pending work. Results are checked in the views of
 * host.current(), in the latest toast and in what the cloud stored for the user, including the SMS
 * invitations it recorded.
 */
package com.lordavan.lordavan1;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordavan.lordavan1.activities.contacts.ContactsActivity;
import com.lordavan.lordavan1.activities.contacts.EditContactActivity;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.APIManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AndroidHost;
import io.swagger.client.model.EmergencyContactIncoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact list, adding from the address book, editing, re-inviting and removing. */
public class ContactsTest extends AppTestBase {

    @Test
    public void picksFromAddressBookAndSaves() throws Exception {
        // Registers the provider under the real contacts authority, so the app's contact queries
        // reach AddressBook; the first person added gets id 1.
        AddressBook book = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        long grace = book.add("Grace", "Hopper", "+1 (555) 010-2000", "grace@example.com");
        // With no saved contacts the list shows its empty-state text.
        ContactsActivity contacts = openContacts("5550181");
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.empty_contact_text).getVisibility());

        // The picked person opens the add screen already filled from the address book rows.
        Activity add = pick(contacts, grace);
        assertEquals("Grace Hopper", text(add.findViewById(R.id.contact_name)));
        // The address book spelling "+1 (555) 010-2000" is shown reformatted as +1-555-010-2000.
        assertEquals("+1-555-010-2000", text(add.findViewById(R.id.contact_number)));
        assertEquals("grace@example.com", text(add.findViewById(R.id.contact_email)));
        tapDone(add);

        // Saving returns to the same ContactsActivity instance rather than a new one, and the new
        // row reads as pending until the contact confirms.
        assertSame(contacts, host.current());
        assertEquals("Contact added.", ShadowToast.getTextOfLatestToast());
        assertTrue(AndroidHost.describe(contacts).endsWith("Grace Hopper\n  Pending"));
        // The checkboxes were left as the add screen set them, and the cloud stored both alert
        // kinds on; it also recorded one SMS to the saved number.
        JsonObject saved = cloud.getUser("5550181").contacts.get(0);
        assertEquals("Grace Hopper", saved.get("name").getAsString());
        assertEquals("grace@example.com", saved.get("email").getAsString());
        assertTrue(saved.get("notifyOnRed").getAsBoolean() && saved.get("notifyOnYellow").getAsBoolean());
        assertEquals(1, cloud.getSms(saved.get("phone").getAsString()).size());
    }

    @Test
    public void editsReinvitesAndRemoves() throws Exception {
        String phone = "5550182";
        // Ann is saved without an e-mail and bob without a phone, and Ann with yellow alerts off
        // so the edit below can turn them on.
        ContactsActivity contacts = openContacts(phone,
                new EmergencyContactIncoming().name("bob").email("bob@example.com").notifyOnRed(true).notifyOnYellow(true),
                new EmergencyContactIncoming().name("Ann Lee").phone("+15550103000").notifyOnRed(true).notifyOnYellow(false));
        // Ann's cloud id is kept to show later that edits update the same contact rather than
        // adding one.
        String annId = saved(phone, "Ann Lee").get("id").getAsString();
        // Ann is listed before bob although she was saved after him.
        assertTrue(AndroidHost.describe(contacts).endsWith("Ann Lee\n  Pending\n  bob\n  Pending"));

        Activity edit = open(contacts, "Ann Lee");
        assertEquals("+1-555-010-3000", text(edit.findViewById(R.id.contact_number)));
        // A missing e-mail is shown as Not provided, and an unconfirmed contact gets the waiting
        // message.
        assertEquals("Not provided", text(edit.findViewById(R.id.contact_email)));
        assertEquals("Waiting for this contact to confirm.", text(edit.findViewById(R.id.confirm_text_status)));
        ((TextView) edit.findViewById(R.id.contact_name)).setText("  ");
        tapDone(edit);
        // A name of spaces only counts as empty, and done stays on the screen with the field
        // marked.
        assertEquals("Required", ((TextView) edit.findViewById(R.id.contact_name)).getError().toString());
        ((TextView) edit.findViewById(R.id.contact_name)).setText("Ann Smith");
        ((CheckBox) edit.findViewById(R.id.check_yellow)).setChecked(true);
        // A save the cloud refused is sent again on the next done.
        cloud.down = true;
        tapDone(edit);
        // The refused save leaves the user on the edit screen with the typed changes still in
        // place.
        assertSame(edit, host.current());
        cloud.down = false;
        tapDone(edit);
        assertSame(contacts, host.current());
        assertEquals("Changes saved.", ShadowToast.getTextOfLatestToast());
        JsonObject ann = saved(phone, "Ann Smith");
        // Same id: the edit updated Ann rather than creating a second contact.
        assertEquals(annId, ann.get("id").getAsString());
        assertTrue(ann.get("notifyOnYellow").getAsBoolean());
        // Still one SMS to Ann's number: saving the edit sent no invitation; the invite tap below
        // makes it two.
        assertEquals(1, cloud.getSms("+15550103000").size());

        // Invite checks the name too, and uploads a changed one even after a refused upload.
        edit = open(contacts, "Ann Smith");
        ((TextView) edit.findViewById(R.id.contact_name)).setText("");
        // The invite button checks the name before anything is sent or saved.
        edit.findViewById(R.id.send_invite_text_button).performClick();
        host.settle();
        assertEquals("Required", ((TextView) edit.findViewById(R.id.contact_name)).getError().toString());
        ((TextView) edit.findViewById(R.id.contact_name)).setText("Ann Jones");
        cloud.down = true;
        edit.findViewById(R.id.send_invite_text_button).performClick();
        host.settle();
        cloud.down = false;
        edit.findViewById(R.id.send_invite_text_button).performClick();
        host.settle();
        assertEquals("Invitation sent to Ann Jones", ShadowToast.getTextOfLatestToast());
        // Only one more SMS after two taps, so the tap made while the cloud was down sent nothing.
        assertEquals(2, cloud.getSms("+15550103000").size());
        // The invite also stored the new name under Ann's original id.
        assertEquals(annId, saved(phone, "Ann Jones").get("id").getAsString());

        edit = open(contacts, "bob");
        // Removing asks for confirmation; only the positive button deletes the contact.
        shadowOf(edit).clickMenuItem(R.id.action_remove_contact);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertSame(contacts, host.current());
        // One contact is left in the cloud and the list shows only Ann.
        assertEquals(1, cloud.getUser(phone).contacts.size());
        assertTrue(AndroidHost.describe(contacts).endsWith("Ann Jones\n  Pending"));
    }

    @Test
    public void addScreenChecksItsFields() throws Exception {
        AddressBook book = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // Lee has no given name and two entries for one number written two ways, plus an e-mail.
        long lee = book.add(null, "Lee", "555.010.4000", "(555) 010-4000", "lee@example.com");
        String phone = "5550183";
        ContactsActivity contacts = openContacts(phone, new EmergencyContactIncoming().name("Ann")
                .phone("+15550103000").email("ann@example.com").notifyOnRed(true).notifyOnYellow(true));
        Activity add = pick(contacts, lee);
        // With no given name the family name alone fills the name field.
        assertEquals("Lee", text(add.findViewById(R.id.contact_name)));
        // Even with two number entries, no number choice is offered.
        assertEquals(View.GONE, add.findViewById(R.id.number_dropdown).getVisibility());

        CheckBox red = add.findViewById(R.id.check_red);
        red.setChecked(false);
        ((CheckBox) add.findViewById(R.id.check_yellow)).setChecked(false);
        // Turning off the last alert type is undone: red comes back on and a toast explains why.
        assertTrue(red.isChecked());
        assertEquals("Choose at least one alert type.", ShadowToast.getTextOfLatestToast());

        // Each call sets only the fields given as non-null and leaves the others as the previous
        // call left them; here the name is blank and the picked number and e-mail stay.
        assertEquals("Required", errorAfterDone(add, R.id.contact_name, " ", null, null));
        // Both contact fields empty: the error lands on the number field.
        assertEquals("Enter a phone number or an email.", errorAfterDone(add, R.id.contact_number, "Lee", "", ""));
        assertEquals("This email is not valid.", errorAfterDone(add, R.id.contact_email, "Lee", "", "lee@"));
        // An e-mail already used by another contact is refused, quoting that contact's name and
        // address.
        assertEquals("Your contact Ann already has this email (ann@example.com). Please use another email.",
                errorAfterDone(add, R.id.contact_email, "Lee", "", "ann@example.com"));
        assertEquals("This phone number is not valid.", errorAfterDone(add, R.id.contact_number, "Lee", "12", ""));
        // "+1 (555) 010-3000" is caught as Ann's "+15550103000", so numbers are matched without
        // their spaces, brackets and dash; the message quotes Ann's stored form.
        assertEquals("Your contact Ann already has this phone number (+15550103000). Please use another phone number.",
                errorAfterDone(add, R.id.contact_number, "Lee", "+1 (555) 010-3000", ""));
        // None of these attempts left the add screen or reached the cloud.
        assertSame(add, host.current());
        assertEquals(1, cloud.getUser(phone).contacts.size());
    }

    @Test
    public void fiveContactsIsTheLimit() throws Exception {
        EmergencyContactIncoming[] five = new EmergencyContactIncoming[5];
        for (int i = 0; i < five.length; i++) {
            five[i] = new EmergencyContactIncoming().name("Friend " + i).email("friend" + i + "@example.com")
                    .notifyOnRed(true).notifyOnYellow(true);
        }
        ContactsActivity contacts = openContacts("5550184", five);
        assertEquals(5, ((ListView) contacts.findViewById(R.id.contact_list)).getAdapter().getCount());
        // With five saved contacts the add button is hidden and the full-list text is shown
        // instead.
        assertEquals(View.GONE, contacts.findViewById(R.id.add_button).getVisibility());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.full_contact_text).getVisibility());
    }

    /** A signed-in user past the home intro, with these contacts already saved, opens Contacts from home. */
    private ContactsActivity openContacts(String phone, EmergencyContactIncoming... saved) throws Exception {
        AppState state = signedIn(phone);
        state.setShouldRunThroughHomeIntro(false);
        // Contacts are stored in the cloud before launch, so the list loads them when the screen
        // opens; with none given nothing is stored.
        if (saved.length > 0) {
            APIManager.customer().updateContacts(Arrays.asList(saved), state.user.getAuthToken());
        }
        // Contacts is reached by tapping its button on the launched home screen.
        host.launch().findViewById(R.id.contact_text_button).performClick();
        host.settle();
        return (ContactsActivity) host.current();
    }

    /** The user taps + and picks a person in the address book app, which answers with its URI. */
    private Activity pick(ContactsActivity contacts, long id) {
        // The + tap sends a pick intent to another app; the test plays that app by answering the
        // last recorded outside intent.
        contacts.findViewById(R.id.add_button).performClick();
        host.settle();
        Intent picker = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The answer is a contacts URI ending in the id, which AddressBook's /contacts/ branch
        // echoes back when the app looks it up.
        shadowOf(contacts).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
        host.settle();
        return host.current();
    }

    /** Taps the row of the contact with this name. */
    private Activity open(ContactsActivity contacts, String name) {
        ListView list = contacts.findViewById(R.id.contact_list);
        // Only rows currently laid out are searched; every row with that name is clicked, and the
        // instanceof check fails the test if none was.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i).findViewById(R.id.name)))) {
                list.getChildAt(i).findViewById(R.id.list_item).performClick();
            }
        }
        host.settle();
        assertTrue(host.current() instanceof EditContactActivity);
        return host.current();
    }

    /** Fills name, phone and e-mail (null leaves a field as it is), taps done, answers the error shown. */
    private String errorAfterDone(Activity add, int field, String name, String phone, String email) {
        int[] ids = {R.id.contact_name, R.id.contact_number, R.id.contact_email};
        String[] values = {name, phone, email};
        for (int i = 0; i < ids.length; i++) {
            TextView view = add.findViewById(ids[i]);
            // Errors are cleared first so an error left by an earlier call is not read as this
            // one's.
            view.setError(null);
            if (values[i] != null) {
                view.setText(values[i]);
            }
        }
        tapDone(add);
        // Only the error on the given field is returned, or null when that field shows none.
        CharSequence error = ((TextView) add.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /** The contact of that name as the cloud keeps it. */
    private JsonObject saved(String phone, String name) {
        // Returns the first contact with that exact name, or null when there is none.
        for (JsonObject contact : cloud.getUser(phone).contacts) {
            if (contact.get("name").getAsString().equals(name)) {
                return contact;
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The phone's address book: people with a structured name, phone numbers and e-mails. */
    public static class AddressBook extends ContentProvider {
        /**
         * Each entry holds given name, family name, then phone and e-mail values; its id is its
         * position plus one.
         */
        private final List<String[]> people = new ArrayList<>();

        /** Adds a person: given name, family name, then phones and e-mails ("@" tells them apart). */
        long add(String given, String family, String... phonesAndEmails) {
            String[] person = new String[phonesAndEmails.length + 2];
            person[0] = given;
            person[1] = family;
            System.arraycopy(phonesAndEmails, 0, person, 2, phonesAndEmails.length);
            people.add(person);
            // The new size is the id, so ids start at 1 and query subtracts 1 to index the list.
            return people.size();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A lookup of a contact URI answers one row whose id is the URI's last path segment,
            // for example 1 for a URI ending in /contacts/1.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                cursor.addRow(new Object[]{uri.getLastPathSegment()});
                return cursor;
            }
            // Every other query must carry the person's id as its last selection argument.
            String[] person = people.get(Integer.parseInt(args[args.length - 1]) - 1);
            // Queries of the data table answer the structured name.
            if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME});
                cursor.addRow(new Object[]{person[0], person[1]});
                return cursor;
            }
            // Phone and e-mail queries share one cursor shape; a value goes to the e-mail list
            // only if it contains @, and rows are typed home for e-mails and mobile for phones.
            boolean emails = uri.equals(Email.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.TYPE, emails ? Email.DATA : Phone.NUMBER});
            for (String value : Arrays.asList(person).subList(2, person.length)) {
                if (value.contains("@") == emails) {
                    cursor.addRow(new Object[]{emails ? Email.TYPE_HOME : Phone.TYPE_MOBILE, value});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Reporting success lets Robolectric register the provider; the write methods below
            // change nothing and answer null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
