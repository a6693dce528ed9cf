/*
 * Shows the signs of one category, each cell with a picture and a title. addAll only ever appends,
 * so the list grows until the caller replaces it. A tap hands the sign's id, title and image to
 * MarkDetailsActivity in a Bundle, so the next screen does not need to load them again to show the
 * header.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.MarkListBean;
import com.dralatec.students.ui.learning.special.MarkDetailsActivity;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;

import java.util.List;

/**
 * The traffic signs of one category, picture and name; a cell opens the sign.
 */
public class MarkDetailsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MarkListBean> mDatas;

    public MarkDetailsListAdapter(Context context, List<MarkListBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * Appends without clearing, unlike the paged adapters, so passing the same list twice shows
     * each sign twice. A null list only triggers a redraw.
     */
    public void addAll(List<MarkListBean> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public MarkListBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across appends.
        return position;
    }

    class Holder {
        ImageView iv_image;
        TextView tv_title;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Holder holder;
        // Only a new cell is inflated and looked up; a recycled cell reuses the Holder in its tag.
        if (v == null) {
            holder = new Holder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_mark_details_list, null);
            holder.iv_image = (ImageView) v.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        // Declared final so that the click listener captures this cell's bean.
        final MarkListBean bean = mDatas.get(position);
        holder.tv_title.setText(bean.getTitle());
        ImageLoadUtils.imageLoadForHttp2(mContext, holder.iv_image, bean.getImage());
        // A new listener is set on every bind, so a recycled cell opens the sign it now shows, not
        // the one it was created for.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Bundle values are read back by key, so id, name and image must stay in step with
                // the reader. Note that the title is sent under the key name.
                bundle.putInt("id", bean.getId());
                bundle.putString("name", bean.getTitle());
                bundle.putString("image", bean.getImage());
                UIHelper.forwardStartActivity(mContext, MarkDetailsActivity.class, bundle, false);
            }
        });
        return v;
    }
}
