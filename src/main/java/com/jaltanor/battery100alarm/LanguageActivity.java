/*
 * Shows a list of languages, lets the user pick one, and offers a translation dialog that drafts a
 * feedback email. onCreate builds one LanguageItem per entry of the parallel name and code arrays
 * and marks the row whose code matches the stored "language" preference. A row tap stores that
 * code through LanguageStore, raises the languageChanged flag in AppSettings and closes the
 * screen. The menu's translation entry opens a dialog whose contact button builds an email
 * prefilled with device and app details.
 */
package com.jaltanor.battery100alarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import settings.AppSettings;
import settings.LanguageStore;

import com.google.android.material.appbar.AppBarLayout;
import com.jaltanor.battery100alarm.iab.HelpActivity;

import androidx.appcompat.app.AppCompatActivity;

import language.LanguageAdapter;
import language.LanguageItem;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {


	/**
	 * The two arrays are parallel: languageNames[i] labels the row whose code is languageCodes[i],
	 * and their length sets how many rows are built.
	 */
	public String[] languageNames = {"", "", "", "", "", "", "", ""};
	public String[] languageCodes = {"", "", "", "", "", "", "", ""};

	public ArrayList<LanguageItem> languageItems;
	public RecyclerView languageList;
	public LanguageItem selectedItem;
	public final static int DEFAULT_VALUE = 0;
	// OnClick Listener for Language Items RecyclerView
	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The row's tag must hold its ViewHolder, because the adapter position read from it
			// indexes languageCodes directly, so rows and arrays must keep the same order and
			// length.
			RecyclerView.ViewHolder selection = (RecyclerView.ViewHolder) view.getTag();
			int selectedItem = selection.getAdapterPosition();
			LanguageStore.setLanguage(LanguageActivity.this, languageCodes[selectedItem]);
			if (selectedItem == 20) {
				LanguageStore.setLanguage(LanguageActivity.this, "");
			}
			// Setting languageChanged records the change in AppSettings, and finish() closes the
			// picker at once, so a single tap both saves and returns.
			AppSettings.getInstance(LanguageActivity.this).setLanguageChanged(true);
			finish();

		}

	};
	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		// The theme is applied before setContentView because a theme only affects views inflated
		// after it is set.
		if(AppSettings.getInstance(this).isDarkTheme()){
			setTheme(R.style.DarkTheme);
		}

		setContentView(R.layout.activity_language);
		languageItems = new ArrayList<>();

		languageList = (RecyclerView) findViewById(R.id.recyclerView);
		languageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		LanguageAdapter mAdapter = new LanguageAdapter(languageItems);
		mAdapter.onClickListener = itemClickListener;

		languageList.setAdapter(mAdapter);


		// The list is filled after the adapter receives it. Each row is marked selected when its
		// code equals the stored "language" preference, read with an empty default, and
		// selectedItem is reused as the loop variable.
		languageItems.clear();
		for (int i = DEFAULT_VALUE; i < languageCodes.length; i++) {
			if (AppSettings.getInstance(this).preferences.getString("language", "").equals(languageCodes[i]))
				selectedItem = new LanguageItem(languageNames[i], true);
			else
				selectedItem = new LanguageItem(languageNames[i], false);
			languageItems.add(selectedItem);
		}
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
		if (AppSettings.getInstance(this).isDarkTheme()) {
			toolbar.setPopupTheme(R.style.AppTheme_AppBarOverlay);
			appBarLayout.getContext().setTheme(R.style.AppTheme_AppBarOverlay);
		}
		// getSupportActionBar() returns this toolbar only after setSupportActionBar, so the up
		// arrow is enabled afterwards; pressing it arrives as android.R.id.home below.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);



	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_translator, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
			case R.id.translation:
				// The dialog cannot be cancelled by back or outside taps, so it closes only
				// through its buttons; the negative one, labelled with the contact string, opens
				// the feedback email.
				final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
				builder.setTitle("Translation");
				builder.setMessage(getResources().getString(R.string.translator_message));
				builder.setCancelable(false);
				final String email2 = getResources().getString(R.string.contact_us);
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final String countryCode = HelpActivity.getCountryCode(LanguageActivity.this);
						// getCountryCode is null without a network country, and Locale rejects a null region
						final Locale locale = new Locale("", countryCode != null ? countryCode : "");
						final String recipient = "";
						final String subject = "Feedback - " + getString(R.string.app_name);
						final String isPaid;
						if (AppSettings.getInstance(LanguageActivity.this).isPurchased())
							isPaid = "\nPurchased: Yes \uD83D\uDC51";
						else
							isPaid = "\nPurchased: No";

						// The body lists manufacturer, model, OS release, app version, the country
						// name in the device's default locale and the app's language string,
						// followed by the purchase line and a greeting.
						final StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append("Manufacturer:")
								.append(Build.MANUFACTURER)
								.append("\nModel: ")
								.append(Build.MODEL)
								.append("\nDevice Version: ")
								.append(Build.VERSION.RELEASE)
								.append("\nApp Version: ")
								.append("3.1.19")
								.append("\nCountry: ")
								.append(locale.getDisplayCountry())
								.append("\nLanguage: ")
								.append(getResources().getString(R.string.language_name));
						final String body = stringBuilder.append(isPaid).append("\n\nHi \uD83D\uDE42,\nTell us a bit more about the issue you encountered.\n\n").toString();
						// ACTION_SENDTO with a bare mailto: URI limits handlers to email apps;
						// resolveActivity guards startActivity, which would throw when no app can
						// handle it, and a toast is shown instead.
						final Intent intent = new Intent(Intent.ACTION_SENDTO);
						final String[] recipients = new String[]{recipient};
						intent.setData(Uri.parse("mailto:"));
						intent.putExtra(Intent.EXTRA_EMAIL, recipients);
						intent.putExtra(Intent.EXTRA_SUBJECT, subject);
						intent.putExtra(Intent.EXTRA_TEXT, body);

						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivity(intent);
						} else {
							Toast.makeText(LanguageActivity.this, getResources().getString(R.string.email_app_not_installed), Toast.LENGTH_SHORT).show();
						}

					}
				};
				builder.setNegativeButton(email2, onClickListener);
				DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				};
				builder.setPositiveButton("", onClickListener1);
				builder.create().show();
				break;
			case android.R.id.home:
				// Home goes through onBackPressed, which finishes the activity; both cases still
				// return the superclass result.
				onBackPressed();
				break;

		}
		return super.onOptionsItemSelected(item);
	}


}
