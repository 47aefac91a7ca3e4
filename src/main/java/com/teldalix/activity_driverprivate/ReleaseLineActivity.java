/*
 * Lets an affiliated driver add a route by choosing a start region and an end region and posting
 * them. Each row opens AddressDialogActivity for a result with its own request code.
 * onActivityResult uses the request and result codes to store the chosen province and city in that
 * row's fields and show them in its text. The add button posts only once neither row shows its
 * placeholder. It then sends the four values to the pass service, toasting and closing on success
 * and toasting a failure on network or parse errors.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.custom_view.AddressDialogActivity;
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

/**挂靠司机—发布线路*/

public class ReleaseLineActivity extends BaseActivity implements BaseInterface {

    private LinearLayout left_back;//返回键
    private LinearLayout chufadi_lin;//出发地linear
    private LinearLayout daodadi_lin;//到达地linear
    private TextView chufadi_tv,daodadi_tv;//出发地，到达地
    private TextView add;

    /**
     * The province fields start as "no_value" and the city fields as null until a selection
     * arrives.
     */
    private String chufadi_province_choice = "no_value";
    private String chufadi_city_choice;//出发地选中省份城市
    private String daodadi_province_choice = "no_value";
    private String daodadi_city_choice;//到达地选中省份城市


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_releaseline);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        left_back = linearById(R.id.driverprivate_releaseline_leftback);

        chufadi_lin = (LinearLayout) findViewById(R.id.driverprivate_releaseline_chufadi_lin);
        daodadi_lin = (LinearLayout) findViewById(R.id.driverprivate_releaseline_daodadi_lin);

        chufadi_tv = (TextView) findViewById(R.id.driverprivate_releaseline_chufadi_tv);
        daodadi_tv = (TextView) findViewById(R.id.driverprivate_releaseline_daodadi_tv);

        add = (TextView) findViewById(R.id.driverprivate_releaseline_lineadd);



    }

    @Override
    public void initData() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the start row and 1 the end row, matching startActivityForResult
        // below. The picker must also return result code 4 or 5 respectively, so a cancelled or
        // mismatched return changes nothing.
        if (requestCode == 0 && resultCode == 4) {
            //地址选择器-出发地
            chufadi_province_choice = data.getStringExtra("address_province");
            chufadi_city_choice = data.getStringExtra("address_city");
            // Province and city are joined with no separator, which also moves the row text off
            // the placeholder that the add check looks for.
            chufadi_tv.setText(chufadi_province_choice+ chufadi_city_choice);

        }else if (requestCode == 1 && resultCode == 5) {
            //地址选择器-到达地
            daodadi_province_choice = data.getStringExtra("address_province");
            daodadi_city_choice = data.getStringExtra("address_city");
            daodadi_tv.setText(daodadi_province_choice+daodadi_city_choice);

        }

    }

    @Override
    public void initViewOper() {

        //返回键
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //出发地
        chufadi_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //地址选择器
                Intent intent = new Intent(ReleaseLineActivity.this,AddressDialogActivity.class);
                // The same picker serves both rows; only the startflag extra and the request code
                // differ.
                intent.putExtra("startflag","chufadi");
                startActivityForResult(intent,0);
            }
        });

        //到达地
        daodadi_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //地址选择器
                Intent intent = new Intent(ReleaseLineActivity.this,AddressDialogActivity.class);
                intent.putExtra("startflag","daodadi");
                startActivityForResult(intent,1);
            }
        });


        //添加
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row text is compared with its placeholder rather than checking the choice
                // fields, so this depends on that text staying unchanged until a selection
                // arrives.
                if (getTvtext(chufadi_tv).equals("出发地")){
                    ToastUtil.showToastSting(ReleaseLineActivity.this,"请选择出发地");
                }else if (getTvtext(daodadi_tv).equals("到达地")) {
                    ToastUtil.showToastSting(ReleaseLineActivity.this,"请选择到达地");
                }else {

                    SharedPreferences spf = getSharedPreferences("token",MODE_PRIVATE);
                    // Each end's province and city go as separate fields, along with the fixed
                    // values scene "app" and type "start_end".
                    RequestBody requestBody = new FormBody.Builder()
                            .add("start_province",chufadi_province_choice)
                            .add("start_city",chufadi_city_choice)
                            .add("end_province",daodadi_province_choice)
                            .add("end_city",daodadi_city_choice)
                            .add("scene","app")
                            .add("type","start_end")
                            .build();
                    Request request = new Request.Builder()
                            .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_addline_path))
                            .header("x-access-token",spf.getString("login_token",""))
                            .post(requestBody)
                            .build();

                    RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Runs on the OkHttp thread, so the toast is posted to the UI thread.
                            Log.i("SQW","挂靠司机——>添加线路失败:"+e.getMessage());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(ReleaseLineActivity.this,"添加失败");
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String msg = response.body().string();
                            // Logged as success before the status is checked; a non-success status
                            // shows nothing and keeps the screen open.
                            Log.i("SQW","挂靠司机——>添加线路成功:"+msg);

                            try {
                                JSONObject object = new JSONObject(msg);
                                if (object.getString("status").equals("success")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToastSting(ReleaseLineActivity.this,"添加成功");
                                            // Closing only after a success status keeps the form
                                            // filled in for another try in every other case.
                                            finish();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparseable body is reported to the user as a failed add.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(ReleaseLineActivity.this,"添加失败");
                                    }
                                });
                            }

                        }
                    });
                }

            }
        });







    }


}
