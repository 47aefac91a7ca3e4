/*
 * Shows the driver's completed orders in a pull-to-refresh list. Once the host activity is
 * created, the fragment sets the list labels and posts one request for the order ids. On OkHttp's
 * worker thread, each id then gets a blocking detail request, and inside that a blocking request
 * for the logistics contact, so the shared result list is complete before EventBus carries it on.
 * The main-thread subscriber stores that list in the dingdan field and builds an adapter over it.
 * Tapping a row copies that order's fields into an Intent for the detail activity. All three
 * requests send the token saved under "login_token" as the x-access-token header.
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

public class DriverPrivate_MyDingDan_YiWanChengFragment extends Fragment {
    private PullToRefreshListView pullToListView_yiwancheng;
    /**
     * Set only by the EventBus subscriber, so it stays null until the first completed-orders event
     * arrives; both the adapter and the click listener read it at call time.
     */
    private ArrayList<DingdanDetailJavaBean> dingdan;
    /**
     * Assigned in initData before any request is sent, since both detail methods read the token
     * from it.
     */
    private SharedPreferences spf;
    private Context appContext;
    private BaseAdapter mAdapter;
    /**
     * Reassigned on every getView call to the container of the row being bound, so after a pass it
     * points at whichever row was bound last.
     */
    protected LinearLayout products_lin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot uses the container only for layout parameters; the
        // fragment manager attaches the returned view itself.
        return getActivity().getLayoutInflater().inflate(R.layout.driverprivate_home_mydingdan_yiwancheng, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initView needs the view from onCreateView and sets the list field
        // that refreshData later uses, and initData must set spf and appContext before the detail
        // methods read them.
        initView();
        initData();
        initViewOper();
    }

    private void initViewOper() {
    }

    private void initData() {
        spf = getActivity().getSharedPreferences("token",Context.MODE_PRIVATE);
        appContext = getActivity().getApplicationContext();
        // Registering before the request is enqueued means the subscriber is already in place when
        // the callback posts its event; this pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);    //注册EventBus
        // The empty form body still makes this a POST, and the token header is the only input
        // sent.
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_mydingdan_currentorcomplete_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody).build();
        // The enqueue callback runs on OkHttp's worker thread, which is why the blocking execute
        // calls made from it do not stall the UI.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged, so no event is posted and the list never gets an
                // adapter.
                Log.i("SQW", "我的订单界面——>已完成请求列表ID信息失败"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the whole body, so it can be read only once.
                String msg = response.body().string();
                Log.i("SQW", "我的订单——>已完成请求列表ID信息成功"+msg);
                try {
                    JSONObject json_obj = new JSONObject(msg);
                    // The expected shape is data.order_list holding objects with order_id. A
                    // missing key or any entry without order_id throws JSONException, which drops
                    // the whole list and posts nothing.
                    JSONArray order_list = json_obj.getJSONObject("data").getJSONArray("order_list");
                    ArrayList<String> order_id = new ArrayList<>();
                    for (int i = 0; i <order_list.length() ; i++) {
                        order_id.add(order_list.getJSONObject(i).getString("order_id"));
                    }
                    // This local list shadows the field and reaches the main thread only through
                    // the event.
                    final ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<>();
                    for (int i = 0; i <order_id.size() ; i++) {
                        // Each call blocks until its detail request and contact request finish.
                        // With three ids, up to six requests run one after another, and orders
                        // land in id order. An order whose request fails is skipped, so the list
                        // can be shorter than order_id.
                        requestOrderDetail(order_id.get(i),dingdan);
                    }
                    // The event is posted from the worker thread, and ThreadMode.MAIN on the
                    // subscriber moves delivery to the UI thread.
                    EventBus.getDefault().post(new SendYiWanChengMessageEvent(dingdan));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Makes blocking calls, so it must run off the main thread. It fills a fresh bean and appends
     * it to dingdan only when every field parsed without a JSONException.
     */
    private void requestOrderDetail(String order_id, ArrayList<DingdanDetailJavaBean> dingdan) {
        final DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();    //创建一个对象，用来存放一个订单的详情
        RequestBody requestBody_detail = new FormBody.Builder().add("order_id",order_id).build();
        Request request_detail = new Request.Builder()
                .url(appContext.getString(R.string.network_ip)+appContext.getString(R.string.network_port_pass)+appContext.getString(R.string.driverprivate_dingdandetail_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody_detail).build();
        try {
            Response response = RscApplication.okHttpClient.newCall(request_detail).execute();
            if (response.isSuccessful()){
                String msg = response.body().string();
                Log.i("SQW", "我的订单——>已完成获取订单详情："+msg);
                try {
                    // Only the first element of the data array is read; any further elements are
                    // ignored.
                    JSONObject json_detail = new JSONObject(msg).getJSONArray("data").getJSONObject(0);
                    order_detail.setSend_city(json_detail.getString("send_city"));
                    order_detail.setSend_district(json_detail.getString("send_district"));
                    order_detail.setReceive_city(json_detail.getString("receive_city"));
                    order_detail.setReceive_district(json_detail.getString("receive_district"));
                    order_detail.setDriver_amount(json_detail.getString("driver_amount"));
                    // The parts are joined without separators; for example, province "P", city
                    // "C", district "D" and addr "Road 5" give "PCDRoad 5".
                    order_detail.setTihuo_address(json_detail.getString("send_province")+json_detail.getString("send_city")+
                            json_detail.getString("send_district")+json_detail.getString("send_addr"));
                    order_detail.setJiaohuo_address(json_detail.getString("receive_province")+json_detail.getString("receive_city")+
                            json_detail.getString("receive_district")+json_detail.getString("receive_addr"));
                    order_detail.setTihuo_time(json_detail.getString("time_depart"));
                    order_detail.setCompany_traffic_name(json_detail.getString("company_traffic_name"));
                    JSONArray products = json_detail.getJSONArray("products");
                    for (int i = 0; i < products.length(); i++) {
                        // Products is an inner class, so each instance is created through the bean
                        // that owns it.
                        DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
                        products_detail.setCategory_chn(products.getJSONObject(i).getString("category_chn"));
                        products_detail.setProduct_amount(products.getJSONObject(i).getString("amount"));
                        products_detail.setProduct_price(products.getJSONObject(i).getString("price"));
                        order_detail.getProducts_arr().add(products_detail);
                    }
                    // This runs before the add, so the bean has its contact before it joins the
                    // list. Failures in requestTrafficDetail are caught there, so the order is
                    // still added with phone and name unset.
                    requestTrafficDetail(json_detail.getString("user_traffic_id"),order_detail);    //获取订单详情中的物流负责人详情
                    // Reached only when nothing above threw.
                    dingdan.add(order_detail);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Log.i("SQW", "我的订单——>已完成获取订单详情请求失败");
                response.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Blocking like requestOrderDetail, but it uses the account port instead of the pass port. It
     * writes phone and real_name into the given bean and leaves both unset on an HTTP, IO or JSON
     * failure.
     */
    private void requestTrafficDetail(String user_traffic_id, DingdanDetailJavaBean order_detail) {
        RequestBody requestBody_traffic = new FormBody.Builder().add("user_id",user_traffic_id).build();
        Request request_traffic = new Request.Builder()
                .url(appContext.getString(R.string.network_ip)+appContext.getString(R.string.network_port_account)+appContext.getString(R.string.driverprivate_gettraffic_orderdetail_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody_traffic).build();
        try {
            Response response = RscApplication.okHttpClient.newCall(request_traffic).execute();
            if (response.isSuccessful()){
                String msg = response.body().string();
                Log.i("SQW", "我的订单——>获取订单物流负责人详情："+msg);
                try {
                    // The response is expected to hold a data object with phone and real_name
                    // fields.
                    JSONObject json_detail = new JSONObject(msg).getJSONObject("data");
                    order_detail.setTraffic_phone(json_detail.getString("phone"));
                    order_detail.setReal_name(json_detail.getString("real_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Log.i("SQW", "我的订单——>获取订单物流负责人详情请求失败");
                response.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Delivery on the main thread is required because refreshData touches views. Each event
     * replaces the list and builds a new adapter rather than updating the old one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendYiWanChengMessageEvent(SendYiWanChengMessageEvent event){
        dingdan = event.getDingdan();
        refreshData();
    }

    private void refreshData() {
        // The adapter reads the dingdan field each time it is called, so it always reflects
        // whatever list the field holds at that moment.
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
                // The position doubles as the id, so ids are not stable across refreshes.
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A recycled row reuses the holder stored in its tag, so only newly inflated rows
                // pay for the findViewById lookups.
                if (convertView==null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_orderdetail_listview_item,parent,false);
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
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }
                //每次都需要重新赋值
                holder.qishishi.setText(dingdan.get(position).getSend_city());
                holder.qishiqu.setText(dingdan.get(position).getSend_district());
                holder.daodashi.setText(dingdan.get(position).getReceive_city());
                holder.daodaqu.setText(dingdan.get(position).getReceive_district());
                holder.trafficname.setText(dingdan.get(position).getReal_name());
                holder.phone.setText(dingdan.get(position).getTraffic_phone());
                holder.trafficcompany_name.setText(dingdan.get(position).getCompany_traffic_name());
                holder.state.setText("已完成");

                //信息全部加载完成，开始动态加载订单列表货物信息
                products_lin = (LinearLayout) convertView.findViewById(R.id.driverprivate_home_orderdetail_products_lin);
                products_lin.removeAllViews();    //每次加载这个布局需要将其布局中的视图删除，避免重复绑定

                try {
                    int count = dingdan.get(position).getProducts_arr().size();
                    for (int i = 0; i < count; i++) {
                        // Each product row is inflated fresh on every bind with a null parent, and
                        // addView supplies the parent. An order with two products gets two child
                        // views.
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
        // Replacing the adapter on each event redraws every row from the new list.
        pullToListView_yiwancheng.setAdapter(mAdapter);

        // The listener is also replaced on each refresh and reads the field at tap time.
        pullToListView_yiwancheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //之所以是position-1，是因为当前listview的position是从1开始，刷新的时候position不会在0下产生数据
                Intent intent = new Intent(getActivity(), DriverPrivate_QiangDanActivity.class);
                // For example, tapping the first order delivers position 1, which is read as index
                // 0.
                intent.putExtra("driver_amount",dingdan.get(position-1).getDriver_amount());
                intent.putExtra("tihuodizhi",dingdan.get(position-1).getTihuo_address());
                intent.putExtra("jiaohuodizhi",dingdan.get(position-1).getJiaohuo_address());
                intent.putExtra("tihuoshijian",dingdan.get(position-1).getTihuo_time());
                intent.putExtra("send_district",dingdan.get(position-1).getSend_district());
                intent.putExtra("send_city",dingdan.get(position-1).getSend_city());
                intent.putExtra("receive_district",dingdan.get(position-1).getReceive_district());
                intent.putExtra("receive_city",dingdan.get(position-1).getReceive_city());
                //先获取lin数量，确定需要几条数组
                int lin_count = dingdan.get(position-1).getProducts_arr().size();
                // lincount tells the activity how many entries each of the three product lists
                // holds.
                intent.putExtra("lincount",lin_count);
                ArrayList<String> product_name = new ArrayList<>();
                ArrayList<String> product_amount  = new ArrayList<>();
                ArrayList<String> product_price = new ArrayList<>();

                // The three lists are parallel: index i in each describes the same product.
                for (int i = 0; i <lin_count ; i++) {
                    product_name.add(dingdan.get(position-1).getProducts_arr().get(i).getCategory_chn());
                    product_amount.add(dingdan.get(position-1).getProducts_arr().get(i).getProduct_amount());
                    product_price.add(dingdan.get(position-1).getProducts_arr().get(i).getProduct_price());
                }
                intent.putExtra("product_name",product_name);
                intent.putExtra("product_amount",product_amount);
                intent.putExtra("product_price",product_price);
                // A fixed label, matching the state text shown on each row.
                intent.putExtra("product_state","已完成");
                startActivity(intent);
            }
        });
    }

    /**
     * Caches a row's TextViews so a recycled convertView skips the lookups. The product container
     * is not cached and is looked up on every bind.
     */
    private static class ViewHolder{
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
        // After this call, events posted by a still-running request are no longer delivered to
        // this fragment.
        EventBus.getDefault().unregister(this);    //反注册EventBus
    }

    /**
     * A non-static inner class that carries the finished list from the worker thread to the
     * main-thread subscriber. EventBus routes it to the subscriber by this class type.
     */
    private class SendYiWanChengMessageEvent {
        ArrayList<DingdanDetailJavaBean> dingdan;

        public ArrayList<DingdanDetailJavaBean> getDingdan() {
            return dingdan;
        }

        public SendYiWanChengMessageEvent(ArrayList<DingdanDetailJavaBean> dingdan) {
            this.dingdan = dingdan;
        }
    }

    private void initView() {
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        pullToListView_yiwancheng = (PullToRefreshListView)getView().findViewById(R.id.driverprivate_home_mydingdan_yiwancheng_lv);
        //pulltolistview的下拉刷新和上拉加载设置
        ILoadingLayout startLoading = pullToListView_yiwancheng.getLoadingLayoutProxy(true, false);
        startLoading.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLoading.setRefreshingLabel("正在刷新中...");// 刷新时
        startLoading.setReleaseLabel("释放即可刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLoading = pullToListView_yiwancheng.getLoadingLayoutProxy(false, true);
        endLoading.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLoading.setRefreshingLabel("拼命加载中...");// 加载时
        endLoading.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示
    }
}
