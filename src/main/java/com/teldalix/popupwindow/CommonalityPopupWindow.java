/*
 * Builds a full-width, content-height popup from the commonalitypopupwindow layout, showing the
 * given title above two tappable text views whose click listeners the caller supplies. All setup
 * happens in the constructor, so a caller only needs to show the window afterwards.
 */
package com.teldalix.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalix.android_driver.R;

public class CommonalityPopupWindow extends PopupWindow {
    private TextView tv_title;
    private TextView tv_quxiao;
    private TextView tv_queding;
    private View view;

    public CommonalityPopupWindow(Context context, String title, android.view.View.OnClickListener qdlistener, android.view.View.OnClickListener qxlistener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root view's own layout parameters are not
        // applied; the width and height set on the window below decide its size instead.
        view = inflater.inflate(R.layout.commonalitypopupwindow, null);
        // 初始化控件
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
        tv_queding = (TextView) view.findViewById(R.id.tv_queding);
        tv_title.setText(title);
        // 设置按钮监听
        tv_queding.setOnClickListener(qdlistener);
        tv_quxiao.setOnClickListener(qxlistener);
        // 设置PopupWindow的View
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key and touch focus away from the window beneath it while
        // it is showing.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);

    }

}
