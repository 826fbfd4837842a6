/*
 * Runs one action from a notification: on creation it stops BatteryTrackingService and finishes
 * without showing any layout.
 */
package com.jaltanor.battery100alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltanor.battery100alarm.service.BatteryTrackingService;

/**
 * Opened by the Cancel action of the tracking notification: stops the tracking and closes.
 */
public class ExitActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopService(new Intent(this, BatteryTrackingService.class));
        finish();
    }
}
