/*
 * Shows how many days of the exclusive secretary service remain and lets the driver open the
 * dialer with the service number. onCreate opens the token preferences, then GetTime posts the
 * stored user id to the account service. The callback reads time_validity on the OkHttp thread. It
 * then switches to the UI thread to turn that value into a remaining-day count with a green or red
 * status. The phone icon goes through CallPhone and the permission result before Call starts the
 * dialer.
 */
package com.teldalix.activity_driverprivate;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.utils.TimeUtils;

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
 * 专属秘书服务-剩余服务时间与联系电话
 */

public class Driverprivate_New_Phone extends BaseActivity implements BaseInterface,View.OnClickListener {

    private LinearLayout lin_back;
    private ImageView img_phone;
    private SharedPreferences spf;

    private TextView tv_time;//显示时间
    private TextView tv_state; //显示状态

    private ImageView img_time;//显示状态的图标
    private ImageView img_state;//显示状态的图标

    /**
     * Request code for the CALL_PHONE prompt; onRequestPermissionsResult compares against it to
     * know the result belongs to CallPhone.
     */
    private int RESULT_CALL = 222;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_new_phone);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        img_phone.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_state = (TextView) findViewById(R.id.tv_state);

        img_time = (ImageView) findViewById(R.id.img_time);
        img_state = (ImageView) findViewById(R.id.img_state);
    }

    @Override
    public void initData() {
        // Mode 0 is MODE_PRIVATE. GetTime reads both the user id and the login token from this
        // file, so this must run before initViewOper.
        spf = getSharedPreferences("token",0);

    }

    @Override
    public void initViewOper() {
        GetTime();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the phone icon starts the dial flow, and clicks on any other
        // view are ignored.
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
            case R.id.img_phone:
                CallPhone();
                break;
        }
    }

    //监听打电话
    private void CallPhone() {
        // CALL_PHONE needs a runtime grant only from API 23 on; below that it is granted at
        // install. When the permission is not yet held, this call only asks for it; dialing
        // follows in the permission result.
        if (Build.VERSION.SDK_INT>=23){
            //6.0或者以上请求权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                //不能直接调用打电话，申请权限
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},RESULT_CALL);
            }else {
                Call();
            }
        }else {
            Call();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULT_CALL) {
            // ACTION_DIAL needs no permission, so the dialer opens whether or not it was granted.
            Call();
        }
    }

    private void Call() {
        // ACTION_DIAL only fills the number into the dialer; the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"010-55501234"));
        // NEW_TASK makes the dialer start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    private void GetTime() {
        Request request;
        //查询服务到期时间
        RequestBody body = new FormBody.Builder()
                .add("user_id", spf.getString("_id",""))
                .build();
        request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account)+getString(R.string.server_time))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();

                try {
                    JSONObject object = new JSONObject(msg);
                    // Only a success reply updates the views; any other status leaves the layout's
                    // initial text in place.
                    if (object.getString("status").equals("success")){
                        JSONObject data = object.getJSONObject("data");
                        // A missing time_validity stays empty and falls into the closed-service
                        // branch below.
                        String time_validity = "";
                        if (data.has("time_validity")){
                            time_validity = data.getString("time_validity");
                        }
                        final String finalTime_validity = time_validity;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty value or "0" means no active service; any other value
                                // is treated as an expiry timestamp.
                                if (!TextUtils.isEmpty(finalTime_validity)&&!finalTime_validity.equals("0")){

                                    //如果时间戳有值，计算出到期时间，显示服务到期  需要计算出离到期时间还有多少天  这里需要时间戳  还有现在的时间 得到相差几天

                                    String time_json = TimeUtils.GTMToLocal(finalTime_validity);
                                    // GTMToLocal's result is split at the first space into a date
                                    // part and a time part, so "yyyy-MM-dd 08:30:15" gives the
                                    // date text and "08:30:15".
                                    String str_data = time_json.substring(0,time_json.indexOf(" "));
                                    String str_time = time_json.substring(str_data.length()+1,time_json.length());

                                    // The hour runs up to the first colon. The minute is cut at
                                    // index 5, which assumes a two-digit hour. The second is
                                    // everything after the second colon, so "08:30:15" gives 08,
                                    // 30 and 15.
                                    String str_hour = str_time.substring(0,str_time.indexOf(":"));
                                    String str_minute = str_time.substring(str_hour.length()+1,5);
                                    String str_second = str_time.substring(str_hour.length()+str_minute.length()+2,str_time.length());


                                    //获得现在时间和到期时间的时间差
                                    long countime =  TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(),str_data+"-"+str_hour+"-"+str_minute+"-"+str_second);
                                    // The millisecond difference from TimeUtils.GetData is split
                                    // into whole days, then the leftover hours, minutes and
                                    // seconds.
                                    long day = countime/(24*60*60*1000);
                                    long hours = (countime - day*24*60*60*1000)/(60*60*1000);
                                    long minutes = (countime - day*24*60*60*1000 - hours*60*60*1000)/(60*1000);
                                    long second = (countime - day*24*60*60*1000 - hours*60*60*1000 - minutes*60*1000)/1000;
                                    // Any leftover part of a day rounds up, so 2 days 3 hours
                                    // shows as 3 days. A negative gap leaves every remainder at or
                                    // below zero, so day stays at or below zero.
                                    if (hours>0||minutes>0||second>0){
                                        day =day+1;
                                    }
                                    // Positive days show the active state with img_lv icons;
                                    // otherwise the same red closed state as the empty case is
                                    // shown.
                                    if (day>0){
                                        tv_time.setText("剩余服务时间: "+day+"天");
                                        tv_state.setText("已开通专属秘书服务");
                                        img_time.setBackgroundResource(R.drawable.img_lv);
                                        img_state.setBackgroundResource(R.drawable.img_lv);
                                    }else {
                                        tv_time.setText("剩余服务时间: "+0+"天");
                                        tv_state.setText("专属秘书服务已关闭");
                                        img_time.setBackgroundResource(R.drawable.img_hong);
                                        img_state.setBackgroundResource(R.drawable.img_hong);
                                    }
                                }else {
                                    tv_time.setText("剩余服务时间: "+0+"天");
                                    tv_state.setText("专属秘书服务已关闭");
                                    img_time.setBackgroundResource(R.drawable.img_hong);
                                    img_state.setBackgroundResource(R.drawable.img_hong);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
