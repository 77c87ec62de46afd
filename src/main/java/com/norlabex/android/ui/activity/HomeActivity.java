/*
 * Wires three tab buttons so that each one replaces the container's content with the
 * HomeTabsFragment for its index and paints the chosen button with the accent colour. Trending
 * data calls setTrendingArtist, which parks the artists in AppUtils.trendingArtists. When a
 * trending song is tapped, that list is searched for the song's artist so the songs screen gets
 * the full artist record, image included.
 */
package com.norlabex.android.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.norlabex.android.R;
import com.norlabex.android.ui.fragment.ArtistListFragment;
import com.norlabex.android.ui.fragment.HomeTabsFragment;
import com.norlabex.android.ui.fragment.SongsListFragment;
import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.ui.model.SongsModel;
import com.norlabex.android.utils.AppUtils;

import java.util.List;

/**
 * The launcher: tabs Trending, Recent and Favorites, each one HomeTabsFragment in the container.
 * The trending song and artist lists attach to this activity.
 */
public class HomeActivity extends AppCompatActivity implements SongsListFragment.OnListFragmentInteractionListener,
        ArtistListFragment.OnListFragmentInteractionListener {

    private Button[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabs = new Button[]{findViewById(R.id.tab_trending), findViewById(R.id.tab_recent), findViewById(R.id.tab_favorites)};
        for (int i = 0; i < tabs.length; i++) {
            // The anonymous listener can only capture effectively final values, so each button
            // gets its own final copy of the loop index.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        if (savedInstanceState == null) {
            selectTab(0);
        } else {
            // the restored tab fragment stays; only the buttons are coloured for it
            colorTabs(getSupportFragmentManager().findFragmentById(R.id.home_container).getArguments().getInt(HomeTabsFragment.INDEX));
        }
    }

    public void selectTab(int index) {
        // replace drops whichever tab fragment was shown, so the container only ever holds one
        // tab's fragment.
        colorTabs(index);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, HomeTabsFragment.getInstance(index)).commit();
    }

    private void colorTabs(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // Example: index 1 paints the Recent button with the accent colour and the other two
            // with the dark primary colour.
            tabs[i].setBackgroundColor(getResources().getColor(i == index ? R.color.colorAccent : R.color.colorPrimaryDark));
        }
    }

    /**
     * Keeps the artists of the trending answer for the Artists button.
     */
    public void setTrendingArtist(JsonArray artists) {
        AppUtils.trendingArtists = new Gson().fromJson(artists, new TypeToken<List<ArtistModel>>() {
        }.getType());
    }

    /**
     * A trending song opens its artist's songs with that song pinned on top and played.
     */
    @Override
    public void onListFragmentInteraction(List<SongsModel> songsList, SongsModel song, int position) {
        // The artist starts with only the id and name taken from the song. A match in the trending
        // list replaces it, and if several match, the last one wins; with no match the bare record
        // is kept.
        ArtistModel artist = new ArtistModel();
        artist.setId(song.getArtist_id());
        artist.setName(song.getArtist_name());
        for (ArtistModel trendingArtist : AppUtils.trendingArtists) {
            if (trendingArtist.getId().equals(song.getArtist_id())) {
                artist = trendingArtist;
            }
        }
        SongsListActivity.startSongsActivityForArtist(this, artist, song);
    }

    @Override
    public void onListFragmentInteraction(ArtistModel item) {
        SongsListActivity.startSongsActivityForArtist(this, item);
    }
}
