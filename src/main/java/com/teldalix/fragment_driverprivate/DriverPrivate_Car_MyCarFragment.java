/*
 * Shows and edits the signed-in driver's truck record: plate number, type, brand, length, load
 * weight and a truck photo. initData posts the stored login token to a driver-info endpoint, and
 * setResult parses data.truck into fields and views on the UI thread. The BIANJI flag switches the
 * screen between view mode (1) and edit mode (2); in edit mode the save button validates the
 * inputs and posts them to an edit endpoint. A new photo goes through three chained calls:
 * onActivityResult caches and uploads the image file, setResult with four arguments reads the
 * returned URL, and updateURL posts that URL against trunk_id. Each network callback runs on an
 * OkHttp worker thread and hands view work to runOnUiThread.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldalix.activity_driverprivate.DriverPrivate_ImageViewActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.utils.BitmapUtil;
import com.teldalix.utils.SelectCarPopuWindow;
import com.teldalix.utils.ToastUtil;
import com.teldalix.utils.WheelView.OnWheelViewListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机个人中心我的车辆
 */
public class DriverPrivate_Car_MyCarFragment extends BaseV4Fragment implements BaseInterface {
    /**
     * Holds the "token" preferences, which supply the login_token header on every request here; it
     * is assigned in initData, so any request sent before that runs would dereference null.
     */
    private SharedPreferences spf;
    private LinearLayout cartype_lin, loadweight_lin;
    private EditText carnumber_et, loadweight_tv, ed_long;
    private TextView cartype_tv, carbrand;
    private Button but;
    private ImageView car_img;
    private LinearLayout lin_long;
    /**
     * trunk_id is the truck's "_id" from the info response and is null until that response is
     * parsed; it becomes the suffix of the upload URL and the truck_id field of the update
     * request. cheliangurl is the photo URL that car_img shows and opens in the viewer.
     */
    private String trunk_id, cheliangurl;
    /**
     * cartype is the display label and cartype_pinyin the code sent to the server on save;
     * getcarType and the type wheel set both, and brand is set by the info response and the brand
     * wheel.
     */
    private String cartype, cartype_pinyin, brand;// 车型，车型拼音，品牌
    private SelectCarPopuWindow popuWindow;

    /**
     * Reassigned by each updateURL call; no other shown method reads it.
     */
    private RequestBody requestBody;

    // 车辆品牌：
    private String[] car_brand = {"福田", "江淮", "东风", "解放", "中国重汽", "江铃", "五十铃", "金杯", "长安",
            "跃进", "欧曼", "陕汽", "大运", "红岩", "华菱星马"};

    // 车型
    private String[] cartype_items = {"高栏车", "低栏车", "平板车", "高低板车", "半挂车", "自卸车", "中栏车", "全挂车", "加长挂车",
            "箱式", "前四后八", "单桥", "四桥", "三桥", "后八轮", "敞篷", "中栏", "不限"};

    // 车型拼音
    private String[] cartype_pinyin_items = {"GAO_LAN", "DI_LAN", "PING_BAN", "GAO_DI_BAN", "BAN_GUA", "ZI_XIE", "ZHONG_LAN",
            "QUAN_GUA", "JIA_CHANG_GUA", "XIANG_SHI", "QIAN_SI_HOU_BA", "DAN_QIAO", "SI_QIAO", "SAN_QIAO", "HOU_BA_LUN", "CHANG_PENG",
            "ZHONG_LAN", "BU_XIAN"};

    // 载重
    private String uploadweight;
    private String[] loadweight_items = {"6至10吨", "11至15吨", "16至20吨", "21至25吨", "26至30吨", "31至35吨", "36至40吨", "40吨以上"};

    /**
     * 1 means view mode and 2 means edit mode; the save button's listener switches it to 2, and a
     * successful save switches it back to 1.
     */
    private int BIANJI = 1;

    /**
     * These values match the literal case labels 1 and 2 in onActivityResult, so changing one
     * means changing the matching case.
     */
    protected int CHOOSE_PICTURE = 1;
    protected int CAMERANF_REQUEST = 2;

    /**
     * Typed as Object and cast to Bitmap at each use; onActivityResult recycles the previous
     * bitmap before storing a new one.
     */
    private Object photo;
    private Dialog selectdialog;

