/*
 * A screen that plays songs through a web-view player fragment above a SongsListFragment and, when
 * opened for an artist, shows a similar-artists list below. The launch helpers put title, type,
 * artist and song in extras, with the models as Gson JSON, and onCreate picks from them which song
 * list to build. A tapped song, next and previous all go through onListFragmentInteraction. It
 * loads the video, keeps the song and its position for later steps and sharing, and records the
 * song and its artist in the database. An orientation listener, enabled by startMonitor, hands
 * rotation back to the sensor after a forced full-screen turn.
 */
package com.norlabex.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.norlabex.android.R;
import com.norlabex.android.db.DatabaseHandler;
import com.norlabex.android.network.ServerRequest;
import com.norlabex.android.ui.fragment.ArtistListFragment;
import com.norlabex.android.ui.fragment.ETWebViewFragment;
import com.norlabex.android.ui.fragment.SongsListFragment;
import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.ui.model.SongsModel;
import com.norlabex.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The player above a list of songs: an artist's songs with its similar artists, or the stored
 * recent or favorite songs.
 */
public class SongsListActivity extends AppCompatActivity implements SongsListFragment.OnListFragmentInteractionListener,
        ArtistListFragment.OnListFragmentInteractionListener {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TYPE = "songs_type";
    private static final String EXTRA_SONG = "song";
    private static final String EXTRA_ARTIST = "artist";

    /**
     * Created in onCreate, so startMonitor only works after that. The listener disables itself
     * once the sensor takes over, and onDestroy disables it in any case.
     */
    public OrientationEventListener orientationEventListener;

    private ETWebViewFragment playerFragment;
    private SongsListFragment songsListFragment;
    private ArtistListFragment similarArtistFragment;
    private ArtistModel artist;
    /**
     * Set by each played song and null until the first one, which makes shareSong do nothing.
     */
    private SongsModel playingSong;
    /**
     * Position of the playing song in the fragment's play list; next and previous step one away
     * from it.
     */
    private int playingPosition;
    /**
     * Starts false, is flipped by the menu item and is passed on to the songs fragment.
     */
    private boolean powerSaveMode;

    public static void startSongsActivityByType(Context context, String title, String type) {
        startSongsActivityByType(context, title, type, null);
    }

    /**
     * type is "SONGS_TYPE_RECENT" or "SONGS_TYPE_FAVORITE"; a given song is played on arrival.
     */
    public static void startSongsActivityByType(Context context, String title, String type, SongsModel song) {
        Intent intent = new Intent(context, SongsListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        if (song != null) {
            // The song travels as a Gson JSON string, so onCreate reads it back as a string and
            // hands it on without parsing it.
            intent.putExtra(EXTRA_SONG, new Gson().toJson(song));
        }
        context.startActivity(intent);
    }

    public static void startSongsActivityForArtist(Context context, ArtistModel artistModel) {
        startSongsActivityForArtist(context, artistModel, null);
    }

    /**
     * Opens the artist's songs and records the artist as recent; a given trending song is pinned
     * on top and played.
     */
    public static void startSongsActivityForArtist(Context context, ArtistModel artistModel, SongsModel trendingSong) {
        // The artist is stored before the screen opens, so it joins the recent artists right away;
        // an artist that is already stored is left alone.
        DatabaseHandler.getInstance(context).insertArtistIfNotExist(artistModel);
        Intent intent = new Intent(context, SongsListActivity.class);
        intent.putExtra(EXTRA_TITLE, artistModel.getName());
        intent.putExtra(EXTRA_ARTIST, new Gson().toJson(artistModel));
        if (trendingSong != null) {
            intent.putExtra(EXTRA_SONG, new Gson().toJson(trendingSong));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs_list);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // Without an artist extra the string is null and Gson gives null, which marks the by-type
        // mode that the rest of the class checks for.
        artist = new Gson().fromJson(getIntent().getStringExtra(EXTRA_ARTIST), ArtistModel.class);
        String song = getIntent().getStringExtra(EXTRA_SONG);

        if (savedInstanceState == null) {
            playerFragment = new ETWebViewFragment();
            // Three cases: no artist builds the stored recent or favorite list, starting from the
            // given song if there is one; an artist without a song lists that artist's songs; an
            // artist with a song pins the trending song.
            if (artist == null) {
                songsListFragment = song == null ? SongsListFragment.getInstanceByType(getIntent().getStringExtra(EXTRA_TYPE))
                        : SongsListFragment.getInstanceByType(getIntent().getStringExtra(EXTRA_TYPE), song);
            } else if (song == null) {
                songsListFragment = SongsListFragment.newInstance(1, artist.getName(), artist.getId());
            } else {
                songsListFragment = SongsListFragment.newInstanceWithTrending(1, artist.getName(), artist.getId(), song);
            }
            // The player comes first, so it is there when the songs fragment plays a song.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .add(R.id.player_container, playerFragment)
                    .add(R.id.songs_container, songsListFragment);
            // Only an artist screen gets a similar-artists fragment. In by-type mode it stays
            // null, and getSimilarArtists returns early in that mode.
            if (artist != null) {
                similarArtistFragment = ArtistListFragment.newInstance(1);
                transaction.add(R.id.similar_container, similarArtistFragment);
            }
            // commitNow attaches the fragments before onCreate returns, so both exist for any call
            // they make into this activity straight away.
            transaction.commitNow();
        } else {
            // After recreation the restored fragments are looked up by their containers; the
            // similar fragment is null on a by-type screen.
            playerFragment = (ETWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.player_container);
            songsListFragment = (SongsListFragment) getSupportFragmentManager().findFragmentById(R.id.songs_container);
            similarArtistFragment = (ArtistListFragment) getSupportFragmentManager().findFragmentById(R.id.similar_container);
        }

        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Once the device is turned the way the full-screen button forced the screen,
                // the sensor takes over again, so turning it back leaves or enters full screen.
                boolean landscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                // The ranges leave 30-degree gaps around the diagonals, so a halfway tilt changes
                // nothing: 90 counts as landscape, 180 as portrait and 45 as neither.
                boolean portrait = degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210);
                int requested = getRequestedOrientation();
                if ((requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && landscape)
                        || (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && portrait)) {
                    // Example: with the screen forced to landscape and the device read at 270
                    // degrees, rotation goes back to SENSOR and the listener switches itself off
                    // until startMonitor is called again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    disable();
                }
            }
        };
    }

    public void startMonitor() {
        orientationEventListener.enable();
    }

    @Override
    protected void onDestroy() {
        orientationEventListener.disable();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playerFragment.orientationChanged(newConfig.orientation);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back calls the player's toggleFullScreen instead of closing the screen;
        // only in portrait does it leave.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerFragment.toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Plays the song and stores it, with its artist, as recent.
     */
    @Override
    public void onListFragmentInteraction(List<SongsModel> songsList, SongsModel song, int position) {
        playingSong = song;
        playingPosition = position;
        // The player is given only the video id; the song object and its position are kept here
        // for next, previous and share.
        playerFragment.loadVideoById(song.getSongsInfoModel().getVideo_id());

        DatabaseHandler databaseHandler = DatabaseHandler.getInstance(this);
        ArtistModel songArtist = new ArtistModel();
        songArtist.setId(song.getArtist_id());
        songArtist.setName(song.getArtist_name());
        // The artist's image is copied over only when the song belongs to the shown artist; other
        // artists are stored with id and name only.
        if (artist != null && artist.getId().equals(song.getArtist_id())) {
            songArtist.setImage_url(artist.getImage_url());
        }
        databaseHandler.insertArtist(songArtist);
        databaseHandler.insertSongIfNotExist(song, true);
    }

    @Override
    public void onListFragmentInteraction(ArtistModel item) {
        startSongsActivityForArtist(this, item);
    }

    /**
     * Called from the player's buttons and, when a video ends, from the page's thread.
     */
    public void onNextClick() {
        playAt(playingPosition + 1);
    }

    public void onPreviousClick() {
        playAt(playingPosition - 1);
    }

    /**
     * Posting to the UI thread lets any thread call this. Positions outside the play list are
     * ignored, so next on the last song and previous on the first do nothing.
     */
    private void playAt(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<SongsModel> playlist = songsListFragment.getSongsPlayList();
                if (position >= 0 && position < playlist.size()) {
                    onListFragmentInteraction(playlist, playlist.get(position), position);
                }
            }
        });
    }

    public void highlightSong(String videoId) {
        songsListFragment.setHighlightVideo(videoId);
    }

    public void getSimilarArtists() {
        if (artist == null) {
            return;
        }
        String url = "http://api.songcatalog.example/v1.1/artist/similar?api_key=YOUR_API_KEY&artist_id=" + artist.getId();
        ServerRequest.doRequest(this, url, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // The answer may arrive after the screen has been closed, and then its views are
                // left alone.
                if (isFinishing()) {
                    return;
                }
                // An invalid answer leaves the list empty, yet the container is still shown and
                // the fragment is still given the empty list.
                List<ArtistModel> artists = new ArrayList<>();
                if (AppUtils.isValidResponse(SongsListActivity.this, result)) {
                    artists = new Gson().fromJson(result.getAsJsonObject("response").get("artists"),
                            new TypeToken<List<ArtistModel>>() {
                            }.getType());
                }
                findViewById(R.id.similar_container).setVisibility(View.VISIBLE);
                similarArtistFragment.showSimilarArtist(artists);
            }
        });
    }

    public void shareSong() {
        if (playingSong == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, playingSong.getTitle());
        // The shared text is the title, a dash, the artist name and a YouTube watch address built
        // from the video id.
        intent.putExtra(Intent.EXTRA_TEXT, playingSong.getTitle() + " - " + playingSong.getArtist_name()
                + " https://www.youtube.com/watch?v=" + playingSong.getSongsInfoModel().getVideo_id());
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (artist != null) {
            // The star reflects the database at the time the menu is built: filled for a favorite
            // artist, outlined otherwise.
            menu.add(Menu.NONE, R.id.action_favorite_artist, Menu.NONE, R.string.favorite)
                    .setIcon(DatabaseHandler.getInstance(this).isFavoriteArtist(artist) ? R.drawable.star : R.drawable.star_outline)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(Menu.NONE, R.id.action_power_save, Menu.NONE, R.string.power_save)
                .setCheckable(true).setChecked(powerSaveMode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorite_artist) {
            DatabaseHandler databaseHandler = DatabaseHandler.getInstance(this);
            databaseHandler.toggelFavoriteArtist(artist);
            // The icon is read back from the database after the toggle instead of being flipped
            // locally, so it matches what was stored.
            item.setIcon(databaseHandler.isFavoriteArtist(artist) ? R.drawable.star : R.drawable.star_outline);
            return true;
        } else if (item.getItemId() == R.id.action_power_save) {
            powerSaveMode = !powerSaveMode;
            item.setChecked(powerSaveMode);
            songsListFragment.powerSaveMode(powerSaveMode);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
