/*
 * Status confirming a successful quick check. It starts inactive and styles the view directly:
 * white text, the untinted popup beak and the OK indicator.
 */
package com.lordavan.lordavan1.states;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavan.lordavan1.R;

public class QuickCheckState extends State {

    public QuickCheckState(Context context) {
        this.key = StateKey.QUICK_CHECK;
        // No style is assigned here, unlike the other states, and setViewStyle below does not
        // depend on it.
        this.priority = StatePriorities.QUICKCHECK;
        this.context = context;
        this.isActive = false;
    }

    @Override
    public void setViewStyle(TextView stateTextView, ImageView stateButton, ImageView statePopupBackground) {
        stateTextView.setText(getMessage());
        stateTextView.setTextColor(context.getResources().getColor(R.color.white));
        // The beak drawable is used as loaded, with no red or gray tint and no version split as in
        // ErrorState and InfoState.
        statePopupBackground.setBackground(context.getResources().getDrawable(R.drawable.popup_centered_beak));
        stateButton.setImageResource(R.drawable.indicator_ok);
    }

    public String getMessage() {
        return context.getString(R.string.checkin_success_message);
    }
}
