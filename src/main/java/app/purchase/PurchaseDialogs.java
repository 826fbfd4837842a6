/*
 * Builds the alert dialogs shown after a purchase or an order check, and records the outcome in
 * AppSettings as a side effect. Each method sets the purchased flag as soon as it is called,
 * before anything is shown. It returns a builder that the caller must still create and show. All
 * dialogs use the AlertDialogCustom style and cannot be cancelled, so a button is the only way
 * out. Success dialogs restart the activity; failure dialogs offer HelpActivity.
 */
package app.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.jaltanor.battery100alarm.R;
import com.jaltanor.battery100alarm.iab.HelpActivity;

import settings.AppSettings;

public class PurchaseDialogs {

    public AlertDialog.Builder createAlreadyPurchasedDialog(final Activity activity) {
        // The flag is stored as soon as the builder is made, even if the caller never shows the
        // dialog.
        AppSettings.getInstance(activity).setPurchased(true);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        alertDialogBuilder.setTitle(activity.getResources().getString(R.string.purchased_dialog_title));
        alertDialogBuilder.setMessage(activity.getResources().getString(R.string.already_purchased_note));
        alertDialogBuilder.setCancelable(false);

        // Although it carries the cancel label, this button closes the dialog, finishes the
        // activity and starts it again with its original intent, so the activity is rebuilt.
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                activity.finish();
                activity.startActivity(activity.getIntent());
            }
        });
        return alertDialogBuilder;
    }

    public AlertDialog.Builder createPaymentCanceledDialog(final Activity activity) {
        // A cancelled payment clears the purchased flag.
        AppSettings.getInstance(activity).setPurchased(false);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        alertDialogBuilder.setMessage(activity.getResources().getString(R.string.payment_canceled));
        alertDialogBuilder.setCancelable(false);

        // Help opens HelpActivity on top of the current activity, which is not finished.
        alertDialogBuilder.setNegativeButton(activity.getResources().getString(R.string.help), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(activity, HelpActivity.class);
                activity.startActivity(intent);

            }
        });
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return alertDialogBuilder;
    }

    public AlertDialog.Builder createPurchasedDialog(final Activity activity) {
        AppSettings.getInstance(activity).setPurchased(true);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        alertDialogBuilder.setTitle(activity.getResources().getString(R.string.purchased_dialog_title));
        alertDialogBuilder.setMessage(activity.getResources().getString(R.string.purchased_dialog_note));
        alertDialogBuilder.setCancelable(false);

        // The same restart as in the already-purchased dialog follows a fresh purchase.
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
                activity.finish();
                activity.startActivity(activity.getIntent());
            }
        });

        return alertDialogBuilder;
    }

    public AlertDialog.Builder createOrderFailedDialog(final Activity activity) {
        // A failed order verification also clears the purchased flag.
        AppSettings.getInstance(activity).setPurchased(false);

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        alertDialogBuilder.setTitle(activity.getResources().getString(R.string.order_verification_failed_title));
        alertDialogBuilder.setMessage(activity.getResources().getString(R.string.order_verification_failed_note));
        alertDialogBuilder.setCancelable(false);

        // Here the positive button leads to troubleshooting in HelpActivity, and the negative one
        // only closes the dialog.
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.trouble_shooting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(activity, HelpActivity.class);
                activity.startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return alertDialogBuilder;
    }

}
