/*
 * Uses the same layout and web settings as the about screen but sets an empty title, then loads
 * the same address into its WebView.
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

public class DriverPrivate_Us_Banner extends BaseActivity implements BaseInterface {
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
        tv_title.setText("");
        webView=(WebView)findViewById(R.id.id_webview);
    }

    @Override
    public void initData() {
        WebSettings webSettings=webView.getSettings();
        // The page gets JavaScript, file access and built-in zoom, as on the about screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl("http://www.company.example");
        // The plain WebViewClient keeps link navigation inside this WebView rather than opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initViewOper() {

    }
}
