/*
 * Warning status shown when mobile data is off. It replaces the base WarningState text with a
 * message whose white, underlined link opens settings through a Router. The state starts inactive,
 * and the Router is created once in the constructor and reused for every tap.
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
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.utils.AppHelper;

public class DataOffState extends WarningState {
    /**
     * Built from the hosting HomeActivity and used by the link to open settings.
     */
    private Router router;

    public DataOffState(Context context) {
        this.key = StateKey.DATA_OFF;
        this.style = StateStyle.WARNING;
        this.priority = StatePriorities.DATA_OFF;
        this.isActive = false;
        this.context = context;
        // The cast happens during construction, so this state can be created only with a
        // HomeActivity context; any other Context throws ClassCastException here.
        this.router = new Router((HomeActivity) context);
    }

    @Override
    public void setViewStyle(TextView stateTextView, ImageView stateButton, ImageView statePopupBackground) {
        // Base warning styling goes first; the spannable text set below overwrites the plain text
        // it wrote.
        super.setViewStyle(stateTextView, stateButton, statePopupBackground);
        String message = getMessage();
        String messageSpan = context.getString(R.string.home_system_data_off_span);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Navigation is handed to the Router instead of starting an intent here.
                router.openSetting();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // White underline keeps the link visible against the warning popup and consistent
                // with the rest of the text.
                ds.setColor(context.getResources().getColor(R.color.white));
            }
        };
        SpannableString ss = new SpannableString(message);
        AppHelper.applyClickableSpan(ss, message, messageSpan, clickableSpan);
        // The spannable replaces the plain string that the parent set, so the link part becomes
        // tappable.
        stateTextView.setText(ss);
        stateTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod is what routes touch events to the ClickableSpan; without it taps on
        // the link would do nothing.
        stateTextView.setHighlightColor(Color.TRANSPARENT);
    }

    public String getMessage() {
        return context.getString(R.string.home_system_data_off);
    }
}
