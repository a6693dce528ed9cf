/*
 * Edits the nickname: a non-empty value is sent through userAccess.putUserDetail, and
 * handleStateMessage turns the handler reply into a toast. On success the field text is stored in
 * UserContext and the screen closes, so UserSettingActivity shows the new value when it resumes.
 */
package com.dralatec.students.ui.user.set;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class ChangeNickActivity extends BaseActivity implements View.OnClickListener {
    private TextView ll_nick_name;

    @Override
    protected void initView() {
        setTitleName(R.string.setting_info_1);
        initTitleBack();

        ll_nick_name = getView(R.id.ll_nick_name);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_ok) { // 提交修改
            String nick = ll_nick_name.getText().toString();
            // An empty field sends nothing and shows no message; the nickname goes in the third
            // argument and the other five are left empty.
            if (!TextUtils.isEmpty(nick)) {
                userAccess.putUserDetail("", "", nick, "", "", "", getHandler());
            }
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult obj) { // 通过handler处理返回
        dimssDialog();
        super.handleStateMessage(msg, obj);
        switch (msg.what) {
            // MESSAGE_ID_2 is handled as the reply to the update; an error shows the text from
            // obj.msg.
            case MessageId.MESSAGE_ID_2_END:
                showToast("修改成功");
                UserContext.getUserInfoBean().setNick(ll_nick_name.getText().toString());
                finish();
                break;
            case MessageId.MESSAGE_ID_2_ERR:
                showToast(obj.msg); //错误提示
                break;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_change_nick;
    }
}
