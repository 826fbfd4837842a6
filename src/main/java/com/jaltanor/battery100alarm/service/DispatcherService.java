/*
 * A Firebase JobDispatcher job that registers the power receivers and starts
 * BatteryTrackingService as a foreground service. It does so only if the app is set up, permission
 * is granted and the service is not already running, and it logs any exception instead of failing
 * the job.
 */
package com.jaltanor.battery100alarm.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.jaltanor.battery100alarm.receiver.PowerConnectionReceiver;

import settings.AppSettings;
import settings.LanguageStore;

public class DispatcherService extends JobService
{

	public PowerConnectionReceiver powerReceiver = new PowerConnectionReceiver();

	@Override
	public boolean onStartJob(JobParameters job)
	{
		Log.e("DispatcherService", "run...");
		// Registered on each run of the job; onDestroy unregisters the receiver.
		registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
		registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));

		Intent intent = new Intent(this, BatteryTrackingService.class);
		try
		{
			if (AppSettings.getInstance(getApplicationContext()).isSetUp())
			{
				LanguageStore.load();
				if (LanguageStore.isPermissionGranted(this))
				{
					if (!LanguageStore.isServiceRunning(getApplicationContext(), BatteryTrackingService.class.getName()))
					{
						ContextCompat.startForegroundService(getApplicationContext(), intent);
					}
				}
			}
		}
		catch (Exception e)
		{Log.e("DispatcherService", ""+e);}
		// The work is done: false reports the job as finished.
		return false;

	}

	@Override
	public boolean onStopJob(JobParameters job)
	{
		// Returning false tells the dispatcher not to reschedule a job that was stopped early.
		return false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(powerReceiver);
	}
}
