/*
 * Arms a one-shot wake-up broadcast and, when it arrives, starts battery tracking. scheduleAlarm
 * sets an elapsed-realtime alarm that sends a broadcast back to this receiver about six seconds
 * later, and forces the receiver component enabled. onReceive never calls scheduleAlarm, so each
 * wake-up must be armed by a caller such as BootReceiver or AlarmService.onTaskRemoved.
 */
package com.jaltanor.battery100alarm.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import settings.AppSettings;
import settings.LanguageStore;

import androidx.core.content.ContextCompat;

import com.jaltanor.battery100alarm.service.AlarmService;
import com.jaltanor.battery100alarm.service.BatteryTrackingService;

public class AlarmReceiver extends BroadcastReceiver {
    // Schedules this receiver to fire again shortly and makes sure it stays enabled.
    public void scheduleAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT with the fixed request code 1 cancels any earlier PendingIntent for
        // this receiver, so a repeated call replaces the pending broadcast instead of adding a
        // second one.
        PendingIntent pintent = PendingIntent.getBroadcast(context, 1, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // ELAPSED_REALTIME counts time since boot, including sleep, but does not wake the device;
        // a broadcast that falls due while the device is asleep is delivered once it wakes.
        alarm.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 6000L, pintent);

        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
		PackageManager pm = context.getPackageManager();
		// DONT_KILL_APP keeps the app's process alive while the component state changes.
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("AR","Alarm received...");
        Intent batteryTrackingService = new Intent(context,BatteryTrackingService.class);
        try {
            // Tracking is started only when neither BatteryTrackingService nor AlarmService is
            // running, so a ringing alarm is never joined by tracking. Any exception here is
            // only logged.
            if (AppSettings.getInstance(context).isAlarmOn() && LanguageStore.isTrackingEnabled(context) && !LanguageStore.isServiceRunning(context,BatteryTrackingService.class.getName()) && !LanguageStore.isServiceRunning(context,AlarmService.class.getName()))
                ContextCompat.startForegroundService(context, batteryTrackingService);

        } catch (Exception ex) {
            Log.e("AR", "" + ex);
        }
    }
}
