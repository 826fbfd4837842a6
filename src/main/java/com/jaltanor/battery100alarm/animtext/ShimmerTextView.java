/*
 * Draws its text through a gradient shader held by ShimmerHelper, whose position ShimmerAnimator
 * drives through getGradientX and setGradientX. The helper is built in the constructor with the
 * current text colour as its base. Once the first size change builds the shader, the view marks
 * itself ready and runs the setup callback. An animation requested before layout therefore starts
 * only at that point.
 */
package com.jaltanor.battery100alarm.animtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a light band that ShimmerAnimator sweeps across the text through gradientX.
 */
@SuppressLint("AppCompatCustomView")
public class ShimmerTextView extends TextView implements Shimmerable {
    public ShimmerHelper shimmerHelper;
    public boolean ready;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shimmerHelper = new ShimmerHelper(this, getPaint(), attrs);
        shimmerHelper.setPrimaryColor(getCurrentTextColor());
    }

    public float getGradientX() {
        return shimmerHelper.gradientPosition;
    }

    /**
     * Each new position redraws the view, which is what makes the band move.
     */
    public void setGradientX(float gradientX) {
        shimmerHelper.gradientPosition = gradientX;
        invalidate();
    }

    @Override
    public void setShimmering(boolean shimmering) {
        shimmerHelper.shimmering = shimmering;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setAnimationSetupCallback(ShimmerHelper.ShimmerSetupCallback callback) {
        shimmerHelper.setupCallback = callback;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the view's width, so it is built once the width is known.
        shimmerHelper.updateShader();
        // Only the first size change sets ready and runs the callback; later ones just rebuild the
        // shader.
        if (!ready) {
            ready = true;
            if (shimmerHelper.setupCallback != null) {
                shimmerHelper.setupCallback.onSetupAnimation(this);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shimmerHelper.shimmering) {
            // The shader is attached only when needed and removed whenever shimmering is off, so
            // the text then draws in its plain colour.
            if (getPaint().getShader() == null) {
                getPaint().setShader(shimmerHelper.gradient);
            }
            // The gradient starts left of the view, so twice the sweep carries the band across it.
            shimmerHelper.matrix.setTranslate(2 * shimmerHelper.gradientPosition, 0);
            shimmerHelper.gradient.setLocalMatrix(shimmerHelper.matrix);
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
