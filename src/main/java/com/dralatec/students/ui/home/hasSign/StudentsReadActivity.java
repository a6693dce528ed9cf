/*
 * Shows a reading page in a WebView. initView configures the WebView and first loads the fixed URL
 * GlobalConstants.Common.STU_M_READ. When a MessageId.MESSAGE_ID_1_END result reaches
 * handleStateMessage, the title and publish date are filled in and the WebView content is replaced
 * with the HTML carried by the EnrolInstrBean.
 */
package com.dralatec.students.ui.home.hasSign;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.EnrolInstrBean;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.HtmlUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class StudentsReadActivity extends BaseActivity {

    /**
     * Shows the STU_M_READ page until a MESSAGE_ID_1_END result replaces its content.
     */
    private WebView mWebView;
    /**
     * Holds the last bean parsed from a MESSAGE_ID_1_END result. It stays null until one arrives
     * with data.
     */
    private EnrolInstrBean enrolInstrBean;
    private TextView tv_title,tv_time;
    @Override
    protected int initLayout() {
        return R.layout.activity_xueyuanbidu;
    }

    @Override
    protected void initView() {
        initTitleBack();
        setTitleName(R.string.students_text);

        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_time= (TextView) findViewById(R.id.tv_time);

        mWebView = (WebView) findViewById(R.id.web);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(GlobalConstants.Common.STU_M_READ);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // The loading dialog is dismissed before the switch, so every message code closes it,
        // including codes this class ignores.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {

            case MessageId.MESSAGE_ID_1_END:
                // The result is cast to DynaCommonResult, so this case relies on the base layer
                // delivering that subclass for this message id.
                enrolInstrBean = ((DynaCommonResult) result).getData(EnrolInstrBean.class);
                // A null bean leaves the title, the date and the STU_M_READ page unchanged.
                if (enrolInstrBean != null) {
                    tv_title.setText(enrolInstrBean.getTitle());
                    // publishAt is formatted with the pattern yyyy-MM-dd, so only the date part is
                    // shown and no time.
                    tv_time.setText(DateUtil.simpleDate(enrolInstrBean.getPublishAt(),"yyyy-MM-dd"));
                    // Swaps the STU_M_READ page for the bean's content as UTF-8 text/html. The
                    // content is passed through HtmlUtils.fromHtml first.
                    mWebView.loadDataWithBaseURL("", HtmlUtils.fromHtml(enrolInstrBean.getContent()), "text/html", "UTF-8", "");
                }
                break;
            case MessageId.MESSAGE_ID_1_ERR:
                // On failure the server message is shown and the views keep what they had.
                showToast(result.msg);
                break;
        }
    }
}
