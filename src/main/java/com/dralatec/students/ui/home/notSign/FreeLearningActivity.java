/*
 * Runs the free-trial sign-up page: it loads the trial offer, shows its image, a numbered list of
 * points and a countdown, then lets the user request an SMS code and submit phone and code.
 * Replies arrive in handleStateMessage, where MESSAGE_ID_4 carries the offer, MESSAGE_ID_1 the
 * code request and MESSAGE_ID_3 the sign-up, which closes the page on success. The countdown
 * fields day, hours, min, seconds and finish are changed once a second on a Timer thread, which
 * posts NOTIFI_DATE so the handler redraws them on the UI thread.
 */
package com.dralatec.students.ui.home.notSign;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.R;
import com.dralatec.students.bean.home.LearnBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.ui.view.CountDownButton;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 免费试学
 */

public class FreeLearningActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void initView() {
        setTitleName(R.string.free_learning_title_text);
        initTitleBack();
        iv_img = getView(R.id.iv_img);
        ll_content_layout = getView(R.id.ll_content_layout);
        ll_free = getView(R.id.ll_free);
        tv_day = getView(R.id.tv_day);
        tv_hours = getView(R.id.tv_hours);
        tv_minutes = getView(R.id.tv_minutes);
        tv_seconds = getView(R.id.tv_seconds);
        btn_login = getView(R.id.btn_login);
        et_code = getView(R.id.et_code);
        tv_phone_number = getView(R.id.tv_phone_number);
        btn_code = getView(R.id.btn_code);
        btn_code.setOnClickListener(this);
        showLodingDialog();
        homeAccess.getLearnInfo(getHandler());
        // The clear action of the code field does the same as the code button in onClick: it
        // validates the phone, starts btn_code's countdown and requests a code of type experience.
        et_code.setOnEditClearListener(new ClearEditText.OnEditClearListener() {
            @Override
            public void onClearClick() {
                if (checkInput(tv_phone_number)) {
                    String mobile = tv_phone_number.getText().toString();
                    type = "experience";
                    if (BeanUtils.isMobileNO(mobile)) {
                        // The countdown starts only after the number passes BeanUtils.isMobileNO;
                        // an invalid number shakes the field, focuses it and sends nothing.
                        btn_code.start();
                        userAccess.sendCaptcha(mobile, type, getHandler());
                    } else {
                        tv_phone_number.setShakeAnimation();
                        tv_phone_number.requestFocus();
                        showToast("请输入合法的手机号！");
                    }
                }

            }
            @Override
            public void onClearEditText() {

            }
        });
        btn_login.setOnClickListener(this);
    }


    /**
     * Created by startTimer; cancelled from its own task once finish is set, or in onDestroy.
     */
    private Timer timer;
    // 提醒通知事件常量
    private static final int NOTIFI_DATE = 0x1110;
    private ImageView iv_img;
    private LinearLayout ll_content_layout;
    private LinearLayout ll_free;
    private TextView tv_day;
    private TextView tv_hours;
    private TextView tv_minutes;
    private TextView tv_seconds;
    private Button btn_login;
    private ClearEditText et_code;
    private ClearEditText tv_phone_number;
    private CountDownButton btn_send;
    private CountDownButton btn_code;
    /**
     * Set to experience just before each code request and sent with it.
     */
    private String type;

    private LearnBean bean;

    @Override
    protected void initListener() {

    }
    /**
     * Countdown state written by the timer thread and read by setDate when NOTIFI_DATE is handled;
     * finish turns true once every unit has run out.
     */
    int day = 0;
    int hours = 0;
    int min = 0;
    int seconds = 0;
    boolean finish = false;
    /**
     * Formats each unit through DateUtil.formatDate into its own TextView.
     */
    private void setDate(int day, int hours, int min, int seconds) {
        tv_day.setText(DateUtil.formatDate(day));
        tv_hours.setText(DateUtil.formatDate(hours));
        tv_minutes.setText(DateUtil.formatDate(min));
        tv_seconds.setText(DateUtil.formatDate(seconds));
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // Runs for every message, so each per-second NOTIFI_DATE tick also dismisses the dialog.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case NOTIFI_DATE:
                setDate(day, hours, min, seconds);
                break;
            case MessageId.MESSAGE_ID_1_END:
                DynaCommonResult dresult = (DynaCommonResult) result;
                showToast(R.string.find_pass_get_code_ok);
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
            // On success the form is hidden and the page closes at once.
            case MessageId.MESSAGE_ID_3_END:
                dresult = (DynaCommonResult) result;
                showToast("试学成功");
                ll_free.setVisibility(View.GONE);
                finish();
                break;
            case MessageId.MESSAGE_ID_3_ERR:
                showToast(result.msg);
                break;
            case MessageId.MESSAGE_ID_4_END:
                DynaCommonResult sresult = (DynaCommonResult) result;
                // Content and countdown are built only when the reply holds an offer; a null bean
                // leaves the page without them.
                bean = sresult.getData(LearnBean.class);
                if (bean != null) {
                    initContent();
                    startTimer();
                }
                break;
            case MessageId.MESSAGE_ID_4_ERR:
                showToast(result.msg);
                break;
        }
    }

    /**
     * content is a JSON array string; each element's content field becomes one inflated row
     * numbered from 1, so for [{content:A},{content:B}] the rows read 1.A and 2.B. Null or empty
     * content skips parsing and adds no rows.
     */
    private void initContent() {
        ImageLoadUtils.imageLoadForHttp(mContext, iv_img, bean.getImg());
        if (!TextUtils.isEmpty(bean.getContent())) {
            TextView tv_content;
            JSONArray jsonArray = JSON.parseArray(bean.getContent());

            for (int j = 0; j < jsonArray.size(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                String content = jsonObject.getString("content");
                tv_content = (TextView) View.inflate(mContext, R.layout.item_free, null);
                tv_content.setText((j + 1) + "." + content);
                ll_content_layout.addView(tv_content);
            }
        }
    }

    private void startTimer() {
        // remainingSec is given in milliseconds
        int remainingSec = bean.getRemainingSec();
        // Splits the milliseconds into units with integer division. For 90061000: day =
        // 90061000/1000/3600/24 = 1; the rest after whole days is 3661000, so hours = 1; the rest
        // after whole hours is 61000, so min = 1 and seconds = 61 % 60 = 1.
        day = (remainingSec / 1000 / 3600) / 24;
        hours = (remainingSec % (24 * 3600 * 1000)) / 1000 / 3600;
        min = (remainingSec % (24 * 3600 * 1000) % (3600 * 1000)) / 1000 / 60;
        seconds = (((remainingSec % (24 * 3600 * 1000) % (3600 * 1000)) / 1000)) % 60;
        timer = new Timer();
        // Runs at once and then every 1000 ms on the Timer's own thread. Each tick first lets
        // update borrow when seconds is 0, then, unless finished, posts the redraw and counts
        // seconds down; borrowing sets seconds to 60 so this decrement brings it to 59.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                update(seconds, 4);
                if (!finish){
                    getHandler().sendEmptyMessage(NOTIFI_DATE);
                    seconds--;
                }else{
                    // Cancelling from inside the task stops all later ticks.
                    timer.cancel();
                }
            }
        }, 0, 1000);


    }

    // Borrows from the next larger unit once the given unit reaches zero
    private void update(int x, int type) {
        // type names the unit that x holds: 4 seconds, 3 minutes, 2 hours, 1 days. A zero unit
        // passes the check up to the next larger one, so with min 5 and seconds 0 the minutes
        // branch sets min to 4 and seconds to 60; when days is zero as well, finish is set and
        // nothing is reset.
        switch (type) {
            case 1:
                if (x == 0) {
                    finish=true;
                } else {
                    day--;
                    hours=23;
                    min=59;
                    seconds=60;
                }
                break;
            case 2:
                if (x == 0) {
                    update(day, 1);
                } else {
                    hours--;
                    min=59;
                    seconds=60;
                }
                break;
            case 3:
                if (x == 0) {
                    update(hours, 2);
                } else {
                    min--;
                    seconds=60;
                }
                break;
            case 4:
                if (x == 0) {
                    update(min, 3);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer thread from posting NOTIFI_DATE after the activity is
        // gone.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_free_learning;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                if (checkInput(tv_phone_number)) {
                    String mobile = tv_phone_number.getText().toString();
                    type = "experience";
                    if (BeanUtils.isMobileNO(mobile)) {
                        btn_code.start();
                        userAccess.sendCaptcha(mobile, type, getHandler());
                    } else {
                        tv_phone_number.setShakeAnimation();
                        tv_phone_number.requestFocus();
                        showToast("请输入合法的手机号！");
                    }
                }

                break;
            case R.id.btn_login:
                // Both fields must pass checkInput; the reply comes back as MESSAGE_ID_3.
                if (checkInput(tv_phone_number, et_code)) {
                    homeAccess.freelearn(tv_phone_number.getText().toString(), et_code.getText().toString(), getHandler());
                }


                break;
        }

    }
}
