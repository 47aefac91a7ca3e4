/*
 * Shows a driver the orders they can still accept, loaded from the server in three stages.
 * initData posts for the list of order ids on an OkHttp background thread. For each id,
 * requestOrderDetail fetches the order and then calls requestTrafficDetail for its contact, both
 * blocking on that same thread. The finished list goes through EventBus to
 * onSendKeJieDanMessageEvent on the main thread. That handler installs a fresh adapter and a click
 * listener that opens DriverPrivate_QiangDanActivity with the tapped order's fields.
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
 * 我要运输-待接单界面
 */

public class DriverPrivate_Order_DaijiedanFragment extends Fragment {
    protected LinearLayout products_lin;
    /**
     * Looked up in initView and given a new adapter and click listener by refreshData on each
     * delivered event.
     */
    private PullToRefreshListView pullToListView_daijiedan;
    /**
     * Replaced as a whole by each EventBus delivery. The adapter and the click listener read this
     * field directly, so they always reflect the latest list.
     */
    private ArrayList<DingdanDetailJavaBean> dingdan;
    /**
     * Rebuilt on every refresh instead of being notified of changes.
     */
    private BaseAdapter mAdapter;
    /**
     * Holds the stored login_token, which all three requests send as the x-access-token header. It
     * is set in initData, which must run before any request is built.
     */
    private SharedPreferences spf;
    /**
     * The helper methods build their URLs from resource strings read through this application
     * context rather than through the fragment.
     */
    private Context appContext;

