/*
 * Tests the main screen: the level shown from the sticky broadcast, the tracking switch, the
 * alarm-level seek bar against BatteryTrackingService, the notification's Cancel action, the menu,
 * and the already-purchased and app-open ad dialogs. setUp empties the billing store, drops
 * DataManager's cached instance and resends the 57% AC charging broadcast, so each test starts
 * alike. Service checks pop entries from the shadow application's started and stopped queues.
 */
package com.jaltanor.battery100alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jaltanor.battery100alarm.iab.HelpActivity;
import com.jaltanor.battery100alarm.service.AlarmService;
import com.jaltanor.battery100alarm.service.BatteryTrackingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import data.DataManager;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);

    @Before
    public void setUp() throws Exception {
        BillingClient.clearStore();
        // Clears the private static instance by reflection so no DataManager built in an earlier
        // test carries its data into this one.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app.sendStickyBroadcast(battery);
    }

    private MainActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        // Fails early if the manifest's launcher activity is not MainActivity.
        assertEquals(MainActivity.class.getName(), info.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main.setClassName(info.packageName, info.name)).setup().get();
        // Runs tasks posted during start-up so their effects are on screen before any assertion.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String nextService(boolean started) {
        Intent intent = started ? shadowApp.getNextStartedService() : shadowApp.getNextStoppedService();
        // null when the queue is empty, which the tests use to assert that nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private BatteryTrackingService track() {
        // Robolectric delivers the sticky intent before onCreate arms; the next change rings.
        BatteryTrackingService service = Robolectric.buildService(BatteryTrackingService.class).create().get();
        app.sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void showsLevelSwitchesTrackingWritesAlarmLevelAndOpensScreens() {
        MainActivity activity = launch();
        assertTrue(activity.getApplication() instanceof App);
        assertEquals("Battery: 57%", activity.batteryLevelText.getText().toString());
        // A new user is asked for the notification permission; once granted, never again.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        activity.alarmSwitch.setChecked(false);
        assertEquals(BatteryTrackingService.class.getName(), nextService(false));
        // Drops earlier starts so the next started service is the one turning the switch back on
        // caused.
        shadowApp.clearStartedServices();
        activity.alarmSwitch.setChecked(true);
        assertEquals(BatteryTrackingService.class.getName(), nextService(true));

        // The level the SeekBar writes is the one tracking rings at: 57% reaches 50%, not 100%.
        shadowApp.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.alarmLevelSeekBar.setProgress(50);
        assertEquals("Alarm at 50%", activity.alarmLevelText.getText().toString());
        BatteryTrackingService service = track();
        assertEquals(AlarmService.class.getName(), nextService(true));
        activity.fullyChargedSwitch.setChecked(true);
        track();
        assertNull(nextService(true));

        // The tracking notification's Cancel opens ExitActivity, which stops tracking.
        Intent cancel = shadowOf(shadowOf(service).getLastForegroundNotification().actions[0].actionIntent).getSavedIntent();
        // ExitActivity is already finishing when setup returns, and has stopped tracking by then.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, cancel).setup().get().isFinishing());
        assertEquals(BatteryTrackingService.class.getName(), nextService(false));
        assertNull(shadowOf(launch()).getLastRequestedPermission());

        // Menu clicks are checked through the shadow's next started activity, which records the
        // intent rather than launching it.
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.help);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the message view of the most recent dialog, so it fails with a null pointer if no
     * dialog was shown.
     */
    private void assertAlreadyPurchasedShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.already_purchased_note), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void ownedProductShowsAlreadyPurchasedOnlyWhileNotPurchased() {
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        BillingClient.addPurchase("remove_ads");
        launch();
        // A product already owned shows the note and marks the app purchased.
        assertAlreadyPurchasedShown();
        assertTrue(AppSettings.getInstance(app).isPurchased());
        Dialog shown = ShadowDialog.getLatestDialog();
        launch();
        // Same dialog object means the third launch, with isPurchased true, showed nothing new.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void matchingOrderNumberShowsAlreadyPurchased() {
        // The order number the app holds locally; only a matching one under PURCHASE_DATA brings
        // up the note.
        AppSettings.getInstance(app).editor.putString("OrderNumber", "GPA.1234").commit();
        DataManager.getInstance().getReference().child("PURCHASE_DATA").push().child("orderNumber").setValue("GPA.9999");
        launch();
        // A non-matching order number leaves the screen without a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        DataManager.getInstance().getReference().child("PURCHASE_DATA").push().child("orderNumber").setValue("GPA.1234");
        // No relaunch or looper idle happens between the write and this check, so the open
        // activity reacts to the new entry during setValue.
        assertAlreadyPurchasedShown();
    }

    @Test
    public void appOpenAdShowsAfterCountdownUnlessPurchased() {
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        // Three seconds of main-looper time run the countdown, after which the ad dialog is
        // showing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        AppSettings.getInstance(app).setPurchased(true);
        launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After setPurchased(true) the countdown passes without any new dialog.
        assertSame(ad, ShadowDialog.getLatestDialog());
    }
}
