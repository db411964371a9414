// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here. This is the error
// every ad load reports, since no ad is ever loaded.
package com.google.android.gms.ads;

/**
 * Error passed to a load callback when an ad fails to load.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
