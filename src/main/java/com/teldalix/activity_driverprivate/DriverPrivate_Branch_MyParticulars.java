/*
 * Shows one logistics route in a ListView header (start and end places, two prices, cargo types)
 * and, below it, a list of transport demands fetched from the server for that route. The route
 * bean arrives as a sticky EventBus event once initData registers this activity. That event fills
 * the header through setData and starts postJson. postJson posts a form request on OkHttp's worker
 * thread, parseJson turns two JSON arrays into beans with a title row ahead of each non-empty
 * array, and the list reaches the main-thread handler as message 1. On the first page the handler
 * installs the list and starts a MyThred countdown, which recomputes each row's remaining time
 * every second and sends message 2 to repaint; returning from a detail screen removes the chosen
 * row and gives the shortened list to both the adapter and the countdown.
 */
package com.teldalix.activity_driverprivate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalix.adapter.DriverPrivate_Branch_MyParticularsAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.Branch_CircuitBean;
import com.teldalix.javabean.SendMyCircuitEvent;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.SendYunShuOrderDetailMessageEvent;
import com.teldalix.utils.TimeUtils;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
 * onCreate runs the BaseInterface steps in the order initView, initData, initViewOper;
 * View.OnClickListener handles the back and edit bars.
 */
public class DriverPrivate_Branch_MyParticulars extends BaseActivity implements BaseInterface, View.OnClickListener {
    /**
     * Reused for both the extras of the outgoing detail intent and the extras read back in
     * onActivityResult.
     */
    private Bundle bundle;
    private TextView tv_go_addres, tv_go_down, tv_go_price, tv_back_addres, tv_back_down, tv_back_price, tv_mishu, tv_cargo;
    private LinearLayout lin_back, lin_bianji;
    /**
     * Stays null until the sticky SendMyCircuitEvent is delivered; setData, postJson and the edit
     * click all dereference it.
     */
    private Branch_CircuitBean bean;//记录传递过来bean对象
    /**
     * Sent as the "page" form field. In the shown code it is only ever set to 1, by the event
     * handler and by pull-to-refresh, so the handler's first-page branch is the one taken.
     */
    private int page = 1;
    /**
     * Holds the last list delivered by message 1; onResponse builds its own local list of the same
     * name and passes it through the message.
     */
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
    private DriverPrivate_Branch_MyParticularsAdapter listAdapter;
    /**
     * Backs the adapter and the click handler; its index equals the ListView position minus one,
     * because the header view takes position 0.
     */
    private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
    private ListView mlistview;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Built without an explicit Looper, so it binds to the thread that creates the activity (the
     * main thread); that lets both the network callback and MyThred update views by sending
     * messages here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries a freshly parsed list from onResponse; what 2 is the once-per-second
            // tick from MyThred, whose beans already hold the new time values.
            switch (msg.what) {
                case 1://刷新Listview页面
                    yunShuOrderDetailJavaBean_Arr = (ArrayList<YunShuOrderDetailJavaBean>) msg.obj;
                    //这里是为了保证当没数据的时候不把原有的数据清空
                    if (page == 1) {
                        // A first page replaces the list reference outright and re-attaches the
                        // adapter. Jishiqi then stops any earlier countdown and starts one on this
                        // same list object, so the adapter and the thread share the beans.
                        mlist = yunShuOrderDetailJavaBean_Arr;
                        listAdapter.setYunShuOrderDetailJavaBean_Arr(mlist);
                        mlistview.setAdapter(listAdapter);
                        //倒计时方法
                        Jishiqi(mlist);
                    } else {
                        // On a later page an empty result keeps the rows already shown and only
                        // shows a toast; a non-empty one is appended to the end of mlist.
                        if (yunShuOrderDetailJavaBean_Arr.size() == 0) {
                            ToastUtil.showToastInt(DriverPrivate_Branch_MyParticulars.this, R.string.toast);
                        } else {
                            for (YunShuOrderDetailJavaBean y : yunShuOrderDetailJavaBean_Arr) {
                                mlist.add(y);
                            }
                        }
                        // After an append the adapter and the countdown both get the grown list,
                        // so new rows start ticking and get drawn on the next notify.
                        listAdapter.setYunShuOrderDetailJavaBean_Arr(mlist);

                        //刷新集合
                        myThred.setList(mlist);
                        //数据改变提示适配器
                        listAdapter.notifyDataSetChanged();
                    }
                    // Both indicators are closed, because the same request serves pull-to-refresh
                    // and load-more and either may be running.
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    break;
                case 2:
                    // Only repaints; MyThred has already written day, hours, minutes and seconds
                    // into each bean.
                    listAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Opened in initData on the "token" preferences file; postJson reads "login_token" from it for
     * the request header.
     */
    private SharedPreferences spf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because registering with EventBus in initData
        // delivers a pending sticky route event at once, and that handler writes into the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_branch_myparticulars);
        initView();
        initData();
        initViewOper();
    }

