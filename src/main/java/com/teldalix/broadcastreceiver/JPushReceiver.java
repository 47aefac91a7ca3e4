/*
 * Turns JPush broadcasts into logging or screen navigation for the driver app, and does real work
 * only when the user taps a notification. For a tapped notification, onReceive reads params.type
 * and params.id from the notification's extra JSON and checks whether the app process is alive. If
 * it is, the transport_detail and order_detail types POST the id with the stored login token
 * through the shared OkHttp client, and rsc.new_relation skips the network. Each fetch parses the
 * reply's data object into a YunShuOrderDetailJavaBean on an OkHttp worker thread, then posts to
 * the handler to open DriverPrivateMainActivity with a detail screen on top and publish the bean
 * as a sticky EventBus event. If the app is not alive, the package's launch intent is started with
 * the id instead. onReceive must assign type, id and spf before calling the helpers, because
 * requestAllCompanyMessage reads spf.
 */
package com.teldalix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_NewFriendsActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Order_DaiTiHuoDeatilActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_YunShuActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.javabean.DriverPrivate_EventBusNewFriend;
import com.teldalix.javabean.SendDaiTiHuoEventBus;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPriver_PackageManagerNmae;
import com.teldalix.utils.SendYunShuOrderDetailMessageEvent;
import com.teldalix.utils.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver for JPush intents. Its instance fields carry values from the opened-notification branch
 * of onReceive into the helper methods. The helpers finish on OkHttp worker threads and hand UI
 * work back through the handler field.
 */
public class JPushReceiver extends BroadcastReceiver {
    /**
     * Log tag used by onReceive and printBundle. The network callbacks log under their own literal
     * tag, so filtering on this tag alone hides request and parse output.
     */
    private static final String TAG = "JPush";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this receiver.
     * OkHttp calls Callback methods on its own worker threads, which have no Looper. For that
     * reason startActivities, the Toast and the sticky EventBus posts are wrapped in Runnables
     * posted here rather than run inline in onResponse.
     */
    private Handler handler=new Handler();
    /**
     * Holds params.type from the most recently opened notification. Its string value picks between
     * the transport fetch, the order fetch and the new-friend screen. Any other value does nothing
     * while the app is alive.
     */
    private String type;
    /**
     * Holds params.id from the opened notification. It becomes the order_id or demand_id form
     * field of a fetch, or the "id" entry of the launch bundle when the app has to be started
     * fresh.
     */
    private String id;
    /**
     * Preferences file named "token", assigned in onReceive just before a fetch runs.
     * requestAllCompanyMessage reads it again to log whether a token exists. Calling that method
     * before this field is set would dereference null.
     */
    private SharedPreferences spf;


    /**
     * Entry point for every broadcast this receiver gets. It builds a dump of all extras, then
     * branches on the intent action. The whole body sits in one try, so a null extras bundle, a
     * missing JSON key, an absent launch intent or a failed equals on a null type ends handling
     * quietly with nothing shown to the user.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Intent.getExtras returns null when the intent carries no extras. In that case
            // printBundle throws on bundle.keySet() and control jumps straight to the catch, so
            // even the action is not logged.
            Bundle bundle = intent.getExtras();
            // printBundle runs for every action before any branch, so each broadcast pays for
            // iterating the extras and parsing the extra JSON once just to log it.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // The registration broadcast is only logged. The registration id is not stored
            // anywhere here.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                // The custom-message payload is logged and then handed to processCustomMessage.
                // Because that method's body is empty, the log line is the only visible effect of
                // this action.
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                processCustomMessage(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the key is absent, so a notification without an id
                // logs 0 rather than failing.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                // The notification extra is expected to look like
                // {"params":{"type":"order_detail","id":"42"}}. A missing extra, a missing params
                // object, or a missing type or id makes the JSON calls throw. The outer catch then
                // swallows the failure, and no screen opens for that tap.
                JSONObject json=new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知"+bundle.getString(JPushInterface.EXTRA_EXTRA));
                JSONObject parms=json.getJSONObject("params");
                // type and id are written to fields before the branch so the routing below, and
                // the launch bundle in the not-alive path, read the same values.
                type= parms.getString("type");
                id = parms.getString("id");

                // The login token is read from the private "token" preferences under login_token,
                // with "" as the default. An empty token is still sent as the x-access-token
                // header; nothing here stops the request.
                spf = context.getSharedPreferences("token", Context.MODE_PRIVATE);
                final String needtoken = spf.getString("login_token", "");

                // SystemUtils.isAppAlive, given the package name from
                // DriverPriver_PackageManagerNmae, decides between opening in-app screens directly
                // and relaunching the app through its launcher. Only the alive branch fetches data
                // or uses type.
                if (SystemUtils.isAppAlive(context, DriverPriver_PackageManagerNmae.PageName()))
                {
                    //App存活
                    if (type.equals("transport_detail")) {
                        //所有认证物流运输接口
                        requestAllCompanyMessage(context, needtoken, id );
                    } else if(type.equals("order_detail")){
                        // The order-detail path uses a different endpoint resource and a different
                        // form key (order_id) from the transport path, and it opens a different
                        // detail activity.
                        dingdanxiangqingye(context, needtoken, id );
                    }else if (type.equals("rsc.new_relation")) {
                        //新好友
                        NewFriend(context);
                    }
                }else {
                    //App被杀了

                     //打开应用的启动页面，并带上通知中的id

                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                                DriverPriver_PackageManagerNmae.PageName()
                        );
                        // FLAG_ACTIVITY_NEW_TASK is required because the context here is not an
                        // Activity. RESET_TASK_IF_NEEDED brings an existing task to a clean state
                        // when it is resumed from the launcher. getLaunchIntentForPackage returns
                        // null if the package has no launcher entry, and setFlags on that null
                        // lands in the outer catch.
                        launchIntent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        );
                        // Only the id is forwarded, inside a nested Bundle under the extra
                        // "launchBundle". The notification type is not passed on, so the launched
                        // activity cannot tell from this bundle which kind of record the id names.
                        Bundle args = new Bundle();
                        args.putString("id", id);
                        launchIntent.putExtra("launchBundle", args);
                        // This starts the app's launcher activity. No fetch or EventBus post
                        // happens in this path, so loading the record by id is left to the
                        // launched activity.
                        context.startActivity(launchIntent);

                }


            }


            else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                // Rich-push callbacks are only logged, together with their extra text.
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));


            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
                // The connection state defaults to false when the extra is absent. It is logged at
                // warning level and not stored.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                // Any action not matched above, including ones JPush adds later, falls through to
                // this debug log.
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

            // getMessage is called but its result is discarded, so a failure anywhere in onReceive
            // leaves no log entry and no user feedback.
            e.getMessage();

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a multi-line text of the bundle for logging, with each entry preceded by a
        // newline. An empty bundle yields "". Keys whose values are not strings get typed getters,
        // and the notification extra is expanded into one line per top-level JSON key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int and the connection flag as a boolean, so
            // they are read with getInt and getBoolean. The generic getString branch at the end
            // would not yield their values.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or missing extra string produces an info log and no line for this key,
                // and the loop moves on to the remaining keys.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level key of the extra JSON becomes its own line, and optString
                    // renders nested objects as JSON text. The extra
                    // {"params":{"type":"t","id":"1"}} yields a single line whose bracketed part
                    // is params followed by the nested object's text.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // The JSONObject constructor throws before anything is appended, so malformed
                    // extra JSON adds no lines for that key. It logs an error and iteration
                    // continues with the other keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // All other keys are read as strings. A value of another type comes back as null
                // and is printed as the text "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        // The returned text is used only inside the debug log in onReceive.
        return sb.toString();
    }

    /**
     * Receives the custom-message bundle from onReceive but has an empty body, so custom messages
     * cause no action beyond the log line in onReceive.
     */
    private void processCustomMessage(Context context, Bundle bundle) {



    }


