package com.dralatec.students.ui;

import com.dralatec.students.ui.home.HomeFragment;
import com.dralatec.students.ui.learning.LearningFragment;
import com.dralatec.students.ui.practise.PractiseFragment;

/**
 * Placeholder on branch user: MainActivity's layout names its other three tabs only by class
 * name, so nothing makes javac compile their placeholders in stubs/wip; this class names them.
 * Delete it with stubs/wip.
 */
final class WipTabs {
    static final Class<?>[] TABS = {HomeFragment.class, LearningFragment.class, PractiseFragment.class};

    private WipTabs() {
    }
}
