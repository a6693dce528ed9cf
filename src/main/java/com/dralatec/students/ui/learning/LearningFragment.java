/*
 * Shows the learning home tab: four subject tabs, progress figures or a content list for the
 * chosen subject, and entry buttons that open the practice screens. Choosing a tab sets
 * mSubjectType, toggles which of two layouts is visible and calls loadData. loadData asks
 * learningAccess for test results for subjects 1 and 4 and for a content list for subjects 2 and
 * 3. The replies come back through handleStateMessage by message id. Every button except the
 * external link first needs a logged-in user. Each launched screen receives mSubjectType under
 * "subjectType".
 */
package com.dralatec.students.ui.learning;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.DrivingSkillsBean;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.LearningAdapter;
import com.dralatec.students.ui.basic.BaseFragment;
import com.dralatec.students.ui.learning.questions.SequenceLearnActivity;
import com.dralatec.students.ui.learning.special.SpecialPracticeActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.view.TagPager;
import com.dralatec.students.ui.view.UnscrollableGridView;
import com.dralatec.students.ui.view.UnscrollableListView;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

public class LearningFragment extends BaseFragment implements View.OnClickListener ,TagPager.OnTagChangeListener {

    private UnscrollableGridView gv_data;
    private UnscrollableListView lv_data;

    /**
     * Both adapters start with empty lists and later get the same list from the MESSAGE_ID_2_END
     * reply. They differ only in the last constructor argument.
     */
    private LearningAdapter gvAdapter, lvAdapter;

    // 1是科目一 2是科目二 3是科目三 4是科目四
    private int mSubjectType = 1;
    private TagPager tagPager;
    private LinearLayout mRecyclerViewOne;
    private LinearLayout mRecyclerViewTwo;
    private TextView tv_finish_count,tv_score;

    @Override
    protected void initView(View view) {
        setStatusBarHeight();
        gv_data = getView(view, R.id.gv_data);
        lv_data = getView(view, R.id.lv_data);
        tv_finish_count = getView(view, R.id.tv_finish_count);

        gvAdapter = new LearningAdapter(mContext, new ArrayList<>(), 0);
        lvAdapter = new LearningAdapter(mContext, new ArrayList<>(), 1);
        gv_data.setAdapter(gvAdapter);
        lv_data.setAdapter(lvAdapter);

        tagPager  = getView(view, R.id.tagPager);
        mRecyclerViewOne  = getView(view, R.id.recylerview_one);
        mRecyclerViewTwo  = getView(view, R.id.recylerview_two);

        tv_score  = getView(view, R.id.tv_score);

        // The label order sets the positions 0 to 3 that onChange turns into subject numbers 1 to
        // 4.
        tagPager.initUI(this,"科一","科二","科三","科四");
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_learning;
    }

    @Override
    protected void initListener(View view) {

    }



