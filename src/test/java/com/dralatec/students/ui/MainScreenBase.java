package com.dralatec.students.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.ui.guide.SplashActivity;
import com.dralatec.students.utils.PreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen reached from the app's start as a returning user reaches it, once its four tabs
 * have loaded and a logged-in user has read the exam notices that pop up on the home tab.
 */
public abstract class MainScreenBase extends AppTest {

    protected MainActivity main;

    /** The splash, then the main screen (a saved login is renewed with the backend first). */
    protected void start() {
        new PreferencesUtil(RuntimeEnvironment.getApplication()).setSettingParam("isFirstIn", false);
        launch(SplashActivity.class);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        main = followStarted(MainActivity.class);
        readNotices();
    }

    /** Waits until the app starts a screen (some start on a reply) and follows it. */
    protected <T extends Activity> T followStarted(Class<T> type) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(type);
    }

    /** Starts the app and taps the practise tab; gives the tab's view. */
    protected View openTab() {
        start();
        click(main, R.id.ll_practise_layout);
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_practise).getView();
    }

    /** A logged-in user reads the four seed exam notices the home tab pops up, page by page. */
    protected void readNotices() {
        settle();
        if (UserContext.isLogined()) {
            View pages = dialog().getWindow().getDecorView();
            for (int page = 1; page <= 4; page++) {
                findText((View) findText(pages, page + "/4").getParent(), "我知道了").performClick();
                settle();
            }
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

}
