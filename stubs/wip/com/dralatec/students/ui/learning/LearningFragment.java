package com.dralatec.students.ui.learning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Placeholder on branch user: MainActivity's layout declares this tab, whose own compile (the
 * learning tab's area) is not in this branch; an empty tab lets the main screen open. stubs/wip is
 * the first source root, so javac takes this file while the real one is excluded. Delete this file
 * when the real one is taken out of the excludes (both compiled = duplicate class).
 */
public class LearningFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
