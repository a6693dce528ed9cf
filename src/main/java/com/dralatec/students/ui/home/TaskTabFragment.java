/*
 * One tab for a stage of tasks: it shows the stage's message title and HTML text, a "done/total"
 * count and a grid of its task items. newInstance packs the items, the StudentTaskBean and the
 * stage index into the arguments, and initView unpacks them. Tapping a grid cell or the show
 * button opens TaskDetailsListActivity with those same three values. updateGridView lets a caller
 * swap in new items and refresh the grid and count.
 */
package com.dralatec.students.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.StudentTaskBean;
import com.dralatec.students.bean.home.TaskItemBean;
import com.dralatec.students.ui.adapter.TaskImageTextAdapter;
import com.dralatec.students.ui.basic.BaseFragment;
import com.dralatec.students.ui.view.MyGridView;
import com.dralatec.students.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class TaskTabFragment extends BaseFragment {

    private List<TaskItemBean> itemList;
    private TaskImageTextAdapter mTaskImageTextAdapter;
    private TextView taskShowNum;
    private TextView taskShowBtn;

    /**
     * The raw ArrayList lets TaskItemBean elements be stored under a CharSequence-list key;
     * initView and TaskDetailsListActivity read them back the same way.
     */
    public static TaskTabFragment newInstance(int index, StudentTaskBean mStudentTaskBean) {
        final Bundle args = new Bundle();
        TaskTabFragment fragment = new TaskTabFragment();
        List<TaskItemBean> itemList_ = mStudentTaskBean.getItemList();
        ArrayList itemList = new ArrayList<TaskItemBean>();
        itemList.addAll(itemList_);
        args.putCharSequenceArrayList("itemList", itemList);
        args.putInt("index", index);
        args.putSerializable("mStudentTaskBean", mStudentTaskBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        LinearLayout taskGridViewLy = (LinearLayout) view.findViewById(R.id.taskGridViewLy);
        MyGridView taskGridView = (MyGridView) view.findViewById(R.id.taskGridView);
        taskShowBtn = (TextView) view.findViewById(R.id.taskShowBtn);
        taskShowNum = (TextView) view.findViewById(R.id.taskShowNum);

        TextView taskMsgTitle = (TextView) view.findViewById(R.id.taskMsgTitle);
        TextView taskMsgContent = (TextView) view.findViewById(R.id.taskMsgContent);

        //上个页面传的数据 item
        ArrayList itemList_ = getArguments().getCharSequenceArrayList("itemList");

        StudentTaskBean mStudentTaskBean = (StudentTaskBean) getArguments().getSerializable("mStudentTaskBean");
        Log.d("TaskTabFragment", "mStudentTaskBean-getTaskName" + mStudentTaskBean.getTaskName());
        taskMsgTitle.setText(mStudentTaskBean.getTaskMsgTitle());
        taskMsgContent.setText(Html.fromHtml(mStudentTaskBean.getTaskMsgContent()));


        int index = getArguments().getInt("index");
        itemList = new ArrayList<TaskItemBean>();
        itemList.addAll(itemList_);
        // The bean's item list is replaced with the list from the arguments, and the click
        // handlers below send the items from the bean.
        mStudentTaskBean.setItemList(itemList_);

        // Here the total is the number of items, e.g. 2 done of 4 gives "阶段任务(2/4)";
        // TaskDetailsListActivity takes its total from taskAllNum instead.
        updateTaskTitle(itemList);

        //判断item数据是否存在
        if (itemList != null && itemList.size() > 0) {
            initGridView(mContext, taskGridView, index, mStudentTaskBean);
        } else {
            taskGridViewLy.setVisibility(View.GONE);
        }

        // Stores the stage index on the grid container as its tag.
        taskGridViewLy.setTag(index);
    }

    /**
     * 修改任务显示统计
     *
     * @param itemList
     */
    private void updateTaskTitle(List<TaskItemBean> itemList) {
        int taskAllNum = itemList.size();
        int taskDoneNum = 0;

        for (TaskItemBean taskItemBean : itemList) {
            if (taskItemBean.getIsDone() == 1) {
                taskDoneNum++;
            }
        }
        taskShowNum.setText("阶段任务(" + taskDoneNum + "/" + taskAllNum + ")");
    }

    public void initGridView(Context context, MyGridView taskGridView, final int index, final StudentTaskBean mStudentTaskBean) {

        // Both listeners build the same bundle, copying the bean's items when the click happens.
        taskShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ArrayList itemList_ = new ArrayList<TaskItemBean>();
                itemList_.addAll(mStudentTaskBean.getItemList());
                bundle.putCharSequenceArrayList("itemList", itemList_);
                bundle.putSerializable("mStudentTaskBean", mStudentTaskBean);
                bundle.putInt("index", index);
                UIHelper.forwardStartActivity(mContext, TaskDetailsListActivity.class, bundle, false);
            }
        });
        // The adapter reads the bean's list, not the fragment's itemList field.
        mTaskImageTextAdapter = new TaskImageTextAdapter(context, mStudentTaskBean.getItemList());
        //设置适配器
        taskGridView.setAdapter(mTaskImageTextAdapter);
        taskGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterVie, View view, int position, long l) {
                Bundle bundle = new Bundle();
                ArrayList itemList_ = new ArrayList<TaskItemBean>();
                itemList_.addAll(mStudentTaskBean.getItemList());
                bundle.putCharSequenceArrayList("itemList", itemList_);
                bundle.putSerializable("mStudentTaskBean", mStudentTaskBean);
                bundle.putInt("index", index);
                UIHelper.forwardStartActivity(mContext, TaskDetailsListActivity.class, bundle, false);
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_task;
    }

    @Override
    protected void initListener(View view) {

    }

    public List<TaskItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<TaskItemBean> itemList) {
        this.itemList = itemList;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    /**
     * 修改数据
     *
     * @param itemList
     */
    public void updateGridView(final List<TaskItemBean> itemList) {
        // The adapter exists only after initGridView has run, so for a tab with no items this call
        // changes neither the grid nor the count; the fragment's itemList field is not replaced in
        // any case.
        if (mTaskImageTextAdapter != null) {
            mTaskImageTextAdapter.updateData(itemList);
            updateTaskTitle(itemList);
            mTaskImageTextAdapter.notifyDataSetChanged();

        }

    }
}
