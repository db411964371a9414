/*
 * Callbacks for song-list taps, long presses and more-button taps, each given position and view.
 */
package com.nortatro.interfaces;

import android.view.View;

public interface ISongListClicks {
    void SongListItemClicked(int position, View v);
    void LongPressClicked(int position, View v);
    void MoreButtonClicked(int position, View v);
}
