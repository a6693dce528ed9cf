/*
 * Lists TakeAnBean messages, each showing its content, push time, an optional exam date with
 * subject name, and a read-state button. Data is paged in through addAll, where page 1 replaces
 * the list and later pages append. Button clicks go to the listener given at construction. getView
 * tags each button with the message id string and the row position so that listener can tell which
 * message was tapped.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.TakeAnBean;
import com.dralatec.students.utils.DateUtil;

import java.util.List;

public class MessageDetailsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<TakeAnBean> mDatas;
    private View.OnClickListener btnOnClickListener;


    /**
     * The list is held by reference, and the click listener is shared by every row's button.
     */
    public MessageDetailsListAdapter(Context mContext, List<TakeAnBean> datas,View.OnClickListener btnOnClickListener) {
        this.mContext = mContext;
        this.mDatas = datas;
        this.btnOnClickListener=btnOnClickListener;
    }

    /**
     * Page 1 replaces the contents and any other page appends. A null list on page 1 leaves the
     * adapter empty but still redraws it.
     */
    public void addAll(int page, List<TakeAnBean> datas) {
        if (page == 1) {
            mDatas.clear();
        }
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
    public TakeAnBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        TextView tv_content;
        TextView tv_pushat_time;
        TextView tv_exam_time;
        TextView tv_read_state;
        Button read_state_btn;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Holder holder;
        if (v == null) {
            holder = new Holder();
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.item_message_details_list, null);
            holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
            holder.tv_pushat_time = (TextView) v.findViewById(R.id.tv_pushat_time);
            holder.tv_exam_time = (TextView) v.findViewById(R.id.tv_exam_time);
            holder.tv_read_state = (TextView) v.findViewById(R.id.tv_read_state);
            holder.read_state_btn = (Button) v.findViewById(R.id.read_state_btn);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        String exam_name = "";
        TakeAnBean bean = mDatas.get(position);

        // Maps exam subject codes 1 to 6 to names that start with a space; for example, 3 gives "
        // 科目一". Any other code leaves the name empty, so the exam line shows only the date.
        switch (bean.getExamSubject()){
            case 1:exam_name=" 体检";
                break;
            case 2:exam_name=" 受理";
                break;
            case 3:exam_name=" 科目一";
                break;
            case 4:exam_name=" 科目二";
                break;
            case 5:exam_name=" 科目三";
                break;
            case 6:exam_name=" 科目四";
                break;
            default:
                break;
        }
        holder.tv_content.setText(bean.getContent());
        // The push time joins three DateUtil results with spaces: month-day, a part-of-day label,
        // then hour:minute.
        holder.tv_pushat_time.setText(DateUtil.simpleDate(bean.getPushAt(),"MM-dd")+" "+DateUtil.partOfDay(bean.getPushAt())+" "+DateUtil.simpleDate(bean.getPushAt(),"HH:mm"));
        String examTime= DateUtil.simpleDate(bean.getExamTime(), "yyyy-MM-dd");
        // The exam line is hidden whenever formatting the exam time yields an empty string.
        if (!TextUtils.isEmpty(examTime)){
            holder.tv_exam_time.setVisibility(View.VISIBLE);
            holder.tv_exam_time.setText("考试时间：" + examTime+" "+ exam_name);
        }else {
            holder.tv_exam_time.setVisibility(View.GONE);
        }

        // A read status of 1 disables the button and shows the confirmed background. Any other
        // value enables it with the confirm background, so recycled rows never keep an old state.
        if (bean.getReadStatus() == 1) {
            holder.read_state_btn.setEnabled(false);
            holder.read_state_btn.setBackgroundResource(R.drawable.btn_msgconfirmed_select);
        } else {
            holder.read_state_btn.setEnabled(true);
            holder.read_state_btn.setBackgroundResource(R.drawable.btn_msgconfirm_select);
        }
        // The untagged slot holds "UserMessageId" plus the id, while the msgListPostion key holds
        // the position. Keyed and unkeyed tags are stored separately, so neither overwrites the
        // other.
        holder.read_state_btn.setTag("UserMessageId"+bean.getUserMessageId());
        holder.read_state_btn.setTag(R.id.msgListPostion,position);
        holder.read_state_btn.setOnClickListener(btnOnClickListener);
        return v;
    }
}
