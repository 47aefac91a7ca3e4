/*
 * Keeps a list of five city names for this fragment, while initLayout inflates
 * R.layout.fragment_trader_more as its view. onActivityCreated drives the setup in a fixed order:
 * initView first, then emptying citys, then initData refilling it, and initViewOper last. initView
 * and initViewOper have empty bodies.
 */
package com.teldalix.fragment_trader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：贸易商 【更多】
 *
 */

public class Trader_MoreFragment extends BaseV4Fragment implements BaseInterface {

    private GridView grid;
    private List<String> citys = new ArrayList<String>();
    private String city = "北京";
    private ImageView so;
    private Button but1;
    private Button but2;
    private Button but3;
    private EditText et;
    private Spinner spinner;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // citys lives as long as the fragment instance, not its view. Clearing it before initData
        // keeps it at five entries if onActivityCreated runs again. Without the clear, a second
        // run would leave ten entries, with each name twice.
        citys.clear();
        initData();
        initViewOper();
    }


    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // Entries are appended in this order, so index 0 holds the first name added and index 4
        // the last.
        citys.add("北京市");
        citys.add("上海市");
        citys.add("广州市");
        citys.add("深圳市");
        citys.add("山西");
    }

    @Override
    public void initViewOper() {
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_trader_more, null);
        return v;
    }

}
