/*
 * Lets the user choose a PIN and confirm it by typing it twice before onboarding continues. One
 * TextWatcher is shared by both fields. It moves focus to the confirm field once the first field
 * holds 4 characters, shows a checkmark when the two fields match, and toggles the soft keyboard
 * while the checkmark is visible. The button runs verifyAndSavePinCode, which checks for an empty,
 * invalid or mismatched PIN in that order. Only then does it store the PIN on appState.user and
 * route onward.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.utils.AppHelper;

public class PinActivity extends BaseOnboardingActivity {

    private static final String TAG = PinActivity.class.getSimpleName();
    private EditText pinField;
    private EditText confirmPinField;
    private TextView hintTextView;
    private ImageView checkmarkImage;
    /**
     * This single instance is attached to both fields, so its callbacks fire for edits in either
     * one.
     */
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_pin);

        // Retrieve checkmark and hint views
        checkmarkImage = (ImageView) findViewById(R.id.check);
        hintTextView = (TextView) findViewById(R.id.hint_textView);

        // Make EditText watchers
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleCheckmarkVisibility(s);
                // This checks the first field's length rather than s. While the first field holds
                // 4 characters, any edit in either field requests focus on the confirm field.
                if (pinField.getText().length() == 4) {
                    confirmPinField.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // isShown is true only while the checkmark is visible on screen. toggleSoftInput
                // then flips the keyboard's current state.
                if (checkmarkImage.isShown()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        };

        // Setup text views and set default values
        pinField = (EditText) findViewById(R.id.pin_editText);
        // The fields are cleared before the watcher is attached, so the reset does not trigger it.
        pinField.setText("");
        pinField.addTextChangedListener(textWatcher);

        confirmPinField = (EditText) findViewById(R.id.confirm_pin_editText);
        confirmPinField.setText("");
        confirmPinField.addTextChangedListener(textWatcher);

        Button button = (Button) findViewById(R.id.button);

        // Setup next button behavior
        button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndSavePinCode();
            }
        });

        // Initialise toolbar
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Show the keyboard when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void verifyAndSavePinCode() {
        // Dismiss the keyboard
        AppHelper.hideKeyboard(this);

        // Grab our pins
        String pin = pinField.getText().toString();
        String confirmPin = confirmPinField.getText().toString();

        // No pin value
        if (pin.trim().isEmpty()) {
            AppHelper.showMessage(this, getString(R.string.error_message_pin_empty));
            pinField.requestFocus();
            return;
        }

        // Pins don't match validation requirements
        boolean isValid = AppHelper.isValidPin(pin);
        if (!isValid) {
            AppHelper.showMessage(this, getString(R.string.error_message_pin));
            pinField.requestFocus();
            return;
        }

        // Pins don't match each other
        if (!pin.equals(confirmPin)) {
            AppHelper.showMessage(this, getString(R.string.error_message_confirm_pin_not_match));
            pinField.requestFocus();
            pinField.setText("");
            confirmPinField.setText("");
            return;
        }

        // Store the pin that passed client verification
        this.appState.user.setPin(pin);
        nextState();
    }

    private void toggleCheckmarkVisibility(CharSequence s) {
        String pin = pinField.getText().toString();
        String confirmPin = confirmPinField.getText().toString();
        // The length test uses s, the text of the field that just changed. For example, "1234" in
        // both fields shows the checkmark, while "12" in both hides it because s has only 2
        // characters.
        this.checkmarkImage.setVisibility(pin.equals(confirmPin) && s.length() > 3 ? View.VISIBLE : View.INVISIBLE);
    }

    private void nextState() {
        // Reports the PinCode step as done to the router.
        OnboardingRouter.route(this, OnboardingStep.PinCode);
    }
}
