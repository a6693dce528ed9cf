/*
 * Exercises the message centre, the exam-message list, the list of conversations and the chat room
 * through their activities. Each test puts data in the backend's users and messages or delivers IM
 * messages with ImServer.deliver(from, to, text), launches a screen and waits on its views. Tests
 * then check both the UI and what ImServer or the server recorded. The private helpers reach the
 * list footer, force a list layout, simulate a pull gesture, read the chat rows, build chat-room
 * intents and write picture files.
 */
package com.dralatec.students.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.bean.practise.TakeAnBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.ui.home.msg.MessageCenterActivity;
import com.dralatec.students.ui.home.msg.MessageChatListActivity;
import com.dralatec.students.ui.home.msg.MessageChatRoomActivity;
import com.dralatec.students.ui.home.msg.MessageDetailsListActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.view.dialog.PicturePreViewDialog;
import com.dralatec.students.ui.view.imageSelecter.MultiImageSelectorActivity;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.stub.ImServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages and chat: the message centre, exam-affairs messages, conversations and the chat room,
 * against the stand-in backend and the IM stand-in.
 */
public class MessageTest extends AppTest {
    /**
     * These two IM account ids act as senders. The assertions show SERVICE under the title 北京售后客服
     * and SALE under 北京招生客服.
     */
    private static final String SERVICE = "service110100";
    private static final String SALE = "sale110100";

    /**
     * Gives the ImAccid stored for user 13800000001 in the server's user table. The tests use it
     * as the receiving account for deliveries, history and unread counts.
     */
    private String me() {
        return server.users.get("13800000001").getString("ImAccid");
    }

    @Test
    public void messageCentreShowsTheLatestExamMessageAndTheUnreadDots() {
        logIn();
        // This message is delivered before the centre opens, so the new-message dot has an unread
        // conversation to show.
        ImServer.deliver(SERVICE, me(), "您好");
        MessageCenterActivity centre = launch(MessageCenterActivity.class);
        TextView latest = centre.findViewById(R.id.tv_task_message);
        waitUntil(() -> latest.getText().toString().startsWith("您的科目三考试已预约成功"));
        assertTrue(centre.findViewById(R.id.iv_task_message).isShown());
        assertTrue(centre.findViewById(R.id.iv_new_message).isShown());

        // Tapping the exam item clears its dot at once, before the detail list is followed.
        click(centre, R.id.ll_item_2);
        assertFalse(centre.findViewById(R.id.iv_task_message).isShown());
        follow(MessageDetailsListActivity.class);
        click(centre, R.id.ll_item_3);
        follow(MessageChatListActivity.class);
    }

    @Test
    public void messageCentreWithNothingNewShowsNoDotsAndNoListToOpen() {
        // This account is added with no messages and is logged in through the login screen rather
        // than logIn().
        JSONObject user = new JSONObject();
        user.put("mobile", "13800000002");
        user.put("pwd", "123456");
        server.account.addUser(user);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_user_name, "13800000002");
        type(login, R.id.et_user_passwd, "123456");
        click(login, R.id.btn_login);
        // Waits both for the logged-in state and for the screen that login starts next.
        waitUntil(() -> UserContext.isLogined() && nextStarted() != null);

