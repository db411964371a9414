/*
 * Shows a list of artists as cards, each with a title, song and album counts, artwork and a
 * shuffle button, and turns taps into navigation, playback and analytics events. A singleton flag
 * from Utils splits navigation, images and counts into two modes. Audius mode loads a remote
 * profile picture and opens the Audius details screen. Local mode reads counts and songs from
 * DatabaseHandler and shows up to four image files. The artist list is shared with each
 * ViewHolder, whose constructor fills in, in local mode, the counts that onBindViewHolder later
 * reads.
 */
package com.zenlarel.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.model.ArtistModel;
import com.zenlarel.model.SongModel;
import com.zenlarel.musicplayera.ArtistDetailsActivity;
import com.zenlarel.musicplayera.ArtistDetailsAudiusActivity;
import com.zenlarel.musicplayera.MusicPlayer;
import com.zenlarel.musicplayera.NowPlayingActivity;
import com.zenlarel.utils.PicassoRoundedCorners;
import com.zenlarel.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class ArtistRecyclerAdapter extends RecyclerView.Adapter<ArtistRecyclerAdapter.ViewHolder> {
    private Activity context;
    private ArrayList<ArtistModel> artists;
    /**
     * Obtained from the application context of MusicPlayer; reportFirebaseEvent skips logging when
     * it is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Event name under which every event from this adapter is logged; the key/value pair in the
     * bundle tells the events apart.
     */
    private String fireBaseActivityTitle = "artist_recycler_adapter";
    /**
     * Sent as "calling_activity" with each event; this default stays only when the constructor
     * receives a null activity.
     */
    private String fragment_instance_name = "ArtistRecyclerAdapter_instance";

    public ArtistRecyclerAdapter(ArrayList<ArtistModel> artists, Activity context) {
        this.context = context;
        this.artists = artists;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        // Replaces the default label with the hosting activity's class name, so analytics record
        // which screen held the list.
        if (context != null) fragment_instance_name = context.getClass().getName();
    }

    /**
     * Inflates one row and hands the holder the shared artist list; the holder constructor
     * computes counts, so every newly created holder does database work in local mode.
     */
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_details_activity, parent, false);
        return new ViewHolder(context, listItem, artists);
    }

    /**
     * Fills a row from artists.get(position). The count texts use numbers stored on the model
     * earlier by ViewHolder; in Audius mode they are whatever the model already held. For example,
     * an artist with 12 songs reads "12 " followed by the localized songs title. Both listeners
     * capture the position passed to this bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.artistTitle.setText(artists.get(position).getTitle());
        String numbOfSongs;

        numbOfSongs = artists.get(position).getNumberOfSongs() + " "+ context.getResources().getString(R.string.songs_activity_title);
        holder.numberOfSongs.setText(numbOfSongs);

        numbOfSongs = artists.get(position).getNumberOfAlbums() + " "+ context.getResources().getString(R.string.albums_activity_title);
        holder.numberOfAlbums.setText(numbOfSongs);

        /**************
         * SETTING LISTENERS
         */
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportFirebaseEvent("list_item_pressed", "artist_list_item");
                // The Audius details screen needs only the artist ID; the local screen also takes
                // the title and an empty STARTED_FROM value.
                if (Utils.getInstance().isAudius()) {
                    Intent intent = new Intent(context, ArtistDetailsAudiusActivity.class);
                    intent.putExtra("ARTIST_ID", artists.get(position).getId());
                    context.startActivity(intent);
                } else {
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
            public void onClick(View view) {
                reportFirebaseEvent("button_pressed", "shuffle_songs");
                // The handler is opened for each tap and closed only after both the service and
                // the activity have been started.
                DatabaseHandler databaseHandler = new DatabaseHandler(context);
                // Clearing first leaves the stored selection holding only this artist's songs,
                // sorted by title, in place of any earlier selection.
                databaseHandler.deleteAllSelectedSongs();
                ArrayList<SongModel> songs  = databaseHandler.getAllSongsByArtist(artists.get(position).getTitle(), "artistsongssortbytitle");
                databaseHandler.addSelectedSongs(songs);
                // The same list goes to the database and to the in-memory SongsProvider, so the
                // stored selection and the in-memory one match.
                SongsProvider.getInstance().setSelectedSongs(songs);
                Random rand = new Random();
                // This start index reaches the service only through preferences. nextInt(size)
                // yields 0 to size-1, so every song can be picked. With no songs the index stays
                // 0. For example, 5 songs give 0 to 4.
                int random = 0;
                if(songs.size() > 0){
                    random = rand.nextInt(songs.size());
                }
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                prefsEditor.putInt("musicservicesongposition", random);
                prefsEditor.putBoolean("nowplayingisshuffleengaged", true);
                prefsEditor.apply();

                // The intent carries the action PLAY_FROM_START and, when the list is not empty,
                // the drawn song; an empty list sends the action with no SONG extra.
                Intent intent = new Intent(context, MusicService.class);
                intent.setAction("PLAY_FROM_START");
                // The drawn index is used as is, so this intent and NOWPLAYING's position match
                // the index saved in preferences.
                if(random > 0){
                    intent.putExtra("SONG", songs.get(random));
                }else{
                    if(songs.size() > 0){
                        intent.putExtra("SONG", songs.get(0));
                    }
                }

                // On Android 8.0 and later the service is started as a foreground service, which
                // the platform expects to call startForeground soon after; older versions use
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                }else{
                    context.startService(intent);
                }
                Intent intentNowPlayingActivity = new Intent(context, NowPlayingActivity.class);
                if(random > 0){
                    intentNowPlayingActivity.putExtra("SONG_POSITION", random);
                }else{
                    intentNowPlayingActivity.putExtra("SONG_POSITION", 0);
                }
                intentNowPlayingActivity.putExtra("IS_LIST_VISIBLE", true);
                intentNowPlayingActivity.putExtra("IS_SONG_PLAYING", true);
                intentNowPlayingActivity.putExtra("REGULAR_GO_BACK", true);
                context.startActivity(intentNowPlayingActivity);

                databaseHandler.close();
            }
        });

        // Every image is made visible again because a recycled holder may still carry views hidden
        // by an earlier bind, such as the four grid images of an artist without artwork.
        holder.artistImage.setVisibility(View.VISIBLE);
        holder.artistImage_1.setVisibility(View.VISIBLE);
        holder.artistImage_2.setVisibility(View.VISIBLE);
        holder.artistImage_3.setVisibility(View.VISIBLE);
        holder.artistImage_4.setVisibility(View.VISIBLE);
        try {
            // In Audius mode the shuffle button is hidden and only the single image shows artwork;
            // a null or empty 640 URL falls back to the bundled material drawable. The four grid
            // images stay visible from the reset above.
            if (Utils.getInstance().isAudius()) {
                holder.shuffleButton.setVisibility(View.GONE);
                if (artists.get(position).getProfilePicture640URL() != null && !artists.get(position).getProfilePicture640URL().equals("")) {
                    Picasso.with(context).load(artists.get(position).getProfilePicture640URL()).
                            transform(new PicassoRoundedCorners(0, 100, Color.BLACK)).fit().into(holder.artistImage);
                } else {
                    Picasso.with(context).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_previous_black_24dp).into(holder.artistImage);
                }
            } else {
                // When all four stored paths are empty, the placeholder goes into the single image
                // and the grid is hidden. Otherwise the single image is hidden and each path fills
                // the grid slot numbered one higher, from getArtistImage into artistImage_1
                // through getArtistImage_3 into artistImage_4. An empty slot gets the placeholder,
                // so an artist with two paths shows two pictures and two placeholders. A null path
                // makes equals throw.
                if (artists.get(position).getArtistImage().equals("") &&
                        artists.get(position).getArtistImage_1().equals("") &&
                        artists.get(position).getArtistImage_2().equals("") &&
                        artists.get(position).getArtistImage_3().equals("")
                ) {
                    Picasso.with(context).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_previous_black_24dp).into(holder.artistImage);
                    holder.artistImage_1.setVisibility(View.GONE);
                    holder.artistImage_2.setVisibility(View.GONE);
                    holder.artistImage_3.setVisibility(View.GONE);
                    holder.artistImage_4.setVisibility(View.GONE);
                } else {
                    holder.artistImage.setVisibility(View.GONE);
                    if (!artists.get(position).getArtistImage().equals("")) {
                        Picasso.with(context).load(new File(artists.get(position).getArtistImage())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(holder.artistImage_1);
                    } else {
                        Picasso.with(context).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_previous_black_24dp).into(holder.artistImage_1);
                    }
                    if (!artists.get(position).getArtistImage_1().equals("")) {
                        Picasso.with(context).load(new File(artists.get(position).getArtistImage_1())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(holder.artistImage_2);
                    } else {
                        Picasso.with(context).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_previous_black_24dp).into(holder.artistImage_2);
                    }
                    if (!artists.get(position).getArtistImage_2().equals("")) {
                        Picasso.with(context).load(new File(artists.get(position).getArtistImage_2())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(holder.artistImage_3);
                    } else {
                        Picasso.with(context).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_previous_black_24dp).into(holder.artistImage_3);
                    }
                    if (!artists.get(position).getArtistImage_3().equals("")) {
                        Picasso.with(context).load(new File(artists.get(position).getArtistImage_3())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(holder.artistImage_4);
                    } else {
                        Picasso.with(context).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_previous_black_24dp).into(holder.artistImage_4);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while loading images is printed and the bind ends there; title, counts and
            // listeners were already set.
            e.printStackTrace();
        }
    }

    /**
     * Size of the list passed to the constructor, which is kept by reference and also held by
     * every holder.
     */
    @Override
    public int getItemCount() {
        return artists.size();
    }
    /**
     * Builds a bundle with the hosting screen's class name plus one key/value pair and logs it
     * under fireBaseActivityTitle; a row tap, for example, logs
     * list_item_pressed=artist_list_item.
     */
    private void reportFirebaseEvent(String key, String value){
        Bundle bundle = new Bundle();
        bundle.putString("calling_activity", fragment_instance_name);
        bundle.putString(key, value);
        if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private Activity context;
        private ArrayList<ArtistModel> artists;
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
         * Looks up the row views once. In local mode it then opens a database handler and, for
         * every artist in the shared list, stores album and song counts on the model by sizing the
         * full query results. With 50 artists that is 100 queries per created holder. In Audius
         * mode the counts are left unchanged.
         */
        public ViewHolder(Activity activity, final View itemView, ArrayList<ArtistModel> artists) {
            super(itemView);
            mView = itemView;
            this.context = activity;
            this.artists = artists;
            artistTitle = itemView.findViewById(R.id.artist_title_albums_songs_activity);
            numberOfAlbums = itemView.findViewById(R.id.options_buttons_holder_albums_fragment);
            numberOfSongs = itemView.findViewById(R.id.options_buttons_holder_artist_details);

            artistImage = itemView.findViewById(R.id.artist_image_artist_details_activity);
            artistImage_1 = itemView.findViewById(R.id.artist_image_artist_item_view);
            artistImage_2 = itemView.findViewById(R.id.artist_image_artist_item_view_1);
            artistImage_3 = itemView.findViewById(R.id.artist_image_artist_item_view_2);
            artistImage_4 = itemView.findViewById(R.id.artist_image_artist_item_view_3);
            shuffleButton = itemView.findViewById(R.id.shuffle_button_new_library_activity);
            // The shuffle button is hidden here in Audius mode, and bind hides it again.
            if (Utils.getInstance().isAudius())
                shuffleButton.setVisibility(View.GONE);
            layout = itemView.findViewById(R.id.artist_card_view);

            if (!Utils.getInstance().isAudius()) {
                DatabaseHandler databaseHandler = new DatabaseHandler(context);
                for (ArtistModel artistModel : artists) {
                    artistModel.setNumberOfAlbums(databaseHandler.getAllAlbumsByArtist(artistModel.getTitle(), "artistalbumssotrtbytitle").size());
                    artistModel.setNumberOfSongs(databaseHandler.getAllSongsByArtist(artistModel.getTitle(), "artistsongssortbytitle").size());
                }
                databaseHandler.close();
            }
        }
    }
}
