/*
 * Lets a driver view and edit a personal profile. On start it fetches the profile and the push
 * setting from the server, parses the profile into the shared model field and fills the views from
 * it; a sticky DriverPrivate_EventBus_JavaBean can also replace that model. Picture taps set
 * flagimg (and pos for list rows) before a camera/gallery dialog opens, and onActivityResult
 * routes each result by that flag either to a crop-then-head-upload path or to UpLoade, which
 * writes the returned URL back into model. Save validates the fields, posts a profile form built
 * from the views and model, then posts the transport list and finishes once both succeed. Separate
 * dialogs handle logout and a phone change that checks registration, requests a code and then
 * posts the new number, with OkHttp callbacks wrapping their widget, Glide and toast work in
 * runOnUiThread.
 */
package com.teldalix.activity_driverprivate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.teldalix.activity_main.LoginActivity;
import com.teldalix.adapter.DriverPrivate_User_OtherAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.DriverPrivate_EventBus_JavaBean;
import com.teldalix.javabean.DriverPrivate_ImageNmae;
import com.teldalix.javabean.DriverPrivate_Personal_Model;
import com.teldalix.javabean.GetCodeJavaBean;
import com.teldalix.utils.ActivityLogOffCollectorUtil;
import com.teldalix.utils.BitmapUtil;
import com.teldalix.utils.IDCardValidate;
import com.teldalix.utils.SendHeadImgUpdateMessageEvent;
import com.teldalix.utils.ToastUtil;
import com.soundcloud.android.crop.Crop;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.ImageCaptureManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_PersonalSetEditActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    /**
     * Holds the most recent countdown started by get_CodeRequest; onDestroy cancels it so later
     * ticks do not write to tv_getcode.
     */
    private CountDownTimer timer;  //重发倒计时
    private static final int REQUECT_CODE_SDCARD = 1;
    private DriverPrivate_User_OtherAdapter madapter;
    /**
     * Request code for the head-photo camera capture; its result arrives in onActivityResult case
     * 2, which starts the square crop.
     */
    private int RESTUT = 2;
    /**
     * Paths from the last pick or capture. Only index 0 is decoded and uploaded, and the list is
     * also handed to PhotoPicker as the preselected set.
     */
    private ArrayList<String> img_paths = new ArrayList<>();
    /**
     * Row built by UpLoade when an uploaded picture lands past the end of the list; it is
     * reassigned on each such upload.
     */
    private DriverPrivate_ImageNmae imageNmae;
    /**
     * Picks where the next picture goes. "other" is the head photo, cropped and then sent by
     * uploadHeadImg; "jiashi", "shenfen", "shenfen_fan" and "rec_item" are uploaded directly by
     * UpLoade into the matching model field or list row. It must be set before selectPictureDialog
     * is shown, because the dialog buttons and onActivityResult both read it.
     */
    protected String flagimg = "other";
    /**
     * This code and CHOOSE_PICTURE are used only by requestSdcardSuccess, for the system camera
     * (2) and the system content picker (1).
     */
    private int CAMERANF_REQUEST = 2;
    private int CHOOSE_PICTURE = 1;
    /**
     * 1 after the camera button, 2 after the gallery button, 0 before either; requestSdcardSuccess
     * reads it to choose which intent to launch once storage permission is granted.
     */
    private int getPictureTypeFlag = 0;
    private Dialog selectpicture_dialog;
    /**
     * Created during construction on the main thread, so runnables posted to it run there; it
     * defers the adapter refresh after a row name changes.
     */
    private Handler handler = new Handler();
    /**
     * 遍历的位置
     */
    private int pos;
    /**
     * 导航栏
     */
    private LinearLayout left_back;
    /**
     * Logout confirmation, kept in a field so its cancel button can dismiss it and onDestroy can
     * close it if it is still showing.
     */
    private AlertDialog backDialog;
    /**
     * 个人中心修改
     */
    private LinearLayout head_lin;
    /**
     * save_but and logoff act as buttons. username, phonenumber and sex are read back at save
     * time, and sex holds a display label that the save handler maps to MALE or FEMALE.
     */
    private TextView username, phonenumber, sex, save_but, logoff, tv_getcode, tv_zhonglei;
    private ImageView head;
    private Dialog selectsex_dialog;
    private LinearLayout sex_lin, phone_lin, lin_leixing;
    /**
     * The "token" preferences. login_token from here is sent as x-access-token on each
     * authenticated request, and the logout path clears the whole file.
     */
    private SharedPreferences spf;
    /**
     * 请求服务器返回对象，和相对象的图片集合
     */
    private DriverPrivate_Personal_Model model;
    /**
     * Scratch list filled while parsing other_picture and then stored into model; later edits go
     * through model.getMlist() rather than this field.
     */
    private ArrayList<DriverPrivate_ImageNmae> mlist = new ArrayList<>();

    /**
     * Shows the server's push setting; each change reported to its listener posts the new state
     * through editPushCount.
     */
    private SwitchButton switchButton;

    /**
     * 身份证正反面照片
     */
    private ImageView //银行卡
            riverprivate_car_zhengjian_xingshi_img, driverprivate_car_zhengjian_identitycard_rightimg, //身份证反面
            driverprivate_car_zhengjian_identitycard_leftimg;//身份证正面
    /**
     * Its trimmed text must pass IDCardValidate.isIDCard18 before a save is sent.
     */
    private EditText driverprivate_car_zhengjian_identitynumber_tv; //身份证号码
    /**
     * 手机，验证码
     */
    private EditText et_phonenumber, et_verificationcode;
    /**
     * 验证码
     */
    private String codeStr;
    /**
     * Vertical list of other pictures; the adapter is attached again each time a model is applied
     * to the views.
     */
    private RecyclerView rec_imgs;
    /**
     * Path of the head image to upload: set to the crop destination by beginCrop or by camera case
     * 2, then decoded by uploadHeadImg when the crop returns.
     */
    private String imgpath;
    /**
     * Created lazily and reused so the photo path it recorded when launching the camera is still
     * available in onActivityResult.
     */
    private ImageCaptureManager captureManager;
    /**
     * Phone-change dialog, kept so updatePhone can close it after a successful change.
     */
    private Dialog mAlertDialog;

    /**
     * Views must be bound before initData, because its async callbacks and the sticky-event
     * registration write into them; initViewOper then wires the listeners and the adapter
     * callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_mycenter_personalsetedit);
        // Registers this screen for ActivityLogOffCollectorUtil.finishAll, which the logout path
        // calls; onDestroy removes it again.
        ActivityLogOffCollectorUtil.addActivity(this);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        //银行卡正面 手持照片
        riverprivate_car_zhengjian_xingshi_img = (ImageView) findViewById(R.id.riverprivate_car_zhengjian_xingshi_img);
        riverprivate_car_zhengjian_xingshi_img.setOnClickListener(this);
        //身份证right
        driverprivate_car_zhengjian_identitycard_rightimg = (ImageView) findViewById(R.id.driverprivate_car_zhengjian_identitycard_rightimg);
        driverprivate_car_zhengjian_identitycard_rightimg.setOnClickListener(this);
        //身份证left
        driverprivate_car_zhengjian_identitycard_leftimg = (ImageView) findViewById(R.id.driverprivate_car_zhengjian_identitycard_leftimg);
        driverprivate_car_zhengjian_identitycard_leftimg.setOnClickListener(this);

        driverprivate_car_zhengjian_identitynumber_tv = (EditText) findViewById(R.id.driverprivate_car_zhengjian_identitynumber_tv);//身份证号码
        rec_imgs = (RecyclerView) findViewById(R.id.rec_imgs);

        switchButton = (SwitchButton) findViewById(R.id.sb_ios);

        // Each toggle posts the new state right away, with true for on and false for off.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    editPushCount(true);
                } else {
                    editPushCount(false);
                }
            }
        });

        // logoff is wired in initViewOper to the logout confirmation dialog.
        logoff = tvById(R.id.driverprivate_personalset_logoff_tv);


        // The adapter is created here but attached only in setData or the sticky handler, once a
        // model exists.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_imgs.setLayoutManager(manager);
        //图片适配器
        madapter = new DriverPrivate_User_OtherAdapter(this, true);
        //选择车类型
        lin_leixing = (LinearLayout) findViewById(R.id.lin_leixing);
        // Opens the transport-kind picker; its result comes back as request 111.
        lin_leixing.setOnClickListener(this);


        tv_zhonglei = tvById(R.id.tv_zhonglei);

        head = imgById(R.id.driverprivate_personalsetedit_head_img);
        username = tvById(R.id.driverprivate_personalsetedit_name_et);
        phonenumber = tvById(R.id.driverprivate_personalsetedit_phonenumber_et);
        sex = tvById(R.id.driverprivate_personalsetedit_sex_tv);

        save_but = tvById(R.id.driverprivate_personalsetedit_save);
        head_lin = linearById(R.id.driverprivate_personalsetedit_head_lin);
        head_lin.setOnClickListener(this);
        sex_lin = linearById(R.id.driverprivate_personalsetedit_sex_lin);
        left_back = linearById(R.id.driverprivate_personalsetedit_leftback);
        phone_lin = linearById(R.id.driverprivate_personalsetedit_phonenumber_lin);
    }

    @Override
    public void initData() {
        // Must come before the requests below, since each one reads login_token from spf while
        // building its headers.
        spf = getSharedPreferences("token", MODE_PRIVATE);
        //请求个人信息
        requestDriverPrivateInfo();

        checkPushCount();

        // Registering delivers any stored sticky DriverPrivate_EventBus_JavaBean at once on the
        // main thread; the profile request above is still in flight, so its parsed response can
        // later replace the model set by that event.
        EventBus.getDefault().register(this);
    }

    /**
     * Posts open=true or open=false. On any HTTP response, whatever the body says, it saves the
     * flag as the recommend preference; a network failure only logs and leaves the preference
     * unchanged.
     */
    private void editPushCount(final boolean flag) {
        RequestBody requestBody = new FormBody
                .Builder().add("open", flag + "")
                .build();
        Request request = new Request
                .Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.push_edit_push_count))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "修改开通商业智能:" + msg);
                SharedPreferences.Editor edit = getSharedPreferences("token", MODE_PRIVATE).edit();
                edit.putBoolean("recommend",flag);
                edit.commit();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "修改开通商业智能" + e.getMessage());
            }
        });
    }

    /**
     * Reads data.open from the reply and sets the switch on the UI thread. When open is absent the
     * switch keeps its state, and a body without data throws JSONException, which is only printed.
     */
    private void checkPushCount() {
        RequestBody requestBody = new FormBody
                .Builder()
                .build();
        Request request1 = new Request
                .Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.push_check_push_count))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "检查是否开通商业智能:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject data = jsonObject.getJSONObject("data");
                    if(data.has("open")){
                        final boolean intfe_open = data.getBoolean("open");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switchButton.setChecked(intfe_open);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "检查是否开通商业智能" + e.getMessage());
            }
        });
    }

    /**
     * Fetches the profile with an empty authenticated POST, builds a new model from data.user and
     * data.transport, and hands it to setData. A missing optional user key becomes an empty
     * string, so the later isEmpty checks in uploadInfo leave that field out.
     */
    private void requestDriverPrivateInfo() {
        RequestBody requestBody = new FormBody
                .Builder()
                .build();
        Request request = new Request
                .Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getline_path))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "挂靠司机——>个人设置查询失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg = response.body().string();
                Log.i("SQW", "挂靠司机——>个人设置查询成功" + msg);

                // Fresh instances per response, so a reload never appends to rows from an earlier
                // result.
                model = new DriverPrivate_Personal_Model();
                mlist = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject user = data.getJSONObject("user");
                    //运输种类list
                    if (data.has("transport")) {
                        // Each transport entry has a display name (chn) and a code (eng). Codes go
                        // to Str_ehn for list_yunshu, and names are joined for display.
                        JSONArray array = data.getJSONArray("transport");
                        StringBuilder str_sb = new StringBuilder();
                        ArrayList<String> eng_list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String chn = object.getString("chn");
                            String eng = object.getString("eng");
                            // Each name is followed by one space, e.g. chn values A and B give "A
                            // B ". That string is shown in tv_zhonglei and also stored under chn
                            // in the token preferences.
                            str_sb.append(chn + " ");
                            eng_list.add(eng);
                        }
                        model.setStr_ehn(eng_list);
                        model.setStr_chn(str_sb.toString());

                        SharedPreferences.Editor edit = getSharedPreferences("token", MODE_PRIVATE).edit();
                        edit.putString("chn", str_sb.toString());
                        edit.commit();
                    }

                    //头像
                    if (user.has("photo_url")) {
                        model.setPhoto_url(user.getString("photo_url"));
                    } else {
                        model.setPhoto_url("");
                    }
                    //真实姓名
                    if (user.has("real_name")) {
                        model.setReal_name(user.getString("real_name"));
                    } else {
                        model.setReal_name("");
                    }

                    //手机号码
                    if (user.has("phone")) {

                        model.setPhone(user.getString("phone"));
                    } else {
                        model.setPhone("");
                    }
                    //性别
                    if (user.has("gender")) {

                        model.setGender(user.getString("gender"));
                    } else {
                        model.setGender("");
                    }
                    //身份证号码
                    if (user.has("id_card_number")) {

                        model.setId_card_number(user.getString("id_card_number"));
                    } else {
                        model.setId_card_number("");
                    }
                    //手持身份证
                    if (user.has("jia_shi_zheng_url")) {

                        model.setJia_shi_zheng_url(user.getString("jia_shi_zheng_url"));
                    } else {
                        model.setJia_shi_zheng_url("");
                    }
                    //身份证反面
                    if (user.has("id_card_number_back_url")) {
                        model.setId_card_number_back_url(user.getString("id_card_number_back_url"));
                    } else {
                        model.setId_card_number_back_url("");
                    }
                    //身份证正面
                    if (user.has("id_card_number_url")) {
                        model.setId_card_number_url(user.getString("id_card_number_url"));
                    } else {
                        model.setId_card_number_url("");
                    }
                    //集合list
                    JSONArray other = user.getJSONArray("other_picture");

                    // other_picture is read with getJSONArray just above, which throws when the
                    // key is absent, so such a profile skips setData entirely. Rows missing name
                    // or url get empty strings, which the save handler later rejects.
                    for (int i = 0; i < other.length(); i++) {
                        DriverPrivate_ImageNmae imageNmae = new DriverPrivate_ImageNmae();
                        JSONObject object = other.getJSONObject(i);
                        if (object.has("name")) {
                            imageNmae.setName(object.getString("name"));
                        } else {
                            imageNmae.setName("");
                        }
                        if (object.has("url")) {
                            imageNmae.setUrl(object.getString("url"));
                        } else {
                            imageNmae.setUrl("");
                        }
                        mlist.add(imageNmae);
                    }
                    model.setMlist(mlist);
                    // Called on the OkHttp thread; setData moves the view work onto the UI thread.
                    setData(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void setData(final DriverPrivate_Personal_Model model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The response can arrive after the screen is closed; returning here keeps Glide
                // from starting a load for a destroyed activity, which it rejects.
                if (isDestroyed()) {
                    return;
                }
                // Setting the adapter again after the new list rebinds all rows from the new
                // model.
                madapter.setMlist(model.getMlist());
                rec_imgs.setAdapter(madapter);

                // A URL that fails to load ends in the error drawable: the default head image here
                // and license_picture for the three document views below.
                Glide.with(DriverPrivate_PersonalSetEditActivity.this).load(model.getPhoto_url())
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.
                        imageviewtouxiang).into(head);
                Glide.with(DriverPrivate_PersonalSetEditActivity.this).load(model.getId_card_number_back_url())
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.
                        license_picture).into(driverprivate_car_zhengjian_identitycard_rightimg);

                Glide.with(DriverPrivate_PersonalSetEditActivity.this).load(model.getJia_shi_zheng_url())
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.
                        license_picture).into(riverprivate_car_zhengjian_xingshi_img);

                Glide.with(DriverPrivate_PersonalSetEditActivity.this).load(model.getId_card_number_url())
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.
                        license_picture).into(driverprivate_car_zhengjian_identitycard_leftimg);

                driverprivate_car_zhengjian_identitynumber_tv.setText(model.getId_card_number());
                tv_zhonglei.setText(model.getStr_chn());

                username.setText(model.getReal_name());

                phonenumber.setText(model.getPhone());

                // Any value other than FEMALE, including the empty string used when gender is
                // missing, shows the male label; the save handler maps the label back, so a
                // missing gender is then sent as MALE.
                if (model.getGender().equals("FEMALE")) {
                    sex.setText("女");
                } else {
                    sex.setText("男");
                }
            }
        });
    }

    /**
     * 接收事件，替换model并刷新页面信息
     *
     * @param model
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_EventBus_JavaBean(DriverPrivate_EventBus_JavaBean model) {
        // Replaces the model wholesale and repeats setData's view updates directly, since this
        // subscription already runs on the main thread.
        this.model = model.getModel();
        Glide.with(this).load(this.model.getPhoto_url()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.imageviewtouxiang).into(head);
        madapter.setMlist(this.model.getMlist());
        rec_imgs.setAdapter(madapter);

        tv_zhonglei.setText(this.model.getStr_chn());
        username.setText(this.model.getReal_name());
        phonenumber.setText(this.model.getPhone());
        if (this.model.getGender().equals("FEMALE")) {
            sex.setText("女");
        } else {
            sex.setText("男");
        }
        Glide.with(this).load(this.model.getId_card_number_back_url()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.license_picture).into(driverprivate_car_zhengjian_identitycard_rightimg);

        Glide.with(this).load(this.model.getJia_shi_zheng_url()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.license_picture).into(riverprivate_car_zhengjian_xingshi_img);

        Glide.with(this).load(this.model.getId_card_number_url()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.license_picture).into(driverprivate_car_zhengjian_identitycard_leftimg);
        driverprivate_car_zhengjian_identitynumber_tv.setText(this.model.getId_card_number());
    }

    @Override
    public void initViewOper() {
        logoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });
        //点击保存
        save_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先检查必填项
                String username_str = getTvtext(username);//姓名
                // The name must be 1 to 6 characters by String.length(); e.g. a 7-character name
                // is rejected before any request is sent.
                if (!(username_str.length() <= 6 && username_str.length() >= 1)) {
                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "姓名字数为1-6个字符");
                    return;
                }
                String userphone_str = getTvtext(phonenumber);//手机号
                // Only the length is checked here, so any 11 characters pass.
                if (!(userphone_str.length() == 11)) {
                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "手机号格式不正确");
                    return;
                }


                // The number is validated after trimming surrounding spaces.
                if (!IDCardValidate.isIDCard18(driverprivate_car_zhengjian_identitynumber_tv.getText().toString().trim())) {
                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "身份证不合格");
                    return;
                }
                String card = driverprivate_car_zhengjian_identitynumber_tv.getText().toString();

                String sex_str = getTvtext(sex);//性别
                // Stays null if the label is neither option; uploadInfo then leaves gender out of
                // the form, because TextUtils.isEmpty treats null as empty.
                String sex_str_up = null;
                if (sex_str.equals("男")) {
                    sex_str_up = "MALE";
                } else if (sex_str.equals("女")) {
                    sex_str_up = "FEMALE";
                }
                // Every other-picture row needs both a name and an uploaded URL. The first
                // incomplete row stops the save with a toast, so an empty row added by tapping the
                // add slot must be filled or deleted first.
                for (int i = 0; i < model.getMlist().size(); i++) {
                    if (TextUtils.isEmpty(model.getMlist().get(i).getName())) {
                        ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "请输入自定义名称");
                        return;
                    }
                    if (TextUtils.isEmpty(model.getMlist().get(i).getUrl())) {
                        ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "请选择自定义图片");
                        return;
                    }
                }
                // The head URL comes from model rather than a view: setResult stores a freshly
                // uploaded head URL there, so it is sent with this save.
                uploadInfo(username_str, userphone_str, sex_str_up, card, model.getPhoto_url());
            }
        });
        //性别
        sex_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSexDialog();
            }
        });
        phone_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter callbacks are wired here, after madapter was created in initView.
        initViewRecycler();
    }

    /**
     * 提示退出登录
     */
    private void showBackDialog() {
        // Shows the logout confirmation. Confirm posts a logout request, wipes the preferences,
        // finishes every collected activity and opens LoginActivity; cancel only dismisses.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.customalertdialog_layout, null);
        TextView alert_title = (TextView) view.findViewById(R.id.alertdialog_title);
        Button btn_cancel = (Button) view.findViewById(R.id.alertdialog_btn_cancel);
        Button btn_comfirm = (Button) view.findViewById(R.id.alertdialog_btn_comfirm);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //发送取消推送接口
                RequestBody body = new FormBody
                        .Builder()
                        .build();
                // Built before the preferences are cleared below, so the request still carries the
                // current login_token; its response body is closed unread and failures are only
                // printed.
                Request request = new Request
                        .Builder()
                        .url(getString(R.string.network_ip) + getString(R.string.network_port_msg) + getString(R.string.jiguangtuisongtuichu))
                        .header("x-access-token", spf.getString("login_token", "")).post(body)
                        .build();
                RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.body().close();
                    }
                });
                // Clears every key in the token file, not just login_token, including the
                // recommend and chn values saved elsewhere on this screen.
                SharedPreferences.Editor edit = getSharedPreferences("token", MODE_PRIVATE).edit();
                edit.clear();
                edit.commit();
                ActivityLogOffCollectorUtil.finishAll();
                startActivity(LoginActivity.class);
            }
        });
        alert_title.setText("您确定退出登录吗？");
        // The custom view is set after show(): AlertDialog installs its own layout when it is
        // first shown, which would replace a view set earlier.
        backDialog = builder.create();
        backDialog.show();
        backDialog.setContentView(view);
    }


    private void showAlertDialog() {
        // Rebuilt on each open, so et_phonenumber, et_verificationcode and tv_getcode point at the
        // latest dialog's widgets, which updatePhone and the countdown then use.
        mAlertDialog = new Dialog(this, R.style.theme_dialog);
        View view = View.inflate(this, R.layout.customupdatephonedialog_layout, null);
        Button btn_cancel = (Button) view.findViewById(R.id.updatephone_alertdialog_btn_cancel);
        Button btn_comfirm = (Button) view.findViewById(R.id.updatephone_alertdialog_btn_comfirm);
        et_phonenumber = (EditText) view.findViewById(R.id.updatephone_alertdialog_phonenumber);
        et_verificationcode = (EditText) view.findViewById(R.id.updatephone_alertdialog_verificationcode);
        tv_getcode = (TextView) view.findViewById(R.id.updatephone_alertdialog_getcode);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs an 11-character number and a 6-character code, then runs the
                // registration check with codeflag false, which calls updatePhone when the number
                // is free.
                if (!(getTvtext(et_phonenumber).length() == 11)) {
                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "手机号位数不正确");
                    return;
                }
                if (!(getTvtext(et_verificationcode).length() == 6)) {
                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "验证码位数不正确");
                    return;
                }
                //修改手机号请求，先判断是否被注册
                checkPhone(getTvtext(et_phonenumber), false);
            }
        });
        //获取验证码
        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local string shadows the phonenumber TextView field inside the listener.
                String phonenumber = getTvtext(et_phonenumber);
                if (!(phonenumber.length() == 11)) {
                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "手机号位数不正确");
                    return;
                }
                //获取验证码前先请求 查看手机号是否被注册
                checkPhone(phonenumber, true);
            }
        });
        mAlertDialog.setContentView(view);
        mAlertDialog.show();
    }

    /**
     * 检查是否被注册
     *
     * @param phone
     * @param codeflag
     */
    private void checkPhone(final String phone, final boolean codeflag) {
        // Sends a GET to phone_exist followed by the number, a slash and this app's package name,
        // as in .../<phone>/<package>; if the package lookup fails the path ends in a bare slash.
        String packages = "";
        PackageManager manager = getPackageManager();
        //获取包信息
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            //获取应用程序的包名
            packages = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //发送检查手机号请求
        Request request_Login = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.phone_exist) + phone + "/" + packages)
                .build();
        RscApplication.okHttpClient.newCall(request_Login).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                logi("检查手机号是否被注册:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    // Statuses other than success and err are ignored; a network failure shows a
                    // timeout toast with the exception message.
                    if (status.equals("success")) {
                        // getString renders a JSON boolean as text, so the comparisons below work
                        // whether use is sent as true or as "true"; any other value does nothing.
                        String regist_status = jsonObject.getJSONObject("data").getString("use");
                        if (regist_status.equals("true")) {
                            //手机号注册
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "手机号已注册!");
                                }
                            });
                        } else if (regist_status.equals("false")) {
                            //手机号未注册
                            if (codeflag) {
                                // codeflag true means the get-code button started this, so a free
                                // number goes on to request a code; false means confirm, and
                                // updatePhone runs directly on this background thread, where it
                                // only reads the fields and enqueues a request.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        get_CodeRequest(phone);
                                    }
                                });

                            } else {
                                updatePhone();
                            }
                        }
                    } else if (status.equals("err")) {
                        String msg1 = jsonObject.getString("msg");
                        if (msg1.equals("invalid_format")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "手机号码格式错误!");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "未知错误!");
                                }
                            });
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                logi("检查手机号是否注册请求失败" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "请求超时" + e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * 发送更新手机号码请求
     */
    private void updatePhone() {
        // Posts the number and code currently in the dialog. On success it updates the phonenumber
        // view, which the next save sends, posts a sticky SendHeadImgUpdateMessageEvent and closes
        // the dialog; invalid_verify_code and other errors only show a toast.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("phone", getTvtext(et_phonenumber))
                .add("verify_code", getTvtext(et_verificationcode))
                .build();
        Request request = new Request
                .Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_addmyline_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logi("修改手机号请求失败:" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "请求超时!");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg = response.body().string();
                logi("修改手机号请求:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // A status that is neither err nor success does nothing and leaves the dialog
                    // open.
                    if (jsonObject.getString("status").equals("err")) {
                        //错误，验证码错误或其他错误
                        String err_msg = jsonObject.getString("msg");
                        if (err_msg.equals("invalid_verify_code")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "验证码输入错误");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "其他未知错误");
                                }
                            });
                        }
                    } else if (jsonObject.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "修改成功");
                                phonenumber.setText(et_phonenumber.getText().toString());
                                //发送通知修改头像
                                EventBus.getDefault().postSticky(new SendHeadImgUpdateMessageEvent());
                                mAlertDialog.dismiss();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 点击获取验证码
     */

    private void get_CodeRequest(String phone) {
        // Requests a verification code using the same <phone>/<package> path scheme as checkPhone;
        // success starts the resend countdown, and errors show a toast.
        String packages = "";
        PackageManager manager = getPackageManager();
        //获取包信息
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            //获取应用程序的包名
            packages = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //发送获取验证码请求
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.getcode_path) + phone + "/" + packages)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "获取验证码");

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // The body is parsed a second time into GetCodeJavaBean so data.code can
                        // be read into codeStr.
                        Gson gson = new GsonBuilder().create();
                        GetCodeJavaBean ljb = gson.fromJson(msg, GetCodeJavaBean.class);
                        if (ljb != null && ljb.getStatus().equals("success")) {
                            codeStr = ljb.getData().getCode();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The button is unclickable for the whole countdown, so a
                                    // second tap cannot start an overlapping timer; onFinish makes
                                    // it clickable again.
                                    tv_getcode.setClickable(false);
                                    // 59000 ms with 1000 ms ticks: onTick shows whole seconds left
                                    // by integer division, e.g. 12400 ms shows "12 S", so the
                                    // label counts down from 58 or 59 to 1 before onFinish
                                    // switches to the retry text.
                                    timer = new CountDownTimer(59000, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            tv_getcode.setText(millisUntilFinished / 1000 + " S");
                                            tv_getcode.setTextColor(Color.parseColor("#404040"));
                                        }

                                        @Override
                                        public void onFinish() {
                                            tv_getcode.setClickable(true);
                                            tv_getcode.setTextColor(Color.parseColor("#387ef5"));
                                            tv_getcode.setText("重新获取");
                                        }


                                    };
                                    timer.start();
                                }
                            });

                        }
                    } else if (status.equals("err")) {
                        final String err_info = jsonObject.getString("msg");
                        if (err_info.equals("invalid_format")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "手机号码格式错误!");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "未知错误:" + err_info);
                                }
                            });

                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "获取验证码请求失败" + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "请求超时!");
                    }
                });

            }
        });
    }

    /**
     * Decodes the cropped head image at imgpath, compresses it with BitmapUtil and uploads it to
     * the head endpoint; if decoding yields null nothing is sent and the preview stays as shown.
     */
    private void uploadHeadImg() {
        RequestBody fileBody;
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "/personalhead_picture.jpg");
        fileBody = RequestBody.create(null, file);
        Bitmap bitmap = BitmapUtil.lessenUriImage(imgpath);
        if(bitmap!=null){

            uploadPicture(fileBody, BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadhead_path), "photo_url", getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetraffic_path));
        }
    }


    /**
     * 上传图片
     */
    private void uploadPicture(RequestBody fileBody, File fileName, String uploadurl, final String parameter, final String updateurl) {
        MultipartBody mBody;
        mBody = new MultipartBody
                .Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName.getPath(), RequestBody.create(MediaType.parse("image/*"), fileName))
                .build();
        Request request = new Request
                .Builder().url(uploadurl)
                .header("x-access-token", spf.getString("login_token", ""))
                .post(mBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                setResult(e.getMessage(), false);
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                setResult(response.body().string(), true);
            }
        });
    }

    /**
     * 处理成功失败
     *
     * @param msg
     * @param success
     */
    protected void setResult(String msg, boolean success) {
        // Overloads rather than overrides Activity.setResult, since the parameters differ. With
        // success true it parses the body: a success status stores data as the new head URL in
        // model for the next save, any other status shows a toast on the UI thread, and
        // unparseable JSON only dismisses the dialog.
        if (success) {
            try {
                JSONObject json = new JSONObject(msg);
                if (json.getString("status").equals("success")) {
                    String newurl = json.getString("data");
                    //修改头像地址
                   model.setPhoto_url(newurl);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogDismiss();
                            ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this,"图片过大");
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialogDismiss();
            }
        } else {
            Log.i("SQW", "请求失败" + msg);
            dialogDismiss();
        }
    }


    /**
     * 上传头像成功或者直接调用
     *
     */
    private void uploadInfo(String username_str, String userphone_str, String sex_str_up, String card, String photo_url) {
        // The progress dialog stays up through this request and the list_yunshu call that follows;
        // each failure branch dismisses it. Only non-empty text values are added, so a cleared
        // field is left out instead of sent blank.
        dialogShow(false, "正在上传", "");
        FormBody.Builder form = new FormBody
                .Builder();
        if (!TextUtils.isEmpty(userphone_str)) {
            form.add("phone", userphone_str);
        }
        if (!TextUtils.isEmpty(username_str)) {
            form.add("real_name", username_str);
        }
        if (!TextUtils.isEmpty(sex_str_up)) {
            form.add("gender", sex_str_up);
        }
        if (!TextUtils.isEmpty(card)) {
            form.add("id_card_number", card);
        }
        if (!TextUtils.isEmpty(photo_url)) {
            form.add("photo_url", photo_url);
        }
        // The three document URLs come from model, where UpLoade stores each new upload, not from
        // the image views.
        if (!TextUtils.isEmpty(model.getJia_shi_zheng_url())) {
            form.add("jia_shi_zheng_url", model.getJia_shi_zheng_url());
        }
        if (!TextUtils.isEmpty(model.getId_card_number_url())) {
            form.add("id_card_number_url", model.getId_card_number_url());
        }
        if (!TextUtils.isEmpty(model.getId_card_number_back_url())) {
            form.add("id_card_number_back_url", model.getId_card_number_back_url());
        }
        // other_picture is sent in both branches as a JSON array string, "[]" when there are no
        // rows; e.g. one row gives [{"name":"n","url":"u"}].
        if (model.getMlist().size() > 0) {
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < model.getMlist().size(); i++) {
                JSONObject object = new JSONObject();
                try {
                    object.put("name", model.getMlist().get(i).getName());
                    object.put("url", model.getMlist().get(i).getUrl());
                    list.add(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            form.add("other_picture", new JSONArray(list).toString());
        } else {
            form.add("other_picture", new JSONArray().toString());
        }


        RequestBody requestBody = form.build();
        Request request = new Request
                .Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetraffic_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "挂靠司机——>修改手机号与姓名失败" + e.getMessage());
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg = response.body().string();
                Log.i("SQW", "挂靠司机——>修改手机号与姓名成功" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // The profile save alone does not close the screen: the transport codes
                        // are posted next, and list_yunshu finishes the screen when that succeeds.
                        list_yunshu(model.getStr_ehn());
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                                ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "修改失败");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogDismiss();
                }

            }
        });
    }

    /**
     * Joins the codes with commas and drops the last comma, e.g. ["a","b"] gives "a,b"; an empty
     * list sends an empty string. list must not be null, since its size is read first. Success
     * closes the dialog, posts a sticky SendHeadImgUpdateMessageEvent and finishes; an err status
     * shows the choose-transport toast whatever msg says.
     */
    private void list_yunshu(ArrayList<String> list) {
        StringBuffer sb = new StringBuffer();
        if (list.size() > 0) {
            for (int g = 0; g < list.size(); g++) {
                sb.append(list.get(g) + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        RequestBody requestBody = new FormBody
                .Builder().add("transport", sb.toString())
                .build();
        Request request = new Request
                .Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.post_driver_cargo))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        //取消当前页面
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                                ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "修改成功");
                                //发送通知修改头像
                                EventBus.getDefault().postSticky(new SendHeadImgUpdateMessageEvent());
                                finish();
                            }
                        });

                    } else if (status.equals("err")) {
                        String msg2 = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                                ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, "请选择运输种类");
                            }
                        });
                    }
                } catch (JSONException e) {
                    dialogDismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 选择性别dialog
     */
    private void selectSexDialog() {
        // Builds a dialog anchored to the bottom and as wide as the screen, whose height is the
        // measured height of its layout.
        selectsex_dialog = new Dialog(this, R.style.dialog_style);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.selectsexdialog_layout, null);

        root.findViewById(R.id.select_man_tv).setOnClickListener(sexlistener);
        root.findViewById(R.id.select_women_tv).setOnClickListener(sexlistener);
        root.findViewById(R.id.select_sex_canceltv).setOnClickListener(sexlistener);
        selectsex_dialog.setContentView(root);
        Window dialogWindow = selectsex_dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both sides, letting the layout report
        // the height it wants before it is set on the window.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        selectsex_dialog.show();

    }

    /**
     * Only changes the label; model's gender is not touched, and the save handler reads the label
     * back.
     */
    private View.OnClickListener sexlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_man_tv:
                    if (selectsex_dialog != null) {
                        selectsex_dialog.dismiss();
                    }
                    sex.setText("男");
                    break;
                case R.id.select_women_tv:
                    if (selectsex_dialog != null) {
                        selectsex_dialog.dismiss();
                    }
                    sex.setText("女");
                    break;
                case R.id.select_sex_canceltv:
                    if (selectsex_dialog != null) {
                        selectsex_dialog.dismiss();
                    }
                    break;
            }
        }
    };


    //选择图片
    private void selectPictureDialog() {
        // Same bottom-sheet layout as the gender dialog; what its buttons do depends on flagimg,
        // which the caller sets first.
        selectpicture_dialog = new Dialog(this, R.style.dialog_style);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.selectpicturedialog_layout, null);

        root.findViewById(R.id.btn_open_camera).setOnClickListener(btnlistener);
        root.findViewById(R.id.btn_choose_img).setOnClickListener(btnlistener);
        root.findViewById(R.id.company_certificate_btncancel).setOnClickListener(btnlistener);
        selectpicture_dialog.setContentView(root);
        Window dialogWindow = selectpicture_dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        selectpicture_dialog.show();
    }

    private View.OnClickListener btnlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //拍照获取选择方式，
                case R.id.btn_open_camera: {
                    // getPictureTypeFlag is read only by requestSdcardSuccess; the capture below
                    // is launched right away, and a failure to prepare it shows the exception text
                    // as a toast.
                    getPictureTypeFlag = 1;//拍照方式
                    //头像拍照后需要裁剪，其他图片直接上传
                    if (flagimg.equals("other")) {
                        //开启头相机
                        try {
                            // The head slot captures with request RESTUT (2), whose result
                            // onActivityResult crops before upload.
                            if (captureManager == null) {
                                captureManager = new ImageCaptureManager(DriverPrivate_PersonalSetEditActivity.this);
                            }
                            Intent intent = captureManager.dispatchTakePictureIntent();
                            startActivityForResult(intent, RESTUT);
                        } catch (IOException e) {
                            Toast.makeText(DriverPrivate_PersonalSetEditActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (captureManager == null) {
                                captureManager = new ImageCaptureManager(DriverPrivate_PersonalSetEditActivity.this);
                            }
                            Intent intent = captureManager.dispatchTakePictureIntent();
                            // Request 4 sends the capture to the direct-upload branch chosen by
                            // flagimg.
                            startActivityForResult(intent, 4);
                        } catch (IOException e) {
                            Toast.makeText(DriverPrivate_PersonalSetEditActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    if (selectpicture_dialog != null) {
                        selectpicture_dialog.dismiss();
                    }
                }
                break;
                case R.id.btn_choose_img: {
                    getPictureTypeFlag = 2;//相册方式
                    //头像选图后需要裁剪，其他图片直接上传
                    if (flagimg.equals("other")) {
                        // Head images go through Crop.pickImage, whose result returns as
                        // Crop.REQUEST_PICK and is cropped by beginCrop; other slots use
                        // PhotoPicker limited to one photo, returning as request 3.
                        Crop.pickImage(DriverPrivate_PersonalSetEditActivity.this);
                    } else {
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(true)
                                .setSelected(img_paths)
                                .setShowGif(true)
                                .setPreviewEnabled(true)
                                .start(DriverPrivate_PersonalSetEditActivity.this, 3);
                    }
                    if (selectpicture_dialog != null) {
                        selectpicture_dialog.dismiss();
                    }
                }
                break;
                case R.id.company_certificate_btncancel: {
                    if (selectpicture_dialog != null) {
                        selectpicture_dialog.dismiss();
                    }
                }
                break;
            }
        }
    };

    /**
     * 开始裁
     *
     * @param source
     */
    private void beginCrop(Uri source) {
        // Names the crop output after the current time to the second in the app cache (a 14-digit
        // stamp plus .png), launches a square crop and records that path in imgpath for
        // uploadHeadImg. The head view points at that path at once; a cancelled crop makes the
        // REQUEST_CROP branch reload the saved head URL.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        Uri destination = Uri.fromFile(new File(getCacheDir(), str + ".png"));
        Crop.of(source, destination).asSquare().start(this);
        imgpath = destination.getPath();
        Glide.with(DriverPrivate_PersonalSetEditActivity.this).load(imgpath).centerCrop().into(head);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 comes from the transport-kind screen: str_chn is only displayed, while str_ehn goes
        // into model, where list_yunshu reads it on save. A missing intent or bundle leaves both
        // unchanged.
        if (requestCode == 111) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String str_chn = bundle.getString("str_chn");
                    model.setStr_ehn(bundle.getStringArrayList("str_ehn"));
                    tv_zhonglei.setText(str_chn);
                }
            }

        } else {
            switch (requestCode) {
                case 2:
                    // Head capture from RESTUT; requestSdcardSuccess launches its camera with the
                    // same code 2, so its result also arrives here. The photo is added to the
                    // gallery, cropped square into a timestamped cache file as in beginCrop, and
                    // imgpath switches to the crop output.
                    if (resultCode == RESULT_OK && captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        imgpath = captureManager.getCurrentPhotoPath();

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        String str = formatter.format(curDate);
                        Uri destination = Uri.fromFile(new File(getCacheDir(), str + ".png"));
                        Uri source = Uri.fromFile(new File(imgpath));
                        Crop.of(source, destination).asSquare().start(this);
                        imgpath = destination.getPath();
                        Glide.with(this).load(imgpath).centerCrop().into(head);
                    }
                    break;
                // Gallery pick for the head; only a result carrying a content Uri is cropped.
                case Crop.REQUEST_PICK: {
                    if (data != null) {
                        //选择图片路径
                        if (data.getData() != null) {
                            beginCrop(data.getData());
                        }
                    }
                }
                break;
                // PhotoPicker result: flagimg selects the upload endpoint and the divier tag that
                // UpLoade uses to store the returned URL. Only the rec_item branch passes a
                // non-empty parameter, which adds type=user_other to the upload.
                case 3: {
                    //选图后上传图片
                    if (flagimg.equals("rec_item")) {
                        if (data != null) {
                            //选择图片路径
                            img_paths.clear();
                            // The list is replaced by the picker's result, and its first path is
                            // decoded and compressed before upload.
                            img_paths = data.getStringArrayListExtra(PhotoPicker.EXTRA_RESULT);
                            Bitmap bitmap = BitmapUtil.lessenUriImage(this.img_paths.get(0));
                            UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploaduser_other), "rec_item", "rec_item");
                        }
                    } else if (flagimg.equals("jiashi")) {
                        if (data != null) {
                            //选择图片路径
                            img_paths.clear();
                            img_paths = data.getStringArrayListExtra(PhotoPicker.EXTRA_RESULT);
                            Bitmap bitmap = BitmapUtil.lessenUriImage(this.img_paths.get(0));
                            UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadjiashizheng_path), "", "jiashi");
                        }
                    } else if (flagimg.equals("shenfen")) {
                        if (data != null) {
                            //选择图片路径
                            img_paths.clear();
                            img_paths = data.getStringArrayListExtra(PhotoPicker.EXTRA_RESULT);
                            Bitmap bitmap = BitmapUtil.lessenUriImage(this.img_paths.get(0));
                            UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadshenfenzhengright_path), "", "shenfen");
                        }
                    } else if (flagimg.equals("shenfen_fan")) {
                        if (data != null) {
                            //选择图片路径
                            img_paths.clear();
                            img_paths = data.getStringArrayListExtra(PhotoPicker.EXTRA_RESULT);
                            Bitmap bitmap = BitmapUtil.lessenUriImage(this.img_paths.get(0));
                            UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadshenfenzhengleft_path), "", "shenfen_fan");
                        }
                    }
                }
                break;
                // Direct camera capture for the non-head slots: the recorded path becomes the only
                // entry in img_paths, and a null decode skips the upload.
                case 4:
                    //拍照
                    if (flagimg.equals("rec_item")) {
                        //把图片变成bitmap,再上传
                        if (captureManager.getCurrentPhotoPath() != null) {
                            captureManager.galleryAddPic();
                            img_paths.clear();
                            img_paths.add(captureManager.getCurrentPhotoPath());
                            Bitmap bitmap = BitmapUtil.lessenUriImage(this.img_paths.get(0));
                            if (bitmap != null) {
                                UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploaduser_other), "rec_item", "rec_item");

                            }

                        }

                    } else if (flagimg.equals("jiashi")) {
                        if (captureManager.getCurrentPhotoPath() != null) {
                            captureManager.galleryAddPic();
                            img_paths.clear();
                            img_paths.add(captureManager.getCurrentPhotoPath());
                            Bitmap bitmap = BitmapUtil.lessenUriImage(this.img_paths.get(0));
                            if (bitmap != null) {
                                UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadjiashizheng_path), "", "jiashi");
                            }

                        }
                    } else if (flagimg.equals("shenfen")) {
                        if (captureManager.getCurrentPhotoPath() != null) {
                            captureManager.galleryAddPic();
                            img_paths.clear();
                            img_paths.add(captureManager.getCurrentPhotoPath());
                            Bitmap bitmap = BitmapUtil.lessenUriImage(this.img_paths.get(0));
                            if (bitmap != null) {
                                UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadshenfenzhengright_path), "", "shenfen");
                            }

                        }

                    } else if (flagimg.equals("shenfen_fan")) {
                        if (captureManager.getCurrentPhotoPath() != null) {
                            captureManager.galleryAddPic();
                            img_paths.clear();
                            img_paths.add(captureManager.getCurrentPhotoPath());
                            Bitmap bitmap = BitmapUtil.lessenUriImage(this.img_paths.get(0));
                            if (bitmap != null) {
                                UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadshenfenzhengleft_path), "", "shenfen_fan");
                            }
                        }

                    }
                    break;
                // Crop result: RESULT_OK uploads the cropped file; otherwise the head view, which
                // already shows the unsaved crop path, is reset from model's head URL.
                case Crop.REQUEST_CROP:
                    //头像裁剪返回,成功结果码是-1
                    if (resultCode == RESULT_OK) {
                        uploadHeadImg();
                    } else {
                        Glide.with(DriverPrivate_PersonalSetEditActivity.this).load(model.getPhoto_url())
                                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.
                                imageviewtouxiang).into(head);
                    }
                    break;
            }
        }

    }


    /**
     * 文件上传
     *
     * @param fileName
     * @param uploadurl
     * @param parameter
     * @param divier
     */
    private void UpLoade(File fileName, String uploadurl, final String parameter, final String divier) {
        // Uploads one compressed image. On a success status, data (the stored URL) goes into the
        // slot named by divier: jiashi and the two id-card slots update both model and their image
        // view, while rec_item updates the list row at pos. Any other status shows the server's
        // msg, and network failures are only printed.
        MultipartBody mBody;
        if (!TextUtils.isEmpty(parameter)) {
            mBody = new MultipartBody
                    .Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", fileName.getPath(), RequestBody.create(MediaType.parse("image/*"), fileName))
                    .addFormDataPart(("type"), "user_other")
                    .build();
        } else {
            mBody = new MultipartBody
                    .Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", fileName.getPath(), RequestBody.create(MediaType.parse("image/*"), fileName))
                    .build();
        }
        Request request = new Request
                .Builder().url(uploadurl)
                .header("x-access-token", spf.getString("login_token", ""))
                .post(mBody)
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
                    if (object.getString("status").equals("success")) {
                        final String data = object.getString("data");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update when the screen was closed while the upload
                                // ran, so no Glide load starts on a destroyed activity.
                                if (isDestroyed()) {
                                    return;
                                }
                                if (divier.equals("jiashi")) {
                                    model.setJia_shi_zheng_url(data);//替身份证地址
                                    Glide.with(DriverPrivate_PersonalSetEditActivity.this).load(data).centerCrop().into(riverprivate_car_zhengjian_xingshi_img);
                                } else if (divier.equals("shenfen")) {
                                    model.setId_card_number_url(data);//正面身份证地址
                                    Glide.with(DriverPrivate_PersonalSetEditActivity.this).load(data).centerCrop().into(driverprivate_car_zhengjian_identitycard_leftimg);
                                } else if (divier.equals("shenfen_fan")) {
                                    model.setId_card_number_back_url(data);//反面身份证地址
                                    Glide.with(DriverPrivate_PersonalSetEditActivity.this).load(data).centerCrop().into(driverprivate_car_zhengjian_identitycard_rightimg);
                                } else if (divier.equals("rec_item")) {
                                    // pos at or past the end means the trailing add slot was
                                    // tapped: e.g. with 2 rows, pos 2 appends a row with this URL
                                    // and an empty name, which must be named before saving.
                                    // Otherwise the existing row's URL is replaced and its name
                                    // kept.
                                    if (pos >= model.getMlist().size()) {
                                        imageNmae = new DriverPrivate_ImageNmae();
                                        imageNmae.setUrl(data);
                                        imageNmae.setName("");
                                        model.getMlist().add(pos, imageNmae);
                                        madapter.notifyDataSetChanged();
                                    } else {
                                        model.getMlist().get(pos).setUrl(data);
                                        madapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    } else {
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_PersonalSetEditActivity.this, err);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * 创建头像照片.照片名
     *
     * @return
     */
    private File createImgFile() {
        // Names a file in the external storage root as img_ plus date and time to the second plus
        // .jpg; the file is only named here, and the camera intent in requestSdcardSuccess writes
        // to it.
        String fileName = "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File dir = Environment.getExternalStorageDirectory();
        return new File(dir, fileName);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches code 1 through the permission proxy to requestSdcardSuccess or
        // requestSdcardFailed before the framework default runs.
        MPermissions.onRequestPermissionsResult(DriverPrivate_PersonalSetEditActivity.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs after storage permission is granted. getPictureTypeFlag chooses a system camera capture
     * into createImgFile's path (request CAMERANF_REQUEST, 2) or the system image picker (request
     * CHOOSE_PICTURE, 1); with flag 0 only the toast is shown.
     */
    @PermissionGrant(REQUECT_CODE_SDCARD)
    public void requestSdcardSuccess() {
        Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
        if (getPictureTypeFlag == 1) {
            //调用系统相机
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径
            //创建照片名
            File photoFile = createImgFile();
            Uri photoUri = Uri.fromFile(photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(cameraIntent, CAMERANF_REQUEST);
            if (selectpicture_dialog != null) {
                selectpicture_dialog.dismiss();
            }
        } else if (getPictureTypeFlag == 2) {
            //选择相册操作
            Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            openAlbumIntent.setType("image/*");
            startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
            if (selectpicture_dialog != null) {
                selectpicture_dialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running countdown would otherwise keep ticking and writing to tv_getcode after the
        // screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (backDialog != null) {
            backDialog.dismiss();
        }
        ActivityLogOffCollectorUtil.removeActivity(this);
        // Balances the register in initData; without it the bus keeps delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @PermissionDenied(REQUECT_CODE_SDCARD)
    public void requestSdcardFailed() {
        Toast.makeText(this, "已拒绝", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each picture slot sets flagimg before the picture dialog opens, since the dialog and
     * onActivityResult route by it: the right id-card image is shenfen_fan, the left is shenfen,
     * riverprivate_car_zhengjian_xingshi_img is jiashi and the head row is other.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加图片
            case R.id.driverprivate_car_zhengjian_identitycard_rightimg:
                flagimg = "shenfen_fan";
                selectPictureDialog();
                break;
            case R.id.driverprivate_car_zhengjian_identitycard_leftimg:
                flagimg = "shenfen";
                selectPictureDialog();
                break;
            case R.id.riverprivate_car_zhengjian_xingshi_img:
                flagimg = "jiashi";
                selectPictureDialog();
                break;
            //添加车辆类型
            case R.id.lin_leixing:
                // The picked kinds return in onActivityResult under request 111.
                Intent intent = new Intent(this, DriverPrivate_Kind.class);
                startActivityForResult(intent, 111);
                break;
            case R.id.driverprivate_personalsetedit_head_lin:
                flagimg = "other";
                selectPictureDialog();
                break;
        }
    }

    private void initViewRecycler() {

        //点击添加图片
        madapter.setRecyclerImgOnClick(new DriverPrivate_User_OtherAdapter.RecyclerImgOnClick() {
            // A tap on a row image records its index in pos so UpLoade can place the returned URL;
            // the add slot's index equals the list size.
            @Override
            public void itemimgbigonclick(View view, int postion) {
                //点击图片进入相册或者拍照
                flagimg = "rec_item";
                pos = postion;
                //弹出dialog选择
                selectPictureDialog();
            }
        });
        //点击删除图片
        madapter.setRecyclerDeleteOnClick(new DriverPrivate_User_OtherAdapter.RecyclerDeleteOnClick() {
            // If the row already has an uploaded URL, the server is asked to delete that file; the
            // row is then removed locally without waiting for the reply.
            @Override
            public void itemdeleteonclick(View view, int postion) {
                //判断该位置是否有url,有url 就请求删除文件
                if (!TextUtils.isEmpty(model.getMlist().get(postion).getUrl())) {
                    List<String> list = new ArrayList<>();
                    list.add(model.getMlist().get(postion).getUrl());
                    //请求删除文件
                    PostDeleteUrl(list);
                }
                //移除这个位置的名称和url
                model.getMlist().remove(postion);
                madapter.notifyDataSetChanged();
            }
        });

        //点击输入框
        madapter.setRecyclerEditTextOnClick(new DriverPrivate_User_OtherAdapter.RecyclerEditTextOnClick() {
            @Override
            public void itemedittextonclick(View v, int postion, final EditText editText) {
                // postion equal to the list size is the trailing add slot, so it appends an empty
                // row instead of focusing; otherwise the row's field is focused and the soft
                // keyboard is shown.
                if (postion == model.getMlist().size()) {
                    DriverPrivate_ImageNmae imageNmae = new DriverPrivate_ImageNmae();
                    imageNmae.setUrl("");
                    imageNmae.setName("");
                    model.getMlist().add(postion, imageNmae);
                    madapter.notifyDataSetChanged();
                } else {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    editText.findFocus();

                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                }
            }
        });

        //输入框操作
        madapter.setRecyclerEditTextOnThouClick(new DriverPrivate_User_OtherAdapter.RecyclerEditTextOnThouClick() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after, final int postion) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, int postion) {


            }

            @Override
            public void afterTextChanged(Editable s, final int postion) {
                // The typed text becomes the row's name at once, so the save check sees it with no
                // further step; the size check skips the write when there are no rows.
                if (model.getMlist().size() != 0) {
                    //修改名称
                    model.getMlist().get(postion).setName(s.toString());
                    // Refreshes only the last adapter item, posted to the main-thread handler so
                    // it runs after this text-change callback has returned.
                    Runnable rem = new Runnable() {
                        @Override
                        public void run() {
                            madapter.notifyItemChanged(madapter.getItemCount() - 1);
                        }
                    };
                    handler.post(rem);

                }

            }
        });

    }


    /**
     * 删除网络图片请求
     *
     * @param url
     */
    private void PostDeleteUrl(List<String> url) {
        // Sends the URLs as one JSON array string under urls, e.g. ["u"]; the reply is parsed but
        // its content is not used.
        RequestBody body = new FormBody
                .Builder().add("urls", new JSONArray(url).toString())
                .build();
        Request request = new Request
                .Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_file_delete))
                .post(body).header("x-access-token", spf.getString("login_token", ""))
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
                    JSONObject jsonObject = new JSONObject(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
