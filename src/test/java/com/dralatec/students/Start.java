package com.dralatec.students;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.server.StubServer;
import com.dralatec.students.ui.guide.SplashActivity;
import com.dralatec.students.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host: the stand-in backend on loopback, the app pointed
 * at it, then SplashActivity; each activity the app starts is started in turn, as the system
 * would; then it prints the screen it ends on with its visible texts and saves a screenshot under
 * target/screenshots. The device is one where the app's guide was already seen; with
 * -Dstart.fresh=true it is a fresh install, which opens the guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer().start();
        GlobalConstants.Common.SERVER_URL = server.url();
        GlobalConstants.Common.PHOTO_URL = server.url() + "/img/download/";
        System.out.println("stand-in backend at " + server.url());
        try {
            // the user allows what the app asks for at the system's permission prompts
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
            if (!Boolean.getBoolean("start.fresh")) {
                new PreferencesUtil(RuntimeEnvironment.getApplication()).setSettingParam("isFirstIn", false);
            }
            show("start", run(SplashActivity.class, null));
        } finally {
            server.stop();
        }
    }

    /** Starts the activity, then every activity it starts, until the app rests. */
    private Activity run(Class<? extends Activity> type, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("the app starts " + type.getName());
        for (int step = 0; step < 200; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("the app starts " + next.getComponent().getClassName());
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> nextType = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    activity = Robolectric.buildActivity(nextType, next).setup().get();
                } catch (Throwable e) {
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    System.out.println("it cannot be shown yet: " + cause);
                    break;
                }
            }
        }
        return activity;
    }

    private void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("on screen: " + activity.getClass().getName());
        System.out.println("texts: " + AppTest.texts(decor));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
