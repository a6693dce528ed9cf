/*
 * Robolectric tests follow enrolment from the order screen onward, against the test server
 * inherited from MainScreenBase. Each test either launches OrderConfirmActivity directly with a
 * class bean taken from the server's home data, or reaches it from the home tab. The test then
 * waits for the training sites to load. Sub-screens (coupons, contract, map, pay result, bank
 * cards) are started with follow, and their results are handed back with receiveResult, because
 * Robolectric does not deliver results between activities on its own. Server state (orders, pay
 * reports, users, images) is read after each step to check what the app sent.
 */
package com.dralatec.students.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dralatec.students.R;
import com.dralatec.students.access.user.UserAccess;
import com.dralatec.students.bean.home.HomeCityBean;
import com.dralatec.students.bean.home.HomeItemBean;
import com.dralatec.students.bean.home.OrderBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.manager.MessageCenter;
import com.dralatec.students.ui.home.ClassTypeListActivity;
import com.dralatec.students.ui.home.notSign.ClassTypeDetailsActivity;
import com.dralatec.students.ui.home.notSign.ContractSignedActivity;
import com.dralatec.students.ui.home.notSign.CouponsListActivity;
import com.dralatec.students.ui.home.notSign.MapActivity;
import com.dralatec.students.ui.home.notSign.OrderConfirmActivity;
import com.dralatec.students.ui.home.pay.AddBankCardActivity;
import com.dralatec.students.ui.home.pay.ChooseBankCardActivity;
import com.dralatec.students.ui.home.pay.ConfirmPayActivity;
import com.dralatec.students.ui.home.pay.PayResultActivity;
import com.dralatec.students.ui.home.pay.ValidBankCardActivity;
import com.dralatec.students.ui.pay.WechatPayApplocation;
import com.dralatec.students.ui.user.set.UserSettingActivity;
import com.dralatec.students.wxapi.WXPayEntryActivity;
import com.dralatec.students.common.GlobalMessageType.MessageType;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Enrolment, as a visitor who signed up for a class goes through it: the order, the training sites
 * and their map, coupons, the contract and its signature, payment (Alipay, WeChat, the bank-card
 * screens), the pay result, and the signed contract shown again as "my contract".
 */
public class EnrolTest extends MainScreenBase {

    /**
     * UserContext is static, so each test sets the first city of the server's core data before any
     * class screen reads it.
     */
    @Before
    public void inBeijing() {
        // The home screen has picked the city before a class can be opened.
        UserContext.setCityBean(JSON.parseObject(server.data("core").getJSONArray("cities").getJSONObject(0).toJSONString(), HomeCityBean.class));
    }

    /** The class as ClassTypeDetailsActivity received it (GET /a/class/{id}). */
    private HomeItemBean classBean(int id) {
        // Scans the server's home classes for the id and converts the match to the bean the
        // details screen would pass on; an unknown id fails the test.
        for (Object item : server.data("home").getJSONArray("classes")) {
            if (((JSONObject) item).getIntValue("id") == id) {
                return JSON.parseObject(((JSONObject) item).toJSONString(), HomeItemBean.class);
            }
        }
        throw new AssertionError("no class " + id);
    }

    /** Logs in and signs up for the class as its details screen does ("报名"), then waits for the sites. */
    private OrderConfirmActivity signUp(int classId) {
        // Logging in first gives the order screen a user whose name, id card and phone it can
        // show.
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        intent.putExtra("id", classId);
        intent.putExtra("schoolId", 0);
        intent.putExtra("bean", classBean(classId));
        return sitesLoaded(launch(OrderConfirmActivity.class, intent));
    }

    /**
     * Signs up as a user does from the app's start: home tab, a school, one of its classes, 我要报名;
     * then waits for the sites.
     */
    private OrderConfirmActivity signUpFromHome(String school, String className) {
        logIn();
        // Starts the main screen, which the walk through the home tab begins from.
        start();
        ListView home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView().findViewById(R.id.ll_data);
        HomeTest.clickRow(home, school);
        ClassTypeListActivity classes = follow(ClassTypeListActivity.class);
        // The class list fills after a network reply, so the row is awaited before it is tapped.
        waitUntil(() -> findText(classes.findViewById(R.id.ll_data), className) != null);
        HomeTest.clickRow(classes.findViewById(R.id.ll_data), className);
        ClassTypeDetailsActivity details = follow(ClassTypeDetailsActivity.class);
        // The cost is set when the class details arrive; tapping sign earlier would start from an
        // unloaded screen.
        waitUntil(() -> text(details, R.id.class_list_cost).length() > 0);
        tap(details, R.id.tv_sign);
        return sitesLoaded(follow(OrderConfirmActivity.class));
    }

