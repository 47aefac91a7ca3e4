/*
 * Loads a list of orders from the server and shows them in a pull-to-refresh list, opening a
 * detail screen when a row is tapped. Once the activity is created, initView sets up the list
 * labels and initData sends an asynchronous request for order IDs. That request's callback runs on
 * an OkHttp thread and, for each order, makes blocking calls for the order's details and then its
 * contact's name and phone, filling one shared list. The list is posted through EventBus, and the
 * main-thread subscriber stores it in the dingdan field and builds a new adapter and click
 * listener around it. Every request sends the login token from shared preferences as the
 * x-access-token header.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.activity_driverprivate.DriverPrivate_QiangDanActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.javabean.DingdanDetailJavaBean;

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
 * The fragment registers itself with the default EventBus in initData and unregisters in
 * onDestroy, so its subscriber receives events only between those two points.
 */
public class DriverPrivate_MyDingDan_KeJieDanFragment
            extends
                Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater ,
            ViewGroup container ,
            Bundle savedInstanceState)
    {
        // Inflates with the activity's inflater instead of the one passed in; attachToRoot is
        // false because the fragment framework adds the returned view to the container itself.
        return getActivity().getLayoutInflater()
                .inflate(R.layout.driverprivate_home_mydingdan_kejiedan, container, false);
    }

    /**
     * Set in initView from the layout returned by onCreateView; refreshData attaches each new
     * adapter to it.
     */
    private PullToRefreshListView pullToListView_kejiedan;

    /**
     * Replaced by a brand-new adapter on every refreshData call rather than updated in place.
     */
    private BaseAdapter mAdapter;

    /**
     * Preferences file named token; login_token is read from it for each request header, and an
     * empty string is sent when it is missing.
     */
    private SharedPreferences spf;

    /**
     * Application context kept so the request helpers, running on the OkHttp thread, can read
     * string resources.
     */
    private Context appContext;

    /**
     * initView runs before initData so the list field is set before any response can reach
     * refreshData.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
    }

    private void initViewOper()
    {

    }

    private void initData()
    {
        // Both fields are stored before the request goes out, because the helper methods read them
        // from the OkHttp thread.
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        appContext = getActivity().getApplicationContext();
        // The guard prevents a second registration of the same instance, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // The list request sends an empty form body; its URL is the IP, port and path string
        // resources concatenated in that order.
        RequestBody requestBody = new FormBody.Builder().build();
        // 构造请求
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass)
                        + getString(R.string.driverprivate_mydingdan_kejiedan_path))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody)
                .build();
        // 返回 Call 为准备要执行的请求
        Call call = RscApplication.okHttpClient.newCall(request);
        // 异步请求
        call.enqueue(new Callback()
        {

            // Runs on an OkHttp worker thread, so the blocking per-order calls below stay off the
            // main thread.
            @Override
            public void onResponse(Call requestCall , Response response) throws IOException
            {
                String msg = response.body().string();
                Log.i("SQW" , "我的订单界面——>可接单请求列表ID信息成功" + msg);
                try
                {
                    JSONObject jsonObject = new JSONObject(msg);

                    // Expects data to be an array of objects that each carry order_id; a missing
                    // key throws JSONException, and then no event is posted at all.
                    JSONArray array = jsonObject.getJSONArray("data");
                    ArrayList<String> order_id = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++)
                    {
                        order_id.add(array.getJSONObject(i).getString("order_id"));
                    }
                    // 订单列表
                    ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<>();
                    // Orders are fetched one after another, and each fetch also waits for its
                    // contact lookup, so three IDs mean six sequential requests before the event
                    // is posted. An order whose detail call fails is left out of dingdan.
                    for (int j = 0; j < order_id.size(); j++)
                    {
                        requestOrderDetail(order_id.get(j), dingdan);
                    }
                    // The subscriber is declared with ThreadMode.MAIN, so EventBus delivers this
                    // event on the main thread even though it is posted here; an empty data array
                    // posts an empty list, which clears the display.
                    EventBus.getDefault().post(new SendKeJieDanMessageEvent(dingdan));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            // A failed list request is only logged, so whatever list was shown before stays on
            // screen.
            @Override
            public void onFailure(Call requestCall , IOException e)
            {
                Log.i("SQW" , "我的订单界面——>可接单请求列表ID信息失败" + e.getMessage());
            }
        });
    }

    /**
     * Fetches one order with a blocking execute() call, so it must be called off the main thread,
     * as onResponse does. It fills a new bean and appends it to dingdan only when the status is
     * successful and every required field parses.
     */
    private void requestOrderDetail(String order_id , ArrayList<DingdanDetailJavaBean> dingdan)
    {
        // 实例化订单bean类
        DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
        // 请求订单详情
        RequestBody requestBody_detail = new FormBody.Builder().add("order_id", order_id).build();
        // 构造请求
        Request request_detail = new Request.Builder()
                .url(appContext.getString(R.string.network_ip) + appContext.getString(R.string.network_port_pass)
                        + appContext.getString(R.string.driverprivate_dingdandetail_path))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody_detail)
                .build();
        try
        {
            Response res_detail = RscApplication.okHttpClient.newCall(request_detail).execute();
            if (res_detail.isSuccessful())
            {
                String msg = res_detail.body().string();
                Log.i("SQW" , "我的订单——>可接单获取订单详情：" + msg);
                try
                {
                    // Only the first element of data is used; an empty array throws JSONException
                    // and the order is dropped.
                    JSONArray array_detail = new JSONObject(msg).getJSONArray("data");
                    JSONObject json_detail = array_detail.getJSONObject(0);
                    order_detail.setSend_city(json_detail.getString("send_city"));
                    order_detail.setSend_district(json_detail.getString("send_district"));
                    order_detail.setReceive_city(json_detail.getString("receive_city"));
                    order_detail.setReceive_district(json_detail.getString("receive_district"));
                    order_detail.setDriver_amount(json_detail.getString("driver_amount"));
                    // The address parts are joined with no separator; for example, province A,
                    // city B, district C and street D give ABCD.
                    order_detail.setTihuo_address(json_detail.getString("send_province")
                            + json_detail.getString("send_city")
                            + json_detail.getString("send_district")
                            + json_detail.getString("send_addr"));
                    order_detail.setJiaohuo_address(json_detail.getString("receive_province")
                            + json_detail.getString("receive_city")
                            + json_detail.getString("receive_district")
                            + json_detail.getString("receive_addr"));
                    order_detail.setTihuo_time(json_detail.getString("time_depart"));
                    order_detail.setCompany_traffic_name(
                            json_detail.getString("company_traffic_name"));
                    JSONArray products = json_detail.getJSONArray("products");
                    for (int i = 0; i < products.length(); i++)
                    {
                        // Products is an inner class, so each instance is created through the
                        // order_detail bean it belongs to.
                        DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
                        products_detail
                                .setCategory_chn(products.getJSONObject(i).getString("category_chn"));
                        products_detail.setProduct_amount(products.getJSONObject(i).getString("amount"));
                        products_detail.setProduct_price(products.getJSONObject(i).getString("price"));
                        order_detail.getProducts_arr().add(products_detail);
                    }

                    // 请求物流负责人详情信息
                    requestTrafficDetail(json_detail.getString("user_traffic_id"), order_detail);

                    // Added after the contact lookup returns, so a failed lookup still keeps the
                    // order, just without name and phone set.
                    dingdan.add(order_detail);
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }

            }
            else
            {
                Log.i("SQW" , "我的订单——>可接单获取订单详情请求失败");
                // An unsuccessful status code is only logged, and the order is not added to
                // dingdan.
                res_detail.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the order's contact by user id on network_port_account rather than the order port,
     * blocking like requestOrderDetail, and writes phone and real name into the given bean.
     */
    private void requestTrafficDetail(String user_traffic_id , DingdanDetailJavaBean order_detail)
    {
        RequestBody requestBody_traffic = new FormBody.Builder().add("user_id", user_traffic_id)
                .build();
        // 构造请求
        Request request_traffic = new Request.Builder()
                .url(appContext.getString(R.string.network_ip) + appContext.getString(R.string.network_port_account)
                        + appContext.getString(R.string.driverprivate_gettraffic_orderdetail_path))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody_traffic)
                .build();
        try
        {
            Response res_traffic = RscApplication.okHttpClient.newCall(request_traffic).execute();
            if (res_traffic.isSuccessful())
            {
                String msg_traffic = res_traffic.body().string();
                Log.i("SQW" , "我的订单——>获取订单物流负责人详情：" + msg_traffic);
                try
                {
                    // Here data is a single object, unlike the arrays returned by the order
                    // endpoints; a failed parse leaves the bean's phone and name unset.
                    JSONObject data = new JSONObject(msg_traffic).getJSONObject("data");
                    order_detail.setTraffic_phone(data.getString("phone"));
                    order_detail.setReal_name(data.getString("real_name"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Log.i("SQW" , "我的订单——>获取订单物流负责人详情请求失败");
                res_traffic.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Carries the finished list from the network thread to the main thread; EventBus matches it to
     * onSendKeJieDanMessageEvent by this parameter type.
     */
    private class SendKeJieDanMessageEvent
    {
        ArrayList<DingdanDetailJavaBean> dingdan;

        public ArrayList<DingdanDetailJavaBean> getDingdan()
        {
            return dingdan;
        }

        public SendKeJieDanMessageEvent(ArrayList<DingdanDetailJavaBean> dingdan)
        {
            this.dingdan = dingdan;
        }
    }

    /**
     * Backing list for both the adapter and the click handler; it is null until the first event
     * arrives, and each later event replaces it instead of merging into it.
     */
    private ArrayList<DingdanDetailJavaBean> dingdan;

    // 在UI线程(主线程)接收的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendKeJieDanMessageEvent(SendKeJieDanMessageEvent event)
    {
        dingdan = event.getDingdan();
        refreshData();
    }

    /**
     * Reassigned on every getView call to the product container of the row being bound, so it
     * keeps no state between calls.
     */
    protected LinearLayout products_lin;
    private void refreshData()
    {
        // Builds a new adapter over the current dingdan on each event, using a ViewHolder to reuse
        // row views.
        mAdapter = new BaseAdapter()
        {

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewHolder holder = null;
                // New rows are inflated and their TextViews cached in a ViewHolder stored as the
                // view's tag; recycled rows take the cached holder from that tag.
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.driverprivate_home_orderdetail_listview_item,
                                    parent, false);
                    holder = new ViewHolder();
                    holder.phone = (TextView) convertView
                            .findViewById(R.id.driverprivate_home_orderdetail_phone);
                    holder.qishishi = (TextView) convertView
                            .findViewById(R.id.driverprivate_home_orderdetail_qishishi);
                    holder.qishiqu = (TextView) convertView
                            .findViewById(R.id.driverprivate_home_orderdetail_qishiqu);
                    holder.daodashi = (TextView) convertView
                            .findViewById(R.id.driverprivate_home_orderdetail_daodashi);
                    holder.daodaqu = (TextView) convertView
                            .findViewById(R.id.driverprivate_home_orderdetail_daodaqu);
                    holder.state = (TextView) convertView
                            .findViewById(R.id.driverprivate_home_orderdetail_state);
                    holder.trafficname = (TextView) convertView
                            .findViewById(R.id.driverprivate_home_orderdetail_trafficname);
                    holder.trafficcompany_name = (TextView) convertView
                            .findViewById(R.id.driverprivate_home_orderdetail_trafficcompany_name);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.qishishi.setText(dingdan.get(position).getSend_city());
                holder.qishiqu.setText(dingdan.get(position).getSend_district());
                holder.daodashi.setText(dingdan.get(position).getReceive_city());
                holder.daodaqu.setText(dingdan.get(position).getReceive_district());
                holder.trafficname.setText(dingdan.get(position).getReal_name());
                holder.phone.setText(dingdan.get(position).getTraffic_phone());
                holder.trafficcompany_name.setText(dingdan.get(position).getCompany_traffic_name());
                // Every row shows the same fixed status text; the click handler passes the same
                // text as product_state.
                holder.state.setText("等待接单");

                // Product lines are rebuilt on every bind, and clearing first stops a recycled row
                // from showing the previous order's products.
                products_lin = (LinearLayout) convertView
                        .findViewById(R.id.driverprivate_home_orderdetail_products_lin);
                //清空线性布局
                products_lin.removeAllViews();
                try
                {
                    int count = dingdan.get(position).getProducts_arr().size();
                    // Adds one small view per product with its category and amount; an order with
                    // no products leaves the container empty.
                    for (int i = 0; i < count; i++)
                    {
                        View view = View.inflate(getActivity() , R.layout.producttype_itemlayout ,
                                null);
                        TextView product_name = (TextView) view
                                .findViewById(R.id.product_type_name);
                        TextView product_count = (TextView) view
                                .findViewById(R.id.product_type_count);
                        product_name.setText(dingdan.get(position).getProducts_arr().get(i).getCategory_chn());
                        product_count.setText(dingdan.get(position).getProducts_arr().get(i).getProduct_amount());
                        products_lin.addView(view);
                    }
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                return convertView;
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public Object getItem(int position)
            {
                return dingdan.get(position);
            }

            @Override
            public int getCount()
            {
                return dingdan.size();
            }
        };
        // Setting a new adapter on each refresh rebuilds the whole visible list.
        pullToListView_kejiedan.setAdapter(mAdapter);

        pullToListView_kejiedan.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(getActivity(), DriverPrivate_QiangDanActivity.class);
                // Click positions are one higher than indexes in dingdan, so the row at position 1
                // reads dingdan.get(0).
                intent.putExtra("driver_amount", dingdan.get(position-1).getDriver_amount());
                intent.putExtra("tihuodizhi", dingdan.get(position-1).getTihuo_address());
                intent.putExtra("jiaohuodizhi", dingdan.get(position-1).getJiaohuo_address());
                intent.putExtra("tihuoshijian", dingdan.get(position-1).getTihuo_time());
                intent.putExtra("send_district", dingdan.get(position-1).getSend_district());
                intent.putExtra("send_city", dingdan.get(position-1).getSend_city());
                intent.putExtra("receive_district", dingdan.get(position-1).getReceive_district());
                intent.putExtra("receive_city", dingdan.get(position-1).getReceive_city());
                // Products travel as three parallel string lists of equal length, plus their count
                // as lincount, so index i in each list describes the same product.
                int lin_count = dingdan.get(position-1).getProducts_arr().size();
                intent.putExtra("lincount", lin_count);
                ArrayList<String> product_name = new ArrayList<>();
                ArrayList<String> product_amount = new ArrayList<>();
                ArrayList<String> product_price = new ArrayList<>();
                for(int i=0;i<lin_count;i++){
                    product_name.add(dingdan.get(position-1).getProducts_arr().get(i).getCategory_chn());
                    product_amount.add(dingdan.get(position-1).getProducts_arr().get(i).getProduct_amount());
                    product_price.add(dingdan.get(position-1).getProducts_arr().get(i).getProduct_price());
                }
                intent.putExtra("product_name", product_name);
                intent.putExtra("product_amount", product_amount);
                intent.putExtra("product_price", product_price);
                intent.putExtra("product_state", "等待接单");
                startActivity(intent);
            }
        });
    }

    /**
     * Static, so the cached views hold no reference to the fragment instance.
     */
    private static class ViewHolder
    {
        private TextView phone;
        private TextView qishishi;
        private TextView qishiqu;
        private TextView daodashi;
        private TextView daodaqu;
        private TextView state;
        private TextView trafficname;
        private TextView trafficcompany_name;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in initData; a network reply that arrives after this point
        // is not delivered to this fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initView()
    {
        // getView() returns the layout from onCreateView, which is why this runs from
        // onActivityCreated and not earlier.
        pullToListView_kejiedan = (PullToRefreshListView) getView()
                .findViewById(R.id.driverprivate_home_mydingdan_kejiedan_lv);
        // getLoadingLayoutProxy(true, false) targets only the pull-down header and (false, true)
        // only the pull-up footer, so each set of labels applies to one end of the list.
        ILoadingLayout startLabels = pullToListView_kejiedan.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 下拉刷新
        startLabels.setRefreshingLabel("正在刷新中...");// 刷新时
        startLabels.setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示
        // 设置上拉刷新文本
        ILoadingLayout endLabels = pullToListView_kejiedan.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时
        endLabels.setRefreshingLabel("拼命加载中...");// 刷新时
        endLabels.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时
    }
}
