/*
 * Lists the items of one task, each with a title, a done or not-done label, HTML-rendered content
 * and a switch. All switches share one checked-change listener supplied by the caller. Each switch
 * is tagged with its row position so that the listener can tell which row changed.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.TaskItemBean;

import java.util.List;

public class TaskDetailsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<TaskItemBean> mDatas;
    private CompoundButton.OnCheckedChangeListener switchOnCheckedChange;

    public TaskDetailsListAdapter(Context mContext, List<TaskItemBean> mDatas,CompoundButton.OnCheckedChangeListener switchOnCheckedChange) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.switchOnCheckedChange = switchOnCheckedChange;
    }

    /**
     * Page 1 replaces the stored list's contents in place and later pages append; null input only
     * refreshes.
     */
    public void addAll(int page, List<TaskItemBean> mDatas) {
        if (page == 1) {
            this.mDatas.clear();
        }
        if (mDatas != null) {
            this.mDatas.addAll(mDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public TaskItemBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_details_list, null);
            holder.task_details_title  = (TextView) convertView.findViewById(R.id.task_details_title);
            holder.task_details_state  = (TextView) convertView.findViewById(R.id.task_details_state);
            holder.task_details_content= (TextView) convertView.findViewById(R.id.task_details_content);
            holder.task_details_switch = (Switch) convertView.findViewById(R.id.task_details_switch);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TaskItemBean bean = mDatas.get(position);

        holder.task_details_title.setText(bean.getTitle());

        // Gives the state label a position-based tag such as "state3" for row 3, so the label can
        // be found by tag.
        holder.task_details_state.setTag("state"+position);
        if (bean.getIsDone() == 1) {
            holder.task_details_state.setText("已完成");
        } else {
            holder.task_details_state.setText("未完成");
        }

        // A done flag of 1 checks the switch, and an enable flag of 1 is the only value that lets
        // the user toggle it.
        holder.task_details_switch.setChecked(bean.getIsDone()==1);
        holder.task_details_switch.setEnabled(bean.getIsEnable() == 1);
        // The task content is parsed as HTML markup rather than shown as plain text.
        holder.task_details_content.setText(Html.fromHtml(bean.getTaskContent()));
        holder.task_details_switch.setOnCheckedChangeListener(switchOnCheckedChange);
        // The shared listener has no position of its own, so the position tag is reset on every
        // bind because recycled switches move between rows.
        holder.task_details_switch.setTag(position);

        return convertView;
    }

    class Holder {
        TextView task_details_title,task_details_state,task_details_content;
        Switch  task_details_switch;
    }
}
