/*
 * Reads the invited contacts and role from the extras and shows a count line with the role's
 * Chinese name, the names joined by "、" and a five-column grid from
 * Driverprivate_AccomplishAdapter. The back bar, the complete button and the system back key all
 * go through finishWithResult, which packs the same list and role into the result so the caller
 * can close in turn.
 */
package com.teldalix.activity_driverprivate_phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.adapter.Driverprivate_AccomplishAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.Driverprivate_phoens;
import com.teldalix.utils.OverAllFlow;

import java.util.ArrayList;

/**
 * The page shown after invitations were sent: the invited contacts (bundle "list") and the role
 * they were invited as (bundle "role"). Leaving it returns the same extras as result 110 with
 * data, so the single-number or batch screen and Driverprivate_Invitation close with it.
 */
public class Driverprivate_Accomplish extends BaseActivity implements BaseInterface, View.OnClickListener {
    private LinearLayout lin_back;
    private TextView titleText, tv_count, tv_names, tv_complete;
    private RecyclerView recyclerView;
    private Driverprivate_AccomplishAdapter adapter;
    private ArrayList<Driverprivate_phoens> list;
    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_accomplish);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        lin_back = linearById(R.id.lin_back);
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("邀请成功");
        tv_count = tvById(R.id.accomplish_count);
        tv_names = tvById(R.id.accomplish_names);
        tv_complete = tvById(R.id.accomplish_complete);
        recyclerView = (RecyclerView) findViewById(R.id.accomplish_recyclerview);
        // Five contacts per row in the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            list = bundle.getParcelableArrayList("list");
            role = bundle.getString("role");
        }
        // A missing bundle or list becomes an empty list, so the page shows 0 invited and a blank
        // name line rather than failing on size().
        if (list == null) {
            list = new ArrayList<>();
        }
        String who;
        // Any role other than the two known strings, a null role included, falls back to the
        // generic 联系人.
        if ("TRAFFIC_ADMIN".equals(role)) {
            who = "物流管理员";
        } else if ("TRAFFIC_DRIVER_PRIVATE".equals(role)) {
            who = "私用车司机";
        } else {
            who = "联系人";
        }
        tv_count.setText("已成功邀请" + list.size() + "位" + who);
        // The separator goes only between names: two contacts A and B give "A、B".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                names.append("、");
            }
            names.append(list.get(i).getUser_name());
        }
        tv_names.setText(names.toString());
        adapter = new Driverprivate_AccomplishAdapter(list, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initViewOper() {
        lin_back.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
            case R.id.accomplish_complete:
                finishWithResult();
                break;
        }
    }

    /**
     * super.onBackPressed() is never called, so the back key cannot finish the page without
     * setting the result.
     */
    @Override
    public void onBackPressed() {
        // The invitations are already sent, so every way out closes the invitation screens too.
        finishWithResult();
    }

    /**
     * Returns the list and role as received, so an empty list or a null role is passed on
     * unchanged.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        bundle.putString("role", role);
        data.putExtras(bundle);
        // Data is always attached, which Driverprivate_AllInvitation's onActivityResult needs: it
        // forwards the result only when data is non-null.
        setResult(OverAllFlow.ACT_FRIEND, data);
        finish();
    }
}
