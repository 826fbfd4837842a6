/*
 * Works out the battery capacity in mAh by trying three sources in turn: the value the user saved
 * in settings, the hidden power profile's design capacity, and an estimate from the charge
 * counter. It returns 0 when none of them gives a positive number.
 */
package capacity;

import android.content.Context;
import android.os.BatteryManager;

import settings.AppSettings;

public class BatteryCapacity {

    // the capacity the user saved (mAh), else the device's design capacity
    public static int getCapacity(Context context) {
        int saved = AppSettings.getInstance(context).preferences.getInt("Capacity", 0);
        if (saved > 0)
            return saved;
        // Any failure inside this block, such as a missing class, constructor or method, or a
        // result that is not a Double, falls through to the charge-counter estimate.
        try {
            // PowerProfile is hidden, so it is reached through reflection
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(context);
            double capacity = (Double) powerProfileClass.getMethod("getBatteryCapacity").invoke(powerProfile);
            if (capacity > 0)
                return (int) capacity;
        } catch (Exception e) {
        }
        // fallback: the charge counter (uAh) scaled up from the current level
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Dividing by 1000 before scaling keeps the result in mAh: 2,400,000 uAh at 60% gives 2400
        // * 100 / 60 = 4000.
        if (chargeCounter > 0 && level > 0)
            return (int) (chargeCounter / 1000L * 100 / level);
        return 0;
    }
}
