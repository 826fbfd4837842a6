/*
 * Restores background work after the device boots, but only when the alarm setting is on. For a
 * boot or quick-boot broadcast, it first schedules a recurring dispatcher job that runs
 * DispatcherService. It then refreshes LanguageStore, arms AlarmReceiver's one-shot wake-up and
 * starts BatteryTrackingService if tracking is enabled. The two stages sit in separate try blocks,
 * so a failure to schedule the job does not stop the alarm and tracking from being set up.
 */
package com.jaltanor.battery100alarm.receiver;

import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.RetryStrategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import settings.AppSettings;
import settings.LanguageStore;

import androidx.core.content.ContextCompat;

import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.jaltanor.battery100alarm.service.BatteryTrackingService;
import com.jaltanor.battery100alarm.service.DispatcherService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String intentAction = intent.getAction();
        // Any of the three action strings is accepted. Every other broadcast is ignored, and so is
        // every boot while the alarm setting is off.
        if ((intent.getAction().equals("android.intent.action.BOOT_COMPLETED")
                || intentAction.equals("android.intent.action.QUICKBOOT_POWERON")
                || intentAction.equals("com.htc.intent.action.QUICKBOOT_POWERON"))
                && AppSettings.getInstance(context).isAlarmOn()) {

            try {
                // Recurring job that runs DispatcherService
                Driver driver = new GooglePlayDriver(context);
                FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);
                Job.Builder builder = dispatcher.newJobBuilder();
                builder.setService(DispatcherService.class);
                builder.setRecurring(true);
                // Together with the fixed tag "update-job", this makes each boot replace the
                // existing job instead of adding another one.
                builder.setReplaceCurrent(true);
                // The window is in seconds, so each run falls between 20 and 40 seconds after
                // scheduling or after the previous run.
                builder.setTrigger(Trigger.executionWindow(20, 40));
                builder.setRetryStrategy(RetryStrategy.DEFAULT_LINEAR);
                builder.setTag("update-job");
                // FOREVER asks the dispatcher to keep the job across reboots rather than only
                // until the next one.
                builder.setLifetime(Lifetime.FOREVER);
                Job job = builder.build();
                // mustSchedule throws when scheduling fails; the catch below only logs it.
                dispatcher.mustSchedule(job);
            }catch (Exception e){
                Log.e("dispatcher load",""+e);
            }

            // Failures while arming the alarm or starting tracking are only logged.
            try {
                LanguageStore.refresh();
                // A fresh instance is enough because scheduleAlarm uses only the context it is
                // given.
                new AlarmReceiver().scheduleAlarm(context);

                if (LanguageStore.isTrackingEnabled(context)) {
                    // From API 26 a service started from the background must be started as a
                    // foreground service and must then call startForeground; older versions use
                    // startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, new Intent(context, BatteryTrackingService.class));
                    } else {
                        context.startService(new Intent(context, BatteryTrackingService.class));
                    }
                }

            } catch (Exception e) {
                Log.e("boot", "" + e);
            }
        }
    }
}
