/*
 * Exam-schedule screen that combines a paged calendar with a paged message list. initView wires
 * the views, shows the message adapter under a calendar header, and starts three requests. The
 * calendar page's test plans are loaded after a one-second delay, page one of the messages is
 * loaded at once, and the hotline number is requested. Every reply comes back through
 * handleStateMessage, keyed by MessageId. Plan results fill testPlanBeanList, which
 * calendarAdapter reads to colour each day's marker. A day tap fetches that day's plans into the
 * detail dialog. Message pages feed the list, where currentPage is shared between load-more and
 * the error path.
 */
package com.dralatec.students.ui.home.hasSign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.MessageItem;
import com.dralatec.students.bean.practise.TakeAnBean;
import com.dralatec.students.bean.practise.TestPlanBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.TestArrangeAdapter;
import com.dralatec.students.ui.adapter.TestPlanDetailAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.home.msg.MessageChatRoomActivity;
import com.dralatec.students.ui.view.calendar.CalendarAdapter;
import com.dralatec.students.ui.view.calendar.CalendarBean;
import com.dralatec.students.ui.view.calendar.CalendarDateView;
import com.dralatec.students.ui.view.calendar.CalendarLayout;
import com.dralatec.students.ui.view.calendar.CalendarTopView;
import com.dralatec.students.ui.view.calendar.CalendarUtil;
import com.dralatec.students.ui.view.calendar.CalendarView;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考试安排
 */
