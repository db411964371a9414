/*
 * Shows each song in a list of SongModel entries as a row with its title and artist in the app
 * font, coloured by the "apptheme" shared preference. getView inflates recent_song_list_item only
 * for a new row and caches its child views in a ViewHolder kept as the row's tag. A reused row
 * gets its holder back from that tag. Either way the theme is applied before the text is set, and
 * the time field is hidden on every bind.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class RecentSongListAdapter extends BaseAdapter{

	private final Activity context;
	/**
	 * Stores the caller's list itself rather than a copy, so edits to it appear after
	 * notifyDataSetChanged; getCount, getItem and getView all index straight into it.
	 */
	private final ArrayList<SongModel> songsList;

	public RecentSongListAdapter(Activity context, ArrayList<SongModel> songsList) {
		this.context = context;
		this.songsList = songsList;
	}
	@Override
	public int getCount() {
		return songsList.size();
	}

	@Override
	public Object getItem(int position) {
		return songsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the slot, not the song, when
		// entries are inserted or removed.
		return position;
	}

    /**
     * Holds the row's child views, found once at inflation, so a reused row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        private TextView songTitle;
        private TextView songArtist;
        private TextView songTime;
        private RelativeLayout holder;
    }
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder tempViewHolder;
		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.recent_song_list_item, null, true);
			tempViewHolder = new ViewHolder();
			tempViewHolder.holder = (RelativeLayout) view.findViewById(R.id.recent_song_list_view_item_title_and_artist_holder);
			tempViewHolder.songTitle = (TextView) view.findViewById(R.id.recent_song_list_view_item_title);
			tempViewHolder.songArtist = (TextView) view.findViewById(R.id.recent_song_list_view_item_artist);
            tempViewHolder.songTime = (TextView) view.findViewById(R.id.recent_song_list_view_item_time);
            // The typeface is set only at inflation; reused rows keep it through the cached views.
            tempViewHolder.songTitle.setTypeface(Utils.getInstance().getFont());
            tempViewHolder.songArtist.setTypeface(Utils.getInstance().getFont());
            tempViewHolder.songTime.setTypeface(Utils.getInstance().getFont());
            // The theme is applied in both branches because the preference is read again on each
            // call, so a reused row picks up a theme changed since it was inflated.
            setTheme(tempViewHolder.songArtist, tempViewHolder.songTitle, tempViewHolder.holder);
			// Storing the holder as the tag is what lets the else branch get it back from a
			// recycled view.
			view.setTag(tempViewHolder);
		} else {
			tempViewHolder = (ViewHolder) view.getTag();
			setTheme(tempViewHolder.songArtist, tempViewHolder.songTitle, tempViewHolder.holder);
        }
        tempViewHolder.songTitle.setText(songsList.get(position).getTitle());
        tempViewHolder.songArtist.setText(songsList.get(position).getArtist());		
        // Hidden on every bind, not only at inflation, so no reused row shows the time field.
        tempViewHolder.songTime.setVisibility(View.GONE);

		return view;
	}
    private void setTheme(TextView songArtist, TextView songTitle, RelativeLayout holder) {
        // Read on every call; when the key is absent the result is "pinktheme".
        String theme = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).getString("apptheme", "pinktheme");
		// The title is made white before the null check, so it is coloured even when the method
		// returns early.
		songTitle.setTextColor(ContextCompat.getColor(context, R.color.white_color));
		// With a null value only the title colour is applied.
		if (theme == null) {
			return;
		}
		
        // A value that matches no case leaves the background and artist colour as the layout or
        // the row's last binding set them; e.g. a row bound under "redtheme" keeps the red
        // selector if the preference later holds an unknown string.
        switch (theme) {
            case "pinktheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_pink));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.pink_material_200));
                break;
            case "purpletheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_purple));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.purple_material_200));
                break;
            case "bluepinktheme":
                holder.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.song_list_selector_blue));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.blue_material_200));
                break;
            case "redtheme":
                holder.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.song_list_selector_red));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.red_material_200));
                break;
            case "greentheme":
                holder.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.song_list_selector_green));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.green_material_200));
                break;
            // Artist text is white here, the same as the title.
            case "blacktheme":
                holder.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.song_list_selector_black));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                break;
            case "limetheme":
                holder.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.song_list_selector_lime));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.lime_material_200));
                break;
            case "graytheme":
                holder.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.song_list_selector_gray));
		        songArtist.setTextColor(ContextCompat.getColor(context, R.color.gray_material_200));
                break;
            // This case pairs the white selector with black artist text while the title stays
            // white.
            case "whitteme":
                holder.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.song_list_selector_white));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            case "bluegraytheme":
                holder.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.song_list_selector_blue_gray));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_200));
                break;
            case "yellowtheme":
                holder.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.song_list_selector_yellow));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_200));
                break;
            case "tealtheme":
                holder.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.song_list_selector_teal));
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.teal_material_200));
                break;
        }
    }

}