    //接收传递过来的物流线路bean对象，并赋值
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendMyCircuitEvent(SendMyCircuitEvent event) {
        //获取传递过来的bean对象
        bean = event.getBranch_circuitBean();
        // setData runs before the request, so the header is filled even if the network call fails.
        setData(bean);
        //请求网络数据
        page = 1;
        postJson(page);
    }

    //初始化控件
    @Override
    public void initView() {
        // The header layout is inflated with no parent and added to the ListView, so it sits at
        // position 0 and scrolls together with the demand rows.
        View view = LayoutInflater.from(this).inflate(R.layout.driverprivate_branch_myparticulars_title, null);
        tv_go_addres = view.findViewById(R.id.tv_go_addres);
        tv_go_down = view.findViewById(R.id.tv_go_down);
        tv_go_price = view.findViewById(R.id.tv_go_price);
        tv_back_addres = view.findViewById(R.id.tv_back_addres);
        tv_back_down = view.findViewById(R.id.tv_back_down);
        tv_back_price = view.findViewById(R.id.tv_back_price);
        tv_mishu = view.findViewById(R.id.tv_mishu);
        tv_cargo = view.findViewById(R.id.tv_cargo);
        // The list, back bar, edit bar and refresh layout come from the activity's own layout; the
        // eight TextViews come from the inflated header.
        mlistview = findViewById(R.id.mycircuit_listview);
        mlistview.addHeaderView(view);
        lin_back = findViewById(R.id.circuit_lin_back);
        lin_back.setOnClickListener(this);
        lin_bianji = findViewById(R.id.circuit_lin_bianji);
        lin_bianji.setOnClickListener(this);
        //实例化适配器
        listAdapter = new DriverPrivate_Branch_MyParticularsAdapter(this);
        smartRefreshLayout = findViewById(R.id.mycircuit_smartrefreshlayout);
    }

    //初始化数据
    @Override
    public void initData() {
        spf = getSharedPreferences("token", MODE_PRIVATE);
        // For a sticky subscriber, register also hands over the most recent SendMyCircuitEvent
        // already posted, which calls onSendMyCircuitEvent and starts the first request.
        EventBus.getDefault().register(this);
    }

    //此方法是为了设置路线的城市与省份之间的显示格式
    private void setData(Branch_CircuitBean bean) {
        // The tv_mishu label is shown only when the route has a non-empty admin id, and hidden
        // otherwise.
        if (!TextUtils.isEmpty(bean.getAdmin_id())) {
            tv_mishu.setVisibility(View.VISIBLE);
        } else {
            tv_mishu.setVisibility(View.GONE);
        }

        StringBuilder go_sb = new StringBuilder();
        StringBuilder back_sb = new StringBuilder();

        //设置去程
        if (bean.getStart_city().size() > 1) {
            tv_go_addres.setText(bean.getStart_province());
            for (int i = 0; i < bean.getStart_city().size(); i++) {
                go_sb.append(bean.getStart_city().get(i) + " ");
            }
            tv_go_down.setText(go_sb.toString());
        } else if (bean.getStart_city().size() == 1) {
            tv_go_addres.setText(bean.getStart_province() + " - " + bean.getStart_city().get(0));
            for (int i = 0; i < bean.getStart_district().size(); i++) {
                go_sb.append(bean.getStart_district().get(i) + " ");
            }
            tv_go_down.setText(go_sb.toString());
        } else {
            tv_go_addres.setText(bean.getStart_province());
            for (int i = 0; i < bean.getStart_district().size(); i++) {
                go_sb.append(bean.getStart_district().get(i) + " ");
            }
            tv_go_down.setText(go_sb.toString());
        }
        //设置返程
        if (bean.getEnd_city().size() > 1) {
            tv_back_addres.setText(bean.getEnd_province());
            for (int i = 0; i < bean.getEnd_city().size(); i++) {
                back_sb.append(bean.getEnd_city().get(i) + " ");
            }
            tv_back_down.setText(back_sb.toString());
        } else if (bean.getEnd_city().size() == 1) {
            tv_back_addres.setText(bean.getEnd_province() + " - " + bean.getEnd_city().get(0));
            for (int i = 0; i < bean.getEnd_district().size(); i++) {
                back_sb.append(bean.getEnd_district().get(i) + " ");
            }
            tv_back_down.setText(back_sb.toString());
        } else {
            tv_back_addres.setText(bean.getEnd_province());
            for (int i = 0; i < bean.getEnd_district().size(); i++) {
                back_sb.append(bean.getEnd_district().get(i) + " ");
            }
            tv_back_down.setText(back_sb.toString());
        }
        //设置价格显示
        if (!TextUtils.isEmpty(bean.getMoney())) {
            tv_go_price.setText("￥" + bean.getMoney());
        }
        if (!TextUtils.isEmpty(bean.getUnmoney())) {
            tv_back_price.setText("￥" + bean.getUnmoney());
        }
        //设置货物类型
        StringBuilder sb = new StringBuilder();
        // Cargo types are joined with a trailing space after each one, so ["a","b"] shows as "a b
        // ".
        for (int i = 0; i < bean.getCargo().size(); i++) {
            sb.append(bean.getCargo().get(i) + " ");
        }
        tv_cargo.setText(sb.toString());


    }

