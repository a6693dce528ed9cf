package com.dralatec.students.ui.user;

import android.app.Activity;

/**
 * Compile-only placeholder on branch user: UserFragment starts ProgressActivity, whose own compile
 * (the home area) is not in this branch, and javac compiles every class a compiled file names.
 * stubs/wip is the first source root, so javac takes this file while the real one is excluded.
 * Delete this file when the real one is taken out of the excludes (both compiled = duplicate
 * class).
 */
public class ProgressActivity extends Activity {
}
