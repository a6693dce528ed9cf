/*
 * Shows the outcome of a payment and reports it through homeAccess. initView reads oid, payWay and
 * result from the launching intent. It shows a failure icon and text when result is 2 and
 * otherwise sets the user's certification to 1. It then finishes if any value is missing, or else
 * sends the payment way and the result with this screen's handler. The back button and OK both
 * call cleanStack with MainActivity and post a USER_INFO message through MessageCenter.
 */
package com.dralatec.students.ui.home.pay;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.StudentsApplication;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.manager.MessageCenter;
import com.dralatec.students.ui.MainActivity;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;

/***
 *  付款结果
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_state;

    private TextView tv_state;

    private int oid;

    private int payWay;

    /**
     * Payment outcome from the intent, where 2 is failure and -1 means the extra was absent.
     */
    private int result;

    @Override
    protected void initView() {
        setTitleName(R.string.pay_result_title_text);
        // Passing this routes the back button to onClick, which handles button_back the same as
        // tv_ok.
        initTitleBack(this);
        oid = getIntent().getIntExtra("oid",-1);
        payWay = getIntent().getIntExtra("payWay",-1);
        result = getIntent().getIntExtra("result",-1);
        iv_state = getView(R.id.iv_state);
        tv_state = getView(R.id.tv_state);
        // Only 2 counts as failure. Any other value, including the -1 default, takes the else
        // branch and sets certification to 1 before the missing-value check below runs.
        if (result == 2){
            iv_state.setImageResource(R.mipmap.ic_zfsb);
            tv_state.setText("支付失败");
        }
        // 更新认证信息
        else{
            UserContext.setCertification(1);
        }
        // All three extras must be present; a missing one, read as -1, closes the screen before
        // anything is sent.
        if (oid == -1 || payWay == -1 || result == -1){
            finish();
        }else{
            // Both requests use the same handler, so their replies come back through
            // handleStateMessage.
            homeAccess.savePayWay(oid,payWay,getHandler());
            homeAccess.savePayResult(oid,result,getHandler());
        }

    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_pay_result;
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_back:
            case R.id.tv_ok:
                ((StudentsApplication)getApplication()).cleanStack(MainActivity.class);
                // An empty USER_INFO message is posted to MessageCenter after the stack cleanup.
                MessageCenter.getInstance().sendEmptyMesage(MessageType.USER_INFO);
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what){
            case MessageId.MESSAGE_ID_1_END:
                DynaCommonResult res = (DynaCommonResult)result;
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
        }
    }

}
