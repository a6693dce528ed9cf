/*
 * Profile tab screen that shows the signed-in user's details and routes taps to account, payment,
 * contract, coach, feedback and service screens. Each time the fragment resumes or becomes visible
 * again, changeState resets the views for a logged-out user. loadData then asks userAccess for the
 * user info through this fragment's handler. The reply reaches handleStateMessage, which fills the
 * views and caches fields, stores the bean in UserContext, broadcasts a refresh, and finally calls
 * updateInfo to push changed avatar and name values to the NIM user profile. Several taps open a
 * login prompt instead of navigating when the user is logged out.
 */
package com.dralatec.students.ui.user;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dralatec.students.R;
import com.dralatec.students.bean.user.UserInfoBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.manager.MessageCenter;
import com.dralatec.students.ui.basic.BaseFragment;
import com.dralatec.students.ui.home.hasSign.HelpServiceActivity;
import com.dralatec.students.ui.home.notSign.CouponsListActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.login.RegisterActivity;
import com.dralatec.students.ui.user.set.UserSettingActivity;
import com.dralatec.students.ui.view.XCRoundImageView;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;

import java.util.HashMap;
import java.util.Map;

public class UserFragment extends BaseFragment implements View.OnClickListener {


    private XCRoundImageView avatar_image;
    private TextView ll_user_pay, ll_name, tv_progress, tv_my_contract, tv_my_coach, ll_name_2;
    private View pay, selector;

    /**
     * Last user info parsed from a MESSAGE_ID_1_END reply; updateInfo reads the copy stored in
     * UserContext rather than this field.
     */
    private UserInfoBean userInfoPutBean;
    /**
     * Cached from the last successful reply and passed unchanged to UserPayActivity; all three
     * stay null until a reply has arrived.
     */
    private String registrationDate, cost, className;
    private TextView tv_after_service, feedback;
    /**
     * Passed to UserCoachActivity; null until the first reply.
     */
    private String classId;

