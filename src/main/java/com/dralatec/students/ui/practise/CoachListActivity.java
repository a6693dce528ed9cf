/*
 * Lists coaches and supports keyword search, a two-tab subject choice and a follow action. An
 * initial coach list and the search text come in through intent extras. The search button, a tab
 * change, pull-to-refresh and load-more all call getCoachList with the current text and
 * currentPage. Following a coach sends postFocus with the current subject. On success the coach id
 * is stored on the user as the section-two or section-three coach, REFRESH_VIEW_END is broadcast
 * and the screen closes. mSubjectType is shared by the list display, the follow request and that
 * success branch.
 */
package com.dralatec.students.ui.practise;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import butterknife.OnClick;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.CoachBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.manager.MessageCenter;
import com.dralatec.students.ui.adapter.CoachListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.ui.view.TagPager;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.ui.view.pull.PtrDefaultHandler;
import com.dralatec.students.ui.view.pull.PtrFrameLayout;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;

import java.util.ArrayList;
import java.util.List;

public class CoachListActivity extends BaseActivity implements View.OnClickListener, TagPager.OnTagChangeListener {

    private ListView listView;
    private PtrClassicFrameLayout refresh_list;
    private CoachListAdapter adapter;
    private TagPager tagPager;
    /**
     * Tab index from onChange; 0 takes the section-two branch on follow success, and any other
     * value takes the section-three branch.
     */
    private int mSubjectType = 0;
    /**
     * Id of the coach being followed, kept so the success handler can store it.
     */
    private String mId;
    /**
     * Starts as the list from the intent extra, then each loaded page replaces it.
     */
    private List<CoachBean> coachBean;
    private int currentPage = 1;
    private ClearEditText ll_coupons;

    @Override
    protected int initLayout() {
        return R.layout.activity_coach_list;
    }

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName("练车");
        // Unchecked cast of the extra; the list shown first comes only from here.
        coachBean = (List<CoachBean>) getIntent().getSerializableExtra("coachBean");
        String mobile = getIntent().getStringExtra("mobile");
        refresh_list = getView(R.id.refresh_list);
        listView = getView(R.id.ll_data);
        tagPager = getView(R.id.tagPager);
        ll_coupons = getView(R.id.ll_coupons);
        // The mobile extra pre-fills the search box used as the query key.
        ll_coupons.setText(mobile);

        initAdapter();
        tagPager.initUI(this, "科二", "科三");
    }

    /**
     * Forwards the adapter's follow tap for a coach id to focus.
     */
    CoachListAdapter.CallBack callBack = new CoachListAdapter.CallBack() {
        @Override
        public void focusBakc(String coachId) {
            focus(coachId);
        }
    };

    private void initAdapter() {
        adapter = new CoachListAdapter(mContext, new ArrayList<CoachBean>());
        adapter.setCallBack(callBack);
        listView.setAdapter(adapter);
        // The intent list is shown as page 1 for subject 0 without any request.
        adapter.addAll(1, coachBean, mSubjectType);

        refresh_list.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                currentPage = 1;
                loadData(false);
            }
        });
        refresh_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                currentPage++;
                loadData(false);
            }
        });
        // No loadData call here, so the list stays as passed in until the user searches, switches
        // tabs or pulls.
        refresh_list.refreshComplete(null, currentPage);

    }

    @Override
    protected void initListener() {

    }

    public void focus(String id) {
        mId = id;
        showLodingDialog(R.string.dialog_request_tips);
        practiseAccess.postFocus(id, mSubjectType, getHandler());
    }

    public void loadData(boolean isShowDialog) {
        // The key is read at request time, so refresh and load-more use whatever is in the box
        // now.
        String key = ll_coupons.getText().toString();

        if (isShowDialog) {
            showLodingDialog(R.string.dialog_search_tips);
        }
        practiseAccess.getCoachList(key, currentPage, getHandler());
    }


    @OnClick(R.id.btn_search)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            // A new search always starts again from page 1, with a dialog.
            currentPage = 1;
            loadData(true);
        }

    }

    @Override
    public void onChange(int postiion) {
        // Switching tabs changes the subject used by the display and by later follows, then
        // reloads page 1.
        mSubjectType = postiion;
        currentPage = 1;
        loadData(true);
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult commonResult) {
        dimssDialog();
        super.handleStateMessage(msg, commonResult);
        switch (msg.what) {
            // 教练列表加载成功
            case MessageId.SEARCH_COACH_END:
                coachBean = ((DynaCommonResult) commonResult).getArrayData(CoachBean.class);
                adapter.addAll(currentPage, coachBean, mSubjectType);
                refresh_list.refreshComplete(coachBean, currentPage);
                break;
            // 关注成功
            case MessageId.FOCUS_COACH_END:
                showToast("关注成功");
                // mSubjectType decides which coach slot on the user receives the followed id.
                if (mSubjectType == 0) {
                    UserContext.getUserInfoBean().setSectionTwoCoachId(mId);
                } else {
                    UserContext.getUserInfoBean().setSectionThreeCoachId(mId);
                }
                // Other screens are notified with the coach id before this one finishes.
                MessageCenter.getInstance().sendMessage(MessageType.REFRESH_VIEW_END, mId);
                finish();
                break;
            // 关注失败 / 教练列表加载失败
            case MessageId.FOCUS_COACH_ERR:
            // Follow failures share this branch, so they also call refreshComplete on the list.
            case MessageId.SEARCH_COACH_ERR:
                showToast(commonResult.msg);
                refresh_list.refreshComplete(null, currentPage);
                break;
        }
    }
}
