/*
 * Lets the user view and change the alarm settings, reading every option from the AppSettings
 * preferences when built and writing each change back with a synchronous commit. The banner ad and
 * the purchase row appear only while the app is not purchased. Row clicks go through the single
 * onClick switch to toggles, dialogs or other setting screens, and the ringtone picker answers
 * through onActivityResult under request code 10002. onResume refreshes values edited on other
 * screens and closes this one after a language change. Billing results arrive in
 * onPurchaseUpdated, which acknowledges, consumes and reports the outcome through dialogs.
 */
package com.jaltanor.battery100alarm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;

import app.billing.PurchaseCallback;
import app.purchase.PurchaseDialogFragment;
import app.purchase.PurchaseDialogs;

import capacity.BatteryCapacity;
import settings.AppSettings;
import settings.LanguageStore;
import app.config.ProductIds;
import dialog.CapacityEditDialog;
import dialog.CapacityTextWatcher;

public class SettingActivity extends AppCompatActivity implements PurchaseCallback, View.OnClickListener {

    /**
     * Used here only to build the dialogs that onPurchaseUpdated shows for each billing outcome.
     */
    public PurchaseDialogs billingHelper = new PurchaseDialogs();
    /**
     * Created on the first tap of the purchase row and reused afterwards, with this activity as
     * its purchase callback.
     */
    public PurchaseDialogFragment purchaseDialog;
    public SwitchCompat stopAlarmSwitch, vibrateSwitch, darkThemeSwitch;
    public LinearLayout repeatLayout, languageLayout, capacityLayout, purchaseLayout, stopAlarmLayout, vibrateLayout,
            darkThemeLayout, ringtoneLayout, dndLayout;
    public android.widget.TextView capacityText, alarmRepeatText, ringtoneText, dndDescription;
    public SeekBar vlSeekBar;
    public android.widget.TextView volumeLevelText;
    /**
     * Sound currently chosen, or null when none; handed to the picker as the preselected entry and
     * replaced when the picker returns.
     */
    public Uri ringtoneUri;
    /**
     * Stays null when the app is purchased, or until the posted ad runnable has run, which is why
     * onDestroy checks it.
     */
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * Reads the stored alarm volume, defaulting to the music stream maximum, the same scale the
     * seek bar uses; with a maximum of 15 and nothing saved it returns 15.
     */
    public final int getVolume(){
        AudioManager audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        int currMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return AppSettings.getInstance(this).preferences.getInt("Volume",currMax);
    }

