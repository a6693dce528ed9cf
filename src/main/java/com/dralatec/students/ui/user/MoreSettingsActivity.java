/*
 * Offers password change, app feedback, another run of the guide pages and logout from one
 * settings page. initView hides the account block when no one is logged in, leaving the guide
 * entry. Feedback is sent with the activity's handler and its reply comes back in
 * handleStateMessage, which clears the form on success. Logout ends the chat session if one is
 * open, clears the stored login and closes the page.
 */
package com.dralatec.students.ui.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.guide.GuideActivity;
import com.dralatec.students.ui.login.ResetPasswordActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.utils.PreferencesUtil;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * 更多设置：修改密码、意见反馈、再看一遍引导页、退出登录。没有登录时只能看引导页。
 */
public class MoreSettingsActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText et_feedback;

    @Override
    protected int initLayout() {
        return R.layout.activity_more_settings;
    }

    @Override
    protected void initView() {
        setTitleName("更多设置");
        initTitleBack();
        et_feedback = getView(R.id.et_feedback);
        if (!UserContext.isLogined()) {
            // With ll_account gone, a logged-out user has no way to reach the password, feedback
            // or logout actions.
            findViewById(R.id.ll_account).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_change_password).setOnClickListener(this);
        findViewById(R.id.tv_guide).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_password:
                UIHelper.forwardStartActivity(mContext, ResetPasswordActivity.class, null, false);
                break;
            case R.id.tv_guide:
                // Any type but 0 only closes the guide at its end.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                UIHelper.forwardStartActivity(mContext, GuideActivity.class, bundle, false);
                break;
            case R.id.btn_feedback:
                if (checkInput(et_feedback)) {
                    showLodingDialog(R.string.dialog_submit_tips);
                    // Source 1: feedback on the app. Only source 2 (a question's fault) sends
                    // spId, scenes and imgs.
                    userAccess.feedback(1, 0, "", et_feedback.getText().toString(), "",
                            UserContext.getUserInfoBean().getMobile(), getHandler());
                }
                break;
            case R.id.btn_logout:
                // The chat service is logged out only when its status is LOGINED; in any other
                // state the call is skipped and the app login is still cleared.
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    NIMClient.getService(AuthService.class).logout();
                }
                // The app login is cleared whether or not a chat logout ran.
                UserContext.clearLogin(mContext);
                // The saved password would log the user in again at the next start.
                new PreferencesUtil(mContext).setSettingParam("password", "");
                showToast("已退出登录");
                finish();
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // Closing the dialog first covers every reply, including ids not handled below.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                // The text is cleared only on success; after an error it stays in the field so the
                // user can send it again.
                et_feedback.setText("");
                showToast("感谢您的反馈");
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
        }
    }
}
