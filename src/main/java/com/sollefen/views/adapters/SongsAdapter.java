/*
 * Shows a list of Category objects as rows with a name and an image, and hands the clicked
 * Category to a listener. Picasso and the typeface are fetched in onCreateViewHolder before each
 * ViewHolder is built, because the holder's constructor applies fontType. getItemCount treats a
 * null list as empty, so the adapter can be attached before setCategoryList is called. The
 * listener starts as a no-op and is replaced only by a non-null one.
 */
package com.sollefen.views.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollefen.R;
import com.sollefen.handlers.OnItemClickListener;
import com.sollefen.models.Category;
import com.sollefen.util.LogUtils;
import com.sollefen.util.PicassoBigCache;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.ViewHolder> {
    private static final String TAG = LogUtils.makeLogTag(SongsAdapter.class);
    private List<Category> categoryList;
    Picasso picasso;
    Typeface fontType;
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Category category, View v, int position) {

        }
    };

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    @Override
    public SongsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_songs, parent, false);
        // Both fields must be set before new ViewHolder below, since its constructor reads
        // fontType; they are fetched again for every holder created.
        picasso = PicassoBigCache.INSTANCE.getPicassoBigCache(parent.getContext());
        fontType = Typeface.createFromAsset(parent.getContext().getAssets(), "proximanovasoft-regular.otf");

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, which is 0 for a null list, so
        // this get is not reached without a list.
        Category category = categoryList.get(position);
        holder.tv_title.setText(category.getName());

        LogUtils.LOGD(TAG, category.getImage_url());
        // Besides null and blank, a URL that is exactly the text "null" also counts as missing and
        // shows the launcher icon.
        if (category.getImage_url() != null && category.getImage_url().trim().length() > 0 && !category.getImage_url().equals("null")) {
            picasso.load(category.getImage_url()).into(holder.img_imageView);
        } else {
            holder.img_imageView.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows instead of throwing.
        return categoryList != null ? categoryList.size() : 0;
    }


    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is ignored and true is always passed on.
        super.setHasStableIds(true);
    }

    /**
     * A null argument is ignored, keeping the current listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        if (onItemClickListener != null)
            this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Inner class, so it reads the adapter's fontType, categoryList and listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_title;
        ImageView img_imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            // fontType was set in onCreateViewHolder just before this constructor runs.
            tv_title.setTypeface(fontType);
            img_imageView = itemView.findViewById(R.id.img_imageView);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Passes the Category at the clicked position along with that position. A row has no
            // position while the data changes.
            if (categoryList != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(categoryList.get(getAdapterPosition()), view, getAdapterPosition());
            }

        }
    }
}
