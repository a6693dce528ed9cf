package com.dralatec.students.ui.learning.questions;

import android.app.Activity;

/**
 * Compile-only placeholder on branch content: ExaminationSiteDetailActivity imports
 * SequenceLearnActivity, whose own compile (issue 8) is not in this branch. stubs/wip is the first
 * source root, so javac finds this file only while the real one is excluded; once the real one is
 * compiled, this one is unused. Delete stubs/wip and its pom line when merging.
 */
public class SequenceLearnActivity extends Activity {
}
