/*
 * Shows a message hub with two rows: exam-affairs task messages fetched from the app's server, and
 * chat messages counted by NIMClient. initView requests the task list through
 * homeAccess.getMessageList, and the reply comes back to handleStateMessage as MESSAGE_ID_2_END or
 * MESSAGE_ID_2_ERR. That handler stores the list in taskBeanList and sets the preview text and the
 * task badge. onResume and a delayed MSG_TYPE message both re-read the IM total unread count to
 * show or hide the chat indicator, and onClick refuses to open the task detail list while
 * taskBeanList is empty.
 */
package com.dralatec.students.ui.home.msg;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.dralatec.students.R;
import com.dralatec.students.bean.practise.TakeAnBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;

import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Unset until a MESSAGE_ID_2_END reply is handled; onClick checks it before opening
     * MessageDetailsListActivity, so a tap before the reply arrives only shows a toast.
     */
    private List<TakeAnBean> taskBeanList;

    private TextView tv_new_message;
    private ImageView iv_new_message;

    private TextView tv_task_message;
    private ImageView iv_task_message;

    @Override
    protected int initLayout() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView() {
        setTitleName(R.string.message_center_title_text);
        initTitleBack();
        tv_new_message = getView(R.id.tv_new_message);
        iv_new_message = getView(R.id.iv_new_message);
        tv_task_message = getView(R.id.tv_task_message);
        iv_task_message = getView(R.id.iv_task_message);

        // Runs once per creation, so the task preview is not refreshed on resume, unlike the chat
        // indicator in noticeMsg.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        noticeMsg();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_item_2).setOnClickListener(this);
        findViewById(R.id.ll_item_3).setOnClickListener(this);
    }


    public void loadData() {
        showLodingDialog();
        // The reply is posted to this activity's handler and arrives in handleStateMessage, which
        // also dismisses the loading dialog shown just above.
        homeAccess.getMessageList(1, getHandler());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //考务消息
            case R.id.ll_item_2:
                if (BeanUtils.isEmpty(taskBeanList)) {
                    showToast("无考务消息");
                    return;
                }
                // Hides the badge only on screen; the next getMessageList reply decides its
                // visibility again.
                iv_task_message.setVisibility(View.GONE);
                UIHelper.forwardStartActivity(mContext, MessageDetailsListActivity.class, null, false);
                break;
            //聊天消息
            case R.id.ll_item_3:
                UIHelper.forwardStartActivity(mContext, MessageChatListActivity.class, null, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // Dismissed for every message code, including MSG_TYPE, not just the list reply.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_2_END:
                DynaCommonResult msgList = (DynaCommonResult) result;
                taskBeanList = msgList.getArrayData(TakeAnBean.class, "list");
                // The count arrives as a string; Integer.parseInt throws NumberFormatException if
                // the field is missing or not a whole number.
                int numberOfUnread = Integer.parseInt(msgList.getString("numberOfUnread"));
                // Both conditions are needed for a preview: for example, numberOfUnread 3 with an
                // empty list falls to the else branch and shows no badge.
                if (numberOfUnread != 0 && !BeanUtils.isEmpty(taskBeanList)) {
                    tv_task_message.setText(taskBeanList.get(0).getContent());
                    iv_task_message.setVisibility(View.VISIBLE);
                } else {
                    tv_task_message.setText("无考务消息");
                    iv_task_message.setVisibility(View.GONE);
                }
                break;
            case MessageId.MESSAGE_ID_2_ERR:
                showToast(result.msg);
                break;
            case MessageType.MSG_TYPE:
                // new Handler() binds to the calling thread's looper, so noticeMsg runs there 500
                // ms after the MSG_TYPE message.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        noticeMsg();
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    /**
     * 消息提醒
     */
    private void noticeMsg() {
        // The count covers all IM sessions; any value above zero shows both the indicator icon and
        // its text.
        int unReadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (unReadNum > 0) {
            iv_new_message.setVisibility(View.VISIBLE);
            tv_new_message.setVisibility(View.VISIBLE);
        } else {
            iv_new_message.setVisibility(View.GONE);
            tv_new_message.setVisibility(View.GONE);
        }
    }
}
