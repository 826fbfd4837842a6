// Stand-in for Firebase JobDispatcher's Driver: what schedules a job on the device.
package com.firebase.jobdispatcher;

public interface Driver {
    void schedule(Job job);
}
