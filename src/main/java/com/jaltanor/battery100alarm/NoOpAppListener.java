/*
 * Completion callback whose constructor ignores the ad manager it receives and whose onComplete
 * does nothing.
 */
package com.jaltanor.battery100alarm;

/**
 * App.OnCompleteListener that does nothing when called.
 */
public class NoOpAppListener implements App.OnCompleteListener {
    public NoOpAppListener(App.AppOpenAdManager adManager) {
    }

    @Override
    public void onComplete() {
    }
}
