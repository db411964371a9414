/*
 * Lets the user write a subject and a message and hands them to an email app picked from the
 * system chooser. onCreate reads two preferences: one keeps the screen awake and one hides the
 * gradient background. It then finds the views, applies the shared font to the labels and wires
 * the send button. onResume re-reads the transparency preference so that a change made in another
 * screen shows when the user returns. onSaveInstanceState stores the subject and message fields so
 * they survive recreation, but only the send button fills them.
 */
package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

/**
 * Send email to developer Activity.
 *
 */

public class SendEmailActivity extends Activity {

    /**
     * subjectText and messageText hold the values last sent, not the live text in the fields. They
     * are set on a send tap and read back from the saved Bundle.
     */
    private EditText subjectEditText, messageEditText;
    private Button sendEmailButton;
    private String subjectText, messageText;
    private TextView activityTitleText, userMessageText, subjectTitleText, messageTitleText;
    private LinearLayout gradientBackground;
    private ScrollView mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_email_activity);

        //Initialise Preferences
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both preferences default to false, so on a fresh install the screen may sleep and the
        // gradient stays visible.
        boolean stayOnGeneral = mPrefs.getBoolean("awakegeneral", false);
        boolean useTransparencyValue = mPrefs.getBoolean("usetransparencyvalue", false);

        //Keep screen on if enabled
        if (stayOnGeneral) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //Restore saved subject and message
        if (savedInstanceState != null) {
            // Bundle.getString returns null for a missing key, so these stay null if nothing was
            // saved under that key.
            subjectText = savedInstanceState.getString("subjectText");
            messageText = savedInstanceState.getString("messageText");
        }

        //Initialize all layout widgets
        activityTitleText = (TextView) findViewById(R.id.title_send_email_activity);
        userMessageText = (TextView) findViewById(R.id.user_message_send_email_activity);
        subjectTitleText = (TextView) findViewById(R.id.subject_title_send_email_activity);
        messageTitleText = (TextView) findViewById(R.id.message_title_send_email_activity);

        subjectEditText = (EditText) findViewById(R.id.subject_edit_text_send_email_activity);
        messageEditText = (EditText) findViewById(R.id.message_edit_text_send_email_activity);
        sendEmailButton = (Button) findViewById(R.id.send_button_send_email_activity);
        gradientBackground = (LinearLayout) findViewById(R.id.gradient_background_send_email_activity);
        mainLayout = (ScrollView) findViewById(R.id.main_layout_send_email_activity);

        //Change fonts
        activityTitleText.setTypeface(Utils.getInstance().getFont());
        userMessageText.setTypeface(Utils.getInstance().getFont());
        subjectTitleText.setTypeface(Utils.getInstance().getFont());
        messageTitleText.setTypeface(Utils.getInstance().getFont());

        // Turning transparency on removes the gradient with GONE, so it also takes no space.
        // onResume repeats this check.
        if (useTransparencyValue) {
            gradientBackground.setVisibility(LinearLayout.GONE);
        } else {
            gradientBackground.setVisibility(LinearLayout.VISIBLE);
        }

        //Click listener on button for sending email
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Read subject and message, tag the message with the app design name
                subjectText = subjectEditText.getText().toString();
                // The suffix tags every message with the app variant, so "Play fails" becomes
                // "Play fails (FLAT DESIGN)".
                messageText = messageEditText.getText().toString() + " (FLAT DESIGN)";

                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email rather
                // than any share target.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectText);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageText);
                try {
                    // The chooser makes the user pick an app each time. If no activity can take
                    // the intent, the catch shows a short toast instead of letting the exception
                    // escape.
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email_activity_chooser_title)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SendEmailActivity.this, getResources().getString(R.string.send_email_activity_no_email_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Set transparency from preferences
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read again here because the user may have changed the setting in another screen while
        // this one was paused.
        boolean useTransparencyValue = mPrefs.getBoolean("usetransparencyvalue", false);

        if (useTransparencyValue) {
            gradientBackground.setVisibility(LinearLayout.GONE);
        } else {
            gradientBackground.setVisibility(LinearLayout.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        //save values
        savedState.putString("subjectText", subjectText);
        savedState.putString("messageText", messageText);
    }
}
