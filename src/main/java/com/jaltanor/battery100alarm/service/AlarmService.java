/*
 * Rings the full-charge alarm as a foreground service. onCreate marks the alarm active, registers
 * for battery and plug broadcasts, saves the music volume and sets the configured one, and pauses
 * other music. It then starts the saved ringtone, or the system alarm tone, or a bundled tone,
 * with optional vibration. Start commands and battery broadcasts both run handleBatteryChanged,
 * which refreshes state and re-posts the foreground notification. onDestroy undoes the setup: it
 * restores the volume, stops sound and vibration, and resumes paused music.
 */
package com.jaltanor.battery100alarm.service;

import battery.BatteryFormatter;

import monitor.BatteryNotifier;
import monitor.BatteryState;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import settings.AppSettings;

import com.jaltanor.battery100alarm.AlarmActivity;
import com.jaltanor.battery100alarm.R;
import com.jaltanor.battery100alarm.receiver.AlarmReceiver;
import com.jaltanor.battery100alarm.receiver.PowerConnectionReceiver;

public class AlarmService extends Service implements MediaPlayer.OnCompletionListener {

	/**
	 * This receiver is registered twice in onCreate, once for each power action, and unregistered
	 * once in onDestroy.
	 */
	public PowerConnectionReceiver powerReceiver = new PowerConnectionReceiver();
	public AudioManager audioManager;
	public MediaPlayer mediaPlayer;
	public BatteryState batteryState;
	public BatteryNotifier notifier;
	/**
	 * Wall-clock milliseconds of the latest handleBatteryChanged call.
	 */
	public long startTime;
	public boolean musicPaused = false;
	public Vibrator vibrator;
	/**
	 * With repeat index 0 the whole pattern loops until cancel(): wait 1 s, vibrate 1 s, pause 1
	 * s, so there is one buzz every 3 s.
	 */
	public long pattern[] = { 1000, 1000, 1000};
	/**
	 * Registering with an ACTION_BATTERY_CHANGED filter also delivers the current sticky battery
	 * intent at once. The notification is therefore refreshed right after onCreate as well as on
	 * each later change.
	 */
	public class BatteryChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
			{
				handleBatteryChanged(intent);
			}
		}
	}
	public BatteryChangeReceiver batteryReceiver = new BatteryChangeReceiver();
	// Stops the alarm sound when the volume is lowered, if "StopAlarm" is enabled
	public class VolumeObserver extends ContentObserver {
		public Context context;
		/**
		 * This is the baseline for detecting a volume-down. It is seeded in the constructor and
		 * only updated when the volume actually changed.
		 */
		public int lastVolume;

		public VolumeObserver(Context context, Handler handle) {
			super(handle);
			this.context = context;
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			lastVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Example: the baseline is 10 and the current volume is 7, so delta is 3, and the
			// alarm stops if StopAlarm is set; a rise only moves the baseline up.
			int delta = lastVolume - currentVolume;
			if (delta > 0) {
				boolean isSilenceAlarm = AppSettings.getInstance(context).preferences.getBoolean("StopAlarm", false);
				if (isSilenceAlarm && mediaPlayer != null) {
					// stop() does not fire onCompletion, so the repeat loop in onCompletion ends
					// here as well.
					mediaPlayer.stop();
				}
			} else if (delta < 0) {

			}else
			    return;

	        lastVolume = currentVolume;
		}
	}
	public VolumeObserver volumeObserver;
	public void setVolume(int volume) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Flag 0 changes the volume without showing the volume UI or playing a sound.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public final boolean isVibrateEnabled() {
        return AppSettings.getInstance(this).preferences.getBoolean("Vibrate", true);
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * This counts how many times playback has been restarted. onCompletion restarts only while
	 * loopCount is at most the repeat value, so a repeat value of 2 gives three plays in total:
	 * restarts at counts 1 and 2, then stop at count 3.
	 */
	public int loopCount = 1;
	@Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The parameter shadows the field: the null check and restart use the player that
        // finished, while the stop uses the field.
        if (mediaPlayer == null || !(loopCount <= AppSettings.getInstance(this).getRepeatValue())) {
        	if (vibrator != null)
				vibrator.cancel();
			if (this.mediaPlayer != null)
				this.mediaPlayer.stop();
        }
        else if (mediaPlayer != null) {
			mediaPlayer.start();
			loopCount = loopCount + 1;
		}
    }
	@Override
	public void onCreate() {
		BatteryFormatter.setResources(getResources());
		batteryState = new BatteryState();
		notifier = new BatteryNotifier(this);
		// The active flag is set first, so PowerConnectionReceiver can stop this service as soon
		// as its receivers are registered.
		AppSettings.getInstance(this).setAlarmActive(true);
		try{
			registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
			registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));

		}catch (Exception e){
			Log.d("AlarmService4G",""+e);
		}
		// Remember the current volume so it can be restored in onDestroy
		AppSettings settings = AppSettings.getInstance(this);
		// The volume is saved before setVolume below changes it; onDestroy reads it back, falling
		// back to 0.
		settings.editor.putInt("CurrentVolume", ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		settings.editor.commit();
		// With no saved "Volume", the alarm plays at the stream's maximum.
		int volume = AppSettings.getInstance(this).preferences.getInt("Volume", ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		setVolume(volume);
		// Created after setVolume, so the alarm's own change is not taken for a volume-down.
		volumeObserver = new VolumeObserver(this, new Handler());
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
		audioManager= ((AudioManager) getSystemService(AUDIO_SERVICE));
		// Only music that is already playing is paused, and musicPaused records this so onDestroy
		// sends the matching "play" command and gives up audio focus.
		if (audioManager.isMusicActive()) {
			try {
				audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			}catch (Exception e){Log.d("AlarmService4G",""+e);}
			musicPaused = true;
			Intent mediaButtonIntent = new Intent("com.android.music.musicservicecommand");
			mediaButtonIntent.putExtra("command", "pause");
			sendBroadcast(mediaButtonIntent);

		}
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The string "null" marks that no ringtone has been saved.
		String ringtone = AppSettings.getInstance(this).preferences.getString("Ringtone","null");
		if (ringtone.equals("null")) {
		// This is null when the device has no default alarm tone; the else branch then uses the
		// bundled tone.
		Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
		    if (ringtoneUri != null)
			{
				this.mediaPlayer = MediaPlayer.create(this, ringtoneUri);
				// MediaPlayer.create returns null when the source cannot be prepared, and then
				// neither sound nor vibration starts.
				if (this.mediaPlayer != null) {
					this.mediaPlayer.setOnCompletionListener(this);
					this.mediaPlayer.start();
					if (isVibrateEnabled())
					{
						vibrator.vibrate(pattern, 0);
					}
				}
		    }
			else
			{
				this.mediaPlayer=MediaPlayer.create(this,R.raw.default_ringtone);
				if (this.mediaPlayer != null) {
					this.mediaPlayer.setOnCompletionListener(this);
					this.mediaPlayer.start();
					if (isVibrateEnabled())
					{
						vibrator.vibrate(pattern, 0);
					}
				}
			}
		}
		else {
			// A saved ringtone has no fallback: if it cannot be created, the alarm stays silent.
			this.mediaPlayer = MediaPlayer.create(this, Uri.parse(AppSettings.getInstance(this).preferences.getString("Ringtone", "null")));
			if (this.mediaPlayer != null) {
				this.mediaPlayer.setOnCompletionListener(this);
				this.mediaPlayer.start();
				if (isVibrateEnabled()) {
					vibrator.vibrate(pattern, 0);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		AppSettings.getInstance(this).setAlarmActive(false);
		// The power receiver was registered for two filters but is unregistered once, which
		// removes both registrations.
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(powerReceiver);
		getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
		setVolume(AppSettings.getInstance(this).preferences.getInt("CurrentVolume", 0));
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}

		setVolume(AppSettings.getInstance(this).preferences.getInt("CurrentVolume", 0));
		if (musicPaused)
		{
			audioManager.abandonAudioFocus(null);
			Intent mediaButtonIntent = new Intent("com.android.music.musicservicecommand");
			mediaButtonIntent.putExtra("command", "play");
			sendBroadcast(mediaButtonIntent);

		}
		// The player is released last, after stop; a released player cannot be used again.
		if (mediaPlayer != null)
			mediaPlayer.release();
		// true also removes the notification posted by showNotification.
		stopForeground(true);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips the BatteryState update, but the notifier, the estimate and the
		// notification are still refreshed. This is also how startForeground is first reached on
		// each start.
		handleBatteryChanged(null);
		Intent startActivityIntent = new Intent(this, AlarmActivity.class);
		startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startActivityIntent);
		// With START_STICKY the system may recreate the service and call this method again with a
		// null intent; the intent is not read here.
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		try {
			// This re-arms AlarmReceiver so that tracking can be started again about six seconds
			// after the app's task is removed.
			new AlarmReceiver().scheduleAlarm(this);


		} catch (Exception e) {

		}
		Log.e("4G Service","task removed");
		super.onTaskRemoved(rootIntent);
	}

	public final String getNotificationText() {
		String estimateText;
		// Mode 0 shows the status name. Otherwise the text uses days+hours if days > 0, else
		// hours+minutes if hours > 0, else minutes only. Mode 2 selects "until charged"; any
		// other value selects "until drained".
		if (batteryState.estimate.mode == 0)
			estimateText = BatteryFormatter.statusNames[batteryState.status];
		else
			estimateText = new StringBuilder(batteryState.estimate.remaining.days > 0 ? BatteryFormatter.formatDaysHours(batteryState.estimate.remaining.days, batteryState.estimate.remaining.hours)
						: (batteryState.estimate.remaining.hours > 0 ? BatteryFormatter.formatHoursMinutes(batteryState.estimate.remaining.hours, batteryState.estimate.remaining.minutes) : BatteryFormatter.formatMinutes(batteryState.estimate.remaining.minutes))).append(" ")
				.append(batteryState.estimate.mode == 2 ? getResources().getString(R.string.notification_until_charged) : getResources().getString(R.string.notification_until_drained)).toString();
		// Any level other than exactly 100 gets the "approx" prefix. At 97 % the text becomes that
		// string, a space, then the estimate text.
		if (batteryState.level != 100) {
			estimateText = getString(R.string.approx) + " " + estimateText;
		}
		return estimateText;
	}


	public final void showNotification() {
		Resources res = getResources();
		Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
		Intent notificationIntent = new Intent(this, AlarmActivity.class);
		PendingIntent pendingIntent;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
				// API 31 and later require an explicit mutability flag on every PendingIntent.
				pendingIntent = PendingIntent.getActivity(this, 2, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			}else{
				pendingIntent = PendingIntent.getActivity(this, 2, notificationIntent, 0);
			}


		// Channels exist only from API 26, so below that the id is replaced with an empty string.
		String NOTIFICATION_CHANNEL_ID = "alarm_notification";
		NotificationCompat.Builder notificationBuilder;

		NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence name = "Alarm Notification";
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
				mChannel.setShowBadge(false);
				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				mChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
				// Re-creating a channel with an existing id changes nothing but its name and
				// description, so doing this on every update is harmless.
				mNotificationManager.createNotificationChannel(mChannel);
		}else{
			NOTIFICATION_CHANNEL_ID = "";
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
			notificationBuilder.setOngoing(false);
			notificationBuilder.setProgress(100, batteryState.level, false);
			notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
			notificationBuilder.setContentText(getNotificationText());
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(batteryState.level + "% Charged, " + getNotificationText());
			notificationBuilder.setStyle(style);
			notificationBuilder.setSmallIcon(R.drawable.ic_noti);
			notificationBuilder.setTicker(batteryState.level + "% Charged");
			notificationBuilder.setContentInfo(batteryState.level + "%");
			notificationBuilder.setOnlyAlertOnce(true);
			notificationBuilder.setWhen(0);
			notificationBuilder.setShowWhen(true);
			notificationBuilder.setAutoCancel(false);
			notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
			notificationBuilder.setContentIntent(pendingIntent);
			// From API 26 the channel's importance decides how the notification is shown, and this
			// priority is ignored. Below 26 the PRIORITY_MAX set in the else branch takes effect.
			notificationBuilder.setPriority(Notification.PRIORITY_MIN);
		}
		else{
			notificationBuilder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
			notificationBuilder.setOngoing(false);
			notificationBuilder.setProgress(100, batteryState.level, false);
			notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
			notificationBuilder.setContentText(getNotificationText());
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(batteryState.level + "% Charged, " + getNotificationText());
			notificationBuilder.setStyle(style);
			notificationBuilder.setSmallIcon(R.drawable.ic_noti);
			notificationBuilder.setContentInfo(batteryState.level + "%");
			notificationBuilder.setOnlyAlertOnce(true);
			notificationBuilder.setWhen(0);
			notificationBuilder.setShowWhen(true);
			notificationBuilder.setAutoCancel(false);
			notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
			notificationBuilder.setContentIntent(pendingIntent);
			notificationBuilder.setPriority(Notification.PRIORITY_MAX);
		}
		// The launcher icon is scaled to 128 × 128 without filtering before it is used as the
		// large icon.
		Bitmap notLargeIconBitmap = Bitmap.createScaledBitmap(bm, 128, 128, false);
		notificationBuilder.setLargeIcon(notLargeIconBitmap);
		 // The Stop action reuses the content PendingIntent, so both the action and a tap on the
		 // notification open AlarmActivity.
		 notificationBuilder.addAction(R.drawable.ic_close, getResources().getString(R.string.stop), pendingIntent);

		Notification notification = notificationBuilder.build();

		// The fixed id 595 makes each call replace the same foreground notification rather than
		// post a new one.
		startForeground(595, notification);
	}

	public void handleBatteryChanged(Intent intent) {
		startTime = System.currentTimeMillis();
		// The intent is null when the call comes from onStartCommand.
		if (intent != null) {
			batteryState.update(intent);
		}
		// The order matters: the state is first taken from the intent, then passed to the
		// notifier, then the estimate is refreshed, and only then is the notification built from
		// the result.
		notifier.update(batteryState);
		batteryState.estimate.refresh();
		// A failure to build or post the notification is only logged, so battery tracking goes on.
		try{
			showNotification();

		}catch (Exception e)
		{
			Log.e("AlarmService",""+e);
		}
	}
}
