/*
 * Shows the bank-card validation screen and moves on to payment confirmation. initLayout supplies
 * the layout, initView sets the title and back button, and initListener makes the activity the
 * click listener for the next button. onClick opens ConfirmPayActivity with null extras, and
 * handleStateMessage closes the progress dialog, passes the message to the base class and toasts
 * the text of an error reply.
 */
package com.dralatec.students.ui.home.pay;

import android.os.Message;
import android.view.View;

import com.dralatec.students.R;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

/**
 * 验证银行卡
 */
public class ValidBankCardActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void initView() {
        setTitleName(R.string.valid_bank_title_text);
        initTitleBack();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_valid_bank_card;
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:
                // In the payment flow this screen comes after the card list or the add-card screen
                // and before confirmation.
                UIHelper.forwardStartActivity(mContext,ConfirmPayActivity.class,null,false);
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
