package com.dralatec.students.ui.adapter;

import android.content.Context;

import com.dralatec.students.bean.home.EnrolInstrBean;

import java.util.List;

/**
 * Questions of the online exam-affairs help (常见问题), one title per row, as the enrolment
 * information lists show theirs.
 */
public class HelpServiceListAdapter extends EnrolinstrAdapter {

    public HelpServiceListAdapter(Context mContext, List<EnrolInstrBean> mDatas) {
        super(mContext, mDatas);
    }
}
