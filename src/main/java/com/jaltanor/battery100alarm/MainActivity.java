/*
 * Main screen that shows the live battery level from the sticky battery broadcast. It lets the
 * user turn the alarm on or off, pick the alarm level, and choose whether to alarm when fully
 * charged, writing each change to AppSettings at once. Turning the alarm on starts
 * BatteryTrackingService in the foreground and schedules AlarmReceiver; turning it off stops the
 * service. On creation it also starts a countdown and begins restoring a purchase from both the
 * billing store and the order database. On resume it recreates itself when the theme or language
 * has changed.
 */
package com.jaltanor.battery100alarm;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.appbar.AppBarLayout;
import com.jaltanor.battery100alarm.iab.HelpActivity;
import com.jaltanor.battery100alarm.receiver.AlarmReceiver;
import com.jaltanor.battery100alarm.service.BatteryTrackingService;

import app.billing.BillingSetupHandler;
import app.billing.OrderVerifier;
import app.billing.PurchaseManager;
import data.DataManager;
import monitor.BatteryState;
import settings.AppSettings;
import settings.LanguageStore;

public class MainActivity extends AppCompatActivity {

    public TextView batteryLevelText, alarmLevelText;
    public SwitchCompat alarmSwitch, fullyChargedSwitch;
    public SeekBar alarmLevelSeekBar;
    /**
     * Holds the values last read from the battery broadcast; only the level is shown here.
     */
    public BatteryState batteryState = new BatteryState();

    // The battery broadcast is sticky, so registering delivers the current level at once.
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryState.update(intent);
            // Runs on every battery change while registered, which lasts until onDestroy
            // unregisters it.
            batteryLevelText.setText(getString(R.string.battery_level, batteryState.level));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageStore.applyLanguage(this);

        // The theme must be set before setContentView to apply to the inflated views.
        if (AppSettings.getInstance(this).isDarkTheme())
            setTheme(R.style.DarkTheme);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        if (AppSettings.getInstance(this).isDarkTheme()) {
            toolbar.setPopupTheme(R.style.AppTheme_AppBarOverlay);
            appBarLayout.getContext().setTheme(R.style.AppTheme_AppBarOverlay);
        }
        setSupportActionBar(toolbar);

        batteryLevelText = findViewById(R.id.tvBatteryLevel);
        alarmSwitch = findViewById(R.id.swAlarm);
        alarmLevelText = findViewById(R.id.tvAlarmLevel);
        alarmLevelSeekBar = findViewById(R.id.sbAlarmLevel);
        fullyChargedSwitch = findViewById(R.id.swFullyCharged);

        // batteryLevelText is looked up above because the sticky broadcast is delivered right
        // after registering.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Tracking notifications and the alarm need this permission (granted below Android 13).
        if (!LanguageStore.isPermissionGranted(this))
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);

        alarmSwitch.setChecked(AppSettings.getInstance(this).isAlarmOn());
        // The flag is saved before tracking is started or stopped. Turning the alarm on also
        // schedules AlarmReceiver; turning it off only stops the service.
        alarmSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppSettings.getInstance(MainActivity.this).setAlarmOn(isChecked);
            Intent batteryTrackingService = new Intent(MainActivity.this, BatteryTrackingService.class);
            if (isChecked) {
                // ContextCompat uses startForegroundService on newer releases and startService on
                // older ones.
                ContextCompat.startForegroundService(MainActivity.this, batteryTrackingService);
                new AlarmReceiver().scheduleAlarm(MainActivity.this);
            } else
                stopService(batteryTrackingService);
        });

        // Falls back to 100 when nothing is saved, so the slider then starts at its top value.
        int alarmLevel = AppSettings.getInstance(this).preferences.getInt("AlarmLevel", 100);
        alarmLevelSeekBar.setProgress(alarmLevel);
        alarmLevelText.setText(getString(R.string.alarm_level, alarmLevel));
        alarmLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is committed synchronously. setProgress above runs before this
                // listener is attached, so it writes nothing.
                AppSettings.getInstance(MainActivity.this).editor.putInt("AlarmLevel", progress).commit();
                alarmLevelText.setText(getString(R.string.alarm_level, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Off when the setting has never been saved.
        fullyChargedSwitch.setChecked(AppSettings.getInstance(this).preferences.getBoolean("WhenFullyCharged", false));
        fullyChargedSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                AppSettings.getInstance(MainActivity.this).editor.putBoolean("WhenFullyCharged", isChecked).commit());

        // Read by DispatcherService before it restarts tracking.
        AppSettings.getInstance(this).setSetUp(true);

        // AlarmReceiver starts tracking when the alarm is on and the device is plugged in.
        if (AppSettings.getInstance(this).isAlarmOn())
            new AlarmReceiver().scheduleAlarm(this);

        // Starts a three-second countdown that ticks once a second.
        new FinishCountdownTimer(this, 3000, 1000).start();

        // Restore a purchase: owned products from the store, and a saved order number from the
        // order database.
        PurchaseManager purchaseManager = new PurchaseManager();
        // Purchase updates sent to this client are ignored; the connection handler receives both
        // the client and the purchase manager.
        BillingClient billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, purchases) -> {
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingSetupHandler(purchaseManager, billingClient, this));
        // Both restore paths feed the same PurchaseManager.
        DataManager.getInstance().getReference().child("PURCHASE_DATA").addListener(new OrderVerifier(purchaseManager, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        AppSettings settings = AppSettings.getInstance(this);
        // The language flag is cleared before recreate; without that, the recreated instance's
        // onResume would see it still set and recreate again.
        if (settings.isThemeChanged() || settings.isLanguageChanged()) {
            settings.applyTheme(false);
            settings.setLanguageChanged(false);
            recreate();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both menu entries open a screen and still fall through to the superclass call.
        if (id == R.id.settings)
            startActivity(new Intent(this, SettingActivity.class));
        else if (id == R.id.help)
            startActivity(new Intent(this, HelpActivity.class));

        return super.onOptionsItemSelected(item);
    }
}
