/*
 * Tests the home screen through its three tabs, backed by the catalog server. It covers the
 * Trending tab's songs and its artists view, and the Recent and Favorites tabs built from stored
 * songs and artists, with their headers and More links. It also checks the empty texts, including
 * after a rotation. The last two tests cover a stored song whose thumbnail fails to load, once
 * online and once offline. Tabs are opened by clicking their buttons and idling the looper, and
 * lists are waited for by row count.
 */
package com.norlabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlabex.android.run.CatalogSetting;
import com.norlabex.android.ui.activity.HomeActivity;
import com.norlabex.android.ui.activity.SongsListActivity;
import com.norlabex.android.ui.fragment.HomeTabsFragment;
import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.ui.model.SongsModel;
import com.norlabex.android.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.Arrays;
import java.util.List;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void launcherShowsTabsAndTrendingSongsWithVideos() throws Exception {
        HomeActivity home = launchHome();
        assertEquals("Trending", ((Button) home.findViewById(R.id.tab_trending)).getText().toString());
        assertEquals("Recent", ((Button) home.findViewById(R.id.tab_recent)).getText().toString());
        assertEquals("Favorites", ((Button) home.findViewById(R.id.tab_favorites)).getText().toString());
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // The first tab is the fragment built with index 0.
        assertEquals(0, tab.getArguments().getInt(HomeTabsFragment.INDEX));

        waitForRows("trending songs", list(home, R.id.inner_container), 3);
        assertEquals(Arrays.asList("Paper Boats", "Sea Glass", "Ashes"), texts(list(home, R.id.inner_container), R.id.song_name));
        // Trending rows hide the favorite star.
        assertEquals(View.GONE, row(list(home, R.id.inner_container), 0).findViewById(R.id.is_start).getVisibility());
        // The trending load fills both process-wide caches that the base class clears after each
        // test.
        assertEquals(3, AppUtils.trendingSongs.size());
        assertEquals(3, AppUtils.trendingArtists.size());
    }

    @Test
    public void artistsButtonListsTrendingArtistsAndOpensOne() throws Exception {
        HomeActivity home = launchHome();
        waitForRows("trending songs", list(home, R.id.inner_container), 3);
        // Idling first lets pending main-thread work finish before the click.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.trending_artist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView artists = list(home, R.id.inner_container);
        waitForRows("trending artists", artists, 3);
        // The artists replace the songs inside the same inner container.
        assertEquals(Arrays.asList("Aurora Lane", "Blue Harbor", "Cinder Road"), texts(artists, R.id.content));
        row(artists, 1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SongsListActivity.class.getName(), next.getComponent().getClassName());
        // The tapped artist's name travels as the title extra.
        assertEquals("Blue Harbor", next.getStringExtra("title"));
    }

    @Test
    public void noTrendingArtistsSaysSo() throws Exception {
        // cached trending songs skip the request, so no artists come with them
        AppUtils.trendingSongs.add(song("s24", "Sea Glass", artist("a2", "Blue Harbor"), "vid024"));
        HomeActivity home = launchHome();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.trending_artist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView empty = home.findViewById(R.id.inner_container).findViewById(R.id.empty_view);
        assertTrue(empty.isShown());
        assertEquals(home.getString(R.string.error_no_trending_artists), empty.getText().toString());
    }

    private RecyclerView openTab(HomeActivity home, int tabId) {
        home.findViewById(tabId).performClick();
        // The tab switch completes on the looper, so the looper is idled before the list is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return list(home, R.id.home_container);
    }

    private static View header(View row) {
        return row.findViewById(R.id.header_item);
    }

    @Test
    public void recentTabShowsThreeSongsThenThreeArtistsWithMore() throws Exception {
        String[] names = {"Aurora Lane", "Blue Harbor", "Cinder Road", "Delta Moon"};
        for (int i = 0; i < 4; i++) {
            ArtistModel artist = artist("a" + (i + 1), names[i]);
            db().insertArtistIfNotExist(artist);
            // Each of the four artists gets one played song, so each list holds one more item than
            // the three rows it shows.
            storePlayed(song("s" + (24 + i), "Song " + i, artist, "vid0" + (24 + i)), artist);
        }
        HomeActivity home = launchHome();
        RecyclerView recent = openTab(home, R.id.tab_recent);
        // Six rows: songs at 0 to 2, then artists at 3 to 5. Only the first row of each group
        // shows the header and its More link.
        waitForRows("recent rows", recent, 6);
        assertEquals("Recent Songs", ((TextView) row(recent, 0).findViewById(R.id.header_title)).getText().toString());
        assertTrue(row(recent, 0).findViewById(R.id.more).isShown());
        assertFalse(header(row(recent, 1)).isShown());
        assertEquals("Recent Artists", ((TextView) row(recent, 3).findViewById(R.id.header_title)).getText().toString());
        assertTrue(row(recent, 3).findViewById(R.id.more).isShown());
        assertFalse(header(row(recent, 4)).isShown());

        row(recent, 0).findViewById(R.id.more).performClick();
        // More on the songs header starts the full list with type SONGS_TYPE_RECENT.
        assertEquals("SONGS_TYPE_RECENT", shadowOf(home).getNextStartedActivity().getStringExtra("songs_type"));
        row(recent, 3).findViewById(R.id.more).performClick();
        assertEquals("artist_type_recent", shadowOf(home).getNextStartedActivity().getStringExtra("artist_type"));
        row(recent, 1).findViewById(R.id.songs_layout).performClick();
        Intent played = shadowOf(home).getNextStartedActivity();
        assertEquals("SONGS_TYPE_RECENT", played.getStringExtra("songs_type"));
        // The song extra carries the tapped song, checked by its shown name.
        assertTrue(played.getStringExtra("song").contains(((TextView) row(recent, 1).findViewById(R.id.song_name)).getText()));
        row(recent, 4).findViewById(R.id.artist_layout).performClick();
        assertEquals(((TextView) row(recent, 4).findViewById(R.id.content)).getText().toString(),
                shadowOf(home).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void favoritesTabShowsStoredFavoritesWithoutMore() throws Exception {
        ArtistModel blue = artist("a2", "Blue Harbor");
        db().insertArtist(blue);
        db().toggelFavoriteSong(song("s24", "Sea Glass", blue, "vid024"));
        db().toggelFavoriteArtist(blue);
        HomeActivity home = launchHome();
        RecyclerView favorites = openTab(home, R.id.tab_favorites);
        waitForRows("favorite rows", favorites, 2);
        assertEquals("Favorite Songs", ((TextView) row(favorites, 0).findViewById(R.id.header_title)).getText().toString());
        assertEquals("Sea Glass", ((TextView) row(favorites, 0).findViewById(R.id.song_name)).getText().toString());
        // The Favorites groups show their header without a More link.
        assertFalse(row(favorites, 0).findViewById(R.id.more).isShown());
        assertEquals("Favorite Artists", ((TextView) row(favorites, 1).findViewById(R.id.header_title)).getText().toString());
        assertEquals("Blue Harbor", ((TextView) row(favorites, 1).findViewById(R.id.content)).getText().toString());
        assertFalse(row(favorites, 1).findViewById(R.id.more).isShown());
    }

    @Test
    public void emptyRecentAndFavoritesSaySo() throws Exception {
        HomeActivity home = launchHome();
        openTab(home, R.id.tab_recent);
        assertEquals(home.getString(R.string.error_no_recent), emptyText(home));
        // turning the device recreates the activity; the restored Recent tab stays the selected one
        RuntimeEnvironment.setQualifiers("+land");
        home = (HomeActivity) controller.recreate().get();
        assertEquals(home.getString(R.string.error_no_recent), emptyText(home));
        // The selected tab is the one with the accent background.
        assertEquals(home.getColor(R.color.colorAccent), ((ColorDrawable) home.findViewById(R.id.tab_recent).getBackground()).getColor());
        openTab(home, R.id.tab_favorites);
        assertEquals(home.getString(R.string.error_no_favorite), emptyText(home));
    }

    private static String emptyText(HomeActivity home) {
        // Asserts that the empty view is shown before reading its text.
        TextView empty = home.findViewById(R.id.home_container).findViewById(R.id.empty_view);
        assertTrue(empty.isShown());
        return empty.getText().toString();
    }

    private List<SongsModel> storeRecentWithBrokenNewest() throws Exception {
        ArtistModel blue = artist("a2", "Blue Harbor");
        db().insertArtistIfNotExist(blue);
        // a second apart, so that their order in the store is defined
        for (int i = 0; i < 4; i++) {
            storePlayed(song("s2" + i, "Song " + i, blue, "vid02" + i), blue);
            Thread.sleep(1100);
        }
        // Broken is stored last, so it is the newest of the five recent songs.
        storePlayed(song("s99", "Broken", blue, "missing"), blue);
        return db().getAllRecentSongs(true);
    }

    @Test
    public void brokenThumbnailOnlineDropsTheSongAndBackfills() throws Exception {
        storeRecentWithBrokenNewest();
        HomeActivity home = launchHome();
        RecyclerView recent = openTab(home, R.id.tab_recent);
        // Online, the failed thumbnail removes the song from the store, taking it from five songs
        // to four.
        CatalogSetting.runUntil("the broken song to go", () -> db().getAllRecentSongs(true).size() == 4);
        waitForRows("recent rows", recent, 4);
        // Of the four rows, only three show a song name: the three newest remaining songs, newest
        // first.
        assertEquals(Arrays.asList("Song 3", "Song 2", "Song 1"), texts(recent, R.id.song_name));
    }

    @Test
    public void brokenThumbnailOfflineKeepsTheSong() throws Exception {
        storeRecentWithBrokenNewest();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app considers itself offline, while the catalog server still
        // answers image loads.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = launchHome();
        RecyclerView recent = openTab(home, R.id.tab_recent);
        waitForRows("recent rows", recent, 4);
        // A loaded thumbnail on row 1 shows the images were fetched; the extra second gives the
        // broken one time to fail.
        CatalogSetting.runUntil("the other thumbnails", () -> ((ImageView) row(recent, 1).findViewById(R.id.imageView)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Offline, the song with the failed thumbnail stays stored and stays first.
        assertEquals(5, db().getAllRecentSongs(true).size());
        assertEquals("Broken", ((TextView) row(recent, 0).findViewById(R.id.song_name)).getText().toString());
    }
}
