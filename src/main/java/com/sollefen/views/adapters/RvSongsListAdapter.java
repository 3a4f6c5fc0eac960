/*
 * Shows a list of Song objects as rows built from one layout, with name, description and cover
 * image, and reports row clicks with the song's id. The constructor fetches the shared Picasso
 * instance and the typeface once. Each ViewHolder applies that typeface when it is created, and
 * onBindViewHolder fills it for a position. The click listener starts as a no-op, so onClick calls
 * it without a null check, and setmItemSongClickListener swaps it only for a non-null listener.
 */
package com.sollefen.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollefen.R;
import com.sollefen.handlers.OnItemSongClickListener;
import com.sollefen.models.Song;
import com.sollefen.util.LogUtils;
import com.sollefen.util.PicassoBigCache;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for a list of Song rows, all using the same layout. setSongList must be called
 * before the adapter is attached, because getItemCount and onBindViewHolder read the list without
 * a null check.
 */
public class RvSongsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = VIEW_TYPE_HEADER + 1;
    private static final String TAG = LogUtils.makeLogTag(SongsAdapter.class);
    private List<Song> mSongList;
    /**
     * Empty default, so a click before any listener is set does nothing instead of failing on
     * null.
     */
    private OnItemSongClickListener mItemSongClickListener = new OnItemSongClickListener() {
        @Override
        public void onSongSelected(View v, int position, long songId) {

        }
    };
    Picasso picasso;
    Typeface fontType;


    /**
     * The context is used only here: Picasso and the typeface are fetched once and shared by every
     * row, and ViewHolder reads fontType when it is built.
     */
    public RvSongsListAdapter(Context context) {
        picasso = PicassoBigCache.INSTANCE.getPicassoBigCache(context);
        fontType = Typeface.createFromAsset(context.getAssets(), "proximanovasoft-regular.otf");
    }

    public List<Song> getSongList() {
        return mSongList;
    }

    /**
     * Keeps the caller's list by reference without copying it, and tells the RecyclerView nothing,
     * so the caller must notify it after a change.
     */
    public void setSongList(List<Song> songList) {
        this.mSongList = songList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_songslist, parent, false);

        return new ViewHolder(view);

    }

    /**
     * The cast holds because onCreateViewHolder creates only this ViewHolder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder");
        ViewHolder viewHolder = (ViewHolder) holder;
        Song song = mSongList.get(position);

        viewHolder.tv_title.setText(song.getName());
        viewHolder.tv_desc.setText(song.getDescription());
        // An image loads only when the URL has non-blank text. Otherwise the default art
        // replaces what a recycled row showed.
        if (song.getImage_url() != null && song.getImage_url().trim().length() > 0) {
            picasso.load(song.getImage_url()).into(viewHolder.iv_imageView);
        } else {
            // Cancelling drops any load still pending for this recycled ImageView, so an old image
            // cannot arrive after the default art is set.
            picasso.cancelRequest(viewHolder.iv_imageView);
            viewHolder.iv_imageView.setImageResource(R.drawable.ic_default_art);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all rows go through the single layout in
        // onCreateViewHolder.
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mSongList.size();
    }

    /**
     * The argument is ignored and true is always passed on.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    /**
     * A null argument is ignored and the current listener stays.
     */
    public void setmItemSongClickListener(OnItemSongClickListener itemSongClickListener) {
        if (itemSongClickListener != null) {
            this.mItemSongClickListener = itemSongClickListener;
        }
    }

    /**
     * Non-static inner class, so it reads the adapter's fontType, mSongList and listener directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_title, tv_desc;
        ImageView iv_imageView, iv_play_pause, iv_download;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_song_title);
            tv_desc = itemView.findViewById(R.id.tv_song_desc);

            iv_imageView = itemView.findViewById(R.id.iv_songImage);

            // The whole row is the click target, not a single child view.
            itemView.setOnClickListener(this);

            tv_title.setTypeface(fontType);
            tv_desc.setTypeface(fontType);

        }


        @Override
        public void onClick(View view) {
            LogUtils.LOGD(TAG, "Clicked");
            // The callback runs only while the list has at least one song and the row has a
            // position, which it lacks while the data changes.
            if (mSongList != null && mSongList.size() > 0
                    && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position is read again at call time; tapping the third row passes 2 and the
                // id of mSongList.get(2).
                mItemSongClickListener.onSongSelected(view, getAdapterPosition(),
                        mSongList.get(getAdapterPosition()).getId());
            }

        }
    }
}
