/*
 * Shows a themed yes/no prompt for deleting a playlist and passes the answer to the
 * IDeletePlaylist listener given at construction. The platform runs onCreate when the dialog is
 * first shown, and the views are looked up only there, so the view fields stay null until then.
 * setTheme reads the "apptheme" preference and colours the background and message text to match.
 * Each button then reports its choice to the listener and closes the dialog.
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

import com.nortatro.interfaces.IDeletePlaylist;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

public class DeletePlaylistDialog extends Dialog {

    private Button okButton;
    private Button cancelButton;
    private TextView infoMessage;
    private RelativeLayout dialogBackground;
    /**
     * Used only to resolve colour resources; preferences are read through MusicPlayer.getContext()
     * instead.
     */
    private Context context;
    /**
     * Gets one ok or cancel call per button press; it is not null-checked, so a null listener
     * fails on the first click.
     */
    private IDeletePlaylist dialogListener;

    /**
     * Instantiates a new Dialog.
     *
     * @param context the context
     * @param dialogListener the dialog listener
     */
    public DeletePlaylistDialog(Context context, IDeletePlaylist dialogListener) {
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
        setContentView(R.layout.dialog_delete_playlist);

        dialogBackground = findViewById(R.id.delete_playlist_dialog);
        infoMessage = findViewById(R.id.delete_question_delete_playlist);
        infoMessage.setTypeface(Utils.getInstance().getFont());
        okButton = findViewById(R.id.dialogOK_playlist_delete_dialog);
        cancelButton = findViewById(R.id.dialogCancel_playlist_delete_dialog);
        // Has to come after the findViewById calls, because setTheme writes to infoMessage and
        // dialogBackground.
        setTheme();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so its code executes while the dialog is still
                // on screen.
                dialogListener.ok();
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListener.cancel();
                dismiss();
            }
        });
    }

    /**
     * Method for changing the dialog theme. Coming from application settings.
     */
    private void setTheme() {
        // Reads the name the theme picker saves; when the key is absent the name falls back to
        // "pinktheme", which gives a pink_material_700 background.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        String selectedTheme = sp.getString("apptheme", "pinktheme");
        // White text is set before the switch so every theme keeps it except "whitteme", which
        // overrides it; the null return also leaves the text white.
        infoMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        if (selectedTheme == null) {
            return;
        }
        // A name that matches no case changes nothing, so the background keeps whatever the layout
        // defines; for example "tealtheme" gives teal_material_700 behind white text.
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
            // This is the only case that also changes the text colour, putting black text on the
            // white_darker background.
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
