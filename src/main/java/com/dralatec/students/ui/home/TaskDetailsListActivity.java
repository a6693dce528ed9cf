/*
 * Shows the task items of one stage as a list of switches and keeps a "done/total" progress line
 * in step with them. initView takes the items, the stage's StudentTaskBean and its position from
 * the intent extras, binds the adapter, then computes the progress. When the user flips a switch,
 * the switch is disabled and homeAccess.updateTask is called. handleStateMessage then either
 * records the new state, refreshes the progress and writes the list back into
 * HomeFragment.mStudentTaskBeanList, or puts the switch back. selectButtonView carries the flipped
 * switch from the first step to the second.
 */
package com.dralatec.students.ui.home;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.StudentTaskBean;
import com.dralatec.students.bean.home.TaskItemBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.TaskDetailsListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;

public class TaskDetailsListActivity extends BaseActivity {

    private ListView ll_data;
    private TextView taskdetails_progress;
    private TaskDetailsListAdapter adapter;
    private ArrayList<TaskItemBean> itemList;
    private int currentPage = 1;
    private int schoolId;
    private String TAG = TaskDetailsListActivity.class.getName();
    /**
     * The switch the user last flipped; it is set in switchOnCheckedChange and read when the
     * server reply arrives, so a second flip before that reply replaces it.
     */
    private CompoundButton selectButtonView = null;
    private StudentTaskBean mStudentTaskBean;
    /**
     * Position of this stage in HomeFragment.mStudentTaskBeanList, used to write the edited item
     * list back after a successful update.
     */
    private int index;

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName("阶段任务");
        schoolId = getIntent().getIntExtra("id", 0);
        Log.d(TAG, "schoolId:" + schoolId);
        ll_data = getView(R.id.ll_data);
        taskdetails_progress = getView(R.id.taskdetails_progress);
        //上个页面传的数据 item
        ArrayList itemList_ = getIntent().getExtras().getCharSequenceArrayList("itemList");

        // The extras hold a raw list, so the items are copied into a typed list that the adapter
        // and the update code share.
        itemList = new ArrayList<TaskItemBean>();
        itemList.addAll(itemList_);
        mStudentTaskBean = (StudentTaskBean) getIntent().getExtras().getSerializable("mStudentTaskBean");
        index = getIntent().getExtras().getInt("index");
        initAdapter();

        // Runs after itemList is filled, because the done count is taken from it.
        updateProgress();
    }

    /**
     * 更新任务进度状态
     */
    public void updateProgress() {

        // The total comes from the bean while the done count comes from the items, e.g. 3 items
        // with isDone 1 and taskAllNum 5 give "已完成3/5".
        int taskAllNum = mStudentTaskBean.getTaskAllNum();

        int taskDoneNum = 0;
        for (TaskItemBean taskItemBean : itemList) {
            if (taskItemBean.getIsDone() == 1) {
                taskDoneNum++;
            }
        }

        taskdetails_progress.setText("已完成" + taskDoneNum + "/" + taskAllNum);

    }

    private void initAdapter() {
        // Every row's switch shares one listener, which treats the switch's tag as the row's
        // position in itemList.
        adapter = new TaskDetailsListAdapter(mContext, itemList, switchOnCheckedChange);
        ll_data.setAdapter(adapter);
        ll_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterVie, View view, int position, long l) {
                Log.d(TAG, "position:" + position);
            }
        });
    }

    CompoundButton.OnCheckedChangeListener switchOnCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only real touches start an update; the setChecked calls that restore a switch after
            // a failure also fire this listener, and without the guard they would send another
            // request.
            if (!buttonView.isPressed()) {
                return;
            }
            selectButtonView = buttonView;
            int index = (Integer) selectButtonView.getTag();
            TaskItemBean taskItemBean = itemList.get(index);
            // The switch stays disabled until handleStateMessage enables it again, which stops
            // repeat taps while the request runs.
            selectButtonView.setEnabled(false);
            showLodingDialog(R.string.dialog_reset_tip);
            homeAccess.updateTask(taskItemBean.getId(), isChecked, getHandler());
        }
    };


    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                dimssDialog();
                DynaCommonResult checkResult = (DynaCommonResult) result;
                String code = checkResult.getString("code");
                Log.d(TAG, "更新学车任务结果code:" + code + " state:" + checkResult.status);
                // The row is found again from the stored switch's tag, because the reply itself
                // does not say which item it was for.
                int index = (Integer) selectButtonView.getTag();
                TaskItemBean taskItemBean = itemList.get(index);

                // A code of "0" means the server accepted the change.
                if (Integer.parseInt(code) == 0) {//成功
                    Log.d(TAG, "更新学车任务成功:" + code);
                    // The state label is found by its tag, e.g. "state2" for the third row; if no
                    // such view is found, isDone is not changed, so the progress stays as it was.
                    String tagName = "state" + index;
                    TextView textState = (TextView) ll_data.findViewWithTag(tagName);
                    Log.d(TAG, "tagName:" + tagName);
                    if (textState != null) {
                        // The switch's current checked state is the state that was requested.
                        if (selectButtonView.isChecked()) {
                            textState.setText("已完成");
                            taskItemBean.setIsDone(1);
                        } else {
                            textState.setText("未完成");
                            taskItemBean.setIsDone(0);
                        }
                    }
                    updateProgress();

                    itemList.set(index, taskItemBean);

                    // this.index is the stage field, not the local row index above; the stage's
                    // shared entry gets the edited list.
                    HomeFragment.mStudentTaskBeanList.get(this.index).setItemList(itemList);

                    showToast("修改" + taskItemBean.getTitle() + "状态成功！");
                    selectButtonView.setEnabled(true);
                } else {
                    Log.d(TAG, "更新学车任务失败:" + code);
                    showToast("操作失败！" + result.msg);
                    // On failure the switch is reset to the item's stored flag, which was not
                    // changed; isPressed is false here, so no new request is sent.
                    selectButtonView.setChecked(taskItemBean.getIsDone() == 1 ? true : false);
                    selectButtonView.setEnabled(true);
                }
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                // The locals declared in the success case are reused here, since all cases share
                // one switch scope.
                index = (Integer) selectButtonView.getTag();
                taskItemBean = itemList.get(index);
                dimssDialog();
                showToast("操作出错！" + result.msg);
                checkResult = (DynaCommonResult) result;
                code = checkResult.getString("code");
                Log.d(TAG, "更新学车任务报错code:" + code + " state:" + checkResult.status);
                selectButtonView.setChecked(taskItemBean.getIsDone() == 1 ? true : false);
                selectButtonView.setEnabled(true);
                break;

            default:
                break;
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_taskdetails_list;
    }
}
