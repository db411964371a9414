/*
 * Shows playlists as theme-coloured cards in a RecyclerView, and tapping a card opens
 * PlaylistDetailsNewActivity for that playlist. Each ViewHolder reads the "apptheme" preference
 * once, at creation, and colours its card and texts from it. onBindViewHolder then sets the name
 * and description and attaches click and long-click listeners. A long press stores the bound index
 * in the adapter's position field, which getPosition returns. The holder then builds an operations
 * context menu from string resources for every position from 4 on.
 */
package com.nortatro.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.nortatro.musicplayerflatdesign.PlaylistDetailsNewActivity;
import com.nortatro.musicplayerflatdesign.R;

import java.util.ArrayList;

public class PlaylistRecycleAdapter extends RecyclerView.Adapter<PlaylistRecycleAdapter.ViewHolder> {
    /**
     * Activity that launches the details screen and that each ViewHolder uses for colours and menu
     * strings.
     */
    private Activity context;
    /**
     * Held by reference, not copied, so the caller's later edits are what each bind and
     * getItemCount read.
     */
    private ArrayList<PlaylistModel> playlists;
    /**
     * Index of the last long-pressed card, 0 until the first long press; it pairs with the menu
     * item chosen in the context menu built by the holder.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PlaylistRecycleAdapter(ArrayList<PlaylistModel> playlists, Activity context) {
        this.context = context;
        this.playlists = playlists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The same layout is inflated by PlaylistsListAdapter; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_view_item, parent, false);
        return new ViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.playlistName.setText(playlists.get(position).getName());
        // A description equal to the text "null" makes the view INVISIBLE, keeping its space in
        // the layout; the text is still set below.
        if (playlists.get(position).getDescription().equals("null")) {
            holder.playlistDesc.setVisibility(View.INVISIBLE);
        } else {
            holder.playlistDesc.setVisibility(View.VISIBLE);
        }

        holder.playlistDesc.setText(playlists.get(position).getDescription());
        // Replaced on every bind; the tap sends the name, numeric id, string id and description
        // under the keys PL_NAME, PL_ID, PL_STR_ID and PL_DESC.
        holder.playlistInfoHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playlistDetailsInfo = new Intent(context, PlaylistDetailsNewActivity.class);
                playlistDetailsInfo.putExtra("PL_NAME", playlists.get(position).getName());
                playlistDetailsInfo.putExtra("PL_ID", playlists.get(position).getId());
                playlistDetailsInfo.putExtra("PL_STR_ID", playlists.get(position).getStringId());
                playlistDetailsInfo.putExtra("PL_DESC", playlists.get(position).getDescription());
                context.startActivity(playlistDetailsInfo);
            }
        });

        // Returning false leaves the long press unconsumed, so the index is stored before the view
        // goes on to build its context menu with onCreateContextMenu.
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
        // The count is read live from the list, so changes show only after a notify call.
        return playlists.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // The long-click listener, which holds the index from its bind, is dropped when the holder
        // is recycled; the next bind sets a new one, while the click listener stays until it is
        // replaced.
        holder.playlistInfoHolder.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }


    /**
     * Static, so it holds its own Activity reference; it registers itself as the root view's
     * context-menu listener.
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
            playlistName = view.findViewById(R.id.playlist_list_view_item_title);
            playlistDesc = view.findViewById(R.id.playlist_list_view_item_description);
            playlistInfoHolder = view.findViewById(R.id.playlist_card_item);
            // Colours are applied once per holder, so a later change of "apptheme" reaches only
            // holders created after it.
            setTheme(playlistDesc, playlistName, playlistInfoHolder);
            // Registering the listener also makes the root view long-clickable, which is what lets
            // a long press open the menu.
            view.setOnCreateContextMenuListener(this);

        }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // the first four entries get no operations menu
            if (this.getBindingAdapterPosition() < 4) {
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder
                // has no bound position; that is also below 4, so no menu is built then either.
                return;
            }
            menu.setHeaderTitle(context.getResources().getString(R.string.playlist_operations));
            // Both the header and the items come from resources, so the menu's content changes
            // with the playlist_operations_menu array.
            String[] menuItems = context.getResources().getStringArray(R.array.playlist_operations_menu);
            for (int i = 0; i < menuItems.length; i++) {
                // Each item's id and order equal its index in the array; for example, the third
                // entry gets id 2 and order 2, so reordering the array changes which id each
                // operation carries.
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }

        /**
         * The name is first set to white and the description to gray_material_900, and each
         * matched theme then sets the card background and description colour. For example
         * "tealtheme" gives teal_material_700 and teal_material_200. A value that matches no case
         * keeps the default text colours and leaves the card background as inflated. Colours
         * resolve through the holder's Activity, which the constructor assigns before this call.
         */
        private void setTheme(TextView playlistDesc, TextView playlistName, CardView holder) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            // "pinktheme" applies when nothing is stored under "apptheme".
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
                    // This theme gives the description a light gray on the dark card background.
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
                // Only this case also changes the name colour, from white to black_lighter, to
                // suit the white_darker card.
                case "whitteme":
                    holder.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_darker));
                    playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                    playlistName.setTextColor(ContextCompat.getColor(context, R.color.black_lighter));
                    break;

            }
        }
    }
}