    protected int getPictureTypeFlag = 0;

    @Override
    public View initLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_driverprivate_mycar, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first because initData and initViewOper dereference the view fields it
        // fills in.
        super.onActivityCreated(savedInstanceState);
        initView();// 初始化控件
        initData();// 获取数据
        initViewOper();// 控件下的操作初始化
        // BIANJI starts at 1, so on first creation the length, plate and weight fields always
        // begin unfocusable, which blocks typing until edit mode is entered.
        if (BIANJI == 1) {
            ed_long.setFocusable(false);
            carnumber_et.setFocusable(false);// 车牌号
            loadweight_tv.setFocusable(false);// 载重
        }
    }

    @Override
    public void initView() {
        cartype_lin = (LinearLayout) findViewById(R.id.driverprivate_car_maycars_carstype_lin);
        cartype_tv = tvById(R.id.driverprivate_car_maycars_carstype_tv);
        loadweight_lin = (LinearLayout) findViewById(R.id.driverprivate_car_maycars_loadweight_lin);
        loadweight_tv = etById(R.id.driverprivate_car_maycars_loadweight_tv);
        carnumber_et = etById(R.id.driverprivate_car_maycars_carsnumber_et);
        carbrand = tvById(R.id.driverprivate_car_maycars_carsbrand_et);

        but = butById(R.id.driverprivate_car_maycars_but);

        car_img = imgById(R.id.driverprivate_car_maycars_img);
        ed_long = etById(R.id.driverprivate_car_maycars_long_et);
    }

    @Override
    public void initData() {
        // Must come before the request is built, because the header below reads login_token from
        // this preferences object.
        spf = getActivity().getSharedPreferences("token", Activity.MODE_PRIVATE);
        // The form is empty; the server identifies the driver only by the x-access-token header.
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account)
                + getString(R.string.driverprivate_driverinfo_path))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        // enqueue returns at once, and the callback later runs off the main thread, so setResult
        // posts its view updates with runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                // The body can be read only once, so the whole string is handed to setResult.
                setResult(response.body().string(), true);
            }

            @Override
            public void onFailure(Call arg0, IOException e) {
                setResult(e.getMessage(), false);
            }
        });
    }

    /**
     * Reads data.truck from the response. "_id", "number" and "weight" are required: if any is
     * missing, json.get throws JSONException, which is printed, and no view is updated.
     * "che_tou_zhao_url", "long", "brand" and "type" are optional and fall back to null, "0", null
     * and null.
     */
    private void setResult(String msg, boolean success) {
        if (success) {
            logi("我的车辆返回的司机信息" + msg);
            try {
                JSONObject json = new JSONObject(msg).getJSONObject("data").getJSONObject("truck");
                trunk_id = (String) json.get("_id");
                String carnumber;
                String lenth;
                String weight;
                if (json.has("che_tou_zhao_url")) {
                    cheliangurl = (String) json.get("che_tou_zhao_url");
                } else {
                    cheliangurl = null;
                }
                carnumber = (String) json.get("number");
                // A truck record without "long" shows 0 in the length field instead of leaving it
                // empty.
                if (json.has("long")) {
                    lenth = json.getString("long");
                } else {
                    lenth = "0";
                }
                weight = (String) json.get("weight");
                if (json.has("brand")) {
                    brand = (String) json.get("brand");
                } else {
                    brand = null;
                }

                // getcarType sets both cartype and cartype_pinyin; an unknown code leaves both
                // fields as they were.
                if (json.has("type")) {
                    getcarType((String) json.get("type"));
                } else {
                    cartype = null;
                }

                // lenth is assigned in two branches, so it is not effectively final; this final
                // copy lets the anonymous Runnable capture it.
                final String s = lenth;

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // setInfo takes the type label from the cartype field rather than a
                        // parameter, so getcarType has to run before this post, as it does above.
                        setInfo(carnumber, weight, brand, s);
                        setImg(cheliangurl);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("SQW", "请求失败");
        }
    }

    private void setImg(String cheliangurl) {
        // When the URL is null or loading fails, the car_head drawable is shown, so a truck with
        // no photo shows that image. RGB_565 stores 2 bytes per pixel instead of the 4 of
        // ARGB_8888, and the image is cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.car_head)
                .showImageForEmptyUri(R.drawable.car_head).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(cheliangurl, car_img, options);
    }

    protected void setInfo(String carnumber, String carweight, String brand, String leth) {
        carnumber_et.setText(carnumber);
        cartype_tv.setText(cartype);
        loadweight_tv.setText(carweight);
        carbrand.setText(brand);
        ed_long.setText(leth);
    }

    /**
     * Maps a server type code to its display label and keeps the code for the save request; for
     * example, "SI_QIAO" sets cartype to "四桥" and cartype_pinyin to "SI_QIAO". The default branch
     * changes nothing.
     */
    private void getcarType(String str) {
        switch (str) {
            case "GAO_LAN":
                cartype = "高栏车";
                cartype_pinyin = "GAO_LAN";
                break;
            case "DI_LAN":
                cartype = "低栏车";
                cartype_pinyin = "DI_LAN";
                break;
            case "PING_BAN":
                cartype = "平板车";
                cartype_pinyin = "PING_BAN";
                break;
            case "GAO_DI_BAN":
                cartype = "高低板车";
                cartype_pinyin = "GAO_DI_BAN";
                break;
            case "BAN_GUA":
                cartype = "半挂车";
                cartype_pinyin = "BAN_GUA";
                break;
            case "ZI_XIE":
                cartype = "自卸车";
                cartype_pinyin = "ZI_XIE";
                break;
            case "ZHONG_LAN":
                cartype = "中栏车";
                cartype_pinyin = "ZHONG_LAN";
                break;
            case "QUAN_GUA":
                cartype = "全挂车";
                cartype_pinyin = "QUAN_GUA";
                break;
            case "JIA_CHANG_GUA":
                cartype = "加长挂车";
                cartype_pinyin = "JIA_CHANG_GUA";
                break;
            case "XIANG_SHI":
                cartype = "箱式车";
                cartype_pinyin = "XIANG_SHI";
                break;
            case "QIAN_SI_HOU_BA":
                cartype = "前四后八";
                cartype_pinyin = "QIAN_SI_HOU_BA";
                break;
            case "DAN_QIAO":
                cartype = "单桥";
                cartype_pinyin = "DAN_QIAO";
                break;
            case "SI_QIAO":
                cartype = "四桥";
                cartype_pinyin = "SI_QIAO";
                break;
            case "SAN_QIAO":
                cartype = "三桥";
                cartype_pinyin = "SAN_QIAO";
                break;
            case "HOU_BA_LUN":
                cartype = "后八轮";
                cartype_pinyin = "HOU_BA_LUN";
                break;
            case "CHANG_PENG":
                cartype = "敞篷";
                cartype_pinyin = "CHANG_PENG";
                break;
            case "BU_XIAN":
                cartype = "不限";
                cartype_pinyin = "BU_XIAN";
                break;

            default:
                break;
        }

    }

    /**
     * Last step of the photo chain: it handles the response to updateURL. parameter is captured by
     * the Runnable, so it must stay final or effectively final.
     */
    protected void setResult_updateurl(String msg, boolean success, String parameter) {
        if (success) {
            try {
                JSONObject json = new JSONObject(msg);
                // A status other than "success" returns with no toast or log.
                if (json.getString("status").equals("success")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(getActivity(), "修改成功");
                            // Only a truck-photo update refreshes car_img, and it decodes the
                            // locally cached file instead of downloading the new URL. The 50, 50
                            // arguments are passed to BitmapUtil's sampled decode.
                            if (parameter.equals("che_tou_zhao_url")) {
                                car_img.setImageBitmap(BitmapUtil
                                        .decodeSampledBitmapFromFile(Environment.getExternalStorageDirectory().getPath() + "/cheliang_picture.jpg", 50, 50));
                            }
                        }
                    });
                } else {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("SQW", "请求失败" + msg);
        }
    }

    /**
     * Middle step of the photo chain: it posts the uploaded image URL under the key named by
     * parameter, together with truck_id, to updateurl. It requires trunk_id to have been set by
     * the info response.
     */
    private void updateURL(String parameter, String newurl, String updateurl) {
        requestBody = new FormBody.Builder().add(parameter, newurl).add("truck_id", trunk_id).build();// 将新的图片url提交到服务器
        Request request = new Request.Builder().url(updateurl)
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                setResult_updateurl(response.body().string(), true, parameter);
            }

            @Override
            public void onFailure(Call arg0, IOException e) {
                setResult_updateurl(e.getMessage(), false, parameter);
            }
        });
    }

    /**
     * Handles the upload response. On a "success" status, "data" holds the stored image URL, which
     * is saved to cheliangurl before the update call. From then on, tapping car_img opens the new
     * URL even if the later update request fails.
     */
    protected void setResult(String msg, boolean success, final String parameter, final String updateurl) {
        if (success) {
            try {
                JSONObject json = new JSONObject(msg);
                if (json.getString("status").equals("success")) {
                    cheliangurl = json.getString("data");
                    updateURL(parameter, cheliangurl, updateurl);
                } else {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("SQW", "请求失败" + msg);
        }

    }

    /**
     * Sends the image as a single multipart form part named "file". parameter and updateurl are
     * only passed through to setResult so the chain can continue to updateURL.
     */
    private void uploadPicture(RequestBody fileBody, String fileName, String uploadurl, final String parameter, final String updateurl) {
        MultipartBody mBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody).build();
        Request request = new Request.Builder().url(uploadurl)
                .header("x-access-token", spf.getString("login_token", "")).post(mBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                setResult(response.body().string(), true, parameter, updateurl);
            }

            @Override
            public void onFailure(Call arg0, IOException e) {
                setResult(e.getMessage(), false, parameter, updateurl);
            }
        });

    }

    /***********************************************
     * 处理从相册选取或相机拍摄返回的照片
     ********************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as a cancelled picker or camera, are ignored.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                // Gallery result (CHOOSE_PICTURE): data.getData() is the picked image's content
                // URI.
                case 1:
                    Uri uri = data.getData();
                    try {
                        // 先释放上一次占用的内存空间
                        if (photo != null) {
                            ((Bitmap) photo).recycle();
                        }
                        // Loads the picked image at full resolution through the content resolver.
                        photo = MediaStore.Images.Media
                                .getBitmap(getActivity().getContentResolver(), uri);
                        // Caches the bitmap at a fixed path under external storage. The upload
                        // reads from that path, setResult_updateurl later redisplays it, and each
                        // new photo overwrites the same file.
                        BitmapUtil.writenLocal((Bitmap) photo, "/cheliang_picture.jpg");// 将原图缓存到手机SD卡
                        // The null media type means the file part is sent without a Content-Type
                        // of its own.
                        RequestBody fileBody = RequestBody.create(null, new File(
                                Environment.getExternalStorageDirectory().getPath(), "/cheliang_picture.jpg"));
                        String fileName = "cheliang_picture.jpg";
                        // The upload URL ends with trunk_id, and the update URL is passed along
                        // for use once the upload succeeds.
                        uploadPicture(fileBody, fileName, getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadcheliang_path) + trunk_id,
                                "che_tou_zhao_url", getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetrunk_path));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                // Camera result (CAMERANF_REQUEST): no EXTRA_OUTPUT was given to
                // ACTION_IMAGE_CAPTURE, so the camera returns only a small thumbnail bitmap in the
                // "data" extra, and that thumbnail is what gets uploaded.
                case 2:
                    // 先释放上一次占用的内存空间
                    if (photo != null) {
                        ((Bitmap) photo).recycle();
                    }
                    photo = data.getExtras().getParcelable("data");
                    BitmapUtil.writenLocal((Bitmap) photo, "/cheliang_picture.jpg");
                    RequestBody fileBody = RequestBody.create(null, new File(
                            Environment.getExternalStorageDirectory().getPath(), "/cheliang_picture.jpg"));
                    String fileName = "cheliang_picture.jpg";
                    uploadPicture(fileBody, fileName, getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadcheliang_path) + trunk_id,
                            "che_tou_zhao_url", getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetrunk_path));
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Builds a dialog with camera, album and cancel buttons, docked at the bottom of the screen at
     * full screen width and opened with R.style.dialog_animation_style.
     */
    public void selectPictureDialog() {
        selectdialog = new Dialog(getActivity(), R.style.dialog_style);
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.selectpicturedialog_layout, null);
        root.findViewById(R.id.btn_open_camera).setOnClickListener(btnlistener);
        root.findViewById(R.id.btn_choose_img).setOnClickListener(btnlistener);
        root.findViewById(R.id.company_certificate_btncancel).setOnClickListener(btnlistener);
        selectdialog.setContentView(root);

        Window dialogWindow = selectdialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the layout reports its natural height, which
        // then becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        selectdialog.show();
    }

    /**
     * The camera and album buttons each start a picker with the request code that onActivityResult
     * expects; each of the three buttons closes the dialog.
     */
    private OnClickListener btnlistener = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_open_camera:
                    ToastUtil.showToastSting(getActivity(), "打开相机");
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERANF_REQUEST);
                    getPictureTypeFlag = 1;
                    if (selectdialog != null) {
                        selectdialog.dismiss();
                    }
                    break;
                case R.id.btn_choose_img:
                    ToastUtil.showToastSting(getActivity(), "打开相册");
                    Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setType("image/*");// 相片类型
                    startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                    getPictureTypeFlag = 2;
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
        // In view mode, the photo opens in the image viewer, or a toast asks the user to enter
        // edit mode when no URL is known; in edit mode, the picker dialog opens.
        car_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BIANJI == 1) {// 进入查看模式，如果用户没有保存头像则提示保存
                    if (!TextUtils.isEmpty(cheliangurl)) {
                        Intent intent = new Intent(getActivity(), DriverPrivate_ImageViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", cheliangurl);
                        bundle.putString("title", "车辆照片");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToastSting(getActivity(), "请点击编辑设置照片");
                    }
                } else {
                    selectPictureDialog();
                }
            }
        });
        // The first tap enables the editable fields and switches to edit mode. A tap in edit mode
        // validates the inputs and sends the save request; the screen stays in edit mode until the
        // server answers "success".
        but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BIANJI == 1) {
                    carnumber_et.setFocusable(true);
                    carnumber_et.requestFocus();
                    carnumber_et.setFocusableInTouchMode(true);

                    cartype_tv.setClickable(true);
                    loadweight_tv.setClickable(true);
                    ed_long.setFocusable(true);
                    ed_long.requestFocus();
                    ed_long.setFocusableInTouchMode(true);

                    // 载重
                    loadweight_tv.setFocusable(true);
                    loadweight_tv.requestFocus();
                    loadweight_tv.setFocusableInTouchMode(true);

                    // From now on, taps on the type and brand fields open selection wheels instead
                    // of showing the "please edit" toast.
                    BIANJI = 2;//编辑
                    but.setText("保存");
                } else {
                    String carload_edit = getTvtext(loadweight_tv);// 车辆载重
                    String cartype_edit = getTvtext(cartype_tv);// 车型
                    String carnumber_edit = getTvtext(carnumber_et);// 车辆车牌号
                    String carbrand_et = carbrand.getText().toString();
                    String lenth = ed_long.getText().toString();
                    // Checks run in order, and the first one that fails shows its toast and sends
                    // nothing: the plate must be exactly seven characters, so six or eight fail,
                    // then brand, length and load must be non-empty. The type is not checked.
                    if (carnumber_edit.length() != 7) {
                        Toast.makeText(getActivity(), "请输入正确的车牌号码!", Toast.LENGTH_SHORT).show();
                    } else if (carbrand_et.length() == 0) {
                        Toast.makeText(getActivity(), "请输入车辆品牌!", Toast.LENGTH_SHORT).show();
                    } else if (lenth.length() == 0) {
                        ToastUtil.showToastSting(getActivity(), "请输入车辆长度");
                    } else if (carload_edit.length() == 0) {// 判断车载轿吨位
                        ToastUtil.showToastSting(getActivity(), "请输入车辆载重");
                    } else {

                        // type comes from cartype_pinyin, which either the server response or the
                        // type wheel has set.
                        RequestBody requestBody_edit = new FormBody.Builder().add("number", carnumber_edit)
                                .add("type", cartype_pinyin).add("weight", carload_edit)
                                .add("brand", carbrand_et).add("long", lenth).build();
                        Request request_edit = new Request.Builder()
                                .url(getActivity().getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_drivermycaredit_path))
                                .header("x-access-token", spf.getString("login_token", "")).post(requestBody_edit)
                                .build();
                        RscApplication.okHttpClient.newCall(request_edit).enqueue(new Callback() {
                            @Override
                            public void onResponse(Call arg0, Response response) throws IOException {
                                String msg = response.body().string();
                                logi("我的车辆 保存 :" + msg);
                                try {
                                    JSONObject json = new JSONObject(msg);
                                    if (json.getString("status").equals("success")) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastSting(getActivity(), "保存成功");
                                                // The guard runs the switch back to view mode only
                                                // once, even if this Runnable is posted while the
                                                // flag is already 1.
                                                if (BIANJI == 2) {
                                                    carnumber_et.setFocusable(false);
                                                    cartype_tv.setClickable(false);
                                                    loadweight_tv.setClickable(false);

                                                    ed_long.setFocusable(false);
                                                    loadweight_tv.setFocusable(false);

                                                    BIANJI = 1;//查看
                                                    but.setText("编辑");
                                                }
                                            }
                                        });
                                    } else {
                                        // Any status other than "success" shows the same generic
                                        // error toast; the JSON's own message is not read.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastSting(getActivity(), "未知错误!");
                                            }
                                        });
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call arg0, IOException e) {
                                logi("我的车辆 保存 请求失败 :" + e.getMessage());
                                // Any transport failure, not only a timeout, shows the timeout
                                // toast.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(getActivity(), "请求超时");
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
        // 车辆品牌设置监听
        OnWheelViewListener onWheelViewListener = new OnWheelViewListener() {
            // The wheel only stores the highlighted brand; carbrand shows it only after the
            // confirm listener below runs.
            public void onSelected(int selectedIndex, String item) {
                brand = item;
            }
        };

        // Confirm action for the brand popup: it copies brand into carbrand and closes the popup.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                carbrand.setText(brand);
                if (popuWindow.isShowing()) {
                    popuWindow.dismiss();
                }
            }
        };

        // A new popup is created for each tap and stored in the shared popuWindow field, which the
        // type popup also uses, so each confirm listener dismisses whichever popup was opened
        // last.
        carbrand.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(getActivity(), "请点击编辑");
                } else if (BIANJI == 2) {
                    popuWindow = new SelectCarPopuWindow(getActivity(), onClickListener, onWheelViewListener,
                            car_brand);
                    popuWindow.showAtLocation(findViewById(R.id.lin_direct), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        // In view mode only a hint is shown; in edit mode this field is focusable, so a tap starts
        // normal editing.
        ed_long.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(getActivity(), "请点击编辑");
                }
            }
        });

        // 车牌号
        carnumber_et.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(getActivity(), "请点击编辑");
                }
            }
        });
        // 车型设置监听
        OnWheelViewListener onWheelViewListenertype = new OnWheelViewListener() {
            // Writes the label straight into cartype_tv, with no confirm step. The pinyin index is
            // selectedIndex minus two, so selectedIndex 2 gives cartype_pinyin_items[0],
            // "GAO_LAN", and 19 gives index 17, "BU_XIAN".
            public void onSelected(int selectedIndex, String item) {
                brand = item;
                cartype_tv.setText(brand);
                cartype_pinyin = cartype_pinyin_items[selectedIndex - 2];
            }
        };
        // Confirm action for the type popup: it only closes the popup, because the wheel listener
        // has already applied the choice.
        OnClickListener onClickListenertype = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popuWindow.isShowing()) {
                    popuWindow.dismiss();
                }
            }
        };
        // Opens the type wheel over cartype_items only in edit mode; otherwise it shows the edit
        // hint.
        cartype_tv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(getActivity(), "请点击编辑");
                } else {
                    popuWindow = new SelectCarPopuWindow(getActivity(), onClickListenertype, onWheelViewListenertype,
                            cartype_items);
                    popuWindow.showAtLocation(findViewById(R.id.lin_direct), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        // 载重
        loadweight_tv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (BIANJI == 1) {
                    ToastUtil.showToastSting(getActivity(), "请点击编辑");
                }
            }
        });

    }

    /**
     * Does nothing beyond calling the superclass, so the truck data is not reloaded when the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
