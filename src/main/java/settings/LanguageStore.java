/*
 * Static helpers for the chosen language, running services, the plug state, the notification
 * permission and the do-not-disturb window, all reading AppSettings. The plug state comes from a
 * cached sticky battery broadcast, so context must be set before load, refresh or
 * isTrackingEnabled run.
 */
package settings;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Locale;

public class LanguageStore {

    // application context, set by App.onCreate
    public static Context context;
    // last sticky ACTION_BATTERY_CHANGED, for the plug state (null while none was sent)
    public static Intent batteryStatus;

    public static void setLanguage(Context ctx, String code) {
        AppSettings settings = AppSettings.getInstance(ctx);
        // Committing the shared editor also writes any other puts pending on it.
        settings.editor.putString("language", code);
        settings.editor.commit();
    }

    public static void applyLanguage(Activity activity) {
        String language = AppSettings.getInstance(activity).preferences.getString("language", "");
        Locale locale;
        // An empty code means no choice was stored, so the system locale is used.
        if (language.equals(""))
            locale = Resources.getSystem().getConfiguration().locale;
        else
            locale = new Locale(language);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static boolean isServiceRunning(Context ctx, String className) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static void refresh() {
        // A null receiver registers nothing and just returns the current sticky intent, or null
        // when none was ever broadcast.
        batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static void load() {
        // Only the first call queries; once cached, the intent is kept until refresh is called
        // again.
        if (batteryStatus == null)
            refresh();
    }

    // alarm on and the device plugged in
    public static boolean isTrackingEnabled(Context ctx) {
        load();
        // EXTRA_PLUGGED is 0 on battery power; any nonzero source, such as AC, counts as plugged.
        return AppSettings.getInstance(ctx).isAlarmOn() && batteryStatus != null && batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public static boolean isPermissionGranted(Context ctx) {
        // Below API 33 notifications need no runtime permission, so they count as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        return true;
    }

    // True when the alarm may ring now: DND off, or now outside the start..stop window (HHMM, may wrap midnight)
    public static boolean isDndActive(Context ctx) {
        AppSettings settings = AppSettings.getInstance(ctx);
        if (!settings.isDndActive())
            return true;
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        int start = settings.getDndStartTime();
        int stop = settings.getDndStopTime();
        boolean inWindow;
        // Example: 900 to 1700 is a same-day window where 1700 is already outside; the defaults
        // 2200 to 700 wrap, so 2330 is inside and 1200 is not.
        if (start <= stop)
            inWindow = now >= start && now < stop;
        else
            inWindow = now >= start || now < stop;
        return !inWindow;
    }
}
