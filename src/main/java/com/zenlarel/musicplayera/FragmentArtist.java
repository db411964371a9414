package com.zenlarel.musicplayera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.controllers.AudiusController;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.listadapters.ArtistRecyclerAdapter;
import com.zenlarel.loaders.LoadAudiusArtists;
import com.zenlarel.model.ArtistModel;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Utils;

import java.util.ArrayList;

/**
 * Lists artists, either loaded from Audius in the background or built from the local database
 * together with their counts and images.
 */
public class FragmentArtist extends Fragment {

    // Model Arrays
    private ArrayList<ArtistModel> artists = new ArrayList<>();
    private ArtistRecyclerAdapter adapter;
    private RecyclerView viewRef;
    /**
     * Set by the one-argument constructor; a fragment recreated by the system through the
     * empty constructor takes it from the host activity when the artists are loaded.
     */
    private LibraryActivity activity;

    // Android Constructor Override
    public FragmentArtist() {
    }

    public FragmentArtist(LibraryActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Attach the layout to a member variable
        RecyclerView mainView = (RecyclerView) inflater.inflate(R.layout.artist_list_view_item, container, false);

        // Set the layout manager for the Recycler View Layout
        mainView.setLayoutManager(new LinearLayoutManager(mainView.getContext()));

        // Attach this view to the global values for later reference
        viewRef = mainView;

        // Set the array list and the adapter to load the view and listener for our data
        adapter = new ArtistRecyclerAdapter(artists, getActivity());
        mainView.setAdapter(adapter);

        // Load the actual list
        getArtists();
        return mainView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getArtists() {
        if (Utils.getInstance().isAudius()) {
            if (activity == null) {
                activity = (LibraryActivity) getActivity();
            }
            // Show that the user is loading Audius data and load it asynchronously
            activity.showProgressBar();
            LoadAudiusArtists loadAudiusArtists = new LoadAudiusArtists(this);
            loadAudiusArtists.execute();
        } else {
            // Get a list of all the artists
            DatabaseHandler db = new DatabaseHandler(getActivity());
            artists = db.getAllArtists();

            // Update the artist
            for (ArtistModel a : artists) {
                // Each artist costs two extra queries, so building this list grows with the number
                // of artists.
                a.setNumberOfAlbums(db.getAllAlbumsByArtist(a.getTitle(), "artistalbumssotrtbytitle").size());
                ArrayList<SongModel> songs = db.getAllSongsByArtist(a.getTitle(), "artistsongssortbytitle");
                a.setNumberOfSongs(songs.size());
                for (SongModel s : songs) {
                    // Fills up to four artist image slots in order with the first non-empty local
                    // album art paths; any further art is ignored, and repeated paths are not
                    // skipped.
                    if (s.getAlbumArtLocal() != null && !s.getAlbumArtLocal().equals("")) {
                        if (a.getArtistImage().equals("")) {
                            a.setArtistImage(s.getAlbumArtLocal());
                        } else if (a.getArtistImage_1().equals("")) {
                            a.setArtistImage_1(s.getAlbumArtLocal());
                        } else if (a.getArtistImage_2().equals("")) {
                            a.setArtistImage_2(s.getAlbumArtLocal());
                        } else if (a.getArtistImage_3().equals("")) {
                            a.setArtistImage_3(s.getAlbumArtLocal());
                        }
                    }
                }
            }
            db.close();

            adapter = new ArtistRecyclerAdapter(artists, getActivity());
            viewRef.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by LoadAudiusArtists when the artists have been loaded.
     */
    public void setLoadedArtists() {
        // Runs when LoadAudiusArtists finishes and replaces the list with the controller's
        // selected artists.
        artists = AudiusController.getInstance().getSelectedArtists();

        adapter = new ArtistRecyclerAdapter(artists, getActivity());
        viewRef.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        activity.hideProgressBar();
    }
}
