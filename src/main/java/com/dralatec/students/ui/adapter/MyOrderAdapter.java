/*
 * Binds a driving-lesson order list to rows whose labels and two action buttons depend on the
 * list-wide tab `type` (1 to 4) and on each order's own `getType()` status. Row button clicks
 * either call the hosting `MyOrderActivity` directly, dial the coach, or open a shared dialog
 * through `showDialog`. The dialog's views, the clicked order (`mBean`) and the dialog itself live
 * in adapter fields, and the adapter serves as the dialog's text watcher and click listener. So
 * `mBean` must be set before `showDialog` runs, and `onClick` and `afterTextChanged` always act on
 * the most recently opened dialog.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.OrderBean;
import com.dralatec.students.ui.practise.MyOrderActivity;
import com.dralatec.students.ui.view.RatingBarView;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter implements TextWatcher, View.OnClickListener {

    private Context mContext;
    private List<OrderBean> mDatas;
    /**
     * Tab selector shared by every row; getView and both click paths switch on it, so changing it
     * through setType affects all rows on their next bind.
     */
    private int type;

    public MyOrderAdapter(Context mContext, ArrayList<OrderBean> mDatas, int type) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.type = type;
    }

    /**
     * Page 1 clears the list in place and then appends, so it replaces the contents; later pages
     * append. The list cleared is the one passed to the constructor, since only its reference is
     * stored. A null page list still triggers a refresh.
     */
    public void addAll(int page, List<OrderBean> mDatas) {
        if (page == 1) {
            this.mDatas.clear();
        }
        if (mDatas != null) {
            this.mDatas.addAll(mDatas);
        }
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A recycled row keeps its Holder in the view tag, so the lookups run only once per
        // inflated row.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_order, null);
            holder.single_pin = (TextView) convertView.findViewById(R.id.single_pin);
            holder.end_date = (TextView) convertView.findViewById(R.id.end_date);
            holder.place_order = (TextView) convertView.findViewById(R.id.place_order);
            holder.start_date = (TextView) convertView.findViewById(R.id.start_date);
            holder.btn_left = (TextView) convertView.findViewById(R.id.btn_left);
            holder.btn_right = (TextView) convertView.findViewById(R.id.btn_right);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.tv_make_date = (TextView) convertView.findViewById(R.id.tv_make_date);
            holder.tv_make_time = (TextView) convertView.findViewById(R.id.tv_make_time);
            holder.tv_coach_cancel = (TextView) convertView.findViewById(R.id.tv_coach_cancel);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Captured as final so the row's click listeners act on this order even after the row is
        // bound to another position.
        final OrderBean bean = mDatas.get(position);


        holder.tv_name.setText(bean.getCoachName());
        switch (bean.getSubject()) {
            case 0:
                holder.tv_subject.setText("科二");
                break;
            case 1:
                holder.tv_subject.setText("科三");
                break;
            case 2:
                holder.tv_subject.setText("科二、科三");
                break;
        }

        String date = DateUtil.simpleDate(bean.getTime(), "yyyy.MM.dd");
        String startTime = DateUtil.formatMSTime(bean.getTimeStart());
        String endTime = DateUtil.formatMSTime(bean.getTimeEnd());
        holder.tv_make_time.setText(startTime + "-" + endTime);
        holder.tv_make_date.setText(date);


        // Recycled rows keep the visibility and enabled state from their previous bind, so these
        // defaults are restored before the tab-specific branch changes them.
        holder.single_pin.setVisibility(View.GONE);
        holder.end_date.setVisibility(View.GONE);
        holder.start_date.setVisibility(View.VISIBLE);
        holder.btn_left.setVisibility(View.VISIBLE);
        holder.btn_right.setVisibility(View.VISIBLE);
        holder.btn_right.setEnabled(true);
        String createAt = DateUtil.simpleDate(bean.getCreateAt(), "yyyy-MM-dd");
        String cancelDate = DateUtil.simpleDate(bean.getCancelTime(), "yyyy-MM-dd");
        // Tab 1 defaults its buttons to handling a coach's cancel request, which shows
        // `getCancel()` in parentheses. Order status 2 or 3 switches them to contact and cancel,
        // and status 4 marks a cancel already in progress. Tabs other than 1 blank the
        // coach-cancel text but never hide that view.
        switch (type) {
            case 1://待完成
                holder.tv_coach_cancel.setVisibility(View.VISIBLE);
                holder.tv_coach_cancel.setText("教练取消" + "(" + bean.getCancel() + ")");
                holder.place_order.setText("下单时间：");
                holder.start_date.setText(createAt);
                holder.btn_left.setText("拒绝取消");
                holder.btn_right.setText("同意取消");
                if (bean.getType() == 2 || bean.getType() == 3) {
                    holder.tv_coach_cancel.setText("");
                    holder.btn_left.setText("联系教练");
                    holder.btn_right.setText("取消订单");
                } else if (bean.getType() == 4) {
                    holder.tv_coach_cancel.setText("");
                    holder.btn_left.setText("联系教练");
                    holder.btn_right.setText("取消中");
                    // Only reached when the status is 4, so this always disables the right button;
                    // the reset at the top of getView re-enables it for the next row bound here.
                    holder.btn_right.setEnabled(bean.getType() != 4);

                }
                break;
            case 2:// 进行中
                holder.tv_coach_cancel.setText("");
                holder.place_order.setText("下单时间：");
                holder.start_date.setText(createAt);
                holder.btn_left.setText("联系教练");
                holder.btn_right.setText("取消订单");
                if (bean.getType() == 4) {
                    holder.tv_coach_cancel.setText("");
                    holder.btn_right.setText("取消中");
                    holder.btn_right.setEnabled(bean.getType() != 4);

                }
                break;
            case 3://　已完成
                holder.tv_coach_cancel.setText("");
                holder.place_order.setText("下单时间：");
                holder.start_date.setText(createAt);
                holder.btn_left.setText("联系教练");
                // Status 5 gets the label that opens an editable review; any other status gets the
                // label for viewing one.
                holder.btn_right.setText(bean.getType() == 5 ? "立即评价" : "查看评价");
                break;
            // Cancelled orders hide both buttons and show the cancel date beside the order date.
            case 4://已取消
                holder.tv_coach_cancel.setText("");
                holder.single_pin.setVisibility(View.VISIBLE);
                holder.end_date.setVisibility(View.VISIBLE);
                holder.btn_left.setVisibility(View.GONE);
                holder.btn_right.setVisibility(View.GONE);
                holder.place_order.setText("下单时间：");
                holder.start_date.setText(createAt);
                holder.end_date.setText(cancelDate);
                break;
        }

        holder.btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The left button rejects a coach's cancel request (orderCancel action 2) only for
                // tab 1 with status 1; every other case dials `getCoachMobile()` unless
                // BeanUtils.hasEmptyBB reports it empty.
                if (type == 1 && bean.getType() == 1) {//拒绝取消
                    ((MyOrderActivity) mContext).orderCancel(bean.getId(), 2, "");
                } else {
                    if (!BeanUtils.hasEmptyBB(bean.getCoachMobile())) {
                        UIHelper.callPhone(mContext, bean.getCoachMobile());
                    } else {
                        UIHelper.showMsg(mContext, "电话号码为空！");
                    }
                }
            }
        });

        holder.btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the order in the adapter field before any showDialog call, because the
                // dialog and the adapter-level onClick read `mBean` rather than this row's bean.
                mBean = bean;
                if (type == 1) {//待完成
                    // Status 1 in tab 1 accepts the coach's cancel request straight away (action
                    // 1) with no dialog; other statuses ask for a reason first.
                    if (bean.getType() == 1) {
                        ((MyOrderActivity) mContext).orderCancel(mBean.getId(), 1, "");
                    } else {
                        showDialog(2);
                    }
                } else if (type == 2) {//进行中  -取消订单
                    showDialog(2);
                } else if (type == 3) {//已完成
                    // Status 5 opens the dialog in review mode (0) and status 7 opens it read-only
                    // (1); any other status does nothing.
                    if (bean.getType() == 5) {
                        showDialog(0);
                    } else if (bean.getType() == 7) {//查看评论
                        showDialog(1);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Fields for the current dialog, overwritten by each showDialog call and read by
     * afterTextChanged and onClick.
     */
    private CommonDialog alertDialog;
    private LinearLayout ll_feedback_layout;
    private EditText et_feedback_content;
    private TextView tv_limit, btn_left, btn_right, tv_evaluation;
    private RatingBarView ratingBarView;
    private OrderBean mBean;

    /**
     * mode 0 评价 1 查看评论 2 取消订单
     */
    private void showDialog(int mode) {
        // Mode 0 keeps the layout as inflated. Mode 1 hides the input and left button and fills
        // the rating and comment from `mBean`. Mode 2 hides the title row and asks for a typed
        // reason.
        View layout = View.inflate(mContext, R.layout.dialog_evaluation, null);
        ratingBarView = (RatingBarView) layout.findViewById(R.id.evaluation_heart);
        tv_evaluation = (TextView) layout.findViewById(R.id.tv_evaluation);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        LinearLayout ll_tit_layout = (LinearLayout) layout.findViewById(R.id.ll_tit_layout);
        ll_feedback_layout = (LinearLayout) layout.findViewById(R.id.ll_feedback_layout);
        et_feedback_content = (EditText) layout.findViewById(R.id.et_feedback_content);
        tv_limit = (TextView) layout.findViewById(R.id.tv_limit);
        btn_left = (TextView) layout.findViewById(R.id.btn_left);
        btn_right = (TextView) layout.findViewById(R.id.btn_right);
        if (mode == 1) {
            // The score is passed through BeanUtils.hasEmptyZero and then parsed, so it must come
            // back as an integer string, or parseInt throws.
            ratingBarView.setFullCount(Integer.parseInt(BeanUtils.hasEmptyZero(mBean.getScore())));
            ll_feedback_layout.setVisibility(View.GONE);
            btn_left.setVisibility(View.GONE);
            btn_right.setText("确定");
            tv_evaluation.setText("评价\n" + mBean.getComment());
        } else if (mode == 2) {
            ll_tit_layout.setVisibility(View.GONE);
            et_feedback_content.setHint("请输入取消理由");
            tv_title.setText("取消订单");
            btn_left.setText("取消");
            btn_right.setText("确定");
        }
        // The adapter itself is registered, so a typed count and both dialog buttons end up in
        // this adapter's afterTextChanged and onClick methods.
        et_feedback_content.addTextChangedListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        alertDialog = new CommonDialog(mContext, layout);
        alertDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only shows the current length against 50, e.g. 12 characters display "12/50"; nothing
        // here enforces the limit.
        tv_limit.setText(s.length() + "/50");
    }

    @Override
    public void onClick(View v) {
        // Row buttons have their own anonymous listeners, so this method only receives the
        // dialog's buttons, which share the row IDs. The left button simply falls through to
        // dismiss. Any other ID returns without dismissing.
        switch (v.getId()) {
            case R.id.btn_left:
                break;
            case R.id.btn_right:
                // Tabs 1 and 2 treat the right button as a cancel with a required reason. The
                // action code is 4 when the order's status is 3 and 3 otherwise; for example,
                // status 2 sends 3.
                if (type == 1 || type == 2) {//待完成
                    String content = et_feedback_content.getText().toString();
                    if(TextUtils.isEmpty(content)){
                        UIHelper.showMsg(mContext, "请输入内容！");
                        return;
                    }
                    ((MyOrderActivity) mContext).orderCancel(mBean.getId(), mBean.getType() == 3?4:3, content);
                } else if (type == 3) {//已完成--评价
                    // For tab 3 only status 5 submits a review. A read-only view (status 7) skips
                    // straight to dismiss.
                    if (mBean.getType() == 5) {
                        // Text is filtered through BeanUtils.filterCharToNormal before the empty
                        // check, so input the filter reduces to nothing is rejected too.
                        String content = BeanUtils.filterCharToNormal(et_feedback_content.getText().toString());
                        if(TextUtils.isEmpty(content)){
                            UIHelper.showMsg(mContext, "请输入内容！");
                            return;
                        }
                        ((MyOrderActivity) mContext).orderEvaluation(mBean.getId(), ratingBarView.getFullCount(), content);
                    }
                }
                break;
            default:
                return;
        }
        // Reached after a left click or a right click that passed validation; the empty-input
        // returns above keep the dialog open for correction.
        alertDialog.dismiss();
    }

    class Holder {
        TextView single_pin, end_date, place_order, start_date, btn_left, btn_right
                , tv_name, tv_subject, tv_make_date, tv_make_time, tv_coach_cancel;
    }
}
