/*
 * Supplies the cells of an album grid, filling each with the album's title, artist and cover art,
 * coloured by the app theme. The theme is read once from the default shared preferences when the
 * adapter is built, with "pinktheme" as the default, and is reused for every cell. Cells are
 * recycled through a ViewHolder kept as the view's tag, and setTheme runs for new and recycled
 * cells alike. Above API level 29 the cover comes from a content URI thumbnail; at 29 and below it
 * is loaded from a file path with Picasso. A gray placeholder is shown when there is no path or
 * the thumbnail cannot be loaded.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.nortatro.model.AlbumModel;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AlbumsRecentGridListAdapter extends BaseAdapter {
    private String theme = "";
    private final Activity context;
    /**
     * The list is kept as passed in, and getCount and getView read it live, so changes show only
     * after the adapter is told to refresh.
     */
    private final List<AlbumModel> listOfAlbums;

    public AlbumsRecentGridListAdapter(Activity context, List<AlbumModel> listOfAlbums) {
        this.context = context;
        this.listOfAlbums = listOfAlbums;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        // Read only here, so a theme change reaches only adapters created afterwards.
        theme = sharedPref.getString("apptheme", "pinktheme");
    }

    // Holds the views of a list item in our grid list
    static class ViewHolder {
        ImageView albumCover;
        TextView txtTitle;
        TextView txtArtist;
        RelativeLayout textHolder;
        CardView cardView;
    }

    @Override
    public int getCount() {
        return listOfAlbums.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code that needs the album must index listOfAlbums
        // itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same album only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null view means there is no cell to reuse, so one is inflated and its children are
        // cached in a holder saved as the tag; otherwise the holder is read back from the tag and
        // no lookups are repeated.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.albums_grid_recent_view_item, null, true);
            viewHolder.cardView = view.findViewById(R.id.album_card_view_recent);
            viewHolder.txtTitle = view.findViewById(R.id.album_title);
            viewHolder.txtArtist = view.findViewById(R.id.album_artist);
            viewHolder.albumCover = view.findViewById(R.id.albums_image);
            viewHolder.textHolder = view.findViewById(R.id.text_holder_recent_view_item);
            setTheme(theme, viewHolder.txtTitle, viewHolder.txtArtist, viewHolder.cardView);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // Recycled cells are themed again, but with one theme per adapter they end up with the
            // colours they already had.
            setTheme(theme, viewHolder.txtTitle, viewHolder.txtArtist, viewHolder.cardView);
        }

        AlbumModel album = listOfAlbums.get(position);

        // A null title or artist skips setText, so the view keeps its current text, which on a
        // recycled cell is an earlier album's.
        if (album.getTitle() != null) {
            viewHolder.txtTitle.setText(album.getTitle());
        }

        if (album.getArtist() != null) {
            viewHolder.txtArtist.setText(album.getArtist());
        }

        try {
            // Both null and empty paths go to the placeholder branch.
            if (album.getAlbumArtPath() != null && !album.getAlbumArtPath().equals("")) {
                // Above API level 29 the stored path is parsed as a content URI and its thumbnail
                // is loaded through the ContentResolver; at 29 and below it is used as a file
                // path.
                if (Build.VERSION.SDK_INT > 29) {
                    // The thumbnail is requested at 500 by 500 and then stretched with FIT_XY to
                    // fill the image view.
                    Size size = new Size(500, 500);
                    try {
                        Uri uri = Uri.parse(album.getAlbumArtPath());
                        Bitmap albumArtPath = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size, null);
                        viewHolder.albumCover.setPadding(0, 0, 0, 0);
                        viewHolder.albumCover.setScaleType(ImageView.ScaleType.FIT_XY);
                        viewHolder.albumCover.setImageBitmap(albumArtPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.albumCover.setPadding(30, 30, 30, 30);
                        viewHolder.albumCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        viewHolder.albumCover.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_album_cover_gray));
                    }
                } else {
                    // Padding and scale type are reset first because a recycled cell may still
                    // carry the placeholder's 30-pixel padding and CENTER_INSIDE.
                    viewHolder.albumCover.setPadding(0, 0, 0, 0);
                    viewHolder.albumCover.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Picasso loads the file in the background, applies the PicassoRoundedCorners
                    // transform and sizes the image to the view with fit(), so the cover can
                    // appear after getView has returned.
                    Picasso.with(context).load(new File(album.getAlbumArtPath())).transform(new PicassoRoundedCorners(0, 10, Color.BLACK)).fit().into(viewHolder.albumCover);
                }
            } else {
                // The placeholder is inset 30 pixels on each side and centred without being scaled
                // up.
                viewHolder.albumCover.setPadding(30, 30, 30, 30);
                viewHolder.albumCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewHolder.albumCover.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_album_cover_gray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void setTheme(String theme, TextView songTitle, TextView songArtist, CardView cardView) {
        // The title is made white first, so every theme except "whitteme", which sets it black,
        // keeps a white title.
        songTitle.setTextColor(ContextCompat.getColor(context, R.color.white_color));

        // A theme string that matches no case leaves the card background and artist colour as the
        // layout or the cell's earlier use left them.
        switch (theme) {
            case "whitteme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_white));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                songTitle.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            case "blacktheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_black));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                break;
            case "bluegraytheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_blue_gray));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_200));
                break;
            case "graytheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_gray));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.gray_material_200));
                break;
            case "redtheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_red));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.red_material_200));
                break;
            case "yellowtheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_yellow));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_200));
                break;
            case "bluepinktheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_blue));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.blue_material_200));
                break;
            case "greentheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_green));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.green_material_200));
                break;
            case "pinktheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_pink));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.pink_material_200));
                break;
            case "tealtheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_teal));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.teal_material_200));
                break;
            case "purpletheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_purple));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.purple_material_200));
                break;
            case "limetheme":
                cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_lime));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.lime_material_200));
                break;
        }
    }

}
