/*
 * Displays a fixed yes/no question and passes the answer to an IDeleteSongFromFavorites listener.
 * Only the context and listener are stored at construction. The views are found in onCreate after
 * the layout is set, and both buttons call the listener first and dismiss afterwards.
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
import com.zenlarel.interfaces.IDeleteSongFromFavorites;
import com.zenlarel.utils.Utils;

public class DeleteSongFromFavorites extends Dialog {

    private Context context;
    private RelativeLayout dialogBackground;
    private TextView infoMessage;
    private Button okButton;
    private Button cancelButton;
    private IDeleteSongFromFavorites dialogListener;

    public DeleteSongFromFavorites(Context context, IDeleteSongFromFavorites dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every lookup below depends on this content view; calling findViewById before it returns
        // null and the setTypeface call would fail.
        setContentView(R.layout.dialog_delete_playlist);

        dialogBackground = (RelativeLayout) findViewById(R.id.design_menu_item_action_area);
        infoMessage = (TextView) findViewById(R.id.delete_song_from_favorites_dialog);
        infoMessage.setTypeface(Utils.getInstance().getFont());

        okButton = (Button) findViewById(R.id.disableHome);
        cancelButton = (Button) findViewById(R.id.dialogOK_playlist_delete_dialog);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still attached.
                dialogListener.ok();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike a plain close, Cancel tells the listener, so callers can react to the
                // user declining.
                dialogListener.cancel();
                dismiss();
            }
        });
    }
}
