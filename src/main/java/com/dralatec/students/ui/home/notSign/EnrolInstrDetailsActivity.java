/*
 * Shows one enrolment instruction, chosen by the id extra, in a WebView. initView configures the
 * WebView and sends the detail request. When the reply arrives, handleStateMessage turns its
 * content into HTML with HtmlUtils.fromHtml, loads it into the WebView and sets the page title
 * from the same bean.
 */
package com.dralatec.students.ui.home.notSign;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.EnrolInstrBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.EnrolinstrAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.HtmlUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class EnrolInstrDetailsActivity extends BaseActivity {

    @Override
    protected void initView() {
        initTitleBack();
        // Defaults to 0 when the extra is absent, and that 0 is still sent in the request.
        mid = getIntent().getIntExtra("id",0);
        mWebView = (WebView) findViewById(R.id.web);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true); // 设置可启用或禁用DOM缓存
        // Wide viewport together with overview mode lets a page laid out for a wider width scale
        // down to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true); // 定位
        webSettings.setBuiltInZoomControls(false); // 设置是否支持缩放。true 表示支持手势缩放
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        showLodingDialog("正在加载..");
        homeAccess.enrolllnstrdetail(mid,getHandler());
    }

    private LinearLayout article_layout;
    private WebView mWebView;
    private EnrolInstrBean enrolInstrBean;
    private EnrolinstrAdapter adapter;
    private int mid;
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
                enrolInstrBean = dynaResult.getData (EnrolInstrBean.class);
                // The body is loaded from memory rather than fetched from a URL, passed through
                // HtmlUtils.fromHtml first and declared as text/html in UTF-8.
                mWebView.loadDataWithBaseURL("", HtmlUtils.fromHtml(enrolInstrBean.getContent()), "text/html", "UTF-8", "");

                // The title is set only here, so until the reply arrives the bar carries no title
                // from this activity.
                setTitleName(enrolInstrBean.getTitle());
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;

        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_enrol_instr_details;
    }
}
