/*
 * Shows songs in a RecyclerView, filled in one of three ways chosen by the keys in the argument
 * bundle. With an artist id, it fetches that artist's songs from the web API and pages them in as
 * the user scrolls. With the trending flag, it fetches trending songs once and keeps them in
 * AppUtils.trendingSongs. With a songs type, it reads favorite or recent songs from the local
 * database on every resume. Server song lists go into songsList first, then a second request
 * fetches video info for a range of them, and only songs that come back with a video id reach the
 * adapter. The callbacks share songsList, page, MAX_SONGS_LIMIT and first_time, and the host
 * activity must implement the listener interface or onAttach throws.
 */
package com.norlabex.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlabex.android.R;
import com.norlabex.android.db.DatabaseHandler;
import com.norlabex.android.network.ServerRequest;
import com.norlabex.android.ui.activity.HomeActivity;
import com.norlabex.android.ui.activity.SongsListActivity;
import com.norlabex.android.ui.adapter.MySongsRecyclerViewAdapter;
import com.norlabex.android.ui.model.SongsInfoModel;
import com.norlabex.android.ui.model.SongsModel;
import com.norlabex.android.utils.AppUtils;
import com.norlabex.android.utils.EndlessRecyclerOnScrollListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class SongsListFragment extends Fragment {

    /**
     * Argument key; when no artist id is present, its presence selects the trending path in
     * onCreateView.
     */
    public static final String TRENDING_SONGS               = "treading_songs";
    /**
     * Argument key for a Gson JSON SongsModel that is pinned at the top of an artist's list, or
     * shown alone if the artist has no songs.
     */
    public static final String TRENDING_SONGS_MODEL         = "treading_songs_model";

    private static final String ARG_COLUMN_COUNT            = "column-count";
    public static final String ARTIST_NAME                  = "artist_name";
    public static final String ARTIST_ID                    = "artist_id";

    @Bind(R.id.empty_view)
    TextView empty_view;

    @Bind(R.id.progressBar1)
    ProgressBar progressBar1;

    @Bind(R.id.treading_songs_title)
    TextView treading_songs_title;

    @Bind(R.id.progressBar)
    ProgressBar progressBar_main;

    /**
     * Page size for artist paging; getMaxSongsLimit multiplies the page number by it.
     */
    private int MAX_SONGS_LIMIT                             = 10;
    private int mColumnCount                                = 1;
    private OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    /**
     * Replaced outright by each server reply and database read rather than updated in place, so a
     * reference taken earlier keeps pointing at the older list.
     */
    public List<SongsModel> songsList                       = new ArrayList<>();
    private MySongsRecyclerViewAdapter songsAdapter;
    private SongsModel trendingSongsModel;
    /**
     * Last page number handed in by the scroll listener, starting at 1, and read with
     * getMaxSongsLimit to find the id range to request.
     */
    private int page                                        = 1;
    /**
     * Makes the pinned song be inserted and announced to the activity only on the first successful
     * video info reply.
     */
    boolean first_time                                      = true;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SongsListFragment() {
    }

    @SuppressWarnings("unused")
    public static SongsListFragment newInstance(int columnCount) {
        // Without an artist id, trending flag or songs type, onCreateView sets an empty adapter
        // and neither it nor onResume starts any load.
        SongsListFragment fragment = new SongsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     */
    public static SongsListFragment getInstanceByType(String type) {
        SongsListFragment fragment = new SongsListFragment();
        Bundle args = new Bundle();
        // loadSongsByType matches this value against SONGS_TYPE_FAVORITE and SONGS_TYPE_RECENT;
        // any other value leaves the list empty and shows the empty view with its current text.
        args.putString("songs_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     */
    public static SongsListFragment getInstanceByType(String type, String song) {
        SongsListFragment fragment = new SongsListFragment();
        Bundle args = new Bundle();
        args.putString("songs_type", type);
        // Gson JSON of a SongsModel that loadSongsByType hands to a SongsListActivity host on
        // every resume.
        args.putString("autoplay_song", song);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment showing the trending songs.
     *
     */
    public static SongsListFragment getTrendingSongsFragment() {
        SongsListFragment fragment = new SongsListFragment();
        Bundle args = new Bundle();
        args.putBoolean(TRENDING_SONGS, true);
        fragment.setArguments(args);
        return fragment;
    }

    public static SongsListFragment newInstance(int columnCount, String artist_name, String artist_id) {
        SongsListFragment fragment = new SongsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARTIST_NAME, artist_name);
        // An artist id selects the artist path, with paging on scroll.
        args.putString(ARTIST_ID, artist_id);
        fragment.setArguments(args);
        return fragment;
    }

    public static SongsListFragment newInstanceWithTrending(int columnCount, String artist_name, String artist_id, String songs_model) {
        SongsListFragment fragment = new SongsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARTIST_NAME, artist_name);
        args.putString(ARTIST_ID, artist_id);
        // songs_model must be Gson JSON of a single SongsModel, because onCreateView parses it
        // with that type.
        args.putString(TRENDING_SONGS_MODEL, songs_model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt gives 0 when the bundle lacks this key.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songslist_list, container, false);
        // Must run right after inflating, because every later step touches the bound views.
        ButterKnife.bind(this, view);

        // Set the adapter
        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        songsAdapter = new MySongsRecyclerViewAdapter(getActivity(), songsList, mListener);
        // Every path here calls getArguments() without a null check, so the fragment must be made
        // through one of the factory methods.
        if(getArguments().containsKey(ARTIST_ID)){

            recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager){
                @Override
                public void onLoadMore(int current_page) {
                    Log.v("CurrentPage", "" + current_page);
                    // start_record must be read from the old page before page is overwritten,
                    // because the previous page's limit is where the new range starts.
                    int start_record = getMaxSongsLimit(page);
                    page = current_page;
                    int record_limit = getMaxSongsLimit(page);

                    // With 25 songs and current_page 2, start is 10 and limit is 20, so ids 10 to
                    // 19 load; with current_page 3, start is 20 and limit is 25 - 20 = 5, so ids
                    // 20 to 24 load; with current_page 4, limit is -5 and nothing loads, though
                    // page still moves on.
                    if(start_record > 0 && record_limit > 0){
                        progressBar1.setVisibility(View.VISIBLE);
                        loadSongsYouTubeInfo(start_record, record_limit, false);
                    }
                }
            });

            if(getArguments().containsKey(TRENDING_SONGS_MODEL)) {
                Type songType = new TypeToken<SongsModel>() {
                }.getType();
                trendingSongsModel = new Gson().fromJson(getArguments().getString(TRENDING_SONGS_MODEL), songType);
                Log.v("TrendingSong", new Gson().toJson(trendingSongsModel));
            }
            getSongsByArtist(getArguments().getString(ARTIST_ID));

        }else if(getArguments().containsKey(TRENDING_SONGS)){
            songsAdapter.setIs_trending_songs(true);
            getTrendingSongs();
        }
        // In the cached trending case, addAndNotifySongsAdapter has already run with no adapter
        // set and replaced songsAdapter with a new one over the cached list, so this sets that
        // newer adapter again.
        recyclerView.setAdapter(songsAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the database lists are read again after returning to the
        // screen.
        loadSongsByType();
    }


    public void loadSongsByType(){
        if(getArguments().containsKey("songs_type")){
            songsList.clear();
            DatabaseHandler databaseHandler = DatabaseHandler.getInstance(getActivity());
            if(getArguments().getString("songs_type", "").equals("SONGS_TYPE_FAVORITE")){
                songsList            = databaseHandler.getAllFavoriteSongs(true);
                empty_view.setText(getString(R.string.error_no_favorite_songs));
            }else if(getArguments().getString("songs_type", "").equals("SONGS_TYPE_RECENT")){
                songsList           = databaseHandler.getAllRecentSongs(true);
                empty_view.setText(getString(R.string.error_no_recent_songs));
            }

            // An unknown type leaves the cleared list empty, so this branch shows the empty view.
            if(songsList.size() == 0){
                empty_view.setVisibility(View.VISIBLE);
            }else{
                empty_view.setVisibility(View.GONE);
            }

            // This runs on each resume and always passes position 0, whether or not the song sits
            // at the top of the list.
            if(getArguments().containsKey("autoplay_song")){
                Type songType = new TypeToken<SongsModel>() {
                }.getType();
                SongsModel song = new Gson().fromJson(getArguments().getString("autoplay_song"), songType);
                if(getActivity() instanceof SongsListActivity){
                    ((SongsListActivity) getActivity()).onListFragmentInteraction(songsList, song, 0);
                }
            }

            progressBar_main.setVisibility(View.GONE);
            // A fresh adapter is built over the new list each time, so settings made on the
            // previous adapter through powerSaveMode or setHighlightVideo are not reapplied here.
            songsAdapter = new MySongsRecyclerViewAdapter(getActivity(), songsList, mListener);
            recyclerView.setAdapter(songsAdapter);
        }

    }

    public List<SongsModel> getSongsPlayList(){
        // Returns the adapter's list, which may not be the same object as songsList.
        return songsAdapter.getmValues();
    }

    public void setHighlightVideo(final String video_id){
        List<SongsModel> songs = songsAdapter.getmValues();
        // The highlight is queued on the main looper, while the scroll below runs at once on the
        // caller's thread, so the scroll can start before the highlight shows.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                songsAdapter.setHighlightVideo(video_id);
            }
        });
        // Scrolls to the first song whose video id matches; if none matches, the list does not
        // move.
        for (int i = 0; i < songs.size(); i++) {
            if(songs.get(i).getSongsInfoModel().getVideo_id().equals(video_id)){
                recyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    public void getTrendingSongs(){
        if(AppUtils.trendingSongs != null && AppUtils.trendingSongs.size() > 0){
            // A cached list is used directly with no request, and this static list object is
            // shared with every fragment that reads it.
            songsList = AppUtils.trendingSongs;
            addAndNotifySongsAdapter(songsList);
        }else {
            songsList.clear();
            progressBar_main.setVisibility(View.VISIBLE);
            ServerRequest.doRequest(getActivity(), "http://api.songcatalog.example/v1.1/song/trending?api_key=YOUR_API_KEY", new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {

                    if (AppUtils.isValidResponse(getActivity(), result)) {

                        JsonArray results;
                        // A reply with a trending object carries songs and artists, and the
                        // artists go to a HomeActivity host; otherwise the songs sit directly
                        // under the response.
                        if(result.get("response").getAsJsonObject().has("trending")){
                            results = result.get("response").getAsJsonObject().get("trending").getAsJsonObject().get("songs").getAsJsonArray();
                            if(getActivity() instanceof HomeActivity){
                                ((HomeActivity) getActivity()).setTrendingArtist(result.get("response").getAsJsonObject().get("trending").getAsJsonObject().get("artists").getAsJsonArray());
                            }
                        }else {
                            results = result.get("response").getAsJsonObject().get("songs").getAsJsonArray();
                        }
                        Type listType = new TypeToken<List<SongsModel>>() {
                        }.getType();

                        Log.v("ArtistSongs", result.toString());
                        songsList = new Gson().fromJson(results, listType);
                        if(trendingSongsModel != null){

                        }
                        if (songsList != null && songsList.size() > 0) {
                            // Asks for video info for the whole list in one request with cache on,
                            // so only songs that get a video id are cached and shown.
                            loadSongsYouTubeInfo(0, songsList.size(), true);
                        }
                    }else{
                        progressBar_main.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void getSongsByArtist(String artist_id){
        progressBar_main.setVisibility(View.VISIBLE);
        // Get the songs of the selected artist from API
        String url = "http://api.songcatalog.example/v1.1/song/search?api_key=YOUR_API_KEY&artist_id=" + artist_id;

        Log.v("SongsByArtist", url);
        ServerRequest.doRequest(getActivity(), url, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // A failed request, such as one with no connection, has no result to read.
                if (!AppUtils.isValidResponse(getActivity(), result)) {
                    progressBar_main.setVisibility(View.GONE);
                    return;
                }
                JsonArray results = result.get("response").getAsJsonObject().get("songs").getAsJsonArray();
                Type listType = new TypeToken<List<SongsModel>>() {
                }.getType();

                Log.v("ArtistSongs", result.toString());
                // Each song gets the artist name from the arguments, since the caller supplied the
                // name alongside the id.
                songsList = new Gson().fromJson(results, listType);
                if (songsList != null && songsList.size() > 0) {
                    if(getArguments().containsKey(ARTIST_NAME)) {
                        for (int i = 0; i < songsList.size(); i++) {
                            songsList.get(i).setArtist_name(getArguments().getString(ARTIST_NAME));
                        }
                    }

                    // On the first load page is normally 1, so this is min(10, list size), and the
                    // else branch of loadSongsYouTubeInfo requests ids 0 up to that bound.
                    int record_limit = getMaxSongsLimit(page);
                    loadSongsYouTubeInfo(0, record_limit, false);

                }else if(songsList.size() == 0 && trendingSongsModel != null){

                    // With no songs and a pinned song, the pinned song is shown alone and handed
                    // to a SongsListActivity host as a one-item playlist.
                    progressBar_main.setVisibility(View.GONE);
                    List<SongsModel> songs = new ArrayList<>();
                    songs.add(trendingSongsModel);
                    addAndNotifySongsAdapter(songs);
                    empty_view.setVisibility(View.GONE);

                    if(getActivity() instanceof SongsListActivity){
                        List<SongsModel> tempList = new ArrayList<>();
                        tempList.add(trendingSongsModel);
                        ((SongsListActivity) getActivity()).onListFragmentInteraction(tempList, trendingSongsModel, 0);
                    }

                }else{
                    // An artist with no songs and no pinned song says so.
                    progressBar_main.setVisibility(View.GONE);
                    empty_view.setText(R.string.error_no_songs_for_artist);
                    empty_view.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    public int getMaxSongsLimit(int page){
        // Returns an end index when the page is full and a count of the leftover songs when it is
        // partial. With 25 songs, page 2 gives 20 (an end index), page 3 gives 25 - 20 = 5 (a
        // count), and page 4 gives -5.
        int max_record = page * MAX_SONGS_LIMIT;
        if(max_record > songsList.size()){
            max_record = songsList.size() - ((page - 1) * MAX_SONGS_LIMIT);
        }
        return max_record;
    }


    /**
     * Builds a comma-separated id list and requests video info for it along with the locale's
     * country code. Each returned entry is matched back to songsList by id, and songs without a
     * video id are dropped. The kept songs are appended to the adapter in reply order, and with
     * cache set they are also stored in AppUtils.trendingSongs.
     */
    public void loadSongsYouTubeInfo(final int start_record, int max_record, final boolean cache){

        final List<SongsModel> songs = new ArrayList<>();
        String url = "http://api.songcatalog.example/v1.1/song/youtube_info?api_key=YOUR_API_KEY&song_ids=";

        StringBuilder stringBuilder = new StringBuilder();

        // max_record is read as a count when it is below start_record and as an end index
        // otherwise: (20, 5) requests ids 20 to 24, and (10, 20) requests ids 10 to 19. The last
        // id gets no trailing comma.
        if(start_record > max_record){
            for (int i = start_record; i < start_record + max_record; i++) {
                if(i == start_record + max_record - 1){
                    stringBuilder.append(songsList.get(i).getId());
                }else{
                    stringBuilder.append(songsList.get(i).getId() + ",");
                }
            }
        }else {
            for (int i = start_record; i < max_record; i++) {
                if(i == max_record - 1){
                    stringBuilder.append(songsList.get(i).getId());
                }else{
                    stringBuilder.append(songsList.get(i).getId() + ",");
                }
            }
        }
        url += stringBuilder.toString();

        // getResources needs the fragment attached, so the request is skipped entirely when it is
        // not.
        if(isAdded()) {
            String countryCode = getResources().getConfiguration().locale.getCountry();
            url += "&countryCode=" + countryCode;

            Log.v("URL", url);

            if(getActivity() != null && !getActivity().isFinishing()) {
                // Get YouTube Info from API
                ServerRequest.doRequest(getActivity(), url, new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // The reply can arrive after the fragment is removed; returning here keeps
                        // the code below from touching its views.
                        if(!isAdded())
                            return;
                        // The paging spinner is hidden whether or not the reply is valid.
                        progressBar1.setVisibility(View.GONE);
                        if (AppUtils.isValidResponse(getActivity(), result)) {
                            JsonArray results = result.get("response").getAsJsonObject().get("data").getAsJsonArray();
                            Log.v("SongsInfo", result.toString());
                            Type listType = new TypeToken<List<SongsInfoModel>>() {
                            }.getType();
                            List<SongsInfoModel> temp_songs_array = new Gson().fromJson(results, listType);

                            // The outer loop runs over the reply, so kept songs follow the reply's
                            // order. If songsList holds two songs with the same id, both are kept.
                            for (int j = 0; j < temp_songs_array.size(); j++) {
                                for (SongsModel d : songsList) {
                                    if (d.getId() != null && d.getId().equals(temp_songs_array.get(j).getId())) {
                                        if (temp_songs_array.get(j).getVideo_id() != null) {
                                            d.setSongsInfoModel(temp_songs_array.get(j));
                                            songs.add(d);
                                        }
                                    }
                                }
                            }



                            // Only the first page resets the page size and calls
                            // onSongsLoadSuccessfully; the trending path also passes start 0, so
                            // this runs there too.
                            if(start_record == 0) {
                                MAX_SONGS_LIMIT = 10;
                                onSongsLoadSuccessfully();
                                if(songs.size() == 0 && trendingSongsModel != null){
                                    empty_view.setText(getString(R.string.error_no_songs_for_artist));
                                    empty_view.setVisibility(View.VISIBLE);
                                }
                            }



                            if(trendingSongsModel != null){

                                // From position 1 on, removes the first song that has the pinned
                                // song's video id, so it isn't listed twice once the pinned song
                                // goes to the top. A match at position 0 is kept and stands in for
                                // the pinned song; later pages are checked the same way.
                                for (int index = 0; index < songs.size(); index++) {

                                    if(index != 0) {
                                        if (songs.get(index).getSongsInfoModel() != null && trendingSongsModel.getSongsInfoModel().getVideo_id().equals(songs.get(index).getSongsInfoModel().getVideo_id())) {
                                            songs.remove(index);
                                            break;
                                        }
                                    }
                                }

                                if(first_time) {
                                    // If the page came back empty, the pinned song is not
                                    // inserted, but it is still handed to the activity below.
                                    if (songs.size() > 0 && !songs.get(0).getSongsInfoModel().getVideo_id().equals(trendingSongsModel.getSongsInfoModel().getVideo_id())) {
                                        songs.add(0, trendingSongsModel);
                                    }

                                    if(getActivity() instanceof SongsListActivity) {
                                        List<SongsModel> tempList = new ArrayList<>();
                                        tempList.add(trendingSongsModel);
                                        ((SongsListActivity) getActivity()).onListFragmentInteraction(tempList, trendingSongsModel, 0);
                                    }

                                    first_time = false;
                                }
                            }

                            if(cache){
                                // Caching happens only on the trending path and stores the
                                // filtered list, not the raw reply.
                                AppUtils.trendingSongs = songs;
                            }

                            addAndNotifySongsAdapter(songs);
                        }

                        // The main spinner is hidden on both valid and invalid replies.
                        progressBar_main.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public void onSongsLoadSuccessfully(){
        // Only a SongsListActivity host is told to load similar artists; any other host is
        // ignored.
        if(getActivity() instanceof SongsListActivity) {
            ((SongsListActivity) getActivity()).getSimilarArtists();
        }
    }


    public void getSongInfo(final List<SongsModel> temp_songs_array, final int index){

        Log.v("SongsInfo", "http://api.songcatalog.example/v1.1/song/youtube_info?api_key=YOUR_API_KEY&song_ids=" + temp_songs_array.get(index).getId());
        // Requests run one at a time: the next starts only from the previous reply, so songs are
        // added in input order. Each reply takes the first data entry, appends the song to
        // songsList and pushes the whole list to the adapter.
        ServerRequest.doRequest(getActivity(), "http://api.songcatalog.example/v1.1/song/youtube_info?api_key=YOUR_API_KEY&song_ids=" + temp_songs_array.get(index).getId(), new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                JsonArray results = result.get("response").getAsJsonObject().get("data").getAsJsonArray();
                Type songsInfoType = new TypeToken<SongsInfoModel>() {
                }.getType();
                SongsInfoModel songsInfo = new Gson().fromJson(results.get(0).getAsJsonObject(), songsInfoType);
                temp_songs_array.get(index).setSongsInfoModel(songsInfo);
                songsList.add(temp_songs_array.get(index));
                notifySongsAdapter();
                if(temp_songs_array.size() > index + 1){
                    getSongInfo(temp_songs_array, index +1);
                }
            }
        });

    }

    public void notifySongsAdapter(){
        if(recyclerView.getAdapter() != null && songsList != null) {
            ((MySongsRecyclerViewAdapter) recyclerView.getAdapter()).setSongsList(songsList);
        }
    }

    /**
     * The parameter hides the field of the same name. If an adapter is set, the given songs are
     * appended; otherwise a new adapter is built over them and always marked as trending, whatever
     * path led here.
     */
    public void addAndNotifySongsAdapter(List<SongsModel> songsList){
        if(recyclerView.getAdapter() != null && songsList != null) {
            ((MySongsRecyclerViewAdapter) recyclerView.getAdapter()).addSongs(songsList);
        }else{
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            songsAdapter = new MySongsRecyclerViewAdapter(getActivity(), songsList, mListener);
            songsAdapter.setIs_trending_songs(true);
            recyclerView.setAdapter(songsAdapter);
        }
    }

    public void powerSaveMode(boolean powerSaveMode){
        // Applies only to the adapter held right now; loadSongsByType and addAndNotifySongsAdapter
        // can replace that adapter later.
        songsAdapter.setPowerSaveMode(powerSaveMode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(List<SongsModel> songsList, SongsModel song, int position);
    }
}
