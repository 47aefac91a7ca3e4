/*
 * Shows a pull-to-refresh list of live freight demands for a driver, loaded page by page from one
 * POST endpoint, and switches to a filtered feed after a search. Each loader runs on an OkHttp
 * worker thread. It parses a page into DingdanDetailJavaBean objects, then blocks on two more
 * requests per demand (requestOrderState and requestOrderDetail) to add order state, contact name
 * and phone. The result reaches the main thread through mHandler, an EventBus event or
 * runOnUiThread. dingdan_arr is the list the adapter reads: loaders replace it or append to it,
 * loadcount says how many beans it holds, and pageflag or pageflag_search names the next page to
 * ask for.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.activity_driverprivate.DriverPrivate_QiangDanActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.javabean.DingdanDetailJavaBean;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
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
 * Lifecycle order matters: onActivityCreated looks up the views, then initData creates the
 * preferences and starts the first load, then initViewOper wires the search button and the pull
 * gestures. searchflag decides whether pulls call the plain loaders or the search loaders.
 */
public class DriverPrivate_Home_HuoyuanFragment extends Fragment {

    /**
     * The list's pull-down gesture reloads page 1 and its pull-up gesture appends the next page.
     * setOnRefreshListener chooses which pair of loaders these gestures call.
     */
    private PullToRefreshListView pullToListView_sshuoyuan_lv;
    private TextView search_tv;
    /**
     * Departure and arrival inputs. The click handler only tests whether they are empty after
     * trimming; their text is not put into any request.
     */
    private EditText chufadi,daodadi;
    /**
     * Backs every adapter call. The initial load, a plain search, the handler and a plain
     * pull-down replace the whole list; search pull-downs clear it in place; pull-ups append to
     * it. Positions in this list match the order of the server's driver_demands arrays.
     */
    private ArrayList<DingdanDetailJavaBean> dingdan_arr=new ArrayList<DingdanDetailJavaBean>();
    /**
     * Reassigned on each getView call to the products container of the row being bound, so it only
     * holds the last row drawn.
     */
    private LinearLayout products_lin;
    private ImageView partner_searchimg;
    /**
     * Stays null until the first refreshData call, which the first load event, a handler message
     * or a search response can trigger. Every later refreshData call replaces it with a new
     * adapter.
     */
    private BaseAdapter mAdapter;
    /**
     * Opened by initData under the name "token". Every request reads its "login_token" entry and
     * sends an empty string when the entry is missing, so no request may run before initData.
     */
    private SharedPreferences spf;
    private EditText partner_searchet;
    private String searchstr;
    /**
     * Number of beans already in dingdan_arr, which is where a pull-up's new beans start. For
     * example, after a first page of 10 it is 10, the next page's beans sit at indexes 10 to 19,
     * and it then becomes 20. A reload resets it to the page size.
     */
    private int loadcount;

