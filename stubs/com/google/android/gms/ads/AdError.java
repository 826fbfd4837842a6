// Stand-in for Google Mobile Ads' AdError: an ad that could not be loaded or shown.
package com.google.android.gms.ads;

/**
 * Carries no code, message or domain, unlike the SDK's.
 */
public class AdError {
}
