/*
 * Lists the user's practice orders under four status tabs, with pull-to-refresh and load-more
 * paging, and sends order evaluation and cancel requests. The tab position plus one is the order
 * type sent with each list request. A tab change, a refresh, a restart, or a successful evaluation
 * or cancel resets to page 1 and reloads; load-more moves to the next page. Each list response is
 * handed, with the current page, to both the adapter and the refresh layout.
 */
package com.dralatec.students.ui.practise;

import android.os.Message;
import android.widget.ListView;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.OrderBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.MyOrderAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.TagPager;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.ui.view.pull.PtrDefaultHandler;
import com.dralatec.students.ui.view.pull.PtrFrameLayout;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 我的订单
 */

public class MyOrderActivity extends BaseActivity implements TagPager.OnTagChangeListener {
    /**
     * Order type from 1 to 4, matching the tab position plus one.
     */
    private int mOrderType = 1;
    private TagPager tagPager;
    private ListView ll_data;
    private PtrClassicFrameLayout refresh_list;
    private MyOrderAdapter orderAdapter;
    /**
     * Page number for the next list request; only load-more moves it past 1.
     */
    private int currentPage = 1;

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName("我的订单");
        ll_data = getView(R.id.ll_data);
        refresh_list = getView(R.id.refresh_list);
        tagPager = getView(R.id.tagPager);
        initAdapter();
        tagPager.initUI(this, new String[]{"待处理","进行中","已完成","已销单"});
    }

    private void initAdapter() {
        // The adapter is also told the order type and gets the new one through setType on every
        // tab change.
        orderAdapter = new MyOrderAdapter(mContext, new ArrayList<OrderBean>(), mOrderType);
        ll_data.setAdapter(orderAdapter);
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
        // Starts the refresh layout in its completed state with no data for page 1.
        refresh_list.refreshComplete(null, currentPage);
    }

    /**
     * isShow only decides whether a loading dialog appears; every call in this class passes false.
     */
    public void loadData(boolean isShow) {
        if (isShow) showLodingDialog(R.string.dialog_search_tips);
        practiseAccess.getOrderList(mOrderType, currentPage, getHandler());
    }

    /**
     * The outcome is handled under MESSAGE_ID_2_END, which reloads page 1.
     */
    public void orderEvaluation(int id, int orderFast, String content) {
        showLodingDialog(R.string.dialog_request_tips);
        practiseAccess.orderEvaluation(id, orderFast, content, getHandler());
    }

    int type;

    public void orderCancel(int appointId, int type, String orderMessage) {
        // The type is kept unchanged for the success toast, while type 4 is sent to the server as
        // 3, so only a request of type 3 shows the longer message.
        this.type = type;
        showLodingDialog(R.string.dialog_request_tips);
        practiseAccess.orderCancel(appointId, type == 4 ? 3 : type, orderMessage, getHandler());
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // The dialog is closed first, so every response dismisses it.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END: // 成功
                List<OrderBean> list = ((DynaCommonResult) result).getArrayData(OrderBean.class);
                // The page number goes along with the data to both the adapter and the refresh
                // layout.
                orderAdapter.addAll(currentPage, list);
                refresh_list.refreshComplete(list, currentPage);
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                // Completing with null data on an error still ends the refresh or load-more
                // indicator.
                refresh_list.refreshComplete(null, currentPage);
                break;
            case MessageId.MESSAGE_ID_2_END: // 评价
                showToast("订单评价成功！");
                // Resets to page 1 so the reloaded list shows the evaluated order's new state.
                currentPage = 1;
                loadData(false);
                break;
            case MessageId.MESSAGE_ID_3_END: // 取消
                showToast(type == 3 ? "取消成功。教练端的该笔订单自动消失" : "成功！");
                currentPage = 1;
                loadData(false);
                break;
        }
    }

    @Override
    public void onChange(int position) {
        currentPage = 1;
        // Tab positions 0 to 3 become order types 1 to 4, and the adapter is switched to the new
        // type before the reload.
        mOrderType = position + 1;
        orderAdapter.setType(mOrderType);
        loadData(false);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 whenever the activity comes back from being stopped.
        currentPage = 1;
        loadData(false);
    }

}
