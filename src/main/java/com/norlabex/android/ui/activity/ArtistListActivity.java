/*
 * Hosts one ArtistListFragment built from the title and type extras, and forwards the search box
 * text to it: every keystroke and every submit filters the list, and closing the box restores all
 * rows. A tapped artist opens SongsListActivity for that artist. The fragment is created only on
 * first launch; after recreation the restored one is looked up, so searches reach the fragment
 * that is shown.
 */
package com.norlabex.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.norlabex.android.R;
import com.norlabex.android.ui.fragment.ArtistListFragment;
import com.norlabex.android.ui.model.ArtistModel;

/**
 * The full list of recent or favorite artists, with a search box in the action bar.
 */
public class ArtistListActivity extends AppCompatActivity implements ArtistListFragment.OnListFragmentInteractionListener {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TYPE = "artist_type";

    private ArtistListFragment artistListFragment;

    /**
     * type is "artist_type_recent" or "artist_type_favorite", as ArtistListFragment reads it.
     */
    public static void startArtistActivity(Context context, String title, String type) {
        Intent intent = new Intent(context, ArtistListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_list);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // Adding a new fragment after a restore would put a second list on top of the one the
        // fragment manager brought back.
        if (savedInstanceState == null) {
            artistListFragment = ArtistListFragment.newInstance(1, getIntent().getStringExtra(EXTRA_TYPE));
            getSupportFragmentManager().beginTransaction().add(R.id.artist_container, artistListFragment).commit();
        } else {
            artistListFragment = (ArtistListFragment) getSupportFragmentManager().findFragmentById(R.id.artist_container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The SearchView is made in code and set as the action view of a menu item that is always
        // shown, so no menu resource is needed.
        SearchView searchView = new SearchView(this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                artistListFragment.doSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                artistListFragment.doSearch(newText);
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                artistListFragment.showAll();
                // Returning false lets the SearchView go on with its own closing behaviour after
                // the list is reset.
                return false;
            }
        });
        menu.add(R.string.search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onListFragmentInteraction(ArtistModel item) {
        // startSongsActivityForArtist also records the artist as recent before the screen opens.
        SongsListActivity.startSongsActivityForArtist(this, item);
    }
}