    /**
     * Inflates with attachToRoot false, because the fragment framework attaches the returned view
     * to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //创建view对象
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_order_daijiedan, container, false);
        Log.i("SQW", "测试已中单");
        return view;
    }

    /**
     * initView runs before initData so the list widget exists by the time a loaded event arrives
     * and refreshData touches it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化view
        initView();
        //网络请求初始化数据
        initData();
        //初始化view的操作
        initViewOper();
    }

    private void initViewOper() {
    }

    /**
     * Starts the load chain. A successful load ends in one posted event, and a failed one only
     * logs, leaving whatever list was shown before.
     */
    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        appContext = getActivity().getApplicationContext();
        // EventBus throws if the same subscriber registers twice, so a repeated onActivityCreated
        // would fail without this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册EventBus
        }
        //请求可接单的订单列表
        RequestBody body = new FormBody.Builder()
                .build();
        // The list request is a POST with an empty form body; only the token header identifies the
        // driver.
        final Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_mydingdan_kejiedan_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body).build();
        // enqueue runs the callback on an OkHttp worker thread, which is why the blocking execute
        // calls made from inside it do not stall the UI.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is only logged and no event is posted.
                Log.i("SQW", "我要运输-待接单界面——>待接单请求列表ID信息失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功执行
                String msg = response.body().string();
                Log.i("SQW", "我要运输-待接单界面——>待接单请求列表ID信息成功" + msg);
                try {
                    // A reply that is not JSON or lacks a data array throws here, and nothing is
                    // posted.
                    JSONObject jobj = new JSONObject(msg);
                    JSONArray data = jobj.getJSONArray("data");
                    //遍历data集合解析出order_id,存到String集合中
                    ArrayList<String> order_id = new ArrayList<>();
                    // Collects the ids first, so the detail fetches below run over a fixed list.
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject json = data.getJSONObject(j);
                        order_id.add(json.getString("order_id"));
                    }
                    // A new list per response, separate from the field, which is only swapped in
                    // on the main thread.
                    final ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<>();
                    //根据order_id请求订单详情,放在数组中
                    for (int pos = 0; pos < order_id.size(); pos++) {
                        // Each call blocks until its detail and contact requests finish, so orders
                        // are fetched one after another. An order whose fetch fails is simply not
                        // added, so the list can be shorter than order_id.
                        requestOrderDetail(order_id.get(pos), dingdan);
                    }
                    // Posted only after every detail call has returned. The MAIN thread mode
                    // delivers it on the UI thread. An empty data array posts an empty list, which
                    // shows no rows.
                    EventBus.getDefault().post(new SendKeJieDanMessageEvent(dingdan));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据order_id获取订单详情
     *
     * @param order_id
     */
    private void requestOrderDetail(String order_id, ArrayList<DingdanDetailJavaBean> dingdan) {
        // A fresh bean per order. It is added to dingdan only when parsing reaches the end without
        // an exception.
        final DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
        final RequestBody body_detail = new FormBody.Builder()
                .add("order_id", order_id)
                .build();
        // Order details use the network_port_pass port, the same as the list request.
        final Request request_detail = new Request.Builder()
                .url(appContext.getString(R.string.network_ip) + appContext.getString(R.string.network_port_pass) + appContext.getString(R.string.driverprivate_dingdandetail_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body_detail).build();
        try {
            // Synchronous call. It is only safe here because the caller runs on the OkHttp
            // callback thread.
            Response response = RscApplication.okHttpClient.newCall(request_detail).execute();
            // A non-2xx reply closes the response and adds nothing for this order.
            if (response.isSuccessful()) {
                String msg = response.body().string();
                Log.i("SQW", "我要运输-待接单界面——>待接单获取订单详情：" + msg);
                try {
                    // Only the first element of the data array is used as the order.
                    JSONObject json_detail = new JSONObject(msg).getJSONArray("data").getJSONObject(0);
                    //把获取到的订单详情数据保存到order_detail对象中
                    order_detail.setAmount(json_detail.getString("amount"));
                    order_detail.setIndex(json_detail.getString("index"));//主键
                    order_detail.setPrice_theory(json_detail.getString("price_theory"));//价格
                    order_detail.setSend_city(json_detail.getString("send_city"));//起始市
                    order_detail.setSend_district(json_detail.getString("send_district"));//起始区
                    order_detail.setReceive_city(json_detail.getString("receive_city"));//到达市
                    order_detail.setReceive_district(json_detail.getString("receive_district"));//到达区
                    // driver_amount may be absent. It is then stored as null and passed on as a
                    // null extra when the row is tapped.
                    if (json_detail.has("driver_amount")) {//运费
                        order_detail.setDriver_amount(json_detail.getString("driver_amount"));
                    } else {
                        order_detail.setDriver_amount(null);
                    }
                    // Parts are joined with no separator. For example, province "A", city "B",
                    // district "C" and addr "D" give "ABCD".
                    order_detail.setTihuo_address(json_detail.getString("send_province") + json_detail.getString("send_city") + json_detail.getString("send_district") + json_detail.getString("send_addr"));//提货详细地址
                    order_detail.setJiaohuo_address(json_detail.getString("receive_province") + json_detail.getString("receive_city") + json_detail.getString("receive_district") + json_detail.getString("receive_addr"));//交货详细地址
                    order_detail.setTihuo_time(json_detail.getString("time_depart"));//提货时间

                    order_detail.setCompany_traffic_name(json_detail.getString("company_traffic_name"));//承运商
                    //对产品集合进行解析
                    JSONArray products = json_detail.getJSONArray("products");
                    // Each product becomes an inner Products object, appended in server order to
                    // the order's products list.
                    for (int pro_pos = 0; pro_pos < products.length(); pro_pos++) {
                        DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
                        products_detail.setCategory_chn(products.getJSONObject(pro_pos).getString("category_chn"));//单个产品名
                        products_detail.setProduct_amount(products.getJSONObject(pro_pos).getString("amount"));//单个产品数量
                        products_detail.setProduct_price(products.getJSONObject(pro_pos).getString("price"));//单个产品价格
                        /**获取订单主类型**/
                        if (pro_pos == 0) {
                            order_detail.setProduct_type(products.getJSONObject(pro_pos).getString("type"));
                        }
                        order_detail.getProducts_arr().add(products_detail);
                    }
                    //根据订单详情获取负责人信息
                    requestTrafficDetail(json_detail.getString("user_traffic_id"), order_detail);
                    // Reached only if every getString above found its key. One missing key throws
                    // JSONException and this order is dropped.
                    dingdan.add(order_detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("SQW", "我要运输-待接单界面——>待接单获取订单详情请求失败");
                // Closes the unread body so the connection is released.
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据orderdetail获取用户信息
     *
     * @param user_traffic_id
     * @param order_detail
     */
    private void requestTrafficDetail(String user_traffic_id, final DingdanDetailJavaBean order_detail) {
        // The contact is looked up by the order's user_traffic_id, sent as user_id.
        final RequestBody body_traffic = new FormBody.Builder()
                .add("user_id", user_traffic_id)
                .build();
        // Unlike the order requests, this one goes to the network_port_account port.
        final Request request_traffic = new Request.Builder()
                .url(appContext.getString(R.string.network_ip) + appContext.getString(R.string.network_port_account) + appContext.getString(R.string.driverprivate_gettraffic_orderdetail_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body_traffic).build();
        try {
            // Blocking call, made on the same worker thread as the order detail request.
            Response response = RscApplication.okHttpClient.newCall(request_traffic).execute();
            if (response.isSuccessful()) {
                String msg = response.body().string();
                Log.i("SQW", "我要运输-待接单界面——>待取订单物流负责人详情：" + msg);
                try {
                    // Here data is a single object, not an array as in the order replies.
                    JSONObject data = new JSONObject(msg).getJSONObject("data");
                    // Writes into the caller's bean. On any failure the phone and real_name fields
                    // are left as they were.
                    order_detail.setTraffic_phone(data.getString("phone"));
                    order_detail.setReal_name(data.getString("real_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("SQW", "我要运输-待接单界面——>待取订单物流负责人详情请求失败");
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取eventbus发送过来的详细信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendKeJieDanMessageEvent(SendKeJieDanMessageEvent event) {
        // Takes over the list built on the worker thread; no copy is made.
        dingdan = event.getDingdan();
        refreshData();//当接收到发布来的message时刷新数据
    }

    private void refreshData() {
        // A new anonymous adapter each time. It reads the dingdan field at call time rather than a
        // captured list.
        mAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return dingdan.size();
            }

            @Override
            public Object getItem(int position) {
                return dingdan.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row position doubles as the id; no stable ids come from the orders.
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // findViewById runs only for newly inflated rows. Recycled rows reuse the holder
                // stored in their tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_orderdetail_listview_item2, parent, false);
                    holder = new ViewHolder();
                    holder.qishishi = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_qishishi);
                    holder.qishiqu = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_qishiqu);
                    holder.daodashi = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_daodashi);
                    holder.daodaqu = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_daodaqu);
                    holder.trafficname = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_trafficname);
                    holder.trafficcompany_name = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_companyname);
                    holder.amount = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_count);
                    holder.price = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_price);
                    holder.type = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_product);
                    holder.state = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.qishishi.setText(dingdan.get(position).getSend_city());
                holder.qishiqu.setText(dingdan.get(position).getSend_district());
                holder.daodashi.setText(dingdan.get(position).getReceive_city());
                holder.daodaqu.setText(dingdan.get(position).getReceive_district());
                holder.trafficname.setText(dingdan.get(position).getReal_name());
                holder.amount.setText(dingdan.get(position).getAmount());
                // Maps the first product's type to a display label: "coal", "steel", "alloy" and
                // "slag" each get their own text. Any other value shows the unknown-type label.
                if (dingdan.get(position).getProduct_type().equals("coal")) {
                    holder.type.setText("媒焦");
                } else if (dingdan.get(position).getProduct_type().equals("steel")) {
                    holder.type.setText("钢铁");
                } else if (dingdan.get(position).getProduct_type().equals("alloy")) {
                    holder.type.setText("合金");
                } else if (dingdan.get(position).getProduct_type().equals("slag")) {
                    holder.type.setText("矿粉");
                } else {
                    holder.type.setText("未知类型");
                }
                holder.price.setText(dingdan.get(position).getPrice_theory());
                holder.trafficcompany_name.setText(dingdan.get(position).getCompany_traffic_name());
                // Every row in this list shows the same waiting state.
                holder.state.setText("等待接单");
                return convertView;
            }

        };
        pullToListView_daijiedan.setAdapter(mAdapter);
        // The wrapped ListView counts the pull-to-refresh header as row 0, so list positions are
        // shifted by one. Tapping the first order gives position 1, which maps to dingdan.get(0).
        pullToListView_daijiedan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent openHomeorderdetail = new Intent(getActivity(), DriverPrivate_QiangDanActivity.class);
                openHomeorderdetail.putExtra("driver_amount", dingdan.get(position - 1).getDriver_amount());
                openHomeorderdetail.putExtra("tihuodizhi", dingdan.get(position - 1).getTihuo_address());
                openHomeorderdetail.putExtra("jiaohuodizhi", dingdan.get(position - 1).getJiaohuo_address());
                openHomeorderdetail.putExtra("tihuoshijian", dingdan.get(position - 1).getTihuo_time());
                openHomeorderdetail.putExtra("send_district", dingdan.get(position - 1).getSend_district());
                openHomeorderdetail.putExtra("send_city", dingdan.get(position - 1).getSend_city());
                openHomeorderdetail.putExtra("receive_district", dingdan.get(position - 1).getReceive_district());
                openHomeorderdetail.putExtra("receive_city", dingdan.get(position - 1).getReceive_city());
                // The product count is sent as lincount alongside the three lists.
                int lin_count = dingdan.get(position - 1).getProducts_arr().size();
                openHomeorderdetail.putExtra("lincount", lin_count);
                ArrayList<String> product_name = new ArrayList<>();
                ArrayList<String> product_amount = new ArrayList<>();
                ArrayList<String> product_price = new ArrayList<>();
                // Builds three parallel lists, where index i in each describes the same product.
                for (int i = 0; i < lin_count; i++) {
                    product_name.add(dingdan.get(position - 1).getProducts_arr().get(i).getCategory_chn());
                    product_amount.add(dingdan.get(position - 1).getProducts_arr().get(i).getProduct_amount());
                    product_price.add(dingdan.get(position - 1).getProducts_arr().get(i).getProduct_price());
                }
                openHomeorderdetail.putExtra("product_name", product_name);
                openHomeorderdetail.putExtra("product_amount", product_amount);
                openHomeorderdetail.putExtra("product_price", product_price);
                // Matches the state label shown in the row.
                openHomeorderdetail.putExtra("product_state", "等待接单");
                startActivity(openHomeorderdetail);
            }
        });
    }

    /**
     * 传递的对象，封装有待接单订单集合
     */
    private class SendKeJieDanMessageEvent {
        ArrayList<DingdanDetailJavaBean> dingdan;

        public ArrayList<DingdanDetailJavaBean> getDingdan() {
            return dingdan;
        }

        public SendKeJieDanMessageEvent(ArrayList<DingdanDetailJavaBean> dingdan) {
            this.dingdan = dingdan;
        }
    }

    /**
     * Pairs with the registration in initData so a destroyed fragment stops receiving events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除注册EventBus
    }

    /**
     * 初始化view方法
     */
    private void initView() {
        /**下拉刷新列表**/
        pullToListView_daijiedan = (PullToRefreshListView) getView().findViewById(R.id.driverprivate_order_daijiedan_lv);
        //设置下拉刷新
        ILoadingLayout startLoading = pullToListView_daijiedan.getLoadingLayoutProxy(true, false);
        // The three labels shown while pulling down from the top, refreshing, and at the release
        // point.
        startLoading.setPullLabel("下拉刷新");
        startLoading.setRefreshingLabel("正在刷新中...");
        startLoading.setReleaseLabel("释放即可刷新");

        //设置上拉加载更多
        ILoadingLayout endLoading = pullToListView_daijiedan.getLoadingLayoutProxy(false, true);
        // The matching labels for pulling up at the bottom of the list.
        endLoading.setPullLabel("上拉加载更多");
        endLoading.setRefreshingLabel("拼命加载中...");
        endLoading.setReleaseLabel("释放即可加载更多");
    }

    /**
     * Caches one row's text views so recycled rows skip the lookups.
     */
    private static class ViewHolder {
        private TextView qishishi;
        private TextView qishiqu;
        private TextView daodashi;
        private TextView daodaqu;
        private TextView trafficname;
        private TextView trafficcompany_name;
        private TextView amount;
        private TextView price;
        private TextView type;
        private TextView state;
    }
}
