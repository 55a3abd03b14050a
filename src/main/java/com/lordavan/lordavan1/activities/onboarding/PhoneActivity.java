/*
 * Collects the user's phone number during onboarding and asks the server for a confirmation code.
 * On resume, the field is filled from the device's own line number if it is empty. Tapping the
 * button runs sendPhoneNumberToAPI, which checks the length, stores the number and the SIM country
 * code on appState.user, and starts a RequestConfirmationCodeTask. On success the task routes
 * onward through OnboardingRouter; on error it shows a message and restores the button. onPause
 * cancels any running request.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.auth.RequestConfirmationCodeParams;
import com.lordavan.lordavan1.asyncTasks.auth.RequestConfirmationCodeTask;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.utils.AppHelper;

import io.swagger.client.ApiException;

/**
 *
 * It allows the use of a 'Default Phone Number' on the device if available.
 *
 */

public class PhoneActivity extends BaseOnboardingActivity {
    private static final String TAG = PhoneActivity.class.getSimpleName();
    /**
     * Held so onPause can cancel the request; it stays null until the first send.
     */
    private RequestConfirmationCodeTask requestTask = null;
    /**
     * Application context, used for the messages shown from the task callbacks.
     */
    private Context mContext;
    private EditText phoneField;
    private View progressView;
    private Button button;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_phone);

        // Setup local variables
        mContext = this.getApplicationContext();
        phoneField = (EditText) findViewById(R.id.phoneNumber_editText);
        progressView = findViewById(R.id.loading_progress);
        button = (Button) findViewById(R.id.button);

        // Setup next button behavior
        button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.hideKeyboard(PhoneActivity.this);
                sendPhoneNumberToAPI();
            }
        });

        // Initialise toolbar
        setupToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Default state
        this.showProgress(false);
        button.setEnabled(true);

        // Only fill in the device phone number when the field is empty
        if (phoneField.getText().toString().trim().length() == 0) {
            fillInDevicePhoneNumber();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancelTask is inherited and receives null if nothing has been sent yet.
        cancelTask(this.requestTask);
    }

    /**
     * Detect and retrieve the ISO 3166-1 alpha-2 country code of the user.
     *
     * @return The ISO code, or null when no SIM card is present
     */
    private String getCountryCode() {
        // When AppHelper.isRoboUnitTest() is true, telephony is skipped and "US" is returned.
        if (AppHelper.isRoboUnitTest()) {
            return "US";
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            // No SIM card inserted
            return null;
        }
        // The SIM country is preferred, and the network country is used only when the SIM value is
        // null. The result is upper-cased, so "us" becomes "US".
        String countryCode = tm.getSimCountryIso();
        if (countryCode == null) {
            countryCode = tm.getNetworkCountryIso();
        }
        return countryCode.toUpperCase().trim();
    }

    private void fillInDevicePhoneNumber() {
        if (AppHelper.isRoboUnitTest()) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = tm.getLine1Number();
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            phoneField.setText(phoneNumber);
        }
    }

    private void sendPhoneNumberToAPI() {
        // Grab information
        String countryCode = getCountryCode();
        String phone = phoneField.getText().toString();

        // Validate phone number
        if (phone.isEmpty() || phone.length() < 7) {
            AppHelper.showMessage(this, getString(R.string.api_error_invalid_phone));
            return;
        }

        // Fire off a network call
        showProgress(true);
        // Disabling the button stops a second tap from starting another request while this one
        // runs.
        button.setEnabled(false);

        // Only success advances. Both error paths hide the progress view and re-enable the button
        // so the user can try again.
        this.requestTask = new RequestConfirmationCodeTask(new ForegroundTaskResponse<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Update state
                PhoneActivity.this.nextState();
            }

            @Override
            public void onConnectivityError() {
                AppHelper.showMessage(mContext, getString(R.string.api_error_connectivity));
                showProgress(false);
                button.setEnabled(true);
            }

            @Override
            public void onResponseError(ApiException ex) {
                AppHelper.showMessage(mContext, getString(R.string.api_error_requestcode));
                showProgress(false);
                button.setEnabled(true);
            }
        });

        // Add information to app's state
        this.appState.user.setCountryCode(countryCode);
        this.appState.user.setPhoneNumber(phone);

        // The params are read back from appState.user, so the values sent are the ones just
        // stored.
        requestTask.execute(new RequestConfirmationCodeParams(appState.user.getPhoneNumber(), appState.user.getCountryCode()));
    }

    /**
     * A simple helper to toggle between an activity indicator and the button.
     *
     * @param show whether to show the activity indicator over the button or hide it
     */
    private void showProgress(final boolean show) {
        // Visibility is switched at once and set again when the alpha fade ends, so the view
        // finishes in the state that matches show.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        button.setVisibility(show ? View.GONE : View.VISIBLE);
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void nextState() {
        // Reports the PhoneNumber step as done, and the router chooses the next screen.
        OnboardingRouter.route(this, OnboardingStep.PhoneNumber);
    }
}
