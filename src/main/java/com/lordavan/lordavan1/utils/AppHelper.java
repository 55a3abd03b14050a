/*
 * Static, stateless helpers shared by screens and models: input checks and phone-number cleanup,
 * date and time-span formatting, Android settings and view utilities, and the mapping from a
 * notified-contact count to localized text. Most take a Context or Activity only to reach
 * resources or system services.
 */
package com.lordavan.lordavan1.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.models.AlertModel;

import io.swagger.client.model.EmergencyContact;
import io.swagger.client.model.EmergencyContactIncoming;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {
    final static String TAG = "AppHelper";

    public static void showMessage(Context context, String message) {
        RepeatSafeToast.show(context, message);
    }

    /**
     * Subtracts the given seconds from the current time to get a past moment. The product seconds
     * * 1000 is computed in int, so inputs above 2,147,483 overflow before the subtraction.
     */
    public static Date getDateTimeFromSeconds(int seconds) {
        long time = new Date().getTime() - seconds * 1000;

        return new Date(time);
    }

    /**
     * Goes through the fragment's host activity, so the fragment must be attached; otherwise
     * getActivity returns null.
     */
    public static void hideKeyboard(Fragment fragment) {
        hideKeyboard(fragment.getActivity());
    }

    public static void hideKeyboard(Activity activity) {
        // Only hide when some view has focus
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view
                            .getWindowToken(),
                    0);
        }


    }

    /**
     * Allows an optional leading +, then 7 to 15 digits, each optionally followed by one space,
     * with no space after the last. matches() needs the whole string, so "+1 234 5678" passes and
     * "12-34" fails on the dash; a null argument throws.
     */
    public static boolean interPhoneNumberValidate(String phoneNumber) {
        String phonePattern = "[+]?(?:[0-9] ?){6,14}[0-9]$";

        Pattern pattern = Pattern.compile(phonePattern);
        Matcher matcher = pattern.matcher(phoneNumber);

        return matcher.matches();
    }

    /**
     * Null gives an empty string. Otherwise every non-digit is stripped and a + is kept only if
     * the trimmed input began with one, so " +1 (234) 56-78" becomes "+12345678".
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        String result;

        if (phoneNumber == null) {
            result = "";
        } else {
            String clearedNumber = phoneNumber.trim();
            String regex = "[^0-9]+";

            result = clearedNumber.startsWith("+") ? "+" + clearedNumber.replaceAll(regex, "") : clearedNumber.replaceAll(regex, "");
        }

        return result;
    }

    /**
     * Needs exactly four digits and nothing else; a null pin throws NullPointerException.
     */
    public static boolean isValidPin(String pin) {
        String pattern = "\\d{4}";
        return pin.matches(pattern);
    }

    /**
     * Null returns false; any other text must match Android's EMAIL_ADDRESS pattern in full.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Copies each contact's phone, name, both notify flags, id and email into a new incoming
     * object, keeping list order; an empty list gives an empty list.
     */
    public static List<EmergencyContactIncoming> contactsBuilder(List<EmergencyContact> contactList) {
        List<EmergencyContactIncoming> contactIncomingList = new ArrayList<>();

        for (int i = 0; i < contactList.size(); i++) {
            EmergencyContactIncoming contact = new EmergencyContactIncoming();

            contact.setPhone(contactList.get(i).getPhone());
            contact.setName(contactList.get(i).getName());
            contact.setNotifyOnYellow(contactList.get(i).getNotifyOnYellow());
            contact.setNotifyOnRed(contactList.get(i).getNotifyOnRed());
            contact.setId(contactList.get(i).getId());
            contact.setEmail(contactList.get(i).getEmail());

            contactIncomingList.add(contact);
        }

        return contactIncomingList;
    }

    // method to get the state of the airplane mode setting
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn(Context context) {

        boolean result;

        // Before Jelly Bean MR1 the flag is in Settings.System, later in Settings.Global; a
        // missing value reads as 0, meaning off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON,
                    0) != 0;
        } else {
            result = Settings.Global.getInt(
                    context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON,
                    0) != 0;
        }

        return result;
    }

    // method to set the state of the airplane mode setting
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setAirplaneSetting(Context context, boolean value) {
        // Writes 1 or 0 to the same settings table that isAirplaneModeOn reads on that API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON,
                    value ? 1 : 0);
        } else {
            Settings.Global.putInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON,
                    value ? 1 : 0);
        }
    }

    /**
     * Casts the Context to Activity, so it must be one. Both flags are checked in turn, and if
     * both are true the landscape request runs last and wins.
     */
    public static void setScreenOrientation(Context context) {
        if (context.getResources().getBoolean(R.bool.portrait_only)) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (context.getResources().getBoolean(R.bool.landscape_only)) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Splits the gap into whole days, hours and minutes, drops seconds, and picks the format by
     * the largest nonzero unit. For example, 90061000 ms is 1 day, 1 hour and 1 minute and uses
     * the days format; when all three are zero the less-than-a-minute text is returned.
     */
    public static String formatTimeSpan(Context context, Date lastTime, Date currentTime) {
        long different = currentTime.getTime() - lastTime.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;

        different = different % minutesInMilli;

        if (elapsedDays == 0 && elapsedHours == 0 && elapsedMinutes == 0) {
            return context.getString(R.string.timespan_less_than_minute);
        } else if (elapsedDays == 0 && elapsedHours == 0 && elapsedMinutes != 0) {
            return String.format(context.getString(R.string.timespan_minutes), elapsedMinutes);
        } else if (elapsedDays == 0 && elapsedHours != 0) {
            return String.format(context.getString(R.string.timespan_hours_minutes), elapsedHours, elapsedMinutes);
        } else {
            return String.format(context.getString(R.string.timespan_days_hours_minutes), elapsedDays, elapsedHours, elapsedMinutes);
        }
    }

    public static String formatPhoneNumber(String phoneNumber) {
        return PhoneNumberUtils.formatNumber(phoneNumber);
    }

    /**
     * Spans only the first occurrence of spanText in stringText, and stringText is expected to be
     * the text held by ss so the offsets line up.
     */
    public static void applyClickableSpan(SpannableString ss, String stringText, String spanText, ClickableSpan clickableSpan) {
        int start = stringText.indexOf(spanText);
        int end = start + spanText.length();
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Scales by densityDpi over 160, the baseline density, so 10 dp at 480 dpi gives 30 px.
     */
    public static float convertDpToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);

        return px;
    }

    /**
     * Picks the text by count: the unknown value from AlertModel, none, one, or the many-contacts
     * string formatted with any other count.
     */
    public static String getAlertMessage(Activity activity, int contactsNotified) {
        String result;
        switch (contactsNotified) {
            case AlertModel.UNKNOWN_CONTACTS_NUMBER:
                result = activity.getString(R.string.alert_detail_text_unknown);
                break;
            case 0:
                result = activity.getString(R.string.alert_detail_text_none);
                break;
            case 1:
                result = activity.getString(R.string.alert_detail_text_one);
                break;
            default:
                result = String.format(activity.getString(R.string.alert_detail_text_many), contactsNotified);
                break;
        }

        return result;
    }

    /**
     * Uses the same count mapping as getAlertMessage, with the cancellation strings.
     */
    public static String getCancelledMessage(Activity activity, int contactsNotified) {
        String result;
        switch (contactsNotified) {
            case AlertModel.UNKNOWN_CONTACTS_NUMBER:
                result = activity.getString(R.string.cancellation_detail_text_unknown);
                break;
            case 0:
                result = activity.getString(R.string.cancellation_detail_text_none);
                break;
            case 1:
                result = activity.getString(R.string.cancellation_detail_text_one);
                break;
            default:
                result = String.format(activity.getString(R.string.cancellation_detail_text_many), contactsNotified);
                break;
        }

        return result;
    }

    /**
     * True only when Build.FINGERPRINT equals "robolectric"; GooglePlayServicesUtil uses it to
     * skip the installed-package check.
     */
    public static boolean isRoboUnitTest() {
        return "robolectric".equals(Build.FINGERPRINT);
    }
}
