/*
 * Binds a list of SongModel objects to rows showing cover art, title and artist, plus a more
 * button that opens a popup menu of song actions. getView reuses or inflates a row and loads art
 * through Picasso from a remote URL, a local file or a fallback drawable. It then attaches a click
 * listener whose menu depends on the exact class of the hosting activity. Menu choices call the
 * private helpers, which mark a song as a favorite in DatabaseHandler and announce it by local
 * broadcast, open the add-to-playlist dialog, or start the album or artist screen with string
 * extras.
 */
package com.zenlarel.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.R;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.dialogs.AddSongToCustomPLDialog;
import com.zenlarel.model.SongModel;
import com.zenlarel.musicplayera.AlbumsSongsActivity;
import com.zenlarel.musicplayera.ArtistDetailsActivity;
import com.zenlarel.utils.PicassoRoundedCorners;
import com.zenlarel.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SongsListAdapter extends BaseAdapter {

    private final Activity context;
    private final ArrayList<SongModel> songsList;
    /**
     * Read once in the constructor from default preferences under apptheme, falling back to
     * pinktheme, so a later theme change is not seen by this adapter.
     */
    private String theme = "";
    /**
     * One popup field is shared by all rows; each click builds a fresh menu into it before showing
     * it.
     */
    private PopupMenu popup;

    /**
     * Holders are appended here as rows are bound, each carrying a song path in its id; nothing in
     * this class removes entries.
     */
    private ArrayList<ViewHolder> viewHolders = new ArrayList<>();

    public SongsListAdapter(Activity context, ArrayList<SongModel> songsList) {
        this.context = context;
        this.songsList = songsList;
        theme = PreferenceManager.getDefaultSharedPreferences(context).getString("apptheme", "pinktheme");

    }

    @Override
    public int getCount() {
        return songsList.size();
    }

    @Override
    public Object getItem(int position) {
        return songsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // For a reused row, the holder comes from the tag set at inflation. viewHolders is then
        // searched for a holder whose id already equals this position's song path.
        if (rowView != null) {
            holder = (ViewHolder) rowView.getTag();

            boolean hasItem = false;
            // Entries with a null id, or a song with a null path, are skipped rather than
            // compared, so a null path never counts as a match. For example, if a recorded holder
            // has id /music/a.mp3 and this song's path is /music/a.mp3, hasItem becomes true and
            // the loop stops.
            for (int i = 0; i < viewHolders.size(); i++) {
                if (viewHolders.get(i).id != null) {
                    if (songsList.get(position).getSongPath() != null) {
                        if (viewHolders.get(i).id.equals(songsList.get(position).getSongPath())) {
                            hasItem = true;
                            break;
                        }
                    }
                }
            }
            // With no match, the reused holder takes this song's path as its id before being
            // recorded; with a match, its id keeps whatever path it held before.
            if (!hasItem) {
                holder.id = songsList.get(position).getSongPath();
                viewHolders.add(holder);
            }
            viewHolders.add(holder);
        } else {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.test_chip_zero_corner_radius, null, true);
            holder = new ViewHolder();
            holder.artistImage = rowView.findViewById(com.nortatro.musicplayerflatdesign.R.id.artist_image_new_artist_audius_details_activity);
            holder.moreButton = rowView.findViewById(com.nortatro.musicplayerflatdesign.R.id.mtrl_calendar_frame);
            // The more button's visibility is decided only when a row is inflated, so a reused row
            // keeps the setting it was created with.
            if (Utils.getInstance().isAudius()) {
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.moreButton.setVisibility(View.VISIBLE);
            }
            holder.songTitle = rowView.findViewById(com.nortatro.musicplayerflatdesign.R.id.song_title_library);
            holder.songArtist = rowView.findViewById(com.nortatro.musicplayerflatdesign.R.id.song_title_albums_songs);
            holder.songTitle.setTypeface(Utils.getInstance().getFont());
            holder.songArtist.setTypeface(Utils.getInstance().getFont());
            holder.songInfoHolder = rowView.findViewById(com.nortatro.musicplayerflatdesign.R.id.song_progress_bar_now_playing);

            // A new holder's id starts as the path of the song it is first bound to.
            holder.id = songsList.get(position).getSongPath();
            viewHolders.add(holder);
            rowView.setTag(holder);
        }


        final SongModel tmpSong = songsList.get(position);
        holder.songTitle.setText(tmpSong.getTitle());
        holder.songArtist.setText(tmpSong.getArtist());

        // Any exception while choosing or loading art is printed and swallowed, leaving the title
        // and artist already set and no new image request made.
        try {
            // Streamed songs with a non-empty URL load from the network. A null URL on a streamed
            // song makes equals throw, and the catch below handles it.
            if (tmpSong.isStreamed() && !tmpSong.getAlbumArtURL().equals("")) {
                Picasso.with(context)
                        .load(tmpSong.getAlbumArtURL())
                        .transform(new PicassoRoundedCorners(0, 5, Color.BLACK))
                        .fit()
                        .into(holder.artistImage);
            } else if (tmpSong.getAlbumArtLocal() != null && !tmpSong.getAlbumArtLocal().equals("")) {
                // Non-streamed songs, and streamed ones with an empty URL, fall to the local file
                // path when it is present and non-empty.
                Picasso.with(context)
                        .load(new File(tmpSong.getAlbumArtLocal()))
                        .transform(new PicassoRoundedCorners(0, 5, Color.BLACK))
                        .fit()
                        .into(holder.artistImage);
            } else {
                Picasso.with(context)
                        .load(R.drawable.material_ic_keyboard_arrow_previous_black_24dp)
                        .transform(new PicassoRoundedCorners(0, 100, Color.BLACK))
                        .fit()
                        .into(holder.artistImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener is set on every bind, so a reused row's button acts on the position it
        // now shows rather than the one it was inflated for.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The exact runtime class is compared, so a subclass of either activity gets the
                // generic menu in the last branch.
                if (context.getClass().equals(AlbumsSongsActivity.class)) {

                    popup = new PopupMenu(context, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(2131558407, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            switch (menuItem.getItemId()) {
                                case com.nortatro.musicplayerflatdesign.R.id.add_remove_from_favorites_menu_albums:
                                    // The song is looked up again by the captured position only
                                    // when the item is clicked. If the list changed after binding,
                                    // the action applies to whatever song sits at that index then.
                                    addToFavorites(songsList.get(position).getSongPath());
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.add_to_playlist_menu_albums:
                                    addToCustomPlaylist(songsList.get(position).getSongPath());
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.groups:
                                    goToArtist(songsList.get(position).getArtist(), songsList.get(position).getArtistID());
                                    return true;
                            }
                            // Returning false for an unlisted item tells the popup the click was
                            // not handled here.
                            return false;
                        }
                    });
                } else if (context.getClass().equals(ArtistDetailsActivity.class)) {

                    popup = new PopupMenu(context, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(2131558408, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            switch (menuItem.getItemId()) {
                                case com.nortatro.musicplayerflatdesign.R.id.add_remove_from_favorites_menu_artist:
                                    addToFavorites(songsList.get(position).getSongPath());
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.add_to_playlist_menu_artist:
                                    addToCustomPlaylist(songsList.get(position).getSongPath());
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.green_button_select_theme_dialog:
                                    goToAlbum(songsList.get(position).getAlbum());
                                    return true;
                            }
                            return false;
                        }
                    });
                } else {

                    popup = new PopupMenu(context, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(com.nortatro.musicplayerflatdesign.R.menu.sort_albums_menu, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            switch (menuItem.getItemId()) {
                                case com.nortatro.musicplayerflatdesign.R.id.add_remove_from_favorites_now_playing:
                                    addToFavorites(songsList.get(position).getSongPath());
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.add_to_playlist_now_playing:
                                    addToCustomPlaylist(songsList.get(position).getSongPath());
                                    return true;
                                case R.id.guideline:
                                    goToArtist(songsList.get(position).getArtist(), songsList.get(position).getArtistID());
                                    return true;
                                case R.id.group_divider:
                                    goToAlbum(songsList.get(position).getAlbum());
                                    return true;
                            }
                            return false;
                        }
                    });
                }
                // Showing comes last, so the menu is inflated and its listener attached before the
                // user can pick an item.
                popup.show();
            }
        });

        return rowView;
    }

    /**
     * Marks the stored song at songPath as a favorite. changeSong receives true only when that
     * path also appears among db.getAllSelectedSongs(), and false otherwise.
     */
    private void addToFavorites(String songPath) {
        DatabaseHandler db = new DatabaseHandler(context);
        SongModel tmpSong = db.getSongByPath(songPath);
        boolean changeExistingSong = false;
        tmpSong.setIsInFavorites(true);
        ArrayList<SongModel> selectedSongList = db.getAllSelectedSongs();
        for (SongModel s : selectedSongList) {
            if (s.getSongPath().equals(tmpSong.getSongPath())) {
                changeExistingSong = true;
                break;
            }
        }
        db.changeSong(tmpSong, changeExistingSong);
        Toast.makeText(context, com.nortatro.musicplayerflatdesign.R.string.mtrl_picker_text_input_year_abbr, Toast.LENGTH_SHORT).show();
        // The handler is closed after the write. A local broadcast with this action string then
        // tells receivers registered for it that favorites changed.
        db.close();
        Intent intent = new Intent("songaddedorremovedfromfavorites");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void addToCustomPlaylist(String songPath) {
        // The dialog gets the activity and the song path, and is titled from a material string
        // resource before it is shown.
        AddSongToCustomPLDialog dialog = new AddSongToCustomPLDialog(context, songPath);
        dialog.setTitle(context.getResources().getString(R.string.mtrl_picker_text_input_date_range_end_hint));
        dialog.show();
    }

    private void goToAlbum(String album) {
        Intent intent = new Intent(context, AlbumsSongsActivity.class);
        // STARTED_FROM is sent empty here; these extra keys are the contract with the started
        // activity.
        intent.putExtra("STARTED_FROM", "");
        intent.putExtra("ALBUMS_TITLE", album);
        context.startActivity(intent);
    }

    private void goToArtist(String artistTitle, String artistID) {

        Intent intent = new Intent(context, ArtistDetailsActivity.class);
        intent.putExtra("STARTED_FROM", "");
        intent.putExtra("ARTIST_TITLE", artistTitle);
        intent.putExtra("ARTIST_ID", artistID);
        context.startActivity(intent);
    }

    /**
     * Caches a row's views plus id, the song path under which this holder is recorded in
     * viewHolders.
     */
    static class ViewHolder {
        private ImageView artistImage;
        private ImageView moreButton;
        private TextView songTitle;
        private TextView songArtist;
        private String id;
        private CardView songInfoHolder;
    }
}
