// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here. Since no full-screen
// ad is ever loaded, these callbacks are never called.
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad being shown; every method does nothing unless overridden.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
