/*
 * Shows the driver's in-progress orders in a pull-to-refresh list. After the activity is created,
 * initView sets up the list's labels and initData posts an asynchronous request for the current
 * order ids. On OkHttp's background thread each id is then resolved one after another through
 * requestOrderDetail and requestTrafficDetail, which fill a shared list of order beans. The filled
 * list goes to the main thread as an EventBus event, where onSendJinXingZhongMessageEvent stores
 * it in the dingdan field and refreshData builds the adapter. The fragment registers with EventBus
 * before the request starts and unregisters in onDestroy.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Fragment;
import android.content.Context;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class DriverPrivate_MyDingDan_JinXingZhongFragment extends Fragment {

    /**
     * Holds the "token" preferences; every request sends its "login_token" entry as the
     * x-access-token header, or an empty string when none is stored.
     */
    private SharedPreferences spf;
    private PullToRefreshListView pullToListView_jinxingzhong;
    /**
     * Replaced as a whole each time an event arrives; the adapter built in refreshData reads this
     * field on every call.
     */
    private ArrayList<DingdanDetailJavaBean> dingdan;
    private BaseAdapter mAdapter;
    protected LinearLayout products_lin;
    /**
     * The application context is kept because the detail requests run inside the OkHttp callback,
     * where string lookups go through this context and not through the fragment.
     */
    private Context appContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.driverprivate_home_mydingdan_jinxingzhong, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, since refreshData later sets the adapter on the list view it
        // looks up.
        initView();
        initData();
        initViewOper();
    }

    private void initViewOper() {

    }

    private void initData() {
        // spf and appContext are assigned before the request is enqueued because the callback and
        // both detail methods read them.
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        appContext = getActivity().getApplicationContext();
        // The guard avoids registering twice, which EventBus rejects; registration also comes
        // before the request so the subscriber exists before the event can be posted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The list request has an empty form body; only the token header identifies the driver.
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_mydingdan_currentorcomplete_path)).header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure nothing is posted, so the list is left as it was.
                Log.i("SQW", "我的订单——>进行中请求列表ID信息失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "我的订单——>进行中请求列表ID信息成功" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    // Expects a response of the form {"data":{"current":[{"order_id":...},...]}};
                    // if any of these keys is missing, the JSONException below skips posting the
                    // event.
                    JSONArray current = json.getJSONObject("data").getJSONArray("current");

                    //获取ID---->ID_Arr
                    ArrayList<String> order_id = new ArrayList<String>();
                    for (int i = 0; i < current.length(); i++) {
                        String id = current.getJSONObject(i).getString("order_id");
                        order_id.add(id);
                    }
                    //根据ID_Arr  获取订单详情
                    ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<DingdanDetailJavaBean>();
                    for (int i = 0; i < order_id.size(); i++) {
                        // Each call blocks until its detail and traffic requests finish, so by the
                        // next line the list holds every order that parsed; with three ids the
                        // list ends with up to three beans, in id order.
                        requestOrderDetail(order_id.get(i), dingdan);
                    }
                    // Views can't be touched on this background thread, so the list is handed to
                    // the main-thread subscriber; an empty "current" array posts an empty list and
                    // clears the display.
                    EventBus.getDefault().post(new SendJinXingZhongMessageEvent(dingdan));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs on the OkHttp callback thread and uses the blocking execute, so the caller's loop gets
     * one order at a time in id order.
     */
    private void requestOrderDetail(String order_id, ArrayList<DingdanDetailJavaBean> dingdan) {
        final DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
        RequestBody requestBody_detail = new FormBody.Builder().add("order_id", order_id).build();
        Request request_detail = new Request.Builder().url(appContext.getString(R.string.network_ip) + appContext.getString(R.string.network_port_pass) + appContext.getString(R.string.driverprivate_dingdandetail_path)).header("x-access-token", spf.getString("login_token", "")).post(requestBody_detail).build();
        try {
            Response response = RscApplication.okHttpClient.newCall(request_detail).execute();
            if (response.isSuccessful()) {
                String msg = response.body().string();
                Log.i("SQW", "我的订单——>进行中获取订单详情：" + msg);
                try {
                    JSONObject json_detail = new JSONObject(msg);
                    // Only the first element of the "data" array is read for the order.
                    JSONObject json_detail_data = json_detail.getJSONArray("data").getJSONObject(0);
                    order_detail.setSend_city(json_detail_data.getString("send_city"));
                    order_detail.setSend_district(json_detail_data.getString("send_district"));
                    order_detail.setReceive_city(json_detail_data.getString("receive_city"));
                    order_detail.setReceive_district(json_detail_data.getString("receive_district"));
                    order_detail.setDriver_amount(json_detail_data.getString("driver_amount"));
                    // The pickup address is the send province, city, district and street text
                    // joined with no separator; the delivery address on the next line is built the
                    // same way from the receive fields.
                    order_detail.setTihuo_address(json_detail_data.getString("send_province")+json_detail_data.getString("send_city")+json_detail_data.getString("send_district")+json_detail_data.getString("send_addr"));
                    order_detail.setJiaohuo_address(json_detail_data.getString("receive_province")+json_detail_data.getString("receive_city")+json_detail_data.getString("receive_district")+json_detail_data.getString("receive_addr"));
                    order_detail.setTihuo_time(json_detail_data.getString("time_depart"));
                    order_detail.setCompany_traffic_name(json_detail_data.getString("company_traffic_name"));
                    JSONArray products = json_detail_data.getJSONArray("products");
                    for (int i = 0; i < products.length(); i++) {
                        // Products is an inner class of the bean, so each product is created
                        // through the order_detail instance it is added to.
                        DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
                        products_detail.setCategory_chn(products.getJSONObject(i).getString("category_chn"));
                        products_detail.setProduct_amount(products.getJSONObject(i).getString("amount"));
                        products_detail.setProduct_price(products.getJSONObject(i).getString("price"));
                        order_detail.getProducts_arr().add(products_detail);
                    }

                    // The traffic lookup finishes before the order is added, so the contact fields
                    // are already set on any order that reaches the list.
                    requestTrafficDetail(json_detail_data.getString("user_traffic_id"),order_detail);
                    // Appended only when every getString above succeeded; a missing key skips to
                    // the catch and leaves this order out of the list.
                    dingdan.add(order_detail);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("SQW", "我的订单——>进行中获取订单详情请求失败");
                // On a non-success status the order is left out and its body is closed unread.
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the person named by the order's user_traffic_id on the account port and copies
     * their phone and real name into the bean; if this request or its parsing fails, the order
     * keeps those two fields unset but is still added by the caller.
     */
    private void requestTrafficDetail(String user_traffic_id, final DingdanDetailJavaBean order_detail) {
        RequestBody requestBody_traffic = new FormBody.Builder().add("user_id", user_traffic_id).build();
        Request request_traffic = new Request.Builder().url(appContext.getString(R.string.network_ip) + appContext.getString(R.string.network_port_account) + appContext.getString(R.string.driverprivate_gettraffic_orderdetail_path)).header("x-access-token", spf.getString("login_token", "")).post(requestBody_traffic).build();
        try {
            Response response_traffic = RscApplication.okHttpClient.newCall(request_traffic).execute();
            if (response_traffic.isSuccessful()) {
                String msg = response_traffic.body().string();
                Log.i("SQW","我的订单——>获取订单物流负责人详情："+msg);
                try {
                    JSONObject json_traffic_detail = new JSONObject(msg);
                    JSONObject json_traffic_detail_data = json_traffic_detail.getJSONObject("data");
                    order_detail.setTraffic_phone(json_traffic_detail_data.getString("phone"));
                    order_detail.setReal_name(json_traffic_detail_data.getString("real_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("SQW", "我的订单——>获取订单物流负责人详情请求失败");
                response_traffic.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, which is what allows refreshData to build the adapter and set
     * it on the list view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendJinXingZhongMessageEvent(SendJinXingZhongMessageEvent event) {
        dingdan = event.getDingdan();
        refreshData();
    }

    private void refreshData() {
        // A new adapter is built for each event instead of the old one being notified; it reads
        // the dingdan field when the list asks for data.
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
                // The row position is used as the id, since the beans carry no numeric key here.
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // Standard holder reuse: the eight TextViews are looked up once per inflated row
                // and cached in the tag, and recycled rows fetch them from the tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_orderdetail_listview_item, parent, false);
                    holder = new ViewHolder();
                    holder.phone = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_phone);
                    holder.qishishi = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_qishishi);
                    holder.qishiqu = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_qishiqu);
                    holder.daodashi = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_daodashi);
                    holder.daodaqu = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_daodaqu);
                    holder.state = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_state);
                    holder.trafficname = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_trafficname);
                    holder.trafficcompany_name = (TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_trafficcompany_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                //设置存储数据
                holder.qishishi.setText(dingdan.get(position).getSend_city());
                holder.qishiqu.setText(dingdan.get(position).getSend_district());
                holder.daodashi.setText(dingdan.get(position).getReceive_city());
                holder.daodaqu.setText(dingdan.get(position).getReceive_district());
                holder.trafficname.setText(dingdan.get(position).getReal_name());
                holder.phone.setText(dingdan.get(position).getTraffic_phone());
                holder.trafficcompany_name.setText(dingdan.get(position).getCompany_traffic_name());
                // Every row shows the same fixed state text, since this tab lists only in-progress
                // orders.
                holder.state.setText("进行中");
                //拿到容器
                products_lin = (LinearLayout) convertView.findViewById(R.id.driverprivate_home_orderdetail_products_lin);
                // Recycled rows still hold the product views of the order they showed before, so
                // the container is emptied before this order's products are added.
                products_lin.removeAllViews();
                //动态添加订单的物品类型与件数
                try {
                    // One small product row is inflated per product, showing its Chinese category
                    // name and amount; an order with two products gets two rows.
                    int count = dingdan.get(position).getProducts_arr().size();
                    for (int i = 0; i < count; i++) {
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
        pullToListView_jinxingzhong.setAdapter(mAdapter);
        pullToListView_jinxingzhong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toast shows the clicked position less one, so position 3 reports 2.
                Toast.makeText(getActivity(), "被点击" + (position - 1), Toast.LENGTH_SHORT).show();
            }
        });
    }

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so that no event is delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        pullToListView_jinxingzhong = (PullToRefreshListView) getView().findViewById(R.id.driverprivate_home_mydingdan_jinxingzhong_lv);
        // The (true, false) proxy sets the labels of the pull-down header; the (false, true) proxy
        // below sets the pull-up footer.
        ILoadingLayout startLoading = pullToListView_jinxingzhong.getLoadingLayoutProxy(true, false);
        startLoading.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLoading.setRefreshingLabel("正在刷新中...");// 刷新时
        startLoading.setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLoading = pullToListView_jinxingzhong.getLoadingLayoutProxy(false, true);
        endLoading.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLoading.setRefreshingLabel("拼命加载中...");// 刷新时
        endLoading.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示
    }

    /**
     * A private event type used only within this class, so it matches only this fragment's
     * subscriber method; it carries the list built in the network callback to the main thread.
     */
    private class SendJinXingZhongMessageEvent {
        ArrayList<DingdanDetailJavaBean> dingdan;

        public ArrayList<DingdanDetailJavaBean> getDingdan() {
            return dingdan;
        }

        public SendJinXingZhongMessageEvent(ArrayList<DingdanDetailJavaBean> dingdan) {
            this.dingdan = dingdan;
        }
    }
}
