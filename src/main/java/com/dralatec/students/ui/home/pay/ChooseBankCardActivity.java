/*
 * Lets the user pick a bank card from a list or go add a new one. initView sets up the title, the
 * back button and the right-hand title image, and binds the list to a BankListAdapter. onClick
 * sends the right image to AddBankCardActivity and the OK button to ValidBankCardActivity. Network
 * replies reach handleStateMessage, which closes the progress dialog and toasts error messages.
 */
package com.dralatec.students.ui.home.pay;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.BankBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.BankListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;

/**
 * 选择银行卡
 */
public class ChooseBankCardActivity extends BaseActivity implements View.OnClickListener{

    private ListView lv_data;

    private BankListAdapter adapter;

    @Override
    protected void initView() {
        setTitleName(R.string.choose_bank_title_text);
        initTitleBack();
        // The activity handles the title image click itself, and onClick matches it by the id
        // activity_title_image_right.
        setRightImageListener(this);
        lv_data = getView(R.id.lv_data);
        // The adapter starts with an empty list, so no cards are shown until the adapter is given
        // data.
        adapter = new BankListAdapter(mContext,new ArrayList<BankBean>());
        lv_data.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_bank_card;
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_title_image_right:
                UIHelper.forwardStartActivity(mContext,AddBankCardActivity.class,null,false);
                break;
            case R.id.tv_ok:
                // OK goes straight to validation with null extras, so which row is chosen in the
                // list is not passed along.
                UIHelper.forwardStartActivity(mContext,ValidBankCardActivity.class,null,false);
                break;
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
