/*
 * A settings screen that loads its stored options from the app's default SharedPreferences, shows
 * them in checkboxes, a radio group and a duration label, and writes each change back as soon as
 * the user makes it. onCreate reads the stored values, finds and styles the views, hides four
 * option rows and attaches listeners. Each checkbox listener keeps a boolean field and one
 * preference key in step. Two dialogs handle the theme choice and the minimum song duration.
 * onRadioButtonClicked stores the layout choice as 1 or 2 under the same key that onCreate reads
 * to preselect a radio button.
 */
package com.zenlarel.musicplayera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.R;
import com.zenlarel.dialogs.AddMinSongDurationDialog;
import com.zenlarel.dialogs.SelectThemeDialog;
import com.zenlarel.interfaces.IAddMinSongDuration;
import com.zenlarel.utils.Utils;

/**
 * Every setting is saved on the spot through SharedPreferences.Editor.apply, so there is no save
 * button and no work to do when the screen closes.
 */
public class SettingsActivity extends Activity {

    private CheckBox awakeNowPlay;
    private CheckBox awakeGeneral;
    private CheckBox minSongDurCB;
    /**
     * These booleans mirror the stored checkbox values: onCreate fills them from preferences, and
     * each checkbox listener overwrites one of them before saving it.
     */
    private boolean isAwakeNowPlay;
    private boolean isAwakeGeneral;
    private boolean isMinSongTimeOn;
    /**
     * These four option rows are found in onCreate and set to GONE straight away, so the user
     * never sees them on this screen.
     */
    private RelativeLayout selectThemeOptionHolder;
    private RelativeLayout sleepTimerHolder;
    private RelativeLayout useTransparencyHolder;
    private RelativeLayout selectLayoutHolder;
    private TextView selectThemeText;
    private CheckBox sleepTimerCB;
    private TextView sleepTimerText;
    private TextView minSongTDurText;
    private TextView awakeNowPlayText;
    private TextView awakeGeneralText;
    private boolean isSleepTimerOn;
    private TextView minSongDurValueText;
    private RadioButton classicButton;
    private RadioButton tabsButton;
    private RadioGroup radioGroup;
    private View titleLineSettingsActivity;
    private ScrollView mainLayout;
    private TextView useTransparencyLabel;
    private CheckBox useTransparencyCB;
    private TextView sleepTimerValueText;
    private RelativeLayout selectThemeDialog;
    private CheckBox headphonesDisconnectedCB;
    private TextView headphonesDisconnectedText;
    private boolean isHeadphonesDisconnected;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The content view must be set before any findViewById call below; otherwise every lookup
        // returns null and the first dereference throws.
        setContentView(R.layout.support_simple_spinner_dropdown_item);


        SharedPreferences currentLogin = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

        // The same "awakegeneral" key is read again further down into isAwakeGeneral; this early
        // copy only decides the window flag.
        boolean ifAwakeGeneralOn = currentLogin.getBoolean("awakegeneral", false);

        // When no duration has been stored yet, the default of 5 is shown as "5 s" in the value
        // label.
        int minSongDurationTime = currentLogin.getInt("minsongdurationtime", 5);

        // Defaults to 2, so on a first run the second radio button is preselected.
        int layoutSelection = currentLogin.getInt("layoutselection", 2);

