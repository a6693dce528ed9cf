/*
 * Lists one day's exam plans. Each row shows the type as a label from TYPES, the time of day as
 * HH:mm and the address; the date is left out because every row belongs to the same day.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.TestPlanBean;
import com.dralatec.students.utils.DateUtil;

import java.util.List;

/**
 * The exam plans of one day in the exam-arrangement dialog: what is examined, when and where.
 */
public class TestPlanDetailAdapter extends BaseAdapter {

    /**
     * Indexed by TestPlanBean.type, which starts at 1. Index 0 is a placeholder so that codes 1 to
     * 6 map straight to labels; 4, for example, gives 科目二.
     */
    private static final String[] TYPES = {"", "体检", "受理", "科目一", "科目二", "科目三", "科目四"};

    private Context mContext;
    private List<TestPlanBean> mDatas;

    public TestPlanDetailAdapter(Context mContext, List<TestPlanBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public TestPlanBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not plan identities.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a new row is inflated and looked up; a recycled row reuses the Holder in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_test_plan, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TestPlanBean bean = mDatas.get(position);
        int type = bean.getType();
        // Codes outside 1 to 6, such as 0 or 7, show an empty label instead of throwing
        // ArrayIndexOutOfBoundsException.
        holder.tv_type.setText(type > 0 && type < TYPES.length ? TYPES[type] : "");
        // Shows hour and minute only; an exam at 09:30 shows 09:30 and its date is dropped.
        holder.tv_time.setText(DateUtil.simpleDate(bean.getTime(), "HH:mm"));
        holder.tv_address.setText(bean.getAddress());
        return convertView;
    }

    class Holder {
        TextView tv_type, tv_time, tv_address;
    }
}
