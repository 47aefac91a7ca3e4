/*
 * Shows the driver's grabbed orders in a pull-to-refresh list that starts from eleven parallel
 * string lists passed in the launching Intent. A pull-down clears those lists and asks for page 1
 * of order ids, and a pull-up asks for page pageflag. Both requests run asynchronously on the
 * shared OkHttp client, and their callback thread then calls requestOrderDetail once per id, which
 * makes blocking calls for detail, status and release person and appends the results to the lists.
 * A message to mHandler then makes the main thread recount the rows and end the refresh animation.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的抢单信息界面，接收上个界面传给的数值信息进行展示
public class DriverPrivate_MyQiangdanActivity extends BaseActivity implements BaseInterface {
    private TextView titleText;

    //下拉刷新需要的3个
    private PullToRefreshListView pullToListView_qiangdandetail;
    /**
     * Built in initData; its row count comes from the eleven lists and changes only when
     * notifyDataSetChanged runs.
     */
    private BaseAdapter mAdapter;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity, normally the main thread. The network callbacks can post to it
     * from their own thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message does the same thing, whatever its what value. The adapter recounts its
            // rows here on the main thread, after the callback has finished appending.
            mAdapter.notifyDataSetChanged();
            // Stops the header or footer spinner, whichever pull started the request.
            pullToListView_qiangdandetail.onRefreshComplete();
        }
    };


    //声明一个 SharedPreferences对象用来存取token
    private SharedPreferences spf;
    //上拉加载需要的变量
    private int pageflag=2;
    /**
     * Set by requestOrderDetail from the detail response and read later in the same call to ask
     * for the release person's name.
     */
    private String releaseperson_id;

    //下拉刷新需要，用于存放order_id的集合
    protected ArrayList<String> order_id=new ArrayList<String>();
    //接收上个界面传递的值
    private ArrayList<String> sendcity_arr,
            receivecity_arr,
            companytrafficname_arr,
            index_arr,
            categorychn_arr,
            receivearea_arr,
            sendarea_arr,
            timedepart_arr,
            driverprice_arr,
            orderstatus_arr,releaseperson_arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_home_myqiangdan);
        // initView must run first: initData calls setAdapter on the list view that initView looks
        // up, and initViewOper adds its listener to that same view.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        this.titleText = tvById(R.id.toptitle_text);
        this.titleText.setText("我的抢单");
        pullToListView_qiangdandetail =  findViewById(R.id.qiangdandetail_lv);
        // The (true, false) proxy holds the labels for the header, shown on a pull-down.
        ILoadingLayout startLabels = pullToListView_qiangdandetail.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新中...");// 刷新时
        startLabels.setReleaseLabel("释放即可刷新");// 下拉达到一定距离时，显示的提示

        // The (false, true) proxy holds the labels for the footer, shown on a pull-up.
        ILoadingLayout endLables = pullToListView_qiangdandetail.getLoadingLayoutProxy(false, true);
        endLables.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLables.setRefreshingLabel("拼命加载中...");// 加载时
        endLables.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示
    }

    @Override
    public void initData() {
        //接收传递的值
        spf = getSharedPreferences("token",MODE_PRIVATE);
        // Each extra is read under its own key. The adapter reads all eleven lists by index, so
        // the sender must fill them in the same order.
        Intent intent = getIntent();
        sendcity_arr=intent.getStringArrayListExtra("send_city");
        receivecity_arr=intent.getStringArrayListExtra("receive_city");
        companytrafficname_arr=intent.getStringArrayListExtra("company_traffic_name");
        index_arr=intent.getStringArrayListExtra("index");
        categorychn_arr=intent.getStringArrayListExtra("category_chn");
        receivearea_arr=intent.getStringArrayListExtra("receive_area");
        sendarea_arr=intent.getStringArrayListExtra("send_area");
        timedepart_arr=intent.getStringArrayListExtra("time_depart");
        driverprice_arr=intent.getStringArrayListExtra("driver_price");
        orderstatus_arr=intent.getStringArrayListExtra("order_status");
        releaseperson_arr=intent.getStringArrayListExtra("real_name");

        // Anonymous adapter over the activity's lists. It keeps no rows of its own, so changes to
        // the lists show up only after notifyDataSetChanged.
        mAdapter = new BaseAdapter() {
            // The rows the list was told of: the pulls append to the lists off the main thread.
            private int shown = sendcity_arr.size();

            @Override
            public void notifyDataSetChanged() {
                // Recounts before the base class tells the ListView, so getCount gives the new
                // size when the ListView asks for it.
                shown = rowCount();
                super.notifyDataSetChanged();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DriverPrivate_MyQiangdanActivity.ViewHolder holder;
                // The ListView passes back a recycled row when it has one. The eleven TextViews
                // are looked up only once per inflated row and kept in the tag.
                if (convertView==null){
                    convertView=LayoutInflater.from(DriverPrivate_MyQiangdanActivity.this).inflate(R.layout.orderdetail_listview_item,parent,false);
                    holder=new DriverPrivate_MyQiangdanActivity.ViewHolder();
                    holder.text_sendcity=convertView.findViewById(R.id.orderdetail_sendcity);
                    holder.text_receivecity=convertView.findViewById(R.id.orderdetail_receivecity);
                    holder.text_companytrafficname=convertView.findViewById(R.id.orderdetail_companytraffic_name);
                    holder.text_index=convertView.findViewById(R.id.orderdetail_index);
                    holder.text_categorychn=convertView.findViewById(R.id.orderdetail_categorychn);
                    holder.text_receivearea=convertView.findViewById(R.id.orderdetail_receivearea);
                    holder.text_sendarea=convertView.findViewById(R.id.orderdetail_sendarea);
                    holder.text_timedepart=convertView.findViewById(R.id.orderdetail_timedepart);
                    holder.text_driverprice=convertView.findViewById(R.id.orderdetail_driverprice);
                    holder.text_orderstatus=convertView.findViewById(R.id.orderdetail_orderstatus);
                    holder.text_releaseperson=convertView.findViewById(R.id.orderdetail_releaseperson);
                    convertView.setTag(holder);
                }else{
                    holder=(ViewHolder)convertView.getTag();
                }
                // All eleven lists are read at the same position, and getCount stops at the
                // shortest list. Entry i of each list must belong to the same order.
                holder.text_sendcity.setText(sendcity_arr.get(position));
                holder.text_receivecity.setText(receivecity_arr.get(position));
                holder.text_companytrafficname.setText(companytrafficname_arr.get(position));
                holder.text_index.setText(index_arr.get(position));
                holder.text_categorychn.setText(categorychn_arr.get(position));
                holder.text_receivearea.setText(receivearea_arr.get(position));
                holder.text_sendarea.setText(sendarea_arr.get(position));
                holder.text_timedepart.setText(timedepart_arr.get(position));
                holder.text_driverprice.setText(driverprice_arr.get(position));
                holder.text_orderstatus.setText(orderstatus_arr.get(position));
                holder.text_releaseperson.setText(releaseperson_arr.get(position));
                return convertView;
            }

            // The position is the id: rows have no stable id, because a pull-down refills the
            // lists in a new order.
            @Override
            public long getItemId(int position) {
                return position;
            }

            // Returns only the send city string for the row, not the whole order.
            @Override
            public Object getItem(int position) {
                return sendcity_arr.get(position);
            }

            @Override
            public int getCount() {
                return shown;
            }
        };
        pullToListView_qiangdandetail.setAdapter(mAdapter);
    }

    /**
     * Smallest size among the eleven lists. For example, if ten lists hold 5 entries and
     * orderstatus_arr holds 4 because one status call failed, this returns 4 and the fifth row is
     * not shown.
     */
    private int rowCount() {
        int n = sendcity_arr.size();
        for (ArrayList<String> list : Arrays.asList(receivecity_arr, companytrafficname_arr, index_arr, categorychn_arr, receivearea_arr, sendarea_arr, timedepart_arr, driverprice_arr, orderstatus_arr, releaseperson_arr)) {
            n = Math.min(n, list.size());
        }
        return n;
    }


    //下拉刷新：重新获取第一页的order_id，再逐个请求详情
    private void pullDownToRefresh() {
        //当下拉刷新时就清空以下集合，不会产生重复数据
        sendcity_arr.clear();
        receivecity_arr.clear();
        companytrafficname_arr.clear();
        index_arr.clear();
        categorychn_arr.clear();
        receivearea_arr.clear();
        sendarea_arr.clear();
        timedepart_arr.clear();
        driverprice_arr.clear();
        orderstatus_arr.clear();
        releaseperson_arr.clear();
        order_id.clear();
        // This runs on the main thread from the refresh listener, so the row count drops to 0
        // before the background callback starts appending to the emptied lists.
        mAdapter.notifyDataSetChanged();


        // Asks for page 1 of orders with already=true. The page size is whatever the server
        // returns.
        RequestBody requestBody=new FormBody.Builder()
                .add("already","true")
                .add("page","1")
                .build();
        // The URL is the resource strings for host, port and path joined with no separator. The
        // stored login token goes in the x-access-token header.
        Request request=new Request.Builder().url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getmyqiangdan_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, which is why the
        // blocking detail calls can be made from there.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read without checking the status code. A body that is not the
                // expected JSON ends in the JSONException branch, and order_id is left empty.
                String msg=response.body().string();
                logi("刷新抢单消息id成功"+msg);
                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    JSONObject jsonObject2=jsonObject.getJSONObject("data");
                    JSONArray jsonArray=jsonObject2.getJSONArray("driver_demands");

                    // Collects every id first, so the detail requests run only after the whole
                    // page has been parsed.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject3=jsonArray.getJSONObject(i);
                        order_id.add(
                                jsonObject3.getString("order_id")
                        );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //order_id采集好，再请求
                for (int i = 0; i < order_id.size(); i++) {
                    // Each call blocks for up to three requests. Ten ids can mean up to thirty
                    // requests in a row before the list is redrawn.
                    requestOrderDetail(order_id.get(i));
                }
                // Sent only after all detail calls return, so the adapter sees the whole page at
                // once.
                mHandler.sendEmptyMessage(0);
                // Brings paging back so the next pull-up asks for page 2 after this fresh page 1.
                pageflag=2;
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","请求失败"+e.getMessage());
                // The handler is still signalled on failure, so the spinner stops. The lists stay
                // as they were cleared, so the list shows no rows.
                mHandler.sendEmptyMessage(0);

            }
        });
    }
    //同步请求单个订单的详情、状态和发布人，填充对应的集合
    private void requestOrderDetail(String order_id) {
        // Reset so that, if this order's detail fails, the id left over from the previous order is
        // not used to look up a release person.
        releaseperson_id=null;
        RequestBody requestBody=new FormBody.Builder()
                .add("order_id",order_id)
                .build();
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getmyqiangdandetail_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        try {
            // execute blocks the calling thread. This method is only called from the OkHttp
            // callbacks, because a blocking network call on the main thread throws
            // NetworkOnMainThreadException.
            Response response= RscApplication.okHttpClient.newCall(request).execute();
            // A failed response adds nothing to the detail lists for this order, while the status
            // step below still runs and may add its own entry.
            if (response.isSuccessful()){
                String msg=response.body().string();
                logi("抢单界面同步循环获取抢单详情成功"+msg);
                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        sendcity_arr.add(jsonArray.getJSONObject(i).getString("send_city"));
                        receivecity_arr.add(jsonArray.getJSONObject(i).getString("receive_city"));
                        companytrafficname_arr.add(jsonArray.getJSONObject(i).getString("company_traffic_name"));
                        index_arr.add(jsonArray.getJSONObject(i).getString("index"));
                        categorychn_arr.add(jsonArray.getJSONObject(i).getString("category_chn"));
                        // The area is province, city and district joined with nothing between
                        // them. For example "P", "C" and "D" become "PCD".
                        receivearea_arr.add(jsonArray.getJSONObject(i).getString("receive_province")+jsonArray.getJSONObject(i).getString("receive_city")+jsonArray.getJSONObject(i).getString("receive_district"));
                        sendarea_arr.add(jsonArray.getJSONObject(i).getString("send_province")+jsonArray.getJSONObject(i).getString("send_city")+jsonArray.getJSONObject(i).getString("send_district"));
                        timedepart_arr.add(jsonArray.getJSONObject(i).getString("time_depart"));
                        driverprice_arr.add(jsonArray.getJSONObject(i).getString("driver_price"));

                        // Only the last element's user_traffic_id survives the loop, and the
                        // release-person request below reads it. If the detail request fails, no
                        // release person is requested.
                        releaseperson_id=jsonArray.getJSONObject(i).getString("user_traffic_id");//单独请求

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Closed so the connection can go back to the pool. A successful body has already been
            // read in full by string().
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        //获取抢单状态，单独请求展示
        RequestBody requestBody_orderstatus=new FormBody.Builder()
                .add("order_id",order_id)
                .build();
        // The status request is made even when the detail request failed, so orderstatus_arr can
        // grow without the other lists.
        Request request_orderstatus=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getmyqiangdandetail_orderstatus_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody_orderstatus)
                .build();
        try {
            Response response= RscApplication.okHttpClient.newCall(request_orderstatus).execute();
            if (response.isSuccessful()){
                String msg=response.body().string();
                logi("抢单界面同步循环查询抢单详情状态成功"+msg);
                try {
                    JSONObject jsonObject=new JSONObject(msg);

                    // The whole data field is taken as the status text, so it must be a value that
                    // getString can turn into a string.
                    orderstatus_arr.add(jsonObject.getString("data"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }




//获取发布人，这里用的另外一个端口
        if (releaseperson_id==null){
            // With no user id there is nothing to look up, and releaseperson_arr gets no entry for
            // this order.
            return;
        }
        RequestBody requestBody_releaseperson=new FormBody.Builder()
                .add("user_id",releaseperson_id)
                .build();
        // This request uses the account port resource, while the detail and status requests use
        // the pass port.
        Request request_releaseperson=new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account)+getString(R.string.driverprivate_getmyqiangdandetail_releaseperson_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody_releaseperson)
                .build();
        try {
            Response response= RscApplication.okHttpClient.newCall(request_releaseperson).execute();
            if (response.isSuccessful()){
                String msg=response.body().string();
                logi("抢单界面同步循环查询抢单详情发布人成功"+msg);
                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    JSONObject jsonObject1=jsonObject.getJSONObject("data");

                    // One name is added per order that reached this point. A failure here leaves
                    // releaseperson_arr shorter, and rowCount then hides the last rows.
                    releaseperson_arr.add(jsonObject1.getString("real_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    //上拉加载更多需要
    private void pullUpToRefresh() {
        // Only the id list is cleared. The rows already shown stay, and the new page's details are
        // added after them.
        order_id.clear();
        // pageflag starts at 2, so the first pull-up after opening or after a pull-down asks for
        // page 2.
        RequestBody requestBody=new FormBody.Builder()
                .add("already","true")
                .add("page",pageflag+"")
                .build();
        Request request=new Request.Builder().url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getmyqiangdan_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg=response.body().string();
                logi("加载更多抢单消息id成功"+msg);
                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    JSONObject jsonObject2=jsonObject.getJSONObject("data");
                    JSONArray jsonArray=jsonObject2.getJSONArray("driver_demands");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject3=jsonArray.getJSONObject(i);
                        order_id.add(
                                jsonObject3.getString("order_id")
                        );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < order_id.size(); i++) {
                    // Same blocking detail loop as the pull-down, appending behind the rows
                    // already there.
                    requestOrderDetail(order_id.get(i));
                }
                mHandler.sendEmptyMessage(0);
                // Goes up after every response, even one whose body gave no ids, so the next pull
                // asks for the following page.
                pageflag++;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","请求失败"+e.getMessage());
                // pageflag is left as it is, so the next pull-up asks for the same page again.
                mHandler.sendEmptyMessage(0);

            }
        });
    }


    /**
     * Static holder for one row's eleven TextViews, stored as the row view's tag so getView skips
     * findViewById on recycled rows.
     */
    private static class ViewHolder{
        private TextView text_sendcity,
                text_receivecity,
                text_companytrafficname,
                text_index,
                text_categorychn,
                text_receivearea,
                text_sendarea,
                text_timedepart,
                text_driverprice,
                text_orderstatus,
                text_releaseperson;



    }

    @Override
    public void initViewOper() {
        // OnRefreshListener2 gives separate callbacks for the header and footer, which lets the
        // two directions run different requests.
        pullToListView_qiangdandetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
//下拉刷新
                String updateTime = DateUtils.formatDateTime(DriverPrivate_MyQiangdanActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // The time label is set when the pull starts, not when the response comes back.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);

                pullDownToRefresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
//上拉加载
                pullUpToRefresh();

            }
        });



    }
}