    @Override
    protected int initLayout() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView(View v) {
        avatar_image = getView(v, R.id.avatar_image);
        avatar_image.setHasZoomAnim(true);
        ll_user_pay = getView(v, R.id.ll_user_pay);
        ll_name = getView(v, R.id.ll_name);
        ll_name_2 = getView(v, R.id.ll_name_2);
        tv_my_contract = getView(v, R.id.tv_my_contract);
        selector = getView(v, R.id.selector);
        pay = getView(v, R.id.pay);
        tv_progress = getView(v, R.id.tv_progress);
        tv_my_coach = getView(v, R.id.tv_my_coach);
        tv_after_service = getView(v, R.id.tv_after_service);
        feedback = getView(v, R.id.feedback);
        // The after-service entry shows only for a logged-in user whose stored certification is
        // exactly 1. loadData repeats this check each time the screen is refreshed.
        Log.e(TAG, "certification--user--->" + UserContext.getCertification());
        if (UserContext.isLogined() && UserContext.getCertification() == 1) {
            tv_after_service.setVisibility(View.VISIBLE);
        } else {
            tv_after_service.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener(View v) {
        tv_my_coach.setOnClickListener(this);
        // Tapping the avatar behaves like the name row: login when logged out, user settings when
        // logged in.
        avatar_image.setOnImageClickener(new XCRoundImageView.OnImageClickener() {
            @Override
            public void onClick(View view) {
                toSetting(0);
            }
        });
    }

    @Override
    @OnClick({R.id.tv_after_service, R.id.tv_progress, R.id.ll_user_pay, R.id.put_user_info, R.id.tv_my_contract, R.id.dialog_button_ok, R.id.feedback, R.id.ll_name, R.id.ll_name_2, R.id.tv_more_setting, R.id.ll_coupons})
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.ll_coupons:
                if (!UserContext.isLogined()) {
                    // The prompt is given this fragment as its listener, so its OK button arrives
                    // back here as the dialog_button_ok case, which opens LoginActivity. The
                    // return skips navigation entirely.
                    showTipsTitleDialog("\n请登录后使用该功能\n", "", "去登录", "", this);
                    return;
                }
                bundle.putInt("type", 1);
                // Started for a result with request code 20, unlike the other entries, which are
                // plain starts.
                UIHelper.forwardStartResultActivity(mContext, CouponsListActivity.class, bundle, 20);
                break;
            case R.id.feedback:
                if (!UserContext.isLogined()) {
                    showTipsTitleDialog("\n请登录后使用该功能\n", "", "去登录", "", this);
                    return;
                }
                UIHelper.forwardStartActivity(mContext, FeedbackSalesManActivity.class, null, false);
                break;
            case R.id.ll_user_pay:
                // UserPayActivity parses registrationDate with Long.parseLong, so this value must
                // be a numeric string when the entry is tapped.
                bundle.putString("registrationDate", registrationDate);
                bundle.putString("cost", cost);
                bundle.putString("className", className);
                UIHelper.forwardStartActivity(mContext, UserPayActivity.class, bundle, false);
                break;
            case R.id.tv_progress:
                if (!UserContext.isLogined()) {
                    showTipsTitleDialog("\n请登录后使用该功能\n", "", "去登录", "", this);
                    return;
                }
                UIHelper.forwardStartActivity(mContext, ProgressActivity.class, null, false);
                break;
            case R.id.put_user_info:
                toSetting(0);
                break;
            case R.id.tv_more_setting:
                UIHelper.forwardStartActivity(mContext, MoreSettingsActivity.class, null, false);
                break;
            case R.id.tv_my_contract:
                UIHelper.forwardStartActivity(mContext, MyContractActivity.class, null, false);
                break;
            case R.id.tv_my_coach:
                if (!UserContext.isLogined()) {
                    showTipsTitleDialog("\n请登录后使用该功能\n", "", "去登录", "", this);
                    return;
                }
                bundle.putString("classId", classId);
                UIHelper.forwardStartActivity(mContext, UserCoachActivity.class, bundle, false);
                break;
            case R.id.dialog_button_ok:
                //去登录
                bundle.putInt("type", 1);
                UIHelper.forwardStartActivity(mContext, LoginActivity.class, bundle, false);
                break;
            case R.id.tv_after_service:
                if (!UserContext.isLogined()) {
                    showTipsTitleDialog("\n请登录后使用该功能\n", "", "去登录", "", this);
                    return;
                }
                // isAfter and type are read by HelpServiceActivity; their values are passed
                // through as they stand.
                bundle.putInt("isAfter", 1);
                bundle.putInt("type", 4);
                UIHelper.forwardStartActivity(mContext, HelpServiceActivity.class, bundle, false);
                break;
            case R.id.ll_name:
                toSetting(0);
                break;
            case R.id.ll_name_2:
                toSetting(1);
                break;
        }
    }


    /**
     * Returns before any request when logged out, so the cached fields keep whatever the last
     * reply set. The reply arrives asynchronously in handleStateMessage, so the visibility check
     * below uses the certification stored by an earlier reply.
     */
    private void loadData() {
        if (!UserContext.isLogined()) return;
        userAccess.getUserInfo(getHandler());
        if (UserContext.isLogined() && UserContext.getCertification() == 1) {
            tv_after_service.setVisibility(View.VISIBLE);
        } else {
            tv_after_service.setVisibility(View.GONE);
        }
    }

