/*
 * Robolectric tests of the admin order list (show, add, delete) and of restoring a purchase from a
 * saved order number, both working over DataManager's database. Before each test, reflection
 * empties DataManager's static "instance" so that getInstance builds a fresh database, and one
 * order, GPA.1111 dated 01/02/24, is pushed under PURCHASE_DATA. row() drains the main looper and
 * reads the order number shown in the i-th laid-out row of a list.
 */
package com.jaltanor.battery100alarm.iab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanor.battery100alarm.MainActivity;
import com.jaltanor.battery100alarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import app.purchase.OrderDialogFragment;
import data.DataManager;
import data.DataWriter;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    /**
     * The PURCHASE_DATA node, also used by the restore test to push a second order.
     */
    DataWriter orders;

    @Before
    public void resetDatabase() throws Exception {
        // The field name "instance" must match DataManager's static field, or getDeclaredField
        // throws and every test fails in setup.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        orders = DataManager.getInstance().getReference().child("PURCHASE_DATA");
        DataWriter order = orders.push();
        order.child("orderNumber").setValue("GPA.1111");
        order.child("orderDate").setValue("01/02/24");
    }

    static String row(RecyclerView list, int i) {
        ShadowLooper.idleMainLooper();
        // i counts laid-out child views of the list, not adapter positions.
        return ((TextView) list.getChildAt(i).findViewById(R.id.tvOrderNumber)).getText().toString();
    }

    @Test
    public void listAddDelete() {
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class).setup().get();
        assertEquals("GPA.1111", row(a.orderList, 0));

        shadowOf(a).clickMenuItem(R.id.add);
        ShadowLooper.idleMainLooper();
        // The dialog fragment is found through the platform fragment manager by its tag.
        OrderDialogFragment add = (OrderDialogFragment) a.getFragmentManager().findFragmentByTag("Add Order Number Dialog");
        add.orderDateView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker as it opens gives the new order a date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        add.orderNumberInput.setText("222");
        // "222" is three characters and keeps Add disabled, while the four characters of "2222"
        // enable it.
        assertFalse(add.addButton.isEnabled());
        add.orderNumberInput.setText("2222");
        assertTrue(add.addButton.isEnabled());
        add.addButton.performClick();
        // The new order is added after GPA.1111, in second place.
        assertEquals(2, a.orderList.getAdapter().getItemCount());
        assertEquals("2222", row(a.orderList, 1));

        a.orderList.getChildAt(0).findViewById(R.id.btnDeleteOrder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, a.orderList.getAdapter().getItemCount());
        assertEquals("2222", row(a.orderList, 0));
        // After a delete the activity starts AdminActivity again.
        assertEquals(AdminActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedOrderNumberRestoresPurchase() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.etOrderNo.setText("GPA.1111");
        // The saved number matches the order in the database.
        help.saveOrderNumber();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Opening MainActivity shows a dialog and marks the app purchased.
        assertTrue(AppSettings.getInstance(main).isPurchased());

        ShadowDialog.getLatestDialog().dismiss();
        orders.push().child("orderNumber").setValue("GPA.9999");
        // After the dialog is dismissed, a new order in the database brings up no new dialog, so
        // the latest one is still the closed one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
