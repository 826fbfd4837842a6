/*
 * Collects a support request through a small form and hands it to an email app. Tapping the
 * purchase and ads choices shows or hides the order number, order date, description and screenshot
 * sections. Each of those taps also clears parts of the input and turns the submit button grey.
 * Two text watchers and the date picker re-check the inputs and switch submit on once each
 * required field has at least 4 characters. Submit itself needs a 10-character description on the
 * description paths, and then builds the message with device details and an optional screenshot
 * from the gallery.
 */
package com.jaltanor.battery100alarm.iab;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.jaltanor.battery100alarm.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.purchase.CancelClickListener;
import app.purchase.DialogHolder;
import settings.AppSettings;

/**
 * Every clickable view registers this activity as its listener, so one onClick handles all taps
 * and tells them apart by view id.
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener  {

    public ImageView ssImg, helpBut;
    /**
     * All view fields are filled by findViewById in onCreate and are null before it runs.
     */
    public RelativeLayout rlCancelImg, rlSubmit, rlPurchaseYes, rlPurchaseNo, rlAdsAppearingYes, rlAdsAppearingNo;
    public RadioButton rbPurchaseYes, rbPurchaseNo, rbAdsAppearingYes, rbAdsAppearingNo;
    public CardView ssCard;
    public EditText etDes, etOrderNo;
    public TextView furtherTv, tvSubmitNote, tvOrderDate;
    public LinearLayout llAdsStillAppearing, llOrderNumber,llDescription, llAdScreenshots, llOrderDate;

    /**
     * Request code passed to startActivityForResult for the gallery picker and matched again in
     * onActivityResult.
     */
    public int screenshotSelectCode = 121;
    /**
     * Decoded picture shown as the preview; only screenshotUri decides what gets attached.
     */
    public Bitmap mybmp;
    /**
     * Attachment for the email; null means no screenshot is selected, and every clear path sets it
     * back to null.
     */
    public Uri screenshotUri;

    /**
     * Holds the last picked order date and seeds the picker, so reopening it starts on that date.
     */
    public Calendar myCalendar = Calendar.getInstance();
    /**
     * Set by the date picker; the order-number watcher enables submit only after this is true.
     */
    public boolean dateSelected = false;


    /**
     * Returns a lowercase two-letter network country code, or null when none is available. Any
     * exception, such as a missing telephony service, is swallowed and also gives null.
     */
    public static String getCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Try to get country code
            String countryCode = tm.getNetworkCountryIso();
            // Only an exact two-character value is accepted; Locale.US keeps the lowercase mapping
            // the same in every device language.
            if (countryCode != null && countryCode.length() == 2) {
                return countryCode.toLowerCase(Locale.US);
            }
            // Phones whose type is not CDMA get one more read of the network country under the
            // same two-letter rule.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = tm.getNetworkCountryIso();
                if (countryCode != null
                        && countryCode.length() == 2) {
                    return countryCode
                            .toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }




    /**
     * Builds the feedback mail and starts an email app with it, or shows a toast when no app can
     * take it. Empty orderNo, orderDate or description strings simply leave their lines out.
     */
    public final void sendFeedbackEmail(Context context, String orderNo, String orderDate, String description, Uri attachImgUri) {
        String countryCode = getCountryCode(context);
        // With no country code the region part is empty, so the Country line has no code behind
        // it.
        Locale loc = new Locale("", countryCode != null ? countryCode : "");

        String subject = "Feedback - " + context.getString(R.string.app_name);

        // The purchase line comes from AppSettings, not from the radio choice on screen.
        String purchased = "";
        if (AppSettings.getInstance(context).isPurchased())
            purchased = "\nPurchased: Yes \uD83D\uDC51";
        else
            purchased = "\nPurchased: No";

        // An empty order number adds nothing, so the body then has no Order Number line at all.
        String orderNumber = "";
        if (orderNo.length()>0)
            orderNumber = "\nOrder Number: " + orderNo;

        String orderDa = "";
        if (orderDate.length()>0)
           orderDa = "\nOrder Date: " + orderDate;


        // Lines are joined with newlines, and one blank line separates the device details from the
        // user's description.
        StringBuilder body = new StringBuilder("Manufacturer:")
                .append(android.os.Build.MANUFACTURER)
                .append("\nModel: ").append(android.os.Build.MODEL)
                .append("\nDevice Version: ").append(android.os.Build.VERSION.RELEASE)
                .append("\nApp Version: ").append("3.1.19")
                .append("\nCountry: ").append(loc.getDisplayCountry())
                .append("\nLanguage: ").append(context.getResources().getString(R.string.language_name))
                .append(purchased)
                .append(orderNumber)
                .append(orderDa)
                .append("\n\n")
                .append(description);



        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps; recipients, subject
        // and text travel as extras.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        String[] emails = {"feedback@mail.example"};
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body.toString());


        // EXTRA_STREAM is added only when a screenshot was chosen.
        if (attachImgUri != null)
            emailIntent.putExtra(Intent.EXTRA_STREAM, attachImgUri);


        // Only start the intent if an email app can handle it
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        }
        else {
            // Reached when resolveActivity finds no app for the intent, so startActivity is never
            // called without a handler.
            Toast.makeText(context, context.getResources().getString(R.string.email_app_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    public final String getOrderDate() {
        return tvOrderDate.getText().toString();
    }

    public final String getDescription() {
        return etDes.getText().toString();
    }

    /**
     * Saves the current order number under "OrderNumber" on every call and returns it. The length
     * checks in the watchers and the date picker therefore also save the field each time they run.
     */
    public final String saveOrderNumber() {
        AppSettings settings = AppSettings.getInstance(this);
        settings.editor.putString("OrderNumber", etOrderNo.getText().toString());
        settings.editor.commit();
        return etOrderNo.getText().toString();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the screenshot request when it succeeded and returned data; a cancelled
        // pick leaves the previous screenshot in place.
        if (requestCode == screenshotSelectCode && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            cursor.getColumnIndex(filePathColumn[0]);
            // The URI is stored before decoding so that the cancel path on a decode failure has
            // something to clear.
            screenshotUri = selectedImage;
            cursor.close();
            try {
                // On an IOException, onClick(rlCancelImg) nulls screenshotUri, so the check below
                // skips the preview and the add icon stays.
                mybmp = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
                // an image that cannot be read is not attached
                onClick(rlCancelImg);
            }
            if (screenshotUri != null) {
                ssImg.setImageBitmap(mybmp);
                rlCancelImg.setVisibility(View.VISIBLE);
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; the radio rows rebuild the visible form, and
        // submit checks lengths again before sending.
        switch (v.getId()) {
            case R.id.ss_card:
                try {
                    // Opens the gallery's external image list; the result comes back through
                    // onActivityResult with screenshotSelectCode.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, screenshotSelectCode);
                }
                catch (Exception ex){Log.i("Error",ex.toString());}
                // The storage permission is requested right after the picker launch, whether or
                // not that launch threw.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
                break;

            case R.id.tv_order_date:

                // Stores the picked date, writes it to tvOrderDate and then re-checks whether
                // submit can be enabled.
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is
                        // stored unchanged.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Two-digit day, month and year; for example, day 5 with month index 2
                        // formats to a string starting "05/03/".
                        String myFormat = "dd/MM/yy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        tvOrderDate.setText(sdf.format(myCalendar.getTime()));
                        dateSelected = true;

                        // This first check does not look at the radio buttons: any description and
                        // order number of 4 or more characters enables submit.
                        if (getDescription().length() >= 4 && saveOrderNumber().length() >=4){
                            rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners));
                            rlSubmit.setEnabled(true);
                        }

                        // When "No" for purchase is not checked, ads "Yes" needs only the order
                        // number, while ads "No" also needs the description.
                        if (!rbPurchaseNo.isChecked()){
                            if (rbAdsAppearingYes.isChecked()){
                                if (saveOrderNumber().length() >= 4){
                                    rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners));
                                    rlSubmit.setEnabled(true);
                                }
                            }
                            else if (rbAdsAppearingNo.isChecked()){
                                if (getDescription().length() >= 4 && saveOrderNumber().length() >= 4){
                                    rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners));
                                    rlSubmit.setEnabled(true);
                                }
                            }
                        }


                    }
                };
                // The dialog opens on the date held in myCalendar, which is the current day until
                // a date is picked.
                new DatePickerDialog(HelpActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.help:
                // Shows the order-number help layout as a cancelable dialog; its OK button gets a
                // CancelClickListener built around the holder.
                DialogHolder dialogHolder = new DialogHolder();
                dialogHolder.dialog = new AppCompatDialog(this, 0);
                dialogHolder.dialog.setCancelable(true);
                dialogHolder.dialog.setContentView(R.layout.order_number_dialog);
                Button but = (Button) dialogHolder.dialog.findViewById(R.id.but_ok);
                but.setOnClickListener(new CancelClickListener(dialogHolder));
                dialogHolder.dialog.show();
                break;
            case R.id.rl_purchase_yes:
                // Choosing "purchased" shows the ads question and hides description, screenshot
                // and date. It also unchecks both ads answers and disables submit. The order
                // number field and dateSelected keep their values.
                rbPurchaseYes.setChecked(true);
                rbPurchaseNo.setChecked(false);

                rbAdsAppearingYes.setChecked(false);
                rbAdsAppearingNo.setChecked(false);
                llAdsStillAppearing.setVisibility(View.VISIBLE);
                llDescription.setVisibility(View.GONE);
                llAdScreenshots.setVisibility(View.GONE);
                rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners_gray));
                rlSubmit.setEnabled(false);

                // The same clear block appears in several branches: it drops the attachment,
                // restores the add icon and hides the cancel button.
                if (screenshotUri != null) {
                    screenshotUri = null;
                    ssImg.setImageResource(R.drawable.ic_baseline_add);
                    rlCancelImg.setVisibility(View.GONE);
                }
                etDes.setText("");
                llOrderDate.setVisibility(View.GONE);

                break;
            case R.id.rl_purchase_no:
                rbPurchaseYes.setChecked(false);
                // Choosing "not purchased" shows description and screenshot and hides the ads
                // question, order number and date, so the order number and date are not needed for
                // this path.
                rbPurchaseNo.setChecked(true);

                rbAdsAppearingYes.setChecked(false);
                rbAdsAppearingNo.setChecked(false);
                llAdsStillAppearing.setVisibility(View.GONE);
                llOrderNumber.setVisibility(View.GONE);
                llDescription.setVisibility(View.VISIBLE);
                llAdScreenshots.setVisibility(View.VISIBLE);
                rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners_gray));
                rlSubmit.setEnabled(false);

                if (screenshotUri != null) {
                    screenshotUri = null;
                    ssImg.setImageResource(R.drawable.ic_baseline_add);
                    rlCancelImg.setVisibility(View.GONE);
                }
                etDes.setText("");
                llOrderDate.setVisibility(View.GONE);

                break;

            case R.id.rl_ads_appearing_yes:
                // Ads still appearing needs only the order number and date. This branch hides the
                // description and screenshot sections and clears the description, the attachment
                // and the order number.
                rbAdsAppearingYes.setChecked(true);
                rbAdsAppearingNo.setChecked(false);
                llOrderNumber.setVisibility(View.VISIBLE);
                llDescription.setVisibility(View.GONE);
                llAdScreenshots.setVisibility(View.GONE);
                rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners_gray));
                rlSubmit.setEnabled(false);
                tvSubmitNote.setVisibility(View.VISIBLE);
                llOrderDate.setVisibility(View.VISIBLE);

                if (screenshotUri != null) {
                    screenshotUri = null;
                    ssImg.setImageResource(R.drawable.ic_baseline_add);
                    rlCancelImg.setVisibility(View.GONE);
                }
                furtherTv.setVisibility(View.GONE);
                etDes.setText("");
                etOrderNo.setText("");

                break;
            case R.id.rl_ads_appearing_no:
                rbAdsAppearingYes.setChecked(false);
                // Ads not appearing needs order number, date and description; only the order
                // number is cleared here, so an earlier description or screenshot stays.
                rbAdsAppearingNo.setChecked(true);
                llOrderNumber.setVisibility(View.VISIBLE);
                llDescription.setVisibility(View.VISIBLE);
                llAdScreenshots.setVisibility(View.VISIBLE);
                etOrderNo.setText("");
                tvSubmitNote.setVisibility(View.GONE);
                llOrderDate.setVisibility(View.VISIBLE);
                rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners_gray));
                rlSubmit.setEnabled(false);

                break;
            // Only clears when a screenshot is set, so repeated taps or the decode-failure path do
            // nothing extra.
            case R.id.rl_img_cancel:
                if (screenshotUri != null) {
                    screenshotUri = null;
                    ssImg.setImageResource(R.drawable.ic_baseline_add);
                    rlCancelImg.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_submit:
                // Submit checks again by path: a description shorter than 10 characters shows
                // furtherTv instead of sending. For example, 6 characters are enough to enable the
                // button but not enough to send.
                if (rbPurchaseNo.isChecked())
                {
                    if (getDescription().length() < 10)
                        furtherTv.setVisibility(View.VISIBLE);
                    else {
                        sendFeedbackEmail(HelpActivity.this, "", getOrderDate(), getDescription(), screenshotUri);
                        furtherTv.setVisibility(View.GONE);
                    }
                }else {
                    if (rbAdsAppearingYes.isChecked()){
                        // This path sends the saved order number and date with an empty
                        // description and no attachment.
                        sendFeedbackEmail(HelpActivity.this, saveOrderNumber(), getOrderDate(), "", null);
                    }
                    else if (rbAdsAppearingNo.isChecked()){
                        if (getDescription().length() < 10)
                            furtherTv.setVisibility(View.VISIBLE);
                        else {
                            sendFeedbackEmail(HelpActivity.this, saveOrderNumber(), getOrderDate(), getDescription(), screenshotUri);
                            furtherTv.setVisibility(View.GONE);
                        }
                    }

                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        // The dark theme is set before setContentView so that the inflated views pick it up.
        super.onCreate(savedInstanceState);
        setTitle("");

        if (AppSettings.getInstance(this).isDarkTheme()){
            setTheme(R.style.DarkTheme);
        }

        setContentView(R.layout.activity_help);

        ssImg = (ImageView) findViewById(R.id.ss_img);
        helpBut = (ImageView) findViewById(R.id.help);

        ssCard = (CardView)findViewById(R.id.ss_card);

        furtherTv = (TextView)findViewById(R.id.tv_further);
        tvSubmitNote = (TextView)findViewById(R.id.tv_submit_guide);
        tvOrderDate = (TextView)findViewById(R.id.tv_order_date);


        rlPurchaseYes = (RelativeLayout)findViewById(R.id.rl_purchase_yes);
        rlPurchaseNo = (RelativeLayout)findViewById(R.id.rl_purchase_no);
        rbPurchaseYes = (RadioButton) findViewById(R.id.rb_purchase_yes);
        rbPurchaseNo = (RadioButton) findViewById(R.id.rb_purchase_no);
        rlCancelImg = (RelativeLayout)findViewById(R.id.rl_img_cancel);
        rlSubmit = (RelativeLayout)findViewById(R.id.rl_submit);
        // Submit starts disabled until a watcher or the date picker enables it.
        rlSubmit.setEnabled(false);

        rlAdsAppearingYes = (RelativeLayout)findViewById(R.id.rl_ads_appearing_yes);
        rlAdsAppearingNo = (RelativeLayout)findViewById(R.id.rl_ads_appearing_no);
        rbAdsAppearingYes = (RadioButton) findViewById(R.id.rb_ads_appearing_yes);
        rbAdsAppearingNo = (RadioButton) findViewById(R.id.rb_ads_appearing_no);
        llAdsStillAppearing = (LinearLayout) findViewById(R.id.ll_ads_still_appearing);
        llOrderNumber = (LinearLayout) findViewById(R.id.ll_order_number);
        llDescription = (LinearLayout) findViewById(R.id.ll_description);
        llAdScreenshots = (LinearLayout) findViewById(R.id.ll_ad_screenshots);
        llOrderDate = (LinearLayout) findViewById(R.id.ll_order_date);

        etDes = (EditText) findViewById(R.id.description);
        etOrderNo = (EditText) findViewById(R.id.et_order_number);


        // Re-checks submit on each order-number edit, using s, the new text, because it has
        // already been applied.
        etOrderNo.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // For ads "Yes", the button tracks the order number's length once a date is
                // chosen; before that, edits change nothing.
                if (rbAdsAppearingYes.isChecked() && dateSelected){
                    if (s.length() >= 4){
                        rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners));
                        rlSubmit.setEnabled(true);
                    }
                    else {
                        rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners_gray));
                        rlSubmit.setEnabled(false);
                    }
                }
                else if (rbAdsAppearingNo.isChecked()) {
                    // For ads "No", the button changes only when the description already has 4
                    // characters and a date is set; otherwise its state is left as it was.
                    if (getDescription().length() >= 4 && dateSelected) {
                        if (s.length() >= 4) {
                            rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners));
                            rlSubmit.setEnabled(true);
                        } else {
                            rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners_gray));
                            rlSubmit.setEnabled(false);
                        }
                        // A description of 10 characters, the length the send check needs,
                        // hides furtherTv.
                        if (getDescription().length() >= 10 && furtherTv.getVisibility() == View.VISIBLE)
                            furtherTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Re-checks submit on each description edit for the two paths that show the description.
        etDes.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // On the not-purchased path only the description counts: 4 characters enable
                // submit, and fewer disable it again.
                if (rbPurchaseNo.isChecked()) {
                    if (s.length() >= 4) {
                        rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners));
                        rlSubmit.setEnabled(true);
                    } else {
                        rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners_gray));
                        rlSubmit.setEnabled(false);
                    }
                    if (s.length() >= 10 && furtherTv.getVisibility() == View.VISIBLE)
                        furtherTv.setVisibility(View.GONE);
                }
                else if (rbAdsAppearingNo.isChecked()) {
                    // On the ads "No" path a short order number leaves the button unchanged. This
                    // check also saves the order number on every keystroke.
                    if (saveOrderNumber().length() >= 4) {
                        if (s.length() >= 4) {
                            rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners));
                            rlSubmit.setEnabled(true);
                        } else {
                            rlSubmit.setBackground(getResources().getDrawable(R.drawable.round_corners_gray));
                            rlSubmit.setEnabled(false);
                        }
                        if (s.length() >= 10 && furtherTv.getVisibility() == View.VISIBLE)
                            furtherTv.setVisibility(View.GONE);
                    }
                }
            }
        });


        // All taps come back to onClick, so each view here needs a matching case there.
        rlCancelImg.setOnClickListener(this);
        rlSubmit.setOnClickListener(this);

        rlPurchaseYes.setOnClickListener(this);
        rlPurchaseNo.setOnClickListener(this);
        rlAdsAppearingYes.setOnClickListener(this);
        rlAdsAppearingNo.setOnClickListener(this);
        ssCard.setOnClickListener(this);
        helpBut.setOnClickListener(this);
        tvOrderDate.setOnClickListener(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout toolbarLayout = findViewById(R.id.app_bar);
        // In the dark theme the toolbar popup and the app bar's context get the overlay style
        // before the toolbar becomes the action bar.
        if (AppSettings.getInstance(this).isDarkTheme()){
            toolbar.setPopupTheme(R.style.AppTheme_AppBarOverlay);
            toolbarLayout.getContext().setTheme(R.style.AppTheme_AppBarOverlay);
        }
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null only because setSupportActionBar ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
