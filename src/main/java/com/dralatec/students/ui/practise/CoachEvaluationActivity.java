/*
 * Shows one coach's profile header and a paged list of that coach's evaluations. The coach arrives
 * as a Serializable "data" extra, and without it the screen shows a toast and closes.
 * Pull-to-refresh resets currentPage to 1 and load-more increments it, and both then call
 * getEvaluationList. handleStateMessage passes each returned page to the adapter and to the
 * refresh layout with the same currentPage.
 */
package com.dralatec.students.ui.practise;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.CoachBean;
import com.dralatec.students.bean.practise.EvaluationBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.CoachEvaluationAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.XCRoundImageView;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.ui.view.pull.PtrDefaultHandler;
import com.dralatec.students.ui.view.pull.PtrFrameLayout;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

public class CoachEvaluationActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private PtrClassicFrameLayout refresh_list;
    private CoachEvaluationAdapter adapter;
    private CoachBean coachBean;
    /**
     * 1-based page number shared between the request and the result handler; it is changed before
     * each request is sent.
     */
    private int currentPage=1;
    private TextView tv_name,tv_phone,tv_score;
    private XCRoundImageView avatar_image;

    @Override
    protected View getRootView() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_coach_evaluation;
    }

    @Override
    protected void initView() {
        coachBean= (CoachBean) getIntent().getSerializableExtra("data");
        // Finishing here skips the view lookups, so initData and initAdapter never run without a
        // coach.
        if (coachBean==null){
            showToast("请传入教练信息！");
            finish();
            return;
        }
        refresh_list = getView(R.id.refresh_list);
        listView = getView(R.id.ll_data);
        tv_name= getView(R.id.tv_name);
        tv_phone= getView(R.id.tv_phone);
        tv_score = getView(R.id.tv_score);
        avatar_image= getView(R.id.avatar_image);

        initAdapter();
        initData();
    }


    private void initData(){
        if (coachBean!=null){
            // Falls back to the nickname when the name is null or empty.
            if (coachBean.getName()==null||coachBean.getName().equals("")){
                tv_name.setText(coachBean.getNick());
            }else{
                tv_name.setText(coachBean.getName());
            }
            // The score is turned into a string before BeanUtils formats it.
            tv_score.setText(BeanUtils.hasEmptyZero(coachBean.getScore()+""));
            tv_phone.setText(coachBean.getMobile());
            ImageLoadUtils.imageLoadAvatar(mContext,avatar_image,coachBean.getImg());
        }
    }

    private void initAdapter() {
        adapter = new CoachEvaluationAdapter(mContext, new ArrayList<EvaluationBean>());
        listView.setAdapter(adapter);

        refresh_list.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh starts again from the first page without the loading dialog.
                currentPage = 1;
                loadData(false);
            }
        });
        refresh_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is incremented before the request, so the result handler sees the page
                // that was asked for.
                currentPage++;
                loadData(false);
            }
        });
        // Called with no data and page 1 before the first request has been sent.
        refresh_list.refreshComplete(null, currentPage);
        // Only this first load shows the loading dialog.
        loadData(true);
    }

    private void loadData(boolean isShowDialog) {
        if (isShowDialog) {
            showLodingDialog();
        }
        practiseAccess.getEvaluationList(coachBean.getId(), currentPage, getHandler());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void setFits() {

    }


    @OnClick(R.id.iv_back)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult commonResult) {
        // The dialog is dismissed for every message, including ones this switch does not handle.
        dimssDialog();
        super.handleStateMessage(msg, commonResult);
        switch (msg.what) {
            // 评价列表加载成功
            case MessageId.MESSAGE_ID_1_END:
                List<EvaluationBean> evaluationBeen = ((DynaCommonResult) commonResult)
                        .getArrayData(EvaluationBean.class);
                // The adapter and the layout both get currentPage, which still equals the
                // requested page unless another refresh or load-more started in the meantime.
                adapter.addAll(currentPage, evaluationBeen);
                refresh_list.refreshComplete(evaluationBeen, currentPage);
                break;
            // 评价列表加载失败
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(commonResult.msg);
                // The page counter is not rolled back on failure, so the next load-more asks for
                // the page after the failed one.
                refresh_list.refreshComplete(null, currentPage);
                break;
        }
    }

}
