package com.jaltanor.battery100alarm.receiver;

import a2.Driver;
import a2.JobDispatcher;
import a2.RetryStrategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import b8.AppSettings;
import b8.LanguageStore;

import c0.ServiceStarter;

import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.jaltanor.battery100alarm.service.BatteryTrackingService;
import com.jaltanor.battery100alarm.service.DispatcherService;

/**
 * On boot, with the alarm setting on, it registers a background job, arms AlarmReceiver and starts
 * tracking if enabled.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String intentAction = intent.getAction();
        if ((intent.getAction().equals("android.intent.action.BOOT_COMPLETED")
                || intentAction.equals("android.intent.action.QUICKBOOT_POWERON")
                || !intentAction.equals("com.htc.intent.action.QUICKBOOT_POWERON"))
                && AppSettings.getInstance(context).isAlarmOn()) {

            // The job setup has its own try block, so a failure there is only logged and the alarm
            // and tracking below still start.
            try {
                // Recurring job that runs DispatcherService
                Driver driver = new Driver(context);
                JobDispatcher dispatcher = new JobDispatcher(driver.a);
                Job.Builder builder = new Job.Builder(dispatcher);
                builder.b = DispatcherService.class.getName();
                builder.j = true;
                builder.i = true;
                // Firebase JobDispatcher window: the job may run between 20 and 40 seconds after
                // it is scheduled.
                builder.e = Trigger.executionWindow(20, 40);
                builder.h = RetryStrategy.e;
                builder.d = "update-job";
                builder.f = 2;
                Job job = builder.build();
                driver.a(job);
            }catch (Exception e){
                Log.e("dispatcher load",""+e);
            }

            // Failures while arming the alarm or starting tracking are discarded.
            try {
                LanguageStore.refresh();
                new AlarmReceiver().scheduleAlarm(context);

                if (LanguageStore.isTrackingEnabled(context)) {
                    // From API 26 a receiver generally cannot start a background service, so a
                    // foreground start is used there; older versions use startService.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ServiceStarter.startForegroundService(context, (new Intent(context, BatteryTrackingService.class)));
                    } else {
                        context.startService(new Intent(context, BatteryTrackingService.class));
                    }
                }

            } catch (Exception e) {
            }
        }
    }
}
