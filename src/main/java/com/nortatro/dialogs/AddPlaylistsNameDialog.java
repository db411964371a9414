/*
 * Collects a playlist title and description and returns them to an IAddPlaylistDialogListener. The
 * constructor takes starting values that onCreate writes into the two edit fields before applying
 * theme colours and wiring the buttons. OK reads both fields back into the title and desc fields
 * and, only when the title is non-empty, calls the listener's ok and closes the dialog. With an
 * empty title, OK does nothing, so the dialog stays open until a title is typed or Cancel is
 * pressed. Cancel always calls the listener's cancel before closing.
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

import androidx.core.content.ContextCompat;

import com.nortatro.interfaces.IAddPlaylistDialogListener;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

public class AddPlaylistsNameDialog extends Dialog {

    private Button okButton;
    private Button cancelButton;
    private EditText titleTextField;
    private EditText descTextField;
    private RelativeLayout dialogBackground;

    private Context context;
    /**
     * Called on OK with a non-empty title, or on Cancel; never both for one dismissal.
     */
    private IAddPlaylistDialogListener dialogListener;
    /**
     * Start as the constructor's prefill values and are overwritten with the edit field text on
     * each OK press.
     */
    private String title, desc;

    /**
     * The given title and desc are only stored here; they reach the views in onCreate.
     */
    public AddPlaylistsNameDialog(Context context, String title, String desc, IAddPlaylistDialogListener dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
        this.title = title;
        this.desc = desc;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_playlist);

        dialogBackground = findViewById(R.id.add_playlist_name_dialog);

        okButton = findViewById(R.id.dialogOK_playlist_dialog);
        cancelButton = findViewById(R.id.dialogCancel_playlist_dialog);
        titleTextField = findViewById(R.id.playlist_name_add_playlist_dialog);
        descTextField = findViewById(R.id.playlist_desc_add_playlist_dialog);

        titleTextField.setTypeface(Utils.getInstance().getFont());
        descTextField.setTypeface(Utils.getInstance().getFont());
        // Prefilling happens before the listeners are set, so the first OK press already sees
        // these values unless they were edited.
        titleTextField.setText(title);
        descTextField.setText(desc);

        // Must come after the views are found, because setTheme colours both edit fields and the
        // background.
        setTheme();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read again on each press, so an OK pressed after an empty attempt
                // uses the newly typed text.
                title = titleTextField.getText().toString();
                desc = descTextField.getText().toString();
                // The description may be empty; only the title decides whether the dialog can be
                // confirmed.
                if (!title.equals("")) {
                    dialogListener.ok(title, desc);
                    // Dismissal is inside the check, which keeps the dialog open after an OK press
                    // with an empty title.
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the OK path, cancel is reported to the listener whatever the fields
                // contain.
                dialogListener.cancel();
                dismiss();
            }
        });


    }

    /**
     * Reads "apptheme" from the default preferences of MusicPlayer.getContext(), with "pinktheme"
     * when the key is missing.
     */
    private void setTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        String selectedTheme = prefs.getString("apptheme", "pinktheme");

        // Both fields start white; the "whitteme" case turns both fields black for the lighter
        // background.
        descTextField.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        titleTextField.setTextColor(ContextCompat.getColor(context, R.color.white_color));

        // A stored null leaves white text on the background defined in the layout.
        if (selectedTheme == null) {
            return;
        }

        // A theme name that matches no case leaves the inflated background as it is.
        switch (selectedTheme) {
            case "blacktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            // Besides the text colour change, this is the only case using the white_darker
            // background.
            case "whitteme":
                descTextField.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                titleTextField.setTextColor(ContextCompat.getColor(context, R.color.black_color));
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
