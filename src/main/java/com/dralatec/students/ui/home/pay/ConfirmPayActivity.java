/*
 * Shows the payment confirmation screen, with a countdown send button, and leads to the result
 * screen. The countdown starts as soon as the view is built, and each press of the button starts
 * it again. OK opens PayResultActivity, and handleStateMessage closes the dialog and toasts
 * errors.
 */
package com.dralatec.students.ui.home.pay;

import android.os.Message;
import android.view.View;

import com.dralatec.students.R;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.CountDownButton;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

/***
 *  确认付款
 */
public class ConfirmPayActivity extends BaseActivity implements View.OnClickListener {

    private CountDownButton btn_send;

    @Override
    protected void initView() {
        setTitleName(R.string.confirm_pay_title_text);
        initTitleBack();
        // btn_send is looked up here, so initListener can attach its click listener only if it
        // runs after initView.
        btn_send = getView(R.id.btn_send);
        // The countdown begins when the screen opens, without waiting for a press.
        btn_send.start();
    }

    @Override
    protected void initListener() {
        btn_send.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_confirm_pay;
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send:
                btn_send.start();
                break;
            case R.id.tv_ok:
                // Null is passed for the extras; if none reach PayResultActivity, it reads -1 for
                // oid, payWay and result and finishes itself.
                UIHelper.forwardStartActivity(mContext,PayResultActivity.class,null,false);
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what){
            case MessageId.MESSAGE_ID_1_END:
                DynaCommonResult res = (DynaCommonResult)result;
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
        }
    }

}
