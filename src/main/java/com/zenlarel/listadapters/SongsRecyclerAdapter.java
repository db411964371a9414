/*
 * Binds a list of SongModel entries to RecyclerView rows and turns taps on those rows into
 * playback, navigation and library edits. Each ViewHolder forwards card taps, more-button taps and
 * long presses to one ISongListClicks made in onCreateViewHolder, which resolves the adapter
 * position against the shared songs list. A card tap stores the whole list as the selection,
 * starts MusicService with the tapped song and records it in default shared preferences. The more
 * button opens a popup menu chosen by the host Activity's class, whose items call the private
 * helpers for delete, ringtone, artist, album, favorites and playlist. Each user action is logged
 * as one analytics event tagged with the host Activity's class name.
 */
package com.zenlarel.listadapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenlarel.controllers.AudiusController;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.dialogs.AddSongToCustomPLDialog;
import com.zenlarel.dialogs.DeleteSongFromStorageDialog;
import com.zenlarel.interfaces.IDeleteSongFromStorageDialog;
import com.zenlarel.interfaces.ISongListClicks;
import com.zenlarel.model.SongModel;
import com.zenlarel.musicplayera.AlbumsSongsActivity;
import com.zenlarel.musicplayera.ArtistDetailsActivity;
import com.zenlarel.musicplayera.MainActivity;
import com.zenlarel.musicplayera.MusicPlayer;
import com.zenlarel.utils.Enums;
import com.zenlarel.utils.PicassoRoundedCorners;
import com.zenlarel.utils.Utils;
import com.snatik.storage.Storage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The songs list is kept by reference, so removing a deleted song from it also changes the
 * caller's list, and getItemCount always follows its current size.
 */
public class SongsRecyclerAdapter extends RecyclerView.Adapter<SongsRecyclerAdapter.ViewHolder> {

    /**
     * Host Activity; it inflates popups, starts services and activities, shows toasts, opens the
     * database and content resolver, and its exact class picks which popup menu the more button
     * shows.
     */
    private Activity context;
    private ArrayList<SongModel> songs;
    /**
     * Kept as a field and reassigned on each more-button click that builds a menu; a click that
     * builds none reaches the show step with whatever an earlier click left here, or null if none.
     */
    private PopupMenu popup;
    /**
     * Only checked against favoritesCaller, in the long-press handler.
     */
    private Enums.SongAdapterCallFragment callFragment;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Name shared by every analytics event this adapter logs; the detail goes into the bundle.
     */
    private String fireBaseActivityTitle = "songs_recycler_adapter";
    /**
     * Default tag for analytics; the constructor replaces it with the host Activity's class name
     * whenever a context is given.
     */
    private String fragment_instance_name = "SongsRecyclerAdapter_instance";


