/*
 * Start screen for a mock exam. It shows the exam rules for the subject passed in "subjectType",
 * along with the user's nickname and avatar from UserContext. It then either starts the exam or
 * opens the score list. The title-bar button and the start button both route to onClick.
 */
package com.dralatec.students.ui.learning;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.learning.questions.SequenceLearnActivity;
import com.dralatec.students.ui.learning.questions.TestResultsStatisticalActivity;
import com.dralatec.students.ui.view.XCRoundImageView;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;

/**
 * 模拟考试
 */
public class SimulationActivity extends BaseActivity implements View.OnClickListener {

    private int mSubjectType;

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName(R.string.simulation_title_text);
        // Passing this as listener sends title-bar clicks to onClick under
        // R.id.activity_title_right.
        setTitleRight("成绩单", R.color.black, this);

        // The intent must carry extras; getExtras() is dereferenced directly.
        mSubjectType = getIntent().getExtras().getInt("subjectType");

        TextView tvStan = getView(R.id.tv_stan);
        TextView tvType = getView(R.id.tv_type);
        TextView tvName = getView(R.id.tv_name);
        XCRoundImageView avatarImage = getView(R.id.avatar_image);

        // Only subject 1 gets the subject-one text. Any other value, including 2 or 3, shows the
        // subject-four exam name and "50题，30分钟".
        tvType.setText(mSubjectType == 1 ? "科一理论考试" : "科四理论考试");
        tvStan.setText(mSubjectType == 1 ? "100题，45分钟" : "50题，30分钟");
        tvName.setText(UserContext.getUserInfoBean().getNick());

        ImageLoadUtils.imageLoadAvatar(mContext, avatarImage, UserContext.getUserInfoBean().getImg());

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_simulation;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            //开始考试
            case R.id.tv_start:
                //0--代表顺序学习，1--代表未做题目，2--代表错题，3--代表收藏,4--随机学习 5--模拟考试
                bundle.putInt("subjectType", mSubjectType);
                bundle.putInt("type", 5);
                // Type 5 marks a mock exam. Unlike the score-list launch, the last argument here
                // is true.
                UIHelper.forwardStartActivity(mContext, SequenceLearnActivity.class, bundle, true);
                break;

            //成绩单
            case R.id.activity_title_right:
                bundle.putInt("subjectType", mSubjectType);
                UIHelper.forwardStartActivity(mContext, TestResultsStatisticalActivity.class, bundle, false);
                break;
        }
    }

}
