/*
 * Shows a themed confirmation dialog for deleting a song from storage, and reports the user's
 * choice to a listener the caller supplies. onCreate inflates the layout, applies the app font,
 * and colours the views from the shared theme preference, then wires both buttons. Each button
 * calls its listener method first and then dismisses the dialog. The stored context is used for
 * preference and colour-resource lookups.
 */
package com.nortatro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatro.interfaces.IDeleteSongFromStorageDialog;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

public class DeleteSongFromStorageDialog extends Dialog {

    private IDeleteSongFromStorageDialog dialogListener;
    private Button okButton,cancelButton;
    private TextView infoMessage;
    private RelativeLayout dialogBackground;
    private Context context;

    /**
     * The listener is stored as given and is first used when either button is clicked.
     */
    public DeleteSongFromStorageDialog(Context context, IDeleteSongFromStorageDialog dialogListener) {
        super(context);
        this.context=context;
        this.dialogListener=dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_song_from_memory);

        dialogBackground= (RelativeLayout) findViewById(R.id.delete_song_from_memory);
        infoMessage= (TextView) findViewById(R.id.delete_question_delete_song_from_memory);
        // The font comes from the shared Utils instance; setTheme sets the text colour afterwards.
        infoMessage.setTypeface(Utils.getInstance().getFont());

        okButton= (Button) findViewById(R.id.dialogOK_delete_song_from_memory);
        cancelButton= (Button) findViewById(R.id.dialogCancel_delete_song_from_memory);

        // This must follow the findViewById calls above, because setTheme writes to infoMessage
        // and dialogBackground.
        setTheme();


        okButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener runs before dismiss(), so its ok handler is called while the dialog is
            // still showing.
            dialogListener.ok();
            DeleteSongFromStorageDialog.this.dismiss();
        }
    });

        cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel follows the same order as ok: the listener is notified first, then the dialog
            // is dismissed.
            dialogListener.cancel();
            DeleteSongFromStorageDialog.this.dismiss();
        }
    });
}
    /**
     * Reads the "apptheme" preference, defaulting to "pinktheme", and colours the background from
     * it. For example, "greentheme" gives white text on green_material_700, and "whitteme" gives
     * black text on white_darker. Any unmatched value leaves the layout's own background with
     * white text.
     */
    private void setTheme()
    {
        String theme;
        theme= PreferenceManager.getDefaultSharedPreferences(context).getString("apptheme","pinktheme");

        // White is set before the switch so every theme except "whitteme" keeps it without
        // repeating the call in each case.
        infoMessage.setTextColor(context.getResources().getColor(R.color.white_color));

        switch (theme){

            case "whitteme":
                infoMessage.setTextColor(context.getResources().getColor(R.color.black_color));
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.white_darker));
                break;
            case "blacktheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.black_color));
                break;
            case "pinktheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.pink_material_700));
                break;
            case "bluepinktheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.blue_material_700));
                break;
            case "greentheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.green_material_700));
                break;
            case "yellowtheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.yellow_material_700));
                break;
            case "tealtheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.teal_material_700));
                break;
            case "redtheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.red_material_700));
                break;
            case "purpletheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.purple_material_700));
                break;
            case "graytheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.gray_material_700));
                break;
            case "bluegraytheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.blue_gray_material_700));
                break;
            case "limetheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.lime_material_700));
                break;
        }
    }
}
