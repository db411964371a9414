/*
 * An abstract activity base that exposes getters for a main layout, a now-playing holder, context
 * and option holders, track title and artist text, album art and playback buttons. Every getter
 * here returns null, so a caller gets a real view only from a subclass that overrides that getter.
 */
package com.nortatro.abstractclasses;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Marked abstract although it declares no abstract methods, so it cannot be started itself.
 */
public abstract class MyActivity extends AppCompatActivity {
    public RelativeLayout getMainLayout(){
        return null;
    }
    public LinearLayout getNowPlayingFragmentHolder(){
        return  null;
    }
    public RelativeLayout getContextOptionsHolder(){
        return  null;
    }
    public ImageButton getBackButton(){
        return  null;
    }
    public RelativeLayout getOptionsButtonHolder(){
        return  null;
    }
    public ImageView getAlbumArtSmallImage(){
        return  null;
    }
    public TextView getSongTitle(){
        return  null;
    }
    public TextView getSongArtist(){
        return  null;
    }
    public ImageView getFastBackward(){
        return  null;
    }
    public ImageView getPlayPauseButton(){
        return  null;
    }
    public ImageView getShowHideButton(){
        return  null;
    }
    public ImageView getFastForward(){
        return  null;
    }

}
