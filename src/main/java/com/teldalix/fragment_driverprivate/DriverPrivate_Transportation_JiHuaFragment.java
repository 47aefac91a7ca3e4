/*
 * Shows a paged list of transport plan orders, each with a live countdown to its validity time,
 * above a header that shows the server's waiting count. pullDownToRefresh posts the requested page
 * number with the stored login token, parses each returned "demandInfo" into a
 * YunShuOrderDetailJavaBean on the OkHttp thread, and sends the list to the main-thread handler as
 * message 2, tagged with the requested page. Page 1 replaces the backing list and restarts the
 * MyThred countdown loop; later pages are appended. The countdown loop rewrites the remaining time
 * on every item each second and posts message 1 to redraw. Pull-to-refresh, load-more and two
 * EventBus events all trigger loads.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_JiHuaActivity;
import com.teldalix.adapter.Driverprivate_Transportation_JiHuaFragmentAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.javabean.SendReplacement_DemandEvent_Bus;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.SendJiHua;
import com.teldalix.utils.SendJiHuaOrderDetailMessageEvent;
import com.teldalix.utils.TimeUtils;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
 * FileName: DriverPrivate_Transportation_JiHuaFragment
 * Profile: 我要运输 计划
 */
public class DriverPrivate_Transportation_JiHuaFragment extends Fragment {

    /**
     * Drives both pull-to-refresh and load-more; the layout is looked up through the activity, not
     * this fragment's view.
     */
    private RefreshLayout smartRefreshLayout;
    /**
     * A header view is added in initView, so it takes position 0 and every order row sits one
     * position after its index in the backing list.
     */
    private ListView pullToListView_yiqiangdan;
    private Driverprivate_Transportation_JiHuaFragmentAdapter mAdapter;
    /**
     * Backing list shared by the adapter and the countdown runnable; it is replaced on a page-1
     * result and appended to for later pages, and its items are written from the countdown thread.
     */
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
    /**
     * Last requested page, counted from 1: reset to 1 on refresh, raised by load-more and lowered
     * again when a load-more fails.
     */
    private int page = 1;
    /**
     * Holds "login_token", read afresh for every request's header.
     */
    private SharedPreferences spf;
    /**
     * The one countdown runnable kept; it is swapped out on each page-1 result and stopped in
     * onDestroy.
     */
    private MyThred myThred;
    /**
     * Lives in the header view, so it is found there rather than in the activity.
     */
    private TextView tv_designate;
    /**
     * Last "count" string from the server; written on the OkHttp thread before being handed to
     * tv_run.
     */
    private String count;

