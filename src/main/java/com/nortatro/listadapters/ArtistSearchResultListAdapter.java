/*
 * Fills a ListView of artist search results, each row showing the artist title in Roboto Light and
 * one image. The image source is the first non-null, non-empty string among getArtistImage, _1, _2
 * and _3, checked in that order. On API levels above 29 it is loaded as a content Uri thumbnail,
 * and on lower levels as a file through Picasso, with a grey placeholder when no image can be
 * shown.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatro.model.ArtistModel;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ArtistSearchResultListAdapter extends BaseAdapter {

    private final Activity context;
    private final ArrayList<ArtistModel> artistList;
    /**
     * The typeface is loaded once from assets here and reused for every new row.
     */
    private Typeface typeface;

    public ArtistSearchResultListAdapter(Activity context, ArrayList<ArtistModel> artistList) {
        this.context = context;
        this.artistList = artistList;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
    }

    @Override
    public int getCount() {
        return artistList.size(); // total number of elements in the list
    }

    @Override
    public Object getItem(int i) {
        return artistList.get(i); // single item in the list
    }

    @Override
    public long getItemId(int i) {
        // The row id is just its position in the list.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView=view;
        ViewHolder row;

        // Only a new row is inflated and gets the typeface; a recycled row reuses the ViewHolder
        // stored in its tag.
        if(view==null)
        {
            row = new ViewHolder();
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.artist_search_result_list_view, null, true);
            row.artistImage = (ImageView) rowView.findViewById(R.id.artist_image_artist_sr_item_view);
            row.title = (TextView) rowView.findViewById(R.id.artist_title_artist_sr_item_view);
            row.title.setTypeface(typeface);
            rowView.setTag(row);
        }else{
            row = (ViewHolder) view.getTag();
        }

        ArtistModel artist = this.artistList.get(position);
        row.title.setText(artist.getTitle());
        if(Build.VERSION.SDK_INT > 29){
            Size artistImageSize = new Size(100, 100);
            // Uri.EMPTY stays when none of the four strings is set, and if the thumbnail load then
            // fails the catch shows the placeholder.
            Uri artistImageUri = Uri.EMPTY;
            Bitmap artistImageBitmap;


            // For example, if the first two strings are empty and _2 is set, _2 is the one used.
            if(artist.getArtistImage() != null && !artist.getArtistImage().equals("")) {
                artistImageUri = Uri.parse(artist.getArtistImage());
            }else if(artist.getArtistImage_1() != null && !artist.getArtistImage_1().equals("")){
                artistImageUri = Uri.parse(artist.getArtistImage_1());
            }else if(artist.getArtistImage_2() != null && !artist.getArtistImage_2().equals("")){
                artistImageUri = Uri.parse(artist.getArtistImage_2());
            }else if(artist.getArtistImage_3() != null && !artist.getArtistImage_3().equals("")){
                artistImageUri = Uri.parse(artist.getArtistImage_3());
            }

            try {
                // The 100 by 100 thumbnail is loaded synchronously through the ContentResolver
                // while the row is built.
                artistImageBitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(artistImageUri, artistImageSize, null);
                row.artistImage.setImageBitmap(artistImageBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Picasso.with(context).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 10, Color.BLACK)).fit().into(row.artistImage);
            }
        }else{
            // Below API 30 the strings are file paths and are loaded without the rounded-corner
            // transform; only this branch has an explicit placeholder case.
            if(artist.getArtistImage() != null && !artist.getArtistImage().equals("")) {
                Picasso.with(context).load(new File(artist.getArtistImage())).fit().into(row.artistImage);
            }else if(artist.getArtistImage_1() != null && !artist.getArtistImage_1().equals("")){
                Picasso.with(context).load(new File(artist.getArtistImage_1())).fit().into(row.artistImage);
            }else if(artist.getArtistImage_2() != null && !artist.getArtistImage_2().equals("")){
                Picasso.with(context).load(new File(artist.getArtistImage_2())).fit().into(row.artistImage);
            }else if(artist.getArtistImage_3() != null && !artist.getArtistImage_3().equals("")){
                Picasso.with(context).load(new File(artist.getArtistImage_3())).fit().into(row.artistImage);
            }else{
                Picasso.with(context).load(R.drawable.no_album_cover_gray).into(row.artistImage);
            }
        }

        return rowView;
    }

    /**
     * Stored as the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        private TextView title;
        private ImageView artistImage;
    }
}
