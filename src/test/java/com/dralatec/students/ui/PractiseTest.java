/*
 * Drives the practise tab and the screens it opens against the test backend `server`, starting
 * each test from a login or the app's start. The helpers read views by id, force a fixed 480x800
 * layout so that list and grid rows exist, and poll with waitUntil until asynchronous replies have
 * landed. The tests then check toasts, started intents, and the users and orders the backend
 * stores. Many tests change backend records before logIn or openTab, so the first load already
 * sees them. The date helpers count strip positions from today with Calendar, so the tests hold on
 * any weekday.
 */
package com.dralatec.students.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.R;
import com.dralatec.students.bean.practise.CoachBean;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.practise.CoachEvaluationActivity;
import com.dralatec.students.ui.practise.CoachListActivity;
import com.dralatec.students.bean.practise.EvaluationBean;
import com.dralatec.students.ui.practise.MyCoachActivity;
import com.dralatec.students.ui.practise.MyOrderActivity;
import com.dralatec.students.ui.user.UserCoachActivity;
import com.dralatec.students.ui.view.RatingBarView;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The practise tab: coach search, follow, the coach's booking (cars, days, slots), the class
 * coach list, one coach's booking screen, reviews and contacting the coach; each from the app's start.
 */
public class PractiseTest extends MainScreenBase {

    /**
     * Compared by name with the component of the intent that the chat option starts.
     */
    static final String CHAT_ROOM = "com.dralatec.students.ui.home.msg.MessageChatRoomActivity";

    /** The seed user follows coach 101 for 科二 (on the backend), then logs in. */
    View openTabFollowing101() {
        // The backend record is changed before logIn and openTab, so the tab's first load already
        // sees coach 101 as followed.
        server.users.get("13800000001").put("sectionTwoCoachId", "101");
        logIn();
        View tab = openTab();
        // The tab fills asynchronously, so this waits for both the coach's name and the three
        // slots of the default day and first car. Returning sooner would let a test act on an
        // empty grid.
        waitUntil(() -> slotCount(tab) == 3 && "李建国".equals(text(tab, R.id.tv_name)));
        return tab;
    }

    static String text(View root, int id) {
        // Throws if the id is absent or is not a TextView, which fails the calling test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** True when the panel is the one in front of its overlapping siblings. */
    static boolean inFront(View root, int id) {
        View panel = root.findViewById(id);
        ViewGroup parent = (ViewGroup) panel.getParent();
        // The panels are stacked siblings, and the last child draws on top. For example, with
        // children [info, detail] and detail last, inFront(detail) is true and inFront(info) is
        // false.
        return parent.getChildAt(parent.getChildCount() - 1) == panel;
    }

    static void clickTag(View root, int tagPagerId, int index) {
        // The pager's first child holds the tags in order. Index 0 is the first subject or car,
        // and index 1 is the second.
        ViewGroup tags = (ViewGroup) ((ViewGroup) root.findViewById(tagPagerId)).getChildAt(0);
        tags.getChildAt(index).performClick();
    }

    static int slotCount(View root) {
        AdapterView<?> grid = root.findViewById(R.id.grid_make);
        // Counts adapter items rather than laid-out children, so it works before any layout pass.
        // It gives 0 for a car with no slots.
        return grid.getAdapter().getCount();
    }

    /** Lays the window out now, so lists show the rows their adapters hold. */
    static void layout(View root) {
        View top = root.getRootView();
        // Measures with EXACTLY specs and then lays out at the same size. Adapter views create
        // their child views only in a layout pass, so without it getChildAt would find nothing.
        top.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 480, 800);
    }

    /** The texts a view shows, after laying its window out. */
    static List<String> shown(View view) {
        layout(view);
        return texts(view);
    }

