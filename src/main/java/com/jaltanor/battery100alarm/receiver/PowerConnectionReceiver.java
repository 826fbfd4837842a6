/*
 * Reacts to charger plug and unplug broadcasts. With the alarm setting off, plugging in only shows
 * a short toast saying the alarm is off. With it on, unplugging clears the triggered flag, stops
 * AlarmService if that service has marked itself active, and stops BatteryTrackingService.
 * Plugging in calls LanguageStore.refresh only when neither service is running. AlarmService
 * registers its own instance of this receiver, so unplugging while it rings stops it.
 */
package com.jaltanor.battery100alarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import settings.AppSettings;
import settings.LanguageStore;

import com.jaltanor.battery100alarm.R;
import com.jaltanor.battery100alarm.service.AlarmService;
import com.jaltanor.battery100alarm.service.BatteryTrackingService;

public class PowerConnectionReceiver extends BroadcastReceiver {
    public PowerConnectionReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Receiver","PowerConnection");
        Intent batteryTrackingService = new Intent(context,BatteryTrackingService.class);
            if (AppSettings.getInstance(context).isAlarmOn()) {
                if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {
                    if (AppSettings.getInstance(context).isAlarmOn() && !LanguageStore.isServiceRunning(context,BatteryTrackingService.class.getName()) && !LanguageStore.isServiceRunning(context,AlarmService.class.getName()))
                        LanguageStore.refresh();
                } else {
                    if (intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {
                        // The triggered flag is reset on every unplug while the alarm setting is
                        // on, before any service is stopped.
                        AppSettings.getInstance(context).setAlarmTriggered(false);

                        // AlarmService sets this flag in onCreate and clears it in onDestroy, so
                        // the stop request is sent only while that service reports itself active.
                        if (AppSettings.getInstance(context).isAlarmActive())
                            context.stopService(new Intent(context, AlarmService.class));

                        // Exceptions from stopping tracking or refreshing are swallowed without a
                        // log.
                        try {
                            context.stopService(batteryTrackingService);
                            LanguageStore.refresh();

                        } catch (Exception e) {
                        }
                    }
                }
            } else if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {
                Toast.makeText(context, context.getResources().getString(R.string.alarm_is_off), Toast.LENGTH_SHORT).show();

            }
    }
}
