/*
 * Drives the lesson-order screen the way a user does: log in, open the practise tab, tap 我的订单,
 * then use the tabbed list. After each tap it checks both the rows on screen and the order records
 * held by the fake server. Every test first calls open(), which fills the shared orders and list
 * fields. The other helpers read rows only through row(), which lays the list out first. Order
 * states are checked by their numeric type: an order moves from 2 or 5 to 3, 4, 7 or 8 depending
 * on the button tapped.
 */
package com.dralatec.students.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.R;
import com.dralatec.students.ui.practise.MyOrderActivity;
import com.dralatec.students.ui.view.RatingBarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dralatec.students.ui.PractiseTest.clickLoadMore;
import static com.dralatec.students.ui.PractiseTest.clickTag;
import static com.dralatec.students.ui.PractiseTest.inFront;
import static com.dralatec.students.ui.PractiseTest.layout;
import static com.dralatec.students.ui.PractiseTest.rows;
import static com.dralatec.students.ui.PractiseTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My lesson orders, by tab: the lists, the coach's cancel request, cancelling, rating, my review,
 * calling the coach. The seed user has 401 (the coach asks to cancel) and 402 (waits for the
 * coach) in 待处理, 403 (confirmed) in 进行中, 404 (to rate) and ten rated lessons in 已完成, and 415 in
 * 已销单.
 */
public class MyOrderTest extends MainScreenBase {

    /**
     * Set by open() and reused by every helper; null until open() has run.
     */
    private MyOrderActivity orders;
    private ListView list;

    /** From the app's start: the practise tab shows the coach the user follows, with 我的订单. */
    private void open() {
        // Makes coach 101 the seed user's followed coach before logging in, so the practise tab
        // opens on the coach detail that carries the 我的订单 button.
        server.users.get("13800000001").put("sectionTwoCoachId", "101");
        logIn();
        View tab = openTab();
        settle();
        assertTrue(inFront(tab, R.id.view_coach_detail));
        tab.findViewById(R.id.btn_my_order).performClick();
        orders = follow(MyOrderActivity.class);
        list = orders.findViewById(R.id.ll_data);
    }

    /** Picks a tab and waits for its rows, one of them showing this text. */
    private void tab(int index, int count, String text) {
        // Clicks the tab at this index in the screen's tag pager, found from the window's decor
        // view.
        clickTag(orders.getWindow().getDecorView(), R.id.tagPager, index);
        // The count alone can match the tab just left (tab 0 and tab 1 can both hold one row), so
        // the wait also needs a text that belongs to the new tab.
        waitUntil(() -> rows(list) == count && shown(list).contains(text));
    }

    private View row(int position) {
        // A ListView only creates child views when it is laid out, and getChildAt counts visible
        // children, so the list is laid out before each lookup.
        layout(list);
        return list.getChildAt(position);
    }

    private JSONObject order(int id) {
        // Returns the server's own record, so a put on it changes what the server serves next; the
        // cancel-request test uses this to turn 403 into a coach request.
        return server.practise.orders.get(id);
    }

    @Test
    public void ordersByTabWithLoadMore() {
        open();
        // Tab 0 holds 402 at position 0 and 401, with the coach's cancel request, at position 1.
        waitUntil(() -> rows(list) == 2);
        assertTrue(shown(row(1)).containsAll(List.of("李建国", "科二", "教练取消(教练临时有事)", "拒绝取消", "同意取消", "08:00-10:00")));
        assertTrue(shown(row(0)).containsAll(List.of("联系教练", "取消订单", "10:00-12:00")));

        tab(1, 1, "14:00-16:00");
        assertTrue(shown(row(0)).contains("取消订单"));

        tab(2, 10, "立即评价");
        assertTrue(shown(row(0)).contains("立即评价"));
        assertTrue(shown(row(1)).contains("查看评价"));
        // The first page holds ten rows; load more brings the eleventh, since 404 and the ten
        // rated lessons make eleven.
        clickLoadMore(list);
        waitUntil(() -> rows(list) == 11);

        tab(3, 1, "销单时间：");
        assertTrue(shown(row(0)).contains("销单时间："));
        // A cancelled order offers no right-hand button.
        assertEquals(View.GONE, row(0).findViewById(R.id.btn_right).getVisibility());
    }

    @Test
    public void refuseOrAcceptTheCoachsCancelRequest() {
        open();
        waitUntil(() -> rows(list) == 2);
        // The left button on 401's request sets type 3 and drops the row from this tab.
        row(1).findViewById(R.id.btn_left).performClick();
        waitForToast("成功！");
        assertEquals(3, order(401).getIntValue("type"));
        waitUntil(() -> rows(list) == 1);

        // the coach asks to cancel lesson 403
        order(403).put("type", 1);
        order(403).put("cancel", "车辆保养");
        // Clears earlier toasts so the next wait for 成功！ cannot match the one already shown.
        ShadowToast.reset();
        // Leaving tab 0 and coming back makes it reload, now with 403 showing the coach's request.
        tab(1, 1, "08:00-10:00");
        tab(0, 2, "教练取消(车辆保养)");
        // Both rows are pending, and the test does not rely on their order, so the row is picked
        // by its text.
        View request = shown(row(0)).contains("教练取消(车辆保养)") ? row(0) : row(1);
        request.findViewById(R.id.btn_right).performClick();
        waitForToast("成功！");
        // The right button on a request cancels the lesson: type 8 with a cancel time, so 已销单 then
        // lists 415 and 403.
        assertEquals(8, order(403).getIntValue("type"));
        assertTrue(order(403).getLongValue("cancelTime") > 0);
        waitUntil(() -> rows(list) == 1);
        tab(3, 2, "销单时间：");
    }

