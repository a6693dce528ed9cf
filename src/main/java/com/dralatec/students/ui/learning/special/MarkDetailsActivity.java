/*
 * Shows one label's detail. The name and image URL come straight from the intent and are applied
 * at once. The title and content text are requested by id and filled in when the handler receives
 * the reply. The loading dialog shown before the request is dismissed on any reply message,
 * whether success or error.
 */
package com.dralatec.students.ui.learning.special;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.MarkListBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

/**
 * 标签详情页
 */
public class MarkDetailsActivity extends BaseActivity {
    private ImageView iv_image;
    private TextView tv_title;
    private TextView tv_content;

    private int id;
    private String name;
    private String image;

    @Override
    protected int initLayout() {
        return R.layout.activity_mark_details;
    }

    @Override
    protected void initView() {
        initTitleBack();

        // Defaults to 0 when the extra is absent, and that 0 is still sent in the detail request.
        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");
        image = getIntent().getStringExtra("image");

        setTitleName(name);

        iv_image = getView(R.id.iv_image);
        tv_title = getView(R.id.tv_title);
        tv_content = getView(R.id.tv_content);

        // The image loads from the intent value without waiting for the detail request, so it can
        // appear before the text.
        ImageLoadUtils.imageLoadForHttp(mContext, iv_image, image);

        showLodingDialog();
        learningAccess.getMarkDetails(id, getHandler());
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
                DynaCommonResult dynaResult = (DynaCommonResult) result;
                MarkListBean markListBean = dynaResult.getData(MarkListBean.class);
                // A null bean on success leaves both text views as they were in the layout.
                if (markListBean != null) {
                    tv_title.setText(markListBean.getTitle());
                    tv_content.setText(markListBean.getContent());
                }
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                // On error only the message is shown; the image and title from the intent stay
                // visible.
                showToast(result.msg);
                break;
        }
    }


}
