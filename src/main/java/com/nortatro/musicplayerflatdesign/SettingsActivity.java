/*
 * Shows the music player's settings screen: it loads each option from the default
 * SharedPreferences into checkboxes, a radio group and a seconds label, and writes each change
 * straight back under the same key. onCreate binds the views and hides the sleep-timer,
 * transparency and layout-selection rows. It then fills the widgets from stored values and
 * installs one click listener per option. setTheme colours the screen from the stored theme name;
 * it needs the view fields bound first, so it can only run once onCreate has finished its lookups,
 * and onResume calls it again each time the activity returns to the foreground.
 */
package com.nortatro.musicplayerflatdesign;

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

import androidx.core.content.ContextCompat;

import com.nortatro.dialogs.AddMinSongDurationDialog;
import com.nortatro.dialogs.SelectThemeDialog;
import com.nortatro.interfaces.IAddMinSongDuration;
import com.nortatro.utils.Utils;

/**
 * The fields hold the bound views and in-memory copies of the stored booleans. The copies are set
 * only in onCreate and by the click listeners; onResume does not re-read them, only the theme.
 */
public class SettingsActivity extends Activity {

    /**
     * Stored theme name, "pinktheme" when none is saved. It is loaded in onCreate and onResume,
     * and setTheme reads the preference again itself before using it.
     */
    private String theme;
    private RelativeLayout selectThemeDialog;
    private TextView titleText;
    /**
     * Each flag mirrors the checked state of its checkbox and the preference key it is saved
     * under.
     */
    private boolean isMinSongTimeOn, isSleepTimerOn, isAwakeNowPlay, isAwakeGeneral, isHeadphonesDisconnected;
    private TextView minSongTDurText, sleepTimerText, awakeNowPlayText, awakeGeneralText, minSongDurValueText, sleepTimerValueText, headphonesDisconnectedText;
    private CheckBox minSongDurCB, sleepTimerCB, awakeNowPlay, awakeGeneral, headphonesDisconnectedCB, reloadSongsCB;
    /**
     * Layout choice: 1 selects the classic radio button and 2 the tabs one. The initial 2 is
     * overwritten from preferences in onCreate, whose fallback is also 2.
     */
    private int layoutSelection = 2;
    private RadioGroup radioGroup;
    private View titleLineSettingsActivity;
    private ScrollView mainLayout;
    private TextView selectThemeText;
    private RelativeLayout sleepTimerHolder, useTransparencyHolder, selectLayoutHolder;
    private TextView useTransparencyLabel, reloadSongsText;
    private CheckBox useTransparencyCB;
    private RadioButton classicButton, tabsButton;
    /**
     * Mirror of the "reloadsongsonstart" preference, shown by reloadSongsCB.
     */
    private boolean reloadSongsOnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // Every key read here falls back to its given default when absent. For example, a fresh
        // install shows "5 s", the pink theme and the tabs layout.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isAwake = sharedPreferences.getBoolean("awakegeneral", false);
        int minSongDurationTime = sharedPreferences.getInt("minsongdurationtime", 5);
        theme = sharedPreferences.getString("apptheme", "pinktheme");
        layoutSelection = sharedPreferences.getInt("layoutselection", 2);
        reloadSongsOnStart = sharedPreferences.getBoolean("reloadsongsonstart", false);

        // The keep-screen-on flag is applied only here, from the stored value. Toggling the
        // awakegeneral box later saves the preference but does not add or clear the flag on this
        // window until the activity is created again.
        if (isAwake) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        radioGroup = findViewById(R.id.radio_buttons_holder_settings_activity);
        // Any stored value other than 1 or 2 leaves both radio buttons unchecked.
        if (layoutSelection == 1) {
            radioGroup.check(R.id.radio_classic_settings_activity);
        } else if (layoutSelection == 2) {
            radioGroup.check(R.id.radio_tabs_settings_activity);
        }


        // The sleep timer, transparency and layout-selection rows are hidden with GONE, so they
        // take no space in the scroll view. The widgets that setTheme touches are still looked up
        // and coloured below.
        sleepTimerHolder = findViewById(R.id.sleep_timer_container_settings_activity);
        sleepTimerHolder.setVisibility(View.GONE);



        useTransparencyHolder = findViewById(R.id.use_transparency_settings_activity);
        useTransparencyHolder.setVisibility(View.GONE);

        selectLayoutHolder = findViewById(R.id.select_layout_container_settings_activity);
        selectLayoutHolder.setVisibility(View.GONE);




