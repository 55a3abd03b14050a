/*
 * Shows a 230 dp circle centred in this layout that pulses without end. startAnimation grows the
 * circle from scale 1.03 and alpha 0.3 to scale 1.10 and alpha 0.5 over 1500 ms, and then shrinks
 * it back. The end action of the shrink calls startAnimation again, which forms the loop.
 * temporarilyHide breaks the loop by cancelling it, waits 3500 ms, then resets the circle and
 * starts the loop again.
 */
package com.lordavan.lordavan1.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.lordavan.lordavan1.utils.AppHelper;

public class PulsingCircle extends RelativeLayout {
    private long DURATION = 1500;
    private float SCALE_INITIAL = 1.03f;
    private float SCALE_FINAL = 1.10f;
    private float ALPHA_INITIAL = .3f;
    private float ALPHA_FINAL = .5f;

    /**
     * True during the 3500 ms hide window, so overlapping calls cannot schedule more than one
     * restart.
     */
    private boolean hiding;

    private CircleView pulseView;
    private RelativeLayout.LayoutParams pulseParams;

    public PulsingCircle(Context context) {
        super(context);
        init();
    }

    public PulsingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PulsingCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A call made while already hiding returns at once and does not extend the hidden period.
     */
    public void temporarilyHide() {
        if (hiding) {
            return;
        }

        hiding = true;
        setVisibility(INVISIBLE);
        // ViewPropertyAnimator runs withEndAction only when an animation ends normally, so
        // cancelling here stops the loop before the restart below begins a new one.
        pulseView.animate().cancel();

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                hiding = false;
                // Resets scale and alpha before restarting, because the cancel can leave the
                // circle partway through a pulse.
                setInitialAppearance();
                startAnimation();
                setVisibility(VISIBLE);
            }
        };
        handler.postDelayed(runnable, 3500);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor preview the circle stays static at its initial appearance.
        if (!isInEditMode()) {
            startAnimation();
        }
    }

    private void init() {
        // The size is a fixed 230 dp converted to pixels, and the circle is square.
        int width = (int) AppHelper.convertDpToPixel(230, getContext());
        int height = width;
        pulseParams = new RelativeLayout.LayoutParams(width, height);
        // Centres the circle in this layout.
        pulseParams.addRule(CENTER_IN_PARENT, TRUE);

        pulseView = new CircleView(getContext());
        addView(pulseView, pulseParams);

        setInitialAppearance();
    }

    private void setInitialAppearance() {
        pulseView.setAlpha(ALPHA_INITIAL);
        pulseView.setScaleX(SCALE_INITIAL);
        pulseView.setScaleY(SCALE_INITIAL);
    }

    private void startAnimation() {
        // Under Robolectric unit tests no animation starts, and the circle keeps its initial scale
        // and alpha.
        if (AppHelper.isRoboUnitTest()) {
            return;
        }

        pulseView.animate()
                .scaleX(SCALE_FINAL)
                .scaleY(SCALE_FINAL)
                .alpha(ALPHA_FINAL)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(DURATION)
                .withEndAction(new Runnable() {
                    public void run() {
                        // The return leg reverses to the initial values, and its end action
                        // restarts the cycle.
                        pulseView.animate()
                                .scaleX(SCALE_INITIAL)
                                .scaleY(SCALE_INITIAL)
                                .alpha(ALPHA_INITIAL)
                                .setStartDelay(0)
                                .withEndAction(new Runnable() {
                                    public void run() {
                                        startAnimation();
                                    }
                                })
                                .start();
                        }
                }).start();
    }
}
