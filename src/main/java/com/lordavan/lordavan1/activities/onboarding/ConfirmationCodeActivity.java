/*
 * Verification screen for the code sent to the user's phone. The submit button is enabled only
 * when the field holds exactly four characters, whether they are typed or filled in by an
 * SmsEvent. Tapping submit hides the keyboard, swaps the button for a progress view, and runs
 * VerifyConfirmationCodeTask with the phone number and country code from appState.user. On success
 * it stores the returned token and moves on through OnboardingRouter; on either error it shows a
 * message and restores the button. onPause cancels the task, and onResume puts the screen back in
 * its input state.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.auth.VerifyConfirmationCodeParams;
import com.lordavan.lordavan1.asyncTasks.auth.VerifyConfirmationCodeTask;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.eventbus.SmsEvent;
import com.lordavan.lordavan1.utils.AppHelper;

import io.swagger.client.ApiException;
import io.swagger.client.model.AuthorizationToken;

public class ConfirmationCodeActivity extends BaseOnboardingActivity {

    private static final String TAG = "ConfirmationCodeActivity";

    /**
     * Kept so onPause can cancel a request that is still running; it stays null until the first
     * submit.
     */
    private VerifyConfirmationCodeTask verifyCodeTask = null;

    private EditText confirmationCodeField;
    private Button button;
    private View progressView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_confirmation_code);

        confirmationCodeField = (EditText) findViewById(R.id.confirmCode_editText);
        // The field is cleared before the watcher is attached. The watcher touches button, which
        // is still null at this point, so attaching the watcher first would throw.
        confirmationCodeField.setText("");
        TextView hintTextView = (TextView) findViewById(R.id.hint_textView);

        confirmationCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                // Only a length of exactly 4 enables the button; for example, "123" or "12345"
                // leave it disabled.
                button.setEnabled(chars.length() == 4);
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // do nothing
            }
        });

        button = (Button) findViewById(R.id.button);
        // Starts disabled because the field begins empty.
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.hideKeyboard(ConfirmationCodeActivity.this);
                // Hiding the button at the same time also blocks a second submit while the task is
                // running.
                showProgress(true);
                verifyCodeTask = new VerifyConfirmationCodeTask(new ForegroundTaskResponse<AuthorizationToken>() {
                    @Override
                    public void onSuccess(AuthorizationToken result) {
                        // The token is stored on the shared user before routing, so later screens
                        // can send it; PairingActivity reads getAuthToken when it registers the
                        // device.
                        appState.user.setAuthToken(result.getToken());
                        nextState();
                    }

                    @Override
                    public void onConnectivityError() {
                        // Both error paths undo showProgress(true) and re-enable the button so the
                        // user can try again.
                        AppHelper.showMessage(ConfirmationCodeActivity.this, getString(R.string.api_error_connectivity));
                        showProgress(false);
                        button.setEnabled(true);
                    }

                    @Override
                    public void onResponseError(ApiException error) {
                        // A rejected code gets its own message, separate from the connectivity
                        // one, but the restore steps are the same.
                        AppHelper.showMessage(ConfirmationCodeActivity.this, getString(R.string.api_error_verifycode));
                        showProgress(false);
                        button.setEnabled(true);
                    }
                });
                // The values are read at click time, so a code filled in from an SMS just before
                // the tap is the one sent.
                String confirmCode = confirmationCodeField.getText().toString();
                String phone = appState.user.getPhoneNumber();
                String countryCode = appState.user.getCountryCode();
                verifyCodeTask.execute(new VerifyConfirmationCodeParams(phone, countryCode, confirmCode));
            }
        });
        enableLegalLinks(hintTextView);
        progressView = findViewById(R.id.loading_progress);
        setupToolbar();
    }

    /**
     * Turns two substrings of the hint text into underlined links that open the terms and privacy
     * pages through router.openUrl. Both spans go onto one SpannableString, and
     * AppHelper.applyClickableSpan receives the full text and the link text for each.
     */
    private void enableLegalLinks(TextView hintTextView) {
        String stringText = getString(R.string.hint_fragment_first_launch_confirm_code);
        String termsText = getString(R.string.hint_fragment_first_launch_confirm_code_tou);
        String privacyText = getString(R.string.hint_fragment_first_launch_confirm_code_pp);

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                router.openUrl("http://wearable.example/terms");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling and forces an underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                router.openUrl("http://wearable.example/privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        SpannableString ss = new SpannableString(stringText);
        AppHelper.applyClickableSpan(ss, stringText, termsText, termsSpan);
        AppHelper.applyClickableSpan(ss, stringText, privacyText, privacySpan);
        hintTextView.setText(ss);
        // LinkMovementMethod is what passes taps in the TextView on to the ClickableSpans; without
        // it the links would show but not respond. The transparent highlight stops a tapped span
        // from flashing a colour.
        hintTextView.setMovementMethod(LinkMovementMethod.getInstance());
        hintTextView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause has cancelled any running request, so on return the progress view is hidden and
        // the button is shown again, clickable only when the field holds four characters.
        showProgress(false);
        button.setEnabled(confirmationCodeField.length() == 4);
        showProgress(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops onSuccess from routing on after the user has left this screen.
        cancelTask(verifyCodeTask);
    }

    /**
     * When show is true this hides the button and shows the progress view, and when false it does
     * the reverse. It then fades the progress view's alpha to 1 or 0 over the platform's short
     * animation time and sets the visibility again when the fade ends.
     */
    private void showProgress(final boolean show) {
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

    /**
     * Runs on the main thread because it writes to a view. Setting the text runs the watcher, so a
     * four-character code from the SMS enables the button but does not submit it.
     */
    public void onEventMainThread(SmsEvent smsEvent) {
        String confirmCode = smsEvent.getConfirmCode();
        confirmationCodeField.setText(confirmCode);
    }

    /**
     * Passes OnboardingRouter the step that has just been completed, and the router starts the
     * next screen.
     */
    private void nextState() {
        OnboardingRouter.route(this, OnboardingStep.ConfirmationCode);
    }
}
