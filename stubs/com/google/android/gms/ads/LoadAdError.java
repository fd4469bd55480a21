// Stand-in for the load error type of the Google Mobile Ads SDK; no stand-in load fails.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