        MessageCenterActivity centre = launch(MessageCenterActivity.class);
        // The latest dialog right after launch is taken as the loading dialog. Once it closes, the
        // centre's request has finished and the texts below are final.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        assertEquals("无考务消息", ((TextView) centre.findViewById(R.id.tv_task_message)).getText().toString());
        assertFalse(centre.findViewById(R.id.iv_task_message).isShown());
        assertFalse(centre.findViewById(R.id.iv_new_message).isShown());
        click(centre, R.id.ll_item_2);
        // With no exam messages, tapping the item only shows a toast and starts no screen.
        assertEquals("无考务消息", lastToast());
        assertNull(nextStarted());
    }

    @Test
    public void examMessagesPageRefreshAndMarkOneRead() {
        logIn();
        MessageDetailsListActivity list = launch(MessageDetailsListActivity.class);
        ListView rows = list.findViewById(R.id.lv_data);
        // The first page holds 5 messages once the footer is left out of the count.
        waitUntil(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 5);
        assertEquals("您的科目三考试已预约成功，考试当天请勿迟到。", ((TakeAnBean) rows.getItemAtPosition(0)).getContent());

        // load more: the footer's second page, then no third
        footer(list).performClick();
        // The second page adds 2 rows, bringing the total to 7.
        waitUntil(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 7);
        footer(list).performClick();
        // A third tap finds no more pages: the footer switches to the no-more text and the count
        // stays at 7.
        waitUntil(() -> findText(rows.getAdapter().getView(rows.getCount() - 1, null, rows),
                list.getString(R.string.ptr_load_more_nomore)) != null);
        assertEquals(7, rows.getAdapter().getCount() - rows.getFooterViewsCount());

        // mark the latest one read: confirm, and the backend records it
        Button button = rows.findViewWithTag("UserMessageId107");
        // Each row's mark-read button carries the tag "UserMessageId" plus the message id. The tap
        // opens a confirm dialog, and its OK button sends the request.
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // The button is disabled only after the backend's answer is handled, so this wait also
        // covers the request.
        waitUntil(() -> !button.isEnabled());
        assertTrue(server.message.isRead(107));

        // another one whose row scrolls out of view before the answer comes
        rows.findViewWithTag("UserMessageId105").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Row 105 is scrolled out of view before its answer comes. The checks show the backend
        // still records the read and that the row is no longer on screen.
        scrollTo(rows, 6);
        assertNull(rows.findViewWithTag("UserMessageId105"));
        waitUntil(() -> server.message.isRead(105));
        // Lets the queued answer for row 105 run before the list scrolls back to the top.
        idle();
        scrollTo(rows, 0);

        // a pull reloads page 1 with the read state from the backend
        pull(list.findViewById(R.id.refresh_list));
        // The reload brings the list back to the single first page of 5 rows, with read state
        // taken from the backend: 107 is disabled and 106 is not.
        waitUntil(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 5);
        idle();
        assertFalse(rows.findViewWithTag("UserMessageId107").isEnabled());
        View unread = rows.findViewWithTag("UserMessageId106");
        assertTrue(unread.isEnabled());
        // a message with no exam time has no exam line
        assertFalse(((View) unread.getParent().getParent()).findViewById(R.id.tv_exam_time).isShown());
    }

    /** The load-more footer's button (it says 点击加载更多). */
    private static View footer(MessageDetailsListActivity list) {
        // The footer is the adapter's last position. getView() with a null convertView builds a
        // fresh footer view, and the parent of its load-more text is returned as the view to
        // click.
        ListView rows = list.findViewById(R.id.lv_data);
        View footer = rows.getAdapter().getView(rows.getCount() - 1, null, rows);
        return (View) findText(footer, list.getString(R.string.ptr_load_more_normal)).getParent();
    }

    /** Scrolls the list to this row and lays it out at once, before any queued reply runs. */
    private static void scrollTo(ListView rows, int position) {
        // setSelection() alone only requests a layout. Measuring at the list's current size with
        // EXACTLY, then calling layout(), applies the scroll synchronously so the rows are rebound
        // now.
        rows.setSelection(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
    }

    /** A finger drags the view down by a third of the screen and lets go. */
    private void pull(View view) {
        // All events share down-time t. The finger goes down at y = 20, moves in 20 px steps from
        // 40 to 400 with event time t + y, and lifts at y = 400 at t + 500, a drag of 380 px.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    @Test
    public void conversationsShowTheLastMessageAndUnreadCountAndOpenTheRoom() {
        logIn();
        ImServer.deliver(SERVICE, me(), "您好");
        ImServer.deliver(SERVICE, me(), "请问还有问题吗？");
        ImServer.deliver(SALE, me(), "欢迎报名[微笑]");
        MessageChatListActivity chats = launch(MessageChatListActivity.class);
        ListView rows = chats.findViewById(R.id.lv_data);
        // There is one row per sending account, so 2 rows for SERVICE and SALE.
        waitUntil(() -> rows.getChildCount() == 2);
        // The newest conversation comes first: SALE was delivered last. The unread counts match
        // the deliveries per sender, 1 and 2.
        assertRow(rows.getChildAt(0), "北京招生客服", "欢迎报名[微笑]", "1");
        assertRow(rows.getChildAt(1), "北京售后客服", "请问还有问题吗？", "2");
        TextView last = rows.getChildAt(0).findViewById(R.id.tv_content);
        // The text keeps the emoji tag, but it is drawn with exactly one ImageSpan.
        assertEquals(1, ((Spanned) last.getText()).getSpans(0, last.length(), ImageSpan.class).length);

        // a new message moves its conversation to the top
        ImServer.deliver(SERVICE, me(), "在吗");
        waitUntil(() -> "北京售后客服".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
        // The unread count grows from 2 to 3 with the new delivery.
        assertRow(rows.getChildAt(0), "北京售后客服", "在吗", "3");

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        MessageChatRoomActivity room = follow(MessageChatRoomActivity.class);
        // The room gets the peer's account through the "imAccid" extra.
        assertEquals(SERVICE, room.getIntent().getStringExtra("imAccid"));
        assertEquals("北京售后客服", ((TextView) room.findViewById(R.id.activity_title_text)).getText().toString());
    }

    private static void assertRow(View row, String name, String content, String unread) {
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(content, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(unread, ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        assertTrue(row.findViewById(R.id.tv_unread).isShown());
    }

    private MessageChatRoomActivity openRoom(String accid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageChatRoomActivity.class);
        // With a null account the intent carries no extras at all, which is the case
        // aRoomOpenedWithNoAccountSaysSoAndCloses checks. With an account, "type" is set to 1 as
        // well.
        if (accid != null) {
            intent.putExtra("imAccid", accid);
            intent.putExtra("type", 1);
        }
        return launch(MessageChatRoomActivity.class, intent);
    }

    @Test
    public void chatRoomShowsThePeerAndHistorySendsTextAndEmojiAndLeavingClearsTheUnreadCount() {
        logIn();
        ImServer.deliver(SERVICE, me(), "您好，有什么可以帮您？");
        MessageChatRoomActivity room = openRoom(SERVICE);
        assertEquals("北京售后客服", ((TextView) room.findViewById(R.id.activity_title_text)).getText().toString());
        ListView rows = room.findViewById(R.id.message_chat_room_listview);
        // The message delivered before opening is loaded as history when the room starts.
        assertEquals(Arrays.asList("您好，有什么可以帮您？"), contents(rows));

        // an empty text sends nothing
        click(room, R.id.message_send);
        // History still holds only the one delivered message.
        assertEquals(1, ImServer.history(me(), SERVICE).size());

        // text with an emoji from the panel
        type(room, R.id.message_input_content, "好的");
        click(room, R.id.message_chat_room_brow);
        idle();
        assertTrue(room.findViewById(R.id.ll_face_container).isShown());
        ViewPager pager = room.findViewById(R.id.message_face_Pager);
        GridView emoji = pager.getChildAt(0).findViewById(R.id.gridview);
        // Clicks position 1 on the first emoji page with no view. That appends "[大笑]" to the input
        // as one ImageSpan.
        emoji.performItemClick(null, 1, 1);
        EditText input = room.findViewById(R.id.message_input_content);
        assertEquals("好的[大笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        click(room, R.id.message_send);
        // Sending clears the input.
        assertEquals("", input.getText().toString());
        List<IMMessage> history = ImServer.history(me(), SERVICE);
        // Index 1 is the sent message, following the one delivered at index 0.
        assertEquals("好的[大笑]", history.get(1).getContent());
        assertEquals(MsgDirectionEnum.Out, history.get(1).getDirect());
        // Lets the list refresh before the rows on screen are read.
        idle();
        assertEquals(Arrays.asList("您好，有什么可以帮您？", "好的[大笑]"), contents(rows));

        // a message that arrives meanwhile shows up, one from another account does not; leaving
        // marks the conversation read
        ImServer.deliver(SERVICE, me(), "好的，马上为您处理");
        ImServer.deliver(SALE, me(), "欢迎报名");
        idle();
        // The SALE message does not enter this room, so there are 3 rows: 2 delivered from SERVICE
        // and 1 sent.
        assertEquals(3, contents(rows).size());
        assertEquals(3, rows.getCount());
        // Both SERVICE deliveries still count as unread while the room is open. Leaving through
        // the back button drops the count to 0.
        assertEquals(2, ImServer.unreadCount(me(), SERVICE));
        click(room, R.id.button_back);
        assertTrue(room.isFinishing());
        assertEquals(0, ImServer.unreadCount(me(), SERVICE));
    }

    @Test
    public void closedConversationsAndRoomHearNoMoreMessages() {
        logIn();
        // Activity controllers are used here so both screens can be driven through pause, stop and
        // destroy.
        ActivityController<MessageChatListActivity> chats = Robolectric.buildActivity(MessageChatListActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageChatRoomActivity.class);
        ActivityController<MessageChatRoomActivity> room =
                Robolectric.buildActivity(MessageChatRoomActivity.class, intent.putExtra("imAccid", SERVICE)).setup();
        idle();
        ListView chatRows = chats.get().findViewById(R.id.lv_data);
        ListView roomRows = room.get().findViewById(R.id.message_chat_room_listview);
        chats.pause().stop().destroy();
        room.pause().stop().destroy();
        ImServer.deliver(SERVICE, me(), "您好");
        idle();
        // neither the list of conversations nor the room takes it in
        assertEquals(Arrays.asList(0, 0), Arrays.asList(chatRows.getAdapter().getCount(), roomRows.getAdapter().getCount()));
    }

    /** The texts of the chat rows on screen. */
    private static List<String> contents(ListView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView content = rows.getChildAt(i).findViewById(R.id.message_chat_content_item);
            // Rows whose text view is not shown are left out, so only visible texts are compared.
            if (content.isShown()) {
                out.add(content.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void chatRoomSendsPicturesPickedInTheSelectorAndPreviewsThem() throws Exception {
        logIn();
        File first = picture("a.png");
        File second = picture("b.png");
        galleryHolds(first, second);
        MessageChatRoomActivity room = openRoom(SERVICE);

        click(room, R.id.message_chat_room_image);
        // The pick intent is peeked before follow() takes it, to check its limit of 9 pictures.
        Intent pick = shadowOf(room).peekNextStartedActivityForResult().intent;
        assertEquals(9, pick.getIntExtra("max_select_count", 0));
        MultiImageSelectorActivity selector = follow(MultiImageSelectorActivity.class);
        GridView grid = selector.findViewById(R.id.mis_grid);
        // The grid shows 3 items for the 2 pictures, and the test picks positions 1 and 2.
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        click(selector, R.id.activity_title_right);
        assertTrue(selector.isFinishing());
        // The selector's result code and intent are handed back to the room by hand, as the room's
        // activity result.
        shadowOf(room).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        waitUntil(() -> ImServer.history(me(), SERVICE).size() == 2);
        // the newest picture comes first in the selector, and is sent first
        List<String> sent = new ArrayList<>();
        for (IMMessage message : ImServer.history(me(), SERVICE)) {
            assertEquals(MsgTypeEnum.image, message.getMsgType());
            sent.add(((ImageAttachment) message.getAttachment()).getPath());
        }
        assertEquals(Arrays.asList(second.getAbsolutePath(), first.getAbsolutePath()), sent);

        // a tap on a picture previews it; 关闭 closes the preview
        ListView rows = room.findViewById(R.id.message_chat_room_listview);
        idle();
        ImageView image = rows.getChildAt(0).findViewById(R.id.message_chat_image_item);
        // Waits until the picture has loaded as a bitmap before tapping it.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        image.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PicturePreViewDialog);
        ImageView photo = preview.findViewById(R.id.photo_image);
        // The preview is ready once its image is set and the loading view is hidden.
        waitUntil(() -> photo.getDrawable() != null && !preview.findViewById(R.id.photo_image_loading).isShown());
        preview.findViewById(R.id.btn_cancel).performClick();
        assertFalse(preview.isShowing());
    }

    /** A small picture on the device. */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a 60 × 40 RGB picture as PNG into the app's cache directory.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void aRoomOpenedWithNoAccountSaysSoAndCloses() {
        logIn();
        MessageChatRoomActivity room = openRoom(null);
        // A room opened with no account shows a toast and finishes.
        assertEquals("没有联系帐号！", lastToast());
        assertTrue(room.isFinishing());
    }
}
