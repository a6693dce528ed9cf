/*
 * Loads one news item by the "id" extra and shows its title, its publish date and its HTML body in
 * a WebView. initView configures the WebView and then starts the request, and handleStateMessage
 * fills the three views when the reply arrives.
 */
package com.dralatec.students.ui.home.hasSign;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.EnrolInstrBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.HtmlUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class NewListDetailsActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_time;
    private WebView mWebView;
    private EnrolInstrBean enrolInstrBean;
    private int mid;

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName(R.string.new_list_text);
        // A missing extra gives 0, and the request is still sent with that id.
        mid = getIntent().getIntExtra("id", 0);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        mWebView = (WebView) findViewById(R.id.web);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示，setHorizontalScrollBarEnabled是否水平滚动条可见
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//webView显示的样式
        //支持H5协议
        mWebView.setWebChromeClient(new WebChromeClient());

        WebSettings websetting = mWebView.getSettings();
        //使WebView的脚本功能可用,必须在loadUrl方法之前调用
        websetting.setJavaScriptEnabled(true);

        //设置使用本地缓存的模式
        websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        websetting.setDomStorageEnabled(true);
        websetting.setUseWideViewPort(true);

        websetting.setLoadWithOverviewMode(true);//是否全屏
        websetting.setGeolocationEnabled(true);
        //是否启用内置缩放装置
        websetting.setBuiltInZoomControls(false);
        websetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The dialog is closed in handleStateMessage for every reply, before any of the views are
        // filled.
        showLodingDialog("正在加载..");
        homeAccess.getNewTypeDetails(mid, getHandler());
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        dimssDialog();
        super.handleStateMessage(msg, result);

        switch (msg.what) {
            case MessageId.MESSAGE_ID_1_END:
                DynaCommonResult checkResult = (DynaCommonResult) result;
                enrolInstrBean = checkResult.getData(EnrolInstrBean.class);
                // A reply without a bean leaves the title, date and page empty; the dialog is
                // already closed.
                if (enrolInstrBean == null)
                    return;

                tv_title.setText(enrolInstrBean.getTitle());
                // The publish time is shown as year-month-day only.
                tv_time.setText(DateUtil.simpleDate(enrolInstrBean.getPublishAt(), "yyyy-MM-dd"));
                // The body is first run through HtmlUtils.fromHtml and then loaded as UTF-8 HTML
                // with an empty base and history URL.
                mWebView.loadDataWithBaseURL("", HtmlUtils.fromHtml(enrolInstrBean.getContent()), "text/html", "UTF-8", "");
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_new_list_details;
    }
}
