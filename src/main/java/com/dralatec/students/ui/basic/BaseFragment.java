/*
 * Base class for fragments that mirrors BaseActivity. onCreateView stores the host activity as the
 * context, creates a loading dialog, registers a lazily built Handler with MessageCenter and
 * creates the four access objects. It then inflates the subclass layout, runs initView and
 * initListener, binds ButterKnife and returns the view. Messages reach handleStateMessage, whose
 * only base case is a server error, until onDestroy removes the handler. Helpers for toasts,
 * dialogs and input checks follow the activity's, and analytics page events are sent on resume and
 * pause.
 */
package com.dralatec.students.ui.basic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dralatec.students.R;
import com.dralatec.students.access.home.HomeAccess;
import com.dralatec.students.access.home.IHomeAccess;
import com.dralatec.students.access.learning.ILearningAccess;
import com.dralatec.students.access.learning.LearningAccess;
import com.dralatec.students.access.practise.IPractiseAccess;
import com.dralatec.students.access.practise.PractiseAccess;
import com.dralatec.students.access.user.IUserAccess;
import com.dralatec.students.access.user.UserAccess;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.manager.MessageCenter;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.ui.view.CustomToast;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.ui.view.dialog.LoadingDialog;
import com.dralatec.students.utils.ActivityUtil;
import com.dralatec.students.utils.DialogUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getName();

    protected abstract int initLayout();

    protected abstract void initView(View view);

    protected abstract void initListener(View view);

    /**
     * Root view built in init; each onCreateView call replaces it with a new inflation.
     */
    private View view;

    private Handler mhanlder;

    public Context mContext;

    public LoadingDialog loadingDialog;

    public IUserAccess userAccess;
    public IHomeAccess homeAccess;
    public ILearningAccess learningAccess;
    public IPractiseAccess practiseAccess;

    /**
     * initView and initListener run inside init before ButterKnife.bind, so on first creation the
     * bound fields are still unset during those hooks and views must be found through the passed
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        // Runs on each onCreateView but is only undone in onDestroy; getHandler returns the same
        // instance every time.
        MessageCenter.getInstance().addHandler(getHandler());
        initAccess();
        init();
        ButterKnife.bind(this, view);
        return view;
    }

    private void init() {
        // Inflated with a null parent, so the layout root's layout_ attributes are dropped and the
        // container given to onCreateView is not used.
        view = LayoutInflater.from(mContext).inflate(initLayout(), null);
        initView(view);
        initListener(view);
    }

    /**
     * Sets the status_bar_fix view's height to the status bar height. The params are LinearLayout
     * ones, so that view's parent must be a LinearLayout; any failure, including a layout without
     * the view, is silently ignored.
     */
    protected void setStatusBarHeight(){
        try {
            View statusBarView = view.findViewById(R.id.status_bar_fix);
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ActivityUtil.getStatusHeight(getActivity())));
        } catch (Exception e) {
        }
    }

    private void initAccess() {
        userAccess = new UserAccess();
        homeAccess = new HomeAccess();
        learningAccess = new LearningAccess();
        practiseAccess = new PractiseAccess();
    }

    @SuppressWarnings("unchecked")
    public <T> T getView(View viewGroup, int id) {
        return (T) viewGroup.findViewById(id);
    }

    /**
     * Only server errors are handled here; subclasses override to add their own codes.
     */
    protected void handleStateMessage(Message msg,CommonResult result) {
        switch (msg.what) {
            case MessageId.SERVER_ERROR:
                dimssDialog();
                showToast(R.string.server_error_tip);
                break;
        }
    }

    /**
     * Built on first call, which is in onCreateView on the main thread, and reused after that.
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
     * Stops at the first empty field, shaking and focusing it and toasting its tag, which must be
     * non-null.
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

    protected void sendMessage(Message msg) {
        getHandler().sendMessage(msg);
    }

    protected void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        getHandler().sendMessage(msg);
    }

    protected void sendEmptyMessage(int what) {
        getHandler().sendEmptyMessage(what);
    }


    protected void showToast(String msg) {
        CustomToast.showMakeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int strResid) {
        showToast(getString(strResid));
    }


    /**
     * Shows the dialog with its current message, without checking whether it is already showing or
     * the host is finishing.
     */
    protected void showLodingDialog() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    protected LoadingDialog showLodingDialog(int strResid) {
        return showLodingDialog(getString(strResid));
    }

    protected LoadingDialog showLodingDialog(String msg) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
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
        return showTipsTitleDialog(msg, "", "", "提示", null);
    }


    protected CommonDialog showTipsTitleDialog(String msg, String bthOkString, String title) {
        return showTipsTitleDialog(msg, "", bthOkString, title, null);
    }

    protected CommonDialog showTipsTitleDialog(String msg, String title, View.OnClickListener onClickListener) {
        return showTipsTitleDialog(msg, "取消", "确定", title, onClickListener);
    }

    protected CommonDialog showTipsTitleDialog(String msg, String cancelStr, String okStr, String title, View.OnClickListener onClickListener) {
        return showTipsTitleDialog(msg, cancelStr, okStr, title, true, onClickListener);
    }


    protected CommonDialog showTipsTitleDialog(String msg, String cancelStr, String okStr, String title, boolean isCancelable, View.OnClickListener onClickListener) {
        return DialogUtils.showTipsDialog(mContext, msg, cancelStr, okStr, title, isCancelable, onClickListener);
    }

    protected void dimssDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing if the loading dialog is missing or not showing.
     */
    protected void dimssDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Stops MessageCenter delivery to this fragment; the loading dialog is not dismissed here.
        MessageCenter.getInstance().removeHandler(getHandler());
        super.onDestroy();
    }

    /**
     * Climbs getParent links to the top-level activity. getActivity must not be null, so call it
     * only while the fragment is attached.
     */
    protected Context getDialogContext() {
        Activity context = getActivity();

        while (context.getParent() != null) {
            context = context.getParent();
        }
        Log.d("Dialog", "context:" + context);
        return context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the fragment as an analytics page named by its class name, ended in onPause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
