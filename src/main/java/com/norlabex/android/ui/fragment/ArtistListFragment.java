/*
 * Shows a list of artists in a RecyclerView and picks its source from the "artist_type" argument.
 * Trending artists come from AppUtils.trendingArtists and load once, when the view is built.
 * Recent and favorite artists are read from DatabaseHandler on every onResume. loadArtistList
 * fills the artists field and toggles the empty-state text. doSearch filters that same field and
 * showAll restores it, so both depend on an earlier load. Callers can also push a list in through
 * showSimilarArtist or setAdapter. The hosting Context must implement
 * OnListFragmentInteractionListener, and every new adapter receives it for item clicks.
 */
package com.norlabex.android.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlabex.android.R;
import com.norlabex.android.db.DatabaseHandler;
import com.norlabex.android.ui.adapter.MyArtistListRecyclerViewAdapter;
import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */

public class ArtistListFragment extends Fragment {

    /**
     * Bundle key for the column count. A value of 1 or less gives a vertical list, and anything
     * larger gives a grid.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Bound in onCreateView. Its message is set per list type by loadArtistList and
     * showSimilarArtist.
     */
    @Bind(R.id.empty_view)
    TextView empty_view;
    /**
     * Set in onAttach and nulled in onDetach, so an adapter built after detaching gets a null
     * listener.
     */
    private OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    /**
     * Stays 1 when the fragment has no arguments.
     */
    private int mColumnCount = 1;

    /**
     * Holds the unfiltered list. For trending, loadArtistList refills it in place. For recent and
     * favorite, it replaces the reference with the list the database returns.
     */
    public List<ArtistModel> artists = new ArrayList<>();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ArtistListFragment() {
    }

    @SuppressWarnings("unused")
    public static ArtistListFragment newInstance(int columnCount) {
        ArtistListFragment fragment = new ArtistListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores the artist type. Only "artist_type_trending", "artist_type_recent" and
     * "artist_type_favorite" select a data source in loadArtistList; any other value leaves the
     * list empty.
     */
    public static ArtistListFragment newInstance(int columnCount, String type) {
        ArtistListFragment fragment = new ArtistListFragment();
        Bundle args = new Bundle();
        args.putString("artist_type", type);
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When the key is missing, getInt returns 0. onCreateView treats 0 like 1 and lays out
            // a single column.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artistlist_list, container, false);
        ButterKnife.bind(this, view);

        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list);
        // For example, a count of 3 gives a three-span grid, and 0 or 1 gives a linear list.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // Trending data loads here, once per view creation, while the other types wait for
        // onResume. The two conditions exclude each other, so no type loads twice.
        if (getArguments() != null && getArguments().getString("artist_type", "").equals("artist_type_trending")) {
            loadArtistList();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key must be present, so a fragment made with the one-argument newInstance never
        // loads here.
        if (getArguments() != null && getArguments().containsKey("artist_type") && !getArguments().getString("artist_type", "").equals("artist_type_trending")) {
            loadArtistList();
        }
    }

    /**
     * Clears the list, fills it by artist_type, shows empty_view when nothing was found, and
     * installs a fresh adapter. It must run after onCreateView because it uses empty_view and
     * recyclerView.
     */
    public void loadArtistList() {
        artists.clear();
        if (getArguments().containsKey("artist_type")) {
            DatabaseHandler databaseHandler = DatabaseHandler.getInstance(getActivity());
            if (getArguments().getString("artist_type", "").equals("artist_type_trending")) {
                empty_view.setText(getString(R.string.error_no_trending_artists));
                // Copies the shared trending elements instead of keeping that list's reference, so
                // the clear() at the start of the next load leaves AppUtils.trendingArtists
                // intact.
                artists.addAll(AppUtils.trendingArtists);
            } else if (getArguments().getString("artist_type", "").equals("artist_type_recent")) {
                empty_view.setText(getString(R.string.error_no_recent_artists));
                // Replacing the reference means later doSearch and showAll calls work on this
                // database list.
                artists = databaseHandler.getAllRecentArtist(true);
            } else if (getArguments().getString("artist_type", "").equals("artist_type_favorite")) {
                empty_view.setText(getString(R.string.error_no_favorite_artists));
                artists = databaseHandler.getAllFavoriteArtist(true);
            }
        }
        if (artists.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(new MyArtistListRecyclerViewAdapter(artists, mListener));
    }

    /**
     * Displays a caller-supplied list without touching the artists field, so a later showAll or
     * doSearch still uses the last loaded list. This view's adapter gets a white color code.
     */
    public void showSimilarArtist(List<ArtistModel> artists) {
        empty_view.setText(getString(R.string.no_similar_artist));
        if (artists.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        MyArtistListRecyclerViewAdapter adapter = new MyArtistListRecyclerViewAdapter(artists, mListener);
        adapter.setArtist_color_code(Color.WHITE);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the given list without storing it. doSearch and removeAll both go through here.
     */
    public void setAdapter(List<ArtistModel> artists) {
        recyclerView.setAdapter(new MyArtistListRecyclerViewAdapter(artists, mListener));
    }

    public void showAll() {
        recyclerView.setAdapter(new MyArtistListRecyclerViewAdapter(artists, mListener));
    }

    /**
     * Keeps artists whose lowercased name contains the lowercased value; for example, "ad" matches
     * "Adele" and "Bradley". Only the display changes, and artists keeps the full list.
     */
    public void doSearch(String value) {
        if (artists != null) {
            List<ArtistModel> values = new ArrayList<>();
            for (ArtistModel s : artists) {
                int i = s.getName().toLowerCase().indexOf(value.toLowerCase());
                if (i >= 0) {
                    values.add(s);
                }
            }
            setAdapter(values);
        }
    }

    /**
     * Empties the display only. The artists field is kept, so showAll can bring it back.
     */
    public void removeAll() {
        setAdapter(new ArrayList<ArtistModel>());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host lacks the listener, so a wrong host fails as soon as it attaches.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ArtistModel item);
    }
}
