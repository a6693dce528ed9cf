/*
 * Drives the user-centre screens end to end under Robolectric with native graphics, against the
 * fake backend and helpers inherited from AppTest. Each test logs in, launches or follows a
 * screen, types and clicks, then checks three things: the toast, the server's record of the seed
 * user, and what the calling screen shows after it is resumed. Short helpers build a test picture,
 * read view text, resume a screen and wait for activity starts. The two avatar tests reach a
 * shared clip-preview-upload path from different sources, the gallery and the camera.
 */
package com.dralatec.students.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.ui.guide.GuideActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.login.ResetPasswordActivity;
import com.dralatec.students.ui.user.FeedbackSalesManActivity;
import com.dralatec.students.ui.user.MoreSettingsActivity;
import com.dralatec.students.ui.user.set.ChangeNameActivity;
import com.dralatec.students.ui.user.set.ChangeNickActivity;
import com.dralatec.students.ui.user.set.ChangePhoneActivity;
import com.dralatec.students.ui.user.set.UserSettingActivity;
import com.dralatec.students.ui.view.imageSelecter.MultiImageSelectorActivity;
import com.dralatec.students.ui.view.imageSelecter.PhotoPreviewActivity;
import com.dralatec.students.ui.view.imageSelecter.clipimage.ClipImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre's screens: the profile and its edits, the avatar, more settings and the
 * salesman feedback, each opened as the user tab opens it, for the logged-in seed user.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTest extends AppTest {

    /** A blue picture, wider than high, as a PNG. */
    private static byte[] picture() {
        // The picture is 160 by 120 on purpose: because the source is not square, the equal-sides
        // check on the upload proves that clipping took place.
        Bitmap blue = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Uses thresholds rather than exact equality, so a centre pixel that decoding or scaling has
     * shifted slightly still counts as blue.
     */
    private static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user comes back to a screen from the one it started. */
    private static void resume(Activity activity) {
        // Pausing and then resuming runs the screen's onResume, which is what the tests rely on to
        // see the refreshed profile values.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** Waits for the app to start an activity (e.g. from a worker thread's reply), then starts it. */
    private <T extends Activity> T await(Class<T> type) {
        // A one-slot array lets the lambda store the intent, since lambdas can only capture
        // effectively final locals; the stored intent is then checked and launched after the wait.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        // Fails if the next started activity is some other screen, rather than waiting further for
        // the expected one.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return launch(type, started[0]);
    }

    private JSONObject seedUser() {
        // The seed user is keyed by mobile number; the tests read it after each action to check
        // what the server stored.
        return server.users.get("13800000001");
    }

    @Test
    public void profileShowsTheUserMaskedAndRefreshesOnReturnFromTheNickname() {
        logIn();
        UserSettingActivity setting = launch(UserSettingActivity.class);
        assertEquals("小明", text(setting, R.id.ll_nick_name));
        // Masking example: the real name keeps every character but the first (李小红 shows as *小红),
        // the phone keeps its first three and last four digits, and the ID number keeps its first
        // four and last four characters.
        assertEquals("*小明", text(setting, R.id.ll_name));
        assertEquals("138****0001", text(setting, R.id.ll_phone));
        assertEquals("1101**********1234", text(setting, R.id.ll_id_card));

        click(setting, R.id.tv_nick_name);
        ChangeNickActivity nick = follow(ChangeNickActivity.class);
        type(nick, R.id.ll_nick_name, "小明同学");
        click(nick, R.id.tv_ok);
        waitForToast("修改成功");
        // On success the nickname screen closes itself.
        assertTrue(nick.isFinishing());
        assertEquals("小明同学", seedUser().getString("nick"));
        // The profile screen is not recreated, so only resuming it shows the new nickname.
        resume(setting);
        assertEquals("小明同学", text(setting, R.id.ll_nick_name));
    }

    @Test
    public void realNameAndIdNumberAreSaved() {
        logIn();
        UserSettingActivity setting = launch(UserSettingActivity.class);
        click(setting, R.id.tv_name_card);
        ChangeNameActivity name = follow(ChangeNameActivity.class);
        type(name, R.id.ll_name, "李小红");
        // Eleven characters is under the 15-character minimum, so the refusal comes at once from
        // the app (lastToast, no wait) before any request is sent.
        type(name, R.id.ll_id_card, "11010119900");
        click(name, R.id.tv_ok);
        assertEquals("身份证号长度不能小于15位", lastToast());
        // the backend checks the form of the number
        type(name, R.id.ll_id_card, "1101011990010X1");
        click(name, R.id.tv_ok);
        waitForToast("身份证号格式不正确");
        // A rejected number leaves the stored identification unchanged.
        assertEquals("110101199001011234", seedUser().getString("identification"));

        type(name, R.id.ll_id_card, "44010619920304567X");
        click(name, R.id.tv_ok);
        waitForToast("修改成功");
        assertEquals("李小红", seedUser().getString("name"));
        assertEquals("44010619920304567X", seedUser().getString("identification"));
        resume(setting);
        assertEquals("*小红", text(setting, R.id.ll_name));
        assertEquals("4401**********567X", text(setting, R.id.ll_id_card));
    }

    @Test
    public void phoneChangesWithTheCodeSentToTheNewNumber() {
        // Gives 13900000005 to a second account, so that number counts as taken.
        server.account.addUser(JSONObject.parseObject("{\"mobile\":\"13900000005\",\"pwd\":\"123456\"}"));
        logIn();
        UserSettingActivity setting = launch(UserSettingActivity.class);
        click(setting, R.id.tv_phone_number);
        ChangePhoneActivity phone = follow(ChangePhoneActivity.class);
        // Seven digits fail the app's own phone check, which is why the toast is read at once.
        type(phone, R.id.ll_phone_number, "1390000");
        click(phone, R.id.btn_send);
        assertEquals("请输入合法的手机号！", lastToast());

        // a number another account uses is refused even with its code
        type(phone, R.id.ll_phone_number, "13900000005");
        click(phone, R.id.btn_send);
        waitForToast(phone.getString(R.string.find_pass_get_code_ok));
        // Enters the real code the server issued, so the refusal can only be due to the number
        // being in use.
        type(phone, R.id.et_code, server.account.lastCode("13900000005"));
        click(phone, R.id.tv_ok);
        waitForToast("该手机号已被其他账号使用");

        type(phone, R.id.ll_phone_number, "13900000009");
        click(phone, R.id.btn_send);
        waitForToast(phone.getString(R.string.find_pass_get_code_ok)); // the app's reply, before the next toast
        String code = server.account.lastCode("13900000009");
        // Picks a code sure to be wrong: if the real code is 000000 it types 111111, otherwise
        // 000000.
        type(phone, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(phone, R.id.tv_ok);
        waitForToast("验证码错误");
        type(phone, R.id.et_code, code);
        click(phone, R.id.tv_ok);
        waitForToast("修改成功");
        // The account record moves from the old mobile key to the new one and keeps the logged-in
        // user's uid.
        assertNull(server.users.get("13800000001"));
        assertEquals(UserContext.getUID(), server.users.get("13900000009").getString("uid"));
        resume(setting);
        assertEquals("139****0009", text(setting, R.id.ll_phone));
    }

    /** Clips the picture ClipImageActivity shows, previews and uploads it; the profile gets its address. */
    private void clipPreviewAndUpload(UserSettingActivity setting) {
        // Precondition: the avatar source, gallery or camera, has just started ClipImageActivity.
        ClipImageActivity clip = follow(ClipImageActivity.class);
        click(clip, R.id.commit);
        // Uses await, not follow, so the test polls until the preview screen is started rather
        // than expecting it right after the click.
        PhotoPreviewActivity preview = await(PhotoPreviewActivity.class);
        click(preview, R.id.buttonUpload);
        waitForToast("修改成功");
        String img = seedUser().getString("img");
        assertTrue(img.startsWith(server.url() + "/img/download/"));
        // The last path segment of the address is the key into server.images; for example, an
        // address ending in /img/download/k gives k.
        byte[] stored = server.images.get(img.substring(img.lastIndexOf('/') + 1));
        Bitmap clipped = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // Equal sides show the stored image is the clipped square, not the 160 by 120 original.
        assertEquals(clipped.getWidth(), clipped.getHeight());
        // A blue centre shows the stored image is the chosen picture and not some other bitmap.
        assertTrue(isBlue(clipped.getPixel(clipped.getWidth() / 2, clipped.getHeight() / 2)));
        assertEquals(img, UserContext.getUserInfoBean().getImg());
        assertTrue(preview.isFinishing());
        resume(setting);
        ImageView avatar = setting.findViewById(R.id.avatar_image);
        // Each poll idles the main looper 100 ms; a placeholder that is not a BitmapDrawable, or a
        // bitmap that is not blue, keeps the loop waiting.
        waitUntil(() -> {
            // the image loader hands its results over in batches, after a delay
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Drawable drawable = avatar.getDrawable();
            if (!(drawable instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
            return isBlue(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        });
    }

    @Test
    public void avatarFromTheGalleryIsClippedAndUploaded() throws Exception {
        // Writes the test picture into the app's cache directory and passes that file to
        // galleryHolds before the selector opens.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        Files.write(picture.toPath(), picture());
        galleryHolds(picture);
        logIn();
        UserSettingActivity setting = launch(UserSettingActivity.class);
        setting.findViewById(R.id.avatar_image).performClick();
        // Clicking the avatar opens a dialog; its choose_photo button leads to the image selector.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo).performClick();
        MultiImageSelectorActivity selector = follow(MultiImageSelectorActivity.class);
        GridView grid = selector.findViewById(R.id.mis_grid);
        // The grid is expected to list two entries, and the picture is taken at position 1, not 0.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        clipPreviewAndUpload(setting);
    }

    @Test
    public void avatarFromTheCameraIsClippedAndUploaded() throws Exception {
        // a camera app on the device
        ResolveInfo camera = new ResolveInfo();
        // Registering this activity for ACTION_IMAGE_CAPTURE makes the capture intent resolve, so
        // the app finds a camera to start.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        logIn();
        UserSettingActivity setting = launch(UserSettingActivity.class);
        setting.findViewById(R.id.avatar_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        // The next started intent must be the capture request; its EXTRA_OUTPUT uri tells the test
        // where to write the photo.
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes its photo where it was asked to and answers OK
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = setting.getContentResolver().openOutputStream(output)) {
            out.write(picture());
        }
        // The result carries no data intent, so the app has to read the photo from the output uri
        // it supplied.
        shadowOf(setting).receiveResult(capture, Activity.RESULT_OK, null);
        clipPreviewAndUpload(setting);
    }

    @Test
    public void changePasswordLogsOutAndTheNewOneLogsIn() {
        logIn();
        MoreSettingsActivity more = launch(MoreSettingsActivity.class);
        click(more, R.id.tv_change_password);
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        // The new password and its confirmation differ (abc124 against abc123), which the app
        // rejects locally.
        assertFalse(reset.findViewById(R.id.btn_next).isEnabled()); // until every field is filled
        type(reset, R.id.ord_passwd, "123456");
        type(reset, R.id.et_passwd, "abc123");
        type(reset, R.id.et_passwd_new, "abc124");
        click(reset, R.id.btn_next);
        assertEquals("两次输入密码不一致", lastToast());
        type(reset, R.id.et_passwd_new, "abc123");
        click(reset, R.id.btn_next);
        waitForToast(reset.getString(R.string.reset_ok_tip));
        // A successful change logs the user out and closes more settings; the login screen started
        // next must accept the new password.
        assertFalse(UserContext.isLogined());
        assertTrue(more.isFinishing());
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_user_name, "13800000001");
        type(login, R.id.et_user_passwd, "abc123");
        click(login, R.id.btn_login);
        waitUntil(UserContext::isLogined);
    }

    @Test
    public void feedbackIsSentAndTheGuideShowsAgain() {
        logIn();
        MoreSettingsActivity more = launch(MoreSettingsActivity.class);
        click(more, R.id.btn_feedback);
        // Empty feedback is refused at once, without a request.
        assertEquals("请输入反馈内容", lastToast());
        type(more, R.id.et_feedback, "希望增加夜间练车时段");
        click(more, R.id.btn_feedback);
        waitForToast("感谢您的反馈");
        JSONObject feedback = server.content.feedbacks.get(0);
        assertEquals(1, feedback.getIntValue("source"));
        assertEquals("希望增加夜间练车时段", feedback.getString("description"));
        assertEquals("13800000001", feedback.getString("mobile"));
        // The feedback box is cleared after a successful send.
        assertEquals("", text(more, R.id.et_feedback));

        click(more, R.id.tv_guide);
        GuideActivity guide = follow(GuideActivity.class);
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Moves to the last guide page before pressing btn_go there.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        click(guide, R.id.btn_go);
        assertTrue(guide.isFinishing());
        // Finishing the guide starts nothing, so the user lands back on more settings.
        assertNull(nextStarted());
    }

    @Test
    public void aMessageReachesTheSalesman() {
        // Set on the server record before logging in, so the salesman id reaches the screen
        // through the logged-in user's info; it is checked in the sent message below.
        seedUser().put("salesmanId", "7");
        logIn();
        FeedbackSalesManActivity feedback = launch(FeedbackSalesManActivity.class);
        // The contact number is pre-filled with the logged-in user's mobile.
        assertEquals("13800000001", text(feedback, R.id.et_mobile));
        click(feedback, R.id.tv_ok);
        assertEquals("请输入反馈内容", lastToast());
        type(feedback, R.id.et_content, "想改到周末上课");
        click(feedback, R.id.tv_ok);
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
        JSONObject message = server.userCentre.salesmanFeedbacks.get(0);
        assertEquals("7", message.getString("salesmanId"));
        assertEquals("想改到周末上课", message.getString("description"));
        assertEquals("13800000001", message.getString("mobile"));
    }
}