    /**
     * Inflates with attachToRoot false, so the fragment manager adds the view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //把布局文件转化为View对象
       View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_order_yiqiangdan,container,false);
        return view;
    }

    /**
     * Views are found through getActivity().findViewById, which only works once this fragment's
     * view is in the activity's hierarchy, as it is by now.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: initData's request and initViewOper's listeners both use the
        // views and adapter it sets up.
        initView();
        initData();
        initViewOper();
    }
    private void initViewOper() {
        setOnRefreshListener();
        pullToListView_yiqiangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and opens nothing; for a row, position 3 maps to list
                // index 2.
                if(position!=0) {
                    Intent intent = new Intent(getActivity(), DriverPrivate_Transportation_JiHuaActivity.class);
                    startActivity(intent);
                    // The event is sticky, so EventBus keeps it and hands it to the detail
                    // activity when that activity registers, which happens after startActivity
                    // returns.
                    EventBus.getDefault().postSticky(new SendJiHuaOrderDetailMessageEvent(yunShuOrderDetailJavaBean_Arr.get(position - 1)));
                }
            }
        });
    }
    /**
     * Called from the OkHttp thread, so it posts the text change to the handler, the same thread
     * that does every other view update here.
     */
    private void tv_run(final String count ) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty count shows as 0.
                if(!TextUtils.isEmpty(count)){
                    tv_designate.setText("等待派货 "+count);
                }else {
                    tv_designate.setText("等待派货 0");
                }
            }
        });

    }
    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        EventBus.getDefault().register(this);
        pullDownToRefresh(page);
    }

    /**
     * 更新数量
     * @param event SendReplacement_DemandEvent_Bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendReplacement_DemandEvent_Bus(SendReplacement_DemandEvent_Bus event) {
        // autoRefresh plays the refresh animation and fires the OnRefreshListener, which resets
        // page to 1 and reloads.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * 刷新
     * @param event SendJiHua
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendJiHua(SendJiHua event){
        // Only the exact message "SHUAXIN" reloads; it skips the animation and requests page 1
        // directly.
        String msg = event.getMsg();
        if(!TextUtils.isEmpty(msg)){
            if(msg.equals("SHUAXIN")){
                page = 1;
                pullDownToRefresh(page);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery into a fragment whose views are going away.
        EventBus.getDefault().unregister(this);
        if (myThred != null) {
            // The loop only checks this flag after each one-second sleep, so the thread ends
            // within about one tick.
            myThred.stopped = true;
        }
    }

    private void initView() {
        // Inflated with no parent because addHeaderView attaches it to the list.
        View view_top =  LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_transportation_fragment_top,null);

        pullToListView_yiqiangdan = getActivity().findViewById(R.id.driverprivate_order_yiqiangdan_lv);
        // The header is added before the handler first calls setAdapter on a page-1 result.
        pullToListView_yiqiangdan.addHeaderView(view_top);
        tv_designate = view_top.findViewById(R.id.tv_designate);
        smartRefreshLayout = getActivity().findViewById(R.id.jihua_smartrefreshlayout);
        // The adapter is created here but only attached to the list when the first page-1 result
        // arrives.
        mAdapter = new Driverprivate_Transportation_JiHuaFragmentAdapter(getActivity());
    }
    /**
     * The page parameter hides the field; it is the page this request asks for and is carried
     * through to both callbacks so they can compare it with the field later.
     */
    private void pullDownToRefresh(int page){
        Log.e("tageeee","page = "+page);
        // Every request asks for status "ineffective" with is_refresh "true", whether it is a
        // refresh or a load-more.
        RequestBody requestBody = new FormBody.Builder()
                .add("status","ineffective")
                .add("page",page+"")
                .add("is_refresh","true")
                .build();
        // The URL joins three string resources; a missing token sends an empty header value.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getjihuaorder_path))
                .header("x-access-token",spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // Both callbacks run on an OkHttp worker thread, so all view work is sent to the handler.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","我要运输-计划——>请求列表失败"+e.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getActivity() is null once the fragment is detached, and then the toast
                        // is skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络连接失败请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                        // Both are finished because the failed call may have been a refresh or a
                        // load-more.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (page > 1 && DriverPrivate_Transportation_JiHuaFragment.this.page == page) {
                            // Only undone while the field still equals the failed page: if a
                            // refresh has since set it to 1, or another load-more moved it on, it
                            // is left alone. For example, the field at 3 with request 3 failing
                            // drops back to 2, so the next load-more asks for 3 again.
                            DriverPrivate_Transportation_JiHuaFragment.this.page--;
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into a string on this worker thread.
                String msg = response.body().string();
                Log.i("SQW","我要运输--计划--请求列表信息成功:"+msg);
                // Built fresh for each response; items parsed before a JSONException stay in it
                // and are still sent on.
                final ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
                JSONObject json;
                try {
                    json = new JSONObject(msg);
                    JSONObject data = json.getJSONObject("data");
                    JSONArray list1 = data.getJSONArray("list");
                    // The header shows this server total, not the number of items parsed from this
                    // page.
                    count = data.getString("count");
                    tv_run(count);
                    // Keys guarded by has() get defaults; keys read straight with getString or
                    // getJSONArray are required, and a missing one throws, which ends parsing of
                    // this item and all after it.
                    for(int i1=0;i1<list1.length();i1++){
                        JSONObject listObject = list1.getJSONObject(i1);
                        JSONObject demandInfoObject = listObject.getJSONObject("demandInfo");
                        YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                        if(demandInfoObject.has("verify_phase")){
                            yunShuOrderDetailJavaBean.setVerify_phase(demandInfoObject.getString("verify_phase"));
                        }else{
                            yunShuOrderDetailJavaBean.setVerify_phase("");
                        }

                        if(demandInfoObject.has("company_province")){
                            yunShuOrderDetailJavaBean.setProvince(demandInfoObject.getString("company_province"));
                        }else{
                            yunShuOrderDetailJavaBean.setProvince("");
                        }

                        if(demandInfoObject.has("company_city")){
                            yunShuOrderDetailJavaBean.setCity(demandInfoObject.getString("company_city"));
                        }else{
                            yunShuOrderDetailJavaBean.setCity("");
                        }
                        ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();
                        // send_loc is read as [longitude, latitude]; later elements are ignored
                        // and one pickup entry is stored. Without send_loc the pickup list setter
                        // is never called.
                        if(demandInfoObject.has("send_loc")){
                            JSONArray tihuo = demandInfoObject.getJSONArray("send_loc");
                            YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
                            for(int  ii =0;ii<tihuo.length();ii++){
                                if(ii ==0){
                                    products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0).toString()));
                                }else if(ii ==1){
                                    products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1).toString()));
                                }
                            }
                            list_pickup.add(products_pickUp);
                            yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);
                        }

                        ArrayList<YunShuOrderDetailJavaBean.Products_Consignment> list_consignment = new ArrayList<>();
                        // receive_loc follows the same [longitude, latitude] layout and gives one
                        // consignment entry.
                        if(demandInfoObject.has("receive_loc")){
                            JSONArray jiaohuo = demandInfoObject.getJSONArray("receive_loc");
                            YunShuOrderDetailJavaBean.Products_Consignment productsConsignment = yunShuOrderDetailJavaBean.new Products_Consignment();
                            for(int iii =0;iii<jiaohuo.length();iii++){
                                if(iii ==0){
                                    productsConsignment.setJlongitude(Double.parseDouble(jiaohuo.get(0).toString()));
                                }else if(iii ==1){
                                    productsConsignment.setJlatitude(Double.parseDouble(jiaohuo.get(1).toString()));
                                }
                            }
                            list_consignment.add(productsConsignment);
                            yunShuOrderDetailJavaBean.setProducts_consignments(list_consignment);
                        }

                        yunShuOrderDetailJavaBean.setSend_city(demandInfoObject.getString("send_city"));
                        yunShuOrderDetailJavaBean.setSend_district(demandInfoObject.getString("send_district"));
                        yunShuOrderDetailJavaBean.setReceive_city(demandInfoObject.getString("receive_city"));
                        yunShuOrderDetailJavaBean.setReceive_district(demandInfoObject.getString("receive_district"));
                        // Later lines set several fields again: company_traffic_name is reset from
                        // company_name (or "" if absent), and the last assignment is the one that
                        // stays.
                        if(demandInfoObject.has("demand_company_name")){
                            yunShuOrderDetailJavaBean.setCompany_traffic_name(demandInfoObject.getString("demand_company_name"));
                        }
                        yunShuOrderDetailJavaBean.setOrder_index(demandInfoObject.getString("index"));
                        yunShuOrderDetailJavaBean.setDemand_id(demandInfoObject.getString("_id"));
                        yunShuOrderDetailJavaBean.setCompany_id(demandInfoObject.getString("demand_company_id"));
                        // user_photo is required here; it is also stored as company_url and read
                        // again as the head URL further down.
                        yunShuOrderDetailJavaBean.setCompany_traffic_headurl(demandInfoObject.getString("user_photo"));
                        yunShuOrderDetailJavaBean.setReal_name(demandInfoObject.getString("user_name"));
                        yunShuOrderDetailJavaBean.setAccount_id(demandInfoObject.getString("demand_user_id"));
                        if(demandInfoObject.has("is_relation")){
                            // Without is_relation the item counts as not related.
                            yunShuOrderDetailJavaBean.setIs_relation(demandInfoObject.getBoolean("is_relation"));
                        }else{
                            yunShuOrderDetailJavaBean.setIs_relation(false);
                        }

                        if(demandInfoObject.has("user_photo")){
                            yunShuOrderDetailJavaBean.setCompany_url(demandInfoObject.getString("user_photo"));
                        }else{
                            yunShuOrderDetailJavaBean.setCompany_url("");
                        }
                        if(demandInfoObject.has("user_role")){
                            yunShuOrderDetailJavaBean.setRole(demandInfoObject.getString("user_role"));
                        }else{
                            yunShuOrderDetailJavaBean.setRole("");
                        }
                        if(demandInfoObject.has("user_phone")){
                            yunShuOrderDetailJavaBean.setPhone(demandInfoObject.getString("user_phone"));
                        }else{
                            yunShuOrderDetailJavaBean.setPhone("");
                        }


                        // products_replenish is required. Each entry has an optional layer object,
                        // a required unit and a product_name array of entries with a required name
                        // and optional price, amount_unit and attribute list.
                        JSONArray products_replenish = demandInfoObject.getJSONArray("products_replenish");
                        ArrayList<YunShuOrderDetailJavaBean.Products_Replenish> replenishes = new ArrayList<>();
                        for(int j =0; j<products_replenish.length(); j++){
                            JSONObject g = products_replenish.getJSONObject(j);
                            // Nested bean types are inner classes, so each is created from its
                            // owning instance.
                            YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean.new Products_Replenish();
                            // Without a layer object, the five layer setters are never called and
                            // the bean keeps its own defaults.
                            if(g.has("layer")) {
                                JSONObject gg = g.getJSONObject("layer");
                                if(gg.has("layer_1_chn")){
                                    replenish.setLayer_1_chn(gg.getString("layer_1_chn"));
                                }else{
                                    replenish.setLayer_1_chn("");
                                }
                                if (gg.has("layer_2_chn")) {
                                    replenish.setLayer_2(gg.getString("layer_2_chn"));
                                }else {
                                    replenish.setLayer_2("");
                                }
                                if (gg.has("layer_3_chn")) {
                                    replenish.setLayer_3(gg.getString("layer_3_chn"));
                                }else {
                                    replenish.setLayer_3("");
                                }
                                if (gg.has("layer_4_chn")){
                                    replenish.setLayer_4(gg.getString("layer_4_chn"));
                                }else {
                                    replenish.setLayer_4("");
                                }
                                if (gg.has("layer_5_chn")){
                                    replenish.setLayer_5(gg.getString("layer_5_chn"));
                                }else {
                                    replenish.setLayer_5("");
                                }
                            }
                            replenish.setUnit(g.getString("unit"));

                            JSONArray product_json = g.getJSONArray("product_name");
                            ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();

                            for(int k =0 ; k<product_json.length();k++){
                                JSONObject object = product_json.getJSONObject(k);
                                YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = replenish.new Product_Name();
                                product_name.setName(object.getString("name"));

                                if(object.has("price")){
                                    product_name.setPrice(object.getString("price"));
                                }else{
                                    product_name.setPrice("");
                                }

                                if(object.has("amount_unit")){
                                    product_name.setAmount_unit(object.getString("amount_unit"));
                                }else{
                                    product_name.setAmount_unit("");
                                }
                                JSONArray jsonArray;
                                if(object.has("attribute")){
                                     jsonArray = object.getJSONArray("attribute");
                                }else{
                                     // A missing attribute array is treated as empty, giving an
                                     // empty attribute list rather than none.
                                     jsonArray = new JSONArray();
                                }

                                ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
                                for(int q =0 ; q<jsonArray.length(); q++){
                                    JSONObject p_json = jsonArray.getJSONObject(q);
                                    YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = product_name.new P_Attribute();
                                    p_attribute.setName(p_json.getString("name"));
                                    p_attribute.setUnit(p_json.getString("unit"));
                                    p_attribute.setValue(p_json.getString("value"));
                                    p_attributes.add(p_attribute);
                                }
                                product_name.setP_attributes(p_attributes);
                                product_names.add(product_name);
                            }
                            replenish.setProduct_name(product_names);
                            replenishes.add(replenish);
                        }
                        yunShuOrderDetailJavaBean.setProducts_replenish(replenishes);

                        // product_categories and the top-level price are required; price is stored
                        // through setPrict.
                        JSONArray products = demandInfoObject.getJSONArray("product_categories");
                        String price = demandInfoObject.getString("price");
                        yunShuOrderDetailJavaBean.setPrict(price);
                        ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();

                        for (int j =0;j<products.length();j++) {
                            JSONObject jsonObject = products.getJSONObject(j);
                            YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();
                            // pass_amount and layer_1_chn are required for every category; the
                            // other layers default to "".
                            productsJavaBean.setAmount(jsonObject.getString("pass_amount"));
                            productsJavaBean.setLayer_1_chn(jsonObject.getString("layer_1_chn"));
                            if(jsonObject.has("layer_2_chn")){
                                productsJavaBean.setLayer_2_chn(jsonObject.getString("layer_2_chn"));
                            }else {
                                productsJavaBean.setLayer_2_chn("");
                            }
                            if (jsonObject.has("layer_3_chn")){
                                productsJavaBean.setLayer_3_chn(jsonObject.getString("layer_3_chn"));
                            }else {
                                productsJavaBean.setLayer_3_chn("");
                            }
                            if(jsonObject.has("layer_4_chn")){
                                productsJavaBean.setLayer_4_chn(jsonObject.getString("layer_4_chn"));
                            }else {
                                productsJavaBean.setLayer_4_chn("");
                            }
                            if(jsonObject.has("layer_5_chn")){
                                productsJavaBean.setLayer_5_chn(jsonObject.getString("layer_5_chn"));
                            }else {
                                productsJavaBean.setLayer_5_chn("");
                            }
                            if(jsonObject.has("pass_price")) {
                                productsJavaBean.setPrice(jsonObject.getString("pass_price"));
                            }else{
                                // A category without pass_price gets the price "0".
                                productsJavaBean.setPrice("0");
                            }
                            // A category is only added when it has a product_name array, since the
                            // add sits inside this branch. Of three categories with one lacking
                            // product_name, two are stored.
                            if(jsonObject.has("product_name")){
                                JSONArray product_desc = jsonObject.getJSONArray("product_name");
                                ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
                                for(int k =0 ; k<product_desc.length();k++) {
                                    JSONObject descObject = product_desc.getJSONObject(k);
                                    YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean = productsJavaBean.new Guige();
                                    guigeJavaBean.setGuige(descObject.getString("name"));
                                    if(descObject.has("price")) {
                                        guigeJavaBean.setPrice(descObject.getString("price"));
                                    }else{
                                        guigeJavaBean.setPrice("");
                                    }
                                    if(descObject.has("amount_unit")) {
                                        guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));
                                    }else{
                                        // Here a missing amount_unit becomes "0", while replenish
                                        // entries above use "".
                                        guigeJavaBean.setAmount_unit("0");
                                    }
                                    // amount is required for every spec entry.
                                    guigeJavaBean.setCount(descObject.getString("amount"));
                                    JSONArray arrt;
                                    if(descObject.has("attribute")){
                                         arrt = descObject.getJSONArray("attribute");
                                    }else{
                                         arrt = new JSONArray();
                                    }
                                    ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> attributes = new ArrayList<>();
                                    for(int p=0;p<arrt.length();p++ ){
                                        JSONObject arrtobject = arrt.getJSONObject(p);
                                        YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                                        attrJavaBean.setName(arrtobject.getString("name"));
                                        attrJavaBean.setUnit(arrtobject.getString("unit"));
                                        attrJavaBean.setValue(arrtobject.getString("value"));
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
                        if(demandInfoObject.has("user_photo")){
                            yunShuOrderDetailJavaBean.setCompany_url(demandInfoObject.getString("user_photo"));
                        }else{
                            yunShuOrderDetailJavaBean.setCompany_url("");
                        }

                        if(demandInfoObject.has("material_chn")){
                            yunShuOrderDetailJavaBean.setCategory_chn(demandInfoObject.getString("material_chn"));
                        }
                        if(demandInfoObject.has("amount")){
                            yunShuOrderDetailJavaBean.setAmount(demandInfoObject.getString("amount"));
                        }else{
                            yunShuOrderDetailJavaBean.setAmount("");
                        }
                        if(demandInfoObject.has("amount_remain")){
                            yunShuOrderDetailJavaBean.setAmount_remain(demandInfoObject.getString("amount_remain"));
                        }else {
                            yunShuOrderDetailJavaBean.setAmount_remain("");
                        }
                        // plan_count is required.
                        yunShuOrderDetailJavaBean.setCount(demandInfoObject.getString("plan_count"));
                        yunShuOrderDetailJavaBean.setAccount_id(demandInfoObject.getString("demand_user_id"));
                        if(demandInfoObject.has("user_photo")){
                            yunShuOrderDetailJavaBean.setCompany_traffic_headurl(demandInfoObject.getString("user_photo"));
                        }else{
                            yunShuOrderDetailJavaBean.setCompany_traffic_headurl("");
                        }

                        yunShuOrderDetailJavaBean.setReal_name(demandInfoObject.getString("user_name"));
                        if(demandInfoObject.has("company_name")) {
                            yunShuOrderDetailJavaBean.setCompany_traffic_name(demandInfoObject.getString("company_name"));
                        }else {
                            yunShuOrderDetailJavaBean.setCompany_traffic_name("");
                        }
                        if(demandInfoObject.has("price_total")){
                            // price_total is stored as price_theory; a missing tip_price becomes
                            // "0" below.
                            yunShuOrderDetailJavaBean.setPrice_theory(demandInfoObject.getString("price_total"));
                        }else{
                            yunShuOrderDetailJavaBean.setPrice_theory("");
                        }
                        if(demandInfoObject.has("tip_price")){
                            yunShuOrderDetailJavaBean.setTip_price(demandInfoObject.getString("tip_price"));
                        }else {
                            yunShuOrderDetailJavaBean.setTip_price("0");
                        }
                        // time_depart and time_validity are required; time_validity is the value
                        // the countdown loop parses.
                        yunShuOrderDetailJavaBean.setTime_depart(demandInfoObject.getString("time_depart"));
                        if(demandInfoObject.has("time_arrival")){
                            yunShuOrderDetailJavaBean.setTime_arrival(demandInfoObject.getString("time_arrival"));
                        }else{
                            yunShuOrderDetailJavaBean.setTime_arrival("");
                        }
                        // Each of the contact, payment and weighing fields up to send_addr is
                        // required.
                        yunShuOrderDetailJavaBean.setTime_validity(demandInfoObject.getString("time_validity"));
                        yunShuOrderDetailJavaBean.setReceive_name(demandInfoObject.getString("receive_name"));
                        yunShuOrderDetailJavaBean.setReceive_phone(demandInfoObject.getString("receive_phone"));
                        yunShuOrderDetailJavaBean.setSend_name(demandInfoObject.getString("send_name"));
                        yunShuOrderDetailJavaBean.setSend_phone(demandInfoObject.getString("send_phone"));
                        yunShuOrderDetailJavaBean.setPayment_choice(demandInfoObject.getString("payment_choice"));
                        yunShuOrderDetailJavaBean.setPayment_method(demandInfoObject.getString("payment_method"));
                        yunShuOrderDetailJavaBean.setWeigh_settlement_style(demandInfoObject.getString("weigh_settlement_style"));
                        if(demandInfoObject.has("appendix")){
                            yunShuOrderDetailJavaBean.setAppendix(demandInfoObject.getString("appendix"));
                        }else{
                            yunShuOrderDetailJavaBean.setAppendix("");
                        }
                        yunShuOrderDetailJavaBean.setReceive_province(demandInfoObject.getString("receive_province"));
                        yunShuOrderDetailJavaBean.setReceive_addr(demandInfoObject.getString("receive_addr"));
                        yunShuOrderDetailJavaBean.setSend_province(demandInfoObject.getString("send_province"));
                        yunShuOrderDetailJavaBean.setSend_addr(demandInfoObject.getString("send_addr"));

                        // An item is added only once every field of it has parsed.
                        mlist.add(yunShuOrderDetailJavaBean);
                    }

                } catch (JSONException e) {
                    // Parsing stops at the first error; the partial list is still sent below, so
                    // the refresh indicators get finished.
                    e.printStackTrace();
                }
                // arg1 carries the page this request asked for, so handleMessage can tell a late
                // page from the current one.
                Message message = new Message();
                message.what = 2;
                message.obj = mlist;
                message.arg1 = page;
                handler.sendMessage(message);
            }
        });
    }
    private void setOnRefreshListener(){
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always starts again from page 1.
                page = 1;
                pullDownToRefresh(page);
            }
        });
       smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
           @Override
           public void onLoadmore(RefreshLayout refreshlayout) {
               // Raised before the request, so from page 2 a load-more asks for page 3.
               page++;
               pullDownToRefresh(page);
           }
       });

    }
    /**
     * Created on the fragment's thread; message 1 comes from the countdown loop and message 2 from
     * the network callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Only redraws: the countdown thread has already written new times into the
                    // shared items.
                    mAdapter.notifyDataSetChanged();
                        break;
                case 2:
                    // The list comes from the parse above and may be empty or partial.
                    ArrayList<YunShuOrderDetailJavaBean> mlist = (ArrayList<YunShuOrderDetailJavaBean>) msg.obj;
                    // A later page that comes back after a refresh reset page to 1 is dropped.
                    if (msg.arg1 > 1 && page == 1) {
                        break;
                    }
                    // A page-1 result replaces the list, attaches the adapter again and starts a
                    // new countdown over the new list.
                    if(page ==1) {
                        yunShuOrderDetailJavaBean_Arr = mlist;
                        mAdapter.setYunShuOrderDetailJavaBean_Arr(yunShuOrderDetailJavaBean_Arr);
                        pullToListView_yiqiangdan.setAdapter(mAdapter);
                        Jishiqi(yunShuOrderDetailJavaBean_Arr);
                    }else {
                        // An empty later page adds nothing and shows a toast.
                        if(mlist.size()==0){
                            ToastUtil.showToastInt(getActivity(), R.string.toast);
                        }else{
                            for(YunShuOrderDetailJavaBean b :mlist){
                                yunShuOrderDetailJavaBean_Arr.add(b);
                            }
                        }
                        mAdapter.setYunShuOrderDetailJavaBean_Arr(yunShuOrderDetailJavaBean_Arr);
                        if (myThred != null) {
                            // The countdown runnable is pointed at the current list so it keeps
                            // updating the items the adapter shows.
                            myThred.setList(yunShuOrderDetailJavaBean_Arr);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // Both indicators are finished here whichever kind of load this result
                    // answers.
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    break;
            }
        }
    };

    /**
     * The old runnable is only flagged, so its thread ends after its current tick while the new
     * one starts at once.
     */
    public void Jishiqi(ArrayList<YunShuOrderDetailJavaBean> list){
        if (myThred != null) {
            myThred.stopped = true;
        }
        myThred = new MyThred(list);
        new Thread(myThred).start();
        // Redraws straight away; the first countdown values only arrive one second later.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each second, recomputes every item's time left until time_validity, splits it into days,
     * hours, minutes and seconds on the item, then asks the handler to redraw.
     */
    class MyThred implements Runnable{
        /**
         * Volatile so a flag set on the main thread is seen by this worker's loop.
         */
        volatile boolean stopped;
        /**
         * Reset to 0 for each item, so an item without a validity time gets 0.
         */
        private long countime=0;
        ArrayList<YunShuOrderDetailJavaBean>  list;

        public MyThred(ArrayList<YunShuOrderDetailJavaBean> list){
            this.list = list;
        }

        public void setList(ArrayList<YunShuOrderDetailJavaBean> list) {
            this.list = list;
        }

        @Override
        public void run() {
            // It sleeps before the first pass, so values first appear about one second after
            // start.
            while (!stopped){
                try {
                    Thread.sleep(1000);
                    // The list's size is read each pass, so a list swapped in through setList is
                    // used from the next pass on.
                    for(int i=0;i<list.size();i++) {
                        countime=0;
                        if(!TextUtils.isEmpty(list.get(i).getTime_validity())) {
                            // The local time string is split at the first space into date and time
                            // parts.
                            String time_json = TimeUtils.GTMToLocal(list.get(i).getTime_validity());
                            String str_data = time_json.substring(0, time_json.indexOf(" "));
                            String str_time = time_json.substring(str_data.length() + 1, time_json.length());
                            // For a time part "08:30:15": hour is "08", minute is substring(3, 5)
                            // = "30" and second is substring(6) = "15"; the minute's end index of
                            // 5 fits a two-digit hour.
                            String str_hour = str_time.substring(0, str_time.indexOf(":"));
                            String str_minute = str_time.substring(str_hour.length() + 1, 5);
                            String str_second = str_time.substring(str_hour.length() + str_minute.length() + 2, str_time.length());
                            // The date and time parts are rejoined with "-" and compared with the
                            // current time; the result is treated as milliseconds by the split
                            // below.
                            countime = TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(), str_data + "-" + str_hour + "-" + str_minute + "-" + str_second);
                        }
                            // When time_validity is empty, the item gets 0.
                            list.get(i).setCountTime(countime);
                            // This local hides the field and reads back the value just stored.
                            long countime = list.get(i).getCountTime();
                            // For 90,061,000 ms: day 1 (86,400,000), leaving 3,661,000; hours 1,
                            // leaving 61,000; minutes 1; second 1.
                            long day = countime / (24 * 60 * 60 * 1000);
                            long hours = (countime - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                            long minutes = (countime - day * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000)) / (60 * 1000);
                            long second = (countime - day * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000) - minutes * (60 * 1000)) / 1000;
                            list.get(i).setDay(day);
                            list.get(i).setHours(hours);
                            list.get(i).setMinutes(minutes);
                            list.get(i).setSecond(second);
                            long time = 1000;
                            // The one-second decrement is overwritten on the next pass, which
                            // works the value out again from the clock.
                            if (countime > time)
                                list.get(i).setCountTime(countime - time);
                        }
                    // One redraw message is sent per pass, after every item has been updated.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop carries on until stopped is set.
                    e.printStackTrace();
                }
            }
        }
    }
}
