// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here. The status carries no
// information.
package com.google.android.gms.ads.initialization;

/**
 * Result of MobileAds.initialize, passed to OnInitializationCompleteListener.
 */
public interface InitializationStatus {
}
