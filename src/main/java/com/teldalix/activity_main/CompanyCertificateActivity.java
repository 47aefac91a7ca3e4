/*
 * Collects a company name, a registered capital amount and a licence photo, then registers the
 * company through two chained OkHttp calls. A bottom dialog lets the user take a photo or pick one
 * from the gallery. onActivityResult saves the bitmap to a fixed file and previews it, and
 * getPictureTypeFlag records which source was opened. companycertificate_but validates the fields
 * and uploads that file as multipart form data. setResult then passes the URL from the response's
 * data field to secondRequest, which posts the form to a path chosen by the company_type_3 extra,
 * and both result handlers move back to the UI thread before touching views.
 */
package com.teldalix.activity_main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.CompanyLicenseJavaBean;
import com.teldalix.utils.BitmapUtil;
import com.teldalix.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 公司认证用activity
 */

public class CompanyCertificateActivity extends BaseActivity implements BaseInterface {

    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("charset=utf-8");
    private TextView titleText;
    private EditText companyname;
    private EditText companyrmb;
    private TextView warningtext;
    private ImageView warningimg;
    private String company_name;
    private String company_rmb;
    private String company_token;
    private String licenseURL;
    private ImageView company_license;

    private Dialog companycertificatedialog;
    /**
     * Request codes. onActivityResult matches on the literals 1 and 2, so these values and its
     * case labels have to change together.
     */
    protected int CHOOSE_PICTURE = 1;
    protected int CAMERANF_REQUEST = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_companycertificate);

        initView();
        initData();
        initViewOper();
    }

    public void companycertificate_but(View v){

        company_name = getTvtext(companyname);
        company_rmb = getTvtext(companyrmb);



        // The checks run in order and stop at the first failure. A name must be one or more ASCII
        // letters, digits or CJK ideographs from U+4E00 to U+9FA5: "Acme物流" passes, "Acme 1" fails
        // on the space, and an empty name fails because of the +. After that, the capital must not
        // be empty.
        if (!company_name.matches("^[a-zA-Z0-9\u4E00-\u9FA5]+$")){
            warningimg.setVisibility(View.VISIBLE);
            warningtext.setVisibility(View.VISIBLE);
        }else if (company_rmb.length() == 0){
            ToastUtil.showToastSting(this,"请输入注册资金");
        }else {
            Intent intent = getIntent();
            // This extra decides which endpoint the second request posts to. A value other than
            // TRADE or TRAFFIC leaves licenseURL as it was.
            String companytype = intent.getStringExtra("company_type_3");


            if (companytype.equals("TRADE")){
                licenseURL = getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.tradelicense_path);
            } else if (companytype.equals("TRAFFIC")){
                licenseURL = getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.trafficlicense_path);
            }

            // The token is sent as the x-access-token header on both the upload and the second
            // request.
            company_token = intent.getStringExtra("token");

            // The flag names the picture source last opened. The file names match the ones
            // onActivityResult writes, so flag 1, for example, uploads
            // companylicense_picture_camera.jpg from external storage.
            if (getPictureTypeFlag == 1){
                uploadfile = new File(Environment.getExternalStorageDirectory().getPath(),"/companylicense_picture_camera.jpg");
            }else if (getPictureTypeFlag == 2){
                uploadfile = new File(Environment.getExternalStorageDirectory().getPath(),"/companylicense_picture_Album.jpg");
            }else if (getPictureTypeFlag == 0){
                ToastUtil.showToastSting(this,"请选择图片");
                return;
            }

            // A null media type sends the file part without a Content-Type. The server receives it
            // under the form field file with the fixed name companylicense.jpg.
            RequestBody fileBody = RequestBody.create(null, uploadfile);
            String fileName = "companylicense.jpg";

            MultipartBody mBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file",fileName,fileBody)
                    .build();

            Request request = new Request.Builder()
                    .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.companyregist_path))
                    .header("x-access-token",company_token)
                    .post(mBody)
                    .build();
            // The progress dialog shown here is dismissed in setResult for both outcomes; the
            // second request runs without it.
            dialogShow(false, null, null);
            // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is
            // why the result handlers post their work to the UI thread.
            RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    setResult(e.getMessage(), false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any HTTP status counts as success at this point. The whole body is read into
                    // a string, and its JSON decides the outcome.
                    setResult(response.body().string(), true);
                }
            });

        }
    }

    private String licensepictureURL;
    private File uploadfile;
    /**
     * This overload takes a message and a flag and is separate from Activity.setResult(int). msg
     * is the response body when success is true and the exception message otherwise.
     */
    private void setResult(final String msg, final boolean success) {



        this.dialogDismiss();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    Log.i("SQW", msg);

                    Gson gson = new GsonBuilder().create();
                    // The body is parsed into CompanyLicenseJavaBean. Only a status equal to
                    // success continues, and its data string is taken as the uploaded picture's
                    // URL for the second request.
                    CompanyLicenseJavaBean clj = gson.fromJson(msg,CompanyLicenseJavaBean.class);

                    if (clj.getStatus().equals("success")){
                        licensepictureURL = clj.getData();
                        secondRequest();
                    }else {
                        ToastUtil.showToastSting(CompanyCertificateActivity.this,"图片提交失败");
                        logi("注册失败");
                    }


                } else {
                    Log.i("SQW", msg);
                    Log.i("SQW", "请求失败");
                }
            }
        });
    }

    /**
     * Posts the name, capital and picture URL as a form to licenseURL with the same token. It must
     * run only after the upload succeeds, because licensepictureURL is set only then.
     */
    private void secondRequest(){

        RequestBody requestBody = new FormBody.Builder()
                .add("nickName",company_name)
                .add("currency",company_rmb)
                .add("licenseURL",licensepictureURL)
                .build();

        Request request2 = new Request.Builder().url(licenseURL)
                .header("x-access-token",company_token)
                .post(requestBody)
                .build();

        RscApplication.okHttpClient.newCall(request2).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                setResult2(e.getMessage(), false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                setResult2(response.body().string(), true);

            }
        });
    }

    private void setResult2(final String msg, final boolean success) {

        // Works like setResult but does not dismiss the progress dialog. A response of any status
        // shows the success toast, while failures are only logged.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    Log.i("SQW", msg);

                    ToastUtil.showToastSting(CompanyCertificateActivity.this,"恭喜您，註冊成功");

                } else {
                    Log.i("SQW", msg);
                    Log.i("SQW", "请求失败");
                }
            }
        });
    }

    /**
     * 0 means no picture source has been opened yet, 1 means the camera and 2 the gallery.
     * companycertificate_but refuses to upload while the flag is 0.
     */
    protected int getPictureTypeFlag = 0;
    public void companycertificate_click(View v){
        // Builds a new bottom dialog on each call and keeps it in companycertificatedialog so that
        // btnlistener can dismiss it.
        companycertificatedialog = new Dialog(this, R.style.dialog_style);
        LinearLayout layout_selectpicturedialogroot = linearById(R.id.selectpicturedialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.selectpicturedialog_layout, layout_selectpicturedialogroot, false);
        //点击选择相机
        root.findViewById(R.id.btn_open_camera).setOnClickListener(btnlistener);
        //点击选择相册
        root.findViewById(R.id.btn_choose_img).setOnClickListener(btnlistener);
        //点击取消
        root.findViewById(R.id.company_certificate_btncancel).setOnClickListener(btnlistener);
        companycertificatedialog.setContentView(root);
        Window dialogWindow = companycertificatedialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height. That height becomes the dialog height, while the width spans the whole screen.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        companycertificatedialog.show();
    }
    protected File CameraFile;
    /**
     * Holds the last chosen bitmap as an Object. It is cast to Bitmap and recycled before being
     * replaced, so only the newest bitmap stays usable.
     */
    private Object photo;
    private View.OnClickListener btnlistener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_open_camera:
                    ToastUtil.showToastSting(CompanyCertificateActivity.this,  "打开相机");
                    // No EXTRA_OUTPUT is given, so the camera app returns a small bitmap in the
                    // result's data extra instead of writing a file.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERANF_REQUEST);
                    getPictureTypeFlag = 1;
                    if (companycertificatedialog != null) {
                        companycertificatedialog.dismiss();
                    }
                    break;
                case R.id.btn_choose_img:
                    ToastUtil.showToastSting(CompanyCertificateActivity.this, "打开相册");
                    Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setType("image/*");
                    startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                    getPictureTypeFlag = 2;
                    if (companycertificatedialog != null) {
                        companycertificatedialog.dismiss();
                    }
                    break;
                case R.id.company_certificate_btncancel:
                    if (companycertificatedialog != null) {
                        companycertificatedialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, leaving the preview and the saved file as they were.
        if (resultCode == RESULT_OK) { // 如果返回码是可以用的
            switch (requestCode) {
                case 1:
                    try
                    {
                        Uri uri = data.getData(); // 得到选中图片的uri

                        // Recycling frees the previous bitmap's pixels before it is dropped, so
                        // the old photo must not be drawn after this.
                        if(photo != null){
                            ((Bitmap) photo).recycle();
                        }

                        photo = MediaStore.Images.Media.getBitmap(
                                this.getContentResolver(), uri);
                        // The gallery bitmap is written under a fixed name, and the preview is
                        // read back from that same file, which is also the file the upload sends.
                        BitmapUtil.writenLocal((Bitmap) photo,"/companylicense_picture_Album.jpg");
                        company_license.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(Environment.getExternalStorageDirectory().getPath()+"/companylicense_picture_Album.jpg",50,50));
                    } catch (FileNotFoundException e){
                        e.printStackTrace();
                    } catch (IOException e){
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if(photo != null){
                        ((Bitmap) photo).recycle();
                    }
                    // The bitmap from the data extra is saved under the camera file name that
                    // companycertificate_but uploads when the flag is 1.
                    photo = data.getExtras().getParcelable("data"); // 拿到图片
                    BitmapUtil.writenLocal((Bitmap)photo,"/companylicense_picture_camera.jpg");
                    company_license.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(Environment.getExternalStorageDirectory().getPath()+"/companylicense_picture_camera.jpg",50,50));

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("企业认证");
        company_license = imgById(R.id.companycertificatepicture);
        companyname = etById(R.id.act_companycertificate_companyname);
        companyrmb = etById(R.id.act_companyregist_companyrmb);
        warningimg = imgById(R.id.act_companycertificate_warningimg);
        warningtext = tvById(R.id.act_companycertificate_warningtext);
        warningimg.setVisibility(View.INVISIBLE);
        warningtext.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewOper() {
        // The watcher only hides the warning once the text becomes valid; showing it is left to
        // companycertificate_but.
        companyname.addTextChangedListener(new EditChangedListener());
    }

    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().matches("^[a-zA-Z0-9\u4E00-\u9FA5]+$")){
                warningimg.setVisibility(View.INVISIBLE);
                warningtext.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
