/*
 * Loads the enrolment-instruction list for the category passed in the type extra and, on a tap,
 * opens EnrolInstrDetailsActivity with the tapped item's id. The request starts in initView;
 * handleStateMessage builds the adapter from the reply and wires the click listener to that same
 * list.
 */
package com.dralatec.students.ui.home.notSign;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.EnrolInstrBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.EnrolinstrAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.List;

/**
 * 报名说明
 */

public class EnrolInstrActivity extends BaseActivity{

    @Override
    protected void initView() {
        // type defaults to 0 when absent; it decides both the title, through UIHelper.getType, and
        // which list is requested.
        mType=getIntent().getIntExtra("type",0);
        setTitleName(UIHelper.getType(mType));
        initTitleBack();
        listview=getView(R.id.listview);
        showLodingDialog("正在加载..");
        homeAccess.enrolllnstr(mType,getHandler());

    }

    private ListView listview;
    private EnrolinstrAdapter adapter;
    private int mType;

    @Override
    protected void initListener() {

    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            // The adapter and the click listener exist only after a successful reply; on an error
            // the list is left without an adapter.
            case MessageId.MESSAGE_ID_1_END:
                DynaCommonResult dynaResult = (DynaCommonResult) result;
                // Final so the click listener can index into it; position maps straight onto this
                // list because the adapter is built from it.
                final List<EnrolInstrBean> beanList = dynaResult.getArrayData(EnrolInstrBean.class);
                adapter = new EnrolinstrAdapter(mContext, beanList);
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        Bundle bundle=new Bundle();
                        // The key id matches what EnrolInstrDetailsActivity reads, where a missing
                        // value becomes 0.
                        bundle.putInt("id",beanList.get(position).getId());
                        UIHelper.forwardStartActivity(mContext, EnrolInstrDetailsActivity.class,bundle,false);
                    }
                });
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;

        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_enrol_instr;
    }
}
