/*
 * Shows the list of labels. An empty adapter is attached first and one request is issued. The
 * handler then appends the "signsNumberList" array from the reply. On error only the message is
 * shown and the list stays empty.
 */
package com.dralatec.students.ui.learning.special;

import android.os.Message;
import android.widget.ListView;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.MarkListBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.MarkListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表
 */
public class MarkListActivity extends BaseActivity {
    private ListView lv_data;

    private MarkListAdapter adapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_mark_list;
    }

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName(R.string.mark_list_title_text);
        lv_data = getView(R.id.lv_data);

        adapter = new MarkListAdapter(mContext, new ArrayList<MarkListBean>());

        lv_data.setAdapter(adapter);

        showLodingDialog();
        // SpecialPracticeActivity sends this same request but reads "total" from its reply instead
        // of this array.
        learningAccess.getMarkList(getHandler());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END://列表
                DynaCommonResult dynaResult = (DynaCommonResult) result;
                List<MarkListBean> datas = dynaResult.getArrayData(MarkListBean.class, "signsNumberList");
                // Appends to whatever the adapter already holds rather than replacing it.
                adapter.addAll(datas);
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
        }
    }
}