    private OrderConfirmActivity sitesLoaded(OrderConfirmActivity order) {
        ViewGroup sites = order.findViewById(R.id.ll_item_layout);
        // Loading ends either with at least one site row or with the no-more view shown, and
        // either outcome counts as done.
        waitUntil(() -> sites.getChildCount() > 0 || order.findViewById(R.id.tv_no_more).isShown());
        return order;
    }

    /** Waits for the app to start the next activity (after a network reply), then starts it. */
    private <T extends Activity> T followWhenStarted(Class<T> expected) {
        // peekNextStartedActivity leaves the intent in place, so follow can still take it once the
        // reply has led the app to start it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(expected);
    }

    /** A tap on a ButterKnife-bound view; its debounce lets the next tap through after the main thread's next pass. */
    private void tap(Activity activity, int id) {
        click(activity, id);
        idle();
    }

    /** Opens the pay dialog and taps one of its ways. */
    private void payWith(OrderConfirmActivity order, int way) {
        tap(order, R.id.tv_pay);
        // The pay dialog is the newest dialog once the pay tap has run.
        Dialog dialog = lastDialog();
        assertTrue(dialog.isShowing());
        // The way id picks the dialog's Alipay, WeChat or bank-card entry.
        dialog.findViewById(way).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The list's rows as shown on screen. */
    private static View row(ListView list, int position) {
        // Robolectric does not lay lists out by itself, so a 480×2000 pass creates the rows; the
        // child index is then shifted by the first visible position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Draws a stroke on the signature pad that is showing and confirms it. */
    private void drawSignature() {
        idle(); // the pad is laid out
        Dialog pad = lastDialog();
        assertTrue(pad.isShowing());
        // The drawing board is the first child of the pad's container, and it receives the touch
        // events.
        View board = ((ViewGroup) pad.findViewById(R.id.tablet_view)).getChildAt(0);
        // Down, two moves and up, 10 ms apart and moving across the board, make a stroke long
        // enough to leave a signature.
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 30, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 140, 30, 0));
        // Confirming the pad puts the drawing on the contract screen.
        pad.findViewById(R.id.write_pad_ok).performClick();
    }

    /**
     * Creates the order ("签署电子合同"), signs the contract that opens and hands its result back,
     * as the system does when the contract screen finishes. Returns the order on the server.
     */
    private JSONObject createAndSign(OrderConfirmActivity order) {
        // The sign button first creates the order on the server, then starts the contract screen.
        tap(order, R.id.tv_sign);
        ContractSignedActivity contract = followWhenStarted(ContractSignedActivity.class);
        tap(contract, R.id.iv_signed);
        drawSignature();
        tap(contract, R.id.tv_ok);
        // The contract screen finishes only after its save reply, so its result code and intent
        // are final here.
        waitUntil(contract::isFinishing);
        shadowOf(order).receiveResult(contract.getIntent(), shadowOf(contract).getResultCode(), shadowOf(contract).getResultIntent());
        // The server keeps orders by oid, read from the OrderBean that the contract screen
        // received as "data".
        return server.order.orders.get(((OrderBean) contract.getIntent().getSerializableExtra("data")).getOid());
    }

    @Test
    public void reviewTheOrder() {
        OrderConfirmActivity order = signUp(1);
        assertEquals("C1普通班", text(order, R.id.tv_class_name));
        assertEquals("手动挡小车，工作日练车", text(order, R.id.tv_class_intro));
        // The class cost and the total are formatted differently: the cost keeps its decimal and
        // the total does not.
        assertEquals("¥3800.0", text(order, R.id.tv_class_cost));
        assertEquals("¥3800", text(order, R.id.tv_total));
        assertEquals("王小明", text(order, R.id.tv_name));
        assertEquals("110101199001011234", text(order, R.id.tv_id_card));
        assertEquals("13800000001", text(order, R.id.tv_phone));
        // With a complete profile, the order screen opens without a dialog.
        assertFalse(lastDialog() != null && lastDialog().isShowing());
    }

