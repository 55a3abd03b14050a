/*
 * Shows the signed-in user's profile in three editable fields and sends changes to the server.
 * Each onResume shows a loading indicator and starts RequestProfileTask with the stored auth
 * token, filling the fields on success; the done button validates the trimmed input, copies it
 * into appState.user, and starts UpdateProfileTask with values read back from appState.user. Both
 * tasks are kept in fields so onPause can cancel them, and every task callback hides the loading
 * indicator.
 */
package com.lordavan.lordavan1.activities.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.NonEmergencyRelatedActivity;
import com.lordavan.lordavan1.asyncTasks.AuthenticationToken;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.user.RequestProfileTask;
import com.lordavan.lordavan1.asyncTasks.user.UpdateProfileParams;
import com.lordavan.lordavan1.asyncTasks.user.UpdateProfileTask;
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.utils.AppHelper;

import io.swagger.client.ApiException;
import io.swagger.client.model.Profile;

/**
 * An activity to view/edit current user profile information.
 */

public class EditProfileActivity extends NonEmergencyRelatedActivity {
    private Toolbar toolbar;
    /**
     * Application context, used for the messages shown from task callbacks.
     */
    private Context mContext;
    private EditText emailField;
    private EditText firstNameField;
    private EditText lastNameField;

    /**
     * Kept so onPause, and the loading indicator's cancel action for updates, can cancel a running
     * request.
     */
    private RequestProfileTask requestProfileTask;
    private UpdateProfileTask updateUserTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        setupToolbar();

        firstNameField = (EditText) findViewById(R.id.first_name_edit_profile);
        lastNameField = (EditText) findViewById(R.id.last_name_edit_profile);
        emailField = (EditText) findViewById(R.id.email_edit_profile);

        mContext = this.getApplicationContext();
    }

    /**
     * Cancels both requests so their callbacks don't update this screen after it leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        cancelTask(updateUserTask);
        cancelTask(requestProfileTask);
    }

    /**
     * Set up activity's toolbar
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // As the done icon suggests, the navigation button submits the form instead of navigating
        // back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.hideKeyboard(EditProfileActivity.this);
                validateAndUpdateUserProfile();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.edit_profile_header);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_white_24dp);
        }
    }

    /**
     * Validate user input and update profile
     */
    private void validateAndUpdateUserProfile() {
        AppHelper.hideKeyboard(this);

        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();

        // Checks run in the order first name, last name, email present, email format; only the
        // first failure gets an error and focus, so an empty last name together with a badly
        // formed email shows just the last-name error.
        if (firstName.isEmpty()) {
            firstNameField.setError(getString(R.string.profile_first_name_required));
            firstNameField.requestFocus();
        } else if (lastName.isEmpty()) {
            lastNameField.setError(getString(R.string.profile_last_name_required));
            lastNameField.requestFocus();
        } else if (email.isEmpty()) {
            emailField.setError(getString(R.string.profile_email_required));
            emailField.requestFocus();
        } else if (!AppHelper.isValidEmail(email)) {
            emailField.setError(getString(R.string.profile_email_incorrect));
            emailField.requestFocus();
        } else {
            // The new values go into appState.user before the request is sent, and nothing here
            // puts the old ones back, so they stay there whatever the request's outcome.
            appState.user.setFirstName(firstName);
            appState.user.setLastName(lastName);
            appState.user.setEmail(email);
            updateUserProfile();
        }
    }

    /**
     * Update user profile
     */
    private void updateUserProfile() {
        // The Runnable handed to the loading indicator cancels this update request.
        showLoadingIndicator(new Runnable() {
            @Override
            public void run() {
                cancelTask(updateUserTask);
            }
        });

        // Success closes the screen; on either error a message is shown and the screen stays open
        // with the typed values, so the user can press done again.
        updateUserTask = new UpdateProfileTask(new ForegroundTaskResponse<Void>() {
            @Override
            public void onSuccess(Void result) {
                hideLoadingIndicator();
                finish();
            }

            @Override
            public void onConnectivityError() {
                AppHelper.showMessage(mContext, getString(R.string.api_error_connectivity));
                hideLoadingIndicator();
            }

            @Override
            public void onResponseError(ApiException ex) {
                AppHelper.showMessage(mContext, getString(R.string.api_error_generic));
                hideLoadingIndicator();
            }
        });

        // Values are read back from appState.user, which validateAndUpdateUserProfile filled just
        // before this call; the argument order is token, email, first name, last name.
        UpdateProfileParams newProfile = new UpdateProfileParams(appState.user.getAuthToken(),
                                                                 appState.user.getEmail(),
                                                                 appState.user.getFirstName(),
                                                                 appState.user.getLastName());
        updateUserTask.execute(newProfile);
    }

    /**
     * When activity comes to foreground the user profile will be retrieved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a fetched profile replaces whatever was typed
        // into the fields before the pause.
        showLoadingIndicator();

        requestProfileTask = new RequestProfileTask(new ForegroundTaskResponse<Profile>() {
            @Override
            public void onSuccess(Profile profile) {
                showUserProfile(profile);
                hideLoadingIndicator();
            }

            @Override
            public void onConnectivityError() {
                AppHelper.showMessage(mContext, getString(R.string.api_error_connectivity));
                hideLoadingIndicator();
            }

            @Override
            public void onResponseError(ApiException ex) {
                AppHelper.showMessage(mContext, getString(R.string.api_error_generic));
                hideLoadingIndicator();
            }
        });

        requestProfileTask.execute(new AuthenticationToken(appState.user.getAuthToken()));
    }

    @Override
    protected void startHomeActivity() {
        // Home navigation from this screen goes through Router.
        new Router(EditProfileActivity.this).goHome();
    }

    /**
     * Display the given user profile
     */
    private void showUserProfile(Profile profile) {
        // Overwrites all three fields with the values returned by the server.
        firstNameField.setText(profile.getFirstname());
        lastNameField.setText(profile.getLastname());
        emailField.setText(profile.getEmail());
    }
}
