/*
 * Drives one registration screen where a driver enters an ID number and truck details and supplies
 * five photos, then saves them to the server. On creation it fetches the truck id. Each photo
 * chosen from the camera or the picker is shown at once and uploaded straight away, and the URL
 * the server returns is kept in a field. Saving checks the inputs, then sends two requests in a
 * chain: identity and licence first, then the truck. IMG_PAIZHAO_SELECT carries the target photo
 * slot from the click, through the chooser and the other activity, into onActivityResult. Network
 * callbacks run on OkHttp threads and switch to the UI thread for toasts.
 */
package com.teldalix.activity_main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册四级界面
 */
public class EmployeeOrCarsRegistActivity_4 extends BaseActivity implements BaseInterface, android.view.View.OnClickListener {
    private TextView tv_back;
    private TextView tv_car_type;//车辆类型
    private TextView tv_baocun;//保存信息
    private EditText ed_identity;//身份证
    private EditText ed_capacity_number;//载重量
    private EditText ed_car_number;//车辆号
    private EditText ed_car_long;//车长

    /**
     * Created lazily by the camera button, or rebuilt in onCreate after recreation, so the path of
     * the photo being taken survives until the camera result arrives.
     */
    private ImageCaptureManager captureManager; // 相机拍照处理类
    private Bundle bundle;
    private String token;
    private String user_id;// 用户的ID
    private Dialog selectdialog;
    /**
     * Slot codes: 1 ID front, 2 ID back, 3 行驶证, 4 驾驶证, 5 车头照, and -1 when nothing is pending.
     * onClick sets it before the chooser opens, and onActivityResult reads it and resets it to -1
     * after a match. It is saved with the instance state so a result that arrives after recreation
     * still reaches the right slot.
     */
    private int IMG_PAIZHAO_SELECT = -1;//当前要选择的图片类型
    private ImageView img_identity_zheng;//身份证的正面
    private ImageView img_identity_fan;//身份证的反面
    private ImageView img_driving;//行驶证
    private ImageView img_licence;//驾驶证
    private ImageView img_hood;//车头照

    /**
     * These three fields and the two ID fields below hold server URLs that uplodeimgurl stores
     * after a successful upload, not local paths. They stay null until then, and the save checks
     * test them.
     */
    private String xing_shi_zheng;//行驶证的照片
    private String jia_shi_zheng;//驾驶证的照片
    private String che_tou_zhao;//车头照
    /**
     * Set only by a list click in car_type, from the same index as the label shown in tv_car_type,
     * and sent as "type" by user_traffic_truck.
     */
    private String cartype_pinyin;//车型拼音

    /**
     * Local file path of the last camera photo, read from captureManager in onActivityResult.
     */
    private String imagePaht;
    private String id_card_number;//身份证正面
    private String id_card_number_back;//身份证反面
    /**
     * Filled by get_id from the first element of the server's data array. uplodeimgurl refuses to
     * upload while it is empty, and it is sent with every upload and with the truck save.
     */
    private String truck_id;//车信息的ID

    private RelativeLayout rea_identity_zheng;//身份证正面
    private RelativeLayout rea_identity_fan;//身份证反面
    private RelativeLayout rea_driving;//行驶证
    private RelativeLayout rea_licence;//驾驶证
    private RelativeLayout rea_car_type;//车辆类型
    private RelativeLayout rea_car_hood;//车头照

    /**
     * Replaced by the picker's result list on each pick. Only index 0 is read because the picker
     * is limited to one photo.
     */
    private ArrayList<String> imagpath;//临时集合
    /**
     * Passed to the picker as its preselected list and cleared after each pick, so the picker
     * opens with nothing selected.
     */
    private ArrayList<String> path;//确认集合


