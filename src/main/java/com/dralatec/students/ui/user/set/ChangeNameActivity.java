/*
 * Lets the user edit a real name and ID number and submit both through userAccess.putUserDetail;
 * the reply comes back through the activity's handler into handleStateMessage. On success the
 * typed values are written into the shared UserContext bean and the screen closes, so
 * UserSettingActivity reads them again in its onResume.
 */
package com.dralatec.students.ui.user.set;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView ll_name, ll_id_card;

    @Override
    protected void initView() {
        setTitleName(R.string.setting_info_1);
        initTitleBack();

        ll_name = getView(R.id.ll_name);
        ll_id_card = getView(R.id.ll_id_card);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_ok) { // 提交修改
            String name = ll_name.getText().toString();
            String idCard = ll_id_card.getText().toString();
            // The length rule runs first, so a 14-character ID is rejected with a toast even when
            // the name is filled in, while 15 or 18 characters pass on to the next check.
            if (idCard.length() < 15) {
                showToast("身份证号长度不能小于15位");
                return;
            }
            if (BeanUtils.hasEmptyBB(name, idCard)) {
                // Only the name and ID slots carry values; the other four arguments are empty
                // strings.
                userAccess.putUserDetail(name, idCard, "", "", "", "", getHandler());
            }
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult obj) { // 通过handler处理返回
        dimssDialog();
        super.handleStateMessage(msg, obj);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_2_END:
                // Success copies the current field text into UserContext.
                UserContext.getUserInfoBean().setName(ll_name.getText().toString());
                UserContext.getUserInfoBean().setIdentification(ll_id_card.getText().toString());
                showToast("修改成功");
                finish();
                break;
            case MessageId.MESSAGE_ID_2_ERR:
                showToast(obj.msg); //错误提示
                break;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_change_name;
    }
}
