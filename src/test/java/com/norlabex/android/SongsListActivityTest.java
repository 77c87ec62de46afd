package com.norlabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlabex.android.run.CatalogSetting;
import com.norlabex.android.ui.activity.HomeActivity;
import com.norlabex.android.ui.activity.SongsListActivity;
import com.norlabex.android.ui.fragment.ETWebViewFragment;
import com.norlabex.android.ui.model.ArtistModel;

import org.junit.Test;

import java.util.Arrays;

public class SongsListActivityTest extends AppTestBase {

    private static final ArtistModel AURORA = artist("a1", "Aurora Lane");

    private SongsListActivity openArtist(ArtistModel artist) throws Exception {
        HomeActivity home = launchHome();
        SongsListActivity.startSongsActivityForArtist(home, artist);
        return launchNext(home);
    }

    private static ETWebViewFragment player(SongsListActivity activity) {
        return (ETWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    private static String lastPageCall(SongsListActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void trendingSongTapOpensItsArtistWithTheSongPinnedAndPlayed() throws Exception {
        HomeActivity home = launchHome();
        RecyclerView trending = list(home, R.id.inner_container);
        waitForRows("trending songs", trending, 3);
        row(trending, 0).findViewById(R.id.songs_playback_view).performClick();

        SongsListActivity songs = launchNext(home);
        assertEquals("Aurora Lane", songs.getTitle().toString());
        RecyclerView list = list(songs, R.id.songs_container);
        waitForRows("the artist's songs", list, 9);
        assertEquals(Arrays.asList("Paper Boats", "Morning Tide", "Glass River"), texts(list, R.id.song_name).subList(0, 3));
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
        assertEquals("Aurora Lane", ((TextView) row(list, 0).findViewById(R.id.artist_name)).getText().toString());
        list.scrollToPosition(8);
        waitForRows("page 2", list, 19);
        list.scrollToPosition(18);
        waitForRows("page 3", list, 22);
        assertEquals("Aurora Lane", db().getAllRecentArtist(true).get(0).getName());
    }

    @Test
    public void similarArtistsShowUnderTheSongsOrSayThereAreNone() throws Exception {
        SongsListActivity songs = openArtist(AURORA);
        RecyclerView similar = list(songs, R.id.similar_container);
        waitForRows("similar artists", similar, 2);
        assertEquals(Arrays.asList("Blue Harbor", "Cinder Road"), texts(similar, R.id.content));
        assertEquals(Color.WHITE, ((TextView) row(similar, 0).findViewById(R.id.content)).getCurrentTextColor());

        SongsListActivity cinder = openArtist(artist("a3", "Cinder Road"));
        TextView empty = cinder.findViewById(R.id.similar_container).findViewById(R.id.empty_view);
        CatalogSetting.runUntil("no similar artists", empty::isShown);
        assertEquals(cinder.getString(R.string.no_similar_artist), empty.getText().toString());
    }

    @Test
    public void tappingASongPlaysItStoresItAndHighlightsItsRow() throws Exception {
        SongsListActivity songs = openArtist(AURORA);
        RecyclerView list = list(songs, R.id.songs_container);
        waitForRows("page 1", list, 9);
        player(songs).onPlayerReady();
        row(list, 2).findViewById(R.id.songs_playback_view).performClick();
        assertEquals("javascript:loadVideoById('vid003');", lastPageCall(songs));
        assertEquals("Glass River", db().getAllRecentSongs(false).get(0).getTitle());

        player(songs).onVideoStarted();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(songs.getResources().getColor(R.color.light_primary_color),
                ((android.support.v7.widget.CardView) row(list, 2).findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.WHITE,
                ((android.support.v7.widget.CardView) row(list, 1).findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
    }
}
