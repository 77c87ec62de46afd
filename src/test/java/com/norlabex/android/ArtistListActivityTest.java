/*
 * Drives the artist list of stored recent artists. The list opens from the home screen with its
 * title and filters by name through the options menu's search view. It shows every artist again
 * when the search closes, and a tap opens that artist's songs.
 */
package com.norlabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import com.norlabex.android.ui.activity.ArtistListActivity;
import com.norlabex.android.ui.activity.HomeActivity;
import com.norlabex.android.ui.activity.SongsListActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;

public class ArtistListActivityTest extends AppTestBase {

    @Test
    public void recentArtistsListSearchesByNameAndShowsAllWhenClosed() throws Exception {
        db().insertArtistIfNotExist(artist("a1", "Aurora Lane"));
        db().insertArtistIfNotExist(artist("a2", "Blue Harbor"));
        db().insertArtistIfNotExist(artist("a3", "Cinder Road"));
        HomeActivity home = launchHome();
        ArtistListActivity.startArtistActivity(home, "Recent Artists", "artist_type_recent");
        ArtistListActivity artists = launchNext(home);
        assertEquals("Recent Artists", artists.getTitle().toString());
        RecyclerView list = list(artists, R.id.artist_container);
        waitForRows("recent artists", list, 3);

        Menu menu = new RoboMenu(artists);
        artists.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.getItem(0).getActionView();
        search.setIconified(false);
        // Matching ignores case: OR hits Aurora Lane and Blue Harbor (through Harbor) but not
        // Cinder Road.
        search.setQuery("OR", false);
        waitForRows("the search", list, 2);
        assertFalse(texts(list, R.id.content).contains("Cinder Road"));
        search.setQuery("road", false);
        waitForRows("the search", list, 1);
        assertEquals(Arrays.asList("Cinder Road"), texts(list, R.id.content));
        // The first call empties the query and the second closes the search view, so both are
        // needed to bring back the full list.
        search.setIconified(true);
        search.setIconified(true);
        waitForRows("all artists", list, 3);

        // The tap's effect is checked through the intent the activity recorded, not by launching
        // it.
        row(list, 0).performClick();
        Intent next = shadowOf(artists).getNextStartedActivity();
        assertEquals(SongsListActivity.class.getName(), next.getComponent().getClassName());
    }
}
