/*
 * Shows one truck record so the driver can view it, add it, edit it, upload its photos or delete
 * it. The record arrives as a sticky DriverPrivate_MySetting_EventBus event once initData
 * registers with EventBus; the handler fills the form and picks locked mode for a record with an
 * id or editing mode for a new one. BIANJI holds that mode (1 locked, 2 editing), and most touch
 * and click handlers check it first. Each picked or captured photo is uploaded on its own, and the
 * URL the server returns is kept in a field and sent with the save form. A successful save or
 * delete posts a DriverPrivate_MyCarEventBus and closes the screen.
 */
package com.teldalix.activity_driverprivate;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.driver_view.KeyboardUtil;
import com.teldalix.driver_view.PopupWindowDleteMyCar;
import com.teldalix.javabean.DriverPrivate_MyCarEventBus;
import com.teldalix.javabean.DriverPrivate_MySetting_EventBus;
import com.teldalix.javabean.DriverPrivate_TruckArr;
import com.teldalix.utils.BitmapUtil;
import com.teldalix.utils.Other_Util;
import com.teldalix.utils.SelectCarPopuWindow;
import com.teldalix.utils.ToastUtil;
import com.teldalix.utils.VehicleUtil;
import com.teldalix.utils.WheelView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.ImageCaptureManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 *当前车辆页面
 *
 * */

public class DriverPrivate_MyCars extends BaseActivity implements BaseInterface, View.OnClickListener {
    private LinearLayout lin_back;
    private TextView titleText;

    private LinearLayout cartype_lin;//车型
    private TextView cartype_tv;
    /**
     * Labels for the type wheel, in the same order as cartype_pinyin_items; both hold 15 entries,
     * so the same index gives a label and its code.
     */
    private String[] cartype_items = {"平板车", "高栏车", "前四后八", "半挂", "厢式", "单桥", "四桥", "低栏", "三桥",
            "后八轮", "敞篷", "全挂", "中栏", "加长挂", "不限"};
    /**
     * Last index the type wheel reported. Opening the type picker resets it to 0, and its confirm
     * listener treats any value below 2 as no choice made.
     */
    private int select_cartype = 0;//车型

    private LinearLayout loadweight_lin;//载重
    /**
     * Largest number of digits allowed after the decimal point in the length and weight fields;
     * with 1, typing 12.34 is cut back to 12.3.
     */
    private static final int DECIMAL_DIGITS = 1;//输入保留小数位数
    private EditText loadweight_tv;
    private String[] loadweight_items = {"6至10吨", "11至15吨", "16至20吨", "21至25吨", "26至30吨", "31至35吨",
            "36至40吨", "40吨以上"};


    private EditText carnumber_et;//车牌

    private LinearLayout driverprivate_car_zhengjian_xingshi_lin;
    private LinearLayout driverprivate_car_zhengjian_yunying_lin;

    private ImageView riverprivate_car_zhengjian_xingshi_img;
    private ImageView riverprivate_car_zhengjian_yunying_img;

    /**
     * Labels for the brand wheel. Confirming the picker without a wheel selection falls back to
     * element 0.
     */
    private String[] car_brand = {"福田", "江淮", "东风", "解放", "中国重汽", "江铃", "五十铃", "金杯", "长安", "跃进",
            "欧曼", "陕汽", "大运", "红岩", "华菱星马"};//车辆品牌下拉列表
    /**
     * One popup shared by the brand and type pickers. Opening either picker dismisses any earlier
     * popup and replaces it, and both confirm listeners read this field to close it.
     */
    private SelectCarPopuWindow popuWindow;
    private TextView carbrand;//车辆品牌
    /**
     * Last label picked on either wheel; it is scratch space that both the brand and type
     * listeners write.
     */
    private String brand;
    /**
     * Last index the brand wheel reported. It is reset to 0 each time the brand picker opens.
     */
    private int select_car_brand = 0;

    private TextView tv_title;
    private EditText ed_long;
    private TextView but;
    private ImageView img;//车头照
    /**
     * Preferences file named token; its login_token value is sent as the x-access-token header on
     * every request this screen makes, or an empty string if it is absent.
     */
    private SharedPreferences spf;

    /**
     * Created on the first camera tap and kept, so that onActivityResult for request 4 can read
     * the path of the photo it just captured.
     */
    private ImageCaptureManager captureManager;
    /**
     * Names the slot the next picture result belongs to: chetou, xingshi or yunying. Each photo
     * click sets it before the picker dialog opens. The default value matches none of these, so a
     * result that arrives before any click is ignored.
     */
    protected String flagimg = "other";//img标签

