/*
 * Shows an account balance delivered through EventBus and lets the user pick a company from a
 * server-loaded drop-down list. The balance arrives as a sticky DriverPrivate_Account_Money event
 * once the fragment registers in initData, and setData writes it into a text view found in the
 * host activity. Tapping tv_all_gongsi calls All_Gongsi, which posts to the server, parses the
 * companies into list_all_gongsi and, on the UI thread, hands them to initSelectPopup. Choosing a
 * row publishes a DriverPrivate_Account_Order_From event carrying that company's id for other
 * subscribers.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalix.adapter.Driverprivate_Account_Adapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.javabean.DriverPrivate_Account_Money;
import com.teldalix.javabean.DriverPrivate_Account_Order_From;
import com.teldalix.javabean.DrverPrivate_All_Gongsi;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_Account_Fragment extends BaseV4Fragment implements BaseInterface, View.OnClickListener {
    private TextView left_menu;

    private ListView mTypeLv;
    private TextView tv_all_gongsi;
    /**
     * Rebuilt by initSelectPopup on every successful company load; null until the first one.
     */
    private PopupWindow typeSelectPopup;
    private Driverprivate_Account_Adapter companyAdapter;
    private TextView account;
    private String money;

    private SharedPreferences spf;
    /**
     * Shared by the network callback and the popup: cleared and refilled on the OkHttp thread,
     * then given a leading 全部公司 entry on the UI thread before the adapter reads it.
     */
    private List<DrverPrivate_All_Gongsi> list_all_gongsi = new ArrayList<>();

    private FragmentManager manager;

    @Override
    public View initLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_driverprivate_account_headview, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        // These views come from the host activity's hierarchy rather than this fragment's inflated
        // layout, so the activity's layout must contain these ids.
        left_menu = (TextView) getActivity().findViewById(R.id.toptv_left_menu_caiwu);
        tv_all_gongsi = (TextView) getActivity().findViewById(R.id.tv_all_gongsi);
        tv_all_gongsi.setOnClickListener(this);
        account = (TextView) getActivity().findViewById(R.id.driverprivate_account_price);

        manager = getChildFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        tran.commit();
    }

    @Override
    public void initData() {
        // The "token" preferences file holds login_token, which All_Gongsi sends as the
        // x-access-token header.
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);

        // Registering only after initView has found account matters, because a sticky money event
        // is delivered right away on registration and setData writes to account.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_Account_Money(DriverPrivate_Account_Money event) {
        money = event.getMoney();
        setData(money);
    }

    /**
     * Posts the text to the UI thread; when called from the main thread, runOnUiThread runs it at
     * once.
     */
    private void setData(final String price) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                account.setText(price);
            }
        });
    }

    @Override
    public void initViewOper() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_gongsi:
                All_Gongsi();
                break;
        }
    }

    /**
     * Builds a fresh ListView, adapter and focusable full-width popup on each call. It prepends a
     * 全部公司 entry with an empty id to list_all_gongsi, which is the same list All_Gongsi passes in,
     * so the adapter sees that entry at position 0. For example, two companies from the server
     * give three rows.
     */
    private void initSelectPopup(final List<DrverPrivate_All_Gongsi> list) {
        mTypeLv = new ListView(getActivity());
        DrverPrivate_All_Gongsi a = new DrverPrivate_All_Gongsi();
        a.setId("");
        a.setName("全部公司");
        List<DrverPrivate_All_Gongsi> list1 = new ArrayList<>();
        list1.add(a);

        list_all_gongsi.addAll(0, list1);

        companyAdapter = new Driverprivate_Account_Adapter(list, getActivity());
        mTypeLv.setDividerHeight(0);// 去掉分割线
        mTypeLv.setVerticalScrollBarEnabled(false);// 设置垂直滚动条不显示
        mTypeLv.setFastScrollEnabled(false);// 关闭快速滚动
        mTypeLv.setAdapter(companyAdapter);
        // The adapter calls this for each row tap: it shows the picked name on tv_all_gongsi,
        // posts that row's id in an order-source event and closes the popup.
        companyAdapter.setListViewTextView(new Driverprivate_Account_Adapter.ListViewTextView() {
            @Override
            public void TextViewItem(View view, int postion) {
                String value = list.get(postion).getName();
                tv_all_gongsi.setText(value);
                EventBus.getDefault().post(new DriverPrivate_Account_Order_From(list.get(postion).getId()));
                typeSelectPopup.dismiss();
            }
        });
        mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeSelectPopup.dismiss();
            }
        });
        typeSelectPopup = new PopupWindow(mTypeLv, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typeSelectPopup.setFocusable(true);
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
            }
        });
    }

    /**
     * Loads the company list on each tap: a POST with an empty form body to a URL built from three
     * string resources, carrying the stored token. The loading dialog closes on failure and on any
     * response, and only a success status opens the popup.
     */
    private void All_Gongsi() {
        dialogShow(false, "正在加载", "");
        RequestBody body = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_all_gongsi))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // string() reads the whole body and closes it; this callback runs on an OkHttp
                // worker thread, not the UI thread.
                String msg = response.body().string();
                // Once the driver has left, there is no screen to show the companies on.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                try {
                    // Cleared before parsing so that a repeated tap starts from the server's list
                    // instead of appending to the previous one and its old 全部公司 entry.
                    list_all_gongsi.clear();
                    final JSONObject jsonObject = new JSONObject(msg);
                    // Expects status and a data array of objects with _id, name and sum on
                    // success, or status and msg otherwise; a missing key throws JSONException,
                    // which is only logged, so then neither a popup nor a toast appears.
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            DrverPrivate_All_Gongsi all_gongsi = new DrverPrivate_All_Gongsi();
                            JSONObject listdata = data.getJSONObject(i);
                            all_gongsi.setId(listdata.getString("_id"));
                            all_gongsi.setName(listdata.getString("name"));
                            all_gongsi.setSum(listdata.getString("sum"));

                            list_all_gongsi.add(all_gongsi);
                        }
                        // Views and the popup must be touched on the UI thread, hence the hop.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initSelectPopup(list_all_gongsi);
                                if (typeSelectPopup != null && !typeSelectPopup.isShowing()) {
                                    typeSelectPopup.showAsDropDown(tv_all_gongsi, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 50, 50);
                                }
                            }
                        });
                    } else {
                        final String err = jsonObject.getString("msg");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(activity, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
