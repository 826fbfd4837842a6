/*
 * Robolectric tests of AlarmService: its foreground notification, the start of AlarmActivity,
 * playback and vibration, the music volume raised while ringing and put back on destroy, the
 * choice of tone, the vibrate, volume and repeat settings, and stopping on volume-down. setUp
 * grants notification permission, makes every media source playable and sets the music stream to
 * 7, the level the tests expect back. start() creates and starts a new service on every call, and
 * player() gives the shadow of a new service's media player, so each call reads the settings as
 * they stand.
 */
package com.jaltanor.battery100alarm.service;

import static android.media.AudioManager.STREAM_MUSIC;
import static android.os.BatteryManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import com.jaltanor.battery100alarm.AlarmActivity;
import com.jaltanor.battery100alarm.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    /**
     * JUnit makes a new instance for each test, so these are read afresh inside each test's
     * environment.
     */
    Application app = RuntimeEnvironment.getApplication();
    AppSettings settings = AppSettings.getInstance(app);
    AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // every tone is playable and lasts one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        audio.setStreamVolume(STREAM_MUSIC, 7, 0);
    }

    ServiceController<AlarmService> start() {
        return Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
    }

    ShadowMediaPlayer player() {
        return shadowOf(start().get().mediaPlayer);
    }

    @Test
    public void ringsAndRestoresVolume() {
        // Level 100 on a scale of 100 with status FULL makes the notification text start with
        // "100% Charged".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, 100)
                .putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_STATUS, BATTERY_STATUS_FULL));
        ServiceController<AlarmService> alarm = start();
        AlarmService service = alarm.get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith("100% Charged"));
        assertEquals(AlarmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(service.mediaPlayer.isPlaying() && shadowOf(service.vibrator).isVibrating());
        // With no saved "Volume", ringing sets the music stream to 15.
        assertEquals(15, audio.getStreamVolume(STREAM_MUSIC));
        alarm.destroy();
        // Destroying the service puts back the 7 set in setUp and stops both sound and vibration.
        assertEquals(7, audio.getStreamVolume(STREAM_MUSIC));
        assertFalse(service.mediaPlayer.isPlaying() || shadowOf(service.vibrator).isVibrating());
    }

    @Test
    public void bundledSystemOrChosenTone() {
        // Order of tones: the bundled raw tone when nothing is set, then the system ALARM_ALERT,
        // then a saved "Ringtone", which takes over from both.
        assertEquals(R.raw.default_ringtone, player().getSourceResId());
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, "content://media/alarm/1");
        assertEquals(Uri.parse("content://media/alarm/1"), player().getSourceUri());
        settings.editor.putString("Ringtone", "content://media/chosen/2").commit();
        assertEquals(Uri.parse("content://media/chosen/2"), player().getSourceUri());
    }

    @Test
    public void vibrateVolumeAndRepeatSettings() {
        // commit() writes synchronously, so the service started next reads these values.
        settings.editor.putBoolean("Vibrate", false).putInt("Volume", 10).putInt("RepeatValue", 2).commit();
        AlarmService service = start().get();
        assertFalse(shadowOf(service.vibrator).isVibrating());
        assertEquals(10, audio.getStreamVolume(STREAM_MUSIC));
        // With one-second tones and RepeatValue 2, the tone is still playing after 2 seconds and
        // has stopped after 3.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(service.mediaPlayer.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(service.mediaPlayer.isPlaying());
    }

    @Test
    public void volumeDownStopsOnlyWhenStopAlarmIsOn() {
        for (boolean stop : new boolean[] {false, true}) {
            settings.editor.putBoolean("StopAlarm", stop).commit();
            audio.setStreamVolume(STREAM_MUSIC, 7, 0);
            AlarmService service = start().get();
            audio.setStreamVolume(STREAM_MUSIC, 3, 0);
            // The observer is called by hand after the drop to 3; playback continues only while
            // StopAlarm is false.
            service.volumeObserver.onChange(false);
            assertEquals(!stop, service.mediaPlayer.isPlaying());
        }

        // the alarm's own change to its lower "Volume" is no volume-down
        settings.editor.putInt("Volume", 5).commit();
        audio.setStreamVolume(STREAM_MUSIC, 7, 0);
        // Starting the service moves the stream from 7 down to the saved 5 itself, and that change
        // must not stop playback.
        AlarmService service = start().get();
        service.volumeObserver.onChange(false);
        assertTrue(service.mediaPlayer.isPlaying());
    }
}
