/*
 * Full-screen alarm with the chosen theme, a shimmering hint text and a slide button. Completing
 * the slide stops AlarmService and closes the screen, so the service keeps running until the user
 * finishes the slide.
 */
package com.jaltanor.battery100alarm;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.jaltanor.battery100alarm.animtext.ShimmerAnimator;
import com.jaltanor.battery100alarm.animtext.ShimmerTextView;
import com.jaltanor.battery100alarm.service.AlarmService;
import com.jaltanor.battery100alarm.store.SlideButton;

import monitor.SlideCallback;
import settings.AppSettings;

/**
 * Alarm screen: sliding the button to the end stops the alarm.
 */
public class AlarmActivity extends AppCompatActivity implements SlideCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, or the inflated views would not use it.
        if (AppSettings.getInstance(this).isDarkTheme())
            setTheme(R.style.DarkTheme);

        setTitle("");
        setContentView(R.layout.activity_alarm);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // In the dark theme, the toolbar's popup menus and the app bar take the overlay style.
        if (AppSettings.getInstance(this).isDarkTheme()) {
            toolbar.setPopupTheme(R.style.AppTheme_AppBarOverlay);
            appBarLayout.getContext().setTheme(R.style.AppTheme_AppBarOverlay);
        }
        setSupportActionBar(toolbar);

        ShimmerTextView slideText = findViewById(R.id.tvSlide);
        new ShimmerAnimator().startShimmer(slideText);

        // The thumb comes from android:thumb in the layout; SlideButton keeps it for its hit test.
        SlideButton slideButton = findViewById(R.id.slideButton);
        slideButton.setSlideButtonListener(this);
    }

    @Override
    public void onSlideComplete() {
        // The service is stopped first, and then finish closes this screen.
        stopService(new Intent(this, AlarmService.class));
        finish();
    }
}
