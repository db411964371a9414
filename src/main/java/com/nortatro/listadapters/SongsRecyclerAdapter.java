/*
 * Shows a list of SongModel rows in a RecyclerView and turns taps, more-button presses and long
 * presses into playback, menu and favorites actions. Each ViewHolder forwards its clicks, with its
 * current binding position, to one anonymous ISongListClicks built in onCreateViewHolder, whose
 * methods read the adapter's songs list, host Activity and caller type. A tap hands the whole list
 * to SongsProvider and also to AudiusController or the database, depending on the global Audius
 * flag. It then starts MusicService with PLAY_FROM_START and the tapped song, and saves the
 * position to default shared preferences. The more button builds a popup chosen by the host
 * Activity's exact class, whose items call the private helpers for favorites, playlists,
 * navigation and ringtone; the theme key is read once in the constructor and applied to every
 * holder.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddSongToCustomPLDialog;
import com.nortatro.interfaces.ISongListClicks;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.AlbumsSongsActivity;
import com.nortatro.musicplayerflatdesign.ArtistDetailsActivity;
import com.nortatro.musicplayerflatdesign.ArtistDetailsAudiusActivity;
import com.nortatro.musicplayerflatdesign.MainActivity;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Enums;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The host Activity is used both as the context for Toasts, dialogs and intents and, through its
 * class, to pick which popup menu a row offers.
 */
public class SongsRecyclerAdapter extends RecyclerView.Adapter<SongsRecyclerAdapter.ViewHolder> {

