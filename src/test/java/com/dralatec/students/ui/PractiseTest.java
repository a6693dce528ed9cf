package com.dralatec.students.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.ui.practise.PractiseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The practise tab: coach search and follow, the coach's booking, the class coach list.
 */
public class PractiseTest extends AppTest {

    /** Hosts the practise tab and shows it, as MainActivity does when its tab is picked. */
    private PractiseFragment openTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PractiseFragment fragment = new PractiseFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void theTabOpensWithTheSearchWhenLoggedOut() {
        PractiseFragment tab = openTab();
        View view = tab.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_search_layout).getVisibility());
        assertTrue(texts(view).contains("当前未绑定教练"));
    }
}
