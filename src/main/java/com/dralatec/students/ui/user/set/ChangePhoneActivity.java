/*
 * Changes the phone number in two steps. The send button checks the number, starts its countdown
 * and asks userAccess.sendCaptcha for a code. The OK button then sends the number and code through
 * userAccess.putUserDetail. Both replies arrive in handleStateMessage, which treats MESSAGE_ID_1
 * ids as the captcha reply and MESSAGE_ID_2 ids as the update reply.
 */
package com.dralatec.students.ui.user.set;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.CountDownButton;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private CountDownButton btn_send;
    private EditText ll_phone_number, et_code;
    private String phone;

    @Override
    protected void initView() {
        setTitleName(R.string.setting_info_1);
        initTitleBack();
        btn_send = getView(R.id.btn_send);
        ll_phone_number = getView(R.id.ll_phone_number);
        et_code = getView(R.id.et_code);
    }

    @Override
    protected void initListener() {
        btn_send.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // phone is read from the field again on each click, so both buttons use the number as it
        // stands when they are tapped.
        phone = ll_phone_number.getText().toString();
        int id = view.getId();
        if (id == R.id.btn_send) { //获取验证码
            if (BeanUtils.isMobileNO(phone)) {
                // The countdown starts before the request is sent and before its reply arrives.
                btn_send.start();
                userAccess.sendCaptcha(phone, "mobile", getHandler());
            } else {
                showToast("请输入合法的手机号！");
            }
        } else if (id == R.id.tv_ok) { // 提交修改
            String code = et_code.getText().toString();
            if (BeanUtils.hasEmptyBB(phone, code)) {
                // The number goes in the fourth argument and the code in the fifth; the rest are
                // empty.
                userAccess.putUserDetail("", "", "", phone, code, "", getHandler());
            }
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult obj) { // 通过handler处理返回
        dimssDialog();
        super.handleStateMessage(msg, obj);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                showToast(R.string.find_pass_get_code_ok);
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(obj.msg); //错误提示
                break;
            case MessageId.MESSAGE_ID_2_END:
                showToast("修改成功");
                // On success the field's number is stored in UserContext, and UserSettingActivity
                // masks and shows it when it resumes.
                UserContext.getUserInfoBean().setMobile(ll_phone_number.getText().toString());
                finish();
                break;
            case MessageId.MESSAGE_ID_2_ERR:
                showToast(obj.msg); //错误提示
                break;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_change_phone;
    }
}
