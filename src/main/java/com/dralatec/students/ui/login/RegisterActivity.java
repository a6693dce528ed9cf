/*
 * Registers an account from a phone number, a password and a six-digit verification code, then
 * logs in with the same phone and password. On start it either asks for coarse location permission
 * or starts the location lookup. When the location ends, the city name is shown and the city list
 * is requested, and that list is used to set the city id. Sending a code, registering and logging
 * in all call userAccess with this activity's handler, and every reply comes back as a message to
 * handleStateMessage. A successful login stores the token and user data, then either goes home at
 * once or first logs into the NIM IM service.
 */
package com.dralatec.students.ui.login;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.dralatec.students.R;
import com.dralatec.students.bean.home.HomeCityBean;
import com.dralatec.students.bean.user.UserInfoBean;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.MainActivity;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.home.SelectedCityActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.ui.view.CountDownButton;
import com.dralatec.students.utils.ActivityUtil;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.LocationUtils;
import com.dralatec.students.utils.PreferencesUtil;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Implements the checked-change listener so that toggling the checkbox re-runs the same validation
 * as typing does.
 */
public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ClearEditText et_phone, et_passwd, et_code;
    private CountDownButton btn_send, btn_voice_code;
    private Button btn_register;
    private CheckBox cb_remeber_pass;
    private LinearLayout ll_yz_layout;
    /**
     * phone and passwd are captured when register is tapped. The later login and toHome reuse
     * them, so they must not change between those steps.
     */
    private String phone, passwd, type;
    private PreferencesUtil preferencesUtil;
    /**
     * Read from the "type" intent extra, defaulting to 0. The value 1 makes the login link open
     * LoginActivity instead of finishing, and makes toHome finish instead of opening MainActivity.
     */
    private int registerType;
    /**
     * 0 means the text-code button and 1 means the voice-code button. It stays set after the
     * request so that a failure reply resets the countdown on the matching button.
     */
    private int mCodeNumber;
    private TextView activity_title_right, agreement;
    private List<HomeCityBean> addressDatas;

    @Override
    protected int initLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        setTitleName(R.string.register_text);
        initTitleBack();
        preferencesUtil = new PreferencesUtil(mContext);
        registerType = getIntent().getIntExtra("type", 0);
        et_phone = getView(R.id.et_phone);
        et_passwd = getView(R.id.et_passwd);
        et_code = getView(R.id.et_code);
        btn_send = getView(R.id.btn_send);
        btn_register = getView(R.id.btn_register);
        ll_yz_layout = getView(R.id.ll_yz_layout);
        btn_voice_code = getView(R.id.btn_voice_code);
        cb_remeber_pass = getView(R.id.cb_remeber_pass);
        agreement = getView(R.id.agreement);
        activity_title_right = getView(R.id.activity_title_right);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so the bounds
        // are set to its minimum size first.
        Drawable right = getResources().getDrawable(R.mipmap.ic_dw);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        activity_title_right.setCompoundDrawables(null, null, right, null);
        activity_title_right.setVisibility(View.VISIBLE);
        // Placeholder until the location result or onResume supplies a city name.
        activity_title_right.setText("--");
        // Without the permission, the lookup starts from onRequestPermissionsResult instead of
        // here.
        if (ActivityUtil.lacksPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ActivityUtil.requestPermissions(this, GlobalConstants.PermissionsCode.LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            LocationUtils.getInstance(mContext, getHandler()).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the location lookup once the location permission request returns.
        if (requestCode == GlobalConstants.PermissionsCode.LOCATION) { //获取经纬度权限
            LocationUtils.getInstance(mContext, getHandler()).start();
        }
    }

    @Override
    protected void initListener() {
        btn_send.setOnClickListener(click);
        et_passwd.addTextChangedListener(textws);
        et_code.addTextChangedListener(textws);
        // Also re-runs vaid whenever the send button's text changes.
        btn_send.addTextChangedListener(textws);
        btn_register.setOnClickListener(click);
        btn_voice_code.setOnClickListener(click);
        agreement.setOnClickListener(click);
        activity_title_right.setOnClickListener(click);
        findViewById(R.id.tv_to_login).setOnClickListener(click);
        cb_remeber_pass.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        vaid();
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

    /**
     * The register button is enabled only if the checkbox is checked, the phone is non-empty, the
     * code is exactly 6 characters and the password is at least 6. For example, a 5-digit code
     * keeps the button disabled even when all else is valid.
     */
    private void vaid() {
        if (!cb_remeber_pass.isChecked()
                || TextUtils.isEmpty(et_phone.getText().toString())
                || TextUtils.isEmpty(et_passwd.getText().toString())
                || TextUtils.isEmpty(et_code.getText().toString())
                || et_code.getText().toString().length() != 6
                || et_passwd.getText().toString().length() < 6
                ) {
            btn_register.setEnabled(false);
        } else {
            btn_register.setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the title with the city stored in UserContext, so a city chosen on another
        // screen shows on return. An empty name leaves the current text.
        if (!BeanUtils.isEmpty(UserContext.getCityBean().getName())) {
            activity_title_right.setText(UserContext.getCityBean().getName());
        }
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send:
                    // Must be set before Setcode, which picks the button and the request type from
                    // it.
                    mCodeNumber = 0;
                    Setcode();
                    break;
                case R.id.btn_voice_code:
                    mCodeNumber = 1;
                    Setcode();
                    break;
                case R.id.activity_title_right:
                // The tips dialogs are given this same listener, so their OK button also opens
                // city selection.
                case R.id.dialog_button_ok:
                    UIHelper.forwardStartActivity(mContext, SelectedCityActivity.class, null, false);
                    break;
                case R.id.agreement:
                    UIHelper.forwardStartActivity(mContext, AgreementActivity.class, null, false);
                    break;
                case R.id.tv_to_login:
                    if (registerType == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", registerType);
                        UIHelper.forwardStartActivity(mContext, LoginActivity.class, bundle, true);
                    } else {
                        finish();
                    }
                    break;
                case R.id.btn_register:
                    // checkInput must pass before the fields are read. The password length is
                    // checked again here with a visible error, even though vaid already disables
                    // the button below 6.
                    if (checkInput(et_phone, et_code, et_passwd)) {
                        phone = et_phone.getText().toString();
                        passwd = et_passwd.getText().toString();
                        final String code = et_code.getText().toString();
                        if (passwd.length() >= 6) {
                            // With the checkbox unchecked, nothing happens and no message is
                            // shown.
                            if (cb_remeber_pass.isChecked()) {
                                // A city id of 0 means no city has been matched yet. Registration
                                // is blocked and the dialog's OK leads to city selection.
                                if (UserContext.getCityBean().getCityId() == 0) {
                                    showTipsTitleDialog(getString(R.string.location_tips1_text), "", "确定", "", click);
                                    return;
                                }
                                showLodingDialog(R.string.dialog_register_tip);
                                // The loading dialog stays up until a reply message reaches
                                // handleStateMessage, which dismisses it first.
                                userAccess.registerUser(phone, passwd, code, getHandler());
                            }
                        } else {
                            et_passwd.setShakeAnimation();
                            et_passwd.requestFocus();
                            showToast("请输入6～16位密码！");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Validates the phone with isMobileNO, shows the code input row, starts the countdown on the
     * chosen button and requests a code of type "register". An invalid number shakes the field and
     * shows a toast instead.
     */
    private void Setcode() {
        if (checkInput(et_phone)) {
            String phoneNumber = et_phone.getText().toString();
            type = "register";
            if (BeanUtils.isMobileNO(phoneNumber)) {
                ll_yz_layout.setVisibility(View.VISIBLE);
                if (mCodeNumber == 0) {
                    btn_send.start();
                    userAccess.sendCaptcha(phoneNumber, type, getHandler());
                }
                if (mCodeNumber == 1) {
                    btn_voice_code.start();
                    userAccess.sendVoiceCode(phoneNumber, type, getHandler());
                }
            } else {
                et_phone.setShakeAnimation();
                et_phone.requestFocus();
                showToast("请输入合法的手机号！");
            }
        }
    }

    @Override
    protected void handleStateMessage(Message message, CommonResult result) {
        // Runs for every message, including location and city-list messages, so any reply closes
        // an open loading dialog.
        dimssDialog();
        super.handleStateMessage(message, result);
        switch (message.what) {
            case MessageType.LOCATION_END: // show current city and reload the city list
                activity_title_right.setText(UserContext.getCityBean().getName());
                // The city list reply arrives as GET_ADDRESS_END, where it is used to set the city
                // id.
                homeAccess.getCity(getHandler());
                break;
            case MessageId.MESSAGE_ID_1_END: // code sent
                showToast(R.string.find_pass_get_code_ok);
                break;
            case MessageId.MESSAGE_ID_1_ERR: // sending the code failed
                showToast(result.msg);
                // The countdown of the button whose code was asked for last is reset here.
                (mCodeNumber == 1 ? btn_voice_code : btn_send).initDefaultBtn();
                break;
            case MessageId.MESSAGE_ID_2_END: // registered
                showToast("注册成功");
                MobclickAgent.onEvent(mContext, "register");
                // Registration is followed by a login with the same phone and password. That
                // login's result arrives as MessageId.LOGIN_END.
                registerOk();
                break;
            case MessageId.MESSAGE_ID_2_ERR: // register failed
                showToast(result.msg);
                break;
            case MessageId.LOGIN_END://登陆
                // The login reply is expected to be a DynaCommonResult whose data object holds the
                // token, uid, IM account and certification fields.
                JSONObject jsonObject = ((DynaCommonResult) result).getData();
                String token = jsonObject.getString("token");
                String uid = jsonObject.getString("uid");
                String ImAccid = jsonObject.getString("ImAccid");
                String ImToken = jsonObject.getString("ImToken");
                int certification = jsonObject.getIntValue("certification");
                // The same data object is also mapped whole onto UserInfoBean, besides the
                // separate fields read above.
                UserInfoBean userBean = JSON.parseObject(jsonObject.toString(), UserInfoBean.class);
                UserContext.setToken(token);
                UserContext.setUserInfoBean(userBean);
                UserContext.setUID(uid);
                UserContext.setCertification(certification);
                // The token is kept in preferences under "TOKEN_KEY" as well as in UserContext.
                preferencesUtil.setSettingParam("TOKEN_KEY", token);
                UserContext.setIsRegister(1);
                MobclickAgent.onEvent(mContext, "login");
                MobclickAgent.onProfileSignIn(uid);
                // An empty IM account skips the IM login and goes home directly. Otherwise, going
                // home waits for the IM login to succeed.
                if (TextUtils.isEmpty(ImAccid)) {
                    toHome();
                } else {
                    connectIm(ImAccid, ImToken);
                }
                break;
            case MessageId.LOGIN_ERR: // login failed
                showToast(result.msg);
                break;
            case MessageId.GET_ADDRESS_END: // city list loaded
                // The city list is passed to LocationUtils.setCityId. A false result shows a tip
                // whose OK button opens city selection.
                addressDatas = ((DynaCommonResult) result).getArrayData(HomeCityBean.class);
                if (!LocationUtils.setCityId(addressDatas)) {
                    showTipsTitleDialog(getString(R.string.location_tips_text), "", "确定", "", click);
                }
                break;
        }
    }

    private void registerOk() {
        showLodingDialog(R.string.dialog_login_tip);
        // Uses the phone and passwd fields captured when register was tapped.
        userAccess.userLogin(phone, passwd, getHandler());
    }

    /**
     * Logs into the IM service with the account and token from the login reply. Only onSuccess
     * goes home. A failure shows the error code in a toast, an exception prints its stack trace,
     * and both leave the user on this screen.
     */
    private void connectIm(String account, String token) {
        LoginInfo loginInfo = new LoginInfo(account, token);
        final RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                dimssDialog();
                showToast("登陆成功");
                toHome();
            }

            @Override
            public void onFailed(int i) {
                dimssDialog();
                showToast("连接失败->" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                dimssDialog();
                throwable.printStackTrace();
                showToast("连接异常");
            }
        };
        // 设置登录的回调
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    /**
     * Saves the phone and password to preferences under "uname" and "password" before leaving.
     * registerType 1 then just finishes, and any other value opens MainActivity.
     */
    private void toHome() {
        preferencesUtil.setSettingParam("uname", phone);
        preferencesUtil.setSettingParam("password", passwd);
        if (registerType == 1) {
            finish();
        } else {
            UIHelper.forwardStartActivity(RegisterActivity.this, MainActivity.class, null, true);
        }
    }

}
