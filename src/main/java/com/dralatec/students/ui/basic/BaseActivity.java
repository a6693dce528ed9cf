/*
 * Base class for the app's screens. On creation it restores login state from a saved bundle into
 * UserContext and makes the status bar translucent. It then wraps the subclass layout in a white
 * FrameLayout, binds ButterKnife views and creates the four access objects. Only after that does
 * it call initView and then initListener. A lazily built Handler is registered with MessageCenter
 * from onCreate until onDestroy, and it passes each message to handleStateMessage, whose base
 * cases cover server errors, an expired token and a login from another device. The rest are
 * helpers for the title bar, toasts, one reused loading dialog and tip dialogs, plus analytics
 * calls on pause and resume.
 */
package com.dralatec.students.ui.basic;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dralatec.students.R;
import com.dralatec.students.StudentsApplication;
import com.dralatec.students.access.home.HomeAccess;
import com.dralatec.students.access.home.IHomeAccess;
import com.dralatec.students.access.learning.ILearningAccess;
import com.dralatec.students.access.learning.LearningAccess;
import com.dralatec.students.access.practise.IPractiseAccess;
import com.dralatec.students.access.practise.PractiseAccess;
import com.dralatec.students.access.user.IUserAccess;
import com.dralatec.students.access.user.UserAccess;
import com.dralatec.students.bean.home.HomeCityBean;
import com.dralatec.students.bean.user.UserInfoBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.manager.MessageCenter;
import com.dralatec.students.ui.MainActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.ui.view.CustomToast;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.ui.view.dialog.LoadingDialog;
import com.dralatec.students.utils.ActivityUtil;
import com.dralatec.students.utils.DialogUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Taken from the runtime class, so each subclass gets its own full class name as its tag.
     */
    protected final String TAG = getClass().getName();

    /**
     * Layout resource id inflated by getRootView; it goes straight to setContentView only when a
     * subclass makes getRootView return null.
     */
    protected abstract int initLayout();

    /**
     * Runs once from onCreate, after the content view is set, ButterKnife has bound and the access
     * objects exist, so it can use all three.
     */
    protected abstract void initView();

    protected abstract void initListener();

    /**
     * The same answer is used to add in onCreate and to remove in finish and onDestroy, so an
     * override should return a constant value.
     */
    protected boolean isAddToStack() {
        return true;
    }

    /**
     * Set to this in onCreate just before getRootView runs, which needs it for the inflater.
     */
    public Context mContext;
    public IUserAccess userAccess;
    public IHomeAccess homeAccess;
    public ILearningAccess learningAccess;
    public IPractiseAccess practiseAccess;

    /**
     * One instance per activity, reused by every showLodingDialog call and dismissed in onDestroy.
     */
    private LoadingDialog loadingDialog;

    /**
     * Built on the first getHandler call; the same object is added to and later removed from
     * MessageCenter, so it must not be replaced.
     */
    private Handler mhanlder;
    /**
     * Holds the dialog shown for USER_LOGIN_OUT so that the shared click listener can dismiss it.
     */
    private CommonDialog commonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated; the keys must match those
        // written in onSaveInstanceState. If no token was saved, none of these keys exist, and the
        // getters give null for the strings and beans and 0 for the ints.
        if (savedInstanceState != null) {
            UserContext.setToken(savedInstanceState.getString("token"));
            UserContext.setUID(savedInstanceState.getString("uid"));
            UserContext.setCityBean((HomeCityBean) savedInstanceState.getSerializable("city"));
            UserContext.setCertification(savedInstanceState.getInt("certification"));
            UserContext.setIsRegister(savedInstanceState.getInt("isRegister"));
            UserContext.setUserInfoBean((UserInfoBean) savedInstanceState.getSerializable("userInfoBean"));
        }
        initSystemBar();
        mContext = this;
        // The default getRootView never returns null, so the else branch only runs for a subclass
        // that overrides it to return null.
        View rootView = getRootView();
        if (rootView != null) {
            setContentView(rootView);
        } else {
            setContentView(initLayout());
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // This instance is later removed in onDestroy; until then MessageCenter may deliver
        // messages to it.
        MessageCenter.getInstance().addHandler(getHandler());
        // Binding happens before initView so that annotated fields are already filled when the
        // subclass hook reads them.
        ButterKnife.bind(this);
        initAccess();
        initView();
        initListener();
        // Must follow setContentView, because setFits looks up the first child of the content
        // frame.
        setFits();
        if (isAddToStack()) {
            ((StudentsApplication) getApplication()).addActivity(this);
        }
    }

    /**
     * Wraps the inflated layout in a white FrameLayout that fills its parent. Because the layout
     * is inflated with a null parent, its root's layout_ attributes are dropped, and addView gives
     * it the FrameLayout defaults instead.
     */
    protected View getRootView() {
        View view = LayoutInflater.from(mContext).inflate(initLayout(), null);
        FrameLayout fr = new FrameLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fr.setBackgroundColor(getResources().getColor(R.color.white));
        fr.setLayoutParams(params);
        fr.addView(view);
        return fr;
    }

    /**
     * With the status bar translucent from API 19 on, content would otherwise draw under it.
     * Marking the content frame's first child (the wrapper from getRootView) as fitting system
     * windows pads it clear of the bars.
     */
    protected void setFits() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            // Null when no content view was set, in which case nothing is changed.
            if(mChildView != null){
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
    }

    /**
     * The translucent status flag only exists from API 19, so older versions keep their normal
     * status bar.
     */
    void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);//状态栏透明
        }
    }

    /**
     * Reads the window attributes, sets the one flag with OR or clears it with AND-NOT, and writes
     * them back, leaving every other flag as it was.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on){
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

    /**
     * Login fields are saved only when a token is present, so a logged-out state writes nothing
     * here and onCreate restores nothing; keys must stay in step with onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(UserContext.getToken())) {
            outState.putString("token", UserContext.getToken());
            outState.putString("uid", UserContext.getUID());
            outState.putInt("certification", UserContext.getCertification());
            outState.putInt("isRegister", UserContext.getIsRegister());
            outState.putSerializable("userInfoBean",UserContext.getUserInfoBean());
            outState.putSerializable("city", UserContext.getCityBean());
        }
    }

    /**
     * Each activity gets its own new access objects; BaseFragment creates a separate set of its
     * own.
     */
    private void initAccess() {
        userAccess = new UserAccess();
        homeAccess = new HomeAccess();
        learningAccess = new LearningAccess();
        practiseAccess = new PractiseAccess();
    }

    /**
     * The generic cast spares callers a cast, but the type is only checked where the result is
     * assigned: a wrong type throws ClassCastException there, and an unknown id gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getView(int id) {
        return (T) super.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T getView(View viewGroup, int id) {
        return (T) viewGroup.findViewById(id);
    }

    /**
     * Runs on the main thread for each message the handler receives; result is msg.obj when that
     * is a CommonResult, else null. A subclass override that skips calling super loses these three
     * base cases.
     */
    protected void handleStateMessage(Message msg, CommonResult result) {
        switch (msg.what) {
            case MessageId.SERVER_ERROR: // 出现异常
                dimssDialog();
                showToast(R.string.server_error_tip);
                break;
            // Expired token: it logs out of the NIM client only when that client reports LOGINED,
            // then clears the stored login.
            case MessageType.USER_NOT_LOGIN: //token值失效
                showToast(R.string.user_not_login_tip);
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    NIMClient.getService(AuthService.class).logout();
                }
                UserContext.clearLogin(mContext);
                break;
            // Only the activity in the foreground acts; any other that gets this message returns
            // without clearing anything. The dialog is passed false for cancelable, so the user
            // has to choose one of the two buttons handled by click.
            case MessageType.USER_LOGIN_OUT: //账号在另一端登录
                if (!ActivityUtil.isForegroundForActivity(mContext,getClass().getName())) {
                    return;
                }
                UserContext.clearLogin(mContext);
                commonDialog = showTipsTitleDialog(getString(R.string.out_msg_tip), getString(R.string.system_cancel),
                        getString(R.string.relogin_tip), getString(R.string.tapeout_tip),false, click);
                break;
        }
    }

    /**
     * Shared listener for the re-login dialog and the title back button. OK opens LoginActivity
     * with type 1; both OK and cancel dismiss the dialog, call cleanStack with MainActivity and
     * send REFRESH_MAIN_VIEW_END.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // commonDialog is only assigned in the USER_LOGIN_OUT case, so both dialog buttons
                // expect that dialog to be the one showing.
                case R.id.dialog_button_ok: //重新登录
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    UIHelper.forwardStartActivity(mContext, LoginActivity.class, bundle,false);
                    commonDialog.dismiss();
                    ((StudentsApplication) getApplication()).cleanStack(MainActivity.class);
                    MessageCenter.getInstance().sendEmptyMesage(MessageType.REFRESH_MAIN_VIEW_END);
                    break;
                case R.id.dialog_button_cancel:
                    commonDialog.dismiss();
                    ((StudentsApplication) getApplication()).cleanStack(MainActivity.class);
                    MessageCenter.getInstance().sendEmptyMesage(MessageType.REFRESH_MAIN_VIEW_END);
                    break;
                // Default handler for the back view set by initTitleBack; it closes the activity.
                case R.id.button_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates one Handler, bound to the thread of the first call (the main thread, from onCreate).
     * It unwraps a CommonResult from msg.obj and passes both to handleStateMessage.
     */
    protected Handler getHandler() {
        if (mhanlder == null) {
            mhanlder = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    CommonResult result = null;
                    if (msg.obj instanceof CommonResult) {
                        result = (CommonResult) msg.obj;
                    }
                    handleStateMessage(msg, result);
                }
            };
        }
        return mhanlder;
    }

    /**
     * Checks fields in order and stops at the first empty one, which it shakes, focuses and toasts
     * using its tag as the message, so every field passed needs a non-null tag. Example: with
     * phone filled and code empty, checkInput(phone, code) toasts code's tag and returns false;
     * with no arguments it returns true.
     */
    public boolean checkInput(ClearEditText... edit) {
        for (int i = 0; i < edit.length; i++) {
            if (TextUtils.isEmpty(edit[i].getText())) {
                edit[i].setShakeAnimation();
                edit[i].requestFocus();
                showToast(edit[i].getTag().toString());
                return false;
            }
        }
        return true;
    }

    /**
     * These helpers post only to this activity's own handler, so the message reaches this
     * activity's handleStateMessage.
     */
    protected void sendMessage(Message msg) {
        getHandler().sendMessage(msg);
    }

    /**
     * Passing a CommonResult as object makes it arrive as the result argument of
     * handleStateMessage.
     */
    protected void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        getHandler().sendMessage(msg);
    }

    protected void sendEmptyMessage(int what) {
        getHandler().sendEmptyMessage(what);
    }

    protected void sendEmptyMessageDelayed(int what, long delayMillis) {
        getHandler().sendEmptyMessageDelayed(what, delayMillis);
    }


    public void setTitleName(int strResId) {
        setTitleName(getString(strResId));
    }

    /**
     * Layouts without the title view are skipped quietly, and any exception is printed rather than
     * thrown.
     */
    public void setTitleName(String name) {
        try {
            TextView textView = getView(R.id.activity_title_text);
            if (textView != null) {
                textView.setText(name);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setTitleRight(int strResId) {
        setTitleRight(getString(strResId));
    }


    public void setTitleRight(String name) {
        setTitleRight(name, null);
    }

    public void setTitleRight(int strResId, OnClickListener listener) {
        setTitleRight(getString(strResId), listener);
    }


    public void setTitleRight(int strResId, int colorId, OnClickListener listener) {
        setTitleRight(getString(strResId), colorId, listener);
    }


    /**
     * Shows the right title on every call; a null listener removes any earlier click handler.
     */
    public void setTitleRight(String name, OnClickListener listener) {
        try {
            TextView rightTitle = getView(R.id.activity_title_right);
            if (rightTitle != null) {
                rightTitle.setVisibility(View.VISIBLE);
                rightTitle.setText(name);
                rightTitle.setOnClickListener(listener);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A colorId of -1 keeps the current text colour; any other value is read as a colour resource
     * id.
     */
    public void setTitleRight(String name, int colorId, OnClickListener listener) {
        try {
            TextView rightTitle = getView(R.id.activity_title_right);
            if (rightTitle != null) {
                rightTitle.setVisibility(View.VISIBLE);
                rightTitle.setText(name);
                if (colorId != -1)
                    rightTitle.setTextColor(getResources().getColor(colorId));
                rightTitle.setOnClickListener(listener);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only makes the image visible and sets its click; the image itself comes from the layout.
     */
    public void setRightImageListener(OnClickListener listener) {
        try {
            ImageView rightTitle = getView(R.id.activity_title_image_right);
            if (rightTitle != null) {
                rightTitle.setVisibility(View.VISIBLE);
                rightTitle.setOnClickListener(listener);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Empty text, the drawable kept, and the built-in click listener, so a tap finishes the
     * activity.
     */
    public void initTitleBack() {
        initTitleBack("", true, null);
    }


    public void initTitleBack(int strResId, boolean isBack) {
        initTitleBack(strResId, isBack, null);
    }

    public void initTitleBack(OnClickListener listener) {
        initTitleBack("", true, listener);
    }

    /**
     * When isBack is false, all compound drawables are removed so only the text shows. A non-null
     * listener replaces the default one that calls finish.
     */
    public void initTitleBack(String name, boolean isBack, OnClickListener listener) {
        try {
            TextView nameView = getView(R.id.button_back);
            if (nameView != null) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(name);
                if (!isBack) {
                    nameView.setCompoundDrawables(null, null, null, null);
                }
                nameView.setOnClickListener(click);
                if (listener != null) {
                    nameView.setOnClickListener(listener);
                } else {
                    nameView.setOnClickListener(click);
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public void initTitleBack(int strResId, boolean isBack, OnClickListener listener) {
        initTitleBack(getString(strResId), isBack, listener);
    }


    protected void showToast(String msg) {
        CustomToast.showMakeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int strResid) {
        showToast(getString(strResid));
    }


    protected LoadingDialog showLodingDialog() {
        return showLodingDialog(R.string.dialog_loading_tip);
    }

    protected LoadingDialog showLodingDialog(int strResid) {
        return showLodingDialog(getString(strResid));
    }

    /**
     * Does nothing while the dialog is already showing, so a second call keeps the first message.
     * It does not show while the activity is finishing, and it returns the same dialog either way
     * so callers can dismiss it.
     */
    protected LoadingDialog showLodingDialog(String msg) {
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.setMessage(msg);
                if (!this.isFinishing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadingDialog;
    }

    protected CommonDialog showTipsDialog(String msg) {
        return showTipsDialog(msg, "", null);
    }

    protected CommonDialog showTipsDialog(String msg, String okStr, View.OnClickListener onClickListener) {
        return DialogUtils.showTipsDialog(mContext, msg, okStr, onClickListener);
    }

    protected CommonDialog showTipsTitleDialog(String msg) {
        // Uses a fixed title text, empty button texts and no listener.
        return showTipsTitleDialog(msg, "", "", "提示", null);
    }


    protected CommonDialog showTipsTitleDialog(String msg, String bthOkString, String title) {
        return showTipsTitleDialog(msg, "", bthOkString, title, null);
    }

    protected CommonDialog showTipsTitleDialog(String msg, String title, View.OnClickListener onClickListener) {
        // Fills in fixed cancel and OK button labels.
        return showTipsTitleDialog(msg, "取消", "确定", title, onClickListener);
    }

    /**
     * Cancelable by default; only the six-argument form can make the dialog wait for a button.
     */
    protected CommonDialog showTipsTitleDialog(String msg, String cancelStr, String okStr, String title, View.OnClickListener onClickListener) {
        return showTipsTitleDialog(msg,cancelStr,okStr,title,true,onClickListener);
    }


    protected CommonDialog showTipsTitleDialog(String msg, String cancelStr, String okStr, String title,boolean isCancelable,View.OnClickListener onClickListener) {
        return DialogUtils.showTipsDialog(mContext, msg, cancelStr, okStr, title, isCancelable, onClickListener);
    }

    /**
     * Only the loading dialog is dismissed here; tip dialogs are returned to callers, who can
     * close them with dimssDialog(Dialog).
     */
    protected void dimssDialog() {
        dimssDialog(loadingDialog);
    }

    /**
     * Does nothing for null or for a dialog that is not showing.
     */
    protected void dimssDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the same handler instance added in onCreate, and the loading dialog is closed
        // before the window goes away.
        MessageCenter.getInstance().removeHandler(getHandler());
        dimssDialog();
        // Also reached without finish, as when the system recreates or reclaims the activity.
        if (isAddToStack()) {
            ((StudentsApplication) getApplication()).removeActivty(this);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Leaves the application stack as soon as finish is called; onDestroy later calls the same
        // removal again.
        if (isAddToStack()) {
            ((StudentsApplication) getApplication()).removeActivty(this);
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
