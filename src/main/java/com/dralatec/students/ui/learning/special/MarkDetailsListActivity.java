/*
 * Lists the items under one label name in a grid. The adapter starts empty and is bound before the
 * request, so the grid exists while loading. The reply's "sign" array is then appended to it.
 * Because data is added rather than replaced, each success message grows the grid.
 */
package com.dralatec.students.ui.learning.special;

import android.os.Message;
import android.widget.GridView;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.MarkListBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.MarkDetailsListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签分类列表
 */
public class MarkDetailsListActivity extends BaseActivity {
    private GridView gv_data;

    private MarkDetailsListAdapter adapter;
    private String name;

    @Override
    protected int initLayout() {
        return R.layout.activity_mark_details_list;
    }

    @Override
    protected void initView() {
        initTitleBack();

        name = getIntent().getStringExtra("name");

        // The title comes from the intent name and may be null if the extra was not supplied.
        setTitleName(name);

        gv_data = getView(R.id.gv_data);

        adapter = new MarkDetailsListAdapter(mContext, new ArrayList<MarkListBean>());
        gv_data.setAdapter(adapter);
        showLodingDialog();
        // The fixed first argument 1 and the intent's name select which list the service returns.
        learningAccess.getMarkDetailsList(1, name, getHandler());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END://数据
                DynaCommonResult dynaResult = (DynaCommonResult) result;
                // Items are read from the "sign" key of the reply data.
                List<MarkListBean> datas = dynaResult.getArrayData(MarkListBean.class, "sign");
                adapter.addAll(datas);
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
        }
    }
}
