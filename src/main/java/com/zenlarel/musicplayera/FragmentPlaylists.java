/*
 * Lists the playlists stored in the local database and lets the user add, rename and delete them.
 * Each change goes through a dialog whose ok callback writes through DatabaseHandler, then reloads
 * all playlists and installs a fresh adapter. Renaming and deleting are reached by long-pressing a
 * row and picking from the context menu. Adding inserts a playlist and opens
 * PlaylistAddSongsToList with the new id. Confirmed actions are logged to Firebase Analytics under
 * one event name with a "button_pressed" value.
 */
package com.zenlarel.musicplayera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.dialogs.AddPlaylistsNameDialog;
import com.zenlarel.dialogs.DeletePlaylistDialog;
import com.zenlarel.interfaces.IAddPlaylistDialogListener;
import com.zenlarel.interfaces.IDeletePlaylist;
import com.zenlarel.listadapters.PlaylistRecycleAdapter;
import com.zenlarel.model.PlaylistModel;

import java.util.ArrayList;

public class FragmentPlaylists extends Fragment {
    private PlaylistRecycleAdapter adapter;
    private RecyclerView viewReference;
    private ArrayList<PlaylistModel> playlists = new ArrayList<>();
    /**
     * Event name under which every confirmed action below is logged.
     */
    private String fireBaseActivityTitle = "fragment_playlist";
    private FirebaseAnalytics mFirebaseAnalytics;

    private LibraryActivity activity;


    public FragmentPlaylists() {
    }

    public FragmentPlaylists(LibraryActivity activity){
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, as it is cast directly.
        View view = inflater.inflate(R.layout.recent_song_list_item,
                container, false);
        RecyclerView rv = (RecyclerView) view;
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));

        viewReference = rv;

       adapter = new PlaylistRecycleAdapter(playlists,getActivity());
       rv.setAdapter(adapter);
       adapter.notifyDataSetChanged();

       // Immediately replaces the empty adapter just attached with one over the database's
       // playlists, then the list is registered so a long press opens the context menu.
       setPlaylists();

        //regiser for delete and rename long menu click
        registerForContextMenu(rv);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //firebase analyticds
        if(mFirebaseAnalytics == null){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //firebase analyticds
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
    }

    /**
     * The adapter's getPosition is taken as the long-pressed row. The menu item id indexes
     * playlist_operations_menu, so ids must match array positions, and an entry must equal
     * "Rename" or "Delete" exactly to act. Returning true for every item stops the selection from
     * being offered to other fragments.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        //position of the playlist list item clicked
        int songClickedPosition =  adapter.getPosition();

        //id of the menu item clicked
        int MenuItemId = item.getItemId();

        //resources array
        String[] menuItems = getResources().getStringArray(R.array.playlist_operations_menu);

        //get selected option from menu
        String clickedMenuOption = menuItems[MenuItemId];

        //choose rename or delete
        if(clickedMenuOption.equals("Rename")){
            renamePlaylist(songClickedPosition);
        }

        if(clickedMenuOption.equals("Delete")){
            deletePlaylist(songClickedPosition);
        }



        return true;
    }


    /**
     * Reads on the calling thread and needs viewReference, so it works only after onCreateView has
     * set it.
     */
    private void setPlaylists(){
        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        playlists = databaseHandler.getAllPlaylists();
        databaseHandler.close();

        adapter = new PlaylistRecycleAdapter(playlists, getActivity());
        viewReference.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until onCreateView has created an adapter; the second adapter wraps the same
     * list setPlaylists just loaded.
     */
    public void refreshAdapter(){
        if(adapter != null){
            setPlaylists();
            adapter = new PlaylistRecycleAdapter(playlists, getActivity());
            viewReference.setAdapter(adapter);
        }
    }

    private void renamePlaylist(int playlistPosition){
      // The id is captured now because the listener runs later, after the playlists field may have
      // been replaced.
      final int id = playlists.get(playlistPosition).getId();
      String name = playlists.get(playlistPosition).getName();
      String description = playlists.get(playlistPosition).getDescription();

        AddPlaylistsNameDialog playlistsNameDialog = new AddPlaylistsNameDialog(getActivity(),name,description, new IAddPlaylistDialogListener() {
            @Override
            public void ok(String name, String description) {

                reportFirebaseEvent("button_pressed", "rename_playlist");
                DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                databaseHandler.editPlaylist(name, description, id);





                // The whole list is read again after the edit, so the display follows the
                // database.
                playlists = databaseHandler.getAllPlaylists();
                adapter = new PlaylistRecycleAdapter(playlists, getActivity());
                viewReference.setAdapter(adapter);
                databaseHandler.close();


            }

            @Override
            public void cancel() {

            }
        });

        playlistsNameDialog.setTitle(getResources().getString(com.google.android.material.R.string.path_password_eye_mask_visible));
        playlistsNameDialog.show();
    }
    //delete playlist
    private void deletePlaylist(int playlistPosition){
        // The row position is turned into a database id before the dialog opens; deletion goes by
        // that id.
        final int id = playlists.get(playlistPosition).getId();

        DeletePlaylistDialog deletePlaylistDialog = new DeletePlaylistDialog(getActivity(), new IDeletePlaylist() {

            @Override
            public void ok() {


                reportFirebaseEvent("button_pressed", "delete_playlist");
                DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                databaseHandler.deletePlaylist(id);

                playlists = databaseHandler.getAllPlaylists();
                databaseHandler.close();

                adapter = new PlaylistRecycleAdapter(playlists, getActivity());
                viewReference.setAdapter(adapter);



            }

            @Override
            public void cancel() {

            }
        });
        deletePlaylistDialog.setTitle(getResources().getString(com.google.android.material.R.string.path_password_eye_mask_strike_through));
        deletePlaylistDialog.show();
    }

    /**
     * The dialog is built on the passed activity, but the insert and the launch use this
     * fragment's own activity and context.
     */
    public void addNewPlaylist(Activity context) {

        // getResources throws IllegalStateException when this fragment is not attached; that case
        // is caught and reported with a toast through the passed activity.
        try {

                AddPlaylistsNameDialog editNameDialog = new AddPlaylistsNameDialog(context, "", "", new IAddPlaylistDialogListener() {
                    @Override
                    public void ok(String playlistTitle, String playlistDescription) {
                        reportFirebaseEvent("button_pressed", "add_playlist");
                        DatabaseHandler db = new DatabaseHandler(getActivity());
                        long lastItemId = db.addPlaylist(playlistTitle, playlistDescription);
                        db.close();

                        //launch the screen for adding songs to the new playlist
                        Intent launchPlaylistAddFiles = new Intent(getContext(), PlaylistAddSongsToList.class);
                        // The new row id is narrowed from long to int for the "PL_ID" extra, so
                        // 42L becomes 42.
                        launchPlaylistAddFiles.putExtra("PL_ID", Integer.valueOf((int) lastItemId));
                        startActivity(launchPlaylistAddFiles);
                    }

                    @Override
                    public void cancel() {

                    }
                });

                editNameDialog.setTitle(getResources().getString(com.google.android.material.R.string.path_password_eye));
                editNameDialog.show();

        }catch (IllegalStateException ex){
            Toast.makeText(context, context.getResources().getString(R.string.playlist_activity_no_playlists), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The field is set in onCreate and again in onResume if it is null; while it is null, the
     * event is dropped.
     */
    private void reportFirebaseEvent(String key, String value){
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
    }
}
