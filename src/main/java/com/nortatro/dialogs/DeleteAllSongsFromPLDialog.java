/*
 * Asks the user to confirm deleting all songs from a playlist and reports the answer to an
 * IDeleteAllSongsFromPL listener. The constructor stores the context, the listener and the text to
 * insert into the question. onCreate builds the question from a string resource, applies the font
 * and theme colours and wires the buttons. The dialog deletes nothing itself: OK calls the
 * listener's ok and Cancel calls its cancel, and each then closes the dialog, so the caller does
 * the actual removal.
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

import com.nortatro.interfaces.IDeleteAllSongsFromPL;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

/**
 * Dialog for deleting all songs from playlist
 */
public class DeleteAllSongsFromPLDialog extends Dialog {

    /**
     * Ok button object
     */
    private Button okButton;

    /**
     * Cancel button object
     */
    private Button cancelButton;

    /**
     * Information message textview
     */
    private TextView infoMessage;

    /**
     * Background layout object
     */
    private RelativeLayout dialogBackground;

    /**
     * Delete question string passed to the dialog
     */
    private String deleteQestion = "";

    /**
     * Context passed to the dialog
     */
    private Context context;

    /**
     * Listener notified when the ok or cancel button is clicked
     */
    private IDeleteAllSongsFromPL dialogListener;

    /**
     * The deleteQestion text is inserted into the question shown in onCreate; nothing else is done
     * with it.
     */
    public DeleteAllSongsFromPLDialog(Context context, String deleteQestion, IDeleteAllSongsFromPL dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
        this.deleteQestion = deleteQestion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_all_songs_form_pl);
        dialogBackground = findViewById(R.id.delete_all_songs_from_playlist_dialog);

        infoMessage = findViewById(R.id.delete_question);
        infoMessage.setTypeface(Utils.getInstance().getFont());
        // The question is the resource text, a space, the passed text and a question mark: for
        // "Rock", the resource text is followed by " Rock?".
        String message = context.getString(R.string.favorite_playlists_are_you_sure_you_want_to_delete) + " " + deleteQestion + "?";

        infoMessage.setText(message);

        okButton = findViewById(R.id.dialogOK_favorites_songs_delete_all_songs);
        cancelButton = findViewById(R.id.dialogCancel_favorites_songs_delete_all_songs);

        // Must follow the view lookups, because setTheme colours infoMessage and dialogBackground.
        setTheme();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The deletion is left to the listener; dismissal comes after its ok returns.
                dialogListener.ok();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is reported too, so the caller hears back whichever button was pressed.
                dialogListener.cancel();
                dismiss();
            }
        });
    }

    /**
     * Reads "apptheme" from the default preferences of MusicPlayer.getContext(), with "pinktheme"
     * when the key is absent.
     */
    private void setTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        String selectedTheme = prefs.getString("apptheme", "pinktheme");

        // The question text starts white, and only the "whitteme" case turns it black.
        infoMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));

        // A stored null keeps white text on the background defined in the layout.
        if (selectedTheme == null) {
            return;
        }

        // A theme name that matches no case leaves the inflated background in place.
        switch (selectedTheme) {
            case "blacktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            // Black question text on the white_darker background; the only case that changes the
            // text colour.
            case "whitteme":
                infoMessage.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_darker));
                break;
            case "bluegraytheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_700));
                break;
            case "graytheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_700));
                break;
            case "redtheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.red_material_700));
                break;
            case "yellowtheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_700));
                break;
            case "bluepinktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_700));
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
            case "purpletheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_700));
                break;
            case "limetheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_700));
                break;
        }
    }

}
