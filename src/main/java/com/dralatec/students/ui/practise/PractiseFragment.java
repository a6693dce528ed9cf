/*
 * Drives the practice-booking screen. It turns the signed-in user's login, certification, progress
 * and distribution type into a set of integer flags, and uses those flags to choose which panel
 * sits in front (an info message, the bound coach's detail or the class coach list) and which
 * requests to send. Requests go through practiseAccess with getHandler(), and replies come back to
 * handleStateMessage keyed by message id. Showing a coach chains further loads: the detail reply
 * stores the coach, then fetches the date configuration and that day's time slots. Subject tabs,
 * date taps, car tags and pay clicks all set the fields that those requests read.
 */
package com.dralatec.students.ui.practise;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.CarInfoBean;
import com.dralatec.students.bean.practise.CoachBean;
import com.dralatec.students.bean.practise.CoachMakeBean;
import com.dralatec.students.bean.practise.MakeTimeBean;
import com.dralatec.students.bean.user.UserInfoBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.CoachListAdapter;
import com.dralatec.students.ui.adapter.CoachMakeAdapter;
import com.dralatec.students.ui.adapter.TimeListAdapter;
import com.dralatec.students.ui.basic.BaseFragment;
import com.dralatec.students.ui.home.msg.MessageChatRoomActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.ui.view.RatingBarView;
import com.dralatec.students.ui.view.TagPager;
import com.dralatec.students.ui.view.UnscrollableGridView;
import com.dralatec.students.ui.view.XCRoundImageView;
import com.dralatec.students.ui.view.calendar.CalendarBean;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.ui.view.pull.PtrDefaultHandler;
import com.dralatec.students.ui.view.pull.PtrFrameLayout;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;

public class PractiseFragment extends BaseFragment implements View.OnClickListener, TagPager.OnTagChangeListener {

    //selectedSubject
    private int mSubjectType = 0;
    //开始加载页
    private int currentPage = 1;
    // 预约侦听器
    private TimeListAdapter.OnItemClickListener onItemClickListener;
    // 日历数据
    private List<CalendarBean> datas;
    /**
     * ll_data holds the paged class coach list, and lv_coach_list holds the results of a
     * mobile-number search.
     */
    private ListView ll_data, lv_coach_list;

    private CoachMakeAdapter coachMakeAdapter;
    /**
     * coachYListAdapter backs the search results and carries the follow callback. coachListAdapter
     * backs the class list and is switched to type 1 in initData.
     */
    private CoachListAdapter coachListAdapter, coachYListAdapter;

    private ImageView iv_order, iv_info;

    private TagPager tagPager, carTagPager;
    private XCRoundImageView avatar_image;

    private ClearEditText ll_coupons;

    // 教练Id
    String coachId;

    //教练列表
    private PtrClassicFrameLayout view_list;
    private UnscrollableGridView grid_make;
    // 提示 视图
    private LinearLayout view_info_layout;
    private TextView tv_rest, tv_name, tv_order_count, tv_type, tv_info_1, tv_info_2, tv_instructions, tv_phone;

    /**
     * The start date for the date strip. setMakeData takes it from the device clock or from the
     * server time and passes it to DateUtil.afterDay.
     */
    private int year, month, day;

    /**
     * The coach currently on show, set only in setCoachInfo. It stays null until a detail reply
     * arrives, and the rating, dial, message, pay and slot-loading paths all return early or fall
     * back while it is null.
     */
    private CoachBean bean;
    private RatingBarView evaluation_heart;

    private View view_coach_detail, view_search_layout;

    /**
     * Weekday in the server's numbering, derived in getWeek and sent with the slot request.
     */
    private int mWeek;

    private TextView tv_focus;
    private RecyclerView recyclerview;
    private MakeTimeBean makeTimeBean;
    /**
     * The last searched number, kept so that it can go into the CoachListActivity bundle when the
     * search reply arrives.
     */
    private String mobile;

    /**
     * The date chosen in the strip. Both loadCoachCrrange and the pay click build a midnight
     * timestamp from its year, moth and day fields.
     */
    private CalendarBean calendarBean;

    private TimeListAdapter timeListAdapter;

    private CommonDialog commonDialog;

    /**
     * The coach's cars. The list is filled only from the first detail reply that has any, so later
     * replies do not rebuild the car tags.
     */
    List<CarInfoBean> carList = new ArrayList<>();
    /**
     * Index into carList chosen through the car tags. getCarManageId reads it, so it must stay
     * below carList.size().
     */
    int carIndex = 0;

