/*
 * Binds a list of ArtistModel to rows that show the name in a settable text colour and the image
 * through ImageLoader with a placeholder, and passes the tapped artist to the listener. The list
 * is held rather than copied, so changes to it appear once the owner notifies the adapter.
 */
package com.norlabex.android.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlabex.android.R;
import com.norlabex.android.ui.fragment.ArtistListFragment;
import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.utils.ImageLoader;

import java.util.List;

/**
 * Artist rows with name and image; a tap hands the artist to the listener.
 */
public class MyArtistListRecyclerViewAdapter extends RecyclerView.Adapter<MyArtistListRecyclerViewAdapter.ViewHolder> {

    private final List<ArtistModel> mValues;
    private final ArtistListFragment.OnListFragmentInteractionListener mListener;
    /**
     * Black by default. A new colour only affects rows bound after the call, so rows already on
     * screen keep the old one until they are rebound.
     */
    private int artist_color_code = Color.BLACK;

    public MyArtistListRecyclerViewAdapter(List<ArtistModel> items, ArtistListFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    public void setArtist_color_code(int artist_color_code) {
        this.artist_color_code = artist_color_code;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_artist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder remembers its artist, so the click listener reports the row's current item
        // even after the holder is reused for another position.
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(holder.mItem.getName());
        holder.mContentView.setTextColor(artist_color_code);
        ImageLoader.getInstance().loadImageWithPlaceHolder(holder.artist_image.getContext(), holder.mItem.getImage_url(), holder.artist_image);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the rows do nothing on a tap instead of failing.
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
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
        public final ImageView artist_image;
        public final TextView mContentView;
        /**
         * Reassigned on every bind; the click listener reads it at tap time.
         */
        public ArtistModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            artist_image = view.findViewById(R.id.artist_image);
            mContentView = view.findViewById(R.id.content);
        }
    }
}
