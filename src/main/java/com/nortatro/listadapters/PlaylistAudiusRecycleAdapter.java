/*
 * Shows playlists as theme-coloured cards with artwork in a RecyclerView, and tapping a card opens
 * PlaylistDetailsAudiusNewActivity for that playlist. Each ViewHolder reads the "apptheme"
 * preference once, when it is created, and colours its card and texts from it. onBindViewHolder
 * then sets the name and description, starts an artwork load through Picasso, and attaches click
 * and long-click listeners. A long press stores the bound index in the adapter's position field,
 * which getPosition returns; the holder's context-menu callback adds no entries.
 */
package com.nortatro.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.PlaylistDetailsAudiusNewActivity;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlaylistAudiusRecycleAdapter extends RecyclerView.Adapter<PlaylistAudiusRecycleAdapter.ViewHolder> {
    /**
     * Activity that launches the details screen; it is also handed to every ViewHolder for colour
     * lookups.
     */
    private Activity context;
    /**
     * Held by reference, not copied, so every bind and getItemCount read the caller's list
     * directly.
     */
    private ArrayList<PlaylistModel> playlists;
    /**
     * Index of the last long-pressed card; it stays 0 until a long press sets it, so getPosition
     * returns 0 before any long press.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public PlaylistAudiusRecycleAdapter(ArrayList<PlaylistModel> playlists, Activity context) {
        this.context = context;
        this.playlists = playlists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the adapter's Activity,
        // not the parent's context, goes to the holder for theme colours.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_view_image_item, parent, false);
        return new ViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.playlistName.setText(playlists.get(position).getName());
        // A description equal to the text "null" makes the view INVISIBLE, which keeps its space
        // in the layout, and any other value makes it visible again; the text is set below in both
        // cases.
        if (playlists.get(position).getDescription().equals("null")) {
            holder.playlistDesc.setVisibility(View.INVISIBLE);
        } else {
            holder.playlistDesc.setVisibility(View.VISIBLE);
        }

        holder.playlistDesc.setText(playlists.get(position).getDescription());
        // Any exception thrown while building the Picasso request is printed and not rethrown, so
        // the name and description set above stay and the listeners below are still attached.
        try {
            // fit() scales the image to the ImageView's measured size before the rounded-corners
            // transform is applied, and into() loads asynchronously.
            Picasso.with(context).load(playlists.get(position).getArtWorkUrl()).transform(new PicassoRoundedCorners(0, 5,
                    Color.BLACK)).fit().into(holder.playlistArt);
        } catch (Exception ex){
            ex.printStackTrace();
        }

        // Each bind replaces the previous listener, because a view keeps only one; the tap sends
        // the playlist's name, numeric id, string id and description under the keys PL_NAME,
        // PL_ID, PL_STR_ID and PL_DESC.
        holder.playlistInfoHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playlistDetailsInfo = new Intent(context, PlaylistDetailsAudiusNewActivity.class);
                playlistDetailsInfo.putExtra("PL_NAME", playlists.get(position).getName());
                playlistDetailsInfo.putExtra("PL_ID", playlists.get(position).getId());
                playlistDetailsInfo.putExtra("PL_STR_ID", playlists.get(position).getStringId());
                playlistDetailsInfo.putExtra("PL_DESC", playlists.get(position).getDescription());
                context.startActivity(playlistDetailsInfo);
            }
        });

        // Stores the index this holder was bound with; returning false leaves the long press
        // unconsumed, so the index is already stored when the view goes on to build its context
        // menu.
        holder.playlistInfoHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setPosition(position);
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is read live from the list, so items the caller adds or removes count only
        // after a notify call.
        return playlists.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Only calls super, so the listeners set in onBindViewHolder stay attached until the next
        // bind replaces them.
        super.onViewRecycled(holder);
    }


    /**
     * Static, so it keeps its own Activity reference instead of reaching the adapter's; it
     * registers itself as the root view's context-menu listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        private ImageView playlistArt;
        private final View mView;
        private TextView playlistName;
        private TextView playlistDesc;
        private CardView playlistInfoHolder;
        private Activity context;

        public ViewHolder(Activity context, View view) {
            super(view);
            mView = view;
            this.context = context;
            playlistArt = view.findViewById(R.id.playlist_list_view_item_art_image_view);
            playlistName = view.findViewById(R.id.playlist_list_view_item_title_image_view);
            playlistDesc = view.findViewById(R.id.playlist_list_view_item_description_image_view);
            playlistInfoHolder = view.findViewById(R.id.playlist_card_item_image);
            // Theme colours are applied once per holder, so a later change of "apptheme" shows
            // only on holders created after it, and recycled holders keep their old colours.
            setTheme(playlistDesc, playlistName, playlistInfoHolder);
            // Registering a context-menu listener also makes the root view long-clickable.
            view.setOnCreateContextMenuListener(this);

        }


        /**
         * Adds nothing to the menu.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        }


        /**
         * Preferences come from MusicPlayer.getContext() while colours resolve through the
         * holder's Activity, which the constructor assigns before calling this. The name is set to
         * white and the description to gray_material_900 first, and each matched theme then sets
         * the card background and description colour. For example "greentheme" gives
         * green_material_700 and green_material_200 while the name stays white. A value that
         * matches no case keeps both default text colours and leaves the card background as
         * inflated.
         */
        private void setTheme(TextView playlistDesc, TextView playlistName, CardView holder) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            // "pinktheme" applies when no value is stored under "apptheme".
            String mTheme = sharedPref.getString("apptheme", "pinktheme");
            //set background of item depending on theme
            playlistName.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.gray_material_900));
            switch (mTheme) {
                case "pinktheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.pink_material_700));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.pink_material_200));
                    break;

                case "blacktheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.black_lighter));
                    // In this theme the description uses a light gray on the dark card background.
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.gray_material_200));
                    break;
                case "bluegraytheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_700));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_200));
                    break;
                case "graytheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_700));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.gray_material_200));
                    break;
                case "greentheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green_material_700));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.green_material_200));
                    break;
                case "tealtheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.teal_material_700));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.teal_material_200));
                    break;
                case "limetheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_700));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.lime_material_200));
                    break;
                case "bluepinktheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_700));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.blue_material_200));
                    break;
                case "purpletheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_700));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.purple_material_200));
                    break;
                case "redtheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red_material_700));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.red_material_200));
                    break;
                case "yellowtheme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_700));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_200));
                    break;
                // This case also darkens the name, since white text is replaced by black_lighter
                // on the white_darker card.
                case "whitteme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_darker));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                    playlistName.setTextColor(ContextCompat.getColor(context, R.color.black_lighter));
                    break;

            }
        }
    }
}
