/*
 * Shows a list of artists as RecyclerView cards, each with the artist name, song and album counts,
 * and either one profile picture or up to four cover tiles. Each ViewHolder's constructor writes
 * song and album counts into the shared ArtistModel list from DatabaseHandler, and
 * onBindViewHolder later reads those counts back, so counts come from holders created earlier.
 * Tapping a card opens an artist details screen chosen by Utils.isAudius(). The shuffle button
 * replaces the selected-song queue with the artist's songs, stores a random start index and a
 * shuffle flag in default SharedPreferences, starts MusicService and then opens
 * NowPlayingActivity. Card taps and shuffle presses also log a Firebase Analytics event tagged
 * with the hosting activity's class name.
 */
package com.nortatro.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.ArtistDetailsActivity;
import com.nortatro.musicplayerflatdesign.ArtistDetailsAudiusActivity;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.NowPlayingActivity;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * RecyclerView adapter whose holders read and write the same artists list that the adapter binds
 * from.
 */
public class ArtistRecyclerAdapter extends RecyclerView.Adapter<ArtistRecyclerAdapter.ViewHolder> {

    /**
     * Activity used to start screens and the service, to read string resources and as the Picasso
     * and colour context; the constructor accepts null, which only keeps the default instance
     * name.
     */
    private Activity context;
    /**
     * Same list object is handed to every ViewHolder, and the holders store song and album counts
     * into its elements.
     */
    private ArrayList<ArtistModel> artists;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Event name passed to logEvent for every report from this adapter.
     */
    private String fireBaseActivityTitle = "artist_recycler_adapter";
    /**
     * Sent as calling_activity in every event; the constructor replaces this default with the
     * activity's class name when a context is given.
     */
    private String fragment_instance_name = "ArtistRecyclerAdapter_instance";

    public ArtistRecyclerAdapter(ArrayList<ArtistModel> artists, Activity context) {
        this.context = context;
        this.artists = artists;
        // The analytics instance comes from the application context returned by
        // MusicPlayer.getContext(), so it does not depend on the context argument.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        if(this.context != null){
            fragment_instance_name = this.context.getClass().getName();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_list_view_item, parent, false);
        // Creating a holder also recomputes counts for the whole list, see the ViewHolder
        // constructor.
        return new ViewHolder(context, view, artists);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Counts read here were filled in by a holder constructor in local mode; in Audius mode
        // they are whatever the model already carried.
        ArtistModel model = artists.get(position);
        holder.artistTitle.setText(model.getTitle());
        // For example 12 songs gives the text "12 " followed by the songs title string.
        String songs = model.getNumberOfSongs() + " " + context.getResources().getString(R.string.songs_activity_title);
        holder.numberOfSongs.setText(songs);
        String albums = model.getNumberOfAlbums() + " " + context.getResources().getString(R.string.albums_activity_title);
        holder.numberOfAlbums.setText(albums);

