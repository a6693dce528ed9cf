/*
 * Lists a learner's practice-test results and shows one result in detail when its row is tapped.
 * Each row shows an index with the test date, the time taken and a score derived from the
 * right-answer count. A single CommonDialog and its text views are built once in the constructor
 * by initDialog. showDialog refills those shared views for the tapped item and shows the dialog,
 * and the adapter's own onClick closes it from the dialog's OK button.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.TestInfoBean;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.utils.DateUtil;

import java.util.List;

public class TestResultListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<TestInfoBean> mDatas;
    /**
     * These are views inside the detail dialog, not row views. They are refilled on every
     * showDialog call.
     */
    private TextView tv_score, tv_date, tv_time, tv_consuming_time, tv_total, tv_ok
            , tv_err, tv_ratio;
    CommonDialog dialog;
    // 科目类型，1 时每题1分共100题，否则每题2分共50题
    private int mSubjectType;

    public TestResultListAdapter(Context context, List<TestInfoBean> datas, int subjectType){
        mContext = context;
        mDatas = datas;
        mSubjectType = subjectType;
        initDialog();
    }


    // 刷新数据
    public void addAll(int page, List<TestInfoBean> datas) {
        // Page 1 clears the list before appending, and other pages append to it. A null list still
        // triggers a refresh.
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
    public TestInfoBean getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_test_result_list,null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        final TestInfoBean item = mDatas.get(position);
        // Rows are numbered from 1; for example, position 0 shows "1." before the short date.
        holder.tv_date.setText((position+1)+"."+ DateUtil.simpleDate(item.getCreateAt(),"yy-MM-dd"));
        holder.tv_time.setText(DateUtil.getMSTime(item.getTime()));
        // Each right answer is worth 1 point for subject type 1 and 2 points otherwise. For
        // example, 45 right answers in any other subject type give 90分.
        int score = mSubjectType == 1 ? item.getRight() * 1 : item.getRight() * 2;
        holder.tv_score.setText(score+"分");

        // A new listener is attached on each bind, so a recycled row opens the dialog for its
        // current item rather than the item it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(item);
            }
        });
        return convertView;
    }

    private void showDialog(TestInfoBean item){
        // The question total depends only on the subject type: 100 for type 1, otherwise 50. It is
        // not read from the item.
        int count = 100;
        int scores;
        if(mSubjectType == 1) {
            scores = item.getRight() * 1;
        }else{
            count = 50;
            scores = item.getRight() * 2;
        }
        tv_score.setText(scores+"分");
        // The dialog shows the full date and the time separately, unlike the row's short yy-MM-dd
        // date.
        tv_date.setText(DateUtil.simpleDate(item.getCreateAt(),"yyyy-MM-dd"));
        tv_time.setText(DateUtil.simpleDate(item.getCreateAt(),"HH:mm:ss"));
        tv_consuming_time.setText(DateUtil.getMSTime2(item.getTime()));
        tv_total.setText(count+"题");
        tv_ok.setText(item.getRight() +"题");
        tv_err.setText(item.getWrong() +"题");
        // Dividing as doubles keeps the fraction from truncating to 0: 25 right of 50 gives 0.5,
        // shown as "50.0%". The percentage is rounded to one decimal, so 29 of 100 shows "29.0%".
        double right = item.getRight();
        double total = count;
        double ratio = right/total;
        tv_ratio.setText(Math.round(ratio*1000)/10.0+"%");
        dialog.show();
    }

    private void initDialog(){
        View view = View.inflate(mContext, R.layout.dialog_test_result, null);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_consuming_time = (TextView) view.findViewById(R.id.tv_consuming_time);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_err = (TextView) view.findViewById(R.id.tv_err);
        tv_ratio = (TextView) view.findViewById(R.id.tv_ratio);
        // The adapter itself handles the OK button, and its onClick only dismisses the dialog.
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        dialog = new CommonDialog(mContext, R.style.transparentDialog,view);
    }

    @Override
    public void onClick(View view) {
        if(dialog != null){
            dialog.dismiss();
        }
    }


    class Holder {
        TextView tv_date;
        TextView tv_time;
        TextView tv_score;
    }
}
