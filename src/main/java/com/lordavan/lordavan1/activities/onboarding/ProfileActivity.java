/*
 * Collects first name, last name and email during onboarding and saves them to the server.
 * onCreate wires the button and makes sure a GCM token is registered. Every onResume shows a
 * loading indicator and fetches the existing profile; on success it fills the fields and greets a
 * returning user by first name. The button checks the trimmed fields in order, copies them to
 * appState.user and starts an UpdateProfileTask. On success that task routes past the Profile
 * step, and on error it restores the button. onPause cancels the update and GCM-token tasks.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.asyncTasks.AuthenticationToken;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.user.RequestProfileTask;
import com.lordavan.lordavan1.asyncTasks.user.UpdateGcmTokenTask;
import com.lordavan.lordavan1.asyncTasks.user.UpdateProfileParams;
import com.lordavan.lordavan1.asyncTasks.user.UpdateProfileTask;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.utils.AppHelper;
import com.lordavan.lordavan1.utils.GcmRegistrationUtil;

import io.swagger.client.ApiException;
import io.swagger.client.model.Profile;

public class ProfileActivity extends BaseOnboardingActivity {
    private static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Held so onPause can cancel the update; it stays null until the first save.
     */
    private UpdateProfileTask updateUserTask = null;
    private UpdateGcmTokenTask updateGcmTokenTask = null;
    private Context mContext;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private View progressView;
    private Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_profile);

        // Setup local variables
        mContext = this.getApplicationContext();
        button = (Button) findViewById(R.id.button);
        firstNameField = (EditText) findViewById(R.id.firstName_editText);
        lastNameField = (EditText) findViewById(R.id.lastName_editText);
        emailField = (EditText) findViewById(R.id.email_editText);
        progressView = findViewById(R.id.loading_progress);

        // Setup next button behavior
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndUpdateUserProfile();
            }
        });

        // Ensure a GCM token is registered if needed
        new GcmRegistrationUtil(appState).ensureGcmTokenIsRegisteredIfNeeded();

        // Enable customised toolbar
        setupToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The loading indicator is hidden when the profile request answers, whatever the answer.
        showLoadingIndicator();

        // On load try and grab any previous user profile
        new RequestProfileTask(new ForegroundTaskResponse<Profile>() {
            @Override
            public void onSuccess(Profile result) {
                showUserProfile(result);
                hideLoadingIndicator();
            }

            @Override
            public void onConnectivityError() {
                hideLoadingIndicator();
                AppHelper.showMessage(mContext, getString(R.string.api_error_connectivity));
            }

            @Override
            public void onResponseError(ApiException ex) {
                hideLoadingIndicator();
                AppHelper.showMessage(mContext, getString(R.string.api_error_generic));
            }
        }).execute(new AuthenticationToken(appState.user.getAuthToken()));

        // Runs right after the request starts, not when it finishes, and resets the button state
        // left by an earlier update.
        this.showProgress(false);
        button.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTask(updateUserTask);
        cancelTask(updateGcmTokenTask);
    }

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

    private void showUserProfile (Profile profile) {
        // Previous user data already on file so populate the view fields
        firstNameField.setText(profile.getFirstname());
        lastNameField.setText(profile.getLastname());
        emailField.setText(profile.getEmail());

        // A non-empty first name sets a toolbar greeting. For a first name of "Sam", the title is
        // the welcome_back string, a space, then "Sam". Otherwise the keyboard is shown so the
        // user can start typing.
        if (profile.getFirstname() != null && !profile.getFirstname().isEmpty()) {
            // Dynamically update toolbar text
            getSupportActionBar().setTitle(getString(R.string.welcome_back) + " " + profile.getFirstname());
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Checks run in this order: first name, last name, email present, email format. The first
     * failure shows its message, focuses that field and stops. Values are trimmed, so "  " counts
     * as empty.
     */
    private void validateAndUpdateUserProfile() {
        // Dismiss the keyboard
        AppHelper.hideKeyboard(this);

        // Grab variables
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();

        // Validate first name
        if (firstName.isEmpty()) {
            AppHelper.showMessage(mContext, getString(R.string.profile_first_name_required));
            firstNameField.requestFocus();
            return;
        }

        // Validate last name
        if (lastName.isEmpty()) {
            AppHelper.showMessage(mContext, getString(R.string.profile_last_name_required));
            lastNameField.requestFocus();
            return;
        }

        // Validate that an email provided
        if (email.isEmpty()) {
            AppHelper.showMessage(mContext, getString(R.string.profile_email_required));
            emailField.requestFocus();
            return;
        }

        // Validate that a email looks valid
        if (!AppHelper.isValidEmail(email)) {
            AppHelper.showMessage(mContext, getString(R.string.profile_valid_email_required));
            emailField.requestFocus();
            return;
        }

        // Copy the values back to the user state object
        appState.user.setFirstName(firstName);
        appState.user.setLastName(lastName);
        appState.user.setEmail(email);
        updateUserProfile();
    }

    private void updateUserProfile() {
        // Fire off a network call
        showProgress(true);
        // Disabling the button stops a second tap from starting another update while this one
        // runs.
        button.setEnabled(false);

        // Both error paths hide the progress view and re-enable the button so the user can retry.
        this.updateUserTask = new UpdateProfileTask(new ForegroundTaskResponse<Void>() {
            @Override
            public void onSuccess(Void result) {
                nextState();
            }

            @Override
            public void onConnectivityError() {
                AppHelper.showMessage(mContext, getString(R.string.api_error_connectivity));

                showProgress(false);
                button.setEnabled(true);
            }

            @Override
            public void onResponseError(ApiException ex) {
                AppHelper.showMessage(mContext, getString(R.string.api_error_generic));

                showProgress(false);
                button.setEnabled(true);
            }
        });

        // The params are read back from appState.user, together with its auth token.
        UpdateProfileParams newProfile = new UpdateProfileParams(appState.user.getAuthToken(), appState.user.getEmail(),
                appState.user.getFirstName(), appState.user.getLastName());

        updateUserTask.execute(newProfile);
    }

    private void nextState() {
        // Reports the Profile step as done, and the router chooses the next screen.
        OnboardingRouter.route(this, OnboardingStep.Profile);
    }
}
