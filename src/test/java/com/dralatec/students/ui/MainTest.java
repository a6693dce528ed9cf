/*
 * Drives the main screen in Robolectric, starting it the way a returning user would. start() sets
 * the "isFirstIn" setting to false, launches the splash and runs 3000 ms of its main-looper work.
 * It then waits for the next activity the application starts and follows it into MainActivity. The
 * four id arrays share one index per tab, and both tab() and assertTabShown() depend on that. Each
 * test taps tab buttons through click() and idle(), then waits on content that arrives later from
 * the backend.
 */
package com.dralatec.students.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.ui.guide.SplashActivity;
import com.dralatec.students.utils.PreferencesUtil;
import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen from the app's start: its four tabs and what each shows when it opens.
 */
public class MainTest extends AppTest {
    /**
     * The four arrays run in parallel: index i names one tab's button, fragment container, icon
     * and label, in the order home, learning, practise, user. They must keep the same length and
     * order, because tab(i), assertTabShown(i) and the tests all use that one index.
     */
    private static final int[] TABS = {R.id.ll_home_layout, R.id.ll_learning_layout, R.id.ll_practise_layout, R.id.ll_user_layout};
    private static final int[] FRAGMENTS = {R.id.fragment_home, R.id.fragment_learning, R.id.fragment_practise, R.id.fragment_user};
    private static final int[] ICONS = {R.id.iv_home, R.id.iv_learning, R.id.iv_practise, R.id.iv_user};
    private static final int[] LABELS = {R.id.tv_home, R.id.tv_learning, R.id.tv_practise, R.id.tv_user};

    private MainActivity main;

    /** Starts the app as a returning user does: splash, then the main screen. */
    private void start() {
        // The setting is written before the splash is launched, so it is already in place when the
        // splash starts.
        new PreferencesUtil(RuntimeEnvironment.getApplication()).setSettingParam("isFirstIn", false);
        launch(SplashActivity.class);
        // Runs the main-looper tasks due within 3000 ms, so that delayed work the splash posts
        // there gets to run.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // a saved login is renewed with the backend first
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Returns the started MainActivity, which all later taps and lookups use.
        main = follow(MainActivity.class);
    }

    private View tab(int index) {
        // Looks up the fragment in the container for this index and returns its root view. The
        // fragment must already be attached.
        return main.getSupportFragmentManager().findFragmentById(FRAGMENTS[index]).getView();
    }

    /**
     * For every tab, three things must hold exactly when i equals shown: the fragment is not
     * hidden, the icon is selected and the label is selected. For example, shown = 2 needs
     * fragments 0, 1 and 3 hidden, and only the practise icon and label selected.
     */
    private void assertTabShown(int shown) {
        for (int i = 0; i < TABS.length; i++) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(FRAGMENTS[i]);
            assertEquals(i == shown, !fragment.isHidden());
            assertEquals(i == shown, main.findViewById(ICONS[i]).isSelected());
            assertEquals(i == shown, main.findViewById(LABELS[i]).isSelected());
        }
    }


    @Test
    public void theMainScreenOpensOnHomeAndATapOnATabShowsIt() {
        start();
        assertTabShown(0);
        // The order 1, 2, 3, 0 visits every tab and ends with a tap back to home from a tab that
        // is not home.
        for (int i : new int[]{1, 2, 3, 0}) {
            click(main, TABS[i]);
            idle();
            assertTabShown(i);
        }
    }

    @Test
    public void theHomeTabOpensWithTheCityBannersSchoolsAndTheTrialPicture() {
        start();
        View home = tab(0);
        ListView schools = home.findViewById(R.id.ll_data);
        // getCount() includes header and footer views, so both are subtracted to leave just the
        // school rows, which must number 2.
        waitUntil(() -> schools.getCount() - schools.getHeaderViewsCount() - schools.getFooterViewsCount() == 2);
        assertEquals("北京市", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
        ConvenientBanner banner = home.findViewById(R.id.banner);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        waitUntil(() -> ((android.widget.ImageView) home.findViewById(R.id.iv_clear_image)).getDrawable() != null);
    }

    @Test
    public void theLearningTabShowsMyProgressAndItsSubjectsPanels() {
        logIn();
        start();
        click(main, R.id.ll_learning_layout);
        idle();
        View learning = tab(1);
        // Waits until the score is neither empty nor "0分", so the assertion below reads the loaded
        // score and not the initial text.
        waitUntil(() -> !"0分".equals(((TextView) learning.findViewById(R.id.tv_score)).getText().toString())
                && ((TextView) learning.findViewById(R.id.tv_score)).getText().length() > 0);
        assertEquals("8分", ((TextView) learning.findViewById(R.id.tv_score)).getText().toString());
        assertEquals(View.VISIBLE, learning.findViewById(R.id.recylerview_one).getVisibility());
        // Tapping the tab text inside tagPager switches the panel, and the second recycler view
        // must then be visible.
        findText(learning.findViewById(R.id.tagPager), "科二").performClick();
        assertEquals(View.VISIBLE, learning.findViewById(R.id.recylerview_two).getVisibility());
        ListView articles = learning.findViewById(R.id.lv_data);
        waitUntil(() -> articles.getCount() > 0);
    }

    @Test
    public void thePractiseTabShowsThePanelOfTheUsersState() {
        start();
        click(main, R.id.ll_practise_layout);
        idle();
        View practise = tab(2);
        assertEquals("绑定教练后即可在线预约练车", ((TextView) practise.findViewById(R.id.tv_info_2)).getText().toString());

        // After the user's state changes, a tap on home and then on practise brings the tab back,
        // so its panel can reflect the new certification.
        becomeStudent(1, "2");
        click(main, R.id.ll_home_layout);
        click(main, R.id.ll_practise_layout);
        idle();
        assertTrue(UserContext.getCertification() == 1);
        // The order view shows up only once the tab has loaded, so this waits on it before
        // checking that the hint text is gone.
        waitUntil(() -> practise.findViewById(R.id.iv_order).getVisibility() == View.VISIBLE);
        assertFalse("绑定教练后即可在线预约练车".equals(((TextView) practise.findViewById(R.id.tv_info_2)).getText().toString()));
    }
}
