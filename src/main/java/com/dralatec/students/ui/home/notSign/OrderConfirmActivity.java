/*
 * Confirms an order for a class before payment. The screen shows the class, its cost and the
 * user's identity, loads the training sites, and lets the user pick one site and an optional
 * coupon. Tapping sign creates the order and opens the contract screen (request 22), and the
 * coupon list uses request 20. Only after signing does the pay dialog open, and it asks for
 * payment data for the chosen method. Network replies arrive in handleStateMessage by message id,
 * and the activity fields schoolId, cid, couponsBean, orderBean, payType and isSigned carry state
 * between these steps.
 */
package com.dralatec.students.ui.home.notSign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.R;
import com.dralatec.students.bean.home.CouponsBean;
import com.dralatec.students.bean.home.HomeItemBean;
import com.dralatec.students.bean.home.OrderBean;
import com.dralatec.students.bean.home.OrderPayBean;
import com.dralatec.students.bean.home.SiteBean;
import com.dralatec.students.bean.user.UserInfoBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.home.pay.ChooseBankCardActivity;
import com.dralatec.students.ui.home.pay.PayResultActivity;
import com.dralatec.students.ui.pay.AliPayApplocation;
import com.dralatec.students.ui.pay.OnPayListener;
import com.dralatec.students.ui.pay.WechatPayApplocation;
import com.dralatec.students.ui.user.set.UserSettingActivity;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks from both the layout (via OnClick) and the pay dialog buttons, and receives
 * payment results through OnPayListener.
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, OnPayListener{

    private TextView tv_class_name;
    private TextView tv_class_intro;
    private TextView tv_class_cost;
    private TextView tv_vouchers_name;
    private TextView tv_vouchers;
    private TextView tv_sign;
    private TextView tv_total;
    private TextView tv_pay;
    private TextView tv_no_more;
    private TextView tv_more;

    private LinearLayout ll_coupons_layout;
    private LinearLayout ll_item_layout;

    private TextView tv_name;
    private TextView tv_id_card;
    private EditText tv_phone;

    /**
     * Filled by the site-list reply and null until then, so setSiteList treats null as empty.
     */
    private List<SiteBean> siteBeanList;
    private HomeItemBean homeItemBeans;
    private CouponsBean couponsBean;

    private OrderBean orderBean;

    /**
     * Starts as the "schoolId" extra and is replaced by the first listed site and then by any
     * tapped site; it is sent with createOrder and to the coupon list.
     */
    private String schoolId;
    /**
     * setSiteList clears the layout but never this list, so after a rebuild it also holds the
     * boxes of earlier rows.
     */
    private List<CheckBox> boxList = new ArrayList<>();
    /**
     * Coupon id sent with createOrder; -1 means no coupon and is restored when the coupon list
     * returns none.
     */
    private int  cid= -1;
    /**
     * Set only when the contract screen returns RESULT_OK; the pay button checks it.
     */
    private boolean isSigned = false;
    private boolean isTestSigned = false;
    private CommonDialog payDialog;

    @Override
    protected int initLayout() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setTitleName(R.string.order_confirm_title_text);
        initTitleBack();

        // The class to order must come in the "bean" extra; without it the activity closes below.
        homeItemBeans = (HomeItemBean) getIntent().getSerializableExtra("bean");
        // A missing extra reads as 0 and becomes the string "0", not an empty string.
        schoolId = getIntent().getIntExtra("schoolId", 0)+"";
        tv_class_name =getView(R.id.tv_class_name);
        tv_class_intro =getView(R.id.tv_class_intro);
        tv_class_cost =getView(R.id.tv_class_cost);
        tv_vouchers_name =getView(R.id.tv_vouchers_name);
        tv_vouchers =getView(R.id.tv_vouchers);
        tv_sign =getView(R.id.tv_sign);
        tv_total =getView(R.id.tv_total);
        tv_pay =getView(R.id.tv_pay);
        tv_no_more =getView(R.id.tv_no_more);
        tv_more = getView(R.id.tv_more);
        ll_coupons_layout =getView(R.id.ll_coupons_layout);
        ll_item_layout =getView(R.id.ll_item_layout);

        tv_name = getView(R.id.tv_name);
        tv_id_card = getView(R.id.tv_id_card);
        tv_phone =getView(R.id.tv_phone);

        // Fills the identity fields at once; initData sets them again through hasEmptyBV once the
        // bean is known.
        tv_name.setText(UserContext.getUserInfoBean().getName());
        tv_id_card.setText(UserContext.getUserInfoBean().getIdentification());
        // The pay dialog is built once here and reused each time pay is tapped.
        initPayDialog();

        // Nothing can be shown or ordered without the class, so it returns before initData runs.
        if(homeItemBeans ==null){
            showToast("请传入订单信息！");
            finish();
            return;
        }
        initData();
    }

    /**
     * Rebuilds the rows for the first count sites, capping count at the list size and hiding the
     * more button when the list is shorter. With 2 sites and count 3, count becomes 2 and the
     * button hides. With 5 sites, the first call shows 3 rows, and tapping more shows all 5.
     */
    private  void setSiteList(int  count){
        ll_item_layout.removeAllViews();
        // An empty or null list leaves the layout cleared and returns.
        if(BeanUtils.isEmpty(siteBeanList))return;
        if(siteBeanList.size()<count){
            count = siteBeanList.size();
            tv_more.setVisibility(View.GONE);
        }

        for (int i = 0; i <count; i++) {
            final SiteBean bean =siteBeanList.get(i);
            View view = View.inflate(mContext, R.layout.item_site_layout, null);
            CheckBox box = (CheckBox) view.findViewById(R.id.cb_location);
            ImageView locationIcon = (ImageView) view.findViewById(R.id.iv_dw);

            box.setText(bean.getName());
            box.setTag(bean);
            ll_item_layout.addView(view);
            boxList.add(box);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The boxes behave as one choice: clear every box, then check the tapped one
                    // and take its schoolId.
                    for (CheckBox box: boxList) {
                        box.setChecked(false);
                    }
                    SiteBean item = (SiteBean) view.getTag();
                    schoolId = item.getSchoolId();
                    ((CheckBox)view).setChecked(true);
                }
            });
            // The location icon opens MapActivity with that row's site.
            locationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle  bundle = new Bundle();
                    bundle.putSerializable("bean",bean);
                    UIHelper.forwardStartActivity(mContext, MapActivity.class,bundle,false);
                }
            });
            // The first row is checked and its schoolId chosen, so each rebuild resets the choice
            // to the first site.
            if(i==0){
                schoolId = bean.getSchoolId();
                box.setChecked(true);
            }
        }

    }

    private void initData() {
        tv_class_name.setText(homeItemBeans.getName());
        tv_class_intro.setText(homeItemBeans.getIntro());
        tv_class_cost.setText("¥"+homeItemBeans.getCost());
        // The total starts at the full cost and changes only when a coupon comes back.
        tv_total.setText("¥"+ BeanUtils.froms(homeItemBeans.getCost()));

        UserInfoBean userInfoBean = UserContext.getUserInfoBean();
        if(userInfoBean!=null){
            tv_name.setText(BeanUtils.hasEmptyBV(userInfoBean.getName()));
            tv_id_card.setText(BeanUtils.hasEmptyBV(userInfoBean.getIdentification()));
            tv_phone.setText(BeanUtils.hasEmptyBV(userInfoBean.getMobile()));
        }

        // Name and ID number are both needed for the contract, so the user is asked to complete
        // them. This activity is passed as the listener, so the dialog's OK lands in the
        // dialog_button_ok case.
        if(TextUtils.isEmpty(userInfoBean.getName())||TextUtils.isEmpty(userInfoBean.getIdentification())){
            showTipsTitleDialog(getString(R.string.user_tips_text), "", "去完善", "", this);
        }
        // The reply carries a SiteBean array, which the MESSAGE_ID_1_END case reads.
        homeAccess.getSiteList(homeItemBeans.getId(), getHandler());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UserInfoBean userInfoBean = UserContext.getUserInfoBean();
        if(userInfoBean!=null){
            tv_name.setText(BeanUtils.hasEmptyBV(userInfoBean.getName()));
            tv_id_card.setText(BeanUtils.hasEmptyBV(userInfoBean.getIdentification()));
        }
    }

    @OnClick({R.id.tv_sign, R.id.ll_coupons_layout, R.id.tv_pay, R.id.tv_more})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                // Rebuilds with the full list size so that every site is shown.
                setSiteList((!BeanUtils.isEmpty(siteBeanList)?siteBeanList.size():0));
                tv_more.setVisibility(View.GONE);
                break;
            case R.id.dialog_button_ok:
                UIHelper.forwardStartActivity(mContext,UserSettingActivity.class, null,false);
                break;
            case R.id.tv_sign:
                /**
                 * 先创建订单，成功后再跳转到合同签署页面
                 */
                UserInfoBean userInfoBean = UserContext.getUserInfoBean();
                // Sign needs name and ID, a valid phone number and a site before any request is
                // sent. Each failed check stops with a toast or the profile dialog.
                if(TextUtils.isEmpty(userInfoBean.getName())||TextUtils.isEmpty(userInfoBean.getIdentification())){
                    showTipsTitleDialog(getString(R.string.user_tips_text), "", "去完善", "", this);
                    return;
                }
                String phone = tv_phone.getText().toString();
                if(TextUtils.isEmpty(phone)||!BeanUtils.isMobileNO(phone)){
                    showToast("请输入合法的手机号码");
                    return;
                }

                if(TextUtils.isEmpty(schoolId)){
                    showToast("请选择一个练车场地.");
                    return;
                }

                showLodingDialog(R.string.dialog_request_tips);
                // Creates the order with the class id, coupon id (-1 for none) and site; the reply
                // arrives as MESSAGE_ID_2_END.
                homeAccess.createOrder(homeItemBeans.getId(),cid,schoolId,getHandler());
                break;
            case R.id.ll_coupons_layout:
                Bundle  bundle  = new Bundle();
                bundle.putString("classId",homeItemBeans.getId()+"");
                bundle.putString("schoolId",schoolId);
                bundle.putSerializable("bean", couponsBean);
                // Request code 20 is matched in onActivityResult. The current coupon goes along as
                // "bean".
                UIHelper.forwardStartResultActivity(mContext, CouponsListActivity.class, bundle, 20);
                break;
            case R.id.tv_pay:
                // Pay stays blocked until a contract is signed.
                if(!isSigned&&!isTestSigned){
                    showToast("请先签署合同！");
                    return;
                }
                payDialog.show();
                break;
            case R.id.tv_dialog_alipay:
                // payType is set before the request because fromPay reads the reply by this value.
                // orderBean is set by now, since signing needs the order to exist first.
                payType = 1;
                homeAccess.orderPay(orderBean.getOid(),payType,getHandler());
                payDialog.dismiss();
               break;
            case R.id.tv_dialog_weix:
                payType = 2;
                homeAccess.orderPay(orderBean.getOid(), payType,getHandler());
                payDialog.dismiss();
                break;
            // A bank card payment opens the card chooser and sends no orderPay request here.
            case R.id.tv_dialog_bank:
                UIHelper.forwardStartActivity(mContext, ChooseBankCardActivity.class, null, false);
                payDialog.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null coupon clears the discount; otherwise the total is cost minus value, floored at
        // 0. Cost 100 with a coupon of 30 gives 70, and with a coupon of 120 gives 0.
        if(20==requestCode&&Activity.RESULT_OK==resultCode){
             couponsBean = (CouponsBean) data.getSerializableExtra(CouponsListActivity.COUPONS);
             if(couponsBean ==null){
                 cid =  -1;
                 tv_vouchers_name.setVisibility(View.GONE);
                 tv_vouchers.setText("");
                 tv_total.setText("¥"+ BeanUtils.froms(homeItemBeans.getCost()));
             }else{
                 cid =  couponsBean.getId();
                 tv_vouchers_name.setVisibility(View.VISIBLE);
                 tv_vouchers_name.setText(couponsBean.getTitle());
                 tv_vouchers.setText("-"+couponsBean.getValue()+"元");
                 double cost = homeItemBeans.getCost() < couponsBean.getValue()?0: homeItemBeans.getCost() - couponsBean.getValue();
                 tv_total.setText("¥"+ BeanUtils.froms(cost));
             }
        }else if(22==requestCode&&Activity.RESULT_OK==resultCode){
             userSignImg = data.getStringExtra("userSignImg");

            tv_sign.setText("已签署， 付款后生效");
            tv_sign.setTextColor(getResources().getColor(R.color.color_00a527));
            isSigned = true;
            Log.d(TAG, "已签署， 付款后生效！");

            // The order was created with the current coupon and site before signing, so both are
            // locked (the more-sites button too, as it rebuilds the sites) to keep the screen in
            // step with that order.
            ll_coupons_layout.setEnabled(false);
            tv_more.setEnabled(false);
            for (CheckBox box: boxList) {
                if(box!=null)
                    box.setEnabled(false);
            }

        }
    }

    /**
     * Empty until the contract screen returns a signature.
     */
    String userSignImg = "";
    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // Every reply first closes the loading dialog that sign opened.
        dimssDialog();
        super.handleStateMessage(msg, result);

        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                /*练车场地列表*/
                DynaCommonResult siteResult = (DynaCommonResult) result;
                siteBeanList = siteResult.getArrayData(SiteBean.class);
                // Shows at most three sites. With 5 sites, the more button reads 5 - 3 = 2
                // remaining.
                setSiteList(3);
                if(siteBeanList.size()<=3){
                    tv_more.setVisibility(View.GONE);
                    // Shows the no-sites text only when the list is empty.
                    if(siteBeanList.size()<=0)
                        tv_no_more.setVisibility(View.VISIBLE);
                }else{
                    tv_more.setText("更多场地("+(siteBeanList.size()-3)+")");
                }
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
            case MessageId.MESSAGE_ID_2_END:
                DynaCommonResult orderResult = (DynaCommonResult) result;
                orderBean = orderResult.getData(OrderBean.class);
                // Adds local details to the server order before the contract screen: class name,
                // cost after coupon (the same floor at 0 as in onActivityResult), exam cost and
                // the phone as typed.
                orderBean.setClassName(homeItemBeans.getName());
                if(couponsBean!=null){
                    double cost = homeItemBeans.getCost() < couponsBean.getValue()?0: homeItemBeans.getCost() - couponsBean.getValue();
                    orderBean.setCost(cost);
                }else{
                    orderBean.setCost(homeItemBeans.getCost());
                }

                orderBean.setExamCost(homeItemBeans.getExamCost());
                String phone = tv_phone.getText().toString();
                orderBean.setUserPhone(phone);
                fromSigned();
                break;

            case MessageId.MESSAGE_ID_3_END:

                DynaCommonResult  payResult = (DynaCommonResult) result;
                // Payment parameters for the method in payType, handled by fromPay.
                JSONObject  data = payResult.getData();
                fromPay(data);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the contract screen with request 22 and passes the class id, the order and any earlier
     * signature.
     */
    private void fromSigned(){
        Bundle bundle = new Bundle();
        bundle.putInt("id",homeItemBeans.getId());
        bundle.putSerializable("data",orderBean);
        bundle.putString("userSignImg", userSignImg);
        UIHelper.forwardStartResultActivity(mContext, ContractSignedActivity.class, bundle, 22);
    }

    /**
     * 1 is Alipay and 2 is WeChat; the dialog buttons set it before each orderPay.
     */
    private int payType = 1;

    private void fromPay(JSONObject data) {

        // A reply with no data stops here with a toast, and no payment starts.
        if(data==null){
            showToast("获取支付信息出错,请重新提交！");
            return;
        }

        switch (payType) {
            case 1:
                /*阿里支付*/
                OrderPayBean payBean = JSON.parseObject(data.toString(), OrderPayBean.class);
                // The instance is set up with this activity before the static pay call.
                AliPayApplocation.getInstance(this);
                AliPayApplocation.pay(payBean, this);
                break;
            case 2:
                /*微信支付*/
                String prepayId = data.getString("prepayId");
                String nonceStr = data.getString("nonceStr");
                String timeStamp = data.getString("timeStamp");
                String paySign = data.getString("paySign");
                String partnerId = data.getString("partnerId");
                String packageValue = data.getString("appid");
                WechatPayApplocation.pay(this, this, packageValue, paySign, partnerId, "Sign=WXPay", nonceStr, timeStamp, prepayId);
                break;

            default:
                break;
        }
    }

    @Override
    public void payOk() {
        // Success opens the result screen with result 1; payCancel and payError both send 2.
        Bundle  bundle = new Bundle();
        bundle.putInt("oid",orderBean.getOid());
        bundle.putInt("payWay",payType);
        bundle.putInt("result",1);
        UIHelper.forwardStartActivity(mContext, PayResultActivity.class,bundle,false);
    }

    @Override
    public void payCancel() {
        Bundle  bundle = new Bundle();
        bundle.putInt("oid",orderBean.getOid());
        bundle.putInt("payWay",payType);
        bundle.putInt("result",2);
        UIHelper.forwardStartActivity(mContext, PayResultActivity.class, bundle,false);
    }

    @Override
    public void payError() {
        Bundle  bundle = new Bundle();
        bundle.putInt("oid",orderBean.getOid());
        bundle.putInt("payWay",payType);
        bundle.putInt("result",2);
        UIHelper.forwardStartActivity(mContext, PayResultActivity.class,bundle,false);
    }

    /**
     * The payment buttons (Alipay, WeChat, bank card) are routed to this activity's onClick, which
     * starts the payment and closes the dialog.
     */
    private void  initPayDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_selected, null);
        view.findViewById(R.id.tv_dialog_weix).setOnClickListener(OrderConfirmActivity.this);
        view.findViewById(R.id.tv_dialog_alipay).setOnClickListener(OrderConfirmActivity.this);
        view.findViewById(R.id.tv_dialog_bank).setOnClickListener(OrderConfirmActivity.this);
        // The dialog is attached to the bottom of the screen, spans its full width and is as tall
        // as its content.
        payDialog = new CommonDialog(mContext, view, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, R.style.popwindow_anim_style);
    }

}
