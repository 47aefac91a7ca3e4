/*
 * Shows a page titled 关于我们 whose body is a web page loaded into a WebView, with JavaScript, file
 * access and built-in zoom turned on in initData.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

public class DriverPrivate_Us extends BaseActivity implements BaseInterface {
    private TextView tv_title;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_us);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        tv_title=tvById(R.id.toptitle_text);
        tv_title.setText("关于我们");
        webView=(WebView)findViewById(R.id.id_webview);
    }

    @Override
    public void initData() {
        WebSettings webSettings=webView.getSettings();
        // JavaScript is turned on for the loaded page; file access and pinch zoom are turned on as
        // well.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl("http://www.company.example");
        // With a WebViewClient set, links on the page open inside this WebView instead of being
        // handed to an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initViewOper() {

    }
}
