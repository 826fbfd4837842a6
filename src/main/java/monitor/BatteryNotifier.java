/*
 * Timestamps each battery state with elapsedRealtime, a clock that keeps counting in deep sleep
 * and ignores wall-clock changes, then adds it as an estimate sample.
 */
package monitor;

import android.content.Context;
import android.os.SystemClock;

/**
 * Feeds each battery update, with the time it was seen, to the state's estimate.
 */
public class BatteryNotifier {

    public BatteryNotifier(Context context) {
    }

    public void update(BatteryState state) {
        state.estimate.addSample(state.status, state.level, SystemClock.elapsedRealtime());
    }
}
