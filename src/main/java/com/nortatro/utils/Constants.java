/*
 * Groups the string keys and small integer codes that the app uses across components into nested
 * holder classes, so the same literal is shared by the code that writes a value and the code that
 * reads it back. No class here holds state or methods; every member is a public static final
 * compile-time constant. The Java compiler copies such constants into each class that uses them,
 * so a changed value takes effect in a caller only when that caller is recompiled. Reach the
 * constants through the outer and nested class names, with no instance needed.
 */
package com.nortatro.utils;

/**
 *
 * This class contains constants used throughout the application
 *
 *
 * */

public class Constants {

    /**
     * Keys used with shared preferences. The value string, not the field name, is the stored key:
     * renaming a field touches only source code, but changing a value makes a later read look
     * under a new key and miss what was saved earlier. Each of the 30 values is distinct, so no
     * two settings overwrite each other.
     */
    public class SharedPreferencesConsts{
        public static final String PLAYLISTSSTARTEDFROM="playlistsstartedfrom";
        public static final String SONGSACTIVITYSTARTEDFROM="songsactivitstartedfrom";
        public static final String ALBUMSTITLEALBUMSSONGS="albumtitlealbumssongs";
        public static final String ALBUMSPOSITIONALBUMSSONGS="albumpositionalbumssongs";
        public static final String MUSICSERVICESONGPOSITION="musicservicesongposition";
        public static final String NOWPLAYINGSTARTEDFROMSTRING="nowplayingstartedfromstring";
        public static final String NOWPLAYINGSONGPOSITION = "songpositionnowplaying";
        public static final String NOWPLAYINGISSHUFFLEENGAGED="nowplayingisshuffleengaged";
        public static final String NOWPLAYINGISREPEATENGAGED="nowplayingisrepeatengaged";
        public static final String NOWPLAYINGISREGULARBACK="nowplayingisregularback";
        public static final String NOWPLAYINGISLISTVISIBLE="islistvisiblenowplaying";
        public static final String PLAYLISTADDSONGSTOLISTPLID="playlistaddsongstolistplid";
        public static final String ALBUMSSONGSSTARTEDFROM="albumssongsstartedfrom";
        public static final String ARTISTIDARTISDETAILS="artistidartistdetails";
        public static final String ARTISTSTITLEARTISTDETAILS="artiststitleartistdetails";
        public static final String ISSONGLOADED="issongloaded";
        public static final String ARTISTDETAILSSTEAMINGSONG="artistdetailsstrasmingsong";
        public static final String ARTISTDETAILSSTARTEDFROM="artistdetaislstartedfrom";
        public static final String STREAMING_ALBUMS_SORT_MODE="stramingalbumssongmode";
        public static final String STREAMING_SONGS_SORT_MODE="stramingsongsortmode";
        public static final String ISSONGPLAYINGGENERAL="issongplayinggeneral";
        public static final String SONG_SORT_MODE="songsortmode";
        public static final String FAV_SONG_SORT_MODE="favsongsortmode";
        public static final String APP_THEME="apptheme";
        public static final String ALBUMS_SORT_MODE="albumssortmode";
        public static final String ARTIST_ALBUMS_SORT_MODE="artistalbumssortmode";
        public static final String PLAYLIST_SONG_SORT_MODE="playlistsongsortmode";
        public static final String ARTIST_SONGS_SORT_MODE="artistsongssortmode";
        public static final String ASK_TO_RATE_COUNT="asktoratecount";
        public static final String PREVIOUSLY_CLICKED_SONG_LIST_ITEM="previouslyclickedsonglistitem";
    }

    /**
     * Keys and option values for user settings. The theme constants are option values to compare
     * against a stored theme choice rather than keys, so each must stay distinct from the others
     * for a comparison to pick one theme.
     */
    public class SettingsVariables{
        public static final String LAYOUT_SELECTION="layoutselection";
        public static final String AWAKE_NOWPLAY="awakenowplay";
        public static final String AWAKE_GENERAL="awakegeneral";

