package app.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.a_2;

import com.jaltanor.battery100alarm.R;
import com.jaltanor.battery100alarm.iab.HelpActivity;

import app.settings.AppSettings;

public class PurchaseDialogs {

    public a_2.a_3 createAlreadyPurchasedDialog(final Activity activity) {
        AppSettings.getInstance(activity).setPurchased(true);
        a_2.a_3 alertDialogBuilder = new a_2.a_3(activity, R.style.AlertDialogCustom);
        alertDialogBuilder.a.d = activity.getResources().getString(R.string.purchased_dialog_title);
        alertDialogBuilder.a.f = activity.getResources().getString(R.string.already_purchased_note);
        alertDialogBuilder.a.k = false;

        alertDialogBuilder.c(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                activity.finish();
                activity.startActivity(activity.getIntent());
            }
        });
        return alertDialogBuilder;
    }

    public a_2.a_3 createPaymentCanceledDialog(final Activity activity) {
        AppSettings.getInstance(activity).setPurchased(false);

        a_2.a_3 alertDialogBuilder = new a_2.a_3(activity, R.style.AlertDialogCustom);
        alertDialogBuilder.a.f = activity.getResources().getString(R.string.payment_canceled);
        alertDialogBuilder.a.k = false;

        alertDialogBuilder.b(activity.getResources().getString(R.string.help), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(activity, HelpActivity.class);
                activity.startActivity(intent);

            }
        });
        alertDialogBuilder.c(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return alertDialogBuilder;
    }

    public a_2.a_3 createPurchasedDialog(final Activity activity) {
        AppSettings.getInstance(activity).setPurchased(true);

        a_2.a_3 alertDialogBuilder = new a_2.a_3(activity, R.style.AlertDialogCustom);
        alertDialogBuilder.a.d = activity.getResources().getString(R.string.purchased_dialog_title);
        alertDialogBuilder.a.f = activity.getResources().getString(R.string.purchased_dialog_note);
        alertDialogBuilder.a.k = false;

        alertDialogBuilder.c(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
                activity.finish();
                activity.startActivity(activity.getIntent());
            }
        });

        return alertDialogBuilder;
    }

    public a_2.a_3 createOrderFailedDialog(final Activity activity) {
        AppSettings.getInstance(activity).setPurchased(false);

        a_2.a_3 alertDialogBuilder =
                new a_2.a_3(activity, R.style.AlertDialogCustom);
        alertDialogBuilder.a.d = activity.getResources().getString(R.string.order_verification_failed_title);
        alertDialogBuilder.a.f = activity.getResources().getString(R.string.order_verification_failed_note);
        alertDialogBuilder.a.k = false;

        alertDialogBuilder.c(activity.getResources().getString(R.string.trouble_shooting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(activity, HelpActivity.class);
                activity.startActivity(intent);
            }
        });
        alertDialogBuilder.b(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return alertDialogBuilder;
    }

}
