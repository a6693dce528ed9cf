/*
 * Drives the account screens against StubServer through AppTest: splash routing with and without
 * saved credentials, the guide, login, registration, city search, password reset, the agreement,
 * an expired token and a paid order's effect on certification. Each test sets preferences or types
 * into views, advances the main looper, then checks UserContext, the next started activity, toasts
 * or the server's recorded state.
 */
package com.dralatec.students.ui;

import android.content.Intent;
import android.widget.ListView;

import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.ui.guide.GuideActivity;
import com.dralatec.students.ui.guide.SplashActivity;
import com.dralatec.students.ui.home.SelectedCityActivity;
import com.dralatec.students.ui.login.AgreementActivity;
import com.dralatec.students.ui.login.FindPasswordActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.login.RegisterActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.utils.PreferencesUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account jobs: start, guide, login, register, city, password, agreement, expired token.
 */
public class AccountTest extends AppTest {

    private PreferencesUtil prefs() {
        return new PreferencesUtil(RuntimeEnvironment.getApplication());
    }

    /**
     * Moves the main looper's clock 3 seconds ahead so the splash screen's delayed work runs;
     * startGoesHomeAfterTheSplashDelay checks that nothing starts before it.
     */
    private void splashDelay() {
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void startGoesHomeAfterTheSplashDelay() {
        // isFirstIn false marks the guide as seen, so the splash goes to MainActivity;
        // firstStartShowsTheGuideThenLogin leaves it unset and gets GuideActivity.
        prefs().setSettingParam("isFirstIn", false);
        launch(SplashActivity.class);
        assertNull(nextStarted());
        splashDelay();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void startLogsInWithTheSavedAccountFirst() {
        prefs().setSettingParam("isFirstIn", false);
        prefs().setSettingParam("uname", "13800000001");
        prefs().setSettingParam("password", "123456");
        // The stale token "old" lets the final assertion prove that a fresh login replaced it with
        // the seed user's token.
        prefs().setSettingParam("TOKEN_KEY", "old");
        launch(SplashActivity.class);
        splashDelay();
        // Both the app login and the NIM login must finish; replies arrive on other threads, so
        // waitUntil keeps idling the looper until they do.
        waitUntil(() -> UserContext.isLogined() && NIMClient.getStatus() == StatusCode.LOGINED);
        waitUntil(() -> nextStarted() != null);
        assertEquals(server.users.get("13800000001").getString("token"), UserContext.getToken());
    }

    @Test
    public void startWithAWrongSavedPasswordStillGoesHome() {
        prefs().setSettingParam("isFirstIn", false);
        prefs().setSettingParam("uname", "13800000001");
        prefs().setSettingParam("password", "wrong1");
        prefs().setSettingParam("TOKEN_KEY", "old");
        launch(SplashActivity.class);
        splashDelay();
        waitUntil(() -> nextStarted() != null);
        // A failed saved login does not block the route: an activity still starts, but the user
        // stays logged out.
        assertFalse(UserContext.isLogined());
    }

    @Test
    public void firstStartShowsTheGuideThenLogin() {
        launch(SplashActivity.class);
        splashDelay();
        GuideActivity guide = follow(GuideActivity.class);
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The pager has three pages; the test jumps to the last one before tapping btn_go.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        click(guide, R.id.btn_go);
        follow(LoginActivity.class);
        // The default true passed here would come back if the guide had not stored false.
        assertFalse(prefs().getSettingParam("isFirstIn", true));
    }

    @Test
    public void loginStoresTheUserAndGoesHome() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_user_name, "13800000001");
        // A five-character password leaves the login button disabled.
        type(login, R.id.et_user_passwd, "12345");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_user_passwd, "123456");
        click(login, R.id.btn_login);
        waitUntil(() -> nextStarted() != null);
        assertTrue(UserContext.isLogined());
        // Checks the uid, nick, IM status and the saved uname and password that the splash login
        // reuses.
        assertEquals(server.users.get("13800000001").getString("uid"), UserContext.getUID());
        assertEquals("小明", UserContext.getUserInfoBean().getNick());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals("13800000001", prefs().getSettingParam("uname", ""));
        assertEquals("123456", prefs().getSettingParam("password", ""));
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServerMessage() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_user_name, "13800000001");
        type(login, R.id.et_user_passwd, "654321");
        click(login, R.id.btn_login);
        // The toast text is the server's message, so the wait is for that exact string.
        waitForToast("手机号或密码错误");
        assertFalse(UserContext.isLogined());
    }

    @Test
    public void registerWithACodeThenLogsIn() {
        RegisterActivity register = launch(RegisterActivity.class);
        // Waits for the screen to set the default city 110100, which the server later records on
        // the new user.
        waitUntil(() -> UserContext.getCityBean().getCityId() == 110100);
        type(register, R.id.et_phone, "123");
        click(register, R.id.btn_send);
        // A three-digit phone is rejected before any request, so the toast is already there
        // without waiting.
        assertEquals("请输入合法的手机号！", lastToast());
        type(register, R.id.et_phone, "13900000002");
        click(register, R.id.btn_voice_code);
        waitForToast(register.getString(R.string.find_pass_get_code_ok));
        // Clearing the toast record makes the next wait see a new toast for the SMS request, not
        // the one left by the voice-code request.
        ShadowToast.reset();
        click(register, R.id.btn_send);
        waitForToast(register.getString(R.string.find_pass_get_code_ok));
        String code = server.account.lastCode("13900000002");
        type(register, R.id.et_passwd, "abcdef");
        // Picks a code that always differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(register, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.btn_register);
        waitForToast("验证码错误");
        type(register, R.id.et_code, code);
        click(register, R.id.btn_register);
        waitUntil(() -> UserContext.isLogined() && nextStarted() != null);
        assertEquals(110100, server.users.get("13900000002").getIntValue("cityId"));
    }

    @Test
    public void pickACityBySearch() {
        SelectedCityActivity activity = launch(SelectedCityActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        // Six cities load from the server; "上海" and the letter "g" each filter to one entry, and
        // tapping the "g" result picks 广州市 (440100) and closes the screen.
        waitUntil(() -> list.getAdapter().getCount() == 6);
        ClearEditText search = activity.findViewById(R.id.et_search);
        search.setText("上海");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("g");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("广州市", UserContext.getCityBean().getName());
        assertEquals(440100, UserContext.getCityBean().getCityId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findPasswordSetsANewOne() {
        FindPasswordActivity activity = launch(FindPasswordActivity.class);
        assertFalse(activity.findViewById(R.id.btn_next).isEnabled()); // until every field is filled
        type(activity, R.id.et_user_name, "13800000001");
        click(activity, R.id.btn_send);
        waitForToast(activity.getString(R.string.find_pass_get_code_ok)); // the app's reply, before the next toast
        type(activity, R.id.et_code, server.account.lastCode("13800000001"));
        type(activity, R.id.et_passwd, "newpass");
        // A mismatched confirmation is rejected with a local toast, checked right after the tap.
        type(activity, R.id.et_passwd_new, "newpas2");
        click(activity, R.id.btn_next);
        assertEquals("两次输入密码不一致", lastToast());
        type(activity, R.id.et_passwd_new, "newpass");
        click(activity, R.id.btn_next);
        waitForToast("修改成功");
        // Logging in with the new password shows the server stored it.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_user_name, "13800000001");
        type(login, R.id.et_user_passwd, "newpass");
        click(login, R.id.btn_login);
        waitUntil(UserContext::isLogined);
    }

    @Test
    public void theAgreementShows() {
        AgreementActivity activity = launch(AgreementActivity.class);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("用户协议"));
        assertTrue(String.join("", texts(activity.getWindow().getDecorView())).contains("一、注册本应用账号时"));
    }

    @Test
    public void anExpiredTokenClearsTheLogin() {
        LoginActivity login = launch(LoginActivity.class);
        // With the token "expired", the user-info request must clear the login and show the
        // not-logged-in tip.
        UserContext.setToken("expired");
        login.userAccess.getUserInfo(new android.os.Handler());
        waitUntil(() -> !UserContext.isLogined());
        assertEquals(login.getString(R.string.user_not_login_tip), lastToast());
        assertNotNull(login);
    }

    @Test
    public void aReportedPaidOrderMakesAStudentAtTheNextLogin() {
        // becomeStudent orders class 1 at school "2", signs it, reports it paid and logs in again;
        // certification then reads 1, and the first pay report the server holds carries result 1.
        becomeStudent(1, "2");
        assertEquals(1, UserContext.getCertification());
        assertEquals(1, server.order.payReports.get(0).getIntValue("result"));
    }
}
