/*
 * Shows the add-bank-card screen and moves the user on to card validation. initLayout supplies the
 * layout, initView sets the title and back button, and initListener makes the activity the click
 * listener for the next button. onClick opens ValidBankCardActivity, and handleStateMessage closes
 * the progress dialog and shows the text of an error reply as a toast.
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
 * 添加银行卡
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void initView() {
        setTitleName(R.string.bank_add_title_text);
        initTitleBack();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_add_bank_card;
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:
                // Null is passed for the extras, so nothing from this screen is handed to the
                // validation screen.
                UIHelper.forwardStartActivity(mContext,ValidBankCardActivity.class,null,false);
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // The dialog is closed first, so it goes away whatever the reply, including replies the
        // switch below does not match.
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
