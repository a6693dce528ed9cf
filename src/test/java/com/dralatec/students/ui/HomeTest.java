package com.dralatec.students.ui;

import android.support.v4.app.FragmentActivity;

import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.ui.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    private FragmentActivity host;
    private HomeFragment home;

    private void openHome() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        idle();
    }

    @Test
    public void homeOpens() {
        openHome();
        System.out.println(texts(host.getWindow().getDecorView()));
        assertTrue(texts(host.getWindow().getDecorView()).contains("报名须知"));
    }
}
