// Stand-in for the error type of the Google Mobile Ads SDK; the interstitial stand-in
// reports one when it can't show.
package com.google.android.gms.ads;

/**
 * Carries no code, message or domain, unlike the Mobile Ads SDK's AdError.
 */
public class AdError {
}
