/*
 * Shows the name passed in the launching Intent and closes when the cancel text is tapped.
 */
package com.teldalix.yunxin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalix.android_driver.R;

public class BusinessCardInfoActivity extends Activity {

    private TextView left_cancel,info_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesscard_info);
        // initView must run before the other two, because they use the view fields it fills.
        initView();//初始化界面
        initData();//初始化数据
        initViewOper();//初始化控件操作
    }

    private void initViewOper() {
        left_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity without setting a result.
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // With no name extra, getStringExtra gives null and the TextView shows empty text.
        info_name.setText(intent.getStringExtra("name"));
    }

    private void initView() {
        info_name = (TextView) findViewById(R.id.businesscard_info_name);
        left_cancel = (TextView) findViewById(R.id.businesscard_info_cancel);
    }
}
