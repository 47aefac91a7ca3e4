/*
 * Shows the driver's profile screen: initData posts to the driver-info endpoint with the stored
 * login token, and setResult parses the reply on an OkHttp thread, then fills the name, phone,
 * plate and avatar and starts the platform-notice count request. onResume sends the same
 * driver-info request again only to read the user _id and pass it to setSystemMessageJiaoBiao,
 * which fetches the unread system-message count for a fixed list of themes. Tapping the
 * platform-notice row fetches the notice list and opens the notice screen with it, while most
 * other rows open their screens at once. spf, user_id and the notice lists are shared between the
 * UI thread and OkHttp callbacks, and initData must run before onResume so that spf is already
 * set.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.teldalix.activity_driverprivate.DriverPrivate_AboutUsActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_CreateCompanyActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_FeedbackActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_MycarsActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_MyinfoActivty;
import com.teldalix.activity_driverprivate.DriverPrivate_MyzhengjianActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_PlatformMessageActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_SystemMessageActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心Fragment
 *
 */
public class DriverPrivate_MyCenter_Fragment extends BaseV4Fragment implements BaseInterface {
    private ImageView head_img;// 头像
    private TextView driverprivate_name;// 名字
    private TextView driverprivate_phone;// 电话
    private TextView driverprivate_carnumber;// 车牌

    private LinearLayout myinfo;// 个人信息
    private LinearLayout mycars;// 我的车辆
    private LinearLayout zhengjian;// 证件认证
    private LinearLayout aboutus;// 关于我们
    private LinearLayout feedback;// 意见反馈
    private LinearLayout createcompany;// 创建公司
    private LinearLayout platformmessage;// 平台通知消息

    // 左边的TextView和单击事件
    private TextView left1;
    private TextView left2;

    /**
     * Set in initData and read by every later request for the login_token value; a missing token
     * is sent as an empty header value.
     */
    private SharedPreferences spf;// 读取令牌

    /**
     * Filled only inside setResult_platformmessage from one notice-list reply, handed to the
     * notice screen and cleared straight after, so they are empty between taps.
     */
    private ArrayList<String> platformmessage_time = new ArrayList<>();
    private ArrayList<String> platformmessage_content = new ArrayList<>();
    private ArrayList<String> platformmessage_id = new ArrayList<>();// 通知消息id

    /**
     * Anchor views for the two badges; platformmessage_view gets a new BadgeView for each count
     * reply, while systemmessage_view reuses badgeView_system.
     */
    private View platformmessage_view;
    private View systemmessage_view;

    private LinearLayout systemmmessage;// 系统消息
    /**
     * Written on an OkHttp thread by setResult and read on the UI thread by the system-message and
     * notice handlers; it stays null until the first driver-info reply has been parsed.
     */
    private String user_id;
    /**
     * Created on the first system-count reply and reused afterwards, so repeated onResume calls
     * update one badge instead of stacking new ones.
     */
    private BadgeView badgeView_system;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflated without a parent, so layout_ attributes on the layout's root element are not
        // applied here.
        View v = inflater.inflate(R.layout.fragment_driverprivate_mycenter, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView fills the view fields that initViewOper attaches listeners to,
        // and initData sets spf, which onResume and the badge requests read later.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        // 缺省顶部的TextView
        left1 = (TextView) getActivity().findViewById(R.id.toptv_left_main_mycenter);
        // Like left1, left2 is looked up in the host activity's top bar rather than in this
        // fragment's layout, so it is null if the activity layout lacks that id.
        left2 = (TextView) getActivity().findViewById(R.id.toptv_leftadd_main_mycenter);
        // center的内容
        driverprivate_name = tvById(R.id.driverprivate_mycenter_name);
        driverprivate_phone = tvById(R.id.driverprivate_mycenter_phone);
        driverprivate_carnumber = tvById(R.id.driverprivate_mycenter_carnumber);

        myinfo = (LinearLayout) findViewById(R.id.driverprivate_mycenter_myinfo);
        mycars = (LinearLayout) findViewById(R.id.driverprivate_mycenter_mycars);
        zhengjian = (LinearLayout) findViewById(R.id.driverprivate_mycenter_zhengjian);
        aboutus = (LinearLayout) findViewById(R.id.driverprivate_mycenter_aboutus);
        feedback = (LinearLayout) findViewById(R.id.driverprivate_mycenter_feedback);
        createcompany = (LinearLayout) findViewById(R.id.driverprivate_mycenter_createcompany);
        platformmessage = (LinearLayout) findViewById(R.id.driverprivate_mycenter_platformmessage);
        platformmessage_view = findViewById(R.id.driverprivate_mycenter_platformmessage_view);
        systemmessage_view = findViewById(R.id.driverprivate_mycenter_systemmessage_view);
        systemmmessage = (LinearLayout) findViewById(R.id.driverprivate_mycenter_systemmmessage);
        head_img = imgById(R.id.driverprivate_mycenter_head);
    }

