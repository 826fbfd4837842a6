/*
 * Robolectric tests of the app's broadcast receivers (boot, plug-in, unplug and the re-armed
 * AlarmReceiver broadcast), judged by the services they start or stop and the alarms they
 * schedule. The helpers post a sticky ACTION_BATTERY_CHANGED carrying a plug state, deliver an
 * implicit broadcast and drain the main looper, and find a scheduled alarm by the class its
 * PendingIntent targets. The static LanguageStore.batteryStatus is reset before each test so that
 * a value left by an earlier test is never read.
 */
package com.jaltanor.battery100alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.jaltanor.battery100alarm.receiver.AlarmReceiver;
import com.jaltanor.battery100alarm.service.AlarmService;
import com.jaltanor.battery100alarm.service.BatteryTrackingService;
import com.jaltanor.battery100alarm.service.DispatcherService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;
import settings.LanguageStore;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * The shadow of app holds the queues of started and stopped services and grants permissions.
     */
    private Application app;
    private ShadowApplication shadow;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadow = shadowOf(app);
        // Static state outlives a test, so it is cleared here and again between the boot actions
        // of the first test.
        LanguageStore.batteryStatus = null;
    }

    private void plugged(int plugged) {
        // Sticky, so the intent stays available to code that reads the battery state after this
        // call; 0 means on battery, as used by the unplugged test.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    // the broadcast goes to the receivers the manifest declares for its action
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // test asserts anything.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first scheduled alarm whose saved intent names target's class, or null when none
     * does.
     */
    private PendingIntent alarmFor(Class<?> target) {
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm scheduled : shadowOf(alarm).getScheduledAlarms()) {
            // Every scheduled alarm must carry an explicit component, because getComponent() on an
            // implicit intent gives null and this comparison would throw.
            if (shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName().equals(target.getName()))
                return scheduled.operation;
        }
        return null;
    }

    private String nextStarted() {
        // Each call pops one entry from the started-service queue, so two calls in a row look at
        // two different starts; null means no start is left.
        Intent intent = shadow.getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void bootSchedulesJobArmsReceiverAndStartsTracking() {
        // Both boot actions must give the same result: tracking started, a DispatcherService job
        // alarm and an immutable AlarmReceiver alarm.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, "com.htc.intent.action.QUICKBOOT_POWERON"}) {
            AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Alarms left from the previous pass are cancelled, so alarmFor cannot return a stale
            // one.
            for (ScheduledAlarm scheduled : shadowOf(alarm).getScheduledAlarms())
                alarm.cancel(scheduled.operation);
            LanguageStore.batteryStatus = null;
            plugged(BatteryManager.BATTERY_PLUGGED_AC);
            broadcast(action);
            assertEquals(action, BatteryTrackingService.class.getName(), nextStarted());
            assertNotNull(action, alarmFor(DispatcherService.class));
            // immutable, or targeting API 31+ the re-arm throws on a device
            assertTrue(action, shadowOf(alarmFor(AlarmReceiver.class)).isImmutable());
        }

        // The job's alarm runs DispatcherService: nothing before set-up, tracking once set up and permitted
        Intent job = shadowOf(alarmFor(DispatcherService.class)).getSavedIntent();
        // The permission is granted before both runs, so only the set-up flag differs between the
        // first run, which starts nothing, and the second, which starts tracking.
        shadow.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(DispatcherService.class, job).create().startCommand(0, 1);
        assertNull(nextStarted());
        AppSettings.getInstance(app).setSetUp(true);
        // get() keeps the service instance so that its stop-self state can be checked afterwards.
        DispatcherService ran = Robolectric.buildService(DispatcherService.class, job).create().startCommand(0, 1).get();
        assertEquals(BatteryTrackingService.class.getName(), nextStarted());
        // the job reports its work done, so it does not hold on until the system times it out
        assertTrue(shadowOf(ran).isStoppedBySelf());
    }

    @Test
    public void unpluggedBootArmsOnlyAndAlarmReceiverStartsTrackingAfterPlugIn() {
        plugged(0);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // A boot while unplugged starts nothing and only arms the AlarmReceiver alarm.
        assertNull(nextStarted());
        Intent armed = shadowOf(alarmFor(AlarmReceiver.class)).getSavedIntent();
        // The armed intent is delivered by hand, as the alarm would deliver it; the device is
        // still unplugged, so nothing starts.
        new AlarmReceiver().onReceive(app, armed);
        assertNull(nextStarted());

        // plugging in refreshes the cached plug state, so the re-armed broadcast starts tracking
        plugged(BatteryManager.BATTERY_PLUGGED_USB);
        // The sticky intent is updated first, so receivers of this broadcast read USB as the plug
        // state.
        broadcast(Intent.ACTION_POWER_CONNECTED);
        new AlarmReceiver().onReceive(app, armed);
        assertEquals(BatteryTrackingService.class.getName(), nextStarted());
    }

    @Test
    public void alarmOffSchedulesNothingAndPlugInShowsToast() {
        AppSettings.getInstance(app).setAlarmOn(false);
        plugged(BatteryManager.BATTERY_PLUGGED_AC);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With the alarm off, neither the job alarm nor the AlarmReceiver alarm is scheduled.
        assertTrue(shadowOf(alarm).getScheduledAlarms().isEmpty());
        assertNull(nextStarted());
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // A plug-in while the alarm is off shows the alarm_is_off text as a toast.
        assertEquals(app.getString(R.string.alarm_is_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unplugStopsAlarmWhenActiveAndTracking() {
        AppSettings.getInstance(app).setAlarmActive(true);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        // When the alarm is active, the unplug stops AlarmService first and BatteryTrackingService
        // second, in that order in the stop queue.
        assertEquals(AlarmService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        assertEquals(BatteryTrackingService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());

        AppSettings.getInstance(app).setAlarmActive(false);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(BatteryTrackingService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        // The null proves that an inactive alarm leaves AlarmService alone and that only tracking
        // is stopped.
        assertNull(shadow.getNextStoppedService());
    }
}
