/*
 * Shows the driver's list of grabbed orders. After the activity is created, it reads a token from
 * preferences and posts one request for the order ids. Then, on OkHttp's background thread, it
 * fetches each order's detail and its logistics contact, one blocking call at a time. The finished
 * list goes back through EventBus to the main thread, where onSendYiQiangDanMessageEvent stores it
 * in the dingdan field and refreshData builds a fresh adapter and click listener. spf and
 * appContext are set in initData and must exist before any detail request, and the EventBus
 * registration made there is removed in onDestroy.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public class DriverPrivate_Order_YiqiangdanFragment extends Fragment {
    /**
     * Current list shown by the adapter. It stays null until the first event arrives, and each
     * event replaces it with a new list rather than appending to it.
     */
    private ArrayList<DingdanDetailJavaBean> dingdan;
    /**
     * Rebuilt on every refresh, so the ListView gets a new adapter object each time data arrives.
     */
    private BaseAdapter mAdapter;
    /**
     * Holds the product container of whichever row getView bound last; it is reassigned on every
     * bind.
     */
    private LinearLayout products_lin;
    /**
     * Preferences file "token"; its login_token value is sent as the x-access-token header on
     * every request here.
     */
    private SharedPreferences spf;
    /**
     * Application context used for resource strings inside the background detail and contact
     * requests, so those lookups do not go through the fragment.
     */
    private Context appContext;
    //控件
    private ListView pullToListView_yiqiangdan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_order_yiqiangdan, container,
                false);
        Log.i("SQW", "测试订单已抢单");
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initData();
        initViewOper();
    }

    private void initViewOper() {

    }

    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        appContext = getActivity().getApplicationContext();
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // Empty form body: the list request carries nothing but the token header.
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_mydingdan_yiqiangdan_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue runs onResponse and onFailure on an OkHttp background thread. That is why the
        // detail calls below may block, and why the result is posted through EventBus instead of
        // touching views here.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The HTTP status is not checked here, unlike the detail and contact requests, so
                // any body goes straight to JSON parsing.
                String msg = response.body().string();
                Log.i("SQW", "我要运输-订单——>已抢单请求列表ID信息成功" + msg);
                try {
                    JSONObject object_first = new JSONObject(msg);
                    // Expected shape is data.driver_demands[].order_id; a missing key throws
                    // JSONException, and then no event is posted.
                    JSONObject object_data = object_first.getJSONObject("data");
                    JSONArray driver_demands = object_data.getJSONArray("driver_demands");
                    ArrayList<String> order_id = new ArrayList<>();
                    for (int i = 0; i < driver_demands.length(); i++) {
                        order_id.add(driver_demands.getJSONObject(i).getString("order_id"));
                    }

                    // This local list shadows the field; it is filled only here and becomes the
                    // field value once the event reaches the main thread.
                    final ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<>();
                    // Each call returns only after its detail and contact requests finish, so ids
                    // are handled one at a time in server order and the list is complete when
                    // posted. For example, three ids mean up to six sequential requests before the
                    // event is sent.
                    for (int j = 0; j < order_id.size(); j++) {
                        requestOrderDetail(order_id.get(j), dingdan);
                    }

                    // Delivered to onSendYiQiangDanMessageEvent on the main thread, because that
                    // subscriber is declared with ThreadMode.MAIN.
                    EventBus.getDefault().post(new SendYiQiangDanMessageEvent(dingdan));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "我要运输-订单——>已抢单请求列表ID失败" + e.getMessage());
            }
        });
    }

    /**
     * Fetches one order's detail with a blocking execute call and, if parsing succeeds, appends a
     * filled bean to the shared list. A failed status, an IOException or a JSONException leaves
     * the list unchanged, so the shown list can be shorter than the id list.
     */
    private void requestOrderDetail(String order_id, ArrayList<DingdanDetailJavaBean> dingdan) {
        //声明详情Bean
        DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
        //创建POST请求，获取详情
        RequestBody requestBody_detail = new FormBody.Builder()
                .add("order_id", order_id)
                .build();
        // The detail path uses network_port_pass, like the id list, while the contact lookup uses
        // network_port_account.
        Request request_detail = new Request.Builder()
                .url(appContext.getString(R.string.network_ip) + appContext.getString(R.string.network_port_pass) + appContext.getString(R.string.driverprivate_dingdandetail_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody_detail)
                .build();
        //发送请求
        try {
            Response response = RscApplication.okHttpClient.newCall(request_detail).execute();
            if (response.isSuccessful()) {
                String msg = response.body().string();
                Log.i("SQW", "我要运输-订单——>已抢单获取订单详情：" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    // Only the first element of the data array is read. The pickup and delivery
                    // addresses below are plain concatenations of province, city, district and
                    // address with no separators: "P"+"C"+"D"+"12 Road" gives "PCD12 Road".
                    JSONObject json_detail = json.getJSONArray("data").getJSONObject(0);

                    //发货市
                    order_detail.setSend_city(json_detail.getString("send_city"));
                    //发货区
                    order_detail.setSend_district(json_detail.getString("send_district"));
                    //交货市
                    order_detail.setReceive_city(json_detail.getString("receive_city"));
                    //交货区
                    order_detail.setReceive_district(json_detail.getString("receive_district"));
                    //报价
                    order_detail.setDriver_amount(json_detail.getString("driver_amount"));
                    //拼接取货地址
                    order_detail.setTihuo_address(json_detail.getString("send_province") +
                            json_detail.getString("send_city") +
                            json_detail.getString("send_district") + json_detail.getString("send_addr"));
                    //拼接送达地址
                    order_detail.setJiaohuo_address(json_detail.getString("receive_province") +
                            json_detail.getString("receive_city") +
                            json_detail.getString("receive_district") + json_detail.getString("receive_addr"));
                    //提货时间
                    order_detail.setTihuo_time(json_detail.getString("time_depart"));
                    //物流公司名
                    order_detail.setCompany_traffic_name(json_detail.getString("company_traffic_name"));
                    //品类多条
                    JSONArray products = json_detail.getJSONArray("products");
                    for (int i = 0; i < products.length(); i++) {
                        // Products is an inner class, so each entry is created through this bean
                        // instance.
                        DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
                        products_detail.setCategory_chn(products.getJSONObject(i).getString("category_chn"));
                        products_detail.setProduct_amount(products.getJSONObject(i).getString("amount"));
                        products_detail.setProduct_price(products.getJSONObject(i).getString("price"));
                        // Entries are appended in the order of the products array; amount and
                        // price stay strings.
                        order_detail.getProducts_arr().add(products_detail);
                    }

                    //获取订单物流负责人信息
                    requestTrafficDetail(json_detail.getString("user_traffic_id"), order_detail);
                    // Appended after the contact lookup whether or not that lookup succeeded; a
                    // failed lookup leaves phone and real name as the bean had them.
                    dingdan.add(order_detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("SQW", "我要运输-订单——>已抢单获取订单详情请求失败");
                // Closed here because the body is not read on this path, while string() on the
                // success path consumes it.
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the logistics contact for user_traffic_id with a blocking call and writes phone and
     * real name into the given bean; failures only log.
     */
    private void requestTrafficDetail(String user_traffic_id, DingdanDetailJavaBean order_detail) {
        RequestBody requestBody_traffic = new FormBody.Builder()
                .add("user_id", user_traffic_id)
                .build();
        Request request_traffic = new Request.Builder()
                .url(appContext.getString(R.string.network_ip) + appContext.getString(R.string.network_port_account) + appContext.getString(R.string.driverprivate_gettraffic_orderdetail_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody_traffic)
                .build();
        //发送请求
        try {
            Response response = RscApplication.okHttpClient.newCall(request_traffic).execute();
            if (response.isSuccessful()) {
                String msg = response.body().string();
                Log.i("SQW", "我要运输-订单——>获取订单物流负责人详情：" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    // Here data is an object, unlike the detail response, where it is an array.
                    JSONObject json_data = json.getJSONObject("data");
                    //物流负责人信息
                    order_detail.setTraffic_phone(json_data.getString("phone"));
                    order_detail.setReal_name(json_data.getString("real_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("SQW", "我要运输-订单——>获取订单物流负责人详情请求失败");
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread, so replacing the field and touching the ListView here happen on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendYiQiangDanMessageEvent(SendYiQiangDanMessageEvent event) {
        dingdan = event.getDingdan();
        refreshData();
    }

    /**
     * Builds a new anonymous adapter and a new click listener over the dingdan field. The adapter
     * reads the field on each call, so it reflects whichever list was stored last.
     */
    private void refreshData() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dingdan.size();
            }

            @Override
            public Object getItem(int i) {
                return dingdan.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Positions double as ids.
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Rows are inflated once; recycled rows reuse the ViewHolder stored in the tag,
                // which skips the findViewById lookups.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_orderdetail_listview_item, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.phone = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_phone);
                    viewHolder.qishishi = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_qishishi);
                    viewHolder.qishiqu = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_qishiqu);
                    viewHolder.daodashi = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_daodashi);
                    viewHolder.daodaqu = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_daodaqu);
                    viewHolder.state = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_state);
                    viewHolder.trafficname = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_trafficname);
                    viewHolder.trafficcompany_name = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_trafficcompany_name);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.qishishi.setText(dingdan.get(position).getSend_city());
                viewHolder.qishiqu.setText(dingdan.get(position).getSend_district());
                viewHolder.daodashi.setText(dingdan.get(position).getReceive_city());
                viewHolder.daodaqu.setText(dingdan.get(position).getReceive_district());
                viewHolder.trafficname.setText(dingdan.get(position).getReal_name());
                viewHolder.phone.setText(dingdan.get(position).getTraffic_phone());
                viewHolder.trafficcompany_name.setText(dingdan.get(position).getCompany_traffic_name());
                // The state text is the same fixed string for every order in this list.
                viewHolder.state.setText("等待派车");
                //品类名和数量
                products_lin = (LinearLayout) convertView.findViewById(R.id.driverprivate_home_orderdetail_products_lin);
                // Cleared first because a recycled row still holds the product views of its
                // previous order. A row that showed 3 products and is rebound to a 1-product order
                // would otherwise show 4.
                products_lin.removeAllViews();

                int count;
                try {
                    count = dingdan.get(position).getProducts_arr().size();
                    for (int i = 0; i < count; i++) {
                        // One small layout per product shows category and amount; price is not
                        // shown in the row.
                        View view = View.inflate(getActivity(), R.layout.producttype_itemlayout, null);
                        TextView product_name = (TextView) view.findViewById(R.id.product_type_name);
                        TextView product_count = (TextView) view.findViewById(R.id.product_type_count);
                        product_name.setText(dingdan.get(position).getProducts_arr().get(i).getCategory_chn());
                        product_count.setText(dingdan.get(position).getProducts_arr().get(i).getProduct_amount());
                        products_lin.addView(view);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return convertView;
            }
        };
        pullToListView_yiqiangdan.setAdapter(mAdapter);
        pullToListView_yiqiangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DriverPrivate_QiangDanActivity.class);
                // Every extra is read from the entry at position minus one, so a tap on row 3
                // sends the fields of dingdan index 2.
                intent.putExtra("driver_amount", dingdan.get(position - 1).getDriver_amount());
                intent.putExtra("tihuodizhi", dingdan.get(position - 1).getTihuo_address());
                intent.putExtra("jiaohuodizhi", dingdan.get(position - 1).getJiaohuo_address());
                intent.putExtra("tihuoshijian", dingdan.get(position - 1).getTihuo_time());
                intent.putExtra("send_district", dingdan.get(position - 1).getSend_district());
                intent.putExtra("send_city", dingdan.get(position - 1).getSend_city());
                intent.putExtra("receive_district", dingdan.get(position - 1).getReceive_district());
                intent.putExtra("receive_city", dingdan.get(position - 1).getReceive_city());

                // Products are flattened into three parallel string lists of length lin_count, so
                // index i in each list describes the same product.
                int lin_count = dingdan.get(position - 1).getProducts_arr().size();
                intent.putExtra("lincount", lin_count);

                ArrayList<String> product_name = new ArrayList<>();
                ArrayList<String> product_amount = new ArrayList<>();
                ArrayList<String> product_price = new ArrayList<>();
                for (int i = 0; i < lin_count; i++) {
                    product_name.add(dingdan.get(position - 1).getProducts_arr().get(i).getCategory_chn());
                    product_amount.add(dingdan.get(position - 1).getProducts_arr().get(i).getProduct_amount());
                    product_price.add(dingdan.get(position - 1).getProducts_arr().get(i).getProduct_price());
                }
                intent.putExtra("product_name", product_name);
                intent.putExtra("product_amount", product_amount);
                intent.putExtra("product_price", product_price);
                // Passes the same fixed state text that the row shows.
                intent.putExtra("product_state", "等待派车");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so events stop being delivered to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // Looked up through the activity's view hierarchy rather than through the fragment's own
        // view.
        pullToListView_yiqiangdan = (ListView) getActivity().findViewById(R.id.driverprivate_order_yiqiangdan_lv);

    }

    /**
     * Caches a row's TextViews so getView can bind without repeated lookups.
     */
    private static class ViewHolder {
        private TextView phone;
        private TextView qishishi;
        private TextView qishiqu;
        private TextView daodashi;
        private TextView daodaqu;
        private TextView state;
        private TextView trafficname;
        private TextView trafficcompany_name;

    }

    /**
     * Carries the finished list from OkHttp's thread to the main-thread subscriber. As an inner
     * class, each instance also holds a reference to this fragment.
     */
    private class SendYiQiangDanMessageEvent {
        ArrayList<DingdanDetailJavaBean> dingdan;

        public ArrayList<DingdanDetailJavaBean> getDingdan() {
            return dingdan;
        }

        public SendYiQiangDanMessageEvent(ArrayList<DingdanDetailJavaBean> dingdan) {
            this.dingdan = dingdan;
        }
    }
}