        // The listener is replaced on each bind and uses the position captured at that bind to
        // look up the artist when clicked.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("list_item_pressed", "artist_list_item");
                // The Audius details screen receives only ARTIST_ID; the local one also gets
                // ARTIST_TITLE and an empty STARTED_FROM.
                if(Utils.getInstance().isAudius()){
                    Intent intent = new Intent(context, ArtistDetailsAudiusActivity.class);
                    intent.putExtra("ARTIST_ID", artists.get(position).getId());
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, ArtistDetailsActivity.class);
                    intent.putExtra("STARTED_FROM", "");
                    intent.putExtra("ARTIST_TITLE", artists.get(position).getTitle());
                    intent.putExtra("ARTIST_ID", artists.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });

        holder.shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFirebaseEvent("button_pressed", "shuffle_songs");
                // A new handler is opened per press and closed at the end of this listener, after
                // both intents are sent.
                DatabaseHandler db = new DatabaseHandler(context);
                // The stored selection is cleared first so the queue holds only this artist's
                // songs and nothing left from earlier selections.
                db.deleteAllSelectedSongs();
                // Songs are fetched by artist title under the title sort key, so the random index
                // below points into this title-ordered list.
                ArrayList<SongModel> allSongs = db.getAllSongsByArtist(artists.get(position).getTitle(), "artistsongssortbytitle");
                db.addSelectedSongs(allSongs);
                // The same list goes into the database and into SongsProvider, so both copies of
                // the queue agree.
                SongsProvider.getInstance().setSelectedSongs(allSongs);
                int songNumberToPlay;
                Random rand = new Random();
                // nextInt(size) returns 0..size-1, so every song can be picked. For example, 5
                // songs give an index from 0 to 4. With 0 or 1 songs the index is 0.
                if(allSongs.size() > 1){
                    songNumberToPlay = rand.nextInt(allSongs.size());
                }else{
                    songNumberToPlay = 0;
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the position and shuffle flag are already readable when the
                // service intent is sent below.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                editor.putInt("musicservicesongposition", songNumberToPlay);
                editor.putBoolean("nowplayingisshuffleengaged", true);
                editor.apply();
                Intent intent = new Intent(context, MusicService.class);
                intent.setAction("PLAY_FROM_START");
                // Indices above 0 are sent as-is. An index of 0 sends the first song.
                // With an empty list no SONG extra is attached at all.
                if(songNumberToPlay > 0){
                    intent.putExtra("SONG", allSongs.get(songNumberToPlay));
                }else{
                    if(allSongs.size() > 0){
                        intent.putExtra("SONG", allSongs.get(0));
                    }
                }
                // From API 26 (O) a service started this way must use startForegroundService,
                // after which the service has to call startForeground; older versions use
                // startService.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    context.startForegroundService(intent);
                }else{
                    context.startService(intent);
                }

                Intent nowPlayingIntent = new Intent(context, NowPlayingActivity.class);
                // This uses the same rule as the SONG extra, so the screen position matches the
                // song handed to the service.
                if(songNumberToPlay > 0){
                    nowPlayingIntent.putExtra("SONG_POSITION", songNumberToPlay);
                }else{
                    nowPlayingIntent.putExtra("SONG_POSITION", 0);
                }
                // The now-playing screen is opened with its list shown and playback marked as
                // running.
                nowPlayingIntent.putExtra("IS_LIST_VISIBLE", true);
                nowPlayingIntent.putExtra("IS_SONG_PLAYING", true);
                nowPlayingIntent.putExtra("REGULAR_GO_BACK", true);
                context.startActivity(nowPlayingIntent);

                db.close();
            }
        });

        // Holders are recycled and a previous bind may have hidden some image views, so all five
        // are made visible before the branches below decide again.
        holder.artistImage.setVisibility(View.VISIBLE);
        holder.artistImage_1.setVisibility(View.VISIBLE);
        holder.artistImage_2.setVisibility(View.VISIBLE);
        holder.artistImage_3.setVisibility(View.VISIBLE);
        holder.artistImage_4.setVisibility(View.VISIBLE);

        // Any exception while choosing or loading images is printed and the row keeps whatever
        // images were set before it.
        try{

            // In Audius mode the shuffle button is hidden and only the single large view shows the
            // 640 profile picture URL, or the grey placeholder when that URL is null or empty; the
            // four tiles stay visible.
            if (Utils.getInstance().isAudius()) {
                holder.shuffleButton.setVisibility(View.GONE);
                if(model.getProfilePicture640URL() != null && !model.getProfilePicture640URL().equals("")){
                    Picasso.with(context).load(model.getProfilePicture640URL())
                            .transform(new PicassoRoundedCorners(0, 5, Color.BLACK))
                            .fit().into(holder.artistImage);
                }else{
                    Picasso.with(context).load(R.drawable.no_album_cover_gray).into(holder.artistImage);
                }

            }else if(model.getArtistImage().equals("") && model.getArtistImage_1().equals("")
                    && model.getArtistImage_2().equals("") && model.getArtistImage_3().equals("")) {
                Picasso.with(context).load(R.drawable.no_album_cover_gray).into(holder.artistImage);
                holder.artistImage_1.setVisibility(View.GONE);
                holder.artistImage_2.setVisibility(View.GONE);
                holder.artistImage_3.setVisibility(View.GONE);
                holder.artistImage_4.setVisibility(View.GONE);
            }else{
                // Otherwise the large view is hidden and each image string fills one tile:
                // getArtistImage to tile 1, _1 to tile 2, _2 to tile 3 and _3 to tile 4. For
                // example, if only getArtistImage and _2 are set, tiles 1 and 3 show covers and
                // tiles 2 and 4 show the placeholder.
                Size artistImageSize = new Size(100, 100);
                holder.artistImage.setVisibility(View.GONE);
                if(!model.getArtistImage().equals("")) {
                    // On API levels above 29 the string is parsed as a content Uri and a 100 by
                    // 100 thumbnail is loaded synchronously through the ContentResolver, with the
                    // placeholder if that throws; on lower levels the string is treated as a file
                    // path and loaded by Picasso.
                    if(Build.VERSION.SDK_INT > 29){
                        try {
                            Uri albumArtUri = Uri.parse(model.getArtistImage());
                            Bitmap albumArtBitmap;
                            albumArtBitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(albumArtUri, artistImageSize, null);
                            holder.artistImage_1.setImageBitmap(albumArtBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Picasso.with(context).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 10, Color.BLACK)).fit().into(holder.artistImage_1);
                        }
                    }else{
                        Picasso.with(context).load(new File(model.getArtistImage())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(holder.artistImage_1);
                    }

                }else{
                    Picasso.with(context).load(R.drawable.no_album_cover_gray).into(holder.artistImage_1);
                }

                // Same steps as the first tile, using the second image string for tile 2.
                if(!model.getArtistImage_1().equals("")){
                    if(Build.VERSION.SDK_INT > 29){
                        try {
                            Uri albumArtUri = Uri.parse(model.getArtistImage_1());
                            Bitmap albumArtBitmap;
                            albumArtBitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(albumArtUri, artistImageSize, null);
                            holder.artistImage_2.setImageBitmap(albumArtBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Picasso.with(context).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 10, Color.BLACK)).fit().into(holder.artistImage_2);
                        }
                    }else{
                        Picasso.with(context).load(new File(model.getArtistImage_1())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(holder.artistImage_2);
                    }

                }else{
                    Picasso.with(context).load(R.drawable.no_album_cover_gray).into(holder.artistImage_2);
                }

                // Same steps again, third image string into tile 3.
                if(!model.getArtistImage_2().equals("")){
                    if(Build.VERSION.SDK_INT > 29){
                        try {
                            Uri albumArtUri = Uri.parse(model.getArtistImage_2());
                            Bitmap albumArtBitmap;
                            albumArtBitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(albumArtUri, artistImageSize, null);
                            holder.artistImage_3.setImageBitmap(albumArtBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Picasso.with(context).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 10, Color.BLACK)).fit().into(holder.artistImage_3);
                        }
                    }else{
                        Picasso.with(context).load(new File(model.getArtistImage_2())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(holder.artistImage_3);
                    }

                }else{
                    Picasso.with(context).load(R.drawable.no_album_cover_gray).into(holder.artistImage_3);
                }

                // Same steps again, fourth image string into tile 4.
                if(!model.getArtistImage_3().equals("")){
                    if(Build.VERSION.SDK_INT > 29){
                        try {
                            Uri albumArtUri = Uri.parse(model.getArtistImage_3());
                            Bitmap albumArtBitmap;
                            albumArtBitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(albumArtUri, artistImageSize, null);
                            holder.artistImage_4.setImageBitmap(albumArtBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Picasso.with(context).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 10, Color.BLACK)).fit().into(holder.artistImage_4);
                        }
                    }else{
                        Picasso.with(context).load(new File(model.getArtistImage_3())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(holder.artistImage_4);
                    }

                }else{
                    Picasso.with(context).load(R.drawable.no_album_cover_gray).into(holder.artistImage_4);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size, so items added to or removed from it
        // count after the next notify call.
        return artists.size();
    }

    /**
     * Holds the card's views and, on creation, fills counts for every artist in the list and
     * applies the colour theme.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private Activity context;
        private TextView artistTitle;
        private TextView numberOfAlbums;
        private TextView numberOfSongs;
        private ImageView artistImage;
        private ImageView artistImage_1;
        private ImageView artistImage_2;
        private ImageView artistImage_3;
        private ImageView artistImage_4;
        private ImageView shuffleButton;
        private RelativeLayout layout;
        /**
         * Reference to the adapter's list, not a copy, so counts set here are what
         * onBindViewHolder displays.
         */
        private ArrayList<ArtistModel> artists;

        @SuppressLint("Recycle")
        public ViewHolder(Activity context, View view, ArrayList<ArtistModel> artists) {
            super(view);
            this.mView = view;
            this.context = context;
            this.artists = artists;

            artistTitle = mView.findViewById(R.id.artist_title_artist_item_view);
            numberOfAlbums = mView.findViewById(R.id.number_of_albums_artist_item_view);
            numberOfSongs = mView.findViewById(R.id.number_of_songs_artist_item_view);
            artistImage = mView.findViewById(R.id.artist_image_artist_item_view);
            artistImage_1 = mView.findViewById(R.id.artist_image_artist_item_view_1);
            artistImage_2 = mView.findViewById(R.id.artist_image_artist_item_view_2);
            artistImage_3 = mView.findViewById(R.id.artist_image_artist_item_view_3);
            artistImage_4 = mView.findViewById(R.id.artist_image_artist_item_view_4);
            shuffleButton = mView.findViewById(R.id.shuffle_all_artist_item_view);

            // The shuffle button is hidden in Audius mode here and again on each bind.
            if(Utils.getInstance().isAudius()){
                shuffleButton.setVisibility(View.GONE);
            }

            layout = mView.findViewById(R.id.artist_card_view);

            // In local mode every artist in the list gets two database queries, one for albums and
            // one for songs, and only the sizes are kept; with 50 artists that is 100 queries each
            // time a holder is created.
            if(!Utils.getInstance().isAudius()){
                DatabaseHandler db = new DatabaseHandler(context);
                for(ArtistModel artist : this.artists){
                    artist.setNumberOfAlbums(db.getAllAlbumsByArtist(artist.getTitle(), "artistalbumssotrtbytitle").size());
                    artist.setNumberOfSongs(db.getAllSongsByArtist(artist.getTitle(), "artistsongssortbytitle").size());
                }
                db.close();
            }
            // The theme is read once per holder, so a changed theme preference shows only on
            // holders created afterwards.
            setTheme(artistTitle, numberOfAlbums, numberOfSongs, shuffleButton, layout);

        }

        /**
         * Sets the default light text and white shuffle icon first, then the switch picks the card
         * background; a theme string matching no case leaves the layout's own background, and only
         * "whitteme" also switches text and icon to dark.
         */
        private void setTheme(TextView artistTitle, TextView numberOfAlbums, TextView numberOfSongs, ImageView shuffleButton, RelativeLayout layout){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            // When no theme has been saved, "pinktheme" is used.
            String theme = prefs.getString("apptheme", "pinktheme");

            //settings default theme (pinktheme)
            artistTitle.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            numberOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.gray_material_100));
            numberOfSongs.setTextColor(ContextCompat.getColor(context, R.color.gray_material_100));
            shuffleButton.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_shuffle_white));

            switch (theme) {
                case "pinktheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_material_700));
                    break;
                case "purpletheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_700));
                    break;
                case "bluepinktheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_700));
                    break;
                case "yellowtheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_700));
                    break;
                case "redtheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.red_material_700));
                    break;
                case "tealtheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.teal_material_700));
                    break;
                case "greentheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.green_material_700));
                    break;
                case "limetheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_700));
                    break;
                case "bluegraytheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_700));
                    break;
                case "graytheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_700));
                    break;
                case "blacktheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.black_lighter));
                    break;
                case "whitteme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white_darker));
                    artistTitle.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                    numberOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.black_lighter));
                    numberOfSongs.setTextColor(ContextCompat.getColor(context, R.color.black_lighter));
                    shuffleButton.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_shuffle_black));
                    break;
            }
        }


    }

    /**
     * Builds a bundle with calling_activity plus one pair whose key is str, for example
     * list_item_pressed set to artist_list_item, and logs it under the adapter's event name;
     * nothing is logged if the analytics instance is null.
     */
    private void reportFirebaseEvent(String str, String value){
        Bundle bundle = new Bundle();
        bundle.putString("calling_activity", fragment_instance_name);
        bundle.putString(str, value);
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
    }
}
