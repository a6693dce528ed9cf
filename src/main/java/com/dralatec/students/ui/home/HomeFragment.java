/*
 * Builds the home tab of the student app: a pull-to-refresh list whose header holds a banner
 * carousel, four shortcut tiles, a learning-info image and a tabbed task pager. The content
 * depends on whether the user is logged in and certified. Certified users get a news list and task
 * tabs; everyone else gets a driving-school list and enrolment guides. initView sets up the header
 * and starts either location lookup or loading. Every server reply then comes back through
 * handleStateMessage, which fills the views and can chain further requests. currentPage, currState
 * and the static task list are shared between loadData, the refresh callbacks and the reply
 * handler, so they must stay in step.
 */
package com.dralatec.students.ui.home;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.dralatec.students.R;
import com.dralatec.students.StudentsApplication;
import com.dralatec.students.bean.home.BannerBean;
import com.dralatec.students.bean.home.HomeCityBean;
import com.dralatec.students.bean.home.HomeNewBean;
import com.dralatec.students.bean.home.LearnBean;
import com.dralatec.students.bean.home.SchoolShowBean;
import com.dralatec.students.bean.home.StudentTaskBean;
import com.dralatec.students.bean.home.TaskItemBean;
import com.dralatec.students.bean.practise.TakeAnBean;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.HomeNewListAdapter;
import com.dralatec.students.ui.adapter.SchoolListAdapter;
import com.dralatec.students.ui.adapter.TaskFragmentAdapter;
import com.dralatec.students.ui.basic.BaseFragment;
import com.dralatec.students.ui.home.hasSign.HelpServiceActivity;
import com.dralatec.students.ui.home.hasSign.NewListDetailsActivity;
import com.dralatec.students.ui.home.hasSign.StudentsReadActivity;
import com.dralatec.students.ui.home.hasSign.TestArrangeActivity;
import com.dralatec.students.ui.home.msg.MessageCenterActivity;
import com.dralatec.students.ui.home.notSign.BannerDeatilActivity;
import com.dralatec.students.ui.home.notSign.ClassTypeDetailsActivity;
import com.dralatec.students.ui.home.notSign.EnrolInstrActivity;
import com.dralatec.students.ui.home.notSign.FreeLearningActivity;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.ui.user.ProgressActivity;
import com.dralatec.students.ui.user.StudentTaskActivity;
import com.dralatec.students.ui.view.WrapContentHeightViewPager;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.ui.view.pull.PtrDefaultHandler;
import com.dralatec.students.ui.view.pull.PtrFrameLayout;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.utils.ActivityUtil;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.LocationUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;
import com.uuch.adlibrary.AdManager;
import com.uuch.adlibrary.bean.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Pull-to-refresh container around listView; its refresh resets paging to page 1 and its
     * load-more advances one page, and both end up in loadData.
     */
    private PtrClassicFrameLayout refresh_list;
    private ListView listView;

    private TextView tv_location;
    private ImageView iv_notice;
    private TextView tv_item_one;
    private TextView tv_item_two;
    private TextView tv_item_three;
    private TextView tv_item_four;

    private ImageView iv_default;
    /**
     * Rows for users who aren't certified (school list). It is swapped with newListAdapter
     * whenever the certification value changes.
     */
    private SchoolListAdapter adapter;

    /**
     * Rows for certified users (news list), shown when UserContext.getCertification() == 1.
     */
    private HomeNewListAdapter newListAdapter;
    private FrameLayout ll_free_layout;

    private ImageView iv_clear_image;
    private ConvenientBanner banner;
    private TextView tv_item_label;
    private TabLayout mTabLayout;
    private WrapContentHeightViewPager mViewPager;
    private LinearLayout studentTaskLayout;
    private WebView mWebView;
    /**
     * Pager adapter for the task tabs. It is created only in the rebuild branch of
     * updateFragments, so it is null until that has run once.
     */
    private TaskFragmentAdapter taskAdapter;
    private List<Fragment> mFragments;
    /**
     * 1-based page number sent with the list request. Refresh, onResume and the initial load use
     * 1; each load-more adds one.
     */
    private int currentPage = 1;
    /**
     * Static, so the last task list received is shared by every instance of this fragment and
     * outlives fragment recreation; onResume rebuilds the task tabs from it when it isn't empty.
     */
    public static List<StudentTaskBean> mStudentTaskBeanList = new ArrayList<>();
    private LearnBean learnBean;

    private boolean isShowMsg = false;
    //当前认证状态
    private int currState = 0;
    /**
     * Single-stream pool used only for the new-popup-message sound in showMsg.
     */
    private SoundPool soundPool;
    /**
     * True until the first onResume (or onHiddenChanged(false)) has run. That first onResume skips
     * reloading, because initView has already started loading.
     */
    boolean isFirst = true;
    /**
     * Unread count reported by the server (MSG_SIZE_END). It is reset to 0 when logged out, and
     * combined with the NIM unread count in noticeMsg.
     */
    private int numberOfUnread = 0;

    /**
     * 定位到的城市id集合
     */
    private List<HomeCityBean> addressDatas;

    @Override
    protected int initLayout() {
        return R.layout.fragment_home;
    }

    /**
     * Log tag equal to the runtime class name, used by the task-list debug logs.
     */
    protected final String TAG = getClass().getName();

    @Override
    protected void initView(View view) {
        setStatusBarHeight();
        refresh_list = getView(view, R.id.refresh_list);
        listView = getView(view, R.id.ll_data);
        tv_location = getView(view, R.id.tv_location);
        iv_notice = getView(view, R.id.iv_notice);

        // The header is inflated without a parent and later added to listView in initAdapter, so
        // every header view is looked up on headerView and not on the fragment root.
        View headerView = View.inflate(mContext, R.layout.fragment_home_title, null);
        tv_item_one = getView(headerView, R.id.tv_item_1);
        tv_item_two = getView(headerView, R.id.tv_item_2);
        tv_item_three = getView(headerView, R.id.tv_item_3);
        tv_item_four = getView(headerView, R.id.tv_item_4);
        iv_default = getView(headerView, R.id.iv_default);
        ll_free_layout = getView(headerView, R.id.ll_free_layout);
        iv_clear_image = getView(headerView, R.id.iv_clear_image);
        banner = getView(headerView, R.id.banner);
        tv_item_label = getView(headerView, R.id.tv_item_label);
        // tv_item_two gets a direct listener here, as well as being listed in the @OnClick binding
        // on onClick.
        tv_item_two.setOnClickListener(this);
        mTabLayout = getView(headerView, R.id.tasktablayout);
        mViewPager = getView(headerView, R.id.taskviewpager);
        studentTaskLayout = getView(headerView, R.id.studentTaskLayout);
        // tv_student_task isn't in the @OnClick list, so this listener is the only route to
        // StudentTaskActivity.
        headerView.findViewById(R.id.tv_student_task).setOnClickListener(this);
        mFragments = new ArrayList<>();
        //消息提示音的初始化
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        // The sample loaded here is the only one in the pool; showMsg plays it through sample id
        // 1.
        soundPool.load(mContext, R.raw.msg, 1);

        // Header labels are set before any data arrives. currState is then recorded, so a loadData
        // call from initView sees no certification change and doesn't swap adapters that
        // initAdapter has not created yet.
        changeState();
        currState = UserContext.getCertification();
        // Unregistered users resolve a city first. The location result, MessageType.LOCATION_END, fetches the
        // city list, and its handler then calls loadData(true). Registered users load straight
        // away.
        if (UserContext.getIsRegister() != 1) {
            // Without coarse location, both permissions are requested under the LOCATION code, and
            // location starts from onRequestPermissionsResult instead of here.
            if (ActivityUtil.lacksPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityUtil.requestPermissionsForFragment(HomeFragment.this, GlobalConstants.PermissionsCode.LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (ActivityUtil.lacksPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Location is already granted, so storage is requested and location starts at
                // once, without the loading dialog.
                ActivityUtil.requestPermissionsForFragment(this, GlobalConstants.PermissionsCode.SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                LocationUtils.getInstance(mContext, getHandler()).start();
            } else {
                // Both permissions are present: show the location dialog and start locating.
                // handleStateMessage dismisses the dialog on the next reply.
                showLodingDialog(R.string.dialog_location_tip);
                LocationUtils.getInstance(mContext, getHandler()).start();
            }
        } else {
            // Registered users skip location. The request callbacks arrive through
            // handleStateMessage after initAdapter below has set the adapters.
            loadData(true);

        }
        initAdapter(headerView);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The LOCATION request starts locating whatever grantResults contains. The app directory
        // is set up for both request codes.
        if (requestCode == GlobalConstants.PermissionsCode.LOCATION) {
            ((StudentsApplication) getActivity().getApplication()).initAppDir();
            showLodingDialog(R.string.dialog_location_tip);
            LocationUtils.getInstance(mContext, getHandler()).start();
        } else if (requestCode == GlobalConstants.PermissionsCode.SDCARD) {
            ((StudentsApplication) getActivity().getApplication()).initAppDir();
        }
    }

    /**
     * Both adapters start empty and are filled only by MESSAGE_ID_2_END replies.
     */
    private void initAdapter(View header) {
        adapter = new SchoolListAdapter(mContext, new ArrayList<SchoolShowBean>());
        newListAdapter = new HomeNewListAdapter(mContext, new ArrayList<HomeNewBean>());
        // The adapter choice must use the same certification test as loadData and the MessageId.MESSAGE_ID_2_END
        // handler, or list rows get the wrong bean type.
        listView.setAdapter(UserContext.getCertification() == 1 ? newListAdapter : adapter);
        // One header view is added, so list positions are offset by one from adapter indexes.
        listView.addHeaderView(header);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                if (UserContext.getCertification() == 1) {
                    // The header count is subtracted to get the adapter index: with the single
                    // header, tapping list position 3 opens item 2.
                    bundle.putInt("id", newListAdapter.getItem(position - listView.getHeaderViewsCount()).getId());
                    UIHelper.forwardStartActivity(mContext, NewListDetailsActivity.class, bundle, false);
                    return;
                }
                // The same offset applies for school rows. The tapped item's id is passed as the
                // "id" extra.
                bundle.putInt("id", adapter.getItem(position - listView.getHeaderViewsCount()).getId());
                UIHelper.forwardStartActivity(mContext, ClassTypeListActivity.class, bundle, false);
            }
        });
        // Pull-down resets to page 1 and reloads everything, including banner and city label
        // (start = true).
        refresh_list.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                currentPage = 1;
                loadData(true);
            }
        });
        // Load-more bumps the page before requesting, so the reply handler sees currentPage >= 2
        // and treats the result as an appended page.
        refresh_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                currentPage++;
                loadData(false);
            }
        });
    }

    @Override
    protected void initListener(View view) {

    }

    /**
     * Every shortcut tile picks its target from the same test that changeState uses for its
     * labels: logged in and certification == 1. Taps on the tiles therefore open the screen the
     * tile names.
     */
    @OnClick({R.id.tv_location, R.id.ll_message, R.id.tv_item_1, R.id.tv_item_2, R.id.tv_item_3, R.id.tv_item_4, R.id.tv_free_learning})
    @Override
    public void onClick(View view) {
        Bundle param = new Bundle();
        switch (view.getId()) {
            // The OK button of the location tip dialog, which handleStateMessage opens with this
            // fragment as listener, falls through to the city picker.
            case R.id.dialog_button_ok:
            case R.id.tv_location:
                UIHelper.forwardStartActivity(mContext, SelectedCityActivity.class, null, false);
                break;
            case R.id.ll_message:
                // Logged-out users get a login prompt instead; its button opens LoginActivity with
                // type 1, and the method returns without opening the message center.
                if (!UserContext.isLogined()) {
                    showTipsTitleDialog("\n请登录后使用该功能\n", "", "去登录", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle args = new Bundle();
                            args.putInt("type", 1);
                            UIHelper.forwardStartActivity(mContext, LoginActivity.class, args, false);
                        }
                    });
                    return;
                }
                UIHelper.forwardStartActivity(mContext, MessageCenterActivity.class, null, false);
                break;
            // Non-certified branches pass type 0 to 3 to EnrolInstrActivity, one per guide tile,
            // as noted beside each.
            case R.id.tv_item_1:
                if (UserContext.isLogined() && UserContext.getCertification() == 1) {
                    UIHelper.forwardStartActivity(mContext, StudentsReadActivity.class, null, false);
                } else {
                    //0 报名需知
                    param.putInt("type", 0);
                    UIHelper.forwardStartActivity(mContext, EnrolInstrActivity.class, param, false);
                }
                break;
            case R.id.tv_item_2:
                if (UserContext.isLogined() && UserContext.getCertification() == 1) {
                    UIHelper.forwardStartActivity(mContext, TestArrangeActivity.class, param, false);
                } else {
                    //1 学车流程
                    param.putInt("type", 1);
                    UIHelper.forwardStartActivity(mContext, EnrolInstrActivity.class, param, false);
                }
                break;
            case R.id.tv_item_3:
                if (UserContext.isLogined() && UserContext.getCertification() == 1) {
                    UIHelper.forwardStartActivity(mContext, ProgressActivity.class, null, false);
                } else {
                    // 2 服务优势
                    param.putInt("type", 2);
                    UIHelper.forwardStartActivity(mContext, EnrolInstrActivity.class, param, false);
                }
                break;
            case R.id.tv_item_4:
                if (UserContext.isLogined() && UserContext.getCertification() == 1) {
                    param.putInt("isAfter", 0);
                    param.putInt("type", 4);
                    UIHelper.forwardStartActivity(mContext, HelpServiceActivity.class, param, false);
                } else {
                    // 3 常见问题
                    param.putInt("type", 3);
                    UIHelper.forwardStartActivity(mContext, EnrolInstrActivity.class, param, false);
                }
                break;
            case R.id.tv_free_learning:
                UIHelper.forwardStartActivity(mContext, FreeLearningActivity.class, null, false);
                break;
            // Reached only through the listener set on the header in initView.
            case R.id.tv_student_task:
                UIHelper.forwardStartActivity(mContext, StudentTaskActivity.class, null, false);
                break;
        }
    }


    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // Any reply, success or error, closes the loading dialog before it is dispatched by
        // message id.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            // 轮播图
            case MessageId.MESSAGE_ID_1_END:
                // An empty banner list leaves the carousel as it was and shows the default image;
                // any entries replace the default.
                List<BannerBean> bannerBean = ((DynaCommonResult) result).getArrayData(BannerBean.class);
                initBanner(bannerBean);
                if (bannerBean.size() == 0)
                    iv_default.setVisibility(View.VISIBLE);
                else
                    iv_default.setVisibility(View.GONE);
                break;
            // 城市列表
            case MessageId.GET_ADDRESS_END:
                // Stored city list from the server. If setCityId can't match the located city, a
                // tip dialog appears, whose OK opens the city picker through onClick. Loading goes
                // ahead either way.
                addressDatas = ((DynaCommonResult) result).getArrayData(HomeCityBean.class);
                if (!LocationUtils.setCityId(addressDatas)) {
                    showTipsTitleDialog(getString(R.string.location_tips_text), "", "确定", "", this);
                }
                loadData(true);
                break;
            // 定位完成后获取城市列表
            case MessageType.LOCATION_END:
                // The name is shown at once, but the city id is resolved only after the city list
                // arrives as MessageId.GET_ADDRESS_END.
                tv_location.setText(UserContext.getCityBean().getName());
                homeAccess.getCity(getHandler());
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
            // 驾校或资讯列表
            case MessageId.MESSAGE_ID_2_END:
                // Certification is read again here to choose the bean type. It must match the
                // adapter loadData selected, or the rows are parsed as the wrong type.
                DynaCommonResult dynaCommon = (DynaCommonResult) result;
                if (UserContext.getCertification() == 1) {
                    List<HomeNewBean> data = dynaCommon.getArrayData(HomeNewBean.class);
                    newListAdapter.addAll(1, data);

                    // Only page 1 passes its data to refreshComplete; later pages pass null, along
                    // with currentPage.
                    refresh_list.refreshComplete(currentPage >= 2 ? null : data, currentPage);
                } else {
                    List<SchoolShowBean> data = dynaCommon.getArrayData(SchoolShowBean.class);
                    adapter.addAll(1, data);
                    refresh_list.refreshComplete(currentPage >= 2 ? null : data, currentPage);
                }
                break;
            // 学车信息
            case MessageId.MESSAGE_ID_4_END:
                // Uses the learning image from the server when present, or a bundled placeholder
                // when it is empty.
                learnBean = ((DynaCommonResult) result).getData(LearnBean.class);
                if (!BeanUtils.isEmpty(learnBean.getImg())) {
                    ImageLoadUtils.imageLoadForHttp(mContext, iv_clear_image, learnBean.getImg());
                } else {
                    iv_clear_image.setImageResource(R.mipmap.ic_h_title2);
                }
                break;
            case MessageId.MESSAGE_ID_4_ERR:
                showToast(result.msg);
                break;
            // A failed list request still ends the refresh or load-more state, so the pull
            // indicator doesn't stay active.
            case MessageId.MESSAGE_ID_2_ERR:
                showToast(result.msg);
                refresh_list.refreshComplete(null, currentPage);
                break;
            // 弹窗消息
            case MessageId.MESSAGE_ID_6_END:
                DynaCommonResult dynaMsgResult = (DynaCommonResult) result;
                System.out.println("showMsgResult======:" + dynaMsgResult.getData().toJSONString());
                // Popup messages come from the "list" field of the reply; a null or empty list
                // stops here, so nothing is shown and showMsg isn't called.
                List<TakeAnBean> takeAns = dynaMsgResult.getArrayData(TakeAnBean.class, "list");
                if (takeAns == null || takeAns.size() == 0)
                    return;
                advList = new ArrayList<>();
                for (TakeAnBean takeAn : takeAns) {
                    AdInfo adInfo = new AdInfo();
                    // The push time is shown with minutes and the exam time as a date only.
                    String pushTime = DateUtil.simpleDate(takeAn.getPushAt(), "yyyy-MM-dd HH:mm");
                    String examTime = DateUtil.simpleDate(takeAn.getExamTime(), "yyyy-MM-dd");
                    String content;
                    // Subject codes 1 to 6 map to a step label (medical check, acceptance,
                    // subjects one to four); any other code gives no label.
                    switch (takeAn.getExamSubject()) {
                        case 1:
                            content = " 体检";
                            break;
                        case 2:
                            content = " 受理";
                            break;
                        case 3:
                            content = " 科目一";
                            break;
                        case 4:
                            content = " 科目二";
                            break;
                        case 5:
                            content = " 科目三";
                            break;
                        case 6:
                            content = " 科目四";
                            break;
                        default:
                            content = "";
                            break;
                    }
                    // Without a label the HTML shows the grey push time and the message body. With
                    // a label it also shows the exam date and the label before the body.
                    adInfo.setContent(content == "" ? "<div><font color=gray>" + pushTime + "</font><br>"
                            + takeAn.getContent() + "</div>"
                            : "<div><font color=gray>" + pushTime + "</font><br>考试时间："
                            + examTime + " " + content + takeAn.getContent() + "</div>");
                    adInfo.setUrl("");
                    // The user message id, as a string, becomes the ad id. showMsg compares these
                    // ids and changeMsgStatus reports them.
                    adInfo.setAdId(takeAn.getUserMessageId() + "");
                    advList.add(adInfo);
                }
                // showMsg reads advList, built just above, and clears it afterwards.
                showMsg();
                break;
            // The status-change reply needs no UI change.
            case MessageId.MESSAGE_ID_7_END:
                break;
            case MessageId.MESSAGE_ID_6_ERR:
                showToast(result.msg);
                refresh_list.refreshComplete(null, currentPage);
                break;
            case MessageId.MESSAGE_ID_7_ERR:
                showToast(result.msg);
                break;
            // 未读消息数
            case MessageId.MSG_SIZE_END:
                // The server sends the count as a string; a non-numeric value makes parseInt throw
                // NumberFormatException. There is deliberately no break, so the badge refresh
                // below runs as well.
                numberOfUnread = Integer.parseInt(((DynaCommonResult) result).getString("numberOfUnread"));
                // 继续执行，刷新未读提示
            case MessageType.MSG_TYPE:
                // noticeMsg runs 500 ms later on a new Handler bound to the current thread's
                // looper, rather than at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        noticeMsg();
                    }
                }, 500);
                break;
            // 学员任务
            case MessageId.MESSAGE_ID_8_END:
                // The task list is logged, then stored in the static field and used to build the
                // tabs.
                List<StudentTaskBean> taskDatas = ((DynaCommonResult) result).getArrayData(StudentTaskBean.class);
                Log.d(TAG, "taskDatas===========" + taskDatas.size());
                if (!taskDatas.isEmpty()) {
                    Log.d(TAG, "taskDatas.get(0).getTaskMsgTitle()===========" + taskDatas.get(0).getTaskMsgTitle());
                }
                // Replaces the shared list; initStudentTaskData and updateFragments read it from
                // there.
                mStudentTaskBeanList = taskDatas;
                initStudentTaskData();
                break;
            case MessageId.MESSAGE_ID_8_ERR:
                showToast(result.msg);
                break;
        }
    }

    /**
     * Fires the home requests for the current page. start = true also reloads the banner and the
     * city label, as for the first load, refresh or resume; false is used for load-more.
     */
    private void loadData(boolean start) {

        // If certification changed since the last call (for example 0 to 1 after approval), the
        // list switches adapters before new rows arrive.
        if (currState != UserContext.getCertification()) {
            listView.setAdapter(UserContext.getCertification() == 1 ? newListAdapter : adapter);
        }

        currState = UserContext.getCertification();

        // City id 0 means no city has been resolved yet, so banner, list and learning info are
        // skipped until a later call.
        if (UserContext.getCityBean().getCityId() != 0) {
            if (start) {
                homeAccess.getBanner(getHandler());
                if (!BeanUtils.isEmpty(UserContext.getCityBean().getName()))
                    tv_location.setText(UserContext.getCityBean().getName());
            }
            // Certified users get the news list and the task section; others get the school list
            // with the task section hidden.
            if (UserContext.getCertification() == 1) {
                homeAccess.getNewTypeList(currentPage, getHandler());
                studentTaskLayout.setVisibility(View.VISIBLE);
            } else {
                homeAccess.getSchoolList(currentPage, getHandler());
                studentTaskLayout.setVisibility(View.GONE);
            }
            homeAccess.getLearnInfo(getHandler());

        }

        // Popup messages are fetched for any logged-in user; the task list is fetched only once a
        // positive city id exists.
        if (UserContext.isLogined()) {
            homeAccess.getShowAlertMessageList(1, getHandler());
            if (UserContext.getCityBean().getCityId() > 0) {
                homeAccess.getTaskList(getHandler());
            }
        }

        // Header tiles are relabelled after each load, because the login or certification state
        // may have changed between loads.
        changeState();
    }

    /**
     * Sets the four tile labels and icons and the list heading for one of two modes: logged in and
     * certified, or anything else. It also refreshes the message badge first.
     */
    private void changeState() {
        noticeMsg();
        if (UserContext.isLogined() && UserContext.getCertification() == 1) {
            tv_item_one.setText("学员必读");
            Drawable drawableTopOne = getResources().getDrawable(R.mipmap.ic_cjwt);
            tv_item_one.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopOne, null, null);
            tv_item_two.setText("考试安排");
            Drawable drawableTopTwo = getResources().getDrawable(R.mipmap.ic_bmxz);
            tv_item_two.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopTwo, null, null);
            tv_item_three.setText("学车进度");
            Drawable drawableTopThree = getResources().getDrawable(R.mipmap.ic_xclc);
            tv_item_three.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopThree, null, null);
            tv_item_four.setText("在线考务");
            Drawable drawableTopFour = getResources().getDrawable(R.mipmap.ic_fuys);
            tv_item_four.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopFour, null, null);
            // The free-learning block is shown only in the non-certified mode.
            ll_free_layout.setVisibility(View.GONE);
            tv_item_label.setText("资讯快报");
        } else {
            tv_item_one.setText("报名须知");
            Drawable drawableTopOne = getResources().getDrawable(R.mipmap.ic_bmxz);
            tv_item_one.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopOne, null, null);
            tv_item_two.setText("学车流程");
            Drawable drawableTopTwo = getResources().getDrawable(R.mipmap.ic_xclc);
            tv_item_two.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopTwo, null, null);
            tv_item_three.setText("服务优势");
            Drawable drawableTopThree = getResources().getDrawable(R.mipmap.ic_fuys);
            tv_item_three.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopThree, null, null);
            ll_free_layout.setVisibility(View.VISIBLE);
            tv_item_four.setVisibility(View.VISIBLE);
            tv_item_four.setText("常见问题");
            Drawable drawableTopFour = getResources().getDrawable(R.mipmap.ic_cjwt);
            tv_item_four.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopFour, null, null);
            tv_item_label.setText("学车驾校");
        }
    }

    /**
     * The badge is shown when either count is positive. For example, a logged-out user has
     * msgCount 0 and numberOfUnread reset to 0 by loadMsgCount, so the badge is hidden. INVISIBLE
     * keeps its layout space.
     */
    private void noticeMsg() {
        int msgCount = UserContext.isLogined() ? NIMClient.getService(MsgService.class).getTotalUnreadCount() : 0;
        iv_notice.setVisibility(msgCount > 0 || numberOfUnread > 0 ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reset to page 1 and reload everything, including the unread count.
        if (!isFirst) {
            loadMsgCount();
            currentPage = 1;
            loadData(true);
        }
        isFirst = false;

        // A non-empty shared task list means updateFragments has already created taskAdapter, in
        // this or an earlier call, so notifyDataSetChanged has an adapter to act on.
        if (mStudentTaskBeanList.size() > 0) {
            Log.d(TAG, "onResume:updateFragments");
            updateFragments();
            taskAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the tab reloads and clears isFirst, so later onResume calls reload too.
            loadMsgCount();
            loadData(true);
            isFirst = false;
        }
    }

    /**
     * Logged-out users get no request; numberOfUnread is reset to 0 so noticeMsg can hide the
     * badge.
     */
    private void loadMsgCount() {
        if (UserContext.isLogined())
            homeAccess.getMsgSize(getHandler());
        else
            numberOfUnread = 0;
    }

    /**
     * Null or empty input returns early and leaves the carousel's visibility as it was.
     */
    private void initBanner(final List<BannerBean> bannerBean) {
        if (BeanUtils.isEmpty(bannerBean))
            return;
        banner.setVisibility(View.VISIBLE);
        // The list is capped at 8 by dropping entries from the end: 10 banners keep indexes 0 to
        // 7. The caller's list is changed in place.
        while (bannerBean.size() > 8) {
            bannerBean.remove(bannerBean.size() - 1);
        }

        // Each page is drawn by a LocalImageHolderView. Pages turn every 2000 ms, the two
        // indicator images mark normal and selected dots, and taps go to the listener below.
        banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, bannerBean)
                .startTurning(2000)
                .setPageIndicator(new int[]{R.mipmap.ic_h_xd_d, R.mipmap.ic_h_xd_p})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The tapped page's bannerType picks the action: 0 opens a detail page
                        // with title and content, 1 opens a class type using content as its id,
                        // and 2 opens content as a web page. Other types do nothing.
                        if (bannerBean.size() > 0) {
                            BannerBean itemBean = bannerBean.get(position);
                            Bundle bundle = new Bundle();
                            if (itemBean.getBannerType() == 0) {
                                bundle.putString("title", itemBean.getTitle());
                                bundle.putString("content", itemBean.getContent());
                                UIHelper.forwardStartActivity(mContext, BannerDeatilActivity.class, bundle, false);
                            }
                            if (itemBean.getBannerType() == 1) {
                                // For type 1 the content must be a decimal id; anything else makes
                                // parseInt throw NumberFormatException.
                                bundle.putInt("id", Integer.parseInt(itemBean.getContent()));
                                UIHelper.forwardStartActivity(mContext, ClassTypeDetailsActivity.class, bundle, false);
                            }
                            if (itemBean.getBannerType() == 2) {
                                UIHelper.toWeb(mContext, itemBean.getContent());
                            }
                        }
                    }
                });
    }

    /**
     * Popup entries built by the MESSAGE_ID_6_END handler for one showMsg call, then set back to
     * null.
     */
    private List<AdInfo> advList = null;
    /**
     * The popup currently or last shown. It is kept so a newer list can dismiss it before showing
     * its own.
     */
    AdManager adManager = null;


    /**
     * Banner page view: createView makes one stretched ImageView per holder, and UpdateUI loads
     * that page's bean image into it from its URL.
     */
    public class LocalImageHolderView implements Holder<BannerBean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建
            mImageView = new ImageView(context);
            // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setAdjustViewBounds(true);
            return mImageView;
        }


        @Override
        public void UpdateUI(Context context, int position, BannerBean bannerBean) {
            ImageLoadUtils.imageLoadForHttp(mContext, mImageView, bannerBean.getImg());
        }
    }

    /**
     * Lists are equal only with the same size and the same ad ids in the same order: ids [5, 7]
     * against [7, 5] give false.
     */
    public boolean equalList(List<AdInfo> list1, List<AdInfo> list2) {
        if (list1.size() != list2.size())
            return false;
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).getAdId().equals(list2.get(i).getAdId()))
                return false;
        }
        return true;
    }

    /**
     * The list that was last shown. showMsg skips showing a new list whose ids match it.
     */
    private List<AdInfo> oldAdvList = null;

    /**
     * Shows a new batch of popup messages: the same ids as last time are ignored, so a reload
     * doesn't repeat the dialog or the sound.
     */
    private void showMsg() {
        if (oldAdvList != null) {
            if (equalList(advList, oldAdvList)) {
                return;
            }
        }
        // An open older popup is dismissed first, so only the newest batch is on screen.
        if (adManager != null && adManager.getAnimDialogUtils().isShowing()) {
            adManager.dismissAdDialog();
        }
        // Plays the message sound once at full volume on both channels, without looping and at
        // normal rate.
        soundPool.play(1, 1, 1, 0, 0, 1);
        // Remembered before the dialog is built, so the batch counts as shown even if AdManager
        // throws.
        oldAdvList = advList;
        try {
            // The dialog can't be closed by the user; every button press goes to the listener
            // below. Any exception while building or showing it is only printed.
            adManager = new AdManager(getActivity(), advList);
            adManager.setOnButtonClickListener(new AdManager.OnButtonClickListener() {
                @Override
                public void onButtonClick(View view, AdInfo info) {
                    // Each button advances to the next page and reports that ad ID as read. The
                    // status response, MessageId.MESSAGE_ID_7_END, triggers nothing.
                    adManager.lastPageClose();
                    adManager.nextPage();
                    homeAccess.changeMsgStatus(info.getAdId(), getHandler());
                }
            });
            // Semi-transparent dark backdrop; -11 is passed to showAdDialog as given.
            adManager.setBackViewColor(Color.parseColor("#AA333333")).setDialogCloseable(false).showAdDialog(-11);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the batch; the next MESSAGE_ID_6_END builds a fresh list.
        advList = null;
    }

    /**
     * Tab index to restore after the pager is given an adapter again. updateFragments updates it
     * with the pager's current page.
     */
    private int selectCurrentItem = 0;

    /**
     * Binds the shared task list to the pager and tab strip.
     */
    public void initStudentTaskData() {
        // An empty task list with a resolved city returns here and leaves the current tabs. An
        // empty list with no city id still goes through the rebuild below.
        if (mStudentTaskBeanList.size() == 0 && UserContext.getCityBean().getCityId() > 0) {
            return;
        }
        updateFragments();
        // Setting the adapter again resets the pager, so the saved tab is restored afterwards.
        mViewPager.setAdapter(taskAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(selectCurrentItem);
    }

    /**
     * The first call, and any call whose list has another number of tasks, builds one
     * TaskTabFragment per task and creates taskAdapter. Other calls only refresh the tab now shown.
     */
    private void updateFragments() {
        Log.d(TAG, "===================updateFragments");
        // Same count and a non-empty fragment list means the tabs already match, so only the
        // visible tab is refreshed, in place.
        if (mFragments.size() > 0 && mFragments.size() == mStudentTaskBeanList.size()) {
            int currentPosition = mViewPager.getCurrentItem();
            // The visible tab is saved so initStudentTaskData can select it again after
            // setAdapter.
            selectCurrentItem = currentPosition;
            StudentTaskBean bean = mStudentTaskBeanList.get(currentPosition);
            List<TaskItemBean> taskItemBeans = bean.getItemList();
            taskAdapter.setData(mFragments, mStudentTaskBeanList);
            // The adapter gets the new list first, then the visible fragment's grid is redrawn
            // from that task's items.
            TaskTabFragment mFragment = (TaskTabFragment) taskAdapter.getItem(currentPosition);
            mFragment.updateGridView(taskItemBeans);
            //更新fragment参数
            ArrayList itemList = new ArrayList<>();
            itemList.addAll(taskItemBeans);
            // The fragment's arguments also get the new items and task, so they match what is now
            // displayed.
            mFragment.getArguments().putCharSequenceArrayList("itemList", itemList);
            mFragment.getArguments().putSerializable("mStudentTaskBean", bean);

        } else {
            //初始化Fragment数组数据
            mFragments = new ArrayList<>();
            // One tab fragment per task, created with its index and task bean.
            for (int i = 0; i < mStudentTaskBeanList.size(); i++) {
                mFragments.add(TaskTabFragment.newInstance(i, mStudentTaskBeanList.get(i)));
            }
            // A new adapter over the fresh fragments; callers then attach it to mViewPager.
            taskAdapter = new TaskFragmentAdapter(getFragmentManager(), mFragments, mStudentTaskBeanList);
        }
    }

}