    public SongsRecyclerAdapter(ArrayList<SongModel> songs, Activity context, Enums.SongAdapterCallFragment callFragment) {
        this.context = context;
        this.songs = songs;
        this.callFragment = callFragment;

        // Analytics is taken from MusicPlayer.getContext() rather than the passed Activity, so
        // this line does not depend on context being non-null.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        if (context != null) {
            fragment_instance_name = context.getClass().getName();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add the view twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_chip_zero_corner_radius, parent, false);
        // One listener per ViewHolder; positions reach it from getAdapterPosition at click time,
        // so they match the list after any earlier removal rather than the position at bind time.
        ViewHolder viewHolder = new ViewHolder(context, view, new ISongListClicks() {
            @Override
            public void LongPressClicked(int position, View view) {
                reportFirebaseEvent("list_item_pressed", "song_list_item_long_press");

                // Long press does nothing in Audius mode or outside the favorites screen; there it
                // only broadcasts the tapped position, for example 3 for the fourth row, and
                // leaves the removal to whoever receives "songdeletedfromfavorites".
                if (!Utils.getInstance().isAudius()) {

                    if (callFragment == Enums.SongAdapterCallFragment.favoritesCaller) {
                        Intent broadCastIntent = new Intent("songdeletedfromfavorites");
                        broadCastIntent.putExtra("songToRemoveFromFav", position);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent);
                    }

                }
            }

            @Override
            public void SongListItemClicked(int position, View view) {
                reportFirebaseEvent("list_item_pressed", "song_list_item");

                // A stale position at or past the list end is reported to the user instead of
                // indexing. A position of -1 (NO_POSITION) is reported the same way.
                if (position < 0 || position >= songs.size()) {
                    Toast.makeText(context, "Something is wrong with file you trying to play.", Toast.LENGTH_SHORT).show();
                } else {
                    // The whole visible list becomes the selection, so playback continues through
                    // the same songs the user sees, in the same order.
                    SongsProvider.getInstance().setSelectedSongs(songs);
                    if (Utils.getInstance().isAudius()) {
                        AudiusController.getInstance().setSelectedSongs(songs);
                    } else {
                        // Local mode persists the selection and a now-playing date keyed by the
                        // song path; the handler is closed right after so no connection stays open
                        // between clicks.
                        DatabaseHandler db = new DatabaseHandler(context);
                        db.addSelectedSongs(songs);
                        db.addNowPlayDate(songs.get(position).getSongPath());
                        db.close();
                    }

                    // The service is told to start this song from its beginning; the SongModel
                    // itself travels in the intent under "SONG".
                    Intent playIntent = new Intent(context, MusicService.class);
                    playIntent.setAction("PLAY_FROM_START");
                    playIntent.putExtra("SONG", songs.get(position));

                    // From Android 8.0 (API 26) a service started while the app may be in the
                    // background must use startForegroundService, which also obliges the service
                    // to call startForeground soon after.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(playIntent);
                    } else {
                        context.startService(playIntent);
                    }

                    // Runs only inside the bounds-checked branch, so the index passed on is valid
                    // for songs.
                    writeSongInfoToSharePref(position);


                }
            }

