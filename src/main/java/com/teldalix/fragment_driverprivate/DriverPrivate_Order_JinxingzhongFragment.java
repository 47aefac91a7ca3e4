/*
 * A fragment that shows a paged list of orders, requested with status "effective" and step
 * "receive", and reloads or extends that list on pull-down, load-more and EventBus signals.
 * pullDownToRefresh posts a form request through the shared OkHttp client, parses the reply on the
 * worker thread into YunShuOrderDetailJavaBean objects, and posts a runnable to the main thread
 * that stores them in mlist and runs the runnable field, which replaces the displayed list on page
 * 1 and appends on later pages. The fields page, company_id, count, mlist and
 * yunShuOrderDetailJavaBean_Arr are shared between these paths. onActivityCreated must run
 * initView before initData and initViewOper, because subscribers, listeners and the parser all use
 * the views and adapter it creates.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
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

import com.teldalix.activity_driverprivate.DriverPrivate_EffectiveOrderDetailActivity;
import com.teldalix.adapter.Driverprivate_JinXingZhong_Adapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.driver_view.DisInterceptNestedRecyclerView;
import com.teldalix.javabean.DriverPrivate_Account_Order_From;
import com.teldalix.javabean.Order_Backlog;
import com.teldalix.javabean.Order_Reset;
import com.teldalix.javabean.SendDaiHuoShuaXin;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.SendEffectiveOrderDetailMessageEvent;
import com.teldalix.utils.SendOrderEffectiveCountMessageEvent;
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
 * Every subscriber below runs on the main thread, and the network callback hands its result to
 * that thread through handler. The fields that describe the list are therefore only read or
 * replaced there, apart from order_count and count, which the worker thread writes while parsing.
 */
public class DriverPrivate_Order_JinxingzhongFragment extends Fragment {

    /**
     * Gets a vertical LinearLayoutManager in initView but receives mAdapter only when a page-1
     * response arrives in runnable, so it shows nothing until the first successful reply.
     */
    private DisInterceptNestedRecyclerView pullToListView_jinxingzhong;
    /**
     * Created empty in initView. runnable gives it yunShuOrderDetailJavaBean_Arr by reference, so
     * the adapter and this fragment share one list object, and the position passed to the item
     * click handler indexes that same list.
     */
    private Driverprivate_JinXingZhong_Adapter mAdapter;
    /**
     * The list on screen. A page-1 response replaces it with a new object, a later page appends to
     * it, and onSend_now_stocks removes from it.
     */
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
    /**
     * A hand-off slot from the worker thread to runnable. It is written on the main thread in the
     * posted runnable just before runnable.run(), and the callback's local of the same name
     * shadows it while parsing.
     */
    private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
    /**
     * Opened in initData before EventBus registration. Every request reads login_token from it, so
     * it must be set before pullDownToRefresh is first reached, including through a sticky event
     * delivered at registration.
     */
    private SharedPreferences spf;
    /**
     * Holds the empty-list message. runnable shows it when a page-1 response yields no orders and
     * hides it otherwise.
     */
    private LinearLayout lin_title_gone;
    /**
     * Starts as "0", so the count event posted after the first response can be parsed even when
     * the reply had no "count" to overwrite it.
     */
    private String order_count = "0";
    /**
     * A 1-based page number. It is set to 1 by pull-down and by the company filter, raised by
     * load-more, and lowered again by onFailure when a later page fails.
     */
    private int page = 1;//页码
    /**
     * Built with no Looper argument, so it posts to the thread that constructs the fragment. The
     * response and failure callbacks use it to get off the OkHttp worker thread before touching
     * views.
     */
    private Handler handler = new Handler();
    private View view;
    private TextView tv_title_gone;
    /**
     * Every parsed response overwrites this value, so removals counted down by onSend_now_stocks
     * hold only until the next reply arrives.
     */
    private int count;
    /**
     * The three refresh-trigger subscribers call autoRefresh on it, which goes through the
     * OnRefreshListener registered in setOnRefreshListener. runnable and onFailure end its refresh
     * and load-more indicators.
     */
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Stays null until a DriverPrivate_Account_Order_From event arrives. Only
     * onDriverPrivate_Order_From assigns it, so once set it remains until another such event
     * replaces it; a null or empty value sends no search_company field.
     */
    private String company_id;

