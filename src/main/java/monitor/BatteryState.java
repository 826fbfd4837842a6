/*
 * Turns each battery broadcast into a 0-100 level and a status. Its Estimate keeps the first
 * sample since the status last changed and the latest one. refresh, called after samples are
 * added, picks a display mode and divides the points still to go by the average rate between those
 * two samples.
 */
package monitor;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * The battery as the last ACTION_BATTERY_CHANGED broadcast gave it, and an estimate of the time
 * left until full (charging) or empty (discharging).
 */
public class BatteryState {
    public int level;
    /** A BatteryManager.BATTERY_STATUS_* value, the index into BatteryFormatter.statusNames. */
    public int status;
    public Estimate estimate = new Estimate();

    public void update(Intent intent) {
        // Scales the raw level to a percentage: level 3 of scale 4 gives 75, and an intent missing
        // both extras gives 0.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    /**
     * Measures the rate from the samples BatteryNotifier feeds: the first one since the status last
     * changed and the latest one. Mode 0 shows the status name (full, not charging, or no change
     * of level measured yet), 1 the time until empty, 2 the time until full.
     */
    public static class Estimate {
        public int mode;
        public Remaining remaining = new Remaining();
        public int status;
        public int firstLevel, lastLevel;
        public long firstTime, lastTime;

        public void addSample(int status, int level, long time) {
            // A status change restarts the measurement, so charging and discharging samples never
            // mix; a repeated status only moves the latest sample.
            if (status != this.status) {
                this.status = status;
                firstLevel = level;
                firstTime = time;
            }
            lastLevel = level;
            lastTime = time;
        }

        public void refresh() {
            int change = lastLevel - firstLevel;
            if (status == BatteryManager.BATTERY_STATUS_CHARGING && change > 0) {
                mode = 2;
            } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING && change < 0) {
                mode = 1;
            } else {
                mode = 0;
                return;
            }
            // At the average rate so far: e.g. 80 -> 90 in 30 minutes leaves 10 points, 30 minutes.
            int left = mode == 2 ? 100 - lastLevel : lastLevel;
            // Multiplying before dividing keeps precision: 1,800,000 ms * 10 / 10 / 60000 = 30
            // minutes.
            long minutes = (lastTime - firstTime) * left / Math.abs(change) / 60000;
            // For example, 1,530 minutes splits into 1 day, 1 hour and 30 minutes.
            remaining.days = (int) (minutes / (24 * 60));
            remaining.hours = (int) (minutes / 60 % 24);
            remaining.minutes = (int) (minutes % 60);
        }
    }

    public static class Remaining {
        public int days, hours, minutes;
    }
}
