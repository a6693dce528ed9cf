/*
 * Shows a statistics header and a paged list of past test results for one subject type. The first
 * load requests both the summary and page 1 of the list; each load-more increments currentPage and
 * requests only the next page. Replies reach handleStateMessage on the main thread.
 * MESSAGE_ID_1_END fills the header counts, and MESSAGE_ID_2_END appends rows and reports the page
 * to the pull layout. An empty list shows the no-data layout inside the header.
 */
package com.dralatec.students.ui.learning.questions;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.TestInfoBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.TestResultListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试结果统计
 */
public class TestResultsStatisticalActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout ll_no_layout;
    private TextView tv_mock_score;
    private TextView tv_total;
    private TextView tv_err;
    private TextView tv_ok;
    private TestResultListAdapter adapter;
    private PtrClassicFrameLayout refresh_list;
    private int currentPage = 1;
    private int mSubjectType;
    private ListView lv_data;
    private TextView button_back;

    @Override
    protected int initLayout() {
        return R.layout.activity_test_result_statistical;
    }

    @Override
    protected void initView() {
        // The header is inflated without a parent and added to the list, so the counts and the
        // back button scroll with the rows; its views must be looked up in the header, not in the
        // activity.
        View header = View.inflate(mContext, R.layout.activity_test_result_statistical_title, null);
        mSubjectType = getIntent().getExtras().getInt(
                "subjectType");
        refresh_list = getView(R.id.refresh_list);
        lv_data = getView(R.id.lv_data);
        tv_mock_score = getView(header, R.id.tv_mock_score);
        tv_total = getView(header, R.id.tv_total);
        tv_err = getView(header, R.id.tv_err);
        tv_ok = getView(header, R.id.tv_ok);
        button_back = getView(header, R.id.button_back);
        ll_no_layout = getView(header, R.id.ll_no_layout);
        adapter = new TestResultListAdapter(mContext, new ArrayList<>(), mSubjectType);
        lv_data.setAdapter(adapter);
        lv_data.addHeaderView(header);
        refresh_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is incremented before the request, because adapter.addAll and
                // refreshComplete use currentPage to tell which page arrived.
                currentPage++;
                loadData(false);
            }
        });
        loadData(true);
    }

    private void loadData(boolean isFirst) {
        if (isFirst) {
            // The loading dialog is shown only on the first load; handleStateMessage dismisses it
            // on whichever reply arrives first.
            showLodingDialog();
            learningAccess.getTestResult(mSubjectType,
                    getHandler());
        }
        // Runs on every call, so a first load sends two requests and a load-more sends one.
        learningAccess.getTestResultList(currentPage,
                mSubjectType, getHandler());
    }

    @Override
    protected void initListener() {
        button_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_back) {
            finish();
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult obj) {// 主线程中的事件处理
        dimssDialog();
        super.handleStateMessage(msg, obj);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END: {
                DynaCommonResult result = (DynaCommonResult) obj;
                int bestMockScore = result.getData().getInteger(
                        "bestMockScore");
                int total = result.getData().getInteger(
                        "total");
                int error = result.getData().getInteger(
                        "error");
                int correct = result.getData().getInteger(
                        "correct");

                tv_mock_score.setText(Integer.toString(bestMockScore));
                // This shows the questions neither wrong nor correct: for example, total 100,
                // error 5 and correct 80 display 15.
                tv_total.setText(Integer.toString(total - error - correct));
                tv_err.setText(Integer.toString(error));
                tv_ok.setText(Integer.toString(correct));

            }
            break;
            case MessageId.MESSAGE_ID_2_END: {
                DynaCommonResult result = (DynaCommonResult) obj;
                List<TestInfoBean> arrayData = result
                        .getArrayData(TestInfoBean.class);
                adapter.addAll(currentPage, arrayData);
                // The no-data layout appears only when the adapter holds no rows after the page is
                // added; the method returns here without calling refreshComplete.
                if (adapter.getCount() == 0) {
                    ll_no_layout.setVisibility(View.VISIBLE);
                    return;
                }
                refresh_list.refreshComplete(arrayData, currentPage);
            }
            break;

            case MessageId.MESSAGE_ID_2_ERR: {
                // A failed page with rows already shown keeps them and ends the load with no new
                // data; currentPage stays at the failed value.
                if (adapter.getCount() == 0) {
                    ll_no_layout.setVisibility(View.VISIBLE);
                    return;
                }
                refresh_list.refreshComplete(null, currentPage);
            }
            break;
            case MessageId.MESSAGE_ID_1_ERR: {
                // Shows the server's message when the summary request fails.
                showToast(obj.msg);
            }
            break;
        }
    }

    @Override
    protected View getRootView() {
        return null;
    }
}