    /** Rows of a list, without its load-more footer. */
    static int rows(View list) {
        ListView listView = (ListView) list;
        // A ListView counts its header and footer views as items, so they are subtracted. With 9
        // coaches and a load-more footer, getCount is 10 and this returns 9.
        return listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    static View slot(View root, int position) {
        // Lays out first so the grid's child views exist. The position is a child index of the
        // grid, not an adapter position.
        layout(root);
        return ((ViewGroup) root.findViewById(R.id.grid_make)).getChildAt(position);
    }

    /** Picks a day of the date strip, as a tap on it does. */
    void clickDay(View root, int position) {
        RecyclerView days = root.findViewById(R.id.recyclerview);
        // The strip's adapter is only set once its dates are built. Waiting for seven items avoids
        // tapping a strip that is still empty.
        waitUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 7);
        // Scrolling and then laying out make sure the row has a bound view holder.
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
        days.scrollToPosition(position);
        layout(root);
        days.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The position of today + days with the given weekday in the 7-day strip. */
    static int positionOf(int weekday) {
        // Position 0 is today, and each pass moves one day on. For example, on a Thursday, SUNDAY
        // gives position 3. Seven consecutive days contain every weekday, so the error is reached
        // only for a value that is not a Calendar weekday.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            if (day.get(Calendar.DAY_OF_WEEK) == weekday) {
                return i;
            }
        }
        throw new AssertionError();
    }

    /** A day from tomorrow on that is no Sunday (coach 101's rest day) and has no seed booking of slot 302. */
    static int freeDay() {
        Calendar day = Calendar.getInstance();
        // Starts at 1 to skip today. Of the positions 1..6, at most one is a Sunday and position 3
        // is excluded, so the loop always returns. For example, on a Saturday position 1 is a
        // Sunday and is skipped, so 2 is returned.
        for (int i = 1; i < 7; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && i != 3) {
                return i;
            }
        }
        throw new AssertionError();
    }

    static int dayOfYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Also requires the time to be local midnight, so a booking's time must be the start of
        // its day.
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY));
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the test goes on.
        idle();
    }

    @Test
    public void searchACoachByPhone() {
        View tab = openTab();
        // The user is logged out, so the search only shows the login prompt.
        click(tab, R.id.btn_search);
        assertEquals("\n请登录后使用该功能\n", text(dialog().getWindow().getDecorView(), R.id.dialog_message_text));
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        LoginActivity login = follow(LoginActivity.class);
        // The login screen is opened with type 1.
        assertEquals(1, login.getIntent().getIntExtra("type", 0));
        type(login, R.id.et_user_name, "13800000001");
        type(login, R.id.et_user_passwd, "123456");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        // back on the main screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        readNotices();
        // With no coach followed, the info panel with the search field is in front.
        assertTrue(inFront(tab, R.id.view_info_layout));
        click(tab, R.id.btn_search);
        // Searching with an empty phone field only shows a toast.
        waitForToast("请输入教练手机号");

        ((TextView) tab.findViewById(R.id.ll_coupons)).setText("13900000101");
        click(tab, R.id.btn_search);
        CoachListActivity results = followStarted(CoachListActivity.class);
        // The tab passes the coach list it has already fetched (one coach) and the phone it
        // searched to the results screen.
        assertEquals(1, ((List<?>) results.getIntent().getSerializableExtra("coachBean")).size());
        assertEquals("13900000101", results.getIntent().getStringExtra("mobile"));
        waitUntil(() -> shown(results.findViewById(R.id.ll_data)).contains("李建国"));
        // The results show the coach's phone masked.
        assertTrue(shown(results.findViewById(R.id.ll_data)).contains("139****0101"));

        // search again: part of a phone finds every coach of 科二 (王强 teaches both subjects);
        // the screen's own first search must have answered, or its late reply would win
        settle();
        type(results, R.id.ll_coupons, "1390000010");
        results.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> shown(results.findViewById(R.id.ll_data)).containsAll(List.of("李建国", "王强")));
        // A coach who teaches only the other subject is not listed for 科二.
        assertFalse(shown(results.findViewById(R.id.ll_data)).contains("张秀英"));

        // switch subject: 科三
        clickTag(results.getWindow().getDecorView(), R.id.tagPager, 1);
        waitUntil(() -> shown(results.findViewById(R.id.ll_data)).containsAll(List.of("张秀英", "王强")));
        assertFalse(shown(results.findViewById(R.id.ll_data)).contains("李建国"));
    }

    @Test
    public void moreSearchResultsLoadBelowAndANewSearchStartsAtItsFirstPage() {
        for (int i = 0; i < 10; i++) {
            // Ten copies of coach 101 with ids 20..29 and phones 13900000200..13900000209. All of
            // them match the prefix 1390000.
            JSONObject coach = (JSONObject) server.practise.coaches.get("101").clone();
            coach.put("id", "2" + i);
            coach.put("mobile", "1390000020" + i);
            coach.put("name", "教练" + i);
            server.practise.coaches.put("2" + i, coach);
        }
        logIn();
        View tab = openTab();
        ((TextView) tab.findViewById(R.id.ll_coupons)).setText("13900000101");
        click(tab, R.id.btn_search);
        CoachListActivity results = followStarted(CoachListActivity.class);
        View list = results.findViewById(R.id.ll_data);
        // Lets the screen's own first search answer before the new one, so its reply cannot
        // overwrite the page.
        settle();
        // 13 coaches match: the first page holds 9 of 科二, the second 3 more
        type(results, R.id.ll_coupons, "1390000");
        results.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> rows(list) == 9);
        // Tapping the footer asks for the second page, and the new rows are appended below.
        clickLoadMore(list);
        waitUntil(() -> rows(list) == 12);
        // A new search starts again at its first page and replaces the rows, so exactly one row
        // remains.
        type(results, R.id.ll_coupons, "13900000101");
        results.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> rows(list) == 1);
    }

    @Test
    public void aFollowedCoachTheSchoolNoLongerHas() {
        // Coach 104 is followed but has no backend record.
        server.users.get("13800000001").put("sectionTwoCoachId", "104");
        logIn();
        View tab = openTab();
        waitForToast("教练不存在");
        // The detail panel stays in front even though the coach could not be loaded.
        assertTrue(inFront(tab, R.id.view_coach_detail));
        // Tapping book with no coach loaded must not throw. No outcome is asserted.
        click(tab, R.id.tv_pay);

        click(main, R.id.ll_user_layout);
        // The my-coach row of the user tab opens the coach screen for the same missing coach.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_user).getView().findViewById(R.id.tv_my_coach).performClick();
        UserCoachActivity mine = follow(UserCoachActivity.class);
        settle();
        mine.findViewById(R.id.tv_consulting).performClick();
        idle();
        // The second option of the contact dialog needs a chat account, which a missing coach does
        // not have.
        dialog().findViewById(R.id.tv_item_2).performClick();
        waitForToast("没有联系帐号！");
    }

    @Test
    public void followACoachAndUnfollow() {
        logIn();
        View tab = openTab();
        ((TextView) tab.findViewById(R.id.ll_coupons)).setText("13900000101");
        click(tab, R.id.btn_search);
        CoachListActivity results = followStarted(CoachListActivity.class);
        waitUntil(() -> shown(results.findViewById(R.id.ll_data)).contains("李建国"));
        ((ViewGroup) results.findViewById(R.id.ll_data)).getChildAt(0).findViewById(R.id.focus_on).performClick();
        waitForToast("关注成功");
        // Following finishes the results screen and returns to the tab.
        assertTrue(results.isFinishing());
        assertEquals("101", server.users.get("13800000001").getString("sectionTwoCoachId"));

        // the tab shows the coach: name, subject, cars, rating
        waitUntil(() -> inFront(tab, R.id.view_coach_detail) && "李建国".equals(text(tab, R.id.tv_name)) && slotCount(tab) == 3);
        assertEquals("科二", text(tab, R.id.tv_type));
        assertEquals("139****0101", text(tab, R.id.tv_phone));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.carTagPager).getVisibility());
        assertTrue(shown(tab.findViewById(R.id.carTagPager)).containsAll(List.of("京A·12345", "京A·23456")));
        // A rating of 5 full hearts.
        assertEquals(5, ((RatingBarView) tab.findViewById(R.id.evaluation_heart)).getFullCount());

        // 科三 has no coach yet: an unknown phone is not found there
        clickTag(tab, R.id.tagPager, 1);
        // The second subject has no coach, so the tab shows the info panel again.
        assertTrue(inFront(tab, R.id.view_info_layout));
        ((TextView) tab.findViewById(R.id.ll_coupons)).setText("13911112222");
        click(tab, R.id.btn_search);
        waitUntil(() -> "该用户不存在".equals(text(tab, R.id.tv_info_1)));

        clickTag(tab, R.id.tagPager, 0);
        waitUntil(() -> inFront(tab, R.id.view_coach_detail));
        click(tab, R.id.tv_focus);
        waitForToast("取消关注成功");
        // Unfollowing stores an empty string as the id, not a removed field.
        assertEquals("", server.users.get("13800000001").getString("sectionTwoCoachId"));
        assertTrue(inFront(tab, R.id.view_info_layout));
        assertEquals("当前未绑定教练", text(tab, R.id.tv_info_1));
    }

    @Test
    public void pickACarAndADay() {
        View tab = openTabFollowing101();
        assertTrue(text(tab, R.id.tv_instructions).startsWith("1. 每个时段练车2小时"));
        // The date strip always holds seven days, starting today.
        assertEquals(7, ((RecyclerView) tab.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The order count shown for the seed user before any booking.
        assertEquals("3", text(tab, R.id.tv_order_count));
        // Today's first slot with the first car selected.
        assertTrue(texts(slot(tab, 0)).containsAll(List.of("08:00-10:00", "科目二", "可约2人")));

        // the second car has no slots, the first has three again
        clickTag(tab, R.id.carTagPager, 1);
        waitUntil(() -> slotCount(tab) == 0);
        clickTag(tab, R.id.carTagPager, 0);
        waitUntil(() -> slotCount(tab) == 3);

        // tomorrow: the seed lesson 14:00-16:00 takes a place
        clickDay(tab, 1);
        waitUntil(() -> slotCount(tab) == 3 && texts(slot(tab, 2)).contains("已约1人"));
        assertTrue(texts(slot(tab, 2)).containsAll(List.of("14:00-16:00", "可约3人")));
        // The rest notice stays hidden on a working day.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_rest).getVisibility());

        // Sunday is the coach's rest day: the slots are shown disabled
        clickDay(tab, positionOf(Calendar.SUNDAY));
        waitUntil(() -> tab.findViewById(R.id.tv_rest).getVisibility() == View.VISIBLE);
        // A disabled slot cannot be picked.
        assertFalse(slot(tab, 0).isEnabled());
    }

    @Test
    public void bookASlot() {
        View tab = openTabFollowing101();
        // The count before booking, for checking at the end that exactly one order was added.
        int orders = server.practise.orders.size();
        int day = freeDay();
        clickDay(tab, day);
        // Slot index 1 is 10:00-12:00 (arrange 302). On a free day it has no bookings.
        waitUntil(() -> slotCount(tab) == 3 && texts(slot(tab, 1)).contains("已约0人"));
        slot(tab, 1).performClick();
        click(tab, R.id.tv_pay);
        waitForToast("预约成功");
        // The app's new order is found by an id above 1000. This relies on the seed order ids
        // staying at or below that.
        JSONObject order = server.practise.orders.values().stream()
                .filter(o -> o.getIntValue("id") > 1000).findFirst().get();
        // Arrange 302, type 2, coach 101 and car 201 (the first car tag) are what the screen sent.
        assertEquals(302, order.getIntValue("arrangeId"));
        assertEquals(2, order.getIntValue("type"));
        assertEquals("101", order.getString("coachId"));
        assertEquals(201, order.getIntValue("carManageId"));
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, day);
        // The booked time lies on the chosen day. dayOfYear also checks that it is midnight.
        assertEquals(midnight.get(Calendar.DAY_OF_YEAR), dayOfYear(order.getLongValue("time")));
        // The time holds whole minutes, with no leftover seconds or milliseconds.
        assertEquals(0, order.getLongValue("time") % 60000);
        // After the booking, both the order count (3 to 4) and the slot's booked count refresh.
        waitUntil(() -> "4".equals(text(tab, R.id.tv_order_count)) && texts(slot(tab, 1)).contains("已约1人"));

        // slot 302 takes one student: now it is full
        slot(tab, 1).performClick();
        click(tab, R.id.tv_pay);
        waitForToast("约车次数已满");

        // the coach's rest day
        clickDay(tab, positionOf(Calendar.SUNDAY));
        waitUntil(() -> tab.findViewById(R.id.tv_rest).getVisibility() == View.VISIBLE);
        // On a rest day the book button is refused with a toast.
        click(tab, R.id.tv_pay);
        waitForToast("教练已定休");

        // no slot to choose: the second car has none
        clickDay(tab, day);
        waitUntil(() -> slotCount(tab) == 3 && tab.findViewById(R.id.tv_rest).getVisibility() == View.GONE);
        clickTag(tab, R.id.carTagPager, 1);
        waitUntil(() -> slotCount(tab) == 0 && tab.findViewById(R.id.tv_rest).getVisibility() == View.GONE);
        click(tab, R.id.tv_pay);
        waitForToast("请选择预约项!");
        // Only the first booking reached the backend. The full, rest-day and nothing-selected
        // attempts added nothing.
        assertEquals(orders + 1, server.practise.orders.size());

        click(tab, R.id.btn_my_order);
        // The my-orders button only starts MyOrderActivity. That screen is not followed.
        assertEquals(MyOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theBackendRefusesWhatTheScreenCouldNotKnow() {
        View tab = openTabFollowing101();
        int day = freeDay();
        clickDay(tab, day);
        waitUntil(() -> slotCount(tab) == 3 && texts(slot(tab, 1)).contains("已约0人"));

        // meanwhile another student takes the only place of 10:00-12:00
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, day);
        JSONObject other = new JSONObject();
        other.put("id", 999);
        other.put("uid", "other");
        other.put("arrangeId", 302);
        // Midnight of the chosen day, the same form the app sends, so the backend counts this
        // order against the same slot and day.
        other.put("time", midnight.getTimeInMillis());
        other.put("type", 2);
        server.practise.orders.put(999, other);
        // The screen has not reloaded and still shows the slot as free, so the refusal can only
        // come from the backend.
        slot(tab, 1).performClick();
        click(tab, R.id.tv_pay);
        waitForToast("该时段已约满");

        // and the school freezes the coach
        server.practise.coaches.get("101").put("status", "0");
        // Slot 0 still has places, so the refusal that follows is due only to the coach's status.
        slot(tab, 0).performClick();
        click(tab, R.id.tv_pay);
        waitForToast("教练已冻结，暂不能预约");
        // The 15 seed orders plus order 999. Neither refused booking was stored.
        assertEquals(16, server.practise.orders.size());
    }

    @Test
    public void theClassCoachListAndOneCoachsBooking() {
        // As an enrolled student, the tab lists the class's coaches instead of offering a search.
        becomeStudent(1, "2");
        View tab = openTab();
        ViewGroup list = tab.findViewById(R.id.ll_data);
        waitUntil(() -> inFront(tab, R.id.view_list) && rows(list) == 3);
        assertTrue(shown(list).containsAll(List.of("李建国", "王强", "赵敏")));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_order).getVisibility());

        // a frozen coach cannot be booked
        list.getChildAt(1).performClick();
        MyCoachActivity frozen = follow(MyCoachActivity.class);
        assertEquals("103", frozen.getIntent().getStringExtra("id"));
        // The first subject is passed as "0".
        assertEquals("0", frozen.getIntent().getStringExtra("subject"));
        waitUntil(() -> "王强".equals(text(frozen.getWindow().getDecorView(), R.id.tv_name)) && slotCount(frozen.getWindow().getDecorView()) == 1);
        // The coach screen opened from the class list has no follow button.
        assertEquals(View.GONE, frozen.findViewById(R.id.tv_focus).getVisibility());
        frozen.findViewById(R.id.tv_pay).performClick();
        waitForToast("教练已冻结");

        // coach 101 on their own booking screen
        list.getChildAt(0).performClick();
        MyCoachActivity coach = follow(MyCoachActivity.class);
        View screen = coach.getWindow().getDecorView();
        waitUntil(() -> "李建国".equals(text(screen, R.id.tv_name)) && slotCount(screen) == 3);
        int day = freeDay();
        clickDay(screen, day);
        waitUntil(() -> texts(slot(screen, 1)).contains("已约0人"));
        slot(screen, 1).performClick();
        coach.findViewById(R.id.tv_pay).performClick();
        waitForToast("预约成功");
        waitUntil(() -> texts(slot(screen, 1)).contains("已约1人"));
        // Lets the refresh after the first booking finish before the second attempt.
        idle();
        slot(screen, 1).performClick();
        coach.findViewById(R.id.tv_pay).performClick();
        waitForToast("约车次数已满");

        // a coach with no phone, no IM account and no car
        server.practise.coaches.get("105").remove("carInfo");
        list.getChildAt(2).performClick();
        MyCoachActivity nobody = follow(MyCoachActivity.class);
        waitUntil(() -> "赵敏".equals(((TextView) nobody.findViewById(R.id.tv_name)).getText().toString()));
        nobody.findViewById(R.id.tv_consulting).performClick();
        idle();
        // The first dialog option needs the coach's phone, and the second a chat account. This
        // coach has neither.
        dialog().findViewById(R.id.tv_item_1).performClick();
        waitForToast("电话号码为空！");
        nobody.findViewById(R.id.tv_consulting).performClick();
        idle();
        dialog().findViewById(R.id.tv_item_2).performClick();
        waitForToast("没有联系帐号！");

        // a coach the school no longer has: nothing to book
        server.practise.coaches.remove("105");
        list.getChildAt(2).performClick();
        MyCoachActivity gone = follow(MyCoachActivity.class);
        waitForToast("教练不存在");
        // Tapping book with no coach loaded must not throw.
        gone.findViewById(R.id.tv_pay).performClick();

        // 科三: the coach the school assigned
        clickTag(tab, R.id.tagPager, 1);
        waitUntil(() -> inFront(tab, R.id.view_coach_detail) && "张秀英".equals(text(tab, R.id.tv_name)));
        assertEquals("科三", text(tab, R.id.tv_type));
    }

    @Test
    public void reviewsOfACoachWithLoadMore() {
        View tab = openTabFollowing101();
        click(tab, R.id.rl_rating_layout);
        CoachEvaluationActivity reviews = follow(CoachEvaluationActivity.class);
        assertEquals("101", ((CoachBean) reviews.getIntent().getSerializableExtra("data")).getId());
        ViewGroup list = reviews.findViewById(R.id.ll_data);
        // The first page holds 10 reviews.
        waitUntil(() -> rows(list) == 10);
        assertEquals("李建国", ((TextView) reviews.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("4.5", ((TextView) reviews.findViewById(R.id.tv_score)).getText().toString());
        assertTrue(shown(list).contains("教得很细心，倒库一次就会了"));

        // the footer loads the 11th review
        clickLoadMore(list);
        waitUntil(() -> rows(list) == 11);
        // The eleventh review sits at adapter index 10, directly after the first page.
        assertEquals("人有点多，要排队", ((EvaluationBean) ((AdapterView<?>) list).getAdapter().getItem(10)).getContent());

        reviews.findViewById(R.id.iv_back).performClick();
        idle();
        assertTrue(reviews.isFinishing());
    }

    /** Taps the list's load-more footer. */
    static void clickLoadMore(View list) {
        ListView listView = (ListView) list;
        // getView for the last position, with no view to reuse, builds the footer row afresh, so
        // this works without the footer being laid out. The tap goes to the label's parent.
        View footer = listView.getAdapter().getView(listView.getCount() - 1, null, listView);
        ((View) findText(footer, "点击加载更多").getParent()).performClick();
    }

    @Test
    public void contactTheCoach() {
        View tab = openTabFollowing101();
        click(tab, R.id.tv_consulting);
        // The first option dials the coach's phone number rather than calling it.
        dialog().findViewById(R.id.tv_item_1).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:010-66660101", call.getDataString());

        click(tab, R.id.tv_consulting);
        dialog().findViewById(R.id.tv_item_2).performClick();
        // The second option opens the chat room with the coach's chat account.
        Intent chat = nextStarted();
        assertEquals(CHAT_ROOM, chat.getComponent().getClassName());
        assertEquals("coach101", chat.getStringExtra("imAccid"));
    }

    @Test
    public void myCoachBySubject() {
        logIn();
        start();
        click(main, R.id.ll_user_layout);
        View myCoach = main.getSupportFragmentManager().findFragmentById(R.id.fragment_user).getView().findViewById(R.id.tv_my_coach);
        myCoach.performClick();
        UserCoachActivity nobody = follow(UserCoachActivity.class);
        // A user with no class sees the no-coach panel.
        assertTrue(inFront(nobody.getWindow().getDecorView(), R.id.ll_no_coach));

        becomeStudent(1, "2");
        myCoach.performClick();
        UserCoachActivity mine = follow(UserCoachActivity.class);
        View screen = mine.getWindow().getDecorView();
        View list = mine.findViewById(R.id.lv_data);
        waitUntil(() -> inFront(screen, R.id.view_list) && rows(list) == 3);
        assertTrue(shown(list).containsAll(List.of("李建国", "王强", "赵敏")));

        // The second subject shows the single coach the school assigned, in a detail panel rather
        // than a list.
        clickTag(screen, R.id.tagPager, 1);
        waitUntil(() -> inFront(screen, R.id.ll_coach_layout) && "张秀英".equals(text(screen, R.id.tv_name)));
        assertEquals("科三", text(screen, R.id.tv_type));
        assertEquals("139****0102", text(screen, R.id.tv_phone));

        // book a lesson: the main screen shows the practise tab
        mine.findViewById(R.id.tv_appointment).performClick();
        idle();
        assertTrue(mine.isFinishing());
        // Booking from this screen finishes it and switches the main screen to the practise tab.
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_practise).isHidden());
        assertTrue(main.findViewById(R.id.iv_practise).isSelected());
    }
}
