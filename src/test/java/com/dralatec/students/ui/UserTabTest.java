/*
 * Tests the main screen's user tab, logged out and logged in, the screens its rows open, the
 * version check at start and the MessageCenter messages that switch tabs. Each test first changes
 * records on the shared backend `server`, then logs in or launches. start() goes through the
 * splash by idling the main looper for three seconds and following to MainActivity.
 * openUserTabLoggedIn instead launches MainActivity directly and waits for the seed nickname.
 * Assertions read the user fragment's views through tab() and check the intents started next, the
 * dialogs ShadowDialog recorded and the toasts. waitForReplies reads the HTTP client's dispatcher
 * by reflection to know when every request is done.
 */
package com.dralatec.students.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.bean.home.OrderBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.net.HttpRequestTask;
import com.dralatec.students.manager.MessageCenter;
import com.dralatec.students.ui.guide.SplashActivity;
import com.dralatec.students.ui.home.notSign.ContractSignedActivity;
import com.dralatec.students.ui.home.notSign.CouponsListActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.login.RegisterActivity;
import com.dralatec.students.ui.user.FeedbackSalesManActivity;
import com.dralatec.students.ui.user.MoreSettingsActivity;
import com.dralatec.students.ui.user.MyContractActivity;
import com.dralatec.students.ui.user.UserPayActivity;
import com.dralatec.students.utils.PreferencesUtil;
import com.dralatec.students.common.GlobalMessageType.MessageType;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's user tab and what it starts, the update check at start and the messages that
 * switch and refresh the tabs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTabTest extends AppTest {
    /**
     * Set by start(), openUserTabLoggedIn or the test itself. tab(), text(), shown() and tap()
     * read through it, so one of these must run first.
     */
    private MainActivity main;

    private JSONObject seedUser() {
        return server.users.get("13800000001");
    }

    /** The app's start: the splash, then the main screen. */
    private void start() {
        // isFirstIn is set to false before launching, and follow then expects the splash to go on
        // to MainActivity.
        new PreferencesUtil(RuntimeEnvironment.getApplication()).setSettingParam("isFirstIn", false);
        launch(SplashActivity.class);
        // Idling the main looper three seconds runs the splash's delayed step.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        main = follow(MainActivity.class);
    }

    /** Logs in (the login then opens the main screen) and shows the user tab. */
    private void openUserTabLoggedIn() {
        logIn();
        main = launch(MainActivity.class);
        click(main, R.id.ll_user_layout);
        // The nickname arrives with the user's reply, so it shows when the tab has finished
        // loading.
        waitUntil(() -> "小明".equals(text(R.id.ll_name)));
    }

    private View tab() {
        // The view of the user fragment. It is null until that fragment has created its view.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_user).getView();
    }

    private String text(int id) {
        return ((TextView) tab().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return tab().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap on a row of the tab (taps are debounced until the main looper's next pass). */
    private void tap(int id) {
        tab().findViewById(id).performClick();
        idle();
    }

    private void assertStarted(Class<? extends Activity> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** The user comes back to the main screen. */
    private void backToMain() {
        // A pause followed by a resume stands for the user coming back to the main screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
    }

    /** Waits until every request the app has sent is answered and its reply handled. */
    private void waitForReplies() throws Exception {
        // mOkHttpClient is private, so reflection reads the client of the HttpRequestTask
        // singleton.
        Field client = HttpRequestTask.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        // A runningCallsCount of zero means no call is in flight. idle() then runs the reply
        // handlers posted to the main thread.
        waitUntil(() -> ((OkHttpClient) client.get(HttpRequestTask.getInstance())).dispatcher().runningCallsCount() == 0);
        idle();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message_text)).getText().toString();
    }

    /** The update prompt, if one was shown. */
    private static Dialog updateDialog() {
        // Searches every shown dialog, because the update prompt need not be the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.dialog_message_text);
            // Other dialogs may lack a message view, hence the null check.
            if (message != null && message.getText().toString().startsWith("发现新版本")) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void loggedOutTheTabOffersLoginAndRegister() {
        start();
        click(main, R.id.ll_user_layout);
        // The user tab's icon is selected.
        assertTrue(main.findViewById(R.id.iv_user).isSelected());
        assertEquals("登录", text(R.id.ll_name));
        assertTrue(shown(R.id.ll_name_2));
        assertFalse(shown(R.id.tv_my_contract));
        assertFalse(shown(R.id.ll_user_pay));
        tap(R.id.ll_name);
        Intent login = nextStarted();
        assertStarted(LoginActivity.class, login);
        // Opened with type 1, as from the practise tab's login prompt.
        assertEquals(1, login.getIntExtra("type", 0));
        tap(R.id.ll_name_2);
        assertStarted(RegisterActivity.class, nextStarted());
        // a row that needs an account asks the user to log in first
        tap(R.id.tv_my_coach);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("\n请登录后使用该功能\n", dialogText(dialog));
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertStarted(LoginActivity.class, nextStarted());
    }

    @Test
    public void loggedInTheTabShowsTheProfileAndTheRowsItEnables() throws Exception {
        // the avatar on the backend is a red picture
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The backend serves the picture under image id 77, and the user's img field points at
        // that download.
        server.images.put("77", png.toByteArray());
        seedUser().put("img", server.url() + "/img/download/77");
        seedUser().put("salesmanId", "7");
        // Certification, a cost and a registration date give the tab the payment and contract rows
        // asserted below.
        seedUser().put("certification", 1);
        seedUser().put("cost", "3680");
        seedUser().put("registrationDate", "1700000000000");
        openUserTabLoggedIn();
        // INVISIBLE rather than GONE: the register row keeps its space when logged in.
        assertEquals(View.INVISIBLE, tab().findViewById(R.id.ll_name_2).getVisibility());
        assertTrue(shown(R.id.tv_progress));
        assertTrue(shown(R.id.ll_user_pay));
        assertTrue(shown(R.id.tv_my_contract));
        assertTrue(shown(R.id.tv_after_service));
        assertTrue(shown(R.id.feedback));
        ImageView avatar = tab().findViewById(R.id.avatar_image);
        waitUntil(() -> {
            // the image loader hands its results over in batches, after a delay
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Drawable drawable = avatar.getDrawable();
            if (!(drawable instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
            // A red centre pixel means the downloaded picture is shown, not a placeholder.
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED;
        });
        tap(R.id.feedback);
        assertStarted(FeedbackSalesManActivity.class, nextStarted());
    }

    @Test
    public void myPaymentAndMyCoupons() {
        seedUser().put("cost", "3680");
        seedUser().put("registrationDate", "1700000000000");
        seedUser().put("className", "C1普通");
        openUserTabLoggedIn();
        tap(R.id.ll_user_pay);
        UserPayActivity pay = follow(UserPayActivity.class);
        // The label is built from the class name and the cost.
        assertEquals("报名C1普通班,消费3680元", ((TextView) pay.findViewById(R.id.ll_pay)).getText().toString());
        // Both sides format in the default time zone, with two spaces between date and time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date(1700000000000L)),
                ((TextView) pay.findViewById(R.id.ll_registrationDate)).getText().toString());

        tap(R.id.ll_coupons);
        // My coupons is started for a result, with request code 20.
        ShadowActivity.IntentForResult coupons = shadowOf(main).getNextStartedActivityForResult();
        assertStarted(CouponsListActivity.class, coupons.intent);
        assertEquals(20, coupons.requestCode);
        assertEquals(1, coupons.intent.getIntExtra("type", 0));
    }

    @Test
    public void myContractOpensTheSignedContract() {
        openUserTabLoggedIn();
        tap(R.id.tv_my_contract);
        MyContractActivity none = follow(MyContractActivity.class);
        // A user with no contract gets a toast, and the screen finishes itself.
        waitForToast("您还没有签署合同");
        assertTrue(none.isFinishing());

        becomeStudent(1, "2");
        tap(R.id.tv_my_contract);
        MyContractActivity mine = follow(MyContractActivity.class);
        Intent[] contract = new Intent[1];
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals. The contract screen starts once the order has loaded, so this
        // polls.
        waitUntil(() -> (contract[0] = nextStarted()) != null);
        assertStarted(ContractSignedActivity.class, contract[0]);
        assertEquals(1, contract[0].getIntExtra("type", 0));
        assertEquals(1, contract[0].getIntExtra("id", -1));
        OrderBean order = (OrderBean) contract[0].getSerializableExtra("data");
        // The contract carries the oid of the backend's first order.
        assertEquals(server.order.orders.keySet().iterator().next().intValue(), order.getOid());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void aNewStudentLogsOutAndTheTabShowsTheLoggedOutView() {
        // a student who has just registered: no picture, no real name, nothing paid
        server.account.addUser(JSONObject.parseObject("{\"mobile\":\"13900000002\",\"pwd\":\"abcdef\"}"));
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_user_name, "13900000002");
        type(login, R.id.et_user_passwd, "abcdef");
        click(login, R.id.btn_login);
        // Waits until the login is stored and has started its next screen.
        waitUntil(() -> UserContext.isLogined() && nextStarted() != null);
        main = launch(MainActivity.class);
        click(main, R.id.ll_user_layout);
        // The default name ends with the last four digits of 13900000002.
        waitUntil(() -> "学员0002".equals(text(R.id.ll_name)));
        assertFalse(shown(R.id.ll_user_pay));
        tap(R.id.tv_more_setting);
        MoreSettingsActivity more = follow(MoreSettingsActivity.class);
        click(more, R.id.btn_logout);
        assertEquals("已退出登录", lastToast());
        assertTrue(more.isFinishing());
        assertFalse(UserContext.isLogined());
        // Logging out also leaves the chat client logged out.
        assertNotEquals(StatusCode.LOGINED, NIMClient.getStatus());
        // The default "x" tells a missing value apart: the saved password must be present and
        // empty.
        assertEquals("", new PreferencesUtil(main).getSettingParam("password", "x"));
        backToMain();
        assertEquals("登录", text(R.id.ll_name));
        assertTrue(shown(R.id.ll_name_2));
        assertFalse(shown(R.id.ll_user_pay));
        assertFalse(shown(R.id.tv_my_contract));
    }

    @Test
    public void aNewerVersionIsOfferedAtStartTheCurrentOneIsNot() throws Exception {
        start();
        // The check at start must be answered before asserting no prompt, or a late prompt would
        // be missed.
        waitForReplies();
        assertNull(updateDialog());

        // A release for type 1 and os 2, with versionNumber 2 and versionCode 1.1.
        server.userCentre.versions.add(JSONObject.parseObject("{\"type\":1,\"os\":2,\"versionNumber\":2,"
                + "\"versionCode\":\"1.1\",\"url\":\"" + server.url() + "/download/students-1.1.apk\",\"content\":\"新增练车预约\"}"));
        // A second start runs the check again, now against the added release.
        start();
        waitUntil(() -> updateDialog() != null);
        Dialog update = updateDialog();
        assertEquals("发现新版本1.1\n新增练车预约", dialogText(update));
        update.findViewById(R.id.dialog_button_ok).performClick();
        Intent download = nextStarted();
        // The prompt's OK opens the release's url with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "/download/students-1.1.apk", download.getDataString());
    }

    @Test
    public void messagesSwitchToThePractiseAndUserTabsAndRefreshEveryTab() {
        logIn();
        main = launch(MainActivity.class);
        // CHANGE_PRACTISE selects the practise icon and shows its fragment, hiding home.
        MessageCenter.getInstance().sendEmptyMesage(MessageType.CHANGE_PRACTISE);
        idle();
        assertTrue(main.findViewById(R.id.iv_practise).isSelected());
        assertFalse(main.findViewById(R.id.iv_home).isSelected());
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_practise).isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).isHidden());

        // USER_INFO switches to the user tab, which then loads the nickname.
        MessageCenter.getInstance().sendEmptyMesage(MessageType.USER_INFO);
        idle();
        assertTrue(main.findViewById(R.id.iv_user).isSelected());
        assertFalse(main.findViewById(R.id.iv_practise).isSelected());
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_user).isHidden());
        waitUntil(() -> "小明".equals(text(R.id.ll_name)));

        // The nickname is changed on the backend. REFRESH_MAIN_VIEW_END then makes the tab load it
        // again.
        seedUser().put("nick", "小明明");
        MessageCenter.getInstance().sendEmptyMesage(MessageType.REFRESH_MAIN_VIEW_END);
        waitUntil(() -> "小明明".equals(text(R.id.ll_name)));
    }
}
