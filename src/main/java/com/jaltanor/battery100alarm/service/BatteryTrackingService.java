/*
 * Runs as a started Android service that keeps a battery-status notification in the foreground and
 * starts AlarmService when the charge reaches the user's target. onCreate builds the shared
 * BatteryState and BatteryNotifier and registers the receivers. Each ACTION_BATTERY_CHANGED
 * broadcast then goes through BatteryChangedReceiver into checkBattery, which updates the state,
 * refreshes the estimate and reposts one of two notifications whose text comes from
 * buildStatusText. The armed flag is set only in onCreate and cleared when the alarm starts, so
 * one service instance starts the alarm at most once unless other code sets the flag again.
 */
package com.jaltanor.battery100alarm.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import battery.BatteryFormatter;

import com.jaltanor.battery100alarm.DoNotDisturbActivity;
import com.jaltanor.battery100alarm.ExitActivity;
import com.jaltanor.battery100alarm.MainActivity;
import com.jaltanor.battery100alarm.R;
import com.jaltanor.battery100alarm.receiver.AlarmReceiver;
import com.jaltanor.battery100alarm.receiver.PowerConnectionReceiver;

import monitor.BatteryNotifier;
import monitor.BatteryState;

import settings.AppSettings;
import settings.LanguageStore;

public class BatteryTrackingService extends Service
{
	/**
	 * Cleared just before AlarmService is started, so later broadcasts at the same or a higher
	 * level don't start it a second time.
	 */
	public boolean armed = false;
	public PowerConnectionReceiver powerReceiver = new PowerConnectionReceiver();
	public BatteryChangedReceiver batteryReceiver = new BatteryChangedReceiver();