    /**
     * Returns the saved ringtone URI as text; the literal string "null" marks that none is stored,
     * and callers compare against that string rather than a real null.
     */
    public final String getRingtone(){
        return AppSettings.getInstance(this).preferences.getString("Ringtone", "null");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a ringtone picker result with RESULT_OK is handled, so a cancelled pick leaves the
        // stored sound unchanged.
        if(requestCode == 10002 && resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A picked URI is saved and its title shown; the title is skipped if the sound cannot
            // be resolved, but the URI is still kept as the current choice.
            if (uri != null) {
                AppSettings.getInstance(this).editor.putString("Ringtone", uri.toString()).commit();
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                if (ringtone != null)
                    ringtoneText.setText(ringtone.getTitle(this));
                ringtoneUri = uri;
            }
            else {
                // A result without a URI is stored as the "null" marker, so the next onCreate
                // falls back to the system default alarm sound.
                AppSettings.getInstance(this).editor.putString("Ringtone", "null").commit();
                ringtoneUri = null;
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //apply the language choice
       LanguageStore.applyLanguage(this);

        // The theme has to be set before setContentView, otherwise the inflated views keep the
        // light theme.
        if(AppSettings.getInstance(this).isDarkTheme())
            this.setTheme(R.style.DarkTheme);

        setTitle("");
        setContentView(R.layout.activity_setting);

        capacityText = findViewById(R.id.tvCapacity);
        capacityLayout = findViewById(R.id.capacity_Layout);
        purchaseLayout = findViewById(R.id.purchase_Layout);
        stopAlarmSwitch = findViewById(R.id.swStopAlarm);
        vibrateSwitch = findViewById(R.id.swVibrate);
        darkThemeSwitch = findViewById(R.id.swDark_theme);
        darkThemeLayout = findViewById(R.id.lrDark_theme);
        ringtoneLayout = findViewById(R.id.ringtone_Layout);
        stopAlarmLayout = findViewById(R.id.lrStopAlarm);
        dndLayout = findViewById(R.id.dnd_Layout);
        repeatLayout = findViewById(R.id.repeat_Layout);
        languageLayout = findViewById(R.id.lrLanguage);
        vibrateLayout = findViewById(R.id.lrVibrate);
        alarmRepeatText = findViewById(R.id.tvAlarmRepeat);
        ringtoneText = findViewById(R.id.tvRingtone);
        dndDescription = findViewById(R.id.tvDNDDes);

        // All rows share this activity's onClick, which dispatches on the view id.
        capacityLayout.setOnClickListener(this);
        darkThemeLayout.setOnClickListener(this);
        dndLayout.setOnClickListener(this);
        purchaseLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        stopAlarmLayout.setOnClickListener(this);
        ringtoneLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);

        // Chooses the sound to preselect: the saved URI first, then the system default alarm, and
        // if neither exists the default label with no URI.
        Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM);
        if(!getRingtone().equals("null")) {
            Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(getRingtone()));
            // null when the saved sound was removed or cannot be read
            if (ringtone != null)
                ringtoneText.setText(ringtone.getTitle(this));
            defaultUri = Uri.parse(getRingtone());
        }
        else {
            if(defaultUri != null) {
                Ringtone defaultRingtone = RingtoneManager.getRingtone(this, defaultUri);
                if (defaultRingtone != null)
                    ringtoneText.setText(defaultRingtone.getTitle(this));
            }
            else {
                ringtoneText.setText(getResources().getString(R.string.default_ringtone));
                defaultUri = null;
            }
        }
        ringtoneUri = defaultUri;

        volumeLevelText = findViewById(R.id.vol_Level);
        vlSeekBar = findViewById(R.id.seekBar);
        //set volume range and current level
        AudioManager audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        vlSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Progress is restored before the listener below is attached, so this initial value is not
        // written back to preferences.
        vlSeekBar.setProgress(getVolume());
        volumeLevelText.setText(getVolume() +"");


        vlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Every change is committed synchronously whether or not it came from the user, so
                // the stored volume always matches the bar.
                AppSettings.getInstance(SettingActivity.this).editor.putInt("Volume",progress);
                AppSettings.getInstance(SettingActivity.this).editor.commit();
                volumeLevelText.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //set capacity
        capacityText.setText( BatteryCapacity.getCapacity(this) +" mAh");

        //get previous settings
        vibrateSwitch.setChecked(AppSettings.getInstance(this).preferences.getBoolean("Vibrate", true));
        stopAlarmSwitch.setChecked(AppSettings.getInstance(this).isStopAlarmEnabled());
        darkThemeSwitch.setChecked(AppSettings.getInstance(this).isDarkTheme());

