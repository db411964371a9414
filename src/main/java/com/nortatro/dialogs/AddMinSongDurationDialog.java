/*
 * Shows a small dialog with a message and a number field, and hands the entered whole number to an
 * IAddMinSongDuration listener. The constructor only stores the context and listener. onCreate
 * inflates the layout, finds the views, colours them through setTheme and then wires the two
 * buttons. OK passes the parsed field value, or 5 when the field is empty, to the listener and
 * closes the dialog. Cancel closes the dialog without telling the listener anything, so the caller
 * hears only about confirmed values.
 */
package com.nortatro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.interfaces.IAddMinSongDuration;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

public class AddMinSongDurationDialog extends Dialog {

    private Button okButton;
    private Button cancelButton;
    private TextView infoMessage;
    private EditText inputValue;
    private RelativeLayout dialogBackground;

    private Context context;
    /**
     * Receives the chosen value; it is called from the OK handler only.
     */
    private IAddMinSongDuration iAddMinSongDuration;

    /**
     * Nothing is inflated here; views are looked up in onCreate once the dialog is first shown.
     */
    public AddMinSongDurationDialog(Context context, IAddMinSongDuration iAddMinSongDuration) {
        super(context);
        this.context = context;
        this.iAddMinSongDuration = iAddMinSongDuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_song_min_duration);

        dialogBackground = findViewById(R.id.add_min_song_duration_dialog);

        infoMessage = findViewById(R.id.info_message_song_min_dur_dialog);
        // The shared font from the Utils singleton is applied to the message only, not to the
        // input field.
        infoMessage.setTypeface(Utils.getInstance().getFont());
        inputValue = findViewById(R.id.edit_field_song_min_dur_dialog);
        okButton = findViewById(R.id.dialogOK_song_min_dur_dialog);
        cancelButton = findViewById(R.id.dialogCancel_song_min_dur_dialog);

        // Must run after the findViewById calls, because setTheme writes colours into infoMessage,
        // inputValue and dialogBackground.
        setTheme();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on the raw text, so only a completely empty field takes the
                // fallback branch.
                if (!inputValue.getText().toString().equals("")) {
                    iAddMinSongDuration.ok(Integer.parseInt(inputValue.getText().toString()));
                } else {
                    // An empty field still confirms, passing the fixed value 5 instead of skipping
                    // the callback.
                    iAddMinSongDuration.ok(5);
                }

                // Dismissal follows the callback, so the listener runs while the dialog is still
                // showing.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the listener is not called.
                dismiss();
            }
        });


    }


    /**
     * Reads the "apptheme" key from the default shared preferences of MusicPlayer.getContext(),
     * not of the dialog's own context, and falls back to "pinktheme" when the key is absent.
     */
    private void setTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        String selectedTheme = prefs.getString("apptheme", "pinktheme");

        // Both texts are set to white first, so every theme except "whitteme" keeps white text and
        // only changes the background.
        infoMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        inputValue.setTextColor(ContextCompat.getColor(context, R.color.white_color));

        // A stored null leaves the white text on the background defined in the layout.
        if (selectedTheme == null) {
            return;
        }

        // A theme name that matches no case leaves the layout's own background unchanged.
        switch (selectedTheme) {
            case "blacktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            // The only case that changes text colour: black text on the white_darker background.
            case "whitteme":
                infoMessage.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                inputValue.setTextColor(ContextCompat.getColor(context, R.color.black_color));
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
