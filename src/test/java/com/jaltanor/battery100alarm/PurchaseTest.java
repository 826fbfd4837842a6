/*
 * Tests the settings screen's purchase flow from an emptied billing store: the purchase row's
 * dialog, the message each billing outcome leads to, and the screen after a paid purchase. start
 * idles the main looper after setup so posted billing work finishes before assertions.
 */
package com.jaltanor.battery100alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    SettingActivity activity;

    @Before
    public void start() {
        BillingClient.clearStore();
        activity = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    static SettingActivity start(Intent intent) {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    // Buy in the purchase row's dialog; gives the message of the dialog that follows
    String buy() {
        activity.purchaseLayout.performClick();
        // Each idle lets the step's posted work run before the next click, so the dialog exists
        // before its button is used.
        ShadowLooper.idleMainLooper();
        activity.purchaseDialog.purchaseButton.performClick();
        ShadowLooper.idleMainLooper();
        // Fails if the latest dialog has no android.R.id.message view, as the result must be a
        // message dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void dialogListsProductAndUnpaidFlowsEnd() {
        // One child before any purchase; after a purchase the restarted screen has none.
        assertEquals(1, activity.adContainer.getChildCount());
        activity.purchaseLayout.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("$1.99", activity.purchaseDialog.productSpinner.getSelectedItem());
        assertEquals("Removes all ads from the app.", activity.purchaseDialog.descriptionView.getText().toString());
        // Dismissed so buy can open the dialog again from the row.
        activity.purchaseDialog.dismiss();

        // With no purchase in the store, the flow ends as canceled.
        assertEquals(activity.getString(R.string.payment_canceled), buy());
        BillingClient.setFlowResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        assertEquals(activity.getString(R.string.already_purchased_note), buy());
        BillingClient.setFlowResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
        assertEquals(activity.getString(R.string.order_verification_failed_note), buy());
    }

    @Test
    public void paidPurchaseRemovesAds() {
        BillingClient.addPurchase("remove_ads");
        assertEquals(activity.getString(R.string.purchased_dialog_note), buy());
        assertTrue(AppSettings.getInstance(activity).isPurchased());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button starts an activity; its recorded intent builds a fresh
        // SettingActivity, which hides the purchase row and shows no ads.
        SettingActivity restarted = start(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, restarted.purchaseLayout.getVisibility());
        assertEquals(0, restarted.adContainer.getChildCount());
    }
}
