/*
 * Shows a dialog with one number field for a minimum song duration and hands the chosen value to
 * an IAddMinSongDuration callback. The constructor only stores the context and callback. The views
 * are looked up in onCreate once the layout is set, and the OK handler parses the text and calls
 * ok before dismissing.
 */
package com.zenlarel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.interfaces.IAddMinSongDuration;
import com.zenlarel.utils.Utils;

public class AddMinSongDurationDialog extends Dialog {

    private Context context;
    private RelativeLayout dialogBackground;
    private TextView infoMessage;
    private EditText inputValue;
    private Button okButton;
    private Button cancelButton;
    private IAddMinSongDuration iAddMinSongDuration;

    public AddMinSongDurationDialog(Context context,  IAddMinSongDuration iAddMinSongDuration) {
        super(context);
        this.context = context;
        this.iAddMinSongDuration = iAddMinSongDuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise those lookups
        // return null and the setTypeface and listener calls that follow fail.
        setContentView(R.layout.dialog_song_min_duration);

        dialogBackground = (RelativeLayout) findViewById(R.id.add_min_song_duration_dialog);
        infoMessage = (TextView) findViewById(R.id.jumpToStart);
        infoMessage.setTypeface(Utils.getInstance().getFont());

        inputValue = (EditText) findViewById(R.id.enterAlways);

        okButton = (Button) findViewById(R.id.disjoint);
        cancelButton = (Button) findViewById(R.id.dialog_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field falls back to 5. Non-numeric or out-of-int-range text is not
                // delivered and the dialog stays open.
                if (!inputValue.getText().toString().equals("")) {
                    int value;
                    try {
                        // Integer.parseInt accepts a leading sign, so text such as "-3" is
                        // delivered as -3, because no range check follows the parse.
                        value = Integer.parseInt(inputValue.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    iAddMinSongDuration.ok(value);
                } else {
                    iAddMinSongDuration.ok(5);
                }
                // Reached only after a value has been handed to the callback, so a rejected entry
                // never closes the dialog.
                dismiss();
            }
        });

        // Cancel dismisses without calling the callback, so the listener gets no signal when the
        // user backs out.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
