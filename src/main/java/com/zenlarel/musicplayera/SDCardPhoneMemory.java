/*
 * Lets the user browse the primary storage folder taken from the EXTERNAL_STORAGE environment
 * variable and start playback of an .mp3 or .flac file. A stack of absolute paths, seeded in
 * onCreate or restored from saved state, drives the screen: the up button pops it, tapping a
 * folder pushes it, and each change calls getFolders to refill directoryList behind the adapter.
 * Tapping a song passes the listing to playSongs, which resolves names through DatabaseHandler,
 * replaces the selected-songs set, records the start index in shared preferences and starts
 * MusicService.
 */
package com.zenlarel.musicplayera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.listadapters.FoldersListAdapter;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SDCardPhoneMemory extends Fragment {

    private ListView foldersList;
    private RelativeLayout parentUpButton;
    private TextView parentFolderName;
    private FoldersListAdapter adapter;
    private File file;
    /**
     * Stack of absolute paths; the last entry is on screen and the first, the root, is never
     * removed.
     */
    private ArrayList<String> selectedFolders = new ArrayList<>();
    /**
     * Entry names shown by the adapter; refilled in place because the adapter holds this list.
     */
    private ArrayList<String> directoryList = new ArrayList<>();
    private ArrayList<SongModel> selectedSongs = new ArrayList<>();
    private ImageView folderUpIcon;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Event name for every analytics event this fragment sends.
     */
    private String fireBaseActivityTitle = "fragment_phone_memory";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(androidx.appcompat.R.layout.select_dialog_item_material, container, false);


        parentUpButton = (RelativeLayout)view.findViewById(R.id.viewpager_artist_details_activity);
        parentUpButton.setVisibility(View.GONE);
        parentUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reportFirebaseEvent("button_pressed", "folder_list_up_clicked");
                // Keeps the root on the stack; with only the root left the tap just logs the
                // event.
                if(selectedFolders.size() > 1) {

                    selectedFolders.remove(selectedFolders.size() - 1);
                    getFolders(selectedFolders.get(selectedFolders.size() - 1));

                }
            }
        });
        foldersList = (ListView)view.findViewById(com.google.android.material.R.id.dragDown);

        parentFolderName = (TextView)view.findViewById(com.google.android.material.R.id.pin);
        parentFolderName.setTypeface(Utils.getInstance().getFont());
        folderUpIcon = (ImageView)view.findViewById(R.id.user_message_rate_dialog);

        setTheme();
        // Without a root path, no adapter or item listener is installed and the up button stays
        // hidden.
        if(selectedFolders.size() > 0) {

            parentUpButton.setVisibility(View.VISIBLE);

            adapter = new FoldersListAdapter(getActivity(), directoryList);
            foldersList.setAdapter(adapter);
            getFolders(selectedFolders.get(selectedFolders.size() - 1));
            foldersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {

                    reportFirebaseEvent("list_item_pressed", "folder_list_item_click");
                    // Suffix test ignores case and matches the filter used by getFolders.
                    if((directoryList.get(position).toLowerCase(Locale.ROOT).endsWith(".mp3")) || (directoryList.get(position).toLowerCase(Locale.ROOT).endsWith(".flac"))) {

                        playSongs(directoryList, directoryList.get(position));

                    } else {
                        // Appends the tapped folder to the top path, e.g. "/sdcard" + "/" +
                        // "Music" gives "/sdcard/Music".
                        selectedFolders.add(selectedFolders.get(selectedFolders.size() - 1) + "/" + directoryList.get(position));
                        getFolders(selectedFolders.get(selectedFolders.size() - 1));

                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A user preference keeps the screen on while this fragment's activity is shown.
        if(prefs.getBoolean("awakegeneral", false)){

            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if(savedInstanceState != null){

            // Restores the stack written by onSaveInstanceState, so navigation resumes in the same
            // folder.
            selectedFolders = savedInstanceState.getStringArrayList("selectedFolderListPhone");
        } else {

            // When the variable is unset the stack stays empty and no folder is ever listed.
            String path = System.getenv("EXTERNAL_STORAGE");
            if(path != null) {
                selectedFolders.add(path);
            }
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList("selectedFolderListPhone", selectedFolders);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mFirebaseAnalytics == null){

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }
    }

    /**
     * Unlike the external browser, an unlistable folder leaves the previous entries and header in
     * place, and its path is taken off the stack again (never the root).
     */
    private void getFolders(String path){

        file = new File(path);
        File list[] = file.listFiles();
        if(list != null) {
            // File ordering compares pathnames, case-sensitively on Unix-like systems.
            Arrays.sort(list);

            directoryList.clear();
            for (int a = 0; a < list.length; a++) {

                // Keeps subdirectories and files ending in .flac or .mp3 in any case; everything
                // else is hidden.
                if ((list[a].getName().toLowerCase(Locale.ROOT).endsWith(".flac")) || (list[a].getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) || (list[a].isDirectory())) {

                    directoryList.add(list[a].getName());
                }
            }

            parentFolderName.setText(path);
            adapter.notifyDataSetChanged();
        } else if (selectedFolders.size() > 1) {
            selectedFolders.remove(selectedFolders.size() - 1);
        }

    }

    /**
     * Resolves each listed name to a SongModel, replaces the stored selected songs with the
     * matches, and starts MusicService at the song whose path contains position.
     */
    private void playSongs(ArrayList<String> names, String position){

        if(getActivity() != null) {
            DatabaseHandler db = new DatabaseHandler(getActivity());
            selectedSongs.clear();
            for (String s : names) {
                SongModel song = db.getSongByNameInPath(s);
                if (song != null) {
                    selectedSongs.add(song);
                }
            }

            // Stays 0 if no resolved path contains the tapped name, so playback falls back to the
            // first resolved song.
            int index = 0;

            if (selectedSongs.size() != 0) {

                db.deleteAllSelectedSongs();
                db.addSelectedSongs(selectedSongs);

                for(int i = 0; i < selectedSongs.size(); i++){


                    // The first song whose path contains the tapped name is chosen.
                    if(selectedSongs.get(i).getSongPath().contains(position)){
                        index = i;

                        break;
                    }
                }

                db.addNowPlayDate(selectedSongs.get(index).getSongPath());
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor servicePrefs = prefs.edit();
                // MusicService reads the start position from this key.
                servicePrefs.putInt("musicservicesongposition", index);
                servicePrefs.apply();


                Intent startPlay = new Intent(getActivity(), MusicService.class);
                startPlay.setAction("PLAY_FROM_START");
                // Reads the song back from the database by index, assuming the stored order
                // matches selectedSongs.
                startPlay.putExtra("SONG", db.getAllSelectedSongs().get(index));

                // From API 26 the service must be started with startForegroundService.
                if (Build.VERSION.SDK_INT >= 26) {

                    getActivity().startForegroundService(startPlay);
                } else {

                    getActivity().startService(startPlay);
                }
                db.close();
            } else {

                // Shown when no listed name resolves to a song in the database.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.rate_dialog_ok), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void setTheme(){

        folderUpIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_folder_up_white));

        parentFolderName.setTextColor(getResources().getColor(R.color.gray_material_100_50_present));
        ColorDrawable colorItem = new ColorDrawable(getResources().getColor(R.color.black_color));
        foldersList.setDivider(colorItem);
        // The divider height is in pixels.
        foldersList.setDividerHeight(25);


    }

    /**
     * Logs one event named by fireBaseActivityTitle with search as the parameter key; nothing is
     * sent while analytics is unavailable.
     */
    private void reportFirebaseEvent(String search, String value){

        Bundle bundle = new Bundle();
        bundle.putString(search, value);

        if(mFirebaseAnalytics != null) {

            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
    }

}
