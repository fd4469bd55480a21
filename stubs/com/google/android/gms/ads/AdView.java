// Stand-in for the banner view of the Google Mobile Ads SDK, which no registry here serves. It
// shows no ad: loadAd keeps the request and reports the banner loaded, later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This stub does not check that an ad size and ad unit ID were set, which the SDK's loadAd
     * requires.
     */
    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** The request of the last loadAd, so that what the app asked for can be seen. */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
