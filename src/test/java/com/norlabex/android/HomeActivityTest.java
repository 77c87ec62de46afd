package com.norlabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlabex.android.ui.activity.HomeActivity;
import com.norlabex.android.ui.fragment.HomeTabsFragment;
import com.norlabex.android.utils.AppUtils;

import org.junit.Test;

import java.util.Arrays;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void launcherShowsTabsAndTrendingSongsWithVideos() throws Exception {
        HomeActivity home = launchHome();
        assertEquals("Trending", ((Button) home.findViewById(R.id.tab_trending)).getText().toString());
        assertEquals("Recent", ((Button) home.findViewById(R.id.tab_recent)).getText().toString());
        assertEquals("Favorites", ((Button) home.findViewById(R.id.tab_favorites)).getText().toString());
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        assertEquals(0, tab.getArguments().getInt(HomeTabsFragment.INDEX));

        waitForRows("trending songs", list(home, R.id.inner_container), 3);
        assertEquals(Arrays.asList("Paper Boats", "Sea Glass", "Ashes"), texts(list(home, R.id.inner_container), R.id.song_name));
        assertEquals(View.GONE, row(list(home, R.id.inner_container), 0).findViewById(R.id.is_start).getVisibility());
        assertEquals(3, AppUtils.trendingSongs.size());
        assertEquals(3, AppUtils.trendingArtists.size());
    }
}
