/*
 * Books a practice slot with one coach for the subject and coach id passed in the intent. On start
 * it builds a run of days from today, selects the first one and requests the coach detail. The
 * detail response fills the car list and the coach fields, then requests the coach constants and
 * the arrangement for the selected day and car. The constants response may rebuild the day list
 * from the server's current time and day count. Picking a day, switching the car tag or a
 * successful booking requests data again. Every response comes back through handleStateMessage by
 * message id, and the shared fields calendarBean, mWeek, carIndex and carList decide what each
 * request sends.
 */
package com.dralatec.students.ui.practise;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.CarInfoBean;
import com.dralatec.students.bean.practise.CoachBean;
import com.dralatec.students.bean.practise.CoachMakeBean;
import com.dralatec.students.bean.practise.MakeTimeBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.CoachMakeAdapter;
import com.dralatec.students.ui.adapter.TimeListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.home.msg.MessageChatRoomActivity;
import com.dralatec.students.ui.view.RatingBarView;
import com.dralatec.students.ui.view.TagPager;
import com.dralatec.students.ui.view.UnscrollableGridView;
import com.dralatec.students.ui.view.XCRoundImageView;
import com.dralatec.students.ui.view.calendar.CalendarBean;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * des: 预约练车
 */

public class MyCoachActivity extends BaseActivity implements View.OnClickListener, TagPager.OnTagChangeListener {

    /**
     * Set only in setCoachInfo and null until the first detail response arrives, which is why the
     * click branches check it before use.
     */
    private CoachBean coachBean;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_type;
    private XCRoundImageView avatar_image;
    private RatingBarView evaluation_heart;
    private CommonDialog callPhone;
    /**
     * Days shown in the horizontal date list; setMakeData clears and refills this same instance,
     * and TimeListAdapter receives it directly.
     */
    private List<CalendarBean> datas = new ArrayList<>();
    private TimeListAdapter timeListAdapter;
    private RecyclerView recyclerview;
    private CalendarBean calendarBean;
    private TextView tv_rest;
    private CoachMakeAdapter coachMakeAdapter;
    private UnscrollableGridView grid_make;
    private MakeTimeBean makeTimeBean;
    private TextView tv_instructions;
    private TextView tv_order_count;
    /**
     * Replaced in initView by the "subject" extra; several calls run it through Integer.parseInt,
     * so it must hold a numeric string.
     */
    private String mSubjectType = "0";
    private TagPager tagPager;
    /**
     * Empty until a detail response with cars arrives; getCarManageId falls back to an empty id
     * while it stays empty.
     */
    List<CarInfoBean> carList = new ArrayList<>();
    /**
     * Position of the selected car in carList, set from the tag pager in onChange.
     */
    int carIndex = 0;
    private String coachId;
    /**
     * When taken from the device clock, month is made 1-based by adding one; when taken from a
     * server time, DateUtil's value is used unchanged.
     */
    private int year, month, day;

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName("预约练车");

        mSubjectType = getIntent().getStringExtra("subject");
        coachId = getIntent().getStringExtra("id");

