package com.teldalix.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalix.android_driver.R;

import java.util.Arrays;

/**
 * Bottom popup for picking a car brand or type: a confirm button over a WheelView of the given
 * items, with an offset of 2 (so the first item is reported as index 2). The wheel reports each
 * pick to the caller's listener; the confirm listener comes from the caller too and nothing here
 * dismisses the window on confirm, so that listener has to. A touch outside closes it.
 */
public class SelectCarPopuWindow extends PopupWindow {

    private View view;
    private TextView tv_confirm;
    private WheelView wheelView;

    public SelectCarPopuWindow(Context context, View.OnClickListener confirmListener,
                               WheelView.OnWheelViewListener onWheelViewListener, String[] items) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the popup's own width and height below decide the size.
        view = inflater.inflate(R.layout.popupwindow_select_car, null);
        tv_confirm = (TextView) view.findViewById(R.id.select_car_confirm);
        wheelView = (WheelView) view.findViewById(R.id.select_car_wheel);
        tv_confirm.setOnClickListener(confirmListener);
        wheelView.setOffset(2);
        wheelView.setItems(Arrays.asList(items));
        wheelView.setOnWheelViewListener(onWheelViewListener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background is needed for a touch outside to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }
}
