package com.dralatec.students.ui;

import android.view.View;
import android.widget.TextView;

import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.ui.home.msg.MessageCenterActivity;
import com.dralatec.students.ui.home.msg.MessageChatListActivity;
import com.dralatec.students.ui.home.msg.MessageDetailsListActivity;
import com.netease.nimlib.sdk.stub.ImServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Messages and chat: the message centre, exam-affairs messages, conversations and the chat room,
 * against the stand-in backend and the IM stand-in.
 */
public class MessageTest extends AppTest {
    private static final String SERVICE = "service110100";

    private String me() {
        return server.users.get("13800000001").getString("ImAccid");
    }

    @Test
    public void messageCentreShowsTheLatestExamMessageAndTheUnreadDots() {
        logIn();
        ImServer.deliver(SERVICE, me(), "您好");
        MessageCenterActivity centre = launch(MessageCenterActivity.class);
        TextView latest = centre.findViewById(R.id.tv_task_message);
        waitUntil(() -> latest.getText().toString().startsWith("您的科目三考试已预约成功"));
        assertTrue(centre.findViewById(R.id.iv_task_message).isShown());
        assertTrue(centre.findViewById(R.id.iv_new_message).isShown());

        click(centre, R.id.ll_item_2);
        assertFalse(centre.findViewById(R.id.iv_task_message).isShown());
        follow(MessageDetailsListActivity.class);
        click(centre, R.id.ll_item_3);
        follow(MessageChatListActivity.class);
    }
}
