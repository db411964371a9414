package com.nortatro.controllers;

import android.content.Context;
import android.media.AudioManager;

import com.nortatro.interfaces.MusicFocusable;

// Helper class for requesting audio focus and dealing with audio focus
// changes.
public class AudioFocusHelper
        implements AudioManager.OnAudioFocusChangeListener {
    AudioManager mAM;
    MusicFocusable mFocusable; // Object that wants audio focus


    // Initialize the AudioManager and the Audio Focusable class
    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    // Try to get the system audio focus.
    // @return true if we have focus, false otherwise
    public boolean requestFocus() {
        // Focus is requested on the music stream with a full gain; any result other than granted,
        // including a delayed grant, counts as no focus.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    // Abandon the system audio focus.
    // @return true if we have abandoned focus, false otherwise
    public boolean abandonFocus(){
        // Returns true only when the system reports the abandon request as granted.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.abandonAudioFocus(this);
    }

    // Called when the system audio focus changes.
    @Override
    public void onAudioFocusChange(int focusChange) {
        // With no focusable target, focus changes are ignored rather than dispatched, so a null
        // listener passed to the constructor is tolerated.
        if (mFocusable == null) return;

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();

                break;
            // Transient loss and permanent loss both report false: the focusable is told it cannot
            // duck, and the two cases are not distinguished here.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mFocusable.onLostAudioFocus(false);
                break;
            // Only this case passes true, meaning playback may continue at lower volume instead of
            // pausing.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                mFocusable.onLostAudioFocus(false);
                break;
            default:
                break;
        }
    }

}
