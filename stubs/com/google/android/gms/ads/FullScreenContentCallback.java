// Stand-in for the full-screen ad callback of the Google Mobile Ads SDK.
package com.google.android.gms.ads;

/**
 * The SDK's callback also has onAdClicked and onAdImpression, which this stub lacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
