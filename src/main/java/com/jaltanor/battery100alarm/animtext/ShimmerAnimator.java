/*
 * Sweeps a view's "gradientX" property from 0 to the view's width once a second, repeating
 * forever, so the view can move its shimmer highlight. A single shared animator field guards
 * against double starts: startShimmer returns early while one is running. The start task runs at
 * once if the view reports ready, or is handed to the view's setup callback to run later. Ending
 * the animation, which Animator.cancel also does, clears the view's shimmering flag, redraws it
 * and nulls the field so a later startShimmer can build a new animator.
 */
package com.jaltanor.battery100alarm.animtext;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class ShimmerAnimator {
    public ObjectAnimator animator;

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }
    public <V extends View & Shimmerable> void startShimmer(V view) {
        // Returning here keeps a second call from replacing the field and losing its handle to the
        // running animator.
        if (animator != null && animator.isRunning()) {
            return;
        }

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                view.setShimmering(true);
                // The width is read when the task runs, so a deferred start uses the laid-out
                // size; at width 0 the sweep goes from 0 to 0.
                float reflectionWidth = view.getWidth();
                // ObjectAnimator drives the value through a setGradientX(float) setter on the
                // view, found by name.
                animator = ObjectAnimator.ofFloat(view, "gradientX", 0, reflectionWidth);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(1000);
                animator.setStartDelay(0);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reset shimmering flag
                        view.setShimmering(false);
                        view.postInvalidateOnAnimation();
                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            }
        };

        Shimmerable shimmerable = (Shimmerable) view;
        if (shimmerable.isReady()) {
            task.run();
        } else {
            // The callback ignores its target and runs the same task, capturing the view passed
            // in.
            shimmerable.setAnimationSetupCallback(new ShimmerHelper.ShimmerSetupCallback() {
                @Override
                public void onSetupAnimation(View target) {
                    task.run();
                }
            });
        }
    }
}
