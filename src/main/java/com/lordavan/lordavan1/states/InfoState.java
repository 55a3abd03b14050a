/*
 * Styles the status popup for informational states. It shows the message in black on a gray popup
 * and sets the OK indicator. The gray comes from a pre-coloured drawable on Lollipop and newer, or
 * from tinting the generic beak drawable with gray_soft on older versions.
 */
package com.lordavan.lordavan1.states;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavan.lordavan1.R;

public class InfoState extends State {

    @Override
    public void setViewStyle(TextView stateTextView, ImageView stateButton, ImageView statePopupBackground) {
        // Text comes from the subclass's getMessage, for example the check-in message built by
        // NormalState.
        stateTextView.setText(getMessage());
        stateTextView.setTextColor(context.getResources().getColor(R.color.black));
        // The version split matches ErrorState: newer versions load a gray drawable directly,
        // while older ones tint the shared shape at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statePopupBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.popup_centered_beak_gray_color));
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.popup_centered_beak);
            int color = ContextCompat.getColor(context, R.color.gray_soft);
            // mutate() keeps the tint on this drawable alone, so other views using the same
            // drawable are not turned gray.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            statePopupBackground.setBackground(drawable);
        }
        stateButton.setImageResource(R.drawable.indicator_ok);
    }
}
