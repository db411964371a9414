/*
 * Collects a playlist title and description in a two-field dialog and reports them through an
 * IAddPlaylistDialogListener. Both fields start with the strings passed to the constructor. OK
 * reads the current text back into the same title and desc fields and calls ok only when the title
 * is non-empty, while Cancel always calls cancel.
 */
package com.zenlarel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.interfaces.IAddPlaylistDialogListener;
import com.zenlarel.utils.Utils;

public class AddPlaylistsNameDialog extends Dialog {

    private Context context;
    private RelativeLayout dialogBackground;
    private Button okButton;
    private Button cancelButton;
    private IAddPlaylistDialogListener dialogListener;
    private EditText titleTextField;
    private EditText descTextField;
    private String title;
    private String desc;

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
        setContentView(R.layout.design_text_input_start_icon);

        dialogBackground = (RelativeLayout) findViewById(R.id.add_playlist_name_dialog);

        okButton = (Button) findViewById(R.id.disableScroll);
        cancelButton = (Button) findViewById(R.id.dialogOK_song_min_dur_dialog);

        titleTextField = (EditText) findViewById(R.id.playlists_add_songs_songs_list);
        titleTextField.setTypeface(Utils.getInstance().getFont());
        descTextField = (EditText) findViewById(R.id.playlist_list_view_item_description);
        descTextField.setTypeface(Utils.getInstance().getFont());

        // The fields are filled here rather than in the constructor because the text fields exist
        // only after the layout is set.
        titleTextField.setText(title);
        descTextField.setText(desc);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title = titleTextField.getText().toString();
                desc = descTextField.getText().toString();
                // An empty title leaves the dialog open with no callback, so ok never receives "".
                // A title of only spaces is not empty and passes, and the description may be
                // empty.
                if (!title.equals("")) {
                    dialogListener.ok(title, desc);
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel is called before dismiss, so the listener runs while the dialog is still
                // showing.
                dialogListener.cancel();
                dismiss();
            }
        });

    }
}
