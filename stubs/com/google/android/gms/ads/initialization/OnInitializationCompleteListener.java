// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here. MobileAds.initialize
// calls this at once.
package com.google.android.gms.ads.initialization;

/**
 * Told when MobileAds.initialize has finished.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
