/*
 * Plays a one-time tap ripple, a 230 dp circle centred in this layout. addTo inserts the view into
 * a container, and attaching it starts startAnimation at once. Over 700 ms with a linear timing,
 * the circle doubles in scale while its alpha steps through several keyframes down to zero. When
 * the set ends, the view removes itself from its parent, so each tap needs a new instance.
 */
package com.lordavan.lordavan1.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lordavan.lordavan1.utils.AppHelper;

import java.util.ArrayList;

public class TapEffect extends RelativeLayout {
    private long DURATION = 700;
    private float SCALE_INITIAL = 1f;
    private float SCALE_FINAL = 2.0f;

    /**
     * The circle that is scaled and faded; it has package access and no modifier.
     */
    CircleView pulseView;

    public TapEffect(Context context) {
        super(context);
        init();
    }

    public TapEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TapEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Index 0 puts the effect first in the container's drawing order, behind the existing
     * children, and sized to match the container.
     */
    public void addTo(RelativeLayout contentContainer) {
        contentContainer.addView(this, 0, new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void init() {
        int width = (int) AppHelper.convertDpToPixel(230, getContext());
        int height = width;
        LayoutParams pulseParams = new LayoutParams(width, height);
        pulseParams.addRule(CENTER_IN_PARENT, TRUE);

        pulseView = new CircleView(getContext());
        addView(pulseView, pulseParams);
    }

    /**
     * Starts on attach, so adding the view to a window is the only trigger needed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    public void startAnimation() {
        AnimatorSet animator = new AnimatorSet();
        // The interpolator set here applies to every child animation, so the scale grows at a
        // steady rate.
        animator.setInterpolator(new LinearInterpolator());

        ArrayList<Animator> animations = new ArrayList<>();
        // Six alpha keyframes spread evenly over 700 ms, 140 ms apart: full until 140 ms, 0.4 at
        // 280 ms, 0.5 at 420 ms, 0.4 at 560 ms, then invisible at 700 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(pulseView, "alpha", 1.0f, 1.0f, 0.4f, 0.5f, 0.4f, 0.0f);
        animations.add(alpha);

        // Scale goes from 1 to 2, so the 230 dp circle ends at 460 dp across, centred on the same
        // point.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(pulseView, "scaleX", SCALE_INITIAL, SCALE_FINAL);
        animations.add(scaleX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(pulseView, "scaleY", SCALE_INITIAL, SCALE_FINAL);
        animations.add(scaleY);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Taking the view out of its parent lets repeated taps leave no views behind.
                removeViewFromParent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.setDuration(DURATION);
        animator.playTogether(animations);
        animator.start();
    }

    /**
     * Assumes the view still has a parent when the animation ends.
     */
    private void removeViewFromParent() {
        ViewGroup parent = (ViewGroup) this.getParent();
        parent.removeView(this);
    }

}
