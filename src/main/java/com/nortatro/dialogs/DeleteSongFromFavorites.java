/*
 * Asks the user to confirm removing a song from favourites and passes the answer to the
 * IDeleteSongFromFavorites listener supplied in the constructor. Nothing is inflated until the
 * platform calls onCreate on the first show. At that point the views are bound, coloured from the
 * saved "apptheme" preference, and given click handlers. Either button ends the dialog after one
 * listener call, so a single show produces at most one ok or cancel.
 */
package com.nortatro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.interfaces.IDeleteSongFromFavorites;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

public class DeleteSongFromFavorites extends Dialog {


    /**
     * Used for ContextCompat colour lookups; the preference store itself is reached through
     * MusicPlayer.getContext().
     */
    private Context context;
    private Button okButton;
    private Button cancelButton;
    private TextView infoMessage;
    private RelativeLayout dialogBackground;
    /**
     * Held for the dialog's lifetime and called without a null check.
     */
    private IDeleteSongFromFavorites dialogListener;

    /**
     * Instantiates a new Dialog.
     *
     * @param context the context
     * @param dialogListener the dialog listener
     */
    public DeleteSongFromFavorites(Context context, IDeleteSongFromFavorites dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_song_from_favorites);

        dialogBackground = findViewById(R.id.delete_song_from_favorites_dialog);
        infoMessage = findViewById(R.id.delete_question);
        infoMessage.setTypeface(Utils.getInstance().getFont());
        okButton = findViewById(R.id.dialogOK_favorites_songs_delete_song_from_fav);
        cancelButton = findViewById(R.id.dialogCancel_favorites_songs_delete_song_from_fav);
        // Runs only once both infoMessage and dialogBackground are bound, since it colours them.
        setTheme();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback comes first and dismiss second, so listener work happens while the
                // dialog is still showing.
                dialogListener.ok();
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel is reported to the listener rather than dropped silently, so the caller
                // learns about both outcomes.
                dialogListener.cancel();
                dismiss();
            }
        });
    }

    /**
     * Method for changing the dialog theme. Coming from application settings.
     */
    private void setTheme() {
        // "pinktheme" is the fallback when nothing is stored, mapping below to pink_material_700.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        String selectedTheme = sp.getString("apptheme", "pinktheme");
        // Sets the default white text up front, so only the "whitteme" branch needs to change it.
        infoMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        if (selectedTheme == null) {
            return;
        }
        // Names outside these cases fall through untouched, leaving the layout's own background;
        // "redtheme", for instance, selects red_material_700.
        switch(selectedTheme) {
            case "purpletheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_700));
                break;
            case "bluepinktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_700));
                break;
            case "graytheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_700));
                break;
            case "bluegraytheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_700));
                break;
            case "greentheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.green_material_700));
                break;
            case "pinktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_material_700));
                break;
            case "tealtheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.teal_material_700));
                break;
            case "redtheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.red_material_700));
                break;
            case "yellowtheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_700));
                break;
            case "blacktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            // Swaps to black text because this background is white_darker rather than a dark 700
            // shade.
            case "whitteme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_darker));
                infoMessage.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            case "limetheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_700));
                break;
        }
    }
}
