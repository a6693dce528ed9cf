/*
 * Shows one exam point. It reads the subject type and either a title or a numeric id from the
 * launching intent, and requests the point from the learning service. When the handler delivers
 * the reply, handleStateMessage stores the bean in examinationSiteBean and fills the title, the
 * button label and the web content. onClick later reads that same field to decide whether to open
 * the related-question sequence. A click before the reply arrives finds the field null and only
 * shows the no-questions toast.
 */
package com.dralatec.students.ui.learning.special;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.ExaminationSiteBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.learning.questions.SequenceLearnActivity;
import com.dralatec.students.utils.HtmlUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

/**
 * 考点 详情页
 */
public class ExaminationSiteDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView ll_title;
    private WebView web;
    private Button btn_relevant;

    private int id;
    private String title;
    private ExaminationSiteBean examinationSiteBean;
    private int mSubjectType;

    @Override
    protected int initLayout() {
        return R.layout.activity_examination_site;
    }

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName("考点");
        // Defaults to 1 when the extra is absent; the value goes into the request and is forwarded
        // to the question screen.
        mSubjectType = getIntent().getIntExtra("subjectType",1);
        ll_title = getView(R.id.ll_title);
        btn_relevant = getView(R.id.btn_relevant);
        web = getView(R.id.web);

        showLodingDialog();

        // A non-empty "title" extra takes precedence. Only when it is missing or empty is the "id"
        // extra used, defaulting to 0. Both requests report to the same handler, so the reply
        // handling is identical for either path.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            id = getIntent().getIntExtra("id", 0);
            learningAccess.examinationSiteId(id, mSubjectType, getHandler());
        } else {
            title = getIntent().getStringExtra("title");
            learningAccess.examinationSiteTitle(title, mSubjectType, getHandler());
        }
    }

    @Override
    protected void initListener() {
        btn_relevant.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_relevant://相关试题
                // Needs a loaded bean with a positive total. For example, a total of 0, or no
                // reply yet, shows the toast instead of opening the sequence.
                if (examinationSiteBean != null && examinationSiteBean.getTotal() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("subjectType", mSubjectType);
                    bundle.putInt("type", 6);
                    // Related questions are passed on by title rather than id, so this works
                    // whichever launch path loaded the bean.
                    bundle.putString("title", examinationSiteBean.getTitle());
                    UIHelper.forwardStartActivity(mContext, SequenceLearnActivity.class, bundle, false);
                } else {
                    showToast("没有相关试题");
                }
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // The loading dialog is dismissed first on every message, success or error, before the
        // base class sees it.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                DynaCommonResult dynaResult = (DynaCommonResult) result;
                examinationSiteBean = dynaResult.getData(ExaminationSiteBean.class);
                // A null bean leaves the views at their layout defaults and the field null, so the
                // button keeps answering with the no-questions toast.
                if (examinationSiteBean != null) {
                    ll_title.setText(examinationSiteBean.getTitle());
                    // For example, a total of 12 gives the label 相关试题（12道）.
                    btn_relevant.setText("相关试题（" + examinationSiteBean.getTotal() + "道）");
                    web.loadDataWithBaseURL("", HtmlUtils.fromHtml(examinationSiteBean.getContent()), "text/html", "UTF-8", "");
                }
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
        }
    }
}
