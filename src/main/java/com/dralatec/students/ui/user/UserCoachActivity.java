/*
 * Shows the student's coach for the selected subject tab, either as a single coach card or as a
 * pageable list of the class's coaches. Choosing a tab calls onChange, which resets paging and
 * picks one of three stacked views based on the user's distribution type and stored coach ids.
 * Requests go through practiseAccess with the activity handler, and handleStateMessage uses the
 * replies to fill the card or pass a page of rows to the list adapter. A consulting dialog offers
 * a phone call or a chat with the coach on the card.
 */
package com.dralatec.students.ui.user;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.CoachBean;
import com.dralatec.students.bean.user.UserInfoBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.manager.MessageCenter;
import com.dralatec.students.ui.adapter.CoachListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.home.msg.MessageChatRoomActivity;
import com.dralatec.students.ui.view.RatingBarView;
import com.dralatec.students.ui.view.TagPager;
import com.dralatec.students.ui.view.XCRoundImageView;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.ui.view.pull.PtrDefaultHandler;
import com.dralatec.students.ui.view.pull.PtrFrameLayout;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;

import java.util.ArrayList;
import java.util.List;

public class UserCoachActivity extends BaseActivity implements View.OnClickListener, TagPager.OnTagChangeListener {

    private LinearLayout ll_coach_layout;
    private LinearLayout ll_no_coach;
    private ListView lv_data;
    private TextView tv_name;
    private TextView tv_type;
    private XCRoundImageView avatar_image;
    private TagPager tagPager;
    /**
     * Coach shown on the card, set only by setCoachInfo when a detail reply arrives. The dialog
     * actions read its phone numbers and chat account, and it keeps the last loaded coach when the
     * tab switches to the list.
     */
    private CoachBean bean;
    private CommonDialog commonDialog;
    private PtrClassicFrameLayout view_list;
    private CoachListAdapter coachListAdapter;
    private RatingBarView evaluation_heart;
    private TextView tv_phone;

    private int mSubjectType = 0;   // 科目类型 0科二 1科三
    /**
     * Page index for the class coach list. It starts at 1 and goes back to 1 on pull-to-refresh
     * and on a change of subject tab.
     */
    private int currentPage = 1;

    @Override
    protected void initView() {
        setTitleName("我的教练");
        initTitleBack();
        ll_coach_layout = getView(R.id.ll_coach_layout);
        ll_no_coach = getView(R.id.ll_no_coach);
        lv_data = getView(R.id.lv_data);
        avatar_image = getView(R.id.avatar_image);
        tv_name = getView(R.id.tv_name);
        tv_type = getView(R.id.tv_type);
        tv_phone = getView(R.id.tv_phone);
        view_list = getView(R.id.view_list);
        tagPager = getView(R.id.tagPager);
        evaluation_heart = getView(R.id.evaluation_heart);
        initDialog();
        initAdapter();
        // Tab positions 0 and 1 line up with the mSubjectType values, because onChange stores the
        // position directly.
        tagPager.initUI(this, "科二", "科三");
    }

