/*
 * Asks a fixed confirmation question and relays the answer to an IDeleteSongFromStorageDialog
 * listener. The constructor stores the context and listener only. onCreate inflates the layout,
 * applies the shared font to the message, and wires OK to ok and Cancel to cancel, each followed
 * by dismiss.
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
import com.zenlarel.interfaces.IDeleteSongFromStorageDialog;
import com.zenlarel.utils.Utils;

public class DeleteSongFromStorageDialog extends Dialog {

    private Context context;
    private RelativeLayout dialogBackground;
    private TextView infoMessage;
    private Button okButton;
    private Button cancelButton;
    private IDeleteSongFromStorageDialog dialogListener;

    public DeleteSongFromStorageDialog(Context context, IDeleteSongFromStorageDialog dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the view lookups, since findViewById searches this
        // dialog's content.
        setContentView(R.layout.dialog_delete_song_from_favorites);

        dialogBackground = (RelativeLayout) findViewById(R.id.design_menu_item_action_area_stub);
        infoMessage = (TextView) findViewById(R.id.deltaRelative);
        infoMessage.setTypeface(Utils.getInstance().getFont());

        okButton = (Button) findViewById(R.id.dimensions);
        cancelButton = (Button) findViewById(R.id.dialogOK_favorites_songs_delete_all_songs);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ok fires before dismiss, so the listener's work begins while the dialog is still
                // showing.
                dialogListener.ok();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told about cancellation as well, so each press yields exactly
                // one callback.
                dialogListener.cancel();
                dismiss();
            }
        });
    }
}
