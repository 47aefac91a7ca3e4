package com.teldalix.driver_view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * On-screen number pad for entering an amount: a "hide" bar (getLayoutBack) over a 3-column grid
 * of 12 keys (getGridView). The host sets the grid's item click listener and reads each key's
 * text from getValueList(): positions 0-8 are "1"-"9", 9 is ".", 10 is "0" and 11 is backspace
 * (an empty "name"). Showing and hiding the pad is up to the host.
 */
public class VirtualKeyboardView extends RelativeLayout {

    private final GridView gridView;
    private final LinearLayout layoutBack;
    private final ArrayList<Map<String, String>> valueList = new ArrayList<>();

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_virtual_keyboard, this, false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layoutBack = (LinearLayout) view.findViewById(R.id.virtual_keyboard_back);
        gridView = (GridView) view.findViewById(R.id.virtual_keyboard_grid);

        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", ".");
            } else if (i == 11) {
                map.put("name", "0");
            } else {
                map.put("name", "");
            }
            valueList.add(map);
        }
        gridView.setAdapter(new KeyAdapter());
    }

    /** The 12 keys; the host sets their OnItemClickListener. */
    public GridView getGridView() {
        return gridView;
    }

    /** The bar above the keys that the host uses to hide the pad. */
    public LinearLayout getLayoutBack() {
        return layoutBack;
    }

    /** One map per key, in grid order, holding the key's text under "name" ("" for backspace). */
    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    private class KeyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView key;
            if (convertView instanceof TextView) {
                key = (TextView) convertView;
            } else {
                key = new TextView(parent.getContext());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                        parent.getResources().getDisplayMetrics());
                key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                key.setGravity(Gravity.CENTER);
                key.setBackgroundResource(R.color.white);
                key.setTextColor(parent.getResources().getColor(R.color.text_black));
            }
            if (position == 11) {
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                key.setText(R.string.views_keyboard_delete);
            } else {
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                key.setText(valueList.get(position).get("name"));
            }
            return key;
        }
    }
}
