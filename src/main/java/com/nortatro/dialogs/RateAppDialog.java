package com.nortatro.dialogs;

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

import androidx.core.content.ContextCompat;

import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

public class RateAppDialog  extends Dialog {

    private TextView messageTextView;
    private RelativeLayout dialogBackground;
    /**
     * Needed both to build the store intent and to resolve colours; preference writes go through
     * MusicPlayer.getContext() instead.
     */
    private Context context;

    /**
     * Instantiates a new Dialog.
     *
     * @param context the context
     */
    public RateAppDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_app);

        dialogBackground = findViewById(R.id.rate_dialog_main);
        messageTextView = findViewById(R.id.user_message_rate_dialog);
        messageTextView.setTypeface(Utils.getInstance().getFont());
        // These buttons are local because nothing outside onCreate uses them after their click
        // handlers are attached.
        Button noRate = findViewById(R.id.no_rating_rate_dialog);
        Button rateNow = findViewById(R.id.rate_rate_dialog);
        Button rateLater = findViewById(R.id.rate_later_rate_dialog);

        // Called after messageTextView and dialogBackground are bound, since it writes to both.
        setTheme();
        noRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(com.nortatro.musicplayerflatdesign.MusicPlayer.getContext());
                SharedPreferences.Editor editor = settings.edit();
                // Stores 100, the same value rateNow writes, as opposed to the 0 written by
                // rateLater.
                editor.putInt("asktoratecount", 100);
                // apply updates the in-memory preferences before returning and writes to disk in
                // the background, so a later read in this process sees 100 even though the disk
                // write may not have finished.
                editor.apply();
                dismiss();
            }
        });

        rateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(com.nortatro.musicplayerflatdesign.MusicPlayer.getContext());
                SharedPreferences.Editor editor = settings.edit();
                // Stores 0, the one answer that differs from the other two buttons.
                editor.putInt("asktoratecount", 0);
                editor.apply();
                dismiss();
            }
        });


        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No app handles the market scheme; the answer is still stored below.
                }
                SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(com.nortatro.musicplayerflatdesign.MusicPlayer.getContext());
                SharedPreferences.Editor editor = settings.edit();
                // This runs whether or not the store opened, so an attempted rating is recorded as
                // 100 just like an explicit refusal.
                editor.putInt("asktoratecount", 100);
                editor.apply();
                dismiss();
            }
        });
    }

    /**
     * Method for changing the dialog theme. Coming from application settings.
     */
    private void setTheme() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        // Falls back to "pinktheme" when no theme has been saved, which gives a pink_material_700
        // background.
        String selectedTheme = sp.getString("apptheme", "pinktheme");
        // White is the default text colour for every theme, and only the "whitteme" case below
        // replaces it.
        messageTextView.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        if (selectedTheme == null) {
            return;
        }
        // A name that matches no case leaves the layout's background as it is; for example
        // "limetheme" gives lime_material_700 behind white text.
        switch(selectedTheme) {
            case "purpletheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_700));
                break;
            case "bluepinktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_700));
                break;
            case "graytheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_700));
                break;
            case "bluegraytheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_700));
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
            case "redtheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.red_material_700));
                break;
            case "yellowtheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_700));
                break;
            case "blacktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            // Dark text is needed here because this is the one light background, white_darker.
            case "whitteme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_darker));
                messageTextView.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            case "limetheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_700));
                break;
        }
    }
}
