/*
 * Shows the details of one class type, fetched by the id from the launching intent, and offers
 * phone support, online chat and sign-up from the same screen. initView requests the details, and
 * handleStateMessage fills the text, image, fee list and commitment grid while keeping the parsed
 * bean for sign-up. Chat and sign-up first pass through checkLogin, whose dialog routes its button
 * clicks back to onClick so the OK button opens the login screen. Chat asks for an IM account for
 * the current city and opens the chat room with the first one returned.
 */
package com.dralatec.students.ui.home.notSign;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dralatec.students.R;
import com.dralatec.students.bean.home.HomeItemBean;
import com.dralatec.students.bean.home.MessageItem;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.ClassTypeCommitAdapter;
import com.dralatec.students.ui.adapter.ClassTypelCostDeatilAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.home.msg.MessageChatRoomActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.view.UnscrollableGridView;
import com.dralatec.students.ui.view.UnscrollableListView;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.List;

/**
 * 车型详情
 *
 */
public class ClassTypeDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView class_list_cost, class_list_intro, class_list_name;
    private UnscrollableListView class_list_costDetail;
    private ImageView class_list_img;
    private UnscrollableGridView gridView;
    private LinearLayout ll_chat;
    private TextView tv_sign;
    /**
     * Class type id from the intent, 0 when missing. It is used for the detail request and
     * forwarded to the order screen.
     */
    private int mid;
    private int schoolId;

    private CommonDialog callPhone;

    /**
     * Stays null until the detail reply arrives; sign-up forwards whatever it holds at that
     * moment.
     */
    private HomeItemBean homeItemBeans;

    @Override
    protected int initLayout() {
        return R.layout.activity_class_type_details;
    }

    @Override
    protected void initView() {
        setTitleName(R.string.class_type_title_text);
        initTitleBack();
        // Builds the call dialog once, with the number chosen from the certification status at
        // this moment.
        initCallDialog();
        mid = this.getIntent().getIntExtra("id", 0);
        schoolId = this.getIntent().getIntExtra("schoolId", 0);
        class_list_cost = getView(R.id.class_list_cost);
        class_list_intro = getView(R.id.class_list_intro);
        class_list_name = getView(R.id.class_list_name);
        class_list_img = getView(R.id.class_list_img);
        ll_chat = getView(R.id.ll_chat);
        tv_sign = getView(R.id.tv_sign);
        gridView = getView(R.id.gv_item);
        class_list_costDetail = getView(R.id.class_list_costDetail);
        gridView.setFocusable(false);
        class_list_costDetail.setFocusable(false);
        homeAccess.getClassTypeDetail(mid, getHandler());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so a changed certification value updates
        // both entries when the user returns. Certification 1 hides chat and sign-up.
        ll_chat.setVisibility(UserContext.getCertification() == 1 ? View.GONE : View.VISIBLE);
        tv_sign.setVisibility(UserContext.getCertification() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_call_phone).setOnClickListener(this);         //电话客服
        findViewById(R.id.ll_chat).setOnClickListener(this);         //在线客服
        findViewById(R.id.tv_sign).setOnClickListener(this);         //我要报名
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.ll_call_phone:
                callPhone.show();
                break;
            case R.id.dialog_call:
                // Certified users dial the after-sale number and others the pre-sale number, the
                // same numbers the dialog shows.
                String phoneNum = UserContext.getCityBean().getProMobile();
                if (UserContext.getCertification() == 1) {
                    phoneNum = UserContext.getCityBean().getAfterMobile();
                }
                // A number that hasEmptyBB flags is not dialled, and the dialog is dismissed
                // either way.
                if (!BeanUtils.hasEmptyBB(phoneNum)) {
                    UIHelper.callPhone(mContext, phoneNum);
                } else {
                    UIHelper.showMsg(mContext, "电话号码为空！");
                }
                callPhone.dismiss();
                break;
            // Reached from checkLogin's dialog, because that dialog gets this activity as its
            // click listener. Type 1 is passed to the login screen.
            case R.id.dialog_button_ok:
                bundle = new Bundle();
                bundle.putInt("type", 1);
                UIHelper.forwardStartActivity(mContext, LoginActivity.class, bundle, false);
                break;
            case R.id.ll_chat:
                if (checkLogin()) {
                    // A city id of 0 means there is no operation centre for the city, so no IM
                    // request is sent.
                    if (UserContext.getCityBean().getId() != 0) {
                        showLodingDialog();
                        userAccess.getImAccount(2, UserContext.getCityBean().getId(), getHandler());
                    } else {
                        showToast("当前城市没有对应的运营中心，请切换城市！");
                    }
                }
                break;
            case R.id.tv_sign:
                if (checkLogin()) {
                    bundle = new Bundle();
                    bundle.putInt("id", mid);
                    bundle.putInt("schoolId", schoolId);
                    // homeItemBeans is null if the detail reply has not arrived or has failed, and
                    // it is forwarded as is.
                    bundle.putSerializable("bean", homeItemBeans);
                    UIHelper.forwardStartActivity(mContext, OrderConfirmActivity.class, bundle, false);
                }
                break;
        }
    }

    private boolean checkLogin() {
        boolean isLogin = UserContext.isLogined();
        if (!isLogin) {
            // Passes empty cancel and title strings and this activity as the listener, so the
            // button clicks arrive in onClick.
            showTipsTitleDialog("\n请登录后使用该功能\n", "", "去登录", "", this);
            return false;
        }
        return true;
    }

    private void initCallDialog() {
        View view = View.inflate(mContext, R.layout.dialog_call_phone, null);
        TextView phone = (TextView) view.findViewById(R.id.dialog_message_text);
        String phoneNum = UserContext.getCityBean().getProMobile();
        if (UserContext.getCertification() == 1) {
            phoneNum = UserContext.getCityBean().getAfterMobile();
        }
        // The dialog text is set once here, while dialog_call reads the number again at dial time.
        phone.setText(BeanUtils.hasEmptyBV(phoneNum));
        view.findViewById(R.id.dialog_call).setOnClickListener(this);
        callPhone = new CommonDialog(mContext, view);
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult ret) {
        dimssDialog();
        super.handleStateMessage(msg, ret);
        DynaCommonResult dynaRet;
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                dynaRet = (DynaCommonResult) ret;
                homeItemBeans = dynaRet.getData(HomeItemBean.class);

                // Cost is shown with a yuan sign prefix, e.g. 3800 becomes ¥3800.
                class_list_cost.setText("¥" + homeItemBeans.getCost());
                class_list_name.setText(homeItemBeans.getName());
                class_list_intro.setText(homeItemBeans.getIntro());
                ImageLoadUtils.imageLoadForHttp(mContext, class_list_img, homeItemBeans.getDetailImg());

                // costDetail and commitment are JSON strings inside the bean. The first is parsed
                // to a JSONArray of objects and the second to a list of strings, e.g. ["a","b"]
                // gives a two-element list.
                JSONArray costDetail = JSON.parseArray(homeItemBeans.getCostDetail());
                ClassTypelCostDeatilAdapter adapter = new ClassTypelCostDeatilAdapter(mContext, costDetail);
                class_list_costDetail.setAdapter(adapter);

                List<String> commitment = JSON.parseArray(homeItemBeans.getCommitment(), String.class);
                ClassTypeCommitAdapter commitAdapter = new ClassTypeCommitAdapter(mContext, commitment);
                gridView.setAdapter(commitAdapter);
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(ret.msg);
                break;
            case MessageId.ACCOUNT_END:
                dynaRet = (DynaCommonResult) ret;
                // Only the first account is used; an empty list means the city has no instant
                // messaging.
                List<MessageItem> imAccounts = dynaRet.getArrayData(MessageItem.class);
                if (!BeanUtils.isEmpty(imAccounts)) {
                    MessageItem bean = imAccounts.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("imAccid", bean.getAccid());
                    bundle.putInt("type", 1);
                    UIHelper.forwardStartActivity(mContext, MessageChatRoomActivity.class, bundle, false);
                } else {
                    showToast("当前城市未开通即时通讯，请切换城市");
                }
                break;
            case MessageId.ACCOUNT_ERR:
                showToast(ret.msg);
                break;
        }
    }

}
