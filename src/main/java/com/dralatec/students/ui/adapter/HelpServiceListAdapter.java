package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.EnrolInstrBean;

import java.util.List;

/**
 * Questions of the online exam-affairs help (常见问题), one title per row.
 */
public class HelpServiceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<EnrolInstrBean> mDatas;

    public HelpServiceListAdapter(Context mContext, List<EnrolInstrBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public EnrolInstrBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_title;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_service, null);
        }
        tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText(mDatas.get(position).getTitle());
        return convertView;
    }
}
