/*
 * Lets the user browse folders under /storage, listing only subfolders and .mp3/.flac files, and
 * start playback from a tapped audio file. Navigation state is a stack of absolute paths in
 * selectedFolders whose last entry is the folder on screen. onCreate seeds the stack with
 * "/storage" or restores it from saved state, and onCreateView then builds the views, applies the
 * theme and lists the top folder. Tapping a folder pushes its path, the up button pops one, and
 * tapping an audio file passes the current listing to playSongs, which resolves songs through the
 * database and starts MusicService; onSaveInstanceState saves the stack.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.MusicService;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.FoldersListAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SDCardExternalMemory extends Fragment {

    private ListView foldersList;
    private TextView parentFolderName;
    private ImageView folderUpImage;
    private RelativeLayout parentUpButton;
    /**
     * Folder last passed to getFolders; it is set on every call, even when that folder cannot be
     * listed.
     */
    private File file;
    /**
     * Path stack; when seeded its first entry is "/storage", and its last entry is the folder
     * currently shown.
     */
    private ArrayList<String> selectedFolders = new ArrayList<String>();
    /**
     * Bare names, not full paths, of the entries in the shown folder; it backs the adapter, which
     * getFolders notifies after each rebuild.
     */
    private ArrayList<String> directoryList = new ArrayList<String>();
    /**
     * Songs matched in the database by playSongs; it is cleared at the start of each call.
     */
    private ArrayList<SongModel> selectedSongs = new ArrayList<SongModel>();
    private FoldersListAdapter adapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Event name used for every analytics event; only the key/value pair in the bundle changes.
     */
    private String fireBaseActivityTitle = "fragment_card_memory";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sd_card_external_memory_tab_activity, container, false);
        parentUpButton = (RelativeLayout) view.findViewById(R.id.up_parent_folder_info_external_memory_tab);
        // Hidden by default and made visible below only when the path stack is not empty.
        parentUpButton.setVisibility(View.GONE);
        parentUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed","folder_list_up_clicked");
                // The size > 1 check keeps the root entry on the stack: with ["/storage",
                // "/storage/emulated"] a tap pops back to ["/storage"] and lists it, and with only
                // ["/storage"] the tap does nothing.
                if (selectedFolders.size() > 1) {
                    selectedFolders.remove(selectedFolders.size() - 1);
                    getFolders(selectedFolders.get(selectedFolders.size() - 1));
                }
            }
        });

        foldersList = (ListView) view.findViewById(R.id.directory_list_external_memory_tab);
        parentFolderName = (TextView) view.findViewById(R.id.parent_folder_name_external_memory_tab);
        parentFolderName.setTypeface(Utils.getInstance().getFont());
        folderUpImage = (ImageView) view.findViewById(R.id.up_button_external_memory_tab);

        setTheme();

        // When no readable storage was found the stack is empty, so no adapter or item listener is
        // set and the list stays blank with the up button hidden.
        if (selectedFolders.size() > 0) {
            parentUpButton.setVisibility(View.VISIBLE);
            // The adapter must exist before the getFolders call two lines down, because getFolders
            // calls notifyDataSetChanged on it.
            adapter = new FoldersListAdapter(getActivity(), directoryList);
            foldersList.setAdapter(adapter);
            getFolders(selectedFolders.get(selectedFolders.size() - 1));
            foldersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    reportFirebaseEvent("list_item_pressed","folder_list_item_click");

                    // The test is on the name only, after lowercasing, so "Song.MP3" plays, and
                    // any entry whose name ends this way takes this branch.
                    if (directoryList.get(position).toLowerCase(Locale.ROOT).endsWith(".mp3") || directoryList.get(position).toLowerCase(Locale.ROOT).endsWith(".flac")) {
                        // Hands over the whole current listing, folder names included, together
                        // with the tapped name; playSongs keeps only the names the database can
                        // resolve.
                        playSongs(directoryList , directoryList.get(position));
                    } else {
                        // Descends one level: the new path is the current top of the stack plus
                        // "/" and the tapped directory name. Any entry that does not end in ".mp3"
                        // or ".flac" (in any case) is treated as a directory, matching the filter in getFolders.
                        selectedFolders.add(selectedFolders.get(selectedFolders.size() - 1) + "/" + directoryList.get(position));
                        getFolders(selectedFolders.get(selectedFolders.size() - 1));
                    }
                }
            });

        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The "awakegeneral" preference defaults to false; the flag goes on the host activity's
        // window, so it applies to the whole activity and is not cleared here.
        if (sp.getBoolean("awakegeneral", false)) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // On recreation the stack comes back under the key written in onSaveInstanceState, and the
        // fresh-start branch is skipped so "/storage" is not pushed again.
        if (savedInstanceState != null) {
            selectedFolders = savedInstanceState.getStringArrayList("selectedFolderListExternal");
            //Restore the fragment's instance
        } else {
            // Null when "/storage" cannot be listed, which leaves the stack empty.
            File[] storages = getAvailableStorages();
            if (storages != null) {
                String[] storagesString = new String[storages.length];
                for (int i = 0; i < storages.length; i++) {
                    File storage = storages[i];
                    storagesString[i] = storage.getName();
                }
                // Only the array's length matters here: "/storage" is pushed when at least one
                // readable entry exists under it.
                if (storagesString.length != 0) {
                    selectedFolders.add("/storage");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again if it is missing, since reportFirebaseEvent silently skips logging while
        // it is null.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The key must match the one read back in onCreate.
        savedInstanceState.putStringArrayList("selectedFolderListExternal", selectedFolders);
    }

    /**
     * Returns the direct children of "/storage" that the app can read, or null if the folder
     * cannot be listed.
     */
    private static File[] getAvailableStorages() {
        File dir = new File("/storage");
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.canRead();
            }
        });
    }

    /**
     * Rebuilds directoryList from the given path, keeping only ".flac" files, ".mp3" files and
     * directories, sorted by File order. The suffix checks ignore case. If the path cannot be listed, the list is emptied and the header
     * text keeps the previous path. It needs adapter to be set already, because
     * notifyDataSetChanged is called on it every time.
     */
    private void getFolders(String file){
        this.file = new File(file);
        File[] f = this.file.listFiles();
        directoryList.clear();
        if(f!=null){
            // Sorting by File.compareTo compares path strings case-sensitively on Android, so
            // "Zed" comes before "abc".
            Arrays.sort(f);
            for (int i=0; i < f.length; i++) {
                if (f[i].getName().toLowerCase(Locale.ROOT).endsWith(".flac") || f[i].getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || f[i].isDirectory()) {
                    directoryList.add(f[i].getName());
                }
            }
            // The header shows the full path string, for example "/storage/emulated".
            parentFolderName.setText(file);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the play queue from the listed names, stores it as the selected songs, records the
     * tapped song's position and starts MusicService on it; if no name resolves, it only shows a
     * toast.
     */
    private void playSongs(ArrayList<String> paths , String currentSongName) {
        if (getActivity() != null) {
            DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
            selectedSongs.clear();
            for (String path:paths) {
                // Each entry is a bare name looked up by DatabaseHandler; entries with no match,
                // such as folders, are dropped, so indices in selectedSongs can differ from
                // positions in the listing.
                SongModel song = dbHandler.getSongByNameInPath(path);
                if (song != null) {
                    selectedSongs.add(song);
                }
            }
            if(selectedSongs.size() != 0) {
                int songposition = 0;
                // Replaces the whole stored selection with this folder's matched songs before the
                // position is chosen.
                dbHandler.deleteAllSelectedSongs();
                dbHandler.addSelectedSongs(selectedSongs);
                // Picks the first song whose stored path contains the tapped name, defaulting to
                // 0; for example, with "a.mp3" and "b.mp3" both matched, tapping "b.mp3" gives 1.
                for (int i =0; i<selectedSongs.size(); i++) {
                    if (selectedSongs.get(i).getSongPath().contains(currentSongName)) {
                        songposition = i;
                        break;
                    }
                }
                dbHandler.addNowPlayDate(selectedSongs.get(songposition).getSongPath());
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor sharedPrefEditior = sharedPref.edit();
                // The chosen index is also written to shared preferences under
                // "musicservicesongposition".
                sharedPrefEditior.putInt("musicservicesongposition" , songposition);
                sharedPrefEditior.apply();
                Intent intent = new Intent(getActivity(), MusicService.class);
                intent.setAction("PLAY_FROM_START");
                // songposition indexes selectedSongs but is applied here to the list read back
                // from the database, so both lists must keep the same order.
                intent.putExtra("SONG" , dbHandler.getAllSelectedSongs().get(songposition));
                // From API 26 a service started from the background must be started as a
                // foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().startForegroundService(intent);
                } else {
                    getActivity().startService(intent);
                }
                dbHandler.close();
            } else {
                // Shown when none of the listed names resolved to a song in the database.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.sd_card_activity_problem_reading_songs), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setTheme() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to "pinktheme" when no theme is stored; a value that matches no case keeps
        // the list's default divider and button background.
        String apptheme = sp.getString("apptheme", "pinktheme");
        // White up icon and light header text are the defaults; only the "whitteme" case overrides
        // them.
        folderUpImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_folder_up_white));
        parentFolderName.setTextColor(getResources().getColor(R.color.gray_material_100));
        switch (apptheme) {
            case "bluepinktheme":
                ColorDrawable colorDrawablePinpBlue = new ColorDrawable(getResources().getColor(R.color.blue_material_800));
                foldersList.setDivider(colorDrawablePinpBlue);
                // setDividerHeight takes pixels, so the gap between rows is 25 px at any screen
                // density.
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.blue_material_900));
                break;
            case "greentheme":
                ColorDrawable colorDrawableGreen = new ColorDrawable(getResources().getColor(R.color.green_material_800));
                foldersList.setDivider(colorDrawableGreen);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.green_material_900));
                break;
            case "pinktheme":
                ColorDrawable colorDrawablePinp = new ColorDrawable(getResources().getColor(R.color.pink_material_800));
                foldersList.setDivider(colorDrawablePinp);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.pink_material_900));
                break;
            case "tealtheme":
                ColorDrawable colorDrawableTeal = new ColorDrawable(getResources().getColor(R.color.teal_material_800));
                foldersList.setDivider(colorDrawableTeal);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.teal_material_900));
                break;
            case "purpletheme":
                ColorDrawable colorDrawablePurp = new ColorDrawable(getResources().getColor(R.color.purple_material_800));
                foldersList.setDivider(colorDrawablePurp);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.purple_material_900));
                break;
            case "limetheme":
                ColorDrawable colorDrawableLime = new ColorDrawable(getResources().getColor(R.color.lime_material_800));
                foldersList.setDivider(colorDrawableLime);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.lime_material_900));
                break;
            case "yellowtheme":
                ColorDrawable colorDrawableYellow = new ColorDrawable(getResources().getColor(R.color.yellow_material_800));
                foldersList.setDivider(colorDrawableYellow);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.yellow_material_900));
                break;
            case "graytheme":
                ColorDrawable colorDrawableGray = new ColorDrawable(getResources().getColor(R.color.gray_material_800));
                foldersList.setDivider(colorDrawableGray);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.gray_material_900));
                break;
            case "redtheme":
                ColorDrawable colorDrawableRed = new ColorDrawable(getResources().getColor(R.color.red_material_800));
                foldersList.setDivider(colorDrawableRed);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.red_material_900));
                break;
            case "bluegraytheme":
                ColorDrawable colorDrawableBlueGray = new ColorDrawable(getResources().getColor(R.color.blue_gray_material_800));
                foldersList.setDivider(colorDrawableBlueGray);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.blue_gray_material_900));
                break;
            case "blacktheme":
                ColorDrawable colorDrawableBlack = new ColorDrawable(getResources().getColor(R.color.black_color));
                foldersList.setDivider(colorDrawableBlack);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.black_lighter));
                break;
            // The only case that also switches the icon and header text to dark, so they stay
            // readable on the light background.
            case "whitteme":
                ColorDrawable colorDrawableWhite = new ColorDrawable(getResources().getColor(R.color.white_color));
                foldersList.setDivider(colorDrawableWhite);
                foldersList.setDividerHeight(25);
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.white_darker));
                folderUpImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_folder_up_black));
                parentFolderName.setTextColor(getResources().getColor(R.color.black_color));
                break;
        }
    }

    /**
     * Logs one key/value pair under the fixed event name, and drops it without error while
     * analytics is unavailable.
     */
    private void reportFirebaseEvent(String key , String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key , value);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
    }
}
