/*
 * Splash screen that, after a 3-second delay posted from initView, either opens the guide on first
 * start or tries to sign the user back in. mHandler turns the delayed message into a navigation
 * call; checkLogin resends stored credentials through userAccess, and handleStateMessage receives
 * the reply. A successful login fills UserContext, saves the token, then logs in to the NIM
 * instant-messaging service when an IM account is present. Each login outcome, including errors
 * and IM failures, ends at MainActivity.
 */
package com.dralatec.students.ui.guide;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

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
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.PreferencesUtil;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

/**
 * 开屏（闪屏）页
 */

public class SplashActivity extends BaseActivity {

    private static final int GO_GUIDE = 1001;
    private static final int GO_LOGIN = 1002;
    private static final int GO_HOME  = 1000;

    /*** 延迟3秒 */
    private static final long SPLASH_DELAY_MILLIS = 3000;

    // 首次登录
    boolean isFirstIn = false;
    /**
     * Created in initView; checkLogin and the LOGIN_END branch both use it, so it must exist
     * before the delayed message fires.
     */
    private PreferencesUtil preferencesUtil ;


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO_GUIDE:
                    toGuide();
                    break;
                case  GO_LOGIN:
                    toLogin();
                    break;
                case GO_HOME:
                    checkLogin();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        preferencesUtil =new PreferencesUtil(mContext);
        // After 3000 ms the first start opens the guide; later starts let checkLogin decide
        // between auto-login and going straight home.
        isFirstIn = preferencesUtil.getSettingParam("isFirstIn", true);
        mHandler.sendEmptyMessageDelayed(isFirstIn ? GO_GUIDE : GO_HOME, SPLASH_DELAY_MILLIS);

    }

    @Override
    protected int initLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash;
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult baseResult) {
        // The dialog is closed first, for every reply, before the base class handles shared
        // states.
        dimssDialog();
        super.handleStateMessage(msg, baseResult);

        switch (msg.what) {
            case MessageId.LOGIN_END://登录成功
                // The login reply's data object supplies the session fields; getIntValue yields 0
                // for certification when that key is absent.
                JSONObject jsonObject = ((DynaCommonResult) baseResult).getData();
                String token = jsonObject.getString("token");
                String uid = jsonObject.getString("uid");
                String imAccid=jsonObject.getString("ImAccid");
                String imToken=jsonObject.getString("ImToken");
                int certification = jsonObject.getIntValue("certification");
                // The same data object is also mapped whole onto UserInfoBean.
                UserInfoBean userInfoBean = JSON.parseObject(jsonObject.toString(), UserInfoBean.class);
                UserContext.setToken(token);
                UserContext.setUserInfoBean(userInfoBean);
                UserContext.setUID(uid);
                UserContext.setCertification(certification);
                UserContext.setImAccid(imAccid);
                UserContext.setImToken(imToken);
                // Saving the token under TOKEN_KEY is what lets checkLogin attempt auto-login on
                // the next start.
                preferencesUtil.setSettingParam(GlobalConstants.TOKEN_KEY, token);
                UserContext.setIsRegister(0);
                // No IM account means no IM login; the user goes home right away.
                if(TextUtils.isEmpty(imAccid)){
                    toHome();
                }else {
                    connectIm(imAccid,imToken);
                }
                break;
            case MessageId.LOGIN_ERR:
                toHome();
                break;
            case MessageId.SERVER_ERROR:
                toHome();
                break;
        }
    }
    private void connectIm(String imAccid,String imToken) {
        //IM登录接口登录
        LoginInfo info = new LoginInfo(imAccid, imToken);

        // All three callbacks go home, so an IM failure never blocks entry to the app.
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        toHome();
                    }

                    @Override
                    public void onFailed(int code) {//登录失败
                        toHome();

                    }

                    @Override
                    public void onException(Throwable exception) {
                        toHome();
                    }
                };

        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }
    private void checkLogin(){
        String username = preferencesUtil.getSettingParam("uname","");
        String password = preferencesUtil.getSettingParam("password","");
        String token = preferencesUtil.getSettingParam(GlobalConstants.TOKEN_KEY, "");
        boolean isLogin=true;
        // Auto-login needs name, password and token: a stored name and password with an empty
        // token go straight home with no network call.
        if(BeanUtils.isEmpty(token)){
            isLogin=false;
        }
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)||!isLogin){
            toHome();
        }else {
            // The reply comes back to handleStateMessage as LOGIN_END, LOGIN_ERR or SERVER_ERROR.
            userAccess.userLogin(username,password,getHandler());
        }

    }
    private void toHome() {
        UIHelper.forwardStartActivity(this, MainActivity.class, null, true);
    }
    private void toLogin() {
        UIHelper.forwardStartActivity(mContext, LoginActivity.class, null, true);
    }
    private void toGuide() {
        UIHelper.forwardStartActivity(mContext, GuideActivity.class, null, true);
    }
    @Override
    protected void initListener() {

    }
}