    private TextView tv_user;//是否当前车辆设置
    private TextView tv_delete_my_car;

    /**
     * Paths from the last gallery pick or capture. The gallery picker gets them as its preselected
     * items.
     */
    private ArrayList<String> img_paths = new ArrayList<>();

    /**
     * 挂车牌照
     **/
    private RelativeLayout lin_direct;
    /**
     * Trailer plate field. While the truck is not the current one, the head-plate watcher
     * overwrites it.
     */
    private EditText driverprivate_carsnumbertou_et;

    /**
     * Type code sent as the type form field. It is set from the loaded record through Other_Util,
     * or from the type wheel.
     */
    private String cartype_pinyin = "";

    /**
     * Whether this truck is the driver's current one. It comes from the record, the tv_user click
     * can only set it to true, and it is sent as is_default on save.
     */
    private boolean is_def;
    private PopupWindowDleteMyCar popop;
    /**
     * Server URLs of the three photos. Each is filled from the loaded record or from an upload
     * response, and each is added to the save form only when non-empty, so a photo the user leaves
     * alone is sent again unchanged.
     */
    private String yunyingzheng_url;//运营证
    private String xingshizheng_url;//行驶证
    private String chetouzhao_url;//车头照

    /**
     * Screen mode: 1 means fields are locked and the button reads Edit, 2 means fields are
     * editable and the button reads Save.
     */
    private int BIANJI = 1;
    /**
     * Record being shown; the sticky event replaces it. An empty id means a new truck, and the id
     * decides the delete, upload and save targets.
     */
    private DriverPrivate_TruckArr model = new DriverPrivate_TruckArr();

    /**
     * Type codes sent to the server, indexed in parallel with cartype_items.
     */
    private String[] cartype_pinyin_items = {"PING_BAN", "GAO_LAN", "QIAN_SI_HOU_BA", "BAN_GUA", "XIANG_SHI",
            "DAN_QIAO", "SI_QIAO", "DI_LAN", "SAN_QIAO", "HOU_BA_LUN", "CHANG_PENG", "QUAN_GUA", "ZHONG_LAN",
            "JIA_CHANG_GUA", "BU_XIAN"};

