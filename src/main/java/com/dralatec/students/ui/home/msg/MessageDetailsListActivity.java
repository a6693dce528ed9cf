/*
 * Shows a paged, pull-to-refresh list of messages and lets the user mark an unread one as read.
 * initView builds an empty adapter and requests page one behind a loading dialog. Pull-down resets
 * currentPage to 1 and load-more increments it, and both then call loadData. Every reply lands in
 * handleStateMessage, which hands the rows and currentPage to the adapter and to the pull layout.
 * Tapping a row's button confirms in a dialog and then sends a status change; its reply disables
 * the matching button if that row is still on screen.
 */
package com.dralatec.students.ui.home.msg;

import com.alibaba.fastjson.JSONObject;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.TakeAnBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.MessageDetailsListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.ui.view.pull.PtrDefaultHandler;
import com.dralatec.students.ui.view.pull.PtrFrameLayout;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 *
 */
public class MessageDetailsListActivity extends BaseActivity implements View.OnClickListener {
    private MessageDetailsListAdapter adapter;
    private PtrClassicFrameLayout refresh_list;
    private ListView lv_data;
    /**
     * Set from the launching intent in initView, where a missing extra gives 1, not this 0. Only 0
     * picks the first title; any other value picks the second.
     */
    private int type = 0;
    /**
     * 1-based page number shared by refresh, load-more and the reply handler. It is changed before
     * the request is sent, and the handler reads it again when the reply arrives.
     */
    private int currentPage = 1;

    @Override
    protected int initLayout() {
        return R.layout.activity_message_details_list;
    }

    @Override
    protected void initView() {
        initTitleBack();
        type = getIntent().getIntExtra("type", 1);
        setTitleName(type == 0 ? R.string.message_details_1_title_text : R.string.message_details_2_title_text);
        refresh_list = getView(R.id.refresh_list);
        lv_data = getView(R.id.lv_data);
        adapter = new MessageDetailsListAdapter(mContext, new ArrayList<TakeAnBean>(), this);
        lv_data.setAdapter(adapter);
        refresh_list.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                currentPage = 1;
                loadData(false);
            }
        });

        refresh_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                currentPage++;
                loadData(false);
            }
        });
        loadData(true);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // The clicked view carries its row position under the msgListPostion tag. Its string form
        // must parse as an int, or this throws NumberFormatException.
        int position = Integer.parseInt(v.getTag(R.id.msgListPostion).toString());
        final TakeAnBean mTakeAnBean = adapter.getItem(position);
        // A read status of 1 counts as already read, so no dialog is shown; any other value offers
        // the change.
        if (mTakeAnBean.getReadStatus() != 1) {
            showTipsTitleDialog("确定修改为" + mContext.getResources().getText(R.string.msg_read_str) + "状态？", "取消", mContext.getResources().getText(R.string.msg_read_str) + "", "温馨提示"
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener is called for both dialog buttons, so only the OK
                            // button sends the request.
                            if (view.getId() == R.id.dialog_button_ok) {
                                homeAccess.changeMsgStatus(mTakeAnBean.getUserMessageId() + "", getHandler());
                            }
                        }
                    });
        }

    }

    /**
     * isLoadding only controls the blocking dialog, and the request always asks for currentPage.
     * handleStateMessage dismisses the dialog when any reply arrives.
     */
    public void loadData(boolean isLoadding) {
        if (isLoadding) {
            showLodingDialog();
        }
        homeAccess.getMessageList(currentPage, getHandler());
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult ret) {
        dimssDialog();
        super.handleStateMessage(msg, ret);
        DynaCommonResult dynaRet;
        List<TakeAnBean> list;
        switch (msg.what) {
            case MessageId.MESSAGE_ID_2_END:

                dynaRet = (DynaCommonResult) ret;
                // Rows are read from the reply's list array and passed to both the adapter and
                // refreshComplete together with currentPage.
                list = dynaRet.getArrayData(TakeAnBean.class, "list");
                adapter.addAll(currentPage, list);
                refresh_list.refreshComplete(list, currentPage);
                break;
            case MessageId.MESSAGE_ID_2_ERR:
                showToast(ret.msg);
                refresh_list.refreshComplete(null, currentPage);
                break;
            case MessageId.MESSAGE_ID_7_END:
                dynaRet = (DynaCommonResult) ret;
                JSONObject data = dynaRet.getData();

                // The reply echoes the message id; when it is absent, nothing on screen changes.
                String id = data.getString("id");
                if (id != null) {
                    // The lookup only finds a button that was tagged with this exact string, e.g.
                    // id 42 gives UserMessageId42.
                    String btnTag = "UserMessageId" + id;
                    Button mBtn = (Button) lv_data.findViewWithTag(btnTag);
                    // The row may have scrolled out of view before the answer came.
                    if (mBtn != null) {
                        mBtn.setBackgroundResource(R.drawable.btn_msgconfirmed_select);//设置为已读

                        mBtn.setEnabled(false);//取消事件监听
                    }
                }
                break;
            case MessageId.MESSAGE_ID_7_ERR:
                showToast(ret.msg);
                break;
        }
    }

}
