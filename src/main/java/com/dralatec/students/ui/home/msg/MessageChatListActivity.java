/*
 * Lists recent IM conversations. The list starts empty; initListener fetches recent contacts from
 * MsgService and registers a recent-contact observer whose every event triggers that same fetch,
 * and each result is handed to adapter.addAll. Tapping a row stores that contact and opens
 * MessageChatRoomActivity with its contact id under "imAccid". onRestart refetches only after such
 * a tap, and onDestroy unregisters the observer.
 */
package com.dralatec.students.ui.home.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dralatec.students.R;
import com.dralatec.students.ui.adapter.MessageChatListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageChatListActivity extends BaseActivity {
    private ListView lv_data;
    private MessageChatListAdapter adapter;
    /**
     * Set together with recentContact on a row tap; onRestart uses the pair to refetch once, then
     * clears this flag.
     */
    private boolean isResult = false;
    private RecentContact recentContact;
    private Observer<List<RecentContact>> messageObserver;


    @Override
    protected int initLayout() {
        return R.layout.activity_message_chat_list;
    }

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName(R.string.message_list_title_text);

        lv_data = getView(R.id.lv_data);

        // Starts with no rows; they only arrive through getRecentList callbacks.
        adapter = new MessageChatListAdapter(mContext, new ArrayList<RecentContact>());
        lv_data.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isResult = true;
                recentContact = adapter.getItem(position);
                Bundle bundle = new Bundle();
                // MessageChatRoomActivity reads this key as its chatId. No "type" extra is added,
                // so the room falls back to type 0 for its title.
                bundle.putString("imAccid", recentContact.getContactId());
                UIHelper.forwardStartActivity(mContext, MessageChatRoomActivity.class, bundle, false);
            }
        });

        // The first fetch is issued before the observer exists, so changes are picked up from here
        // on.
        getRecentList();
        // 注册会话最新消息变更观察者，当该会话有新消息状态变更时，onEvent方法会被调用。
        messageObserver = new Observer<List<RecentContact>>() {

            @Override
            public void onEvent(List<RecentContact> messages) {
                getRecentList();
            }
        };
        // Passing true registers; onDestroy must pass this same instance with false to remove it.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer registered in initListener.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a chat opened by a tap refetches; any other restart leaves the list as it
        // is.
        if (recentContact != null && isResult) {
            isResult = false;
            getRecentList();
        }
    }

    private void getRecentList() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> list, Throwable exception) {
                        // Neither code nor exception is checked; whatever list arrives goes
                        // straight to addAll.
                        adapter.addAll(list);
                    }
                });
    }
}