    /**
     * When logged out, type 1 opens RegisterActivity and any other value opens LoginActivity; for
     * example ll_name_2 passes 1 and ll_name passes 0. When logged in, type is ignored and
     * settings open.
     */
    private void toSetting(int type) {
        if (!UserContext.isLogined()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            if (type == 1) {
                UIHelper.forwardStartActivity(mContext, RegisterActivity.class, bundle, false);
            } else {
                UIHelper.forwardStartActivity(mContext, LoginActivity.class, bundle, false);
            }
        } else {
            UIHelper.forwardStartActivity(mContext, UserSettingActivity.class, null, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // changeState must run first: loadData returns early when logged out and would leave stale
        // profile views.
        changeState();
        loadData();
    }


    /**
     * A fragment that is hidden and shown through a transaction gets no onResume, so the same
     * refresh is repeated here when it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            changeState();
            loadData();
        }
    }


    /**
     * Only the logged-out branch resets the views. When logged in, it only hides ll_name_2
     * (INVISIBLE keeps its space), and the other entries wait for handleStateMessage to set them.
     */
    private void changeState() {
        if (!UserContext.isLogined()) {
            tv_my_contract.setVisibility(View.GONE);
            selector.setVisibility(View.GONE);
            ll_user_pay.setVisibility(View.GONE);
            pay.setVisibility(View.GONE);
            ll_name.setText("登录");
            ll_name_2.setVisibility(View.VISIBLE);
            tv_after_service.setVisibility(View.GONE);
            avatar_image.setImageResource(R.mipmap.ic_avatar_default);
        } else {
            ll_name_2.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void handleStateMessage(final Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                // Assumes the user-info reply is a DynaCommonResult; any other result type would
                // throw a ClassCastException here.
                userInfoPutBean = ((DynaCommonResult) result).getData(UserInfoBean.class);
                registrationDate = userInfoPutBean.getRegistrationDate();
                cost = userInfoPutBean.getCost();
                className = userInfoPutBean.getClassName();
                classId = userInfoPutBean.getClassId();
                ll_name.setText(userInfoPutBean.getNick());
                ImageLoadUtils.imageLoadAvatar(mContext, avatar_image, userInfoPutBean.getImg());
                UserContext.setUserInfoBean(userInfoPutBean);
                // Progress is hidden only for certification 0; any other value shows it.
                tv_progress.setVisibility(userInfoPutBean.getCertification() == 0 ? View.GONE : View.VISIBLE);
                // A contract value of "2" hides both the contract entry and the selector view; any
                // other value, null included, shows them.
                tv_my_contract.setVisibility("2".equals(userInfoPutBean.getContract()) ? View.GONE : View.VISIBLE);
                selector.setVisibility("2".equals(userInfoPutBean.getContract()) ? View.GONE : View.VISIBLE);
                // Only an empty cost string hides the pay entries. A null cost makes "".equals
                // return false, so they stay visible.
                ll_user_pay.setVisibility("".equals(userInfoPutBean.getCost()) ? View.GONE : View.VISIBLE);
                pay.setVisibility("".equals(userInfoPutBean.getCost()) ? View.GONE : View.VISIBLE);
                UserContext.setCertification(userInfoPutBean.getCertification());
                // Sent after UserContext has the new bean and certification, so receivers of the
                // refresh read current values.
                MessageCenter.getInstance().sendEmptyMesage(MessageType.REFRESH_VIEW_END);
                // "".equals is null-safe, so both checks pass only for a non-empty id. Any other
                // account hides feedback again.
                if (!"".equals(userInfoPutBean.getSalesmanId()) && userInfoPutBean.getSalesmanId() != null) {
                    feedback.setVisibility(View.VISIBLE);
                } else {
                    feedback.setVisibility(View.GONE);
                }
                // Must follow setUserInfoBean, because updateInfo compares against UserContext's
                // bean rather than the local field.
                updateInfo();

                break;
            case MessageId.MESSAGE_ID_1_ERR: {
                showToast(result.msg);
            }
            break;
        }
    }

    /**
     * Looks up the NIM user cached for the current IM account and compares its avatar and name
     * with the server bean's image and name. Only the differing fields are sent; if NIM has no
     * entry, both are sent. The comparisons call equals on the bean's values, so those must be
     * non-null.
     */
    private void updateInfo() {
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(UserContext.getImAccid());
        if (userInfo != null) {
            if (!UserContext.getUserInfoBean().getImg().equals(userInfo.getAvatar()) || !UserContext.getUserInfoBean().getName().equals(userInfo.getName())) {
                Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
                if (!UserContext.getUserInfoBean().getImg().equals(userInfo.getAvatar())) {
                    fields.put(UserInfoFieldEnum.AVATAR, UserContext.getUserInfoBean().getImg());
                }
                if (!UserContext.getUserInfoBean().getName().equals(userInfo.getName())) {
                    fields.put(UserInfoFieldEnum.Name, UserContext.getUserInfoBean().getName());
                }
                // The result is ignored. Because every user-info reply runs this comparison again,
                // a failed update is resent on the next refresh.
                NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {

                    }
                });
            }
        } else {
            // With no locally known NIM profile, nothing can be compared, so both fields are
            // written unconditionally.
            Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
            fields.put(UserInfoFieldEnum.AVATAR, UserContext.getUserInfoBean().getImg());
            fields.put(UserInfoFieldEnum.Name, UserContext.getUserInfoBean().getName());
            NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {

                }
            });
        }
    }


}