    /**
     * Looks up every view first, because initData attaches adapters and listeners to these fields.
     */
    @Override
    protected void initView(View view) {

        setStatusBarHeight();

        datas = new ArrayList<>();
        tagPager = getView(view, R.id.tagPager);
        carTagPager = getView(view, R.id.carTagPager);

        view_coach_detail = getView(view, R.id.view_coach_detail); //教练详情
        view_list = getView(view, R.id.view_list);

        view_info_layout = getView(view, R.id.view_info_layout);//未绑定教练
        view_search_layout = getView(view, R.id.view_search_layout);//绑定教练

        lv_coach_list = getView(view, R.id.lv_coach_list);
        tv_focus = getView(view, R.id.tv_focus);
        iv_order = getView(view, R.id.iv_order);

        recyclerview = getView(view, R.id.recyclerview);
        grid_make = getView(view, R.id.grid_make);
        ll_data = getView(view, R.id.ll_data);
        tv_rest = getView(view, R.id.tv_rest);
        avatar_image = getView(view, R.id.avatar_image);
        tv_name = getView(view, R.id.tv_name);
        tv_type = getView(view, R.id.tv_type);
        tv_phone = getView(view, R.id.tv_phone);
        evaluation_heart = getView(view, R.id.evaluation_heart);
        tv_instructions = getView(view, R.id.tv_instructions);
        tv_order_count = getView(view, R.id.tv_order_count);

        ll_coupons = getView(view, R.id.ll_coupons);

        iv_info = getView(view, R.id.iv_info);
        tv_info_1 = getView(view, R.id.tv_info_1);
        tv_info_2 = getView(view, R.id.tv_info_2);

        initData();
    }

