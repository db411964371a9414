package com.nortatro.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This  class is for adding space between items in a recycler view
 * it can be applied only to vertical recycler views
 */
public class VerticalSpaceItemDecorationSongList extends RecyclerView.ItemDecoration {

    /**
     * Applied as the bottom offset of every item, including the last, so the list also gets this
     * gap after its final row.
     */
    private final int verticalSpaceHeight;

    public VerticalSpaceItemDecorationSongList(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Only bottom is set; top, left and right keep whatever value the RecyclerView passed in.
        outRect.bottom = verticalSpaceHeight;

    }
}
