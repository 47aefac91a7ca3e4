/*
 * Loads the driver's completed orders from the server one page at a time and shows them in a
 * pull-to-refresh list; tapping an order opens a detail screen. onActivityCreated calls initView,
 * initData and initViewOper in that order. initView sets up the views and the adapter, initData
 * loads the token preferences, registers with EventBus and asks for the first page, and
 * initViewOper attaches the refresh, load-more and row-click listeners. pullDownToRefresh posts a
 * form request, and its OkHttp callback parses each order into a YunShuOrderDetailJavaBean on a
 * worker thread. The finished list and its page number are then handed to the main thread, where
 * runnable either replaces or extends the shown rows. EventBus events from other screens send the
 * list back to page 1, and one sticky event also sets a company filter that goes with every later
 * request.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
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

import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_CompleteOrderDetailActivity;
import com.teldalix.adapter.Driverprivate_yiwancheng_Adapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.driver_view.DisInterceptNestedRecyclerView;
import com.teldalix.javabean.DriverPrivate_Account_Order_From;
import com.teldalix.javabean.Order_Complete;
import com.teldalix.javabean.Order_Reset;
import com.teldalix.javabean.SendDaiHuoShuaXin;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.SendOrderCompleteCountMessageEvent;
import com.teldalix.utils.SendTransportationCompleteOrderDetailMessageEvent;
import com.teldalix.utils.Send_now_stocks;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
 * Most state here is read and written on the main thread. The exception is order_count, which is
 * written and read inside the network callback on an OkHttp worker thread.
 */
