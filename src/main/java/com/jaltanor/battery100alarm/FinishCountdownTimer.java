/*
 * When the countdown ends, it asks the App's ad manager to show an app-open ad over the activity
 * it was built with. Ticks are ignored, so only the final callback matters, and the empty
 * completion listener means nothing follows the ad.
 */
package com.jaltanor.battery100alarm;

import android.app.Application;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

public class FinishCountdownTimer extends CountDownTimer {

    private static final String TAG = "MainActivity";
    public final MainActivity activity;

    public FinishCountdownTimer(final MainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {

        Application application = activity.getApplication();
        // If the Application is not an App, the failure is logged and a short toast shown, and no
        // ad is requested.
        if (!(application instanceof App)) {
            Log.e(TAG, "Failed to cast application to MyApplication.");
            Toast.makeText(activity,"failed",Toast.LENGTH_SHORT).show();
            return;
        }

        App myApplication = (App) application;
        myApplication.appOpenAdManager.showAdIfAvailable(activity,
                new App.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
