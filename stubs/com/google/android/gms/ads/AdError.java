// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here. Describes why an ad
// could not be loaded or shown.
package com.google.android.gms.ads;

/**
 * An error code and message for a failed ad operation.
 */
public class AdError {

    private final int code;
    private final String message;

    /**
     * Unlike the SDK's constructor, this one takes no domain, and the stub has no getters.
     */
    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