        tagPager = getView(R.id.carTagPager);
        avatar_image = getView(R.id.avatar_image);
        tv_name = getView(R.id.tv_name);
        tv_type = getView(R.id.tv_type);
        tv_phone = getView(R.id.tv_phone);
        evaluation_heart = getView(R.id.evaluation_heart);
        tv_rest = getView(R.id.tv_rest);
        recyclerview = getView(R.id.recyclerview);
        grid_make = getView(R.id.grid_make);
        tv_instructions = getView(R.id.tv_instructions);
        tv_order_count = getView(R.id.tv_order_count);
        ((View) getView(R.id.tv_focus)).setVisibility(View.GONE);
        coachMakeAdapter = new CoachMakeAdapter(mContext, new ArrayList<CoachMakeBean>());
        grid_make.setAdapter(coachMakeAdapter);
        initCallDialog();
        // setMakeData must run first because getWeek reads datas.get(0) from the list it fills.
        setMakeData(0, 7);
        getWeek(0, datas.get(0));
        setTimeAdapter();
        // Only the detail is requested here; its response starts the constants and arrangement
        // requests.
        loadCoach();
    }

    /**
     * A currentTime of 0 means use the device calendar, otherwise the date comes from that
     * timestamp; the list is then rebuilt by DateUtil.afterDay from that date and the given day
     * count.
     */
    private void setMakeData(long currentTime, int days) {
        if (currentTime == 0) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            this.day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = DateUtil.getDate(currentTime, Calendar.YEAR);
            month = DateUtil.getDate(currentTime, Calendar.MONTH);
            day = DateUtil.getDate(currentTime, Calendar.DAY_OF_MONTH);
        }
        datas.clear();
        DateUtil.afterDay(year, month, day, days, datas);
    }

    private int currentPosition = 0;
    private int mWeek;

    private void getWeek(int position, CalendarBean dataBean) {
        // currentPosition is the index setTimeAdapter passes on as the highlighted day.
        this.currentPosition = position;
        calendarBean = dataBean;
        // Shifts week down by one and turns the resulting 0 into 7, for example week 1 becomes 7,
        // week 2 becomes 1 and week 7 becomes 6.
        mWeek = calendarBean.week - 1;
        if (mWeek == 0) {
            mWeek = 7;
        }
    }


    private void loadCoachCrrange() {
        // The date parts are joined without padding, then midnight is appended and DateUtil
        // converts the text to milliseconds for the request.
        String time = calendarBean.year + "-" + calendarBean.moth + "-" + calendarBean.day;
        long date = DateUtil.getMilliseconds(time + " 00:00:00");
        showLodingDialog();
        practiseAccess.coachCrrange(coachId, getCarManageId(), mWeek, mSubjectType, date, getHandler());
    }

    private void loadCoach() {
        showLodingDialog();
        practiseAccess.postCoachDeatil(coachId, Integer.parseInt(mSubjectType), getHandler());
    }


    private void loadCoachConstant() {
        // coachId is parsed as a long here but sent as a string elsewhere. Both requests go out
        // back to back without waiting for each other.
        practiseAccess.getCoachConstant(Long.parseLong(coachId), Integer.parseInt(mSubjectType), getHandler());
        loadCoachCrrange();
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // The loading dialog is closed before the switch, so any response, error included,
        // dismisses it.
        dimssDialog();
        super.handleStateMessage(msg, result);
        DynaCommonResult dynaResult;
        switch (msg.what) {
            case MessageId.MY_COACH_END: // 教练明细
                dynaResult = (DynaCommonResult) result;
                Log.i("MyCoachActivity", dynaResult.getData().toJSONString());
                // This local variable hides the field; the field is assigned only inside
                // setCoachInfo.
                CoachBean coachBean = dynaResult.getData(CoachBean.class);
                Log.i("MyCoachActivity-size()", "" + (coachBean.getCarInfo() == null ? 0 : coachBean.getCarInfo().size()));
                // carList is filled only from the first detail response that has cars. Later
                // detail responses keep the list and the selected carIndex. The tag pager only
                // appears with two or more cars; with one car, index 0 is used silently.
                if (carList.size() == 0 && coachBean.getCarInfo() != null && coachBean.getCarInfo().size() > 0) {
                    carList = coachBean.getCarInfo();
                    List<String> tagString = new ArrayList<>();
                    for (int i = 0; i < carList.size(); i++) {
                        tagString.add(carList.get(i).getPlateNumber());
                    }

                    if (tagString.size() > 1) {
                        tagPager.setVisibility(View.VISIBLE);
                        tagPager.initUI(this, tagString.toArray(new String[tagString.size()]));
                    }
                }
                // Runs for every detail response and, through setCoachInfo, starts the constants
                // and arrangement loads.
                setCoachInfo(coachBean);
                break;
            case MessageId.COACH_CONSTANT_END: // 时间表
                makeTimeBean = ((DynaCommonResult) result).getData(MakeTimeBean.class);
                if (makeTimeBean != null) {
                    // An order count of 0 hides the badge; any positive length shows it.
                    tv_order_count.setText(makeTimeBean.getLength() + "");
                    tv_order_count.setVisibility(makeTimeBean.getLength() > 0 ? View.VISIBLE : View.GONE);
                    tv_instructions.setText(BeanUtils.hasEmptyBV(makeTimeBean.getContent()));
                    // Rebuilds the day list from the server time and day count. calendarBean and
                    // currentPosition stay unchanged, so later requests still use the day picked
                    // before.
                    setMakeData(makeTimeBean.getCurrentTime(), makeTimeBean.getDay());
                    setTimeAdapter();
                } else {
                    showToast("获取信息失败！");
                }
                break;
            case MessageId.COACH_ARRANGE_END: // 可约时间段
                dynaResult = (DynaCommonResult) result;
                List<CoachMakeBean> makeBeanList = dynaResult.getArrayData(CoachMakeBean.class, "timeList");
                int rest = dynaResult.getData().getInteger("rest");
                // A nonzero rest shows the rest label, and slot selection stays enabled only when
                // rest is 0.
                tv_rest.setVisibility(rest == 0 ? View.GONE : View.VISIBLE);
                coachMakeAdapter.setEnable(rest == 0);
                coachMakeAdapter.addAll(makeBeanList, Integer.parseInt(mSubjectType));
                break;
            case MessageId.MY_COACH_ERR:
            case MessageId.COACH_CONSTANT_ERR:
                showToast(result.msg);
                break;
            case MessageId.DETERMINE_ARRANGE_END: // 预约成功
                showToast("预约成功");
                // Reloads the constants and the arrangement so the updated counts for the booked
                // day appear.
                loadCoachConstant();
                break;
            case MessageId.DETERMINE_ARRANGE_ERR:
                showToast(result.msg);
                break;
        }
    }

    private void setTimeAdapter() {
        // Posted so it runs after layout, when getMeasuredWidth returns the real width. Each call
        // builds a new layout manager and adapter over datas.
        recyclerview.post(new Runnable() {
            @Override
            public void run() {
                int width = recyclerview.getMeasuredWidth();
                recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                timeListAdapter = new TimeListAdapter(mContext, width, currentPosition, datas);
                timeListAdapter.setItemClickListener(onItemClickListener);
                recyclerview.setAdapter(timeListAdapter);
            }
        });
    }

    private TimeListAdapter.OnItemClickListener onItemClickListener = new TimeListAdapter.OnItemClickListener() {
        @Override
        public void ItemClick(int position, CalendarBean calendarBean) {
            // Only the arrangement is reloaded for the new day; the constants stay as they are.
            getWeek(position, calendarBean);
            loadCoachCrrange();
        }
    };

    @Override
    @OnClick({R.id.tv_consulting, R.id.rl_rating_layout, R.id.btn_my_order, R.id.tv_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_my_order:
                UIHelper.forwardStartActivity(mContext, MyOrderActivity.class, null, false);
                break;
            case R.id.rl_rating_layout:
                // Does nothing until the coach detail has loaded.
                if (coachBean == null) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", coachBean);
                UIHelper.forwardStartActivity(mContext, CoachEvaluationActivity.class, bundle, false);
                break;
            case R.id.tv_consulting: // 在线沟通
                callPhone.show();
                break;
            case R.id.tv_item_1: // 电话
                // The contact phone is dialled when it passes the hasEmptyBB check, otherwise the
                // mobile number; if neither passes, a message is shown. The dialog is dismissed in
                // every case.
                if (coachBean != null && (!BeanUtils.hasEmptyBB(coachBean.getMobile()) || !BeanUtils.hasEmptyBB(coachBean.getContactPhone()))) {
                    if (!BeanUtils.hasEmptyBB(coachBean.getContactPhone()))
                        UIHelper.callPhone(mContext, coachBean.getContactPhone());
                    else
                        UIHelper.callPhone(mContext, coachBean.getMobile());
                } else {
                    UIHelper.showMsg(mContext, "电话号码为空！");
                }
                callPhone.dismiss();
                break;
            case R.id.tv_item_2: // 在线沟通
                // Chat opens only when the coach has an IM account, which is passed on as
                // "imAccid".
                if (coachBean != null && !TextUtils.isEmpty(coachBean.getImAccount())) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("imAccid", coachBean.getImAccount());
                    UIHelper.forwardStartActivity(mContext, MessageChatRoomActivity.class, bundle2, false);
                } else {
                    showToast("没有联系帐号！");
                }
                callPhone.dismiss();
                break;
            case R.id.tv_pay: // 下一步
                // May be null when no slot is selected, which the later branch reports with a
                // toast.
                CoachMakeBean makeBean = coachMakeAdapter.getSelected();
                // Checks run in this order: rest day, frozen status, a selected slot, then
                // capacity. The first one that fails returns with a toast. Nothing is booked
                // while no coach has loaded.
                if (tv_rest.getVisibility() == View.VISIBLE) {
                    showToast("教练已定休");
                    return;
                }
                if (coachBean == null) return;
                if ("0".equals(coachBean.getStatus())) {
                    showToast("教练已冻结");
                    return;
                }
                if (makeBean != null) {
                    // A slot counts as full once its booked count reaches its capacity, for
                    // example num 4 and arrangeNum 4 is rejected.
                    if (makeBean.getArrangeNum() >= makeBean.getNum()) {
                        showToast("约车次数已满");
                        return;
                    }
                    // The day is converted to milliseconds the same way as in loadCoachCrrange, so
                    // both requests send matching dates.
                    String time = calendarBean.year + "-" + calendarBean.moth + "-" + calendarBean.day;
                    long date = DateUtil.getMilliseconds(time + " 00:00:00");
                    showLodingDialog(R.string.dialog_request_tips);
                    // The result comes back as DETERMINE_ARRANGE_END or DETERMINE_ARRANGE_ERR.
                    practiseAccess.determineArrange(makeBean.getId(), coachBean.getId(), date, getCarManageId(), getHandler());
                } else {
                    showToast("请选择预约项!");
                }
                break;
        }
    }

    /**
     * 初始化，在线沟通
     */
    private void initCallDialog() {
        // Both dialog items send their clicks back to onClick, which dismisses the dialog after
        // handling them.
        View view = View.inflate(mContext, R.layout.dialog_consulting, null);
        view.findViewById(R.id.tv_item_1).setOnClickListener(this);
        view.findViewById(R.id.tv_item_2).setOnClickListener(this);
        callPhone = new CommonDialog(mContext, view);
    }

    private void setCoachInfo(CoachBean coachBean) {
        this.coachBean = coachBean;
        ImageLoadUtils.imageLoadAvatar(mContext, avatar_image, coachBean.getImg());
        // Shows the nickname when the real name is an empty string.
        if (coachBean.getName().equals("")) {
            tv_name.setText(coachBean.getNick());
        } else {
            tv_name.setText(coachBean.getName());
        }
        // An empty subject is treated as "2", both subjects; any value other than 0, 1 or 2 leaves
        // tv_type unchanged.
        String subject = TextUtils.isEmpty(coachBean.getSubject()) ? "2" : coachBean.getSubject();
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
        final String phone = BeanUtils.hasEmptyBN(coachBean.getMobile());
        // Only the masked form of the number is shown on screen.
        tv_phone.setText(BeanUtils.hideMobileNO(phone));
        // 评分
        evaluation_heart.setFullCount((int) Math.round(coachBean.getScore()));
        // Each coach update triggers a constants and arrangement reload.
        loadCoachConstant();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_my_coach;
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onChange(int position) {
        // carIndex indexes carList. Switching the car tab reloads constants and arrangement for
        // that car.
        carIndex = position;
        // Reloads the constants and the arrangement for the newly selected car.
        loadCoachConstant();
    }

    private String getCarManageId() {
        // Returns the id of the selected car as text, or an empty string while there are no cars;
        // for example carIndex 1 with two cars gives the second car's id.
        return carList.size() > 0 ? carList.get(carIndex).getId() + "" : "";
    }
}
