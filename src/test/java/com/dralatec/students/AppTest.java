package com.dralatec.students;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.access.home.HomeAccess;
import com.dralatec.students.access.home.IHomeAccess;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.http.net.HttpRequestTask;
import com.dralatec.students.server.StubServer;
import com.dralatec.students.ui.login.LoginActivity;
import com.netease.nimlib.sdk.stub.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in backend for each test, the app pointed at it, and
 * helpers to start screens, follow the activities they start and wait for network replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        GlobalConstants.Common.SERVER_URL = server.url();
        GlobalConstants.Common.PHOTO_URL = server.url() + "/img/download/";
        // The user allows every permission the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserContext.clearLogin(RuntimeEnvironment.getApplication());
        UserContext.setUserInfoBean(null);
        UserContext.setCityBean(null);
        UserContext.setImAccid(null);
        UserContext.setImToken(null);
    }

    @After
    public void stopServer() {
        // Runs what the test's last taps left queued: ButterKnife lets a bound view's next tap
        // through only once its posted reset has run, and that flag is static. Late replies to
        // screens the test already closed may fail here; they are not the test's concern.
        try {
            idle();
        } catch (RuntimeException ignored) {
            // a reply that reached a closed screen
        }
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        server.stop();
        // After the test, as the Application of the next test registers its IM observers before @Before.
        ImServer.reset();
    }

    /**
     * Logs the seed user 13800000001 in through the login screen, as a user would, and drops the
     * screen the login then starts.
     */
    protected void logIn() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_user_name, "13800000001");
        type(login, R.id.et_user_passwd, "123456");
        click(login, R.id.btn_login);
        waitUntil(() -> UserContext.isLogined() && nextStarted() != null);
    }

    /**
     * Makes the seed user a student the way the app does after a paid enrolment: it creates an
     * order for the class, signs its contract and reports the payment as paid (as PayResultActivity
     * does), then logs in again so the certification shows.
     */
    protected void becomeStudent(int classId, String schoolId) {
        logIn();
        IHomeAccess home = new HomeAccess();
        final JSONObject[] reply = new JSONObject[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                JSONObject data = msg.obj instanceof DynaCommonResult ? ((DynaCommonResult) msg.obj).getData() : null;
                reply[0] = data != null ? data : new JSONObject();
            }
        };
        home.createOrder(classId, -1, schoolId, handler);
        waitUntil(() -> reply[0] != null);
        int oid = reply[0].getIntValue("oid");
        reply[0] = null;
        home.createSigned(oid, "{\"name\":\"王小明\"}", handler);
        waitUntil(() -> reply[0] != null);
        reply[0] = null;
        home.savePayResult(oid, 1, handler);
        waitUntil(() -> reply[0] != null);
        logIn();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** The intent of the next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the app asked for last, as the system would, and checks its class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        assertNotNull("no activity was started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return launch(expected, intent);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(10);
                idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every request sent is answered and every reply handled. */
    protected void settle() {
        waitUntil(() -> {
            Field client = HttpRequestTask.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(HttpRequestTask.getInstance())).dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Waits until a toast with this text has been shown. */
    protected void waitForToast(final String text) {
        waitUntil(() -> text.equals(lastToast()));
    }

    protected String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return String.valueOf(((TextView) toast.getView().findViewById(R.id.tv_message)).getText());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The first text view in the tree that shows exactly this text, or null. */
    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown in the view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Puts these pictures in the device's image store (the newest last), readable by the app. */
    protected static void galleryHolds(File... files) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(files));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /** The device's image store. */
    private static class Gallery extends ContentProvider {
        private final File[] files;

        Gallery(File... files) {
            this.files = files;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            for (int i = files.length - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{files[i].getAbsolutePath(), 1000 + i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
