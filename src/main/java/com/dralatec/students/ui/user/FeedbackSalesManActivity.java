/*
 * Lets a student send a message and a contact phone number to their salesman. initView fills the
 * phone field from the cached user info. A tap on tv_ok, when both fields pass checkInput, shows a
 * waiting dialog and starts salemanFeedback with the activity's handler, whose reply arrives in
 * handleStateMessage. On success the screen toasts and closes; on failure it shows the server's
 * message and stays open for another try.
 */
package com.dralatec.students.ui.user;

import android.os.Message;
import android.view.View;

import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.common.GlobalMessageType.MessageId;

/**
 * 联系我的业务员：把意见和联系电话发给学员的专属业务员。
 */
public class FeedbackSalesManActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText et_content, et_mobile;

    @Override
    protected int initLayout() {
        return R.layout.activity_feedback_salesman;
    }

    @Override
    protected void initView() {
        setTitleName("联系我的业务员");
        initTitleBack();
        et_content = getView(R.id.et_content);
        et_mobile = getView(R.id.et_mobile);
        // The phone field starts with the account's mobile; the user may edit it before sending,
        // and the edited text is what is sent.
        et_mobile.setText(UserContext.getUserInfoBean().getMobile());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok && checkInput(et_content, et_mobile)) {
            showLodingDialog(R.string.dialog_submit_tips);
            // Only the content and mobile come from the form; the other arguments are fixed for
            // every call.
            userAccess.salemanFeedback(1, "", et_content.getText().toString(), "", et_mobile.getText().toString(), getHandler());
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // The dialog is dismissed before anything else, so it closes for every reply, even for
        // message ids the switch below ignores.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                showToast("提交成功");
                finish();
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
        }
    }
}
