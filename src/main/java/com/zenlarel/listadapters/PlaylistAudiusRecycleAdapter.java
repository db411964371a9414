/*
 * Shows Audius playlists as cards with artwork, name and description, and opens
 * PlaylistDetailsAudiusNewActivity on tap. A long press stores the row index in the adapter's
 * position field, which callers read through getPosition, and does not consume the press. Each
 * holder registers itself as the context menu listener of its row, but its menu callback adds
 * nothing. Artwork is loaded from a remote URL through Picasso with rounded corners.
 */
package com.zenlarel.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.model.PlaylistModel;
import com.zenlarel.musicplayera.PlaylistDetailsAudiusNewActivity;
import com.zenlarel.utils.PicassoRoundedCorners;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlaylistAudiusRecycleAdapter extends RecyclerView.Adapter<PlaylistAudiusRecycleAdapter.ViewHolder> {
    private Activity context;
    private ArrayList<PlaylistModel> playlists;
    /**
     * Index of the last long-pressed row, written only by the long-click listener; 0 until the
     * first long press.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PlaylistAudiusRecycleAdapter(ArrayList<PlaylistModel> playlists, Activity context) {
        this.context    = context;
        this.playlists  = playlists;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_view_item, parent, false);
        return new ViewHolder(context, listItem);
    }

    /**
     * Binds name and description; a description equal to the literal text "null" hides its view,
     * yet the text is still set. Both listeners capture the position passed to this bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.playlistName.setText(playlists.get(position).getName());
        if(playlists.get(position).getDescription().equals("null")){
            holder.playlistDesc.setVisibility(View.INVISIBLE);
        }
        holder.playlistDesc.setText(playlists.get(position).getDescription());

        // Errors raised while starting the artwork load are printed, so the click listeners below
        // are still attached.
        try {
            Picasso.with(context).load(playlists.get(position).getArtWorkUrl()).
                    transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(holder.playlistArt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.playlistInfoHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen receives both the numeric id and the string id, plus name and
                // description.
                Intent intent = new Intent(context, PlaylistDetailsAudiusNewActivity.class);
                intent.putExtra("PL_NAME", playlists.get(position).getName());
                intent.putExtra("PL_ID", playlists.get(position).getId());
                intent.putExtra("PL_STR_ID", playlists.get(position).getStringId());
                intent.putExtra("PL_DESC", playlists.get(position).getDescription());
                context.startActivity(intent);
            }
        });
        holder.playlistInfoHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so Android goes on to its
                // context menu handling after the position has been stored.
                setPosition(position);
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    /**
     * Only delegates; unlike the local playlist adapter, no listener is cleared here.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        private final View mView;
        private Activity context;
        private ImageView playlistArt;
        private TextView playlistName;
        private TextView playlistDesc;
        private CardView playlistInfoHolder;

        public ViewHolder(Activity activity, final View itemView) {
            super(itemView);
            mView   = itemView;
            context = activity;
            playlistArt     = itemView.findViewById(R.id.playlist_list_view_item_title_image_view);
            playlistName    = itemView.findViewById(R.id.playlists_add_songs_main_layout);
            playlistDesc    = itemView.findViewById(R.id.playlist_title_new_playlist_details_activity);
            playlistInfoHolder    = itemView.findViewById(R.id.playlist_list_view_item_art_image_view);
            mView.setOnCreateContextMenuListener(this);
        }
        /**
         * Adds no entries to the menu.
         */
        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

        }
    }
}
