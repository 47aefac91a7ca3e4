/*
 * Shows an affiliated driver's QR code and profile. onCreate reads the user id from the launching
 * intent. initData encodes that id into a QR bitmap locally. initViewOper posts the same id to the
 * account service to fetch the avatar, real name and vehicle types. The reply is parsed on the
 * OkHttp callback thread, and only the finished strings are handed to the UI thread. initData must
 * run before initViewOper, because the request reads the login token from the preferences object
 * that initData opens.
 */
package com.teldalix.activity_driverprivate;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.teldalix.activity_goole_zxing.encoding.EncodingHandler;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.utils.ToastUtil;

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

/**
 * 挂靠司机—我的二维码
 */

public class DriverPrvate_My_Code extends BaseActivity implements BaseInterface {

    private TextView titleText;
    private ImageView img_code; //二维码
    private Bundle bundle;
    /**
     * Id of the driver whose code is shown; it stays null when the activity is started without
     * extras.
     */
    private String user_id;
    /**
     * Opened in initData; initViewOper reads the login token from it, so it must be set first.
     */
    private SharedPreferences spf;

    private CircleImageView image_title;
    private TextView tv_name;
    private TextView tv_chn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprvate_my_code);
        bundle = getIntent().getExtras();
        // Only the "_id" extra is read; with no extras user_id stays null, and initData reports
        // that with a failure toast.
        if (bundle!=null){
            user_id = bundle.getString("_id");
        }
        // Views are looked up first because initData and the network callback write into img_code
        // and the profile views.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("我的二维码");
        img_code = (ImageView) findViewById(R.id.img_code);

        image_title = (CircleImageView) findViewById(R.id.img_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_chn = (TextView) findViewById(R.id.tv_chn);
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token",MODE_PRIVATE);

        try {
            if (!TextUtils.isEmpty(user_id)) {
                // The id is placed between two '&' characters after a fixed prefix and encoded
                // with a size argument of 500; that whole string is what a scanner reads back.
                Bitmap mBitmap = EncodingHandler.createQRCode("http://qr.example/#/&"+user_id+"&", 500);
                // A null bitmap leaves the image empty and shows no toast.
                if (mBitmap != null) {
                    ToastUtil.showToastSting(this, "二维码生成成功！");
                    img_code.setImageBitmap(mBitmap);
                }
            }else {
                ToastUtil.showToastSting(this,"生成二维码失败，请重新登录");
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initViewOper() {
        //我的个人信息
        RequestBody body = new FormBody.Builder()
                .add("user_id",user_id)
                .build();
        // Base address, port and path come from string resources joined in that order; the token
        // header is an empty string when no login token is stored.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.code_user))
                .post(body)
                .header("x-access-token",spf.getString("login_token",""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body blocks, so it is done here on the callback thread rather than
                // inside the UI Runnable.
                String msg = response.body().string();

                try {
                    JSONObject object = new JSONObject(msg);
                    // Any status other than success leaves the views untouched; a missing status
                    // key throws JSONException, which is caught below.
                    if (object.getString("status").equals("success")){

                        JSONObject data = object.getJSONObject("data");
                        JSONObject user = data.getJSONObject("user");

                        // Absent photo_url or real_name fall back to empty strings rather than
                        // aborting the update.
                        String photo_url ="";
                        if (user.has("photo_url")){
                            photo_url = user.getString("photo_url");
                        }

                        String real_name ="";
                        if (user.has("real_name")){
                            real_name = user.getString("real_name");
                        }

                        //车型车长
                        final StringBuilder sb = new StringBuilder();
                        if (data.has("transport")){
                            JSONArray transport = data.getJSONArray("transport");

                            // Each transport entry adds its chn value plus a comma, so entries A
                            // and B give "A,B,"; an entry without chn throws and skips the whole
                            // update.
                            for (int i=0;i<transport.length();i++){
                                JSONObject object_carinfo = transport.getJSONObject(i);

                                String chn = object_carinfo.getString("chn");
                                sb.append(chn+",");

                            }
                        }

                        // Copied into final locals so the anonymous Runnable can capture them.
                        final String finalPhoto_url = photo_url;
                        final String finalReal_name = real_name;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply can arrive after the screen is closed, and Glide
                                // rejects a destroyed activity, so the update is dropped then.
                                if (isDestroyed()) {
                                    return;
                                }
                                //设置头像
                                Glide.with(DriverPrvate_My_Code.this)
                                        .load(finalPhoto_url)
                                        .error(R.drawable.imageviewtouxiang)
                                        .into(image_title);

                                //设置姓名
                                tv_name.setText(finalReal_name);

                                //设置车型，车长
                                if (sb.length()!=0){
                                    // Strips the trailing comma from the loop; the length check
                                    // skips this when no transport entry was added.
                                    sb.deleteCharAt(sb.length()-1);
                                }
                                tv_chn.setText(sb.toString());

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
