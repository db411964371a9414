/*
 * Shows a yes/no confirmation whose message ends with a question supplied by the caller, and
 * reports the answer to an IDeleteAllSongsFromPL listener. The question is stored at construction
 * and joined into the message in onCreate. Each button calls its listener method and then
 * dismisses.
 */
package com.zenlarel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.interfaces.IDeleteAllSongsFromPL;
import com.zenlarel.utils.Utils;

public class DeleteAllSongsFromPLDialog extends Dialog {

    private Context context;
    private RelativeLayout dialogBackground;
    private TextView infoMessage;
    private Button okButton;
    private Button cancelButton;
    private IDeleteAllSongsFromPL dialogListener;
    private String deleteQestion = "";

    public DeleteAllSongsFromPLDialog(Context context, String deleteQestion, IDeleteAllSongsFromPL dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
        this.deleteQestion = deleteQestion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_song_to_custom_playlist);

        dialogBackground = (RelativeLayout) findViewById(R.id.delete_question);
        infoMessage = (TextView) findViewById(R.id.delete_song_from_favorites_dialog);
        infoMessage.setTypeface(Utils.getInstance().getFont());
        // Builds the resource prefix, a space, the question and "?", so a question of "Rock"
        // yields the prefix followed by " Rock?". A null question prints as "null".
        String message = context.getString(R.string.fab_transformation_sheet_behavior) + " " + deleteQestion + "?";
        infoMessage.setText(message);

        okButton = (Button) findViewById(R.id.direct);
        cancelButton = (Button) findViewById(R.id.dialogOK_favorites_songs_delete_song_from_fav);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ok runs before dismiss, so the listener acts while the dialog is still on
                // screen.
                dialogListener.ok();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel also notifies the listener, so the caller hears about both outcomes, not
                // only confirmation.
                dialogListener.cancel();
                dismiss();
            }
        });
    }
}
