/*
 * Lists songs, each with a thumbnail, title, artist name and a star button that marks the song as
 * a favorite. The constructor reads the favorite song IDs from DatabaseHandler once, and the star
 * handler keeps that in-memory ID list and the database in step, so bound rows show the right star
 * without further queries. The setters for the list, the highlighted video and power-save mode
 * each trigger a full rebind. A tap on the thumbnail or the playback area hands the whole current
 * list and the song's index to the fragment listener. A thumbnail that fails to load while online
 * removes the song from the list and from the database.
 */
package com.norlabex.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlabex.android.R;
import com.norlabex.android.db.DatabaseHandler;
import com.norlabex.android.network.ServerRequest;
import com.norlabex.android.ui.fragment.SongsListFragment;
import com.norlabex.android.ui.model.SongsModel;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MySongsRecyclerViewAdapter extends RecyclerView.Adapter<MySongsRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * The list is held by reference: the constructor and setSongsList keep the caller's list as it
     * is, and addSongs and failed thumbnails change that list in place.
     */
    private List<SongsModel> mValues = new ArrayList<>();
    private final SongsListFragment.OnListFragmentInteractionListener mListener;

    private boolean is_trending_songs;

    /**
     * Holds the IDs of favorite songs. It is filled once in the constructor and afterwards changed
     * only by the star button, and each bind reads it to pick the star drawable.
     */
    private List<String> favorite_songs_id = new ArrayList<>();
    private DatabaseHandler databaseHandler;
    private boolean powerSaveMode = false;

    /**
     * Video id of the row drawn in the highlight color; null turns the highlight match off.
     */
    private String highlight_video_id = "";

    public MySongsRecyclerViewAdapter(Context context, List<SongsModel> items, SongsListFragment.OnListFragmentInteractionListener listener) {
        this.context = context;
        this.mValues = items;
        this.mListener = listener;

        databaseHandler = DatabaseHandler.getInstance(context);
        List<SongsModel> favorite_songs = databaseHandler.getAllFavoriteSongs(true);
        for (int i = 0; i < favorite_songs.size(); i++)
            favorite_songs_id.add(favorite_songs.get(i).getId());
    }

    public void setIs_trending_songs(boolean is_trending_songs) {
        this.is_trending_songs = is_trending_songs;
    }

    public void setSongsList(List<SongsModel> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list held now, which may be the caller's list, and then rebinds every row.
     */
    public void addSongs(List<SongsModel> mValues) {
        this.mValues.addAll(mValues);
        notifyDataSetChanged();
    }

    public void setHighlightVideo(String video_id) {
        this.highlight_video_id = video_id;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show at the next bind.
     */
    public List<SongsModel> getmValues() {
        return mValues;
    }

    public void setPowerSaveMode(boolean powerSaveMode) {
        this.powerSaveMode = powerSaveMode;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_songslist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.song_name.setText(mValues.get(position).getTitle());
        holder.artist_name.setText(mValues.get(position).getArtist_name());


        if (holder.mItem.getSongsInfoModel() != null) {
            Picasso.with(holder.imageView.getContext()).load(holder.mItem.getSongsInfoModel().getThumbnail_url()).into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Log.v("Fail-Image", new Gson().toJson(holder.mItem));
                    // The song is removed from the list and database only when a network is
                    // available, so offline load failures leave the row in place. The row is found
                    // in the list, as the adapter position is unknown until the next layout pass.
                    if (context != null && ServerRequest.isNetworkAvailable(context)) {
                        int position = mValues.indexOf(holder.mItem);
                        if (position >= 0) {
                            mValues.remove(position);
                            notifyItemRemoved(position);
                        }
                        databaseHandler.deleteSongIfExist(holder.mItem.getDatabase_id());
                    }
                }
            });
        } else {
            Picasso.with(holder.imageView.getContext()).load(R.drawable.music_placeholder).into(holder.imageView);
        }

        // Trending lists hide the star, but the star listener and drawable are still set below.
        if (is_trending_songs)
            holder.is_start.setVisibility(View.GONE);
        else
            holder.is_start.setVisibility(View.VISIBLE);

        holder.is_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image flips by comparing the current drawable's constant state with
                // star_outline: an outline star becomes filled, and anything else becomes the
                // outline. The flip does not consult the ID list.
                if (holder.is_start.getDrawable().getConstantState().equals(holder.is_start.getContext().getResources().getDrawable(R.drawable.star_outline).getConstantState())) {
                    holder.is_start.setImageDrawable(holder.is_start.getContext().getResources().getDrawable(R.drawable.star));
                } else {
                    holder.is_start.setImageDrawable(holder.is_start.getContext().getResources().getDrawable(R.drawable.star_outline));
                }

                // The ID list is toggled in memory to match the database toggle, so a later rebind
                // of this row shows the same star without reading storage.
                if (favorite_songs_id.contains(holder.mItem.getId()))
                    favorite_songs_id.remove(holder.mItem.getId());
                else
                    favorite_songs_id.add(holder.mItem.getId());

                databaseHandler.toggelFavoriteSong(holder.mItem);
            }
        });

        // The star is set from the ID list on every bind, because a recycled holder still carries
        // the drawable of its previous song.
        if (favorite_songs_id.contains(holder.mItem.getId()))
            holder.is_start.setImageDrawable(holder.is_start.getContext().getResources().getDrawable(R.drawable.star));
        else
            holder.is_start.setImageDrawable(holder.is_start.getContext().getResources().getDrawable(R.drawable.star_outline));

        // Power save paints the card black and hides the text block. The highlight check below
        // runs afterwards and can override the card color.
        if (powerSaveMode) {
            holder.card_view.setCardBackgroundColor(holder.imageView.getContext().getResources().getColor(android.R.color.black));
            holder.song_info_view.setVisibility(View.INVISIBLE);
        } else {
            holder.card_view.setCardBackgroundColor(holder.imageView.getContext().getResources().getColor(android.R.color.white));
            holder.song_info_view.setVisibility(View.VISIBLE);
        }

        // Rows without info or a video id keep the color from the power-save step. A highlighted
        // row takes the highlight color in either mode, and other rows turn white only when power
        // save is off, so they stay black when it is on.
        if (holder.mItem.getSongsInfoModel() != null && holder.mItem.getSongsInfoModel().getVideo_id() != null) {
            if (highlight_video_id != null && holder.mItem.getSongsInfoModel().getVideo_id().equals(highlight_video_id)) {
                holder.card_view.setCardBackgroundColor(holder.imageView.getContext().getResources().getColor(R.color.light_primary_color));
            } else if (!powerSaveMode)
                holder.card_view.setCardBackgroundColor(holder.imageView.getContext().getResources().getColor(android.R.color.white));

        }

        // The click reports the song's current place in the list together with the whole list, so
        // rows moved up by a removal, and not yet bound again, report where they are now.
        holder.songs_playback_view.setTag(position);
        holder.songs_playback_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(mValues, holder.mItem, mValues.indexOf(holder.mItem));
                }
            }
        });

        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(mValues, holder.mItem, mValues.indexOf(holder.mItem));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CardView card_view;
        public final ImageButton is_start;

        public final TextView song_name, artist_name;
        public final ImageView imageView;
        private final LinearLayout song_info_view;
        public SongsModel mItem;

        private View songs_playback_view;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            song_info_view = view.findViewById(R.id.song_info_view);

            card_view = view.findViewById(R.id.card_view);

            songs_playback_view = view.findViewById(R.id.songs_playback_view);

            is_start = view.findViewById(R.id.is_start);
            imageView = view.findViewById(R.id.imageView);

            song_name = view.findViewById(R.id.song_name);
            artist_name = view.findViewById(R.id.artist_name);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + song_name.getText() + "'";
        }
    }
}
