/*
 * Lists exam-arrangement messages, each with the exam date and a subject label, the message text,
 * its push time and a confirm button. Rows come from a list filled page by page through addAll.
 * getView recycles a Holder of views and resets visibility, text and button state on every bind,
 * so a reused row never keeps another item's values. Button clicks go to the listener given at
 * construction, which can identify the message and row through the tags set on the button.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.TakeAnBean;
import com.dralatec.students.utils.DateUtil;

import java.util.List;

public class TestArrangeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the list passed to the constructor, used directly, so addAll changes the caller's
     * list. It must not be null, since getCount calls size on it.
     */
    private List<TakeAnBean> mDatas;
    // 按钮点击事件
    private View.OnClickListener btnOnClickListener;

    public TestArrangeAdapter(Context context, List<TakeAnBean> datas,View.OnClickListener listener){
        mContext = context;
        mDatas = datas;
        btnOnClickListener = listener;
    }


    // 刷新数据
    public void addAll(int page, List<TakeAnBean> datas) {
        // Page 1 replaces the contents and later pages append. A null page only triggers a redraw;
        // for example, page 1 returning null leaves the list empty.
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


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_test_arrange,null);
            holder.tv_test_time = (TextView) convertView.findViewById(R.id.tv_test_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_push_time = (TextView) convertView.findViewById(R.id.tv_push_time);
            holder.iv_date_of = (LinearLayout) convertView.findViewById(R.id.iv_date_of);
            holder.tv_read_state = (TextView) convertView.findViewById(R.id.tv_read_state);
            holder.read_state_btn = (Button) convertView.findViewById(R.id.read_state_btn);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        final TakeAnBean item = mDatas.get(position);
        String subject = "";
        // Formatted as a date only. An empty result hides the exam-time line below.
        String examTimeStr = DateUtil.simpleDate(item.getExamTime(),"yyyy-MM-dd");
        // Subject codes 1 to 6 show the date marker and set a label that is appended to the exam
        // time. Any other code hides the marker and leaves the label empty, so the line shows only
        // the date.
        switch (item.getExamSubject()){
            case 1:
                holder.iv_date_of.setVisibility(View.VISIBLE);
                subject = " 体检";
                break;
            case 2:
                holder.iv_date_of.setVisibility(View.VISIBLE);
                subject = " 受理";
                break;
            case 3:
                holder.iv_date_of.setVisibility(View.VISIBLE);
                subject = " 科一";
                break;
            case 4:
                holder.iv_date_of.setVisibility(View.VISIBLE);
                subject = " 科二";
                break;
            case 5:
                holder.iv_date_of.setVisibility(View.VISIBLE);
                subject = " 科三";
                break;
            case 6:
                holder.iv_date_of.setVisibility(View.VISIBLE);
                subject = " 科四";
                break;
            default:
                holder.iv_date_of.setVisibility(View.GONE);
                break;
        }
        if (!TextUtils.isEmpty(examTimeStr)) {
            holder.tv_test_time.setVisibility(View.VISIBLE);
            holder.tv_test_time.setText("考试时间："+examTimeStr+" " +subject);
        } else {
            holder.tv_test_time.setVisibility(View.GONE);
        }
        holder.tv_content.setText(item.getContent());

        // The push time reads as the partOfDay label, a colon, then hours and minutes.
        holder.tv_push_time.setText(DateUtil.partOfDay(item.getPushAt())+"："+DateUtil.simpleDate(item.getPushAt(),"HH:mm"));
        // A read status of 1 shows the confirmed style and disables the button so it cannot be
        // pressed again. Every other value shows the confirm style and keeps the button enabled.
        if(item.getReadStatus() == 1){
            holder.read_state_btn.setEnabled(false);
            holder.read_state_btn.setBackgroundResource(R.drawable.btn_msgconfirmed_select);
        }else{
            holder.read_state_btn.setEnabled(true);
            holder.read_state_btn.setBackgroundResource(R.drawable.btn_msgconfirm_select);
        }

        // Two tags are stored. The plain tag holds the message id prefixed with UserMessageId, and
        // the tag keyed by R.id.msgListPostion holds the row position. Together they let the one
        // shared listener tell which message was pressed.
        holder.read_state_btn.setTag("UserMessageId"+item.getUserMessageId());
        holder.read_state_btn.setTag(R.id.msgListPostion,position);
        holder.read_state_btn.setOnClickListener(btnOnClickListener);
        return convertView;
    }

    /**
     * Caches the row's views, so findViewById runs only when a new row is inflated.
     */
    class Holder {
        LinearLayout iv_date_of;
        TextView tv_test_time;
        TextView tv_content;
        TextView tv_push_time;
        Button read_state_btn;
        TextView tv_read_state;
    }
}
