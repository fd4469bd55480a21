// Stand-in for the interstitial ad of the Google Mobile Ads SDK, which no registry here serves.
// It shows no ad: load reports an ad loaded, later on the main thread; show reports the ad shown
// at once and dismissed later on the main thread, as when the user closes it. A screen that is not
// in the foreground can't show an ad: show reports that failure at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    /**
     * The ad unit ID and request are ignored here; the SDK uses both to fetch the ad.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback shownCallback = callback;
        if (shownCallback == null) {
            // With no callback set, this stub shows nothing, while the SDK shows the ad and simply
            // reports nothing.
            return;
        }
        if (!((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            shownCallback.onAdFailedToShowFullScreenContent(new AdError());
            return;
        }
        shownCallback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                shownCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