            @Override
            public void MoreButtonClicked(int pos, View view) {
                // Menu choice uses exact class equality, so a subclass of either Activity falls
                // through to the general menu.
                if (context.getClass().equals(AlbumsSongsActivity.class)) {
                    popup = new PopupMenu(context, view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(com.nortatro.musicplayerflatdesign.R.menu.album_songs_popup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case com.nortatro.musicplayerflatdesign.R.id.design_bottom_sheet:
                                    deleteSong(songs.get(pos));
                                    break;
                                case com.nortatro.musicplayerflatdesign.R.id.showCustom:
                                    setAsRingtone(songs.get(pos));
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.groups:
                                    goToArtist(songs.get(pos));
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.add_remove_from_favorites_menu_albums:
                                    addToFavorites(songs.get(pos).getSongPath());
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.add_to_playlist_menu_albums:
                                    addToCustomPlaylist(songs.get(pos).getSongPath());
                                    return true;
                                default:
                                    return false;
                            }
                            return false;
                        }
                    });
                } else if (context.getClass().equals(ArtistDetailsActivity.class)) {
                    // In Audius mode this branch builds no menu, so no new popup is made on the
                    // artist details screen.
                    if (!Utils.getInstance().isAudius()) {
                        popup = new PopupMenu(context, view);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(com.nortatro.musicplayerflatdesign.R.menu.artist_details_popup_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case com.nortatro.musicplayerflatdesign.R.id.design_bottom_sheet:
                                        deleteSong(songs.get(pos));
                                        return true;
                                    case com.nortatro.musicplayerflatdesign.R.id.showCustom:
                                        setAsRingtone(songs.get(pos));
                                        return true;
                                    case com.nortatro.musicplayerflatdesign.R.id.green_button_select_theme_dialog:
                                        goToAlbum(songs.get(pos).getAlbum());
                                        return true;
                                    case com.nortatro.musicplayerflatdesign.R.id.add_remove_from_favorites_menu_artist:
                                        addToFavorites(songs.get(pos).getSongPath());
                                        return true;
                                    case com.nortatro.musicplayerflatdesign.R.id.add_to_playlist_menu_artist:
                                        addToCustomPlaylist(songs.get(pos).getSongPath());
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                    }
                } else {
                    popup = new PopupMenu(context, view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(com.nortatro.musicplayerflatdesign.R.menu.sort_albums_menu, popup.getMenu());
                    // The size check guards get(0); the first song's streamed flag decides for the
                    // whole list, hiding favorites, playlist, divider, ringtone and delete items,
                    // which need a local file or database entry.
                    if (songs.size() != 0) {
                        if (songs.get(0).isStreamed()) {
                            popup.getMenu().findItem(com.nortatro.musicplayerflatdesign.R.id.add_remove_from_favorites_now_playing).setVisible(false);
                            popup.getMenu().findItem(com.nortatro.musicplayerflatdesign.R.id.add_to_playlist_now_playing).setVisible(false);

                            popup.getMenu().findItem(R.id.group_divider).setVisible(false);;
                            popup.getMenu().findItem(com.nortatro.musicplayerflatdesign.R.id.showCustom).setVisible(false);
                            popup.getMenu().findItem(com.nortatro.musicplayerflatdesign.R.id.design_bottom_sheet).setVisible(false);


                        }
                    }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case com.nortatro.musicplayerflatdesign.R.id.design_bottom_sheet:
                                    deleteSong(songs.get(pos));
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.showCustom:
                                    setAsRingtone(songs.get(pos));
                                    return true;
                                case R.id.guideline:
                                    goToArtist(songs.get(pos));
                                    return true;
                                case R.id.group_divider:
                                    goToAlbum(songs.get(pos).getAlbum());
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.add_remove_from_favorites_now_playing:
                                    addToFavorites(songs.get(pos).getSongPath());
                                    return true;
                                case com.nortatro.musicplayerflatdesign.R.id.add_to_playlist_now_playing:
                                    addToCustomPlaylist(songs.get(pos).getSongPath());
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                }
                // Guards the case where no branch has ever built a popup.
                if (popup != null) {
                    popup.show();
                }
            }

        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // Title and artist are set before the try, so they still show if loading the artwork
        // throws.
        SongModel songModel = songs.get(i);

        holder.songTitle.setText(songModel.getTitle());
        holder.songArtist.setText(songModel.getArtist());

        try {
            // Artwork source priority: a streamed song with a non-empty URL loads remotely;
            // otherwise a non-null, non-empty local art path loads from file; otherwise a bundled
            // drawable is used. All three go through the same rounded-corners transform, and fit()
            // waits for the image view to be measured before resizing.
            if (songModel.isStreamed() && !songModel.getAlbumArtURL().equals("")) {
                Picasso.with(context)
                        .load(songModel.getAlbumArtURL())
                        .transform(new PicassoRoundedCorners(0, 100, 0xff000000))
                        .fit()
                        .into(holder.artistImage);
            } else {

                if (songModel.getAlbumArtLocal() != null && !songModel.getAlbumArtLocal().equals("")) {
                    Picasso.with(context)
                            .load(new File(songModel.getAlbumArtLocal()))
                            .transform(new PicassoRoundedCorners(0, 100, 0xff000000))
                            .fit()
                            .into(holder.artistImage);
                } else {
                    Picasso.with(context)
                            .load(R.drawable.material_ic_keyboard_arrow_previous_black_24dp)
                            .transform(new PicassoRoundedCorners(0, 100, 0xff000000))
                            .fit()
                            .into(holder.artistImage);
                }
            }

        } catch (Exception e) {
            // Any failure while choosing or loading the artwork is only printed; binding continues
            // for other rows.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Any change to songs must be followed by a notify call, since the count is read straight
        // from the list.
        return songs.size();
    }

    /**
     * Saves the tapped index, its song path and two playing/loaded flags; apply() writes
     * asynchronously, so a read immediately after may still see the old values in memory only once
     * committed. Callers pass an index already checked against songs; any exception is printed and
     * the preferences are left unchanged.
     */
    private void writeSongInfoToSharePref(int i) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

            sharedPrefEditor.putInt("musicservicesongposition", i);
            sharedPrefEditor.putString("previouslyclickedsonglistitem", songs.get(i).getSongPath());
            sharedPrefEditor.putBoolean("issongplayinggeneral", true);
            sharedPrefEditor.putBoolean("issongloaded", true);
            sharedPrefEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes row events by view: taps on the CardView mean play, taps on the more image open the
     * menu, and long presses on the row itself go to LongPressClicked.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ISongListClicks clickListener;
        private ImageView artistImage;
        private TextView songTitle;
        private TextView songArtist;
        private Activity context;
        private final View mView;

        public ViewHolder(Activity context, View itemView, ISongListClicks listener) {
            super(itemView);
            mView = itemView;
            this.context = context;
            clickListener = listener;

            artistImage = itemView.findViewById(com.nortatro.musicplayerflatdesign.R.id.artist_image_new_artist_audius_details_activity);
            ImageView moreImage = itemView.findViewById(com.nortatro.musicplayerflatdesign.R.id.mtrl_calendar_frame);
            // The more image is forced visible regardless of its layout default, since every row
            // here offers a menu.
            moreImage.setVisibility(View.VISIBLE);

            songTitle = itemView.findViewById(com.nortatro.musicplayerflatdesign.R.id.song_title_library);
            songArtist = itemView.findViewById(com.nortatro.musicplayerflatdesign.R.id.song_title_albums_songs);

            // Both text views use the font held by the Utils singleton, applied once per holder
            // rather than on every bind.
            songTitle.setTypeface(Utils.getInstance().getFont());
            songArtist.setTypeface(Utils.getInstance().getFont());

            CardView play = itemView.findViewById(com.nortatro.musicplayerflatdesign.R.id.song_progress_bar_now_playing);
            play.setOnClickListener(this);
            moreImage.setOnClickListener(this);

            // The long press is forwarded only when the row view is a RelativeLayout;
            // getAdapterPosition can be -1 while a layout is pending, and that value is passed on
            // as is.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (v instanceof RelativeLayout) {
                        clickListener.LongPressClicked(ViewHolder.this.getAdapterPosition(), v);
                    }
                    // Returning false tells the framework the long press was not consumed.
                    return false;
                }
            });

        }


        @Override
        public void onClick(View v) {
            // Only the CardView and the more image register this listener, so anything that is not
            // a CardView is treated as the more button.
            if (v instanceof CardView) {
                clickListener.SongListItemClicked(ViewHolder.this.getAdapterPosition(), v);
            } else {
                clickListener.MoreButtonClicked(ViewHolder.this.getAdapterPosition(), v);
            }
        }
    }

    /**
     * Looks the song up in the database by path, marks it as a favorite, and checks with a linear
     * path comparison whether it is also among the stored selected songs; that flag goes to
     * changeSong with the updated song.
     */
    private void addToFavorites(String songPath) {
        reportFirebaseEvent("menu_item_pressed", "add_to_favorites");

        DatabaseHandler db = new DatabaseHandler(context);

        SongModel selectedSong = db.getSongByPath(songPath);

        boolean isInSelectedSongs = false;

        selectedSong.setIsInFavorites(true);

        List<SongModel> selectedSongs = db.getAllSelectedSongs();

        for (SongModel currentSelectedSong : selectedSongs) {
            if (currentSelectedSong.getSongPath().equals(selectedSong.getSongPath())) {
                isInSelectedSongs = true;
                break;
            }
        }

        db.changeSong(selectedSong, isInSelectedSongs);

        Toast.makeText(context, com.nortatro.musicplayerflatdesign.R.string.mtrl_picker_text_input_year_abbr, Toast.LENGTH_SHORT).show();

        db.close();
        // The broadcast has no extras; receivers only learn that favorites changed and must
        // reload.
        Intent broadCastIntent = new Intent("songaddedorremovedfromfavorites");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent);
    }

    private void addToCustomPlaylist(String songPath) {
        reportFirebaseEvent("menu_item_pressed", "add_to_custom_playlist");

        // The dialog receives only the song path; choosing the playlist happens inside it.
        AddSongToCustomPLDialog smartPLDialog = new AddSongToCustomPLDialog(context, songPath);
        smartPLDialog.setTitle(context.getResources().getString(R.string.mtrl_picker_text_input_date_range_end_hint));
        smartPLDialog.show();
    }

    private void goToAlbum(String album) {
        reportFirebaseEvent("menu_item_pressed", "go_to_album");

        // The album is identified only by its title, with an empty STARTED_FROM marker.
        Intent showAlbumIntent = new Intent(context, AlbumsSongsActivity.class);
        showAlbumIntent.putExtra("STARTED_FROM", "");
        showAlbumIntent.putExtra("ALBUMS_TITLE", album);
        context.startActivity(showAlbumIntent);
    }

    private void goToArtist(SongModel song) {
        reportFirebaseEvent("menu_item_pressed", "go_to_artist");

        // A null song logs the analytics event and then does nothing.
        if (song != null) {

            String passedValue = "";
            String artistId = "";

            Intent artistDetailsIntent = new Intent(context, ArtistDetailsActivity.class);

            // Both extras are always sent, one left empty: streamed songs pass the artist ID plus
            // the STREAMING_SONG flag and an empty title, local songs pass the artist name and an
            // empty ID.
            if (song.isStreamed()) {
                artistDetailsIntent.putExtra("STREAMING_SONG", "yes");
                artistId = song.getArtistID();
            } else {
                passedValue = song.getArtist();
            }

            artistDetailsIntent.putExtra("STARTED_FROM", "");
            artistDetailsIntent.putExtra("ARTIST_TITLE", passedValue);
            artistDetailsIntent.putExtra("ARTIST_ID", artistId);
            context.startActivity(artistDetailsIntent);
        }
    }

    /**
     * Registers the song file as a ringtone row in MediaStore and makes it the default ringtone
     * when the app may write system settings. Any existing row with the same file path is deleted
     * before the insert, so repeated calls for one file leave a single row.
     */
    private void setAsRingtone(SongModel song) {
        reportFirebaseEvent("menu_item_pressed", "set_as_ringtone");

        File file = new File(song.getSongPath());

        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        // File.length() returns 0 when the file does not exist, so a missing file is still
        // inserted with size 0.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.ARTIST, com.nortatro.musicplayerflatdesign.R.string.admob_artists_details_activity_banner);
        values.put(MediaStore.MediaColumns.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

        this.context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        Uri newUri = this.context.getContentResolver().insert(uri, values);

        try {
            // From API 23 writing system settings needs user approval; without it the system
            // settings screen is opened and the new URI is kept in a static field of MainActivity
            // so it outlives this call. Below API 23 the row is inserted but the default ringtone
            // is not changed here.
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this.context)) {
                    RingtoneManager.setActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_RINGTONE, newUri);
                    Toast.makeText(this.context, this.context.getResources().getString(com.nortatro.musicplayerflatdesign.R.string.playlists_delete_playlist), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.songUri = newUri;
                    this.context.startActivityForResult(intent, 666);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletion needs confirmation: ok() removes the file through Storage and, only if that
     * succeeds, drops the path from the database and from songs before refreshing the list;
     * cancel() does nothing.
     */
    private void deleteSong(final SongModel song) {
        reportFirebaseEvent("button_pressed", "delete_song");

        try {
            final String songPath = song.getSongPath();

            DeleteSongFromStorageDialog dialog = new DeleteSongFromStorageDialog(context, new IDeleteSongFromStorageDialog() {
                @Override
                public void ok() {
                    Storage storage = new Storage(context.getApplicationContext());
                    if (storage.deleteFile(songPath)) {
                        DatabaseHandler db = new DatabaseHandler(context);
                        ArrayList<String> toBeRemoved = new ArrayList<>();
                        toBeRemoved.add(songPath);
                        db.removeAbsoluteSongs(toBeRemoved);
                        db.close();

                        int deleted = -1;

                        // Only the first row with the matching path is removed; if the same path
                        // appears twice, the second stays in the list.
                        for (int i = 0; i < songs.size(); i ++) {
                            if (songs.get(i).getSongPath().equals(songPath)) {
                                deleted = i;
                                break;
                            }
                        }

                        if (deleted != -1) {
                            songs.remove(deleted);
                        }

                        // Called even when no row matched, rebinding every visible row instead of
                        // animating one removal.
                        notifyDataSetChanged();

                        Toast.makeText(context, context.getResources().getString(com.nortatro.musicplayerflatdesign.R.string.character_counter_pattern), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.chip_text), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void cancel() {

                }
            });

            dialog.setTitle(context.getResources().getString(com.nortatro.musicplayerflatdesign.R.string.bottomsheet_action_expand_halfway));
            dialog.show();

        } catch (Exception e) {
            // Exceptions raised while building or showing the dialog are printed; those thrown
            // later inside ok() are not caught here.
            e.printStackTrace();
        }
    }

    /**
     * Every event is logged under the same event name; the action category is the bundle key and
     * the detail its value. A long press, for example, logs calling_activity set to the host class
     * name and list_item_pressed set to song_list_item_long_press.
     */
    private void reportFirebaseEvent(String reportButtonName, String calledFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("calling_activity", fragment_instance_name);
        bundle.putString(reportButtonName, calledFrom);

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
    }

}
