/*
 * Base for the app's Robolectric tests. Before each test it starts the catalog server; after each
 * test it stops the server and clears the process-wide singletons and caches that would otherwise
 * carry over into the next test. Helpers launch activities as the system would and keep the
 * controller for later lifecycle steps. Others find a screen's list and wait for its rows, and
 * build the artist and song models the catalog returns.
 */
package com.norlabex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norlabex.android.db.DatabaseHandler;
import com.norlabex.android.run.CatalogSetting;
import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.ui.model.SongsInfoModel;
import com.norlabex.android.ui.model.SongsModel;
import com.norlabex.android.utils.AppUtils;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test on the catalog stand-in and clears the app's process-wide state after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The controller of the activity launched last; tests use it to pause, recreate or rotate that
     * activity.
     */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void startCatalog() throws Exception {
        CatalogSetting.start();
    }

    @After
    public void resetApp() throws Exception {
        // runs what the last taps posted, such as ButterKnife's re-enabling of clicks
        shadowOf(Looper.getMainLooper()).idle();
        CatalogSetting.stop();
        // The handler singleton is dropped here, and the trending caches are emptied below, so
        // nothing read in one test is seen by the next.
        DatabaseHandler.instance = null;
        AppUtils.trendingSongs = new ArrayList<>();
        AppUtils.trendingArtists = new ArrayList<>();
        // Picasso keeps its default instance in a static field named singleton. Setting it to null
        // through reflection drops the instance built during this test.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    protected DatabaseHandler db() {
        return DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The class is looked up from the intent's component name, so the intent must name an
        // explicit activity. setup then takes the activity through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        return (T) controller.get();
    }

    protected <T extends Activity> T launchHome() throws ClassNotFoundException {
        // The package's launcher intent, so the activity started is whichever one the manifest
        // marks as the entry point.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    /** Starts the activity that the given one asked for last. */
    protected <T extends Activity> T launchNext(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // launched only once.
        return launch(shadowOf(from).getNextStartedActivity());
    }

    protected static RecyclerView list(Activity activity, int containerId) {
        // Screens put their list under the id list inside a container, so the container id tells
        // apart two lists on one screen.
        return activity.findViewById(containerId).findViewById(R.id.list);
    }

    /** The texts of one view id in every row of the list, each row scrolled into view. */
    protected static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled in through row, because only rows near the visible area
            // are bound. A text that is not shown is skipped, so such a row adds nothing.
            TextView text = row(list, i).findViewById(textId);
            if (text.isShown()) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    protected static void waitForRows(String what, RecyclerView list, int count) {
        // The count must match exactly and at least one row must be laid out, so an adapter that
        // is set but not yet drawn does not count.
        CatalogSetting.runUntil(what + " (" + count + " rows)", () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
    }

    /** The row at the position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout, which happens on a later looper pass; the wait
        // is for the holder to exist.
        CatalogSetting.runUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static ArtistModel artist(String id, String name) {
        ArtistModel artist = new ArtistModel();
        artist.setId(id);
        artist.setName(name);
        // The image URL is derived from the id; for example, id a2 gives .../artist/a2.png.
        artist.setImage_url("http://img.songcatalog.example/artist/" + id + ".png");
        return artist;
    }

    /** A song as the catalog gives it, with its video info. */
    protected static SongsModel song(String id, String title, ArtistModel artist, String videoId) {
        SongsModel song = new SongsModel();
        song.setId(id);
        song.setTitle(title);
        song.setArtist_id(artist.getId());
        song.setArtist_name(artist.getName());
        SongsInfoModel info = new SongsInfoModel();
        info.setVideo_id(videoId);
        // The thumbnail URL is built from the video id, which is how the tests' video id missing
        // yields a broken thumbnail.
        info.setThumbnail_url("http://img.songcatalog.example/thumb/" + videoId + ".png");
        song.setSongsInfoModel(info);
        return song;
    }

    /** Stores a played song the way the songs screen does: its artist first, then the song as recent. */
    protected void storePlayed(SongsModel song, ArtistModel artist) {
        db().insertArtist(artist);
        db().insertSongIfNotExist(song, true);
    }
}
