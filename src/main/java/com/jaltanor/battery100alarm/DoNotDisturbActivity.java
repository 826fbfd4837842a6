/*
 * Edits the do-not-disturb settings. The switch writes the active flag straight to AppSettings,
 * and tapping either time label opens a 24-hour time picker filled in from the stored value. Times
 * are stored as hour * 100 + minute, so 22:30 is 2230, and showTimes turns them back into HH:MM
 * text after every change.
 */
package com.jaltanor.battery100alarm;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import settings.AppSettings;

/**
 * Do-not-disturb hours: the switch and the start and stop times, kept as HHMM ints.
 */
public class DoNotDisturbActivity extends AppCompatActivity implements View.OnClickListener {

    public SwitchCompat dndSwitch;
    public TextView startTimeText, stopTimeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSettings.getInstance(this).isDarkTheme())
            setTheme(R.style.DarkTheme);

        setTitle("");
        setContentView(R.layout.activity_do_not_disturb);

        dndSwitch = findViewById(R.id.swDnd);
        startTimeText = findViewById(R.id.tvStartTime);
        stopTimeText = findViewById(R.id.tvStopTime);

        // The switch shows the saved state before its listener is attached, so setting it here
        // writes nothing back.
        dndSwitch.setChecked(AppSettings.getInstance(this).isDndActive());
        // Each toggle is saved at once; there is no separate save step.
        dndSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                AppSettings.getInstance(DoNotDisturbActivity.this).setDndActive(isChecked));
        startTimeText.setOnClickListener(this);
        stopTimeText.setOnClickListener(this);
        showTimes();

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        if (AppSettings.getInstance(this).isDarkTheme()) {
            toolbar.setPopupTheme(R.style.AppTheme_AppBarOverlay);
            appBarLayout.getContext().setTheme(R.style.AppTheme_AppBarOverlay);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Splits the stored int by 100: 705 gives hour 7 and minute 5, shown as 07:05.
     */
    public final void showTimes() {
        int start = AppSettings.getInstance(this).getDndStartTime();
        int stop = AppSettings.getInstance(this).getDndStopTime();
        startTimeText.setText(getString(R.string.dnd_start, String.format("%02d:%02d", start / 100, start % 100)));
        stopTimeText.setText(getString(R.string.dnd_stop, String.format("%02d:%02d", stop / 100, stop % 100)));
    }

    @Override
    public void onClick(View view) {
        // One handler serves both labels; any view other than the start label is treated as the
        // stop label.
        final boolean isStart = view.getId() == R.id.tvStartTime;
        AppSettings settings = AppSettings.getInstance(this);
        int time = isStart ? settings.getDndStartTime() : settings.getDndStopTime();
        // The picker's callback writes the new time back in the same HHMM form and refreshes both
        // labels; the final true selects 24-hour mode.
        new TimePickerDialog(this, (picker, hourOfDay, minute) -> {
            if (isStart)
                settings.setDndStartTime(hourOfDay * 100 + minute);
            else
                settings.setDndStopTime(hourOfDay * 100 + minute);
            showTimes();
        }, time / 100, time % 100, true).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
