/*
 * Lets the user set a new PIN by typing it twice, showing a checkmark while the two entries match,
 * and saving it to the shared user state when the toolbar's done button is pressed. One
 * TextWatcher is shared by both fields and refreshes the checkmark on every edit; onResume blanks
 * both fields, and verifyAndSavePinCode checks emptiness, PIN validity and match in that order
 * before calling setPin and closing the screen.
 */
package com.lordavan.lordavan1.activities.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.NonEmergencyRelatedActivity;
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.utils.AppHelper;

public class ChangePinActivity extends NonEmergencyRelatedActivity {

    private Toolbar toolbar;
    private ImageView checkmarkImage;
    private EditText pinField;
    private EditText pinAgainField;
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        setupToolbar();

        checkmarkImage = (ImageView) findViewById(R.id.check);
        pinField = (EditText) findViewById(R.id.new_pin);
        pinAgainField = (EditText) findViewById(R.id.new_pin_again);

        // Only onTextChanged does work; s is the new text of whichever field changed, so the
        // checkmark reacts to edits in either field.
        textWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleCheckmarkVisibility(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        };

        pinField.addTextChangedListener(textWatcher);
        pinAgainField.addTextChangedListener(textWatcher);
    }

    /**
     * Reached only from the toolbar's done button. Each failed check shows a message, puts focus
     * back on the first field and returns without saving; the emptiness check runs before
     * isValidPin so blank or whitespace-only input gets its own message. A mismatch also clears
     * both fields, so the user re-enters both. The saved pin is the untrimmed text.
     */
    private void verifyAndSavePinCode() {
        AppHelper.hideKeyboard(this);

        String pin = pinField.getText().toString();
        String confirmPin = pinAgainField.getText().toString();

        if (pin.trim().isEmpty()) {
            AppHelper.showMessage(this, getString(R.string.error_message_newpin_empty));
            pinField.requestFocus();
            return;
        } else if (!AppHelper.isValidPin(pin)) {
            AppHelper.showMessage(this, getString(R.string.error_message_pin));
            pinField.requestFocus();
            return;
        } else if (!pin.equals(confirmPin)) {
            AppHelper.showMessage(this, getString(R.string.error_message_confirm_pin_not_match));
            pinField.requestFocus();
            pinField.setText("");
            pinAgainField.setText("");
            return;
        }

        appState.user.setPin(pin);
        finish();
    }

    /**
     * Visible only when both fields hold the same text and the edited field has more than 3
     * characters: "1234"/"1234" shows it, while "123"/"123" or "1234"/"1235" hides it.
     */
    private void toggleCheckmarkVisibility(CharSequence s) {
        String pin = pinField.getText().toString();
        String confirmPin = pinAgainField.getText().toString();

        checkmarkImage.setVisibility(pin.equals(confirmPin) && s.length() > 3 ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation button shows a done icon and saves instead of going back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.hideKeyboard(ChangePinActivity.this);
                verifyAndSavePinCode();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.change_pin_header);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_white_24dp);
        }
    }

    /**
     * Clearing both fields each time the screen returns means a half-typed PIN is not kept; the
     * clears also fire the watcher, which hides the checkmark because the length is 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pinField.setText("");
        pinAgainField.setText("");
    }

    @Override
    protected void startHomeActivity() {
        new Router(ChangePinActivity.this).goHome();
    }
}
