/*
 * Loads the student's signed contract and opens the contract page to show it. initView shows a
 * waiting dialog and requests the contract at once, so the page itself has no controls. When the
 * reply arrives, handleStateMessage packs the contract fields into a Bundle and forwards to
 * ContractSignedActivity; on error it shows the message and closes.
 */
package com.dralatec.students.ui.user;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.R;
import com.dralatec.students.bean.home.OrderBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.home.notSign.ContractSignedActivity;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

/**
 * 我的合同：取回已签的合同，用电子合同页的"我的合同"模式（type 1）显示。合同里有订单的各项
 * （OrderBean）、班型id（id）和学员的签名图片（userSignImg）。
 */
public class MyContractActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_my_contract;
    }

    @Override
    protected void initView() {
        setTitleName(R.string.my_contract_signed_title_text);
        initTitleBack();
        showLodingDialog();
        // The request starts as soon as the view is set up; its reply is delivered to
        // handleStateMessage through getHandler().
        userAccess.getContract(getHandler());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                // The reply's data is read twice: once as raw JSON for id and userSignImg, and
                // once mapped onto OrderBean for the order fields.
                DynaCommonResult ret = (DynaCommonResult) result;
                JSONObject contract = ret.getData();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                // fastjson's getIntValue returns 0 when id is absent, so a contract without one
                // still opens, with id 0.
                bundle.putInt("id", contract.getIntValue("id"));
                bundle.putSerializable("data", ret.getData(OrderBean.class));
                bundle.putString("userSignImg", contract.getString("userSignImg"));
                UIHelper.forwardStartActivity(mContext, ContractSignedActivity.class, bundle, true);
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                // On error the screen closes, since it holds nothing but the waiting dialog.
                finish();
                break;
        }
    }
}
