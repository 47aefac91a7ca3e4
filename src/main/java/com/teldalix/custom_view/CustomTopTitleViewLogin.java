/*
 * Inflates the login title-bar layout into this frame and wires its back area so that tapping it
 * closes the hosting screen.
 */
package com.teldalix.custom_view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.teldalix.android_driver.R;

public class CustomTopTitleViewLogin extends FrameLayout{
    private LinearLayout toplin_back;
    public CustomTopTitleViewLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.toptitle_login_layout, this);
        toplin_back = (LinearLayout) findViewById(R.id.toplin_back);
        // The cast requires the view's context to be an Activity; a tap on the back area finishes
        // that activity.
        toplin_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
    }
}
