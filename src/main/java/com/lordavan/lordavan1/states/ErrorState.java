/*
 * Styles the status popup for error states. It writes the subclass's message in white, uses a red
 * popup background and sets the error indicator. The red background comes from a pre-coloured
 * drawable on Lollipop and newer, or from tinting the generic beak drawable on older versions.
 */
package com.lordavan.lordavan1.states;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavan.lordavan1.R;

public class ErrorState extends State {

    @Override
    public void setViewStyle(TextView stateTextView, ImageView stateButton, ImageView statePopupBackground) {
        // getMessage resolves to the subclass's override, so each error state supplies its own
        // text.
        stateTextView.setText(getMessage());
        stateTextView.setTextColor(context.getResources().getColor(R.color.white));
        // Lollipop and newer use a drawable that is already red; older versions tint the neutral
        // popup shape with popup_red at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statePopupBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.popup_centered_beak_red_color));
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.popup_centered_beak);
            int color = ContextCompat.getColor(context, R.color.popup_red);
            // mutate() gives this drawable its own state, so the colour filter does not change
            // other users of the same drawable resource.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            statePopupBackground.setBackground(drawable);
        }
        stateButton.setImageResource(R.drawable.indicator_error);
    }
}