	public BatteryState batteryState;
	public BatteryNotifier notifier;
	/**
	 * Wall-clock milliseconds of the latest checkBattery call; this class writes it but never
	 * reads it.
	 */
	public long lastUpdateTime;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported, so the service runs only through startService or
		// startForegroundService.
		return null;
	}

	@Override
	public void onCreate()
	{
		// Set before any notification is built, because buildStatusText formats its text through
		// BatteryFormatter.
		BatteryFormatter.setResources(getResources());
		batteryState = new BatteryState();
		notifier = new BatteryNotifier(this);
		
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state to the receiver straight away.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The same receiver is registered under two filters; the single unregisterReceiver call in
		// onDestroy removes both registrations.
		registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
		registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
		armed = true;
	}

	@Override
	public void onDestroy()
	{
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(powerReceiver);
		// Passing true also removes the notification that startForeground posted.
		stopForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// With a null intent, checkBattery leaves the state as it is and only reposts the
		// notification, so one can appear right after the service starts.
		checkBattery(null);
		// START_STICKY asks the system to recreate the service after it is killed; onStartCommand
		// then receives a null intent.
		return START_STICKY;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		super.onTaskRemoved(rootIntent);
		try
		{
			// Runs when the app's task is swiped away; any exception from scheduling is caught so
			// the rest of the callback still runs.
			new AlarmReceiver().scheduleAlarm(this);
		}
		catch (Exception e)
		{}
		Log.e("4G Service", "task removed");
		super.onTaskRemoved(rootIntent);
	}

	public class BatteryChangedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
			{
				// Runs first so that batteryState.level, read below, reflects this broadcast.
				checkBattery(intent);
				if (LanguageStore.isDndActive(context))
				{
					if (armed && LanguageStore.isPermissionGranted(context))
					{
						// With "WhenFullyCharged" set, the alarm needs exactly 100; otherwise it
						// fires at or above "AlarmLevel" (default 100). For example, with
						// AlarmLevel 80, level 79 does nothing and level 80 starts the alarm.
						if (AppSettings.getInstance(context).preferences.getBoolean("WhenFullyCharged", false))
						{
							//alarm for full charge
							if (batteryState.level == 100)
							{
								// Disarmed before the service is started, so a broadcast that
								// arrives while it starts cannot start it again.
								armed = false;
								Intent alarmService;
								// From Android O, a service started from the background must use
								// startForegroundService, and the started service must then call
								// startForeground.
								if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
								{
									alarmService = new Intent(context, AlarmService.class);
									startForegroundService(alarmService);
								}
								else
								{
									alarmService = new Intent(context, AlarmService.class);
									startService(alarmService);
								}
							}
						}
						else
						{
							//alarm for custom alarm level
							if (batteryState.level >= AppSettings.getInstance(context).preferences.getInt("AlarmLevel", 100))
							{
								armed = false;
								Intent alarmService;
								if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
								{
									alarmService = new Intent(context, AlarmService.class);
									startForegroundService(alarmService);
								}
								else
								{
									alarmService = new Intent(context, AlarmService.class);
									startService(alarmService);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Stamps the time, applies the intent if there is one, updates the notifier, then refreshes
	 * the estimate. When permission is granted, a false isDndActive shows the DND notification and
	 * a true one shows the charging notification. Without permission it posts nothing, and any
	 * exception is only logged.
	 */
	public void checkBattery(Intent intent)
	{
		lastUpdateTime = System.currentTimeMillis();
		if (intent != null) batteryState.update(intent);
		notifier.update(batteryState);
		// Refreshed before either notification is built, because buildStatusText reads
		// estimate.mode and estimate.remaining.
		batteryState.estimate.refresh();
		try
		{
			if (LanguageStore.isPermissionGranted(this))
			{
				if (!LanguageStore.isDndActive(BatteryTrackingService.this))
				{
					showDndNotification();
					// Both notifications use id 595, so returning here leaves exactly one of them
					// in the foreground.
					return;
				}
				showChargingNotification();
			}
		}
		catch (Exception e)
		{
			Log.e("AlarmService", "" + e);
		}
	}

	/**
	 * Notification channels exist only from API 26; every caller checks for Android O first, which
	 * is why the NewApi lint warning is suppressed.
	 */
	@SuppressLint("NewApi")
	public final String createChannel(NotificationManager notificationManager)
	{
		String channelName = "Battery Tracking";
		int importance = NotificationManager.IMPORTANCE_DEFAULT;

		String channelId = "battery_tracking";

		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
		notificationChannel.setShowBadge(false);
		notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
		// Creating a channel whose id already exists adds no second channel, so each notification
		// update reuses "battery_tracking".
		notificationManager.createNotificationChannel(notificationChannel);

		return channelId;
	}

	/**
	 * In mode 0 the text is the status name indexed by batteryState.status. Otherwise it is the
	 * remaining time in its two largest units, followed by the until-charged label in mode 2 or
	 * the until-drained label otherwise. For example, 0 days, 2 hours and 15 minutes in mode 2
	 * gives formatHoursMinutes(2, 15) followed by the until-charged label.
	 */
	public final String buildStatusText()
	{
		BatteryState.Estimate estimate = batteryState.estimate;
		BatteryState.Remaining remaining = estimate.remaining;

		String estimateText = "";

		if (estimate.mode == 0)
		{
			estimateText = BatteryFormatter.statusNames[batteryState.status];
		}
		else
		{
			if (remaining.days > 0)
			{
				estimateText = BatteryFormatter.formatDaysHours(remaining.days, remaining.hours);
			}
			else if (remaining.hours > 0)
			{
				estimateText = BatteryFormatter.formatHoursMinutes(remaining.hours, remaining.minutes);
			}
			else
			{
				estimateText = BatteryFormatter.formatMinutes(remaining.minutes);
			}
			final String label;
			// mode 2 means the battery is charging
			if (batteryState.estimate.mode == 2)
			{
				label = getResources().getString(R.string.notification_until_charged);
			}
			else
			{
				label = getResources().getString(R.string.notification_until_drained);
			}
			estimateText = estimateText + " " + label;
		}

		// At 100% the text is returned without the "approx" prefix, which every other level gets.
		if (batteryState.level == 100) return estimateText;

		return getString(R.string.approx) + " " + estimateText;
	}

	/**
	 * Tapping opens MainActivity and the cancel action opens ExitActivity; the notification is
	 * then posted with startForeground under id 595.
	 */
	public final void showChargingNotification()
	{
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

		Intent cancelIntent = new Intent(this, ExitActivity.class);
		Intent resultIntent = new Intent(this, MainActivity.class);

		PendingIntent cancel, result;

		// From Android S, every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
		// passed there and 0 on older versions.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
		{
			cancel = PendingIntent.getActivity(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);
			result = PendingIntent.getActivity(this, 1, resultIntent, PendingIntent.FLAG_IMMUTABLE);
		}
		else
		{
			cancel = PendingIntent.getActivity(this, 0, cancelIntent, 0);
			result = PendingIntent.getActivity(this, 1, resultIntent, 0);
		}

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Stays empty before Android O, where channels don't exist and the builder doesn't use the
		// id.
		String channelId = "";

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) channelId = createChannel(mNotificationManager);

		NotificationCompat.Builder builder;

		// The two branches differ only in the ticker and the priority. From Android O the channel
		// importance decides how the notification is shown, so PRIORITY_MIN has no effect there.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
		{
			builder = new NotificationCompat.Builder(BatteryTrackingService.this, channelId);
			builder.setOngoing(false);
			// Uses the level as a percentage on a 0–100 bar.
			builder.setProgress(100, batteryState.level, false);
			builder.setContentTitle(getResources().getString(R.string.app_name));
			builder.setContentText(buildStatusText());
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(batteryState.level + "% Charged, " + buildStatusText());
			builder.setStyle(style);

			builder.setSmallIcon(R.drawable.ic_noti);
			builder.setTicker(batteryState.level + "% Charged");
			builder.setContentInfo(batteryState.level + "%");

			// Because this notification is reposted on every battery broadcast, it alerts only the
			// first time and not on each update.
			builder.setOnlyAlertOnce(true);
			builder.setWhen(0);
			builder.setShowWhen(true);
			builder.setAutoCancel(false);
			builder.setCategory(NotificationCompat.CATEGORY_CALL);
			builder.setContentIntent(result);
			builder.setPriority(NotificationCompat.PRIORITY_MIN);
		}
		else
		{
			builder = new NotificationCompat.Builder(BatteryTrackingService.this, channelId);
			builder.setOngoing(false);
			builder.setProgress(100, batteryState.level, false);
			builder.setContentTitle(getResources().getString(R.string.app_name));
			builder.setContentText(buildStatusText());
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(batteryState.level + "% Charged, " + buildStatusText());
			builder.setStyle(style);

			builder.setSmallIcon(R.drawable.ic_noti);
			builder.setContentInfo(batteryState.level + "%");

			builder.setOnlyAlertOnce(true);
			builder.setWhen(0);
			builder.setShowWhen(true);
			builder.setAutoCancel(false);
			builder.setCategory(NotificationCompat.CATEGORY_CALL);
			builder.setContentIntent(result);
			builder.setPriority(NotificationCompat.PRIORITY_MAX);
		}

		// Scaled to 128×128 without filtering.
		builder.setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false));
		builder.addAction(R.drawable.ic_close, getResources().getString(R.string.cancel), cancel);

		Notification notification = builder.build();

		startForeground(595, notification);
	}

	/**
	 * Builds the same layout as the charging notification with the dnd_enabled text appended. Both
	 * a tap and the action button open DoNotDisturbActivity through the same PendingIntent.
	 */
	public final void showDndNotification()
	{
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

		Intent resultIntent = new Intent(this, DoNotDisturbActivity.class);

		PendingIntent result;

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
			result = PendingIntent.getActivity(this, 1, resultIntent, PendingIntent.FLAG_IMMUTABLE);
		else
			result = PendingIntent.getActivity(this, 1, resultIntent, 0);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		String channelId = "";

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) channelId = createChannel(mNotificationManager);

		NotificationCompat.Builder builder;

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
		{
			builder = new NotificationCompat.Builder(BatteryTrackingService.this, channelId);
			builder.setOngoing(false);
			builder.setProgress(100, batteryState.level, false);
			builder.setContentTitle(getResources().getString(R.string.app_name));
			builder.setContentText(buildStatusText());
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(batteryState.level + "% Charged, " + buildStatusText() + ". " + getResources().getString(R.string.dnd_enabled));
			builder.setStyle(style);

			builder.setSmallIcon(R.drawable.ic_noti);
			builder.setTicker(batteryState.level + "% Charged");
			builder.setContentInfo(batteryState.level + "%");

			builder.setOnlyAlertOnce(true);
			builder.setWhen(0);
			builder.setShowWhen(true);
			builder.setAutoCancel(false);
			builder.setCategory(NotificationCompat.CATEGORY_CALL);
			builder.setContentIntent(result);
			builder.setPriority(NotificationCompat.PRIORITY_MIN);
		}
		else
		{
			builder = new NotificationCompat.Builder(BatteryTrackingService.this, channelId);
			builder.setOngoing(false);
			builder.setProgress(100, batteryState.level, false);
			builder.setContentTitle(getResources().getString(R.string.app_name));
			builder.setContentText(buildStatusText());
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(batteryState.level + "% Charged, " + buildStatusText() + ". " + getResources().getString(R.string.dnd_enabled));
			builder.setStyle(style);

			builder.setSmallIcon(R.drawable.ic_noti);
			builder.setContentInfo(batteryState.level + "%");

			builder.setOnlyAlertOnce(true);
			builder.setWhen(0);
			builder.setShowWhen(true);
			builder.setAutoCancel(false);
			builder.setCategory(NotificationCompat.CATEGORY_CALL);
			builder.setContentIntent(result);
			builder.setPriority(NotificationCompat.PRIORITY_MAX);
		}

		builder.setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false));
		builder.addAction(R.drawable.ic_close, getResources().getString(R.string.dnd_turn_off), result);

		Notification notification = builder.build();

		startForeground(595, notification);
	}
}
