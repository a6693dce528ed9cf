/*
 * Shows the user agreement screen, supplying the agreement layout and a titled header with
 * initTitleBack, while its click listener handles nothing.
 */
package com.dralatec.students.ui.login;

import android.view.View;

import com.dralatec.students.R;
import com.dralatec.students.ui.basic.BaseActivity;

/**
 * 功能模块: 用户协议界面
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int initLayout() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView() {
        setTitleName("用户协议");
        initTitleBack();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
