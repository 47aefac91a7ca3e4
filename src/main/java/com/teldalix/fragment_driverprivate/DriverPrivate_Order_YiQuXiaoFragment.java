/*
 * Fetches pages of cancelled orders by posting a form with OkHttp, parses each reply on OkHttp's
 * thread, and posts the rows back through the handler to the shared runnable, which fills the
 * adapter. The page field is shared by the request path, the reply check and the refresh gestures:
 * a reply is applied only if its page still equals that field. Page 1 replaces the shown list and
 * later pages append to it. A company filter event, a pull-down, and the reset and release events
 * each bring the list back to page 1.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.teldalix.adapter.Driverprivate_yiwancheng_Adapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.driver_view.DisInterceptNestedRecyclerView;
import com.teldalix.javabean.DriverPrivate_Account_Order_From;
import com.teldalix.javabean.Order_Reset;
import com.teldalix.javabean.SendDaiHuoShuaXin;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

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

/**
 * 我要运输-已取消订单列表页面: the fourth tab of the transport orders screen. It asks the same order
 * list as its sibling tabs with status "cancelled", pages from 1 with pull-to-refresh and
 * load-more, and follows the company filter and the refresh events the siblings follow. Rows are
 * shown with the completed-orders row adapter and are read-only.
 */
public class DriverPrivate_Order_YiQuXiaoFragment extends Fragment {
    /**
     * Kept so that initView can find the child views after onCreateView has returned.
     */
    private View view;
    private DisInterceptNestedRecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private Driverprivate_yiwancheng_Adapter mAdapter;
    private TextView tv_title_gone;
    private LinearLayout lin_title_gone;
    private SharedPreferences spf;
    /** The list the adapter shows; replaced on page 1 and appended to on later pages. */
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
    /** The orders of the latest reply only; a new list for every reply. */
    private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
    /**
     * The page most recently requested; replies for any other page are dropped, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    /** Company filter from the last DriverPrivate_Account_Order_From; empty means none. */
    private String company_id;
    /**
     * Bound to the looper of the thread that constructs the fragment; every network callback hands
     * its UI work over through it.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.driverprivate_order_yiquxiao, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views first: registering in initData may deliver the sticky company event at once,
        // which requests page 1.
        initView();
        // initView must run first because initData may request page 1, and the reply needs the
        // views and the adapter in place.
        initData();
        initViewOper();
    }

    private void initView() {
        tv_title_gone = view.findViewById(R.id.tv_title_gone);
        lin_title_gone = view.findViewById(R.id.lin_title_gone);
        recyclerView = view.findViewById(R.id.driverprivate_order_yiquxiao_lv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout = view.findViewById(R.id.yiquxiao_smartrefreshlayout);
        mAdapter = new Driverprivate_yiwancheng_Adapter(getActivity());
    }

    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // spf is set before registering, because a sticky company event can be delivered inside
        // register and it calls PostJson, which reads the token from spf.
        EventBus.getDefault().register(this);
        // If a sticky event already requested page 1, this asks for it again; both replies pass
        // the page check and the later one replaces the list.
        PostJson(page);
    }

    private void initViewOper() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down always restarts at page 1, so the reply replaces the list instead of
                // appending to it.
                page = 1;
                PostJson(page);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is raised before the request goes out. If it fails while page is still 3,
                // for example, the failure path sets it back to 2, so the next pull-up asks for 3
                // again.
                page++;
                PostJson(page);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    //筛选公司后刷新列表
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_Order_From(DriverPrivate_Account_Order_From event) {
        // An empty id clears the filter, because PostJson adds search_company only for a non-empty
        // id.
        company_id = event.getId();
        page = 1;
        PostJson(page);
    }

    //订单重置时刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrder_Reset(Order_Reset event) {
        // autoRefresh runs the refresh listener, so page is reset to 1 there and the spinner shows
        // while the request runs.
        smartRefreshLayout.autoRefresh();
    }

    //释放订单后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendDaiHuoShuaXin(SendDaiHuoShuaXin event) {
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Applies the latest parsed page on the main thread: page 1 replaces the list, later pages
     * append to it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A reply can arrive after the fragment has been detached; without an activity there
            // is nothing to update.
            if (getActivity() == null) {
                return;
            }
            if (page == 1) {
                // The adapter's list becomes this reply's list object itself, so later load-more
                // pages append into the same instance.
                yunShuOrderDetailJavaBean_Arr = mlist;
                // An empty first page shows the cancelled-orders placeholder text in place of the
                // rows.
                if (yunShuOrderDetailJavaBean_Arr.size() == 0) {
                    lin_title_gone.setVisibility(View.VISIBLE);
                    tv_title_gone.setText(R.string.driverprivate_yiquxiao);
                } else {
                    lin_title_gone.setVisibility(View.GONE);
                }
                mAdapter.setYunShuOrderDetailJavaBean_Arr(yunShuOrderDetailJavaBean_Arr);
                // Setting the adapter again on each page-1 reply attaches it the first time and
                // scrolls a refreshed list back to its start.
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty later page leaves the list as it is and only shows a toast.
                if (mlist.size() == 0) {
                    ToastUtil.showToastInt(getActivity(), R.string.toast);
                } else {
                    yunShuOrderDetailJavaBean_Arr.addAll(mlist);
                }
                mAdapter.setYunShuOrderDetailJavaBean_Arr(yunShuOrderDetailJavaBean_Arr);
                mAdapter.notifyDataSetChanged();
            }
            // Both are finished because the runnable does not know whether a pull-down or a
            // pull-up started the request.
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
        }
    };

    /**
     * Requests one page of cancelled orders (status=cancelled, is_refresh=true, search_company
     * only while a company is chosen).
     */
    private void PostJson(final int page) {
        // The page is sent as text, and is_refresh is always "true" here.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("status", "cancelled").add("page", page + "").add("is_refresh", "true");
        // The company filter is added only while one is chosen; otherwise the server gets no
        // search_company field.
        if (!TextUtils.isEmpty(company_id)) {
            builder.add("search_company", company_id);
        }
        RequestBody requestBody = builder.build();
        // The URL is built from three string resources. The token comes from the "token"
        // preferences, and an empty string is sent when no login_token is stored.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_mydingdan_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // Both callbacks run on OkHttp's thread, so every view change is posted to handler.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "我要运输-订单已取消界面——>请求订单列表失败" + e.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // Only a load-more is stepped back, and only if no newer request has
                        // changed page since. A failed page 1 leaves page at 1.
                        if (page > 1 && DriverPrivate_Order_YiQuXiaoFragment.this.page == page) {
                            DriverPrivate_Order_YiQuXiaoFragment.this.page--;
                        }
                        Toast.makeText(getActivity(), "网络连接失败请稍后再试!", Toast.LENGTH_SHORT).show();
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here, off the main thread.
                String msg = response.body().string();
                Log.i("SQW", "我要运输-订单已取消界面——>订单列表:" + msg);
                final ArrayList<YunShuOrderDetailJavaBean> list = new ArrayList<>();
                try {
                    // If the reply lacks data.orders, it is treated as a network failure: the
                    // toast shows and a load-more page is stepped back.
                    JSONArray orders = new JSONObject(msg).getJSONObject("data").getJSONArray("orders");
                    for (int i = 0; i < orders.length(); i++) {
                        // An order that cannot be read is skipped; the others are still listed.
                        try {
                            // parseOrder throws when time_depart is missing, so that order is left
                            // out.
                            list.add(parseOrder(orders.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // onFailure is called directly and reuses its handler post, its page step-back
                    // and its toast.
                    onFailure(call, new IOException(e));
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stale replies are dropped. For example, while a page-2 load-more is in
                        // flight, a pull-down sets page to 1, so the page-2 reply is ignored when
                        // it arrives.
                        if (page != DriverPrivate_Order_YiQuXiaoFragment.this.page) {
                            return;
                        }
                        // mlist is assigned on the main thread right before the runnable reads it,
                        // so the runnable sees exactly this reply's orders.
                        mlist = list;
                        runnable.run();
                    }
                });
            }
        });
    }

    /**
     * Reads the fields a list row shows. time_depart is required (the row formats it); the
     * others fall back to "".
     */
    private YunShuOrderDetailJavaBean parseOrder(JSONObject o) throws JSONException {
        YunShuOrderDetailJavaBean bean = new YunShuOrderDetailJavaBean();
        // getString throws JSONException when the field is absent; the caller catches it per order
        // and skips that order.
        bean.setTime_depart(o.getString("time_depart"));
        bean.setDemand_id(o.optString("_id", ""));
        bean.setDemand_user_id(o.optString("demand_user_id", ""));
        bean.setCompany_id(o.optString("demand_company_id", ""));
        bean.setOrder_index(o.optString("index", ""));
        bean.setSend_province(o.optString("send_province", ""));
        bean.setSend_city(o.optString("send_city", ""));
        bean.setSend_district(o.optString("send_district", ""));
        bean.setSend_addr(o.optString("send_addr", ""));
        bean.setReceive_province(o.optString("receive_province", ""));
        bean.setReceive_city(o.optString("receive_city", ""));
        bean.setReceive_district(o.optString("receive_district", ""));
        bean.setReceive_addr(o.optString("receive_addr", ""));
        bean.setCompany_traffic_name(o.optString("company_name", ""));
        bean.setCategory_chn(o.optString("material_chn", ""));
        bean.setAmount(o.optString("amount", ""));
        bean.setPrict(o.optString("price", ""));
        bean.setPrice_theory(o.optString("price_total", ""));
        bean.setTime_arrival(o.optString("time_arrival", ""));
        bean.setTime_creation(o.optString("time_creation", ""));
        bean.setVerify_phase(o.optString("verify_phase", ""));
        bean.setReal_name(o.optString("user_name", ""));
        return bean;
    }
}
