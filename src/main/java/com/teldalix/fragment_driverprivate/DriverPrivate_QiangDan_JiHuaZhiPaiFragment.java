/*
 * Shows one assigned order: a header with a name and avatar, the route, cargo rows, a progress
 * percentage and a live countdown, above a pull-to-refresh list of the vehicles tied to the order.
 * Views are bound in onActivityCreated, then the fragment registers with EventBus and receives the
 * order detail as a sticky event, which fills the header, starts a one-second countdown thread and
 * posts a form request for the vehicle list. The OkHttp callback parses the JSON reply into beans
 * and hands them back through a private EventBus event, delivered on the main thread, where a
 * fresh adapter is built. The countdown thread writes day, hour, minute and second values into the
 * shared order object and signals a Handler, which reads them on the main thread to redraw the
 * timer and set the button text and its toast.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.teldalix.activity_driverprivate.DriverPrivate_PersonalHomepageActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.javabean.JieDanCarsJavaBean;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.SendJiHuaOrderDetailMessageEvent;
import com.teldalix.utils.TimeUtils;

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
 * 物流计划单已指派的Fragment
 */

public class DriverPrivate_QiangDan_JiHuaZhiPaiFragment extends Fragment implements View.OnClickListener {

    private TextView qishishi;
    private TextView qishiqu;
    private TextView daodashi;
    private TextView daodaqu;
    /**
     * Text the jiedan_but toast shows; rewritten by the handler on every countdown tick and null
     * until the first tick arrives.
     */
    private String toast;
    private TextView type;
    private TextView productcount;
    private TextView yiyunshu;
    private TextView tv_name;
    private CircleImageView img_url;
    private TextView qiangdanshu;
    private PullToRefreshListView pullToListView_yiqiangdancar;
    private LinearLayout products_lin;
    /**
     * Replaced wholesale by each vehicle-list event; read by the adapter and by the item click
     * listener, so both always see the latest response.
     */
    private ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr;
    private BaseAdapter listAdapter;
    /**
     * Set only by the sticky order event. The same object is passed to MyThred, which writes
     * countdown values into it off the main thread while the handler reads them on it.
     */
    private YunShuOrderDetailJavaBean orderDetail;
    /**
     * Kept so onDestroy can raise the stop flag of the countdown loop.
     */
    private MyThred myThred;
    private TextView driverprivate_yunshu_tv_hour;
    private TextView driverprivate_yunshu_tv_day;
    private TextView driverprivate_yunshu_tv_minute;
    private TextView driverprivate_yunshu_tv_second;
    private TextView driverprivate_yunshu_tv_miao;
    private TextView jiedan_but;
    private TextView businesscard_but;
    /**
     * Preferences file holding "login_token", sent as the access token header and to the homepage
     * request; a missing token yields "".
     */
    private SharedPreferences spf;
    private TextView tv_end;
    private LinearLayout lin_xian;
    private LinearLayout lin_end;
    private LinearLayout lin_user_role;