    /**
     * The next page a plain pull-up requests. It starts at 2 because page 1 comes from initData or
     * a pull-down, and each of those sets it back to 2.
     */
    private int pageflag=2;
    /**
     * Same role as pageflag for the search feed. Search pull-downs and the search button set it to
     * 2, and search pull-ups advance it.
     */
    private int pageflag_search=2;
    /**
     * 0 selects the plain loaders and 1 the search loaders. The search button sets it, but it only
     * takes effect when setOnRefreshListener runs again.
     */
    private int searchflag=0;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. The
     * OkHttp callbacks send message 0 here so the adapter and the pull view are touched only on
     * that thread. A list in msg.obj replaces dingdan_arr. If no adapter exists yet, refreshData
     * builds one.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages without a list come from request failures and from the loaders that already
            // changed dingdan_arr in place, so for those the current list stays.
            if (msg.obj!=null){
                dingdan_arr=(ArrayList<DingdanDetailJavaBean>) msg.obj;
            }
            if (mAdapter==null){
                refreshData();
            }else{
                mAdapter.notifyDataSetChanged();
            }
            // Runs for every message, failures included, so the pull indicator never stays
            // spinning after a request ends.
            pullToListView_sshuoyuan_lv.onRefreshComplete();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater and attachToRoot false; the fragment manager adds
        // the returned view to the container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_home_huoyuan, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: initData's callbacks and initViewOper both use the list and
        // the text fields, and initViewOper needs spf from initData.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initData. Each new view registers once and is released
        // here, so a later view's register does not hit a subscriber that is already registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads page 1 of the plain feed. The fresh list goes to mHandler, which swaps it in and
     * stops the pull indicator. Called from the pull-down gesture when searchflag is 0.
     */
    private void pullDownToRefresh() {
        RequestBody requestBody=new FormBody.Builder()
                .add("page","1")
                .build();
        // All loaders post to the same path on the pass port, built from three string resources.
        // Only the form fields tell the plain feed and the search feed apart.
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread. That is why the blocking
        // sub-requests inside onResponse are allowed, and why the views are only touched through
        // mHandler.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","请求失败"+e.getMessage());
                // No list is attached, so the handler keeps the rows already shown and only ends
                // the refresh animation.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parsed into a fresh list that replaces dingdan_arr on the main thread. If the body
                // is not the expected JSON, the list stays empty and the redraw below still runs and
                // ends the refresh animation.
                ArrayList<DingdanDetailJavaBean> dingdan=new ArrayList<DingdanDetailJavaBean>();
                // Reads the whole body into memory before parsing. OkHttp allows the body to be
                // read only once.
                String msg=response.body().string();
                Log.i("SQW","挂靠司机主界面——>实时货源刷新成功："+msg);
                try {
                    // Expected shape: {"data":{"driver_demands":[...]}}. A missing key or a
                    // non-JSON body throws JSONException. The catch below then skips the rest of
                    // the parse, and the beans built so far stay in the list.
                    JSONObject object=new JSONObject(msg);
                    JSONObject data_obj=object.getJSONObject("data");
                    JSONArray driver_demands=data_obj.getJSONArray("driver_demands");
                    for (int i = 0; i <driver_demands.length() ; i++) {
                        //存储存放货车所需的数据
                        DingdanDetailJavaBean dingdan_detail=new DingdanDetailJavaBean();
                        dingdan_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
                        // The pickup address is province, city, district and street joined with no
                        // separator. The delivery address on the next statement is built the same
                        // way.
                        dingdan_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+
                                driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
                        dingdan_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+
                                driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
                        dingdan_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
                        dingdan_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
                        dingdan_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
                        dingdan_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
                        dingdan_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
                        dingdan_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
                        dingdan_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
                        dingdan_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
                        dingdan_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
                        // Every demand must have a "products" array. Each entry becomes a Products
                        // object, created through the bean (dingdan_detail.new) because Products
                        // is an inner class of it.
                        JSONArray products=driver_demands.getJSONObject(i).getJSONArray("products");
                        for (int j = 0; j < products.length(); j++) {
                            DingdanDetailJavaBean.Products products_detail=dingdan_detail.new Products();
                            products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
                            products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
                            products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
                            dingdan_detail.getProducts_arr().add(products_detail);
                        }
                        dingdan.add(dingdan_detail);
                    }
                    // Both sub-request loops run after the whole page is parsed and before the
                    // redraw below, so each bean already carries its state, name and phone when
                    // shown. A page of 10 demands waits on 20 sequential round trips. They index
                    // dingdan from 0, which relies on exactly one bean per demand and an empty
                    // list before parsing.
                    for (int j = 0; j <driver_demands.length() ; j++) {
                        requestOrderState(dingdan.get(j).getCompany_demand_id(),dingdan.get(j));
                    }
                    for (int k = 0; k < driver_demands.length(); k++) {
                        requestOrderDetail(dingdan.get(k).getUser_demand_id(),dingdan.get(k));
                    }
                    // Only reached when parsing succeeded, so after a failed parse loadcount keeps
                    // its earlier value.
                    loadcount=driver_demands.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent outside the try, so the refresh indicator stops even when parsing failed.
                // onFailure sends message 0 without a list.
                mHandler.obtainMessage(0,dingdan).sendToTarget();
                // Runs on the worker thread after the message is queued. The next plain pull-up
                // then asks for page 2.
                pageflag=2;
            }
        });
    }
    /**
     * Search counterpart of pullDownToRefresh, called by the pull-down gesture when searchflag is
     * 1. It clears dingdan_arr in place instead of replacing it.
     */
    private void pullDownToRefresh_search() {
        // The send and receive province and city values are fixed literals, so every search
        // request asks for the same route whatever was typed.
        RequestBody requestBody=new FormBody.Builder()
                .add("page","1")
                .add("send_province","北京市")
                .add("send_city","北京市")
                .add("receive_province","天津市")
                .add("receive_city","天津市")
                .build();
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","请求失败"+e.getMessage());
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Cleared before the body is read, so the list is already empty if reading or
                // parsing fails, and the redraw then shows no rows.
                dingdan_arr.clear();
                String msg=response.body().string();
                Log.i("SQW","挂靠司机主界面——>搜索刷新实时货源成功："+msg);
                try {
                    JSONObject object=new JSONObject(msg);
                    JSONObject data_obj=object.getJSONObject("data");
                    JSONArray driver_demands=data_obj.getJSONArray("driver_demands");
                    for (int i = 0; i <driver_demands.length() ; i++) {
                        //存储存放货车所需的数据
                        DingdanDetailJavaBean dingdan_detail=new DingdanDetailJavaBean();
                        dingdan_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
                        dingdan_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+
                                driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
                        dingdan_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+
                                driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
                        dingdan_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
                        dingdan_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
                        dingdan_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
                        dingdan_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
                        dingdan_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
                        dingdan_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
                        dingdan_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
                        dingdan_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
                        dingdan_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
                        JSONArray products=driver_demands.getJSONObject(i).getJSONArray("products");
                        for (int j = 0; j < products.length(); j++) {
                            DingdanDetailJavaBean.Products products_detail=dingdan_detail.new Products();
                            products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
                            products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
                            products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
                            dingdan_detail.getProducts_arr().add(products_detail);
                        }
                        dingdan_arr.add(dingdan_detail);
                    }
                    for (int j = 0; j <driver_demands.length() ; j++) {
                        requestOrderState(dingdan_arr.get(j).getCompany_demand_id(),dingdan_arr.get(j));
                    }
                    for (int k = 0; k < driver_demands.length(); k++) {
                        requestOrderDetail(dingdan_arr.get(k).getUser_demand_id(),dingdan_arr.get(k));
                    }
                    loadcount=driver_demands.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // No list is attached because dingdan_arr itself was refilled. The handler only
                // redraws and stops the indicator.
                mHandler.sendEmptyMessage(0);
                // Resets the search paging, so the next search pull-up asks for page 2.
                pageflag_search=2;
            }
        });
    }

    /**
     * Appends the page named by pageflag to dingdan_arr in place. Called by the pull-up gesture
     * when searchflag is 0.
     */
    private void pullUpToRefresh() {
        RequestBody requestBody=new FormBody.Builder()
                .add("page",""+pageflag)
                .build();
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","请求失败"+e.getMessage());
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg=response.body().string();
                Log.i("SQW","挂靠司机主界面——>实时货源加载更多成功："+msg);
                try {
                    JSONObject object=new JSONObject(msg);
                    JSONObject data_obj=object.getJSONObject("data");
                    JSONArray driver_demands=data_obj.getJSONArray("driver_demands");
                    for (int i = 0; i <driver_demands.length() ; i++) {
                        //存储存放货车所需的数据
                        DingdanDetailJavaBean dingdan_detail=new DingdanDetailJavaBean();
                        dingdan_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
                        dingdan_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+
                                driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
                        dingdan_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+
                                driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
                        dingdan_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
                        dingdan_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
                        dingdan_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
                        dingdan_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
                        dingdan_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
                        dingdan_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
                        dingdan_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
                        dingdan_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
                        dingdan_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
                        JSONArray products=driver_demands.getJSONObject(i).getJSONArray("products");
                        for (int j = 0; j < products.length(); j++) {
                            DingdanDetailJavaBean.Products products_detail=dingdan_detail.new Products();
                            products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
                            products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
                            products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
                            dingdan_detail.getProducts_arr().add(products_detail);
                        }
                        // Beans are appended after the existing rows. The two index loops below
                        // find them from loadcount onward.
                        dingdan_arr.add(dingdan_detail);
                    }
                    for (int j = 0; j <driver_demands.length() ; j++) {
                        // With loadcount 10 and a page of 10, this fetches state for indexes 10 to
                        // 19. The indexes are only correct if nothing was added to dingdan_arr
                        // since loadcount was last set.
                        requestOrderState(dingdan_arr.get(loadcount+j).getCompany_demand_id(),dingdan_arr.get(loadcount+j));
                    }
                    for (int k = 0; k < driver_demands.length(); k++) {
                        requestOrderDetail(dingdan_arr.get(loadcount+k).getUser_demand_id(),dingdan_arr.get(loadcount+k));
                    }
                    // Moves the offset past the page just added, for example from 10 to 20.
                    loadcount+=driver_demands.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
                // Advanced after the message is queued, and even when parsing failed, because it
                // sits outside the try. A failed page is therefore not requested again by the next
                // pull.
                pageflag++;
            }
        });
    }
    /**
     * Search counterpart of pullUpToRefresh. It sends the same fixed route fields and appends from
     * loadcount onward.
     */
    private void pullUpToRefresh_search() {
        RequestBody requestBody=new FormBody.Builder()
                .add("page",pageflag_search+"")
                .add("send_province","北京市")
                .add("send_city","北京市")
                .add("receive_province","天津市")
                .add("receive_city","天津市")
                .build();
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","请求失败"+e.getMessage());
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg=response.body().string();
                Log.i("SQW","挂靠司机主界面——>搜索实时货源加载更多成功："+msg);
                try {
                    JSONObject object=new JSONObject(msg);
                    JSONObject data_obj=object.getJSONObject("data");
                    JSONArray driver_demands=data_obj.getJSONArray("driver_demands");
                    for (int i = 0; i <driver_demands.length() ; i++) {
                        //存储存放货车所需的数据
                        DingdanDetailJavaBean dingdan_detail=new DingdanDetailJavaBean();
                        dingdan_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
                        dingdan_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+
                                driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
                        dingdan_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+
                                driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
                        dingdan_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
                        dingdan_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
                        dingdan_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
                        dingdan_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
                        dingdan_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
                        dingdan_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
                        dingdan_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
                        dingdan_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
                        dingdan_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
                        JSONArray products=driver_demands.getJSONObject(i).getJSONArray("products");
                        for (int j = 0; j < products.length(); j++) {
                            DingdanDetailJavaBean.Products products_detail=dingdan_detail.new Products();
                            products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
                            products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
                            products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
                            dingdan_detail.getProducts_arr().add(products_detail);
                        }
                        dingdan_arr.add(dingdan_detail);
                    }
                    for (int j = 0; j <driver_demands.length() ; j++) {
                        requestOrderState(dingdan_arr.get(loadcount+j).getCompany_demand_id(),dingdan_arr.get(loadcount+j));
                    }
                    for (int k = 0; k < driver_demands.length(); k++) {
                        requestOrderDetail(dingdan_arr.get(loadcount+k).getUser_demand_id(),dingdan_arr.get(loadcount+k));
                    }
                    loadcount+=driver_demands.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
                // Moves to the next search page whether or not this page parsed.
                pageflag_search++;
            }
        });
    }

    /**
     * Installs the gesture listener that fits searchflag. Each call replaces the listener already
     * installed, so the mode only changes when this runs again. Any other searchflag value leaves
     * the old listener in place.
     */
    private void setOnRefreshListener() {
        if (searchflag==0){
            // 为PullToRefreshListView设置刷新事件监听
            pullToListView_sshuoyuan_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                // 下拉刷新
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The loading header shows when this refresh started: date and time in
                    // abbreviated form, for example "Mar 5, 2:30 PM".
                    String updateTime = DateUtils.formatDateTime(getActivity(),
                            System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
                    pullDownToRefresh();
                }

                // 上拉加载更多
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-up does not touch the header label; only pull-down records a time.
                    pullUpToRefresh();
                }
            });
        }
        else if (searchflag==1){
            pullToListView_sshuoyuan_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                // 下拉刷新
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Same label as the plain pull-down. Only the loader it then calls is
                    // different.
                    String updateTime = DateUtils.formatDateTime(getActivity(),
                            System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
                    pullDownToRefresh_search();
                }

                // 上拉加载更多
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pullUpToRefresh_search();
                }
            });
        }
    }

    /**
     * 初始化View的相关操作
     */
    private void initViewOper() {
        // Installs the plain listener at start-up, since searchflag is still 0. The initial-load
        // event installs it again later.
        setOnRefreshListener();
        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that input made only of spaces counts as empty and leads to the plain
                // feed.
                String chufadi_str=chufadi.getText().toString().trim();
                String daodadi_str=daodadi.getText().toString().trim();
                //在出发地和到达地都不为空的情况下，发起搜索请求
                if (chufadi_str.length()==0||daodadi_str.length()==0){
                    // Changes searchflag straight away. The listener only switches when the event
                    // arrives, so if this request fails the pull gestures keep the listener that
                    // was installed before.
                    searchflag=0;
                    RequestBody requestBody=new FormBody.Builder()
                            .add("page","1")
                            .build();
                    Request request=new Request.Builder()
                            .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
                            .header("x-access-token",spf.getString("login_token",""))
                            .post(requestBody)
                            .build();
                    // Repeats initData's load. Its result goes through the same EventBus event,
                    // which rebuilds the adapter and reinstalls the listener for searchflag 0.
                    RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Only logs. The rows, the paging counters and the listener stay as
                            // they were.
                            Log.i("SQW","请求失败"+e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final String msg=response.body().string();
                            Log.i("SQW","挂靠司机主界面——>货源大厅初始化成功："+msg);
                            try {
                                JSONObject object=new JSONObject(msg);
                                JSONObject data_obj=object.getJSONObject("data");
                                JSONArray driver_demands=data_obj.getJSONArray("driver_demands");
                                // A new list, so the rows already on screen stay untouched until
                                // the event swaps it in on the main thread.
                                ArrayList<DingdanDetailJavaBean> dingdan=new ArrayList<DingdanDetailJavaBean>();
                                for (int i = 0; i <driver_demands.length() ; i++) {
                                    //存储存放货车所需的数据
                                    DingdanDetailJavaBean dingdan_detail=new DingdanDetailJavaBean();
                                    dingdan_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
                                    dingdan_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+
                                            driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
                                    dingdan_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+
                                            driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
                                    dingdan_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
                                    dingdan_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
                                    dingdan_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
                                    dingdan_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
                                    dingdan_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
                                    dingdan_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
                                    dingdan_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
                                    dingdan_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
                                    dingdan_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
                                    JSONArray products=driver_demands.getJSONObject(i).getJSONArray("products");
                                    for (int j = 0; j < products.length(); j++) {
                                        DingdanDetailJavaBean.Products products_detail=dingdan_detail.new Products();
                                        products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
                                        products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
                                        products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
                                        dingdan_detail.getProducts_arr().add(products_detail);
                                    }
                                    dingdan.add(dingdan_detail);
                                }
                                for (int j = 0; j <driver_demands.length() ; j++) {
                                    requestOrderState(dingdan.get(j).getCompany_demand_id(),dingdan.get(j));
                                }
                                for (int k = 0; k < driver_demands.length(); k++) {
                                    requestOrderDetail(dingdan.get(k).getUser_demand_id(),dingdan.get(k));
                                }
                                // Posted before the sub-requests' results could be missed, because
                                // those ran synchronously above. The subscriber runs on the main
                                // thread.
                                EventBus.getDefault().post(new SendSSHuoYuanDetailEvent(dingdan));
                                loadcount=driver_demands.length();
                                // Reset only on success, since it is inside the try, so a failed
                                // parse keeps the earlier page counter.
                                pageflag=2;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else{
                    // The search branch runs when both fields have text after trimming.
                    searchflag=1;
                    RequestBody requestBody=new FormBody.Builder()
                            .add("page","1")
                            .add("send_province","北京市")
                            .add("send_city","北京市")
                            .add("receive_province","天津市")
                            .add("receive_city","天津市")
                            .build();
                    Request request=new Request.Builder()
                            .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
                            .header("x-access-token",spf.getString("login_token",""))
                            .post(requestBody)
                            .build();
                    RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("SQW","请求失败"+e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String msg=response.body().string();
                            Log.i("SQW","挂靠司机主界面——>实时货源搜索成功："+msg);
                            // Refills the list the adapter already holds, starting empty, so the
                            // search results replace the rows already shown.
                            dingdan_arr.clear();
                            try {
                                JSONObject object=new JSONObject(msg);
                                JSONObject data_obj=object.getJSONObject("data");
                                JSONArray driver_demands=data_obj.getJSONArray("driver_demands");
                                for (int i = 0; i <driver_demands.length() ; i++) {
                                    //存储存放货车所需的数据
                                    DingdanDetailJavaBean dingdan_detail=new DingdanDetailJavaBean();
                                    dingdan_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
                                    dingdan_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+
                                            driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
                                    dingdan_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+
                                            driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
                                    dingdan_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
                                    dingdan_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
                                    dingdan_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
                                    dingdan_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
                                    dingdan_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
                                    dingdan_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
                                    dingdan_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
                                    dingdan_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
                                    dingdan_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
                                    JSONArray products=driver_demands.getJSONObject(i).getJSONArray("products");
                                    for (int j = 0; j < products.length(); j++) {
                                        DingdanDetailJavaBean.Products products_detail=dingdan_detail.new Products();
                                        products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
                                        products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
                                        products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
                                        dingdan_detail.getProducts_arr().add(products_detail);
                                    }
                                    dingdan_arr.add(dingdan_detail);
                                }
                                for (int j = 0; j <driver_demands.length() ; j++) {
                                    requestOrderState(dingdan_arr.get(j).getCompany_demand_id(),dingdan_arr.get(j));
                                }
                                for (int k = 0; k < driver_demands.length(); k++) {
                                    requestOrderDetail(dingdan_arr.get(k).getUser_demand_id(),dingdan_arr.get(k));
                                }
                                loadcount=driver_demands.length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Set outside the try, so a failed parse still restarts search paging
                            // at page 2.
                            pageflag_search=2;
                            // The adapter notify and the listener switch must run on the main
                            // thread, and this callback runs on an OkHttp worker thread.
                            // Installing the listener here makes later pulls call the search
                            // loaders. If the initial load has not delivered its event yet, the
                            // adapter is built here.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAdapter==null){
                                        refreshData();
                                    }else{
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    setOnRefreshListener();
                                }
                            });

                        }
                    });
                }

            }
        });


    }

    /*
       根据company_demand_id值，发起请求，获取订单状态
     */
    private void requestOrderState(String company_demand_id,DingdanDetailJavaBean dingdanDetail) {
        // Sends company_demand_id under the form key "company_id" and stores the returned "data"
        // string as the bean's order state.
        RequestBody requestBody=new FormBody.Builder()
                .add("company_id",company_demand_id)
                .build();
        // Unlike the list requests, this one goes to the account port, with its own path resource.
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.driverprivate_getsshuoyuan_orderstate_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        try {
            // execute blocks the calling thread until the response arrives. Every caller is an
            // OkHttp callback thread, never the main thread.
            Response response=RscApplication.okHttpClient.newCall(request).execute();
            if (response.isSuccessful()){
                //发送成功
                String msg=response.body().string();
                Log.i("SQW","实时货源——》获取订单状态："+msg);
                try {
                    JSONObject object=new JSONObject(msg);
                    // Takes "data" as a string. If it is missing, the JSONException is caught and
                    // the bean's state stays unset, and the row shows no state.
                    dingdanDetail.setOrder_state(object.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else{
                //发送失败
                Log.i("SQW","请求失败");
                // The failure branch never reads the body, so it closes it here to release the
                // connection. The success branch releases it through string().
                response.body().close();
            }
        } catch (IOException e) {
            // Network errors are only printed. The calling loop goes on to the next demand.
            e.printStackTrace();
        }
    }

    /*
        根据user_demand_id值，发起请求，获取用户的详细信息phone和real_name
     */
    private void requestOrderDetail(String user_demand_id,DingdanDetailJavaBean dingdanDetail) {
        // Looks up the demand's owner by user_demand_id, sent as "user_id", and copies "real_name"
        // and "phone" from the response's "data" object into the bean.
        RequestBody requestBody=new FormBody.Builder()
                .add("user_id",user_demand_id)
                .build();
        // Uses the account port with its own path, as requestOrderState does.
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.driverprivate_gettraffic_orderdetail_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        try {
            // Blocking, like requestOrderState. Together they add two sequential round trips per
            // demand before the page is shown.
            Response response=RscApplication.okHttpClient.newCall(request).execute();
            if (response.isSuccessful()){
                //发送成功
                String msg=response.body().string();
                Log.i("SQW","实时货源——》获取订单详情："+msg);
                try {
                    JSONObject object=new JSONObject(msg);
                    // If "real_name" is missing, the JSONException is thrown before the phone is
                    // set, so both fields stay unset.
                    JSONObject data_obj=object.getJSONObject("data");
                    dingdanDetail.setReal_name(data_obj.getString("real_name"));
                    dingdanDetail.setTraffic_phone(data_obj.getString("phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else{
                //发送失败
                Log.i("SQW","请求失败");
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Must run before any request is built. Every loader and both sub-requests read the token
        // from here.
        spf=getActivity().getSharedPreferences("token",Context.MODE_PRIVATE);
        // Registers before the request is started, so the event posted by its callback always has
        // a subscriber.
        EventBus.getDefault().register(this);
        RequestBody requestBody=new FormBody.Builder()
                .add("page","1")
                .build();
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        // First load of page 1. The list goes to onSendSSHuoYuanDetailEvent and not to mHandler,
        // so this path touches no view from the worker thread.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike the pull loaders, this failure sends no message. The adapter then stays
                // null until a later load builds it.
                Log.i("SQW","请求失败"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg=response.body().string();
                Log.i("SQW","挂靠司机主界面——>货源大厅初始化成功："+msg);
                try {
                    JSONObject object=new JSONObject(msg);
                    JSONObject data_obj=object.getJSONObject("data");
                    JSONArray driver_demands=data_obj.getJSONArray("driver_demands");
                    ArrayList<DingdanDetailJavaBean> dingdan=new ArrayList<DingdanDetailJavaBean>();
                    for (int i = 0; i <driver_demands.length() ; i++) {
                        //存储存放货车所需的数据
                        DingdanDetailJavaBean dingdan_detail=new DingdanDetailJavaBean();
                        dingdan_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
                        dingdan_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+
                                driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
                        dingdan_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+
                                driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
                        dingdan_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
                        dingdan_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
                        dingdan_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
                        dingdan_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
                        dingdan_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
                        dingdan_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
                        dingdan_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
                        dingdan_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
                        dingdan_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
                        JSONArray products=driver_demands.getJSONObject(i).getJSONArray("products");
                        for (int j = 0; j < products.length(); j++) {
                            DingdanDetailJavaBean.Products products_detail=dingdan_detail.new Products();
                            products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
                            products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
                            products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
                            dingdan_detail.getProducts_arr().add(products_detail);
                        }
                        dingdan.add(dingdan_detail);
                    }
                    for (int j = 0; j <driver_demands.length() ; j++) {
                        requestOrderState(dingdan.get(j).getCompany_demand_id(),dingdan.get(j));
                    }
                    for (int k = 0; k < driver_demands.length(); k++) {
                        requestOrderDetail(dingdan.get(k).getUser_demand_id(),dingdan.get(k));
                    }
                    // Handing the new list over through an event is what creates the first
                    // adapter, on the main thread.
                    EventBus.getDefault().post(new SendSSHuoYuanDetailEvent(dingdan));
                    // Set after posting, on the worker thread. A pull-up that starts before this
                    // line runs would use the old offset.
                    loadcount=driver_demands.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the main thread, even though the event is
     * posted from an OkHttp worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendSSHuoYuanDetailEvent(SendSSHuoYuanDetailEvent event){
        // Swaps in the new list, builds a new adapter around it and reinstalls the listener. This
        // is how the plain-search branch returns the pull gestures to the plain loaders.
        dingdan_arr=event.getDingdan();
        refreshData();
        setOnRefreshListener();
    }
    /**
     * Carries one parsed list from a worker thread to the subscriber above. EventBus matches
     * subscribers by this class, so only this fragment receives it.
     */
    private class SendSSHuoYuanDetailEvent{
        ArrayList<DingdanDetailJavaBean> dingdan_arr;
        public ArrayList<DingdanDetailJavaBean> getDingdan(){
            return dingdan_arr;
        }
        public SendSSHuoYuanDetailEvent(ArrayList<DingdanDetailJavaBean> dingdan_arr) {
            this.dingdan_arr = dingdan_arr;
        }
    }

    /**
     * Builds a new adapter over the field dingdan_arr, attaches it and sets the row click handler.
     * The adapter reads the field at call time, so a later replacement of the list shows up on the
     * next notifyDataSetChanged.
     */
    private void refreshData() {
        //初始化listview
        mAdapter=new BaseAdapter() {
            // Reads the size live, so swapping or clearing dingdan_arr changes the row count at
            // the next redraw.
            @Override
            public int getCount() {
                return dingdan_arr.size();
            }

            @Override
            public Object getItem(int position) {
                return dingdan_arr.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The item id is the row's index. Ids are not kept from one reload to the next.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Recycled rows reuse the ViewHolder stored in their tag, so findViewById only
                // runs when a row is first inflated.
                if (convertView==null){
                    convertView=LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_orderdetail_listview_item,parent,false);
                    holder=new ViewHolder();
                    holder.phone= ((TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_phone));
                    holder.qishishi=(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_qishishi);
                    holder.qishiqu=(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_qishiqu);
                    holder.daodashi=(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_daodashi);
                    holder.daodaqu=(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_daodaqu);
                    holder.state=(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_state);
                    holder.trafficname=(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_trafficname);
                    holder.trafficcompany_name=(TextView)convertView.findViewById(R.id.driverprivate_home_orderdetail_trafficcompany_name);
                    convertView.setTag(holder);
                }else{
                    holder=(ViewHolder) convertView.getTag();
                }

                // All values come from the bean at this position. Fields the sub-requests could
                // not fill are shown as whatever the bean holds, which may be unset.
                holder.qishishi.setText(dingdan_arr.get(position).getSend_city());
                holder.qishiqu.setText(dingdan_arr.get(position).getSend_district());
                holder.daodashi.setText(dingdan_arr.get(position).getReceive_city());
                holder.daodaqu.setText(dingdan_arr.get(position).getReceive_district());
                holder.trafficname.setText(dingdan_arr.get(position).getReal_name());
                holder.phone.setText(dingdan_arr.get(position).getTraffic_phone());
                holder.trafficcompany_name.setText(dingdan_arr.get(position).getCompany_traffic_name());
                holder.state.setText(dingdan_arr.get(position).getOrder_state());

                // Looked up on each bind rather than kept in the holder, because the rows of
                // product lines below are rebuilt every time.
                products_lin = (LinearLayout) convertView.findViewById(R.id.driverprivate_home_orderdetail_products_lin);
                // A recycled row still holds the previous row's product lines. For example, a row
                // that had 3 products, reused for a row with 1, would show 4 lines without this
                // call.
                products_lin.removeAllViews();

                try{
                    // One line is added per product. A demand whose products array was empty gets
                    // no lines.
                    int count = dingdan_arr.get(position).getProducts_arr().size();
                    //如果有几个商品，就添加几个显示的view
                    for (int i = 0; i < count; i++) {

                        // Inflated without a parent, and the layout params are then filled in when
                        // addView attaches the line to products_lin.
                        View view = View.inflate(getActivity(), R.layout.producttype_itemlayout, null);
                        TextView product_name = (TextView) view.findViewById(R.id.product_type_name);
                        TextView product_count = (TextView) view.findViewById(R.id.product_type_count);
                        //给商品名称和商品数量赋值
                        product_name.setText(dingdan_arr.get(position).getProducts_arr().get(i).getCategory_chn());
                        product_count.setText(dingdan_arr.get(position).getProducts_arr().get(i).getProduct_amount());
                        //将view添加到容器里面
                        products_lin.addView(view);
                    }
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
                return convertView;
            }
        };
        // Replacing the adapter resets the list's data binding. mHandler relies on an adapter
        // existing before it can call notifyDataSetChanged.
        pullToListView_sshuoyuan_lv.setAdapter(mAdapter);

        //item点击事件
        pullToListView_sshuoyuan_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens DriverPrivate_QiangDanActivity for the tapped demand, passing its fields
                // and its products as extras.
                Intent intent=new Intent(getActivity(), DriverPrivate_QiangDanActivity.class);
                // position-1 turns the clicked position into an index in dingdan_arr, on the basis
                // that one header row comes before the items. Position 1 opens dingdan_arr.get(0).
                intent.putExtra("driver_amount",dingdan_arr.get(position-1).getDriver_amount());
                intent.putExtra("tihuodizhi",dingdan_arr.get(position-1).getTihuo_address());
                intent.putExtra("jiaohuodizhi",dingdan_arr.get(position-1).getJiaohuo_address());
                intent.putExtra("tihuoshijian",dingdan_arr.get(position-1).getTihuo_time());
                intent.putExtra("send_district",dingdan_arr.get(position-1).getSend_district());
                intent.putExtra("send_city",dingdan_arr.get(position-1).getSend_city());
                intent.putExtra("receive_district",dingdan_arr.get(position-1).getReceive_district());
                intent.putExtra("receive_city",dingdan_arr.get(position-1).getReceive_city());
                // "lincount" is the length of each of the three product lists below. Their i-th
                // entries are the name, amount and price of the same product.
                int lin_count=dingdan_arr.get(position-1).getProducts_arr().size();
                intent.putExtra("lincount",lin_count);
                ArrayList<String > product_name=new ArrayList<String>();
                ArrayList<String > product_amount=new ArrayList<String>();
                ArrayList<String > product_price=new ArrayList<String>();
                for (int i = 0; i < lin_count; i++) {
                    product_name.add(dingdan_arr.get(position-1).getProducts_arr().get(i).getCategory_chn());
                    product_amount.add(dingdan_arr.get(position-1).getProducts_arr().get(i).getProduct_amount());
                    product_price.add(dingdan_arr.get(position-1).getProducts_arr().get(i).getProduct_price());
                }
                // ArrayList<String> is Serializable, so each list goes into the intent as a single
                // extra.
                intent.putExtra("product_name",product_name);
                intent.putExtra("product_amount",product_amount);
                intent.putExtra("product_price",product_price);
                // The order state is sent under "product_state", next to the order id and the
                // company demand id.
                intent.putExtra("product_state",dingdan_arr.get(position-1).getOrder_state());
                intent.putExtra("order_id",dingdan_arr.get(position-1).getOrder_id());
                intent.putExtra("company_id",dingdan_arr.get(position-1).getCompany_demand_id());
                startActivity(intent);
            }
        });
    }


    /**
     * 初始化view
     */
    private void initView() {
        // Views are looked up in the activity's hierarchy, so these ids must be unique across
        // every layout the activity shows at the same time.
        pullToListView_sshuoyuan_lv= (PullToRefreshListView) getActivity().findViewById(R.id.driverprivate_home_sshuoyuan_lv);
        search_tv=(TextView) getActivity().findViewById(R.id.driverprivate_home_sshuoyuan_sousuo);
        chufadi=(EditText) getActivity().findViewById(R.id.driverprivate_home_sshuoyuan_chufadi);
        daodadi=(EditText) getActivity().findViewById(R.id.driverprivate_home_sshuoyuan_daodadi);
    }

    /**
     * Holds a row's text views so a recycled row can be bound without new findViewById calls. It
     * is static because it needs nothing from the fragment.
     */
    private static class ViewHolder{
        private TextView qishishi;
        private TextView qishiqu;
        private TextView daodashi;
        private TextView daodaqu;
        private TextView phone;
        private TextView state;
        private TextView trafficname;
        private TextView trafficcompany_name;
    }
}
