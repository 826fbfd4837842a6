/*
 * Contract ShimmerAnimator needs: a shimmering flag, readiness check, and deferred-setup callback.
 */
package com.jaltanor.battery100alarm.animtext;

public interface Shimmerable {
    void setShimmering(boolean shimmering);

    boolean isReady();

    void setAnimationSetupCallback(ShimmerHelper.ShimmerSetupCallback callback);
}
