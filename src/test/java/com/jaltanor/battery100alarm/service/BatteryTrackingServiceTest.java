/*
 * Robolectric tests of BatteryTrackingService: the text of its notification while charging, and
 * when it starts AlarmService (at full by default, at "AlarmLevel", only at 100 with
 * "WhenFullyCharged", and never inside the do-not-disturb window). charge() moves the clock on,
 * posts a sticky charging broadcast, starts the service on the first call only, drains the looper
 * and returns the notification's big text. Later calls reach the same service, so it sees a series
 * of levels over time, and setting service to null makes the next call start a new one.
 */
package com.jaltanor.battery100alarm.service;

import static android.os.BatteryManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.jaltanor.battery100alarm.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class BatteryTrackingServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    AppSettings settings = AppSettings.getInstance(app);
    BatteryTrackingService service;

    /** A sticky charging broadcast the given minutes later; returns the tracking notification's text. */
    String charge(int level, int minutes) {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The clock moves before the broadcast, so the given minutes are the time between two
        // levels; for example, 80 then 90 with 30 means 10 points in 30 minutes.
        ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level)
                .putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_STATUS, BATTERY_STATUS_CHARGING));
        // Only the first call starts the service; later levels reach it through the sticky
        // broadcast alone.
        if (service == null) service = Robolectric.buildService(BatteryTrackingService.class).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        return shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
    }

    boolean alarmStarted() { // the only service it starts is AlarmService
        return shadowOf(app).getNextStartedService() != null;
    }

    @Test
    public void tracksChargeAndStartsAlarmAtFull() {
        assertTrue(charge(80, 0).startsWith("80% Charged"));
        String text = charge(90, 30);
        // From 80 to 90 in 30 minutes, the text must give an approximate time that contains 30,
        // ending with the until-charged wording.
        assertTrue(text, text.startsWith("90% Charged, " + app.getString(R.string.approx)) && text.contains("30"));
        assertTrue(text, text.endsWith(app.getString(R.string.notification_until_charged)));
        assertFalse(alarmStarted());
        charge(100, 30);
        assertTrue(alarmStarted());
    }

    @Test
    public void alarmLevelRules() {
        settings.editor.putInt("AlarmLevel", 90).commit();
        charge(80, 0);
        // With AlarmLevel 90, reaching 90 is enough to start the alarm.
        charge(90, 10);
        assertTrue(alarmStarted());
        // Clearing the field makes the next charge() start a new service for the second case;
        // alarmStarted() has already taken the earlier start off the queue.
        service = null;
        settings.editor.putBoolean("WhenFullyCharged", true).commit();
        charge(80, 0);
        charge(99, 10);
        // With WhenFullyCharged set, 99 starts nothing even though AlarmLevel is 90; only 100
        // does.
        assertFalse(alarmStarted());
        charge(100, 10);
        assertTrue(alarmStarted());
    }

    @Test
    public void insideDndWindowShowsDndNotificationAndNoAlarm() {
        settings.setDndActive(true);
        settings.setDndStartTime(0);
        // The window 0 to 2400 covers every time of day, so at 100 the notification ends with the
        // dnd_enabled text and no alarm starts.
        settings.setDndStopTime(2400);
        charge(80, 0);
        assertTrue(charge(100, 10).endsWith(app.getString(R.string.dnd_enabled)));
        assertFalse(alarmStarted());
    }
}