    private void initData() {

        // Search results and the class list use separate CoachListAdapter instances, so filling
        // one never disturbs the other.
        coachYListAdapter = new CoachListAdapter(mContext, new ArrayList<CoachBean>());
        coachYListAdapter.setCallBack(callBack);
        lv_coach_list.setAdapter(coachYListAdapter);

        coachMakeAdapter = new CoachMakeAdapter(mContext, new ArrayList<CoachMakeBean>());
        grid_make.setAdapter(coachMakeAdapter);

        coachListAdapter = new CoachListAdapter(mContext, new ArrayList<CoachBean>());
        coachListAdapter.setType(1);
        ll_data.setAdapter(coachListAdapter);

        // Pull-to-refresh restarts at page 1 and load-more moves to the next page. Both pass false
        // so that no loading dialog is shown.
        view_list.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                currentPage = 1;
                loadClassCoach(false);
            }

        });

        view_list.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                currentPage++;
                loadClassCoach(false);
            }
        });

        view_list.refreshComplete(null, currentPage);

        initDialog();

        // Fills datas with seven days from today, so the datas.get(0) on the next step has an
        // element to read before any server configuration arrives.
        setMakeData(0, 7);

        getWeek(0, datas.get(0));

        // The fragment itself receives the subject tab changes, and onChange stores the tapped
        // index as mSubjectType: 0 for the first tab, 1 for the second.
        this.tagPager.initUI(this, "科二", "科三");

        // A tap on a date records the position and date, which also recomputes mWeek, and then
        // requests the time slots for that date.
        onItemClickListener = new TimeListAdapter.OnItemClickListener() {

            @Override
            public void ItemClick(int position, CalendarBean item) {

                // Before a coach has loaded, loadCoachCrrange sends nothing and no reply would
                // close the dialog.
                if (bean != null) showLodingDialog();

                getWeek(position, item);

                loadCoachCrrange();

            }
        };

    }

    /**
     * A currentTime of 0 means "use the device clock". Any other value is a server timestamp read
     * through DateUtil. The list is cleared and refilled in place, so the next setTimeAdapter call
     * picks up the new days.
     */
    private void setMakeData(long currentTime, int dataDay) {

        if (currentTime == 0) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = DateUtil.getDate(currentTime,
                    Calendar.YEAR);
            month = DateUtil.getDate(currentTime,
                    Calendar.MONTH);
            day = DateUtil.getDate(currentTime,
                    Calendar.DAY_OF_MONTH);
        }

        datas.clear();

        //获取未来 dataDay 天的日期
        DateUtil.afterDay(year, month, day, dataDay, datas);
    }

    /**
     * Recomputes the flags and then arranges the panels. Each pass first hides the subject tabs,
     * the search results and the search bar, so only the branch that applies turns them back on.
     */
    private void changeState() {

        // Skipped while the fragment is hidden. onHiddenChanged runs it again when the fragment is
        // shown.
        if (!isVisible())
            return;

        updateState();

        tagPager.setVisibility(View.GONE);
        lv_coach_list.setVisibility(View.GONE);

        view_search_layout.setVisibility(View.GONE);

        //已登录且已认证
        if (UserContext.isLogined() && UserContext.getCertification() == 1) {
            // Certified users start with the info panel in front. Later branches, or isThrough,
            // may bring another panel forward over it.
            view_info_layout.bringToFront();

            // Flag 4 is set when progress is below 3 and the distribution type is "00", and flag 5
            // when progress is exactly 3 with that same type. The two are exclusive, so one
            // message pair at most is written.
            if (hasState(4)) {
                iv_info.setImageResource(R.mipmap.ic_lc_no_coach);
                // 当前分班级,未绑定教练,
                tv_info_1.setText("当前未绑定教练");
                tv_info_2.setText("请完成科一考试之后在进行教练绑定");
            } else if (hasState(5)) {
                // 科一考试已完成,等待分配教练
                iv_info.setImageResource(R.mipmap.ic_lc_ywc);
                tv_info_1.setText("恭喜您已完成科一考试");
                tv_info_2.setText("请耐心等待驾校人员为您分配教练");
            } else {

                tv_info_2.setText("");

                iv_order.setVisibility(View.GONE);
                tv_focus.setVisibility(View.GONE);

                tagPager.setVisibility(View.VISIBLE);

                // The else branch here covers mSubjectType 1, the only other value the two subject
                // tabs produce.
                if (mSubjectType == 0) { //科二
                    if (hasState(9)) { //无教师详情无班级
                        view_coach_detail.bringToFront();
                    } else if (hasState(11)) { //无教师详情有班级
                        iv_order.setVisibility(View.VISIBLE);
                        view_list.bringToFront();
                    }
                } else {
                    if (hasState(10)) { //无教师详情无班级
                        view_coach_detail.bringToFront();
                    } else if (hasState(12)) {
                        iv_order.setVisibility(View.VISIBLE);
                        view_list.bringToFront();
                    }
                }

                // Runs only for certified users who reached this else branch. It sends the
                // class-list or coach-detail request, or shows a passed or waiting message.
                isThrough();
            }
        } else {
            // This branch covers both signed-out users and signed-in users who are not certified.
            // Both get the search bar, the follow button and the "no coach bound" message.
            tv_focus.setVisibility(View.VISIBLE);
            view_info_layout.bringToFront();
            view_search_layout.setVisibility(View.VISIBLE);
            iv_info.setImageResource(R.mipmap.ic_lc_no_coach);
            tv_info_1.setText("当前未绑定教练");
            tv_info_2.setText("绑定教练后即可在线预约练车");

            // Flag 0 is pushed only after a successful login check. A signed-out user therefore
            // gets nothing past the message above, because updateState left the stack empty.
            if (hasState(0)) {//已登录

                UserInfoBean userInfoBean = UserContext.getUserInfoBean();

                // Flag 1 means that neither subject has a coach id. In that case the subject tabs
                // stay hidden, and a search reply opens CoachListActivity instead of filling the
                // inline list.
                if (!hasState(1)) {
                    tagPager.setVisibility(View.VISIBLE); //搜索,选择科目布局
                }

                if (mSubjectType == 0) {//科二绑定的教练状态
                    if (hasState(2)) { // 科二绑定的教练,教练详情
                        view_coach_detail.bringToFront();
                        loadCoach(userInfoBean.getSectionTwoCoachId());
                    }
                } else {//科三绑定的教练状态
                    if (hasState(3)) { // 科三绑定的教练,教练详情
                        view_coach_detail.bringToFront();
                        loadCoach(userInfoBean.getSectionThreeCoachId());
                    }
                }
            }
        }
    }

    //认证状态判断
    private void isThrough() {

        UserInfoBean userInfoBean = UserContext.getUserInfoBean();

        // Flag 6 is pushed for every certified user outside the early-progress case, together with
        // exactly one of 7, 9 or 11 and one of 8, 10 or 12, so each subject below reaches one of
        // its four branches.
        if (hasState(6)) {  //当前用户科一科目已经完成

            if (mSubjectType == 0) { //科二

                // Flag 7 is set when progress is 5 or more. For example, progress 6 gives flags 7
                // and 8, and both subjects show the passed message.
                if (hasState(7)) {
                    // 科二科目已通过
                    view_info_layout.bringToFront();
                    iv_info.setImageResource(R.mipmap.ic_lc_tg);
                    tv_info_1.setText("恭喜你通过科目二的考试");
                } else if (hasState(9)
                        && BeanUtils.isEmpty(userInfoBean.getSectionTwoCoachId())) {
                    // 科二驾校 科目二教练未分配//
                    view_info_layout.bringToFront(); //提示
                    iv_info.setImageResource(R.mipmap.ic_lc_no_coach);
                    tv_info_1.setText("请耐心等待驾校人员为您分配教练");
                } else if (hasState(11)) {  //有班级
                    // 班级
                    currentPage = 1;
                    loadClassCoach(true);
                } else {  // 科二已分配教练,教练详情
                    loadCoach(userInfoBean.getSectionTwoCoachId());
                }
            }

            // Tested separately rather than with else, but mSubjectType holds only 0 or 1, so just
            // one of the two blocks runs.
            if (mSubjectType == 1) { // 科三
                // Flag 8 is set when progress is exactly 4 or above 5. Progress 5 sets flag 7 for
                // subject two, but subject three still goes through the distribution-type checks.
                if (hasState(8)) {
                    // 科三科目已通过
                    view_info_layout.bringToFront();
                    iv_info.setImageResource(R.mipmap.ic_lc_tg);
                    tv_info_1.setText("恭喜你通过科目三的考试");

                } else if (hasState(10)
                        && BeanUtils.isEmpty(userInfoBean.getSectionThreeCoachId())) {
                    // 科三驾校 科目三教练未分配//
                    view_info_layout.bringToFront(); //提示
                    iv_info.setImageResource(R.mipmap.ic_lc_no_coach);
                    tv_info_1.setText("请耐心等待驾校人员为您分配教练");
                } else if (hasState(12)) {  //有班级
                    currentPage = 1;
                    // 班级
                    loadClassCoach(true);
                } else {// 科三已分配教练,教练详情
                    loadCoach(userInfoBean.getSectionThreeCoachId());
                }
            }
        }
    }

    /**
     * Used as a set of flags rather than as a stack. Only membership is ever tested, so the order
     * of the pushes does not matter.
     */
    private Stack<Integer> mStateStack = new Stack<>();

    /**
     * Returns true only when every given flag is present: search returns -1 for a missing value.
     * An empty stack gives false for any argument, which is the state of a signed-out user.
     */
    private boolean hasState(Integer... state) {
        if (mStateStack.size() == 0) return false;
        for (Integer i : state) {
            if (mStateStack.search(i) == -1) return false;
        }
        return true;
    }

    /**
     * Rebuilds the flags from scratch on each call, so flags from an earlier login or progress
     * never linger.
     */
    private void updateState() {

        //清空数据
        mStateStack.clear();

        if (!UserContext.isLogined()) return; //未登录则跳出

        mStateStack.push(0);                 //已登录


        UserInfoBean userInfo = UserContext.getUserInfoBean();

        if (UserContext.getCertification() == 1) { //认证成功

            //判断当前认证状态
            if (userInfo.getProgress() <= 3 && "00".equals(BeanUtils.hasEmptyZero(userInfo.getDistributionType()))) {
                if (userInfo.getProgress() < 3) {
                    mStateStack.push(4);         // 未完成科一考试
                } else if (userInfo.getProgress() == 3 && "00".equals(BeanUtils.hasEmptyZero(userInfo.getDistributionType()))) {
                    mStateStack.push(5);
                }
            } else {
                mStateStack.push(6);         // 已完成科一考试


                //教练分配
                String distType = BeanUtils.hasEmptyZero(userInfo.getDistributionType());

                if (userInfo.getProgress() == 5 || userInfo.getProgress() > 5) {
                    mStateStack.push(7);    // 科二科目完成
                } else {
                    //检查科二是否分配教练
                    if ("10".equals(distType) || "11".equals(distType) || "12".equals(distType)) {
                        mStateStack.push(9);//科二教练未分配
                    } else {
                        //检查有没有班级
                        if ("20".equals(distType) || "21".equals(distType) || "22".equals(distType)) {
                            mStateStack.push(11);//科二班级
                        } else {
                            mStateStack.push(9);//科二教练未分配
                        }
                    }
                }

                if (userInfo.getProgress() == 4 || userInfo.getProgress() > 5) {
                    mStateStack.push(8);   // 科三科目完成
                } else {
                    //检查科三是否分配教练
                    if ("01".equals(distType) || "11".equals(distType) || "21".equals(distType)) {
                        mStateStack.push(10);//科三教练未分配
                    } else {
                        //检查有没有班级
                        if ("02".equals(distType) || "12".equals(distType) || "22".equals(distType)) {
                            mStateStack.push(12);//科三班级
                        } else {
                            mStateStack.push(10);//科三教练未分配
                        }
                    }
                }
            }
        } else {

            UserInfoBean userBean = UserContext.getUserInfoBean();

            //未绑定教练详情
            if (BeanUtils.isEmpty(userBean.getSectionTwoCoachId()) && BeanUtils.isEmpty(userBean.getSectionThreeCoachId())) {
                mStateStack.push(1);//科二科三均未绑定教练
            }

            if (!BeanUtils.isEmpty(userBean.getSectionTwoCoachId())) {
                mStateStack.push(2);//科二
            }

            if (!BeanUtils.isEmpty(userBean.getSectionThreeCoachId())) {
                mStateStack.push(3);//科三
            }
        }

    }

    /**
     * Built once. The dialog's dial and message items route to this fragment's onClick, under the
     * ids tv_item_1 and tv_item_2.
     */
    private void initDialog() {
        View diaView = View.inflate(mContext, R.layout.dialog_consulting, null);
        diaView.findViewById(R.id.tv_item_1).setOnClickListener(this);
        diaView.findViewById(R.id.tv_item_2).setOnClickListener(this);
        commonDialog = new CommonDialog(mContext, diaView);
    }

    @OnClick({R.id.btn_search, R.id.iv_order, R.id.btn_my_order, R.id.rl_rating_layout, R.id.tv_pay, R.id.tv_consulting, R.id.tv_focus})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_focus: {

                // focusType 0 tells the FOCUS_COACH_END handler to treat the reply as an unfollow
                // and clear the stored coach id.
                focusType = 0;

                // This local variable shadows the coachId field. focus() copies the value into the
                // field, where the reply handler reads it.
                String coachId;

                if (mSubjectType == 0) {
                    coachId = UserContext.getUserInfoBean().getSectionTwoCoachId();
                } else {
                    coachId = UserContext.getUserInfoBean().getSectionThreeCoachId();
                }
                // 取消关注
                focus(coachId);
            }
            break;
            case R.id.btn_my_order:
            case R.id.iv_order:


                /** startActivity **/
                UIHelper.forwardStartActivity(mContext, MyOrderActivity.class, null, false);
                break;
            case R.id.btn_search:

                // A signed-out user gets a login prompt. Its OK button opens LoginActivity through
                // clickListener.
                if (!UserContext.isLogined()) {
                    showTipsTitleDialog("\n请登录后使用该功能\n", "", "去登录", "",
                            clickListener);
                    return;
                }

                if (checkInput(ll_coupons)) {

                    mobile = ll_coupons.getText().toString();
                    showLodingDialog();

                    // The reply arrives as SEARCH_COACH_END or SEARCH_COACH_ERR. Either one closes
                    // the loading dialog in handleStateMessage.
                    practiseAccess.getCoachList(mobile, 1, getHandler());
                }
                break;
            case R.id.rl_rating_layout:

                if (bean == null) return;

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean);
                UIHelper.forwardStartActivity(mContext, CoachEvaluationActivity.class, bundle, false);

                break;
            case R.id.tv_consulting:
                commonDialog.show();
                break;
            case R.id.tv_item_1://拨号

                //拨号
                if (bean == null ||
                        (BeanUtils.hasEmptyBB(bean.getMobile()) &&
                                BeanUtils.hasEmptyBB(bean.getContactPhone()))) {

                    UIHelper.showMsg(mContext, "电话号码为空！");
                } else if (!BeanUtils.hasEmptyBB(bean.getContactPhone())) {
                    //办公电话
                    UIHelper.callPhone(mContext, bean.getContactPhone());

                } else {
                    //手机号码
                    UIHelper.callPhone(mContext, bean.getMobile());
                }

                commonDialog.dismiss();
                break;
            case R.id.tv_item_2://消息
                if (bean != null && !TextUtils.isEmpty(bean.getImAccount())) {
                    Bundle imBundle = new Bundle();
                    imBundle.putString("imAccid", bean.getImAccount());
                    UIHelper.forwardStartActivity(mContext, MessageChatRoomActivity.class, imBundle, false);
                } else {
                    showToast("没有联系帐号！");
                }
                commonDialog.dismiss();
                break;

            case R.id.tv_pay: {

                // The checks run in order: rest day (the label set by the slot reply), no coach
                // loaded, frozen coach status "0", no slot selected, then a full slot. Each
                // returns before any request is sent.
                CoachMakeBean selectedBean = coachMakeAdapter.getSelected();

                //教练定休
                if (tv_rest.getVisibility() == View.VISIBLE) {
                    showToast("教练已定休");
                    return;
                }

                // 教练未加载
                if (bean == null) return;

                //教练被冻结
                if ("0".equals(bean.getStatus())) {
                    showToast("教练已冻结");
                    return;
                }

                if (selectedBean != null) {
                    //当前预约次数超额
                    if (selectedBean.getArrangeNum() >= selectedBean.getNum()) {
                        showToast("约车次数已满");
                        return;
                    }

                    // The same year-moth-day midnight string as in loadCoachCrrange, so the
                    // booking and the slot list refer to the same day.
                    StringBuffer makeDate = new StringBuffer();
                    makeDate.append(calendarBean.year);
                    makeDate.append("-");
                    makeDate.append(calendarBean.moth);
                    makeDate.append("-");
                    makeDate.append(calendarBean.day);
                    makeDate.append(" 00:00:00");

                    long startArrangeTime = DateUtil.getMilliseconds(makeDate.toString());

                    showLodingDialog(R.string.dialog_request_tips);

                    // The booking is sent for the selected slot, the shown coach, the chosen
                    // date's midnight timestamp and the chosen car id, which is "" when the coach
                    // has no cars.
                    practiseAccess.determineArrange(
                            selectedBean.getId(),
                            bean.getId(),
                            startArrangeTime,
                            getCarManageId(),
                            getHandler());

                } else {
                    showToast("请选择预约项!");
                }
            }

            break;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Re-evaluates the panels and rebuilds the date strip each time the fragment becomes
        // visible, because login or binding may have changed while it was hidden.
        if (!hidden) {
            changeState();
            setTimeAdapter();
        }
    }


    @Override
    protected void handleStateMessage(Message msg, CommonResult res) {
        // Closes the loading dialog before dispatching, so every reply that reaches this method
        // ends the spinner, whether it reports success or error.
        dimssDialog();
        super.handleStateMessage(msg, res);


        switch (msg.what) {
            case MessageType.REFRESH_VIEW_END:
                changeState();
                break;
            case MessageId.SEARCH_COACH_END://教练列表
                // The whole result array is read as coaches. A user with flag 1 is sent to a
                // separate list screen, while others see the results inline under the search bar.
                List<CoachBean> coachList = ((DynaCommonResult) res).getArrayData(CoachBean.class);

                if (hasState(1)) {//未绑定教练
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("coachBean", (Serializable) coachList);
                    bundle.putString("mobile", mobile);
                    UIHelper.forwardStartActivity(mContext, CoachListActivity.class, bundle, false);
                } else {
                    // An empty result both hides the list and rewrites the info panel to say that
                    // the user does not exist.
                    coachYListAdapter.addAll(1, coachList, mSubjectType);
                    if (coachYListAdapter.getCount() > 0) {
                        lv_coach_list.setVisibility(View.VISIBLE);
                    } else {
                        lv_coach_list.setVisibility(View.GONE);
                        iv_info.setImageResource(R.mipmap.ic_lc_no_coach);
                        tv_info_1.setText("该用户不存在");
                        tv_info_2.setText("");
                    }
                }
                break;
            case MessageId.COACH_CONSTANT_END://获取当前日期配置
                // The date configuration drives three things: the count badge (hidden when the
                // length is 0), the instructions text, and the date strip range (the server time
                // plus its day count).
                makeTimeBean = ((DynaCommonResult) res).getData(MakeTimeBean.class);

                if (makeTimeBean != null) {

                    tv_order_count.setText(makeTimeBean.getLength() + "");
                    tv_order_count.setVisibility(
                            makeTimeBean.getLength() > 0 ? View.VISIBLE : View.GONE);

                    tv_instructions.setText(
                            BeanUtils.hasEmptyBV(makeTimeBean.getContent()));

                    setMakeData(makeTimeBean.getCurrentTime(), makeTimeBean.getDay());

                    setTimeAdapter();

                } else {
                    showToast("获取信息失败！");
                }

                break;
            case MessageId.COACH_ARRANGE_END://时间列表
                DynaCommonResult dataRes = (DynaCommonResult) res;

                List<CoachMakeBean> dataBeans = dataRes.getArrayData(CoachMakeBean.class, "timeList");

                // A non-zero rest value shows the rest label and disables slot selection. The pay
                // click checks that label's visibility to block booking.
                int rest = dataRes.getData().getInteger("rest");

                tv_rest.setVisibility(rest == 0 ? View.GONE : View.VISIBLE);

                coachMakeAdapter.setEnable(rest == 0);

                coachMakeAdapter.addAll(dataBeans, mSubjectType);

                break;
            case MessageId.MY_COACH_END://科二默认教练，科三默认教练
                CoachBean coachBean = ((DynaCommonResult) res).getData(CoachBean.class);

                // Car tags are built only when carList is still empty and the coach has cars. The
                // tag bar is shown only for two or more plates, so with a single car carIndex
                // stays 0.
                if (carList.size() == 0 && coachBean.getCarInfo() != null && coachBean.getCarInfo().size() > 0) {

                    carList = coachBean.getCarInfo();
                    List<String> plateNumbers = new ArrayList<>();

                    for (int i = 0; i < carList.size(); i++) {
                        plateNumbers.add(carList.get(i).getPlateNumber());
                    }

                    if (plateNumbers.size() > 1) {
                        carTagPager.setVisibility(View.VISIBLE);
                        this.carTagPager.initUI(onTagChangeListener, plateNumbers.toArray(new String[plateNumbers.size()]));
                    }
                }

                // setCoachInfo stores the coach and starts the configuration and slot loads, so
                // the date strip and slots follow every detail reply.
                setCoachInfo(coachBean);

                break;
            case MessageId.FOCUS_COACH_END://关注教练返回&bingding教练
                // On unfollow the field is blanked first, so the subject's coach id written to
                // UserContext below becomes "". On follow it keeps the id that was passed to
                // focus().
                if (focusType == 0) { //0：取消关注 1：关注
                    coachId = "";
                    showToast("取消关注成功");
                } else {
                    showToast("关注成功");
                }
                if (mSubjectType == 0) {
                    UserContext.getUserInfoBean().setSectionTwoCoachId(coachId);
                } else {
                    UserContext.getUserInfoBean().setSectionThreeCoachId(coachId);
                }
                // The updated coach id changes the flags, for example from 2 to 1, so the panels
                // are rebuilt from the new user info.
                changeState();
                break;

            case MessageId.CLASS_SEARCH_END://班级教练
                List<CoachBean> coachBeans = ((DynaCommonResult) res).getArrayData(CoachBean.class);
                // The current page goes to both the adapter and the pull layout, which tells them
                // whether this reply is the first page or a further one.
                coachListAdapter.addAll(currentPage, coachBeans, mSubjectType);

                view_list.bringToFront();
                view_list.refreshComplete(coachBeans, currentPage);
                break;
            case MessageId.DETERMINE_ARRANGE_END://预约练车成功
                // After a successful booking, the configuration and slot list are requested again,
                // so the counts reflect the new booking.
                loadCoachConstant();
                showToast("预约成功");
                break;
            case MessageId.MY_COACH_ERR:
            case MessageId.COACH_CONSTANT_ERR:
            case MessageId.SEARCH_COACH_ERR:
            case MessageId.FOCUS_COACH_ERR:
            case MessageId.DETERMINE_ARRANGE_ERR:
                showToast(res.msg);
                break;
        }
    }

    /**
     * Does nothing while the fragment is hidden. The work is posted to the view's queue so that
     * the RecyclerView has been measured and getMeasuredWidth returns its laid-out width.
     */
    private void setTimeAdapter() {

        if (isVisible()) {

            recyclerview.post(new Runnable() {
                @Override
                public void run() {

                    int measuredWidth = recyclerview.getMeasuredWidth();


                    recyclerview.setLayoutManager(
                            new LinearLayoutManager(
                                    mContext,
                                    LinearLayoutManager.HORIZONTAL,
                                    false));

                    // A new adapter is built each time with currentPosition, so the highlighted
                    // day survives the rebuild.
                    timeListAdapter = new TimeListAdapter(mContext, measuredWidth,
                            currentPosition, datas);

                    timeListAdapter.setItemClickListener(onItemClickListener);

                    recyclerview.setAdapter(timeListAdapter);
                }
            });
        }

    }

    private int currentPosition = 0; //当前预约时间

    /**
     * Stores the chosen index and date, then converts the weekday: week 1 becomes 7, and every
     * other value drops by one, so 2 becomes 1 and 7 becomes 6.
     */
    private void getWeek(int position, CalendarBean item) {

        currentPosition = position;

        calendarBean = item;

        mWeek = calendarBean.week - 1 == 0 ? 7 : calendarBean.week - 1; //转成服务器周的格式
    }

    /**
     * 0 for unfollow (the focus button) and 1 for follow (the list callback). It is read when
     * FOCUS_COACH_END arrives.
     */
    int focusType;

    /**
     * Stores the id in the coachId field before sending, because the reply handler writes that
     * field back into UserContext.
     */
    public void focus(String id) {

        coachId = id;
        showLodingDialog(R.string.dialog_request_tips);
        practiseAccess.postFocus(coachId, mSubjectType, getHandler());

    }

    /**
     * @param isShowDialog 是否显示加载框
     */
    private void loadClassCoach(boolean isShowDialog) {

        if (isShowDialog) {
            showLodingDialog();
        }
        // Requests the page in currentPage for the user's class. The reply, CLASS_SEARCH_END,
        // appends or fills coachListAdapter.
        practiseAccess.classSearch(UserContext.getUserInfoBean().getClassId(), currentPage, getHandler());
    }

    private void loadCoachCrrange() {

        // Needs a loaded coach for its id. Without one no request is sent and no reply will come.
        if (bean == null) return;

        StringBuffer makeDate = new StringBuffer();
        makeDate.append(calendarBean.year);
        makeDate.append("-");
        makeDate.append(calendarBean.moth);
        makeDate.append("-");
        makeDate.append(calendarBean.day);
        makeDate.append(" 00:00:00");

        long startArrangeTime = DateUtil.getMilliseconds(makeDate.toString());

        // The subject is sent as a string, "0" or "1", together with the server weekday from
        // getWeek and the car id from getCarManageId.
        practiseAccess.coachCrrange(bean.getId(), getCarManageId(),
                mWeek, "" + mSubjectType, startArrangeTime, getHandler());

    }

    /**
     * 加载教练详情
     */
    private void loadCoach(String coachAllId) {
        // The reply arrives as MY_COACH_END, which stores the coach and chains the date and slot
        // loads, or as MY_COACH_ERR.
        practiseAccess.postCoachDeatil(coachAllId, mSubjectType, getHandler());
    }

    /**
     * 获取当前日期配置
     */
    private void loadCoachConstant() {
        practiseAccess.getCoachConstant(mSubjectType, getHandler());

        loadCoachCrrange();
    }

    /**
     * 设置教练信息
     */
    private void setCoachInfo(CoachBean bean) {

        // This is the only place bean is set. From here on, the pay, dial, message and rating
        // paths can act on this coach.
        this.bean = bean;
        ImageLoadUtils.imageLoadAvatar(mContext, avatar_image, bean.getImg());

        // Falls back to the nickname only when the name is exactly the empty string.
        if (bean.getName().equals("")) {
            tv_name.setText(bean.getNick());
        } else {
            tv_name.setText(bean.getName());
        }

        String subject;

        // A missing subject is treated as "2", both subjects. A value other than 0, 1 or 2 leaves
        // the label as it was.
        if (TextUtils.isEmpty(bean.getSubject())) {
            subject = "2";
        } else {
            subject = bean.getSubject();
        }

        //0 科目二 1 科目三 2 科目二科目三
        switch (subject) {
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

        //隐藏手机号码中间四位
        String phoneNumber = BeanUtils.hideMobileNO(
                BeanUtils.hasEmptyBN(bean.getMobile()));

        tv_phone.setText(phoneNumber);

        //评分
        evaluation_heart.setFullCount((int) (Math.round(bean.getScore())));

        loadCoachConstant();
    }

    /**
     * Follow requests from a coach list row set focusType 1, so the reply is reported as a follow
     * and the id is stored.
     */
    CoachListAdapter.CallBack callBack = new CoachListAdapter.CallBack() {

        @Override
        public void focusBakc(String id) {
            focusType = 1;
            focus(id);
        }
    };

    /**
     * Subject tab change. Resetting the page makes the next class load start over, and the adapter
     * and panels are switched to the new subject.
     */
    @Override
    public void onChange(int type) {
        //默认设置页码
        currentPage = 1;
        mSubjectType = type;


        coachMakeAdapter.setSubject(mSubjectType);


        changeState();
    }

    /**
     * Returns "" when there are no cars. Otherwise it returns the id of the car at carIndex,
     * which must stay within carList.
     */
    private String getCarManageId() {

        // Appending "" turns the id into a String whatever its declared type.
        String id = "";
        if (carList.size() > 0) {
            id = carList.get(carIndex).getId() + "";
        }

        return id;
    }

    /**
     * Only the OK button acts here, opening the login screen with type 1. Other buttons of the
     * dialog do nothing in this listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_button_ok:

                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    UIHelper.forwardStartActivity(mContext, LoginActivity.class, bundle, false);

                    break;
            }
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.fragment_practise;
    }

    @Override
    protected void initListener(View view) {

    }

    /**
     * A public field handed to carTagPager in the MY_COACH_END branch, kept apart from the
     * fragment's own onChange, which handles the subject tabs.
     */
    public TagPager.OnTagChangeListener onTagChangeListener =
            new TagPager.OnTagChangeListener() {

                @Override
                public void onChange(int position) {
                    // The parameter is the index of the tapped plate tag, not a subject. Changing
                    // the car reloads the schedule for that car.
                    carIndex = position;

                    loadCoachConstant();
                }
            };


}