        /**
         * The duration and sleep-timer settings each come as a pair of keys, one ending in CB and
         * one ending in TIME, and each key in a pair holds its own entry.
         */
        public static final String MIN_SONG_DURATION_CB="minsongdurationcb";
        public static final String MIN_SONG_DURATION_TIME="minsongdurationtime";
        public static final String SLEEP_TIMER_CB="sleeptimercb";
        public static final String SLEEP_TIMER_TIME="sleeptimertime";
        //theme selection variables
        public static final String BLUE_THEME="bluepinktheme";
        public static final String PINK_THEME="pinktheme";
        public static final String YELLOW_THEME="yellowtheme";
        public static final String TEAL_THEME="tealtheme";
        public static final String GREEN_THEME="greentheme";
        public static final String BLACK_THEME="blacktheme";
        public static final String LIME_THEME="limetheme";
        public static final String BLUE_GRAY_THEME="bluegraytheme";
        public static final String GRAY_THEME="graytheme";
        public static final String WHITE_THEME="whitteme";
        public static final String RED_THEME="redtheme";
        public static final String PURPLE_THEME="purpletheme";

        public static final String USE_TRANSPARENCY_VALUE="usetransparencyvalue";
        public static final String HEADPHONES_DISCONNECTED_VALUE="headphonesdisconnctedcalue";
    }

    /**
     * Integer result codes for adding a song to a playlist, compared by value, so the two codes
     * must differ.
     */
    public class AddSongToPlaylistMessage{
        public static final int SONGADDED=0;
        public static final int SONGALREADYINLIST=1;
    }

    /**
     * Sort mode values that callers compare with equals to choose an ordering; they are distinct
     * from the album and artist sort values below, so a mode stored for one list cannot match
     * another list's mode.
     */
    public class SongSortMode{
        public static final String SONG_SORT_BY_TITLE="songsortmodebytitle";
        public static final String SONG_SORT_BY_DURATION="songsortmodebyduration";
        public static final String SONG_SORT_BY_ALBUM="songsortmodebyalbum";
        public static final String SONG_SORT_BY_ARTIST="songsortmodebyartist";
    }

    public class LocalBroadcastReceiverIntentFilters{
        /**
         *
         * The constants used to determine the message received by the LocalBroadcastReceiver
         * **/
        public static final String SONGADDEDORREMOVEDFORMFAVORITES="songaddedorremovedfromfavorites";
        /**
         * The sender and the receiver must use the same constant, because a receiver only gets a
         * broadcast whose action string matches one in its filter exactly.
         */
        public static final String ARTISTDETAILSTOALBUMSTAB="artistdetailstoalbumstab";
        public static final String ARTISTDETAILSTOSONGSTAB="artistdetailstosongstab";


        public static final String MUSICSERVICETONOWPLAYING="musicservicetonaowplaying";
        public static final String SONGDELETEDFROMFAVORITES="songdeletedfromfavorites";
        }

    /**
     * Album sort mode values, compared by string equality like the song sort modes.
     */
    public class AlbumSortMode{
        public static final String  ALBUM_SORT_BY_TITLE="albumsortmodebytitle";
        public static final String ALBUM_SORT_BY_ARTIST="albumsortmodebyartist";
    }

    /**
     * Sort mode values for an artist's albums, kept apart from the plain album modes by distinct
     * strings.
     */
    public class ArtistAlbumsSortMode{
        public static final String ARTIST_ALBUMS_SORT_BY_TITLE="artistalbumssotrtbytitle";
        public static final String ARTIST_ALBUMS_SORT_BY_DURATION="artistalbumssortbyduration";
    }

    /**
     * Sort mode values for an artist's songs; each of the three strings differs from the general
     * song sort modes.
     */
    public class ArtistSongsSortMode{
        public static final String ARTIST_SONGS_SORT_BY_TITLE="artistsongssortbytitle";
        public static final String ARTIST_SONGS_SORT_BY_DURATION="artistsongssortbyduration";
        public static final String ARTIST_SONGS_SORT_BY_ALBUM="artistsongssortbyalbum";
    }
    /**
     *
     * Class for general constants
     *
     *
     * **/
    public class GeneralConst{
        /**
         * Because this is a compile-time constant, its text is copied into every class that reads
         * it.
         */
        public static final String LASTFMAPIKEY="YOUR_LASTFM_API_KEY";     //For lastfm api

    }

    /**
     * Unlike the other holders, this one is a static nested class, so it can also be instantiated
     * without an outer Constants instance; its keys are read the same way as the rest.
     */
    public static class FirebaseStrings{
        public static final String CALLING_ACTIVITY = "calling_activity";
        public static final String BUTTON_PRESSED = "button_pressed";
        public static final String MENU_ITEM_PRESSED = "menu_item_pressed";
        public static final String LIST_ITEM_PRESSED = "list_item_pressed";
    }


}
