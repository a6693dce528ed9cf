/*
 * Displays a page whose title and HTML content come from the launching intent, rendering the
 * content in a WebView with JavaScript, DOM storage and wide-viewport fitting turned on. Nothing
 * is fetched here; handleStateMessage only dismisses the dialog and shows a toast on a
 * MESSAGE_ID_1 error.
 */
package com.dralatec.students.ui.home.notSign;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.HtmlUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

/**
 * 报名说明
 */
public class BannerDeatilActivity extends BaseActivity {
    private WebView mWebView;
    private String mTitle;
    private TextView activity_title_text;
    private String mContent;

    @Override
    protected int initLayout() {
        return R.layout.activity_enrol_instr_details;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        // Both extras are read once in initView. mTitle replaces the title text directly, while
        // mContent goes through HtmlUtils.fromHtml before it is loaded.
        mTitle = getIntent().getStringExtra("title");
        mContent = getIntent().getStringExtra("content");
        activity_title_text = getView(R.id.activity_title_text);
        activity_title_text.setText(mTitle);
        initTitleBack();
        mWebView = getView(R.id.web);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = mWebView.getSettings();
		// 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口

        // 开启H5 （web storage）支持
        webSettings.setDomStorageEnabled(true);

        //这两个设置后适应手机屏幕（可缩放最小）
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setGeolocationEnabled(true);
        //关闭webview内置的缩放控件
        webSettings.setBuiltInZoomControls(false);
        // 提高网页渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Loads the converted string as inline HTML decoded as UTF-8 rather than from a URL, with
        // empty base and history URLs.
        mWebView.loadDataWithBaseURL("", HtmlUtils.fromHtml(mContent), "text/html", "UTF-8", "");
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult ret) {
        // The dialog is dismissed before any case is checked, so every reply closes it.
        dimssDialog();
        super.handleStateMessage(msg, ret);
        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(ret.msg);
                break;

        }
    }


}
