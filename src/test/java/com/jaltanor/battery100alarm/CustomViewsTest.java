/*
 * Checks the alarm screen's custom views: the rainbow gradient offset, the shimmer once laid out,
 * and the slide button's completion rule in both orientations. JUnit builds a fresh activity per
 * test through the field initializer.
 */
package com.jaltanor.battery100alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jaltanor.battery100alarm.animtext.ShimmerTextView;
import com.jaltanor.battery100alarm.store.RainbowText;
import com.jaltanor.battery100alarm.store.SlideButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

// The views as activity_alarm lays them out on the alarm screen.
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    AlarmActivity activity = Robolectric.setupActivity(AlarmActivity.class);

    /**
     * Bypasses dispatch with zero timestamps, so the view gets exactly these coordinates.
     */
    static void touch(SlideButton b, int action, float x, float y) {
        b.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // Each completed slide stops the alarm service once.
    int stops() {
        int n = 0;
        while (shadowOf(activity.getApplication()).getNextStoppedService() != null) n++;
        return n;
    }

    @Test
    public void rainbowGradientMovesOnDraw() {
        // Relies on layout order: the rainbow view is the second child of the app bar's parent.
        RainbowText rainbow = (RainbowText) ((ViewGroup) activity.findViewById(R.id.app_bar).getParent()).getChildAt(1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        rainbow.draw(canvas);
        rainbow.draw(canvas);
        assertTrue(rainbow.offset > 0);
        // Two draws leave offset at twice the colour speed, one speed step per draw.
        assertEquals(2 * rainbow.getColorSpeed(), rainbow.offset, 0.01f);
    }

    @Test
    public void shimmerStartsOnceLaidOut() {
        ActivityController<AlarmActivity> c = Robolectric.buildActivity(AlarmActivity.class).create().start().resume();
        ShimmerTextView text = c.get().findViewById(R.id.tvSlide);
        assertFalse(text.isReady());
        // visible attaches and lays out the window, which is what runs the setup callback.
        c.visible();
        // The setup callback's task swept the band across the laid-out width.
        assertTrue(text.isReady() && text.getWidth() > 0);
        assertEquals(text.getWidth(), text.getGradientX(), 0f);
    }

    @Test
    public void slideCompletesPast70() {
        SlideButton b = activity.findViewById(R.id.slideButton);
        Rect thumb = b.thumb.getBounds();
        float w = b.getWidth(), y = thumb.centerY();
        b.setProgress(70);
        // A release at x 0 with no preceding down does not complete, though progress was set to
        // 70.
        touch(b, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(0, stops());
        touch(b, MotionEvent.ACTION_DOWN, thumb.centerX(), y);
        touch(b, MotionEvent.ACTION_MOVE, w, y);
        touch(b, MotionEvent.ACTION_UP, w, y);
        assertEquals(0, b.getProgress());
        assertEquals(1, stops());
        assertTrue(activity.isFinishing());

        b.orientation = 1; // vertical: a release below 70% of the height completes
        float h = b.getHeight();
        // h/4 reads as 25; releasing at h/2, half the height, stops nothing, while 3h/4, past 70%,
        // stops once.
        touch(b, MotionEvent.ACTION_MOVE, 0, h / 4);
        assertEquals(25, b.getProgress());
        touch(b, MotionEvent.ACTION_UP, 0, h / 2);
        assertEquals(0, stops());
        touch(b, MotionEvent.ACTION_UP, 0, h * 3 / 4);
        assertEquals(1, stops());
    }
}