        //Hide dark mode option if the api is <= L
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP){
            darkThemeLayout.setVisibility(View.GONE);
        }

        // setup the toolbar appbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // In dark theme the toolbar popups and the app bar's context switch to the overlay style;
        // in light theme the layout's own style stays.
        if(AppSettings.getInstance(this).isDarkTheme()) {
            toolbar.setPopupTheme(R.style.AppTheme_AppBarOverlay);
            appBarLayout.getContext().setTheme(R.style.AppTheme_AppBarOverlay);
        }
        setSupportActionBar(toolbar);
        // Enables the up arrow, which onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainer = findViewById(R.id.ad_view_container);

        // The purchased flag is read once here, so a purchase made while this screen is open does
        // not hide the banner or the purchase row until the screen is created again.
        if(!AppSettings.getInstance(this).isPurchased()) {
            // Post in the container's message queue
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    // Create a banner ad.
                    adView = new AdView(SettingActivity.this);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                    // Clears any earlier content so the container holds only this banner.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                    // The size is derived from the container and is set before loadAd is called.
                    AdSize adSize = ProductIds.getAdSize(SettingActivity.this,adContainer);
                    adView.setAdSize(adSize);

                    // Create an ad request and start loading the ad.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            });
            purchaseLayout.setVisibility(View.VISIBLE);
        }
        else
            purchaseLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up acts like the back key, and the call still falls through to the superclass.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void onDestroy() {
        // Releases the banner only when one was created.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override public void onResume() {
        super.onResume();

        //Do Not Disturb option
        int tempInt = AppSettings.getInstance(this).getDndStartTime();
        String hours = String.format("%02d",  tempInt/100);
        String minutes = String.format("%02d", tempInt%100);
        String startTime = hours +":" +minutes;

        tempInt = AppSettings.getInstance(this).getDndStopTime();

        hours = String.format("%02d",  tempInt/100);
        minutes = String.format("%02d", tempInt%100);
        String endTime  = hours +":" +minutes;

        dndDescription.setText(startTime +" - " +endTime);
        // Grey marks the window as inactive, the accent colour as active.
        if(!AppSettings.getInstance(this).isDndActive())
            dndDescription.setTextColor(getResources().getColor(R.color.grey_500));
        else
            dndDescription.setTextColor(getResources().getColor(R.color.colorAccent));

        //show repeat switch selection
        alarmRepeatText.setText("" +AppSettings.getInstance(this).getRepeatValue());

        // This screen never clears the flag, so while it stays true the screen closes on every
        // resume.
        Boolean isLanguageModified = AppSettings.getInstance(this).preferences.getBoolean("LanguageChange",false);
        if(isLanguageModified)
            finish();
    }

    @Override public void onClick(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.capacity_Layout:
                // The dialog's fields are wired by hand: the dialog must exist and have its layout
                // set before the input and buttons are looked up, and the CapacityEditDialog
                // object handles both button clicks.
                CapacityEditDialog capacityEditDialog = new CapacityEditDialog();
                capacityEditDialog.dialog = new AppCompatDialog(this, 0);
                // Not cancelable, so the back key and taps outside do not close it.
                capacityEditDialog.dialog.setCancelable(false);
                capacityEditDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                capacityEditDialog.dialog.setContentView(R.layout.edittext_layout);
                // capacityListener is initialised as a field, so it is already set when this runs.
                capacityEditDialog.listener = capacityListener;
                capacityEditDialog.activity = this;
                capacityEditDialog.capacityInput = (EditText) capacityEditDialog.dialog.findViewById(R.id.etComments);
                capacityEditDialog.cancelButton = (TextView) capacityEditDialog.dialog.findViewById(R.id.but_cancel);
                capacityEditDialog.confirmButton = (TextView) capacityEditDialog.dialog.findViewById(R.id.but_Confirm);
                capacityEditDialog.confirmButton.setOnClickListener(capacityEditDialog);
                capacityEditDialog.cancelButton.setOnClickListener(capacityEditDialog);
                // The input is prefilled before the watcher is attached, so the prefill does not
                // reach CapacityTextWatcher.
                capacityEditDialog.capacityInput.setText("" + BatteryCapacity.getCapacity(this));
                capacityEditDialog.capacityInput.addTextChangedListener(new CapacityTextWatcher(capacityEditDialog));
                capacityEditDialog.dialog.show();
                break;
            case R.id.dnd_Layout:
                intent = new Intent(this, DoNotDisturbActivity.class);
                startActivity(intent);
                break;
            case R.id.repeat_Layout:
                intent = new Intent(this, RepeatActivity.class);
                startActivity(intent);
                break;
            case R.id.lrLanguage:
                intent = new Intent(this, LanguageActivity.class);
                startActivity(intent);
                break;
            case R.id.purchase_Layout:
                 // Created once and reused, so later taps show the same fragment with the callback
                 // already set.
                 if(purchaseDialog == null) {
                     purchaseDialog = new PurchaseDialogFragment();
                     purchaseDialog.purchaseCallback = this;
                 }
                 purchaseDialog.show(getFragmentManager(),"Purchase Dialog");
                 break;
            case R.id.lrVibrate:
                // Each toggle row flips its switch and commits the new value under its key; the
                // dark theme and stop alarm rows follow the same pattern.
                if(vibrateSwitch.isChecked()){
                    vibrateSwitch.setChecked(false);
                    AppSettings.getInstance(this).editor.putBoolean("Vibrate",false).commit();
                }
                else{
                    vibrateSwitch.setChecked(true);
                    AppSettings.getInstance(this).editor.putBoolean("Vibrate",true).commit();
                }
                break;
            case R.id.lrDark_theme:
                if(darkThemeSwitch.isChecked()){
                    darkThemeSwitch.setChecked(false);
                    AppSettings.getInstance(this).editor.putBoolean("DarkTheme",false).commit();
                }
                else{
                    darkThemeSwitch.setChecked(true);
                    AppSettings.getInstance(this).editor.putBoolean("DarkTheme",true).commit();
                }
                // After saving the flag the theme is applied and this screen closes, because its
                // theme was fixed in onCreate; opening it again picks up the new choice.
                AppSettings.getInstance(SettingActivity.this).applyTheme(true);
                finish();
                break;
            case R.id.ringtone_Layout:
                Intent intentRing = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intentRing.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                // Preselects the current sound, hides the silent entry and offers the default one;
                // request code 10002 must match the check in onActivityResult.
                intentRing.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
                intentRing.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                intentRing.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                startActivityForResult(intentRing, 10002);
                // The storage permission is requested right after the picker is launched, and this
                // class does not handle the permission result.
                ActivityCompat.requestPermissions( this, new String[] {  Manifest.permission.READ_EXTERNAL_STORAGE  },  1);
                break;
            case R.id.lrStopAlarm:
                if(stopAlarmSwitch.isChecked()){
                    stopAlarmSwitch.setChecked(false);
                    AppSettings.getInstance(this).editor.putBoolean("StopAlarm",false).commit();
                }
                else{
                    stopAlarmSwitch.setChecked(true);
                    AppSettings.getInstance(this).editor.putBoolean("StopAlarm",true).commit();
                }
                break;
        }
    }// end onClick

    // Capacity Dialog onClickListener
    public View.OnClickListener capacityListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //update text for capacity
            int capacity = BatteryCapacity.getCapacity(SettingActivity.this);
            capacityText.setText(capacity +" mAh");
        }
    };

    @Override public void onPurchaseUpdated(BillingResult result, Purchase purchase, BillingClient client){

        // Cancel and already-owned get their own dialogs, OK goes on to acknowledge and consume,
        // and any other code shows the order-failed dialog.
        int responseCode = result.getResponseCode();

        switch (responseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                billingHelper.createPaymentCanceledDialog(this).show();
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                billingHelper.createAlreadyPurchasedDialog(this).show();
                break;
            case BillingClient.BillingResponseCode.OK:
                // An OK result without a purchase does nothing.
                if (purchase != null) {
                    String orderId = purchase.getOrderId();
                    // The order id must be present and contain "GPA" and the purchase must be in
                    // the PURCHASED state; otherwise the purchase is ignored without a dialog.
                    boolean isValidOrderID = orderId != null && orderId.contains("GPA") ? true : false;
                    if (isValidOrderID && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Acknowledge the purchase if it hasn't already been acknowledged.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult result) {

                                    int responseCode = result.getResponseCode();

                                    switch (responseCode) {
                                        case BillingClient.BillingResponseCode.OK:
                                            // The purchased flag is set only when acknowledgement
                                            // succeeds, and an already acknowledged purchase skips
                                            // this branch, so this path never sets the flag for
                                            // it.
                                            AppSettings.getInstance(SettingActivity.this).setPurchased(true);
                                            break;
                                    }
                                }
                            };
                            // Acknowledgement runs asynchronously, and the consume request below
                            // is sent without waiting for its answer.
                            client.acknowledgePurchase(acknowledgePurchaseParams,listener);
                        }
                        // consume the purchase
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                                int result = billingResult.getResponseCode();

                                    switch (result) {
                                        case BillingClient.BillingResponseCode.OK:
                                            // The success dialog appears only after consumption
                                            // succeeds; any other consume result shows nothing.
                                            billingHelper.createPurchasedDialog(SettingActivity.this).show();
                                            break;
                                    }
                            }
                        };

                        client.consumeAsync(consumeParams, listener);
                    }
                }
                break;
            default:
                // Any response code not handled above, such as a service error, is reported as a
                // failed order.
                billingHelper.createOrderFailedDialog(this).show();
                break;
        }
    }

}
