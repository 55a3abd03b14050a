/*
 * Bundles the user, device and alert models, which share one SharedPreferences and one Editor. It
 * also holds in-memory state: phone status flags, the contact list and a selected contact. The
 * three instance overloads differ only in how they reach a Context. clear wipes the file and
 * rebuilds the submodels. resetInstance drops the singleton so the next instance call builds a new
 * one.
 */
package com.lordavan.lordavan1.models;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;

import io.swagger.client.model.EmergencyContact;

import java.util.List;

/**
 * A process-wide singleton on the "Lordavan" private preferences file; the first caller's context
 * creates it.
 */
public class AppState {

    public static AppState instance(Fragment fragment) {
        if (instance == null) {
            // The fragment must be attached at the first call, or getActivity() is null and this
            // throws.
            instance = new AppState(fragment.getActivity().getSharedPreferences(AppState.PREF_NAME, Context.MODE_PRIVATE));
        }
        return instance;
    }

    public static AppState instance(Activity activity) {
        if (instance == null) {
            instance = new AppState(activity.getSharedPreferences(AppState.PREF_NAME, Context.MODE_PRIVATE));
        }
        return instance;
    }

    public static AppState instance(Context context) {
        if (instance == null) {
            instance = new AppState(context.getSharedPreferences(AppState.PREF_NAME, Context.MODE_PRIVATE));
        }
        return instance;
    }

    private AppState(SharedPreferences prefs) {
        this.preferences = prefs;
        // This single editor is handed to every submodel, so any model's commit also writes edits
        // other models left pending.
        this.editor = this.preferences.edit();

        initSubmodels();
    }

    private void initSubmodels() {
        user = new UserModel(preferences, editor);
        device = new DeviceModel(preferences, editor);
        alert = new AlertModel(preferences, editor);
        // PhoneModel is not persisted. Each rebuild starts it with all flags false.
        phone = new PhoneModel();
    }

    public boolean shouldRunThroughHomeIntro() {
        // Defaults to true until set. The stored key is "ShouldCheckForContactsPrompt", and
        // changing that string loses saved values.
        return this.preferences.getBoolean(ShouldRunThroughHomeIntroKey, true);
    }

    public void setShouldRunThroughHomeIntro(boolean shouldRunThroughHomeIntro) {
        this.editor.putBoolean(ShouldRunThroughHomeIntroKey, shouldRunThroughHomeIntro);
        this.editor.commit();
    }

    public boolean isInOnboarding() {
        return preferences.getBoolean(IsInOnboardingKey, true);
    }

    public void setInOnboarding(boolean inOnboarding) {
        editor.putBoolean(IsInOnboardingKey, inOnboarding);
        editor.commit();
    }

    public ContactCandidate getSelectedContact() {
        return selectedContact;
    }

    public void setSelectedContact(ContactCandidate selectedContact) {
        this.selectedContact = selectedContact;
    }

    /**
     * Removes every key in the file, drops contacts and replaces the submodels. selectedContact is
     * left as it is, and old submodel references still point at the now-empty file.
     */
    public void clear() {
        editor.clear();
        editor.commit();

        contacts = null;

        initSubmodels();
    }

    public void resetInstance() {
        // Static reset reached through an instance. References already obtained stay usable.
        instance = null;
    }

    private static final String PREF_NAME = "Lordavan";
    private static String ShouldRunThroughHomeIntroKey = "ShouldCheckForContactsPrompt";
    private static String IsInOnboardingKey = "IsInOnboarding";

    private static AppState instance;

    public UserModel user;
    public DeviceModel device;
    public AlertModel alert;
    public PhoneModel phone;
    public List<EmergencyContact> contacts;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ContactCandidate selectedContact;
}