    /**
     * Parallel to cartype_pinyin_items: the same index gives the label shown and the code sent, so
     * both arrays must keep the same length and order. For example, position 2 shows 平板车 and sends
     * "PING_BAN".
     */
    private String[] cartype_items = {"高栏车", "低栏车", "平板车", "高低板车", "半挂车", "自卸车", "中栏车", "全挂车", "加长挂车", "箱式"};
    private String[] cartype_pinyin_items = {"GAO_LAN", "DI_LAN", "PING_BAN", "GAO_DI_BAN", "BAN_GUA", "ZI_XIE", "ZHONG_LAN", "QUAN_GUA", "JIA_CHANG_GUA", "XIANG_SHI"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_employeeorcars_regist_4);
        // State is restored only on recreation. captureManager is rebuilt here so a
        // REQUEST_TAKE_PHOTO result can still read the photo path of a capture that began before
        // recreation.
        if (savedInstanceState != null) {
            IMG_PAIZHAO_SELECT = savedInstanceState.getInt("IMG_PAIZHAO_SELECT", -1);
            captureManager = new ImageCaptureManager(this);
            captureManager.onRestoreInstanceState(savedInstanceState);
        }
        // initView reads token and user_id and then starts get_id, so it must run before anything
        // that sends a request.
        initView();
        initData();
        initViewOper();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // captureManager is saved only if a camera capture created it. The slot code is put before
        // super so both are in the same bundle.
        if (captureManager != null) {
            captureManager.onSaveInstanceState(outState);
        }
        outState.putInt("IMG_PAIZHAO_SELECT", IMG_PAIZHAO_SELECT);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initView() {
        bundle = getIntent().getExtras();
        // With no extras, token and user_id stay null and get their values nowhere else on this
        // screen.
        if (bundle != null) {
            token = bundle.getString("token");
            user_id = bundle.getString("user_id");
        }
        path = new ArrayList<>();
        tv_back = tvById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_car_type = tvById(R.id.tv_car_type);
        tv_baocun = tvById(R.id.tv_baocun);
        tv_baocun.setOnClickListener(this);

        ed_identity = etById(R.id.ed_identity);//身份证
        ed_car_number = etById(R.id.ed_car_number);//车辆号
        ed_capacity_number = etById(R.id.ed_capacity_number);//载重量
        ed_car_long = etById(R.id.ed_car_long);//车长

        img_identity_zheng = (ImageView) findViewById(R.id.img_identity_zheng);//身份证正面
        img_identity_fan = (ImageView) findViewById(R.id.img_identity_fan);//身份证反面
        img_driving = (ImageView) findViewById(R.id.img_driving);//行驶证
        img_licence = (ImageView) findViewById(R.id.img_licence);//驾驶证
        img_hood = (ImageView) findViewById(R.id.img_hood);//车头照

        rea_identity_zheng = (RelativeLayout) findViewById(R.id.rea_identity_zheng);//身份证正面
        rea_identity_zheng.setOnClickListener(this);
        rea_identity_fan = (RelativeLayout) findViewById(R.id.rea_identity_fan);//身份证反面
        rea_identity_fan.setOnClickListener(this);
        rea_driving = (RelativeLayout) findViewById(R.id.rea_driving);//行驶证
        rea_driving.setOnClickListener(this);
        rea_licence = (RelativeLayout) findViewById(R.id.rea_licence);//驾驶证
        rea_licence.setOnClickListener(this);
        rea_car_hood = (RelativeLayout) findViewById(R.id.rea_car_hood);//车头照
        rea_car_hood.setOnClickListener(this);

        rea_car_type = (RelativeLayout) findViewById(R.id.rea_car_type);//车辆类型
        rea_car_type.setOnClickListener(this);
        // Runs last, after every view is bound, because the request's callbacks touch the
        // activity.
        get_id();
    }

