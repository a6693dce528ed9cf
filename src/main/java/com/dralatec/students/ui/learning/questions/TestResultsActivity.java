/*
 * Shows a finished test's outcome from the TestInfoBean in the intent: the score, the time taken
 * and a pass or fail state. The button is hidden on failure. On a pass with wrong answers, it
 * opens SequenceLearnActivity in type 7 with the passed list of wrong-question ids. Otherwise it
 * closes the screen.
 */
package com.dralatec.students.ui.learning.questions;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.SequenceIdBean;
import com.dralatec.students.bean.learning.TestInfoBean;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.UIHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 考试结果
 */
public class TestResultsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_result;
	private TextView tv_result;
	private TextView tv_score;
	private TextView tv_when;
	private TextView tv_ok;
	private int mSubjectType;
	private TestInfoBean bean;
	private List<SequenceIdBean> erroridList;

	@Override
	protected int initLayout() {
		return R.layout.activity_test_result;
	}

	@Override
	protected void initView() {
		initTitleBack();
		setTitleName(R.string.test_result_title_text);
		mSubjectType = getIntent().getExtras().getInt(
				"subjectType");
		// A subject type of 1 shows 科目一; any other value shows 科目四.
		setTitleRight(mSubjectType == 1 ? "科目一" : "科目四");
		bean = (TestInfoBean) getIntent().getSerializableExtra(
				"bean");
		erroridList = (List<SequenceIdBean>) getIntent().getSerializableExtra(
				"errData");

		// Without a bean, the screen closes before its views are bound, so initData never reads a
		// null bean.
		if(bean==null){
			showToast("没有获取到考试结果！");
			finish();
			return;
		}

		iv_result = getView(R.id.iv_result);
		tv_result = getView(R.id.tv_result);
		tv_score = getView(R.id.tv_score);
		tv_when = getView(R.id.tv_when);
		tv_ok = getView(R.id.tv_ok);

		initData();
	}

	private void initData() {
		tv_score.setText("分数：" + bean.getScore());
		tv_when.setText("用时：" + DateUtil.getMSTime(bean.getTime()));
		// A pass needs through other than 1 and a score of at least 90. For example, a score of 92
		// with through 0 passes, while a score of 95 with through 1 takes the failure branch.
		if (bean.getThrough() != 1 && bean.getScore() >= 90) {
			if (bean.getWrong() > 0) {
				// The label changes only when there are wrong answers; otherwise the layout's
				// default text stays and a tap just closes the screen.
				tv_ok.setText("查看错题");
			}
		} else {
			iv_result.setImageResource(R.mipmap.ic_ks_wtg);
			tv_ok.setVisibility(View.GONE);
			tv_result.setText("很遗憾，您没有通过本次测试！");
		}
	}

	@Override
	protected void initListener() {
		tv_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_ok) {
			// The wrong-question list from the intent is forwarded unchanged under the same
			// "errData" key, together with the subject type.
			if (bean.getWrong() > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("subjectType", mSubjectType);
				bundle.putInt("type", 7);
				bundle.putSerializable("errData",
						(Serializable) erroridList);
				UIHelper.forwardStartActivity(mContext,
						SequenceLearnActivity.class, bundle, false);
			} else {
				finish();
			}
		}
	}
}
