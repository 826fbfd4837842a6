/*
 * A SeekBar used as a slide-to-confirm control, horizontal for orientation 0 and vertical for 1;
 * it calls the SlideCallback when released far enough and then snaps back to 0. In vertical mode
 * it swaps the measure specs and sizes and rotates the canvas, so SeekBar's horizontal drawing
 * appears upright. setThumb keeps the drawable for hit-testing. setSlideButtonListener must be
 * called before any slide completes, because onSlideComplete calls the listener directly.
 */
package com.jaltanor.battery100alarm.store;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import monitor.SlideCallback;

import styles.StyleAttrs;

public class SlideButton extends SeekBar
{
	public Drawable thumb;
	public int orientation;
	public SlideCallback listener;

	public SlideButton(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);

		TypedArray array = context.obtainStyledAttributes(attrs, StyleAttrs.slideButtonAttrs);
		orientation = array.getInteger(0, 0);
		array.recycle();
	}

	public final void onSlideComplete()
	{
		listener.onSlideComplete();
	}

	@Override
	public void onDraw(Canvas c)
	{
		if (orientation == 1)
		{
			// Rotates 90° clockwise about the origin, then shifts by the width so the drawing
			// falls back inside the view's bounds.
			c.rotate(90);
			c.translate(0, -getWidth());
		}

		super.onDraw(c);
	}

	@Override
	public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (orientation == 1)
		{
			// Measures with the specs swapped, then swaps the result back, so a vertical view
			// reports a tall size.
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		}
		else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if (orientation == 1) super.onSizeChanged(h, w, oldh, oldw);
		else super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled()) return false;
		if (orientation == 0)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// A touch that starts outside the thumb is refused, so the bar moves only when the
				// thumb itself is dragged.
				if (!thumb.getBounds().contains((int) event.getX(), (int) event.getY())) return false;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// Releasing with progress above 70 completes the slide; with a max of 100,
				// progress 71 fires and 70 does not.
				if (getProgress() > 70) onSlideComplete();
				setProgress(0);
				return true;
			}

			super.onTouchEvent(event);

		}
		else
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_MOVE:
				// Maps the finger's Y to progress; with max 100 and height 400, y = 100 gives
				// int(25) = 25 and 100 − 75 = 25, so progress grows as the finger moves down.
				setProgress(100 - (getMax() - (int) (getMax() * event.getY() / getHeight())));
				break;

			case MotionEvent.ACTION_UP:
				// Fires when the finger lifts past 70% of the height; with height 400, y = 300
				// gives 100 − 75 = 25, which is below 30.
				if (getMax() - (int) (getMax() * event.getY() / getHeight()) < 30) onSlideComplete();
				setProgress(0);
				break;

			case MotionEvent.ACTION_DOWN:
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// X and Y are swapped because the thumb's bounds lie in the unrotated,
					// horizontal frame.
					if (!thumb.getBounds().contains((int) event.getY(), (int) event.getX()))
					{
						return false;
					}
				}
				setProgress(100 - (getMax() - (int) (getMax() * event.getY() / getHeight())));
				break;

			default:
				// Other actions are consumed without changing the progress.
				return true;
			}

			// Re-runs onSizeChanged with the current size, which in vertical mode passes the
			// swapped dimensions on to SeekBar.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}

		return true;
	}

	public void setSlideButtonListener(SlideCallback l)
	{
		listener = l;
	}

	@Override
	public void setThumb(Drawable thumb)
	{
		super.setThumb(thumb);
		this.thumb = thumb;
	}
}
