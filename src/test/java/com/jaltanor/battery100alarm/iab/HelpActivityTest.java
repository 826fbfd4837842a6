/*
 * Robolectric test of the help form's rules and of the feedback mail it builds, in three cases:
 * purchased with ads gone, purchased with ads still appearing, and not purchased. submit() clicks
 * Submit and returns the text of the mail activity started, or null when none was started, and
 * click() presses a view by id. A mail activity is registered first so that the form has an app to
 * send to.
 */
package com.jaltanor.battery100alarm.iab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.jaltanor.battery100alarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * The screen under test, set at the start of the test and used by both helpers.
     */
    HelpActivity a;

    String submit() {
        a.rlSubmit.performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        // A null result means the click started nothing; in the test this goes with furtherTv
        // being shown.
        return mail == null ? null : mail.getStringExtra(Intent.EXTRA_TEXT);
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void formRulesAndFeedbackMail() {
        a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Implicit startActivity intents match only filters that carry CATEGORY_DEFAULT, so
        // without that category the mail app would not resolve.
        pm.addIntentFilterForActivity(mailApp, filter);

        // purchased, ads not appearing: date, 12-char number, 5-char description
        click(R.id.rl_purchase_yes);
        click(R.id.rl_ads_appearing_no);
        click(R.id.tv_order_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 0 is January and the date shows as 15/01/24 in dd/MM/yy form.
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("15/01/24", a.getOrderDate());
        a.etOrderNo.setText("GPA.12345678");
        a.etDes.setText("short");
        assertTrue(a.rlSubmit.isEnabled());
        // A 5-character description enables Submit, yet the click sends nothing and shows
        // furtherTv.
        assertNull(submit());
        assertEquals(View.VISIBLE, a.furtherTv.getVisibility());
        a.etOrderNo.setText("GPA.87654321");
        assertEquals(View.VISIBLE, a.furtherTv.getVisibility());
        a.etDes.setText("0123456789");
        // At 10 characters furtherTv hides, and the next submit sends the number, the date and the
        // description.
        assertEquals(View.GONE, a.furtherTv.getVisibility());
        String text = submit();
        assertTrue(text.contains("Order Number: GPA.87654321\nOrder Date: 15/01/24\n\n0123456789"));

        // ads still appearing: number and date only
        click(R.id.rl_ads_appearing_yes);
        a.etOrderNo.setText("GPA");
        // With ads still appearing, "GPA" keeps Submit disabled, "GPA.1" is enough, and the
        // description is left out, so the text ends with an empty body.
        assertFalse(a.rlSubmit.isEnabled());
        a.etOrderNo.setText("GPA.1");
        text = submit();
        assertTrue(text.endsWith("Order Number: GPA.1\nOrder Date: 15/01/24\n\n"));

        // not purchased: the description alone
        click(R.id.rl_purchase_no);
        a.etDes.setText("abc");
        // Not purchased: 3 characters disable Submit, 4 enable it, fewer than 10 send nothing, and
        // 10 send the description alone without any order lines.
        assertFalse(a.rlSubmit.isEnabled());
        a.etDes.setText("abcd");
        assertTrue(a.rlSubmit.isEnabled());
        assertNull(submit());
        assertEquals(View.VISIBLE, a.furtherTv.getVisibility());
        a.etDes.setText("abcdefghij");
        text = submit();
        assertTrue(text.endsWith("\n\nabcdefghij"));
        assertFalse(text.contains("Order Number"));
    }
}