    /**
     * Inflates with attachToRoot false so the fragment manager attaches the view. Most widgets are
     * looked up later from the activity or the list header, not from this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_qiangdan_jihuazhipai, container,
                false);
        return view;
    }

    /**
     * Order matters: initView must run before initData, because registering with EventBus can
     * deliver the sticky order event at once and its handler writes into the header views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
    }

    /**
     * Wires the two bottom buttons, which initView finds in the hosting activity's layout rather
     * than in this fragment's view.
     */
    private void initViewOper() {
        // Shows whatever status text the last countdown tick stored in toast, such as the waiting
        // or ended label.
        jiedan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
            }
        });
        // Relies on orderDetail having arrived; the account id is both looked up in the NIM user
        // service and used to open a one-to-one chat.
        businesscard_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<String>();
                list.add(orderDetail.getAccount_id());
                // The fetch callbacks do nothing; the chat on the next statement is opened right
                // away without waiting for the user info.
                NIMClient.getService(UserService.class).fetchUserInfo(list)
                        .setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> param) {

                            }

                            @Override
                            public void onFailed(int code) {

                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });
                NimUIKit.startP2PSession(getActivity(), orderDetail.getAccount_id());
            }
        });
    }

    /**
     * Only the header's user-role layout registers this listener, so that id is the only case that
     * does anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jihua_zhipai_lin_user_role:
                // Passes the stored token and the order's account id to the helper that requests
                // the homepage type.
                DriverPrivate_User_Role.requestHomepageType(getActivity(),spf.getString("login_token",""),orderDetail.getAccount_id());
                break;
            default:
                break;
        }
    }

    /**
     * Registration happens after the preferences are loaded, so requestCars, reached from the
     * sticky event during register, can already read the token.
     */
    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        EventBus.getDefault().register(this);
    }

    /**
     * Sticky delivery means an event posted before this fragment registered is still handed over
     * on register, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendJiHuaOrderDetailMessageEvent(SendJiHuaOrderDetailMessageEvent event) {
        // setData runs first so the countdown starts and the header fills before product rows are
        // appended and the network request is sent.
        orderDetail = event.getOrderdetail();
        setData();
        creatView();
        carereplenishment();
        requestCars();
    }

    // ThreadMode  进行事件监听，进行对应的操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendYiJieDanCarsMessageEvent(SendYiJieDanCarsMessageEvent event) {
        // Delivered on the main thread even though it is posted from the OkHttp callback thread,
        // so refreshData may touch views safely.
        jieDanCarsJavaBeanArr = event.getJieDanCarsJavaBeanArr();
        refreshData();
    }

    /**
     * 物流计划单已指派界面的车辆类型显示
     */
    private String carsType(String type) {
        // Maps a server truck-type code to a label ending in a comma; an empty or unknown code
        // returns null, which a TextView shows as empty text.
        String result = null;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "GAO_LAN":
                    result = "高栏车,";
                    break;
                case "DI_LAN":
                    result = "低栏车,";
                    break;
                case "PING_BAN":
                    result = "平板车,";
                    break;
                case "GAO_DI_BAN":
                    result = "高低板车,";
                    break;
                case "ZI_XIE":
                    result = "自卸车,";
                    break;
                case "ZHONG_LAN":
                    result = "中栏车,";
                    break;
                case "QUAN_GUA":
                    result = "全挂车,";
                    break;
                case "JIA_CHANG_GUA":
                    result = "加长挂车,";
                    break;
                case "XIANG_SHI":
                    result = "箱式车,";
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Builds a new adapter over the current list on every response instead of notifying an
     * existing one, then re-attaches the click listener.
     */
    private void refreshData() {

        listAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return jieDanCarsJavaBeanArr.size();
            }

            @Override
            public Object getItem(int position) {
                return jieDanCarsJavaBeanArr.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;

                // Standard holder pattern: rows are inflated once and their child views cached in
                // the tag, so recycled rows skip findViewById.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout
                                    .driverprivate_yunshu_orderdetail_carslistview_item,
                            parent, false);
                    holder = new ViewHolder();
                    holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    holder.tv_biaoshi = (TextView) convertView.findViewById(R.id
                            .driverprivate_account_biaoshi);
                    holder.head_img = (ImageView) convertView.findViewById(R.id
                            .driverprivate_yunshu_orderdetail_cars_headimg);
                    holder.carstype = (TextView) convertView.findViewById(R.id
                            .driverprivate_yunshu_orderdetail_type);
                    holder.carslength = (TextView) convertView.findViewById(R.id
                            .driverprivate_yunshu_orderdetail_length);
                    holder.carsload = (TextView) convertView.findViewById(R.id
                            .driverprivate_yunshu_orderdetail_load);
                    holder.carsplate = (TextView) convertView.findViewById(R.id
                            .driverprivate_yunshu_orderdetail_platenumber);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Row numbers start at 1, so position 0 shows "1".
                holder.tv_number.setText((position + 1) + "");
                holder.carsplate.setText(jieDanCarsJavaBeanArr.get(position).getPlatenumber());
                holder.carsload.setText("载重" + jieDanCarsJavaBeanArr.get(position).getCarsload()
                + "吨");

                // requestCars stores null when truck_long is absent, which lands in the "长0米"
                // fallback here.
                if (!TextUtils.isEmpty(jieDanCarsJavaBeanArr.get(position).getCarslength())) {
                    holder.carslength.setText(jieDanCarsJavaBeanArr.get(position).getCarslength());
                } else {
                    holder.carslength.setText("长0米");
                }
                holder.carstype.setText(carsType(jieDanCarsJavaBeanArr.get(position).getCarstype
                        ()));
                // getStatus is called on each comparison, so a bean without a status would throw
                // here; requestCars always sets one from the required "status" key.
                if (jieDanCarsJavaBeanArr.get(position).getStatus().equals("old_ineffective")) {
                    holder.tv_biaoshi.setText("逾期未接单");
                } else if (jieDanCarsJavaBeanArr.get(position).getStatus().equals("ineffective")) {
                    holder.tv_biaoshi.setText("未接单");
                } else if (jieDanCarsJavaBeanArr.get(position).getStatus().equals
                        ("effective")) {
                    holder.tv_biaoshi.setText("进行中");
                } else if (jieDanCarsJavaBeanArr.get(position).getStatus().equals("complete")) {
                    holder.tv_biaoshi.setText("已完成");
                } else if (jieDanCarsJavaBeanArr.get(position).getStatus().equals("wait_assign")) {
                    holder.tv_biaoshi.setText("待指派");
                }
                // Loads the truck logo with a 5 dp rounded-corner transform, falling back to a
                // default car image when the load fails, for example on a null URL.
                Glide.with(DriverPrivate_QiangDan_JiHuaZhiPaiFragment.this)
                        .load(jieDanCarsJavaBeanArr.get(position).getHeadurl())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideRoundTransform(getContext(), 5))
                        .crossFade()
                        .error(R.drawable.bluecar)
                        .into(holder.head_img);

                return convertView;
            }
        };

        // The adapter is set on the PullToRefreshListView, which passes it to its inner ListView
        // that already holds the header from initView.
        pullToListView_yiqiangdancar.setAdapter(listAdapter);
        pullToListView_yiqiangdancar.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are treated as non-data rows, so the item at list position 2
                // maps to bean index 0; clicks on lower positions are ignored.
                if (position - 2 >= 0) {
                    Intent intent = new Intent(getActivity(), DriverPrivate_PersonalHomepageActivity
                            .class);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", jieDanCarsJavaBeanArr.get(position - 2).getUser_id
                            ());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches one row's child views; static, so it keeps no reference to the fragment.
     */
    private static class ViewHolder {
        private TextView tv_number;
        private ImageView head_img;
        private TextView carstype;
        private TextView carslength;
        private TextView carsload;
        private TextView carsplate;
        private TextView tv_biaoshi;
    }

    // 首先创建对应的事件
    private class SendYiJieDanCarsMessageEvent {
        /**
         * Whole parsed list handed from the network thread to the main-thread subscriber; EventBus
         * routes it by this class.
         */
        ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr;

        private SendYiJieDanCarsMessageEvent(ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr) {
            this.jieDanCarsJavaBeanArr = jieDanCarsJavaBeanArr;
        }

        private ArrayList<JieDanCarsJavaBean> getJieDanCarsJavaBeanArr() {
            return jieDanCarsJavaBeanArr;
        }
    }

    /**
     * Posts scene "demand" and the order's demand id as a form body. The URL joins three string
     * resources: address, port part and path.
     */
    private void requestCars() {
        RequestBody requestBody = new FormBody.Builder()
                .add("scene", "demand")
                .add("demand_id", orderDetail.getDemand_id())
                .build();
        final Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R
                        .string.network_port_pass) + getString(R.string
                        .driverprivate_yijiedancar_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue runs the call on OkHttp's own threads, so onResponse must not touch views; it
        // hands its result over through EventBus instead.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in msg for both logging and
                // parsing.
                String msg = response.body().string();
                Log.i("SQW", "接单成功查看详情中的需求单接单车辆:" + msg);
                try {
                    // A reply without a "data" array, or an item missing status, user_id,
                    // truck_weight or truck_num, throws JSONException; the catch only logs it, so
                    // no event is posted and the list keeps its previous contents.
                    JSONArray data = new JSONObject(msg).getJSONArray("data");
                    ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr = new
                            ArrayList<JieDanCarsJavaBean>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        JieDanCarsJavaBean jieDanCarsJavaBean = new JieDanCarsJavaBean();
                        jieDanCarsJavaBean.setStatus(jsonObject.getString("status"));
                        jieDanCarsJavaBean.setUser_id(jsonObject.getString("user_id"));
                        // truck_long, truck_type and truck_logo are optional and become null when
                        // absent; a present length is wrapped as, for example, "12" to "长12米".
                        if (jsonObject.has("truck_long")) {
                            jieDanCarsJavaBean.setCarslength("长" + jsonObject.getString
                                    ("truck_long") + "米");
                        } else {
                            jieDanCarsJavaBean.setCarslength(null);
                        }
                        jieDanCarsJavaBean.setCarsload(jsonObject.getString("truck_weight"));
                        if (jsonObject.has("truck_type")) {
                            jieDanCarsJavaBean.setCarstype(jsonObject.getString("truck_type"));
                        } else {
                            jieDanCarsJavaBean.setCarstype(null);
                        }
                        if (jsonObject.has("truck_logo")) {
                            jieDanCarsJavaBean.setHeadurl(jsonObject.getString("truck_logo"));
                        } else {
                            jieDanCarsJavaBean.setHeadurl(null);
                        }
                        jieDanCarsJavaBean.setPlatenumber(jsonObject.getString("truck_num"));
                        jieDanCarsJavaBeanArr.add(jieDanCarsJavaBean);
                    }
                    // Posting here hops back to the main thread through the MAIN thread mode of
                    // onSendYiJieDanCarsMessageEvent.
                    EventBus.getDefault().post(new SendYiJieDanCarsMessageEvent(jieDanCarsJavaBeanArr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; the list stays as it was.
                Log.i("SQW", "查询需求单接单车辆失败" + e.getMessage());

            }
        });
    }

    /**
     * Appends one row per product to the header's product container, showing price, amount and the
     * two layer names joined with no separator.
     */
    private void creatView() {
        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            View view = View.inflate(getActivity(), R.layout.producttype_itemlayout3, null);
            TextView product_price;
            TextView product_count;
            TextView product_type;
            product_price = (TextView) view.findViewById(R.id.product_type3_price);
            product_count = (TextView) view.findViewById(R.id.product_type3_amount);
            product_type = (TextView) view.findViewById(R.id.product_type3_type);
            product_price.setText(orderDetail.getProducts_arr().get(i).getPrice());
            product_count.setText(orderDetail.getProducts_arr().get(i).getAmount());
            product_type.setText(orderDetail.getProducts_arr().get(i).getLayer_1_chn() + orderDetail
                    .getProducts_arr().get(i).getLayer_2_chn());
            products_lin.addView(view);
        }
    }

    /**
     * Appends one row per replenish item after the product rows. Every row shows the same
     * order-level getPrict value as its price, and its type text joins layer_1_chn, layer_2 and
     * layer_3.
     */
    private void carereplenishment() {

        for (int j = 0; j < orderDetail.getProducts_replenish().size(); j++) {
            View view = View.inflate(getActivity(), R.layout.producttype_itemlayout4, null);
            TextView product_price;
            TextView product_type;
            product_price = (TextView) view.findViewById(R.id.product_type4_price);
            product_type = (TextView) view.findViewById(R.id.product_type4_type);
            product_price.setText(orderDetail.getPrict());
            product_type.setText(orderDetail.getProducts_replenish().get(j).getLayer_1_chn() +
                    orderDetail.getProducts_replenish().get(j).getLayer_2() + orderDetail
                    .getProducts_replenish().get(j).getLayer_3());
            products_lin.addView(view);
        }
    }

    /**
     * Starts the countdown thread first, then fills the header from the order.
     */
    private void setData() {
        myThred = new MyThred(orderDetail);
        new Thread(myThred).start();
        // Avatar load falls back to a default image on failure.
        Glide.with(getActivity()).load(orderDetail.getCompany_url())
                .error(R.drawable.imageviewtouxiang).into(img_url);
        tv_name.setText(orderDetail.getReal_name());
        qishishi.setText(orderDetail.getSend_city());
        qishiqu.setText(orderDetail.getSend_district());
        daodashi.setText(orderDetail.getReceive_city());
        daodaqu.setText(orderDetail.getReceive_district());
        type.setText(orderDetail.getCategory_chn());
        productcount.setText(orderDetail.getAmount());
        // Share already moved, as a percentage: amount "20" with amount_remain "5" gives (20 - 5)
        // / 20 * 100 = 75.0, shown as "75.0". Non-numeric text makes parseFloat throw; an amount
        // of "0" divides by zero, giving Infinity, or NaN when remain is also 0.
        float percent = (Float.parseFloat(orderDetail.getAmount()) - Float.parseFloat
                (orderDetail.getAmount_remain())) / Float.parseFloat(orderDetail.getAmount()) * 100.0F;
        yiyunshu.setText(percent + "");
    }

    /**
     * Unregistering stops further event delivery; setting stopped lets the countdown loop leave
     * after its current pass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (myThred != null) {
            myThred.stopped = true;
        }
    }

    /**
     * Buttons and the list come from the activity's view tree, so the activity layout must already
     * contain those ids; every other widget lives in the inflated list header.
     */
    private void initView() {
        jiedan_but = (TextView) getActivity().findViewById(R.id
                .driverprivate_qiangdan_zhipai_jihuaorderdetail_but);
        businesscard_but = (TextView) getActivity()
                .findViewById(R.id.driverprivate_qiangdan_zhipai_orderdetail_jihuabusinesscard);
        // Inflated with no parent, since ListView gives the header its own layout params when it
        // is added.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout
                .driverprivate_yunshu_ordetail_carslistview_headview, null);
        lin_user_role = (LinearLayout) headerView.findViewById(R.id.jihua_zhipai_lin_user_role);
        lin_user_role.setOnClickListener(this);
        tv_name = (TextView) headerView.findViewById(R.id
                .driverprivate_jihua_orderdetail_zhipai_name);
        img_url = (CircleImageView) headerView.findViewById(R.id
                .driverprivate_jihua_orderdetail_zhipai_touxiang);
        lin_xian = (LinearLayout) headerView.findViewById(R.id.lin_xian);
        lin_end = (LinearLayout) headerView.findViewById(R.id.lin_end);
        tv_end = (TextView) headerView.findViewById(R.id.tv_end);
        qishishi = (TextView) headerView.findViewById(R.id
                .driverprivate_yunshu_orderdetail_zhipaiqishishi);
        qishiqu = (TextView) headerView.findViewById(R.id
                .driverprivate_yunshu_orderdetail_zhipaiqishiqu);
        daodashi = (TextView) headerView.findViewById(R.id
                .driverprivate_yunshu_orderdetail_zhipaidaodashi);
        daodaqu = (TextView) headerView.findViewById(R.id
                .driverprivate_yunshu_orderdetail_zhipaidaodaqu);
        productcount = (TextView) headerView.findViewById(R.id
                .driverprivate_yunshu_orderdetail_zhipaicount);//按吨汇总
        type = (TextView) headerView.findViewById(R.id
                .driverprivate_yun_order_orderdetail_zhipaiproduct);
        yiyunshu = (TextView) headerView.findViewById(R.id
                .driverprivate_yun_order_orderdetail_yiyunshu);
        products_lin = (LinearLayout) headerView.findViewById(R.id
                .driverprivate_yun_order_orderdetail_products_lin);
        pullToListView_yiqiangdancar = (PullToRefreshListView) getActivity().findViewById(R.id
                .driverprivate_yun_order_orderdetail_jihuayiqiangdancar_lv);
        driverprivate_yunshu_tv_hour = (TextView) headerView.findViewById(R.id
                .driverprivate_yunshu_tv_hour);
        driverprivate_yunshu_tv_day = (TextView) headerView.findViewById(R.id
                .driverprivate_yunshu_tv_day);
        driverprivate_yunshu_tv_minute = (TextView) headerView.findViewById(R.id
                .driverprivate_yunshu_tv_minute);
        driverprivate_yunshu_tv_second = (TextView) headerView.findViewById(R.id
                .driverprivate_yunshu_tv_second);
        driverprivate_yunshu_tv_miao = (TextView) headerView.findViewById(R.id
                .driverprivate_yunshu_tv_miao);

        // The header is added here, well before refreshData sets any adapter, which older ListView
        // versions require.
        ListView listView = pullToListView_yiqiangdancar.getRefreshableView();
        listView.addHeaderView(headerView);
    }

    /**
     * Background countdown loop that works on the order object passed in, normally the fragment's
     * orderDetail, and signals the fragment's handler once per second.
     */
    class MyThred implements Runnable {
        /**
         * Set from the main thread in onDestroy and read by the loop at the top of each pass.
         */
        boolean stopped;
        /**
         * Remaining time in milliseconds from the last computation; stays 0 when the order has no
         * validity time.
         */
        long countime = 0;
        YunShuOrderDetailJavaBean order;

        public MyThred(YunShuOrderDetailJavaBean order) {
            this.order = order;
        }

        /**
         * Swaps the order the loop reads on its next pass.
         */
        public void setOrder(YunShuOrderDetailJavaBean order) {
            this.order = order;
        }

        @Override
        public void run() {
            // stopped is set in onDestroy. The loop sees it only at the top of the next pass, after
            // the current sleep and update have finished.
            while (!stopped) {
                try {
                    Thread.sleep(1000);

                    // The validity time is converted to local time and split at the first space
                    // into a date part and a time part.
                    if (!TextUtils.isEmpty(order.getTime_validity())) {
                        String time_json = TimeUtils.GTMToLocal(order.getTime_validity());
                        String str_data = time_json.substring(0, time_json.indexOf(" "));
                        String str_time = time_json.substring(str_data.length() + 1, time_json
                                .length());
                        String str_hour = str_time.substring(0, str_time.indexOf(":"));
                        // The minute end index is fixed at 5, so the time part must have a
                        // two-digit hour: "14:30:15" gives hour "14", minute substring(3, 5) =
                        // "30" and second substring(6) = "15".
                        String str_minute = str_time.substring(str_hour.length() + 1, 5);
                        String str_second = str_time.substring(str_hour.length() + str_minute
                                .length() + 2, str_time.length());
                        // The date, hour, minute and second are joined with "-" and passed with
                        // the current time to TimeUtils.GetData, whose result is stored as the
                        // remaining milliseconds.
                        this.countime = TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(), str_data
                                + "-" + str_hour + "-" + str_minute + "-" + str_second);
                    }

                    // 精确到时分秒
                    order.setCountTime(this.countime);

                    // Reads the value back from the order so the split below uses what was just
                    // stored.
                    long countime = order.getCountTime();

                    // Splits milliseconds into days, hours, minutes and seconds with whole
                    // divisions: 90061000 ms gives 1 day (86400000), then 3661000 left gives 1
                    // hour, 61000 left gives 1 minute and 1000 left gives 1 second.
                    long day = countime / (24 * 60 * 60 * 1000);
                    long hours = (countime - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                    long minutes = (countime - day * (24 * 60 * 60 * 1000) - hours * (60 * 60 *
                            1000)) / (60 * 1000);
                    long second = (countime - day * (24 * 60 * 60 * 1000) - hours * (60 * 60 *
                            1000) - minutes * (60 * 1000)) / 1000;

                    order.setDay(day);
                    order.setHours(hours);
                    order.setMinutes(minutes);
                    order.setSecond(second);

                    if (countime > 1000) {
                        order.setCountTime(countime - 1000);
                    }

                    Message msg = new Message();

                    // what = 2 is the only code the handler acts on; a new Message is sent each
                    // second.
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Created with the constructing thread's looper, the main thread here, so handleMessage may
     * update views. It reads orderDetail, the object the countdown thread writes into.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2:
                    // Only when days, hours, minutes and seconds are all zero or below does the
                    // screen switch to the ended state: the timer row is hidden, the end row
                    // shown, and the button and toast text set to "已结束".
                    if (orderDetail.getDay() <= 0 && orderDetail.getHours() <= 0 && orderDetail
                            .getMinutes() <= 0 &&
                            orderDetail.getSecond() <= 0) {
                        lin_xian.setVisibility(View.GONE);
                        lin_end.setVisibility(View.VISIBLE);
                        tv_end.setText("已结束");
                        jiedan_but.setText("已结束");
                        toast = "已结束";
                    } else {
                        lin_xian.setVisibility(View.VISIBLE);
                        lin_end.setVisibility(View.GONE);
                        jiedan_but.setText("等待派货");
                        toast = "等待派货";

                        // Days go into driverprivate_yunshu_tv_hour with its label view; both are
                        // hidden when no whole day remains.
                        if (orderDetail.getDay() > 0) {
                            driverprivate_yunshu_tv_hour.setText("" + orderDetail.getDay());
                            driverprivate_yunshu_tv_hour.setVisibility(View.VISIBLE);
                            driverprivate_yunshu_tv_day.setVisibility(View.VISIBLE);
                        } else {
                            driverprivate_yunshu_tv_hour.setVisibility(View.GONE);
                            driverprivate_yunshu_tv_day.setVisibility(View.GONE);
                        }

                        // Hours, minutes and seconds are shown in the minute, second and miao
                        // views in turn, each padded to two digits: 7 shows "07", 12 shows "12"
                        // and 0 shows "00".
                        if (orderDetail.getHours() > 0) {
                            if (orderDetail.getHours() < 10) {
                                driverprivate_yunshu_tv_minute.setText("0" + orderDetail
                                        .getHours());
                            } else {
                                driverprivate_yunshu_tv_minute.setText("" + orderDetail
                                        .getHours());
                            }
                        } else {
                            driverprivate_yunshu_tv_minute.setText("00");
                        }
                        if (orderDetail.getMinutes() > 0) {
                            if (orderDetail.getMinutes() < 10) {
                                driverprivate_yunshu_tv_second.setText("0" + orderDetail
                                        .getMinutes());
                            } else {
                                driverprivate_yunshu_tv_second.setText("" + orderDetail
                                        .getMinutes());
                            }
                        } else {
                            driverprivate_yunshu_tv_second.setText("00");
                        }
                        if (orderDetail.getSecond() > 0) {
                            if (orderDetail.getSecond() < 10) {
                                driverprivate_yunshu_tv_miao.setText("0" + orderDetail
                                        .getSecond());
                            } else {
                                driverprivate_yunshu_tv_miao.setText("" + orderDetail
                                        .getSecond());
                            }
                        } else {
                            driverprivate_yunshu_tv_miao.setText("00");
                        }
                    }

                    break;
            }
        }
    };

    /**
     * 策略加载圆角图片
     */
    private static class GlideRoundTransform extends BitmapTransformation {

        /**
         * Static, so every instance shares one radius; the last constructor call sets it for all
         * later transforms and cache ids.
         */
        private static float radius = 0f;

        private GlideRoundTransform(Context context) {
            this(context, 4);
        }

        /**
         * The radius is dp times the system display density: 5 dp at density 2.0 gives 10 pixels.
         */
        private GlideRoundTransform(Context context, int dp) {
            super(context);
            radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int
                outHeight) {
            // outWidth and outHeight are not used; the output keeps the source's size.
            return roundCrop(pool, toTransform);
        }

        /**
         * Draws the source through a clamped BitmapShader into a round rectangle on an ARGB_8888
         * bitmap the same size, so pixels outside the rounded corners stay transparent.
         */
        private static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // A pooled bitmap of the same size is reused when the pool has one; otherwise a new
            // one is created.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config
                    .ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config
                        .ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode
                    .CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The rounded radius is part of the id, so images transformed with different radii get
            // separate Glide cache entries.
            return getClass().getName() + Math.round(radius);
        }
    }

}
