// Stand-in for Google Mobile Ads' InitializationStatus: what MobileAds.initialize reports when done.
package com.google.android.gms.ads.initialization;

/**
 * Empty; the SDK's status also maps each adapter to its state.
 */
public interface InitializationStatus {
}
