/*
 * Robolectric UI tests of the settings screen and the screens it opens (repeat, language and
 * do-not-disturb), plus the language screen's contact mail, each row checked against the
 * SharedPreferences key it writes and the text the settings screen shows. open() builds a fully
 * set-up SettingActivity, and next() checks and opens the activity a screen started last, using
 * the intent it was started with. Sub-screens write preferences, and the settings screen is then
 * paused and resumed so that it reads them again. setUp empties the billing store so purchase
 * state starts unpaid; restoreZone puts back the default time zone that at() replaces.
 */
package com.jaltanor.battery100alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import settings.AppSettings;
import settings.LanguageStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Captured when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private SharedPreferences prefs;

    @Before public void setUp() {
        // The billing store keeps purchases in static fields, so without this a purchase from one
        // test would make the next test's screen paid.
        BillingClient.clearStore();
        // The test reads AppSettings' own preferences object, the same one the screens write to.
        prefs = AppSettings.getInstance(RuntimeEnvironment.getApplication()).preferences;
    }

    @After public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static ActivityController<SettingActivity> open() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its rows are laid out and clickable.
        return Robolectric.buildActivity(SettingActivity.class).setup();
    }

    // the screen `from` started last, opened from its intent
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the last started intent from from and fails unless it targets type; building with
        // that intent passes on its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test public void rowsFromMainMenuWriteTheirSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.settings);
        SettingActivity s = next(main, SettingActivity.class);

        s.capacityLayout.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText field = d.findViewById(R.id.etComments);
        // "40x" is not a number, so Confirm stays disabled.
        field.setText("40x");
        assertFalse(d.findViewById(R.id.but_Confirm).isEnabled());
        field.setText("4000");
        // "4000" enables Confirm; clicking it closes the dialog and the row then shows the value
        // with " mAh".
        d.findViewById(R.id.but_Confirm).performClick();
        assertFalse(d.isShowing());
        assertEquals("4000 mAh", s.capacityText.getText().toString());
        s.capacityLayout.performClick();
        d = ShadowDialog.getLatestDialog();
        // Cancel also closes the dialog.
        d.findViewById(R.id.but_cancel).performClick();
        assertFalse(d.isShowing());

        s.ringtoneLayout.performClick();
        shadowOf(s).getNextStartedActivityForResult(); // the storage permission request, started after the picker
        // The picker is the second queued result request because the storage permission request is
        // queued before it.
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, shadowOf(s).getNextStartedActivityForResult().intent.getAction());
        s.vlSeekBar.setProgress(3);
        s.vibrateLayout.performClick();
        s.stopAlarmLayout.performClick();
        // The getBoolean defaults below are the opposite of the expected values, so a key that was
        // never written fails the assertion; Volume takes the seek bar's progress, 3.
        assertEquals(3, prefs.getInt("Volume", -1));
        assertFalse(prefs.getBoolean("Vibrate", true));
        assertTrue(prefs.getBoolean("StopAlarm", false));
        // a saved tone that can no longer be read still opens the screen
        prefs.edit().putString("Ringtone", "content://media/external/audio/media/404").commit();
        // open() builds a new screen that reads the stored Ringtone, and ringtoneUri keeps the
        // unreadable URI as it was saved.
        assertEquals(Uri.parse("content://media/external/audio/media/404"), open().get().ringtoneUri);

        s.darkThemeLayout.performClick();
        assertTrue(prefs.getBoolean("DarkTheme", false));
        // Switching the theme stores DarkTheme and finishes the screen.
        assertTrue(s.isFinishing());
    }

    @Test public void bannerAndPurchaseRowOnlyWhileNotPurchased() {
        SettingActivity s = open().get();
        // The billing stub posts its answers on the main looper, so the ad banner and purchase row
        // are settled only after idling.
        ShadowLooper.idleMainLooper();
        assertTrue(s.adContainer.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, s.purchaseLayout.getVisibility());

        AppSettings.getInstance(s).setPurchased(true);
        // A new screen built after setPurchased(true) shows no ad view and hides the purchase row.
        s = open().get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, s.adContainer.getChildCount());
        assertEquals(View.GONE, s.purchaseLayout.getVisibility());
    }

    @Test public void repeatRowStoresCountShownBySettings() {
        ActivityController<SettingActivity> c = open();
        c.get().repeatLayout.performClick();
        RepeatActivity r = next(c.get(), RepeatActivity.class);
        // btn4 stores a repeat count of 4 and finishes the repeat screen; the pause and resume
        // that follow make settings show "4".
        r.findViewById(R.id.btn4).performClick();
        assertTrue(r.isFinishing());
        c.pause().resume();
        assertEquals("4", c.get().alarmRepeatText.getText().toString());
    }

    @Test public void languageRowStoresCodeAndCloses() {
        ActivityController<SettingActivity> c = open();
        // "xx" is stored before the pick, so the code saved afterwards visibly comes from row 1 of
        // the language list.
        prefs.edit().putString("language", "xx").commit();
        c.get().languageLayout.performClick();
        LanguageActivity l = next(c.get(), LanguageActivity.class);
        // findViewHolderForAdapterPosition needs the list laid out, which setup() in next()
        // provides.
        l.languageList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(l.languageCodes[1], prefs.getString("language", null));
        assertTrue(l.isFinishing());
        c.pause().resume();
        // After the language changes, resuming the settings screen makes it finish.
        assertTrue(c.get().isFinishing());
    }

    @Test public void translationContactUsBuildsMail() {
        LanguageActivity l = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail";
        mail.activityInfo.name = "mail.Compose";
        // Registers an activity for SENDTO mailto: intents, so the shadow package manager has a
        // mail app to resolve.
        shadowOf(l.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);

        shadowOf(l).clickMenuItem(R.id.translation);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(l.getString(R.string.contact_us), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The mail intent is started only after work posted by the button click has run.
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(l).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("Feedback - " + l.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body reports the purchase state, which is No here because setUp emptied the
        // store.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Purchased: No"));
    }

    @Test public void dndTimesShownBySettingsAndWindowRule() {
        ActivityController<SettingActivity> c = open();
        c.get().dndLayout.performClick();
        DoNotDisturbActivity d = next(c.get(), DoNotDisturbActivity.class);
        // The switch is clicked once here and once more near the end, so the window rule is
        // checked both ways.
        d.dndSwitch.performClick();
        pick(d.startTimeText, 23, 30);
        pick(d.stopTimeText, 6, 5);
        c.pause().resume();
        // Picked times appear as zero-padded hh:mm, start then stop: 6 and 5 become 06:05.
        assertEquals("23:30 - 06:05", c.get().dndDescription.getText().toString());

        // The window 23:30 to 06:05 wraps past midnight: 23:45 and 01:00 fall inside it and give
        // false, while 12:00 falls outside and gives true.
        at(2345); assertFalse(LanguageStore.isDndActive(d));
        at(100); assertFalse(LanguageStore.isDndActive(d));
        at(1200); assertTrue(LanguageStore.isDndActive(d));
        // Times are stored as hhmm integers, so 900 is 09:00; isDndActive reads the new window
        // without reopening any screen: 12:00 is now inside it and gives false, 18:00 is outside
        // and gives true.
        AppSettings.getInstance(d).setDndStartTime(900);
        AppSettings.getInstance(d).setDndStopTime(1700);
        assertFalse(LanguageStore.isDndActive(d));
        at(1800); assertTrue(LanguageStore.isDndActive(d));
        d.dndSwitch.performClick();
        // With the switch clicked again, 12:00 gives true even though it is inside 09:00 to 17:00.
        at(1200); assertTrue(LanguageStore.isDndActive(d));
    }

    private static void pick(View row, int hour, int minute) {
        row.performClick();
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog is left open by clicking the row; updateTime sets the value and the positive
        // button hands it to the screen.
        t.updateTime(hour, minute);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // makes the local time now hhmm: isDndActive reads Calendar in the default zone
    private static void at(int hhmm) {
        // Minutes since midnight UTC right now, from 0 to 1439.
        long utc = System.currentTimeMillis() / 60000 % 1440;
        // The offset moves the local clock to hhmm. For example, at 10:00 UTC (600) with hhmm 1200
        // (720) it is 120 minutes, or 7,200,000 ms; the offset may be negative, such as 01:00
        // wanted at 23:00 UTC giving -1320 minutes.
        TimeZone.setDefault(new SimpleTimeZone((int) ((hhmm / 100 * 60 + hhmm % 100 - utc) * 60000), "T"));
    }
}