    private void initAdapter() {
        // The adapter starts empty; rows arrive later through addAll in handleStateMessage.
        coachListAdapter = new CoachListAdapter(mContext, new ArrayList());
        coachListAdapter.setType(1);
        lv_data.setAdapter(coachListAdapter);

        view_list.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh restarts paging at page 1 before reloading the class list.
                currentPage = 1;
                loadClassCoach();
            }
        });
        view_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more requests the next page. The incremented currentPage is also what
                // handleStateMessage passes to the adapter and to refreshComplete when the reply
                // arrives.
                currentPage++;
                loadClassCoach();
            }
        });
        view_list.refreshComplete(null, currentPage);
    }


    /**
     * Brings one of three overlapping views to the front. The class list is shown when the
     * distribution type is in the tab's code set. The no-coach panel is shown when the tab's coach
     * id is empty. Otherwise the coach card is shown and a detail load starts. Tab 0 checks codes
     * 20, 21 and 22, while the other tab checks 02, 12 and 22, so 22 shows the list on both tabs.
     */
    private void getUserCoachList() {
        UserInfoBean userInfoBean = UserContext.getUserInfoBean();
        String distributionType = BeanUtils.hasEmptyZero(userInfoBean.getDistributionType());
        if (mSubjectType == 0) {
            if ("20".equals(distributionType) || "21".equals(distributionType) || "22".equals(distributionType)) {
                view_list.bringToFront();
                loadClassCoach();
            } else {
                if (TextUtils.isEmpty(userInfoBean.getSectionTwoCoachId())) {
                    ll_no_coach.bringToFront();
                } else {
                    ll_coach_layout.bringToFront();
                    loadCoach(userInfoBean.getSectionTwoCoachId());
                }
            }
        } else {
            if ("02".equals(distributionType) || "12".equals(distributionType) || "22".equals(distributionType)) {
                view_list.bringToFront();
                loadClassCoach();
            } else {
                if (TextUtils.isEmpty(userInfoBean.getSectionThreeCoachId())) {
                    ll_no_coach.bringToFront();
                } else {
                    ll_coach_layout.bringToFront();
                    loadCoach(userInfoBean.getSectionThreeCoachId());
                }
            }
        }
    }

    private void loadCoach(String coachId) {
        // handleStateMessage dismisses this loading dialog first for every message it receives.
        showLodingDialog();
        practiseAccess.postCoachDeatil(coachId, mSubjectType, getHandler());
    }

    private void loadClassCoach() {
        showLodingDialog();
        UserInfoBean userInfoBean = UserContext.getUserInfoBean();
        // Paging reads the shared currentPage, so callers set it before calling this.
        practiseAccess.classSearch(userInfoBean.getClassId(), currentPage, getHandler());
    }

    @Override
    @OnClick({R.id.tv_appointment, R.id.tv_consulting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_consulting:
                commonDialog.show();
                break;
            case R.id.tv_appointment:
                finish();
                MessageCenter.getInstance().sendEmptyMesage(MessageType.CHANGE_PRACTISE);
                break;
            case R.id.tv_item_1:
                // The contact phone is preferred over the mobile number. If both are empty or no
                // coach is loaded, a message is shown instead of dialing, and the dialog closes in
                // every case.
                if (bean != null && (!BeanUtils.hasEmptyBB(bean.getMobile()) || !BeanUtils.hasEmptyBB(bean.getContactPhone()))) {
                    if (!BeanUtils.hasEmptyBB(bean.getContactPhone()))
                        UIHelper.callPhone(mContext, bean.getContactPhone());
                    else
                        UIHelper.callPhone(mContext, bean.getMobile());
                } else {
                    UIHelper.showMsg(mContext, "电话号码为空！");
                }
                commonDialog.dismiss();
                break;
            case R.id.tv_item_2:
                // Without a loaded coach there is no account to chat with.
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("imAccid",  bean.getImAccount());
                    UIHelper.forwardStartActivity(mContext, MessageChatRoomActivity.class, bundle, false);
                } else {
                    showToast("没有联系帐号！");
                }
                commonDialog.dismiss();
                break;
        }
    }

    private void initDialog() {
        View dialogView = View.inflate(mContext, R.layout.dialog_consulting, null);
        // Both dialog items route back to this activity's onClick, which is why the tv_item_1 and
        // tv_item_2 cases are handled there.
        dialogView.findViewById(R.id.tv_item_1).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_item_2).setOnClickListener(this);
        commonDialog = new CommonDialog(mContext, dialogView);
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_user_coach;
    }

    @Override
    protected void initListener() {
        tagPager.setOnTagChangeListener(this);
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // The loading dialog is dismissed before any case is matched, including for message ids
        // this switch does not handle.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MY_COACH_END:
                CoachBean coachBean = ((DynaCommonResult) result).getData(CoachBean.class);
                setCoachInfo(coachBean);
                break;
            case MessageId.MY_COACH_ERR:
                showToast(result.msg);
                break;
            case MessageId.CLASS_SEARCH_END:
                List<CoachBean> arrayData = ((DynaCommonResult) result).getArrayData(CoachBean.class);
                // Rows go to the adapter together with the current page and subject. The list is
                // then brought forward and told the page finished with the returned rows.
                coachListAdapter.addAll(currentPage, arrayData, mSubjectType);
                view_list.bringToFront();
                view_list.refreshComplete(arrayData, currentPage);
                break;
            case MessageId.CLASS_SEARCH_ERR:
                // On error the refresh stops with no new rows, and currentPage stays at the value
                // already used for the request.
                view_list.refreshComplete(null, currentPage);
                break;
        }
    }

    private void setCoachInfo(CoachBean bean) {
        this.bean = bean;
        ImageLoadUtils.imageLoadAvatar(mContext, avatar_image, bean.getImg());
        // The name must be non-null here; an empty name falls back to the nickname.
        if (bean.getName().equals(""))
            tv_name.setText(bean.getNick());
        else

            tv_name.setText(bean.getName());
        // Subject codes 0, 1 and 2 map to subject two, subject three or both; any other code
        // leaves the previous label text.
        switch (bean.getSubject()) {
            case "0":
                tv_type.setText("科二");
                break;
            case "1":
                tv_type.setText("科三");
                break;
            case "2":
                tv_type.setText("科二、科三");
                break;
        }

        tv_phone.setText(BeanUtils.hideMobileNO(BeanUtils.hasEmptyBN(this.bean.getMobile())));
        // The score is rounded to the nearest whole number of filled hearts, so 4.5 becomes 5 and
        // 4.4 becomes 4.
        evaluation_heart.setFullCount((int) Math.round(bean.getScore()));
    }


    @Override
    public void onChange(int position) {
        // The tab position becomes the subject type directly, so the tab order must stay subject
        // two then subject three. Paging restarts at 1 before the view and the request for that
        // subject are chosen.
        mSubjectType = position;
        currentPage = 1;
        getUserCoachList();
    }

}
