/*
 * Shows each song in a list of SongModel entries as a card with title, artist and album art, plus
 * a more button whose popup menu can mark the song as a favourite, open a playlist picker dialog,
 * or start an album or artist screen. The theme preference is read once in the constructor and
 * applied on every bind. getView inflates songs_list_view_item for new rows, caches the views in a
 * ViewHolder stored as the tag, and records holders in viewHolders under the song path they show.
 * Art is loaded through Picasso from a stream URL, a local file or a bundled placeholder. Menu
 * choices go to the private helpers, which use the database, a local broadcast and startActivity.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddSongToCustomPLDialog;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.AlbumsSongsActivity;
import com.nortatro.musicplayerflatdesign.ArtistDetailsActivity;
import com.nortatro.musicplayerflatdesign.ArtistDetailsAudiusActivity;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SongsListAdapter extends BaseAdapter {
	private final Activity context;
	private final ArrayList<SongModel> songsList;
	/**
	 * Replaced on every more-button click; only the most recently built menu is kept.
	 */
	private PopupMenu popup;
	/**
	 * Fixed at construction, so a theme change shows only in a new adapter.
	 */
	private String theme = "";
	/**
	 * Grows as getView runs; each entry's id is the song path it held when it was added.
	 */
	private ArrayList<ViewHolder> viewHolders = new ArrayList<>();

	public SongsListAdapter(Activity context, ArrayList<SongModel> songsList) {
		this.context = context;
		this.songsList = songsList;
		theme = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).getString("apptheme", "pinktheme");
    }

	@Override
	public int getCount() {
		return songsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Per-row cache of child views, plus the song path recorded for the row.
	 */
	static class ViewHolder {
		private TextView songTitle;
		private TextView songArtist;
		private ImageView artistImage;
		private ImageView moreButton;
		private RelativeLayout playButtonHolder;
		private CardView songInfoHolder;
		private String id;
    }
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder tempViewHolder;
		boolean idIsDifferent = false;
		// A recycled row: its tag is the ViewHolder stored when it was inflated.
		if (view != null) {
			tempViewHolder = (ViewHolder) view.getTag();
			setTheme(theme, tempViewHolder.songArtist, tempViewHolder.songTitle, tempViewHolder.songInfoHolder);
			// Looks for a recorded holder whose id equals this position's song path; null ids and
			// null paths never match, and idIsDifferent becomes true when a match is found.
			for (int i = 0; i < viewHolders.size(); i++) {
				if (viewHolders.get(i).id != null && songsList.get(position).getSongPath() != null && viewHolders.get(i).id.equals(songsList.get(position).getSongPath())) {
					idIsDifferent = true;
					break;
				}
			}
			// With no match, this holder takes the new path as its id and is appended. Example:
			// recorded ids {"a"}, binding path "b" gives no match, so the id becomes "b" and the
			// holder is added again; binding "a" afterwards changes nothing. A song with a null
			// path is appended on every such bind.
			if (!idIsDifferent) {
				tempViewHolder.id = songsList.get(position).getSongPath();
				viewHolders.add(tempViewHolder);
			}
        } else {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.songs_list_view_item, null, true);
			tempViewHolder = new ViewHolder();
			tempViewHolder.artistImage = (ImageView) view.findViewById(R.id.artist_image_song_list_item);
			tempViewHolder.moreButton = (ImageView) view.findViewById(R.id.more_button_song_item);

			// Visibility is chosen only at inflation, so a reused row keeps the choice made when
			// it was created.
			if (Utils.getInstance().isAudius()) {
				tempViewHolder.moreButton.setVisibility(View.GONE);
			} else {
				tempViewHolder.moreButton.setVisibility(View.VISIBLE);
			}
			
            tempViewHolder.songTitle = (TextView) view.findViewById(R.id.song_list_view_item_title);
			tempViewHolder.songArtist = (TextView) view.findViewById(R.id.song_list_view_item_artist);
            tempViewHolder.songTitle.setTypeface(Utils.getInstance().getFont());
            tempViewHolder.songArtist.setTypeface(Utils.getInstance().getFont());
            tempViewHolder.songInfoHolder = (CardView) view.findViewById(R.id.song_list_item);
			tempViewHolder.playButtonHolder = (RelativeLayout) view.findViewById(R.id.song_list_view_item_time_holder);
            setTheme(theme, tempViewHolder.songArtist, tempViewHolder.songTitle, tempViewHolder.songInfoHolder);
			// A fresh holder is always recorded, even when another holder already has this path.
			tempViewHolder.id = songsList.get(position).getSongPath();
			viewHolders.add(tempViewHolder);
            view.setTag(tempViewHolder);
		}
        SongModel selectedSong = songsList.get(position);

        tempViewHolder.songTitle.setText(selectedSong.getTitle());
        tempViewHolder.songArtist.setText(selectedSong.getArtist());
		//Load the album art from the stream URL, a local file or fall back to a placeholder
		try {
			// A streamed song uses the network branch only with a non-empty art URL; with an empty
			// URL it falls through to the local-file check, then to the placeholder.
			if(selectedSong.isStreamed() && !selectedSong.getAlbumArtURL().equals("")) {
                Picasso.with(context)
                        .load(selectedSong.getAlbumArtURL())
                        .transform(new PicassoRoundedCorners(0,5, Color.BLACK))
                        .fit()
                        .into(tempViewHolder.artistImage);
            } else if(selectedSong.getAlbumArtLocal() != null && !selectedSong.getAlbumArtLocal().equals("")){
                Picasso.with(context)
                        .load(new File(selectedSong.getAlbumArtLocal()))
                        .transform(new PicassoRoundedCorners(0, 5, Color.BLACK))
                        .fit()
                        .into(tempViewHolder.artistImage);
            } else {
                Picasso.with(context)
                        .load(R.drawable.no_album_cover_gray)
                        .transform(new PicassoRoundedCorners(0,100, Color.BLACK))
                        .fit()
                        .into(tempViewHolder.artistImage);
            }		         
		} catch(Exception e) {
			e.printStackTrace();
		} 

		// A new listener is set on every bind and replaces the one from the row's earlier use, so
		// the captured position always belongs to the song now shown.
		tempViewHolder.moreButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The menu is chosen by exact class match, so a subclass of either activity gets
				// the default menu: the album-screen menu offers favourites, playlist and artist,
				// the artist-screen menu offers album in place of artist, and the default menu
				// offers all four.
				if(context.getClass().equals(AlbumsSongsActivity.class)) {
					popup = new PopupMenu(context, v);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.songs_list_menu_albums, popup.getMenu());
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							int itemId = item.getItemId();
							if (itemId == R.id.add_remove_from_favorites_menu_albums) {
								addToFavorites(songsList.get(position).getSongPath());
							} else if (itemId == R.id.add_to_playlist_menu_albums) {
								addToCustomPlaylist(songsList.get(position).getSongPath());
							} else if (itemId == R.id.go_to_artist_menu_albums) {
								goToArtist(songsList.get(position));
							}
							// Returning true marks every click as handled, including item ids not
							// matched above.
							return true;
						}
					});
				} else if(context.getClass().equals(ArtistDetailsActivity.class)) {
					popup = new PopupMenu(context, v);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.songs_list_menu_artist, popup.getMenu());
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							int itemId = item.getItemId();
							if (itemId == R.id.add_remove_from_favorites_menu_artist) {
								addToFavorites(songsList.get(position).getSongPath());
							} else if (itemId == R.id.add_to_playlist_menu_artist) {
								addToCustomPlaylist(songsList.get(position).getSongPath());
							} else if (itemId == R.id.go_to_album_menu_artist) {
								goToAlbum(songsList.get(position).getAlbum());
							}
							return true;
						}
					});
				} else {
					popup = new PopupMenu(context, v);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.now_playing_menu, popup.getMenu());
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							int itemId = item.getItemId();
							if (itemId == R.id.add_remove_from_favorites_now_playing) {
								addToFavorites(songsList.get(position).getSongPath());
							} else if (itemId == R.id.add_to_playlist_now_playing) {
								addToCustomPlaylist(songsList.get(position).getSongPath());
							} else if (itemId == R.id.go_to_album_now_playing) {
								goToAlbum(songsList.get(position).getAlbum());
							} else if (itemId == R.id.go_to_artist_now_playing) {
								goToArtist(songsList.get(position));
							}
							return true;
						}
					});
				}

				// Shows the popup built by whichever branch ran.
				popup.show();
			}
		});		
		return view;
	}
    /**
     * Fetches the stored model for the path and sets its favourite flag. It scans
     * getAllSelectedSongs for the same path and passes that result to changeSong, then shows the
     * added toast in both cases. The handler is closed before the
     * "songaddedorremovedfromfavorites" action goes out through LocalBroadcastManager to any
     * receiver registered for it.
     */
    private void addToFavorites(String path) {
		DatabaseHandler databaseHandler = new DatabaseHandler(context);
		SongModel temp = databaseHandler.getSongByPath(path);
		temp.setIsInFavorites(true);
		boolean exists = false;
		for (SongModel model : databaseHandler.getAllSelectedSongs()) {
			if (model.getSongPath().equals(temp.getSongPath())) {
				exists = true;
				break;
			}
		}
		databaseHandler.changeSong(temp, exists);
		Toast.makeText(context, R.string.now_playing_activity_song_added_to_favorites, Toast.LENGTH_SHORT).show();
		databaseHandler.close();
		Intent intent = new Intent("songaddedorremovedfromfavorites");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The dialog receives only the path; the playlist is chosen inside it.
     */
    private void addToCustomPlaylist(String path) {
		AddSongToCustomPLDialog addSongToCustomPLDialog = new AddSongToCustomPLDialog(context, path);

        addSongToCustomPLDialog.setTitle(context.getResources().getString(R.string.now_playing_activity_select_custom_playlist));
        addSongToCustomPLDialog.show();
    }

    /**
     * Opens the album screen by album title, with STARTED_FROM sent empty.
     */
    private void goToAlbum(String albumTitle) {
		Intent intent = new Intent(context,AlbumsSongsActivity.class);
		intent.putExtra("STARTED_FROM", "");
		intent.putExtra("ALBUMS_TITLE", albumTitle);
		context.startActivity(intent);
    }

    /**
     * Streamed songs open ArtistDetailsAudiusActivity keyed by artist id with an empty title;
     * local songs open ArtistDetailsActivity keyed by artist name with an empty id. Both extras
     * are sent every time, so one of them always arrives empty.
     */
    private void goToArtist(SongModel selectedSong) {
		Intent intent;
		String artistTitle;
		String artistId;
		if(selectedSong.isStreamed()) {
			intent = new Intent(context, ArtistDetailsAudiusActivity.class);
			intent.putExtra("STREAMING_SONG", "yes");
			artistTitle = "";
			artistId = selectedSong.getArtistID();
		} else {
			intent = new Intent(context, ArtistDetailsActivity.class);
			artistTitle = selectedSong.getArtist();
			artistId = "";
		}
		intent.putExtra("STARTED_FROM", "");
		intent.putExtra("ARTIST_TITLE", artistTitle);
		intent.putExtra("ARTIST_ID", artistId);
		context.startActivity(intent);
    }
	/**
	 * Makes the title white, then sets the card's selector background and the artist colour for
	 * the matching case; a string that matches no case leaves those two unchanged.
	 */
	private void setTheme(String theme, TextView songArtist, TextView songTitle, CardView songInfoHolder) {		
		songTitle.setTextColor(ContextCompat.getColor(context, R.color.white_color));
		switch (theme) {
			case "pinktheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_pink));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.pink_material_200));
				break;
			case "purpletheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_purple));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.purple_material_200));
				break;
			case "bluepinktheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context,
						R.drawable.song_list_selector_blue));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.blue_material_200));
				break;
			case "redtheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context,
						R.drawable.song_list_selector_red));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.red_material_200));
				break;
			case "greentheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context,
						R.drawable.song_list_selector_green));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.green_material_200));
				break;
			// Artist text is white here, the same as the title.
			case "blacktheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context,
						R.drawable.song_list_selector_black));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.white_color));
				break;
			case "limetheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context,
						R.drawable.song_list_selector_lime));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.lime_material_200));
				break;
			case "graytheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context,
						R.drawable.song_list_selector_gray));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.gray_material_200));
				break;
			// Only this case overrides the title colour, replacing the white set above with
			// black_lighter.
			case "whitteme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context,
						R.drawable.song_list_selector_white));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.black_color));
				songTitle.setTextColor(ContextCompat.getColor(context, R.color.black_lighter));
				break;
			case "bluegraytheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context,
						R.drawable.song_list_selector_blue_gray));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_200));
				break;
			case "yellowtheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context,
						R.drawable.song_list_selector_yellow));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_200));
				break;
			case "tealtheme":
				songInfoHolder.setBackground(ContextCompat.getDrawable(context,
						R.drawable.song_list_selector_teal));
				songArtist.setTextColor(ContextCompat.getColor(context, R.color.teal_material_200));
				break;
		}
	}
}
