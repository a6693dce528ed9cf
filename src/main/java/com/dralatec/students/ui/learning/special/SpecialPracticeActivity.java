/*
 * Runs two requests one after the other through the handler, using the type field as the step
 * counter. First, the list request with type 0 returns the "special" items. These are filtered by
 * subject type into the label strip and the matching datas list. Then the label-list request runs,
 * and its "total" is shown as the count. Both replies arrive with the same message id, so type
 * alone tells them apart. A label click maps its position back into datas and opens that item's
 * exam-point detail.
 */
package com.dralatec.students.ui.learning.special;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.MarkListBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.LableLinearLayout;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项练习
 */
public class SpecialPracticeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_count;
    private LableLinearLayout ll_lable;

    /**
     * initView overwrites this from the intent, again defaulting to 1.
     */
    private int mSubjectType = 1;
    /**
     * Holds 0 while the first reply is awaited and 1 afterwards. It also serves as the first
     * argument of the list request.
     */
    private int type = 0;
    private List<MarkListBean> datas;

    @Override
    protected int initLayout() {
        return R.layout.activity_special_practice;
    }

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName(R.string.special_practice_title_text);
        ll_lable = getView(R.id.ll_lable);
        tv_count = getView(R.id.tv_count);
        mSubjectType = getIntent().getIntExtra("subjectType", 1);
        showLodingDialog();
        // type is still 0 here, so this fetch sends 0 with an empty name, where
        // MarkDetailsListActivity sends 1 and a label name.
        learningAccess.getMarkDetailsList(type, "", getHandler());
    }

    @Override
    protected void initListener() {
        ll_lable.setOnLableClickListener(new LableLinearLayout.OnLableClickListener() {
            @Override
            public void lableClick(View v, int position, String content) {
                Bundle bundle = new Bundle();
                // position indexes datas, which is built in the same order as the label strings.
                // No labels exist to click until the first reply has filled both.
                bundle.putInt("id", datas.get(position).getId());
                bundle.putInt("subjectType", mSubjectType);
                UIHelper.forwardStartActivity(mContext, ExaminationSiteDetailActivity.class, bundle, false);
            }
        });
    }

    @Override
    @OnClick({R.id.ll_mark_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mark_layout://标签
                UIHelper.forwardStartActivity(mContext, MarkListActivity.class, null, false);
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END://列表
                DynaCommonResult dynaResult = (DynaCommonResult) result;
                // type switches to 1 before the second request is issued, so that request's reply
                // takes the other branch. An error on the first request leaves type at 0, and the
                // count request is never made.
                if (type == 0) {
                    type = 1;
                    List<MarkListBean> all = dynaResult.getArrayData(MarkListBean.class, "special");
                    // datas keeps the shown labels' items only, in label order, for the label click.
                    datas = new ArrayList<MarkListBean>();
                    List<String> lables = new ArrayList<String>();
                    for (MarkListBean markListBean : all) {
                        // An empty or "0" subject type is shown for any subject. Otherwise "1" is
                        // shown only when mSubjectType is 1, and "4" only for any other
                        // mSubjectType. For example, with mSubjectType 2, items typed "0", "1" and
                        // "4" produce labels for the first and third.
                        if (TextUtils.isEmpty(markListBean.getSubjectType())) {
                            lables.add(markListBean.getTitle());
                        } else if ("0".equals(markListBean.getSubjectType())) {
                            lables.add(markListBean.getTitle());
                        } else if (mSubjectType == 1) {
                            if ("1".equals(markListBean.getSubjectType())) {
                                lables.add(markListBean.getTitle());
                            }
                        } else {
                            if ("4".equals(markListBean.getSubjectType())) {
                                lables.add(markListBean.getTitle());
                            }
                        }
                        // Each iteration adds at most one label, so the size gap shows whether
                        // this item was labelled. That keeps datas the same length as lables.
                        if (lables.size() > datas.size()) {
                            datas.add(markListBean);
                        }
                    }
                    ll_lable.loadLableData(lables);
                    learningAccess.getMarkList(getHandler());
                } else if (type == 1) {
                    String total = dynaResult.getData().getString("total");
                    // For example, a total of "8" displays as 8张.
                    tv_count.setText(total + "张");
                }
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
        }
    }
}
