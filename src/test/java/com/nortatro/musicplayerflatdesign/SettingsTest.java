/*
 * Covers the settings screen (theme, minimum song duration, reload on start), the rate dialog
 * shown on launch, and the email screen. setUp grants storage read access and fills a
 * FakeMediaStore with one 120 s song and one 30 s song, so a 60 s minimum keeps exactly one. The
 * helpers reach each screen as a user does: the launcher intent starts MainActivity, the local tap
 * starts LibraryActivity, and the more button reveals an option. Every started activity is taken
 * from the shadow's queue of started intents and run with TestUtil.start.
 */
package com.nortatro.musicplayerflatdesign;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.RateAppDialog;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (theme, minimum song duration, reload on start), the rate dialog, the email screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private FakeMediaStore mediaStore;

    @Before
    public void setUp() {
        TestUtil.resetApp();
        app = RuntimeEnvironment.getApplication();
        // Scans of the FakeMediaStore read external storage, so the permission is granted before
        // any test opens the library.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The durations are in milliseconds: 120000 is 120 s and 30000 is 30 s, on either side of
        // the 60 s minimum set in one test.
        mediaStore = FakeMediaStore.install()
                .add("Long Song", "Album A", "Artist A", 120000, "/music/long.mp3")
                .add("Short Song", "Album B", "Artist B", 30000, "/music/short.mp3");
    }

    @Test
    public void chosenThemeColoursTheLibraryOnResume() {
        // The library is built directly, without going through MainActivity, so the local source
        // is set by hand here.
        Utils.getInstance().setMusicSourceSelected(Enums.MusicSourceSelected.local);
        ActivityController<LibraryActivity> controller =
                Robolectric.buildActivity(LibraryActivity.class, new Intent(app, LibraryActivity.class)).setup();
        SettingsActivity settings = TestUtil.start(SettingsActivity.class, tapOption(controller.get(), R.id.settings_library));
        // Pausing and stopping the library, as the settings screen covering it would, makes the
        // later restart().resume() take the resume path the theme must be applied on.
        controller.pause().stop();

        settings.findViewById(R.id.select_theme_value_settings_activity).performClick();
        // The chosen theme must be stored before the library resumes.
        ShadowDialog.getLatestDialog().findViewById(R.id.teal_button_select_theme_dialog).performClick();
        controller.restart().resume();

        // The tab bar background must be a plain ColorDrawable carrying the teal colour after the
        // resume.
        assertEquals(app.getColor(R.color.teal_material_800),
                ((ColorDrawable) controller.get().findViewById(R.id.tabs_new_library_activity).getBackground()).getColor());
    }

    @Test
    public void minimumDurationDropsShorterSongsOnRescan() {
        SettingsActivity settings = openSettings();
        // Ticking the check box enables the minimum duration before its value is set.
        settings.findViewById(R.id.min_song_dur_cb_settings_activity).performClick();
        setMinDuration(settings, "60");
        // The value field shows the stored seconds with an " s" suffix: "60" becomes "60 s".
        assertEquals("60 s", ((TextView) settings.findViewById(R.id.min_song_value_settings_activity)).getText().toString());

        MainActivity main = TestUtil.start(MainActivity.class, launcherIntent());
        // A long press on the local button, not a tap, starts the library here; it must list Long
        // Song (120 s) and not Short Song (30 s).
        main.findViewById(R.id.local_music_button_main_activity).performLongClick();
        LibraryActivity library = TestUtil.start(LibraryActivity.class, TestUtil.waitForStartedActivity(main));
        TestUtil.tapText(library, "Songs");
        // The text of the whole view pager is searched, not just the Songs page.
        List<String> shown = TestUtil.texts(library.findViewById(R.id.viewpager_new_library_activity));
        assertTrue(shown.toString(), shown.contains("Long Song") && !shown.contains("Short Song"));
    }

    @Test
    public void minimumDurationDialogRefusesText() {
        SettingsActivity settings = openSettings();
        EditText field = setMinDuration(settings, "abc");
        // Letters committed through the input connection are not taken into the field, so it stays
        // empty.
        assertEquals("", field.getText().toString());
        // With nothing valid entered, OK leaves the shown minimum at "5 s".
        assertEquals("5 s", ((TextView) settings.findViewById(R.id.min_song_value_settings_activity)).getText().toString());
    }

    @Test
    public void reloadOnStartMakesTheLocalTapRescan() {
        // Reload on start must be enabled before the song is added, so the tap below has to rescan
        // to see it.
        openSettings().findViewById(R.id.reload_songs_cb_settings_activity).performClick();
        // This song is added after setUp, so only a rescan brings it into the database.
        mediaStore.add("Third Song", "Album C", "Artist C", 150000, "/music/third.mp3");

        MainActivity main = TestUtil.start(MainActivity.class, launcherIntent());
        // A plain tap here, unlike the long press in the duration test, rescans because reload on
        // start is on.
        main.findViewById(R.id.local_music_button_main_activity).performClick();
        TestUtil.waitForStartedActivity(main);

        DatabaseHandler db = new DatabaseHandler(app);
        // Three songs are the two from setUp plus the one added in this test.
        assertEquals(3, db.getNumberOfSongs());
        db.close();
    }

    @Test
    public void rateDialogAppearsOnTheFifthLaunchAndRateNowStoresTheAnswer() {
        Dialog dialog = null;
        // Each pass is a full launch: the start screen, the local tap, then the library.
        for (int launch = 1; launch <= 5; launch++) {
            MainActivity main = TestUtil.start(MainActivity.class, launcherIntent());
            main.findViewById(R.id.local_music_button_main_activity).performClick();
            TestUtil.start(LibraryActivity.class, TestUtil.waitForStartedActivity(main));
            dialog = ShadowDialog.getLatestDialog();
            // The rate dialog must be the latest showing dialog on launch 5 and on none of
            // launches 1 to 4.
            assertEquals("launch " + launch, launch == 5, dialog instanceof RateAppDialog && dialog.isShowing());
        }

        // No app store here takes the market link.
        shadowOf(app).checkActivities(true);
        dialog.findViewById(R.id.rate_rate_dialog).performClick();
        assertFalse(dialog.isShowing());
        // The value 100 is what the rate button stores under "asktoratecount"; 0 is only the
        // default when nothing is stored.
        assertEquals(100, PreferenceManager.getDefaultSharedPreferences(app).getInt("asktoratecount", 0));
    }

    @Test
    public void sendButtonFiresChooserWithSubjectAndMessage() {
        // The email screen is opened through the library's options, like settings.
        SendEmailActivity email = TestUtil.start(SendEmailActivity.class, tapOption(openLibrary(), R.id.email_library));
        type(email.findViewById(R.id.subject_edit_text_send_email_activity), "Hello");
        type(email.findViewById(R.id.message_edit_text_send_email_activity), "Nice player");
        email.findViewById(R.id.send_button_send_email_activity).performClick();

        // The send button starts a chooser that wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The message only has to start the text, so the app may append more after it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Nice player"));
    }

    /** Opens the local library from the start screen, as MainActivity does after the local tap. */
    private LibraryActivity openLibrary() {
        MainActivity main = TestUtil.start(MainActivity.class, launcherIntent());
        main.findViewById(R.id.local_music_button_main_activity).performClick();
        return TestUtil.start(LibraryActivity.class, TestUtil.waitForStartedActivity(main));
    }

    private SettingsActivity openSettings() {
        return TestUtil.start(SettingsActivity.class, tapOption(openLibrary(), R.id.settings_library));
    }

    /** Opens the library's options (more button) and taps one of them; returns the intent it starts. */
    private static Intent tapOption(LibraryActivity library, int buttonId) {
        library.findViewById(R.id.more_button_library).performClick();
        library.findViewById(buttonId).performClick();
        return shadowOf(library).getNextStartedActivity();
    }

    private static EditText setMinDuration(SettingsActivity settings, String typed) {
        settings.findViewById(R.id.min_song_value_settings_activity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The field is returned so callers can check what it kept after OK.
        EditText field = dialog.findViewById(R.id.edit_field_song_min_dur_dialog);
        type(field, typed);
        dialog.findViewById(R.id.dialogOK_song_min_dur_dialog).performClick();
        return field;
    }

    /** Types text into a field through its input connection, as the keyboard does. */
    private static void type(EditText field, String text) {
        // Text is committed through the field's input connection, with the cursor placed after it.
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    private Intent launcherIntent() {
        // The launcher intent of the package starts the start screen, as a launch from the home
        // screen does.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }
}
