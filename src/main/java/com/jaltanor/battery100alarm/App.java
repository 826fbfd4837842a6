/*
 * Application entry point that hands itself to LanguageStore and creates one AppOpenAdManager that
 * lives as long as the app. The manager loads an app-open ad each time it is asked and shows it
 * straight away, unless the purchase flag is set. In every outcome the listener's onComplete runs:
 * already purchased, failed to load, failed to show, or dismissed. Callers can therefore continue
 * their flow from that callback.
 */
package com.jaltanor.battery100alarm;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import settings.AppSettings;
import settings.LanguageStore;

public class App extends Application {

    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        LanguageStore.context = this;
        appOpenAdManager = new AppOpenAdManager();
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Loads an app-open ad and shows it at once. The listener is told when the ad is gone, or
     * when there is none to show.
     */
    public static class AppOpenAdManager {

        /**
         * Variant for callers that need no completion callback; NoOpAppListener is built with this
         * manager.
         */
        public void showAdIfAvailable(Activity activity) {
            showAdIfAvailable(activity, new NoOpAppListener(this));
        }

        public void showAdIfAvailable(final Activity activity, final OnCompleteListener onCompleteListener) {
            // Buyers skip the ad load entirely, and the listener is told at once on the calling
            // thread.
            if (AppSettings.getInstance(activity).isPurchased()) {
                onCompleteListener.onComplete();
                return;
            }
            // Every call starts a fresh load; no ad is kept between calls.
            AppOpenAd.load(activity, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    onCompleteListener.onComplete();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    onCompleteListener.onComplete();
                                }
                            });
                            ad.show(activity);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            onCompleteListener.onComplete();
                        }
                    });
        }
    }
}
