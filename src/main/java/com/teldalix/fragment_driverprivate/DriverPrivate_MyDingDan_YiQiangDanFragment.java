/*
 * Loads the driver's list of grabbed orders and shows it in a pull-to-refresh list, one row per
 * order. After the view exists, one POST fetches the order ids. Still on the OkHttp callback
 * thread, each id's detail and the logistics contact's name and phone are then fetched one at a
 * time with blocking calls. The finished list goes through EventBus to a main-thread subscriber,
 * which stores it in a field and builds a fresh adapter. Tapping a row copies that order's fields
 * and products into extras and opens DriverPrivate_QiangDanActivity.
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

public class DriverPrivate_MyDingDan_YiQiangDanFragment extends Fragment
{
    /**
     * Set up in initView; refreshData later gives it a new adapter each time an order list
     * arrives.
     */
    private PullToRefreshListView pullToListView_yiqiangdan;
    /**
     * Replaced by a new anonymous adapter on every refreshData call, never updated in place.
     */
    private BaseAdapter mAdapter;
    /**
     * The "token" preferences file; its "login_token" entry is sent as the x-access-token header
     * on every request here, or "" if absent.
     */
    private SharedPreferences spf;
    /**
     * Written only on the main thread by the event subscriber; the adapter and the click listener
     * both read it by row index.
     */
    private ArrayList<DingdanDetailJavaBean> dingdan;
    /**
     * Holds the product container of whichever row getView bound last; each call looks it up again
     * from its own row view.
     */
    private LinearLayout products_lin;
    /**
     * Order-detail and logistics-contact endpoints, set in initData before any request that uses
     * them is sent.
     */
    private String detail_url;
    private String traffic_url;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false leaves attaching the inflated view to the framework, which adds it to
        // container itself.
        return getActivity().getLayoutInflater().inflate(R.layout.driverprivate_home_mydingdan_yiqiangdan, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The order matters: initView needs getView(), which exists only after onCreateView, and
        // must set the list before initData's event reaches refreshData, which calls setAdapter on
        // it.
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
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Each URL is host + port + path from string resources, joined with no separator, so the
        // resources must supply any "/" or ":" themselves.
        detail_url = getString(R.string.network_ip)+
                getString(R.string.network_port_pass)+ getString(R.string.driverprivate_dingdandetail_path);
        traffic_url = getString(R.string.network_ip)+
                getString(R.string.network_port_account)+ getString(R.string.driverprivate_gettraffic_orderdetail_path);
        // The check skips a second register call if this method runs again for the same instance;
        // EventBus rejects a subscriber registered twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        // An empty form body: the server identifies the driver from the token header alone.
        RequestBody requestBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip)+
                        getString(R.string.network_port_pass)+ getString(R.string.driverprivate_mydingdan_yiqiangdan_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        // enqueue runs the callback on an OkHttp worker thread, so the blocking detail calls made
        // inside it stay off the main thread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String msg = response.body().string();
                Log.i("SQW","我的订单界面——>已抢单请求列表ID信息成功"+msg);

                try
                {
                    // Expects {"data":{"driver_demands":[{"order_id":...},...]}}; any missing key
                    // throws JSONException and no event is posted.
                    JSONArray array_order = new JSONObject(msg).getJSONObject("data").getJSONArray("driver_demands");
                    final ArrayList<String> order_id = new ArrayList<>();
                    for (int i = 0; i < array_order.length(); i++)
                    {
                        order_id.add(array_order.getJSONObject(i).getString("order_id"));
                    }
                    // A local list that shadows the field; it is handed to the subscriber whole.
                    final ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<>();
                    // Every detail request blocks until done, so when the loop ends the list holds
                    // every order that parsed, in the order of its ids.
                    for (int j = 0; j < order_id.size(); j++)
                    {
                        requestOrderDetail(order_id.get(j),dingdan);
                    }
                    // Posted only after the loop, so the subscriber never sees a half-filled list;
                    // an empty id array still posts, giving an empty list view.
                    EventBus.getDefault().post(new SendYiQiangDanMessageEvent(dingdan));   //发送订单列表对象
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure is only logged; the list keeps whatever it showed before.
                Log.i("SQW","我的订单界面——>已抢单请求列表ID信息失败"+e.getMessage());
            }


        });
    }
    //获取物流抢单订单详情
    private void requestOrderDetail(String order_id, ArrayList<DingdanDetailJavaBean> dingdan)
    {
        // Fills one order with a blocking call on the caller's thread. The order is added to the
        // shared list only when its detail parses; an HTTP error, IOException or JSONException
        // leaves the order out.
        DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
        RequestBody requestBody_detail = new FormBody.Builder()
                .add("order_id",order_id)
                .build();
        Request request_detail = new Request.Builder()
                .url(detail_url)
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody_detail)
                .build();
        try
        {
            // Synchronous execute: safe here only because the caller is already on a worker
            // thread.
            Response response = RscApplication.okHttpClient.newCall(request_detail).execute();
            if (response.isSuccessful())
            {
                String msg = response.body().string();
                Log.i("SQW","我的订单——>已抢单获取订单详情："+msg);
                try
                {
                    // Only the first element of the "data" array is read; an empty array throws
                    // JSONException and the order is skipped.
                    JSONObject json_detail = new JSONObject(msg).getJSONArray("data").getJSONObject(0);
                    order_detail.setSend_city(json_detail.getString("send_city"));
                    order_detail.setSend_district(json_detail.getString("send_district"));
                    order_detail.setReceive_city(json_detail.getString("receive_city"));
                    order_detail.setReceive_district(json_detail.getString("receive_district"));
                    order_detail.setDriver_amount(json_detail.getString("driver_amount"));
                    // Parts are joined with no separator, e.g. province "A", city "B", district
                    // "C", addr "D" give "ABCD".
                    order_detail.setTihuo_address(json_detail.getString("send_province")+json_detail.getString("send_city")+json_detail.getString("send_district")+json_detail.getString("send_addr"));
                    order_detail.setJiaohuo_address(json_detail.getString("receive_province")+json_detail.getString("receive_city")+json_detail.getString("receive_district")+json_detail.getString("receive_addr"));
                    order_detail.setTihuo_time(json_detail.getString("time_depart"));
                    order_detail.setCompany_traffic_name(json_detail.getString("company_traffic_name"));
                    JSONArray products = json_detail.getJSONArray("products");
                    for (int i = 0; i < products.length(); i++)
                    {
                        // Products is an inner class, so each instance is created through the
                        // order it belongs to.
                        DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
                        products_detail.setCategory_chn(products.getJSONObject(i).getString("category_chn"));
                        products_detail.setProduct_amount(products.getJSONObject(i).getString("amount"));
                        products_detail.setProduct_price(products.getJSONObject(i).getString("price"));
                        order_detail.getProducts_arr().add(products_detail);
                    }
                    // Runs before the add, but a failed contact lookup throws nothing here, so the
                    // order is still added, only without phone and name.
                    requestTrafficDetail(json_detail.getString("user_traffic_id"),order_detail);
                    dingdan.add(order_detail);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }else
            {
                Log.i("SQW","我的订单——>已抢单获取订单详情请求失败");
                // On success, string() reads the body to its end and closes it; this branch closes
                // the unread response itself.
                response.close();
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Sets the contact's phone and real name on order_detail in place and returns nothing; any
     * failure is logged or printed and leaves both fields unset.
     */
    private void requestTrafficDetail(String user_traffic_id, DingdanDetailJavaBean order_detail)
    {
        RequestBody requestBody_traffic = new FormBody.Builder()
                .add("user_id",user_traffic_id)
                .build();
        Request request_traffic = new Request.Builder()
                .url(traffic_url)
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody_traffic)
                .build();
        try
        {
            Response response = RscApplication.okHttpClient.newCall(request_traffic).execute();
            if (response.isSuccessful())
            {
                String msg = response.body().string();
                Log.i("SQW","我的订单——>获取订单物流负责人详情："+msg);
                try
                {
                    // Expects {"data":{"phone":...,"real_name":...}}; if either key is missing the
                    // rest is skipped, and a phone set before the error stays set.
                    JSONObject data = new JSONObject(msg).getJSONObject("data");
                    order_detail.setTraffic_phone(data.getString("phone"));
                    order_detail.setReal_name(data.getString("real_name"));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }


            }else
            {
                Log.i("SQW","我的订单——>获取订单物流负责人详情请求失败");
                response.close();
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * MAIN thread mode delivers the list on the UI thread, so the field and the adapter change
     * only there, even though the event was posted from a worker thread.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onSendYiQiangDanMessageEvent(SendYiQiangDanMessageEvent event)
    {
        // Replaces the whole list; earlier rows are dropped, not merged.
        dingdan = event.getDingdan();
        refreshData();
    }

    private void refreshData()
    {
        // Built anew per delivery and closes over the field, so it always reads the latest list.
        mAdapter = new BaseAdapter()
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The ViewHolder stored as the row's tag saves the findViewById lookups when a row
                // is recycled.
                ViewHolder holder;
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(getActivity()).
                            inflate(R.layout.driverprivate_home_orderdetail_listview_item, parent, false);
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
                } else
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
                // Every row here shows the same fixed state label; no field of the order is read
                // for it.
                holder.state.setText("等待派车");

                products_lin = (LinearLayout) convertView.findViewById(R.id.driverprivate_home_orderdetail_products_lin);
                // Recycled rows still hold the previous order's product rows, so clearing first
                // stops them piling up.
                products_lin.removeAllViews();
                try {
                    int count = dingdan.get(position).getProducts_arr().size();

                    for (int i = 0; i < count; i ++) {
                        // One small row per product, giving its category and amount; the price is
                        // left out of the list.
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

            @Override
            public long getItemId(int position) {
                // The id is just the row index; no server id is used.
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
                // Used by the list to size itself; an empty list gives zero rows.
                return dingdan.size();
            }
        };
        pullToListView_yiqiangdan.setAdapter(mAdapter);
        pullToListView_yiqiangdan.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(getActivity(), DriverPrivate_QiangDanActivity.class);
                // The tapped position runs one past the index into dingdan, so one is subtracted:
                // tapping the first order gives position 1 and reads dingdan.get(0).
                intent.putExtra("driver_amount", dingdan.get(position - 1).getDriver_amount());
                intent.putExtra("tihuodizhi",dingdan.get(position - 1).getTihuo_address());
                intent.putExtra("jiaohuodizhi",dingdan.get(position - 1).getJiaohuo_address());
                intent.putExtra("tihuoshijian",dingdan.get(position - 1).getTihuo_time());
                intent.putExtra("send_district",dingdan.get(position - 1).getSend_district());
                intent.putExtra("send_city",dingdan.get(position - 1).getSend_city());
                intent.putExtra("receive_district",dingdan.get(position - 1).getReceive_district());
                intent.putExtra("receive_city",dingdan.get(position - 1).getReceive_city());
                // "lincount" tells the next screen how many entries each of the three product
                // lists holds.
                int lin_count = dingdan.get(position - 1).getProducts_arr().size();
                intent.putExtra("lincount", lin_count);
                final ArrayList<String> product_name = new ArrayList<>();
                final ArrayList<String> product_amount = new ArrayList<>();
                final ArrayList<String> product_price = new ArrayList<>();
                // Three parallel lists: index i in each holds the name, amount and price of the
                // same product.
                for (int i = 0; i < lin_count; i ++)
                {
                    product_name.add(dingdan.get(position - 1).getProducts_arr().get(i).getCategory_chn());
                    product_amount.add(dingdan.get(position - 1).getProducts_arr().get(i).getProduct_amount());
                    product_price.add(dingdan.get(position - 1).getProducts_arr().get(i).getProduct_price());
                }
                // ArrayList is Serializable, so each list goes into the Intent as a serializable
                // extra.
                intent.putExtra("product_name",product_name);
                intent.putExtra("product_amount",product_amount);
                intent.putExtra("product_price",product_price);
                // The same fixed state label the list rows show.
                intent.putExtra("product_state", "等待派车");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters on destroy so the EventBus default instance stops holding this fragment; an
        // event posted afterwards has no subscriber here.
        EventBus.getDefault().unregister(this);
    }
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
    /**
     * Carries the finished list from the worker thread to the main-thread subscriber; it is a
     * non-static inner class, so each event holds a reference to this fragment.
     */
    private class SendYiQiangDanMessageEvent
    {
        public ArrayList<DingdanDetailJavaBean> getDingdan()
        {
            return dingdan;
        }

        ArrayList<DingdanDetailJavaBean> dingdan;
        public SendYiQiangDanMessageEvent(ArrayList<DingdanDetailJavaBean> dingdan)
        {
            this.dingdan = dingdan;
        }

    }
    private void initView()
    {
        // Sets the labels shown while pulling down (refresh) and pulling up (load more).
        pullToListView_yiqiangdan = (PullToRefreshListView) getView().findViewById(R.id.driverprivate_home_mydingdan_yiqiangdan_lv);
        ILoadingLayout startLabels = pullToListView_yiqiangdan.getLoadingLayoutProxy(true, false); // 获取下拉动态加载文字
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新中..."); // 刷新时
        startLabels.setReleaseLabel("释放即可刷新"); // 下来达到一定距离时，显示的提示

        // The arguments (false, true) pick the bottom loading layout, where the earlier call's
        // (true, false) picked the top.
        ILoadingLayout endLabels = pullToListView_yiqiangdan.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("拼命加载中..."); // 刷新时
        endLabels.setReleaseLabel("释放即可加载更多"); // 上拉达到一定距离时，显示的提示
    }
}
