// Stand-in for Firebase JobDispatcher's Trigger: makes a job's execution window.
package com.firebase.jobdispatcher;

public final class Trigger {
    private Trigger() {
    }

    /**
     * Unchecked; the library rejects negative or reversed windows.
     */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        return new JobTrigger(windowStart, windowEnd);
    }
}
