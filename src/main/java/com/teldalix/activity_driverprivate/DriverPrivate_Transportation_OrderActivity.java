/*
 * Shows a driver's transport orders in four tabs, each backed by a fragment page in a pager, with
 * a count row above each tab and a company filter. Tab rows, pager page changes and the highlight
 * in updateView are kept in step by index 0–3. requestOrderCount posts to the server and fills the
 * tab 2 and tab 3 counts and the money total, while EventBus events set the counts for tabs 0, 1
 * and 2. Picking a company in the popup built by All_Gongsi and initSelectPopup posts an event
 * that this activity receives itself, which stores company_id and requests the counts again,
 * filtered by that company. The activity stays registered with EventBus from initData until
 * onDestroy, and these updates arrive only in that span.
 */
package com.teldalix.activity_driverprivate;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.adapter.Act_BuyerHome_PagerAdapter;
import com.teldalix.adapter.Driverprivate_Account_Adapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.driver_view.NoScrollViewPager;
import com.teldalix.fragment_driverprivate.DriverPrivate_Order_DaiTiHuoFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_Order_JinxingzhongFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_Order_YiQuXiaoFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_Order_YiwanchengFragment;
import com.teldalix.javabean.DriverPrivate_Account_Order_From;
import com.teldalix.javabean.DrverPrivate_All_Gongsi;
import com.teldalix.javabean.Order_Backlog;
import com.teldalix.javabean.Order_Complete;
import com.teldalix.javabean.Order_Underway;
import com.teldalix.javabean.SendDaiHuoShuaXin;
import com.teldalix.javabean.SendOrderDaiTiHuo;
import com.teldalix.utils.SendOrderCompleteCountMessageEvent;
import com.teldalix.utils.SendOrderEffectiveCountMessageEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * 司机 运输订单页面
 */