public class TestArrangeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.calendarLayout)
    CalendarLayout calendarLayout;
    @BindView(R.id.calendarDateView)
    CalendarDateView mCalendarDateView;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.tv_calendar_title)
    TextView tv_calendar_title;
    @BindView(R.id.refresh_list)
    PtrClassicFrameLayout refresh_list;
    private ImageView iv_next, iv_previous;
    private TextView tv_phone, tv_pay;
    /**
     * startTime/endTime come from loadData and dataTime/endDataTime come from the day-tap
     * listener. Each stays null until its first successful parse.
     */
    private int index;
    /**
     * startTime/endTime are epoch milliseconds as strings for the visible calendar page.
     * dataTime/endDataTime are the same for the single clicked day.
     */
    private String startTime, endTime,dataTime,endDataTime;
    /**
     * Starts at 1 and is raised by load-more before each request, and lowered again when that
     * request fails. It is passed to adapter.addAll and refreshComplete.
     */
    private int currentPage = 1;
    /**
     * Rows are TakeAnBean messages. This activity is passed in as the click listener, and onClick
     * handles the rows' read_state_btn buttons.
     */
    private TestArrangeAdapter adapter;
    /**
     * testPlanBeanList holds the plans for the visible calendar page, and calendarAdapter scans it
     * for every cell. testPlanBeanDetail holds the plans for the tapped day, shown in the dialog.
     */
    private List<TestPlanBean> testPlanBeanList,testPlanBeanDetail;
    private List<TakeAnBean> takeAnBeanList;
    private TestPlanDetailAdapter testPlanDetailAdapter;
    private TextView dialog_title_text;
    private CommonDialog commonDialog;
    private ListView test_plan_list;
    /**
     * Shows the number of sessions in the detail dialog.
     */
    private  TextView iv_session;
    /**
     * The hotline number, read at the end of handleStateMessage. It stays null until a result
     * carrying it arrives.
     */
    private String phone;
    /**
     * The tapped cell's day and month, used for the detail dialog's title.
     */
    private int mDay,mMonth;

    @Override
    protected int initLayout() {
        return R.layout.activity_test_arrange;
    }

    @Override
    protected void initView() {
        setTitleName(R.string.test_arrange_title_text);
        initTitleBack();
        iv_previous = getView(R.id.iv_previous);
        iv_next = getView(R.id.iv_next);
        tv_phone = getView(R.id.tv_phone);
        tv_pay = getView(R.id.tv_pay);
        initAdapter();
        // The calendar is inflated as a list header, so it scrolls together with the messages.
        View calendar_hearder = View.inflate(mContext, R.layout.layout_calendar_header, null);
        listview.addHeaderView(calendar_hearder);

        // calendarAdapter is a field initializer, so it already exists when initView runs.
        mCalendarDateView.setAdapter(calendarAdapter);
        // ymd holds year, month and day at indexes 0, 1 and 2. The title shows the year, then 年,
        // then the month from DateUtil.formatDate, then 月.
        int[] ymd = CalendarUtil.getYMD(new Date());
        tv_calendar_title.setText(ymd[0] + "年" + DateUtil.formatDate(ymd[1]) + "月");
        // Builds the dialog once so that commonDialog exists. testPlanBeanDetail is still null
        // here, so the dialog's list is left without an adapter.
        initTestPlanDialog();
        // loadData is posted to this thread's looper to run after 1000 ms instead of being called
        // directly. It reads mCalendarDateView.getCurrentData().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 1000);
        // Requests page one of messages with the loading dialog shown.
        loadMsgData(true);
        // The hotline reply reaches the GET_SIGN_MOBILE_END case, which falls through to the
        // hotline read at the end of handleStateMessage.
        homeAccess.getSignMobile(getHandler());
    }

    private void initAdapter() {
        // The adapter starts with an empty list. Rows arrive through addAll in handleStateMessage.
        adapter = new TestArrangeAdapter(mContext, new ArrayList<TakeAnBean>(), this);
        listview.setAdapter(adapter);
        refresh_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The counter is raised before the request. MESSAGE_ID_2_ERR lowers it again if
                // that page fails.
                currentPage++;
                loadMsgData(false);
            }
        });
        // Puts the pull layout into its finished state for page 1 with no data.
        refresh_list.refreshComplete(null, currentPage);
    }

    public void loadData() {
        List<CalendarBean> beanList = mCalendarDateView.getCurrentData();
        // get(0) requires the current page to hold at least one day.
        CalendarBean firstBean = beanList.get(0);
        CalendarBean lastBean = beanList.get(beanList.size() - 1);
        // The start stamp is the first visible day at 00:00:00 with a zero millisecond part. The
        // format of CalendarBean.toString must match yyyy-MM-dd for the parse below to succeed.
        String firstTime = firstBean.toString() + " "
                + DateUtil.formatDate(0) + ":"
                + DateUtil.formatDate(0) + ":"
                + DateUtil.formatDate(0) + " "
                + DateUtil.formatDate(0);

        // The end stamp is the last visible day at 23:59:59, with a millisecond part made of "0"
        // followed by formatDate(999).
        String lastTime = lastBean.toString() + " "
                + DateUtil.formatDate(23) + ":"
                + DateUtil.formatDate(59) + ":"
                + DateUtil.formatDate(59) + " " + "0"
                + DateUtil.formatDate(999);

        // SimpleDateFormat parses in the device's default time zone, so both bounds are local
        // times turned into epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

        try {
            // On a ParseException only the stack trace is printed. startTime keeps its previous
            // value, and the request below still goes out.
            startTime = String.valueOf(sdf.parse(firstTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            endTime = String.valueOf(sdf.parse(lastTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The dialog is dismissed at the start of handleStateMessage, whatever reply comes back.
        showLodingDialog();
        homeAccess.getTestPlan(startTime, endTime, getHandler());
    }

    /**
     * load-more passes false and the first load passes true. The page sent is always the current
     * value of currentPage.
     */
    public void loadMsgData(boolean showDialog) {
        if (showDialog) {
            showLodingDialog();
        }
        homeAccess.getMessageList(currentPage, getHandler());
    }


    @Override
    protected void initListener() {
        iv_previous.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        // Tapping a day requests that day's plans. Result MessageId.MESSAGE_ID_3_END opens the detail dialog.
        mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, CalendarBean bean) {
                // Moves the header title to the tapped cell's year and month.
                tv_calendar_title.setText(bean.year + "年" + DateUtil.formatDate(bean.moth) + "月");

                mCalendarDateView.getCurrentData();
                mDay=bean.day;
                mMonth=bean.moth;
                // The month is concatenated without formatting. For month 3 and day 5 the string
                // reads <year>-3-, then formatDate(5), then " 00:00:00 00". SimpleDateFormat still
                // accepts the single-digit month when parsing.
                String firstTime = bean.year+"-"+bean.moth+"-"+DateUtil.formatDate(bean.day) + " "
                        + DateUtil.formatDate(0) + ":"
                        + DateUtil.formatDate(0) + ":"
                        + DateUtil.formatDate(0) + " "
                        + DateUtil.formatDate(0);
                // This local endTime hides the field of the same name, so the page range in the
                // field is left untouched.
                String endTime=bean.year+"-"+bean.moth+"-"+DateUtil.formatDate(bean.day)+ " "
                        + DateUtil.formatDate(23) + ":"
                        + DateUtil.formatDate(59) + ":"
                        + DateUtil.formatDate(59) + " " + "0"
                        + DateUtil.formatDate(999);
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
                try {
                    dataTime=String.valueOf(sdf.parse(firstTime).getTime());
                }catch (ParseException e){
                    e.printStackTrace();
                }
                try {
                    endDataTime=String.valueOf(sdf.parse(endTime).getTime());
                }catch (ParseException e){
                    e.printStackTrace();
                }
                // No loading dialog is shown for a day tap.
                homeAccess.getTestPlanDetail(dataTime,endDataTime,getHandler());
            }
        });


        // On a page change the title follows the new page, and loadData asks for its plans. Until
        // that reply arrives, the cells are drawn from the previous page's testPlanBeanList.
        mCalendarDateView.setOnPageChangerListener(new CalendarDateView.OnPageChangerListener() {
            @Override
            public void onPageChange(CalendarTopView topView, CalendarBean bean) {
                tv_calendar_title.setText(bean.year + "年" + DateUtil.formatDate(bean.moth) + "月");
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_state_btn:
                // The row position is stored in the button's tag under R.id.msgListPostion and is
                // parsed back from its string form.
                int position = Integer.parseInt(v.getTag(R.id.msgListPostion).toString());
                final TakeAnBean mTakeAnBean = adapter.getItem(position);
                //判断阅读状态
                if (mTakeAnBean.getReadStatus() != 1) {
                    // 设置对话框
                    showTipsTitleDialog(
                            "确定修改为" + mContext.getResources().getText(R.string.msg_read_str) + "状态？",
                            "取消",
                            mContext.getResources().getText(R.string.msg_read_str) + "",
                            "温馨提示", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Only the OK button sends the change. Result MessageId.MESSAGE_ID_7_END then
                                    // disables that row's button.
                                    if (v.getId() == R.id.dialog_button_ok) {
                                        homeAccess.changeMsgStatus(mTakeAnBean.getUserMessageId() + "", getHandler());//请求接口
                                    }
                                }
                            }
                    );

                } else {
                    // Reached when readStatus is 1, so 1 is the only value this code treats as
                    // already read.
                    showToast("信息已是已读状态！");
                }
                break;
            case R.id.iv_next:
                // The arrow buttons move the calendar one page forward or back, with animation.
                mCalendarDateView.setCurrentItem(mCalendarDateView.getCurrentItem() + 1, true);
                break;
            case R.id.iv_previous:
                mCalendarDateView.setCurrentItem(mCalendarDateView.getCurrentItem() - 1, true);
                break;
            case R.id.tv_pay:
                //跳转聊天
                if (UserContext.getCityBean().getCityId() == 0) {
                    showToast("当前城市没有对应的运营中心，请切换城市！");
                    return;
                }
                showLodingDialog();
                // The ACCOUNT_END reply opens the chat with the first account returned, or shows a
                // toast when the list is empty.
                userAccess.getImAccount(4, UserContext.getUserInfoBean().getSchoolId(), getHandler());
                break;
            case R.id.tv_phone:
                // phone is empty until the hotline reply has been read.
                if (BeanUtils.hasEmptyBB(phone)) {
                    showToast("电话号码为空！");
                    return;
                }
                UIHelper.callPhone(mContext, phone);
                break;
        }
    }

    /**
     * Draws one calendar cell. Each cell has its day number, today's highlight and a coloured
     * marker when the day has a plan in testPlanBeanList.
     */
    CalendarAdapter calendarAdapter = new CalendarAdapter() {
        @Override
        public View getView(View convertView, ViewGroup container, CalendarBean bean) {
            if (convertView == null) {
                convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_calendar, null);
            }
            TextView tv_date = (TextView) convertView.findViewById(R.id.text);
            TextView tv_has_arrange = (TextView) convertView.findViewById(R.id.tv_has_arrange);
            tv_date.setText("" + bean.day);
            // Cells with a non-zero mothFlag get grey text, and the rest get dark text.
            if (bean.mothFlag != 0) {
                tv_date.setTextColor(0xff9299a1);
            } else {
                tv_date.setTextColor(0xff323332);
            }
            // Reused views may still carry today's orange background, so it is cleared before
            // today's check.
            tv_date.setBackgroundResource(0);
            int[] ymd = CalendarUtil.getYMD(new Date());
            if (bean.year == ymd[0] && bean.moth == ymd[1] && bean.day == ymd[2]) {
                tv_date.setTextColor(getResources().getColor(R.color.white));
                tv_date.setBackgroundResource(R.drawable.round_orange_shape);
            }
            //判断考试安排
            tv_has_arrange.setVisibility(View.GONE);
            // Every plan is checked against the cell's yyyy-MM-dd string. A later match overrides
            // an earlier one, so the last plan of that day in the list sets the colour. For
            // example, plans of type 2 then type 5 give purple. Types outside 1 to 6 change
            // nothing.
            if (!BeanUtils.isEmpty(testPlanBeanList)) {
                for (int i = 0; i < testPlanBeanList.size(); i++) {
                    if ((bean.year + "-" + DateUtil.formatDate(bean.moth) + "-" + DateUtil.formatDate(bean.day)).
                            equals(DateUtil.simpleDate(testPlanBeanList.get(i).getTime(), "yyyy-MM-dd"))) {
                        switch (testPlanBeanList.get(i).getType()) {
                            case 1:
                                tv_has_arrange.setVisibility(View.VISIBLE);
                                tv_has_arrange.setBackgroundResource(R.drawable.round_gary_shape);
                                break;
                            case 2:
                                tv_has_arrange.setVisibility(View.VISIBLE);
                                tv_has_arrange.setBackgroundResource(R.drawable.round_green_shape);
                                break;
                            case 3:
                                tv_has_arrange.setVisibility(View.VISIBLE);
                                tv_has_arrange.setBackgroundResource(R.drawable.round_orange_shape);
                                break;
                            case 4:
                                tv_has_arrange.setVisibility(View.VISIBLE);
                                tv_has_arrange.setBackgroundResource(R.drawable.round_blue_shape);
                                break;
                            case 5:
                                tv_has_arrange.setVisibility(View.VISIBLE);
                                tv_has_arrange.setBackgroundResource(R.drawable.round_purple_shape);
                                break;
                            case 6:
                                tv_has_arrange.setVisibility(View.VISIBLE);
                                tv_has_arrange.setBackgroundResource(R.drawable.round_red_shape);
                                break;
                            default:
                                break;
                        }
                    }
                }

            }
            return convertView;
        }
    };

    private void initTestPlanDialog() {

        // Each call builds a new view and a new CommonDialog. initView calls it once, and every
        // non-empty MESSAGE_ID_3_END reply calls it again.
        View instruction_detail_dialog = View.inflate(mContext, R.layout.dialog_test_arrange, null);
        test_plan_list = (ListView) instruction_detail_dialog.findViewById(R.id.test_plan_list);
        iv_session= (TextView) instruction_detail_dialog.findViewById(R.id.iv_session);
         dialog_title_text= (TextView) instruction_detail_dialog.findViewById(R.id.dialog_title_text);
        // The count and the title are only filled when detail data exists, so the first build in
        // initView leaves them empty.
        if (!BeanUtils.isEmpty(testPlanBeanDetail)){
            // The count is written by BeanUtils.toChinese between 共 and 场.
            iv_session.setText("共"+ BeanUtils.toChinese(String.valueOf(testPlanBeanDetail.size()))+"场");
            dialog_title_text.setText(DateUtil.formatDate(mMonth)+"月"+DateUtil.formatDate(mDay)+"日考试安排");
            testPlanDetailAdapter=new TestPlanDetailAdapter(mContext,testPlanBeanDetail);
            test_plan_list.setAdapter(testPlanDetailAdapter);
        }
        commonDialog = new CommonDialog(mContext, instruction_detail_dialog);

    }

    /**
     * The dialog is dismissed first for every code. Cases that return skip the hotline read at the
     * bottom. Only MessageId.ACCOUNT_END and MessageId.GET_SIGN_MOBILE_END break out to reach it.
     */
    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                // Replaces the page's plans. notifiDataChange then makes calendarAdapter redraw
                // the cells with the new markers.
                testPlanBeanList = ((DynaCommonResult) result).getArrayData(TestPlanBean.class);
                mCalendarDateView.notifiDataChange();
                return;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                return;
            case MessageId.MESSAGE_ID_2_END:
                // The rows are read from the "list" key of the reply. currentPage is passed on to
                // both adapter.addAll and refreshComplete.
                takeAnBeanList = ((DynaCommonResult) result).getArrayData(TakeAnBean.class, "list");
                adapter.addAll(currentPage, takeAnBeanList);
                refresh_list.refreshComplete(takeAnBeanList, currentPage);
                return;
            case MessageId.MESSAGE_ID_2_ERR:
                showToast(result.msg);
                refresh_list.refreshComplete(null, currentPage);
                // A failed load-more leaves the counter on the last page that arrived.
                if (currentPage > 1) {
                    currentPage--;
                }
                return;
            case MessageId.MESSAGE_ID_3_END:
                testPlanBeanDetail = ((DynaCommonResult) result).getArrayData(TestPlanBean.class);
                // An empty day shows a toast, and the previous dialog is not shown.
                if (testPlanBeanDetail.size()==0){
                    showToast("没有考试安排");
                    return;
                }
                // The dialog is rebuilt so that it carries the new day's title, count and adapter.
                initTestPlanDialog();
                commonDialog.show();
                return;
            case MessageId.MESSAGE_ID_3_ERR:
                showToast(result.msg);
                return;
            case MessageId.MESSAGE_ID_7_END:
                // The row button is found by the tag "UserMessageId" plus the id, so id 42 is
                // looked up as "UserMessageId42". Only buttons that currently exist as views of
                // the list can be found.
                String id = ((DynaCommonResult) result).getData().getString("id");
                if (id != null) {
                    String btn_tag = "UserMessageId" + id;
                    ((Button) listview.findViewWithTag(btn_tag)).setBackgroundResource(R.drawable.btn_msgconfirmed_select);
                    ((Button) listview.findViewWithTag(btn_tag)).setEnabled(false);

                }
                return;
            case MessageId.MESSAGE_ID_7_ERR:
                showToast(result.msg);
                return;
            case MessageId.ACCOUNT_END:
                List<MessageItem> beans = ((DynaCommonResult) result).getArrayData(MessageItem.class);
                if (!BeanUtils.isEmpty(beans)) {
                    // Only the first account is used. It is opened with type 1.
                    MessageItem bean = beans.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("imAccid", bean.getAccid());
                    bundle.putInt("type", 1);
                    UIHelper.forwardStartActivity(mContext, MessageChatRoomActivity.class, bundle, false);
                } else {
                    showToast("当前城市未开通即时通讯，请切换城市");
                }
                break;
            // Nothing is done here except reaching the hotline read below.
            case MessageId.GET_SIGN_MOBILE_END:
                break;
            default:
                return;
        }
        //读取热线电话
        DynaCommonResult dynaResult = (DynaCommonResult) result;
        try{
            phone = dynaResult.getData().getString("hotline");
        }catch(Exception e){

        }

    }


}
