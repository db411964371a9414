// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here. The banner view never
// loads or shows an ad and takes no space unless given an exact size.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Empty banner ad view that can be inflated from layouts.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing: no ad is requested, so the view stays empty, as after a failed load.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Wrap_content collapses to 0, so an empty banner does not take over the layout; exact sizes
     * are kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The SDK banner sizes itself to its ad size; this stub ignores it.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