    //初始化控件的其他操作
    @Override
    public void initViewOper() {
        setOnRefreshListener(); //监听刷新的操作
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and does nothing. Other positions map to mlist index
                // position - 1, and title rows (isTitle) are not clickable.
                if (position == 0) {

                } else if (!mlist.get(position - 1).isTitle()) {
                    //正常跳转到详情页面,在监听方法监听是否当前位置是否有货
                    Intent intent = new Intent(DriverPrivate_Branch_MyParticulars.this, DriverPrivate_Transportation_YunShuActivity.class);
                    bundle = new Bundle();
                    // The key is spelled "postion", and onActivityResult reads the same key back,
                    // so both sides must keep that spelling.
                    bundle.putInt("postion", (position - 1));
                    intent.putExtras(bundle);
                    // Request code 11 is the only code onActivityResult acts on.
                    startActivityForResult(intent, 11);
                    //通过EventBus传递bean对象
                    EventBus.getDefault().postSticky(new SendYunShuOrderDetailMessageEvent(mlist.get(position - 1)));
                }
            }
        });
    }

    //有抢到此单货物，就从集合中移除并更新界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts whenever there is result data for request 11, whatever resultCode was returned.
        if (data != null && requestCode == 11) {
            bundle = new Bundle();
            bundle = data.getExtras();
            // The returned value is an index into mlist, already without the header offset.
            int postion = bundle.getInt("postion");
            // The list is copied before the removal, so the list MyThred may be looping over in
            // its current tick is not changed under it; the copy then replaces it in the adapter
            // and in the thread.
            mlist = new ArrayList<>(mlist);
            mlist.remove(postion);
            listAdapter.setYunShuOrderDetailJavaBean_Arr(mlist);
            listAdapter.notifyDataSetChanged();
            myThred.setList(mlist);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that initData registered, so no further route events reach
        // this finished activity.
        EventBus.getDefault().unregister(this);
        //停止倒计时线程
        if (myThred != null) {
            // The thread only checks the flag at the top of its loop, so it can finish one more
            // sleep and tick after the activity is destroyed.
            myThred.stopped = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circuit_lin_back: //点击返回
                finish();
                break;
            case R.id.circuit_lin_bianji: //点击编辑跳转编辑页面
                // Opening the editor posts the current route as a sticky event for the edit screen
                // to pick up, then closes this screen.
                Intent intent = new Intent(DriverPrivate_Branch_MyParticulars.this, DriverPrivate_Branch_EditCircuitActivity.class);
                startActivity(intent);
                //通过传递的bean对象传递给编辑页面
                EventBus.getDefault().postSticky(new SendMyCircuitEvent(bean));
                finish();
                break;
        }
    }


    //请求网络数据
    private void postJson(int page) {
        // Form fields: the route id taken from the bean, a constant is_refresh of "true", and the
        // page number as a decimal string.
        RequestBody body = new FormBody.Builder()
                .add("line_id", bean.get_id())//物流线路的ID
                .add("is_refresh", "true")
                .add("page", page + "")
                .build();


        //请求对象
        Request request = new Request.Builder()
                .url(DriverPrivate_Branch_MyParticulars.this.getString(R.string.network_ip) + DriverPrivate_Branch_MyParticulars.this.getString(R.string.network_port_pass) + DriverPrivate_Branch_MyParticulars.this.getString(R.string.mycircuittuijian))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        //发起网络请求
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                // Shows a toast and stops both refresh indicators on the main thread; the list
                // already on screen stays as it was.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //提示用户网络异常
                        ToastUtil.showToastSting(DriverPrivate_Branch_MyParticulars.this, "网络连接失败请稍后再试!");
                        //取消刷新
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                    }
                });
            }

            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A new local list for each response, which shadows the field of the same name; it
                // is handed to the handler only when parsing succeeds.
                ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
                // The body can be read only once, so it is taken as a single string before any
                // parsing.
                String msg = response.body().string();
                try {
                    // Expected shape: data.relation.demand, a required array, and data.assign with
                    // an optional demands array. A missing data, relation, demand or assign throws
                    // JSONException and takes the error path.
                    JSONObject data = new JSONObject(msg).getJSONObject("data");
                    JSONObject relation = data.getJSONObject("relation");
                    JSONArray demand = relation.getJSONArray("demand");
                    // A title row goes in front of the relation section only when it has entries.
                    // With count "3" and average_price "120", the title reads
                    // "挂靠物流匹配\n3条运输行情，均120元/吨".
                    if (demand != null && demand.length() > 0) {
                        YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                        yunShuOrderDetailJavaBean.setTitle(true);
                        yunShuOrderDetailJavaBean.setTitle("挂靠物流匹配" + "\n" + relation.getString("count") + "条运输行情，均" + relation.getString("average_price") + "元/吨");
                        yunShuOrderDetailJavaBean_Arr.add(yunShuOrderDetailJavaBean);
                    }
                    // The relation demands are appended right after their title row; an empty
                    // array adds nothing.
                    parseJson(demand, yunShuOrderDetailJavaBean_Arr);
                    JSONObject assign = data.getJSONObject("assign");
                    // Defaults to an empty array, so a missing "demands" key just means no second
                    // section and no second title.
                    JSONArray demands = new JSONArray();
                    if (assign.has("demands")) {
                        demands = assign.getJSONArray("demands");
                    }
                    if (demands != null && demands.length() > 0) {
                        YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                        yunShuOrderDetailJavaBean.setTitle(true);
                        // Same title format as the relation section, built from assign's count and
                        // average_price.
                        yunShuOrderDetailJavaBean.setTitle("商业智能推荐" + "\n" + assign.getString("count") + "条运输行情，均" + assign.getString("average_price") + "元/吨");
                        yunShuOrderDetailJavaBean_Arr.add(yunShuOrderDetailJavaBean);
                    }
                    parseJson(demands, yunShuOrderDetailJavaBean_Arr);

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(DriverPrivate_Branch_MyParticulars.this, "数据加载失败请稍后再试!");
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadmore();
                        }
                    });
                    return;
                }
                //发送消息刷新页面
                android.os.Message msg1 = new android.os.Message();
                msg1.what = 1;
                msg1.obj = yunShuOrderDetailJavaBean_Arr;
                handler.sendMessage(msg1);
            }
        });

    }

    /**
     * Appends one bean to the given list for each element of the array, in array order. Keys read
     * with getString or getJSONArray and no has() check are required, and a missing one throws
     * JSONException. Optional keys fall back to "", "0", null or false as each branch shows.
     */
    private void parseJson(JSONArray demand, ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_arr) throws JSONException {
        for (int i = 0; i < demand.length(); i++) {
            YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
            JSONObject orderDetailObject = demand.getJSONObject(i);

            if (orderDetailObject.has("verify_phase")) {
                yunShuOrderDetailJavaBean.setVerify_phase(orderDetailObject.getString("verify_phase"));
            } else {
                yunShuOrderDetailJavaBean.setVerify_phase("");
            }
            if (orderDetailObject.has("company_province")) {
                yunShuOrderDetailJavaBean.setProvince(orderDetailObject.getString("company_province"));
            } else {
                yunShuOrderDetailJavaBean.setProvince("");
            }
            if (orderDetailObject.has("company_city")) {
                yunShuOrderDetailJavaBean.setCity(orderDetailObject.getString("company_city"));
            } else {
                yunShuOrderDetailJavaBean.setCity("");
            }

            ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();
            // send_loc is read as a two-element array: index 0 is stored as the longitude and
            // index 1 as the latitude, each parsed from its string form. Without the key, no
            // pickup list is set on the bean.
            if (orderDetailObject.has("send_loc")) {
                JSONArray tihuo = orderDetailObject.getJSONArray("send_loc");
                YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
                products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0).toString()));
                products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1).toString()));
                list_pickup.add(products_pickUp);
                yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);
            }

            ArrayList<YunShuOrderDetailJavaBean.Products_Consignment> list_consignment = new ArrayList<>();
            // receive_loc follows the same order, longitude at index 0 and latitude at index 1,
            // for the delivery point.
            if (orderDetailObject.has("receive_loc")) {
                JSONArray jiaohuo = orderDetailObject.getJSONArray("receive_loc");
                YunShuOrderDetailJavaBean.Products_Consignment products_consignment = yunShuOrderDetailJavaBean.new Products_Consignment();
                products_consignment.setJlongitude(Double.parseDouble(jiaohuo.get(0).toString()));
                products_consignment.setJlatitude(Double.parseDouble(jiaohuo.get(1).toString()));
                list_consignment.add(products_consignment);
                yunShuOrderDetailJavaBean.setProducts_consignments(list_consignment);
            }

            // The send and receive city and district are required fields.
            yunShuOrderDetailJavaBean.setSend_city(orderDetailObject.getString("send_city"));
            yunShuOrderDetailJavaBean.setSend_district(orderDetailObject.getString("send_district"));
            yunShuOrderDetailJavaBean.setReceive_city(orderDetailObject.getString("receive_city"));
            yunShuOrderDetailJavaBean.setReceive_district(orderDetailObject.getString("receive_district"));
            if (orderDetailObject.has("demand_company_name")) {
                yunShuOrderDetailJavaBean.setCompany_traffic_name(orderDetailObject.getString("demand_company_name"));      //货物需求所属企业
            }
            // The index, _id, demand_company_id and time_validity fields are required;
            // time_validity is what the countdown later counts toward.
            yunShuOrderDetailJavaBean.setOrder_index(orderDetailObject.getString("index"));                //货物编号
            yunShuOrderDetailJavaBean.setDemand_id(orderDetailObject.getString("_id"));                    //货物ID
            yunShuOrderDetailJavaBean.setCompany_id(orderDetailObject.getString("demand_company_id"));     //需求所属企业  id
            yunShuOrderDetailJavaBean.setTime_validity(orderDetailObject.getString("time_validity"));       //货物需求的时间

            // user_photo fills both the headurl field here and the company_url field further down,
            // and both become "" when the key is absent.
            if (orderDetailObject.has("user_photo")) {
                yunShuOrderDetailJavaBean.setCompany_traffic_headurl(orderDetailObject.getString("user_photo"));
            } else {
                yunShuOrderDetailJavaBean.setCompany_traffic_headurl("");
            }
            if (orderDetailObject.has("user_name")) {
                yunShuOrderDetailJavaBean.setReal_name(orderDetailObject.getString("user_name"));
            } else {
                yunShuOrderDetailJavaBean.setReal_name("");
            }

            // demand_user_id is required and is stored here as the account id and again later as
            // the demand user id.
            yunShuOrderDetailJavaBean.setAccount_id(orderDetailObject.getString("demand_user_id"));            //需求者ID
            if (orderDetailObject.has("is_relation")) {
                yunShuOrderDetailJavaBean.setIs_relation(orderDetailObject.getBoolean("is_relation"));//是否建立关系
            } else {
                yunShuOrderDetailJavaBean.setIs_relation(false);//是否建立关系
            }

            if (orderDetailObject.has("user_photo")) {
                yunShuOrderDetailJavaBean.setCompany_url(orderDetailObject.getString("user_photo"));              //需求者头像
            } else {
                yunShuOrderDetailJavaBean.setCompany_url("");              //需求者头像
            }
            if (orderDetailObject.has("user_role")) {
                yunShuOrderDetailJavaBean.setRole(orderDetailObject.getString("user_role"));           //需求者身份
            } else {
                yunShuOrderDetailJavaBean.setRole("");           //需求者身份
            }
            if (orderDetailObject.has("user_phone")) {
                yunShuOrderDetailJavaBean.setPhone(orderDetailObject.getString("user_phone"));           //需求者手机号
            } else {
                yunShuOrderDetailJavaBean.setPhone("");           //需求者手机号
            }

            // products_replenish is a required array. Each element may carry a "layer" object with
            // up to five names, any missing one becomes "", and each element also needs its own
            // product_name array.
            JSONArray products_replenish = orderDetailObject.getJSONArray("products_replenish");              //装货参数
            ArrayList<YunShuOrderDetailJavaBean.Products_Replenish> replenishes = new ArrayList<>();

            for (int j = 0; j < products_replenish.length(); j++) {
                JSONObject g = products_replenish.getJSONObject(j);
                YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean.new Products_Replenish();

                if (g.has("layer")) {
                    JSONObject gg = g.getJSONObject("layer");

                    if (gg.has("layer_1_chn")) {
                        replenish.setLayer_1_chn(gg.getString("layer_1_chn"));//名称
                    } else {
                        replenish.setLayer_1_chn("");//名称
                    }

                    if (gg.has("layer_2_chn")) {
                        replenish.setLayer_2(gg.getString("layer_2_chn"));//名称
                    } else {
                        replenish.setLayer_2("");//名称
                    }

                    if (gg.has("layer_3_chn")) {
                        replenish.setLayer_3(gg.getString("layer_3_chn")); //名称
                    } else {
                        replenish.setLayer_3("");//名称
                    }

                    if (gg.has("layer_4_chn")) {
                        replenish.setLayer_4(gg.getString("layer_4_chn"));//名称
                    } else {
                        replenish.setLayer_4("");//名称
                    }

                    if (gg.has("layer_5_chn")) {
                        replenish.setLayer_5(gg.getString("layer_5_chn"));//名称
                    } else {
                        replenish.setLayer_5("");//名称
                    }
                }

                if (g.has("unit")) {
                    replenish.setUnit(g.getString("unit"));//单位
                } else {
                    replenish.setUnit("");//单位
                }

                JSONArray product_json = g.getJSONArray("product_name");
                ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();
                for (int k = 0; k < product_json.length(); k++) {
                    JSONObject object = product_json.getJSONObject(k);
                    YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = replenish.new Product_Name();
                    if (object.has("name")) {
                        product_name.setName(object.getString("name"));
                    } else {
                        product_name.setName("");
                    }

                    if (object.has("price")) {
                        product_name.setPrice(object.getString("price"));             //价格
                    } else {
                        product_name.setPrice("");             //价格
                    }

                    // Unlike the text fields, amount_unit and amount default to "0" when absent.
                    if (object.has("amount_unit")) {
                        product_name.setAmount_unit(object.getString("amount_unit"));//车型几轴
                    } else {
                        product_name.setAmount_unit("0");//车型几轴
                    }

                    if (object.has("amount")) {
                        product_name.setAmount(object.getString("amount")); //车型几轴挂
                    } else {
                        product_name.setAmount("0");//车型几轴挂
                    }

                    // Each product_name entry must have an attribute array. In each attribute,
                    // name and unit are required and value is set only when present.
                    JSONArray jsonArray = object.getJSONArray("attribute");

                    ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
                    for (int q = 0; q < jsonArray.length(); q++) {
                        JSONObject p_json = jsonArray.getJSONObject(q);
                        YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = product_name.new P_Attribute();
                        p_attribute.setName(p_json.getString("name"));
                        p_attribute.setUnit(p_json.getString("unit"));
                        if (p_json.has("value")) {
                            p_attribute.setValue(p_json.getString("value"));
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

            // product_categories is required, and in each category pass_amount and layer_1_chn are
            // required.
            JSONArray products = orderDetailObject.getJSONArray("product_categories");

            if (orderDetailObject.has("price")) {
                // The demand's top-level price is stored through setPrict, and becomes "" when
                // absent.
                yunShuOrderDetailJavaBean.setPrict(orderDetailObject.getString("price"));                     //运输价格
            } else {
                yunShuOrderDetailJavaBean.setPrict("");
            }

            ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();

            for (int j = 0; j < products.length(); j++) {

                JSONObject jsonObject = products.getJSONObject(j);
                YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();
                productsJavaBean.setAmount(jsonObject.getString("pass_amount"));                      //重量
                productsJavaBean.setLayer_1_chn(jsonObject.getString("layer_1_chn"));                        //第一层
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
                // A category is added to productsJavaBeanArr only inside this branch, so
                // categories with no product_name array are not kept.
                if (jsonObject.has("product_name")) {
                    JSONArray product_desc = jsonObject.getJSONArray("product_name");
                    ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
                    for (int k = 0; k < product_desc.length(); k++) {
                        JSONObject descObject = product_desc.getJSONObject(k);
                        YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean = productsJavaBean.new Guige();
                        guigeJavaBean.setGuige(descObject.getString("name"));                     //规格名称
                        if (descObject.has("price")) {
                            guigeJavaBean.setPrice(descObject.getString("price"));                    //单 价格
                        } else {
                            guigeJavaBean.setPrice("");                    //单 价格
                        }
                        if (descObject.has("amount_unit")) {
                            guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));        //车型几轴
                        } else {
                            guigeJavaBean.setAmount_unit("0");        //车型几轴
                        }
                        // amount is required in each product_name entry here, while in
                        // products_replenish it is optional.
                        guigeJavaBean.setCount(descObject.getString("amount"));                        //车型几轴挂

                        JSONArray arrt = descObject.getJSONArray("attribute");
                        ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> attributes = new ArrayList<>();
                        for (int p = 0; p < arrt.length(); p++) {
                            JSONObject arrtobject = arrt.getJSONObject(p);
                            YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                            attrJavaBean.setName(arrtobject.getString("name"));
                            attrJavaBean.setUnit(arrtobject.getString("unit"));
                            if (arrtobject.has("value")) {
                                attrJavaBean.setValue(arrtobject.getString("value"));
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

            yunShuOrderDetailJavaBean.setProducts_arr(productsJavaBeanArr);
            yunShuOrderDetailJavaBean.setDemand_user_id(orderDetailObject.getString("demand_user_id"));
            if (orderDetailObject.has("category_chn")) {
                yunShuOrderDetailJavaBean.setCategory_chn(orderDetailObject.getString("category_chn"));
            }
            // amount, amount_remain and price_total are set to null rather than "" when absent, so
            // code that reads them must allow for null.
            if (orderDetailObject.has("amount")) {
                yunShuOrderDetailJavaBean.setAmount(orderDetailObject.getString("amount"));
            } else {
                yunShuOrderDetailJavaBean.setAmount(null);
            }
            if (orderDetailObject.has("amount_remain")) {
                yunShuOrderDetailJavaBean.setAmount_remain(orderDetailObject.getString("amount_remain"));        //需求剩余车位
            } else {
                yunShuOrderDetailJavaBean.setAmount_remain(null);        //需求剩余车位
            }
            // count, demand_count and tip_price default to "0" when absent.
            if (orderDetailObject.has("count")) {
                yunShuOrderDetailJavaBean.setCount(orderDetailObject.getString("count"));
            } else {
                yunShuOrderDetailJavaBean.setCount("0");
            }

            if (orderDetailObject.has("demand_count")) {
                yunShuOrderDetailJavaBean.setDemand_count(orderDetailObject.getString("demand_count"));
            } else {
                yunShuOrderDetailJavaBean.setDemand_count("0");
            }
            if (orderDetailObject.has("price_total")) {
                yunShuOrderDetailJavaBean.setPrice_theory(orderDetailObject.getString("price_total"));             //理论价格
            } else {
                yunShuOrderDetailJavaBean.setPrice_theory(null);             //理论价格
            }

            if (orderDetailObject.has("tip_price")) {
                yunShuOrderDetailJavaBean.setTip_price(orderDetailObject.getString("tip_price"));       //小费
            } else {
                yunShuOrderDetailJavaBean.setTip_price("0");       //小费
            }
            if (orderDetailObject.has("time_cost")) {

                JSONObject time_cost = orderDetailObject.getJSONObject("time_cost");

                // date_type "cut" gives a deadline label; for example cut_type "today" with
                // cut_date "18" gives "当日18点", and any other cut_type gives "明日". "start" gives
                // "自确认计划" + start_type + "日后提货". Any other type leaves time_depart unset, while
                // time_stamp is still stored in every case.
                switch (time_cost.getString("date_type")) {
                    case "cut":
                        yunShuOrderDetailJavaBean.setTime_depart(("today".equals(time_cost.getString("cut_type")) ? "当日" : "明日") + time_cost.getString("cut_date") + "点");  //需求时效
                        break;
                    case "start":
                        yunShuOrderDetailJavaBean.setTime_depart("自确认计划" + time_cost.getString("start_type") + "日后提货");  //需求时效
                        break;
                    default:
                        break;
                }
                yunShuOrderDetailJavaBean.setTime_depart1(time_cost.getString("time_stamp"));  //时间戳
            }
            if (orderDetailObject.has("time_arrival")) {
                yunShuOrderDetailJavaBean.setTime_arrival(orderDetailObject.getString("time_arrival"));  //到货时间戳

            } else {
                yunShuOrderDetailJavaBean.setTime_arrival("");  //到货时间戳

            }
            // time_creation, the receive and send names and phones, payment_choice,
            // payment_method, appendix, and the receive and send province and address are all
            // required.
            yunShuOrderDetailJavaBean.setTime_creation(orderDetailObject.getString("time_creation"));           //创建时间
            yunShuOrderDetailJavaBean.setReceive_name(orderDetailObject.getString("receive_name"));
            yunShuOrderDetailJavaBean.setReceive_phone(orderDetailObject.getString("receive_phone"));
            yunShuOrderDetailJavaBean.setSend_name(orderDetailObject.getString("send_name"));
            yunShuOrderDetailJavaBean.setSend_phone(orderDetailObject.getString("send_phone"));


            yunShuOrderDetailJavaBean.setPayment_choice(orderDetailObject.getString("payment_choice"));             //支付说明
            yunShuOrderDetailJavaBean.setPayment_method(orderDetailObject.getString("payment_method"));
            // weigh_settlement_style is optional and becomes "" when absent.
            if (orderDetailObject.has("weigh_settlement_style")) {
                yunShuOrderDetailJavaBean.setWeigh_settlement_style(orderDetailObject.getString("weigh_settlement_style"));
            } else {
                yunShuOrderDetailJavaBean.setWeigh_settlement_style("");
            }

            yunShuOrderDetailJavaBean.setAppendix(orderDetailObject.getString("appendix"));
            yunShuOrderDetailJavaBean.setReceive_province(orderDetailObject.getString("receive_province"));
            yunShuOrderDetailJavaBean.setReceive_addr(orderDetailObject.getString("receive_addr"));
            yunShuOrderDetailJavaBean.setSend_province(orderDetailObject.getString("send_province"));
            yunShuOrderDetailJavaBean.setSend_addr(orderDetailObject.getString("send_addr"));
            //添加到集合
            yunShuOrderDetailJavaBean_arr.add(yunShuOrderDetailJavaBean);

        }
    }


    //监听刷新的回调
    private void setOnRefreshListener() {
        // Pull-to-refresh resets to page 1, so the reply takes the handler's first-page path and
        // restarts the countdown.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {   //下拉刷新
                page = 1;
                postJson(page);
            }

        });
    }

    /**
     * 详情的倒计时
     */
    public void Jishiqi(ArrayList<YunShuOrderDetailJavaBean> list) {
        //停止上一个倒计时线程
        if (myThred != null) {
            // The previous thread is only flagged, not joined, so it can run one more tick on its
            // own list before it exits.
            myThred.stopped = true;
        }
        // The new thread counts on the same list object the handler just gave the adapter.
        myThred = new MyThred(list);
        new Thread(myThred).start();

        // Repaints at once, without waiting for the first tick a second later.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Null until the first page arrives; the handler's append branch and onActivityResult call
     * setList on it.
     */
    private MyThred myThred;

    /**
     * Background task that, once a second, writes each row's remaining time into its bean and then
     * asks the handler to repaint.
     */
    class MyThred implements Runnable {          // thread
        /**
         * volatile because the main thread swaps the list through setList while this thread reads
         * it; each tick copies the reference once, so one pass uses a single list.
         */
        volatile ArrayList<YunShuOrderDetailJavaBean> list;
        long countime = 0;
        /**
         * Set from the main thread in Jishiqi and onDestroy; volatile so the loop sees the change.
         */
        volatile boolean stopped;

        public MyThred(ArrayList<YunShuOrderDetailJavaBean> list) {
            this.list = list;
        }

        public void setList(ArrayList<YunShuOrderDetailJavaBean> list) {
            this.list = list;
        }


        public void run() {
            // Each pass sleeps first and then updates, so the first values appear about one second
            // after the thread starts.
            while (!stopped) {

                try {
                    Thread.sleep(1000);
                    ArrayList<YunShuOrderDetailJavaBean> list = this.list;
                    for (int i = 0; i < list.size(); i++) {
                        // Only rows with a non-empty time_validity get a new value from TimeUtils.
                        if (!TextUtils.isEmpty(list.get(i).getTime_validity())) {
                            //剩余时间倒计时
                            String time_json = TimeUtils.GTMToLocal(list.get(i).getTime_validity());
                            // Splits the local time string at the first space into a date part and
                            // a clock part. The fixed end index 5 expects "HH:mm:ss" with a
                            // two-digit hour. For example, "08:30:15" gives str_hour "08",
                            // str_minute "30" and str_second "15", passed on as day + "-08-30-15".
                            String day = time_json.substring(0, time_json.indexOf(" "));
                            String str_time = time_json.substring(day.length() + 1, time_json.length());
                            String str_hour = str_time.substring(0, str_time.indexOf(":"));
                            String str_minute = str_time.substring(str_hour.length() + 1, 5);
                            String str_second = str_time.substring(str_hour.length() + str_minute.length() + 2, str_time.length());
                            // GetData receives the current time and the deadline rebuilt as
                            // "day-HH-mm-ss"; the code below treats its result as milliseconds.
                            countime = TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(), day + "-" + str_hour + "-" + str_minute + "-" + str_second);
                        }

                        //刻上需要时间
                        list.get(i).setCountTime(countime);

                        // This local shadows the field and reads back the value just stored on the
                        // bean.
                        long countime = list.get(i).getCountTime();
                        long time = 1000;
                        // Splits the milliseconds into days, hours, minutes and seconds. For
                        // example, 90061000 gives day 1 (86400000), which leaves 3661000, so hours
                        // 1, then 61000, so minutes 1 and second 1.
                        long day = countime / (24 * 60 * 60 * 1000);
                        long hours = (countime - day * (24 * 3600 * 1000)) / (3600 * 1000);
                        long minutes = (countime - day * (24 * 3600 * 1000) - hours * (3600 * 1000)) / (60 * 1000);
                        long second = (countime - day * (24 * 3600 * 1000) - hours * (3600 * 1000) - minutes * (60 * 1000)) / (1000);

                        list.get(i).setDay(day);
                        list.get(i).setHours(hours);
                        list.get(i).setMinutes(minutes);
                        list.get(i).setSecond(second);
                        // One second is taken off only while more than one second remains, so the
                        // stored value never drops below zero.
                        if (countime > time) {
                            //刻上需要时间
                            list.get(i).setCountTime(countime - time);
                        }
                    }

                    // A new message 2 is sent after every pass, so the main thread redraws the
                    // list with the updated fields.
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);

                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged and the loop goes on; only the stopped
                    // flag ends the thread.
                    e.printStackTrace();
                }

            }

        }

    }
}
