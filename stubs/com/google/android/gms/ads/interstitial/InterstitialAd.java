// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here. Loading always fails,
// so no InterstitialAd instance is ever created.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A full-screen ad; obtained only through load, which in this stand-in never succeeds.
 */
public abstract class InterstitialAd {

    /** Error code reported for every load, matching the SDK's "no fill" code. */
    private static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Reports a failed load straight away through callback.onAdFailedToLoad.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        if (callback != null) {
            // Fails synchronously, inside load; the SDK calls back asynchronously after a request.
            callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL,
                    "Ads are not available in this build."));
        }
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
