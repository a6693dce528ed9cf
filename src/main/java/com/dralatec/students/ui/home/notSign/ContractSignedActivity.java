/*
 * Presents an electronic contract filled from the order passed in the intent and lets the user
 * sign it. initData writes the order and user details into underlined text views and into a map
 * that later becomes the submitted contract JSON. Tapping the signature image opens a drawing pad
 * whose bitmap is kept. Confirming saves that bitmap to a file on a background thread and uploads
 * it; the upload reply adds the image URL to the map and submits. The submit reply returns the
 * signature URL to the caller and closes the screen.
 */
package com.dralatec.students.ui.home.notSign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.R;
import com.dralatec.students.bean.home.OrderBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.dialog.WritePadDialog;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.FileUtils;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 电子合同
 */
public class ContractSignedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * -1 means no id was passed, and initView then finishes before initData touches orderBean.
     */
    private int id = -1;

    private OrderBean orderBean;
    private TextView tv_1, tv_2
            , tv_3, tv_4, tv_5, tv_6
            , tv_7, tv_8, tv_9, tv_10
            , tv_11, tv_101;
    private ImageView iv_signed, iv_signed_o;
    private TextView tv_date1, tv_date2;

    private Bitmap mBitmap;

    /**
     * 1 switches the title to the my-contract variant; other values keep the default title.
     */
    private int type = 0;

    @Override
    protected int initLayout() {
        return R.layout.activity_contract_signed;
    }


    @Override
    protected void initView() {
        setTitleName(R.string.contract_signed_title_text);
        initTitleBack();
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            setTitleName(R.string.my_contract_signed_title_text);
        }
        id = getIntent().getIntExtra("id", -1);
        // The order arrives serialized under "data". initData dereferences it, so it must be
        // present.
        orderBean = (OrderBean) getIntent().getSerializableExtra("data");

        tv_1 = getView(R.id.tv_1);
        tv_2 = getView(R.id.tv_2);
        tv_3 = getView(R.id.tv_3);
        tv_4 = getView(R.id.tv_4);
        tv_5 = getView(R.id.tv_5);
        tv_6 = getView(R.id.tv_6);
        tv_7 = getView(R.id.tv_7);
        tv_8 = getView(R.id.tv_8);
        tv_9 = getView(R.id.tv_9);
        tv_10 = getView(R.id.tv_10);
        tv_11 = getView(R.id.tv_11);
        tv_101 = getView(R.id.tv_101);
        tv_date1 = getView(R.id.tv_date1);
        tv_date2 = getView(R.id.tv_date2);
        iv_signed_o = getView(R.id.iv_signed_o);
        iv_signed = getView(R.id.iv_signed);

        if (id == -1) {
            showToast("请传入id！");
            this.finish();
            return;
        }

        initData();
    }

    private void initData() {
        tv_1.setText(orderBean.getName() + "  ");
        tv_2.setText(orderBean.getAddress() + "  ");
        tv_3.setText(orderBean.getOfficeMobile() + "  ");
        tv_4.setText(UserContext.getUserInfoBean().getName() + "  ");
        tv_5.setText(UserContext.getUserInfoBean().getIdentification() + "  ");
        tv_6.setText(orderBean.getUserPhone() + "  ");

        // getAllowModels is treated as 1-based into allowModels, with 0 also mapped to the first
        // entry. For example, 6 gives index 5, "C1", and both 0 and 1 give "A1".
        int index = orderBean.getAllowModels();
        tv_7.setText("    " + allowModels[index == 0 ? 0 : index - 1] + "    ");
        tv_8.setText("  " + orderBean.getClassName() + "  ");
        tv_9.setText("  " + orderBean.getSubjectTwoNumbers() + "  ");
        // The tuition shown excludes the exam fee, e.g. a cost of 5000 and an exam cost of 800
        // show 4200, as formatted by BeanUtils.froms.
        tv_10.setText("  " + BeanUtils.froms((orderBean.getCost() - orderBean.getExamCost())) + "  ");
        if ((BeanUtils.froms(orderBean.getExamCost()) + "") == null ||
                "".equals(BeanUtils.froms(orderBean.getExamCost()) + "")
                || "0".equals(BeanUtils.froms(orderBean.getExamCost()) + "")) {
            // An exam fee that formats to an empty string or "0" is shown as not included instead
            // of as an amount.
            tv_101.setText("  不含  ");
        } else {
            tv_101.setText("  " + BeanUtils.froms(orderBean.getExamCost()) + "  元");
        }

        // Each entry's detail text is appended with a trailing comma, e.g. entries a and b give
        // "a,b,". An empty costDetail leaves the string empty.
        String str = "";
        if (!TextUtils.isEmpty(orderBean.getCostDetail())) {
            JSONArray ja = JSON.parseArray(orderBean.getCostDetail());
            for (int i = 0; i < ja.size(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                str += jo.getString("detail") + ",";
            }
        }
        tv_11.setText("  " + str + "    ");
        // The seller's date comes from the order's sign time, while the user's date is today; both
        // use the same year-month-day pattern.
        String signDate = DateUtil.simpleDate(orderBean.getSignTime(), "yyyy年MM月dd日");
        String now = DateUtil.getDateStr("yyyy年MM月dd日");
        tv_date1.setText(signDate);
        tv_date2.setText(now);

        // The map mirrors what is shown on screen and is serialized by submit. userSignImg is
        // added only after the upload succeeds.
        map.put("sellName", orderBean.getName());
        map.put("sellAddress", orderBean.getAddress());
        map.put("sellPhone", orderBean.getOfficeMobile());

        map.put("userName", UserContext.getUserInfoBean().getName());
        map.put("identification", UserContext.getUserInfoBean().getIdentification());
        map.put("userPhone", orderBean.getUserPhone());

        map.put("classType", allowModels[index == 0 ? 0 : index - 1]);
        map.put("className", orderBean.getClassName());
        map.put("personCount", orderBean.getSubjectTwoNumbers());
        map.put("cost", BeanUtils.froms((orderBean.getCost() - orderBean.getExamCost())));
        map.put("examCost", BeanUtils.froms(orderBean.getExamCost()));
        map.put("content", str);


        map.put("sellSignImg", orderBean.getSeal());
        map.put("userPsersonNo", orderBean.getOrderNo());
        map.put("sellSignTime", signDate);
        map.put("userSignTime", now);


        ImageLoadUtils.imageLoadForHttp2(mContext, iv_signed_o, orderBean.getSeal());
        // A signature URL passed in by the caller is displayed, but mBitmap stays null, so
        // confirming still requires a new drawing.
        String signImg = getIntent().getStringExtra("userSignImg");
        if (!TextUtils.isEmpty(signImg)) {
            ImageLoadUtils.imageLoadForHttp2(mContext, iv_signed, signImg);
        }
        setLine(tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_9, tv_10, tv_11, tv_101);
    }

    @Override
    protected void initListener() {
    }

    @Override
    @OnClick({R.id.tv_ok, R.id.iv_signed})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Without a drawn signature nothing is uploaded.
                if (mBitmap == null) {
                    showToast("请签名！");
                    return;
                }
                showLodingDialog("正在上传签名...");
                // Saving the bitmap writes a file, so it runs off the main thread. The upload
                // reply comes back through the handler to handleStateMessage.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = FileUtils.saveBitmap(mContext, mBitmap);
                        userAccess.uploadPhtot(new File(path), 0, getHandler());
                    }
                }).start();
                break;
            case R.id.iv_signed:
                new WritePadDialog(mContext, new WritePadDialog.DialogListener() {
                    @Override
                    public void refreshActivity(Bitmap bitmap) {
                        mBitmap = bitmap;
                        iv_signed.setImageBitmap(bitmap);
                    }
                }).show();
                break;
        }
    }

    /**
     * setFlags replaces all paint flags with the underline flag, so anti-aliasing is turned on
     * again afterwards.
     */
    private void setLine(TextView... textViews) {
        for (TextView v : textViews) {
            v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  // 下划线
            v.getPaint().setAntiAlias(true);// 抗锯齿
        }
    }

    /**
     * Field initializers run at construction, so both fields are ready before initView calls
     * initData, even though they are declared below it.
     */
    String[] allowModels = {"A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "D", "E", "F"};
    Map<String, String> map = new HashMap<>();

    /**
     * The only caller is the upload reply, which has just put userSignImg into the map, so the
     * JSON carries that key.
     */
    private void submit() {
        String json = JSON.toJSONString(map);
        showLodingDialog(R.string.dialog_submit_tips);
        homeAccess.createSigned(orderBean.getOid(), json, getHandler());
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult ret) {
        dimssDialog();
        super.handleStateMessage(msg, ret);
        DynaCommonResult dynaRet;
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                showToast("提交成功");

                Intent data = new Intent();//创建意图对象
                // Returns the uploaded signature URL under the same userSignImg key that this
                // screen reads from its own intent.
                data.putExtra("userSignImg", map.get("userSignImg"));//把数据存入意图对象
                setResult(RESULT_OK, data);//设置回传的意图和状态（状态：成功）
                finish();  //关闭当前页面

                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(ret.msg);
                break;

            case MessageId.PHOTO_UPLOAD_END:
                dynaRet = (DynaCommonResult) ret;
                // The upload's url is stored before submit serializes the map; these two steps
                // must stay in this order.
                String url = dynaRet.getData().getString("url");
                map.put("userSignImg", url);
                submit();
                break;
            case MessageId.PHOTO_UPLOAD_ERR:
                // A failed upload only shows a toast; mBitmap is kept, so the user can confirm
                // again.
                showToast("上传失败");
                break;
        }
    }

}