    private void get_id() {
        // Shows a modal loading dialog. Both callbacks dismiss it before doing anything else.
        dialogShow(false, "正在加载", "");
        RequestBody requestBody = new FormBody.Builder()
                .add("user_id", user_id)
                .build();
        final Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.post_driver_car_id))
                .header("x-access-token", token)
                .post(requestBody)
                .build();
        // enqueue runs the call on an OkHttp thread, so toasts go through runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
                toastOnUi("加载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // The response body can be read only once, so it is kept in msg for parsing.
                String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Takes element 0 of data. For example, data [{"_id":"t1"}] sets truck_id
                        // to "t1", and any later elements are ignored.
                        JSONObject truck = (JSONObject) jsonArray.get(0);
                        truck_id = truck.getString("_id");
                    } else if (status.equals("err")) {
                        final String error = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_4.this, error);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // An unparsable body, or a missing status or data key, gives the same
                    // load-failure toast as a network failure.
                    e.printStackTrace();
                    toastOnUi("加载失败");
                }
            }
        });
    }

    /**
     * Posts a toast to the UI thread, for use from network callbacks that run on OkHttp worker
     * threads.
     */
    private void toastOnUi(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_4.this, text);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://返回键
                finish();
                break;
            case R.id.rea_identity_zheng://身份证正面
                // The slot code must be set before the chooser opens, because the result that
                // comes back later identifies its target only through this field.
                IMG_PAIZHAO_SELECT = 1;
                selectPictureDialog();
                break;
            case R.id.rea_identity_fan://身份证反面
                IMG_PAIZHAO_SELECT = 2;
                selectPictureDialog();
                break;
            case R.id.rea_driving://行驶证
                IMG_PAIZHAO_SELECT = 3;
                selectPictureDialog();
                break;
            case R.id.rea_licence://驾驶证
                IMG_PAIZHAO_SELECT = 4;
                selectPictureDialog();
                break;
            case R.id.rea_car_type://车型
                car_type();
                break;
            case R.id.rea_car_hood://车头照
                IMG_PAIZHAO_SELECT = 5;
                selectPictureDialog();
                break;
            case R.id.tv_baocun://保存信息
                // The checks run in a fixed order, and only the first failing one shows its toast
                // and stops the save. 车头照 is not checked, and user_traffic_truck sends it only
                // when present.
                if (!TextUtils.isEmpty(ed_identity.getText().toString().trim())) {//身份证号不为空
                    // This uses the untrimmed text length, while the empty check above and the
                    // value sent by user_traffic use the trimmed text.
                    if (ed_identity.length() == 18) {
                        // The photo checks test the uploaded URLs. A photo that is shown but whose
                        // upload failed or is still in flight fails here.
                        if (!TextUtils.isEmpty(id_card_number)) {
                            if (!TextUtils.isEmpty(id_card_number_back)) {
                                if (!TextUtils.isEmpty(xing_shi_zheng)) {//判断行驶证
                                    if (!TextUtils.isEmpty(jia_shi_zheng)) {//判断驾驶证
                                        if (!TextUtils.isEmpty(ed_car_number.getText().toString().trim())) {//车牌号
                                            if (!TextUtils.isEmpty(ed_capacity_number.getText().toString().trim())) {//载重量
                                                if (!TextUtils.isEmpty(ed_car_long.getText().toString().trim())) {//车长度
                                                    // The car type is checked through the label text.
                                                    // cartype_pinyin is set in the same click, so a
                                                    // non-empty label means a code exists.
                                                    if (!TextUtils.isEmpty(tv_car_type.getText().toString().trim())) {
                                                        user_traffic();
                                                    } else {
                                                        ToastUtil.showToastSting(this, "请选择车类型");
                                                    }
                                                } else {
                                                    ToastUtil.showToastSting(this, "请填写车长");
                                                }
                                            } else {
                                                ToastUtil.showToastSting(this, "请填写载重量");
                                            }
                                        } else {
                                            ToastUtil.showToastSting(this, "请填写车牌号");
                                        }
                                    } else {
                                        ToastUtil.showToastSting(this, "请选择驾驶证");
                                    }
                                } else {
                                    ToastUtil.showToastSting(this, "请选择行驶证");
                                }
                            } else {
                                ToastUtil.showToastSting(this, "请选择身份证反面");
                            }
                        } else {
                            ToastUtil.showToastSting(this, "请选择身份证正面");
                        }
                    } else {
                        ToastUtil.showToastSting(this, "请填写身份证号");
                    }
                } else {
                    ToastUtil.showToastSting(this, "请填写身份证号");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void initData() {
    }

    @Override
    public void initViewOper() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored and leaves the slot code as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                if (data != null) {
                    // Each branch shows the picked file, uploads it under the slot's type, and
                    // resets the slot.
                    imagpath = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    if (IMG_PAIZHAO_SELECT == 1) {//身份证正面
                        Glide.with(EmployeeOrCarsRegistActivity_4.this)
                                .load(imagpath.get(0)).centerCrop().into(img_identity_zheng);
                        // The same local path is passed as both the file to read and the multipart
                        // file name.
                        uplodeimgurl(imagpath.get(0), imagpath.get(0), "id_card_number");
                        // Both lists are cleared after handing off the path, so the next picker
                        // session starts empty.
                        imagpath.clear();
                        path.clear();
                        IMG_PAIZHAO_SELECT = -1;
                    } else if (IMG_PAIZHAO_SELECT == 2) {//身份证反面
                        Glide.with(EmployeeOrCarsRegistActivity_4.this)
                                .load(imagpath.get(0)).centerCrop().into(img_identity_fan);
                        uplodeimgurl(imagpath.get(0), imagpath.get(0), "id_card_number_back");
                        imagpath.clear();
                        path.clear();
                        IMG_PAIZHAO_SELECT = -1;
                    } else if (IMG_PAIZHAO_SELECT == 3) {//行驶证
                        Glide.with(EmployeeOrCarsRegistActivity_4.this)
                                .load(imagpath.get(0)).centerCrop().into(img_driving);
                        uplodeimgurl(imagpath.get(0), imagpath.get(0), "xing_shi_zheng");
                        imagpath.clear();
                        path.clear();
                        IMG_PAIZHAO_SELECT = -1;
                    } else if (IMG_PAIZHAO_SELECT == 4) {//驾驶证
                        Glide.with(EmployeeOrCarsRegistActivity_4.this)
                                .load(imagpath.get(0)).centerCrop().into(img_licence);
                        uplodeimgurl(imagpath.get(0), imagpath.get(0), "jia_shi_zheng");
                        imagpath.clear();
                        path.clear();
                        IMG_PAIZHAO_SELECT = -1;
                    } else if (IMG_PAIZHAO_SELECT == 5) {//车头照
                        Glide.with(EmployeeOrCarsRegistActivity_4.this)
                                .load(imagpath.get(0)).centerCrop().into(img_hood);
                        uplodeimgurl(imagpath.get(0), imagpath.get(0), "che_tou_zhao");
                        imagpath.clear();
                        path.clear();
                        IMG_PAIZHAO_SELECT = -1;
                    }
                }
            } else if (requestCode == ImageCaptureManager.REQUEST_TAKE_PHOTO) {
                // captureManager is created by the camera button in btnlistener, which starts
                // REQUEST_TAKE_PHOTO, or restored in onCreate after recreation.
                if (captureManager.getCurrentPhotoPath() != null) {
                    // The path is read from the same manager that created the capture file before
                    // the camera started.
                    captureManager.galleryAddPic();
                    imagePaht = captureManager.getCurrentPhotoPath();
                    if (IMG_PAIZHAO_SELECT == 1) {//身份证正面
                        Glide.with(EmployeeOrCarsRegistActivity_4.this)
                                .load(imagePaht).centerCrop().into(img_identity_zheng);
                        uplodeimgurl(imagePaht, imagePaht, "id_card_number");
                        IMG_PAIZHAO_SELECT = -1;
                    } else if (IMG_PAIZHAO_SELECT == 2) {//身份证反面
                        Glide.with(EmployeeOrCarsRegistActivity_4.this)
                                .load(imagePaht).centerCrop().into(img_identity_fan);
                        uplodeimgurl(imagePaht, imagePaht, "id_card_number_back");
                        IMG_PAIZHAO_SELECT = -1;
                    } else if (IMG_PAIZHAO_SELECT == 3) {//行驶证
                        Glide.with(EmployeeOrCarsRegistActivity_4.this)
                                .load(imagePaht).centerCrop().into(img_driving);
                        uplodeimgurl(imagePaht, imagePaht, "xing_shi_zheng");
                        IMG_PAIZHAO_SELECT = -1;
                    } else if (IMG_PAIZHAO_SELECT == 4) {//驾驶证
                        Glide.with(EmployeeOrCarsRegistActivity_4.this)
                                .load(imagePaht).centerCrop().into(img_licence);
                        uplodeimgurl(imagePaht, imagePaht, "jia_shi_zheng");
                        IMG_PAIZHAO_SELECT = -1;
                    } else if (IMG_PAIZHAO_SELECT == 5) {//车头照
                        Glide.with(EmployeeOrCarsRegistActivity_4.this)
                                .load(imagePaht).centerCrop().into(img_hood);
                        uplodeimgurl(imagePaht, imagePaht, "che_tou_zhao");
                        IMG_PAIZHAO_SELECT = -1;
                    }
                }
            } else {
                // Any other request code that returns RESULT_OK only shows a toast.
                ToastUtil.showToastSting(this, "没有");
            }
        }
    }

    /**
     * 点击选择图片或者打开照相机dialog
     */
    public void selectPictureDialog() {
        // A new dialog is built on each call and kept in selectdialog so btnlistener can dismiss
        // it.
        selectdialog = new Dialog(this, R.style.dialog_style);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.selectpicturedialog_layout, null);
        root.findViewById(R.id.btn_open_camera).setOnClickListener(btnlistener);
        root.findViewById(R.id.btn_choose_img).setOnClickListener(btnlistener);
        root.findViewById(R.id.company_certificate_btncancel).setOnClickListener(btnlistener);
        // 获取对话框窗口
        Window dialogWindow = selectdialog.getWindow();
        // The window is fetched before setContentView, and its attributes are set only after the
        // content is in place.
        selectdialog.setContentView(root);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        // The dialog spans the full screen width, and with bottom gravity y = -20 shifts it from
        // the bottom edge.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes an UNSPECIFIED spec for both axes, so the measured height is the
        // layout's natural height, and that becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        selectdialog.show();
    }

    /**
     * 点击选择图片或者打开照相机监听
     */
    private View.OnClickListener btnlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_open_camera:
                    try {
                        // Reused if onCreate already restored it, so the state restored there is
                        // not replaced.
                        if (captureManager == null)
                            captureManager = new ImageCaptureManager(EmployeeOrCarsRegistActivity_4.this);

                        // dispatchTakePictureIntent can throw IOException before the camera
                        // starts. The exception text is then shown and no result arrives.
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, ImageCaptureManager.REQUEST_TAKE_PHOTO);
                    } catch (IOException e) {
                        Toast.makeText(EmployeeOrCarsRegistActivity_4.this, e.toString(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    // The chooser closes whether or not the camera started.
                    if (selectdialog != null) {
                        selectdialog.dismiss();
                    }
                    break;
                case R.id.btn_choose_img:
                    // The picker allows one photo, offers its own camera tile, and preselects
                    // path, which is empty because it is cleared after each pick.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .setSelected(path)
                            .setShowGif(true)//显示GIF
                            .setPreviewEnabled(true)//预览
                            .start(EmployeeOrCarsRegistActivity_4.this, PhotoPicker.REQUEST_CODE);
                    if (selectdialog != null) {
                        selectdialog.dismiss();
                    }
                    break;
                case R.id.company_certificate_btncancel:
                    if (selectdialog != null) {
                        selectdialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void car_type() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView so the custom layout replaces the content the
        // AlertDialog installs when it is shown. The findViewById calls below rely on that order.
        dialog.show();
        dialog.setContentView(R.layout.popupdialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        // Full screen width at the bottom, with height wrapped to the list.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        TextView title = (TextView) dialogWindow.findViewById(R.id.popupdialog_title);
        title.setText("车辆类型");
        Button but_cancel = (Button) dialogWindow.findViewById(R.id.popupdialog_but);
        ListView lv = (ListView) dialogWindow.findViewById(R.id.popupdialog_lv);
        // The adapter serves cartype_items by position, so list positions line up with
        // cartype_pinyin_items.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated for each position rather than reusing convertView,
                // across the ten types.
                View view = LayoutInflater.from(EmployeeOrCarsRegistActivity_4.this).inflate(R.layout.dialog_listview_item, null);
                TextView text = (TextView) view.findViewById(R.id.dialog_text);
                text.setText(cartype_items[position]);
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return cartype_items[position];
            }

            @Override
            public int getCount() {
                return cartype_items.length;
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Label and code are taken from the same index, which keeps tv_car_type and
                // cartype_pinyin consistent.
                tv_car_type.setText(cartype_items[position]);
                cartype_pinyin = cartype_pinyin_items[position];
                dialog.dismiss();
            }
        });
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves any earlier selection as it was.
                dialog.cancel();
            }
        });
    }

    /**
     * Step one of saving sends the ID number and the uploaded ID and licence references. The truck
     * request is sent from this callback only when the server answers "success". On success the
     * "正在上传" dialog is not dismissed here; it stays up until the truck request responds.
     */
    private void user_traffic() {
        dialogShow(false, "正在上传", "");
        // Sends the trimmed ID number with the URLs of both ID sides and the 驾驶证. The 行驶证 and 车头照
        // go in the truck request.
        RequestBody requestBody = new FormBody.Builder()
                .add("id_card_number", ed_identity.getText().toString().trim())
                .add("id_card_number_url", id_card_number)
                .add("id_card_number_back_url", id_card_number_back)
                .add("jia_shi_zheng_url", jia_shi_zheng)//驾驶证
                .build();
        final Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetraffic_path))
                .header("x-access-token", token)
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure ends the save here, and the truck request is not sent.
                e.printStackTrace();
                dialogDismiss();
                toastOnUi("保存失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // The truck request is started from this OkHttp callback, and its own
                        // callback dismisses the dialog.
                        user_traffic_truck();
                    } else if (status.equals("err")) {
                        // On "err" the dialog is dismissed here because no second request follows.
                        dialogDismiss();
                        final String err = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_4.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure dismisses the dialog and shows the same save-failure toast
                    // as a network failure.
                    dialogDismiss();
                    toastOnUi("保存失败");
                }
            }
        });
    }

    private void user_traffic_truck() {
        RequestBody requestBody;
        // 车头照 is optional. When no URL was uploaded, the che_tou_zhao_url field is left out
        // entirely rather than sent empty.
        if (!TextUtils.isEmpty(che_tou_zhao)) {
            requestBody = new FormBody.Builder()
                    .add("type", cartype_pinyin)
                    .add("long", ed_car_long.getText().toString().trim())
                    .add("weight", ed_capacity_number.getText().toString().trim())
                    .add("number", ed_car_number.getText().toString().trim())
                    .add("xing_shi_zheng_url", xing_shi_zheng)//行驶证的照片
                    .add("che_tou_zhao_url", che_tou_zhao)//车头照
                    .add("truck_id", truck_id)
                    .build();
        } else {
            requestBody = new FormBody.Builder()
                    .add("type", cartype_pinyin)
                    .add("long", ed_car_long.getText().toString().trim())
                    .add("weight", ed_capacity_number.getText().toString().trim())
                    .add("number", ed_car_number.getText().toString().trim())
                    .add("xing_shi_zheng_url", xing_shi_zheng)//行驶证的照片
                    .add("truck_id", truck_id)
                    .build();
        }

        // Same host and port resources as the other requests, with the truck update path.
        final Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetrunk_path))
                .header("x-access-token", token)
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network failure dismisses the dialog that user_traffic opened.
                dialogDismiss();
                toastOnUi("保存失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog from user_traffic is dismissed first, so it closes on every response
                // that parses into this callback.
                dialogDismiss();
                String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a "success" status closes the screen, after the toast is
                                // shown.
                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_4.this, "保存成功");
                                finish();
                            }
                        });
                    } else if (status.equals("err")) {
                        // On "err" the screen stays open with the server's message, so the user
                        // can correct the inputs and save again.
                        final String err = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_4.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged and shows no toast.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * @param imgurl
     * @param fileName
     * @param meiju    meiju   "id_card_number"   "id_card_number_back"
     *                 "xing_shi_zheng"   "che_tou_zhao"  "jia_shi_zheng"
     *                 上传图片到服务器
     */
    private void uplodeimgurl(String imgurl, final String fileName, final String meiju) {
        // Uploads need truck_id. Called from onActivityResult on the UI thread, so the toast is
        // shown directly. The photo is already displayed, but its URL field stays unset and the
        // save check catches it.
        if (TextUtils.isEmpty(truck_id)) {
            ToastUtil.showToastSting(this, "车辆信息加载失败，请重新进入");
            return;
        }
        // Reads the local file given by imgurl as the upload body.
        File f = new File(imgurl);
        RequestBody mBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/*"), f))
                .addFormDataPart("type", meiju)
                .addFormDataPart("truck_id", truck_id)
                .build();

        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.post_driver_imgurl))
                .header("x-access-token", token)
                .post(mBody)
                .build();
        // Asynchronous. A later upload for the same slot can finish before or after an earlier
        // one, and the last success sets the field.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On failure the photo stays displayed but its URL field keeps its earlier value,
                // which is null if nothing was uploaded for that slot before.
                toastOnUi("图片上传失败，请重新选择");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {// 上传成功
                        // "data" is the stored image URL and goes into the field named by meiju.
                        // For example, meiju "jia_shi_zheng" sets jia_shi_zheng, which the save
                        // check and user_traffic then read.
                        String imageUrl = jsonObject.getString("data");
                        if (meiju.equals("id_card_number")) {
                            id_card_number = imageUrl;
                        } else if (meiju.equals("id_card_number_back")) {
                            id_card_number_back = imageUrl;
                        } else if (meiju.equals("xing_shi_zheng")) {
                            xing_shi_zheng = imageUrl;
                        } else if (meiju.equals("che_tou_zhao")) {
                            che_tou_zhao = imageUrl;
                        } else if (meiju.equals("jia_shi_zheng")) {
                            jia_shi_zheng = imageUrl;
                        } else {
                            // Only a meiju that matches none of the five slot names reaches this
                            // toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_4.this, "未知的错误");
                                }
                            });
                        }
                    } else if (status.equals("err")) {
                        // This endpoint's error text is read from the "err" key, while the other
                        // requests read "msg".
                        final String err = jsonObject.getString("err");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_4.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, and the slot's URL field keeps its previous
                    // value.
                    e.printStackTrace();
                }

            }
        });
    }

}
