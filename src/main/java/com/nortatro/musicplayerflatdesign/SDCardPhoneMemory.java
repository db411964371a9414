/*
 * Lets the user browse the device's primary external storage folder by folder and start playback
 * from an audio file. A stack of absolute paths in selectedFolders drives the navigation. onCreate
 * seeds it from the EXTERNAL_STORAGE environment value or restores it from saved state, and
 * onCreateView lists its top entry. Tapping a folder pushes a path and the up button pops one, and
 * each change goes through getFolders, which refills the shared directoryList that the adapter
 * shows. Tapping an .mp3 or .flac name hands the whole listing to playSongs, which looks the names
 * up in the database, replaces the stored selection with the matches, saves the start position in
 * preferences and starts MusicService.
 */
package com.nortatro.musicplayerflatdesign;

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
import com.nortatro.controllers.MusicService;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.FoldersListAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Only selectedFolders survives recreation through the saved-state bundle; the listing, the
 * adapter and the views are rebuilt from its top entry each time the view is created.
 */
public class SDCardPhoneMemory extends Fragment {

    // Path stack of the navigated folders, the last one is the current folder
    private ArrayList<String> selectedFolders = new ArrayList<>();

    // Content of every directory
    private ArrayList<String> directoryList=new ArrayList<>();

    // Currently listed directory
    private File file;

    // FolderListAdapter instance
    private FoldersListAdapter adapter;

    // Upper layout button used to navigate between the folders
    private RelativeLayout parentUpButton;

    // Folder list
    private ListView foldersList;

    // TextView of the Parent Folder name
    private TextView parentFolderName;

    // ImageView of the up button
    private ImageView folderUpIcon;

    // Songs of the current folder that get added to the playlist
    private ArrayList<SongModel> selectedSongs = new ArrayList<>();

