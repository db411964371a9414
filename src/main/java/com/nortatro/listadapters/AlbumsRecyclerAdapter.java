/*
 * Binds album cards in a RecyclerView; each card shows the title, artist and cover art, and a tap
 * opens AlbumsSongsActivity for that album and logs an analytics event. The adapter and every
 * ViewHolder share the same Activity and album list. Each ViewHolder reads the "apptheme"
 * preference and colours its card once when it is created, so binding only fills in data. Above
 * API level 29 the cover is loaded as a content URI thumbnail; otherwise it is loaded from a file
 * with Picasso. If neither applies or the thumbnail fails, a padded gray placeholder is shown.
 * Analytics events carry the Activity's class name, which the constructor sets when the context is
 * non-null.
 */
package com.nortatro.listadapters;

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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.model.AlbumModel;
import com.nortatro.musicplayerflatdesign.AlbumsSongsActivity;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

// This is an adapter for our recycler view which shows the albums on the Albums screen
public class AlbumsRecyclerAdapter extends RecyclerView.Adapter<AlbumsRecyclerAdapter.ViewHolder> {
    /**
     * Set in the constructor; reportFirebaseEvent skips logging while it is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    // These fields are used for firebase
    private String fragment_instance_name = "AlbumsRecyclerAdapter_instance"; // Replaced by the class name of the calling activity
    private String fireBaseActivityTitle = "albums_recycler_adapter"; // The event name logged to firebase
    private Activity context;
    private ArrayList<AlbumModel> albums; // We provide this in the constructor
    /**
     * Theming runs in the constructor, so a holder keeps its colours across rebinds and a theme
     * change reaches only holders created afterwards.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private TextView albumArtist;
        private TextView albumTitle;
        private ImageView albumImage;
        private CardView layout;
        private String theme = "";
        private Activity context;
        private ArrayList<AlbumModel> albums;

        public ViewHolder(Activity context, View itemView, ArrayList<AlbumModel> albums) {
            super(itemView);
            mView = itemView;
            this.context = context;
            this.albums = albums;
            albumArtist = mView.findViewById(R.id.album_artist);
            albumTitle = mView.findViewById(R.id.album_title);
            albumImage = mView.findViewById(R.id.albums_image);
            layout = mView.findViewById(R.id.albums_card_view);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            theme = sharedPref.getString("apptheme", "pinktheme");

            setTheme(theme, albumArtist, albumTitle, layout);
        }

        private void setTheme(String theme, TextView albumArtist, TextView albumTitle, CardView cardView) {
            // The defaults are a white title and a light gray artist, which every theme but
            // "whitteme" keeps; an unknown theme string also keeps them and leaves the card
            // background as the layout defines it.
            albumTitle.setTextColor(this.context.getResources().getColor(R.color.white_color));
            albumArtist.setTextColor(this.context.getResources().getColor(R.color.gray_material_100));

            switch (theme) {
                // This is the only case that changes the text colours, giving dark text on a light
                // card.
                case "whitteme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_darker));
                    albumArtist.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                    albumTitle.setTextColor(ContextCompat.getColor(context, R.color.black_lighter));
                    break;
                case "blacktheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.black_lighter));
                    break;
                case "bluegraytheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_700));
                    break;
                case "graytheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_700));
                    break;
                case "redtheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red_material_700));
                    break;
                case "yellowtheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_700));
                    break;
                case "bluepinktheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_700));
                    break;
                case "greentheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green_material_700));
                    break;
                case "pinktheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.pink_material_700));
                    break;
                case "tealtheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.teal_material_700));
                    break;
                case "purpletheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_700));
                    break;
                case "limetheme":
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_700));
                    break;
        }
      }
    }

    // Constructor which gets the list of albums
    public AlbumsRecyclerAdapter(ArrayList<AlbumModel> albums, Activity context) {
        this.context = context;
        this.albums = albums;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext()); // This is only for firebase
        // Below block is for firebase only
        if (this.context != null){
            fragment_instance_name = this.context.getClass().getName();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attachToRoot false lets the item take layout params
        // from the RecyclerView while leaving it to the RecyclerView to attach the view.
        View view =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.albums_grid_view_item, viewGroup, false);
        return new ViewHolder(context, view, albums);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AlbumModel mAlbum = albums.get(position);
        // Title and artist are set on every bind, so a reused holder never keeps the previous
        // album's text; a null value shows as empty.
        holder.albumTitle.setText(mAlbum.getTitle());
        holder.albumArtist.setText(mAlbum.getArtist());

        // A new listener is attached on each bind and replaces the one the reused card had before.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the activity starts; the extras name the source
                // screen and pass the album by its title, not by an id.
                reportFirebaseEvent("list_item_pressed", "album_list_item_press");
                Intent i = new Intent(context, AlbumsSongsActivity.class);
                i.putExtra("STARTED_FROM", "Albums");
                // Reads the list when the tap happens, using the position captured when the card
                // was bound.
                i.putExtra("ALBUMS_TITLE", albums.get(position).getTitle());
                context.startActivity(i);
            }
        });

        // Extract the image for the album or set default image
        try {
            if (mAlbum.getAlbumArtPath() != null && !mAlbum.getAlbumArtPath().equals("")) {
                // Above API level 29 the stored path is treated as a content URI; at 29 and below
                // it is treated as a file path.
                if (Build.VERSION.SDK_INT>29) {
                    Size size = new Size(500, 500);
                    try {
                        Uri uri = Uri.parse(mAlbum.getAlbumArtPath());
                        Bitmap albumArtPath = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size, null);

                        holder.albumImage.setPadding(0, 0, 0, 0);
                        holder.albumImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        holder.albumImage.setImageBitmap(albumArtPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed thumbnail falls back to the placeholder, inset 40 pixels on
                        // each side and centred without being scaled up.
                        holder.albumImage.setPadding(40, 40, 40, 40);
                        holder.albumImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        holder.albumImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_album_cover_gray));
                    }
                } else {
                    // Padding and scale are reset first because a reused holder may still carry
                    // the placeholder's 40-pixel padding and CENTER_INSIDE.
                    holder.albumImage.setPadding(0, 0, 0, 0);
                    holder.albumImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Picasso reads and transforms the file in the background and fits the result
                    // to the view's size.
                    Picasso.with(context).load(new File(mAlbum.getAlbumArtPath())).transform(new PicassoRoundedCorners(0, 10, Color.BLACK)).fit().into(holder.albumImage);
                }
            } else {
                holder.albumImage.setPadding(40, 40, 40, 40);
                holder.albumImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.albumImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_album_cover_gray));
            }
        } catch (Exception e) {
            // Other failures are only printed, and the image view keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call, so added or removed albums must be
        // announced through the adapter's notify methods to display correctly.
        return albums.size();
    }

    // Firebase reporting -------------------------------------------------------------------------------------------------------
    private void reportFirebaseEvent(String action, String description) {
        // Each event is logged under the fixed name in fireBaseActivityTitle, with the calling
        // Activity's class name and one pair where the action is the key and the description is
        // the value; a card tap, for example, sends list_item_pressed=album_list_item_press.
        Bundle params = new Bundle();
        params.putString("calling_activity", this.fragment_instance_name);
        params.putString(action, description);
        // With no analytics instance, the event is dropped without an error.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);
        }
    }
    // END Firebase reporting ---------------------------------------------------------------------------------------------------
}
