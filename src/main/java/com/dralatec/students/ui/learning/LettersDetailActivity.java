/*
 * Shows one news item: it reads the item id from the intent, sets up a WebView, requests the
 * item's detail and then renders its HTML content. The loading dialog opened in initView is closed
 * when any reply arrives in handleStateMessage. On success the title changes from the fixed label
 * to the item's own title.
 */
package com.dralatec.students.ui.learning;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.DrivingSkillsBean;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.HtmlUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class LettersDetailActivity extends BaseActivity {

    private WebView mWebView;

    private int mid;

    private DrivingSkillsBean bean;

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName("资讯快报");
        // A missing "id" extra gives 0, which is still sent to getContentDetail.
        mid = getIntent().getIntExtra("id", 0);
        mWebView = (WebView) findViewById(R.id.web);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置 缓存模式
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);

        // Wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);

        settings.setBuiltInZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The dialog stays up until handleStateMessage calls dimssDialog.
        showLodingDialog();
        learningAccess.getContentDetail(mid, getHandler());
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_letters_detail;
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
                DynaCommonResult data= (DynaCommonResult) result;
                bean = data.getData(DrivingSkillsBean.class);
                // The content is turned into markup by HtmlUtils.fromHtml and loaded as a string
                // rather than from a URL, with empty base and history URLs.
                mWebView.loadDataWithBaseURL("", HtmlUtils.fromHtml(bean.getContent()), "text/html", "UTF-8", "");
                // This replaces the "资讯快报" title set in initView.
                setTitleName(bean.getTitle());
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                showToast(result.msg);
                break;
        }
    }

}
