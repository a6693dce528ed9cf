/*
 * Backs a paged news list. addAll replaces the rows for page 1 and appends for later pages, and
 * getView fills each recycled row through a Holder with the title and the publish date.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.HomeNewBean;
import com.dralatec.students.utils.DateUtil;

import java.util.List;

/**
 * News rows of the student's home list: title and publish date.
 */
public class HomeNewListAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeNewBean> mDatas;

    public HomeNewListAdapter(Context mContext, List<HomeNewBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    /**
     * The parameter shadows the field: this.mDatas is the adapter's list, and mDatas is the
     * incoming page.
     */
    public void addAll(int page, List<HomeNewBean> mDatas) {
        // Page 1 clears first so a refresh does not duplicate rows; page 2 with 10 items after 10
        // existing rows gives 20.
        if (page == 1) {
            this.mDatas.clear();
        }
        if (mDatas != null) {
            this.mDatas.addAll(mDatas);
        }
        // Runs even for a null page, so a page-1 clear is shown.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public HomeNewBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when pages are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a new row is inflated and looked up; a recycled row takes its Holder from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_new, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HomeNewBean bean = mDatas.get(position);
        holder.tv_title.setText(bean.getTitle());
        // publishAt is milliseconds and is rendered as a date only, so the time of day is dropped.
        holder.tv_time.setText(DateUtil.simpleDate(bean.getPublishAt(), "yyyy-MM-dd"));
        return convertView;
    }

    class Holder {
        TextView tv_title, tv_time;
    }
}
