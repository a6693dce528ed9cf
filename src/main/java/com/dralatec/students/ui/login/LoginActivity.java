/*
 * Login screen that pre-fills the last saved user name and enables the login button only when both
 * fields are filled and the password has at least six characters. Login sends the credentials
 * through userAccess, and the reply arrives in handleStateMessage. On success it stores the token,
 * uid, certification, IM credentials and user bean in UserContext, saves the token in preferences
 * and reports analytics. If the reply carries an IM account, it logs into NetEase IM first and
 * leaves only after that succeeds. toHome saves the credentials, then either finishes, when opened
 * with type 1, or opens MainActivity.
 */
package com.dralatec.students.ui.login;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.dralatec.students.R;
import com.dralatec.students.bean.user.UserInfoBean;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.MainActivity;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.utils.PreferencesUtil;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能模块: 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_login;
    private ClearEditText et_user_name; // 用户名输入框
    private ClearEditText ed_passwd; // 用户登录密码输入框
    private PreferencesUtil preferencesUtil;
    private TextView tv_register_user, tv_forget;
    private String password;
    private String userName;
    private int type;

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Read once here and used only by toHome: 1 finishes this screen after login, while any
        // other value, including the default 0, opens MainActivity.
        type = getIntent().getIntExtra("type", 0);
        // Must be created before the uname lookup below and before handleStateMessage and toHome
        // write to it.
        preferencesUtil = new PreferencesUtil(mContext);

        et_user_name = getView(R.id.et_user_name);
        ed_passwd = getView(R.id.et_user_passwd);

        tv_forget = getView(R.id.tv_forget);

        btn_login = getView(R.id.btn_login);

        tv_register_user = getView(R.id.tv_register_user);

        // "uname" is written by toHome after a successful login, so a returning user sees the last
        // account that got in.
        String uname = preferencesUtil.getSettingParam("uname", "");

        if (!TextUtils.isEmpty(uname)) {
            et_user_name.setText(uname);
        }
    }

    @Override
    protected void initListener() {
        tv_register_user.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        et_user_name.addTextChangedListener(textws);
        ed_passwd.addTextChangedListener(textws);
    }

    /**
     * Example: a five-character password such as "12345" keeps the button disabled, and "123456"
     * enables it once the user name is also filled.
     */
    private void vaid() {
        if (TextUtils.isEmpty(et_user_name.getText().toString()) ||
                TextUtils.isEmpty(ed_passwd.getText().toString()) ||
                ed_passwd.getText().toString().length() < 6) {
            btn_login.setEnabled(false);
        } else {
            btn_login.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

        // A fresh bundle is built on every click, but only the forgot-password case fills it.
        Bundle bundle = new Bundle();

        switch (v.getId()) {

            case R.id.tv_register_user: // 注册
                // Opened for a result under REGISTER_REQUESTCODE rather than as a plain forward.
                UIHelper.forwardStartResultActivity(mContext, RegisterActivity.class, null, GlobalConstants.Login.REGISTER_REQUESTCODE);
                break;
            case R.id.tv_forget: // 忘记密码
                // FindPasswordActivity reads this value as its own "type" extra.
                bundle.putInt("type", 0);
                UIHelper.forwardStartActivity(this, FindPasswordActivity.class, bundle, false);
                break;
            case R.id.btn_login:
                attemptLogin();
                break;
        }
    }

    private void attemptLogin() {

        // Kept in fields because toHome saves them later, after the asynchronous reply. They are
        // captured before checkInput, so they hold the typed text even when validation fails.
        userName = et_user_name.getText().toString();
        password = ed_passwd.getText().toString();
        // 根据输入框是否为空，来登陆
        if (checkInput(et_user_name, ed_passwd)) {
            showLodingDialog(R.string.dialog_login_tip);
            userAccess.userLogin(userName, password, getHandler());
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.LOGIN_END: // 登录成功
                // The success reply is cast to DynaCommonResult. Its data object supplies the
                // individual keys below, and the whole object is also parsed into a UserInfoBean.
                JSONObject data = ((DynaCommonResult) result).getData();
                String token = data.getString("token");
                String uid = data.getString("uid");
                String imAccid = data.getString("ImAccid");
                String imToken = data.getString("ImToken");
                int certification = data.getIntValue("certification");
                UserInfoBean userInfoBean = JSON.parseObject(data.toString(), UserInfoBean.class);

                // A failure while setting the token is only printed, so the rest of the session
                // setup still runs.
                try {
                    UserContext.setToken(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserContext.setUserInfoBean(userInfoBean);
                UserContext.setUID(uid);

                Log.e(TAG, "certification--->" + certification);
                UserContext.setCertification(certification);

                UserContext.setImAccid(imAccid);
                UserContext.setImToken(imToken);

                // The token is also persisted under "TOKEN_KEY", separately from UserContext.
                preferencesUtil.setSettingParam("TOKEN_KEY", token);
                UserContext.setIsRegister(0);
                // Records a "login" analytics event and signs the profile in under the uid.
                MobclickAgent.onEvent(mContext, "login");// ---------------友盟统计
                MobclickAgent.onProfileSignIn(uid);

                // 账号登录成功，有云信账号时先连接云信
                if (TextUtils.isEmpty(imAccid))
                    toHome();
                else
                    connectIm(imAccid, imToken);
                break;
            case MessageId.LOGIN_ERR: // 登录失败
                dimssDialog();
                showToast(result.msg);
                break;
            default:
                break;
        }
    }

    private void connectIm(String account, String token) {
        // Built from the ImAccid and ImToken values that came in the login reply.
        LoginInfo mLoginInfo = new LoginInfo(account, token);

        // onSuccess shows a toast and calls toHome. onFailed shows "连接失败->" followed by the SDK's
        // numeric code, and onException prints the throwable. Every path dismisses the dialog
        // first.
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {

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
                showToast("连接异常" );
            }
        };

        // The login call returns a request object that receives the callback; the result arrives
        // later, not during this call.
        NIMClient.getService(AuthService.class).login(mLoginInfo).setCallback(callback);
    }


    private void toHome() {
        // These are the values captured in attemptLogin. The saved uname is what initView
        // pre-fills next time.
        preferencesUtil.setSettingParam("uname", userName);
        preferencesUtil.setSettingParam("password", password);

        // Type 1 returns to the previous screen; otherwise MainActivity is opened.
        if (type == 1) {
            finish();
        } else {
            UIHelper.forwardStartActivity(this, MainActivity.class, null, true);
        }
    }

    /**
     * One watcher shared by both inputs, so editing either one re-evaluates the login button.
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
            vaid();
        }
    };


}
