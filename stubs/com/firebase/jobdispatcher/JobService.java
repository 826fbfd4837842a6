// Stand-in for Firebase JobDispatcher's JobService: GooglePlayDriver's alarm starts the service,
// which hands the job to onStartJob. A job that reports no more work (false) stops the service.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Job job = new Job.Builder().setService(getClass()).setTag(intent.getStringExtra(EXTRA_TAG)).build();
        // onStopJob is never called and there is no jobFinished, unlike the library.
        if (!onStartJob(job))
            stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
