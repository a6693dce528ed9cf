/*
 * Password-reset screen that collects a phone number, a verification code and a new password typed
 * twice. A shared text watcher enables the Next button only while all four fields are filled. The
 * SMS and voice buttons record the chosen channel in mCodeNumber, then Setcode checks the phone
 * format, reveals the code area, starts that button's countdown and requests a code of type
 * "password". Next compares the two passwords and sends the validation request. Replies return
 * through handleStateMessage, and success hands the phone back to the caller and closes.
 */
package com.dralatec.students.ui.login;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dralatec.students.R;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.ui.view.CountDownButton;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.PreferencesUtil;
import com.dralatec.students.common.GlobalMessageType.MessageId;

/**
 * 功能模块: 找回密码界面
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_next;
    private String phone;
    private String type, pwd, passwd;
    private ClearEditText et_passwd, et_passwd_new, et_code;
    private ClearEditText et_phone;
    private CountDownButton btn_get_code;

    private PreferencesUtil preferencesUtil;
    private int mType;

    private LinearLayout ll_yz_layout;
    private LinearLayout tv_code;
    private CountDownButton btn_voice_code;

    // 验证码获取的类型  : 0 是短信  1 是语音
    private int mCodeNumber; // 验证码获取方式

    @Override
    protected int initLayout() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initView() {
        mType = getIntent().getIntExtra("type", 0);
        initTitleBack();
        setTitleName(R.string.find_pass_activity_title);

        et_phone = getView(R.id.et_user_name);
        et_code = getView(R.id.et_code);
        et_passwd = getView(R.id.et_passwd);
        et_passwd_new = getView(R.id.et_passwd_new);
        btn_get_code = getView(R.id.btn_send);
        btn_voice_code = getView(R.id.btn_voice_code);

        ll_yz_layout = getView(R.id.ll_yz_layout);

        btn_next = getView(R.id.btn_next);

    }

    @Override
    protected void initListener() {
        // Every input shares one watcher, so any edit in any field re-evaluates the Next button.
        btn_get_code.setOnClickListener(this);
        btn_voice_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        et_phone.addTextChangedListener(textws);
        et_code.addTextChangedListener(textws);
        et_passwd.addTextChangedListener(textws);
        et_passwd_new.addTextChangedListener(textws);
    }

    /**
     * Only checks that each field is non-empty; whether the passwords match is decided on click,
     * so Next can be enabled with mismatched entries.
     */
    private void vaid() {
        if (TextUtils.isEmpty(et_phone.getText().toString()) ||
                TextUtils.isEmpty(et_code.getText().toString()) ||
                TextUtils.isEmpty(et_passwd.getText().toString()) ||
                TextUtils.isEmpty(et_passwd_new.getText().toString())) {
            btn_next.setEnabled(false);
        } else {
            btn_next.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send: // 获取验证码
                // mCodeNumber must be set before Setcode runs, because Setcode picks the SMS or
                // voice request from it.
                mCodeNumber = 0;
                Setcode();
                break;
            case R.id.btn_voice_code: // 接听免费电话
                mCodeNumber = 1;
                Setcode();
                break;
            case R.id.btn_next: // 下一步
                // The typed values are copied into fields only after checkInput passes; phone
                // stored here is what registerOk later returns.
                if (checkInput(et_phone, et_code, et_passwd, et_passwd_new)) {
                    phone = et_phone.getText().toString();
                    passwd = et_passwd_new.getText().toString();
                    pwd = et_passwd.getText().toString();
                    // Exact string comparison: "abc123" against "abc124" shows the mismatch toast
                    // and sends nothing. The value from et_passwd_new is the password sent.
                    if (pwd.equals(passwd)) {
                        showLodingDialog(R.string.dialog_validate_tip);
                        userAccess.validatePhoneCode(phone, et_code.getText().toString(), passwd, getHandler());
                    } else {
                        showToast("两次输入密码不一致");
                    }
                }
                break;
        }
    }

    /**
     * 描述 获取验证码接口
     */
    private void Setcode() {
        // This method's local phone shadows the field, so requesting a code does not change what
        // registerOk returns.
        if (checkInput(et_phone)) {// 验证手机号是否为空
            String phone = et_phone.getText().toString();
            type = "password";
            if (BeanUtils.isMobileNO(phone)) {// 验证是否是正则的手机号
                // The code input area stays hidden until a valid number has been entered once.
                ll_yz_layout.setVisibility(View.VISIBLE);

                // Only one branch runs for a click. The countdown starts before the request, so
                // the button is busy while the server answers.
                if (mCodeNumber == 0) {
                    btn_get_code.start();
                    userAccess.sendCaptcha(phone, type, getHandler());
                }
                if (mCodeNumber == 1) {
                    btn_voice_code.start();
                    userAccess.sendVoiceCode(phone, type, getHandler());
                }
            } else {
                et_phone.setShakeAnimation();
                et_phone.requestFocus();
                showToast("请输入合法的手机号！");
            }
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // The loading dialog is dismissed before anything else, so every reply clears it whatever
        // its id.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:// 发送验证码成功，参数：phone,type
                showToast(R.string.find_pass_get_code_ok);
                break;
            // A failed code request resets the SMS countdown with initDefaultBtn so the user can
            // ask again at once.
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                btn_get_code.initDefaultBtn();
                break;
            // A successful validation means the password was changed; registerOk passes the phone
            // back and finishes.
            case MessageId.MESSAGE_ID_2_END:// 验证码
                showToast("修改成功");
                registerOk();
                break;
            case MessageId.MESSAGE_ID_2_ERR:
                showToast(result.msg);
                break;
            default:
                break;
        }

    }

    /**
     * 修改成功，带回手机号并关闭界面
     */
    private void registerOk() {
        // RESULT_OK with a "phone" extra lets the calling screen pre-fill the number that was just
        // reset.
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A field initializer, so the watcher exists before initListener attaches it.
     */
    TextWatcher textws = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only afterTextChanged acts; the other two callbacks are empty.
            vaid();
        }
    };
}