    @Test
    public void withoutAnIdTheOrderAsksToCompleteTheProfile() {
        // Without an id card on the server user, the order screen asks for the profile to be
        // completed.
        server.users.get("13800000001").remove("identification");
        OrderConfirmActivity order = signUp(1);
        Dialog dialog = lastDialog();
        assertTrue(dialog.isShowing());
        assertEquals(order.getString(R.string.user_tips_text), ((TextView) dialog.findViewById(R.id.dialog_message_text)).getText().toString());
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // Confirming the dialog leads to the user settings screen.
        assertEquals(UserSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // the home tab's school rows on screen
    public void chooseATrainingSiteAndSeeItOnTheMap() {
        OrderConfirmActivity order = signUpFromHome("北京顺安驾校", "C1普通班");
        ViewGroup sites = order.findViewById(R.id.ll_item_layout);
        // Three sites show at first, and the more button counts the two that are hidden.
        assertEquals(3, sites.getChildCount());
        assertEquals("更多场地(2)", text(order, R.id.tv_more));
        CheckBox first = sites.getChildAt(0).findViewById(R.id.cb_location);
        assertEquals("望京训练场", first.getText().toString());
        // The first site is ticked as soon as the sites load.
        assertTrue(first.isChecked());

        tap(order, R.id.tv_more);
        // Expanding shows all five sites and hides the more button.
        assertEquals(5, sites.getChildCount());
        assertFalse(order.findViewById(R.id.tv_more).isShown());
        CheckBox fourth = sites.getChildAt(3).findViewById(R.id.cb_location);
        assertEquals("回龙观训练场", fourth.getText().toString());
        // The ticks behave as a single choice: ticking the fourth site clears the first, leaving
        // exactly one checked.
        fourth.performClick();
        int checked = 0;
        for (int i = 0; i < sites.getChildCount(); i++) {
            checked += ((CheckBox) sites.getChildAt(i).findViewById(R.id.cb_location)).isChecked() ? 1 : 0;
        }
        assertEquals(1, checked);
        assertTrue(fourth.isChecked());
        // The location icon in a site row opens that site's map.
        sites.getChildAt(3).findViewById(R.id.iv_dw).performClick();
        MapActivity map = follow(MapActivity.class);
        // The location text is filled once the map screen has the site's coordinates.
        waitUntil(() -> text(map, R.id.tv_location).length() > 0);
        assertEquals("40.076915,116.330411号", text(map, R.id.tv_location));

        // The order goes to the school of the chosen site.
        tap(order, R.id.tv_sign);
        waitUntil(() -> !server.order.orders.isEmpty());
        // schoolId "2" is the school that owns the chosen fourth site.
        assertEquals("2", server.order.orders.values().iterator().next().getString("schoolId"));
        assertEquals("北京顺安驾校", server.order.orders.values().iterator().next().getString("name"));
    }

    @Test
    public void couponsListRedeemAndChoose() {
        OrderConfirmActivity order = signUp(1);
        tap(order, R.id.ll_coupons_layout);
        CouponsListActivity coupons = follow(CouponsListActivity.class);
        ListView list = coupons.findViewById(R.id.lv_data);
        // The coupon list loads asynchronously, with three coupons before any code is redeemed.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("C1专享券", ((TextView) row(list, 1).findViewById(R.id.tv_card_title)).getText().toString());
        assertEquals("C1普通班、C1VIP班", ((TextView) row(list, 1).findViewById(R.id.tv_card_scope)).getText().toString());

        // An unknown code leaves the list unchanged and shows a toast.
        type(coupons, R.id.et_coupons, "NOSUCHCODE");
        click(coupons, R.id.btn_exchange);
        waitForToast("兑换码不存在");
        type(coupons, R.id.et_coupons, "XUECHE300");
        click(coupons, R.id.btn_exchange);
        // Redeeming a valid code adds a fourth coupon, placed at the end of the list.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("兑换成功", lastToast());
        assertEquals("推荐好友券", ((TextView) row(list, 3).findViewById(R.id.tv_card_title)).getText().toString());

        // A coupon worth more than the class: the total stops at 0.
        row(list, 2).findViewById(R.id.ll_item_bg).performClick();
        // Confirming finishes the coupon screen with the chosen coupon as its result.
        click(coupons, R.id.tv_ok);
        assertTrue(coupons.isFinishing());
        shadowOf(order).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("全额抵扣券", text(order, R.id.tv_vouchers_name));
        assertEquals("-5000.0元", text(order, R.id.tv_vouchers));
        // A coupon of 5000 against a class of 3800 would give -1200; the total is shown as 0
        // instead.
        assertEquals("¥0", text(order, R.id.tv_total));

        // The order is made with that coupon.
        tap(order, R.id.tv_sign);
        waitUntil(() -> !server.order.orders.isEmpty());
        JSONObject made = server.order.orders.values().iterator().next();
        // cid carries the chosen coupon's id, and cost the clamped total.
        assertEquals(3, made.getIntValue("cid"));
        assertEquals(0, made.getDoubleValue("cost"), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // the home tab's school rows on screen
    public void createTheOrderAndSignTheContract() {
        // The first site is ticked when the sites arrive; the order goes to its school, the class's own.
        OrderConfirmActivity order = signUpFromHome("北京顺安驾校", "C1普通班");
        tap(order, R.id.tv_sign);
        ContractSignedActivity contract = followWhenStarted(ContractSignedActivity.class);
        // The order reaches the server before the contract screen opens.
        assertEquals("2", server.order.orders.values().iterator().next().getString("schoolId"));
        assertEquals(order.getString(R.string.contract_signed_title_text), text(contract, R.id.activity_title_text));
        // The contract fields are padded in their views, so each is compared trimmed.
        assertEquals("北京顺安驾校", text(contract, R.id.tv_1).trim());
        assertEquals("朝阳区东四环中路 20 号", text(contract, R.id.tv_2).trim());
        // The third field is empty for this school.
        assertEquals("", text(contract, R.id.tv_3).trim());
        assertEquals("王小明", text(contract, R.id.tv_4).trim());
        assertEquals("110101199001011234", text(contract, R.id.tv_5).trim());
        assertEquals("13800000001", text(contract, R.id.tv_6).trim());
        assertEquals("C1", text(contract, R.id.tv_7).trim());
        assertEquals("C1普通班", text(contract, R.id.tv_8).trim());
        assertEquals("4", text(contract, R.id.tv_9).trim());
        assertEquals("3500", text(contract, R.id.tv_10).trim());
        // The amount keeps two spaces before its unit, even after trimming.
        assertEquals("300  元", text(contract, R.id.tv_101).trim());
        // The fee items are joined with a comma after each one, including the last.
        assertEquals("报名费,教材费,培训费,考试费,", text(contract, R.id.tv_11).trim());

        tap(contract, R.id.tv_ok);
        // Without a signature the contract is not saved, and the order has no contract yet.
        assertEquals("请签名！", lastToast());
        assertTrue(server.order.orders.values().iterator().next().getString("contract") == null);

        tap(contract, R.id.iv_signed);
        drawSignature();
        // After the pad is confirmed, the signature appears as the image of the sign view.
        assertNotNull(((ImageView) contract.findViewById(R.id.iv_signed)).getDrawable());
        tap(contract, R.id.tv_ok);
        waitUntil(contract::isFinishing);
        assertEquals("提交成功", lastToast());
        // The server keeps the contract as a JSON string on the order.
        JSONObject saved = JSON.parseObject(server.order.orders.values().iterator().next().getString("contract"));
        assertEquals("王小明", saved.getString("userName"));
        assertEquals("C1普通班", saved.getString("className"));
        assertEquals("3500", saved.getString("cost"));
        String url = saved.getString("userSignImg");
        assertTrue(url, url.startsWith(server.url() + "/img/download/"));
        // The signature upload is stored under the file name at the end of its URL.
        byte[] png = server.images.get(url.substring(url.lastIndexOf('/') + 1));
        // Bytes 1 to 3 of a PNG file's signature spell "PNG".
        assertEquals("PNG", new String(png, 1, 3));

        shadowOf(order).receiveResult(contract.getIntent(), shadowOf(contract).getResultCode(), shadowOf(contract).getResultIntent());
        // After the contract result, the sign button reads as signed, and coupons can no longer be
        // changed.
        assertEquals("已签署， 付款后生效", text(order, R.id.tv_sign));
        assertFalse(order.findViewById(R.id.ll_coupons_layout).isEnabled());
    }

    @Test
    public void alipayUnpaidShowsTheFailureAndDoneGoesBackToTheUserTab() {
        OrderConfirmActivity order = signUp(1);
        tap(order, R.id.tv_pay);
        // Paying is refused until the contract is signed.
        assertEquals("请先签署合同！", lastToast());
        JSONObject made = createAndSign(order);

        // No pay result is set for this Alipay call, and the attempt ends in failure.
        payWith(order, R.id.tv_dialog_alipay);
        PayResultActivity result = followWhenStarted(PayResultActivity.class);
        assertEquals("支付失败", text(result, R.id.tv_state));
        // The app reports the failure to the server, which records result 2 and sets payWay 1 on
        // the order, while the order stays unpaid.
        waitUntil(() -> server.order.payReports.size() == 1 && made.getIntValue("payWay") == 1);
        assertEquals(2, server.order.payReports.get(0).getIntValue("result"));
        assertEquals(0, made.getIntValue("payStatus"));
        assertEquals(0, server.users.get("13800000001").getIntValue("certification"));

        // 完成: every screen above the main one closes and the main screen is told to show its user tab.
        List<Integer> told = new ArrayList<>();
        // This handler records every message the center broadcasts to registered handlers while
        // the done button is handled.
        Handler main = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        };
        MessageCenter.getInstance().addHandler(main);
        try {
            click(result, R.id.tv_ok);
            idle();
        } finally {
            // The handler is removed even if a step fails, so later tests do not receive messages
            // through it.
            MessageCenter.getInstance().removeHandler(main);
        }
        assertTrue(result.isFinishing());
        assertTrue(order.isFinishing());
        assertTrue(told.contains(MessageType.USER_INFO));
    }

    @Test
    public void alipayPaidMakesAStudent() {
        OrderConfirmActivity order = signUp(1);
        JSONObject made = createAndSign(order);
        // With this next result the pay task succeeds, as the result screen then shows.
        PayTask.setNextResultForTest("9000");
        payWith(order, R.id.tv_dialog_alipay);
        PayResultActivity result = followWhenStarted(PayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.tv_state));
        waitUntil(() -> made.getIntValue("payStatus") == 1 && made.getIntValue("payWay") == 1);
        assertEquals(1, server.order.payReports.get(0).getIntValue("result"));
        // Clearing the local value and logging in again proves that certification 1 now comes from
        // the server user.
        UserContext.setCertification(0);
        logIn();
        assertEquals(1, UserContext.getCertification());
        assertEquals("C1普通班", UserContext.getUserInfoBean().getClassName());
    }

    @Test
    public void wechatPayGoesToWechatWhichAnswersThroughTheEntryActivity() {
        OrderConfirmActivity order = signUp(1);
        JSONObject made = createAndSign(order);
        payWith(order, R.id.tv_dialog_weix);
        // With no WeChat package installed, the app stops at a toast.
        waitForToast(order.getString(R.string.wechat_client_inavailable));

        // With WeChat on the phone the pay request goes on to the WeChat SDK (this WeChat is no
        // genuine one, so the SDK sends nothing to it).
        PackageInfo wechat = new PackageInfo();
        // The package's name and signature let the app treat WeChat as installed.
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0102")};
        shadowOf(order.getPackageManager()).installPackage(wechat);
        // Cleared so the wait below sees the app id being set by this pay attempt.
        WechatPayApplocation.PAY_APP_ID = null;
        payWith(order, R.id.tv_dialog_weix);
        waitUntil(() -> WechatPayApplocation.PAY_APP_ID != null);
        // The app id comes from the pay reply the test server sends.
        assertEquals("wx0000000000000001", WechatPayApplocation.PAY_APP_ID);

        // WeChat answers: the user cancelled.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = order.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The SDK takes the app id from this content string.
        args.content = "weixin://sendresp?appid=" + WechatPayApplocation.PAY_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        WXPayEntryActivity entry = follow(WXPayEntryActivity.class);
        // The entry screen handles the reply and finishes at once, showing the cancelled toast.
        assertTrue(entry.isFinishing());
        assertEquals(order.getString(R.string.pay_result_cancel), lastToast());
        PayResultActivity result = follow(PayResultActivity.class);
        assertEquals("支付失败", text(result, R.id.tv_state));
        // The cancelled WeChat attempt is still reported, with payWay 2 on the order.
        waitUntil(() -> server.order.payReports.size() == 1 && made.getIntValue("payWay") == 2);
    }

    @Test
    public void bankCardScreens() {
        OrderConfirmActivity order = signUp(1);
        createAndSign(order);
        payWith(order, R.id.tv_dialog_bank);
        ChooseBankCardActivity choose = follow(ChooseBankCardActivity.class);
        ListView list = choose.findViewById(R.id.lv_data);
        // The card list holds five cards when the screen opens.
        assertEquals(5, list.getAdapter().getCount());
        row(list, 1).findViewById(R.id.ll_item_bg).performClick();
        // Only the tapped card shows the selected mark.
        assertTrue(row(list, 1).findViewById(R.id.iv_selected).isShown());
        assertFalse(row(list, 0).findViewById(R.id.iv_selected).isShown());

        click(choose, R.id.tv_ok);
        // nextStarted consumes the started intent without launching the screen.
        assertEquals(ValidBankCardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The title bar's right image opens the add-card screen.
        click(choose, R.id.activity_title_image_right);
        AddBankCardActivity add = follow(AddBankCardActivity.class);
        click(add, R.id.tv_next);
        ValidBankCardActivity valid = follow(ValidBankCardActivity.class);
        click(valid, R.id.tv_next);
        ConfirmPayActivity confirm = follow(ConfirmPayActivity.class);
        assertFalse(confirm.findViewById(R.id.btn_send).isEnabled()); // the SMS countdown runs
        click(confirm, R.id.tv_ok);
        PayResultActivity result = follow(PayResultActivity.class);
        assertTrue(result.isFinishing()); // it has no order to show
    }

    @Test
    public void myContractShowsTheSignedContract() {
        OrderConfirmActivity order = signUp(1);
        JSONObject made = createAndSign(order);
        // As MyContractActivity does: ask for my contract and show it in the contract screen's "my contract" mode.
        JSONObject[] reply = new JSONObject[1];
        // Fetches the contract the same way the "my contract" screen does, and keeps the data of
        // the reply.
        new UserAccess().getContract(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = ((DynaCommonResult) msg.obj).getData();
            }
        });
        waitUntil(() -> reply[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractSignedActivity.class);
        // Type 1 switches the contract screen to its "my contract" mode.
        intent.putExtra("type", 1);
        intent.putExtra("id", reply[0].getIntValue("id"));
        intent.putExtra("data", JSON.parseObject(reply[0].toJSONString(), OrderBean.class));
        // The stored signature URL is passed in separately from the order data.
        intent.putExtra("userSignImg", reply[0].getString("userSignImg"));
        ContractSignedActivity mine = launch(ContractSignedActivity.class, intent);
        // In this mode the title is "我的合同" and the fields come from the saved order.
        assertEquals("我的合同", text(mine, R.id.activity_title_text));
        assertEquals("北京顺安驾校", text(mine, R.id.tv_1).trim());
        assertEquals("13800000001", text(mine, R.id.tv_6).trim());
        assertEquals("C1普通班", text(mine, R.id.tv_8).trim());
        assertEquals("3500", text(mine, R.id.tv_10).trim());
        // The fetched contract points at the same uploaded signature that was saved when the
        // contract was signed.
        assertEquals(made.getString("userSignImg"), reply[0].getString("userSignImg"));
    }

    @Test
    public void anOrderNeedsAMobileNumberAndACouponForItsClass() {
        // Class 3 is not among the coupon's classes, so the coupon chosen below is refused.
        OrderConfirmActivity order = signUp(3);
        // An invalid phone number stops the order before anything is sent.
        type(order, R.id.tv_phone, "1234");
        tap(order, R.id.tv_sign);
        assertEquals("请输入合法的手机号码", lastToast());
        type(order, R.id.tv_phone, "13800000001");

        tap(order, R.id.ll_coupons_layout);
        CouponsListActivity coupons = follow(CouponsListActivity.class);
        ListView list = coupons.findViewById(R.id.lv_data);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        row(list, 1).findViewById(R.id.ll_item_bg).performClick(); // C1专享券, for C1 classes only
        click(coupons, R.id.tv_ok);
        // The coupon is handed back as usual; only the server refuses it when the order is made.
        shadowOf(order).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        tap(order, R.id.tv_sign);
        waitForToast("该优惠券不可用");
        // The refused order is not stored on the server.
        assertTrue(server.order.orders.isEmpty());
    }
}
