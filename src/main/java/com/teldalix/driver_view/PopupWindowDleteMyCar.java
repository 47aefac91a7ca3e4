/*
 * Full-width popup whose content comes from the popupwindowdletemycar layout; the constructor
 * wires the caller's success listener to the tv_queding view and the err listener to tv_quxiao,
 * then sets size, focus and the PopupAnimation style. The popup does no dismissing of its own, so
 * callers show it and close it from those listeners.
 */
package com.teldalix.driver_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalix.android_driver.R;

public class PopupWindowDleteMyCar extends PopupWindow {

    private View view;
    private TextView tv_success, tv_err;

    public PopupWindowDleteMyCar(Context context, View.OnClickListener success, View.OnClickListener err) {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popupwindowdletemycar, null);
        tv_err = (TextView) view.findViewById(R.id.tv_quxiao);
        tv_success = (TextView) view.findViewById(R.id.tv_queding);
        tv_success.setOnClickListener(success);
        tv_err.setOnClickListener(err);
        // 设置弹框布局
        setContentView(view);
        // 设置弹框的宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹框的高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获取焦点
        setFocusable(true);
        // 设置弹框的动画
        setAnimationStyle(R.style.PopupAnimation);
    }
}