    /**
     * Loads one order for a tapped order_detail notification and opens its detail screen. It POSTs
     * order_id with the token header, asynchronously on the shared client. The callback parses the
     * reply's data object into a fresh bean and, if parsing reaches the end, posts a Runnable that
     * opens the main and DaiTiHuo detail activities and publishes the bean sticky. Unlike
     * requestAllCompanyMessage, it does not check a status field before parsing.
     */
    private void dingdanxiangqingye(final Context context, String mToken, String good_id) {
        /**
         * 用OkHttp 的post提交 Form表单到指定的url
         * 提交参数 order_id
         */

        //form表单的参数放在RequestBody中提交
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", good_id)
                .build();

        Request request = new Request.Builder()
                .url(context.getString(R.string.network_ip)
                        + context.getString(R.string.network_port_pass)
                        + context.getString(R.string.driverprivate_get_order_one))//拼接url地址
                .header("x-access-token", mToken)
                .post(requestBody)
                .build();
        // enqueue returns at once, so onReceive finishes long before the reply arrives. Both
        // callback methods run later on an OkHttp worker thread, not on the thread that called
        // this method.
        RscApplication.okHttpClient
                .newCall(request).
                enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure is only logged. The user tapped the notification but
                        // sees no screen and no message.
                        Log.i("SQW", "我要运输-订单进行中界面——>进行中请求订单列表失败" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // body().string() reads the whole reply into memory, and an OkHttp body
                        // can be consumed only once. The raw text, order contents included, goes
                        // to the log.
                        String msg = response.body().string();
                        Log.i("SQW", "我要运输-订单进行中界面——>进行中订单列表:" + msg);

                        try {
                            // The reply must be a JSON object with a data object. Missing or
                            // non-object data throws JSONException, and the catch at the end stops
                            // the method before any screen is opened.
                            JSONObject json=new JSONObject(msg);
                            JSONObject orderDetailObject=json.getJSONObject("data");
                            // Declared final so the Runnable posted at the end can capture it. The
                            // bean is filled field by field below and is not touched again after
                            // the post.
                            final YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();

                            // Optional scalars follow one pattern: has() checks for the key,
                            // otherwise a default is set, "0" for amounts and "" for text. has()
                            // is also true for an explicit JSON null, and getString then returns
                            // the text "null", not the default.
                            if (orderDetailObject.has("amount_send_sub")) {
                                yunShuOrderDetailJavaBean.setAmount_send_sub(orderDetailObject.getString("amount_send_sub"));
                            }else {
                                yunShuOrderDetailJavaBean.setAmount_send_sub("0");
                            }
                            if (orderDetailObject.has("amount_receive_sub")) {
                                yunShuOrderDetailJavaBean.setAmount_receive_sub(orderDetailObject.getString("amount_receive_sub"));
                            }else {
                                yunShuOrderDetailJavaBean.setAmount_receive_sub("0");
                            }
                            if (orderDetailObject.has("receive_nickname")) {
                                yunShuOrderDetailJavaBean.setReceive_nick(orderDetailObject.getString("receive_nickname"));
                            }else {
                                yunShuOrderDetailJavaBean.setReceive_nick("");
                            }
                            if (orderDetailObject.has("send_nickname")) {
                                yunShuOrderDetailJavaBean.setSend_nick(orderDetailObject.getString("send_nickname"));
                            }else {
                                yunShuOrderDetailJavaBean.setSend_nick("");
                            }
                            if (orderDetailObject.has("receive_address_id")) {
                                yunShuOrderDetailJavaBean.setReceive_address_id(orderDetailObject.getString("receive_address_id"));
                            }else {
                                yunShuOrderDetailJavaBean.setReceive_address_id("");
                            }
                            if (orderDetailObject.has("send_address_id")) {
                                yunShuOrderDetailJavaBean.setSend_address_id(orderDetailObject.getString("send_address_id"));
                            }else {
                                yunShuOrderDetailJavaBean.setSend_address_id("");
                            }
                            if (orderDetailObject.has("tip_price")) {
                                yunShuOrderDetailJavaBean.setTip_price(orderDetailObject.getString("tip_price"));
                            }else {
                                yunShuOrderDetailJavaBean.setTip_price("0");
                            }
                            if (orderDetailObject.has("tip_prices")) {
                                yunShuOrderDetailJavaBean.setTip_prices(orderDetailObject.getString("tip_prices"));
                            }else {
                                yunShuOrderDetailJavaBean.setTip_prices("0");
                            }

                            // time_cost is optional. When present, its date_type, time_stamp and
                            // the sub-keys of the chosen case are required, and a missing one
                            // aborts the whole parse.
                            if (orderDetailObject.has("time_cost")) {
                                JSONObject time_cost = orderDetailObject.getJSONObject("time_cost");
                                // Builds a departure label. For date_type "cut" with cut_type
                                // "today" and cut_date "18", the result is "当日18点"; any other
                                // cut_type picks "明日". For "start" with start_type "3", start_type
                                // is wrapped between fixed text. Any other date_type leaves
                                // Time_depart unset.
                                switch (time_cost.getString("date_type")) {
                                    case "cut":
                                        yunShuOrderDetailJavaBean.setTime_depart(
                                                ("today".equals(time_cost.getString("cut_type")) ? "当日" : "明日") + time_cost.getString("cut_date") + "点");
                                        break;
                                    case "start":
                                        yunShuOrderDetailJavaBean.setTime_depart(
                                                "自确认计划" + time_cost.getString("start_type") + "日后提货");
                                        break;
                                }
                                //时间戳
                                yunShuOrderDetailJavaBean.setTime_depart1(time_cost.getString("time_stamp"));

                            }
                            //付款主体
                            if (orderDetailObject.has("payment_payer")) {
                                // payment_payer is copied as text, with "" when absent.
                                yunShuOrderDetailJavaBean.setPayment_payer(orderDetailObject.getString("payment_payer"));
                            }else {
                                yunShuOrderDetailJavaBean.setPayment_payer("");
                            }
                            //结算凭证
                            if (orderDetailObject.has("freight_voucher")) {
                                // The voucher text starts with one of two labels: the first when
                                // style is "get", the second for any other style. Then the text of
                                // every checked entry in the array chosen by the style is appended
                                // in parentheses.
                                JSONObject freight_voucher = orderDetailObject.getJSONObject("freight_voucher");
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append("get".equals(freight_voucher.getString("style")) ? "收货方" : "发货方");
                                //分配回单
                                JSONArray factorget = new JSONArray();

                                // style "fact" reads the fact array and "get" reads the get array.
                                // Any other style keeps the empty array, so only the label is
                                // produced. A chosen array that is missing throws.
                                switch (freight_voucher.getString("style")) {
                                    case "fact":
                                        factorget = freight_voucher.getJSONArray("fact");
                                        break;
                                    case "get":
                                        factorget = freight_voucher.getJSONArray("get");
                                        break;
                                }
                                // Worked example: style "fact" with fact
                                // [{"checked":true,"text":"A"},{"checked":false,"text":"B"},{"text":"C"}]
                                // gives the second label followed by "(A)". Entries without
                                // checked, or with checked false, are skipped. A checked entry
                                // that lacks text throws.
                                for (int j = 0; j < factorget.length(); j++) {
                                    JSONObject jsonObject = factorget.getJSONObject(j);
                                    if (jsonObject.has("checked")) {
                                        if (jsonObject.getBoolean("checked")) {
                                            stringBuffer.append("(");
                                            stringBuffer.append(jsonObject.getString("text"));
                                            stringBuffer.append(")");
                                        }
                                    }
                                }
                                yunShuOrderDetailJavaBean.setJiesuan_pingzheng(stringBuffer.toString());
                            }else {
                                yunShuOrderDetailJavaBean.setJiesuan_pingzheng("");
                            }

                            //扣费标准  路号
                            if (orderDetailObject.has("att_traffic")) {
                                // att_traffic.one is read by position: element 1 goes to
                                // koufeibiaozhun and element 2 to luhao, and element 0 is ignored.
                                // ["x","12","A3"] gives "12" and "A3". A JSON null element arrives
                                // as "null" and becomes "", and an array shorter than three
                                // elements throws.
                                JSONObject att_traffic = orderDetailObject.getJSONObject("att_traffic");
                                if (att_traffic.has("one")) {
                                    JSONArray one = att_traffic.getJSONArray("one");
                                    yunShuOrderDetailJavaBean.setKoufeibiaozhun((one.getString(1) != null) && (!"".equals(one.getString(1))) && (!"null".equals(one.getString(1))) ? one.getString(1) : "");
                                    yunShuOrderDetailJavaBean.setLuhao((one.getString(2) != null) && (!"".equals(one.getString(2))) && (!"null".equals(one.getString(2))) ? one.getString(2) : "");

                                }
                            }

                            // The pickup list gets at most one entry. If send_loc is absent,
                            // setProducts_pickups is not called, and the bean keeps whatever
                            // default it has.
                            ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();
                            if (orderDetailObject.has("send_loc")) {
                                JSONArray tihuo = orderDetailObject.getJSONArray("send_loc");
                                YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
                                // Only indices 0 and 1 are read: [116.4, 39.9] gives Tlongitude
                                // 116.4 and Tlatitude 39.9. A one-element array leaves the
                                // latitude unset, and extra elements are ignored. A non-numeric
                                // element makes Double.parseDouble throw NumberFormatException,
                                // which the JSONException catch does not cover.
                                for (int ii = 0; ii < tihuo.length(); ii++) {
                                    if (ii == 0) {
                                        products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0).toString()));
                                    } else if (ii == 1) {
                                        products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1).toString()));
                                    }
                                }
                                list_pickup.add(products_pickUp);
                                yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);
                            }
                            ArrayList<YunShuOrderDetailJavaBean.Products_Consignment> list_consignment = new ArrayList<>();
                            if (orderDetailObject.has("receive_loc")) {
                                JSONArray jiaohuo = orderDetailObject.getJSONArray("receive_loc");
                                // The delivery coordinates use the same two-index rule as the
                                // pickup ones, with receive_loc stored into Jlongitude and
                                // Jlatitude.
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

                            //省份地区运输
                            if (orderDetailObject.has("_id")) {
                                yunShuOrderDetailJavaBean.setComplete_id(orderDetailObject.getString("_id"));
                            }else {
                                yunShuOrderDetailJavaBean.setCompany_id("");
                            }

                            // The send and receive city and district are optional here, each
                            // defaulting to "".
                            if (orderDetailObject.has("send_city")) {
                                yunShuOrderDetailJavaBean.setSend_city(orderDetailObject.getString("send_city"));
                            }else {
                                yunShuOrderDetailJavaBean.setSend_city("");
                            }
                            if (orderDetailObject.has("send_district")) {
                                yunShuOrderDetailJavaBean.setSend_district(orderDetailObject.getString("send_district"));
                            }else {
                                yunShuOrderDetailJavaBean.setSend_district("");
                            }
                            if (orderDetailObject.has("receive_city")) {
                                yunShuOrderDetailJavaBean.setReceive_city(orderDetailObject.getString("receive_city"));
                            }else {
                                yunShuOrderDetailJavaBean.setReceive_city("");
                            }
                            if (orderDetailObject.has("receive_district")) {
                                yunShuOrderDetailJavaBean.setReceive_district(orderDetailObject.getString("receive_district"));
                            }else {
                                yunShuOrderDetailJavaBean.setReceive_district("");
                            }

                            // company_name fills the bean's Company_traffic_name, and user_photo
                            // fills Company_url. These mappings differ from
                            // requestAllCompanyMessage, where demand_company_name and user_photo
                            // feed other setters as well.
                            if (orderDetailObject.has("company_name")) {
                                yunShuOrderDetailJavaBean.setCompany_traffic_name(orderDetailObject.getString("company_name"));
                            }else {
                                yunShuOrderDetailJavaBean.setCompany_traffic_name("");
                            }

                            if (orderDetailObject.has("user_photo")) {
                                yunShuOrderDetailJavaBean.setCompany_url(orderDetailObject.getString("user_photo"));
                            }else {
                                yunShuOrderDetailJavaBean.setCompany_url("");
                            }
                            if (orderDetailObject.has("index")) {
                                yunShuOrderDetailJavaBean.setOrder_index(orderDetailObject.getString("index"));
                            }else {
                                yunShuOrderDetailJavaBean.setOrder_index("");
                            }
                            // _id is read a second time, this time as the demand id, so the same
                            // server id ends up in two bean fields.
                            if (orderDetailObject.has("_id")) {
                                yunShuOrderDetailJavaBean.setDemand_id(orderDetailObject.getString("_id"));
                            }else {
                                yunShuOrderDetailJavaBean.setDemand_id("");
                            }

                            // This assignment runs after the _id block above, so the bean's
                            // company id ends up as demand_company_id, or "" when it is absent.
                            if (orderDetailObject.has("demand_company_id")) {
                                yunShuOrderDetailJavaBean.setCompany_id(orderDetailObject.getString("demand_company_id"));
                            }else {
                                yunShuOrderDetailJavaBean.setCompany_id("");
                            }

                            //replenish_price
                            YunShuOrderDetailJavaBean.Replenish replenishess = yunShuOrderDetailJavaBean.new Replenish();
                            // replenish is read with getJSONObject, not guarded by has(), so a
                            // reply without it throws, and nothing after it is filled or shown.
                            JSONObject replenish_obj = orderDetailObject.getJSONObject("replenish");
                            if (replenish_obj.has("replenish_price")) {
                                replenishess.setReplenish_price(replenish_obj.getString("replenish_price"));
                            }else {
                                replenishess.setReplenish_price("");
                            }
                            yunShuOrderDetailJavaBean.setReplenishes(replenishess);
                            //卸货数组
                            JSONArray order_unloading;
                            // A missing order_unloading is treated as an empty array, so
                            // setOrderunloadings still receives an empty list rather than being
                            // skipped.
                            if (replenish_obj.has("order_unloading")) {
                                 order_unloading = replenish_obj.getJSONArray("order_unloading");
                            }else {
                                order_unloading=new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading> order_un_list=new ArrayList<>();
                            // Each unloading entry becomes an OrderUnLoading holding product
                            // categories, each with product names, each with attributes. Every
                            // nested array is optional and defaults to empty, so a bare {} entry
                            // still yields an OrderUnLoading with empty lists and "" fields.
                            for (int oi = 0; oi <order_unloading.length() ; oi++) {
                                YunShuOrderDetailJavaBean.OrderUnLoading order = yunShuOrderDetailJavaBean.new OrderUnLoading();
                                JSONObject order_obj = order_unloading.getJSONObject(oi);
                                if (order_obj.has("amount_send_start")) {
                                    order.setAmount_send_start(order_obj.getString("amount_send_start"));
                                }else {
                                    order.setAmount_send_start("");
                                }
                                if (order_obj.has("amount_send_end")) {
                                    order.setAmount_send_end(order_obj.getString("amount_send_end"));
                                }else {
                                    order.setAmount_send_end("");
                                }
                                if (order_obj.has("amount")) {
                                    order.setAmount(order_obj.getString("amount"));
                                }else {
                                    order.setAmount("");
                                }
                                if (order_obj.has("loading_time")) {
                                    order.setLoading_time(order_obj.getString("loading_time"));
                                }else {
                                    order.setLoading_time("");
                                }
                                //product_categories
                                JSONArray product_categories;
                                if (order_obj.has("product_categories")) {
                                    product_categories = order_obj.getJSONArray("product_categories");
                                }else {
                                    product_categories=new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories> productcategories_list=new ArrayList<>();
                                for (int pi = 0; pi < product_categories.length(); pi++) {
                                    // These are non-static inner classes, so each nested bean is
                                    // created through its parent instance (order.new,
                                    // categories.new, productName.new) and is tied to that parent.
                                    YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories categories = order.new ProductCategories();
                                    JSONObject p_obj = product_categories.getJSONObject(pi);
                                    if (p_obj.has("layer_1_chn")) {
                                        categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                    }else {
                                        categories.setLayer_1_chn("");
                                    }
                                    if (p_obj.has("layer_2_chn")) {
                                        categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                    }else {
                                        categories.setLayer_2_chn("");
                                    }  if (p_obj.has("layer_3_chn")) {
                                        categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                    }else {
                                        categories.setLayer_3_chn("");
                                    }  if (p_obj.has("layer_4_chn")) {
                                        categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                    }else {
                                        categories.setLayer_4_chn("");
                                    }  if (p_obj.has("layer_5_chn")) {
                                        categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                    }else {
                                        categories.setLayer_5_chn("");
                                    }  if (p_obj.has("unit")) {
                                        categories.setUnit(p_obj.getString("unit"));
                                    }else {
                                        categories.setUnit("");
                                    }
                                    JSONArray array;
                                    if (p_obj.has("product_name")) {
                                       array = p_obj.getJSONArray("product_name");
                                    }else {
                                        array=new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName> productNames=new ArrayList<>();
                                    // Unloading product names take the unloading_* quantity keys
                                    // with "0" defaults, and name, price and amount_unit with ""
                                    // defaults.
                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("unloading_amount")) {
                                            productName.setUnloading_amount(name_obj.getString("unloading_amount"));
                                        }else {
                                            productName.setUnloading_amount("0");
                                        }
                                        if (name_obj.has("unloading_amount_remain")) {
                                            productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
                                        }else {
                                            productName.setUnloading_amount_remain("0");
                                        }
                                        if (name_obj.has("unloading_number_remain")) {
                                            productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
                                        }else {
                                            productName.setUnloading_number_remain("0");
                                        }
                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        }else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        }else {
                                            productName.setPrice("");
                                        }
                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        }else {
                                            productName.setAmount_unit("");
                                        }


                                        //attribute
                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        }else {
                                            array1=new JSONArray();
                                        }

                                        ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute> attribute_list=new ArrayList<>();
                                        // Attributes are name, unit and value triples, and each
                                        // one is optional with a "" default.
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                                attribute.setName(att_obj.getString("name"));
                                            }else {
                                                attribute.setName("");
                                            }
                                            if (att_obj.has("unit")) {
                                                attribute.setUnit(att_obj.getString("unit"));
                                            }else {
                                                attribute.setUnit("");
                                            }
                                            if (att_obj.has("value")) {
                                                attribute.setValue(att_obj.getString("value"));
                                            }else {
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
                                //products_replenish
                                JSONArray products_replenish;
                                // products_replenish inside an unloading entry is optional. Each
                                // element keeps its category names in a nested layer object, not
                                // at its own top level.
                                if (order_obj.has("products_replenish")) {
                                    products_replenish = order_obj.getJSONArray("products_replenish");
                                }else {
                                    products_replenish=new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish> products_replenishe_list=new ArrayList<>();
                                for ( int pi = 0; pi < products_replenish.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish categories = order.new Products_Replenish();
                                    JSONObject p = products_replenish.getJSONObject(pi);
                                    // When an element has no layer object, neither the layer names
                                    // nor unit are set, because unit is read inside this block
                                    // even though it comes from the element itself.
                                    if (p.has("layer")) {
                                        JSONObject p_obj=p.getJSONObject("layer");
                                        if (p_obj.has("layer_1_chn")) {
                                            categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                        }else {
                                            categories.setLayer_1_chn("");
                                        }
                                        if (p_obj.has("layer_2_chn")) {
                                            categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                        }else {
                                            categories.setLayer_2_chn("");
                                        }
                                        if (p_obj.has("layer_3_chn")) {
                                            categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                        }else {
                                            categories.setLayer_3_chn("");
                                        }
                                        if (p_obj.has("layer_4_chn")) {
                                            categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                        }else {
                                            categories.setLayer_4_chn("");
                                        }
                                        if (p_obj.has("layer_5_chn")) {
                                            categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                        }else {
                                            categories.setLayer_5_chn("");
                                        }
                                        if (p.has("unit")) {
                                            categories.setUnit(p.getString("unit"));
                                        }else {
                                            categories.setUnit("");
                                        }


                                    }

                                    // The product_name array sits on the replenish element, not
                                    // inside layer, and is read whether or not layer exists.
                                    JSONArray array;
                                    if (p.has("product_name")) {
                                        array = p.getJSONArray("product_name");
                                    }else {
                                        array=new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName> productNames=new ArrayList<>();
                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("unloading_amount")) {
                                            productName.setUnloading_amount(name_obj.getString("unloading_amount"));
                                        }else {
                                            productName.setUnloading_amount("0");
                                        }
                                        if (name_obj.has("unloading_amount_remain")) {
                                            productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
                                        }else {
                                            productName.setUnloading_amount_remain("0");
                                        }
                                        if (name_obj.has("unloading_number_remain")) {
                                            productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
                                        }else {
                                            productName.setUnloading_number_remain("0");
                                        }
                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        }else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        }else {
                                            productName.setPrice("");
                                        }
                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        }else {
                                            productName.setAmount_unit("");
                                        }


                                        //attribute
                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        }else {
                                            array1=new JSONArray();
                                        }

                                        ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute> attribute_list=new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                                attribute.setName(att_obj.getString("name"));
                                            }else {
                                                attribute.setName("");
                                            }
                                            if (att_obj.has("unit")) {
                                                attribute.setUnit(att_obj.getString("unit"));
                                            }else {
                                                attribute.setUnit("");
                                            }
                                            if (att_obj.has("value")) {
                                                attribute.setValue(att_obj.getString("value"));
                                            }else {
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

                                // The OrderUnLoading is appended only after its categories and
                                // replenish lists are attached, so list order follows the
                                // order_unloading array.
                                order_un_list.add(order);
                            }
                            yunShuOrderDetailJavaBean.setOrderunloadings(order_un_list);

                            //装货数组
                            JSONArray order_loading;
                            // order_loading mirrors the unloading block field for field, except
                            // that product names use the loading_* quantity keys and the beans are
                            // OrderLoading types.
                            if (replenish_obj.has("order_loading")) {
                                order_loading = replenish_obj.getJSONArray("order_loading");
                            }else {
                                order_loading=new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderLoading> order_list=new ArrayList<>();
                            for (int oi = 0; oi <order_loading.length() ; oi++) {
                                YunShuOrderDetailJavaBean.OrderLoading order = yunShuOrderDetailJavaBean.new OrderLoading();
                                JSONObject order_obj = order_loading.getJSONObject(oi);
                                if (order_obj.has("amount_send_start")) {
                                    order.setAmount_send_start(order_obj.getString("amount_send_start"));
                                }else {
                                    order.setAmount_send_start("");
                                }
                                if (order_obj.has("amount_send_end")) {
                                    order.setAmount_send_end(order_obj.getString("amount_send_end"));
                                }else {
                                    order.setAmount_send_end("");
                                }
                                if (order_obj.has("amount")) {
                                    order.setAmount(order_obj.getString("amount"));
                                }else {
                                    order.setAmount("");
                                }
                                if (order_obj.has("loading_time")) {
                                    order.setLoading_time(order_obj.getString("loading_time"));
                                }else {
                                    order.setLoading_time("");
                                }
                                //product_categories
                                JSONArray product_categories;
                                if (order_obj.has("product_categories")) {
                                    product_categories = order_obj.getJSONArray("product_categories");
                                }else {
                                    product_categories=new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories> productcategories_list=new ArrayList<>();
                                for (int pi = 0; pi < product_categories.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderLoading.ProductCategories categories = order.new ProductCategories();
                                    JSONObject p_obj = product_categories.getJSONObject(pi);
                                    if (p_obj.has("layer_1_chn")) {
                                        categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                    }else {
                                        categories.setLayer_1_chn("");
                                    }
                                    if (p_obj.has("layer_2_chn")) {
                                        categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                    }else {
                                        categories.setLayer_2_chn("");
                                    }  if (p_obj.has("layer_3_chn")) {
                                        categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                    }else {
                                        categories.setLayer_3_chn("");
                                    }  if (p_obj.has("layer_4_chn")) {
                                        categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                    }else {
                                        categories.setLayer_4_chn("");
                                    }  if (p_obj.has("layer_5_chn")) {
                                        categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                    }else {
                                        categories.setLayer_5_chn("");
                                    }  if (p_obj.has("unit")) {
                                        categories.setUnit(p_obj.getString("unit"));
                                    }else {
                                        categories.setUnit("");
                                    }
                                    JSONArray array;
                                    if (p_obj.has("product_name")) {
                                        array = p_obj.getJSONArray("product_name");
                                    }else {
                                        array=new JSONArray();
                                    }
                                    //商品项数组
                                    ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName> productNames=new ArrayList<>();
                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName productName = categories.new ProductName();
                                        // Loading quantities default to "0", like their unloading
                                        // counterparts, so a missing amount reads as zero rather
                                        // than blank.
                                        if (name_obj.has("loading_amount")) {
                                            productName.setLoading_amount(name_obj.getString("loading_amount"));
                                        }else {
                                            productName.setLoading_amount("0");
                                        }
                                        if (name_obj.has("loading_amount_remain")) {
                                            productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
                                        }else {
                                            productName.setLoading_amount_remain("0");
                                        }
                                        if (name_obj.has("loading_number_remain")) {
                                            productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
                                        }else {
                                            productName.setLoading_number_remain("0");
                                        }
                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        }else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        }else {
                                            productName.setPrice("");
                                        }
                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        }else {
                                            productName.setAmount_unit("");
                                        }


                                        //attribute
                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        }else {
                                            array1=new JSONArray();
                                        }

                                        ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute> attribute_list=new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                                attribute.setName(att_obj.getString("name"));
                                            }else {
                                                attribute.setName("");
                                            }
                                            if (att_obj.has("unit")) {
                                                attribute.setUnit(att_obj.getString("unit"));
                                            }else {
                                                attribute.setUnit("");
                                            }
                                            if (att_obj.has("value")) {
                                                attribute.setValue(att_obj.getString("value"));
                                            }else {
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
                                //products_replenish
                                JSONArray products_replenish;
                                if (order_obj.has("products_replenish")) {
                                    products_replenish = order_obj.getJSONArray("products_replenish");
                                }else {
                                    products_replenish=new JSONArray();
                                }
                                ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish> products_replenishe_list=new ArrayList<>();
                                // Loading-side replenish elements follow the same layer rule as
                                // the unloading side: unit is set only when layer is present.
                                for ( int pi = 0; pi < products_replenish.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish categories = order.new Products_Replenish();
                                    JSONObject p = products_replenish.getJSONObject(pi);
                                    if (p.has("layer")) {
                                        JSONObject p_obj=p.getJSONObject("layer");
                                        if (p_obj.has("layer_1_chn")) {
                                            categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                        }else {
                                            categories.setLayer_1_chn("");
                                        }
                                        if (p_obj.has("layer_2_chn")) {
                                            categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                        }else {
                                            categories.setLayer_2_chn("");
                                        }
                                        if (p_obj.has("layer_3_chn")) {
                                            categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                        }else {
                                            categories.setLayer_3_chn("");
                                        }
                                        if (p_obj.has("layer_4_chn")) {
                                            categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                        }else {
                                            categories.setLayer_4_chn("");
                                        }
                                        if (p_obj.has("layer_5_chn")) {
                                            categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                        }else {
                                            categories.setLayer_5_chn("");
                                        }
                                        if (p.has("unit")) {
                                            categories.setUnit(p.getString("unit"));
                                        }else {
                                            categories.setUnit("");
                                        }


                                    }

                                    JSONArray array;
                                    if (p.has("product_name")) {
                                        array = p.getJSONArray("product_name");
                                    }else {
                                        array=new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName> productNames=new ArrayList<>();
                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("loading_amount")) {
                                            productName.setLoading_amount(name_obj.getString("loading_amount"));
                                        }else {
                                            productName.setLoading_amount("0");
                                        }
                                        if (name_obj.has("loading_amount_remain")) {
                                            productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
                                        }else {
                                            productName.setLoading_amount_remain("0");
                                        }
                                        if (name_obj.has("loading_number_remain")) {
                                            productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
                                        }else {
                                            productName.setLoading_number_remain("0");
                                        }
                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        }else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        }else {
                                            productName.setPrice("");
                                        }
                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        }else {
                                            productName.setAmount_unit("");
                                        }


                                        //attribute
                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        }else {
                                            array1=new JSONArray();
                                        }

                                        ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute> attribute_list=new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                                attribute.setName(att_obj.getString("name"));
                                            }else {
                                                attribute.setName("");
                                            }
                                            if (att_obj.has("unit")) {
                                                attribute.setUnit(att_obj.getString("unit"));
                                            }else {
                                                attribute.setUnit("");
                                            }
                                            if (att_obj.has("value")) {
                                                attribute.setValue(att_obj.getString("value"));
                                            }else {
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
                            yunShuOrderDetailJavaBean.setOrderloading(order_list);



                            //补货信息
                            JSONArray products_replenish = replenish_obj.getJSONArray("products_replenish");
                            ArrayList<YunShuOrderDetailJavaBean.Products_Replenish> replenishes = new ArrayList<>();
                            for (int j = 0; j < products_replenish.length(); j++) {
                                JSONObject g = products_replenish.getJSONObject(j);
                                YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean.new Products_Replenish();
                                if (g.has("layer")) {
                                    JSONObject gg = g.getJSONObject("layer");
                                    if (gg.has("layer_1_chn")) {
                                        replenish.setLayer_1_chn(gg.getString("layer_1_chn"));
                                    }else {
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
                                    if (gg.has("layer_4_chn")) {
                                        replenish.setLayer_4(gg.getString("layer_4_chn"));
                                    }else {
                                        replenish.setLayer_4("");
                                    }
                                    if (gg.has("layer_5_chn")) {
                                        replenish.setLayer_5(gg.getString("layer_5_chn"));
                                    }else {
                                        replenish.setLayer_5("");
                                    }
                                }

                                // A missing unit or product_name on any replenish element throws,
                                // which abandons the whole order parse.
                                replenish.setUnit(g.getString("unit"));
                                //product_name数组遍历
                                JSONArray product_json = g.getJSONArray("product_name");
                                ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();
                                for (int k = 0; k < product_json.length(); k++) {
                                    JSONObject object = product_json.getJSONObject(k);
                                    YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = replenish.new Product_Name();
                                    if (object.has("name")) {
                                        product_name.setName(object.getString("name"));
                                    }else {
                                        product_name.setName("");
                                    }
                                    if (object.has("price")) {
                                        product_name.setPrice(object.getString("price"));
                                    }else {
                                        product_name.setPrice("");
                                    }
                                    if (object.has("amount_unit")) {
                                        product_name.setAmount_unit(object.getString("amount_unit"));
                                    }else {
                                        product_name.setAmount_unit("");
                                    }

                                    // attribute must exist on every product name here, even as an
                                    // empty array. The individual name, unit and value keys inside
                                    // it are still optional.
                                    JSONArray jsonArray = object.getJSONArray("attribute");

                                    ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
                                    for (int q = 0; q < jsonArray.length(); q++) {
                                        JSONObject p_json = jsonArray.getJSONObject(q);
                                        YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = product_name.new P_Attribute();
                                        if (p_json.has("name")) {
                                            p_attribute.setName(p_json.getString("name"));
                                        }else {
                                            p_attribute.setName("");
                                        }

                                        if (p_json.has("unit")) {
                                            p_attribute.setUnit(p_json.getString("unit"));
                                        }else {
                                            p_attribute.setUnit("");
                                        }
                                        if (p_json.has("value")) {
                                            p_attribute.setValue(p_json.getString("value"));
                                        }else {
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




                            // product_categories and price are required. The price text goes to
                            // setPrict unchanged.
                            JSONArray products = orderDetailObject.getJSONArray("product_categories");
                            String price=orderDetailObject.getString("price");
                            yunShuOrderDetailJavaBean.setPrict(price);
                            ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();
                            for (int j = 0; j < products.length(); j++) {
                                JSONObject jsonObject = products.getJSONObject(j);
                                YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();
                                // pass_amount and layer_1_chn are required on every category.
                                // layers 2 to 5 default to "", and pass_price defaults to "0" in
                                // this path.
                                productsJavaBean.setAmount(jsonObject.getString("pass_amount"));
                                productsJavaBean.setLayer_1_chn(jsonObject.getString("layer_1_chn"));
                                if (jsonObject.has("layer_2_chn")) {
                                    productsJavaBean.setLayer_2_chn(jsonObject.getString("layer_2_chn"));
                                }else {
                                    productsJavaBean.setLayer_2_chn("");
                                }
                                if (jsonObject.has("layer_3_chn")) {
                                    productsJavaBean.setLayer_3_chn(jsonObject.getString("layer_3_chn"));
                                }else {
                                    productsJavaBean.setLayer_3_chn("");
                                }
                                if (jsonObject.has("layer_4_chn")) {
                                    productsJavaBean.setLayer_4_chn(jsonObject.getString("layer_4_chn"));
                                }else {
                                    productsJavaBean.setLayer_4_chn("");
                                }
                                if (jsonObject.has("layer_5_chn")) {
                                    productsJavaBean.setLayer_5_chn(jsonObject.getString("layer_5_chn"));
                                }else {
                                    productsJavaBean.setLayer_5_chn("");
                                }
                                if (jsonObject.has("pass_price")) {
                                    productsJavaBean.setPrice(jsonObject.getString("pass_price"));
                                }else {
                                    productsJavaBean.setPrice("0");
                                }
                                // A category is added to productsJavaBeanArr only inside this
                                // branch, so categories without a product_name key are parsed and
                                // then left out of the list.
                                if (jsonObject.has("product_name")) {
                                    JSONArray product_desc = jsonObject.getJSONArray("product_name");
                                    ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
                                    for (int k = 0; k < product_desc.length(); k++) {
                                        JSONObject descObject = product_desc.getJSONObject(k);
                                        YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean = productsJavaBean.new Guige();
                                        if (descObject.has("name")) {
                                            guigeJavaBean.setGuige(descObject.getString("name"));
                                        }else {
                                            guigeJavaBean.setGuige("");
                                        }
                                        if (descObject.has("price")) {
                                            guigeJavaBean.setPrice(descObject.getString("price"));
                                        }else {
                                            guigeJavaBean.setPrice("");
                                        }
                                        if (descObject.has("amount")) {
                                            guigeJavaBean.setCount(descObject.getString("amount"));
                                        }else {
                                            guigeJavaBean.setCount("");
                                        }
                                        if (descObject.has("amount_unit")) {
                                            guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));
                                        }else {
                                            // Here amount_unit defaults to "0", while price and
                                            // count default to "".
                                            guigeJavaBean.setAmount_unit("0");
                                        }
                                        // attribute is required on each product_name entry in this
                                        // list.
                                        JSONArray arrt = descObject.getJSONArray("attribute");
                                        //attribute
                                        ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> attributes = new ArrayList<>();
                                        for (int p = 0; p < arrt.length(); p++) {
                                            JSONObject arrtobject = arrt.getJSONObject(p);
                                            YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                                            if (arrtobject.has("name")) {
                                                attrJavaBean.setName(arrtobject.getString("name"));
                                            }else {
                                                attrJavaBean.setName("");
                                            }
                                            if (arrtobject.has("unit")) {
                                                attrJavaBean.setUnit(arrtobject.getString("unit"));
                                            }else {
                                                attrJavaBean.setUnit("");
                                            }
                                            if (arrtobject.has("value")) {
                                                attrJavaBean.setValue(arrtobject.getString("value"));
                                            }else {
                                                attrJavaBean.setValue("");
                                            }

                                            attributes.add(attrJavaBean);
                                        }
                                        guigeJavaBean.setAttribute(attributes);
                                        guigeJavaBeanArr.add(guigeJavaBean);
                                    }
                                    //规格数组集合装进商品实体类当中
                                    productsJavaBean.setGuige_arr(guigeJavaBeanArr);
                                    productsJavaBeanArr.add(productsJavaBean);
                                }
                            }
                            //商品详情数组
                            yunShuOrderDetailJavaBean.setProducts_arr(productsJavaBeanArr);

                            // category_chn is optional when read on its own, but the fallback
                            // below reads it with getString.
                            if (orderDetailObject.has("category_chn")) {
                                yunShuOrderDetailJavaBean.setCategory_chn(orderDetailObject.getString("category_chn"));
                            }
                            if (orderDetailObject.has("category_penult_chn")) {
                                yunShuOrderDetailJavaBean.setCategory_penult_chn(orderDetailObject.getString("category_penult_chn"));

                            }else {
                                // When category_penult_chn is missing, category_chn is used
                                // instead. If both are missing, getString throws and the order
                                // screen does not open.
                                yunShuOrderDetailJavaBean.setCategory_penult_chn(orderDetailObject.getString("category_chn"));
                            }

                            if (orderDetailObject.has("amount")) {
                                yunShuOrderDetailJavaBean.setAmount(orderDetailObject.getString("amount"));
                            }else {
                                yunShuOrderDetailJavaBean.setAmount("");
                            }
                            // The logo and user name default to null here rather than "", so
                            // readers of the bean must handle null for these two fields.
                            if (orderDetailObject.has("user_logo")) {
                                yunShuOrderDetailJavaBean.setCompany_traffic_headurl(orderDetailObject.getString("user_logo"));
                            }else {
                                yunShuOrderDetailJavaBean.setCompany_traffic_headurl(null);
                            }
                            if (orderDetailObject.has("user_name")) {
                                yunShuOrderDetailJavaBean.setReal_name(orderDetailObject.getString("user_name"));
                            }else {
                                yunShuOrderDetailJavaBean.setReal_name(null);
                            }

                            // price_total is stored as the theoretical price, defaulting to "0".
                            if (orderDetailObject.has("price_total")) {
                                yunShuOrderDetailJavaBean.setPrice_theory(orderDetailObject.getString("price_total"));

                            }else {
                                yunShuOrderDetailJavaBean.setPrice_theory("0");
                            }
                            if (orderDetailObject.has("lading_code")) {
                                yunShuOrderDetailJavaBean.setLading_code(orderDetailObject.getString("lading_code"));
                            }else {
                                yunShuOrderDetailJavaBean.setLading_code("");
                            }

                            if (orderDetailObject.has("time_arrival")) {
                                yunShuOrderDetailJavaBean.setTime_arrival(orderDetailObject.getString("time_arrival"));
                            }else {
                                yunShuOrderDetailJavaBean.setTime_arrival("");
                            }
                            if (orderDetailObject.has("time_creation")) {
                                yunShuOrderDetailJavaBean.setTime_creation(orderDetailObject.getString("time_creation"));
                            }else {
                                yunShuOrderDetailJavaBean.setTime_creation("");
                            }
                            // This group of contact, payment and address keys is required: one
                            // missing key throws JSONException after all the work above, and
                            // nothing is shown. appendix is the only optional key among them.
                            yunShuOrderDetailJavaBean.setReceive_name(orderDetailObject.getString("receive_name"));
                            yunShuOrderDetailJavaBean.setReceive_phone(orderDetailObject.getString("receive_phone"));
                            yunShuOrderDetailJavaBean.setSend_name(orderDetailObject.getString("send_name"));
                            yunShuOrderDetailJavaBean.setSend_phone(orderDetailObject.getString("send_phone"));
                            yunShuOrderDetailJavaBean.setPayment_choice(orderDetailObject.getString("payment_choice"));
                            yunShuOrderDetailJavaBean.setPayment_method(orderDetailObject.getString("payment_method"));
                            yunShuOrderDetailJavaBean.setWeigh_settlement_style(orderDetailObject.getString("weigh_settlement_style"));
                            if (orderDetailObject.has("appendix")) {
                                yunShuOrderDetailJavaBean.setAppendix(orderDetailObject.getString("appendix"));
                            }else {
                                yunShuOrderDetailJavaBean.setAppendix("");
                            }
                            yunShuOrderDetailJavaBean.setReceive_province(orderDetailObject.getString("receive_province"));
                            yunShuOrderDetailJavaBean.setReceive_addr(orderDetailObject.getString("receive_addr"));
                            yunShuOrderDetailJavaBean.setSend_province(orderDetailObject.getString("send_province"));
                            yunShuOrderDetailJavaBean.setSend_addr(orderDetailObject.getString("send_addr"));
                            // UI work is posted through the handler, not run on the worker thread,
                            // because starting activities and EventBus delivery to UI subscribers
                            // need the handler's Looper thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // startActivities with [main, detail] builds a back stack: the
                                    // detail screen is shown and Back returns to the main
                                    // activity. Both intents need NEW_TASK because the context is
                                    // not an Activity.
                                    Intent mainIntent = new Intent(context, DriverPrivateMainActivity.class);
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Intent detailIntent = new Intent(context, DriverPrivate_Order_DaiTiHuoDeatilActivity.class);

                                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Intent[] intents = new Intent[]{mainIntent, detailIntent};


                                    context.startActivities(intents);


                                    // The event is posted sticky after the activities are
                                    // requested, and the detail activity registers with EventBus
                                    // only once it is created. Sticky events are retained per
                                    // type, so the activity still receives this bean when it
                                    // subscribes later.
                                    EventBus.getDefault().postSticky(new SendDaiTiHuoEventBus(yunShuOrderDetailJavaBean));
                                }
                            });

                        } catch (JSONException e) {
                            // Parse failures only print a stack trace, so the user gets no screen
                            // and no message for this tap.
                            e.printStackTrace();
                        }

                    }
                });


    }


    //所有物流认证接口
    private void requestAllCompanyMessage(final Context context, String mToken, String good_id) {
        // Loads one transport record for a tapped transport_detail notification and opens the
        // YunShu detail screen. It POSTs demand_id with the token header, shows a toast when
        // status is "err", and otherwise parses data into a bean and posts it sticky. This first
        // log reads the spf field set in onReceive and prints "***" instead of the token, or ""
        // when none is stored.
        Log.i("SQW", "token:" + (TextUtils.isEmpty(spf.getString("login_token", "")) ? "" : "***"));
        /**
         * 用OkHttp 的post提交 Form表单到指定的url
         * 提交参数 demand_id
         */
        //form表单的参数放在RequestBody中提交
        RequestBody requestBody_All = new FormBody.Builder()
                .add("demand_id", good_id)
                .build();

        // The URL is built from the same host and port resources as the order fetch, with the
        // driverprivate_get_one path resource. The id is sent under demand_id, not order_id.
        Request request_All = new Request.Builder()
                .url(context.getString(R.string.network_ip)
                        + context.getString(R.string.network_port_pass)
                        + context.getString(R.string.driverprivate_get_one))//拼接url地址
                .header("x-access-token", mToken)
                .post(requestBody_All)
                .build();
        // As in the order fetch, the call is asynchronous and both callbacks run on an OkHttp
        // worker thread after onReceive has returned.
        RscApplication.okHttpClient
                .newCall(request_All).
                enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failure is only logged, so the tap produces no visible result.
                        Log.i("SQW", "运输——>查询所有认证物流失败:" + e.getMessage());


                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once as text and logged in full before parsing.
                        String msg = response.body().string();
                        Log.i("SQW", "运输——>查询所有认证物流新接口:" + msg);
                        try {
                            JSONObject json = new JSONObject(msg);
                            // status must be present, or getString throws. For {"status":"err"}
                            // only the toast appears. Any other status value, whatever it is, goes
                            // on to parse data.
                            if(json.getString("status").equals("err")){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Toast.makeText needs a Looper thread, which is why it
                                        // runs inside a handler Runnable and not directly in
                                        // onResponse.
                                        Toast.makeText(context, "订单失效", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }else {
                            // data is required once status is not "err". The bean is final so the
                            // Runnable at the end can capture it.
                            JSONObject data=json.getJSONObject("data");
                            final YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                            // verify_phase and the company province and city are optional, each
                            // defaulting to "".
                            if (data.has("verify_phase")) {
                                yunShuOrderDetailJavaBean.setVerify_phase(data.getString("verify_phase"));
                            }else {
                                yunShuOrderDetailJavaBean.setVerify_phase("");
                            }
                            if (data.has("company_province")) {
                                yunShuOrderDetailJavaBean.setProvince(data.getString("company_province"));
                            }else {
                                yunShuOrderDetailJavaBean.setProvince("");
                            }

                            if (data.has("company_city")) {
                                yunShuOrderDetailJavaBean.setCity(data.getString("company_city"));
                            }else {
                                yunShuOrderDetailJavaBean.setCity("");
                            }

                            //提货 和交货
                            ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();
                            // Pickup and delivery coordinates use the same first-two-elements rule
                            // as in the order fetch: index 0 is longitude and index 1 is latitude.
                            if(data.has("send_loc")) {
                                JSONArray tihuo = data.getJSONArray("send_loc");
                                YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
                                for (int ii = 0; ii < tihuo.length(); ii++) {
                                    if (ii == 0) {
                                        products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0).toString()));
                                    } else if (ii == 1) {
                                        products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1).toString()));
                                    }
                                }
                                list_pickup.add(products_pickUp);
                                yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);
                            }

                            ArrayList<YunShuOrderDetailJavaBean.Products_Consignment>list_consignment=new ArrayList<>();
                            if(data.has("receive_loc")){
                                JSONArray jiaohuo = data.getJSONArray("receive_loc");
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

                            //省份地区运输
                                yunShuOrderDetailJavaBean.setSend_city(data.getString("send_city"));
                                // The send and receive city and district are required in this
                                // path, unlike the order path, so one missing key aborts the
                                // parse.
                                yunShuOrderDetailJavaBean.setSend_district(data.getString("send_district"));
                                yunShuOrderDetailJavaBean.setReceive_city(data.getString("receive_city"));
                                yunShuOrderDetailJavaBean.setReceive_district(data.getString("receive_district"));

                            // demand_company_name has no else branch. When it is absent,
                            // Company_traffic_name keeps the bean's own default.
                            if (data.has("demand_company_name")) {
                                yunShuOrderDetailJavaBean.setCompany_traffic_name(data.getString("demand_company_name"));
                            }
                            // The order index, _id, demand company id, validity time, user photo,
                            // user name and demand user id are all required, and _id becomes the
                            // demand id.
                            yunShuOrderDetailJavaBean.setOrder_index(data.getString("index"));
                                yunShuOrderDetailJavaBean.setDemand_id(data.getString("_id"));
                                yunShuOrderDetailJavaBean.setCompany_id(data.getString("demand_company_id"));
                                yunShuOrderDetailJavaBean.setTime_validity(data.getString("time_validity"));
                            yunShuOrderDetailJavaBean.setCompany_traffic_headurl(data.getString("user_photo"));
                            yunShuOrderDetailJavaBean.setReal_name(data.getString("user_name"));
                                yunShuOrderDetailJavaBean.setAccount_id(data.getString("demand_user_id"));

                                //is_relation
                            if (data.has("is_relation")) {
                                // is_relation defaults to false when absent.
                                yunShuOrderDetailJavaBean.setIs_relation(data.getBoolean("is_relation"));
                            }else {
                                yunShuOrderDetailJavaBean.setIs_relation(false);
                            }

                            if (data.has("user_photo")) {
                                yunShuOrderDetailJavaBean.setCompany_url(data.getString("user_photo"));
                            }else {
                                yunShuOrderDetailJavaBean.setCompany_url("");
                            }
                            // The role and phone come from user_role and user_phone, each
                            // defaulting to "".
                            if (data.has("user_role")) {
                                yunShuOrderDetailJavaBean.setRole(data.getString("user_role"));
                            }else {
                                yunShuOrderDetailJavaBean.setRole("");
                            }
                            if (data.has("user_phone")) {
                                yunShuOrderDetailJavaBean.setPhone(data.getString("user_phone"));
                            }else {
                                yunShuOrderDetailJavaBean.setPhone("");
                            }


                            //products_replenish
                                JSONArray products_replenish = data.getJSONArray("products_replenish");
                            // products_replenish is required directly on data in this path. Each
                            // element needs unit and product_name, and each name needs an
                            // attribute array.
                            ArrayList<YunShuOrderDetailJavaBean.Products_Replenish> replenishes = new ArrayList<>();
                            for (int j = 0; j < products_replenish.length(); j++) {
                                JSONObject g = products_replenish.getJSONObject(j);
                                YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean.new Products_Replenish();
                                if (g.has("layer")) {
                                    JSONObject gg = g.getJSONObject("layer");
                                    if (gg.has("layer_1_chn")) {
                                        replenish.setLayer_1_chn(gg.getString("layer_1_chn"));
                                    }else {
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
                                    if (gg.has("layer_4_chn")) {
                                        replenish.setLayer_4(gg.getString("layer_4_chn"));
                                    }else {
                                        replenish.setLayer_4("");
                                    }
                                    if (gg.has("layer_5_chn")) {
                                        replenish.setLayer_5(gg.getString("layer_5_chn"));
                                    }else {
                                        replenish.setLayer_5("");
                                    }
                                }

                                replenish.setUnit(g.getString("unit"));
                                //product_name数组遍历
                                JSONArray product_json = g.getJSONArray("product_name");
                                ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();
                                for (int k = 0; k < product_json.length(); k++) {
                                    JSONObject object = product_json.getJSONObject(k);
                                    YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = replenish.new Product_Name();
                                    // In this path product names carry an amount, defaulting to
                                    // "0", and none of the loading or unloading quantity fields.
                                    if (object.has("amount")) {
                                        product_name.setAmount(object.getString("amount"));
                                    }else {
                                        product_name.setAmount("0");
                                    }
                                    if (object.has("name")) {
                                        product_name.setName(object.getString("name"));
                                    }else {
                                        product_name.setName("");
                                    }
                                    if (object.has("price")) {
                                        product_name.setPrice(object.getString("price"));
                                    }else {
                                        product_name.setPrice("");
                                    }
                                    if (object.has("amount_unit")) {
                                        product_name.setAmount_unit(object.getString("amount_unit"));
                                    }else {
                                        product_name.setAmount_unit("");
                                    }

                                    JSONArray jsonArray = object.getJSONArray("attribute");

                                    ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
                                    for (int q = 0; q < jsonArray.length(); q++) {
                                        JSONObject p_json = jsonArray.getJSONObject(q);
                                        YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = product_name.new P_Attribute();
                                        // Attribute name, unit and value are required here,
                                        // whereas the order fetch defaults them to "".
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

                            //商品类别的总数组
                                JSONArray products = data.getJSONArray("product_categories");
                                // product_categories and price are required, as in the order
                                // fetch.
                                String price = data.getString("price");
                            yunShuOrderDetailJavaBean.setPrict(price);
                            ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();
                            for (int j = 0; j < products.length(); j++) {
                                JSONObject jsonObject = products.getJSONObject(j);
                                YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();
                                productsJavaBean.setAmount(jsonObject.getString("pass_amount"));
                                productsJavaBean.setLayer_1_chn(jsonObject.getString("layer_1_chn"));

                                if (jsonObject.has("layer_2_chn")) {
                                    productsJavaBean.setLayer_2_chn(jsonObject.getString("layer_2_chn"));
                                }else {
                                    productsJavaBean.setLayer_2_chn("");
                                }
                                if (jsonObject.has("layer_3_chn")) {
                                    productsJavaBean.setLayer_3_chn(jsonObject.getString("layer_3_chn"));
                                }else {
                                    productsJavaBean.setLayer_3_chn("");
                                }
                                if (jsonObject.has("layer_4_chn")) {
                                    productsJavaBean.setLayer_4_chn(jsonObject.getString("layer_4_chn"));
                                }else {
                                    productsJavaBean.setLayer_4_chn("");
                                }
                                if (jsonObject.has("layer_5_chn")) {
                                    productsJavaBean.setLayer_5_chn(jsonObject.getString("layer_5_chn"));
                                }else {
                                    productsJavaBean.setLayer_5_chn("");
                                }
                                if (jsonObject.has("pass_price")) {
                                    productsJavaBean.setPrice(jsonObject.getString("pass_price"));
                                }else {
                                    // pass_price defaults to "" here, where the order fetch uses
                                    // "0".
                                    productsJavaBean.setPrice("");
                                }
                                //商品名的数组
                                    if(jsonObject.has("product_name")) {
                                        JSONArray product_desc = jsonObject.getJSONArray("product_name");
                                        //规格数组
                                        ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
                                        for (int k = 0; k < product_desc.length(); k++) {
                                            JSONObject descObject = product_desc.getJSONObject(k);
                                            YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean = productsJavaBean.new Guige();
                                            if (descObject.has("name")) {
                                                guigeJavaBean.setGuige(descObject.getString("name"));
                                            }else {
                                                guigeJavaBean.setGuige("");
                                            }
                                            if (descObject.has("price")) {
                                                guigeJavaBean.setPrice(descObject.getString("price"));
                                            }else {
                                                guigeJavaBean.setPrice("");
                                            }
                                            if (descObject.has("amount_unit")) {
                                                guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));
                                            }else {
                                                guigeJavaBean.setAmount_unit("0");
                                            }

                                        // amount is required on every product_name entry in this
                                        // path and is stored as the count.
                                        guigeJavaBean.setCount(descObject.getString("amount"));

                                        JSONArray arrt = descObject.getJSONArray("attribute");
                                        //attribute
                                        ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> attributes = new ArrayList<>();
                                        for (int p = 0; p < arrt.length(); p++) {
                                            JSONObject arrtobject = arrt.getJSONObject(p);
                                            YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                                            // Each attribute needs name, unit and value here, or
                                            // the parse aborts.
                                            attrJavaBean.setName(arrtobject.getString("name"));
                                            attrJavaBean.setUnit(arrtobject.getString("unit"));
                                            attrJavaBean.setValue(arrtobject.getString("value"));
                                            attributes.add(attrJavaBean);
                                        }
                                        guigeJavaBean.setAttribute(attributes);
                                        guigeJavaBeanArr.add(guigeJavaBean);

                                    }
                                    //规格数组集合装进商品实体类当中
                                    productsJavaBean.setGuige_arr(guigeJavaBeanArr);
                                    // As in the order fetch, only categories that have a
                                    // product_name key are added to the list.
                                    productsJavaBeanArr.add(productsJavaBean);
                                }
                            }

                            //商品详情数组
                            yunShuOrderDetailJavaBean.setProducts_arr(productsJavaBeanArr);
                            if (data.has("category_chn")) {
                                yunShuOrderDetailJavaBean.setCategory_chn(data.getString("category_chn"));
                            }
                            if (data.has("category_penult_chn")) {
                                yunShuOrderDetailJavaBean.setCategory_penult_chn(data.getString("category_penult_chn"));

                            }else {
                                yunShuOrderDetailJavaBean.setCategory_penult_chn(data.getString("category_chn"));
                            }

                            // amount, amount_remain and price_total default to null when absent,
                            // while count and demand_count default to "". Consumers of the bean
                            // must handle both kinds of empty value.
                            if (data.has("amount")) {
                                yunShuOrderDetailJavaBean.setAmount(data.getString("amount"));
                            }else {
                                yunShuOrderDetailJavaBean.setAmount(null);
                            }
                            if (data.has("amount_remain")) {
                                yunShuOrderDetailJavaBean.setAmount_remain(data.getString("amount_remain"));
                            }else {
                                yunShuOrderDetailJavaBean.setAmount_remain(null);
                            }
                            if (data.has("count")) {
                                yunShuOrderDetailJavaBean.setCount(data.getString("count"));
                            }else {
                                yunShuOrderDetailJavaBean.setCount("");
                            }
                            if (data.has("demand_count")) {
                                yunShuOrderDetailJavaBean.setDemand_count(data.getString("demand_count"));
                            }else {
                                yunShuOrderDetailJavaBean.setDemand_count("");
                            }

                                if (data.has("price_total")) {
                                    yunShuOrderDetailJavaBean.setPrice_theory(data.getString("price_total"));
                                }else {
                                    yunShuOrderDetailJavaBean.setPrice_theory(null);
                                }
                            // tip_price defaults to "0". tip_prices and the receive and send
                            // sub-amounts read by the order fetch are not read here.
                            if (data.has("tip_price")) {
                                yunShuOrderDetailJavaBean.setTip_price(data.getString("tip_price"));
                            }else {
                                yunShuOrderDetailJavaBean.setTip_price("0");
                            }

                            // The departure label logic is the same as in the order fetch: "cut"
                            // builds it from cut_type and cut_date, "start" from start_type, and
                            // time_stamp is required.
                            if (data.has("time_cost")) {
                                JSONObject time_cost = data.getJSONObject("time_cost");
                                switch (time_cost.getString("date_type")) {
                                    case "cut":
                                        yunShuOrderDetailJavaBean.setTime_depart(
                                                ("today".equals(time_cost.getString("cut_type")) ? "当日" : "明日") + time_cost.getString("cut_date") + "点");
                                        break;
                                    case "start":
                                        yunShuOrderDetailJavaBean.setTime_depart(
                                                "自确认计划" + time_cost.getString("start_type") + "日后提货");
                                        break;
                                }
                                //时间戳
                                yunShuOrderDetailJavaBean.setTime_depart1(time_cost.getString("time_stamp"));

                            }

                                //扣费标准  路号
                            if (data.has("att_traffic")) {
                                // The positional read of att_traffic.one matches the order fetch:
                                // elements 1 and 2 are used, and the text "null" and "" become "".
                                JSONObject att_traffic = data.getJSONObject("att_traffic");
                                if (att_traffic.has("one")) {
                                    JSONArray one = att_traffic.getJSONArray("one");
                                    yunShuOrderDetailJavaBean.setKoufeibiaozhun((one.getString(1) != null) && (!"".equals(one.getString(1))) && (!"null".equals(one.getString(1))) ? one.getString(1) : "");
                                    yunShuOrderDetailJavaBean.setLuhao((one.getString(2) != null) && (!"".equals(one.getString(2))) && (!"null".equals(one.getString(2))) ? one.getString(2) : "");

                                }
                            }

                            //付款主体
                            if (data.has("payment_payer")) {
                                yunShuOrderDetailJavaBean.setPayment_payer(data.getString("payment_payer"));
                            }else {
                                yunShuOrderDetailJavaBean.setPayment_payer("");
                            }
                            //结算凭证
                            if (data.has("freight_voucher")) {
                                // The voucher text is assembled from the style label plus the
                                // checked entries' text in parentheses, exactly as in the order
                                // fetch.
                                JSONObject freight_voucher = data.getJSONObject("freight_voucher");
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append("get".equals(freight_voucher.getString("style")) ? "收货方" : "发货方");
                                //分配回单
                                JSONArray factorget = new JSONArray();

                                switch (freight_voucher.getString("style")) {
                                    case "fact":
                                        factorget = freight_voucher.getJSONArray("fact");
                                        break;
                                    case "get":
                                        factorget = freight_voucher.getJSONArray("get");
                                        break;
                                }
                                for (int j = 0; j < factorget.length(); j++) {
                                    JSONObject jsonObject = factorget.getJSONObject(j);
                                    if (jsonObject.has("checked")) {
                                        if (jsonObject.getBoolean("checked")) {
                                            stringBuffer.append("(");
                                            stringBuffer.append(jsonObject.getString("text"));
                                            stringBuffer.append(")");
                                        }
                                    }
                                }
                                yunShuOrderDetailJavaBean.setJiesuan_pingzheng(stringBuffer.toString());
                            }else {
                                yunShuOrderDetailJavaBean.setJiesuan_pingzheng("");
                            }


                            // time_arrival is optional. time_creation and the contact, payment,
                            // appendix and address keys after it are required.
                            if (data.has("time_arrival")) {
                                yunShuOrderDetailJavaBean.setTime_arrival(data.getString("time_arrival"));
                            }else {
                                yunShuOrderDetailJavaBean.setTime_arrival("");
                            }
                                yunShuOrderDetailJavaBean.setTime_creation(data.getString("time_creation"));
                                yunShuOrderDetailJavaBean.setReceive_name(data.getString("receive_name"));
                                yunShuOrderDetailJavaBean.setReceive_phone(data.getString("receive_phone"));
                                yunShuOrderDetailJavaBean.setSend_name(data.getString("send_name"));
                                yunShuOrderDetailJavaBean.setSend_phone(data.getString("send_phone"));
                                yunShuOrderDetailJavaBean.setPayment_choice(data.getString("payment_choice"));
                                yunShuOrderDetailJavaBean.setPayment_method(data.getString("payment_method"));
                                yunShuOrderDetailJavaBean.setWeigh_settlement_style(data.getString("weigh_settlement_style"));
                                yunShuOrderDetailJavaBean.setAppendix(data.getString("appendix"));
                                yunShuOrderDetailJavaBean.setReceive_province(data.getString("receive_province"));
                                yunShuOrderDetailJavaBean.setReceive_addr(data.getString("receive_addr"));
                                yunShuOrderDetailJavaBean.setSend_province(data.getString("send_province"));
                                yunShuOrderDetailJavaBean.setSend_addr(data.getString("send_addr"));


                            // After a complete parse, the main activity and the transport detail
                            // activity are opened as a two-entry back stack on the handler's
                            // thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent mainIntent = new Intent(context, DriverPrivateMainActivity.class);
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Intent detailIntent = new Intent(context, DriverPrivate_Transportation_YunShuActivity.class);

                                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Intent[] intents = new Intent[]{mainIntent, detailIntent};


                                    context.startActivities(intents);

                                    // The bean travels as a sticky
                                    // SendYunShuOrderDetailMessageEvent, which stays retained
                                    // until removed, so the detail activity receives it when it
                                    // registers after creation.
                                    EventBus.getDefault().postSticky(new SendYunShuOrderDetailMessageEvent(yunShuOrderDetailJavaBean));

                                }
                            });
                        }

                        } catch (JSONException e) {
                            // A JSONException anywhere in this parse, including inside the "err"
                            // check, prints a stack trace and shows nothing to the user.
                            e.printStackTrace();
                        }


                    }
                });

    }


    /**
     * Opens the new-friends screen over the main activity without any network call, then posts a
     * sticky DriverPrivate_EventBusNewFriend with no payload. The event only signals that a new
     * relation arrived.
     */
    private void NewFriend(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(context, DriverPrivateMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent detailIntent = new Intent(context, DriverPrivate_NewFriendsActivity.class);
                // Both intents carry NEW_TASK because startActivities is called on a non-Activity
                // context, and the array order makes the new-friends screen the visible one.
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent[] intents = new Intent[]{mainIntent, detailIntent};
                context.startActivities(intents);

                // The event is sticky so that a subscriber registering after the activities start
                // still receives it.
                EventBus.getDefault().postSticky(new DriverPrivate_EventBusNewFriend());
            }
        });
    }

}
