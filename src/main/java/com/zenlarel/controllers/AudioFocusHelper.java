package com.zenlarel.controllers;

import android.content.Context;
import android.media.AudioManager;

import com.zenlarel.interfaces.MusicFocusable;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Obtained once in the constructor from the given context.
     */
    AudioManager mAM;
    MusicFocusable mFocusable; // focus listener

    /**
     * Constructs an instance of the AudioFocusHelper class.
     *
     * @param ctx Context to use to fetch the audio service.
     * @param focusable Focus listener to receive the callbacks.
     */
    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /** Requests audio focus. Returns whether request was successful or not. */
    public boolean requestFocus() {
        // Requests permanent focus on the music stream; this object becomes the listener for later
        // focus changes.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==

                mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Abandons audio focus. Returns whether request was successful or not. */
    public boolean abandonFocus() {
        // Must pass the same listener used in requestFocus for the system to release that request.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    // Called by the system when the focus changes
    @Override
    public void onAudioFocusChange(int focusChange) {
        // A null focusable makes focus changes a no-op instead of a crash.
        if (mFocusable == null) return;
        switch (focusChange) {

            // Pauses without ducking, since the loss is short but playback should not continue.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: //temporary (good chance of regaining focus)
                mFocusable.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //temporary (may continue at low volume)
                // True lets the listener keep playing at reduced volume instead of pausing.
                mFocusable.onLostAudioFocus(true);
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;

            // Handled like a transient loss; focus codes not listed are ignored.
            case AudioManager.AUDIOFOCUS_LOSS:
                mFocusable.onLostAudioFocus(false);
                break;
        }
    }
}
