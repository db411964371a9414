package com.nortatro.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable strip of text tabs for a ViewPager, one per page title, with a coloured underline
 * under the selected tab that follows the pager while it scrolls. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private final float density;
    private final Paint indicatorPaint = new Paint();
    /**
     * Held in a field so that setViewPager can remove this same instance from the previous pager.
     */
    private final ViewPager.OnPageChangeListener internalListener = new InternalPageListener();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int[] indicatorColors = {Color.WHITE};
    private boolean distributeEvenly;
    private int textColor = Color.WHITE;
    private int selectedPosition;
    private float selectionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true); // lets evenly distributed tabs span the whole width
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Underline colours; the selected tab at position p uses colors[p % colors.length]. */
    public void setSelectedIndicatorColors(int... colors) {
        // Must not be null, because dispatchDraw reads its length. An empty array hides the
        // underline.
        indicatorColors = colors;
        invalidate();
    }

    /** True gives every tab an equal width; false sizes tabs to their titles and scrolls. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
        // Has no visible effect until a pager with an adapter is set, since populateTabStrip
        // returns early without one.
        populateTabStrip();
    }

    /** Gets the pager's page changes after the strip; may be set before or after setViewPager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Builds the tabs from the pager's current adapter, so the adapter must be set first. */
    public void setViewPager(ViewPager viewPager) {
        // Detached first; otherwise scrolling the old pager would keep moving this strip.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(internalListener);
        this.viewPager = viewPager;
        if (viewPager != null) viewPager.addOnPageChangeListener(internalListener);
        populateTabStrip();
    }

    /** Also picks black or white tab text so the titles stay readable on the new background. */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (tabStrip == null) return; // called from a super constructor
        // Alpha is forced to opaque so only the colour itself decides. For example, 0x00FFFFFF
        // counts as white and gets black text.
        boolean light = ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5;
        textColor = light ? Color.BLACK : Color.WHITE;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(textColor);
        }
    }

    private void populateTabStrip() {
        // Clearing first means repeated calls rebuild the tabs instead of adding duplicates.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // With no adapter the strip stays empty, and dispatchDraw draws no underline because
        // getChildAt returns null.
        if (adapter == null) return;
        TypedValue background = new TypedValue();
        getContext().getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground, background, true);
        // Sizes are in dp. At density 2 this is 32 px of horizontal padding and 24 px of vertical
        // padding.
        int padH = (int) (16 * density);
        int padV = (int) (12 * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setTextColor(textColor);
            tab.setBackgroundResource(background.resourceId);
            tab.setPadding(padH, padV, padH, padV);
            tab.setText(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Even tabs share the width by weight; otherwise each is as wide as its title.
            int width = distributeEvenly ? 0 : LayoutParams.WRAP_CONTENT;
            float weight = distributeEvenly ? 1f : 0f;
            tabStrip.addView(tab, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT, weight));
        }
        // Syncs the underline with the pager's current page before any page event arrives.
        moveIndicator(viewPager.getCurrentItem(), 0f);
    }

    private void moveIndicator(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Marking the current tab selected lets state-list backgrounds and text colours
            // highlight it.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    /** Scrolls the tab at position (plus offset px) near the left edge. */
    private void scrollToTab(int position, int offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) return;
        int target = tab.getLeft() + offset;
        // Leaves 24 dp of the previous tab visible. At density 2, a tab at left 300 scrolls to
        // 252. The first tab at offset 0 scrolls to its own left edge with no margin.
        scrollTo(position > 0 || offset > 0 ? target - (int) (24 * density) : target, 0);
    }

    /** Draws the underline at the bottom of the strip, in the strip's (scrolled) coordinates. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View selected = tabStrip.getChildAt(selectedPosition);
        if (selected == null || indicatorColors.length == 0) return;
        float left = selected.getLeft(), right = selected.getRight();
        // Slides and resizes the underline towards the next tab as the pager scrolls.
        View next = tabStrip.getChildAt(selectedPosition + 1);
        if (selectionOffset > 0f && next != null) {
            // Interpolates towards the next tab. At offset 0.5, with the current left at 0 and the
            // next tab's left at 100, the underline starts at 50.
            left += selectionOffset * (next.getLeft() - left);
            right += selectionOffset * (next.getRight() - right);
        }
        // The underline is 3 dp high along the strip's bottom edge, which is 6 px at density 2.
        float bottom = tabStrip.getBottom();
        // Colours cycle: with two colours, the tab at position 3 uses colors[1].
        indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
        canvas.drawRect(left, bottom - 3 * density, right, bottom, indicatorPaint);
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts idle, so a setCurrentItem call before any drag moves the indicator in
         * onPageSelected.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            View tab = tabStrip.getChildAt(position);
            // If no tab exists at that position (the strip is empty or out of date), the indicator
            // is left alone but the event is still forwarded.
            if (tab != null) {
                moveIndicator(position, positionOffset);
                scrollToTab(position, (int) (positionOffset * tab.getWidth()));
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // When dragging, onPageScrolled moves the indicator; otherwise it is moved here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                moveIndicator(position, 0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The state is recorded before forwarding, so onPageSelected sees it on the next
            // selection.
            scrollState = state;
            if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
