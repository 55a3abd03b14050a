/*
 * Wraps ViewPropertyAnimator calls that fade views in or out, most of them over 500 ms, plus plain
 * visibility toggles.
 */
package com.lordavan.lordavan1.utils;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimationHelper {

    /**
     * Only lowers alpha: the view stays VISIBLE and keeps its layout space, unlike hide.
     */
    public void fadeOut(View view) {
        view.animate().alpha(0f).setDuration(500).start();
    }

    public void fadeOut(View view, Runnable endAction) {
        view.animate().alpha(0f).setDuration(500).withEndAction(endAction).start();
    }

    public void fadeInWithDelay(View view) {
        // Alpha is set to zero before show so the view does not appear fully opaque before the
        // animation starts.
        view.setAlpha(0f);
        show(view);

        // Waits 500 ms and then fades in over 500 ms, so the view is fully shown about one second
        // after the call.
        view.animate().alpha(1f).setStartDelay(500).setDuration(500).start();
    }

    public void fadeIn(View view, int duration) {
        view.setAlpha(0f);
        show(view);
        view.animate().alpha(1f).setDuration(duration).start();
    }


    public void fadeInAndSlideDown(View view) {
        view.setAlpha(0f);
        // Starts 20 px above its layout position and slides down while fading in, and the
        // decelerate interpolator slows it near the end.
        view.setTranslationY(-20f);
        show(view);

        view.animate()
                .setStartDelay(500)
                .setDuration(500)
                .alpha(1f)
                .translationY(0f)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    public void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public void show(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
