/*
 * Turns an AppCompatEditText into a masked numeric field capped at four characters. It reports the
 * text to one listener whenever an edit leaves exactly four characters. The caller registers the
 * listener with setOnEventListener. clearText empties the field, leaving fewer than four
 * characters, so nothing is reported; showKeyboard asks the input method to show the soft keyboard
 * for this view.
 */
package com.lordavan.lordavan1;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import com.lordavan.lordavan1.interfaces.OnPinCompleteListener;

/**
 * A masked, digits-only field for the 4-digit PIN; the listener gets the digits as soon as the
 * last one is entered.
 */
public class PinEntryView extends AppCompatEditText {

    /**
     * Serves both as the LengthFilter cap and as the length that triggers the listener, so the two
     * stay in step.
     */
    private static final int PIN_LENGTH = 4;

    private OnPinCompleteListener listener;

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // numberPassword also masks the digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter rejects input beyond four characters, so the text never grows past PIN_LENGTH
        // and the equality check below is the completion test.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including a programmatic setText. A fifth keystroke is
                // dropped by the filter, so the listener is not called again until the text falls
                // below four and reaches four once more. With no listener set, completion is
                // ignored.
                if (s.length() == PIN_LENGTH && listener != null) {
                    listener.onPinComplete(s.toString());
                }
            }
        });
    }

    public void setOnEventListener(OnPinCompleteListener listener) {
        this.listener = listener;
    }

    public void clearText() {
        setText("");
    }

    public void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT only asks for the keyboard for this view; the call does not request focus.
        inputManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
}
