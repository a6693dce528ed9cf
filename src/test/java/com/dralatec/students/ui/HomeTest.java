/*
 * Robolectric tests that start the app from the splash screen, reach the main screen's home tab
 * and then drive its screens, checking both what they show and what the backend data in `server`
 * records. openHome is the entry point for every test, directly or through openTestArrange and
 * openFreeTrial. It stores the main screen's controller, which closeMain tears down after each
 * test. The helpers read rows and texts from views, find views by their text, and send synthetic
 * touches and taps. State is shared through UserContext (city, login), the latest dialog that
 * ShadowDialog tracks, and the seeded JSON that tests change before or between taps. A test that
 * needs a logged-in user or a student calls logIn, student or becomeStudent before openHome,
 * because openHome then waits for the exam-notice pop-up.
 */
package com.dralatec.students.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.ui.home.ClassTypeListActivity;
import com.dralatec.students.ui.home.SelectedCityActivity;
import com.dralatec.students.access.home.HomeAccess;
import com.dralatec.students.bean.home.HomeItemBean;
import com.dralatec.students.bean.home.HomeNewBean;
import com.dralatec.students.bean.home.SchoolShowBean;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.ui.home.TaskDetailsListActivity;
import com.dralatec.students.ui.home.hasSign.HelpServiceActivity;
import com.dralatec.students.ui.home.hasSign.NewListDetailsActivity;
import com.dralatec.students.ui.home.hasSign.StudentsReadActivity;
import com.dralatec.students.ui.home.hasSign.TestArrangeActivity;
import com.dralatec.students.ui.user.ProgressActivity;
import com.dralatec.students.ui.user.StudentTaskActivity;
import com.dralatec.students.ui.view.calendar.CalendarBean;
import com.dralatec.students.ui.view.calendar.CalendarFactory;
import com.dralatec.students.ui.home.notSign.BannerDeatilActivity;
import com.dralatec.students.ui.home.notSign.ClassTypeDetailsActivity;
import com.dralatec.students.ui.home.notSign.EnrolInstrActivity;
import com.dralatec.students.ui.home.notSign.EnrolInstrDetailsActivity;
import com.dralatec.students.ui.home.notSign.FreeLearningActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.ui.guide.SplashActivity;
import com.dralatec.students.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: for visitors and new students (issue 4), then for students (issue 6: news, exam
 * arrangement, progress, help service; and the learning-task stages of issue 11). Each test starts
 * the app as a returning user does, on the main screen's home tab. A tall screen shows whole lists.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTest extends AppTest {
    /**
     * Set only once openHome has built MainActivity; a test that fails before that point leaves it
     * null, which closeMain checks.
     */
    protected ActivityController<MainActivity> mainController;

    @After
    public void closeMain() {
        // runs what the last taps left queued (ButterKnife lets the next tap through only then)
        idle();
        if (mainController != null) {
            // Pause, stop and destroy run in lifecycle order, so the activity and its fragments
            // get their teardown callbacks before the next test starts.
            mainController.pause().stop().destroy();
        }
    }

    /** Starts the app (splash, then the main screen); the home tab locates the device (北京市) and loads. */
    protected void openHome() {
        // With isFirstIn false the splash does not treat this as a first run, and the next started
        // screen is then expected to be MainActivity.
        new PreferencesUtil(RuntimeEnvironment.getApplication()).setSettingParam("isFirstIn", false);
        launch(SplashActivity.class);
        // Advances the main looper by three seconds of app time, so work the splash posted with a
        // delay within that span runs.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // a saved login is renewed with the backend first
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The intent the splash started is checked and then reused to build MainActivity, so any
        // extras it carries reach the real activity; setup() runs create, start and resume.
        Intent intent = nextStarted();
        assertStarted(MainActivity.class.getName(), intent);
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The home tab is ready once location has set a non-zero city id and the list has at least
        // one data row (headers and footers are not counted).
        waitUntil(() -> UserContext.getCityBean().getCityId() != 0 && rows(homeList()).size() > 0);
        // a logged-in user gets the exam-notice pop-up; later dialogs come after it
        waitUntil(() -> !UserContext.isLogined() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The user leaves the main screen for another screen and comes back. */
    protected void backToHome() {
        // A pause followed by a resume is what the tests rely on to make the home tab fetch again
        // after a change made elsewhere (city, read notices, tasks).
        mainController.pause().resume();
        idle();
    }

    protected ListView homeList() {
        // The home fragment's main list; it carries a header row before the data and a load-more
        // footer after it.
        return (ListView) homeView(R.id.ll_data);
    }

    /** The texts of each data row of a list (headers and footers left out). */
    protected static List<List<String>> rows(ListView list) {
        // Only children that are laid out are read, so rows beyond the visible area are missing,
        // which is why the tall screen qualifier matters.
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child indexes are turned into adapter positions so that headers and footers can be
            // excluded; with one header, two data rows and one footer, getCount() is 4 and only
            // positions 1 and 2 are kept.
            int position = list.getFirstVisiblePosition() + i;
            if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
                out.add(texts(list.getChildAt(i)));
            }
        }
        return out;
    }

    protected static List<String> firstTexts(ListView list) {
        // Each row's first text, usually its title; a row with no text at all would throw here.
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(list)) {
            out.add(row.get(0));
        }
        return out;
    }

    /** Taps the data row showing this text. */
    protected static void clickRow(ListView list, String text) {
        // Unlike rows, this search also looks at header and footer children, and the first child
        // whose texts contain the string is the one tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                // The absolute position and the adapter's id are passed on, so the item listener
                // receives the same arguments a real tap would produce.
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // The failure message lists the data rows that were visible at that moment.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** Pulls a list's refresh frame down and lets it go. */
    protected static void pullToRefresh(View frame) {
        // One shared start time; each event's time grows with its y value, so the gesture reads as
        // a steady downward drag.
        long t = android.os.SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Thirteen moves, from y=120 to y=600 in steps of 40, carry the finger 500 px below where
        // it went down, before the release at t+700.
        for (int y = 120; y <= 600; y += 40) {
            frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Taps the footer of a list that offers the next page. */
    protected static void loadMore(View root) {
        // Only a visible TextView whose text matches exactly counts, so a footer that now reads
        // 没有更多了 makes this fail.
        View footer = viewWithText(root, "点击加载更多");
        assertTrue("no load-more footer", footer != null);
        ((View) footer.getParent()).performClick();
    }

    protected static View viewWithText(View view, String text) {
        // Depth-first search that returns the first match; isShown() also requires every ancestor
        // to be visible, so hidden pages and collapsed sections are skipped.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected View home() {
        // The home fragment is found by its container id; getView() is null if that fragment's
        // view has not been created yet.
        return mainController.get().getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView();
    }

    protected View homeView(int id) {
        return home().findViewById(id);
    }

    /** Picks the city through the city screen the home tab's location label opens. */
    protected void pickCity(String name) {
        // Tapping the location label opens the city screen, and that screen is what sets the city;
        // the home tab only reloads after a later backToHome.
        homeView(R.id.tv_location).performClick();
        SelectedCityActivity cities = follow(SelectedCityActivity.class);
        ListView list = (ListView) cities.findViewById(R.id.listview);
        // The city rows fill in asynchronously, so the tap waits for at least one laid-out child.
        waitUntil(() -> list.getChildCount() > 0);
        clickRow(list, name);
        // Choosing a city closes the city screen, and UserContext holds the new name straight
        // away.
        assertTrue(cities.isFinishing());
        assertEquals(name, UserContext.getCityBean().getName());
    }

    /** Like waitUntil, but lets the app's clock run too (for delayed posts). */
    protected void waitAdvancing(Callable<Boolean> condition) {
        // A ten-second wall-clock limit; each round sleeps 10 ms and then moves the app clock
        // forward by 100 ms, so postDelayed work fires even when no real time would.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // A false condition past the deadline fails through AssertionError, which is an
                // Error and so passes through the catch below unchanged.
                assertTrue("condition not met in time", System.currentTimeMillis() < end);
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            // Only checked exceptions and runtime exceptions from the condition, or an interrupted
            // sleep, get wrapped here.
            throw new AssertionError(e);
        }
    }

    /** The class-type page of the 北京 seed class C1 周末班 of school 1, loaded. */
    protected ClassTypeDetailsActivity classDetails() {
        // Class 101 at school 1 are the ids the seed data gives to 北京's C1 周末班.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassTypeDetailsActivity.class)
                .putExtra("id", 101).putExtra("schoolId", 1);
        ClassTypeDetailsActivity details = launch(ClassTypeDetailsActivity.class, intent);
        // The cost text stays empty until the class data arrives, so a non-empty cost marks the
        // page as loaded.
        waitUntil(() -> ((TextView) details.findViewById(R.id.class_list_cost)).getText().length() > 0);
        return details;
    }

    protected static String text(android.app.Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap on the icon at the right end of an input field. */
    protected static void tapIcon(ClearEditText field) {
        // Two pixels inside the right padding edge, halfway down the field, which is where a
        // drawable at the field's right end is drawn.
        float x = field.getWidth() - field.getPaddingRight() - 2;
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, field.getHeight() / 2f, 0));
        // Down at time 0 and up at time 10 on the same point make a short tap, not a drag.
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, field.getHeight() / 2f, 0));
    }

    protected static void assertStarted(String className, Intent intent) {
        // The null check comes first so that "nothing was started" is reported instead of a
        // NullPointerException; the intent is expected to be explicit, since getComponent() is
        // read next.
        assertNotNull("nothing was started", intent);
        assertEquals(className, intent.getComponent().getClassName());
    }

    protected static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check applies to the most recent dialog only; an older dialog that is still open is
        // never consulted.
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        // findViewById can return null if the latest dialog has no view with this id.
        return dialog.findViewById(id);
    }

    @Test
    public void changingTheCityReloadsTheHomeContent() {
        // The seed list for the located city 北京市 holds two schools on its first page.
        openHome();
        assertEquals("北京市", ((TextView) homeView(R.id.tv_location)).getText().toString());
        assertEquals(2, rows(homeList()).size());
        assertTrue(firstTexts(homeList()).contains("北京东方驾校"));

        pickCity("上海市");
        backToHome();

        // The reload is asynchronous, so the test waits for a Shanghai school before it checks the
        // label and the row count.
        waitUntil(() -> firstTexts(homeList()).contains("上海浦东驾校"));
        assertEquals("上海市", ((TextView) homeView(R.id.tv_location)).getText().toString());
        assertEquals(2, rows(homeList()).size());
    }

    @Test
    public void theCityListLettersTheFirstCityOfEachInitialAlsoInASearch() {
        openHome();
        homeView(R.id.tv_location).performClick();
        SelectedCityActivity cities = follow(SelectedCityActivity.class);
        ListView list = (ListView) cities.findViewById(R.id.listview);
        // Six cities; a letter row appears only on the first city of each initial, which is why
        // 深圳市, listed after 上海市 under S, shows its name alone.
        waitUntil(() -> list.getChildCount() == 6);
        assertEquals(Arrays.asList(Arrays.asList("B", "北京市"), Arrays.asList("G", "广州市"), Arrays.asList("H", "杭州市"),
                Arrays.asList("S", "上海市"), Arrays.asList("深圳市"), Arrays.asList("T", "天津市")), rows(list));
        // In the filtered result 深圳市 is the first and only S city, so it now shows the letter
        // itself.
        type(cities, R.id.et_search, "深");
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList(Arrays.asList("S", "深圳市")), rows(list));
    }

    @Test
    public void theBannerTurnsByItselfAndOpensByType() {
        openHome();
        ConvenientBanner banner = (ConvenientBanner) homeView(R.id.banner);
        // The banner stays hidden until its data loads.
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        // Two seconds of app time are enough for the banner to turn by itself from page 0 to page
        // 1.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, pages.getCurrentItem());

        List<Intent> opened = new ArrayList<>();
        // Each pager child that is laid out gets a tap, and exactly three started intents are
        // expected, one for each kind of banner.
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            opened.add(nextStarted());
        }
        assertEquals(3, opened.size());
        for (Intent intent : opened) {
            // A link banner opens the browser, a class banner opens class 101's page, and any
            // other banner opens the in-app article with its title and HTML body.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                assertEquals("http://news.example/driving-rules", intent.getDataString());
            } else if (intent.getComponent().getClassName().equals(ClassTypeDetailsActivity.class.getName())) {
                assertEquals(101, intent.getIntExtra("id", 0));
            } else {
                assertEquals(BannerDeatilActivity.class.getName(), intent.getComponent().getClassName());
                BannerDeatilActivity article = launch(BannerDeatilActivity.class, intent);
                assertEquals("春季班报名开始啦", ((TextView) article.findViewById(R.id.activity_title_text)).getText().toString());
                assertTrue(shadowOf((android.webkit.WebView) article.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("春季班火热报名中"));
            }
        }
    }

    @Test
    public void theSchoolListShowsTwoThenTheCitysAllAndPullsToRefresh() {
        openHome();
        // The first page holds two schools; the footer's load-more tap brings in the remaining
        // two, after which the footer reads 没有更多了.
        assertEquals(2, rows(homeList()).size());
        loadMore(homeList());
        waitUntil(() -> rows(homeList()).size() == 4);
        assertTrue(viewWithText(homeList(), "没有更多了") != null);

        // A pull-to-refresh reloads from the first page, so the list returns to two rows and the
        // load-more footer comes back.
        pullToRefresh(homeView(R.id.refresh_list));
        waitUntil(() -> rows(homeList()).size() == 2);
        assertTrue(viewWithText(homeList(), "点击加载更多") != null);
    }

    @Test
    public void aSchoolOpensItsPageWithItsClassTypes() {
        // C1 周末班 promises one thing only, until the school adds the rest
        JSONObject weekend = server.home.seed("classes", 101);
        // seed returns the JSON that the backend serves for class 101, so changing it changes what
        // later requests get back.
        JSONArray promises = weekend.getJSONArray("commitment");
        weekend.put("commitment", new JSONArray(promises.subList(0, 1)));
        openHome();
        // the list gives each row's school (the header comes first)
        assertEquals(firstTexts(homeList()).get(0), ((SchoolShowBean) homeList().getItemAtPosition(1)).getName());
        clickRow(homeList(), "北京东方驾校");
        ClassTypeListActivity school = follow(ClassTypeListActivity.class);
        ListView classes = (ListView) school.findViewById(R.id.ll_data);
        // The school page's first page lists ten class types.
        waitUntil(() -> rows(classes).size() == 10);
        assertEquals("北京东方驾校", ((TextView) school.findViewById(R.id.school_name)).getText().toString());
        assertEquals("4.7分", ((TextView) school.findViewById(R.id.school_rating)).getText().toString());
        assertEquals("C1 周末班", ((HomeItemBean) classes.getItemAtPosition(0)).getName());
        assertFalse(rows(classes).get(0).contains("包接送"));
        // The full promises are restored, and only the refresh that follows shows them, which
        // proves the rows come from a fresh fetch.
        weekend.put("commitment", promises);
        pullToRefresh(school.findViewById(R.id.refresh_list));
        waitUntil(() -> rows(classes).get(0).containsAll(Arrays.asList("一人一车", "包接送")));
        loadMore(classes);
        // The adapter count is used because rows() sees only laid-out children; with footers
        // excluded it reaches twelve after the second page.
        waitUntil(() -> classes.getCount() - classes.getFooterViewsCount() == 12);

        clickRow(classes, "C1 周末班");
        Intent intent = nextStarted();
        assertEquals(101, intent.getIntExtra("id", 0));
        assertEquals(1, intent.getIntExtra("schoolId", 0));
        ClassTypeDetailsActivity details = launch(ClassTypeDetailsActivity.class, intent);
        waitUntil(() -> ((TextView) details.findViewById(R.id.class_list_cost)).getText().length() > 0);
        // All texts under the decor view are gathered, so the check does not depend on which
        // widget shows each value.
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("C1 周末班", "¥4700.0", "周六周日上课，适合上班族",
                "报名费 500元", "考试费 700元（已含）", "一人一车", "包接送")));
    }

    @Test
    public void classDetailsCallTheCitysCustomerService() {
        openHome();
        ClassTypeDetailsActivity details = classDetails();
        click(details, R.id.ll_call_phone);
        // The call dialog shows the customer-service number of the current city (北京市).
        assertEquals("010-88886601", ((TextView) dialogView(R.id.dialog_message_text)).getText().toString());
        dialogView(R.id.dialog_call).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-88886601", dial.getDataString());

        // The seed data gives 深圳市 no service number, so the dial tap only raises a toast and
        // starts nothing.
        pickCity("深圳市");
        details = classDetails();
        click(details, R.id.ll_call_phone);
        dialogView(R.id.dialog_call).performClick();
        waitForToast("电话号码为空！");
        assertNull(nextStarted());
    }

    @Test
    public void classDetailsChatNeedsALoginAndACityWithAService() {
        openHome();
        ClassTypeDetailsActivity details = classDetails();
        click(details, R.id.ll_chat);
        // A visitor who taps chat gets the login prompt, and its OK button opens LoginActivity
        // with type 1.
        assertTrue(((TextView) dialogView(R.id.dialog_message_text)).getText().toString().contains("请登录后使用该功能"));
        dialogView(R.id.dialog_button_ok).performClick();
        Intent login = nextStarted();
        assertStarted(LoginActivity.class.getName(), login);
        assertEquals(1, login.getIntExtra("type", 0));

        // After logging in the chat also depends on the city; 天津市 has no instant messaging in the
        // seed data.
        logIn();
        pickCity("天津市");
        click(details, R.id.ll_chat);
        waitForToast("当前城市未开通即时通讯，请切换城市");
        assertNull(nextStarted());

        pickCity("北京市");
        click(details, R.id.ll_chat);
        // The chat room opens asynchronously, so the condition polls for a started intent; its
        // assertions fail at once if the intent that does arrive is wrong.
        waitUntil(() -> {
            Intent room = nextStarted();
            if (room == null) {
                return false;
            }
            assertStarted("com.dralatec.students.ui.home.msg.MessageChatRoomActivity", room);
            assertEquals("sale110100", room.getStringExtra("imAccid"));
            assertEquals(1, room.getIntExtra("type", 0));
            return true;
        });
    }

    @Test
    public void signingUpOpensTheOrderScreenWithTheClass() {
        // Logged in before openHome, so opening home also waits for the exam-notice pop-up.
        logIn();
        openHome();
        ClassTypeDetailsActivity details = classDetails();
        click(details, R.id.tv_sign);
        Intent order = nextStarted();
        assertStarted("com.dralatec.students.ui.home.notSign.OrderConfirmActivity", order);
        assertEquals(101, order.getIntExtra("id", 0));
        assertEquals(1, order.getIntExtra("schoolId", 0));
        // The class travels as a serialized bean, and cost and exam cost are compared exactly
        // (delta 0).
        HomeItemBean bean = (HomeItemBean) order.getSerializableExtra("bean");
        assertEquals("C1 周末班", bean.getName());
        assertEquals(4700, bean.getCost(), 0);
        assertEquals(700, bean.getExamCost(), 0);
    }

    @Test
    public void theShortcutsOpenTheInformationListsAndTheirArticles() {
        openHome();
        // The four shortcuts are paired by index with the expected title, the first article title,
        // and a snippet of that article's body.
        int[] shortcuts = {R.id.tv_item_1, R.id.tv_item_2, R.id.tv_item_3, R.id.tv_item_4};
        String[][] expected = {{"报名须知", "报名需要带什么材料", "一寸照片"}, {"学车流程", "学车的全部流程", "体检 → 科目一"},
                {"服务优势", "我们的服务优势", "学费透明"}, {"常见问题", "学车要多长时间", "两到三个月"}};
        for (int type = 0; type < 4; type++) {
            // For a visitor each shortcut opens the same list screen, titled by its type; the same
            // list then opens the article screen with its HTML body.
            homeView(shortcuts[type]).performClick();
            EnrolInstrActivity list = follow(EnrolInstrActivity.class);
            assertEquals(expected[type][0], text(list, R.id.activity_title_text));
            ListView rows = (ListView) list.findViewById(R.id.listview);
            // Copied to a local variable so the lambdas below can capture it.
            String title = expected[type][1];
            waitUntil(() -> firstTexts(rows).contains(title));
            clickRow(rows, title);
            EnrolInstrDetailsActivity article = follow(EnrolInstrDetailsActivity.class);
            waitUntil(() -> title.equals(text(article, R.id.activity_title_text)));
            assertTrue(shadowOf((android.webkit.WebView) article.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains(expected[type][2]));
        }
    }

    @Test
    public void theFreeTrialShowsTheOfferAndCountsDown() {
        FreeLearningActivity trial = openFreeTrial();
        // The offer's lines arrive with its data.
        waitUntil(() -> texts(trial.getWindow().getDecorView()).containsAll(Arrays.asList("1.免费体验一次科目二练车", "2.专业教练一对一指导", "3.试学满意再报名")));
        // The remaining time reads 2 days 23 h 59 min at first; the seconds text changing
        // afterwards shows that the countdown ticks.
        waitUntil(() -> "02".equals(text(trial, R.id.tv_day)));
        assertEquals("23", text(trial, R.id.tv_hours));
        assertEquals("59", text(trial, R.id.tv_minutes));
        String seconds = text(trial, R.id.tv_seconds);
        waitUntil(() -> !seconds.equals(text(trial, R.id.tv_seconds)));
    }

    @Test
    public void theFreeTrialCountsDownIntoItsLastDay() {
        openHome();
        // The offer now ends one day and three seconds from now, so the countdown starts at 01
        // days 00:00:03 and after about three seconds reads 00 days 23 h 59 min.
        server.data("home").getJSONArray("experiences").getJSONObject(0).put("endAt", System.currentTimeMillis() + 24 * 3600 * 1000L + 3000);
        homeView(R.id.tv_free_learning).performClick();
        FreeLearningActivity trial = follow(FreeLearningActivity.class);
        // the screen shows 00 until the offer's answer starts the countdown at one day
        waitUntil(() -> "01".equals(text(trial, R.id.tv_day)));
        waitUntil(() -> "00".equals(text(trial, R.id.tv_day)));
        assertEquals("23", text(trial, R.id.tv_hours));
        assertEquals("59", text(trial, R.id.tv_minutes));
    }

    @Test
    public void theFreeTrialSendsAnSmsCodeAndApplies() {
        FreeLearningActivity trial = openFreeTrial();
        type(trial, R.id.tv_phone_number, "13900000009");
        // Requesting a code records it on the backend for that phone and disables the button while
        // the resend wait runs.
        click(trial, R.id.btn_code);
        waitForToast("验证码已发送，请注意查收");
        assertNotNull(server.account.lastCode("13900000009"));
        assertFalse(trial.findViewById(R.id.btn_code).isEnabled());

        // the code field's icon asks for a code too
        ShadowToast.reset();
        ClearEditText code = (ClearEditText) trial.findViewById(R.id.et_code);
        // The code field is given some text before its right-end icon is tapped.
        code.setText("1");
        tapIcon(code);
        waitForToast("验证码已发送，请注意查收");

        // The code the backend recorded is the one entered, so the application succeeds and the
        // screen closes.
        type(trial, R.id.et_code, server.account.lastCode("13900000009"));
        click(trial, R.id.btn_login);
        waitForToast("试学成功");
        assertTrue(trial.isFinishing());
        // The backend stores the application with the trial phone number.
        assertEquals("13900000009", server.home.applications.get(0).getString("probationMobile"));
    }

    @Test
    public void theFreeTrialChecksThePhoneAndTheCode() {
        FreeLearningActivity trial = openFreeTrial();
        // A seven-digit number is rejected before any code is requested, so the backend records
        // none.
        type(trial, R.id.tv_phone_number, "1390000");
        click(trial, R.id.btn_code);
        waitForToast("请输入合法的手机号！");
        assertNull(server.account.lastCode("1390000"));

        type(trial, R.id.tv_phone_number, "13900000009");
        // The code is checked for presence first and then against the backend; neither failure
        // stores an application.
        click(trial, R.id.btn_login);
        waitForToast("请输入验证码");
        type(trial, R.id.et_code, "000000");
        click(trial, R.id.btn_login);
        waitForToast("验证码错误");
        assertTrue(server.home.applications.isEmpty());
    }

    @Test
    public void theMessageCentreNeedsALogin() {
        openHome();
        // For a visitor, the message centre sits behind the same login prompt as chat.
        homeView(R.id.ll_message).performClick();
        assertTrue(((TextView) dialogView(R.id.dialog_message_text)).getText().toString().contains("请登录后使用该功能"));
        dialogView(R.id.dialog_button_ok).performClick();
        Intent login = nextStarted();
        assertStarted(LoginActivity.class.getName(), login);
        assertEquals(1, login.getIntExtra("type", 0));

        logIn();
        // Resuming the main screen brings the home tab up to date with the new login before the
        // second tap.
        backToHome();
        homeView(R.id.ll_message).performClick();
        assertStarted("com.dralatec.students.ui.home.msg.MessageCenterActivity", nextStarted());
    }

    @Test
    public void theUnreadDotFollowsTheBackendsCount() {
        logIn();
        openHome();
        View dot = homeView(R.id.iv_notice);
        // The dot's state is checked after a resume, and waitAdvancing lets delayed posts on the
        // app's clock run.
        backToHome();
        waitAdvancing(() -> dot.getVisibility() == View.VISIBLE);

        // the notices are read elsewhere (e.g. the message centre)
        HomeAccess access = new HomeAccess();
        for (int id = 104; id <= 107; id++) {
            access.changeMsgStatus(String.valueOf(id), new android.os.Handler());
        }
        // Only the first and the last id are waited for, as the ends of the loop above.
        waitUntil(() -> server.message.isRead(104) && server.message.isRead(107));
        backToHome();
        waitAdvancing(() -> dot.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void examNoticesPopUpAndEachPageMarksItsNoticeRead() {
        logIn();
        openHome();
        Dialog popUp = ShadowDialog.getLatestDialog();
        View pages = popUp.getWindow().getDecorView();
        // The pop-up's four pages, in order, show notices 107 down to 104.
        int[] unread = {107, 106, 105, 104};
        for (int page = 1; page <= 4; page++) {
            // The page counter "n/4" sits next to that page's texts, so its parent holds them.
            View counter = viewWithText(pages, page + "/4");
            assertNotNull("page " + page, counter);
            List<String> shown = texts((View) counter.getParent());
            if (page == 1) {
                assertTrue(shown.toString(), shown.get(1).contains("考试时间：") && shown.get(1).contains("科目三您的科目三考试已预约成功"));
            }
            assertFalse(server.message.isRead(unread[page - 1]));
            // Tapping 我知道了 marks the notice on that page read, and idle() lets the pop-up move on
            // before the next page is looked for.
            viewWithText((View) counter.getParent(), "我知道了").performClick();
            int id = unread[page - 1];
            waitUntil(() -> server.message.isRead(id));
            idle();
        }
        // The pop-up closes after the last page has been acknowledged.
        assertFalse(popUp.isShowing());
    }

    @Test
    public void learningTasksTickDoneAndUndone() {
        becomeStudent(101, "1");
        // the contract task has no icon of its own
        ((JSONObject) server.home.seed("tasks", 1).getJSONArray("itemList").get(2)).remove("iconName");
        openHome();
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) homeView(R.id.tasktablayout);
        // Two stage tabs, and the stage summary starts at none of three tasks done.
        waitUntil(() -> tabs.getTabCount() == 2);
        assertEquals("报名阶段", tabs.getTabAt(0).getText().toString());
        assertEquals("科目一", tabs.getTabAt(1).getText().toString());
        View decor = home();
        waitUntil(() -> viewWithText(decor, "阶段任务(0/3)") != null);
        assertTrue(texts(decor).containsAll(Arrays.asList("欢迎加入", "上传照片", "完成体检", "签订合同")));

        viewWithText(decor, "查看任务  >").performClick();
        TaskDetailsListActivity details = follow(TaskDetailsListActivity.class);
        assertEquals("已完成0/3", text(details, R.id.taskdetails_progress));
        ListView items = (ListView) details.findViewById(R.id.ll_data);
        // Switches are read from laid-out children; the first row is the photo upload and the
        // third is the contract, whose switch is disabled.
        android.widget.Switch upload = (android.widget.Switch) items.getChildAt(0).findViewById(R.id.task_details_switch);
        assertFalse(items.getChildAt(2).findViewById(R.id.task_details_switch).isEnabled());

        // The switch is marked pressed before the click, as a finger would leave it.
        upload.setPressed(true);
        upload.performClick();
        waitForToast("修改上传照片状态成功！");
        assertEquals("已完成1/3", text(details, R.id.taskdetails_progress));
        assertTrue(texts(items.getChildAt(0)).contains("已完成"));
        // Task 11 is the upload task on the backend for the seed user.
        assertTrue(server.home.isTaskDone("13800000001", 11));
        backToHome();
        waitUntil(() -> viewWithText(decor, "阶段任务(1/3)") != null);

        // A second click on the same switch undoes the task, both on screen and on the backend.
        upload.performClick();
        waitUntil(() -> "已完成0/3".equals(text(details, R.id.taskdetails_progress)));
        assertFalse(server.home.isTaskDone("13800000001", 11));

        // the school drops the second stage while its tab is open
        tabs.getTabAt(1).select();
        server.data("home").getJSONArray("tasks").remove(1);
        backToHome();
        // After the reload only the remaining stage is left as a tab.
        waitUntil(() -> tabs.getTabCount() == 1);
        assertEquals("报名阶段", tabs.getTabAt(0).getText().toString());
    }

    // ------------------------------------------------------------------ the student's home

    /** The seed user as a student of school 1 (北京东方驾校) who has passed 科目一 (progress 3). */
    protected void student() {
        // Progress 3 on the seed user drives the done and in-progress stages that the later tests
        // expect.
        server.users.get("13800000001").put("progress", 3);
        becomeStudent(101, "1");
    }

    /** The month page (its 42 day cells) of the exam calendar showing that month. */
    protected static ViewGroup monthPage(TestArrangeActivity arrange, int year, int month) {
        // The pager keeps neighbouring month pages laid out, so the page is identified by content,
        // not by index.
        ViewPager pager = (ViewPager) arrange.findViewById(R.id.calendarDateView);
        // A page matches when it has as many cells as the factory's list for that month and every
        // cell's day number agrees with it; neighbouring months give different sequences.
        List<CalendarBean> days = CalendarFactory.getMonthOfDayList(year, month);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            boolean same = page.getChildCount() == days.size();
            for (int d = 0; same && d < days.size(); d++) {
                same = String.valueOf(days.get(d).day).equals(((TextView) page.getChildAt(d).findViewById(R.id.text)).getText().toString());
            }
            if (same) {
                return page;
            }
        }
        // Fails if the month's page is not among the pager's laid-out children.
        throw new AssertionError("no calendar page for " + year + "-" + month);
    }

    /** The cell of a day of the month shown, as {year, month} of the calendar. */
    protected static View dayCell(TestArrangeActivity arrange, int[] ym, int day) {
        // Cells flagged -1 belong to the previous month and come first; with three of them, day 10
        // is child 3 + 10 - 1 = 12.
        int leading = 0;
        for (CalendarBean bean : CalendarFactory.getMonthOfDayList(ym[0], ym[1])) {
            leading += bean.mothFlag == -1 ? 1 : 0;
        }
        return monthPage(arrange, ym[0], ym[1]).getChildAt(leading + day - 1);
    }

    /** The marker shape of a day cell (0 if it has none). */
    protected static int marker(View cell) {
        View dot = cell.findViewById(R.id.tv_has_arrange);
        // The marker is identified by the drawable resource behind a visible dot; a hidden dot
        // returns 0.
        return dot.getVisibility() == View.VISIBLE ? shadowOf(dot.getBackground()).getCreatedFromResId() : 0;
    }

    protected static int[] month(int offset) {
        Calendar c = Calendar.getInstance();
        // Day 1 is set first, so the result depends on year and month only.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        // Calendar months run from 0, so 1 is added; offset 1 in December gives the next year and
        // month 1.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1};
    }

    /** The free trial (免费试学) from the home tab. */
    private FreeLearningActivity openFreeTrial() {
        openHome();
        // For a visitor this opens the free-trial screen.
        homeView(R.id.tv_free_learning).performClick();
        return follow(FreeLearningActivity.class);
    }

    protected TestArrangeActivity openTestArrange() {
        openHome();
        // For a student the second shortcut opens the exam arrangement, whereas for a visitor it
        // opened the information list.
        homeView(R.id.tv_item_2).performClick();
        TestArrangeActivity arrange = follow(TestArrangeActivity.class);
        return arrange;
    }

    @Test
    public void studentsReadTheNewsListAndANewsPage() {
        student();
        openHome();
        // A student's home list shows news in place of schools, titled 资讯快报 in its header.
        waitUntil(() -> firstTexts(homeList()).equals(Arrays.asList("北京科目三考场新增夜考", "冬季练车注意事项")));
        assertEquals("北京科目三考场新增夜考", ((HomeNewBean) homeList().getItemAtPosition(1)).getTitle());
        assertEquals("资讯快报", ((TextView) homeView(R.id.tv_item_label)).getText().toString());
        loadMore(homeList());
        waitUntil(() -> rows(homeList()).size() == 4);

        clickRow(homeList(), "冬季练车注意事项");
        // A news row opens the news page, which loads its title, time and HTML body.
        Intent intent = nextStarted();
        assertStarted(NewListDetailsActivity.class.getName(), intent);
        NewListDetailsActivity page = launch(NewListDetailsActivity.class, intent);
        waitUntil(() -> "冬季练车注意事项".equals(text(page, R.id.tv_title)));
        assertEquals("2026-11-28", text(page, R.id.tv_time));
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("雪天路滑"));
    }

    @Test
    public void studentsMustReadLoadsItsPage() {
        student();
        openHome();
        assertEquals("学员必读", ((TextView) homeView(R.id.tv_item_1)).getText().toString());
        homeView(R.id.tv_item_1).performClick();
        StudentsReadActivity read = follow(StudentsReadActivity.class);
        // The must-read page loads a fixed URL from GlobalConstants, not HTML data.
        assertEquals(GlobalConstants.Common.STU_M_READ, shadowOf((android.webkit.WebView) read.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void theExamCalendarMarksTheDaysWithPlansByTypeMonthByMonth() {
        student();
        TestArrangeActivity arrange = openTestArrange();
        int[] now = month(0);
        // The title shows the year and a zero-padded month, so March reads 03月.
        assertEquals(now[0] + "年" + String.format("%02d", now[1]) + "月", text(arrange, R.id.tv_calendar_title));
        // The calendar marks arrive with the plans, so the test waits on the 10th's marker while
        // the app clock runs.
        waitAdvancing(() -> marker(dayCell(arrange, now, 10)) != 0);
        // two plans on the 10th (科一, then 科二): the later one's colour
        assertEquals(R.drawable.round_blue_shape, marker(dayCell(arrange, now, 10)));
        assertEquals(R.drawable.round_gary_shape, marker(dayCell(arrange, now, 20)));
        assertEquals(0, marker(dayCell(arrange, now, 11)));

        // The next month's page shows its own marks once its plans load.
        click(arrange, R.id.iv_next);
        int[] next = month(1);
        assertEquals(next[0] + "年" + String.format("%02d", next[1]) + "月", text(arrange, R.id.tv_calendar_title));
        waitAdvancing(() -> marker(dayCell(arrange, next, 5)) == R.drawable.round_purple_shape);

        // each page asks for its own plans; each tap waits for the answers asked before, which could else land last
        settle();
        click(arrange, R.id.iv_previous);
        settle();
        click(arrange, R.id.iv_previous);
        int[] last = month(-1);
        // Two backward taps return past the current month to the previous one, where the 15th gets
        // its mark.
        waitAdvancing(() -> marker(dayCell(arrange, last, 15)) == R.drawable.round_green_shape);
    }

    @Test
    public void anExamDayOpensItsPlans() {
        student();
        TestArrangeActivity arrange = openTestArrange();
        int[] now = month(0);
        waitAdvancing(() -> marker(dayCell(arrange, now, 10)) != 0);
        // A marked day opens a dialog that counts its sessions and lists each plan's subject, time
        // and place.
        dayCell(arrange, now, 10).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The count text reads 共二场 for the two plans on the 10th.
        assertEquals("共二场", ((TextView) dialogView(R.id.iv_session)).getText().toString());
        assertEquals(String.format("%02d", now[1]) + "月10日考试安排", ((TextView) dialogView(R.id.dialog_title_text)).getText().toString());
        ListView plans = (ListView) dialogView(R.id.test_plan_list);
        waitUntil(() -> plans.getChildCount() == 2);
        assertEquals(Arrays.asList("科目一", "09:00", "海淀区科目一考场"), texts(plans.getChildAt(0)));
        assertEquals(Arrays.asList("科目二", "14:00", "海淀区科目二考场"), texts(plans.getChildAt(1)));
        ShadowDialog.getLatestDialog().dismiss();

        // A day without plans shows a toast and opens no dialog.
        dayCell(arrange, now, 11).performClick();
        waitForToast("没有考试安排");
    }

    @Test
    public void theExamMessagesListLoadsMoreAndMarksOneRead() {
        student();
        TestArrangeActivity arrange = openTestArrange();
        ListView messages = (ListView) arrange.findViewById(R.id.listview);
        // The exam messages list shows five on its first page and seven after loading more.
        waitUntil(() -> rows(messages).size() == 5);
        assertTrue(rows(messages).get(0).contains("您的科目三考试已预约成功，考试当天请勿迟到。"));
        loadMore(messages);
        waitUntil(() -> rows(messages).size() == 7);

        // Each message's button carries the tag "UserMessageId" plus its id, which is how single
        // messages are found.
        View unread = messages.findViewWithTag("UserMessageId107");
        assertTrue(unread.isEnabled());
        unread.performClick();
        // The confirmation dialog's OK marks the message read, on the backend and by disabling its
        // button.
        dialogView(R.id.dialog_button_ok).performClick();
        waitUntil(() -> !unread.isEnabled());
        assertTrue(server.message.isRead(107));

        // a read notice's button is disabled; its click (the code's check behind it) still answers
        View read = messages.findViewWithTag("UserMessageId101");
        assertFalse(read.isEnabled());
        // View.performClick calls the listener even when the view is disabled.
        read.performClick();
        waitForToast("信息已是已读状态！");
    }

    @Test
    public void theExamArrangementChatsWithTheSchoolAndCallsItsHotline() {
        student();
        TestArrangeActivity arrange = openTestArrange();
        // The exam-arrangement screen's chat goes to the school's exam account.
        click(arrange, R.id.tv_pay);
        waitUntil(() -> {
            Intent room = nextStarted();
            if (room == null) {
                return false;
            }
            assertStarted("com.dralatec.students.ui.home.msg.MessageChatRoomActivity", room);
            assertEquals("exam_school1", room.getStringExtra("imAccid"));
            return true;
        });
        // The tap is repeated inside the wait, since a tap before the school's data arrives starts
        // no matching dial intent.
        waitUntil(() -> {
            click(arrange, R.id.tv_phone);
            Intent dial = nextStarted();
            return dial != null && "tel:010-62220001".equals(dial.getDataString());
        });
    }

    @Test
    public void aSchoolWithoutAHotlineGetsTheEmptyNumberToast() {
        // School 2 in the seed data has no hotline, and this student was made without the progress
        // change that student() applies.
        becomeStudent(201, "2");
        TestArrangeActivity arrange = openTestArrange();
        // Taps repeat until the toast appears, for the same reason as the hotline wait above.
        waitUntil(() -> {
            click(arrange, R.id.tv_phone);
            return "电话号码为空！".equals(lastToast());
        });
        // Cleared so that the help screen's toast is not confused with the one above.
        ShadowToast.reset();
        homeView(R.id.tv_item_4).performClick();
        HelpServiceActivity help = follow(HelpServiceActivity.class);
        // Filled-in work hours show that the help screen's data has arrived before the call tap.
        waitUntil(() -> text(help, R.id.workTime1).length() > 0);
        click(help, R.id.tv_call_phone);
        waitForToast("电话号码为空！");
        assertNull(nextStarted());
    }

    @Test
    public void progressShowsTheStagesPassed() {
        student();
        openHome();
        homeView(R.id.tv_item_3).performClick();
        ProgressActivity progress = follow(ProgressActivity.class);
        int[] stages = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6};
        // Stages one and two show the done image and the rest the not-done image; the sixth stage
        // uses a different resource from the other not-done ones.
        int[] shown = {R.mipmap.ic_jdt_yd_wc, R.mipmap.ic_jdt_yd_wc, R.mipmap.ic_jdt_wwc, R.mipmap.ic_jdt_wwc, R.mipmap.ic_jdt_wwc, R.mipmap.ic_jd_wwc};
        for (int i = 0; i < stages.length; i++) {
            android.widget.ImageView stage = (android.widget.ImageView) progress.findViewById(stages[i]);
            assertEquals("stage " + (i + 1), shown[i], shadowOf(stage.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void myLearningTasksShowTheStagesDoneInProgressAndNotDone() {
        student();
        openHome();
        View decor = home();
        waitUntil(() -> viewWithText(decor, "学车任务  >") != null);
        viewWithText(decor, "学车任务  >").performClick();
        StudentTaskActivity tasks = follow(StudentTaskActivity.class);
        int[] states = {R.id.task_tv_prog0, R.id.task_tv_prog1, R.id.task_tv_prog2, R.id.task_tv_prog3,
                R.id.task_tv_prog4, R.id.task_tv_prog5, R.id.task_tv_prog6, R.id.task_tv_prog7};
        // With progress 3, the first three stages are done, the fourth is in progress, and the
        // rest are not done.
        String[] expected = {"已完成", "已完成", "已完成", "正在进行", "未完成", "未完成", "未完成", "未完成"};
        for (int i = 0; i < states.length; i++) {
            assertEquals("stage " + i, expected[i], text(tasks, states[i]));
        }
        assertEquals("科目二", text(tasks, R.id.task_tv_name3));
    }

    @Test
    public void helpServiceListsQuestionsAndReachesTheSchool() {
        student();
        openHome();
        homeView(R.id.tv_item_4).performClick();
        HelpServiceActivity help = follow(HelpServiceActivity.class);
        // Opened from the home tab with no extras, the help screen is titled 在线考务 and lists
        // questions.
        assertEquals("在线考务", text(help, R.id.activity_title_text));
        ListView questions = (ListView) help.findViewById(R.id.listview);
        waitUntil(() -> firstTexts(questions).equals(Arrays.asList("怎样预约考试", "考试当天带什么")));
        waitUntil(() -> "工作日 9:00-17:30".equals(text(help, R.id.workTime1)));

        clickRow(questions, "怎样预约考试");
        EnrolInstrDetailsActivity article = follow(EnrolInstrDetailsActivity.class);
        waitUntil(() -> "怎样预约考试".equals(text(article, R.id.activity_title_text)));

        // Here the call starts the dial intent straight away with the school's hotline, without
        // the dialog that the after-sales call uses.
        click(help, R.id.tv_call_phone);
        assertEquals("tel:010-62220001", nextStarted().getDataString());
        click(help, R.id.tv_chat);
        waitUntil(() -> {
            Intent room = nextStarted();
            return room != null && "exam_school1".equals(room.getStringExtra("imAccid"));
        });
    }

    @Test
    public void afterSalesServiceChatsAndCallsTheCitysAfterSalesDesk() {
        student();
        openHome();
        // isAfter 1 switches the same screen to after-sales, which hides the question list and
        // uses the city's service numbers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpServiceActivity.class).putExtra("isAfter", 1).putExtra("type", 4);
        HelpServiceActivity help = launch(HelpServiceActivity.class, intent);
        assertEquals("售后服务", text(help, R.id.activity_title_text));
        assertEquals(View.GONE, help.findViewById(R.id.listview).getVisibility());
        waitUntil(() -> "工作日 9:00-17:30".equals(text(help, R.id.workTime1)));
        click(help, R.id.tv_chat);
        waitUntil(() -> {
            Intent room = nextStarted();
            return room != null && "service110100".equals(room.getStringExtra("imAccid"));
        });
        click(help, R.id.tv_call_phone);
        // The after-sales call goes through a dialog showing the city's after-sales number.
        assertEquals("010-88886602", ((TextView) dialogView(R.id.dialog_message_text)).getText().toString());
        dialogView(R.id.dialog_call).performClick();
        assertEquals("tel:010-88886602", nextStarted().getDataString());

        // 上海市 has no after-sales number in the seed data, so a new screen for that city only
        // raises a toast.
        pickCity("上海市");
        HelpServiceActivity shanghai = launch(HelpServiceActivity.class, intent);
        click(shanghai, R.id.tv_call_phone);
        dialogView(R.id.dialog_call).performClick();
        waitForToast("没有售后服务电话！");
        assertNull(nextStarted());
    }
}
