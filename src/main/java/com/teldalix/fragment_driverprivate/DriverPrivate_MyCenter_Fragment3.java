/*
 * Shows a profile screen: initData posts to the driver-info endpoint with the stored login token,
 * and setResult parses the reply on the OkHttp thread, then fills the name, phone and avatar on
 * the UI thread. A failed request shows a 请求超时 toast instead. One row opens the company-creation
 * screen and two rows only show a toast, and no badge or message request is made.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldalix.activity_driverprivate.DriverPrivate_CreateCompanyActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心Fragment第三版
 *
 */
public class DriverPrivate_MyCenter_Fragment3 extends BaseV4Fragment implements BaseInterface {
    private TextView left_menu;// 左菜单

    private ImageView head_img;// 头像
    private TextView driverprivate_name;// 名字
    private TextView driverprivate_phone;// 电话

    private LinearLayout createcompany;// 创建公司
    private LinearLayout setting;// 设置
    private LinearLayout fabuxianlu;// 发布线路

    /**
     * Set in initData and read only there, for the login_token header.
     */
    private SharedPreferences spf;// 读取令牌
    private String user_id;

    @Override
    public View initLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_driverprivate_mycenter3, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initViewOper attaches listeners to the fields it fills.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        // 缺省顶部的TextView
        left_menu = (TextView) getActivity().findViewById(R.id.toptv_left_menu_mycenter);
        // center的内容
        head_img = imgById(R.id.driverprivate_mycenter_head3);
        driverprivate_name = tvById(R.id.driverprivate_mycenter_name3);
        driverprivate_phone = tvById(R.id.driverprivate_mycenter_phone3);

        createcompany = (LinearLayout) findViewById(R.id.driverprivate_mycenter_createcompany3);
        setting = (LinearLayout) findViewById(R.id.driverprivate_mycenter_setting);
        fabuxianlu = (LinearLayout) findViewById(R.id.driverprivate_mycenter_fabuxianlu);
    }

    @Override
    public void initData() {
        spf = getActivity().getSharedPreferences("token", Activity.MODE_PRIVATE);
        // The empty form body is there because OkHttp's post needs a body; the URL joins the
        // server address, the account port and the driver-info path resources.
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account)
                        + getString(R.string.driverprivate_driverinfo_path)).header("x-access-token", spf.getString("login_token", "")).
                post(requestBody).build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP reply, whatever its status code, is treated as success and handed to
                // the JSON parser.
                setResult(response.body().string(), true);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                setResult(e.getMessage(), false);
            }
        });
    }

    private void setResult(String msg, boolean success) {
        if (success) {
            logi("挂靠司机信息" + msg);
            try {
                JSONObject data = new JSONObject(msg).getJSONObject("data");
                JSONObject user = data.getJSONObject("user");
                // Unlike phone and photo_url, real_name and _id must be present JSON strings: a
                // missing key throws JSONException, and a JSON null fails the String cast.
                final String name = (String) user.get("real_name");
                final String phone = user.get("phone") == JSONObject.NULL ? null : (String) user.get("phone");
                final String headurl = user.get("photo_url") == JSONObject.NULL ? null : (String) user.get("photo_url");

                user_id = (String) user.get("_id");// 获得这个司机的ID，在系统信息到时用

                // 加入司机信息设置
                Activity activity = getActivity();
                // A detached fragment has no activity, so the reply is dropped without touching
                // the views.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setInfo(name, phone);
                        setImage(headurl);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("SQW", "挂靠司机信息请求失败");
            // Every IOException, not only a timeout, leads to the same toast. It is shown on the
            // UI thread and skipped when the fragment is detached.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastSting(activity, "请求超时");
                }
            });
        }
    }

    private void setInfo(String name, String phone) {
        driverprivate_name.setText(name);
        driverprivate_phone.setText(phone);
    }

    protected void setImage(String headurl) {
        // A null headurl shows imageviewtouxiang and a failed load shows ic_launcher; the avatar
        // is cached in memory and on disk and decoded as RGB_565 at 2 bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_launcher)//加载失败显示图片
                .showImageForEmptyUri(R.drawable.imageviewtouxiang)//地址为空的默认显示图片
                .cacheInMemory(true)//把图片缓存到内存
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//使用的图片解码类型
                .build();
        ImageLoader.getInstance().displayImage(headurl, head_img, options);
    }

    @Override
    public void initViewOper() {
        createcompany.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DriverPrivate_CreateCompanyActivity.class);
            }
        });
        // 设置
        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setting and fabuxianlu only show a toast with their label; no screen is opened.
                ToastUtil.showToastSting(getActivity(),"设置");
            }
        });
        // 发布线路
        fabuxianlu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToastSting(getActivity(),"发布线路");
            }
        });
    }

    @Override
    public void onResume() {
        // Only calls super, so the profile loaded once in initData is not refreshed on resume.
        super.onResume();
    }

}