    /**
     * Uses the activity's inflater rather than the one passed in, with attachToRoot false, and
     * keeps the root in view because initView looks up its children later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_order_jinxingzhong, container, false);
        return view;
    }

    /**
     * The three calls must stay in this order. initView creates mAdapter and smartRefreshLayout.
     * initData then registers with EventBus, and sticky events delivered at that moment already
     * use both. initViewOper finally sets listeners on the same objects.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
    }

    //刷新监听与条目点击
    private void initViewOper() {
        // Refresh and load-more listeners are attached here. Before this call, a gesture on
        // smartRefreshLayout starts no request.
        setOnRefreshListener();
        //条目点击事件
        mAdapter.setOnItemClick(new Driverprivate_JinXingZhong_Adapter.OnItemOnClick() {
            @Override
            public void OnItem(View view, int position) {
                // The detail screen receives the row position both as an extra and, through the
                // sticky event, as the order object itself.
                Intent intent = new Intent(getActivity(), DriverPrivate_EffectiveOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The key is spelled "postion". The receiving activity has to read exactly this
                // key.
                bundle.putInt("postion", position);
                intent.putExtras(bundle);
                startActivity(intent);
                // The event is posted sticky after startActivity. EventBus keeps the last sticky
                // event of each type and delivers it when a subscriber registers, so the detail
                // screen gets it even if it registers after this post. For example, tapping row 2
                // sends "postion"=2 and the event carries yunShuOrderDetailJavaBean_Arr.get(2).
                EventBus.getDefault().postSticky(new SendEffectiveOrderDetailMessageEvent(yunShuOrderDetailJavaBean_Arr.get(position)));
            }
        });
    }

    /**
     * Applies a company filter. Every delivery, including the sticky replay at registration,
     * stores the id, moves back to page 1 and requests again, so the list is replaced rather than
     * extended. An event whose id is empty makes the next requests unfiltered, because
     * pullDownToRefresh tests with TextUtils.isEmpty.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_Order_From(DriverPrivate_Account_Order_From data) {
        company_id = data.getId();
        // Resetting page before the request means runnable takes the page-1 branch for this reply,
        // and any later-page reply still in flight is dropped.
        page = 1;
        pullDownToRefresh(page);
    }

    //收到刷新事件后刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendDaiHuoShuaXin(SendDaiHuoShuaXin sendDaiHuoShuaXin) {
        // Goes through autoRefresh rather than calling pullDownToRefresh directly, so the spinner
        // is shown and the refresh listener both resets page to 1 and sends the request. runnable
        // or onFailure later ends the spinner.
        smartRefreshLayout.autoRefresh();
    }

    //订单重置后刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrder_Reset(Order_Reset data) {
        // Same path as onSendDaiHuoShuaXin: the refresh listener resets page and reloads from page
        // 1.
        smartRefreshLayout.autoRefresh();
    }

    //收到Order_Backlog事件后刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrder_Backlog(Order_Backlog data) {
        // Same reload path as the other two refresh triggers; the event's content is not read.
        smartRefreshLayout.autoRefresh();
    }

    private void initData() {
        // This must precede register, because a sticky company-filter event delivered during
        // registration leads straight to pullDownToRefresh, which reads login_token from spf.
        spf = getActivity().getSharedPreferences("token", Activity.MODE_PRIVATE);
        // Registration comes before the first request. If a DriverPrivate_Account_Order_From is
        // already stored as sticky, EventBus delivers it during register on this main thread, so
        // company_id is set and a filtered request goes out. The pullDownToRefresh call below then
        // sends a second request with the same filter. A stored Send_now_stocks is delivered at
        // this point too, before any order has loaded.
        EventBus.getDefault().register(this);
        // page still holds its initial 1 here, so the reply replaces the list and, for an empty
        // result, shows the empty message.
        pullDownToRefresh(page);//请求网络获取数据
    }

    //移除指定位置的订单并更新订单数量
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSend_now_stocks(Send_now_stocks data) {
        // The position comes from the event and indexes the displayed list directly. The adapter
        // sees the removal because it holds the same list object.
        int postion = data.getPostion();
        yunShuOrderDetailJavaBean_Arr.remove(postion);
        mAdapter.notifyDataSetChanged();
        // The pre-decrement posts the new value. For example, with count at 5 one removal posts 4,
        // and a second posts 3, until the next response resets count from the server.
        EventBus.getDefault().post(new SendOrderEffectiveCountMessageEvent(--count));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the counterpart of register in initData. Subscribers keep receiving events from
        // onActivityCreated until the fragment is destroyed, not only while its view is shown.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // All lookups go through view, so onCreateView must have run first; onActivityCreated is
        // called after it.
        tv_title_gone = view.findViewById(R.id.tv_title_gone);
        lin_title_gone = view.findViewById(R.id.lin_title_gone);
        pullToListView_jinxingzhong = view.findViewById(R.id.driverprivate_order_jinxingzhong_lv);
        // The default LinearLayoutManager lays rows out vertically, one order per row.
        pullToListView_jinxingzhong.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout = view.findViewById(R.id.jinxingzhong_smartrefreshlayout);
        // The adapter starts with no list. runnable supplies the list and attaches the adapter to
        // the RecyclerView on the first page-1 reply.
        mAdapter = new Driverprivate_JinXingZhong_Adapter(getActivity());
    }

    /**
     * @Description:上拉、下拉刷新
     */
    private void pullDownToRefresh(int page) {
        // Builds the form body, posts it, and on reply parses and hands the orders to the main
        // thread. Both branches send status, step, page and is_refresh, and is_refresh is "true"
        // on load-more too. Only a non-empty company_id adds search_company. For example, page 3
        // with company_id "abc" sends page="3" and search_company="abc".
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(company_id)) {
            builder.add("status", "effective").add("step", "receive").add("page", page + "").add("is_refresh", "true").add("search_company", company_id);
        } else {
            builder.add("status", "effective").add("step", "receive").add("page", page + "").add("is_refresh", "true");
        }
        // The parameter page is captured by the callbacks below. Inside them, plain page means the
        // page this request asked for, while DriverPrivate_Order_JinxingzhongFragment.this.page is
        // the field at the time they run.
        RequestBody requestBody = builder.build();

