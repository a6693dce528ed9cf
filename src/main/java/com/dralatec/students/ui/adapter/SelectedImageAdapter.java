/*
 * Shows picked image URLs in a grid followed by one extra tile that shows an add icon. Each picked
 * image has a remove button that deletes its URL from the caller's list, refreshes the grid and
 * reports the removed URL through Callback. The add tile has no click handling in this adapter.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dralatec.students.R;
import com.dralatec.students.ui.view.GlideRoundTransform;

import java.util.List;

public class SelectedImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mUrls;
    private Callback callback;

    /**
     * The URL list is stored by reference, so removals made here change the caller's list as well.
     */
    public SelectedImageAdapter(Context mContext, List<String> mUrls, Callback callback) {
        this.mContext = mContext;
        this.mUrls = mUrls;
        this.callback = callback;
    }

    public interface Callback {
        void onCallback(String imgUrl);
    }

    @Override
    public int getCount() {
        // One more than the number of URLs, which reserves the last position for the add tile.
        return mUrls.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Indexes `mUrls` directly, so only positions before the trailing add tile map to a URL.
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_selected_image_item, null);
            holder.photo_item = (ImageView) convertView.findViewById(R.id.dynamic_photo_item);
            holder.photo_remove = (ImageButton) convertView.findViewById(R.id.dynamic_photo_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last position is the add tile; its remove button is hidden because the tile has no
        // URL to remove.
        if (position == getCount() - 1) {
            holder.photo_remove.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(R.mipmap.icon_add_img)
                    .error(R.mipmap.ic_loading_errr_picture)
                    .centerCrop()
                    .crossFade()
                    .into(holder.photo_item);
        } else {
            final String url = mUrls.get(position);
            holder.photo_remove.setVisibility(View.VISIBLE);
            // Applies CenterCrop and then GlideRoundTransform, and caches the source data on disk.
            Glide.with(mContext)
                    .load(url)
                    .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)})
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(holder.photo_item);
            // Captures this bind's position and URL. The list is removed from first, then the grid
            // is refreshed so the positions shift, and then the callback receives the removed URL.
            holder.photo_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUrls.remove(position);
                    notifyDataSetChanged();
                    callback.onCallback(url);
                }
            });
        }

        return convertView;
    }


    class ViewHolder {
        ImageView photo_item;
        ImageButton photo_remove;
    }
}
