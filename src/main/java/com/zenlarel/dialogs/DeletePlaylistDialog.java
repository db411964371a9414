/*
 * Shows a fixed confirmation message and forwards the user's choice to an IDeletePlaylist
 * listener. The constructor keeps the context and listener. onCreate sets the layout, styles the
 * message with the shared font and wires OK to ok and Cancel to cancel, each followed by dismiss.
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
import com.zenlarel.interfaces.IDeletePlaylist;
import com.zenlarel.utils.Utils;

public class DeletePlaylistDialog extends Dialog {

    private Context context;
    private RelativeLayout dialogBackground;
    private TextView infoMessage;
    private Button okButton;
    private Button cancelButton;
    private IDeletePlaylist dialogListener;

    public DeletePlaylistDialog(Context context, IDeletePlaylist dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because the findViewById lookups below search this
        // dialog's content view.
        setContentView(R.layout.dialog_delete_all_songs_form_pl);

        dialogBackground = (RelativeLayout) findViewById(R.id.delete_question_delete_playlist);
        infoMessage = (TextView) findViewById(R.id.delete_songs_playlist_new_playlist_details_activity);
        infoMessage.setTypeface(Utils.getInstance().getFont());

        okButton = (Button) findViewById(R.id.disablePostScroll);
        cancelButton = (Button) findViewById(R.id.dialogOK_playlist_dialog);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before the dialog closes, so any work it does starts
                // while the dialog is visible.
                dialogListener.ok();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling is reported too, so the listener always receives exactly one of ok or
                // cancel per button press.
                dialogListener.cancel();
                dismiss();
            }
        });
    }
}