    /**
     * Obtained in onCreate and again in onResume if it is still null; reportFirebaseEvent logs
     * nothing while it is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    // Pages title for Firebase
    private String fireBaseActivityTitle = "fragment_phone_memory";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview=inflater.inflate(R.layout.sd_card_phone_memory_tab_activity,container,false);

        parentUpButton = rootview.findViewById(R.id.up_parent_folder_info_phone_memory_tab);
        // Hidden by default and made visible only in the branch below, when there is a folder to
        // start from.
        parentUpButton.setVisibility(View.GONE);
        parentUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportFirebaseEvent("button_pressed", "folder_list_up_clicked");
                // The guard keeps the first entry, the storage root, on the stack: with
                // ["/sdcard", "/sdcard/Music"] a press removes "/sdcard/Music" and lists
                // "/sdcard", while with ["/sdcard"] alone nothing happens.
                if (selectedFolders.size() > 1) {
                    selectedFolders.remove(selectedFolders.size() - 1);
                    getFolders(selectedFolders.get(selectedFolders.size() - 1));
                }
            }
        });

        foldersList=rootview.findViewById(R.id.directory_list_phone_memory_tab);
        parentFolderName = rootview.findViewById(R.id.parent_folder_name_phone_memory_tab);
        parentFolderName.setTypeface(Utils.getInstance().getFont());
        folderUpIcon = rootview.findViewById(R.id.up_button_phone_memory_tab);
        // Must run after the four views above are looked up, since setTheme writes to all of them.
        setTheme();

        // The stack is empty when EXTERNAL_STORAGE was unset and no state was restored; the list
        // then gets no adapter or click listener and the up button stays hidden.
        if(selectedFolders.size()>0){
            parentUpButton.setVisibility(View.VISIBLE);
            // The adapter wraps directoryList itself, so getFolders can clear and refill that list
            // and then notify the adapter; it has to exist before the first getFolders call.
            adapter = new FoldersListAdapter(getActivity(),directoryList);
            foldersList.setAdapter(adapter);
            // After recreation this lists the folder the user was last in, not the root.
            getFolders(selectedFolders.get(selectedFolders.size()-1));


            foldersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    reportFirebaseEvent("list_item_pressed", "folder_list_item_click");
                    // The suffix checks ignore case and must match the filter in getFolders,
                    // otherwise a listed file would be treated as a folder.
                    if (directoryList.get(i).toLowerCase(Locale.ROOT).endsWith(".mp3") || directoryList.get(i).toLowerCase(Locale.ROOT).endsWith(".flac")) {
                        // The whole current listing is passed, folder names included, so the play
                        // queue is every listed entry the database recognises, with the tapped
                        // name marking where playback starts.
                        playSongs(directoryList, directoryList.get(i));
                    } else {
                        // Anything that is not a .mp3 or .flac entry is a directory (getFolders
                        // keeps only those three kinds), so its full path is pushed onto the stack
                        // and becomes the current folder.
                        selectedFolders.add(selectedFolders.get(selectedFolders.size()-1) + "/" + directoryList.get(i));
                        // For example, in "/sdcard/Music" a tap on "Rock" pushes
                        // "/sdcard/Music/Rock"; if that folder cannot be listed, getFolders pops
                        // it again and the stack matches the listing still on screen.
                        getFolders(selectedFolders.get(selectedFolders.size()-1));
                    }
                }
            });
        }

        return rootview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the context exposed by MusicPlayer rather than the hosting activity.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        //Check if screen-awake option is on so the screen would not go to sleep
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The "awakegeneral" preference defaults to off; the flag goes on the hosting activity's
        // window, and this fragment never clears it.
        boolean isAwakeOn = preferences.getBoolean("awakegeneral", false);
        if (isAwakeOn){
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (savedInstanceState != null) {
            // The restored list replaces the empty one from the field initializer; the key matches
            // the one written in onSaveInstanceState.
            selectedFolders = savedInstanceState.getStringArrayList("selectedFolderListPhone");
        } else {
            // EXTERNAL_STORAGE holds the root path of the primary storage; if it is unset the
            // stack stays empty and no folder is listed.
            String primaryStorage = System.getenv("EXTERNAL_STORAGE");
            if (primaryStorage != null) {
                selectedFolders.add(primaryStorage);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path stack is saved; directoryList is refilled from its top entry when the view
        // is created again.
        outState.putStringArrayList("selectedFolderListPhone", selectedFolders);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }
    }

    // List the subfolders and audio files of the given folder
    private void getFolders(String path){

        // The field is overwritten on every call, even when the listing below fails.
        file = new File(path);
        File[] listOfAllFiles = file.listFiles();

        // listFiles returns null for unreadable or missing paths; the previous listing and title
        // are then left unchanged, and the path is taken off the stack again (never the root).
        if(listOfAllFiles!=null){
            // File.compareTo orders by path name, case-sensitively on Android, so a folder "Zed"
            // sorts before "abc".
            Arrays.sort(listOfAllFiles);
            directoryList.clear();
            for(int i=0;i<listOfAllFiles.length;i++){
                // Files are kept by a case-insensitive name suffix and folders by isDirectory; for
                // example "Song.MP3" and a folder "Music" are kept, "cover.jpg" is dropped. Only
                // bare names are stored, and the full path is rebuilt from the stack when an item
                // is tapped.
                if(listOfAllFiles[i].getName().toLowerCase(Locale.ROOT).endsWith(".flac") || listOfAllFiles[i].getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                        listOfAllFiles[i].isDirectory()){
                    directoryList.add(listOfAllFiles[i].getName());
                }
            }
            // The title shows the full absolute path of the listed folder.
            parentFolderName.setText(path);
            adapter.notifyDataSetChanged();
        } else if (selectedFolders.size() > 1) {
            selectedFolders.remove(selectedFolders.size() - 1);
        }

    }

    // Play the folder's songs starting from the selected file
    private void playSongs(ArrayList<String> filesList, String filePath) {
        if (getActivity() != null) {
            DatabaseHandler db = new DatabaseHandler(getActivity());

            // Get the songs of the listed files from the database
            selectedSongs.clear();
            // Entries whose lookup returns null are skipped, so the queue keeps the listing's
            // sorted order with the unmatched names left out.
            for (String fileName : filesList) {
                SongModel song = db.getSongByNameInPath(fileName);
                if (song != null) {
                    selectedSongs.add(song);
                }
            }

            // If there is no song/songs in the selectedSongs list Toast error message appears
            if (selectedSongs.size() == 0) {
                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.sd_card_activity_problem_reading_songs),Toast.LENGTH_SHORT).show();
            } else {
                // The stored selection is replaced outright, not appended to.
                db.deleteAllSelectedSongs();
                db.addSelectedSongs(selectedSongs); // Add the selected song/s

                // Picks the first song, in listing order, whose stored path contains the tapped
                // name, and falls back to 0 if none does; tapping "b.mp3" with songs
                // "/sdcard/Music/a.mp3" and "/sdcard/Music/b.mp3" gives 1.
                int songPos = 0;
                for(int i=0;i<selectedSongs.size();i++){
                    if(selectedSongs.get(i).getSongPath().contains(filePath)){
                        songPos = i;
                        break;
                    }
                }

                // Records the play date for the song playback starts with.
                db.addNowPlayDate(selectedSongs.get(songPos).getSongPath());

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor editor = preferences.edit();
                // The start index is written before the service is started below.
                editor.putInt("musicservicesongposition", songPos);
                editor.apply();

                Intent intent = new Intent(getActivity(), MusicService.class);
                intent.setAction("PLAY_FROM_START");
                // songPos indexes the list read back from the database, which was filled from
                // selectedSongs just above.
                intent.putExtra("SONG", db.getAllSelectedSongs().get(songPos));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android 8.0 on, a service started from an app that may be in the
                    // background has to be started as a foreground service.
                    getActivity().startForegroundService(intent);
                } else {
                    getActivity().startService(intent);
                }
                db.close();
            }
        }
    }

    // Sets the theme of this activity by the chosen colors in the App Settings
    private void setTheme(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to "pinktheme"; a value matching no case keeps the list's default divider and
        // only gets the white icon and light text set below.
        String theme = preferences.getString("apptheme","pinktheme");
        ColorDrawable dividerColor;

        // White icon and light gray text are the defaults for every theme; only "whitteme"
        // switches them.
        folderUpIcon.setImageDrawable(this.getResources().getDrawable(R.mipmap.ic_folder_up_white));
        parentFolderName.setTextColor(this.getResources().getColor(R.color.gray_material_100));

        switch (theme) {
            case "graytheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.gray_material_800));
                foldersList.setDivider(dividerColor);
                // setDividerHeight takes pixels, so every theme uses a 25-pixel gap in its darker
                // shade.
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.gray_material_700));
                break;
            case "bluepinktheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.blue_material_800));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.blue_material_900));
                break;
            case "bluegraytheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.blue_gray_material_800));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.blue_gray_material_600));
                break;
            case "yellowtheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.yellow_material_800));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.yellow_material_700));
                break;
            case "redtheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.red_material_800));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.red_material_700));
                break;
            case "pinktheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.pink_material_800));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.pink_material_700));
                break;
            case "purpletheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.purple_material_800));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.purple_material_700));
                break;
            case "tealtheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.teal_material_800));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.teal_material_700));
                break;
            case "limetheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.lime_material_800));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.lime_material_700));
                break;
            case "greentheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.green_material_800));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.green_material_700));
                break;
            case "blacktheme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.black_color));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.black_lighter));
                break;
            // The only case that also switches the up icon and the folder name text to dark
            // variants.
            case "whitteme":
                dividerColor = new ColorDrawable(getResources().getColor(R.color.white_color));
                foldersList.setDivider(dividerColor);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.white_darker));
                folderUpIcon.setImageDrawable(this.getResources().getDrawable(R.mipmap.ic_folder_up_black));
                parentFolderName.setTextColor(this.getResources().getColor(R.color.black_color));
                break;
        }
    }

    // Firebase analytics help function
    private void reportFirebaseEvent(String first, String second) {
        // Every event uses the fixed name fireBaseActivityTitle with a single parameter keyed by
        // first; the up button, for example, logs "fragment_phone_memory" with "button_pressed"
        // set to "folder_list_up_clicked".
        Bundle params = new Bundle();
        params.putString(first, second);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);
        }
    }
}
