/*
 * Wrong-answer book for one subject. It shows the count of wrong answers, a switch stored as the
 * "isRemoved" preference, a clear-all action and a review entry. The count comes from
 * getTestResult, requested in initView and onRestart and again after a successful clear. Clearing
 * is a two-step flow: tv_item_1 opens a confirmation dialog whose OK button comes back to onClick
 * as dialog_button_ok.
 */
package com.dralatec.students.ui.learning;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.learning.questions.SequenceLearnActivity;
import com.dralatec.students.ui.view.ToggleButton;
import com.dralatec.students.utils.PreferencesUtil;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

/**
 * 错题本
 */
public class WrongBookActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_err_count;
    private ToggleButton toggle_button;

    private int mSubjectType;
    private PreferencesUtil preferencesUtil;

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName(R.string.wrong_book_title_text);

        preferencesUtil = new PreferencesUtil(mContext);
        tv_err_count = getView(R.id.tv_err_count);
        toggle_button = getView(R.id.toggle_button);

        // Only subject 1 gets the "科目一" label; any other value shows "科目四".
        mSubjectType = getIntent().getExtras().getInt("subjectType");
        setTitleRight(mSubjectType == 1 ? "科目一" : "科目四");
        // The preference defaults to 1, so the switch starts on when nothing has been saved.
        if (preferencesUtil.getSettingParam("isRemoved", 1) == 1) {
            toggle_button.setToggleOn();
        } else {
            toggle_button.setToggleOff();
        }
        learningAccess.getTestResult(mSubjectType, getHandler());
    }

    /**
     * Fetches the count again when returning from another activity, such as the review screen, so
     * the number stays current.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        learningAccess.getTestResult(mSubjectType, getHandler());
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_wrong_book;
    }

    @Override
    protected void initListener() {
        toggle_button.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    preferencesUtil.setSettingParam("isRemoved", 1);
                } else {
                    preferencesUtil.setSettingParam("isRemoved", 0);
                }
            }
        });
        findViewById(R.id.tv_item_1).setOnClickListener(this);
        findViewById(R.id.tv_item_2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            //清空错题
            case R.id.dialog_button_ok:
                // Reached from the confirmation dialog, because showTipsTitleDialog was given this
                // as its listener. The clear reply comes back as MESSAGE_ID_2_END.
                showLodingDialog(R.string.dialog_clear_tip);
                learningAccess.clearAllErrorTitle(mSubjectType, getHandler());
                break;

            //清空错题
            case R.id.tv_item_1:
                showTipsTitleDialog(getString(R.string.wrong_book_tips_text), "清空错题", this);
                break;

            //错题详解
            case R.id.tv_item_2:
                //0--代表顺序学习，1--代表未做题目，2--代表错题，3--代表收藏,4--随机学习
                bundle.putInt("subjectType", mSubjectType);
                // Type 2 opens SequenceLearnActivity on the wrong-answer questions.
                bundle.putInt("type", 2);
                UIHelper.forwardStartActivity(mContext, SequenceLearnActivity.class, bundle, false);
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                DynaCommonResult data = (DynaCommonResult) result;
                // Only the "error" field of the test result is shown here, as plain text.
                int errcount = data.getData().getInteger("error");
                tv_err_count.setText(errcount + "");
                break;

            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;

            case MessageId.MESSAGE_ID_2_END:
                showToast("清空成功！");
                // After clearing, the count is fetched again instead of being set to zero locally.
                learningAccess.getTestResult(mSubjectType, getHandler());
                break;


        }
    }
}
