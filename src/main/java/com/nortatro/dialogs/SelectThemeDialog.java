/*
 * Lets the user pick a colour theme. Each tapped swatch logs an analytics event, stores a theme
 * name under "apptheme", closes the dialog and calls setTheme on the hosting SettingsActivity. The
 * stored names are the same strings the delete and rate dialogs switch on to choose their
 * background colour. Swatch lookup, analytics setup and every click handler are created in
 * onCreate, which runs on the first show. Because each handler casts the context, the dialog has
 * to be built with a SettingsActivity.
 */
package com.nortatro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.musicplayerflatdesign.SettingsActivity;

public class SelectThemeDialog extends Dialog    {

    /**
     * Stays null until onCreate runs, which is why reportFirebaseEvent checks it before logging.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Used as the event name for every theme tap, so all of these taps are logged under one event
     * and differ only in their parameter.
     */
    private String fireBaseActivityTitle = "select_theme_dialog";
    private Context context;

    /**
     * Instantiates a new Dialog.
     *
     * @param context the context
     */
    public SelectThemeDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_theme);

        // Uses MusicPlayer.getContext() rather than the dialog's context, as the preference writes
        // below also do.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        RelativeLayout black = findViewById(R.id.black_button_select_theme_dialog);
        RelativeLayout white = findViewById(R.id.white_button_select_theme_dialog);
        // Hides the white swatch, so the user is offered the other eleven themes.
        white.setVisibility(View.GONE);
        RelativeLayout blueGray = findViewById(R.id.blue_gray_button_select_theme_dialog);
        RelativeLayout pink = findViewById(R.id.pink_button_select_theme_dialog);
        RelativeLayout blue = findViewById(R.id.blue_button_select_theme_dialog);
        RelativeLayout gray = findViewById(R.id.gray_button_select_theme_dialog);
        RelativeLayout teal = findViewById(R.id.teal_button_select_theme_dialog);
        RelativeLayout red = findViewById(R.id.red_button_select_theme_dialog);
        RelativeLayout purple = findViewById(R.id.purple_button_select_theme_dialog);
        RelativeLayout green = findViewById(R.id.green_button_select_theme_dialog);
        RelativeLayout lime = findViewById(R.id.lime_button_select_theme_dialog);
        RelativeLayout yellow = findViewById(R.id.yellow_button_select_theme_dialog);

        blueGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","blue_gray_theme");
                // apply updates the in-memory preferences before it returns, so the new name can
                // be read back straight away; the SettingsActivity cast that follows throws
                // ClassCastException if the dialog was built with any other kind of context.
                writeThemeToSP("bluegraytheme");
                // The dialog is closed before the activity is asked to re-theme, and every handler
                // below repeats this log, write, dismiss and setTheme order.
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        pink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","pink_theme");
                writeThemeToSP("pinktheme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","blue_theme");
                // The blue swatch stores "bluepinktheme", which the other dialogs map to
                // blue_material_700, while its analytics name is "blue_theme".
                writeThemeToSP("bluepinktheme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        gray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","gray_theme");
                writeThemeToSP("graytheme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        teal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","teal_theme");
                writeThemeToSP("tealtheme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","red_theme");
                writeThemeToSP("redtheme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        purple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","purple_theme");
                writeThemeToSP("purpletheme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","green_theme");
                writeThemeToSP("greentheme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        lime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","lime_theme");
                writeThemeToSP("limetheme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","yellow_theme");
                writeThemeToSP("yellowtheme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","black_theme");
                writeThemeToSP("blacktheme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
        white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","white_theme");
                // Stores "whitteme", the name the other dialogs answer with a white_darker
                // background and black text.
                writeThemeToSP("whitteme");
                dismiss();
                ((SettingsActivity)context).setTheme();
            }
        });
    }

    /**
     * Method for writing theme name to SharedPreferences.
     *
     * @param theme the theme
     */
    private void writeThemeToSP(String theme) {
        // Goes to the default preference file, the same store the other dialogs read "apptheme"
        // from.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = settings.edit();
        // Any existing name is overwritten, so only the most recent choice is kept.
        editor.putString("apptheme",theme);
        editor.apply();
    }

    private void reportFirebaseEvent(String action, String name){
        Bundle bundle = new Bundle();
        // The action string becomes the parameter key and the name becomes its value; a pink tap,
        // for example, logs "select_theme_dialog" with button_pressed = pink_theme.
        bundle.putString(action, name);
        // Skips logging instead of throwing when called before onCreate has created the analytics
        // instance.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
    }
}
