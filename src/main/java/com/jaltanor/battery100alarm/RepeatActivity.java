/*
 * Lets the user choose a repeat count from 1 to 6 with six rows that each pair with a radio
 * button. onCreate reads the stored repeat value from AppSettings and checks the matching radio
 * button. A tap on a row checks its radio button, saves its number under "RepeatValue" and closes
 * the screen.
 */
package com.jaltanor.battery100alarm;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import settings.AppSettings;

import com.google.android.material.appbar.AppBarLayout;

import androidx.appcompat.app.AppCompatActivity;

public class RepeatActivity extends AppCompatActivity implements View.OnClickListener {
	public RadioButton rd_one,rd_two,rd_three,rd_four,rd_five,rd_six;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppSettings.getInstance(RepeatActivity.this).isDarkTheme()) {
			setTheme(R.style.DarkTheme);
		}

		setTitle("");
		setContentView(R.layout.activity_repeat);
		rd_one=(RadioButton)findViewById(R.id.rd_btn1);
		rd_two=(RadioButton)findViewById(R.id.rd_btn2);
		rd_three=(RadioButton)findViewById(R.id.rd_btn3);
		rd_four=(RadioButton)findViewById(R.id.rd_btn4);
		rd_five=(RadioButton)findViewById(R.id.rd_btn5);
		rd_six=(RadioButton)findViewById(R.id.rd_btn6);
		// Clicks on the six rows, not on the radio buttons, reach onClick, which tells them apart
		// by view id.
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		findViewById(R.id.btn3).setOnClickListener(this);
		findViewById(R.id.btn4).setOnClickListener(this);
		findViewById(R.id.btn5).setOnClickListener(this);
		findViewById(R.id.btn6).setOnClickListener(this);
		// A stored value outside 1 to 6 leaves every radio button unchecked.
		switch(AppSettings.getInstance(RepeatActivity.this).getRepeatValue()) {
			case 1:
				rd_one.setChecked(true);
				break;
			case 2:
				rd_two.setChecked(true);
				break;
			case 3:
				rd_three.setChecked(true);
				break;
			case 4:
				rd_four.setChecked(true);
				break;
			case 5:
				rd_five.setChecked(true);
				break;
			case 6:
				rd_six.setChecked(true);
				break;
		}
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
		if(AppSettings.getInstance(this).isDarkTheme()) {
			toolbar.setPopupTheme(R.style.AppTheme_AppBarOverlay);
			appBarLayout.getContext().setTheme(R.style.AppTheme_AppBarOverlay);}
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public void onClick(View v) {
		// Only the six rows are registered, so one case always replaces the 0 default, and its
		// radio button is checked before the screen closes.
		int repeat=0;
		switch (v.getId()) {
			case R.id.btn1:
				repeat=1;
				rd_one.setChecked(true);
				break;
			case R.id.btn2:
				repeat=2;
				rd_two.setChecked(true);
				break;
			case R.id.btn3:
				repeat=3;
				rd_three.setChecked(true);
				break;
			case R.id.btn4:
				repeat=4;
				rd_four.setChecked(true);
				break;
			case R.id.btn5:
				repeat=5;
				rd_five.setChecked(true);
				break;
			case R.id.btn6:
				repeat=6;
				rd_six.setChecked(true);
				break;
		}
		AppSettings settings = AppSettings.getInstance(RepeatActivity.this);
		// The value goes straight into the shared AppSettings editor. commit() writes
		// synchronously, so it is stored before finish() returns to the previous screen.
		settings.editor.putInt("RepeatValue", repeat);
		settings.editor.commit();
		finish();

	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

		}
		return super.onOptionsItemSelected(item);
	}

}
