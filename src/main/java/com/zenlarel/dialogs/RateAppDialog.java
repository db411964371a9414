/*
 * Offers three choices for rating the app. Each choice writes an integer under the key
 * asktoratecount in the default shared preferences and then closes the dialog. No thanks and Rate
 * store 100, and Remind later stores 0. Rate first tries to open the app's store page, built from
 * the package name. Nothing in this class reads the value back.
 */
package com.zenlarel.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.utils.Utils;

public class RateAppDialog extends Dialog {

    private Context context;
    private RelativeLayout dialogBackground;
    private TextView messageTextView;

    public RateAppDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_app);

        dialogBackground = (RelativeLayout) findViewById(R.id.recent_song_list_view_item_title);
        messageTextView = (TextView) findViewById(R.id.yellow_button_select_theme_dialog);
        messageTextView.setTypeface(Utils.getInstance().getFont());

        // The buttons are locals because only their listeners need them after onCreate.
        Button noThanksButton = (Button) findViewById(R.id.notification_background);
        Button remindLaterButton = (Button) findViewById(R.id.recent_song_list_view_item_title_and_artist_holder);
        Button rateButton = (Button) findViewById(R.id.rectangles);

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three buttons write the same key, so whichever is pressed last sets the
                // stored value.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RateAppDialog.this.context).edit();
                editor.putInt("asktoratecount", 100);
                // apply writes asynchronously, so dismiss is not held up by disk I/O.
                editor.apply();
                dismiss();
            }
        });

        remindLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RateAppDialog.this.context).edit();
                // 0 is the only value that differs from the other two buttons, which both store
                // 100.
                editor.putInt("asktoratecount", 0);
                editor.apply();
                dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A market URI opens a store app; with no app to handle it, startActivity throws
                // ActivityNotFoundException, which is caught so the preference write below still runs.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName()));
                try {
                    // Started from the dialog's own context, and any exception other than
                    // ActivityNotFoundException still propagates.
                    RateAppDialog.this.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No store app installed; nothing to open.
                }
                // Saved after trying to launch the store, storing the same 100 as "no thanks".
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RateAppDialog.this.context).edit();
                editor.putInt("asktoratecount", 100);
                editor.apply();
                dismiss();
            }
        });
    }
}
