/*
 * Supplies a caller-built list of pager fragments, with page titles taken from a parallel list of
 * task beans at the same index. setPrimaryItem records the fragment the pager currently shows, so
 * getPrimaryItem can return it.
 */
package com.dralatec.students.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dralatec.students.bean.home.StudentTaskBean;

import java.util.List;

public class TaskFragmentAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> list;
    private List<StudentTaskBean> mStudentTaskBeanList;
    private Fragment mCurrentFragment;

    public TaskFragmentAdapter(FragmentManager fm, List<Fragment> list, List<StudentTaskBean> studentTaskBeanList) {
        super(fm);
        this.list = list;
        this.mStudentTaskBeanList = studentTaskBeanList;
    }

    /**
     * Only swaps the references; the caller still has to call notifyDataSetChanged for the pager
     * to rebuild. Both lists should be the same length, because titles are looked up by fragment
     * index.
     */
    public void setData(List<Fragment> list, List<StudentTaskBean> studentTaskBeanList) {
        this.list = list;
        this.mStudentTaskBeanList = studentTaskBeanList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mStudentTaskBeanList.get(position).getTaskName();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Stores the pager's current page before delegating; getPrimaryItem returns null until the
        // pager has made this call at least once.
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getPrimaryItem() {
        return mCurrentFragment;
    }
}
