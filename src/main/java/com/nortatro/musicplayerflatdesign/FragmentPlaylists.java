/*
 * Lists the stored playlists in a RecyclerView with a long-press menu to rename or delete one, and
 * offers a dialog to create a new playlist. Each change is written through DatabaseHandler, after
 * which the whole list is re-read and a new PlaylistRecycleAdapter is set on the view. Confirmed
 * actions are logged to Firebase Analytics as the event "fragment_playlist" with the action as the
 * parameter value. Creating a playlist then opens PlaylistAddSongsToList with the new playlist's
 * id.
 */
package com.nortatro.musicplayerflatdesign;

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
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddPlaylistsNameDialog;
import com.nortatro.dialogs.DeletePlaylistDialog;
import com.nortatro.interfaces.IAddPlaylistDialogListener;
import com.nortatro.interfaces.IDeletePlaylist;
import com.nortatro.listadapters.PlaylistRecycleAdapter;
import com.nortatro.model.PlaylistModel;

import java.util.ArrayList;

public class FragmentPlaylists extends Fragment {
    private RecyclerView viewReference;
    private PlaylistRecycleAdapter adapter;
    /**
     * Replaced with a fresh list on every reload; rename and delete read their target by index
     * from it.
     */
    private ArrayList<PlaylistModel> playlists = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    private String fireBaseActivityTitle = "fragment_playlist";
    private LibraryActivity activity;


    public FragmentPlaylists() {
        super();
    }

    public FragmentPlaylists(final LibraryActivity activity) {
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An adapter over the current, possibly empty, list is set first, then setPlaylists
        // replaces it with the database contents.
        RecyclerView newView = (RecyclerView) inflater.inflate(R.layout.playlist_recycle_layout, container, false);

        newView.setLayoutManager(new LinearLayoutManager(newView.getContext()));

        viewReference = newView;

        adapter = new PlaylistRecycleAdapter(playlists, getActivity());

        viewReference.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        setPlaylists();

        // Long-press on a row opens the context menu handled in onContextItemSelected.
        registerForContextMenu(newView);
        return newView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gets the analytics instance again if it is still null, so reportFirebaseEvent can log.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The row comes from the adapter's stored position and the menu item id is used as an
        // index into playlist_operations_menu. Only the exact strings "Rename" and "Delete"
        // trigger an action, and every item is reported as handled.
        int position = adapter.getPosition();
        int id = item.getItemId();


        String[] menuItems = getResources().getStringArray(R.array.playlist_operations_menu);
        String menuItemName = menuItems[id];

        if (menuItemName.equals("Rename")) {
            this.renamePlaylist(position);
        }

        if (menuItemName.equals("Delete")) {
            this.deletePlaylist(position);
        }

        return true;
    }

    /**
     * Needs viewReference, so it only runs once onCreateView has assigned it.
     */
    private void setPlaylists() {
        DatabaseHandler db = new DatabaseHandler(getActivity());
        playlists = db.getAllPlaylists();

        db.close();

        adapter = new PlaylistRecycleAdapter(playlists, getActivity());
        viewReference.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // reloads the playlists and refreshes the adapter
    public void refreshAdapter() {
        // adapter is only non-null after onCreateView, so calls made before the view exists do
        // nothing.
        if (adapter != null) {
            setPlaylists();
            adapter = new PlaylistRecycleAdapter(playlists, getActivity());
            viewReference.setAdapter(adapter);
        }
    }

    private void renamePlaylist(int position) {
        // The id and current texts are captured before the dialog opens, so the update targets
        // this playlist even if the list is reloaded meanwhile.
        final long id = playlists.get(position).getId();
        final String oldName = playlists.get(position).getName();
        final String oldDesc = playlists.get(position).getDescription();

        AddPlaylistsNameDialog df = new AddPlaylistsNameDialog(getActivity(), oldName, oldDesc, new IAddPlaylistDialogListener() {
            @Override
            public void ok(String text, String desc) {
                reportFirebaseEvent("button_pressed", "rename_playlist");
                DatabaseHandler db = new DatabaseHandler(getActivity());

                // Saves the new name and description by id, then re-reads all playlists so the
                // renamed one shows.
                db.editPlaylist(text, desc, id);

                playlists = db.getAllPlaylists();
                adapter = new PlaylistRecycleAdapter(playlists, getActivity());
                viewReference.setAdapter(adapter);

                db.close();
            }

            @Override
            public void cancel() {

            }
        });
        df.setTitle(getResources().getString(R.string.playlists_edit_playlist));
        df.show();
    }

    private void deletePlaylist(int position) {
        final long id = playlists.get(position).getId();

        DeletePlaylistDialog df = new DeletePlaylistDialog(getActivity(), new IDeletePlaylist() {
            @Override
            public void ok() {
                reportFirebaseEvent("button_pressed", "delete_playlist");
                DatabaseHandler db = new DatabaseHandler(getActivity());

                // Deletes by the captured id, not by list position.
                db.deletePlaylist(id);

                playlists = db.getAllPlaylists();

                db.close();

                adapter = new PlaylistRecycleAdapter(playlists, getActivity());
                viewReference.setAdapter(adapter);
            }

            @Override
            public void cancel() {

            }
        });
        df.setTitle(getResources().getString(R.string.playlists_delete_playlist));
        df.show();
    }

    /**
     * Called when creating new playlist
     */
    public void addNewPlaylist(final Activity activity) {
        try {
            // The dialog and error toast use the passed activity, while the database and the
            // started activity use the fragment's own context.
            AddPlaylistsNameDialog df = new AddPlaylistsNameDialog(activity, "", "", new IAddPlaylistDialogListener() {
                @Override
                public void ok(String text, String desc) {
                    reportFirebaseEvent("button_pressed", "add_playlist");

                    DatabaseHandler db = new DatabaseHandler(getActivity());

                    // The id returned for the new row becomes the long extra "PL_ID" for
                    // PlaylistAddSongsToList.
                    long id = db.addPlaylist(text, desc);

                    db.close();

                    //now start activity PlaylistAddSongsToList
                    Intent myIntent = new Intent(getContext(), PlaylistAddSongsToList.class);
                    myIntent.putExtra("PL_ID", id);
                    startActivity(myIntent);
                }

                @Override
                public void cancel() {

                }
            });
            df.setTitle(getResources().getString(R.string.playlists_create_new_playlist));
            df.show();
        } catch (final IllegalStateException e) {
            // getResources on an unattached fragment throws IllegalStateException; that case ends
            // here with a short error toast.
            Toast.makeText(activity, activity.getResources().getString(R.string.playlists_error_adding_playelist),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reports to firebase specific event
     * @param key - key that is associated with event
     * @param value - value that is assosiated with event
     */
    private void reportFirebaseEvent(final String key, final String value) {
        // Each event carries one key and value; nothing is sent while the analytics instance is
        // null.
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
    }

}
