/*
 * Keeps the shimmer state a text-drawing view shares with its paint: base and highlight colors,
 * the gradient, and a matrix and position for moving it. The constructor takes the highlight color
 * from the view's XML attributes, or white when absent. updateShader puts a primary, highlight,
 * primary gradient on the paint, and setPrimaryColor rebuilds it only while shimmering.
 */
package com.jaltanor.battery100alarm.animtext;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import styleable.StyleableAttrs;

public class ShimmerHelper {
    public View view;
    public Paint paint;
    public int primaryColor;
    public int shimmerColor;
    public LinearGradient gradient;
    public boolean shimmering;
    public boolean animating;
    public float gradientPosition;
    public Matrix matrix;
    public ShimmerSetupCallback setupCallback;

    public ShimmerHelper(final View view, Paint paint, AttributeSet attrs) {
        this.view = view;
        this.paint = paint;
        this.shimmerColor = Color.WHITE; // default

        if (attrs != null) {
            TypedArray arr = view.getContext().obtainStyledAttributes(attrs, StyleableAttrs.shimmerView, 0, 0);
            if (arr != null) {
                try {
                    // Index 0 of the shimmerView attribute array is the highlight color; opaque
                    // white is used if it is unset.
                    shimmerColor = arr.getColor(0, 0xFFFFFFFF);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    // Recycling in finally returns the TypedArray even when reading the color
                    // throws.
                    arr.recycle();
                }
            }
        }

        matrix = new Matrix();
    }

    // Below are the custom method that create the shimmer effect
    public final void updateShader() {
        // For a width of 300 the gradient runs from x=-300 to 0, with the highlight at -150, so
        // unshifted it sits left of the view; CLAMP paints everything right of 0 in primaryColor.
        gradient = new LinearGradient(-view.getWidth(), 0, 0, 0,
                new int[]{primaryColor, shimmerColor, primaryColor},
                new float[]{0, 0.5f, 1},
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }
    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        // When not shimmering, the color is only stored and takes effect at the next updateShader
        // call.
        if (shimmering) {
            updateShader();
        }
    }

    public interface ShimmerSetupCallback {
        void onSetupAnimation(View target);
    }
}
