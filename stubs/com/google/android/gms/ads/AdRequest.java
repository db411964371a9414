// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here. An AdRequest carries
// nothing; it only exists so the app's calls compile.
package com.google.android.gms.ads;

/**
 * Empty ad request, built with new AdRequest.Builder().build().
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builder with no options; build() returns a new empty request.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
