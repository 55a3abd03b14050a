/*
 * Styles the status views for a warning: the state's message in white text, an orange popup
 * background and a warning indicator icon.
 */
package com.lordavan.lordavan1.states;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavan.lordavan1.R;

public class WarningState extends State {
    @Override
    public void setViewStyle(TextView stateTextView, ImageView stateButton, ImageView statePopupBackground) {
        stateTextView.setText(getMessage());
        stateTextView.setTextColor(this.context.getResources().getColor(R.color.white));

        // From Lollipop a ready-made orange drawable is used; older versions tint the plain beak
        // drawable orange instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statePopupBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.popup_centered_beak_orange_color));
        } else {
            Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.popup_centered_beak);
            int orangeColor = ContextCompat.getColor(context, R.color.popup_orange);
            // mutate() gives this drawable its own state, so the orange filter does not reach
            // other views that load the same resource.
            backgroundDrawable.mutate().setColorFilter(orangeColor, PorterDuff.Mode.SRC_IN);

            statePopupBackground.setBackground(backgroundDrawable);
        }

        stateButton.setImageResource(R.drawable.indicator_warning);
    }

}
