/*
 * Tests the songs screen with its embedded video page. It covers which songs are listed for an
 * artist or a stored list and how they page in, playback and the control bar, full screen and
 * rotation. It also covers sharing, favorites, power save, and artists without songs, failed
 * requests and broken thumbnails. The page's callbacks for ready, started, paused, ended and
 * duration are called directly on the player fragment. What the screen sends back is read as the
 * last javascript URL loaded into the web view.
 */
package com.norlabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.norlabex.android.run.CatalogSetting;
import com.norlabex.android.ui.activity.HomeActivity;
import com.norlabex.android.ui.activity.SongsListActivity;
import com.norlabex.android.ui.fragment.ETWebViewFragment;
import com.norlabex.android.ui.fragment.SongsListFragment;
import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.ui.model.SongsModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SongsListActivityTest extends AppTestBase {

    private static final ArtistModel AURORA = artist("a1", "Aurora Lane");

    private SongsListActivity openArtist(ArtistModel artist) throws Exception {
        HomeActivity home = launchHome();
        // The start call only records the intent on the home activity; launchNext then builds the
        // songs activity from it.
        SongsListActivity.startSongsActivityForArtist(home, artist);
        return launchNext(home);
    }

    private static ETWebViewFragment player(SongsListActivity activity) {
        return (ETWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    private static String lastPageCall(SongsListActivity activity) {
        // The looper is idled first so calls posted to the main thread reach the web view before
        // the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void trendingSongTapOpensItsArtistWithTheSongPinnedAndPlayed() throws Exception {
        HomeActivity home = launchHome();
        RecyclerView trending = list(home, R.id.inner_container);
        waitForRows("trending songs", trending, 3);
        // Taps the first trending song, Paper Boats, which opens its artist.
        row(trending, 0).findViewById(R.id.songs_playback_view).performClick();

        SongsListActivity songs = launchNext(home);
        assertEquals("Aurora Lane", songs.getTitle().toString());
        RecyclerView list = list(songs, R.id.songs_container);
        waitForRows("the artist's songs", list, 9);
        // Paper Boats is pinned first, ahead of Morning Tide, which leads the artist's usual
        // order.
        assertEquals(Arrays.asList("Paper Boats", "Morning Tide", "Glass River"), texts(list, R.id.song_name).subList(0, 3));
        // Once the page reports ready, the pinned song's video vid002 plays.
        player(songs).onPlayerReady();
        assertEquals("javascript:loadVideoById('vid002');", lastPageCall(songs));
    }

    @Test
    public void artistSongsLoadTenPerPageAndTheArtistIsRecent() throws Exception {
        SongsListActivity songs = openArtist(AURORA);
        assertEquals("Aurora Lane", songs.getTitle().toString());
        RecyclerView list = list(songs, R.id.songs_container);
        // the first page of 10 holds one song without a video, which is left out
        waitForRows("page 1", list, 9);
        // Each row shows the artist's name.
        assertEquals("Aurora Lane", ((TextView) row(list, 0).findViewById(R.id.artist_name)).getText().toString());
        // Scrolling to the last row asks for the next page: 9 + 10 = 19 rows, and page 3 brings
        // the total to 22.
        list.scrollToPosition(8);
        waitForRows("page 2", list, 19);
        list.scrollToPosition(18);
        waitForRows("page 3", list, 22);
        // Opening the artist also stores it as the newest recent artist.
        assertEquals("Aurora Lane", db().getAllRecentArtist(true).get(0).getName());
    }

    @Test
    public void similarArtistsShowUnderTheSongsOrSayThereAreNone() throws Exception {
        SongsListActivity songs = openArtist(AURORA);
        RecyclerView similar = list(songs, R.id.similar_container);
        waitForRows("similar artists", similar, 2);
        assertEquals(Arrays.asList("Blue Harbor", "Cinder Road"), texts(similar, R.id.content));
        assertEquals(Color.WHITE, ((TextView) row(similar, 0).findViewById(R.id.content)).getCurrentTextColor());
        row(similar, 0).performClick();
        // Tapping a similar artist opens its songs, with the artist's name as the title.
        assertEquals("Blue Harbor", shadowOf(songs).getNextStartedActivity().getStringExtra("title"));

        // Cinder Road gets no similar artists from the catalog, so the empty view shows instead.
        SongsListActivity cinder = openArtist(artist("a3", "Cinder Road"));
        TextView empty = cinder.findViewById(R.id.similar_container).findViewById(R.id.empty_view);
        CatalogSetting.runUntil("no similar artists", empty::isShown);
        assertEquals(cinder.getString(R.string.no_similar_artist), empty.getText().toString());
    }

    @Test
    public void tappingASongPlaysItStoresItAndHighlightsItsRow() throws Exception {
        SongsListActivity songs = playSong(2);
        RecyclerView list = list(songs, R.id.songs_container);
        assertEquals("javascript:loadVideoById('vid003');", lastPageCall(songs));
        // Row 2, Glass River, loads its video and becomes the newest song in the short recent
        // list.
        assertEquals("Glass River", db().getAllRecentSongs(false).get(0).getTitle());

        // The highlight follows the start report: the playing row takes the light primary color
        // and the others stay white.
        player(songs).onVideoStarted();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(songs.getResources().getColor(R.color.light_primary_color),
                ((CardView) row(list, 2).findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.WHITE,
                ((CardView) row(list, 1).findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
    }

    /** Aurora Lane's songs, their first page loaded, the page ready and the song at the position tapped. */
    private SongsListActivity playSong(int position) throws Exception {
        SongsListActivity songs = openArtist(AURORA);
        RecyclerView list = list(songs, R.id.songs_container);
        waitForRows("page 1", list, 9);
        player(songs).onPlayerReady();
        row(list, position).findViewById(R.id.songs_playback_view).performClick();
        return songs;
    }

    private static int shownDrawable(ImageButton button) {
        // Returns the resource the button's drawable was created from, so tests can tell icons
        // apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerControlsDriveThePageAndMoveThroughThePlaylist() throws Exception {
        // Playback starts from row 0, Morning Tide, which has video vid001.
        SongsListActivity songs = playSong(0);
        ETWebViewFragment player = player(songs);
        ImageButton play = songs.findViewById(R.id.playPauseButton);
        player.onVideoStarted();
        // 212 seconds shows as 03:32 (3 × 60 + 32).
        player.onReturnVideoDuration("212");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_pause_24dp, shownDrawable(play));
        assertEquals("03:32", ((TextView) songs.findViewById(R.id.total_time)).getText().toString());

        play.performClick();
        // The tap only sends pauseVideo; the icon changes when the page reports the pause.
        assertEquals("javascript:pauseVideo();", lastPageCall(songs));
        player.onVideoPaused();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_play_arrow_24dp, shownDrawable(play));
        play.performClick();
        assertEquals("javascript:playVideo();", lastPageCall(songs));

        SeekBar seekBar = songs.findViewById(R.id.scrubber);
        // Progress is in milliseconds: 12750 shows as 00:12 and seeks to 12, with the fraction
        // dropped.
        seekBar.setProgress(12750);
        assertEquals("00:12", ((TextView) songs.findViewById(R.id.elapsed_time)).getText().toString());
        // The seek is sent when the drag ends, not on each progress change.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("javascript:seekTo(12);", lastPageCall(songs));

        // Next moves to vid002, and previous moves back to vid001.
        songs.findViewById(R.id.nextButton).performClick();
        assertEquals("javascript:loadVideoById('vid002');", lastPageCall(songs));
        songs.findViewById(R.id.previousButton).performClick();
        assertEquals("javascript:loadVideoById('vid001');", lastPageCall(songs));
        // Previous on the first song reloads that song rather than moving.
        songs.findViewById(R.id.previousButton).performClick();
        assertEquals("javascript:loadVideoById('vid001');", lastPageCall(songs));
        // An ended video moves on to the next song.
        player.onVideoEnded();
        assertEquals("javascript:loadVideoById('vid002');", lastPageCall(songs));

        player.onVideoStarted();
        // Three seconds after the start the controls hide; a tap on their area brings them back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, play.getVisibility());
        songs.findViewById(R.id.youtube_player_controls).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, play.getVisibility());

        // the page may still report after the screen is left
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Tears the screen down while the player fragment object is still held; there are no
        // assertions, so the test fails only if a late callback throws.
        controller.stop().destroy();
        player.onVideoStarted();
        player.onVideoPaused();
        player.onReturnVideoDuration("212");
        player.onReturnVideoCurrentTime("12");
    }

    private void rotate(SongsListActivity songs, String orientation) {
        // Sets the new orientation, delivers it as a configuration change, then runs what that
        // change posted.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fullScreenHidesTheBarsAndBackRestoresThem() throws Exception {
        SongsListActivity songs = openArtist(AURORA);
        ImageButton fullScreen = songs.findViewById(R.id.fullScreenButton);
        // Full screen requests landscape; the bars hide only once the landscape configuration
        // arrives.
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, songs.getRequestedOrientation());
        rotate(songs, "land");
        assertFalse(songs.getSupportActionBar().isShowing());
        assertEquals(View.GONE, songs.findViewById(R.id.web_view_control_options).getVisibility());
        assertEquals(R.drawable.icon_fullscreen_exit, shownDrawable(fullScreen));

        // Back leaves full screen by requesting portrait.
        songs.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, songs.getRequestedOrientation());
        rotate(songs, "port");
        assertTrue(songs.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, songs.findViewById(R.id.web_view_control_options).getVisibility());
        assertEquals(R.drawable.fullscreen_icon, shownDrawable(fullScreen));

        // with auto-rotate on, turning the device the forced way hands the screen to the sensor
        Settings.System.putInt(songs.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, songs.getRequestedOrientation());
        // A reading of 0 degrees keeps the forced landscape; a reading of 90 hands the screen to
        // the sensor.
        songs.orientationEventListener.onOrientationChanged(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, songs.getRequestedOrientation());
        songs.orientationEventListener.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, songs.getRequestedOrientation());
    }

    @Test
    public void shareSendsThePlayingSongAndPlayResumesIt() throws Exception {
        SongsListActivity songs = playSong(0);
        songs.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(songs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text holds the song title and the watch link
        // with its video id.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Morning Tide") && text.contains("https://www.youtube.com/watch?v=vid001"));

        // Before any start report, the button reloads the tapped song from 0; after onVideoStarted
        // it pauses instead.
        songs.findViewById(R.id.playPauseButton).performClick();
        assertEquals("javascript:loadVideoById('vid001', 0);", lastPageCall(songs));
        player(songs).onVideoStarted();
        songs.findViewById(R.id.playPauseButton).performClick();
        assertEquals("javascript:pauseVideo();", lastPageCall(songs));
    }

    @Test
    public void starTogglesTheSongAsFavorite() throws Exception {
        SongsListActivity songs = openArtist(AURORA);
        RecyclerView list = list(songs, R.id.songs_container);
        // Waits for page 1 so that row 0 exists.
        waitForRows("page 1", list, 9);
        ImageButton star = row(list, 0).findViewById(R.id.is_start);
        // The star shows the outline icon until tapped; each tap toggles both the icon and the
        // stored favorite.
        assertEquals(R.drawable.star_outline, shownDrawable(star));
        star.performClick();
        assertEquals(R.drawable.star, shownDrawable(star));
        assertEquals("Morning Tide", db().getAllFavoriteSongs(true).get(0).getTitle());
        star.performClick();
        assertEquals(R.drawable.star_outline, shownDrawable(star));
        assertTrue(db().getAllFavoriteSongs(true).isEmpty());
    }

    @Test
    public void favoriteActionTogglesTheArtistAndItsIcon() throws Exception {
        SongsListActivity songs = openArtist(AURORA);
        RoboMenu menu = new RoboMenu(songs);
        // The menu is created on a RoboMenu, and its items are passed to onOptionsItemSelected
        // directly.
        songs.onCreateOptionsMenu(menu);
        MenuItem favorite = menu.findItem(R.id.action_favorite_artist);
        assertEquals(R.drawable.star_outline, shadowOf(favorite.getIcon()).getCreatedFromResId());
        songs.onOptionsItemSelected(favorite);
        assertTrue(db().isFavoriteArtist(AURORA));
        // The same menu item's icon flips with each toggle.
        assertEquals(R.drawable.star, shadowOf(favorite.getIcon()).getCreatedFromResId());
        songs.onOptionsItemSelected(favorite);
        assertFalse(db().isFavoriteArtist(AURORA));
        assertEquals(R.drawable.star_outline, shadowOf(favorite.getIcon()).getCreatedFromResId());
    }

    @Test
    public void powerSaveBlacksOutTheCardsAndOffRestoresThem() throws Exception {
        SongsListActivity songs = openArtist(AURORA);
        RecyclerView list = list(songs, R.id.songs_container);
        waitForRows("page 1", list, 9);
        RoboMenu menu = new RoboMenu(songs);
        songs.onCreateOptionsMenu(menu);
        // Power save is a toggle: the first selection blacks out the cards and hides their info,
        // and the second restores white and visible.
        songs.onOptionsItemSelected(menu.findItem(R.id.action_power_save));
        shadowOf(Looper.getMainLooper()).idle();
        CardView card = (CardView) row(list, 0).findViewById(R.id.card_view);
        assertEquals(Color.BLACK, card.getCardBackgroundColor().getDefaultColor());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.song_info_view).getVisibility());

        songs.onOptionsItemSelected(menu.findItem(R.id.action_power_save));
        shadowOf(Looper.getMainLooper()).idle();
        // The card is looked up anew after the toggle has run, rather than reusing the first one.
        card = (CardView) row(list, 0).findViewById(R.id.card_view);
        assertEquals(Color.WHITE, card.getCardBackgroundColor().getDefaultColor());
        assertEquals(View.VISIBLE, card.findViewById(R.id.song_info_view).getVisibility());
    }

    @Test
    public void storedListShowsEverySongAndPlaysThePassedOne() throws Exception {
        ArtistModel blue = artist("a2", "Blue Harbor");
        storePlayed(song("s24", "Sea Glass", blue, "vid024"), blue);
        SongsModel tidal = song("s25", "Tidal", blue, "vid025");
        storePlayed(tidal, blue);
        HomeActivity home = launchHome();
        // The passed song, Tidal, is the one played once the page is ready, while the list shows
        // every stored recent song.
        SongsListActivity.startSongsActivityByType(home, "Recent Songs", "SONGS_TYPE_RECENT", tidal);
        SongsListActivity songs = launchNext(home);
        assertEquals("Recent Songs", songs.getTitle().toString());
        RecyclerView list = list(songs, R.id.songs_container);
        waitForRows("stored songs", list, 2);
        assertTrue(texts(list, R.id.song_name).containsAll(Arrays.asList("Sea Glass", "Tidal")));
        player(songs).onPlayerReady();
        assertEquals("javascript:loadVideoById('vid025');", lastPageCall(songs));
    }

    @Test
    public void artistWithoutSongsOrWithoutAnAnswerStopsLoading() throws Exception {
        // a9 has no songs in the catalog, so the empty text shows and the spinner stops.
        SongsListActivity nobody = openArtist(artist("a9", "Nobody"));
        View songsView = nobody.findViewById(R.id.songs_container);
        TextView empty = songsView.findViewById(R.id.empty_view);
        CatalogSetting.runUntil("the no-songs text", empty::isShown);
        assertEquals(nobody.getString(R.string.error_no_songs_for_artist), empty.getText().toString());
        assertFalse(songsView.findViewById(R.id.progressBar).isShown());

        // no connection: the stand-in is gone and nothing listens where the requests now go
        CatalogSetting.stop();
        // Only Ion is aimed again; stop already cleared the JVM proxy properties.
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().proxy("127.0.0.1", 9);
        View spinner = openArtist(AURORA).findViewById(R.id.songs_container).findViewById(R.id.progressBar);
        // A failed request must still hide the spinner.
        CatalogSetting.runUntil("the failed request to stop the spinner", () -> !spinner.isShown());
        // Restarted so that the stop the base class runs after the test has a server and a proxy
        // to undo.
        CatalogSetting.start();
    }

    @Test
    public void aFailedImageOnThePageLeavesItReady() throws Exception {
        SongsListActivity songs = openArtist(AURORA);
        RecyclerView list = list(songs, R.id.songs_container);
        waitForRows("page 1", list, 9);
        WebView page = songs.findViewById(R.id.webView);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An error on an image, not on the main frame, must not keep the page from counting as
        // ready.
        client.onReceivedError(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://www.video-player.example/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, null);
        // The page then finishes loading, and a tap on a song still plays it.
        client.onPageFinished(page, page.getUrl());
        row(list, 0).findViewById(R.id.songs_playback_view).performClick();
        assertEquals("javascript:loadVideoById('vid001');", lastPageCall(songs));
    }

    @Test
    public void brokenThumbnailDropsItsRowAndTheRowsBelowPlayFromTheirNewPlaces() throws Exception {
        ArtistModel blue = artist("a2", "Blue Harbor");
        storePlayed(song("s24", "Sea Glass", blue, "vid024"), blue);
        storePlayed(song("s25", "Tidal", blue, "vid025"), blue);
        // a second later, so that the broken song is the newest and comes first
        Thread.sleep(1100);
        storePlayed(song("s99", "Broken", blue, "missing"), blue);
        HomeActivity home = launchHome();
        SongsListActivity.startSongsActivityByType(home, "Recent Songs", "SONGS_TYPE_RECENT");
        SongsListActivity songs = launchNext(home);
        RecyclerView list = list(songs, R.id.songs_container);
        // Broken is dropped once its thumbnail fails, which leaves two rows.
        waitForRows("the songs left", list, 2);
        // Sea Glass and Tidal were stored within the same second, so their order is not fixed; the
        // test reads it from the fragment's playlist instead.
        List<SongsModel> shown = ((SongsListFragment) songs.getSupportFragmentManager()
                .findFragmentById(R.id.songs_container)).getSongsPlayList();
        player(songs).onPlayerReady();
        row(list, 0).findViewById(R.id.songs_playback_view).performClick();
        // Next is pressed while row 0 is playing.
        songs.findViewById(R.id.nextButton).performClick();
        // Next must load the song now at row 1, so positions follow the shortened list.
        assertEquals("javascript:loadVideoById('" + shown.get(1).getSongsInfoModel().getVideo_id() + "');", lastPageCall(songs));

        // the thumbnail fails after a highlight changed the list, before the next layout pass (held off here)
        Thread.sleep(1100);
        storePlayed(song("s99", "Broken", blue, "missing"), blue);
        // Pausing and resuming reloads the stored songs, including Broken again.
        controller.pause().resume();
        waitForRows("the stored songs again", list, 3);
        // While layout is frozen no layout pass runs, so dropping the song must update the adapter
        // count without one.
        list.setLayoutFrozen(true);
        // The highlight changes the list before the thumbnail fails.
        songs.highlightSong("vid024");
        // Polls the store, which drops Broken again when its thumbnail fails.
        CatalogSetting.runUntil("the broken song to go again", () -> db().getAllRecentSongs(true).size() == 2);
        // The adapter already counts two while layout is still frozen.
        assertEquals(2, list.getAdapter().getItemCount());
        // Unfrozen so the list can lay out again before teardown.
        list.setLayoutFrozen(false);
    }
}