    private Activity context;
    /**
     * Read by index for binding and for every click; the adapter keeps the caller's list
     * reference, so positions stay valid only while the caller keeps the list and the adapter's
     * notifications in step.
     */
    private ArrayList<SongModel> songs;
    /**
     * Compared only in LongPressClicked, where favoritesCaller is the one value that enables
     * long-press removal.
     */
    private Enums.SongAdapterCallFragment callFragment;
    /**
     * Theme key handed to every new ViewHolder; it stays empty when the constructor gets a null
     * context, and setTheme then treats the empty string as pinktheme.
     */
    private String theme = "";
    private String fireBaseActivityTitle = "songs_recycler_adapter";
    /**
     * Sent as the calling_activity parameter of every analytics event; the constructor replaces
     * this default with the host class name whenever a context is given.
     */
    private String fragment_instance_name = "SongsRecyclerAdapter_instance";
    /**
     * Holds the most recently built popup menu; MoreButtonClicked assigns it before showing it.
     */
    private PopupMenu popup = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    public SongsRecyclerAdapter(ArrayList<SongModel> songs, Activity context, Enums.SongAdapterCallFragment callFragment) {
        this.context = context;
        this.songs = songs;
        this.callFragment = callFragment;
        // The analytics instance comes from the application-wide MusicPlayer.getContext(), not
        // from the Activity argument, so it is set up even when that argument is null.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        if (this.context != null) {
            fragment_instance_name = this.context.getClass().getName();
            //this will be called from where the data is called from (ex. FavoritesFragment, SongsFragment...)

            SharedPreferences sharedPreferences;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            // A missing apptheme entry falls back to pinktheme, the same theme setTheme uses for
            // an empty key.
            theme = sharedPreferences.getString("apptheme", "pinktheme");

        }
    }

    @Override
    public SongsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.songs_list_view_item, parent, false); //layout file

        // Each holder gets its own anonymous listener, but all of them close over this adapter's
        // songs, context and callFragment, so they always see the adapter's current list.
        return new ViewHolder(theme, context, view, new ISongListClicks() {

            @Override
            public void SongListItemClicked(int position, View v) {

                // The event label separates streamed from local plays by the global Audius flag,
                // not by the tapped song's own isStreamed value.
                if (Utils.getInstance().isAudius()) {
                    reportFirebaseEvent("list_item_pressed", "song_list_item_audius");
                } else {
                    reportFirebaseEvent("list_item_pressed", "song_list_item_local");
                }

                // Positions come from getBindingAdapterPosition(), which can be out of range (for
                // example NO_POSITION, -1, or a stale index after the list shrank); both bounds
                // are checked here before songs.get is reached below.
                if (position < 0 || position >= songs.size()) {
                    Toast.makeText(context, "Something is wrong with file you trying to play.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The whole list, not just the tapped song, becomes the current selection.
                SongsProvider.getInstance().setSelectedSongs(songs);

                if (Utils.getInstance().isAudius()) {
                    //this is streaming song
                    AudiusController.getInstance().setSelectedSongs(songs);
                } else {
                    //User selected local song to play
                    DatabaseHandler db = new DatabaseHandler(context);
                    // The stored selection is replaced rather than merged: old rows are deleted
                    // before this list is added, so the table holds exactly the songs of this
                    // adapter.
                    db.deleteAllSelectedSongs();
                    db.addSelectedSongs(songs);
                    //update the now playdate
                    db.addNowPlayDate(songs.get(position).getSongPath());
                    // The handler is opened per click and closed once the three writes are done.
                    db.close();
                }


                // The service gets the tapped SongModel object itself as the SONG extra, which
                // putExtra only accepts for Serializable or Parcelable types.
                Intent intent = new Intent(context, MusicService.class);
                intent.setAction("PLAY_FROM_START");
                intent.putExtra("SONG", songs.get(position));

                // From API 26 (O) the service is started with startForegroundService, after which
                // the service has to call startForeground within a few seconds; older versions use
                // plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }

                //write clicked song position info to shared preferences
                writeSongInfoToSharePref(position);
            }

            @Override
            public void MoreButtonClicked(int pos, View view) {
                // The menu is chosen by exact class equality, so a subclass of these activities
                // falls through to the generic now_playing menu below.
                if (context.getClass().equals(AlbumsSongsActivity.class)) {
                    popup = new PopupMenu(context, view);
                    popup.getMenuInflater().inflate(R.menu.songs_list_menu_albums, popup.getMenu());
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            int itemId = item.getItemId();
                            if (itemId == R.id.add_remove_from_favorites_menu_albums) {
                                // pos was captured when the more button was pressed and is used
                                // later, when the user picks an item, with no new bounds check.
                                addToFavorites(songs.get(pos).getSongPath());
                            } else if (itemId == R.id.add_to_playlist_menu_albums) {
                                addToCustomPlaylist(songs.get(pos).getSongPath());
                            } else if (itemId == R.id.go_to_artist_menu_albums) {
                                goToArtist(songs.get(pos));
                            } else if (itemId == R.id.set_as_ringtone) {
                                setAsRingtone(songs.get(pos));
                            }
                            return true;
                        }
                    });
                } else if (context.getClass().equals(ArtistDetailsActivity.class)) {

                    // With the Audius flag set on the local artist screen, no new menu is built
                    // here.
                    if (!Utils.getInstance().isAudius()) {
                        popup = new PopupMenu(context, view);
                        popup.getMenuInflater().inflate(R.menu.songs_list_menu_artist, popup.getMenu());
                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                int itemId = item.getItemId();
                                if (itemId == R.id.add_remove_from_favorites_menu_artist) {
                                    addToFavorites(songs.get(pos).getSongPath());
                                } else if (itemId == R.id.add_to_playlist_menu_artist) {
                                    addToCustomPlaylist(songs.get(pos).getSongPath());
                                } else if (itemId == R.id.go_to_album_menu_artist) {
                                    goToAlbum(songs.get(pos).getAlbum());
                                } else if (itemId == R.id.set_as_ringtone) {
                                    setAsRingtone(songs.get(pos));
                                }
                                return true;
                            }
                        });
                    }
                } else {
                    popup = new PopupMenu(context, view);
                    popup.getMenuInflater().inflate(R.menu.now_playing_menu, popup.getMenu());

                    // Only the first song decides: if it is streamed, the local-only actions are
                    // hidden for every row of the list; the size check keeps get(0) from failing
                    // on an empty list.
                    if (songs.size() != 0 && songs.get(0).isStreamed()) {
                        popup.getMenu().findItem(R.id.add_remove_from_favorites_now_playing).setVisible(false);
                        popup.getMenu().findItem(R.id.add_to_playlist_now_playing).setVisible(false);
                        popup.getMenu().findItem(R.id.go_to_album_now_playing).setVisible(false);
                        popup.getMenu().findItem(R.id.set_as_ringtone).setVisible(false);
                    }

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            int itemId = item.getItemId();
                            if (itemId == R.id.add_remove_from_favorites_now_playing) {
                                addToFavorites(songs.get(pos).getSongPath());
                            } else if (itemId == R.id.add_to_playlist_now_playing) {
                                addToCustomPlaylist(songs.get(pos).getSongPath());
                            } else if (itemId == R.id.go_to_album_now_playing) {
                                goToAlbum(songs.get(pos).getAlbum());
                            } else if (itemId == R.id.go_to_artist_now_playing) {
                                //no navigation when the artist page is already open
                                if (!context.getClass().equals(ArtistDetailsAudiusActivity.class))
                                    goToArtist(songs.get(pos));
                            } else if (itemId == R.id.set_as_ringtone) {
                                setAsRingtone(songs.get(pos));
                            }
                            return true;
                        }
                    });
                }
                if (popup != null) {
                    popup.show();
                }
            }

            @Override
            public void LongPressClicked(int pos, View v) {

                // Every long press is logged, even when no action follows.
                reportFirebaseEvent("list_item_pressed", "song_list_item_long_press");

                // Long Click Songs from favorites
                if (!Utils.getInstance().isAudius() && callFragment == Enums.SongAdapterCallFragment.favoritesCaller) {
                    //delete the song from FavoritesFragment
                    Intent removeFromFavIntent = new Intent("songdeletedfromfavorites");
                    removeFromFavIntent.putExtra("songToRemoveFromFav", pos); //the position of the item in the list
                    LocalBroadcastManager.getInstance(context).sendBroadcast(removeFromFavIntent);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(SongsRecyclerAdapter.ViewHolder holder, int position) {

        // Title and artist are always set; only the artwork step below runs inside a try.
        SongModel song = songs.get(position);

        holder.songTitle.setText(song.getTitle());
        holder.songArtist.setText(song.getArtist());

        try {
            // Artwork is chosen in order: a non-empty remote URL for streamed songs, then a
            // non-empty local art string, then the gray placeholder. A streamed song with an empty
            // URL falls through to the local checks.
            if (song.isStreamed() && !song.getAlbumArtURL().equals("")) {
                //check if there is thumbnail, if not just put default thumbnail from drawable
                Picasso.with(context).load(song.getAlbumArtURL()).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(holder.artistImage);
            } else if (song.getAlbumArtLocal() != null && !song.getAlbumArtLocal().equals("")) {
                // Above API 29 the local art string is parsed as a content URI and a 100 by 100
                // thumbnail is read through ContentResolver.loadThumbnail; at 29 and below the
                // string is treated as a file path for Picasso.
                if (Build.VERSION.SDK_INT > 29) {
                    Size thumbnailSize = new Size(100, 100);
                    try {
                        Uri uri = Uri.parse(song.getAlbumArtLocal());
                        Bitmap bitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, thumbnailSize, null);
                        holder.artistImage.setImageBitmap(bitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                        Picasso.with(context).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(holder.artistImage);
                    }

                } else {
                    //check if there is thumbnail, if not just put default thumbnail from drawable
                    Picasso.with(context).load(new File(song.getAlbumArtLocal())).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(holder.artistImage);
                }
            } else {
                Picasso.with(context).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(holder.artistImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly, so a change to the list must be followed by a
        // notify call on this adapter.
        return songs.size();
    }

    //write data to SharedPreferences
    private void writeSongInfoToSharePref(int position) {
        SharedPreferences.Editor editor;
        try {
            editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
            editor.putInt("musicservicesongposition", position);
            editor.putString("previouslyclickedsonglistitem", songs.get(position).getSongPath());
            editor.putBoolean("issongplayinggeneral", true);
            editor.putBoolean("issongloaded", true);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a fresh copy of the song from the database by path, sets its favorites flag to true,
     * writes it back with changeSong and broadcasts the change.
     */
    private void addToFavorites(String path) {
        reportFirebaseEvent("menu_item_pressed", "add_to_favorites");

        DatabaseHandler db = new DatabaseHandler(context);

        //get database fresh copy from the db
        SongModel songToRemove = db.getSongByPath(path);

        songToRemove.setIsInFavorites(true);
        boolean isAddedToSelectedSongs = false;

        // Stops at the first selected song with the same path; the result tells changeSong whether
        // this path is also part of the stored selection.
        for (SongModel s : db.getAllSelectedSongs()) {
            if (s.getSongPath().equals(songToRemove.getSongPath())) {
                isAddedToSelectedSongs = true;
                break;
            }
        }

        db.changeSong(songToRemove, isAddedToSelectedSongs);
        // The toast is shown before the handler is closed and before the broadcast goes out.
        Toast.makeText(context, R.string.now_playing_activity_song_added_to_favorites, Toast.LENGTH_SHORT).show();
        db.close();

        //send broadcast message that the song has been added/removed from favourites
        //notify the FavoritesFragment that list has changed
        Intent addedToFavIntent = new Intent("songaddedorremovedfromfavorites");
        // Broadcasts with no extras; receivers have to reload their favorites themselves.
        LocalBroadcastManager.getInstance(context).sendBroadcast(addedToFavIntent);
    }

    private void addToCustomPlaylist(String path) {
        reportFirebaseEvent("menu_item_pressed", "add_to_custom_playlist");

        // The dialog receives only the song path, not the SongModel.
        AddSongToCustomPLDialog dialog = new AddSongToCustomPLDialog(context, path);

        dialog.setTitle(context.getResources().getString(R.string.now_playing_activity_select_custom_playlist));
        dialog.show();
    }

    /**
     * Opens the album screen by album name under ALBUMS_TITLE, with an empty STARTED_FROM extra.
     */
    private void goToAlbum(String albumName) {
        reportFirebaseEvent("menu_item_pressed", "go_to_album");
        Intent goToIntent = new Intent(context, AlbumsSongsActivity.class);
        goToIntent.putExtra("STARTED_FROM", "");
        goToIntent.putExtra("ALBUMS_TITLE", albumName);
        context.startActivity(goToIntent);
    }

    /**
     * Streamed songs open the Audius artist screen by artist id with an empty name; local songs
     * open the local artist screen by name with an empty id. Both extras are always sent, and a
     * null song only logs the event.
     */
    private void goToArtist(SongModel song) {
        reportFirebaseEvent("menu_item_pressed", "go_to_artist");

        if (song != null) {
            Intent goToIntent;
            String artistName = "";
            String artistID = "";
            if (song.isStreamed()) {
                goToIntent = new Intent(context, ArtistDetailsAudiusActivity.class);
                goToIntent.putExtra("STREAMING_SONG", "yes");
                artistID = song.getArtistID();
            } else {
                goToIntent = new Intent(context, ArtistDetailsActivity.class);
                artistName = song.getArtist();
            }

            goToIntent.putExtra("STARTED_FROM", "");
            goToIntent.putExtra("ARTIST_TITLE", artistName);
            goToIntent.putExtra("ARTIST_ID", artistID);
            context.startActivity(goToIntent);
        }
    }

    /**
     * The ringtone URI is a file URI built from the song path, and writing it requires the
     * write-settings permission checked below.
     */
    private void setAsRingtone(SongModel song) {
        reportFirebaseEvent("menu_item_pressed", "set_as_ringtone");

        File songFile = new File(song.getSongPath());

        // Get the Uri of the song, make a Uri from the song path using the File object.
        try {

            Uri uri = Uri.fromFile(songFile);
            // If the app may already write system settings, the default ringtone is changed at
            // once and confirmed with a toast.
            if (Settings.System.canWrite(context)) {

                RingtoneManager.setActualDefaultRingtoneUri(
                        context, RingtoneManager.TYPE_RINGTONE, uri);

                Toast.makeText(context, context.getResources().getString(R.string.ringtone_changed), Toast.LENGTH_SHORT).show();
            } else {
                // Without permission the user is sent to the system write-settings page for this
                // package; the URI is first stored in the static MainActivity.songUri, and the
                // page is started for a result with request code
                // MainActivity.ACTION_MANAGE_WRITE_SETTINGS.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.songUri = uri;
                context.startActivityForResult(intent, MainActivity.ACTION_MANAGE_WRITE_SETTINGS);
            }
        } catch (Exception e) {
            // Any failure in building the URI or changing settings ends in the not-changed toast.
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.ringtone_not_changed), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Every event is logged under the single name songs_recycler_adapter, with the host class name
     * and one key/value pair as parameters.
     */
    private void reportFirebaseEvent(String key, String val) {
        Bundle params = new Bundle();
        params.putString("calling_activity", fragment_instance_name);
        params.putString(key, val);

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);
        }
    }

    /**
     * Looks up the row views once, applies the font and theme, and turns clicks into
     * ISongListClicks calls carrying the holder's current binding position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View mView;
        private TextView songTitle;
        private TextView songArtist;
        private ImageView artistImage;
        private ISongListClicks clickListener;
        private Activity context;

        public ViewHolder(String theme, Activity context, View itemView, ISongListClicks listener) {
            super(itemView);

            mView = itemView;
            this.context = context;
            clickListener = listener;
            artistImage = (ImageView) mView.findViewById(R.id.artist_image_song_list_item);
            // The more button is forced visible here whatever the layout sets.
            ImageView moreBtn = (ImageView) mView.findViewById(R.id.more_button_song_item);
            moreBtn.setVisibility(View.VISIBLE);

            songTitle = (TextView) mView.findViewById(R.id.song_list_view_item_title);
            songArtist = (TextView) mView.findViewById(R.id.song_list_view_item_artist);

            //set the custom font to the views
            songTitle.setTypeface(Utils.getInstance().getFont());
            songArtist.setTypeface(Utils.getInstance().getFont());

            // The card is the tap target; the card and the more button share this holder's
            // onClick, which tells them apart by type.
            CardView songItem = (CardView) mView.findViewById(R.id.song_list_item);
            songItem.setOnClickListener(this);
            moreBtn.setOnClickListener(this);

            setTheme(theme, songArtist, songTitle, songItem);

            // The long-click listener sits on the root view and forwards only when that root is a
            // RelativeLayout; returning false leaves the long press unconsumed.
            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (v instanceof RelativeLayout) {
                        clickListener.LongPressClicked(getBindingAdapterPosition(), v);
                    }
                    return false;
                }
            });
        }

        @Override
        public void onClick(View v) {

            // Any sender that is not a CardView is treated as the more button, so another view
            // wired to this listener would open the menu.
            if (v instanceof CardView) {
                clickListener.SongListItemClicked(getBindingAdapterPosition(), v);
            } else {
                clickListener.MoreButtonClicked(getBindingAdapterPosition(), v);
            }
        }

        /**
         * The title is set to white first and only whitteme overrides it. Each theme sets the card
         * background and the artist color; for example redtheme gives a red_material_700 card,
         * red_material_200 artist text and a white title. An unknown key gets the pink card and
         * keeps the layout's artist color.
         */
        private void setTheme(String theme, TextView songArtist, TextView songTitle, CardView songItem) {

            songTitle.setTextColor(ContextCompat.getColor(context, R.color.white_color));

            // An empty key is treated as pinktheme.
            if (theme.equals("")) {
                theme = "pinktheme";
            }

            switch (theme) {
                case "whitteme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_darker));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                    songTitle.setTextColor(ContextCompat.getColor(context, R.color.black_lighter));
                    break;
                case "yellowtheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_700));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_200));
                    break;
                case "blacktheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.black_lighter));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.gray_material_200));
                    break;
                case "purpletheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_700));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.purple_material_200));
                    break;
                case "redtheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red_material_700));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.red_material_200));
                    break;
                case "limetheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_700));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.lime_material_200));
                    break;
                case "tealtheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.teal_material_700));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.teal_material_200));
                    break;
                case "graytheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_700));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.gray_material_200));
                    break;

                case "bluegraytheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_700));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_200));
                    break;

                case "bluepinktheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_700));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.blue_material_200));
                    break;

                case "greentheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green_material_700));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.green_material_200));
                    break;

                case "pinktheme":
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.pink_material_700));
                    songArtist.setTextColor(ContextCompat.getColor(context, R.color.pink_material_200));
                    break;

                default:
                    songItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.pink_material_700));
                    break;
            }
        }
    }
}
