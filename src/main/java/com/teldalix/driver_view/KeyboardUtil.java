package com.teldalix.driver_view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.teldalix.android_driver.R;

/**
 * On-screen keyboard for typing a licence plate into one EditText. The keyboard
 * (view_plate_keyboard) is laid over the bottom of the activity's content; one keyboard view is
 * kept per activity, and a new KeyboardUtil for the same activity takes it over. It shows the
 * province abbreviations while the field is empty and letters/digits after that; its bar has a
 * switch between the two, a delete key and a "done" key that hides it.
 */
public class KeyboardUtil {

    private static final String[] PROVINCES = {
            "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣",
            "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};

    /** Digits and the letters used on plates (no I or O), then the special last characters. */
    private static final String[] LETTERS = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "挂", "学", "警", "港", "澳"};

    private final Activity activity;
    private final EditText editText;
    private final View keyboardView;
    private final TextView switchKey;
    private final KeyAdapter adapter = new KeyAdapter();
    private boolean provinceMode = true;

    public KeyboardUtil(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        View existing = content.findViewById(R.id.plate_keyboard_root);
        if (existing == null) {
            existing = LayoutInflater.from(activity).inflate(R.layout.view_plate_keyboard, content, false);
            existing.setVisibility(View.GONE);
            content.addView(existing, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        keyboardView = existing;
        switchKey = (TextView) keyboardView.findViewById(R.id.plate_keyboard_switch);
        GridView grid = (GridView) keyboardView.findViewById(R.id.plate_keyboard_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insert(adapter.getItem(position));
            }
        });
        switchKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProvinceMode(!provinceMode);
            }
        });
        keyboardView.findViewById(R.id.plate_keyboard_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        keyboardView.findViewById(R.id.plate_keyboard_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
    }

    /** Keeps the system keyboard away from the field (and closes it if it is open). */
    public void hideSoftInputMethod() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Shows the keyboard, with the provinces if the field is empty, else letters and digits. */
    public void showKeyboard() {
        setProvinceMode(editText.getText().length() == 0);
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    private void setProvinceMode(boolean provinces) {
        provinceMode = provinces;
        switchKey.setText(provinces ? R.string.views_keyboard_letters : R.string.views_keyboard_provinces);
        adapter.notifyDataSetChanged();
    }

    /** Puts the key's text in place of the selection (at the cursor), then shows letters. */
    private void insert(String key) {
        Editable text = editText.getText();
        int start = cursor(editText.getSelectionStart(), text);
        int end = cursor(editText.getSelectionEnd(), text);
        text.replace(Math.min(start, end), Math.max(start, end), key);
        if (provinceMode) {
            setProvinceMode(false);
        }
    }

    /** Deletes the selection or the character before the cursor; an emptied field shows provinces. */
    private void delete() {
        Editable text = editText.getText();
        int start = cursor(editText.getSelectionStart(), text);
        int end = cursor(editText.getSelectionEnd(), text);
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
        if (text.length() == 0 && !provinceMode) {
            setProvinceMode(true);
        }
    }

    /** A selection offset, or the end of the text when the field has no cursor (-1). */
    private static int cursor(int offset, Editable text) {
        return offset < 0 || offset > text.length() ? text.length() : offset;
    }

    private class KeyAdapter extends BaseAdapter {

        private String[] keys() {
            return provinceMode ? PROVINCES : LETTERS;
        }

        @Override
        public int getCount() {
            return keys().length;
        }

        @Override
        public String getItem(int position) {
            return keys()[position];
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
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                        parent.getResources().getDisplayMetrics());
                key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                key.setGravity(Gravity.CENTER);
                key.setBackgroundResource(R.color.white);
                key.setTextColor(parent.getResources().getColor(R.color.text_black));
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            key.setText(getItem(position));
            return key;
        }
    }
}
