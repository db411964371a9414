/*
 * Base activity that gives callers one type through which to ask for the main layout, the option
 * holders, the now-playing text and image views and the playback buttons. Each accessor returns
 * null here, so a subclass must override the ones it supports, and callers must expect null from
 * the rest.
 */
package com.zenlarel.abstractclasses;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class MyActivity extends AppCompatActivity {

    public RelativeLayout getMainLayout(){
        return null;
    }

    public LinearLayout getNowPlayingFragmentHolder(){return null;};

    public RelativeLayout getOptionsButtonHolder(){ return null;};

    public RelativeLayout getContextOptionsHolder(){return null;}
    public TextView getSongTitle() {return null;}
    public TextView getSongArtist() {return null;}
    public ImageView getAlbumArtSmallImage() {return null;}
    public ImageView getPlayPauseButton() {return null;}
    public ImageView getFastForward() {return null;}
    public ImageView getFastBackward() {return null;}
    public ImageButton getBackButton() {return null;}
    public ImageView getShowHideButton() {return null;}
}
