/*
 * Collects one name and phone number and uploads them as a one-element JSON array to invite that
 * person under the role chosen on the previous screen; on success it opens the completion screen.
 * onClick checks that the name is non-empty and the phone is non-empty and exactly 11 characters,
 * then post_phone builds a form body and enqueues it on the shared RscApplication OkHttp client.
 * The callbacks run on an OkHttp worker thread, so screen changes and toasts are posted with
 * runOnUiThread. post_list is cleared before each upload, and mlist is filled from it on success
 * and cleared after the completion screen is started. When the completion screen returns data, it
 * is passed back with setResult so the calling screen closes too.
 */
package com.teldalix.activity_driverprivate_phonebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.Driverprivate_phoens;
import com.teldalix.utils.OverAllFlow;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Driverprivate_PhoneInvited extends BaseActivity implements BaseInterface, View.OnClickListener {
    private LinearLayout lin_back;
    private TextView tv_yaoqing;
    private SharedPreferences spf;
    private EditText ed_name, ed_phone;
    //接受上个界面传过来的值
    private Bundle bundle;
    /**
     * Copied from the caller's "IMG_SELECT" extra; post_phone uses it to choose role and
     * friend_extend.
     */
    private int IMG_SELECT;
    /**
     * Holds the objects sent as the users field; the success handler reads it back to build mlist,
     * so it must not change between the request and the response.
     */
    private List<JSONObject> post_list;
    /**
     * Parcelable copies of the uploaded entries, handed to the completion screen under the key
     * "list".
     */
    private ArrayList<Driverprivate_phoens> mlist=new ArrayList<Driverprivate_phoens>();
    private Intent intent;
    private String role;
    private RelativeLayout lin_father;
    private String friend_extend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_phoneinvited);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        // If the Intent carries no extras, IMG_SELECT keeps its field default of 0.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            IMG_SELECT = bundle.getInt("IMG_SELECT");
        }
        tv_yaoqing = tvById(R.id.tv_yaoqing);
        tv_yaoqing.setOnClickListener(this);
        ed_name = etById(R.id.ed_name);
        ed_phone = etById(R.id.ed_phone);
        lin_father = (RelativeLayout) findViewById(R.id.lin_father);
        lin_father.setOnClickListener(this);
        lin_back = linearById(R.id.lin_back);
        lin_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        post_list = new ArrayList<JSONObject>();
        // The "token" preferences file supplies login_token for the x-access-token request header.
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    @Override
    public void initViewOper() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                this.finish();
                break;
            case R.id.lin_father:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Tapping the background layout hides the soft keyboard.
                imm.hideSoftInputFromWindow(lin_father.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tv_yaoqing:
                if (!TextUtils.isEmpty(ed_name.getText().toString())) {
                    if (!TextUtils.isEmpty(ed_phone.getText().toString())) {
                        // Only the character count is checked here: 10 or 12 characters show the
                        // "enter a correct phone number" toast, and the characters themselves are
                        // not checked as digits.
                        if (ed_phone.getText().length() == 11) {
                            post_phone(ed_name.getText().toString(), ed_phone.getText().toString());
                        } else {
                            ToastUtil.showToastSting(this, "请输入正确的手机号");
                        }
                    } else {
                        ToastUtil.showToastSting(this, "请输入电话号码");
                    }
                } else {
                    ToastUtil.showToastSting(this, "请输入姓名");
                }

                break;
        }
    }


    //上传一个电话号码的方法
    public void post_phone(String name, String phone) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("real_name", name);
            jsonObject.put("phone", phone);
            // Clearing first keeps exactly one entry, so users is sent as the List's toString,
            // which for one JSONObject gives JSON array text such as
            // [{"real_name":"A","phone":"…"}].
            post_list.clear();
            post_list.add(jsonObject);
            Log.i("SQW",post_list.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToastSting(this, e.toString());
        }
        // The progress dialog stays up until one of the two callbacks below dismisses it.
        dialogShow(false, "正在上传", "");
        // 1 maps to TRAFFIC_DRIVER_PRIVATE with friend_extend "driver", and 2 maps to
        // TRAFFIC_ADMIN with "traffic"; role is also forwarded to the completion screen.
        if (IMG_SELECT == 1) {
            role = "TRAFFIC_DRIVER_PRIVATE";
            friend_extend="driver";
        } else if (IMG_SELECT == 2) {
            role = "TRAFFIC_ADMIN";
            friend_extend="traffic";
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "FRIEND")
                .add("users", post_list.toString())
                .add("friend_extend", friend_extend)
                .add("role", role)
                .build();
        // The URL is three string resources joined together: host, account port and the
        // single-phone path.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) +
                        getString(R.string.post_driver_onephone))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only logs and closes the dialog, and the user sees no toast.
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // string() reads the whole body at once; a body that is not JSON, or that has no
                // status, falls into the JSONException catch and is only logged.
                String msg = response.body().string();
                try {
                    final JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    //如果status==success就成功
                    if (status.equals("success")) {

                        // Each posted name and phone is rebuilt as a Driverprivate_phoens so the
                        // list can travel in the Bundle as parcelables.
                        for (int i = 0; i < post_list.size(); i++) {
                            JSONObject object=post_list.get(i);
                            Driverprivate_phoens driverprivate_phoens=new Driverprivate_phoens();
                            driverprivate_phoens.setUser_name(object.getString("real_name"));
                            driverprivate_phoens.setPhone(object.getString("phone"));
                            mlist.add(driverprivate_phoens);
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                intent = new Intent(Driverprivate_PhoneInvited.this, Driverprivate_Accomplish.class);
                                bundle = new Bundle();
                                bundle.putParcelableArrayList("list", mlist);
                                bundle.putString("role",role);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, OverAllFlow.ACT_FRIEND);
                                // Runs after startActivityForResult on the UI thread, so the next
                                // successful invite starts from an empty mlist.
                                mlist.clear();
                            }
                        });

                    } else if (status.equals("err")) {
                        String err = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.showToastSting(Driverprivate_PhoneInvited.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the completion screen's data under result code ACT_FRIEND, so
        // Driverprivate_Invitation also receives non-null data and finishes, unwinding the whole
        // invite flow.
        if (data != null && requestCode == OverAllFlow.ACT_FRIEND) {
            setResult(OverAllFlow.ACT_FRIEND,data);
            this.finish();
        }
    }
}