    @Override
    public void onChange(int position) {
        // Tab position becomes the subject number, so tab 科三 at position 2 gives 3. This must be
        // set before loadData, which reads mSubjectType to choose its request.
        mSubjectType = position + 1;
        loadData();
        // Positions 0 and 3 (subjects 1 and 4) show recylerview_one and positions 1 and 2 show
        // recylerview_two. This matches the split in loadData between test results and the content
        // list.
        switch (position) {
            case 0:
                mRecyclerViewOne.setVisibility(View.VISIBLE);
                mRecyclerViewTwo.setVisibility(View.GONE);
                break;
            case 1:
                mRecyclerViewOne.setVisibility(View.GONE);
                mRecyclerViewTwo.setVisibility(View.VISIBLE);
                break;
            case 2:
                mRecyclerViewOne.setVisibility(View.GONE);
                mRecyclerViewTwo.setVisibility(View.VISIBLE);
                break;
            case 3:
                mRecyclerViewOne.setVisibility(View.VISIBLE);
                mRecyclerViewTwo.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    @OnClick({R.id.tv_lzb,R.id.special_learn, R.id.sequence_learn, R.id.not_done_subject, R.id.random_learn, R.id.my_wrong_topic, R.id.my_collect, R.id.mock_examination})
    public void onClick(View v) {
        // The external link is checked before the login test, so it opens even when no user is
        // logged in.
        if (v.getId() == R.id.tv_lzb){
            Uri uri = Uri.parse(GlobalConstants.Common.LZB_URL);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }

        // Without a login, a tips dialog is shown and no screen is opened. Only its OK button,
        // handled by clickListener, leads on to login.
        if (!UserContext.isLogined()) {
            showTipsTitleDialog("\n请登录后使用该功能\n", "", "去登录","", clickListener);
            return;
        }
        Bundle bundle = new Bundle();
        // Each branch puts the current subject. The "type" values follow the code comments: 0
        // sequence, 1 not done, 3 collected, 4 random.
        switch (v.getId()) {
            //随机学习
            case R.id.random_learn:
                bundle.putInt("subjectType", mSubjectType);
                bundle.putInt("type", 4);
                UIHelper.forwardStartActivity(mContext, SequenceLearnActivity.class, bundle, false);
                break;
            //顺序学习
            case R.id.sequence_learn:
                //0--代表顺序学习，1--代表未做题目，2--代表错题，3--代表收藏
                bundle.putInt("subjectType", mSubjectType);
                bundle.putInt("type", 0);
                UIHelper.forwardStartActivity(mContext, SequenceLearnActivity.class, bundle, false);
                break;
            //未做题目
            case R.id.not_done_subject:
                bundle.putInt("subjectType", mSubjectType);
                bundle.putInt("type", 1);
                UIHelper.forwardStartActivity(mContext, SequenceLearnActivity.class, bundle, false);
                break;
            //错题
            case R.id.my_wrong_topic:
                bundle.putInt("subjectType", mSubjectType);
                // The wrong-topic and mock-exam screens get only the subject and no "type" key.
                UIHelper.forwardStartActivity(mContext, WrongBookActivity.class, bundle, false);
                break;
            //收藏
            case R.id.my_collect:
                bundle.putInt("subjectType", mSubjectType);
                bundle.putInt("type", 3);
                UIHelper.forwardStartActivity(mContext, SequenceLearnActivity.class, bundle, false);
                break;
            //模拟考试
            case R.id.mock_examination:
                bundle.putInt("subjectType", mSubjectType);
                UIHelper.forwardStartActivity(mContext, SimulationActivity.class, bundle, false);
                break;
            //专项练习
            case R.id.special_learn:
                bundle.putInt("subjectType", mSubjectType);
                UIHelper.forwardStartActivity(mContext, SpecialPracticeActivity.class, bundle, false);
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // The loading dialog is dismissed before any branch runs, so it also closes on replies no
        // case handles.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            // The content-list reply replaces the data of both adapters with the same bean list.
            case MessageId.MESSAGE_ID_2_END:
                DynaCommonResult data = (DynaCommonResult) result;
                List<DrivingSkillsBean> beanList = data.getArrayData(DrivingSkillsBean.class);
                gvAdapter.setData(beanList);
                lvAdapter.setData(beanList);
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
            case MessageId.MESSAGE_ID_1_END:
                DynaCommonResult testResult = (DynaCommonResult) result;
                // For subjects 1 and 4 this reply supplies the best mock score and the question
                // counts shown in the header.
                int bestMockScore = testResult.getData().getInteger("bestMockScore");
                double total = testResult.getData().getDouble("total");
                double done = testResult.getData().getDouble("correct") + testResult.getData().getDouble("error");
                // Finished share is (correct + error) / total × 100. For example, 30 correct and
                // 10 wrong out of 100 gives 40.0, which goes through BeanUtils.froms before "%" is
                // added.
                double finishtTopic = done / total * 100;
                tv_finish_count.setText(BeanUtils.froms(finishtTopic) + "%");
                tv_score.setText(bestMockScore+"分");
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the dialog's OK button opens LoginActivity, with "type" set to 1. Other dialog
            // buttons do nothing here.
            if (v.getId() == R.id.dialog_button_ok) {
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                UIHelper.forwardStartActivity(mContext, LoginActivity.class, bundle, false);
            }
        }
    };

    private void loadData() {

        // Subjects 1 and 4 request test results, answered as MESSAGE_ID_1_END or MESSAGE_ID_1_ERR.
        // Subjects 2 and 3 request the content list, answered as MESSAGE_ID_2_END.
        if (mSubjectType == 1 || mSubjectType == 4) {
            learningAccess.getTestResult(mSubjectType, getHandler());
        } else {
            learningAccess.getContentList(mSubjectType, getHandler());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The data is refreshed each time the fragment becomes visible again.
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so figures changed in launched screens show on return. Until a
        // tab is chosen, the subject stays at its default of 1.
        loadData();
    }
}
