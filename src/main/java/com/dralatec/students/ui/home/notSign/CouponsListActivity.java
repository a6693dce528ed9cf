/*
 * Lists the user's coupons fetched by homeAccess.getCardList, lets the user redeem a typed code
 * through homeAccess.exchangecard, and, unless opened with type 1, hands the checked coupon back
 * to the caller as the activity result. initView reads the intent extras and starts the first
 * load. Replies come back through the handler into handleStateMessage, where the MESSAGE_ID_1
 * cases fill the adapter and the MESSAGE_ID_2 cases report the exchange. A successful exchange
 * calls loadData again so the coupon list is fetched anew.
 */
package com.dralatec.students.ui.home.notSign;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.CouponsBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.CouponsListAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠劵界面
 */

public class CouponsListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        setTitleName(R.string.coupons_list_title_text);
        initTitleBack();
        // type is 0 when the extra is absent; classId, schoolId and bean are null when absent, and
        // bean is the coupon the caller had already chosen.
        mType = getIntent().getIntExtra("type", 0);
        classId = getIntent().getStringExtra("classId");
        schoolId = getIntent().getStringExtra("schoolId");
        selectedBean = (CouponsBean) getIntent().getSerializableExtra("bean");
        lv_data = getView(R.id.lv_data);
        btn_exchange = getView(R.id.btn_exchange);
        et_coupons = getView(R.id.et_coupons);
        btn_ok = getView(R.id.tv_ok);
        // The adapter starts empty and gets its type and ids before any rows arrive; rows are
        // added only when the list reply is handled.
        adapter = new CouponsListAdapter(mContext, new ArrayList<CouponsBean>());
        adapter.setType(mType);
        adapter.setId(classId, schoolId);
        lv_data.setAdapter(adapter);
        // Type 1 hides the confirm button, so the page cannot return a coupon; every other value,
        // including the default 0, shows it.
        if (mType == 1) {
            btn_ok.setVisibility(View.GONE);
        } else {
            btn_ok.setVisibility(View.VISIBLE);
        }
        loadData();

    }

    /**
     * Shows the loading dialog, which handleStateMessage dismisses when a reply arrives.
     */
    private void loadData() {
        showLodingDialog();
        homeAccess.getCardList(getHandler());
    }


    private ListView lv_data;
    private TextView btn_exchange;
    private EditText et_coupons;
    private TextView btn_ok;
    private CouponsListAdapter adapter;
    private int mType;
    private String classId, schoolId;
    private CouponsBean selectedBean;

    /**
     * Relies on initView having run, since btn_exchange and et_coupons are assigned there; the
     * exchange and confirm buttons both go to onClick.
     */
    @Override
    protected void initListener() {
        lv_data = getView(R.id.lv_data);
        btn_exchange.setOnClickListener(this);
        et_coupons.addTextChangedListener(textws);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }


    /**
     * Only restyles the exchange button, gray when the field is empty and green otherwise; it does
     * not disable it, so onClick repeats the empty check itself.
     */
    TextWatcher textws = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(et_coupons.getText().toString())) {
                btn_exchange.setTextColor(getResources().getColor(R.color.color_989998));
                btn_exchange.setBackgroundResource(R.drawable.btn_bg_gray_selector);
            } else {
                btn_exchange.setTextColor(getResources().getColor(R.color.white));
                btn_exchange.setBackgroundResource(R.drawable.btn_bg_green_round_selector);
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exchange:
                String cards = et_coupons.getText().toString();
                // An empty code is ignored without any request or message.
                if (TextUtils.isEmpty(cards)) {
                    return;
                }
                homeAccess.exchangecard(cards, getHandler());
                break;
            case R.id.tv_ok:
                // With no coupon checked the result is still RESULT_OK but carries no COUPONS
                // extra, so the caller must treat a missing extra as no coupon.
                CouponsBean bean = adapter.getSelected();
                Intent intent = new Intent();
                if (bean != null) {
                    intent.putExtra(COUPONS, bean);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // Every reply dismisses the dialog first, the exchange reply included.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                DynaCommonResult dresult = (DynaCommonResult) result;
                List<CouponsBean> list = dresult.getArrayData(CouponsBean.class);
                adapter.addAll(list);
                // Re-applies the caller's coupon after the rows are added so it shows as checked;
                // selectedBean is null when the bean extra was absent.
                adapter.setCheckItem(selectedBean);
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
            case MessageId.MESSAGE_ID_2_END:
                showToast("兑换成功");
                loadData();
                break;
            case MessageId.MESSAGE_ID_2_ERR:
                showToast(result.msg);
                break;
        }
    }

    /**
     * Result extra key read by callers; onClick stores the chosen CouponsBean under it.
     */
    public static String COUPONS = "coupons";

    @Override
    protected int initLayout() {
        return R.layout.activity_coupons_list;
    }
}