        if (ifAwakeGeneralOn) {

            // The keep-screen-on flag is added only here, so turning the awakeGeneral checkbox on
            // changes this window only the next time the activity is created. Turning it off never
            // clears the flag for this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }


        radioGroup = (RadioGroup) findViewById(com.nortatro.musicplayerflatdesign.R.id.recent_song_list_view_item_artist);

        // Only 1 and 2 map to a button. Any other stored value leaves the group with nothing
        // checked.
        if (layoutSelection == 1) {
            radioGroup.check(com.nortatro.musicplayerflatdesign.R.id.recent_song_list_view_item_time);
        } else if (layoutSelection == 2) {
            radioGroup.check(com.nortatro.musicplayerflatdesign.R.id.recent_song_list_view_item_time_holder);
        }


        selectThemeOptionHolder = (RelativeLayout) findViewById(com.nortatro.musicplayerflatdesign.R.id.send_email_button_send_email_activity);
        selectThemeOptionHolder.setVisibility(View.GONE);

        sleepTimerHolder = (RelativeLayout) findViewById(com.nortatro.musicplayerflatdesign.R.id.snackbar_text);
        sleepTimerHolder.setVisibility(View.GONE);

        useTransparencyHolder = (RelativeLayout) findViewById(R.id.wrap);
        useTransparencyHolder.setVisibility(View.GONE);

        selectLayoutHolder = (RelativeLayout) findViewById(com.nortatro.musicplayerflatdesign.R.id.select_theme_settings_activity);
        selectLayoutHolder.setVisibility(View.GONE);

        classicButton = (RadioButton) findViewById(com.nortatro.musicplayerflatdesign.R.id.recent_song_list_view_item_time);
        tabsButton = (RadioButton) findViewById(com.nortatro.musicplayerflatdesign.R.id.recent_song_list_view_item_time_holder);

        titleLineSettingsActivity = findViewById(com.nortatro.musicplayerflatdesign.R.id.toolbar_layout_new_playlist_details_audius_activity);

        mainLayout = (ScrollView) findViewById(com.nortatro.musicplayerflatdesign.R.id.showHome);
        useTransparencyLabel = (TextView) findViewById(R.id.withinBounds);

        titleText = (TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.show_context_song_list_button_playlist_details_activity);
        selectThemeText =  (TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.send_email_activity_layout);
        minSongTDurText = (TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.month_navigation_previous);
        sleepTimerText  =(TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.snap);
        awakeNowPlayText = (TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.awake_general_value_settings_activity);
        awakeGeneralText = (TextView) findViewById(R.id.autoCompleteToStart);
        minSongDurValueText = (TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.month_title);
        // Builds the label by appending a space and "s" to the number, e.g. 5 becomes "5 s"; the
        // dialog callback below uses the same format.
        String text = String.valueOf(minSongDurationTime);
        text = text + " " + "s";
        minSongDurValueText.setText(text);
        sleepTimerValueText = (TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.snapMargins);
        headphonesDisconnectedText = (TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.holder_main_activity);

        selectThemeDialog = (RelativeLayout) findViewById(com.nortatro.musicplayerflatdesign.R.id.set_as_ringtone);
        selectThemeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, so no dialog state carries over between
                // openings.
                SelectThemeDialog selectThemeDialog = new SelectThemeDialog(SettingsActivity.this);
                selectThemeDialog.setTitle(getResources().getString(com.nortatro.musicplayerflatdesign.R.string.set_as_ringtone_now_playing_menu));
                selectThemeDialog.show();
            }
        });


        // The same font from the Utils singleton is applied to each label, one call per view.
        titleText.setTypeface(Utils.getInstance().getFont());
        minSongTDurText.setTypeface(Utils.getInstance().getFont());
        sleepTimerText.setTypeface(Utils.getInstance().getFont());
        awakeNowPlayText.setTypeface(Utils.getInstance().getFont());
        awakeGeneralText.setTypeface(Utils.getInstance().getFont());
        minSongDurValueText.setTypeface(Utils.getInstance().getFont());
        sleepTimerValueText.setTypeface(Utils.getInstance().getFont());
        useTransparencyLabel.setTypeface(Utils.getInstance().getFont());
        headphonesDisconnectedText.setTypeface(Utils.getInstance().getFont());
        selectThemeText.setTypeface(Utils.getInstance().getFont());

        awakeNowPlay = (CheckBox) findViewById(com.nortatro.musicplayerflatdesign.R.id.awake_now_play_settings_activity);
        awakeGeneral = (CheckBox) findViewById(com.nortatro.musicplayerflatdesign.R.id.awake_general_settings_activity);
        minSongDurCB = (CheckBox) findViewById(com.nortatro.musicplayerflatdesign.R.id.month_navigation_next);
        sleepTimerCB = (CheckBox) findViewById(com.nortatro.musicplayerflatdesign.R.id.snackbar_action);
        useTransparencyCB = (CheckBox) findViewById(androidx.appcompat.R.id.wrap_content);
        headphonesDisconnectedCB = (CheckBox) findViewById(com.nortatro.musicplayerflatdesign.R.id.homeAsUp);

        // Re-fetches the same default preferences object that currentLogin already holds. All keys
        // default to false, so every checkbox starts unchecked on a first run.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

        isAwakeNowPlay = settings.getBoolean("awakenowplay", false);
        isAwakeGeneral = settings.getBoolean("awakegeneral", false);
        isMinSongTimeOn = settings.getBoolean("minsongdurationcb", false);
        isSleepTimerOn = settings.getBoolean("sleeptimercb", false);
        // The key string must match character for character wherever else this setting is read.
        // The listener further down writes the same spelling.
        isHeadphonesDisconnected = settings.getBoolean("headphonesdisconnctedcalue", false);


        // setChecked is called before the click listeners are attached, and click listeners react
        // only to taps, so loading the stored state does not write preferences back.
        awakeNowPlay.setChecked(isAwakeNowPlay);
        awakeGeneral.setChecked(isAwakeGeneral);
        minSongDurCB.setChecked(isMinSongTimeOn);
        sleepTimerCB.setChecked(isSleepTimerOn);
        headphonesDisconnectedCB.setChecked(isHeadphonesDisconnected);




        awakeNowPlay.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {


                // By the time onClick runs, the CheckBox has already toggled, so isChecked gives
                // the new state the user just chose.
                CheckBox box = (CheckBox) view;


                if (box.isChecked()) {
                    isAwakeNowPlay = true;
                } else {
                    isAwakeNowPlay = false;

                }
                // A fresh editor is taken on each click. apply updates the in-memory preferences
                // at once and writes to disk in the background without blocking the UI thread.
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor2.putBoolean("awakenowplay", isAwakeNowPlay);

                editor2.apply();

                // Sets the box to the value it already shows, keeping the field and the view in
                // step.
                awakeNowPlay.setChecked(isAwakeNowPlay);

            }
        });

        // Same pattern as awakeNowPlay: read the toggled state, store it under "awakegeneral",
        // then mirror it back to the box.
        awakeGeneral.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                CheckBox box = (CheckBox) view;

                if (box.isChecked()) {
                    isAwakeGeneral = true;
                } else {
                    isAwakeGeneral = false;
                }
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor2.putBoolean("awakegeneral", isAwakeGeneral);
                editor2.apply();

                awakeGeneral.setChecked(isAwakeGeneral);

            }
        });

        // Stores only whether the minimum-duration setting is on. The duration number itself is
        // saved separately by the dialog on the value label.
        minSongDurCB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                CheckBox box = (CheckBox) view;

                if (box.isChecked()) {
                    isMinSongTimeOn = true;
                } else {
                    isMinSongTimeOn = false;
                }
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor2.putBoolean("minsongdurationcb", isMinSongTimeOn);
                editor2.apply();

                minSongDurCB.setChecked(isMinSongTimeOn);

            }
        });

        // Stores only the on/off state under "sleeptimercb". No timer value is read or written in
        // this activity.
        sleepTimerCB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                CheckBox box = (CheckBox) view;

                if (box.isChecked()) {
                    isSleepTimerOn = true;
                } else {
                    isSleepTimerOn = false;
                }
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor2.putBoolean("sleeptimercb", isSleepTimerOn);
                editor2.apply();

                sleepTimerCB.setChecked(isSleepTimerOn);

            }
        });

        // Saves the headphones option under the same key that onCreate reads into
        // isHeadphonesDisconnected.
        headphonesDisconnectedCB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                CheckBox box = (CheckBox) view;

                if (box.isChecked()) {
                    isHeadphonesDisconnected = true;
                } else {
                    isHeadphonesDisconnected = false;
                }
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor2.putBoolean("headphonesdisconnctedcalue", isHeadphonesDisconnected);
                editor2.apply();

                headphonesDisconnectedCB.setChecked(isHeadphonesDisconnected);

            }
        });

        minSongDurValueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog passes the chosen duration back through the IAddMinSongDuration
                // callback. Only ok changes anything.
                AddMinSongDurationDialog addMinSongDurationDialog = new AddMinSongDurationDialog(SettingsActivity.this, new IAddMinSongDuration() {
                    @Override
                    public void ok(int duration) {
                        SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                        // Saved with putInt under the same key onCreate reads with getInt, so the
                        // two types match on the next load.
                        editor2.putInt("minsongdurationtime", duration);
                        editor2.apply();

                        // Refreshes the label right away with the same number-plus-" s" format,
                        // e.g. 30 gives "30 s", so the screen matches what was stored.
                        String text = String.valueOf(duration);
                        text = text + " " + "s";
                        minSongDurValueText.setText(text);

                    }

                    @Override
                    public void cancel() {

                    }
                });

                // The title is set before show so that it is already in place when the dialog
                // appears.
                addMinSongDurationDialog.setTitle(getResources().getString(com.nortatro.musicplayerflatdesign.R.string.sd_card_activity_external_memory));
                addMinSongDurationDialog.show();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Public handler that receives the clicked radio button as a View. The cast below throws if it
     * is given any other kind of view.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            // The first button stores 1. This is the value onCreate maps back to the same button
            // id.
            case com.nortatro.musicplayerflatdesign.R.id.recent_song_list_view_item_time:
                // Writes only when the button is now checked, so a click that leaves it unchecked
                // stores nothing.
                if (checked) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                    editor.putInt("layoutselection", 1);
                    editor.apply();
                }
                break;
            // The second button stores 2, which is also the default onCreate uses when nothing has
            // been saved. Any other view id matches neither case and changes nothing.
            case com.nortatro.musicplayerflatdesign.R.id.recent_song_list_view_item_time_holder:
                if (checked) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                    editor.putInt("layoutselection", 2);
                    editor.apply();
                }
                break;
        }
    }
}
