/*
 * Warning status shown when Bluetooth is off. Its message contains a white, underlined link that
 * asks HomeActivity to turn Bluetooth on. The state starts inactive, and the base WarningState
 * styling is applied before the text is swapped for a clickable version.
 */
package com.lordavan.lordavan1.states;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.utils.AppHelper;

public class BluetoothOffState extends WarningState {

    public BluetoothOffState(Context context) {
        this.key = StateKey.BLUETOOTH_OFF;
        this.style = StateStyle.WARNING;
        this.priority = StatePriorities.BLUETOOTH_OFF;
        this.isActive = false;
        this.context = context;
    }

    @Override
    public void setViewStyle(TextView stateTextView, ImageView stateButton, ImageView statePopupBackground) {
        // The parent sets plain text and the warning styling first; the lines below then replace
        // just the text with a spannable copy.
        super.setViewStyle(stateTextView, stateButton, statePopupBackground);
        String message = getMessage();
        String messageSpan = context.getString(R.string.home_system_bluetooth_off_span);
        // The link's tap handler casts the context to HomeActivity, so a state built with any
        // other Context throws ClassCastException when the link is tapped.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                ((HomeActivity) context).turnBluetoothOn();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Underline and white colour override the default link look so the link matches
                // the popup's white text.
                ds.setUnderlineText(true);
                ds.setColor(context.getResources().getColor(R.color.white));
            }
        };
        SpannableString ss = new SpannableString(message);
        // The full message and the separate span string are both handed over, and AppHelper
        // decides where in the message the clickable span is placed.
        AppHelper.applyClickableSpan(ss, message, messageSpan, clickableSpan);
        stateTextView.setText(ss);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        stateTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured background Android otherwise draws while the
        // link is pressed.
        stateTextView.setHighlightColor(Color.TRANSPARENT);
    }

    public String getMessage() {
        return context.getString(R.string.home_system_bluetooth_off);
    }
}
