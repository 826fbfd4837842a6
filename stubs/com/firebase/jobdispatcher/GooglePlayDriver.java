// Stand-in for Firebase JobDispatcher's GooglePlayDriver: schedules the job's JobService with
// AlarmManager within the job's execution window; a recurring job comes again every windowEnd
// seconds. A job replaces a pending one of the same tag only when it asks to.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public void schedule(Job job) {
        Intent intent = new Intent().setClassName(context, job.getService()).putExtra(JobService.EXTRA_TAG, job.getTag());
        int requestCode = job.getTag().hashCode();
        // A one-time job's PendingIntent is gone once it has been sent.
        int flags = PendingIntent.FLAG_IMMUTABLE | (job.isRecurring() ? 0 : PendingIntent.FLAG_ONE_SHOT);
        if (!job.shouldReplaceCurrent() && PendingIntent.getService(context, requestCode, intent, flags | PendingIntent.FLAG_NO_CREATE) != null)
            return;
        PendingIntent operation = PendingIntent.getService(context, requestCode, intent, flags | PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        JobTrigger window = job.getTrigger();
        long start = SystemClock.elapsedRealtime() + window.getWindowStart() * 1000L;
        if (job.isRecurring())
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, window.getWindowEnd() * 1000L, operation);
        else
            alarm.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, (window.getWindowEnd() - window.getWindowStart()) * 1000L, operation);
    }
}
