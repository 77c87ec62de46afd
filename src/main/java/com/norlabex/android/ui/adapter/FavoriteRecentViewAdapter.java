/*
 * Shows one list that mixes song rows and artist rows for either the favorite or the recent tab,
 * and picks the row kind by whether the item holds a song. Song rows come before artist rows, and
 * each group shows a header on its first row. The header text depends on is_favorite, which the
 * caller sets along with the two has_more flags before the rows are bound. Taps on a row or on its
 * more button go to OnItemClickListener together with the tab flag. When a song thumbnail fails to
 * load while a network is available, the row is dropped from the list and from storage, and
 * addNewSong may insert a stored song before the first artist row.
 */
package com.norlabex.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlabex.android.R;
import com.norlabex.android.db.DatabaseHandler;
import com.norlabex.android.network.ServerRequest;
import com.norlabex.android.ui.model.SongsArtistModel;
import com.norlabex.android.ui.model.SongsModel;
import com.norlabex.android.utils.ImageLoader;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecentViewAdapter extends RecyclerView.Adapter<FavoriteRecentViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds the rows by reference, since the constructor keeps the caller's list as it is, so rows
     * removed or inserted here also change the caller's list.
     */
    private List<SongsArtistModel> mValues = new ArrayList<>();
    private final OnItemClickListener mListener;
    private DatabaseHandler databaseHandler;

    public static final String favorite = "Favorite", recent = "Recent";

    /**
     * These decide whether the more button is shown on song rows and on artist rows; every row in
     * a group shows it or hides it alike.
     */
    boolean has_more_songs = false, has_more_artists = false;

    /**
     * Chooses the tab, which sets the header titles, which stored list is read after a failed
     * thumbnail, and the flag passed to every click callback.
     */
    private boolean is_favorite;

    public FavoriteRecentViewAdapter(Context context, List<SongsArtistModel> items, OnItemClickListener listener) {
        this.context = context;
        this.mValues = items;
        databaseHandler = DatabaseHandler.getInstance(context);
        this.mListener = listener;
    }

    public void setHas_more_artists(boolean has_more_artists) {
        this.has_more_artists = has_more_artists;
    }

    public void setHas_more_songs(boolean has_more_songs) {
        this.has_more_songs = has_more_songs;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_recent_favorite_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The row kind is chosen by the item itself: a non-null songs model makes a song row, and
        // any other item is bound as an artist, so its artist model must be non-null.
        holder.mItem = mValues.get(position);

        if (holder.mItem.getSongsModel() != null) {

            if (has_more_songs) {
                holder.more.setVisibility(View.VISIBLE);
            } else {
                holder.more.setVisibility(View.GONE);
            }

            holder.songs_layout.setVisibility(View.VISIBLE);
            holder.artist_layout.setVisibility(View.GONE);

            // Only position 0 gets the songs header, because song rows are expected ahead of every
            // artist row.
            if (position == 0) {
                holder.header_item.setVisibility(View.VISIBLE);

                if (is_favorite)
                    holder.header_title.setText("Favorite Songs");
                else
                    holder.header_title.setText("Recent Songs");
            } else
                holder.header_item.setVisibility(View.GONE);

            holder.song_name.setText(mValues.get(position).getSongsModel().getTitle());
            holder.artist_name.setText(mValues.get(position).getSongsModel().getArtist_name());

            // Without info there is no thumbnail URL, so the placeholder drawable is shown and the
            // removal path in onError can never run for this row.
            if (holder.mItem.getSongsModel().getSongsInfoModel() != null) {
                Picasso.with(holder.imageView.getContext()).load(holder.mItem.getSongsModel().getSongsInfoModel().getThumbnail_url()).into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // A load failure while offline leaves the row and the stored song alone;
                        // only a failure while a network is available counts the song as broken.
                        if (context != null && ServerRequest.isNetworkAvailable(context)) {
                            try {
                                Log.v("Fail-Image", new Gson().toJson(holder.mItem));
                                // The row is removed at its current adapter position. Any
                                // exception from these steps is caught and printed, and the steps
                                // after it are skipped.
                                mValues.remove(holder.getAdapterPosition());
                                notifyItemRemoved(holder.getAdapterPosition());

                                if (is_favorite) {
                                    List<SongsModel> songsModels = databaseHandler.getAllFavoriteSongs(false);
                                    databaseHandler.deleteSongIfExist(holder.mItem.getSongsModel().getDatabase_id());
                                    // The short list is read before the delete, so a replacement is
                                    // added only when storage held more than three songs; with three
                                    // or fewer the list just shrinks. Its 4th song, the first one the
                                    // tab did not show, is inserted before the first artist row.
                                    if (songsModels.size() > 3) {
                                        SongsModel songsModel = songsModels.get(songsModels.size() - 1);
                                        SongsArtistModel songsArtistModel = new SongsArtistModel();
                                        songsArtistModel.setSongsModel(songsModel);
                                        addNewSong(songsArtistModel);
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    // This follows the favorite branch, but it reads from the
                                    // recent list and refills from it.
                                    List<SongsModel> songsModels = databaseHandler.getAllRecentSongs(false);
                                    databaseHandler.deleteSongIfExist(holder.mItem.getSongsModel().getDatabase_id());
                                    if (songsModels.size() > 3) {
                                        SongsModel songsModel = songsModels.get(songsModels.size() - 1);

                                        SongsArtistModel songsArtistModel = new SongsArtistModel();
                                        songsArtistModel.setSongsModel(songsModel);
                                        addNewSong(songsArtistModel);
                                        notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Picasso.with(holder.imageView.getContext()).load(R.drawable.music_placeholder).into(holder.imageView);
            }

            // Song rows never show the star button in this adapter.
            holder.is_start.setVisibility(View.GONE);

            holder.songs_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.mItem, is_favorite);
                }
            });

            // Holders are recycled across both row kinds, so the listener left over from an artist
            // binding is cleared here.
            holder.artist_layout.setOnClickListener(null);

        } else {

            if (has_more_artists) {
                holder.more.setVisibility(View.VISIBLE);
            } else {
                holder.more.setVisibility(View.GONE);
            }

            // The artist header text is set on every artist row, but it is visible only where the
            // check below turns the header on.
            if (is_favorite)
                holder.header_title.setText("Favorite Artists");
            else
                holder.header_title.setText("Recent Artists");

            // An artist row shows the header when it is the first row or follows a song row. For
            // example, with rows song, song, artist, artist, the headers appear at positions 0 and
            // 2.
            if (position == 0) {
                holder.header_item.setVisibility(View.VISIBLE);
            } else if (mValues.get(position - 1).getArtistModel() == null)
                holder.header_item.setVisibility(View.VISIBLE);
            else
                holder.header_item.setVisibility(View.GONE);

            holder.mContentView.setText(holder.mItem.getArtistModel().getName());
            ImageLoader.getInstance().loadImageWithPlaceHolder(holder.artist_image.getContext(), holder.mItem.getArtistModel().getImage_url(), holder.artist_image);


            holder.songs_layout.setVisibility(View.GONE);
            holder.artist_layout.setVisibility(View.VISIBLE);

            holder.artist_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.mItem, is_favorite);
                }
            });

            holder.songs_layout.setOnClickListener(null);
        }

        // Every row gets this listener, including rows where the more button is hidden.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMoreClick(holder.mItem, is_favorite);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface OnItemClickListener {

        void onItemClick(SongsArtistModel item, boolean is_favorite);

        void onMoreClick(SongsArtistModel item, boolean is_favorite);
    }

    /**
     * One inflated item holds both the song layout and the artist layout; binding shows one of
     * them and hides the other.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final View header_item;
        public final TextView mContentView;

        public final CardView card_view;
        public final ImageButton is_start;

        public final TextView song_name, artist_name;
        public final ImageView imageView, artist_image;

        private final LinearLayout song_info_view;
        public SongsArtistModel mItem;

        private View songs_layout;

        private View artist_layout;
        private TextView header_title;

        private View songs_playback_view;

        private Button more;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            artist_image = view.findViewById(R.id.artist_image);
            more = view.findViewById(R.id.more);

            artist_layout = view.findViewById(R.id.artist_layout);
            songs_layout = view.findViewById(R.id.songs_layout);

            header_title = view.findViewById(R.id.header_title);
            header_item = view.findViewById(R.id.header_item);

            song_info_view = view.findViewById(R.id.song_info_view);

            card_view = view.findViewById(R.id.card_view);

            songs_playback_view = view.findViewById(R.id.songs_playback_view);

            is_start = view.findViewById(R.id.is_start);
            imageView = view.findViewById(R.id.imageView);

            mContentView = view.findViewById(R.id.content);
            song_name = view.findViewById(R.id.song_name);
            artist_name = view.findViewById(R.id.artist_name);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + song_name.getText() + "'";
        }
    }

    /**
     * Inserts the song just before the first row that has no song model, which keeps songs ahead
     * of artists. When every row is a song, or the list is empty, nothing is added. No notify call
     * is made here, so callers must refresh the view themselves, as onError does with
     * notifyDataSetChanged.
     */
    public void addNewSong(SongsArtistModel songsArtistModel) {
        for (int i = 0; i < mValues.size(); i++) {
            if (mValues.get(i).getSongsModel() == null) {
                mValues.add(i, songsArtistModel);
                break;
            }
        }

        Log.v("Songs", "Added New Song");
    }
}
