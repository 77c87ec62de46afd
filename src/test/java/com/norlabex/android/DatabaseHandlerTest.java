/*
 * Exercises the database handler directly. Recent artists are kept once each and ordered by last
 * visit. The recent and favorite lists keep the newest fifty entries, and their short form returns
 * four. Favorites toggle on and off, and deleting a song or an artist also removes it from the
 * recent and favorite lists.
 */
package com.norlabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.ui.model.SongsModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerTest extends AppTestBase {

    private static final ArtistModel BLUE = artist("a2", "Blue Harbor");

    private static List<String> names(List<ArtistModel> artists) {
        List<String> names = new ArrayList<>();
        for (ArtistModel artist : artists) {
            names.add(artist.getName());
        }
        return names;
    }

    @Test
    public void artistsAreStoredOnceAndARevisitMovesToTheTop() throws Exception {
        db().insertArtistIfNotExist(artist("a1", "Aurora Lane"));
        // Waits more than a second so the two entries get different stored times and therefore a
        // defined order.
        Thread.sleep(1100);
        db().insertArtistIfNotExist(BLUE);
        // Same id with a new name: the stored name stays, so insertArtist leaves an existing row
        // as it is.
        db().insertArtist(artist("a2", "Blue Harbor again"));
        assertEquals("Blue Harbor", db().getArtist("a2").getName());
        assertEquals(List.of("Blue Harbor", "Aurora Lane"), names(db().getAllRecentArtist(true)));
        Thread.sleep(1100);
        // Visiting Aurora Lane again a second later moves it ahead of Blue Harbor.
        db().insertArtistIfNotExist(artist("a1", "Aurora Lane"));
        assertEquals(List.of("Aurora Lane", "Blue Harbor"), names(db().getAllRecentArtist(true)));
    }

    @Test
    public void listsKeepFiftyTrimmingTheOldestAndShortListsHoldFour() throws Exception {
        db().insertArtist(BLUE);
        db().insertArtistIfNotExist(artist("x0", "Oldest"));
        // These oldest entries go in a second before the fifty that follow, so they are the ones
        // trimmed.
        db().toggelFavoriteSong(song("f0", "Oldest song", BLUE, "vid024"));
        Thread.sleep(1100);
        for (int i = 1; i <= 50; i++) {
            db().insertArtistIfNotExist(artist("x" + i, "Artist " + i));
            db().toggelFavoriteSong(song("f" + i, "Song " + i, BLUE, "vid024"));
        }
        // 51 entries were stored and 50 are kept; only the oldest is gone.
        assertEquals(50, db().getAllRecentArtist(true).size());
        assertFalse(names(db().getAllRecentArtist(true)).contains("Oldest"));
        assertEquals(50, db().getAllFavoriteSongs(true).size());
        for (SongsModel song : db().getAllFavoriteSongs(true)) {
            assertFalse(song.getTitle().equals("Oldest song"));
        }
        // false asks for the short form, which holds four entries.
        assertEquals(4, db().getAllRecentArtist(false).size());
        assertEquals(4, db().getAllFavoriteSongs(false).size());
    }

    @Test
    public void favoriteTogglesAddAndRemove() {
        SongsModel song = song("s24", "Sea Glass", BLUE, "vid024");
        db().insertArtist(BLUE);
        db().toggelFavoriteSong(song);
        assertTrue(db().isFavoriteSongs(song));
        db().toggelFavoriteSong(song);
        assertFalse(db().isFavoriteSongs(song));
        db().toggelFavoriteArtist(BLUE);
        assertTrue(db().isFavoriteArtist(BLUE));
        db().toggelFavoriteArtist(BLUE);
        assertFalse(db().isFavoriteArtist(BLUE));
    }

    @Test
    public void deletesRemoveTheRowAndItsRecentAndFavoriteEntries() {
        SongsModel song = song("s24", "Sea Glass", BLUE, "vid024");
        storePlayed(song, BLUE);
        db().toggelFavoriteSong(song);
        // The test relies on storePlayed having set the database id on this same model object.
        db().deleteSongIfExist(song.getDatabase_id());
        assertNull(db().getSong("s24"));
        assertTrue(db().getAllRecentSongs(true).isEmpty());
        assertTrue(db().getAllFavoriteSongs(true).isEmpty());

        ArtistModel aurora = artist("a1", "Aurora Lane");
        db().insertArtistIfNotExist(aurora);
        db().insertArtistIfNotExist(BLUE);
        db().toggelFavoriteArtist(aurora);
        // Only the deleted artist leaves; Blue Harbor stays recent, and no favorite artist
        // remains.
        db().deleteArtistIfExist(aurora.getDatabase_id());
        assertNull(db().getArtist("a1"));
        assertEquals(List.of("Blue Harbor"), names(db().getAllRecentArtist(true)));
        assertTrue(db().getAllFavoriteArtist(true).isEmpty());
    }
}
