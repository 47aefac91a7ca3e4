/*
 * Opens a user's personal homepage screen through two chained network calls. requestHomepageType
 * posts user_id with the token header, reads the optional status and friend fields, and passes
 * them to requestHomepageData. That method posts again, gathers profile, vehicle, annotation,
 * company and count fields, picks a button type, and calls startActivityParameter, which launches
 * one of two homepage activities depending on the role. Both requests run their callbacks on
 * OkHttp background threads, so every toast is posted back through runOnUiThread, and the
 * callbacks hold the given Activity until they finish.
 */
package com.teldalix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.teldalix.activity_driverprivate.DriverPrivate_GuanXi_Friends_HomepageActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_QrPersonalHomepageActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_User_Role {
    /**
     * 请求当前登陆用户的主页角色类型
     *
     * @param context 上下文
     * @param token   token
     * @param user_id user_id
     */
    public static void requestHomepageType(final Activity context, final String token, final String user_id) {
        // The request is a form POST with the single field user_id and the token in the
        // x-access-token header; the URL joins three string resources with no separator added, so
        // the resources themselves must carry any slashes.
        RequestBody formBody = new FormBody.Builder()
                .add("user_id", user_id)
                .build();
        Request request = new Request.Builder()
                .url(context.getString(R.string.network_ip) + context.getString(R.string.network_port_account) + context.getString(R.string.driverprivate_getpersonalhomepagetype_path))
                .header("x-access-token", token)
                .post(formBody)
                .build();
        // enqueue returns at once and the response is handled later on a background thread, so
        // returning from this method says nothing about success.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures such as a timeout only log and show a generic toast;
                // no screen opens.
                Log.i("SQW", "获取当前用户主页类型失败:" + e.getMessage());
                // A Toast has to be created on the main thread, so it is posted through
                // runOnUiThread from this callback thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "网络连接失败请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole body into memory and closes it, so it can be
                // called only once per response.
                final String msg = response.body().string();
                Log.i("SQW", "获取当前用户主页类型成功:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Only a top-level status of "success" continues; any other value shows the
                    // server's msg text. A missing status, msg or data key throws JSONException
                    // and ends in the catch below.
                    if (jsonObject.getString("status").equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        boolean isExist = false;
                        String status = "";
                        String friend = "";
                        // isExist becomes true only when data has a non-empty status; a missing
                        // key leaves status "" and isExist false, so {"status":""} and {} both
                        // give false.
                        if (data.has("status")) {
                            status = data.getString("status");
                            if (data.getString("status").equals("")) {
                                isExist = false;
                            } else {
                                isExist = true;
                            }
                        }
                        // friend defaults to "" when absent and travels on as friendString,
                        // separate from the friend value that the second request reads.
                        if (data.has("friend")) {
                            friend = data.getString("friend");
                        }
                        // The second request starts from this callback thread, so the homepage
                        // opens only if both requests succeed.
                        requestHomepageData(context, token, user_id, isExist, status, friend);
                    } else {
                        final String err = jsonObject.getString("msg");
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(context, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse failures are printed and the user sees a failure message; no screen
                    // opens.
                    e.printStackTrace();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "网络连接失败请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求当前用户的主页数据
     *
     * @param context       上下文
     * @param token         token
     * @param user_id       user_id
     * @param isExist       是否已经挂靠
     * @param status        挂靠状态
     * @param friendString  与当前用户的关联状态
     */
    public static void requestHomepageData(final Activity context, final String token, final String user_id,
                                           final boolean isExist, final String status,final String friendString) {
        // Same form body, token header and URL pattern as requestHomepageType, but with the
        // homepage-data path resource.
        RequestBody formBody = new FormBody.Builder()
                .add("user_id", user_id)
                .build();
        Request request = new Request.Builder()
                .url(context.getString(R.string.network_ip) + context.getString(R.string.network_port_account) + context.getString(R.string.driverprivate_getpersonalhomepagedata_path))
                .header("x-access-token", token)
                .post(formBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "获取当前用户主页数据失败:" + e.getMessage());
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "网络连接失败请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg = response.body().string();
                Log.i("SQW", "获取当前用户主页数据成功:" + msg);
                try {
                    // Unlike requestHomepageType, the top-level status is not checked here; a
                    // response without data or data.user throws JSONException and ends in the
                    // generic failure toast.
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject user = data.getJSONObject("user");
                    String transportChn = "";//司机个人主页车辆信息列表
                    String content = "";//司机标注信息
                    // Each transport entry's chn is appended after a space, so entries "A" and "B"
                    // give " A B" with a leading space; a missing array leaves "".
                    if (data.has("transport")) {
                        JSONArray transport = data.getJSONArray("transport");
                        for (int i = 0; i < transport.length(); i++) {
                            JSONObject transportObject = (JSONObject) transport.get(i);
                            transportChn = transportChn + " " + transportObject.getString("chn");
                        }
                    }
                    // annotation, company and the company's des, province and city are each
                    // optional and default to empty strings.
                    if (data.has("annotation")) {
                        JSONObject annotation = data.getJSONObject("annotation");//司机标注信息
                        content = annotation.getString("content");
                    }
                    String des = "";//司机公司信息
                    String province = "";//司机公司信息
                    String city = "";//司机公司信息
                    if (data.has("company")) {
                        JSONObject company = data.getJSONObject("company");
                        if (company.has("des")) {
                            des = company.getString("des");
                        }
                        if (company.has("province")) {
                            province = company.getString("province");
                        }
                        if (company.has("city")) {
                            city = company.getString("city");
                        }
                    }
                    // A missing count object is replaced by an empty one, so every counter below
                    // falls back to its default.
                    JSONObject count;
                    if (data.has("count")) {
                        count = data.getJSONObject("count");
                    } else {
                        count = new JSONObject();
                    }
                    int dj_jj = 0;//订单(待接单,已接单)数量
                    // Summed only when both keys exist and each is an integer string, e.g.
                    // DJ "2" and JJ "3" give 5; otherwise it stays 0.
                    if (count.has("DJ") && count.has("JJ")) {
                        try {
                            dj_jj = Integer.parseInt(count.getString("DJ")) + Integer.parseInt(count.getString("JJ"));
                        } catch (NumberFormatException e) {
                            dj_jj = 0;
                        }
                    }
                    // The remaining counters are passed on as the strings the server sends,
                    // defaulting to "0" when absent; unlike dj_jj they are not parsed.
                    String trade_demand = "0";//货单数量
                    if (count.has("TRADE_DEMAND")) {
                        trade_demand = count.getString("TRADE_DEMAND");
                    }
                    String traffic_demand = "0";//订单数量
                    if (count.has("DRIVER_DEMAND")) {
                        traffic_demand = count.getString("DRIVER_DEMAND");
                    }
                    String traffic_line = "0";//线路数量
                    if (count.has("TRAFFIC_LINE")) {
                        traffic_line = count.getString("TRAFFIC_LINE");
                    }
                    String kuguan_number = "0";//仓库数量
                    if (count.has("TRADE_STORAGE")) {
                        kuguan_number = count.getString("TRADE_STORAGE");
                    }
                    // These five user fields are required; any missing one throws JSONException
                    // and no screen opens. role later decides which Activity starts.
                    String photo_url = user.getString("photo_url");// 头像
                    String real_name = user.getString("real_name"); // 姓名
                    String role = user.getString("role"); // 角色
                    String _id = user.getString("_id");// ID
                    String phone = user.getString("phone"); // 手机号
                    // friend stays null when data has no friend key, and that null is what goes
                    // into the Intent extra.
                    String friend = null; // 挂靠
                    // The button type comes from two flags, data having friend and isExist from
                    // the first request: both give friends_guakao, friend only gives friends,
                    // isExist only gives guakao, and neither gives no_button.
                    if (data.has("friend")) {
                        friend = data.getString("friend");
                        // startActivityParameter is called directly on this callback thread; only
                        // the toasts are posted to the UI thread.
                        if (isExist) {
                            //挂靠司机类型+按钮类型
                            startActivityParameter(context, role, "friends_guakao",
                                    photo_url, real_name, trade_demand, traffic_demand, traffic_line,
                                    des, province, city, dj_jj, _id, transportChn, status, friend, phone, kuguan_number,content,friendString);
                        } else {
                            startActivityParameter(context, role, "friends",
                                    photo_url, real_name, trade_demand, traffic_demand, traffic_line,
                                    des, province, city, dj_jj, _id, transportChn, status, friend, phone, kuguan_number,content,friendString);
                        }
                    } else {
                        if (isExist) {
                            startActivityParameter(context, role, "guakao",
                                    photo_url, real_name, trade_demand, traffic_demand, traffic_line,
                                    des, province, city, dj_jj, _id, transportChn, status, friend, phone, kuguan_number,content,friendString);
                        } else {
                            startActivityParameter(context, role, "no_button",
                                    photo_url, real_name, trade_demand, traffic_demand, traffic_line,
                                    des, province, city, dj_jj, _id, transportChn, status, friend, phone, kuguan_number,content,friendString);
                        }
                    }
                } catch (JSONException e) {
                    // Any JSON error anywhere above shows the same generic toast as a network
                    // failure, so the user cannot tell the two apart.
                    e.printStackTrace();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "网络连接失败请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 根据传进来的角色值跳转不同的Activity
     *
     * @param context        上下文
     * @param friendsType    角色类型
     * @param photo_url      头像
     * @param real_name      名字
     * @param trade_demand   货单数量
     * @param traffic_demand 订单数量
     * @param traffic_line   线路数量
     * @param _id            ID
     * @param dj_jj          待接单加已接单
     * @param transportChn   车辆信息
     */
    public static void startActivityParameter(Context context, String friendsType, String buttonType,
                                              String photo_url, String real_name, String trade_demand,
                                              String traffic_demand, String traffic_line, String des,
                                              String province, String city, int dj_jj,
                                              String _id, String transportChn, String status, String friend, String phone, String kuguan_number,
                                              String content, String friendString) {
        // friendsType receives the role read from data.user, and only TRAFFIC_DRIVER_PRIVATE opens
        // the QR homepage. That branch passes eight extras, so the count, company, vehicle and
        // annotation values gathered by the caller are dropped.
        if (friendsType.equals("TRAFFIC_DRIVER_PRIVATE")) {
            // Both callers in this class pass an Activity as the context, so starting an activity
            // without FLAG_ACTIVITY_NEW_TASK works here.
            Intent intent_qr = new Intent(context, DriverPrivate_QrPersonalHomepageActivity.class);
            intent_qr.putExtra("buttonType", buttonType);
            intent_qr.putExtra("_id", _id);
            intent_qr.putExtra("phone", phone);//手机号
            intent_qr.putExtra("status", status);//挂靠状态
            intent_qr.putExtra("friend", friend);//公司
            intent_qr.putExtra("friendString", friendString);//与当前用户的关联状态
            intent_qr.putExtra("photo_url", photo_url);
            intent_qr.putExtra("real_name", real_name);
            context.startActivity(intent_qr);
        } else {
            // Every other role, including unrecognised ones, gets the full set of extras. dj_jj is
            // put as an int while the other counts are strings, so the receiving screen has to
            // read each with the matching getter.
            Intent intent = new Intent(context, DriverPrivate_GuanXi_Friends_HomepageActivity.class);
            intent.putExtra("status", status);//挂靠状态
            intent.putExtra("friend", friend);//公司
            intent.putExtra("phone", phone);//手机号
            intent.putExtra("friendsType", friendsType);//角色
            intent.putExtra("buttonType", buttonType);//按钮状态
            intent.putExtra("photo_url", photo_url);//头像
            intent.putExtra("real_name", real_name);//姓名
            intent.putExtra("trade_demand", trade_demand);//货单数量
            intent.putExtra("traffic_demand", traffic_demand);//订单数量
            intent.putExtra("traffic_line", traffic_line);// 线路数量
            intent.putExtra("des", des);//公司信息
            intent.putExtra("province", province);//路径 省
            intent.putExtra("city", city);//路径 市
            intent.putExtra("dj_jj", dj_jj);//待接单加已接单
            intent.putExtra("_id", _id);//ID
            intent.putExtra("transportChn", transportChn);//车辆信息
            intent.putExtra("kuguan_number", kuguan_number);//仓库数量
            intent.putExtra("content", content);//司机标注信息
            intent.putExtra("friendString", friendString);//与当前用户的关联状态
            context.startActivity(intent);
        }
    }

}