    @Test
    public void callTheCoachOrCancelWithAReason() {
        open();
        waitUntil(() -> rows(list) == 2);
        // The left button on 402 starts a dial intent with the coach's phone number.
        row(0).findViewById(R.id.btn_left).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000101", call.getDataString());

        // 402 waits for the coach: it is cancelled at once
        row(0).findViewById(R.id.btn_right).performClick();
        Dialog reason = dialog();
        assertEquals("取消订单", ((TextView) reason.findViewById(R.id.tv_title)).getText().toString());
        reason.findViewById(R.id.btn_right).performClick();
        // An empty reason is refused before any request: the dialog stays open and 402 keeps type
        // 2.
        waitForToast("请输入内容！");
        assertTrue(reason.isShowing());
        assertEquals(2, order(402).getIntValue("type"));
        ((TextView) reason.findViewById(R.id.et_feedback_content)).setText("临时要加班");
        reason.findViewById(R.id.btn_right).performClick();
        waitForToast("取消成功。教练端的该笔订单自动消失");
        assertEquals(8, order(402).getIntValue("type"));
        assertEquals("临时要加班", order(402).getString("cancelReason"));
        waitUntil(() -> rows(list) == 1);

        // 403 is confirmed: cancelling asks the coach
        tab(1, 1, "14:00-16:00");
        row(0).findViewById(R.id.btn_right).performClick();
        ((TextView) dialog().findViewById(R.id.et_feedback_content)).setText("身体不适");
        dialog().findViewById(R.id.btn_right).performClick();
        waitForToast("成功！");
        // A confirmed lesson only moves to type 4 and stays in the tab, marked 取消中 with its button
        // disabled.
        assertEquals(4, order(403).getIntValue("type"));
        waitUntil(() -> shown(row(0)).contains("取消中"));
        assertFalse(row(0).findViewById(R.id.btn_right).isEnabled());
    }

    @Test
    public void rateAFinishedLessonAndSeeMyReview() {
        open();
        // 404, still to rate, is the first of the ten rows on the first page.
        tab(2, 10, "立即评价");
        row(0).findViewById(R.id.btn_right).performClick();
        Dialog rate = dialog();
        // An empty review is refused on the phone, and the dialog stays open.
        rate.findViewById(R.id.btn_right).performClick();
        waitForToast("请输入内容！");
        assertTrue(rate.isShowing());

        // a text but no hearts: the backend asks for a score
        ((TextView) rate.findViewById(R.id.et_feedback_content)).setText("教练很专业");
        rate.findViewById(R.id.btn_right).performClick();
        waitForToast("请为教练打分");
        // The failed request leaves 404 at type 5, still to rate.
        assertEquals(5, order(404).getIntValue("type"));

        row(0).findViewById(R.id.btn_right).performClick();
        rate = dialog();
        RatingBarView hearts = rate.findViewById(R.id.evaluation_heart);
        // Child 3 is the fourth heart, so the score becomes 4.
        hearts.getChildAt(3).performClick();
        ((TextView) rate.findViewById(R.id.et_feedback_content)).setText("教练很专业");
        // The counter shows the text's length over 50; 教练很专业 has five characters.
        assertEquals("5/50", ((TextView) rate.findViewById(R.id.tv_limit)).getText().toString());
        rate.findViewById(R.id.btn_right).performClick();
        waitForToast("订单评价成功！");
        // A successful rating moves 404 from type 5 to 7, stores the score as a string and adds a
        // review for coach 101 under the user's nickname.
        assertEquals(7, order(404).getIntValue("type"));
        assertEquals("4", order(404).getString("score"));
        JSONObject review = server.practise.reviews.get(0);
        assertEquals("101", review.getString("coachId"));
        assertEquals("小明", review.getString("nick"));
        assertEquals("教练很专业", review.getString("content"));

        waitUntil(() -> shown(row(0)).contains("查看评价"));
        row(0).findViewById(R.id.btn_right).performClick();
        Dialog mine = dialog();
        // The review dialog in view mode shows 评价, a line break and the text, four full hearts,
        // and no input area.
        assertEquals("评价\n教练很专业", ((TextView) mine.findViewById(R.id.tv_evaluation)).getText().toString());
        assertEquals(4, ((RatingBarView) mine.findViewById(R.id.evaluation_heart)).getFullCount());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_feedback_layout).getVisibility());
    }
}
