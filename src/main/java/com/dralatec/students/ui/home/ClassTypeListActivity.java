/*
 * Shows one driving school's details above a paged list of its class types, for the school id
 * passed in as the "id" extra. loadData fires two requests together, school details and one page
 * of class types, and handleStateMessage routes their replies by message id into the header views
 * and the HomeItemAdapter. Pull-to-refresh resets to page 1, load-more advances currentPage, and
 * coming back to the screen reloads page 1. Tapping a row opens ClassTypeDetailsActivity with that
 * class type id and the school id.
 */
package com.dralatec.students.ui.home;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.HomeItemBean;
import com.dralatec.students.bean.home.SchoolShowBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.HomeItemAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.home.notSign.ClassTypeDetailsActivity;
import com.dralatec.students.ui.view.RatingBarView;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.ui.view.pull.PtrDefaultHandler;
import com.dralatec.students.ui.view.pull.PtrFrameLayout;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校选择驾校车型列表
 */
public class ClassTypeListActivity extends BaseActivity {

    private ListView ll_data;
    private ImageView class_list_img;
    private TextView school_name;//驾校名称
    private TextView school_location;//驾校地址
    private TextView school_list_type;//驾校类型
    private TextView school_rating;//驾校分数
    private TextView school_distance;//驾校距离
    private TextView school_area;//驾校区域
    private RatingBarView school_star;//驾校星级
    private SchoolShowBean mSchoolBean;

    private HomeItemAdapter adapter;

    /**
     * One-based page number, changed before each loadData and read again when the reply arrives,
     * so replies are tagged with the current value.
     */
    private int currentPage = 1;
    private String TAG = ClassTypeListActivity.class.getName();
    private PtrClassicFrameLayout refresh_list;
    /**
     * Defaults to 0 when the extra is missing and is sent to the server as it is.
     */
    private int schoolId;

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName("驾校详情");
        schoolId = getIntent().getIntExtra("id", 0);
        Log.d(TAG, "schoolId:" + schoolId);
        ll_data = getView(R.id.ll_data);
        refresh_list = getView(R.id.refresh_list);
        class_list_img = getView(R.id.class_list_img);
        school_name = getView(R.id.school_name);
        school_location = getView(R.id.school_location);
        school_list_type = getView(R.id.school_list_type);
        school_rating = getView(R.id.school_rating);
        school_distance = getView(R.id.school_distance);
        school_area = getView(R.id.school_area);
        school_star = getView(R.id.school_star);
        // The adapter and listeners exist before the first load so the replies have somewhere to
        // go.
        initAdapter();
        // Only this first load shows the search dialog; refreshes, load-more and restarts load
        // silently.
        loadData(true);
    }

    private void initAdapter() {
        adapter = new HomeItemAdapter(mContext, new ArrayList<HomeItemBean>());
        ll_data.setAdapter(adapter);

        ll_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.d(TAG, "position:" + position);
                Bundle bundle = new Bundle();
                // The row's class type id comes from the adapter item at the tapped position.
                bundle.putInt("id", adapter.getItem(position).getId());
                bundle.putInt("schoolId", schoolId);
                UIHelper.forwardStartActivity(mContext, ClassTypeDetailsActivity.class, bundle, false);

            }
        });

        // 设置下拉刷新和上拉加载事件逻辑
        refresh_list.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Back to page 1 before reloading, so the reply is treated as a fresh first page.
                currentPage = 1;
                loadData(false);
            }
        });

        refresh_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advanced before loading: from page 1, a load-more requests page 2.
                currentPage++;
                loadData(false);
            }
        });
        // Called once at setup with no data, so the pull layout starts in a finished state.
        refresh_list.refreshComplete(null, currentPage);
    }


    public void loadData(boolean isShowLoad) {
        if (isShowLoad) {
            showLodingDialog(R.string.dialog_search_tips);
        }
        // Each call, including load-more, also re-requests the school details, so the header is
        // refreshed every time.
        homeAccess.getSchoolDetails(schoolId, getHandler());
        homeAccess.getClassTypeListBySchoolId(schoolId, currentPage, getHandler());
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult baseResult) {
        // The dialog closes on whichever of the two replies arrives first.
        dimssDialog();
        super.handleStateMessage(msg, baseResult);

        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END://获取车型列表成功
                DynaCommonResult schoolClassTypeResult = (DynaCommonResult) baseResult;
                List<HomeItemBean> datas = schoolClassTypeResult.getArrayData(HomeItemBean.class);
                // The rows go to the adapter together with the page number, and the same page and
                // rows go to refreshComplete so the pull layout can settle for that page.
                adapter.addAll(currentPage, datas);
                refresh_list.refreshComplete(datas, currentPage);

                break;
            case MessageId.MESSAGE_ID_1_ERR://获取车型列表失败
                showToast(baseResult.msg);
                // On failure the layout is finished with no rows for the current page.
                refresh_list.refreshComplete(null, currentPage);

                break;
            case MessageId.MESSAGE_ID_2_END://驾校详情成功
                DynaCommonResult schoolResult = (DynaCommonResult) baseResult;
                SchoolShowBean schoolShowInfo = schoolResult.getData(SchoolShowBean.class);
                ImageLoadUtils.imageLoadForHttp(mContext, class_list_img, schoolShowInfo.getImg());
                school_list_type.setText(schoolShowInfo.getSchool_type());
                school_rating.setText(schoolShowInfo.getSchool_score() + "分");
                // Stars are the score rounded down: a score of 4.6 gives Math.floor 4.0 and then 4
                // stars.
                school_star.setStar(new Double(Math.floor(schoolShowInfo.getSchool_score())).intValue());
                school_distance.setText(schoolShowInfo.getSchool_distance());
                school_area.setText(schoolShowInfo.getSchool_area());
                school_name.setText(schoolShowInfo.getName());
                school_location.setText(schoolShowInfo.getLocation());

                break;
            case MessageId.MESSAGE_ID_2_ERR://驾校详情失败
                showToast(baseResult.msg);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen restarts from page 1 without a dialog.
        currentPage = 1;
        loadData(false);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_classtype_list;
    }

    @Override
    protected void initListener() {

    }
}