    /**
     * Custom plate keyboard for carnumber_et. Each touch in editing mode builds a new one, and
     * hideCustomKeyboard and onKeyDown close it.
     */
    private KeyboardUtil keyboardUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData registers with EventBus, because a sticky event can
        // be delivered during registration and its handler writes to these views.
        setContentView(R.layout.act_mycars);
        initView();
        initData();
        initViewOper();
        EditTextOnChang();
    }

    @Override
    public void initView() {//初始化控件
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_user.setOnClickListener(this);
        driverprivate_carsnumbertou_et = (EditText) findViewById(R.id.driverprivate_car_maycars_carsnumbertou_et);
        driverprivate_car_zhengjian_xingshi_lin = (LinearLayout) findViewById(R.id.driverprivate_car_zhengjian_xingshi_lin);
        driverprivate_car_zhengjian_xingshi_lin.setOnClickListener(this);
        driverprivate_car_zhengjian_yunying_lin = (LinearLayout) findViewById(R.id.driverprivate_car_zhengjian_yunying_lin);
        driverprivate_car_zhengjian_yunying_lin.setOnClickListener(this);
        riverprivate_car_zhengjian_xingshi_img = (ImageView) findViewById(R.id.riverprivate_car_zhengjian_xingshi_img);
        riverprivate_car_zhengjian_xingshi_img.setOnClickListener(this);
        riverprivate_car_zhengjian_yunying_img = (ImageView) findViewById(R.id.riverprivate_car_zhengjian_yunying_img);
        riverprivate_car_zhengjian_yunying_img.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_delete_my_car = (TextView) findViewById(R.id.tv_delete_my_car);
        tv_delete_my_car.setOnClickListener(this);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);
        cartype_lin = (LinearLayout) findViewById(R.id.driverprivate_car_maycars_carstype_lin);
        cartype_tv = tvById(R.id.driverprivate_car_maycars_carstype_tv);
        loadweight_lin = (LinearLayout) findViewById(R.id.driverprivate_car_maycars_loadweight_lin);
        loadweight_tv = etById(R.id.driverprivate_car_maycars_loadweight_tv);
        carnumber_et = etById(R.id.driverprivate_car_maycars_carsnumber_et);
        carbrand = tvById(R.id.driverprivate_car_maycars_carsbrand_et);
        but = (TextView) findViewById(R.id.driverprivate_car_maycars_but);
        img = imgById(R.id.driverprivate_car_maycars_img);
        img.setOnClickListener(this);
        ed_long = etById(R.id.driverprivate_car_maycars_long_et);

        lin_direct = (RelativeLayout) findViewById(R.id.lin_direct);

        //非当前车辆时，挂车牌照跟随车头牌照
        carnumber_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!is_def)
                    driverprivate_carsnumbertou_et.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so no further events reach this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        // Read later for the login token header; nothing is stored here.
        spf = getSharedPreferences("token", MODE_PRIVATE);
        // A sticky event posted before this screen opened is handed to
        // onDriverPrivate_MySetting_EventBus here, on the main thread.
        EventBus.getDefault().register(this);

    }

    /**
     * Switches to locked mode by setting mode 1, the Edit label, and focusable false on the four
     * text fields. The touch listeners still fire in this mode and show the prompt to tap Edit.
     */
    private void lockFields() {
        BIANJI = 1;
        if (BIANJI == 1) {
            but.setText("编辑");
            driverprivate_carsnumbertou_et.setFocusable(false);
            ed_long.setFocusable(false);
            carnumber_et.setFocusable(false);
            loadweight_tv.setFocusable(false);
        }
    }

    /**
     * Switches to editing mode (2) and lets the four text fields take focus again; the Save label
     * tells the button listener to validate and submit on its next tap.
     */
    private void unlockFields() {
        BIANJI = 2;
        if (BIANJI == 2) {
            but.setText("保存");
            driverprivate_carsnumbertou_et.setFocusable(true);
            ed_long.setFocusable(true);
            carnumber_et.setFocusable(true);
            loadweight_tv.setFocusable(true);
        }
    }

    /**
     * Fills the form from the record carried by the event and picks the mode. Each field is
     * written only when the record has a non-empty value, so the layout default stays for missing
     * values.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_MySetting_EventBus(DriverPrivate_MySetting_EventBus event) {
        model = event.getDriverPrivate_truckArr();
        is_def = model.is_default();
        // The label and color of tv_user show whether this truck is already the current one.
        if (is_def) {
            but.setOnClickListener(null);
            tv_user.setText("当前车辆使用中");
            tv_user.setTextColor(getResources().getColor(R.color.color_red));
        } else {
            tv_user.setText("设为当前车辆");
            tv_user.setTextColor(getResources().getColor(R.color.xin_background));
        }

        // A record with an id is an existing truck: it opens locked and shows the delete action. A
        // record without an id opens ready for input and hides the delete action.
        if (!TextUtils.isEmpty(model.get_id())) {//修改车辆
            tv_title.setText("我的车辆");
            lockFields();
            tv_delete_my_car.setVisibility(View.VISIBLE);
        } else {//添加车辆
            tv_title.setText("添加车辆");
            unlockFields();
            tv_delete_my_car.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.getNumber())) {//车牌
            carnumber_et.setText(model.getNumber());
        }

        if (!TextUtils.isEmpty(model.getType())) {//车型
            // Other_Util.getcarType returns an array: element 0 is the label shown, and element 1
            // is the code sent back as type.
            cartype_tv.setText(Other_Util.getcarType(model.getType())[0]);
            cartype_pinyin = Other_Util.getcarType(model.getType())[1];
        }
        if (!TextUtils.isEmpty(model.getWeight())) { //载重
            loadweight_tv.setText(model.getWeight());
        }
        if (!TextUtils.isEmpty(model.getLongg())) {//长度
            ed_long.setText(model.getLongg());
        }

        if (!TextUtils.isEmpty(model.getBrand())) { //车品牌
            carbrand.setText(model.getBrand());
        }


        if (!TextUtils.isEmpty(model.getChe_tou_zhao_url())) {//车头照
            // Kept so that saving without a new head photo still sends the existing URL.
            chetouzhao_url = model.getChe_tou_zhao_url();
            Glide.with(DriverPrivate_MyCars.this)
                    .load(model.getChe_tou_zhao_url())
                    .into(img);
        }

        if (!TextUtils.isEmpty(model.getXing_shi_zheng_url())) {//行驶证
            xingshizheng_url = model.getXing_shi_zheng_url();
            Glide.with(DriverPrivate_MyCars.this)
                    .load(model.getXing_shi_zheng_url())
                    .into(riverprivate_car_zhengjian_xingshi_img);
        }

        if (!TextUtils.isEmpty(model.getYun_ying_zheng_url())) {//运营证
            yunyingzheng_url = model.getYun_ying_zheng_url();
            Glide.with(DriverPrivate_MyCars.this)
                    .load(model.getYun_ying_zheng_url())
                    .into(riverprivate_car_zhengjian_yunying_img);
        }
        // Set after the head plate on purpose: writing carnumber_et above fires its watcher, which
        // copies the head plate into this field when is_def is false, and this line then restores
        // the stored trailer plate.
        if (!TextUtils.isEmpty(model.getTrailer_licence())) {//挂车牌照
            driverprivate_carsnumbertou_et.setText(model.getTrailer_licence());
        }
    }

    /**
     * Asks the server to delete the record by posting its id as truck_id to the delete endpoint;
     * the URL is built from three string resources. On success it posts
     * DriverPrivate_MyCarEventBus and finishes; otherwise it shows the server's msg.
     */
    private void CarDelete() {
        RequestBody body = new FormBody.Builder()
                .add("truck_id", model.get_id())
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_user_traffic_del_truck))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        // OkHttp calls these callbacks off the main thread, so every toast is sent through
        // runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请求超时");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string before parsing. A
                // reply that is not valid JSON is only printed, and the user sees nothing.
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        EventBus.getDefault().post(new DriverPrivate_MyCarEventBus());
                        finish();
                    } else {
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_MyCars.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //根据请求码获取处理结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and failed captures return other result codes and are ignored. Request
        // 3 comes from the gallery picker and request 4 from the camera.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery result: the picker returns its choice in the SELECTED_PHOTOS extra.
                // Because the picker is limited to one photo, only element 0 is used; it is scaled
                // down, compressed to a file and uploaded to the endpoint for the slot named by
                // flagimg.
                case 3://图库选
                    if (flagimg.equals("chetou")) {//车头照；
                        if (data != null) {
                            img_paths.clear();
                            img_paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                            Bitmap bitmap = BitmapUtil.lessenUriImage(img_paths.get(0));
                            // The final argument tags the upload so its response handler knows
                            // which URL field and ImageView to update.
                            UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadcheliang_path), "che_tou_zhao");
                        }
                    } else if (flagimg.equals("xingshi")) {//行驶证；
                        if (data != null) {
                            img_paths.clear();
                            img_paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                            Bitmap bitmap = BitmapUtil.lessenUriImage(img_paths.get(0));
                            UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadxingshizheng_path), "xing_shi_zheng");
                        }
                    } else if (flagimg.equals("yunying")) {//运营证；
                        if (data != null) {
                            img_paths.clear();
                            img_paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                            Bitmap bitmap = BitmapUtil.lessenUriImage(img_paths.get(0));
                            UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadyunyingzheng_path), "yun_ying_zheng");
                        }
                    }
                    break;
                // Camera result: the photo is at the path the capture manager made for it. A null
                // path means nothing was captured, and a null bitmap means the file could not be
                // decoded, so no upload starts in either case.
                case 4://拍照
                    if (flagimg.equals("chetou")) {//车头照；
                        if (captureManager.getCurrentPhotoPath() != null) {
                            // Adds the captured file to the device gallery before reading it back
                            // for the upload.
                            captureManager.galleryAddPic();
                            img_paths.clear();
                            img_paths.add(captureManager.getCurrentPhotoPath());
                            Bitmap bitmap = BitmapUtil.lessenUriImage(img_paths.get(0));
                            if (bitmap != null) {
                                UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadcheliang_path), "che_tou_zhao");
                            }
                        }
                    } else if (flagimg.equals("xingshi")) {//行驶证；
                        if (captureManager.getCurrentPhotoPath() != null) {
                            captureManager.galleryAddPic();
                            img_paths.clear();
                            img_paths.add(captureManager.getCurrentPhotoPath());
                            Bitmap bitmap = BitmapUtil.lessenUriImage(img_paths.get(0));
                            if (bitmap != null) {
                                UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadxingshizheng_path), "xing_shi_zheng");
                            }
                        }
                    } else if (flagimg.equals("yunying")) {//运营证；
                        if (captureManager.getCurrentPhotoPath() != null) {
                            captureManager.galleryAddPic();
                            img_paths.clear();
                            img_paths.add(captureManager.getCurrentPhotoPath());
                            Bitmap bitmap = BitmapUtil.lessenUriImage(img_paths.get(0));
                            if (bitmap != null) {
                                UpLoade(BitmapUtil.compress(bitmap), getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadyunyingzheng_path), "yun_ying_zheng");
                            }
                        }
                    }
                    break;
            }
        }
    }

    /***
     * 车头照、证件上传；
     */
    private void UpLoade(File fileName, String uploadurl, final String divier) {
        MultipartBody mBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file",
                        fileName.getPath(),
                        RequestBody.create(MediaType.parse("image/*"), fileName))
                .build();
        // The record id is appended directly to the upload endpoint; for a new record the empty id
        // is first replaced by null.
        if (TextUtils.isEmpty(model.get_id()))
            model.set_id(null);
        Request request = new Request.Builder()
                .url(uploadurl + model.get_id())
                .header("x-access-token", spf.getString("login_token", ""))
                .post(mBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请求超时");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        // The server's data field is taken as the stored image URL.
                        final String data = object.getString("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply can arrive after the screen has closed, and Glide must
                                // not load into a destroyed activity, so the update stops here in
                                // that case.
                                if (isDestroyed()) {
                                    return;
                                }
                                // divier matches one of the three tags passed by onActivityResult;
                                // any other value changes nothing.
                                if (divier.equals("che_tou_zhao")) {//车头照
                                    chetouzhao_url = data;
                                    Glide.with(DriverPrivate_MyCars.this)
                                            .load(chetouzhao_url)
                                            .into(img);
                                } else if (divier.equals("xing_shi_zheng")) {//行驶证
                                    xingshizheng_url = data;
                                    Glide.with(DriverPrivate_MyCars.this)
                                            .load(xingshizheng_url)
                                            .into(riverprivate_car_zhengjian_xingshi_img);
                                } else if (divier.equals("yun_ying_zheng")) { //运营证
                                    yunyingzheng_url = data;
                                    Glide.with(DriverPrivate_MyCars.this)
                                            .load(yunyingzheng_url)
                                            .into(riverprivate_car_zhengjian_yunying_img);
                                }
                            }
                        });
                    } else {
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_MyCars.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private Dialog selectdialog;

    /**
     * Builds a fresh picker dialog each time it is called. It sits at the bottom of the screen,
     * spans the full screen width, and its height comes from measuring the layout with no size
     * limit (spec 0 on both axes).
     */
    public void selectPictureDialog() {
        selectdialog = new Dialog(this, R.style.dialog_style);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.selectpicturedialog_layout, null);
        root.findViewById(R.id.btn_open_camera).setOnClickListener(btnlistener);
        root.findViewById(R.id.btn_choose_img).setOnClickListener(btnlistener);
        root.findViewById(R.id.company_certificate_btncancel).setOnClickListener(btnlistener);
        selectdialog.setContentView(root);
        Window dialogWindow = selectdialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        selectdialog.show();
    }

    /**
     * Handles the three dialog buttons: camera starts request 4, gallery starts request 3, and
     * cancel only closes the dialog. The dialog is dismissed in every case.
     */
    private View.OnClickListener btnlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_open_camera:
                    try {
                        if (captureManager == null) {
                            captureManager = new ImageCaptureManager(DriverPrivate_MyCars.this);
                        }
                        // Building the capture intent can throw IOException; the exception text is
                        // then shown as a toast and no camera screen starts.
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, 4);
                    } catch (IOException e) {
                        Toast.makeText(DriverPrivate_MyCars.this, e.toString(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    if (selectdialog != null) {
                        selectdialog.dismiss();
                    }
                    break;
                case R.id.btn_choose_img:

                    // One photo at most; the previous pick is preselected, and the result returns
                    // to onActivityResult with request code 3.
                    PhotoPicker.builder().setPhotoCount(1)
                            .setShowCamera(true)
                            .setSelected(img_paths)
                            .setShowGif(true)
                            .setPreviewEnabled(true)
                            .start(DriverPrivate_MyCars.this, 3);

                    if (selectdialog != null) {
                        selectdialog.dismiss();
                    }
                    break;
                case R.id.company_certificate_btncancel:
                    if (selectdialog != null) {
                        selectdialog.dismiss();
                    }
                    break;
            }
        }
    };


    @Override
    public void initViewOper() {

        // One button serves both modes. In mode 1 it unlocks the fields and returns. In mode 2 it
        // checks the input and posts the whole form to the edit endpoint, which serves both add
        // and edit.
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each requestFocus moves focus to the next field, so focus ends on the weight
                // field, the last one asked.
                if (BIANJI == 1) {
                    driverprivate_carsnumbertou_et.setFocusable(true);
                    driverprivate_carsnumbertou_et.requestFocus();
                    driverprivate_carsnumbertou_et.setFocusableInTouchMode(true);
                    carnumber_et.setFocusable(true);
                    carnumber_et.requestFocus();
                    carnumber_et.setFocusableInTouchMode(true);

                    loadweight_tv.setClickable(true);
                    ed_long.setFocusable(true);
                    ed_long.requestFocus();
                    ed_long.setFocusableInTouchMode(true);
                    loadweight_tv.setFocusable(true);
                    loadweight_tv.requestFocus();
                    loadweight_tv.setFocusableInTouchMode(true);

                    BIANJI = 2;
                    but.setText("保存");
                    return;
                }

                /*
                 * 获取编辑字段
                 * 载重
                 * 车牌号
                 * 车品牌
                 * 车长度
                 */
                final String carload_edit = getTvtext(loadweight_tv);//载重
                final String carnumber_edit = getTvtext(carnumber_et);//车牌
                final String carbrand_et = carbrand.getText().toString();
                final String lenth = ed_long.getText().toString();
                /*
                 *验证车牌号
                 */
                if (carnumber_edit.length() != 7) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请输入正确的车头牌照!");
                    return;
                }
                if (!VehicleUtil.isCarnumberNO(carnumber_edit)) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "车头牌照输入不合法");
                    return;
                }
                if (TextUtils.isEmpty(driverprivate_carsnumbertou_et.getText().toString())) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请输入挂车牌照!");
                    return;
                }
                if (carload_edit.length() == 0) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请输入车辆载重");
                    return;
                }
                FormBody.Builder form = new FormBody.Builder();
                // An empty truck_id tells the server this is a new truck; a non-empty one names
                // the record to update.
                if (!TextUtils.isEmpty(model.get_id())) {//修改
                    form.add("truck_id", model.get_id());
                } else {
                    form.add("truck_id", "");//添加
                }

                if (carbrand_et.length() != 0) {//车品牌
                    form.add("brand", carbrand_et);
                }
                if (lenth.length() != 0) {//车长度
                    // An empty length is sent as the four-character text null, not left out.
                    form.add("long", lenth);
                } else
                    form.add("long", "null");
                if (!TextUtils.isEmpty(chetouzhao_url)) {//车头照
                    form.add("che_tou_zhao_url", chetouzhao_url);
                }
                // The type is sent only when a type label is shown, and the value sent is the
                // stored code, not the label.
                if (!TextUtils.isEmpty(cartype_tv.getText().toString())) {//车型
                    form.add("type", cartype_pinyin);
                }
                if (!TextUtils.isEmpty(xingshizheng_url)) {//行驶证
                    form.add("xing_shi_zheng_url", xingshizheng_url);
                }
                if (!TextUtils.isEmpty(yunyingzheng_url)) {//运营证
                    form.add("yun_ying_zheng_url", yunyingzheng_url);
                }
                form
                        .add("number", carnumber_edit)
                        .add("weight", carload_edit)
                        .add("trailer_licence", driverprivate_carsnumbertou_et.getText().toString().trim())//挂车牌照
                        .add("is_default", String.valueOf(is_def));

                RequestBody requestBody_edit = form.build();
                Request request_edit = new Request.Builder()
                        .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_drivermycaredit_path))
                        .header("x-access-token", spf.getString("login_token", ""))
                        .post(requestBody_edit)
                        .build();
                RscApplication.okHttpClient.newCall(request_edit).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        logi("我的车辆 保存 请求失败 :" + e.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请求超时");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String msg = response.body().string();
                        logi("我的车辆 保存 :" + msg);
                        try {
                            JSONObject object = new JSONObject(msg);
                            // The toast is shown for every success. Posting
                            // DriverPrivate_MyCarEventBus and closing happen only when the screen
                            // is still in mode 2.
                            if (object.getString("status").equals("success")) {//成功后关闭页面
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(DriverPrivate_MyCars.this, "保存成功");
                                        if (BIANJI == 2) {
                                            carnumber_et.setFocusable(false);
                                            cartype_tv.setClickable(false);
                                            loadweight_tv.setClickable(false);
                                            ed_long.setFocusable(false);
                                            loadweight_tv.setFocusable(false);
                                            BIANJI = 1;
                                            but.setText("编辑");
                                            EventBus.getDefault().post(new DriverPrivate_MyCarEventBus());
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                // Any status other than success, or an unparsable reply, shows one
                                // generic message; the server's msg is not shown here.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(DriverPrivate_MyCars.this, "未知错误!");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "未知错误!");
                                }
                            });
                        }
                    }
                });

            }
        });
        /*
         *选择品牌的点击事件
         */
        final WheelView.OnWheelViewListener onWheelViewListener = new WheelView.OnWheelViewListener() {
            // Stores the index and label each time the brand wheel reports a selection, and shows
            // the label right away.
            @Override
            public void onSelected(int selectedIndex, String item) {
                select_car_brand = selectedIndex;
                brand = item;
                carbrand.setText(brand);
            }
        };
        // 选车
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                /*
                 * 未选择时默认第一个品牌
                 * */
                if (select_car_brand < 2) {
                    brand = car_brand[0];
                    carbrand.setText(brand);
                }
                if (popuWindow.isShowing()) {
                    popuWindow.dismiss();
                }
            }
        };
        // Returning false lets the touch reach the view as usual. In mode 2 each touch replaces
        // the popup with a new brand picker anchored to the bottom of lin_direct.
        carbrand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomKeyboard();
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                } else if (BIANJI == 2) {
                    if (popuWindow != null) {
                        popuWindow.dismiss();
                    }
                    popuWindow = new SelectCarPopuWindow(getApplicationContext(), onClickListener, onWheelViewListener, car_brand);
                    popuWindow.showAtLocation((View) findViewById(R.id.lin_direct), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    select_car_brand = 0;
                }
                return false;
            }
        });
        // Only shows the prompt in locked mode; in editing mode the field takes focus and normal
        // input.
        ed_long.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomKeyboard();
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                }
                return false;
            }
        });
        // In editing mode the plate uses the custom keyboard: a new KeyboardUtil is bound to the
        // field, and the system input method is hidden both through KeyboardUtil and through
        // InputMethodManager.
        carnumber_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                } else if (BIANJI == 2) {
                    if (keyboardUtil == null) {
                        keyboardUtil = new KeyboardUtil(DriverPrivate_MyCars.this, carnumber_et);
                        keyboardUtil.hideSoftInputMethod(); //隐藏系统的软键盘
                        keyboardUtil.showKeyboard();
                    } else {
                        keyboardUtil = new KeyboardUtil(DriverPrivate_MyCars.this, carnumber_et);
                        keyboardUtil.hideSoftInputMethod(); //隐藏系统的软键盘
                        keyboardUtil.showKeyboard();
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lin_direct.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏系统键盘
                }
                return false;
            }
        });
        // In editing mode the trailer field gets the normal system keyboard, after the custom
        // keyboard is closed.
        driverprivate_carsnumbertou_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomKeyboard();
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                } else if (BIANJI == 2) {
                }
                return false;
            }
        });

        // Maps the wheel index to a code by subtracting 2, so index 2 gives PING_BAN and index 5
        // gives BAN_GUA. The wheel must therefore report indexes of 2 or more here, or the array
        // index would be negative.
        final WheelView.OnWheelViewListener onWheelViewListenertype = new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                select_cartype = selectedIndex;
                brand = item;
                cartype_tv.setText(brand);
                cartype_pinyin = cartype_pinyin_items[selectedIndex - 2];
            }
        };
        // 选车型
        View.OnClickListener onClickListenertype = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selection reported since the picker opened, confirming sets the first
                // type label and its code PING_BAN together, so the label and code stay in step.
                if (select_cartype < 2) {
                    brand = cartype_items[0];
                    cartype_tv.setText(brand);
                    cartype_pinyin = cartype_pinyin_items[0];
                }
                if (popuWindow.isShowing()) {
                    popuWindow.dismiss();
                }
            }
        };
        // Same as the brand touch listener, but builds the picker with the type labels and resets
        // select_cartype.
        cartype_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomKeyboard();
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                } else if (BIANJI == 2) {
                    if (popuWindow != null) {
                        popuWindow.dismiss();
                    }
                    popuWindow = new SelectCarPopuWindow(getApplication(), onClickListenertype, onWheelViewListenertype, cartype_items);
                    popuWindow.showAtLocation((View) findViewById(R.id.lin_direct), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    select_cartype = 0;
                }
                return false;
            }
        });
        loadweight_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomKeyboard();
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                }
                return false;
            }
        });

        // Tapping the page root closes both the custom plate keyboard and the system keyboard.
        lin_direct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCustomKeyboard();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lin_direct.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏系统键盘
            }
        });
    }


    /**
     * Attaches one input filter to the length field and one to the weight field; both follow the
     * same three rules. Each setText inside a watcher fires the watcher again, but the shortened
     * text passes every check, so this stops after one extra call.
     */
    private void EditTextOnChang() {
        ed_long.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than DECIMAL_DIGITS digits after the point are cut off: for 3.25 the point
                // is at 1, 4 - 1 - 1 = 2 > 1, so the text becomes subSequence(0, 3), which is 3.2,
                // with the cursor at the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        ed_long.setText(s);
                        ed_long.setSelection(s.length());
                    }
                }
                //判断第一个是不是点
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    ed_long.setText(s);
                    ed_long.setSelection(2);
                }
                //判断第一位是否为0，第二位是否为小数点
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_long.setText(s.subSequence(0, 1));
                        ed_long.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        loadweight_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same digit limit as the length field: 7.89 becomes 7.8.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        loadweight_tv.setText(s);
                        loadweight_tv.setSelection(s.length());
                    }
                }
                //判断第一个是不是点
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    loadweight_tv.setText(s);
                    loadweight_tv.setSelection(2);
                }
                //判断第一位是否为0，第二位是否为小数点
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        loadweight_tv.setText(s.subSequence(0, 1));
                        loadweight_tv.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Closes the custom plate keyboard only if one exists and is showing, so it is safe to call
     * from any touch handler.
     */
    private void hideCustomKeyboard() {
        if (keyboardUtil != null) {
            if (keyboardUtil.isShow()) {
                keyboardUtil.hideKeyboard();
            }
        }
    }

    /**
     * Back first closes the custom plate keyboard when it is showing; otherwise it finishes this
     * screen. Other keys only reach the false return.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //自定义键盘显示时先收起键盘，否则关闭此界面
            if (keyboardUtil != null) {
                if (keyboardUtil.isShow()) {
                    keyboardUtil.hideKeyboard();
                } else {
                    DriverPrivate_MyCars.this.finish();
                }
            } else {
                DriverPrivate_MyCars.this.finish();
            }

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each photo area and its ImageView record the target slot in flagimg and open the picker
        // dialog. Like delete and the current-truck toggle, they only show a prompt in locked
        // mode.
        switch (v.getId()) {
            case R.id.driverprivate_car_zhengjian_xingshi_lin://行驶证
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                    break;
                }
                flagimg = "xingshi";
                selectPictureDialog();
                break;
            case R.id.riverprivate_car_zhengjian_xingshi_img://行驶证
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                    break;
                }
                flagimg = "xingshi";
                selectPictureDialog();
                break;
            case R.id.driverprivate_car_zhengjian_yunying_lin://运营证
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                    break;
                }
                flagimg = "yunying";
                selectPictureDialog();
                break;
            case R.id.riverprivate_car_zhengjian_yunying_img://运营证
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                    break;
                }
                flagimg = "yunying";
                selectPictureDialog();
                break;
            case R.id.lin_back://返回
                finish();
                break;
            case R.id.tv_delete_my_car://删除我的车辆
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                    break;
                }
                // The confirm popup gets success, which runs CarDelete, and err, which only closes
                // the popup.
                popop = new PopupWindowDleteMyCar(getApplicationContext(), success, err);
                popop.showAtLocation((View) findViewById(R.id.lin_direct), Gravity.CENTER, 0, 0);
                break;

            case R.id.driverprivate_car_maycars_img://车头照
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                    break;
                }
                flagimg = "chetou";
                selectPictureDialog();
                break;
            case R.id.tv_user:
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyCars.this, "请点击编辑");
                    break;
                }
                // Marks this truck as current only on screen and in is_def; nothing is sent until
                // the next save, and this click cannot switch it back to false.
                if (!is_def) {
                    is_def = true;
                    tv_user.setText("当前车辆已选中");
                    tv_user.setTextColor(getResources().getColor(R.color.color_red));
                }
                break;
        }
    }

    /**
     * Confirm action for the delete popup; it starts the delete request.
     */
    View.OnClickListener success = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CarDelete();
        }
    };
    /**
     * Cancel action for the delete popup; it closes the popup if it is still showing.
     */
    View.OnClickListener err = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popop.isShowing()) {
                popop.dismiss();
            }
        }
    };

}
