/*
 * Error status shown after the device has been deactivated. It uses the red ErrorState popup and
 * adds a white, underlined link in the message that starts pairing a new device through a Router.
 * The state starts inactive, and the Router is built once from the HomeActivity context.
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

public class DeactivatedState extends ErrorState {
    /**
     * Created in the constructor from the HomeActivity context and used by the link to start
     * pairing.
     */
    private Router router;

    public DeactivatedState(Context context) {
        this.key = StateKey.DEACTIVATED;
        this.style = StateStyle.ERROR;
        this.priority = StatePriorities.DEACTIVATED;
        this.context = context;
        this.isActive = false;
        // Casting here makes construction fail with ClassCastException unless the context is a
        // HomeActivity.
        this.router = new Router((HomeActivity) context);
    }

    @Override
    public void setViewStyle(TextView stateTextView, ImageView stateButton, ImageView statePopupBackground) {
        // ErrorState sets the red background, white text and error indicator; the text is then
        // replaced by the clickable version below.
        super.setViewStyle(stateTextView, stateButton, statePopupBackground);
        String message = getMessage();
        String messageSpan = context.getString(R.string.deactivation_message_span);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Tapping the link hands control to the Router's pairing flow.
                router.pairNewLordavan();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // White underlined link text matches the white message text that ErrorState sets.
                ds.setColor(context.getResources().getColor(R.color.white));
            }
        };
        SpannableString ss = new SpannableString(message);
        // AppHelper receives the full message and the span string separately, and it places the
        // clickable region within the spannable.
        AppHelper.applyClickableSpan(ss, message, messageSpan, clickableSpan);
        stateTextView.setText(ss);
        // Without LinkMovementMethod the ClickableSpan would be drawn but would not receive taps.
        stateTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a coloured box from flashing over the link when it is
        // pressed.
        stateTextView.setHighlightColor(Color.TRANSPARENT);
    }

    public String getMessage() {
        return context.getString(R.string.deactivation_message);
    }
}
