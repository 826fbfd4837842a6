/*
 * Draws a TextView's text through a horizontal mirrored gradient that moves a little on each draw,
 * giving a moving shimmer. colorSpace sets the gradient's width in pixels and colorSpeed the shift
 * in pixels per frame. Each onDraw schedules the next frame 100 ms later.
 */
package com.jaltanor.battery100alarm.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import styles.StyleAttrs;

@SuppressLint("AppCompatCustomView")
public class RainbowText extends TextView
{
	public int[] colors = { 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFC0C0C0, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF };

	public LinearGradient gradient;

	public float offset;

	public float colorSpace;
	public float colorSpeed;

	public Matrix matrix;

	public RainbowText(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);

		TypedArray array = getContext().obtainStyledAttributes(attrs, StyleAttrs.rainbowTextAttrs);
		// The defaults are 150 dp and 5 dp, converted to pixels with the system density and
		// rounded; at density 2 they become 300 px and 10 px.
		colorSpace = array.getDimension(0, Math.round(150 * Resources.getSystem().getDisplayMetrics().density));
		colorSpeed = array.getDimension(1, Math.round(5 * Resources.getSystem().getDisplayMetrics().density));
		array.recycle();

		matrix = new Matrix();
		applyGradient();
	}

	public final void applyGradient()
	{
		// MIRROR tiling repeats the colours in reverse beyond colorSpace, so the pattern has no
		// seams as it shifts.
		gradient = new LinearGradient(0, 0, colorSpace, 0, colors, null, Shader.TileMode.MIRROR);
		getPaint().setShader(gradient);
	}

	public float getColorSpace()
	{
		return colorSpace;
	}

	public float getColorSpeed()
	{
		return colorSpeed;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (matrix == null)
		{
			matrix = new Matrix();
		}

		// The translation grows by colorSpeed on each frame; at 10 px per 100 ms frame the
		// gradient moves about 100 px per second.
		offset += colorSpeed;
		matrix.setTranslate(offset, 0);

		gradient.setLocalMatrix(matrix);

		super.onDraw(canvas);
		// Schedules the next frame, so the animation keeps running while the view is being drawn.
		postInvalidateDelayed(100);
	}

	/**
	 * Doesn't rebuild the gradient; the new width applies only when applyGradient next runs, for
	 * example through setColors.
	 */
	public void setColorSpace(float colorSpace)
	{
		this.colorSpace = colorSpace;
	}

	public void setColorSpeed(float colorSpeed)
	{
		this.colorSpeed = colorSpeed;
	}

	public void setColors(int... colors)
	{
		this.colors = colors;
		applyGradient();
	}
}
