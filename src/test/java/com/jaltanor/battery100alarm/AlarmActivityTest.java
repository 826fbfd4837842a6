/*
 * Drives the alarm screen's slide control with a full drag gesture and checks that releasing at
 * the far end stops the alarm service and finishes the activity.
 */
package com.jaltanor.battery100alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.jaltanor.battery100alarm.service.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    @Test
    public void slideStopsAlarmAndCloses() {
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        SeekBar slide = activity.findViewById(R.id.slideButton);
        // The drag runs along the vertical middle and starts on the thumb's centre, so the down
        // event lands on the thumb.
        int y = slide.getHeight() / 2;
        int x = slide.getThumb().getBounds().centerX();
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, slide.getWidth() / 2},
                {MotionEvent.ACTION_MOVE, slide.getWidth()}, {MotionEvent.ACTION_UP, slide.getWidth()}})
            slide.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], y, 0));
        assertEquals(AlarmService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