public class DriverPrivate_Order_YiwanchengFragment extends Fragment {
    /**
     * Root view from onCreateView. initView finds every child view through it, so it must be set
     * before onActivityCreated runs.
     */
    private View view;
    private DisInterceptNestedRecyclerView pullToListView_yiwancheng;
    /**
     * Rows shown by the adapter. A page-1 result swaps this reference for that response's own
     * list, and a current later page appends to it. After a page-1 result it is therefore the very
     * list object that response parsed, not a copy.
     */
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
    /**
     * Created in initView but attached to the RecyclerView only when a page-1 result arrives, so
     * the list has no adapter until then.
     */
    private Driverprivate_yiwancheng_Adapter mAdapter;
    /**
     * Preferences file named "token". Its login_token entry is sent as the x-access-token header
     * of every request, or an empty value when nothing is stored.
     */
    private SharedPreferences spf;
    /**
     * Total completed-order count from the last reply that carried data.count. It is kept as the
     * server's string and turned into an int only when the count event is posted after parsing.
     */
    private String order_count = "0";//已完成订单数量
    /**
     * Page most recently asked for: the refresh listener resets it to 1 and load-more increments
     * it. The runnable appends a later page only while its requested page still equals this value.
     * onFailure steps it back by one after a failed load-more.
     */
    private int page = 1;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. Both network callbacks reach the views only through it.
     */
    private Handler handler = new Handler();
    //无数据显示
    private TextView tv_title_gone;
    /**
     * Empty-state container, shown together with tv_title_gone when page 1 comes back with no
     * orders and hidden when it has any.
     */
    private LinearLayout lin_title_gone;
    /**
     * Pull-down fires the refresh listener and pull-up fires the load-more listener. The result
     * runnable and the failure handler each finish both indicators, because either kind of request
     * may be the one answered.
     */
    private SmartRefreshLayout smartRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with the activity's inflater and attachToRoot false. The container only
        // supplies layout parameters, and the fragment manager adds the returned view itself.
        view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_order_yiwancheng,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first. Sticky events delivered while initData registers can call
        // smartRefreshLayout.autoRefresh, and later results use the adapter and empty-state views
        // created here.
        initView();
        // Sets spf before registering, since a sticky filter event delivered during register calls
        // pullDownToRefresh, which reads login_token from spf.
        initData();
        // Listeners are attached last. The first request from initData is already queued and does
        // not depend on them, because its result goes through the handler, not through a listener.
        initViewOper();
    }

    /**
     * Attaches the pull-down and pull-up listeners, then the row-click handler that opens the
     * completed-order detail screen.
     */
    private void initViewOper() {
        setOnRefreshListener();
        // The adapter reports the tapped row's position, which is used directly as an index into
        // yunShuOrderDetailJavaBean_Arr.
        mAdapter.setOnItemClick(new Driverprivate_yiwancheng_Adapter.OnItemClick() {
            @Override
            public void OnItemClick(View view, int postion) {
                Intent intent = new Intent(getActivity(), DriverPrivate_Transportation_CompleteOrderDetailActivity.class);
                // startActivity only queues the launch, so the new screen is created after this
                // handler returns. The order bean is sent as a sticky event, which EventBus keeps
                // and delivers to a subscriber even when it registers after the post. The position
                // matches the right order because the runnable hands the adapter this same list
                // before each notify.
                startActivity(intent);
                //已完成状态的订单参数：
                EventBus.getDefault().postSticky(new SendTransportationCompleteOrderDetailMessageEvent(yunShuOrderDetailJavaBean_Arr.get(postion)));
            }
        });
    }

    //立即备货后刷新列表
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onSend_now_stocks(Send_now_stocks send_now_stocks){
        // Sticky, so an event posted before this fragment existed is delivered during register in
        // initData. autoRefresh shows the pull-down animation and runs the refresh listener, which
        // resets page to 1 and requests again.
        smartRefreshLayout.autoRefresh();
    }
    //订单重置时刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrder_Reset(Order_Reset order_Reset){
        // Not sticky, so only resets posted while this fragment is registered reach it. Like the
        // other refresh triggers, it restarts the list at page 1 through the refresh listener.
        smartRefreshLayout.autoRefresh();
    }
    //订单完成时刷新订单列表数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrder_Complete(Order_Complete order_Complete){
        // Goes through autoRefresh rather than calling pullDownToRefresh directly. The user sees
        // the indicator, and the listener resets page before requesting.
        smartRefreshLayout.autoRefresh();
    }
    /**
     * Company filter sent as search_company. It is null until onDriverPrivate_Order_From runs, and
     * a null or empty value leaves the filter out of the request entirely.
     */
    private String company_id;
    /**
     * Sticky, so the latest filter event is delivered during register in initData, on the main
     * thread before register returns. In that case this call and the one initData makes right
     * after both ask for filtered page 1, and whichever reply is applied last stays on screen. It
     * calls pullDownToRefresh directly, so no refresh animation plays.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_Order_From(DriverPrivate_Account_Order_From driverPrivate_account_order_from){
        company_id = driverPrivate_account_order_from.getId();
        // Resetting page here means the next load-more asks for page 2 of the filtered list, not a
        // page counted from the unfiltered one.
        page = 1;
        pullDownToRefresh(page);
    }
    //释放订单后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendDaiHuoShuaXin(SendDaiHuoShuaXin sendDaiHuoShuaXin){
        // Not sticky, and takes the same autoRefresh path as the reset and complete handlers, so
        // the list returns to page 1 with the indicator shown.
        smartRefreshLayout.autoRefresh();
    }
    /**
     * Runs once per onActivityCreated. The isRegistered guard keeps a second onActivityCreated on
     * the same instance from registering twice, which EventBus refuses with an exception.
     */
    private void initData() {
        // Must come before register below, because a sticky filter event delivered during register
        // sends a request that reads the token from spf.
        spf = getActivity().getSharedPreferences("token",Context.MODE_PRIVATE);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sends the page field's current value. On a fresh fragment that is 1, and a filter event
        // handled during register also leaves it at 1.
        pullDownToRefresh(page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from onActivityCreated to here, so handlers stay subscribed between
        // onDestroyView and onDestroy as well.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds the views through the inflated root and creates the adapter. The adapter is attached
     * later, in the runnable, when a page-1 result arrives.
     */
    private void initView() {
        //无数据显示
        tv_title_gone = view.findViewById(R.id.tv_title_gone);
        lin_title_gone = view.findViewById(R.id.lin_title_gone);
        pullToListView_yiwancheng = view.findViewById(R.id.driverprivate_order_yiwancheng_lv);
        // The vertical LinearLayoutManager is set now, so the RecyclerView can lay out rows as
        // soon as the adapter is attached.
        pullToListView_yiwancheng.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout = view.findViewById(R.id.yiwancheng_smartrefreshlayout);
        mAdapter = new Driverprivate_yiwancheng_Adapter(getActivity());
    }
    /**
     * Hand-over slot for one parsed response. The runnable posted from onResponse stores that
     * response's list here on the main thread just before runnable reads it, so the worker thread
     * never writes this field.
     */
    private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
    // The page that was requested for the result in mlist.
    private int mlistPage = 1;
    /**
     * Applies one parsed response on the main thread. It must only run right after mlist and
     * mlistPage have been set together, as the runnable posted from onResponse does.
     */
    Runnable runnable =new Runnable(){
        @Override
        public void run() {
            // The branch is chosen by the page that was sent with this result. Page 1 replaces the
            // list, and a later page appends to it only while it is still the current page.
            if(mlistPage==1){
                // Takes the response's list object itself, so later pages are appended into that
                // same object rather than into a copy.
                yunShuOrderDetailJavaBean_Arr = mlist;
                // An empty first page, for example a company filter with no completed orders,
                // shows the empty-state text in place of rows. A non-empty page hides it again.
                if(yunShuOrderDetailJavaBean_Arr.size()==0){
                    lin_title_gone.setVisibility(View.VISIBLE);
                    tv_title_gone.setText(R.string.driverprivate_yiwancheng);
                }else {
                    lin_title_gone.setVisibility(View.GONE);
                }
                mAdapter.setYunShuOrderDetailJavaBean_Arr(yunShuOrderDetailJavaBean_Arr);
                // The adapter is attached here for the first time. Attaching it again on every
                // page-1 result makes the RecyclerView drop its current item views and bind them
                // all afresh.
                pullToListView_yiwancheng.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }else if(mlistPage==page){
                // An empty later page adds no rows and shows a toast. page keeps its value, so the
                // next load-more asks for the page after the empty one.
                if(mlist.size()==0){
                    ToastUtil.showToastInt(getActivity(),R.string.toast);
                }else{
                    // Appends in server order after the rows already shown. For example, 10 rows
                    // from page 1 plus 10 from page 2 give 20 rows, with positions 10 to 19 coming
                    // from page 2.
                    for (YunShuOrderDetailJavaBean y: mlist) {
                        yunShuOrderDetailJavaBean_Arr.add(y);
                    }
                }
                mAdapter.setYunShuOrderDetailJavaBean_Arr(yunShuOrderDetailJavaBean_Arr);
                mAdapter.notifyDataSetChanged();
            }
            // Both indicators are finished in every branch, including a dropped stale page,
            // because the reply may answer either a refresh or a load-more.
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
        }
    };
    /**
     * Posts one request for the given page of completed orders and returns at once; the reply is
     * handled asynchronously. It can be called again before an earlier reply arrives, so replies
     * are matched to pages through requestPage.
     */
    private void pullDownToRefresh(int page) {
        FormBody.Builder builder = new FormBody.Builder();
        // With a company filter set, search_company is added after the same three fields. For
        // example, page 3 with a filter sends status=complete, page=3, is_refresh=true and
        // search_company set to company_id.
        if (!TextUtils.isEmpty(company_id)){
            builder.add("status","complete").add("page",""+page).add("is_refresh","true").add("search_company",company_id);
        }else{
            builder.add("status","complete").add("page",""+page).add("is_refresh","true");
        }
        RequestBody requestBody = builder.build();
        // The URL joins three string resources. getString needs the fragment attached to a
        // context, and the token header falls back to an empty value when login_token is not
        // stored.
        Request mRequest = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+ getString(R.string.driverprivate_mydingdan_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        // Copy of the page parameter, carried to the main thread with the reply. It shows which
        // page the reply answers even after the page field has moved on.
        final int requestPage = page;
        // Both callbacks run on an OkHttp worker thread. Views are only touched through
        // handler.post.
        RscApplication.okHttpClient.newCall(mRequest).enqueue(new Callback() {
            // Parses everything on the worker thread, then posts the result to the main thread;
            // nothing in this callback touches a view directly.
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                // 注意这个方法是运行在子线程中的不能更新UI
                String msg = response.body().string();
                // The whole body has already been read into memory as one string, and it is logged
                // in full before parsing.
                Log.i("SQW","我要运输-订单已完成界面——>刷新已完成订单列表:"+msg);
                // A fresh list for every response, so orders from an earlier page never leak into
                // this one. It is this response's own until it is handed over whole below: two
                // replies at once (a page coming back with its tab's refresh) must not fill one list.
                final ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
                // The catch sits outside the order loop, so a JSONException stops parsing at the
                // failing order. Orders already added stay in mlist and the rest are dropped.
                // Example: if the fourth of six orders lacks a required key such as send_city,
                // mlist ends with three orders.
                try {
                    // A body that is not a JSON object, or that has no data object, throws here
                    // and leaves mlist empty and order_count unchanged.
                    JSONObject json = new JSONObject(msg);
                    JSONObject data = json.getJSONObject("data");
                    // Written before orders is read, so a reply with a count but no orders array
                    // still updates the count. A reply without count keeps the earlier value, or
                    // the initial "0", and the count event after parsing sends that value again.
                    order_count = data.getString("count");
                    JSONArray orders = data.getJSONArray("orders");
                    // Every order follows one pattern. Keys checked with has() get a default when
                    // missing, while keys read with a plain getString, getJSONObject or
                    // getJSONArray are required and throw when missing.
                    for (int i = 0;i<orders.length();i++){
                        JSONObject orderDetailObject = orders.getJSONObject(i);
                        YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                        // This first read defaults to "0", but amount_send_sub and
                        // amount_receive_sub are read again near the end of the loop with "" as
                        // the default. Those later values are the ones kept.
                        if (orderDetailObject.has("amount_send_sub")){
                            yunShuOrderDetailJavaBean.setAmount_send_sub(orderDetailObject.getString("amount_send_sub"));
                        }else{
                            yunShuOrderDetailJavaBean.setAmount_send_sub("0");
                        }
                        if (orderDetailObject.has("amount_receive_sub")){
                            yunShuOrderDetailJavaBean.setAmount_receive_sub(orderDetailObject.getString("amount_receive_sub"));
                        }else{
                            yunShuOrderDetailJavaBean.setAmount_receive_sub("0");
                        }
                        if (orderDetailObject.has("receive_nickname")){
                            yunShuOrderDetailJavaBean.setReceive_nick(orderDetailObject.getString("receive_nickname"));
                        }else{
                            yunShuOrderDetailJavaBean.setReceive_nick("");
                        }
                        if (orderDetailObject.has("send_nickname")){
                            yunShuOrderDetailJavaBean.setSend_nick(orderDetailObject.getString("send_nickname"));
                        }else{
                            yunShuOrderDetailJavaBean.setSend_nick("");
                        }
                        if (orderDetailObject.has("receive_address_id")){
                            yunShuOrderDetailJavaBean.setReceive_address_id(orderDetailObject.getString("receive_address_id"));
                        }else{
                            yunShuOrderDetailJavaBean.setReceive_address_id("");
                        }
                        if (orderDetailObject.has("send_address_id")){
                            yunShuOrderDetailJavaBean.setSend_address_id(orderDetailObject.getString("send_address_id"));
                        }else{
                            yunShuOrderDetailJavaBean.setSend_address_id("");
                        }
                        // tip_price defaults to "0" when missing, unlike the name and address id
                        // fields above it, which default to "".
                        if (orderDetailObject.has("tip_price")){
                            yunShuOrderDetailJavaBean.setTip_price(orderDetailObject.getString("tip_price"));
                        }else{
                            yunShuOrderDetailJavaBean.setTip_price("0");
                        }
                        //提货信息
                        if (orderDetailObject.has("send_loc")){
                            // send_loc is read as an array: the first element is taken as
                            // longitude and the second as latitude. Elements after the second are
                            // ignored, and a missing one leaves that setter uncalled. Each element
                            // goes through toString and Double.parseDouble, so both JSON numbers
                            // and numeric strings are read.
                            JSONArray tihuo = orderDetailObject.getJSONArray("send_loc");
                            ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();
                            // The point object is created before the loop, so an empty send_loc
                            // array still yields one point with neither coordinate set.
                            YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
                            for (int ii=0;ii<tihuo.length();ii++){
                                if (ii == 0){
                                    products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0).toString()));
                                }else if (ii ==1){
                                    products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1).toString()));
                                }
                            }
                            // When send_loc is present, the pickup list holds exactly one point.
                            // When the key is missing, setProducts_pickups is never called for
                            // this order.
                            list_pickup.add(products_pickUp);
                            yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);

                        }
                        //交货信息
                        if (orderDetailObject.has("receive_loc")){
                            // Same layout as send_loc: index 0 is longitude and index 1 is
                            // latitude, with later elements ignored.
                            JSONArray jiaohuo = orderDetailObject.getJSONArray("receive_loc");
                            ArrayList<YunShuOrderDetailJavaBean.Products_Consignment > list_consignment= new ArrayList<>();
                            // As with pickup, an empty receive_loc array still adds one delivery
                            // point with no coordinates set.
                            YunShuOrderDetailJavaBean.Products_Consignment productsConsignment = yunShuOrderDetailJavaBean.new Products_Consignment();
                            for (int iii=0;iii<jiaohuo.length();iii++){
                                if (iii == 0){
                                    productsConsignment.setJlongitude(Double.parseDouble(jiaohuo.get(0).toString()));
                                }else if (iii ==1){
                                    productsConsignment.setJlatitude(Double.parseDouble(jiaohuo.get(1).toString()));
                                }
                            }
                            list_consignment.add(productsConsignment);
                            yunShuOrderDetailJavaBean.setProducts_consignments(list_consignment);
                        }

                        // demand_user_id and the four send and receive city and district keys have
                        // no has() check. If any of them is missing, parsing stops for this order
                        // and every order after it.
                        yunShuOrderDetailJavaBean.setDemand_user_id(orderDetailObject.getString("demand_user_id"));
                        //发货城市
                        yunShuOrderDetailJavaBean.setSend_city(orderDetailObject.getString("send_city"));
                        //发货区
                        yunShuOrderDetailJavaBean.setSend_district(orderDetailObject.getString("send_district"));
                        //收货城市
                        yunShuOrderDetailJavaBean.setReceive_city(orderDetailObject.getString("receive_city"));
                        //收货区
                        yunShuOrderDetailJavaBean.setReceive_district(orderDetailObject.getString("receive_district"));
                        //物流公司名称
                        if (orderDetailObject.has("company_name")){
                            // company_name and index are optional and default to empty strings.
                            // The _id and demand_company_id keys that follow are required.
                            yunShuOrderDetailJavaBean.setCompany_traffic_name(orderDetailObject.getString("company_name"));
                        }else{
                            yunShuOrderDetailJavaBean.setCompany_traffic_name("");
                        }
                        //订单序号
                        if (orderDetailObject.has("index")){
                            yunShuOrderDetailJavaBean.setOrder_index(orderDetailObject.getString("index"));
                        }else{
                            yunShuOrderDetailJavaBean.setOrder_index("");
                        }
                        //订单ID
                        yunShuOrderDetailJavaBean.setDemand_id(orderDetailObject.getString("_id"));
                        //公司ID
                        yunShuOrderDetailJavaBean.setCompany_id(orderDetailObject.getString("demand_company_id"));
                        // replenish is required for every order. The replenish price, both
                        // price_*_sub values, both loading lists and the replenish product list
                        // are all read from it, not from the order object.
                        JSONObject replenish_obj = orderDetailObject.getJSONObject("replenish");
                        YunShuOrderDetailJavaBean.Replenish replenishess = yunShuOrderDetailJavaBean.new Replenish();
                        // replenish_price defaults to "", while the amount fields read from the
                        // order itself earlier default to "0".
                        if (replenish_obj.has("replenish_price")){
                            replenishess.setReplenish_price(replenish_obj.getString("replenish_price"));
                        }else{
                            replenishess.setReplenish_price("");
                        }
                        //送货员装货情况提交的配送价格
                        if (replenish_obj.has("price_send_sub")){
                            // price_send_sub and price_receive_sub come from replenish but are
                            // stored on the order bean itself, not on the Replenish object.
                            yunShuOrderDetailJavaBean.setPrice_send_sub(replenish_obj.getString("price_send_sub"));
                        }else{
                            yunShuOrderDetailJavaBean.setPrice_send_sub("");
                        }
                        //客户验货选择的配送价格
                        if (replenish_obj.has("price_receive_sub")){
                            yunShuOrderDetailJavaBean.setPrice_receive_sub(replenish_obj.getString("price_receive_sub"));
                        }else{
                            yunShuOrderDetailJavaBean.setPrice_receive_sub("");
                        }
                        // The Replenish object carries only replenish_price. It is attached before
                        // the loading lists are parsed, and nothing later changes it.
                        yunShuOrderDetailJavaBean.setReplenishes(replenishess);
                        JSONArray order_unloading;
                        // order_unloading is optional. When it is missing, an empty JSONArray is
                        // used, so the loop below runs zero times and an empty list is still set
                        // on the bean.
                        if (replenish_obj.has("order_unloading")){
                            order_unloading = replenish_obj.getJSONArray("order_unloading");
                        }else{
                            order_unloading = new JSONArray();
                        }
                        ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading> order_un_list = new ArrayList<>();
                        // One OrderUnLoading per entry, each with four optional string fields, a
                        // product_categories tree and a products_replenish tree, all built before
                        // the entry is added.
                        for (int oi=0;oi<order_unloading.length();oi++){
                            YunShuOrderDetailJavaBean.OrderUnLoading order = yunShuOrderDetailJavaBean.new OrderUnLoading();
                            JSONObject order_obj = order_unloading.getJSONObject(oi);
                            if (order_obj.has("amount_send_start")) {
                                order.setAmount_send_start(order_obj.getString("amount_send_start"));
                            }else{
                                order.setAmount_send_start("");
                            }
                            if (order_obj.has("amount_send_end")) {
                                order.setAmount_send_end(order_obj.getString("amount_send_end"));
                            }else{
                                order.setAmount_send_end("");
                            }
                            if (order_obj.has("amount")) {
                                order.setAmount(order_obj.getString("amount"));
                            }else{
                                order.setAmount("");
                            }
                            if (order_obj.has("loading_time")) {
                                order.setLoading_time(order_obj.getString("loading_time"));
                            }else{
                                order.setLoading_time("");
                            }
                            JSONArray product_categories;
                            // Inside an unloading entry, product_categories is optional. The
                            // order-level product_categories read later is required.
                            if (order_obj.has("product_categories")){
                                product_categories = order_obj.getJSONArray("product_categories");
                            }else{
                                product_categories = new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories> productcategories_list= new ArrayList<>();
                            // Each category gets five layer names and a unit, all defaulting to
                            // "", plus its own product_name list.
                            for (int pi=0; pi<product_categories.length();pi++){
                                YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories categories = order.new ProductCategories();
                                JSONObject p_obj = product_categories.getJSONObject(pi);
                                if (p_obj.has("layer_1_chn")) {
                                    categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                }else{
                                    categories.setLayer_1_chn("");
                                }
                                if (p_obj.has("layer_2_chn")) {
                                    categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                }else{
                                    categories.setLayer_2_chn("");
                                }
                                if (p_obj.has("layer_3_chn")) {
                                    categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                }else{
                                    categories.setLayer_3_chn("");
                                }
                                if (p_obj.has("layer_4_chn")) {
                                    categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                }else{
                                    categories.setLayer_4_chn("");
                                }
                                if (p_obj.has("layer_5_chn")) {
                                    categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                }else{
                                    categories.setLayer_5_chn("");
                                }
                                if (p_obj.has("unit")) {
                                    categories.setUnit(p_obj.getString("unit"));
                                }else{
                                    categories.setUnit("");
                                }
                                JSONArray array;
                                if (p_obj.has("product_name")){
                                    array = p_obj.getJSONArray("product_name");
                                }else{
                                    array = new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName> productNames = new ArrayList<>();
                                // The unloading amount, remaining amount and remaining number
                                // default to "0", while name, price and amount_unit default to "".
                                for (int ni=0;ni < array.length();ni++){
                                    JSONObject name_obj = array.getJSONObject(ni);
                                    YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName productName = categories.new ProductName();
                                    if (name_obj.has("unloading_amount")){
                                        productName.setUnloading_amount(name_obj.getString("unloading_amount"));
                                    }else{
                                        productName.setUnloading_amount("0");
                                    }
                                    if (name_obj.has("unloading_amount_remain")){
                                        productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
                                    }else{
                                        productName.setUnloading_amount_remain("0");
                                    }
                                    if (name_obj.has("unloading_number_remain")){
                                        productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
                                    }else{
                                        productName.setUnloading_number_remain("0");
                                    }
                                    if (name_obj.has("name")){
                                        productName.setName(name_obj.getString("name"));
                                    }else{
                                        productName.setName("");
                                    }
                                    if (name_obj.has("price")){
                                        productName.setPrice(name_obj.getString("price"));
                                    }else{
                                        productName.setPrice("");
                                    }
                                    if (name_obj.has("amount_unit")){
                                        productName.setAmount_unit(name_obj.getString("amount_unit"));
                                    }else{
                                        productName.setAmount_unit("");
                                    }
                                    JSONArray array1;
                                    // At this depth attribute is optional, and each attribute's
                                    // name, unit and value default to "".
                                    if (name_obj.has("attribute")){
                                        array1 =name_obj.getJSONArray("attribute");
                                    }else{
                                        array1 = new JSONArray();
                                    }
                                    ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute> attribute_list = new ArrayList<>();
                                    for (int ai=0;ai < array1.length();ai++){
                                        JSONObject att_obj = array1.getJSONObject(ai);
                                        YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
                                        if (att_obj.has("name")){
                                            attribute.setName(att_obj.getString("name"));
                                        }else{
                                            attribute.setName("");
                                        }
                                        if (att_obj.has("unit")){
                                            attribute.setUnit(att_obj.getString("unit"));
                                        }else{
                                            attribute.setUnit("");
                                        }
                                        if (att_obj.has("value")){
                                            attribute.setValue(att_obj.getString("value"));
                                        }else{
                                            attribute.setValue("");
                                        }
                                        attribute_list.add(attribute);
                                    }
                                    productName.setAttributes(attribute_list);
                                    productNames.add(productName);
                                }
                                categories.setProductnames(productNames);
                                productcategories_list.add(categories);
                            }
                            order.setProductcategorie(productcategories_list);
                            JSONArray products_replenish;
                            if (order_obj.has("products_replenish")){
                                products_replenish = order_obj.getJSONArray("products_replenish");
                            }else{
                                products_replenish = new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish> products_replenishe_list = new ArrayList<>();
                            for (int pi=0;pi < products_replenish.length();pi++){
                                YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish categories = order.new Products_Replenish();
                                JSONObject p = products_replenish.getJSONObject(pi);
                                // These entries keep the layer names inside a nested layer object
                                // but the unit on the entry itself. Both are set only when layer
                                // is present, so an entry without layer leaves all six fields
                                // unset rather than empty.
                                if(p.has("layer")){
                                    JSONObject p_obj = p.getJSONObject("layer");
                                    if (p_obj.has("layer_1_chn")) {
                                        categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                    }else{
                                        categories.setLayer_1_chn("");
                                    }
                                    if (p_obj.has("layer_2_chn")) {
                                        categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                    }else{
                                        categories.setLayer_2_chn("");
                                    }
                                    if (p_obj.has("layer_3_chn")) {
                                        categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                    }else{
                                        categories.setLayer_3_chn("");
                                    }
                                    if (p_obj.has("layer_4_chn")) {
                                        categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                    }else{
                                        categories.setLayer_4_chn("");
                                    }
                                    if (p_obj.has("layer_5_chn")) {
                                        categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                    }else{
                                        categories.setLayer_5_chn("");
                                    }
                                    if (p.has("unit")) {
                                        categories.setUnit(p.getString("unit"));
                                    }else{
                                        categories.setUnit("");
                                    }
                                }
                                JSONArray array;
                                // product_name is read from the entry whether or not layer was
                                // present, so its products are kept either way.
                                if (p.has("product_name")){
                                    array = p.getJSONArray("product_name");
                                }else{
                                    array = new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName> productNames = new ArrayList<>();
                                for (int ni=0;ni < array.length();ni++){
                                    JSONObject name_obj = array.getJSONObject(ni);
                                    YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName productName = categories.new ProductName();
                                    if (name_obj.has("unloading_amount")){
                                        productName.setUnloading_amount(name_obj.getString("unloading_amount"));
                                    }else{
                                        productName.setUnloading_amount("0");
                                    }
                                    if (name_obj.has("unloading_amount_remain")){
                                        productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
                                    }else{
                                        productName.setUnloading_amount_remain("0");
                                    }
                                    if (name_obj.has("unloading_number_remain")){
                                        productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
                                    }else{
                                        productName.setUnloading_number_remain("0");
                                    }
                                    if (name_obj.has("name")){
                                        productName.setName(name_obj.getString("name"));
                                    }else{
                                        productName.setName("");
                                    }
                                    if (name_obj.has("price")){
                                        productName.setPrice(name_obj.getString("price"));
                                    }else{
                                        productName.setPrice("");
                                    }
                                    if (name_obj.has("amount_unit")){
                                        productName.setAmount_unit(name_obj.getString("amount_unit"));
                                    }else{
                                        productName.setAmount_unit("");
                                    }
                                    JSONArray array1;
                                    if (name_obj.has("attribute")){
                                        array1 =name_obj.getJSONArray("attribute");
                                    }else{
                                        array1 = new JSONArray();
                                    }
                                    ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute> attribute_list = new ArrayList<>();
                                    for (int ai=0;ai < array1.length();ai++){
                                        JSONObject att_obj = array1.getJSONObject(ai);
                                        YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
                                        if (att_obj.has("name")){
                                            attribute.setName(att_obj.getString("name"));
                                        }else{
                                            attribute.setName("");
                                        }
                                        if (att_obj.has("unit")){
                                            attribute.setUnit(att_obj.getString("unit"));
                                        }else{
                                            attribute.setUnit("");
                                        }
                                        if (att_obj.has("value")){
                                            attribute.setValue(att_obj.getString("value"));
                                        }else{
                                            attribute.setValue("");
                                        }
                                        attribute_list.add(attribute);
                                    }
                                    productName.setAttributes(attribute_list);
                                    productNames.add(productName);
                                }
                                categories.setProductnames(productNames);
                                products_replenishe_list.add(categories);
                            }
                            order.setProducts_replenishe(products_replenishe_list);
                            // Each unloading entry is added only after both its trees are built,
                            // and entries keep the server's order.
                            order_un_list.add(order);
                        }
                        // Set here every time the loop is reached, possibly as an empty list.
                        yunShuOrderDetailJavaBean.setOrderunloadings(order_un_list);

                        JSONArray order_loading;
                        // order_loading is parsed field for field like order_unloading, with
                        // loading_amount, loading_amount_remain and loading_number_remain in place
                        // of the unloading keys.
                        if (replenish_obj.has("order_loading")){
                            order_loading = replenish_obj.getJSONArray("order_loading");
                        }else{
                            order_loading = new JSONArray();
                        }
                        ArrayList<YunShuOrderDetailJavaBean.OrderLoading> order_list = new ArrayList<>();
                        // This parser is a separate copy of the unloading one above, so a change
                        // to either leaves the other as it was.
                        for (int oi=0;oi<order_loading.length();oi++){
                            YunShuOrderDetailJavaBean.OrderLoading order = yunShuOrderDetailJavaBean.new OrderLoading();
                            JSONObject order_obj = order_loading.getJSONObject(oi);
                            if (order_obj.has("amount_send_start")) {
                                order.setAmount_send_start(order_obj.getString("amount_send_start"));
                            }else{
                                order.setAmount_send_start("");
                            }
                            if (order_obj.has("amount_send_end")) {
                                order.setAmount_send_end(order_obj.getString("amount_send_end"));
                            }else{
                                order.setAmount_send_end("");
                            }
                            if (order_obj.has("amount")) {
                                order.setAmount(order_obj.getString("amount"));
                            }else{
                                order.setAmount("");
                            }
                            if (order_obj.has("loading_time")) {
                                order.setLoading_time(order_obj.getString("loading_time"));
                            }else{
                                order.setLoading_time("");
                            }
                            JSONArray product_categories;
                            if (order_obj.has("product_categories")){
                                product_categories = order_obj.getJSONArray("product_categories");
                            }else{
                                product_categories = new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories> productcategories_list= new ArrayList<>();
                            // Categories in a loading entry follow the same rules as in unloading:
                            // optional layers, unit and product_name, each defaulting to "" or an
                            // empty array.
                            for (int pi=0; pi<product_categories.length();pi++){
                                YunShuOrderDetailJavaBean.OrderLoading.ProductCategories categories = order.new ProductCategories();
                                JSONObject p_obj = product_categories.getJSONObject(pi);
                                if (p_obj.has("layer_1_chn")) {
                                    categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                }else{
                                    categories.setLayer_1_chn("");
                                }
                                if (p_obj.has("layer_2_chn")) {
                                    categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                }else{
                                    categories.setLayer_2_chn("");
                                }
                                if (p_obj.has("layer_3_chn")) {
                                    categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                }else{
                                    categories.setLayer_3_chn("");
                                }
                                if (p_obj.has("layer_4_chn")) {
                                    categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                }else{
                                    categories.setLayer_4_chn("");
                                }
                                if (p_obj.has("layer_5_chn")) {
                                    categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                }else{
                                    categories.setLayer_5_chn("");
                                }
                                if (p_obj.has("unit")) {
                                    categories.setUnit(p_obj.getString("unit"));
                                }else{
                                    categories.setUnit("");
                                }
                                JSONArray array;
                                if (p_obj.has("product_name")){
                                    array = p_obj.getJSONArray("product_name");
                                }else{
                                    array = new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName> productNames = new ArrayList<>();
                                for (int ni=0;ni < array.length();ni++){
                                    JSONObject name_obj = array.getJSONObject(ni);
                                    YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName productName = categories.new ProductName();
                                    // Loading amounts default to "0", like their unloading
                                    // counterparts.
                                    if (name_obj.has("loading_amount")){
                                        productName.setLoading_amount(name_obj.getString("loading_amount"));
                                    }else{
                                        productName.setLoading_amount("0");
                                    }
                                    if (name_obj.has("loading_amount_remain")){
                                        productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
                                    }else{
                                        productName.setLoading_amount_remain("0");
                                    }
                                    if (name_obj.has("loading_number_remain")){
                                        productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
                                    }else{
                                        productName.setLoading_number_remain("0");
                                    }
                                    if (name_obj.has("name")){
                                        productName.setName(name_obj.getString("name"));
                                    }else{
                                        productName.setName("");
                                    }
                                    if (name_obj.has("price")){
                                        productName.setPrice(name_obj.getString("price"));
                                    }else{
                                        productName.setPrice("");
                                    }
                                    if (name_obj.has("amount_unit")){
                                        productName.setAmount_unit(name_obj.getString("amount_unit"));
                                    }else{
                                        productName.setAmount_unit("");
                                    }
                                    JSONArray array1;
                                    if (name_obj.has("attribute")){
                                        array1 =name_obj.getJSONArray("attribute");
                                    }else{
                                        array1 = new JSONArray();
                                    }
                                    ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute> attribute_list = new ArrayList<>();
                                    for (int ai=0;ai < array1.length();ai++){
                                        JSONObject att_obj = array1.getJSONObject(ai);
                                        YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
                                        if (att_obj.has("name")){
                                            attribute.setName(att_obj.getString("name"));
                                        }else{
                                            attribute.setName("");
                                        }
                                        if (att_obj.has("unit")){
                                            attribute.setUnit(att_obj.getString("unit"));
                                        }else{
                                            attribute.setUnit("");
                                        }
                                        if (att_obj.has("value")){
                                            attribute.setValue(att_obj.getString("value"));
                                        }else{
                                            attribute.setValue("");
                                        }
                                        attribute_list.add(attribute);
                                    }
                                    productName.setAttributes(attribute_list);
                                    productNames.add(productName);
                                }
                                categories.setProductnames(productNames);
                                productcategories_list.add(categories);
                            }
                            order.setProductcategorie(productcategories_list);
                            JSONArray products_replenish;
                            if (order_obj.has("products_replenish")){
                                products_replenish = order_obj.getJSONArray("products_replenish");
                            }else{
                                products_replenish = new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish> products_replenishe_list = new ArrayList<>();
                            for (int pi=0;pi < products_replenish.length();pi++){
                                YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish categories = order.new Products_Replenish();
                                JSONObject p = products_replenish.getJSONObject(pi);
                                // As in the unloading tree, unit and the layer names are set only
                                // when a layer object exists.
                                if(p.has("layer")){
                                    JSONObject p_obj = p.getJSONObject("layer");
                                    if (p_obj.has("layer_1_chn")) {
                                        categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                    }else{
                                        categories.setLayer_1_chn("");
                                    }
                                    if (p_obj.has("layer_2_chn")) {
                                        categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                    }else{
                                        categories.setLayer_2_chn("");
                                    }
                                    if (p_obj.has("layer_3_chn")) {
                                        categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                    }else{
                                        categories.setLayer_3_chn("");
                                    }
                                    if (p_obj.has("layer_4_chn")) {
                                        categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                    }else{
                                        categories.setLayer_4_chn("");
                                    }
                                    if (p_obj.has("layer_5_chn")) {
                                        categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                    }else{
                                        categories.setLayer_5_chn("");
                                    }
                                    if (p.has("unit")) {
                                        categories.setUnit(p.getString("unit"));
                                    }else{
                                        categories.setUnit("");
                                    }
                                }
                                JSONArray array;
                                if (p.has("product_name")){
                                    array = p.getJSONArray("product_name");
                                }else{
                                    array = new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName> productNames = new ArrayList<>();
                                for (int ni=0;ni < array.length();ni++){
                                    JSONObject name_obj = array.getJSONObject(ni);
                                    YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName productName = categories.new ProductName();
                                    if (name_obj.has("loading_amount")){
                                        productName.setLoading_amount(name_obj.getString("loading_amount"));
                                    }else{
                                        productName.setLoading_amount("0");
                                    }
                                    if (name_obj.has("loading_amount_remain")){
                                        productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
                                    }else{
                                        productName.setLoading_amount_remain("0");
                                    }
                                    if (name_obj.has("loading_number_remain")){
                                        productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
                                    }else{
                                        productName.setLoading_number_remain("0");
                                    }
                                    if (name_obj.has("name")){
                                        productName.setName(name_obj.getString("name"));
                                    }else{
                                        productName.setName("");
                                    }
                                    if (name_obj.has("price")){
                                        productName.setPrice(name_obj.getString("price"));
                                    }else{
                                        productName.setPrice("");
                                    }
                                    if (name_obj.has("amount_unit")){
                                        productName.setAmount_unit(name_obj.getString("amount_unit"));
                                    }else{
                                        productName.setAmount_unit("");
                                    }
                                    JSONArray array1;
                                    if (name_obj.has("attribute")){
                                        array1 =name_obj.getJSONArray("attribute");
                                    }else{
                                        array1 = new JSONArray();
                                    }
                                    ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute> attribute_list = new ArrayList<>();
                                    for (int ai=0;ai < array1.length();ai++){
                                        JSONObject att_obj = array1.getJSONObject(ai);
                                        YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
                                        if (att_obj.has("name")){
                                            attribute.setName(att_obj.getString("name"));
                                        }else{
                                            attribute.setName("");
                                        }
                                        if (att_obj.has("unit")){
                                            attribute.setUnit(att_obj.getString("unit"));
                                        }else{
                                            attribute.setUnit("");
                                        }
                                        if (att_obj.has("value")){
                                            attribute.setValue(att_obj.getString("value"));
                                        }else{
                                            attribute.setValue("");
                                        }
                                        attribute_list.add(attribute);
                                    }
                                    productName.setAttributes(attribute_list);
                                    productNames.add(productName);
                                }
                                categories.setProductnames(productNames);
                                products_replenishe_list.add(categories);
                            }
                            order.setProducts_replenishe(products_replenishe_list);
                            order_list.add(order);
                        }
                        // Set here every time the loop is reached, possibly as an empty list.
                        yunShuOrderDetailJavaBean.setOrderloading(order_list);

                        // Unlike the lists inside each loading entry, replenish.products_replenish
                        // is required here; a missing array throws and ends the parse.
                        JSONArray products_replenish = replenish_obj.getJSONArray("products_replenish");
                        ArrayList<YunShuOrderDetailJavaBean.Products_Replenish> replenishes = new ArrayList<>();

                        for (int j = 0;j<products_replenish.length();j++){
                            JSONObject g = products_replenish.getJSONObject(j);
                            YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean.new Products_Replenish();
                            // The layer object is optional here. When it is missing, the five
                            // layer fields of this replenish entry stay unset.
                            if(g.has("layer")){
                                JSONObject gg = g.getJSONObject("layer");
                                if (gg.has("layer_1_chn")){
                                    replenish.setLayer_1_chn(gg.getString("layer_1_chn"));
                                }else{
                                    replenish.setLayer_1_chn("");
                                }
                                if (gg.has("layer_2_chn")){
                                    replenish.setLayer_2(gg.getString("layer_2_chn"));
                                }else{
                                    replenish.setLayer_2("");
                                }
                                if (gg.has("layer_3_chn")){
                                    replenish.setLayer_3(gg.getString("layer_3_chn"));
                                }else{
                                    replenish.setLayer_3("");
                                }
                                if (gg.has("layer_4_chn")){
                                    replenish.setLayer_4(gg.getString("layer_4_chn"));
                                }else{
                                    replenish.setLayer_4("");
                                }
                                if (gg.has("layer_5_chn")){
                                    replenish.setLayer_5(gg.getString("layer_5_chn"));
                                }else{
                                    replenish.setLayer_5("");
                                }
                            }


                            // In this list, unit and product_name are required, and so are each
                            // product's name and attribute array and each attribute's name and
                            // unit. Only price, amount_unit and value have defaults.
                            replenish.setUnit(g.getString("unit"));
                            JSONArray product_json = g.getJSONArray("product_name");
                            ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();
                            for (int k = 0;k<product_json.length();k++){
                                JSONObject object = product_json.getJSONObject(k);
                                YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = replenish.new Product_Name();
                                product_name.setName(object.getString("name"));
                                if (object.has("price")){
                                    product_name.setPrice(object.getString("price"));
                                }else{
                                    product_name.setPrice("");
                                }
                                if (object.has("amount_unit")){
                                    product_name.setAmount_unit(object.getString("amount_unit"));
                                }else{
                                    product_name.setAmount_unit("");
                                }
                                // attribute is required for every replenish product, unlike the
                                // optional attribute arrays in the loading and unloading trees.
                                JSONArray jsonArray = object.getJSONArray("attribute");
                                ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
                                for (int q = 0;q<jsonArray.length();q++){
                                    JSONObject p_json = jsonArray.getJSONObject(q);
                                    YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = product_name.new P_Attribute();
                                    p_attribute.setName(p_json.getString("name"));
                                    p_attribute.setUnit(p_json.getString("unit"));
                                    if (p_json.has("value")){
                                        p_attribute.setValue(p_json.getString("value"));
                                    }else{
                                        p_attribute.setValue("");
                                    }
                                    p_attributes.add(p_attribute);
                                }
                                product_name.setP_attributes(p_attributes);
                                product_names.add(product_name);
                            }
                            replenish.setProduct_name(product_names);
                            replenishes.add(replenish);
                        }
                        yunShuOrderDetailJavaBean.setProducts_replenish(replenishes);

                        // The order-level product_categories and price are both required, and both
                        // are read before any product is parsed.
                        JSONArray products= orderDetailObject.getJSONArray("product_categories");

                        yunShuOrderDetailJavaBean.setPrict(orderDetailObject.getString("price"));
                        ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();
                        for (int j = 0;j<products.length();j++){
                            JSONObject jsonObject = products.getJSONObject(j);
                            YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();
                            // pass_amount and layer_1_chn are required for each product. Layers 2
                            // to 5 default to "", and a missing pass_price stores null rather than
                            // an empty string.
                            productsJavaBean.setAmount(jsonObject.getString("pass_amount"));
                            productsJavaBean.setLayer_1_chn(jsonObject.getString("layer_1_chn"));
                            if (jsonObject.has("layer_2_chn")){
                                productsJavaBean.setLayer_2_chn(jsonObject.getString("layer_2_chn"));
                            }else{
                                productsJavaBean.setLayer_2_chn("");
                            }
                            if (jsonObject.has("layer_3_chn")){
                                productsJavaBean.setLayer_3_chn(jsonObject.getString("layer_3_chn"));
                            }else{
                                productsJavaBean.setLayer_3_chn("");
                            }
                            if (jsonObject.has("layer_4_chn")){
                                productsJavaBean.setLayer_4_chn(jsonObject.getString("layer_4_chn"));
                            }else{
                                productsJavaBean.setLayer_4_chn("");
                            }
                            if (jsonObject.has("layer_5_chn")){
                                productsJavaBean.setLayer_5_chn(jsonObject.getString("layer_5_chn"));
                            }else{
                                productsJavaBean.setLayer_5_chn("");
                            }


                            if (jsonObject.has("pass_price")){
                                productsJavaBean.setPrice(jsonObject.getString("pass_price"));
                            }else{
                                productsJavaBean.setPrice(null);
                            }
                            // A product joins productsJavaBeanArr only inside this branch. A
                            // category without product_name is read but left out of the list.
                            if (jsonObject.has("product_name")){
                                JSONArray product_desc = jsonObject.getJSONArray("product_name");

                                ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
                                for (int k = 0;k<product_desc.length();k++){
                                    JSONObject  descObject = product_desc.getJSONObject(k);
                                    YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean= productsJavaBean.new Guige();
                                    // Each spec needs name, amount and attribute. price defaults
                                    // to "" and amount_unit to "0".
                                    guigeJavaBean.setGuige(descObject.getString("name"));
                                    if (descObject.has("price")){
                                        guigeJavaBean.setPrice(descObject.getString("price"));
                                    }else{
                                        guigeJavaBean.setPrice("");
                                    }
                                    if (descObject.has("amount_unit")){
                                        guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));
                                    }else{
                                        guigeJavaBean.setAmount_unit("0");
                                    }
                                    guigeJavaBean.setCount(descObject.getString("amount"));
                                    // Each spec's attribute array is required, and every attribute
                                    // needs name and unit, while value defaults to "".
                                    JSONArray arrt = descObject.getJSONArray("attribute");
                                    ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> attributes = new ArrayList<>();
                                    for (int p = 0;p<arrt.length();p++){
                                        JSONObject arrtobject = arrt.getJSONObject(p);
                                        YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                                        attrJavaBean.setName(arrtobject.getString("name"));
                                        attrJavaBean.setUnit(arrtobject.getString("unit"));
                                        if (arrtobject.has("value")){
                                            attrJavaBean.setValue(arrtobject.getString("value"));
                                        }else{
                                            attrJavaBean.setValue("");
                                        }
                                        attributes.add(attrJavaBean);
                                    }
                                    guigeJavaBean.setAttribute(attributes);
                                    guigeJavaBeanArr.add(guigeJavaBean);
                                }
                                productsJavaBean.setGuige_arr(guigeJavaBeanArr);
                                productsJavaBeanArr.add(productsJavaBean);
                            }
                        }
                        // Set even when empty, for example when no category carries product_name.
                        yunShuOrderDetailJavaBean.setProducts_arr(productsJavaBeanArr);
                        // material_chn has no else branch, so a missing key leaves the category
                        // field unset rather than empty.
                        if (orderDetailObject.has("material_chn")){
                            yunShuOrderDetailJavaBean.setCategory_chn(orderDetailObject.getString("material_chn"));
                        }
                        // amount, and further down user_name, price_total, time_depart,
                        // time_creation, both names and phones, payment_choice, payment_method,
                        // appendix, and both provinces and addresses are required.
                        yunShuOrderDetailJavaBean.setAmount(orderDetailObject.getString("amount"));
                        // A missing photo or logo key stores null, not an empty string.
                        if (orderDetailObject.has("user_photo")) {
                            yunShuOrderDetailJavaBean.setCompany_url(orderDetailObject.getString("user_photo"));
                        }else{
                            yunShuOrderDetailJavaBean.setCompany_url(null);
                        }
                        if (orderDetailObject.has("user_logo")) {
                            yunShuOrderDetailJavaBean.setCompany_traffic_headurl(orderDetailObject.getString("user_logo"));
                        }else{
                            yunShuOrderDetailJavaBean.setCompany_traffic_headurl(null);
                        }
                        //客户真实姓名
                        yunShuOrderDetailJavaBean.setReal_name(orderDetailObject.getString("user_name"));
                        //订单理论运费
                        yunShuOrderDetailJavaBean.setPrice_theory(orderDetailObject.getString("price_total"));
                        // lading_code and time_arrival are optional and default to "", while
                        // time_depart between them is required.
                        if (orderDetailObject.has("lading_code")) {
                            //提货码
                            yunShuOrderDetailJavaBean.setLading_code(orderDetailObject.getString("lading_code"));
                        }else{
                            yunShuOrderDetailJavaBean.setLading_code("");
                        }
                        //出发时间
                        yunShuOrderDetailJavaBean.setTime_depart(orderDetailObject.getString("time_depart"));
                        if (orderDetailObject.has("time_arrival")) {
                            //到达时间
                            yunShuOrderDetailJavaBean.setTime_arrival(orderDetailObject.getString("time_arrival"));
                        }else{
                            yunShuOrderDetailJavaBean.setTime_arrival("");
                        }
                        //下单时间
                        yunShuOrderDetailJavaBean.setTime_creation(orderDetailObject.getString("time_creation"));
                        //接收人姓名
                        yunShuOrderDetailJavaBean.setReceive_name(orderDetailObject.getString("receive_name"));
                        //接收人电话
                        yunShuOrderDetailJavaBean.setReceive_phone(orderDetailObject.getString("receive_phone"));
                        //发送人姓名
                        yunShuOrderDetailJavaBean.setSend_name(orderDetailObject.getString("send_name"));
                        //发送人电话
                        yunShuOrderDetailJavaBean.setSend_phone(orderDetailObject.getString("send_phone"));
                        //支付选择方式
                        yunShuOrderDetailJavaBean.setPayment_choice(orderDetailObject.getString("payment_choice"));
                        //结算方式
                        yunShuOrderDetailJavaBean.setPayment_method(orderDetailObject.getString("payment_method"));
                        //过磅结算方式
                        if (orderDetailObject.has("weigh_settlement_style")) {
                            yunShuOrderDetailJavaBean.setWeigh_settlement_style(orderDetailObject.getString("weigh_settlement_style"));
                        }else{
                            yunShuOrderDetailJavaBean.setWeigh_settlement_style("");
                        }
                        //备注
                        yunShuOrderDetailJavaBean.setAppendix(orderDetailObject.getString("appendix"));
                        if (orderDetailObject.has("verify_phase")) {
                            //验货阶段
                            yunShuOrderDetailJavaBean.setVerify_phase(orderDetailObject.getString("verify_phase"));
                        }else{
                            yunShuOrderDetailJavaBean.setVerify_phase("");
                        }
                        //接货省
                        yunShuOrderDetailJavaBean.setReceive_province(orderDetailObject.getString("receive_province"));
                        //接货地址
                        yunShuOrderDetailJavaBean.setReceive_addr(orderDetailObject.getString("receive_addr"));
                        //发货省
                        yunShuOrderDetailJavaBean.setSend_province(orderDetailObject.getString("send_province"));
                        //发货地址
                        yunShuOrderDetailJavaBean.setSend_addr(orderDetailObject.getString("send_addr"));
                        // Second read of amount_send_sub and amount_receive_sub. It overwrites the
                        // values set at the top of the loop, so a missing key ends as "" rather
                        // than "0".
                        if (orderDetailObject.has("amount_send_sub")){
                            yunShuOrderDetailJavaBean.setAmount_send_sub(orderDetailObject.getString("amount_send_sub"));
                        }else{
                            yunShuOrderDetailJavaBean.setAmount_send_sub("");
                        }
                        if (orderDetailObject.has("amount_receive_sub")){
                            yunShuOrderDetailJavaBean.setAmount_receive_sub(orderDetailObject.getString("amount_receive_sub"));
                        }else{
                            yunShuOrderDetailJavaBean.setAmount_receive_sub("");
                        }
                        // The order joins mlist only after all its keys were read, so a partly
                        // built order is never added.
                        mlist.add(yunShuOrderDetailJavaBean);
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught. The stack trace is printed, and the orders
                    // parsed so far are still delivered below.
                    e.printStackTrace();
                }
                // This runs after a full parse and after a parse failure alike, so the refresh and
                // load-more indicators are always closed. This response's mlist and requested page
                // are handed to the runnable on the main thread just before it runs. After it is
                // queued, the completed-order count event is posted from this OkHttp worker thread,
                // with order_count parsed as an int.
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // The outer class is named explicitly because the local mlist shadows the
                        // field. This assignment points the field at this response's list.
                        DriverPrivate_Order_YiwanchengFragment.this.mlist = mlist;
                        // mlistPage is set in the same main-thread step as mlist, so runnable sees
                        // a list together with the page it was requested for.
                        mlistPage = requestPage;
                        runnable.run();
                    }});
                //发送通知已完成订单数量:
                EventBus.getDefault().post(new SendOrderCompleteCountMessageEvent(Integer.parseInt(order_count)));
            }
            // Called when the request could not be completed, for example no connection or a
            // timeout. HTTP error statuses go to onResponse instead, where their body is parsed
            // like any other reply.
            @Override
            public void onFailure(Call arg0, IOException e) {
                // 此方法运行在子线程中，更新UI需切回主线程
                Log.i("SQW","我要运输-订单已完成界面——>刷新已完成请求订单列表失败"+e.getMessage());
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // The toast needs a context, so it is skipped once the fragment has no
                        // activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),"网络连接失败请稍后再试!",Toast.LENGTH_SHORT).show();
                        }
                        // Both indicators are stopped and the shown list is kept.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                        // A failed load-more leaves the page where it was.
                        if (page > 1 && DriverPrivate_Order_YiwanchengFragment.this.page == page) {
                            // Here page is the request's own parameter, and the qualified name is
                            // the current field. Example: load-more raised the field to 3, and the
                            // request for 3 fails, so the field returns to 2 and the next
                            // load-more asks for 3 again. If a refresh has meanwhile set the field
                            // to 1, it is left alone.
                            DriverPrivate_Order_YiwanchengFragment.this.page = page - 1;
                        }
                    }});
            }
        });
    }
    /**
     * Both listeners change page before sending the request, so page names the latest page asked
     * for until a failed load-more steps it back.
     */
    private void setOnRefreshListener() {
        //设置刷新监听
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Runs for a manual pull-down and for every autoRefresh from the event handlers. The
            // page-1 reply then replaces the whole list.
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                pullDownToRefresh(page);
            }
        });
        //加载监听
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            // Asks for the next page without waiting for earlier replies. The runnable ignores a
            // reply whose page is no longer current.
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //加载的时候页码加1
                page++;
                pullDownToRefresh(page);
            }
        });
    }
}
