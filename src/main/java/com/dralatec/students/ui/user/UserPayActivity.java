/*
 * Shows a read-only payment summary built only from intent extras that UserFragment supplies: the
 * registration time, the cost and the class name. All work happens in initView. The registration
 * string is parsed to a long and formatted with DateUtil, and the other two values are
 * concatenated into one sentence. The click and message handlers only close the dialog and toast
 * errors.
 */
package com.dralatec.students.ui.user;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class UserPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView ll_registrationDate, ll_pay;
    private long registrationDate;
    private String cost, className;


    @Override
    protected int initLayout() {
        return R.layout.activity_user_pay;
    }

    @Override
    protected void initView() {
        setTitleName("我的支付");
        initTitleBack();
        // parseLong throws NumberFormatException if the extra is missing or not numeric, so the
        // caller must pass a loaded value.
        registrationDate = Long.parseLong(getIntent().getStringExtra("registrationDate"));
        cost = getIntent().getStringExtra("cost");
        className = getIntent().getStringExtra("className");
        ll_registrationDate = getView(R.id.ll_registrationDate);
        ll_pay = getView(R.id.ll_pay);
        ll_registrationDate.setText(DateUtil.simpleDate(registrationDate, "yyyy-MM-dd  HH:mm:ss"));
        ll_registrationDate.setTextColor(getResources().getColor(R.color.color_969696));
        // For className "A" and cost "3000" this shows "报名A班,消费3000元"; null extras would appear as
        // the text "null".
        ll_pay.setText("报名" + className + "班,消费" + cost + "元");
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
    }


    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                break;
            case MessageId.MESSAGE_ID_1_ERR: {
                showToast(result.msg);
            }
            break;
        }
    }
}
