/*
 * Changes the signed-in user's password from three inputs: the old password, a new one and a
 * confirmation. On submit, checkInput must pass and the two new entries must match exactly; then
 * the old and new passwords are sent through userAccess with this activity's handler. The reply
 * comes back to handleStateMessage. On success it clears the login state, blanks the saved
 * "password" preference, calls the application's finishStack and opens LoginActivity. On failure
 * it shows the server's message.
 */
package com.dralatec.students.ui.login;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.dralatec.students.R;
import com.dralatec.students.StudentsApplication;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.PreferencesUtil;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public static String TYPE = "TYPE";
    private ClearEditText et_passwd_old, et_passwd_new, et_passwd;
    private String pwd, newpasswd, oldpasswd;
    private Button btn_next;

    @Override
    protected int initLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName(R.string.reset_pass_activity_title);
        initTitleBack();
        // Binds the views after the title and back button are set up.
        initView();
    }

    @Override
    protected void initView() {
        et_passwd_old = getView(R.id.ord_passwd);
        et_passwd = getView(R.id.et_passwd);
        et_passwd_new = getView(R.id.et_passwd_new);
        btn_next = getView(R.id.btn_next);
    }

    @Override
    protected void initListener() {
        btn_next.setOnClickListener(this);
        et_passwd_old.addTextChangedListener(textws);
        et_passwd.addTextChangedListener(textws);
        et_passwd_new.addTextChangedListener(textws);
    }

    TextWatcher textws = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            vaid();
        }
    };

    private void vaid() {
        // The button is enabled exactly when BeanUtils.hasEmptyBB returns true for the three
        // texts, and disabled otherwise.
        if (BeanUtils.hasEmptyBB(et_passwd_old.getText().toString(), et_passwd.getText().toString(),
                et_passwd_new.getText().toString())) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (checkInput(et_passwd_old, et_passwd, et_passwd_new)) {
                    pwd = et_passwd.getText().toString();
                    newpasswd = et_passwd_new.getText().toString();
                    oldpasswd = et_passwd_old.getText().toString();
                    // Compares the confirmation with the new password exactly, so a single
                    // differing character blocks the request and shows a toast.
                    if (newpasswd.equals(pwd)) {
                        showLodingDialog(R.string.dialog_validate_tip);
                        // Sends the old and the new password. The confirmation is used only for
                        // the comparison above.
                        userAccess.putvalidatePhoneCode(oldpasswd, newpasswd, getHandler());
                    } else {
                        showToast("两次输入密码不一致");
                    }
                }
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // Dismisses the loading dialog before any handling, so it closes on both success and
        // failure.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_2_END: // password changed
                showToast(R.string.reset_ok_tip);
                // The login is cleared and the saved password blanked before the stack is closed,
                // so the login screen that follows starts without the old credentials.
                UserContext.clearLogin(mContext);
                new PreferencesUtil(mContext).setSettingParam("password", "");
                ((StudentsApplication) getApplication()).finishStack();
                UIHelper.forwardStartActivity(mContext, LoginActivity.class, null, false);
                break;
            case MessageId.MESSAGE_ID_2_ERR: // change failed
                showToast(result.msg);
                break;
        }
    }
}
