/*
 * Lets the user walk the folders under /storage and start playback of an .mp3 or .flac file in the
 * folder on screen. onCreate seeds the path stack, or restores it from saved state. onCreateView
 * builds the adapter and listeners only when that stack is non-empty. Each navigation step pushes
 * or pops a path and calls getFolders to refill directoryList, which the adapter shows. Tapping a
 * song hands the whole listing to playSongs, which resolves names through DatabaseHandler,
 * rewrites the selected-songs set, stores the start index in shared preferences and starts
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
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Folder browser rooted at "/storage". selectedFolders is a stack of absolute paths where the last
 * entry is the folder on screen. Only .mp3 and .flac files (in any case) and subdirectories are listed.
 */
public class SDCardExternalMemory extends Fragment {

    private ListView  foldersList;
    private FoldersListAdapter adapter;
    private File file;
    /**
     * The first entry is the root and is never popped, because the up button only pops while more
     * than one entry remains.
     */
    private ArrayList<String> selectedFolders = new ArrayList<>();
    /**
     * Holds entry names, not full paths. The adapter is built on this same list object, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> directoryList = new ArrayList<>();
    /**
     * Songs resolved by the most recent playSongs call, in listing order.
     */
    private ArrayList<SongModel> selectedSongs = new ArrayList<>();
    private RelativeLayout parentUpButton;
    private TextView parentFolderName;
    private ImageView folderUpImage;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Event name for every analytics event from this fragment; only the parameter key and value
     * differ per call.
     */
    private String fireBaseActivityTitle = "fragment_card_memory";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_audius_activity, container, false);
        parentUpButton = (RelativeLayout)view.findViewById(R.id.view_offset_helper);
        // Stays hidden unless the stack has a folder to show.
        parentUpButton.setVisibility(View.GONE);
        parentUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reportFirebaseEvent("button_pressed", "folder_list_up_clicked");

                if(selectedFolders.size() > 1) {

                    selectedFolders.remove(selectedFolders.size() - 1);
                    getFolders(selectedFolders.get(selectedFolders.size() - 1));

                }
            }
        });
        foldersList = (ListView) view.findViewById(R.id.download_now_button_adds_activity);

        parentFolderName = (TextView)view.findViewById(R.id.picture_fade_effect_new_playlist_audius_activity);
        parentFolderName.setTypeface(Utils.getInstance().getFont());
        folderUpImage = (ImageView)view.findViewById(R.id.use_transparency_value_settings_activity);

        setTheme();
        // With an empty stack (no readable entry under /storage) no adapter or item listener is
        // installed, so the list stays blank. getFolders must not run in that state because it
        // notifies the adapter.
        if(selectedFolders.size() > 0) {

            parentUpButton.setVisibility(View.VISIBLE);
            adapter = new FoldersListAdapter(getActivity(), directoryList);
            foldersList.setAdapter(adapter);
            getFolders(selectedFolders.get(selectedFolders.size() - 1));

            foldersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, final View view,
                                        final int position, long id) {

                    reportFirebaseEvent("list_item_pressed", "folder_list_item_click");

                    // The suffix test ignores case and matches the filter of the listing in
                    // getFolders.
                    if((directoryList.get(position).toLowerCase(Locale.ROOT).endsWith(".mp3")) || (directoryList.get(position).toLowerCase(Locale.ROOT).endsWith(".flac"))) {
                        // The whole listing, folder names included, is passed; playSongs drops
                        // names the database does not resolve.
                        playSongs(directoryList, directoryList.get(position));

                    } else {
                        // Builds the child path from the top of the stack, e.g. "/storage" + "/" +
                        // "emulated" gives "/storage/emulated".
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

            // Takes the stack written by onSaveInstanceState under the same key, so the root is
            // not added a second time.
            selectedFolders = savedInstanceState.getStringArrayList("selectedFolderListExternal");
        } else {

            File[] storages = getAvailableStorages();
            if(storages != null){

                String[] arrStorages = new String[storages.length];
                for(int i = 0; i < storages.length; i++){

                    arrStorages[i] = storages[i].getName();
                }

                // The root is pushed only when /storage lists at least one readable entry; a null
                // or empty result leaves the stack empty.
                if(arrStorages.length != 0){

                    selectedFolders.add("/storage");
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if(mFirebaseAnalytics == null){

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList("selectedFolderListExternal", selectedFolders);
    }

    /**
     * Returns the readable children of /storage, or null when /storage cannot be listed.
     */
    private static File[] getAvailableStorages() {

        return new File("/storage").listFiles(new FileFilter() {
            public boolean accept(File path) {
                return path.canRead();
            }
        });
    }

    private void getFolders(String path){

        file = new File(path);
        File list[] = file.listFiles();
        // The list is cleared before the null check. An unlistable folder therefore shows an empty
        // list, while the header keeps the previous path and the stack keeps the new one.
        directoryList.clear();
        if (list != null) {
            // File ordering compares pathnames, case-sensitively on Unix-like systems, so "Zed"
            // sorts before "abc".
            Arrays.sort(list);

            for (int a = 0; a < list.length; a++) {

                if ((list[a].getName().toLowerCase(Locale.ROOT).endsWith(".flac")) || (list[a].getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) || (list[a].isDirectory())) {

                    directoryList.add(list[a].getName());
                }
            }

            parentFolderName.setText(path);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Names are looked up one by one in the database. The matches replace the stored selected
     * songs, and the song whose path contains position becomes the start index.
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

            // Stays 0 when no resolved path contains the tapped name, so playback then starts from
            // the first resolved song.
            int index = 0;

            if (selectedSongs.size() != 0) {

                db.deleteAllSelectedSongs();
                db.addSelectedSongs(selectedSongs);

                for(int i = 0; i < selectedSongs.size(); i++){


                    // The first song whose path contains the tapped name wins.
                    if(selectedSongs.get(i).getSongPath().contains(position)){
                        index = i;

                        break;
                    }
                }

                db.addNowPlayDate(selectedSongs.get(index).getSongPath());
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor servicePrefs = prefs.edit();
                // MusicService reads the start position from this preference key.
                servicePrefs.putInt("musicservicesongposition", index);
                servicePrefs.apply();

                Intent startPlay = new Intent(getActivity(), MusicService.class);
                startPlay.setAction("PLAY_FROM_START");
                // The song is read back from the database by the same index, which relies on the
                // stored order matching selectedSongs.
                startPlay.putExtra("SONG", db.getAllSelectedSongs().get(index));

                // From API 26 a background start must go through startForegroundService.
                if (Build.VERSION.SDK_INT >= 26) {

                    getActivity().startForegroundService(startPlay);
                } else {

                    getActivity().startService(startPlay);
                }

                db.close();
            } else {

                // Shown when none of the listed names resolve to a song in the database.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.rate_dialog_ok), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void setTheme(){

        folderUpImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_folder_up_white));

        parentFolderName.setTextColor(getResources().getColor(R.color.gray_material_100_50_present));
        ColorDrawable colorItem = new ColorDrawable(getResources().getColor(R.color.black_color));
        foldersList.setDivider(colorItem);
        // The divider height is in pixels.
        foldersList.setDividerHeight(25);


    }

    /**
     * Sends one event named by fireBaseActivityTitle with the single parameter search=value.
     * Nothing is sent while the analytics instance is null.
     */
    private void reportFirebaseEvent(String search, String value){

        Bundle bundle = new Bundle();
        bundle.putString(search, value);

        if(mFirebaseAnalytics != null) {

            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
    }

}
