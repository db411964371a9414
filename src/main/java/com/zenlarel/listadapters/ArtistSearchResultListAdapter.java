/*
 * Backs a list of artist search results, each row showing a title in a light Roboto typeface and
 * one picture. getView reuses a recycled row through the ViewHolder stored in its tag, so view
 * lookups and the typeface are applied only when a row is inflated. The picture is the first
 * non-empty of four stored file paths, or a bundled placeholder.
 */
package com.zenlarel.listadapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.model.ArtistModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ArtistSearchResultListAdapter extends BaseAdapter{

    private final Activity context;
    private final ArrayList<ArtistModel> artistList;
    private Typeface typeface;

    public ArtistSearchResultListAdapter(Activity context, ArrayList<ArtistModel> artistList) {
        this.context = context;
        this.artistList = artistList;
        // The font is read from assets once per adapter and shared by all rows.
        typeface = Typeface.createFromAsset(context.getAssets(),"Roboto-Light.ttf");
    }

    @Override
    public int getCount() {
        return artistList.size();
    }

    @Override
    public Object getItem(int position) {
        return artistList.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle: inflate, find the views, apply the font
        // and store the holder as the tag. Otherwise the tag returns the holder.
        if(view == null){

            viewHolder = new ViewHolder();
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.artist_recycle_layout, null, true);
            viewHolder.artistImage = view.findViewById(R.id.artist_image_artist_item_view_4);
            viewHolder.title = view.findViewById(R.id.artist_title_artist_item_view);
            viewHolder.title.setTypeface(typeface);

            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        ArtistModel artModel = artistList.get(position);
        viewHolder.title.setText(artModel.getTitle());

        // Paths are tried in order getArtistImage, then _1, _2 and _3. The first that is neither
        // null nor empty is loaded from file, so an artist with only the third path set shows that
        // file.
        if(artModel.getArtistImage() != null && !artModel.getArtistImage().equals("")){
            Picasso.with(context).load(new File(artModel.getArtistImage())).fit().into(viewHolder.artistImage);
        }else if(artModel.getArtistImage_1() != null && !artModel.getArtistImage_1().equals("")){
            Picasso.with(context).load(new File(artModel.getArtistImage_1())).fit().into(viewHolder.artistImage);
        }else if(artModel.getArtistImage_2() != null && !artModel.getArtistImage_2().equals("")){
            Picasso.with(context).load(new File(artModel.getArtistImage_2())).fit().into(viewHolder.artistImage);
        }else if(artModel.getArtistImage_3() != null && !artModel.getArtistImage_3().equals("")){
            Picasso.with(context).load(new File(artModel.getArtistImage_3())).fit().into(viewHolder.artistImage);
        }else{
            Picasso.with(context).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_previous_black_24dp).into(viewHolder.artistImage);
        }
        return view;
    }

    /**
     * The position doubles as the id, so an item's id changes when items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        private ImageView artistImage;
        private TextView title;

    }
}
