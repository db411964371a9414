/*
 * Adds a fixed bottom offset, in pixels and set once in the constructor, under every RecyclerView
 * item so rows are spaced apart.
 */
package com.zenlarel.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceItemDecorationSongList extends RecyclerView.ItemDecoration{

    private final int verticalSpaceHeight;

    public VerticalSpaceItemDecorationSongList(int verticalSpaceHeight){
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.bottom = verticalSpaceHeight;
    }
}
