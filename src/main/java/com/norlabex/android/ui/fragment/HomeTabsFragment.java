/*
 * Hosts one home tab whose content is chosen by the tab_index argument and swapped into
 * R.id.inner_container by the child fragment manager. Index 0 shows the trending bar and, through
 * a simulated click, the trending songs list. The bar's two buttons switch between a cached songs
 * fragment and a new trending ArtistListFragment, and restyle themselves to highlight the active
 * one. Indexes 1 and 2 hide the bar and show RecentFavoriteFragment in recent or favorite mode.
 * That nested fragment rebuilds a mixed list of songs and artists from DatabaseHandler on every
 * resume and opens the list activities when a row or a "more" entry is clicked.
 */
package com.norlabex.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlabex.android.R;
import com.norlabex.android.db.DatabaseHandler;
import com.norlabex.android.ui.activity.ArtistListActivity;
import com.norlabex.android.ui.activity.SongsListActivity;
import com.norlabex.android.ui.adapter.FavoriteRecentViewAdapter;
import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.ui.model.SongsArtistModel;
import com.norlabex.android.ui.model.SongsModel;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsFragment extends Fragment {
    /**
     * Argument key for the tab position read in onCreateView. loadTab handles the values 0, 1 and
     * 2.
     */
    public static final String INDEX = "tab_index";
    private BroadcastReceiver receiver;

    @Bind(R.id.trending_layout)
    View trending_layout;
    @Bind(R.id.trending_songs)
    Button trending_songs;
    @Bind(R.id.trending_artist)
    Button trending_artist;

    /**
     * Created on the first trending songs click and reused after that, so switching back to songs
     * shows the same instance.
     */
    private SongsListFragment trending_song_fragment;

    public static HomeTabsFragment getInstance(int tab_index) {
        HomeTabsFragment homeTabsFragment = new HomeTabsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, tab_index);
        homeTabsFragment.setArguments(bundle);
        return homeTabsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_tabs, container, false);
        ButterKnife.bind(this, view);
        // Without the key no child is loaded and inner_container stays empty. The arguments must
        // not be null here, which getInstance ensures.
        if (getArguments().containsKey(INDEX)) {
            loadTab(getArguments().getInt(INDEX));
        }
        return view;
    }

    /**
     * Any index other than 0, 1 or 2 changes nothing.
     */
    public void loadTab(int index) {
        switch (index) {
            case 0:
                trending_layout.setVisibility(View.VISIBLE);
                // A click goes through the bound listener, which loads the songs fragment and also
                // sets both button styles.
                trending_songs.performClick();
                break;
            case 1:
                trending_layout.setVisibility(View.GONE);
                loadFragment(RecentFavoriteFragment.getInstance(false));
                break;
            case 2:
                trending_layout.setVisibility(View.GONE);
                loadFragment(RecentFavoriteFragment.getInstance(true));
                break;
        }
    }

    @OnClick(R.id.trending_songs)
    public void trending_songs() {
        if (trending_song_fragment == null) {
            trending_song_fragment = SongsListFragment.getTrendingSongsFragment();
        }
        loadFragment(trending_song_fragment);
        // Both buttons keep white text; only the background marks the choice, with the accent
        // shape on the selected button and the white shape on the other.
        trending_artist.setTextColor(getResources().getColor(android.R.color.white));
        trending_artist.setBackground(getResources().getDrawable(R.drawable.rounded_white_button));
        trending_songs.setTextColor(getResources().getColor(android.R.color.white));
        trending_songs.setBackground(getResources().getDrawable(R.drawable.rounded_accent_button));

    }

    @OnClick(R.id.trending_artist)
    public void trending_artist() {
        // Unlike songs, a new artist fragment is made for each click. Its artist_type_trending
        // argument makes it load the trending list itself in onCreateView.
        loadFragment(ArtistListFragment.newInstance(1, "artist_type_trending"));
        trending_songs.setTextColor(getResources().getColor(android.R.color.white));
        trending_songs.setBackground(getResources().getDrawable(R.drawable.rounded_white_button));
        trending_artist.setTextColor(getResources().getColor(android.R.color.white));
        trending_artist.setBackground(getResources().getDrawable(R.drawable.rounded_accent_button));
    }

    public void loadFragment(Fragment fragment) {
        // replace removes whatever fragment sits in inner_container and tags the new one with its
        // simple class name. commit schedules the change instead of running it at once.
        getChildFragmentManager().beginTransaction().replace(R.id.inner_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Lists recent or favorite songs followed by artists, reads the database on every resume, and
     * handles the adapter's row and "more" callbacks.
     */
    public static class RecentFavoriteFragment extends Fragment implements FavoriteRecentViewAdapter.OnItemClickListener {
        @Bind(R.id.empty_view)
        TextView empty_view;
        @Bind(R.id.list)
        RecyclerView recyclerView;

        /**
         * true selects favorite items and false selects recent ones.
         */
        public static RecentFavoriteFragment getInstance(boolean is_favorite) {
            RecentFavoriteFragment fragment = new RecentFavoriteFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_favorite", is_favorite);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_recent_favorite, container, false);
            ButterKnife.bind(this, view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            getArguments().containsKey("is_favorite");
            return view;
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void onResume() {
            super.onResume();
            boolean has_more_artists, has_more_songs, is_favorite;
            has_more_artists = has_more_songs = is_favorite = false;
            List<SongsArtistModel> lists = new ArrayList<>();
            // Without the flag argument the list stays empty, and because is_favorite stays false,
            // the recent empty message appears.
            if (getArguments().containsKey("is_favorite")) {
                DatabaseHandler databaseHandler = DatabaseHandler.getInstance(getActivity());
                is_favorite = getArguments().getBoolean("is_favorite");
                List<SongsModel> songsModels;
                List<ArtistModel> artistModels;
                if (is_favorite) {
                    songsModels = databaseHandler.getAllFavoriteSongs(false);
                    artistModels = databaseHandler.getAllFavoriteArtist(false);
                } else {
                    songsModels = databaseHandler.getAllRecentSongs(false);
                    artistModels = databaseHandler.getAllRecentArtist(false);
                }
                // When more than three are returned, only the last one is dropped and a flag is
                // set. For example, 4 songs show 3 with has_more_songs true, while 3 songs show
                // all 3 with the flag false.
                if (songsModels.size() > 3) {
                    has_more_songs = true;
                    songsModels.remove(songsModels.size() - 1);
                }
                if (artistModels.size() > 3) {
                    has_more_artists = true;
                    artistModels.remove(artistModels.size() - 1);
                }
                // Songs go in before artists. Each wrapper holds just one of the two models, and
                // the click handlers tell the row kinds apart by which model is non-null.
                for (int i = 0; i < songsModels.size(); i++) {
                    SongsArtistModel model = new SongsArtistModel();
                    model.setSongsModel(songsModels.get(i));
                    lists.add(model);
                }
                for (int i = 0; i < artistModels.size(); i++) {
                    SongsArtistModel model = new SongsArtistModel();
                    model.setArtistModel(artistModels.get(i));
                    lists.add(model);
                }
            }
            // The empty message follows the mode: favorite text when is_favorite is true, recent
            // text otherwise.
            if (lists.size() == 0) {
                empty_view.setVisibility(View.VISIBLE);
                if (is_favorite) {
                    empty_view.setText(getResources().getString(R.string.error_no_favorite));
                } else {
                    empty_view.setText(getResources().getString(R.string.error_no_recent));
                }
            } else {
                empty_view.setVisibility(View.GONE);
            }
            // A new adapter is set on every resume so the rows and the "more" flags match the
            // latest database reads. This fragment receives its clicks.
            FavoriteRecentViewAdapter adapter = new FavoriteRecentViewAdapter(getActivity(), lists, this);
            adapter.setHas_more_artists(has_more_artists);
            adapter.setHas_more_songs(has_more_songs);
            adapter.setIs_favorite(is_favorite);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onMoreClick(SongsArtistModel model, boolean is_favorite) {
            if (is_favorite && model.getArtistModel() != null) {
                ArtistListActivity.startArtistActivity(getActivity(), "Favorite Artists", "artist_type_favorite");
            } else if (is_favorite && model.getSongsModel() != null) {
                SongsListActivity.startSongsActivityByType(getActivity(), "Favorite Songs", "SONGS_TYPE_FAVORITE");
            } else if (model.getArtistModel() != null) {
                ArtistListActivity.startArtistActivity(getActivity(), "Recent Artists", "artist_type_recent");
            } else {
                SongsListActivity.startSongsActivityByType(getActivity(), "Recent Songs", "SONGS_TYPE_RECENT");
            }
        }

        @Override
        public void onItemClick(SongsArtistModel model, boolean is_favorite) {
            // An artist row opens that artist's songs. A song row opens the favorite or recent
            // songs list and passes the clicked song along.
            if (model.getArtistModel() != null) {
                SongsListActivity.startSongsActivityForArtist(getActivity(), model.getArtistModel());
            } else {
                if (is_favorite) {
                    SongsListActivity.startSongsActivityByType(getActivity(), "Favorite Songs", "SONGS_TYPE_FAVORITE", model.getSongsModel());
                } else {
                    SongsListActivity.startSongsActivityByType(getActivity(), "Recent Songs", "SONGS_TYPE_RECENT", model.getSongsModel());
                }
            }
        }
    }
}
