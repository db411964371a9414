/*
 * Shows local playlists as cards with name and description, and opens PlaylistDetailsNewActivity
 * on tap. A long press stores the row index for getPosition and returns false, so the row's
 * context menu is built next through ViewHolder.onCreateContextMenu. That menu gets a header and
 * one entry per string in playlist_operations_menu, and stays empty for the first four rows.
 * Recycling a holder clears its long-click listener until the next bind sets a new one.
 */
package com.zenlarel.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.model.PlaylistModel;
import com.zenlarel.musicplayera.PlaylistDetailsNewActivity;

import java.util.ArrayList;

public class PlaylistRecycleAdapter extends RecyclerView.Adapter<PlaylistRecycleAdapter.ViewHolder> {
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

    public PlaylistRecycleAdapter(ArrayList<PlaylistModel> playlists, Activity context) {
        this.context    = context;
        this.playlists  = playlists;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_recycle_layout, parent, false);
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

        holder.playlistInfoHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen receives both the numeric id and the string id, plus name and
                // description.
                Intent intent = new Intent(context, PlaylistDetailsNewActivity.class);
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
                // Runs before the context menu is built, so by the time the menu appears
                // getPosition already holds this row's index.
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
     * Drops the long-click listener while the holder waits in the pool; the next bind installs a
     * new one with the new position.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        holder.playlistInfoHolder.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        private final View mView;
        private Activity context;
        private TextView playlistName;
        private TextView playlistDesc;
        private CardView playlistInfoHolder;

        public ViewHolder(Activity activity, final View itemView) {
            super(itemView);
            mView   = itemView;
            context = activity;
            playlistName    = itemView.findViewById(R.id.playlists_add_songs_done_button);
            playlistDesc    = itemView.findViewById(R.id.playlist_name_add_playlist_dialog);
            playlistInfoHolder    = itemView.findViewById(R.id.playlist_item_holder);
            mView.setOnCreateContextMenuListener(this);
        }
        /**
         * getAdapterPosition returns -1 for a holder no longer bound to a position, which is also
         * below 4, so no menu is built then either. Each item gets id and order equal to its array
         * index, so the third string has id 2 and a chosen item's id maps straight back to the
         * array.
         */
        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // the first four entries get no context menu
            if(getAdapterPosition() < 4) return;
            contextMenu.setHeaderTitle(context.getResources().getString(R.string.offline_opt_in_message));
            String[] menuItems = context.getResources().getStringArray(R.array.playlist_operations_menu);
            for (int i = 0; i<menuItems.length; i++) {
                contextMenu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }


}