    @Override
    public void initData() {
        // The token lives in the private "token" preferences under login_token; getString falls
        // back to an empty string when it is absent.
        spf = getActivity().getSharedPreferences("token", Activity.MODE_PRIVATE);
        // An empty form body is built because OkHttp's post needs a non-null body; the endpoint
        // receives no fields.
        RequestBody requestBody = new FormBody.Builder().build();
        // The URL joins the server address, the account port and the driver-info path from string
        // resources, with no separator added between them.
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account)
                        + getString(R.string.driverprivate_driverinfo_path)).header("x-access-token", spf.getString("login_token", "")).
                post(requestBody).build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any reply from the server counts as success here, whatever its status code, so
                // an error body goes to the JSON parser and ends in a logged JSONException.
                setResult(response.body().string(), true);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures pass only the exception message, and setResult just logs them.
                setResult(e.getMessage(), false);
            }
        });
    }

    /**
     * This runs on OkHttp's background thread, so it only parses here and posts every view change
     * through runOnUiThread. The response must hold data.truck.number and data.user real_name,
     * phone, photo_url and _id. A missing key throws JSONException, which is logged and leaves the
     * views and user_id unchanged. A value that is not a JSON string fails the String cast
     * instead; phone and photo_url may be JSON null.
     */
    private void setResult(String msg, boolean success) {
        if (success) {
            logi("挂靠司机信息" + msg);
            try {
                JSONObject data = new JSONObject(msg).getJSONObject("data");
                JSONObject truck = data.getJSONObject("truck");
                JSONObject user = data.getJSONObject("user");
                final String carnumber = (String) truck.get("number");
                final String name = (String) user.get("real_name");
                final String phone = user.get("phone") == JSONObject.NULL ? null : (String) user.get("phone");
                final String headurl = user.get("photo_url") == JSONObject.NULL ? null : (String) user.get("photo_url");

                // Stored before the activity check, so the id is kept even when the fragment has
                // already left its activity.
                user_id = (String) user.get("_id");// 获得这个司机的ID，在系统信息到时用

                // 加入司机信息设置
                Activity activity = getActivity();
                // getActivity() is null once the fragment is detached; returning here skips both
                // the view updates and the badge request.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setInfo(carnumber, name, phone);
                        setImage(headurl);
                        // The platform count request starts only after the profile reply has
                        // parsed, and it runs from the UI thread with the same spf token.
                        setPlatformMessageJiaoBiao();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("SQW", "挂靠司机信息请求失败");
        }
    }

    /**
     * 设置平台通知的角标
     */
    protected void setPlatformMessageJiaoBiao() {
        // A GET request to the message port, since no post call is made; the reply's data field
        // must be an integer count.
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_msg)
                + getString(R.string.driverprivate_platformmessagecount_path)).header("x-access-token", spf.getString("login_token", "")).build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A missing or non-integer data field throws JSONException, which is only
                    // printed, and the badge is left untouched.
                    int count = new JSONObject(response.body().string()).getInt("data");
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A fresh BadgeView is created for each reply rather than reused as
                            // badgeView_system is.
                            BadgeView badgeView = new BadgeView(activity, platformmessage_view);
                            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
                            badgeView.setBadgeMargin(5, 25);
                            // A count of 0 is still shown as "0", because no branch hides the
                            // badge.
                            badgeView.setText("" + count);
                            badgeView.show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                logi("请求失败" + e.getMessage());
            }
        });
    }

    protected void setImage(String headurl) {
        // A null headurl, from a JSON null photo_url, shows imageviewtouxiang, and a failed
        // download shows ic_launcher; RGB_565 uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888, which halves the avatar's memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_launcher)//加载失败显示图片
                .showImageForEmptyUri(R.drawable.imageviewtouxiang)//地址为空的默认显示图片
                .cacheInMemory(true)//把图片缓存到内存
                .bitmapConfig(Bitmap.Config.RGB_565)//使用的图片解码类型
                .build();
        // Loads asynchronously into head_img; ImageLoader must already be initialised with a
        // configuration before the first call.
        ImageLoader.getInstance().displayImage(headurl, head_img, options);
    }

    private void setInfo(String carnumber, String name, String phone) {
        driverprivate_carnumber.setText(carnumber);
        driverprivate_name.setText(name);
        // A null phone leaves the field empty, because TextView treats null text as empty.
        driverprivate_phone.setText(phone);
    }

    @Override
    public void initViewOper() {
        // 左边的点击事件
        left1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "我左一", Toast.LENGTH_SHORT).show();
            }
        });

        // Like left1, left2 only shows a short toast with its label; neither of them opens a
        // screen.
        left2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "我左二", Toast.LENGTH_SHORT).show();
            }
        });

        // 中间的的点击事件
        myinfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // myinfo and mycars build explicit Intents, while the later rows use the base
                // class's startActivity(Class) overload.
                Intent intent = new Intent(getActivity(), DriverPrivate_MyinfoActivty.class);
                startActivity(intent);
            }
        });

        mycars.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DriverPrivate_MycarsActivity.class);
                startActivity(intent);
            }
        });

        zhengjian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DriverPrivate_MyzhengjianActivity.class);
            }
        });

        aboutus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DriverPrivate_AboutUsActivity.class);
            }
        });

        feedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DriverPrivate_FeedbackActivity.class);
            }
        });

        createcompany.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DriverPrivate_CreateCompanyActivity.class);
            }
        });

        // 平台通知消息
        platformmessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new list request. The notice screen opens only when the reply
                // arrives, and a failed request is just logged.
                Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_msg)
                        + getString(R.string.driverprivate_platformmessage_path)).header("x-access-token", spf.getString("login_token", "")).build();

                RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the OkHttp thread, and setResult_platformmessage
                        // starts the activity from that thread.
                        setResult_platformmessage(response.body().string(), true);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        setResult_platformmessage(e.getMessage(), false);
                    }
                });
            }
        });

        // 点击进入系统消息
        systemmmessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DriverPrivate_SystemMessageActivity.class);
                // If the driver-info reply has not been parsed yet, user_id is still null and the
                // extra is null too.
                intent.putExtra("_id", user_id);
                startActivity(intent);
            }
        });
    }

    /**
     * This is called off the UI thread from the OkHttp callback, one reply at a time, so two taps
     * never fill the lists at once. The three lists are filled in step, so index i in time,
     * content and _id refers to the same message.
     */
    private synchronized void setResult_platformmessage(String msg, boolean success) {
        if (success) {
            Log.i("SQW", "平台通知消息" + msg);
            // Once the driver has left, there is no screen to open the notices from.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            try {
                // Each element of data must carry time_creation, content and _id strings. An empty
                // array still opens the screen, with empty lists.
                JSONArray data = new JSONObject(msg).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    String str = data.getJSONObject(i).getString("time_creation");
                    // Keeps the text before the first T and the text between it and the first dot,
                    // joined by two spaces: DT10:20:30.000Z becomes D  10:20:30. A value with no
                    // T, or with no dot after it, throws StringIndexOutOfBoundsException, which
                    // the JSONException catch does not handle.
                    platformmessage_time.add(str.substring(0, str.indexOf("T")) + "  "
                            + str.substring(str.indexOf("T") + 1, str.indexOf(".")));
                    platformmessage_content.add(data.getJSONObject(i).getString("content"));
                    platformmessage_id.add(data.getJSONObject(i).getString("_id"));
                }
                Intent intent = new Intent(activity, DriverPrivate_PlatformMessageActivity.class);
                // Each ArrayList<String> goes in through putExtra's Serializable overload,
                // together with the user_id extra.
                intent.putExtra("content", platformmessage_content);
                intent.putExtra("time", platformmessage_time);
                intent.putExtra("_id", platformmessage_id);
                intent.putExtra("user_id", user_id);
                activity.startActivity(intent);
                // 清空数据
                platformmessage_time.clear();
                platformmessage_content.clear();
                platformmessage_id.clear();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("SQW", "请求失败" + msg);
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to this fragment, after onActivityCreated has set spf, so the
        // system badge is refreshed each time.
        super.onResume();

        // 重新放置角标
        RequestBody requestBody = new FormBody.Builder().build();
        // The same driver-info request as initData, repeated only to read user._id; the profile
        // fields in the reply are ignored here.
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account)
                + getString(R.string.driverprivate_driverinfo_path)).header("x-access-token", spf.getString("login_token", "")).
                post(requestBody).build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                logi("挂靠司机个人中心界面角标更新" + msg);
                try {
                    // A missing data, user or _id key throws JSONException and skips the badge
                    // update.
                    String user_id_resume = (String) new JSONObject(msg).getJSONObject("data").getJSONObject("user").get("_id");
                    if (getActivity() == null) {
                        return;
                    }
                    // Still on the OkHttp thread; setSystemMessageJiaoBiao only builds and
                    // enqueues another request, so no view is touched here.
                    setSystemMessageJiaoBiao(user_id_resume);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                logi("请求失败" + e.getMessage());
            }
        });

    }

    /**
     * 设置系统消息角标
     *
     * @param user_id 司机ID
     */
    private void setSystemMessageJiaoBiao(String user_id) {
        // Gson turns this array into the JSON text
        // ["traffic_demand","verify","traffic_order","company"], which is sent as a single form
        // field named theme.
        final String[] theme_system = new String[]{"traffic_demand", "verify", "traffic_order", "company"};
        Gson gson = new Gson();
        String json_system = gson.toJson(theme_system);
        Activity host = getActivity();
        // The activity supplies the URL resources on this background thread; if the fragment has
        // been detached meanwhile, no request is made.
        if (host == null) {
            return;
        }
        // 调用接口
        RequestBody requestBody = new FormBody.Builder().add("theme", json_system)
                .add("target", user_id).build();
        // Unlike the other requests, this one carries no x-access-token header, and its target
        // field holds the driver id from the onResume reply.
        Request request = new Request.Builder().url(host.getString(R.string.network_ip)
                + host.getString(R.string.network_port_msg) + host.getString(R.string.driverprivate_getmessagenotreadcount_path))
                .post(requestBody).build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // data must be an integer; any other reply throws JSONException and keeps the
                    // previous badge text.
                    final int count = new JSONObject(response.body().string()).getInt("data");
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs inside the UI-thread runnable, so two replies cannot
                            // both create a badge.
                            if (badgeView_system == null) {
                                badgeView_system = new BadgeView(activity, systemmessage_view);
                            }
                            badgeView_system.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
                            badgeView_system.setBadgeMargin(5, 25);
                            badgeView_system.setText("" + count);
                            badgeView_system.show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                logi("请求失败" + e.getMessage());
            }
        });
    }
}
