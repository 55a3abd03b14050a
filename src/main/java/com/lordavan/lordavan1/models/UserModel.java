/*
 * Keeps the user's profile, auth token, PIN and Gcm token as key/value entries in
 * SharedPreferences, using the reader and editor passed to the constructor. Each getter reads one
 * key and returns null, or false for the flag, when nothing was stored. Each setter writes one key
 * and commits at once, so the next get sees the value without any further call. Storing a new Gcm
 * token also resets its registered flag, so the token has to be reported to the server again.
 */
package com.lordavan.lordavan1.models;

import android.content.SharedPreferences;

public class UserModel extends BasePersistentModel {

    /**
     * Preference key names. Renaming any of these strings leaves values already stored under the
     * old key unreachable.
     */
    private static String CountryCodeKey = "CountryCode";
    private static String FirstNameKey = "FirstNameKey";
    private static String LastNameKey = "LastNameKey";
    private static String EmailKey = "EmailKey";
    private static String PhoneNumberKey = "PhoneNumber";
    private static String AuthTokenKey = "AuthToken";
    private static String PinKey = "Pin";
    //GCM token and whether it has been registered on the server
    private static String GcmTokenKey = "GcmToken";
    private static String IsGcmTokenRegisteredKey = "IsGcmTokenRegistered";

    /**
     * Reads go through prefs and writes through editor, so both must belong to the same
     * preferences file for a commit to be seen by later gets.
     */
    public UserModel(SharedPreferences prefs, SharedPreferences.Editor editor) {
        super(prefs, editor);
    }

    public String getCountryCode(){
        return prefs.getString(CountryCodeKey, null);
    }

    public void setCountryCode(String countryCode){
        editor.putString(CountryCodeKey, countryCode);
        editor.commit();
    }

    public String getFirstName(){return prefs.getString(FirstNameKey, null);}

    public void setFirstName(String firstName){
        editor.putString(FirstNameKey, firstName);
        editor.commit();
    }

    public String getLastName(){return prefs.getString(LastNameKey, null);}

    public void setLastName(String lastName){
        editor.putString(LastNameKey, lastName);
        editor.commit();
    }

    /**
     * Adds the space only when both parts are set and skips a missing part. For example, "Ana" and
     * null give "Ana", and two nulls give an empty string rather than null.
     */
    public String getFullName(){
        StringBuilder name = new StringBuilder();
        if(getFirstName()!= null) {
            name.append(getFirstName());
        }
        if(getFirstName() != null && getLastName() != null) {
            name.append(" ");
        }
        if(getLastName() != null) {
            name.append(getLastName());
        }
        return name.toString();
    }

    public String getEmail(){return prefs.getString(EmailKey, null);}

    public void setEmail(String email){
        editor.putString(EmailKey, email);
        editor.commit();
    }

    public String getPhoneNumber(){return prefs.getString(PhoneNumberKey, null);}

    public void setPhoneNumber(String phoneNumber){
        editor.putString(PhoneNumberKey, phoneNumber);
        editor.commit();
    }

    public String getAuthToken(){return prefs.getString(AuthTokenKey, null);}

    public void setAuthToken(String authToken){
        editor.putString(AuthTokenKey, authToken);
        editor.commit();
    }

    /**
     * An empty stored token counts as signed out, just like a missing one.
     */
    public boolean isAuthenticated() {
        return getAuthToken() != null && !getAuthToken().isEmpty();
    }

    public String getPin(){return prefs.getString(PinKey, null);}

    public void setPin(String pin){
        editor.putString(PinKey, pin);
        editor.commit();
    }

    public String getGcmToken() {
        return prefs.getString(GcmTokenKey, null);
    }

    public boolean isGcmTokenSet() {
        return getGcmToken() != null && !getGcmToken().isEmpty();
    }

    /**
     * The token and the reset of the registered flag are two separate commits. After this call
     * isGcmTokenRegistered is false until the caller marks the new token as registered.
     */
    public void setGcmToken(String gcmToken) {
        editor.putString(GcmTokenKey, gcmToken);
        editor.commit();
        setGcmTokenRegistered(false);
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public boolean isGcmTokenRegistered() {
        return prefs.getBoolean(IsGcmTokenRegisteredKey, false);
    }

    public void setGcmTokenRegistered(boolean newStatus) {
        editor.putBoolean(IsGcmTokenRegisteredKey, newStatus);
        editor.commit();
    }

}
