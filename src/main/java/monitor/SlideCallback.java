/*
 * Single-callback interface; AlarmActivity implements it to stop the alarm.
 */
package monitor;

/**
 * Told by SlideButton when the user has slid it far enough.
 */
public interface SlideCallback {
    void onSlideComplete();
}
