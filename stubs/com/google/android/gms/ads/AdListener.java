// Stand-in for the banner listener of the Google Mobile Ads SDK.
package com.google.android.gms.ads;

/**
 * Only the load callbacks exist here; the SDK's AdListener also has onAdOpened, onAdClosed,
 * onAdClicked and onAdImpression.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
