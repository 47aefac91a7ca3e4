/*
 * Shows the signed-in driver's own card: name, phone, a truck summary, document photos, up to
 * three routes and certification labels. onCreate binds the views, then initData reads the token
 * from the "token" preferences and sends two requests at once. The driver-info reply goes through
 * setResult, which parses off the UI thread and hands the finished values to the UI thread. The
 * company reply goes through setResult1. A separate button handler fetches business cards, fills
 * the protected lists and passes them to DriverPrivate_BusinessCardActivity; the share button only
 * shows a toast.
 */
package com.teldalix.activity_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_MyinfoActivty extends BaseActivity implements BaseInterface {
    private TextView person_cer, cars_cer, company_cer;
    private LinearLayout line_lin1, line_lin2, line_lin3;
    private ImageView identityimg, jiashiimg, xingshiimg, cheliangimg,headimg;
    private TextView driverprivate_name, driverprivate_phone;
    private TextView startprovince1, endprovince1, startprovince2, endprovince2, startprovince3, endprovince3;
    private Button rightButton;
    private TextView titleText;
    private TextView driverprivate_carinfo;
    private SharedPreferences spf;
    /**
     * Built by getcarType on the network thread before the UI runnable reads it; stays null if the
     * truck type matches no case.
     */
    private String carinfo;
    /**
     * The four route lists are parallel: index i in each comes from the same entry of the user's
     * "line" array, and setLine relies on that alignment.
     */
    private ArrayList<String> startprovince = new ArrayList<String>();
    private ArrayList<String> endprovince = new ArrayList<String>();
    private ArrayList<String> startcity = new ArrayList<String>();
    private ArrayList<String> endcity = new ArrayList<String>();
    // 具体内容字段
    protected ArrayList<String> realname = new ArrayList<String>();
    /**
     * These seven lists are parallel, so index i describes one card, built from user[i] and
     * company[i] of the business-card reply.
     */
    protected ArrayList<String> fullname = new ArrayList<String>();
    protected ArrayList<String> photourl = new ArrayList<String>();
    protected ArrayList<String> userid = new ArrayList<String>();
    protected ArrayList<String> phone = new ArrayList<String>();
    protected ArrayList<String> introduce = new ArrayList<String>();
    protected ArrayList<String> address = new ArrayList<String>();


    /**
     * initView must run before initData because the network callbacks write into the views it
     * binds. initData also assigns spf, which the business-card handler reads for its token
     * header.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.driverprivate_mycenter_myinfo);
        initView();
        initData();
        initViewOper();
    }

    /**
     * Posts the form type=TRAFFIC, page=1 with the stored login token and, on a reply, opens the
     * card list screen with the parsed lists.
     */
    public void driverprivate_mycenter_myinfo_businesscard_but(View v) {

        // 构造请求步骤
        // 使用表单提交数据
        RequestBody requestBody = new FormBody.Builder().add("type", "TRAFFIC").add("page", "1").build();
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getbusinesscard_path)).header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        // 发送请求
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(okhttp3.Call arg0, Response arg1) throws IOException {
                // Runs on an OkHttp worker thread; the body can only be read once, so it is kept
                // in msg for both logging and parsing.
                final String msg = arg1.body().string();
                logi("请求名片列表成功" + msg);
                JSONObject object = null;
                try {
                    object = new JSONObject(msg);
                    JSONObject dataobject = object.getJSONObject("data");
                    JSONArray user = dataobject.getJSONArray("user");
                    JSONArray company = dataobject.getJSONArray("company");
                    // The loop is bounded by the user array but also reads company at the same
                    // index, so company needs at least as many entries. A JSONException ends the
                    // loop early, and the intent is still sent with the cards parsed so far.
                    for (int i = 0; i < user.length(); i++) {
                        realname.add(user.getJSONObject(i).getString("real_name"));
                        fullname.add(company.getJSONObject(i).getString("full_name"));
                        photourl.add(user.getJSONObject(i).getString("photo_url"));
                        userid.add(user.getJSONObject(i).getString("_id"));
                        phone.add(user.getJSONObject(i).getString("phone"));
                        introduce.add(company.getJSONObject(i).getString("des"));
                        // Province, city, district and addr are joined with no separator, e.g.
                        // "A"+"B"+"C"+"D" gives "ABCD". A null province adds a null entry so
                        // address stays aligned with the other lists.
                        if (!(company.getJSONObject(i).isNull("province"))) {
                            address.add(company.getJSONObject(i).getString("province") + company.getJSONObject(i).getString("city") + company.getJSONObject(i).getString("district") + company.getJSONObject(i).getString("addr"));
                        } else {
                            address.add(null);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(DriverPrivate_MyinfoActivty.this, DriverPrivate_BusinessCardActivity.class);
                intent.putExtra("realname", realname);
                intent.putExtra("fullname", fullname);
                intent.putExtra("photourl", photourl);
                intent.putExtra("userid", userid);
                intent.putExtra("phone", phone);
                intent.putExtra("introduce", introduce);
                intent.putExtra("address", address);
                logi("地址大小" + address.size());
                startActivity(intent);
                // Emptying the lists after the extras are added means the next tap starts from
                // empty lists instead of appending to the old cards.
                realname.clear();
                fullname.clear();
                photourl.clear();
                userid.clear();
                phone.clear();
                introduce.clear();
                address.clear();

            }

            @Override
            public void onFailure(okhttp3.Call arg0, IOException arg1) {
                // On failure nothing is shown to the user and no screen is opened; the error is
                // only logged.
                Log.i("SQW", "请求失败" + arg1.getMessage());
            }
        });

    }


    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        rightButton = butById(R.id.topbutton_right);
        rightButton.setText("分享");
        titleText.setText("我的名片");

        driverprivate_name = tvById(R.id.driverprivate_mycenter_myinfo_name);
        driverprivate_phone = tvById(R.id.driverprivate_mycenter_myinfo_phone);
        driverprivate_carinfo = tvById(R.id.driverprivate_mycenter_myinfo_carinfo);


        line_lin1 = (LinearLayout) findViewById(R.id.driverprivate_mycenter_myinfo_line1);
        line_lin2 = (LinearLayout) findViewById(R.id.driverprivate_mycenter_myinfo_line2);
        line_lin3 = (LinearLayout) findViewById(R.id.driverprivate_mycenter_myinfo_line3);

        startprovince1 = (TextView) findViewById(R.id.driverprivate_mycenter_myinfo_startprovince1);
        endprovince1 = (TextView) findViewById(R.id.driverprivate_mycenter_myinfo_endprovince1);
        startprovince2 = (TextView) findViewById(R.id.driverprivate_mycenter_myinfo_startprovince2);
        endprovince2 = (TextView) findViewById(R.id.driverprivate_mycenter_myinfo_endprovince2);
        startprovince3 = (TextView) findViewById(R.id.driverprivate_mycenter_myinfo_startprovince3);
        endprovince3 = (TextView) findViewById(R.id.driverprivate_mycenter_myinfo_endprovince3);


        person_cer = tvById(R.id.driverprivate_mycenter_myinfo_personcertification);
        cars_cer = tvById(R.id.driverprivate_mycenter_myinfo_carscertification);
        company_cer = tvById(R.id.driverprivate_mycenter_myinfo_companycertification);

        identityimg = imgById(R.id.driverprivate_mycenter_myinfo_identitycard);
        jiashiimg = imgById(R.id.driverprivate_mycenter_myinfo_jiashizheng);
        xingshiimg = imgById(R.id.driverprivate_mycenter_myinfo_xingshizheng);
        cheliangimg = imgById(R.id.driverprivate_mycenter_myinfo_cheliangzhao);
        headimg = imgById(R.id.driverprivate_mycenter_myinfo_head);

        // All three route rows start hidden; setLine makes visible only as many as there are
        // routes.
        line_lin1.setVisibility(View.GONE);
        line_lin2.setVisibility(View.GONE);
        line_lin3.setVisibility(View.GONE);

    }

    /**
     * Both requests reuse one empty form body and are queued separately, so their callbacks may
     * arrive in either order. Each one updates different views, so the order does not matter.
     */
    @Override
    public void initData() {
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);


        // 构造请求步骤
        // 使用表单提交数据
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_driverinfo_path))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        // 发送请求
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(okhttp3.Call arg0, Response arg1) throws IOException {
                // Here success means an HTTP response arrived, whatever its status code; the body
                // text is handed on for parsing.
                setResult(arg1.body().string(), true);
            }

            @Override
            public void onFailure(okhttp3.Call arg0, IOException arg1) {
                setResult(arg1.getMessage(), false);
            }
        });
        Request request1 = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_drivercompanycertificate_path))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        // 发送请求
        RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {

            @Override
            public void onResponse(okhttp3.Call arg0, Response arg1) throws IOException {
                setResult1(arg1.body().string(), true);
            }

            @Override
            public void onFailure(okhttp3.Call arg0, IOException arg1) {
                setResult1(arg1.getMessage(), false);
            }
        });

    }

    /**
     * Parses the company-certificate reply on the network thread and posts only the label change
     * to the UI thread.
     */
    private void setResult1(String msg, boolean isSuccess) {
        if (isSuccess) {
            logi("企业认证信息" + msg);
            JSONObject object = null;
            try {
                object = new JSONObject(msg);
                // Any non-zero integer marks the company as certified. Zero leaves the layout's
                // default text unchanged. A non-integer or missing "data" throws JSONException,
                // which is only printed.
                final int data = object.getInt("data");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != 0) {
                            company_cer.setText("企业已认证");
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("SQW", "请求失败");
        }

    }

    /**
     * Parses the driver-info reply on the network thread: it fills the route lists, builds carinfo
     * and collects the strings. It then posts a single runnable so that every view change happens
     * on the UI thread.
     */
    private void setResult(String msg, boolean isSuccess) {
        if (isSuccess) {
            logi("我的名片页返回的信息" + msg);
            JSONObject object = null;
            try {
                object = new JSONObject(msg);
                JSONObject data = object.getJSONObject("data");
                JSONObject truck = data.getJSONObject("truck");
                JSONObject user = data.getJSONObject("user");
                JSONArray line = user.getJSONArray("line");
                for (int i = 0; i < line.length(); i++) {
                    JSONObject o = line.getJSONObject(i);
                    startprovince.add(o.getString("start_province"));
                    endprovince.add(o.getString("end_province"));
                    startcity.add(o.getString("start_city"));
                    endcity.add(o.getString("end_city"));
                }

                // 设置信息信息
                final String name = (String) user.get("real_name");
                // A JSON null phone becomes a Java null, so the view is passed null rather than
                // the text "null".
                final String phone = user.get("phone") == JSONObject.NULL ? null : (String) user.get("phone");
                String carlength = (String) truck.get("long");
                String carweight = (String) truck.get("weight");
                // Keeps the text after the first underscore, e.g. "X_4.2" becomes "4.2". With no
                // underscore, indexOf gives -1, the start index is 0, and the whole string is
                // kept.
                final String length = carlength.substring(carlength.indexOf("_") + 1);
                final String weight = carweight.substring(carweight.indexOf("_") + 1);
                // Called here, before the runnable is posted, so carinfo is already set when
                // setInfo reads it on the UI thread.
                getcarType((String) truck.get("type"), length, weight);
                // 设置证件照片
                final String identityurl = (String) user.get("id_card_number_url");
                final String jiashiurl = (String) user.get("jia_shi_zheng_url");
                final String xingshiurl = (String) truck.get("xing_shi_zheng_url");
                final String cheliangurl = (String) truck.get("che_tou_zhao_url");
                // The head photo, like the phone, may be JSON null and becomes null. ImageLoader
                // then shows the empty-URI placeholder.
                final String headurl = user.get("photo_url") == JSONObject.NULL ? null : (String) user.get("photo_url");

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setInfo(carinfo, name, phone);
                        setImg(identityurl, jiashiurl, xingshiurl, cheliangurl,headurl);
                        // Receives the "line" array only for its length; the texts come from the
                        // field lists filled by the loop above.
                        setLine(line, startprovince, startcity, endprovince, endcity);
                        setCertificate(identityurl, jiashiurl, xingshiurl);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.i("SQW", "请求失败");
        }
    }

    /**
     * Treats an empty URL string as "not uploaded". Personal certification needs both the ID-card
     * and driving-licence photos, while vehicle certification needs only the vehicle-licence
     * photo. Otherwise the layout text stays.
     */
    private void setCertificate(String identityurl, String jiashiurl, String xingshiurl) {
        if (identityurl.length() != 0 && jiashiurl.length() != 0) {
            person_cer.setText("个人认证——已认证");
        }
        if (xingshiurl.length() != 0) {
            cars_cer.setText("车辆认证——已认证");
        }

    }

    /**
     * One options object serves all five images. The company_logo drawable appears when a load
     * fails or the URI is null or empty, bitmaps are cached in memory, and RGB_565 uses 2 bytes
     * per pixel instead of 4.
     */
    private void setImg(String identityurl, String jiashiurl, String xingshiurl, String cheliangurl,String headurl) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.company_logo)
                .showImageForEmptyUri(R.drawable.company_logo).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(identityurl, identityimg, options);
        ImageLoader.getInstance().displayImage(jiashiurl, jiashiimg, options);
        ImageLoader.getInstance().displayImage(xingshiurl, xingshiimg, options);
        ImageLoader.getInstance().displayImage(cheliangurl, cheliangimg, options);
        ImageLoader.getInstance().displayImage(headurl, headimg, options);

    }

    /**
     * Shows one row per route for one to three routes. Each row's text is the province followed by
     * the city, e.g. start province "A" and start city "B" give "AB". With 0 routes or more than
     * 3, the default branch leaves every row as initView set it, hidden.
     */
    private void setLine(JSONArray line, ArrayList<String> startprovince, ArrayList<String> startcity, ArrayList<String> endprovince, ArrayList<String> endcity) {
        switch (line.length()) {
            case 1:
                line_lin1.setVisibility(View.VISIBLE);
                line_lin2.setVisibility(View.GONE);
                line_lin3.setVisibility(View.GONE);
                startprovince1.setText(startprovince.get(0) + startcity.get(0));
                endprovince1.setText(endprovince.get(0) + endcity.get(0));
                break;
            case 2:
                line_lin1.setVisibility(View.VISIBLE);
                line_lin2.setVisibility(View.VISIBLE);
                line_lin3.setVisibility(View.GONE);
                startprovince1.setText(startprovince.get(0) + startcity.get(0));
                endprovince1.setText(endprovince.get(0) + endcity.get(0));
                startprovince2.setText(startprovince.get(1) + startcity.get(1));
                endprovince2.setText(endprovince.get(1) + endcity.get(1));
                break;
            case 3:
                line_lin1.setVisibility(View.VISIBLE);
                line_lin2.setVisibility(View.VISIBLE);
                line_lin3.setVisibility(View.VISIBLE);
                startprovince1.setText(startprovince.get(0) + startcity.get(0));
                endprovince1.setText(endprovince.get(0) + endcity.get(0));
                startprovince2.setText(startprovince.get(1) + startcity.get(1));
                endprovince2.setText(endprovince.get(1) + endcity.get(1));
                startprovince3.setText(startprovince.get(2) + startcity.get(2));
                endprovince3.setText(endprovince.get(2) + endcity.get(2));
                break;
            default:
                break;
        }

    }

    /**
     * carInfo may be null when getcarType matched no type.
     */
    private void setInfo(String carInfo, String userName, String userPhone) {
        driverprivate_carinfo.setText(carInfo);
        driverprivate_name.setText(userName);
        driverprivate_phone.setText(userPhone);

    }

    /**
     * Maps the server's truck type code to a Chinese label and builds "label|length米|weight吨". For
     * example, "PING_BAN" with "9.6" and "30" gives "平板车|9.6米|30吨". An unlisted code leaves
     * carinfo at its previous value.
     */
    private void getcarType(String type, String length, String weight) {
        switch (type) {
            case "GAO_LAN":
                carinfo = "高栏车" + "|" + length + "米" + "|" + weight + "吨";
                break;
            case "DI_LAN":
                carinfo = "低栏车" + "|" + length + "米" + "|" + weight + "吨";
                break;
            case "PING_BAN":
                carinfo = "平板车" + "|" + length + "米" + "|" + weight + "吨";
                break;
            case "GAO_DI_BAN":
                carinfo = "高低板车" + "|" + length + "米" + "|" + weight + "吨";
                break;
            case "BAN_GUA":
                carinfo = "半挂车" + "|" + length + "米" + "|" + weight + "吨";
                break;
            case "ZI_XIE":
                carinfo = "自卸车" + "|" + length + "米" + "|" + weight + "吨";
                break;
            case "ZHONG_LAN":
                carinfo = "中栏车" + "|" + length + "米" + "|" + weight + "吨";
                break;
            case "QUAN_GUA":
                carinfo = "全挂车" + "|" + length + "米" + "|" + weight + "吨";
                break;
            case "JIA_CHANG_GUA":
                carinfo = "加长挂车" + "|" + length + "米" + "|" + weight + "吨";
                break;
            case "XIANG_SHI":
                carinfo = "箱式车" + "|" + length + "米" + "|" + weight + "吨";
                break;

        }

    }

    /**
     * The share button only shows a toast; no sharing takes place.
     */
    @Override
    public void initViewOper() {
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.showToastSting(DriverPrivate_MyinfoActivty.this, "分享被点击");
            }
        });
    }

}