        classicButton = findViewById(R.id.radio_classic_settings_activity);
        tabsButton = findViewById(R.id.radio_tabs_settings_activity);
        titleLineSettingsActivity = findViewById(R.id.title_line_settings_activity);
        mainLayout = findViewById(R.id.settings_activity_layout);
        useTransparencyLabel = findViewById(R.id.use_transparency_label_settings_activity);
        titleText = findViewById(R.id.settings_title);
        selectThemeText = findViewById(R.id.select_theme_label_settings_activity);
        minSongTDurText = findViewById(R.id.min_song_label_settings_activity);
        sleepTimerText = findViewById(R.id.sleep_timer_label_settings_activity);
        awakeNowPlayText = findViewById(R.id.awake_now_play_label_settings_activity);
        awakeGeneralText = findViewById(R.id.awake_general_label_settings_activity);
        minSongDurValueText = findViewById(R.id.min_song_value_settings_activity);
        // The label format is the number followed by " s", so 5 becomes "5 s". The dialog callback
        // below builds the same format after an edit.
        minSongDurValueText.setText(String.valueOf(minSongDurationTime) + " s");
        sleepTimerValueText = findViewById(R.id.sleep_timer_value_settings_activity);
        headphonesDisconnectedText = findViewById(R.id.headphones_disconnected_label_settings_activity);
        reloadSongsText = findViewById(R.id.reload_songs_label_settings_activity);
        reloadSongsCB = findViewById(R.id.reload_songs_cb_settings_activity);

