// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here. Initialization does
// no work and reports completion at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Entry point for ads set-up.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Calls the listener, if any, straight away with an empty status; nothing is initialized.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Runs before initialize returns; the SDK reports completion later.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
