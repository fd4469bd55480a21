// Stand-in for the error type of the Google Mobile Ads SDK; the stand-ins never fail.
package com.google.android.gms.ads;

public class AdError {
}
