/*
 * Shows eight tasks, each with a step image and a status label, all derived from the user's
 * progress value in UserContext. initView binds every view before calling setProgress, because
 * setProgressName and setThrough write straight into the bound fields. A progress of p marks
 * images 0 through p as reached. It labels task p as in progress, earlier tasks as done and later
 * ones as not done.
 */
package com.dralatec.students.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.ui.basic.BaseActivity;

public class StudentTaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Step images iv_0 to iv_7 are in task order; iv_7 is the last step and gets its own completed
     * graphic in setThrough.
     */
    private ImageView iv_0;
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView iv_4;
    private ImageView iv_5;
    private ImageView iv_6;
    private ImageView iv_7;
    /**
     * The name labels are bound in initView but never written here, so their text comes from the
     * layout.
     */
    private TextView task_tv_name3;
    private TextView task_tv_name2;
    private TextView task_tv_name1;
    private TextView task_tv_name0;
    private TextView task_tv_name7;
    private TextView task_tv_name6;
    private TextView task_tv_name5;
    private TextView task_tv_name4;
    private TextView task_tv_prog0;
    private TextView task_tv_prog1;
    private TextView task_tv_prog2;
    private TextView task_tv_prog3;
    private TextView task_tv_prog4;
    private TextView task_tv_prog5;
    private TextView task_tv_prog6;
    private TextView task_tv_prog7;

    @Override
    protected int initLayout() {
        return R.layout.activity_student_task;
    }

    @Override
    protected void initView() {
        setTitleName("学车任务");
        initTitleBack();
        iv_0 = getView(R.id.iv_0);
        iv_1 = getView(R.id.iv_1);
        iv_2 = getView(R.id.iv_2);
        iv_3 = getView(R.id.iv_3);
        iv_4 = getView(R.id.iv_4);
        iv_5 = getView(R.id.iv_5);
        iv_6 = getView(R.id.iv_6);
        iv_7 = getView(R.id.iv_7);

        task_tv_prog0 = getView(R.id.task_tv_prog0);
        task_tv_prog1 = getView(R.id.task_tv_prog1);
        task_tv_prog2 = getView(R.id.task_tv_prog2);
        task_tv_prog3 = getView(R.id.task_tv_prog3);
        task_tv_prog4 = getView(R.id.task_tv_prog4);
        task_tv_prog5 = getView(R.id.task_tv_prog5);
        task_tv_prog6 = getView(R.id.task_tv_prog6);
        task_tv_prog7 = getView(R.id.task_tv_prog7);

        task_tv_name0 = getView(R.id.task_tv_name0);
        task_tv_name1 = getView(R.id.task_tv_name1);
        task_tv_name2 = getView(R.id.task_tv_name2);
        task_tv_name3 = getView(R.id.task_tv_name3);
        task_tv_name4 = getView(R.id.task_tv_name4);
        task_tv_name5 = getView(R.id.task_tv_name5);
        task_tv_name6 = getView(R.id.task_tv_name6);
        task_tv_name7 = getView(R.id.task_tv_name7);
        // This must run after every getView call above, since it writes to the fields those calls
        // fill.
        setProgress();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Progress p marks images iv_0 through iv_p as reached; for example, 3 marks iv_0 to iv_3.
     * With no default case, a value above 7 or below 0 leaves every image at its layout default,
     * though setProgressName still sets the labels.
     */
    private void setProgress() {
        int progress =UserContext.getUserInfoBean().getProgress();
        setProgressName(progress);
        switch (progress) {
            case 0:
                setThrough(iv_0);
                break;
            case 1:
                setThrough(iv_0,iv_1);
                break;
            case 2:
                setThrough(iv_0,iv_1,iv_2);
                break;
            case 3:
                setThrough(iv_0,iv_1,iv_2,iv_3);
                break;
            case 4:
                setThrough(iv_0,iv_1,iv_2,iv_3,iv_4);
                break;
            case 5:
                setThrough(iv_0,iv_1,iv_2,iv_3,iv_4,iv_5);
                break;
            case 6:
                setThrough(iv_0,iv_1,iv_2,iv_3,iv_4,iv_5,iv_6);
                break;
            case 7:
                setThrough(iv_0,iv_1,iv_2,iv_3,iv_4,iv_5,iv_6,iv_7);
                break;
        }
    }

    /**
     * Comparing ids against iv_7 gives the final task the end graphic, while all other reached
     * tasks share the other one.
     */
    private void setThrough(ImageView ...ivs ) {
        for (ImageView iv:ivs){
            if(iv.getId()==iv_7.getId())
                iv.setImageResource(R.mipmap.ic_jd_yd_wc);
            else
                iv.setImageResource(R.mipmap.ic_jdt_yd_wc);
        }
    }

    /**
     * Each task k gets 正在进行 when progress equals k, 已完成 when progress is greater and 未完成 when it
     * is less. For example, progress 2 marks tasks 0 and 1 done, task 2 in progress and tasks 3 to
     * 7 not done.
     */
    private void setProgressName(int progress) {
        // Task 0 has no branch for a smaller value, so with a negative progress its label keeps
        // the layout text while all others read 未完成.
        if(progress==0){
            task_tv_prog0.setText("正在进行");
        }else if(progress>0){
            task_tv_prog0.setText("已完成");
        }

        if(progress==1){
            task_tv_prog1.setText("正在进行");
        }else if(progress>1){
            task_tv_prog1.setText("已完成");
        }else {
            task_tv_prog1.setText("未完成");
        }

        if(progress==2){
            task_tv_prog2.setText("正在进行");
        }else if(progress>2){
            task_tv_prog2.setText("已完成");
        }else {
            task_tv_prog2.setText("未完成");
        }

        if(progress==3){
            task_tv_prog3.setText("正在进行");
        }else if(progress>3){
            task_tv_prog3.setText("已完成");
        }else {
            task_tv_prog3.setText("未完成");
        }

        if(progress==4){
            task_tv_prog4.setText("正在进行");
        }else if(progress>4){
            task_tv_prog4.setText("已完成");
        }else {
            task_tv_prog4.setText("未完成");
        }

        if(progress==5){
            task_tv_prog5.setText("正在进行");
        }else if(progress>5){
            task_tv_prog5.setText("已完成");
        }else {
            task_tv_prog5.setText("未完成");
        }


        if(progress==6){
            task_tv_prog6.setText("正在进行");
        }else if(progress>6){
            task_tv_prog6.setText("已完成");
        }else {
            task_tv_prog6.setText("未完成");
        }


        // A progress above 7 marks every task, this last one included, as 已完成.
        if(progress==7){
            task_tv_prog7.setText("正在进行");
        }else if(progress>7){
            task_tv_prog7.setText("已完成");
        }else {
            task_tv_prog7.setText("未完成");
        }
    }
}