        // The URL joins three string resources in order. The token header falls back to an empty
        // value when no login_token is stored.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_mydingdan_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody).build();
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, so everything
        // that touches views is posted through handler.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a whole string; an OkHttp response body can only be
                // consumed one time.
                String msg = response.body().string();
                Log.i("SQW", "我要运输-订单进行中界面——>刷新进行中订单列表:" + msg);
                // A new list is needed on every response because the runnable takes this object as
                // yunShuOrderDetailJavaBean_Arr on page 1, without copying it. Clearing and
                // refilling the old list would change the rows already handed to the adapter while
                // this worker thread is still parsing.
                // It is this response's own until it is handed over whole below: two replies at
                // once (a page coming back with its tab's refresh) must not fill one list.
                final ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
                try {
                    // A missing data object or count throws JSONException, which skips straight to
                    // the catch below. mlist then stays empty and order_count keeps its previous
                    // value.
                    JSONObject json = new JSONObject(msg);
                    JSONObject data = json.getJSONObject("data");
                    order_count = data.getString("count");
                    // count is the working copy that onSend_now_stocks decrements. order_count
                    // stays the server's value.
                    count = Integer.parseInt(order_count);
                    // A JSONException anywhere inside this loop ends parsing. Orders fully parsed
                    // before the failing one are already in mlist and still reach the screen, and
                    // the failing order and all later ones are left out.
                    JSONArray orders = data.getJSONArray("orders");
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject orderDetailObject = orders.getJSONObject(i);
                        final YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                        // Optional top-level fields get defaults. Amount and tip fields fall back
                        // to "0", names and address ids to "".
                        if (orderDetailObject.has("amount_send_sub")) {
                            yunShuOrderDetailJavaBean.setAmount_send_sub(orderDetailObject.getString("amount_send_sub"));
                        } else {
                            yunShuOrderDetailJavaBean.setAmount_send_sub("0");
                        }
                        if (orderDetailObject.has("amount_receive_sub")) {
                            yunShuOrderDetailJavaBean.setAmount_receive_sub(orderDetailObject.getString("amount_receive_sub"));
                        } else {
                            yunShuOrderDetailJavaBean.setAmount_receive_sub("0");
                        }
                        if (orderDetailObject.has("receive_nickname")) {
                            yunShuOrderDetailJavaBean.setReceive_nick(orderDetailObject.getString("receive_nickname"));
                        } else {
                            yunShuOrderDetailJavaBean.setReceive_nick("");
                        }
                        if (orderDetailObject.has("send_nickname")) {
                            yunShuOrderDetailJavaBean.setSend_nick(orderDetailObject.getString("send_nickname"));
                        } else {
                            yunShuOrderDetailJavaBean.setSend_nick("");
                        }
                        if (orderDetailObject.has("receive_address_id")) {
                            yunShuOrderDetailJavaBean.setReceive_address_id(orderDetailObject.getString("receive_address_id"));
                        } else {
                            yunShuOrderDetailJavaBean.setReceive_address_id("");
                        }
                        if (orderDetailObject.has("send_address_id")) {
                            yunShuOrderDetailJavaBean.setSend_address_id(orderDetailObject.getString("send_address_id"));
                        } else {
                            yunShuOrderDetailJavaBean.setSend_address_id("");
                        }
                        if (orderDetailObject.has("tip_price")) {
                            yunShuOrderDetailJavaBean.setTip_price(orderDetailObject.getString("tip_price"));
                        } else {
                            yunShuOrderDetailJavaBean.setTip_price("0");
                        }

                        // A fresh list is made for each order. When send_loc is absent,
                        // setProducts_pickups is never called and the bean keeps whatever default
                        // it has.
                        ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();
                        if (orderDetailObject.has("send_loc")) {
                            JSONArray tihuo = orderDetailObject.getJSONArray("send_loc");
                            YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
                            // Only indexes 0 and 1 are read, as longitude then latitude, and
                            // further elements are ignored. For example, send_loc [120.5, 30.25]
                            // gives tlongitude 120.5 and tlatitude 30.25, while a one-element
                            // array sets only the longitude.
                            for (int ii = 0; ii < tihuo.length(); ii++) {
                                if (ii == 0) {
                                    // Going through toString before parseDouble accepts the
                                    // coordinate both as a JSON number and as a numeric string.
                                    products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0).toString()));
                                } else if (ii == 1) {
                                    products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1).toString()));
                                }
                            }
                            list_pickup.add(products_pickUp);
                            yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);
                        }
                        // Same two-element longitude/latitude layout as send_loc, stored as one
                        // consignment point. A missing receive_loc leaves setProducts_consignments
                        // uncalled.
                        ArrayList<YunShuOrderDetailJavaBean.Products_Consignment> list_consignment = new ArrayList<>();
                        if (orderDetailObject.has("receive_loc")) {
                            JSONArray jiaohuo = orderDetailObject.getJSONArray("receive_loc");
                            YunShuOrderDetailJavaBean.Products_Consignment productsConsignment = yunShuOrderDetailJavaBean.new Products_Consignment();
                            for (int iii = 0; iii < jiaohuo.length(); iii++) {
                                if (iii == 0) {
                                    productsConsignment.setJlongitude(Double.parseDouble(jiaohuo.get(0).toString()));
                                } else if (iii == 1) {
                                    productsConsignment.setJlatitude(Double.parseDouble(jiaohuo.get(1).toString()));
                                }
                            }
                            list_consignment.add(productsConsignment);
                            yunShuOrderDetailJavaBean.setProducts_consignments(list_consignment);
                        }

                        // The server _id is stored both as complete_id and, further down, as
                        // demand_id, so both hold the same value.
                        yunShuOrderDetailJavaBean.setComplete_id(orderDetailObject.getString("_id"));

                        // From here, getString is used without has() for required fields. A
                        // missing demand_user_id, send_city, send_district, receive_city or
                        // receive_district ends parsing for this and every later order.
                        yunShuOrderDetailJavaBean.setDemand_user_id(orderDetailObject.getString("demand_user_id"));

                        yunShuOrderDetailJavaBean.setSend_city(orderDetailObject.getString("send_city"));

                        yunShuOrderDetailJavaBean.setSend_district(orderDetailObject.getString("send_district"));

                        yunShuOrderDetailJavaBean.setReceive_city(orderDetailObject.getString("receive_city"));

                        yunShuOrderDetailJavaBean.setReceive_district(orderDetailObject.getString("receive_district"));

                        // company_name is optional and becomes "" when absent.
                        if (orderDetailObject.has("company_name")) {
                            yunShuOrderDetailJavaBean.setCompany_traffic_name(orderDetailObject.getString("company_name"));
                        } else {
                            yunShuOrderDetailJavaBean.setCompany_traffic_name("");
                        }

                        yunShuOrderDetailJavaBean.setOrder_index(orderDetailObject.getString("index"));

                        yunShuOrderDetailJavaBean.setDemand_id(orderDetailObject.getString("_id"));

                        // demand_company_id goes into the bean's company id. That is a per-order
                        // value, separate from the company_id field that filters the request.
                        yunShuOrderDetailJavaBean.setCompany_id(orderDetailObject.getString("demand_company_id"));

                        YunShuOrderDetailJavaBean.Replenish replenishBean = yunShuOrderDetailJavaBean.new Replenish();
                        // replenish is required: without it the order throws. Inside it, only
                        // replenish_price gets a "" default before the nested arrays are read.
                        JSONObject replenish_obj = orderDetailObject.getJSONObject("replenish");
                        if (replenish_obj.has("replenish_price")) {
                            replenishBean.setReplenish_price(replenish_obj.getString("replenish_price"));
                        } else {
                            replenishBean.setReplenish_price("");
                        }
                        yunShuOrderDetailJavaBean.setReplenishes(replenishBean);
                        JSONArray order_unloading;
                        // A missing order_unloading is replaced by an empty array, so the loop
                        // runs zero times and the bean still gets an empty list.
                        if (replenish_obj.has("order_unloading")) {
                            order_unloading = replenish_obj.getJSONArray("order_unloading");
                        } else {
                            order_unloading = new JSONArray();
                        }
                        ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading> order_un_list = new ArrayList<>();
                        for (int oi = 0; oi < order_unloading.length(); oi++) {
                            // Inner-class instances are created through the owning object
                            // (bean.new, order.new, categories.new), so each nested item is tied
                            // to the order or category it was read from.
                            YunShuOrderDetailJavaBean.OrderUnLoading order = yunShuOrderDetailJavaBean.new OrderUnLoading();
                            JSONObject order_obj = order_unloading.getJSONObject(oi);
                            // All four header strings of an unloading entry are optional and
                            // default to "".
                            if (order_obj.has("amount_send_start")) {
                                order.setAmount_send_start(order_obj.getString("amount_send_start"));
                            } else {
                                order.setAmount_send_start("");
                            }
                            if (order_obj.has("amount_send_end")) {
                                order.setAmount_send_end(order_obj.getString("amount_send_end"));
                            } else {
                                order.setAmount_send_end("");
                            }
                            if (order_obj.has("amount")) {
                                order.setAmount(order_obj.getString("amount"));
                            } else {
                                order.setAmount("");
                            }
                            if (order_obj.has("loading_time")) {
                                order.setLoading_time(order_obj.getString("loading_time"));
                            } else {
                                order.setLoading_time("");
                            }

                            JSONArray product_categories;
                            // Missing product_categories becomes an empty array, so an entry with
                            // no categories still gets an empty category list.
                            if (order_obj.has("product_categories")) {
                                product_categories = order_obj.getJSONArray("product_categories");
                            } else {
                                product_categories = new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories> productcategories_list = new ArrayList<>();
                            for (int pi = 0; pi < product_categories.length(); pi++) {
                                YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories categories = order.new ProductCategories();
                                JSONObject p_obj = product_categories.getJSONObject(pi);
                                // Each of the five layer names and the unit defaults to "" when
                                // absent.
                                if (p_obj.has("layer_1_chn")) {
                                    categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                } else {
                                    categories.setLayer_1_chn("");
                                }
                                if (p_obj.has("layer_2_chn")) {
                                    categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                } else {
                                    categories.setLayer_2_chn("");
                                }
                                if (p_obj.has("layer_3_chn")) {
                                    categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                } else {
                                    categories.setLayer_3_chn("");
                                }
                                if (p_obj.has("layer_4_chn")) {
                                    categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                } else {
                                    categories.setLayer_4_chn("");
                                }
                                if (p_obj.has("layer_5_chn")) {
                                    categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                } else {
                                    categories.setLayer_5_chn("");
                                }
                                if (p_obj.has("unit")) {
                                    categories.setUnit(p_obj.getString("unit"));
                                } else {
                                    categories.setUnit("");
                                }

                                JSONArray array;
                                // Missing product_name gives the category an empty product list.
                                if (p_obj.has("product_name")) {
                                    array = p_obj.getJSONArray("product_name");
                                } else {
                                    array = new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName> productNames = new ArrayList<>();
                                for (int ni = 0; ni < array.length(); ni++) {
                                    JSONObject name_obj = array.getJSONObject(ni);
                                    YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName productName = categories.new ProductName();
                                    // Unloading amounts and remaining amount and number default to
                                    // "0", while name, price and amount_unit below default to "".
                                    if (name_obj.has("unloading_amount")) {
                                        productName.setUnloading_amount(name_obj.getString("unloading_amount"));
                                    } else {
                                        productName.setUnloading_amount("0");
                                    }
                                    if (name_obj.has("unloading_amount_remain")) {
                                        productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
                                    } else {
                                        productName.setUnloading_amount_remain("0");
                                    }
                                    if (name_obj.has("unloading_number_remain")) {
                                        productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
                                    } else {
                                        productName.setUnloading_number_remain("0");
                                    }
                                    if (name_obj.has("name")) {
                                        productName.setName(name_obj.getString("name"));
                                    } else {
                                        productName.setName("");
                                    }
                                    if (name_obj.has("price")) {
                                        productName.setPrice(name_obj.getString("price"));
                                    } else {
                                        productName.setPrice("");
                                    }
                                    if (name_obj.has("amount_unit")) {
                                        productName.setAmount_unit(name_obj.getString("amount_unit"));
                                    } else {
                                        productName.setAmount_unit("");
                                    }
                                    JSONArray array1;
                                    // attribute is optional at this level. Each attribute's name,
                                    // unit and value default to "".
                                    if (name_obj.has("attribute")) {
                                        array1 = name_obj.getJSONArray("attribute");
                                    } else {
                                        array1 = new JSONArray();
                                    }
                                    ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute> attribute_list = new ArrayList<>();
                                    for (int ai = 0; ai < array1.length(); ai++) {
                                        JSONObject att_obj = array1.getJSONObject(ai);
                                        YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
                                        if (att_obj.has("name")) {
                                            attribute.setName(att_obj.getString("name"));
                                        } else {
                                            attribute.setName("");
                                        }
                                        if (att_obj.has("unit")) {
                                            attribute.setUnit(att_obj.getString("unit"));
                                        } else {
                                            attribute.setUnit("");
                                        }
                                        if (att_obj.has("value")) {
                                            attribute.setValue(att_obj.getString("value"));
                                        } else {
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
                            // Replenished products under an unloading entry are optional; an
                            // absent key yields an empty list.
                            if (order_obj.has("products_replenish")) {
                                products_replenish = order_obj.getJSONArray("products_replenish");
                            } else {
                                products_replenish = new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish> products_replenishe_list = new ArrayList<>();
                            for (int pi = 0; pi < products_replenish.length(); pi++) {
                                YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish categories = order.new Products_Replenish();
                                JSONObject p = products_replenish.getJSONObject(pi);
                                // The layer names are read from the nested layer object, but unit
                                // from the entry itself, and only when layer exists. An entry with
                                // unit but no layer leaves its unit unset.
                                if (p.has("layer")) {
                                    JSONObject p_obj = p.getJSONObject("layer");
                                    if (p_obj.has("layer_1_chn")) {
                                        categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                    } else {
                                        categories.setLayer_1_chn("");
                                    }
                                    if (p_obj.has("layer_2_chn")) {
                                        categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                    } else {
                                        categories.setLayer_2_chn("");
                                    }
                                    if (p_obj.has("layer_3_chn")) {
                                        categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                    } else {
                                        categories.setLayer_3_chn("");
                                    }
                                    if (p_obj.has("layer_4_chn")) {
                                        categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                    } else {
                                        categories.setLayer_4_chn("");
                                    }
                                    if (p_obj.has("layer_5_chn")) {
                                        categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                    } else {
                                        categories.setLayer_5_chn("");
                                    }
                                    if (p.has("unit")) {
                                        categories.setUnit(p.getString("unit"));
                                    } else {
                                        categories.setUnit("");
                                    }
                                }
                                JSONArray array;
                                // product_name is read from the entry, not from layer, so it is
                                // parsed whether or not layer is present.
                                if (p.has("product_name")) {
                                    array = p.getJSONArray("product_name");
                                } else {
                                    array = new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName> productNames = new ArrayList<>();
                                for (int ni = 0; ni < array.length(); ni++) {
                                    JSONObject name_obj = array.getJSONObject(ni);
                                    YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName productName = categories.new ProductName();
                                    // Same defaults as the category products: "0" for the three
                                    // unloading quantities, "" for the text fields.
                                    if (name_obj.has("unloading_amount")) {
                                        productName.setUnloading_amount(name_obj.getString("unloading_amount"));
                                    } else {
                                        productName.setUnloading_amount("0");
                                    }
                                    if (name_obj.has("unloading_amount_remain")) {
                                        productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
                                    } else {
                                        productName.setUnloading_amount_remain("0");
                                    }
                                    if (name_obj.has("unloading_number_remain")) {
                                        productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
                                    } else {
                                        productName.setUnloading_number_remain("0");
                                    }
                                    if (name_obj.has("name")) {
                                        productName.setName(name_obj.getString("name"));
                                    } else {
                                        productName.setName("");
                                    }
                                    if (name_obj.has("price")) {
                                        productName.setPrice(name_obj.getString("price"));
                                    } else {
                                        productName.setPrice("");
                                    }
                                    if (name_obj.has("amount_unit")) {
                                        productName.setAmount_unit(name_obj.getString("amount_unit"));
                                    } else {
                                        productName.setAmount_unit("");
                                    }
                                    JSONArray array1;
                                    // Attributes are optional here as well, with "" for each
                                    // missing name, unit or value.
                                    if (name_obj.has("attribute")) {
                                        array1 = name_obj.getJSONArray("attribute");
                                    } else {
                                        array1 = new JSONArray();
                                    }
                                    ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute> attribute_list = new ArrayList<>();
                                    for (int ai = 0; ai < array1.length(); ai++) {
                                        JSONObject att_obj = array1.getJSONObject(ai);
                                        YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
                                        if (att_obj.has("name")) {
                                            attribute.setName(att_obj.getString("name"));
                                        } else {
                                            attribute.setName("");
                                        }
                                        if (att_obj.has("unit")) {
                                            attribute.setUnit(att_obj.getString("unit"));
                                        } else {
                                            attribute.setUnit("");
                                        }
                                        if (att_obj.has("value")) {
                                            attribute.setValue(att_obj.getString("value"));
                                        } else {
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
                            // The entry is added only after its categories and replenished
                            // products are set, so a throw inside leaves no half-built entry in
                            // order_un_list.
                            order.setProducts_replenishe(products_replenishe_list);
                            order_un_list.add(order);
                        }
                        // Set even when order_unloading was absent, in which case the list is
                        // empty.
                        yunShuOrderDetailJavaBean.setOrderunloadings(order_un_list);


                        // The loading side mirrors the unloading side field for field, with
                        // loading_amount, loading_amount_remain and loading_number_remain in place
                        // of the unloading quantities.
                        JSONArray order_loading;
                        if (replenish_obj.has("order_loading")) {
                            order_loading = replenish_obj.getJSONArray("order_loading");
                        } else {
                            order_loading = new JSONArray();
                        }
                        // A separate list and separate inner types from order_un_list, so loading
                        // and unloading entries never mix.
                        ArrayList<YunShuOrderDetailJavaBean.OrderLoading> order_list = new ArrayList<>();
                        for (int oi = 0; oi < order_loading.length(); oi++) {
                            YunShuOrderDetailJavaBean.OrderLoading order = yunShuOrderDetailJavaBean.new OrderLoading();
                            JSONObject order_obj = order_loading.getJSONObject(oi);
                            if (order_obj.has("amount_send_start")) {
                                order.setAmount_send_start(order_obj.getString("amount_send_start"));
                            } else {
                                order.setAmount_send_start("");
                            }
                            if (order_obj.has("amount_send_end")) {
                                order.setAmount_send_end(order_obj.getString("amount_send_end"));
                            } else {
                                order.setAmount_send_end("");
                            }
                            if (order_obj.has("amount")) {
                                order.setAmount(order_obj.getString("amount"));
                            } else {
                                order.setAmount("");
                            }
                            if (order_obj.has("loading_time")) {
                                order.setLoading_time(order_obj.getString("loading_time"));
                            } else {
                                order.setLoading_time("");
                            }

                            JSONArray product_categories;
                            if (order_obj.has("product_categories")) {
                                product_categories = order_obj.getJSONArray("product_categories");
                            } else {
                                product_categories = new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories> productcategories_list = new ArrayList<>();
                            for (int pi = 0; pi < product_categories.length(); pi++) {
                                YunShuOrderDetailJavaBean.OrderLoading.ProductCategories categories = order.new ProductCategories();
                                JSONObject p_obj = product_categories.getJSONObject(pi);
                                if (p_obj.has("layer_1_chn")) {
                                    categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                } else {
                                    categories.setLayer_1_chn("");
                                }
                                if (p_obj.has("layer_2_chn")) {
                                    categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                } else {
                                    categories.setLayer_2_chn("");
                                }
                                if (p_obj.has("layer_3_chn")) {
                                    categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                } else {
                                    categories.setLayer_3_chn("");
                                }
                                if (p_obj.has("layer_4_chn")) {
                                    categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                } else {
                                    categories.setLayer_4_chn("");
                                }
                                if (p_obj.has("layer_5_chn")) {
                                    categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                } else {
                                    categories.setLayer_5_chn("");
                                }
                                if (p_obj.has("unit")) {
                                    categories.setUnit(p_obj.getString("unit"));
                                } else {
                                    categories.setUnit("");
                                }

                                JSONArray array;
                                if (p_obj.has("product_name")) {
                                    array = p_obj.getJSONArray("product_name");
                                } else {
                                    array = new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName> productNames = new ArrayList<>();
                                for (int ni = 0; ni < array.length(); ni++) {
                                    JSONObject name_obj = array.getJSONObject(ni);
                                    YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName productName = categories.new ProductName();
                                    // Missing loading quantities default to "0".
                                    if (name_obj.has("loading_amount")) {
                                        productName.setLoading_amount(name_obj.getString("loading_amount"));
                                    } else {
                                        productName.setLoading_amount("0");
                                    }
                                    if (name_obj.has("loading_amount_remain")) {
                                        productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
                                    } else {
                                        productName.setLoading_amount_remain("0");
                                    }
                                    if (name_obj.has("loading_number_remain")) {
                                        productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
                                    } else {
                                        productName.setLoading_number_remain("0");
                                    }
                                    if (name_obj.has("name")) {
                                        productName.setName(name_obj.getString("name"));
                                    } else {
                                        productName.setName("");
                                    }
                                    if (name_obj.has("price")) {
                                        productName.setPrice(name_obj.getString("price"));
                                    } else {
                                        productName.setPrice("");
                                    }
                                    if (name_obj.has("amount_unit")) {
                                        productName.setAmount_unit(name_obj.getString("amount_unit"));
                                    } else {
                                        productName.setAmount_unit("");
                                    }
                                    JSONArray array1;
                                    if (name_obj.has("attribute")) {
                                        array1 = name_obj.getJSONArray("attribute");
                                    } else {
                                        array1 = new JSONArray();
                                    }
                                    ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute> attribute_list = new ArrayList<>();
                                    for (int ai = 0; ai < array1.length(); ai++) {
                                        JSONObject att_obj = array1.getJSONObject(ai);
                                        YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
                                        if (att_obj.has("name")) {
                                            attribute.setName(att_obj.getString("name"));
                                        } else {
                                            attribute.setName("");
                                        }
                                        if (att_obj.has("unit")) {
                                            attribute.setUnit(att_obj.getString("unit"));
                                        } else {
                                            attribute.setUnit("");
                                        }
                                        if (att_obj.has("value")) {
                                            attribute.setValue(att_obj.getString("value"));
                                        } else {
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
                            if (order_obj.has("products_replenish")) {
                                products_replenish = order_obj.getJSONArray("products_replenish");
                            } else {
                                products_replenish = new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish> products_replenishe_list = new ArrayList<>();
                            for (int pi = 0; pi < products_replenish.length(); pi++) {
                                YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish categories = order.new Products_Replenish();
                                JSONObject p = products_replenish.getJSONObject(pi);
                                // As on the unloading side, unit is taken from the entry and only
                                // inside the layer check.
                                if (p.has("layer")) {
                                    JSONObject p_obj = p.getJSONObject("layer");
                                    if (p_obj.has("layer_1_chn")) {
                                        categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                    } else {
                                        categories.setLayer_1_chn("");
                                    }
                                    if (p_obj.has("layer_2_chn")) {
                                        categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                    } else {
                                        categories.setLayer_2_chn("");
                                    }
                                    if (p_obj.has("layer_3_chn")) {
                                        categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                    } else {
                                        categories.setLayer_3_chn("");
                                    }
                                    if (p_obj.has("layer_4_chn")) {
                                        categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                    } else {
                                        categories.setLayer_4_chn("");
                                    }
                                    if (p_obj.has("layer_5_chn")) {
                                        categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                    } else {
                                        categories.setLayer_5_chn("");
                                    }
                                    if (p.has("unit")) {
                                        categories.setUnit(p.getString("unit"));
                                    } else {
                                        categories.setUnit("");
                                    }
                                }

                                JSONArray array;
                                if (p.has("product_name")) {
                                    array = p.getJSONArray("product_name");
                                } else {
                                    array = new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName> productNames = new ArrayList<>();
                                for (int ni = 0; ni < array.length(); ni++) {
                                    JSONObject name_obj = array.getJSONObject(ni);
                                    YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName productName = categories.new ProductName();
                                    // Missing loading quantities default to "0", the same as the
                                    // category products above.
                                    if (name_obj.has("loading_amount")) {
                                        productName.setLoading_amount(name_obj.getString("loading_amount"));
                                    } else {
                                        productName.setLoading_amount("0");
                                    }
                                    if (name_obj.has("loading_amount_remain")) {
                                        productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
                                    } else {
                                        productName.setLoading_amount_remain("0");
                                    }
                                    if (name_obj.has("loading_number_remain")) {
                                        productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
                                    } else {
                                        productName.setLoading_number_remain("0");
                                    }
                                    if (name_obj.has("name")) {
                                        productName.setName(name_obj.getString("name"));
                                    } else {
                                        productName.setName("");
                                    }
                                    if (name_obj.has("price")) {
                                        productName.setPrice(name_obj.getString("price"));
                                    } else {
                                        productName.setPrice("");
                                    }
                                    if (name_obj.has("amount_unit")) {
                                        productName.setAmount_unit(name_obj.getString("amount_unit"));
                                    } else {
                                        productName.setAmount_unit("");
                                    }
                                    JSONArray array1;
                                    if (name_obj.has("attribute")) {
                                        array1 = name_obj.getJSONArray("attribute");
                                    } else {
                                        array1 = new JSONArray();
                                    }
                                    ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute> attribute_list = new ArrayList<>();
                                    for (int ai = 0; ai < array1.length(); ai++) {
                                        JSONObject att_obj = array1.getJSONObject(ai);
                                        YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
                                        if (att_obj.has("name")) {
                                            attribute.setName(att_obj.getString("name"));
                                        } else {
                                            attribute.setName("");
                                        }
                                        if (att_obj.has("unit")) {
                                            attribute.setUnit(att_obj.getString("unit"));
                                        } else {
                                            attribute.setUnit("");
                                        }
                                        if (att_obj.has("value")) {
                                            attribute.setValue(att_obj.getString("value"));
                                        } else {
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
                        // Set even when order_loading was absent; the list is then empty.
                        yunShuOrderDetailJavaBean.setOrderloading(order_list);

                        // Unlike order_loading and order_unloading, products_replenish is required
                        // here, as are unit and, per product, name and attribute.
                        JSONArray products_replenish = replenish_obj.getJSONArray("products_replenish");
                        ArrayList<YunShuOrderDetailJavaBean.Products_Replenish> replenishes = new ArrayList<>();
                        for (int j = 0; j < products_replenish.length(); j++) {
                            JSONObject g = products_replenish.getJSONObject(j);
                            YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean.new Products_Replenish();

                            // layer is optional. When present, each of its five names defaults to
                            // "".
                            if (g.has("layer")) {
                                JSONObject gg = g.getJSONObject("layer");
                                if (gg.has("layer_1_chn")) {
                                    replenish.setLayer_1_chn(gg.getString("layer_1_chn"));
                                } else {
                                    replenish.setLayer_1_chn("");
                                }
                                if (gg.has("layer_2_chn")) {
                                    replenish.setLayer_2(gg.getString("layer_2_chn"));
                                } else {
                                    replenish.setLayer_2("");
                                }
                                if (gg.has("layer_3_chn")) {
                                    replenish.setLayer_3(gg.getString("layer_3_chn"));
                                } else {
                                    replenish.setLayer_3("");
                                }
                                if (gg.has("layer_4_chn")) {
                                    replenish.setLayer_4(gg.getString("layer_4_chn"));
                                } else {
                                    replenish.setLayer_4("");
                                }
                                if (gg.has("layer_5_chn")) {
                                    replenish.setLayer_5(gg.getString("layer_5_chn"));
                                } else {
                                    replenish.setLayer_5("");
                                }
                            }
                            // unit is required here, while the same key is optional under
                            // order_loading and order_unloading.
                            replenish.setUnit(g.getString("unit"));
                            // An entry is added to replenishes only inside this branch, so an
                            // entry without product_name is read but not kept.
                            if (g.has("product_name")) {
                                JSONArray product_json = g.getJSONArray("product_name");
                                ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();
                                for (int k = 0; k < product_json.length(); k++) {
                                    JSONObject object = product_json.getJSONObject(k);
                                    YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = replenish.new Product_Name();
                                    // name is required for each product. Price and amount_unit
                                    // fall back to "".
                                    product_name.setName(object.getString("name"));
                                    if (object.has("price")) {
                                        product_name.setPrice(object.getString("price"));
                                    } else {
                                        product_name.setPrice("");
                                    }
                                    if (object.has("amount_unit")) {
                                        product_name.setAmount_unit(object.getString("amount_unit"));
                                    } else {
                                        product_name.setAmount_unit("");
                                    }

                                    JSONArray jsonArray = object.getJSONArray("attribute");
                                    ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
                                    for (int q = 0; q < jsonArray.length(); q++) {
                                        JSONObject p_json = jsonArray.getJSONObject(q);
                                        YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = product_name.new P_Attribute();
                                        // name and unit are required for each attribute; only
                                        // value falls back to "".
                                        p_attribute.setName(p_json.getString("name"));
                                        p_attribute.setUnit(p_json.getString("unit"));
                                        if (p_json.has("value")) {
                                            p_attribute.setValue(p_json.getString("value"));
                                        } else {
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
                        }
                        // Always set, possibly to an empty list when no entry had product_name.
                        yunShuOrderDetailJavaBean.setProducts_replenish(replenishes);

                        // product_categories and price are required. Each product also needs
                        // pass_amount, and each spec needs name, amount and attribute.
                        JSONArray products = orderDetailObject.getJSONArray("product_categories");
                        // The order's price is stored through setPrict; it is a required key, like
                        // product_categories.
                        yunShuOrderDetailJavaBean.setPrict(orderDetailObject.getString("price"));
                        ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();
                        for (int j = 0; j < products.length(); j++) {
                            JSONObject jsonObject = products.getJSONObject(j);
                            YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();
                            // pass_amount becomes the product's amount. pass_price, read below,
                            // becomes its price and is optional.
                            productsJavaBean.setAmount(jsonObject.getString("pass_amount"));
                            if (jsonObject.has("layer_1_chn")) {
                                productsJavaBean.setLayer_1_chn(jsonObject.getString("layer_1_chn"));
                            } else {
                                productsJavaBean.setLayer_1_chn("");
                            }
                            if (jsonObject.has("layer_2_chn")) {
                                productsJavaBean.setLayer_2_chn(jsonObject.getString("layer_2_chn"));
                            } else {
                                productsJavaBean.setLayer_2_chn("");
                            }
                            if (jsonObject.has("layer_3_chn")) {
                                productsJavaBean.setLayer_3_chn(jsonObject.getString("layer_3_chn"));
                            } else {
                                productsJavaBean.setLayer_3_chn("");
                            }
                            if (jsonObject.has("layer_4_chn")) {
                                productsJavaBean.setLayer_4_chn(jsonObject.getString("layer_4_chn"));
                            } else {
                                productsJavaBean.setLayer_4_chn("");
                            }
                            if (jsonObject.has("layer_5_chn")) {
                                productsJavaBean.setLayer_5_chn(jsonObject.getString("layer_5_chn"));
                            } else {
                                productsJavaBean.setLayer_5_chn("");
                            }
                            if (jsonObject.has("pass_price")) {
                                productsJavaBean.setPrice(jsonObject.getString("pass_price"));
                            } else {
                                productsJavaBean.setPrice("");
                            }
                            // As with the replenish list, a product is added only when it has
                            // product_name, so a category without it is left out of
                            // productsJavaBeanArr.
                            if (jsonObject.has("product_name")) {
                                JSONArray product_desc = jsonObject.getJSONArray("product_name");
                                ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
                                for (int k = 0; k < product_desc.length(); k++) {
                                    JSONObject descObject = product_desc.getJSONObject(k);
                                    YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean = productsJavaBean.new Guige();
                                    // For each spec, name becomes the spec text and amount becomes
                                    // its count. A missing amount_unit defaults to "0" here,
                                    // unlike the "" default in the replenish lists.
                                    guigeJavaBean.setGuige(descObject.getString("name"));
                                    if (descObject.has("price")) {
                                        guigeJavaBean.setPrice(descObject.getString("price"));
                                    } else {
                                        guigeJavaBean.setPrice("");
                                    }
                                    if (descObject.has("amount_unit")) {
                                        guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));
                                    } else {
                                        guigeJavaBean.setAmount_unit("0");
                                    }
                                    guigeJavaBean.setCount(descObject.getString("amount"));
                                    JSONArray arrt = descObject.getJSONArray("attribute");
                                    ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> attributes = new ArrayList<>();
                                    for (int p = 0; p < arrt.length(); p++) {
                                        JSONObject arrtobject = arrt.getJSONObject(p);
                                        YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                                        // name and unit are required for each spec attribute;
                                        // value defaults to "".
                                        attrJavaBean.setName(arrtobject.getString("name"));
                                        attrJavaBean.setUnit(arrtobject.getString("unit"));
                                        if (arrtobject.has("value")) {
                                            attrJavaBean.setValue(arrtobject.getString("value"));
                                        } else {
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
                        // Set even when no product qualified, giving an empty list.
                        yunShuOrderDetailJavaBean.setProducts_arr(productsJavaBeanArr);

                        // material_chn has no default: when absent, setCategory_chn is not called.
                        if (orderDetailObject.has("material_chn")) {
                            yunShuOrderDetailJavaBean.setCategory_chn(orderDetailObject.getString("material_chn"));
                        }

                        // amount is required and is read after all nested lists, so a missing
                        // amount still throws away the work already done for this order.
                        yunShuOrderDetailJavaBean.setAmount(orderDetailObject.getString("amount"));
                        // The photo and logo fall back to null rather than "", so code that reads
                        // them has to handle null.
                        if (orderDetailObject.has("user_photo")) {
                            yunShuOrderDetailJavaBean.setCompany_url(orderDetailObject.getString("user_photo"));
                        } else {
                            yunShuOrderDetailJavaBean.setCompany_url(null);
                        }
                        if (orderDetailObject.has("user_logo")) {
                            yunShuOrderDetailJavaBean.setCompany_traffic_headurl(orderDetailObject.getString("user_logo"));
                        } else {
                            yunShuOrderDetailJavaBean.setCompany_traffic_headurl(null);
                        }
                        // user_name and price_total are required, stored as real name and
                        // theoretical price.
                        yunShuOrderDetailJavaBean.setReal_name(orderDetailObject.getString("user_name"));
                        yunShuOrderDetailJavaBean.setPrice_theory(orderDetailObject.getString("price_total"));
                        // lading_code and time_arrival are optional and default to "". time_depart
                        // and time_creation are required.
                        if (orderDetailObject.has("lading_code")) {
                            yunShuOrderDetailJavaBean.setLading_code(orderDetailObject.getString("lading_code"));
                        } else {
                            yunShuOrderDetailJavaBean.setLading_code("");
                        }
                        yunShuOrderDetailJavaBean.setTime_depart(orderDetailObject.getString("time_depart"));
                        if (orderDetailObject.has("time_arrival")) {
                            yunShuOrderDetailJavaBean.setTime_arrival(orderDetailObject.getString("time_arrival"));
                        } else {
                            yunShuOrderDetailJavaBean.setTime_arrival("");
                        }
                        yunShuOrderDetailJavaBean.setTime_creation(orderDetailObject.getString("time_creation"));
                        // Names, phones, province, address, payment, weigh_settlement_style and
                        // appendix are required strings, and a missing one ends parsing at this
                        // order.
                        yunShuOrderDetailJavaBean.setReceive_name(orderDetailObject.getString("receive_name"));
                        yunShuOrderDetailJavaBean.setReceive_phone(orderDetailObject.getString("receive_phone"));
                        yunShuOrderDetailJavaBean.setSend_name(orderDetailObject.getString("send_name"));
                        yunShuOrderDetailJavaBean.setSend_phone(orderDetailObject.getString("send_phone"));
                        yunShuOrderDetailJavaBean.setPayment_choice(orderDetailObject.getString("payment_choice"));
                        yunShuOrderDetailJavaBean.setPayment_method(orderDetailObject.getString("payment_method"));
                        yunShuOrderDetailJavaBean.setWeigh_settlement_style(orderDetailObject.getString("weigh_settlement_style"));
                        yunShuOrderDetailJavaBean.setAppendix(orderDetailObject.getString("appendix"));

                        // verify_phase is optional and defaults to "".
                        if (orderDetailObject.has("verify_phase")) {
                            yunShuOrderDetailJavaBean.setVerify_phase(orderDetailObject.getString("verify_phase"));
                        } else {
                            yunShuOrderDetailJavaBean.setVerify_phase("");
                        }
                        yunShuOrderDetailJavaBean.setReceive_province(orderDetailObject.getString("receive_province"));
                        yunShuOrderDetailJavaBean.setReceive_addr(orderDetailObject.getString("receive_addr"));
                        yunShuOrderDetailJavaBean.setSend_province(orderDetailObject.getString("send_province"));
                        yunShuOrderDetailJavaBean.setSend_addr(orderDetailObject.getString("send_addr"));
                        // An order joins mlist only after every field is parsed, so the list never
                        // contains a partly filled bean.
                        mlist.add(yunShuOrderDetailJavaBean);
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught. After it, control still reaches the handler
                    // post, so the indicators are finished and whatever was parsed is shown.
                    e.printStackTrace();
                }
                // Posted after both a full parse and a JSON error. Model changes and view updates
                // happen on the main thread, in the order the replies arrived.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later page that comes back after the list restarted at page 1 belongs
                        // to the old list and is dropped.
                        if (page > 1 && DriverPrivate_Order_JinxingzhongFragment.this.page == 1) {
                            return;
                        }
                        // The local list becomes the field only on the main thread and right
                        // before runnable reads it, so parsing never writes into a list that
                        // runnable or the adapter is using.
                        DriverPrivate_Order_JinxingzhongFragment.this.mlist = mlist;
                        // Called directly, not posted, so the merge runs at once in the same
                        // main-thread step as the hand-off.
                        runnable.run();
                    }
                });
                // This posts the total parsed from order_count, not count. If the response failed
                // before "count" was read, order_count keeps its last value, "0" on the first load.
                // The event then repeats the previous total instead of leaving listeners without
                // one.
                EventBus.getDefault().post(new SendOrderEffectiveCountMessageEvent(Integer.parseInt(order_count)));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is only logged and shown. No fields are read or changed on the
                // worker thread.
                Log.i("SQW", "我要运输-订单进行中界面——>刷新进行中请求订单列表失败" + e.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may no longer be attached when the failure comes back, and
                        // a Toast needs the activity as its Context.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络连接失败请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                        // Both indicators are ended because the callback does not know whether a
                        // pull-down or a load-more sent the request.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                        // A failed load-more leaves the page where it was.
                        if (page > 1 && DriverPrivate_Order_JinxingzhongFragment.this.page == page) {
                            // For example, a failed request for page 3 while the field still holds
                            // 3 sets it to 2, so the next load-more asks for 3 again. If a
                            // pull-down has since set the field to 1, nothing changes.
                            DriverPrivate_Order_JinxingzhongFragment.this.page = page - 1;
                        }
                    }
                });
            }
        });
    }

    /**
     * Merges mlist into the screen. It is only run from the main-thread runnable in onResponse,
     * after mlist has been set, and it always ends both indicators.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // page is read when the runnable runs, not when the request was sent. A load-more
            // response that arrives after a pull-down reset page to 1 is dropped before it gets here.
            if (page == 1) {
                // mlist becomes the displayed list here by reference. From now on mlist and
                // yunShuOrderDetailJavaBean_Arr are the same object until the next response
                // replaces mlist.
                yunShuOrderDetailJavaBean_Arr = mlist;
                // An empty page 1 shows the container with the driverprivate_daijiaohuo text. Any
                // orders hide it again on a later page-1 reply.
                if (yunShuOrderDetailJavaBean_Arr.size() == 0) {
                    lin_title_gone.setVisibility(View.VISIBLE);
                    tv_title_gone.setText(R.string.driverprivate_daijiaohuo);
                } else {
                    lin_title_gone.setVisibility(View.GONE);
                }
                // The adapter is given the new list object and attached again, so the view binds
                // to it from the first row.
                mAdapter.setYunShuOrderDetailJavaBean_Arr(yunShuOrderDetailJavaBean_Arr);
                pullToListView_jinxingzhong.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty later page leaves the list unchanged and only shows the R.string.toast
                // message.
                if (mlist.size() == 0) {
                    ToastUtil.showToastInt(getActivity(), R.string.toast);
                } else {
                    // Appends in server order. For example, 10 rows on screen plus 10 parsed gives
                    // 20, and the adapter sees them at once because it holds the same list object.
                    for (YunShuOrderDetailJavaBean b : mlist) {
                        yunShuOrderDetailJavaBean_Arr.add(b);
                    }
                }
                // This hands over the same list object again, and notifyDataSetChanged redraws
                // every row rather than only the appended ones.
                mAdapter.setYunShuOrderDetailJavaBean_Arr(yunShuOrderDetailJavaBean_Arr);
                mAdapter.notifyDataSetChanged();
            }
            // Ending both here covers either gesture, including an empty later page and a page-1
            // reply that had no orders.
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
        }
    };

    /**
     * Both listeners call pullDownToRefresh, differing only in how they move page first.
     * autoRefresh from the event subscribers also arrives through the refresh listener.
     */
    private void setOnRefreshListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting before the request makes this reply the page-1 reply that runnable
                // uses to replace the list, and makes older load-more replies still in flight get
                // dropped.
                page = 1;
                pullDownToRefresh(page);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter moves before the request, and the empty-page branch does not move it
                // back (onFailure does). The next load-more therefore asks for the page after the
                // one that came back empty.
                page++;
                pullDownToRefresh(page);
            }
        });
    }
}
