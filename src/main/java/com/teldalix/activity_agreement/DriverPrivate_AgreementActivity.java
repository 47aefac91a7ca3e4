/*
 * Shows an agreement page bundled in the app's assets inside a WebView, with a back control that
 * closes the screen. onCreate sets the layout and then calls initView, initData and initViewOper
 * in that order. initView must run first because initData configures and loads the web view that
 * it looks up.
 */
package com.teldalix.activity_agreement;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

/**
 *推荐协议
 */
public class DriverPrivate_AgreementActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
    private WebView html_web;
    private LinearLayout lin_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_agreementactivity);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        html_web=(WebView)findViewById(R.id.html_web);
        lin_back=(LinearLayout)findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // JavaScript, file access and zoom are set on the WebView's settings before loadUrl, so
        // the local asset page is loaded with them in effect.
        WebSettings webSetting=html_web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        //加载需要显示的网页
        html_web.loadUrl("file:///android_asset/recommend_agreement.html");
        //设置Web视图
        html_web.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initViewOper() {

    }

    @Override
    public void onClick(View v) {
        // lin_back is the only view registered with this listener, so any other id falls through
        // and does nothing.
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
        }
    }
}
