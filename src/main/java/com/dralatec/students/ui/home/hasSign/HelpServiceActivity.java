/*
 * Help screen with two modes chosen by the "isAfter" extra: 0 gives "在线考务" with a list of entries,
 * and any other value gives "售后服务" with the list hidden. On open it requests the entries for the
 * "type" extra and a hotline record, and it fills the list, the phone number and the work-time
 * text from the replies. The chat button asks for an IM account and opens a chat room with the
 * first one returned. The call button dials the hotline in mode 0; in the other mode it shows a
 * dialog with the city's after-sales number. handleStateMessage sends each reply to its handler by
 * message id.
 */
package com.dralatec.students.ui.home.hasSign;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.EnrolInstrBean;
import com.dralatec.students.bean.home.MessageItem;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.HelpServiceListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.home.msg.MessageChatRoomActivity;
import com.dralatec.students.ui.home.notSign.EnrolInstrDetailsActivity;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.List;

public class HelpServiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_work_time1, tv_location, tv_chat;
    private ListView listview;
    private HelpServiceListAdapter adapter;
    private String phone;
    private int mType;
    private CommonDialog callPhone;
    private LinearLayout questionIsGone;

    @Override
    protected void initView() {
        isAfter = getIntent().getExtras().getInt("isAfter");
        // Comparing the string form with "0" has the same result as isAfter == 0.
        if ("0".equals(isAfter + "")) {
            setTitleName("在线考务");
        } else {
            setTitleName("售后服务");
        }
        initTitleBack();
        tv_chat = getView(R.id.tv_chat);
        questionIsGone = getView(R.id.question_is_gone);
        tv_work_time1 = getView(R.id.workTime1);
        listview = getView(R.id.listview);
        // In after-sales mode the list and the question area are hidden and the chat label is
        // changed.
        if (!"0".equals(isAfter + "")) {
            listview.setVisibility(View.GONE);
            questionIsGone.setVisibility(View.GONE);
            tv_chat.setText("在线咨询");
        }
        // The dialog's number text is taken from the city bean once, at this point.
        initCallDialog();
        tv_location = getView(R.id.tv_location);
        tv_location.setText(UserContext.getCityBean().getName());
        mType = getIntent().getExtras().getInt("type");
        // One loading dialog covers both requests, and the first reply to arrive dismisses it.
        showLodingDialog("正在加载..");
        homeAccess.enrolllnstr(mType, getHandler());
        homeAccess.getSignMobile(getHandler());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_chat).setOnClickListener(this);
        findViewById(R.id.tv_call_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat:
                if ("0".equals(isAfter + "")) {
                    // Mode 0 asks for account type 4 keyed by the user's school id, while the
                    // other mode asks for type 3 keyed by the city's id.
                    if (UserContext.getCityBean().getCityId() != 0) {  //当前城市对应有运营中心
                        showLodingDialog();
                        userAccess.getImAccount(4, UserContext.getUserInfoBean().getSchoolId(), getHandler());
                    } else {
                        showToast("当前城市没有对应的运营中心，请切换城市！");
                    }
                } else {
                    if (UserContext.getCityBean().getCityId() != 0) {  //当前城市对应有运营中心
                        showLodingDialog();
                        userAccess.getImAccount(3, UserContext.getCityBean().getId(), getHandler());
                    } else {
                        showToast("当前城市没有对应的运营中心，请切换城市！");
                    }
                }
                break;

            case R.id.tv_call_phone:
                if ("0".equals(isAfter + "")) {
                    // phone is set only when the hotline reply arrives, so a tap before that shows
                    // the empty-number toast.
                    if (!BeanUtils.hasEmptyBB(phone)) {
                        UIHelper.callPhone(mContext, phone);
                    } else {
                        showToast("电话号码为空！");
                    }

                } else {
                    callPhone.show();
                }

                break;
            // This case is reached from the call dialog's button, because initCallDialog registers
            // this activity as its listener; the dialog is closed whether or not a call is placed.
            case R.id.dialog_call:
                if (!BeanUtils.hasEmptyBB(UserContext.getCityBean().getAfterMobile())) {
                    UIHelper.callPhone(mContext, UserContext.getCityBean().getAfterMobile());
                } else {
                    showToast("没有售后服务电话！");
                }
                callPhone.dismiss();
                break;
        }
    }

    private void initCallDialog() {
        View mCallPhoneView = View.inflate(mContext, R.layout.dialog_call_phone, null);
        TextView mCallSupportPhone = (TextView) mCallPhoneView.findViewById(R.id.dialog_message_text);
        mCallSupportPhone.setText(BeanUtils.hasEmptyBV(UserContext.getCityBean().getAfterMobile()));
        mCallPhoneView.findViewById(R.id.dialog_call).setOnClickListener(this);
        callPhone = new CommonDialog(mContext, mCallPhoneView);
    }

    /**
     * Mode flag from the intent; 0 selects the exam mode.
     */
    private int isAfter;

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);

        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                DynaCommonResult checkResult = (DynaCommonResult) result;
                // Kept final so the click listener can look up the tapped entry's id by position.
                final List<EnrolInstrBean> helpServiceList = checkResult.getArrayData(EnrolInstrBean.class);
                adapter = new HelpServiceListAdapter(mContext, helpServiceList);
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", helpServiceList.get(position).getId());
                        UIHelper.forwardStartActivity(mContext, EnrolInstrDetailsActivity.class, bundle, false);
                    }
                });
                break;
            case MessageId.MESSAGE_ID_1_ERR:
            case MessageId.ACCOUNT_ERR:
                showToast(result.msg);
                break;
            case MessageId.ACCOUNT_END:
                // Only the first account returned is used for the chat.
                List<MessageItem> itemList = ((DynaCommonResult) result).getArrayData(MessageItem.class);
                if (!BeanUtils.isEmpty(itemList)) {
                    MessageItem mMessageItem = itemList.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("imAccid", mMessageItem.getAccid());
                    bundle.putInt("type", 1);   //普通聊天
                    UIHelper.forwardStartActivity(mContext, MessageChatRoomActivity.class, bundle, false);

                } else {
                    showToast("当前城市未开通即时通讯，请切换城市");
                }
                // falls through to the hotline parsing below
            case MessageId.GET_SIGN_MOBILE_END:  //客服电话
                DynaCommonResult hotlineResult = (DynaCommonResult) result;
                // Any exception is swallowed, so a reply without these fields leaves phone and the
                // work-time text as they were; if only "examContent" is missing, phone is still
                // set.
                try {
                    phone = hotlineResult.getData().getString("hotline");
                    tv_work_time1.setText(hotlineResult.getData().getString("examContent"));
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_help_service;
    }
}