public class DriverPrivate_Transportation_OrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index i in these four-slot view arrays and in the id tables below stands for tab i, which is
     * also page i in frags, so the id tables must stay in the same order as the fragments.
     */
    private TextView[] tvs_tv=new TextView[4];
    private TextView[] tvs_count=new TextView[4];
    private ImageView[] img_icon=new ImageView[4];
    private int[] restvs_tv={R.id.driverprivate_transportation_order_0,R.id.driverprivate_transportation_order_1,
    R.id.driverprivate_transportation_order_2,R.id.driverprivate_transportation_order_3};
    private int[] restvs_count={R.id.driverprivate_transportation_order_count0,R.id.driverprivate_transportation_order_count1,
            R.id.driverprivate_transportation_order_count2,R.id.driverprivate_transportation_order_count3};
    private int[] restv_img={R.id.img_0,R.id.img_1,R.id.img_2,R.id.img_3};
    private LinearLayout[] lins=new LinearLayout[4];
    private int[] resLinid={R.id.driverprivate_transportation_order_lin0,R.id.driverprivate_transportation_order_lin1,
            R.id.driverprivate_transportation_order_lin2,R.id.driverprivate_transportation_order_lin3};
    private TextView tv_all_gongsi,account;
    private LinearLayout lin_back;
    private NoScrollViewPager vp;
    private Act_BuyerHome_PagerAdapter adapter;
    /**
     * The order of the adds in initFragment fixes the page index of each fragment, and onClick,
     * updateView and the count handlers rely on that order.
     */
    private ArrayList<Fragment> frags = new ArrayList<>();
    private ListView mTypeLv;
    private PopupWindow typeSelectPopup;
    private Driverprivate_Account_Adapter companyAdapter;
    /**
     * Shared between the company reply and the popup adapter; it is only changed on the main
     * thread, inside initSelectPopup or the runOnUiThread block of All_Gongsi.
     */
    private List<DrverPrivate_All_Gongsi> list_all_gongsi=new ArrayList<>();
    private SharedPreferences spf;
    /**
     * Stays null until a DriverPrivate_Account_Order_From event sets it; null and "" both mean no
     * company filter in requestOrderCount.
     */
    private String company_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_transportation_order);
        // The order matters: initView must run before initData, because the count reply writes
        // into tvs_count and account; it must also run before initViewOper, which gives vp its
        // adapter.
        initFragment();
        initView();
        initData();
        initViewOper();
    }

    private void initFragment() {
        frags.add(new DriverPrivate_Order_DaiTiHuoFragment());
        frags.add(new DriverPrivate_Order_JinxingzhongFragment());
        frags.add(new DriverPrivate_Order_YiwanchengFragment());
        frags.add(new DriverPrivate_Order_YiQuXiaoFragment());
    }
    private void initViewOper() {
        // The adapter gets the same fragment manager and list, so pages 0–3 are the four fragments
        // built in initFragment.
        adapter = new Act_BuyerHome_PagerAdapter(getSupportFragmentManager());
        adapter.setFrags(getSupportFragmentManager(), frags);
        vp.setAdapter(adapter);
        // Every page change, whether it comes from a tab tap or from setCurrentItem, goes through
        // onPageSelected, so the tab highlight follows the shown page.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // Registration comes before the first request. A sticky DriverPrivate_Account_Order_From
        // posted earlier with postSticky is delivered during register, so company_id can already
        // be set, and a filtered request sent, before the request that follows.
        EventBus.getDefault().register(this);
        // The "login_token" value in this file is sent as the x-access-token header of both
        // requests below.
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);
        requestOrderCount();
    }
    /**
     * Sticky, so the last stored company choice reaches this activity even if it was posted before
     * registration; each delivery replaces company_id and refreshes the counts.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_Order_From(DriverPrivate_Account_Order_From event) {
        company_id=event.getId();
        requestOrderCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendDaiHuoShuaXin(SendDaiHuoShuaXin event) {
        requestOrderCount();
    }

    /**
     * Only "complete" (tab 2 count), "cancelled" (tab 3 count) and "money" are read from the reply.
     * Tabs 0 and 1 get their counts only from events, and tab 2 shows whichever of this reply or
     * its event arrives last.
     */
    private void requestOrderCount() {
        RequestBody requestBody;
        // With company_id "c1" the body carries search_company=c1. After the 全部公司 entry is chosen,
        // its id is "", so the body is sent empty and the server gets no filter.
        if (!TextUtils.isEmpty(company_id)) {
            requestBody=new FormBody.Builder()
                    .add("search_company",company_id)
                    .build();
        }else {
            requestBody=new FormBody.Builder()
                    .build();
        }

        // The URL joins three string resources in order: host, port part and the order-count path.
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_ordercount_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        // enqueue runs the callback on an OkHttp worker thread, not the main thread.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the counts and money keep their previous text; nothing is retried.
                Log.i("SQW","查询司机订单数量信息失败:"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg=response.body().string();
                Log.i("SQW","查询司机订单数量信息成功:"+msg);
                try {
                    // A missing data, complete, money or cancelled key throws JSONException. It is
                    // caught below and the views stay unchanged.
                    JSONObject data=new JSONObject(msg).getJSONObject("data");
                    final String complete=data.getString("complete");
                    final String money =data.getString("money");
                    final String cancelled=data.getString("cancelled");
                    // Views may only be touched on the main thread, so the parsed values are
                    // handed over through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The leading space matches the format the count event handlers use.
                            tvs_count[2].setText(" "+complete);
                            tvs_count[3].setText(" "+cancelled);
                            account.setText(money);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendOrderDaiTiHuo(SendOrderDaiTiHuo event) {
        // Tab 0's count comes only from this event; the server reply never sets it.
        tvs_count[0].setText(" "+event.getConu());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendOrderEffectiveCountMessageEvent(SendOrderEffectiveCountMessageEvent event) {
        tvs_count[1].setText(" "+event.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendOrderCompleteCountMessageEvent(SendOrderCompleteCountMessageEvent event) {
        // This writes the same view as the server reply, so the last of the two to arrive wins.
        tvs_count[2].setText(" "+event.getCount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep delivering events to this destroyed activity
        // and write into its views.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        lin_back=(LinearLayout)findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);
        // Fills the four arrays in parallel from the id tables and gives each tab row this
        // activity's onClick.
        for (int i = 0; i < 4; i++) {
            tvs_tv[i] = (TextView) findViewById(restvs_tv[i]);
            tvs_count[i] = (TextView) findViewById(restvs_count[i]);
            lins[i]=(LinearLayout)findViewById(resLinid[i]);
            img_icon[i]=(ImageView)findViewById(restv_img[i]);
            lins[i].setOnClickListener(this);
        }
        tv_all_gongsi=(TextView)findViewById(R.id.tv_all_gongsi);
        tv_all_gongsi.setOnClickListener(this);
        account=(TextView)findViewById(R.id.driverprivate_account_price);
        vp=(NoScrollViewPager)findViewById(R.id.act_driverprivate_home_viewpager);
        // Keeps up to two pages on each side of the current one alive; with four pages, page 3 may
        // be destroyed while page 0 is shown.
        vp.setOffscreenPageLimit(2);
        // Only the tab highlight is set here; the pager has no adapter yet and starts at page 0
        // once initViewOper gives it one.
        updateView(0);      //默认第一个
    }

    @Override
    public void onClick(View v) {
        // Each tab case highlights the tab and moves the pager, then posts an event; the page
        // listener calls updateView for the same position again.
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_all_gongsi:
                All_Gongsi();
                break;
            // Tab 0 shows the DaiTiHuo fragment but posts Order_Underway, and tab 1 posts
            // Order_Backlog; these event-to-tab pairings are kept as written.
            case R.id.driverprivate_transportation_order_lin0:
                updateView(0);
                vp.setCurrentItem(0);
               EventBus.getDefault().post(new Order_Underway());
                break;
            case R.id.driverprivate_transportation_order_lin1:
                updateView(1);
                vp.setCurrentItem(1);
                EventBus.getDefault().post(new Order_Backlog());
                break;
            case R.id.driverprivate_transportation_order_lin2:
                updateView(2);
                vp.setCurrentItem(2);
                EventBus.getDefault().post(new Order_Complete());
                break;
            // Tab 3 posts no event, so its page is only switched to.
            case R.id.driverprivate_transportation_order_lin3:
                updateView(3);
                vp.setCurrentItem(3);
                break;
        }
    }

    /**
     * Sends an empty POST for the company list with the same token header; each tap of
     * tv_all_gongsi sends a new request and builds a new popup.
     */
    private void All_Gongsi(){
        RequestBody body=new FormBody.Builder()
         .build();
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_all_gongsi))
                .header("x-access-token",spf.getString("login_token",""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg=response.body().string();
                try {
                    // Entries are parsed into a local list, and the shared list is cleared and
                    // refilled on the main thread, so that repeated taps do not pile up
                    // entries from earlier replies.
                    final List<DrverPrivate_All_Gongsi> parsed=new ArrayList<>();
                    JSONObject jsonObject=new JSONObject(msg);
                    // A reply without "status" throws JSONException, and it is caught at the end,
                    // so no popup and no toast appear.
                    if (jsonObject.getString("status").equals("success")){
                        JSONArray data=jsonObject.getJSONArray("data");
                        for (int i=0;i<data.length();i++){
                            DrverPrivate_All_Gongsi all_gongsi=new DrverPrivate_All_Gongsi();
                            JSONObject listdata=data.getJSONObject(i);
                            // Each of the keys "_id", "name" and "sum" falls back to "" when
                            // missing, so an entry such as {"name":"A"} gives id "", name "A" and
                            // sum "".
                            if (listdata.has("_id")){
                                all_gongsi.setId(listdata.getString("_id"));
                            }else {
                                all_gongsi.setId("");
                            }
                            if (listdata.has("name")){
                                all_gongsi.setName(listdata.getString("name"));
                            }else {
                                all_gongsi.setName("");
                            }
                            if (listdata.has("sum")){
                                all_gongsi.setSum(listdata.getString("sum"));
                            }else {
                                all_gongsi.setSum("");
                            }
                            parsed.add(all_gongsi);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list_all_gongsi.clear();
                                list_all_gongsi.addAll(parsed);
                                // initSelectPopup puts the 全部公司 entry at index 0 of this same
                                // list, so the popup shows it first, above the server's companies.
                                initSelectPopup(list_all_gongsi);
                                if (typeSelectPopup != null && !typeSelectPopup.isShowing()) {
                                    typeSelectPopup.showAsDropDown(tv_all_gongsi, Gravity.CENTER| Gravity.BOTTOM, 50, 50);
                                }
                            }
                        });
                    }else {
                        // A non-success reply without "msg" throws JSONException here, and no
                        // toast is shown.
                        final String err=jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DriverPrivate_Transportation_OrderActivity.this,err,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Builds a new ListView and PopupWindow on every call. It puts an entry named 全部公司 with an
     * empty id at index 0. Because list_all_gongsi is refilled before each call, index 0 is the
     * all-companies entry exactly once per reply.
     */
    private void initSelectPopup( final List<DrverPrivate_All_Gongsi> list) {
        mTypeLv = new ListView(this);
        DrverPrivate_All_Gongsi all_gongsi=new DrverPrivate_All_Gongsi();
        all_gongsi.setId("");
        all_gongsi.setName("全部公司");
        List<DrverPrivate_All_Gongsi> list1=new ArrayList<>();
        list1.add(all_gongsi);
        // The adapter is given list and not list_all_gongsi, so this entry shows in the popup only
        // because All_Gongsi passes list_all_gongsi itself.
        list_all_gongsi.addAll(0,list1);
        companyAdapter = new Driverprivate_Account_Adapter(list, this);
        mTypeLv.setDividerHeight(0);
        mTypeLv.setVerticalScrollBarEnabled(false);
        mTypeLv.setFastScrollEnabled(false);
        mTypeLv.setAdapter(companyAdapter);
        // Choosing an entry sets the label and posts its id. This activity's own sticky subscriber
        // receives it on the main thread, stores company_id and re-requests the counts; for
        // example, choosing 全部公司 posts "" and removes the filter.
        companyAdapter.setListViewTextView(new Driverprivate_Account_Adapter.ListViewTextView() {
            @Override
            public void TextViewItem(View view, int postion) {
                tv_all_gongsi.setText(list.get(postion).getName());
                EventBus.getDefault().post(new DriverPrivate_Account_Order_From(list.get(postion).getId()));
                typeSelectPopup.dismiss();
            }
        });
        // A click on a row outside the adapter's text callback only closes the popup, without
        // changing the filter.
        mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeSelectPopup.dismiss();
            }
        });
        // The popup spans the full width and is as tall as its list; the last argument makes it
        // focusable so it takes touches and the back key.
        typeSelectPopup = new PopupWindow(mTypeLv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typeSelectPopup.setFocusable(true);
        // Together with focusable, this lets a touch outside the popup dismiss it.
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
            }
        });
    }

    /**
     * Marks tab position with the "_one" icon and #333333 text and every other tab with the "_two"
     * icon and #999999 text; for example, updateView(2) shows wancheng_one on tab 2 and the "_two"
     * icons on tabs 0, 1 and 3. A position outside 0–3 greys out all four tabs.
     */
    public void updateView(int position) {
        for (int i = 0; i < 4; i++) {
            if(i==position){
                if (i==0){
                    img_icon[i].setBackgroundResource(R.drawable.tihuo_one);
                }else if (i==1){
                    img_icon[i].setBackgroundResource(R.drawable.jinxingzhong_one);
                }else if (i==2){
                    img_icon[i].setBackgroundResource(R.drawable.wancheng_one);
                }else if (i==3){
                    img_icon[i].setBackgroundResource(R.drawable.shanchu_one);
                }
                tvs_tv[i].setTextColor(Color.parseColor("#333333"));
                tvs_count[i].setTextColor(Color.parseColor("#333333"));
            }else{
                if (i==0){
                    img_icon[i].setBackgroundResource(R.drawable.tihuo_two);
                }else if (i==1){
                    img_icon[i].setBackgroundResource(R.drawable.jinxingzhong_two);
                }else if (i==2){
                    img_icon[i].setBackgroundResource(R.drawable.wancheng_two);
                }else if (i==3){
                    img_icon[i].setBackgroundResource(R.drawable.shanchu_two);
                }
                tvs_tv[i].setTextColor(Color.parseColor("#999999"));
                tvs_count[i].setTextColor(Color.parseColor("#999999"));
            }
        }
    }
}
