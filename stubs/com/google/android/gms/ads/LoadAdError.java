// Stand-in for the load error type of the Google Mobile Ads SDK; the stand-ins never fail.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