        // The clickable theme row. setTheme swaps its background drawable to match the active
        // theme.
        selectThemeDialog = findViewById(R.id.select_theme_value_settings_activity);
        selectThemeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local dialog shadows the field of the same name inside the listener. The
                // chosen theme is not read back in this listener.
                SelectThemeDialog selectThemeDialog = new SelectThemeDialog(SettingsActivity.this);
                selectThemeDialog.setTitle(getResources().getString(R.string.settings_activity_set_theme_dialog_title));
                selectThemeDialog.show();
            }
        });

        // Every label gets the same font from the Utils singleton. The checkboxes and radio
        // buttons keep their default typeface.
        titleText.setTypeface(Utils.getInstance().getFont());
        minSongTDurText.setTypeface((Utils.getInstance().getFont()));
        sleepTimerText.setTypeface(Utils.getInstance().getFont());
        awakeNowPlayText.setTypeface(Utils.getInstance().getFont());
        awakeGeneralText.setTypeface(Utils.getInstance().getFont());
        minSongDurValueText.setTypeface(Utils.getInstance().getFont());
        sleepTimerValueText.setTypeface(Utils.getInstance().getFont());
        useTransparencyLabel.setTypeface(Utils.getInstance().getFont());
        headphonesDisconnectedText.setTypeface(Utils.getInstance().getFont());
        selectThemeText.setTypeface(Utils.getInstance().getFont());
        reloadSongsText.setTypeface(Utils.getInstance().getFont());

        // These checkbox lookups must stay before setTheme, which sets their backgrounds; an
        // unbound field would throw a NullPointerException there.
        awakeNowPlay = findViewById(R.id.awake_now_play_value_settings_activity);
        awakeGeneral = findViewById(R.id.awake_general_value_settings_activity);
        minSongDurCB = findViewById(R.id.min_song_dur_cb_settings_activity);
        sleepTimerCB = findViewById(R.id.sleep_timer_cb_settings_activity);
        useTransparencyCB = findViewById(R.id.use_transparency_value_settings_activity);
        headphonesDisconnectedCB = findViewById(R.id.headphones_disconnected_value_settings_activity);

        // Applies the stored theme once every view it touches is bound. onResume follows onCreate
        // in the lifecycle, so on first display the theme is applied a second time.
        setTheme();

        // These are the same default preferences as above, read again for the checkbox states.
        // "awakegeneral" is read a second time here, into the field.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        isAwakeNowPlay = mPrefs.getBoolean("awakenowplay", false);
        isAwakeGeneral = mPrefs.getBoolean("awakegeneral", false);
        isMinSongTimeOn = mPrefs.getBoolean("minsongdurationcb", false);
        isSleepTimerOn = mPrefs.getBoolean("sleeptimercb", false);
        // The key spelling must match exactly the one written by the headphones listener below, or
        // the saved value would not be found and false would be shown.
        isHeadphonesDisconnected = mPrefs.getBoolean("headphonesdisconnctedcalue", false);

        // The boxes are seeded before the listeners are attached. setChecked does not fire an
        // OnClickListener, so this seeding writes nothing back to preferences.
        awakeNowPlay.setChecked(isAwakeNowPlay);
        awakeGeneral.setChecked(isAwakeGeneral);
        minSongDurCB.setChecked(isMinSongTimeOn);
        sleepTimerCB.setChecked(isSleepTimerOn);
        headphonesDisconnectedCB.setChecked(isHeadphonesDisconnected);
        reloadSongsCB.setChecked(reloadSongsOnStart);

        // Each checkbox listener follows one pattern. It reads the new state from the clicked
        // view, stores it in the field, saves it under its key with apply, then sets the box to
        // that same value so the field, the view and the preference agree.
        awakeNowPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time an OnClickListener runs, the CheckBox has already toggled itself, so
                // isChecked returns the new state.
                isAwakeNowPlay = ((CheckBox) view).isChecked();

                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putBoolean("awakenowplay", isAwakeNowPlay);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, without reporting a failed write.
                mEditor.apply();

                awakeNowPlay.setChecked(isAwakeNowPlay);
            }
        });


        // Saves only the preference. The window flag set in onCreate from the same key is left as
        // it was.
        awakeGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAwakeGeneral = ((CheckBox) view).isChecked();

                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putBoolean("awakegeneral", isAwakeGeneral);
                mEditor.apply();

                awakeGeneral.setChecked(isAwakeGeneral);
            }
        });


        // Switches the minimum-duration option on or off. The seconds value is edited through the
        // label below and kept under the separate "minsongdurationtime" key.
        minSongDurCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMinSongTimeOn = ((CheckBox) view).isChecked();

                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putBoolean("minsongdurationcb", isMinSongTimeOn);
                mEditor.apply();

                minSongDurCB.setChecked(isMinSongTimeOn);
            }
        });


        // Stores the sleep timer switch under "sleeptimercb", following the same pattern as the
        // boxes above.
        sleepTimerCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSleepTimerOn = ((CheckBox) view).isChecked();

                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putBoolean("sleeptimercb", isSleepTimerOn);
                mEditor.apply();

                sleepTimerCB.setChecked(isSleepTimerOn);
            }
        });

        headphonesDisconnectedCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field and key names are used as they stand. The key must match the one read
                // in onCreate for the saved state to come back.
                isHeadphonesDisconnected = ((CheckBox) view).isChecked();

                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putBoolean("headphonesdisconnctedcalue", isHeadphonesDisconnected);
                mEditor.apply();

                headphonesDisconnectedCB.setChecked(isHeadphonesDisconnected);
            }
        });

        reloadSongsCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the same field that onCreate loaded from "reloadsongsonstart", so the box
                // and the field stay in step.
                reloadSongsOnStart = ((CheckBox) view).isChecked();

                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putBoolean("reloadsongsonstart", reloadSongsOnStart);
                mEditor.apply();

                reloadSongsCB.setChecked(reloadSongsOnStart);
            }
        });

        // Tapping the seconds label opens a dialog. The result arrives through the
        // IAddMinSongDuration callback rather than as a return value, so the label is only updated
        // when ok runs.
        minSongDurValueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddMinSongDurationDialog addMinSongDurationDialog = new AddMinSongDurationDialog(SettingsActivity.this, new IAddMinSongDuration() {
                    @Override
                    public void ok(int seconds) {
                        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                        SharedPreferences.Editor mEditor = mPrefs.edit();
                        mEditor.putInt("minsongdurationtime", seconds);
                        mEditor.apply();

                        minSongDurValueText.setText(String.valueOf(seconds) + " s");
                    }

                    @Override
                    public void cancel() {

                    }
                });

                // The title is set before show so it is in place when the dialog first appears.
                addMinSongDurationDialog.setTitle(getResources().getString(R.string.settings_activity_dialog_enter_seconds_title));
                addMinSongDurationDialog.show();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Re-reads the theme each time the activity returns to the foreground, so a theme changed
        // while it was away is applied. setTheme reads the same preference again itself.
        theme = sharedPreferences.getString("apptheme", "pinktheme");
        setTheme();
    }


    /**
     * Saves the layout choice as 1 for classic or 2 for tabs. It casts the view to RadioButton, so
     * any other view type would throw a ClassCastException. An id other than the two listed saves
     * nothing.
     */
    public void onRadioButtonClicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        switch(view.getId()) {
            case R.id.radio_classic_settings_activity:
                // Only a button that is now checked writes, so a single choice leads to a single
                // save.
                if (checked) {
                    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                    SharedPreferences.Editor mEditor = mPrefs.edit();
                    mEditor.putInt("layoutselection", 1);
                    mEditor.apply();
                }
                break;
            case R.id.radio_tabs_settings_activity:
                if (checked) {
                    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                    SharedPreferences.Editor mEditor = mPrefs.edit();
                    mEditor.putInt("layoutselection", 2);
                    mEditor.apply();
                }
                break;
        }
    }

    /**
     * Recolours the screen in two stages. First, every label, both radio buttons and the title
     * line are reset to white. Then the switch sets the backgrounds and, for the white theme only,
     * turns that text black. Without the reset, moving from the white theme to a dark one would
     * leave black text, because the dark cases never set text colour.
     */
    public void setTheme() {
        // This overwrites the field with the stored name, so a value assigned to theme before the
        // call has no effect here.
        theme = PreferenceManager.getDefaultSharedPreferences(this).getString("apptheme" , "pinktheme");

        titleText.setTextColor(ContextCompat.getColor(this , R.color.white_color));
        minSongTDurText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        sleepTimerText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        awakeNowPlayText.setTextColor(ContextCompat.getColor(this , R.color.white_color));
        awakeGeneralText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        minSongDurValueText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        sleepTimerValueText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        useTransparencyLabel.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        headphonesDisconnectedText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        reloadSongsText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        selectThemeText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        tabsButton.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        classicButton.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        titleLineSettingsActivity.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));


        // With no name, the screen keeps the white text and whatever backgrounds were set by
        // earlier calls.
        if (theme == null) {
            return;
        }

        // Names are compared exactly and case-sensitively. A name that matches no case also leaves
        // the backgrounds unchanged after the white reset.
        switch (theme) {
            // This is the only case that overrides text colour: on the white page, the labels,
            // both radio buttons and the title line turn black, and the five listed checkboxes get
            // a black background. sleepTimerCB and reloadSongsCB are not recoloured in this case
            // or in any other.
            case "whitteme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.white_select_theme_button));

                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.white_color));

                titleText.setTextColor(ContextCompat.getColor(this , R.color.black_color));
                minSongTDurText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                sleepTimerText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                awakeNowPlayText.setTextColor(ContextCompat.getColor(this , R.color.black_color));
                awakeGeneralText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                minSongDurValueText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                sleepTimerValueText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                useTransparencyLabel.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                headphonesDisconnectedText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                reloadSongsText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                selectThemeText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                tabsButton.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                classicButton.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                titleLineSettingsActivity.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));

                // The checkbox backgrounds are set separately from the page background, so each
                // case must list all five boxes to keep them consistent.
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));

                break;
            // Dark themes keep the white text from the reset. They set only the theme button
            // drawable, the page background and the five checkbox backgrounds, all to one colour.
            case "blacktheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.black_select_theme_button));

                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.black_color));

                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));

                break;
            // Same pattern as the black theme, using the blue gray drawable and the
            // blue_gray_material_800 colour for both the page and the boxes.
            case "bluegraytheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gray_select_theme_button));

                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));

                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
            // Same pattern with the gray drawable and gray_material_800.
            case "graytheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.gray_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));

                break;
            // Same pattern with the red drawable and red_material_800.
            case "redtheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.red_select_theme_button));

                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.red_material_800));

                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));

                break;
            // Same pattern with the yellow drawable and yellow_material_800. The text stays white
            // here as well.
            case "yellowtheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_select_theme_button));

                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.yellow_material_800));

                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));

                break;
            // The name "bluepinktheme" maps to the blue drawable and blue_material_800. This case
            // sets no pink colour.
            case "bluepinktheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_select_theme_button));

                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.blue_material_800));

                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            case "greentheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.green_select_theme_button));

                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.green_material_800));

                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));

                break;
            // "pinktheme" is also the fallback name used when no theme is stored, so a fresh
            // install lands in this case.
            case "pinktheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_select_theme_button));

                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.pink_material_800));

                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));

                break;
            // Same pattern with the teal drawable and teal_material_800.
            case "tealtheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.teal_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));

                break;
            // Same pattern with the purple drawable and purple_material_800.
            case "purpletheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.purple_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));

                break;
            // Last case. There is no default branch, so any other name falls through with only the
            // white reset applied.
            case "limetheme":
                selectThemeDialog.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_select_theme_button));

                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.lime_material_800));

                minSongDurCB.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));

                break;
        }


    }
}
