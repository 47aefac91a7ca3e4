/*
 * Shows and edits the driver's truck profile, and lets the driver replace the head photo. onCreate
 * binds the views. initData then posts to the profile endpoint, and the reply, parsed on OkHttp's
 * worker thread, fills the form on the UI thread after stored band codes such as "9_10" are turned
 * into labels. Three bottom pickers change the type, load and length, and the save handler turns
 * the labels back into codes and posts the form. A photo from the gallery or camera is saved to a
 * local file and uploaded as multipart; the URL the server returns is then posted to a second
 * endpoint before the new image is shown. Every request sends the login token from the "token"
 * preferences that initData opens, so initData must run first.
 */
package com.teldalix.activity_driverprivate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.utils.BitmapUtil;
import com.teldalix.utils.ToastUtil;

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

public class DriverPrivate_MycarsActivity extends BaseActivity implements BaseInterface{
    
    /**
     * The three row layouts open the pickers; the TextViews beside them hold the labels that are
     * shown on load and parsed again at save time.
     */
    private LinearLayout cartype_lin;
    private LinearLayout loadweight_lin;
    private LinearLayout carlength_lin;
    private TextView cartype_tv;
    private TextView loadweight_tv;
    private TextView carlength_tv;
    private TextView titleText;
    private Button rightButton;
    private ImageView head;
    private TextView carnumber_tv;
    private EditText name_et;
    private TextView phone_tv;
    private EditText carbrand;
    private Dialog uploadheadimgdialog;
    protected int getPictureTypeFlag=0;
    /**
     * Request codes passed to startActivityForResult. onActivityResult matches them with the
     * literal cases 1 and 2, so changing a value here needs the same change there.
     */
    protected  int CHOOSE_PICTURE = 1;
    protected  int CAMERANF_REQUEST = 2;
    /**
     * The bitmap last taken from the camera or gallery, kept as Object and cast to Bitmap where it
     * is used; it is recycled before a new one replaces it.
     */
    private Object photo;
    private SharedPreferences spf;
    /**
     * cartype is the Chinese label for the loaded type and cartype_pinyin the code sent to the
     * server. Both stay null until getcarType matches a known code or the type picker is used.
     */
    private String cartype;
    private String carlength;
    private String carweight;
    private String cartype_pinyin;
    /**
     * The verify_lock value from the profile reply; the delete button compares it with "LOCK".
     */
    private String lockstate;
    /**
     * A type label and the code at the same index in cartype_pinyin_items belong together. The
     * type picker reads both arrays at one position, so they must keep the same order and length
     * (ten entries each).
     */
    private String[] cartype_items=new String[]{"高栏车","低栏车","平板车","高低板车","半挂车","自卸车","中栏车","全挂车","加长挂车","箱式"};
    private String[] cartype_pinyin_items=new String[]{"GAO_LAN","DI_LAN","PING_BAN","GAO_DI_BAN","BAN_GUA","ZI_XIE","ZHONG_LAN",
            "QUAN_GUA","JIA_CHANG_GUA","XIANG_SHI"};
    /**
     * Load and length picker labels. The save handler parses them by their 至 and 以上 markers and by
     * their units, so new entries must keep the form "a至b吨" or "N吨以上", with 40 and 17.5 as the
     * open top bands.
     */
    private String[] loadweight_items=new String[]{"6至10吨","11至15吨","16至20吨","21至25吨","26至30吨","31至35吨","36至40吨","40吨以上"};
    private String[] carlength_items=new String[]{"2至5米","6至8米","9至10米","11至12米","13至14米","13至15米","16至17.5米","17.5米以上"};
    /**
     * Band codes rebuilt from the labels on each save and posted as weight and long.
     */
    private String uploadweight;
    private String uploadlength;
    /**
     * Shared by the three buttons of the picture dialog built in
     * driverprivate_mycenter_maycars_uploadheadimg_click. Every branch closes that dialog, and the
     * chosen image arrives later in onActivityResult.
     */
    private OnClickListener btnlistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_open_camera://开启相机
                    ToastUtil.showToastSting(DriverPrivate_MycarsActivity.this,"打开相机");
                    // ACTION_IMAGE_CAPTURE with no output URI returns a small bitmap in the
                    // result's "data" extra, which case 2 of onActivityResult reads.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERANF_REQUEST);
                    getPictureTypeFlag=1;
                    if (uploadheadimgdialog!=null){
                        uploadheadimgdialog.dismiss();
                    }
                    break;
                case R.id.btn_choose_img://选择相册
                    ToastUtil.showToastSting(DriverPrivate_MycarsActivity.this,"打开相册");
                    Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setType("image/*");
                    //以startActivityForResult的方式启动一个activity用来获取返回的结果
                    startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                    getPictureTypeFlag=2;
                    if (uploadheadimgdialog!=null){
                        uploadheadimgdialog.dismiss();
                    }
                    break;
                // Cancel only closes the dialog and starts no request.
                case R.id.company_certificate_btncancel://取消
                    if (uploadheadimgdialog!=null){
                        uploadheadimgdialog.dismiss();
                    }
                    break;
            }
            
        }
    };
    
    @Override
    protected void onCreate(Bundle arg0) {
        // Order matters: initView must bind the views before initData's reply fills them, and
        // initData opens spf before the save or upload handlers read the token from it.
        super.onCreate(arg0);
        setContentView(R.layout.driverprivate_mycenter_mycars);
        initView();
        initData();
        initViewOper();
    }
    
    /**
     * 网络访问返回结果
     * @param success boolean
     * @param msg String
     */
    private void setResult2(String msg, boolean success){
        // A reply counts as saved only when the HTTP call succeeded and its JSON "status" is
        // "success". A body that is not JSON, or a transport error message, ends in the failure
        // log.
        if(success){
            try {
                success="success".equals(new JSONObject(msg).optString("status"));
            } catch (JSONException e) {
                success=false;
            }
        }
        if(success){
            // OkHttp calls back on a worker thread, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    ToastUtil.showToastSting(DriverPrivate_MycarsActivity.this, "保存成功");
                }
            });
        }else{
            Log.i("SQW", "请求失败");
        }
    }     
            
    /**
     * Its public one-View signature is the shape a layout's android:onClick attribute calls. It
     * reads the current form values, rebuilds the band codes and posts them with the token; the
     * result goes to setResult2.
     */
    public void driverprivate_mycenter_maycars_but(View v){
        String name_et_edit=getTvtext(name_et);
        String carload_edit=getTvtext(loadweight_tv);
        String carnumber_edit=getTvtext(carnumber_tv);
        String carlength_edit=getTvtext(carlength_tv);
        String carbrand_et=getTvtext(carbrand);
        
        // Values are rebuilt from the picker labels. A load of "6至10吨" becomes "6_10", "40吨以上"
        // becomes "40_", and a length of "13至15米" becomes "13_15". A plain value as loaded
        // ("32吨", "13米") is sent as its number.
        if(!carload_edit.contains("至")&&!carload_edit.contains("以上")){
            uploadweight=carload_edit.replace("吨","");
        }else if(carload_edit.substring(0, 2).equals("40")){
            uploadweight="40_";
        }else{
            // Splits at 至 and stops at 吨. For "21至25吨", 至 is at index 2 and 吨 at index 5, giving
            // "21" + "_" + "25" = "21_25".
            uploadweight=carload_edit.substring(0, carload_edit.indexOf("至"))+"_"+carload_edit.substring(carload_edit.indexOf("至")+1, carload_edit.indexOf("吨"));
        }
        if(!carlength_edit.contains("至")&&!carlength_edit.contains("以上")){
            uploadlength=carlength_edit.replace("米","");
        }else if(carlength_edit.substring(0, 2).equals("17")){
            uploadlength="17.5_";
        }else{
            // "2至5米" splits into "2" and "5", giving "2_5". The upper bound runs up to 米, so a
            // decimal bound such as 17.5 is kept whole.
            uploadlength=carlength_edit.substring(0, carlength_edit.indexOf("至"))+"_"+carlength_edit.substring(carlength_edit.indexOf("至")+1, carlength_edit.indexOf("米"));
        }
        
        // cartype_pinyin is not parsed from cartype_tv. It must already be set, either by
        // getcarType from the loaded profile or by the type picker.
        // A truck with no known type is saved without one, as DriverPrivate_MyCars does.
        FormBody.Builder form=new FormBody.Builder().add("number", carnumber_edit);
        if(cartype_pinyin!=null){
            form.add("type", cartype_pinyin);
        }
        // long carries the length band and weight the load band built above; name and brand come
        // from the two EditTexts as typed, empty strings included.
        RequestBody requestBody_edit=form.add("weight", uploadweight)
                .add("name", name_et_edit)
                .add("long", uploadlength)
                .add("brand", carbrand_et)
                .build();
        // The endpoint joins three string resources: host, account port and the car-edit path.
        // Every URL in this class is built the same way.
        Request request_edit=new Request.Builder().url(getString(R.string.network_ip)+getString(R.string.network_port_account)+
                getString(R.string.driverprivate_drivermycaredit_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody_edit)
                .build();
        // The call is asynchronous, so this method returns before the save completes and gives no
        // result to the caller.
        RscApplication.okHttpClient.newCall(request_edit).enqueue(new Callback() {
            
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                // body().string() reads the whole reply once. isSuccessful is true for 2xx codes,
                // and setResult2 also checks the JSON status.
                setResult2(response.body().string(), response.isSuccessful());
                
            }
            
            @Override
            public void onFailure(Call arg0, IOException e) {
                // The exception message stands in for a body and is only logged.
                setResult2(e.getMessage(), false);
                
            }
        });
    }

    /**
     * Builds a new bottom dialog on each tap, with camera, gallery and cancel buttons routed to
     * btnlistener, which dismisses the dialog held in uploadheadimgdialog.
     */
    public void driverprivate_mycenter_maycars_uploadheadimg_click(View v){
        uploadheadimgdialog = new Dialog(this,R.style.dialog_style);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.selectpicturedialog_layout, null);
        root.findViewById(R.id.btn_open_camera).setOnClickListener(btnlistener);
        root.findViewById(R.id.btn_choose_img).setOnClickListener(btnlistener);
        root.findViewById(R.id.company_certificate_btncancel).setOnClickListener(btnlistener);
        uploadheadimgdialog.setContentView(root);
        Window dialogWindow = uploadheadimgdialog.getWindow();
        // The dialog sits at the bottom edge and spans the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // Measuring with zero specs, which mean UNSPECIFIED, gives the layout's natural height;
        // that height becomes the window height so the dialog wraps its buttons.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        uploadheadimgdialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or gallery request returns a different result code and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Case 1 is CHOOSE_PICTURE. The gallery URI is decoded to a full bitmap, saved as
                // head_picture.jpg and uploaded.
                case 1:
                    Uri uri = data.getData();
                    try {
                        // The previous bitmap is recycled before the field is replaced, so its
                        // pixel memory is freed.
                        if(photo!=null){
                            ((Bitmap)photo).recycle();
                        }
                        // getBitmap can throw FileNotFoundException or IOException. Either one is
                        // printed and skips the upload.
                        photo=MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        BitmapUtil.writenLocal((Bitmap)photo, "/head_picture.jpg");
                    
                        // The body reads the file at the external storage root under the name
                        // passed to writenLocal when the request is sent. It has no media type;
                        // the part name and file name are set in uploadPicture.
                        RequestBody fileBody=RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/head_picture.jpg"));
                        String fileName = "head_picture.jpg";
                        // The first URL receives the file. "photo_url" is the form field that the
                        // second URL receives, holding the URL the upload returns.
                        uploadPicture(fileBody, fileName, getString(R.string.network_ip)+getString(R.string.network_port_account)+
                                getString(R.string.driverprivate_uploadhead_path), "photo_url", getString(R.string.network_ip)+getString(R.string.network_port_account)+
                                getString(R.string.driverprivate_updatetraffic_path));
                    
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 2 is CAMERANF_REQUEST. The bitmap comes from the intent's "data" extra
                // instead of a URI, then follows the same save and upload path.
                case 2:
                    if(photo!=null){
                        ((Bitmap)photo).recycle();
                    }
                    photo=data.getExtras().getParcelable("data");
                    BitmapUtil.writenLocal((Bitmap)photo, "/head_picture.jpg");
                    
                    RequestBody fileBody=RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/head_picture.jpg"));
                    String fileName = "head_picture.jpg";
                    uploadPicture(fileBody, fileName, getString(R.string.network_ip)+getString(R.string.network_port_account)+
                            getString(R.string.driverprivate_uploadhead_path), "photo_url", getString(R.string.network_ip)+getString(R.string.network_port_account)+
                            getString(R.string.driverprivate_updatetraffic_path));
                    break;
            }
        }
    }
    
    /**
     * First of two chained requests. It posts the file as a multipart form part named "file", then
     * passes the reply, parameter and updateurl to the four-argument setResult, which starts the
     * second request.
     */
    private void uploadPicture(RequestBody fileBody,String fileName,String uploadurl,String parameter,String updateurl){
        MultipartBody mBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("file", fileName, fileBody)
                .build();
        Request request = new Request.Builder().url(uploadurl)
                .header("x-access-token", spf.getString("login_token", ""))
                .post(mBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                // true is passed for any HTTP response, error codes included; the JSON status
                // check in setResult decides whether to go on.
                setResult(response.body().string(),true,parameter,updateurl);
            }
            
            @Override
            public void onFailure(Call arg0, IOException e) {
                setResult(e.getMessage(),false,parameter,updateurl);
            }
        });
    }
    
    /**
     * 上传照片返回结果
     * @param success boolean
     * @param msg String
     */
    protected void setResult(String msg, boolean success, String parameter, String updateurl)
    {
        // This four-argument overload handles the upload reply; the private two-argument one
        // handles the profile. Only a JSON reply whose status is "success" leads to updateURL,
        // with its "data" string as the new URL. A missing status or data key throws
        // JSONException, which is printed and ends the chain.
        if(success){
            try {
                JSONObject json=new JSONObject(msg);
                if(json.getString("status").equals("success")){
                    String newurl=json.getString("data");
                    updateURL(parameter,newurl,updateurl);//更新服务器上头像URL
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Log.i("SQW", "请求失败"+msg);
        }
    }
    
    /**
     * 图片上传到服务器后更新URL
     */
    private void updateURL(String parameter,String newurl,String updateurl){
        // The second request sends one form field, named by parameter ("photo_url" here), holding
        // the uploaded file's URL.
        RequestBody requestBody=new FormBody.Builder().add(parameter, newurl).build();
        Request request = new Request.Builder().url(updateurl)
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                // As in uploadPicture, any response is passed as success and the JSON status
                // decides.
                setResult_updateurl(response.body().string(),true);
            }
            
            @Override
            public void onFailure(Call arg0, IOException e) {
                setResult_updateurl(e.getMessage(),false);
            }
        });
    }
    
    /**
     * 更新URL返回结果
     */
    protected void setResult_updateurl(String msg, boolean success) {
        if(success){
            try {
                JSONObject json=new JSONObject(msg);
                    // Only status "success" updates the screen; any other status leaves it
                    // unchanged and writes no log line.
                    if(json.getString("status").equals("success")){
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_MycarsActivity.this, "修改成功");
                                // The head view shows the local file decoded at a 50 by 50 target
                                // instead of loading the new URL, so head_picture.jpg must still
                                // exist at that path.
                                head.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(Environment.getExternalStorageDirectory().getPath()+"/head_picture.jpg", 50, 50));
                            }
                        });
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Log.i("SQW", "请求失败"+msg);
        }
    }

    
//////////////////////////////////////////BaseInterface/////////////////////////////////////////////////////////////
    @Override
    public void initView() {
        // Binds every view field used later; the title bar's right button becomes the delete
        // button wired in initViewOper.
        titleText=tvById(R.id.toptitle_text);
        rightButton=butById(R.id.topbutton_right);
        rightButton.setText("删除车辆");
        titleText.setText("我的车辆");
        head=imgById(R.id.riverprivate_mycenter_maycars_head);
        cartype_lin=(LinearLayout) findViewById(R.id.driverprivate_mycenter_maycars_carstype_lin);
        loadweight_lin=(LinearLayout) findViewById(R.id.driverprivate_mycenter_maycars_loadweight_lin);
        carlength_lin=(LinearLayout) findViewById(R.id.driverprivate_mycenter_maycars_carslength_lin);
        cartype_tv=tvById(R.id.driverprivate_mycenter_maycars_carstype_tv);
        loadweight_tv=tvById(R.id.driverprivate_mycenter_maycars_loadweight_tv);
        carlength_tv=tvById(R.id.driverprivate_mycenter_maycars_carslength_tv);
        name_et=etById(R.id.driverprivate_mycenter_maycars_name_et);
        carbrand=etById(R.id.driverprivate_mycenter_maycars_carsbrand_et);
        phone_tv=tvById(R.id.driverprivate_mycenter_maycars_phone_tv);
        carnumber_tv=tvById(R.id.driverprivate_mycenter_maycars_carsnumber_tv);
    }

    @Override
    public void initData() {
        // spf is set here, before any request reads login_token from it. The profile request posts
        // an empty form body, so only the token header carries data.
        spf = this.getSharedPreferences("token", MODE_PRIVATE);
        RequestBody requestBody=new FormBody.Builder().build();
        Request request = new Request.Builder().url(getString(R.string.network_ip)+getString(R.string.network_port_account)+
                getString(R.string.driverprivate_driverinfo_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // The reply goes to the two-argument setResult on OkHttp's worker thread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                setResult(response.body().string(),true);
            }
            
            @Override
            public void onFailure(Call arg0, IOException e) {
                setResult(e.getMessage(),false);
            }
        });
    }
    
    /**
     * 网络访问返回结果
     * @param success boolean
     * @param msg String
     */
    private void setResult(String msg, boolean success){
        // Expects data.truck and data.user objects. A missing key or a body that is not JSON
        // throws JSONException, which is printed and leaves the form unfilled.
        if(success){
            logi("我的车辆返回的司机信息"+msg);
            try {
                JSONObject mydata=new JSONObject(msg);
                JSONObject data=mydata.getJSONObject("data");
                JSONObject truck=data.getJSONObject("truck");
                JSONObject user=data.getJSONObject("user");
                final String name=(String) user.get("real_name");
                // phone and photo_url may be JSON null. They become Java null, which setText shows
                // as empty text and setImg treats as an empty URI.
                final String phone=user.get("phone")==JSONObject.NULL?null:(String) user.get("phone");
                final String carnumber=(String) truck.get("number");
                // lockstate is written on the worker thread and read later by the delete button's
                // click handler.
                lockstate=user.getString("verify_lock");
                String length=(String) truck.get("long");
                String weight=(String) truck.get("weight");
                final String brand=(String) truck.get("brand");
                final String headurl=user.get("photo_url")==JSONObject.NULL?null:(String) user.get("photo_url");
                
                // Band values have the form "low_high", or "40_" and "17.5_" for the open top
                // band. "6_10" becomes "6至10吨" and "17.5_" becomes "17.5米以上". These labels match
                // the picker items, so saving can split them again. A plain value ("32", as the
                // other car screens save it) is shown with its unit.
                if(length.indexOf("_")<0){
                    carlength=length+"米";
                }else if(length.substring(0, length.indexOf("_")).equals("17.5")){
                    carlength="17.5米以上";
                }else{
                    // "9_10" splits at the underscore into "9" and "10", giving "9至10米".
                    carlength=length.substring(0, length.indexOf("_"))+"至"+length.substring(length.indexOf("_")+1)+"米";
                }
                if(weight.indexOf("_")<0){
                    carweight=weight+"吨";
                }else if(weight.substring(0, weight.indexOf("_")).equals("40")){
                    carweight="40吨以上";
                }else{
                    carweight=weight.substring(0, weight.indexOf("_"))+"至"+weight.substring(weight.indexOf("_")+1)+"吨";
                }
                
                // Runs on this worker thread before the Runnable below, so cartype and
                // cartype_pinyin are already set when setInfo reads cartype.
                getcarType((String)truck.get("type"));
                
                // Views may only be touched on the UI thread. The final locals and fields computed
                // above are handed over through this Runnable.
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        setInfo(carnumber,name,phone,carlength,carweight,brand);
                        setImg(headurl);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Log.i("SQW", "请求失败");
        }
    }     
            
    /**
     * A null or empty URL shows ic_launcher, and so does a failed load. RGB_565 stores two bytes
     * per pixel instead of ARGB_8888's four, and decoded images are kept in the memory cache.
     */
    protected void setImg(String headurl){
        DisplayImageOptions options=new DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.ic_launcher)
        .showImageForEmptyUri(R.drawable.ic_launcher)
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        ImageLoader.getInstance().displayImage(headurl, head,options);// 将图片显示到imageview中
    }
        
    /**
     * 获取车辆标签
     */
    private void getcarType(String str){
        // Maps a server type code to its label and keeps the code for saving. A code outside the
        // ten cases matches nothing and leaves both fields as they were, null before the first
        // match.
        switch (str) {
            case "GAO_LAN":
                cartype="高栏车";
                cartype_pinyin="GAO_LAN";
                break;
            case "DI_LAN":
                cartype="低栏车";
                cartype_pinyin="DI_LAN";
                break;
            case "PING_BAN":
                cartype="平板车";
                cartype_pinyin="PING_BAN";
                break;
            case "GAO_DI_BAN":
                cartype="高低板车";
                cartype_pinyin="GAO_DI_BAN";
                break;
            case "BAN_GUA":
                cartype="半挂车";
                cartype_pinyin="BAN_GUA";
                break;
            case "ZI_XIE":
                cartype="自卸车";
                cartype_pinyin="ZI_XIE";
                break;
            case "ZHONG_LAN":
                cartype="中栏车";
                cartype_pinyin="ZHONG_LAN";
                break;
            case "QUAN_GUA":
                cartype="全挂车";
                cartype_pinyin="QUAN_GUA";
                break;
            case "JIA_CHANG_GUA":
                cartype="加长挂车";
                cartype_pinyin="JIA_CHANG_GUA";
                break;
            case "XIANG_SHI":
                cartype="箱式车";
                cartype_pinyin="XIANG_SHI";
                break;
        }
        
    }
    
    /**
     * The type label comes from the cartype field that getcarType set, not from a parameter. The
     * phone view is a TextView, so the phone is shown but never sent on save.
     */
    protected void setInfo(String carnumber, String name, String phone, String carlength,
            String carweight, String brand) {
        carnumber_tv.setText(carnumber);
        name_et.setText(name);
        phone_tv.setText(phone);
        cartype_tv.setText(cartype);
        loadweight_tv.setText(carweight);
        carlength_tv.setText(carlength);
        carbrand.setText(brand);
    }

    @Override
    public void initViewOper() {
        rightButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A null lockstate, before the profile arrives, does not equal "LOCK" and takes
                // the second branch.
                if("LOCK".equals(lockstate)){
                    ToastUtil.showToastSting(DriverPrivate_MycarsActivity.this, "请先解除您的锁定状态");
                }else{
                    ToastUtil.showToastSting(DriverPrivate_MycarsActivity.this, "删除车辆");
                }
            }
        });
        // Each tap builds a new bottom picker from the popupdialog layout. The three pickers
        // differ only in title, item array and what a tap writes.
        cartype_lin.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(
                        DriverPrivate_MycarsActivity.this).create();
                // The content view is set after show(), so the custom layout replaces the one
                // AlertDialog builds on first show, and its views are found through the dialog
                // window.
                dialog.show();
                dialog.setContentView(R.layout.popupdialog);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.dialog_animation_style); // 添加动画
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.x = 0; // 新位置X坐标
                lp.y = -20; // 新位置Y坐标
                lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
                lp.height = LayoutParams.WRAP_CONTENT; // 高度
                dialogWindow.setAttributes(lp);
                TextView popupdialog_title = (TextView) dialogWindow.findViewById(R.id.popupdialog_title);
                popupdialog_title.setText("车辆类型");
                Button but_cancel = (Button) dialogWindow.findViewById(R.id.popupdialog_but);
                ListView lv=(ListView) dialogWindow.findViewById(R.id.popupdialog_lv);
                // A row is inflated from dialog_listview_item for each position; the adapter reads
                // cartype_items by position, and item ids equal positions.
                BaseAdapter adapter=new BaseAdapter(){

                    @Override
                    public View getView(int position, View arg1, ViewGroup arg2) {
                        View view = LayoutInflater.from(DriverPrivate_MycarsActivity.this).inflate(R.layout.dialog_listview_item, null);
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
                lv.setOnItemClickListener(new OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int positon, long arg3) {
                        // Label and code are taken at the same index, so the chosen type is sent
                        // on the next save even if the loaded code matched no case.
                        cartype_tv.setText(cartype_items[positon]);
                        cartype_pinyin=cartype_pinyin_items[positon];
                        dialog.dismiss();
                    }
                    
                });
                but_cancel.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // cancel closes the picker and leaves the label unchanged.
                        dialog.cancel();//取消弹出框
                    }
                });
            }
        });
        // Only the label is stored here; the band code is parsed out of loadweight_tv when saving.
        loadweight_lin.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(
                        DriverPrivate_MycarsActivity.this).create();
                dialog.show();
                dialog.setContentView(R.layout.popupdialog);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.dialog_animation_style); // 添加动画
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.x = 0; // 新位置X坐标
                lp.y = -20; // 新位置Y坐标
                lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
                lp.height = LayoutParams.WRAP_CONTENT; // 高度
                dialogWindow.setAttributes(lp);
                TextView popupdialog_title = (TextView) dialogWindow.findViewById(R.id.popupdialog_title);
                popupdialog_title.setText("车辆载重");
                Button but_cancel = (Button) dialogWindow.findViewById(R.id.popupdialog_but);
                ListView lv=(ListView) dialogWindow.findViewById(R.id.popupdialog_lv);
                BaseAdapter adapter=new BaseAdapter(){

                    @Override
                    public View getView(int position, View arg1, ViewGroup arg2) {
                        View view = LayoutInflater.from(DriverPrivate_MycarsActivity.this).inflate(R.layout.dialog_listview_item, null);
                        TextView text = (TextView) view.findViewById(R.id.dialog_text);
                        text.setText(loadweight_items[position]);
                        return view;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public Object getItem(int position) {
                        return loadweight_items[position];
                    }

                    @Override
                    public int getCount() {
                        return loadweight_items.length;
                    }
                };
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int positon, long arg3) {
                        // Picking "11至15吨", for example, later saves weight as "11_15".
                        loadweight_tv.setText(loadweight_items[positon]);
                        dialog.dismiss();
                    }
                    
                });
                but_cancel.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();//取消弹出框
                    }
                });
            }
        });
        // The length picker works the same way; the text it writes is parsed into the long field
        // on save.
        carlength_lin.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(
                        DriverPrivate_MycarsActivity.this).create();
                dialog.show();
                dialog.setContentView(R.layout.popupdialog);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.dialog_animation_style); // 添加动画
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.x = 0; // 新位置X坐标
                lp.y = -20; // 新位置Y坐标
                lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
                lp.height = LayoutParams.WRAP_CONTENT; // 高度
                dialogWindow.setAttributes(lp);
                TextView popupdialog_title = (TextView) dialogWindow.findViewById(R.id.popupdialog_title);
                popupdialog_title.setText("车辆长度");
                Button but_cancel = (Button) dialogWindow.findViewById(R.id.popupdialog_but);
                ListView lv=(ListView) dialogWindow.findViewById(R.id.popupdialog_lv);
                BaseAdapter adapter=new BaseAdapter(){

                    @Override
                    public View getView(int position, View arg1, ViewGroup arg2) {
                        View view = LayoutInflater.from(DriverPrivate_MycarsActivity.this).inflate(R.layout.dialog_listview_item, null);
                        TextView text = (TextView) view.findViewById(R.id.dialog_text);
                        text.setText(carlength_items[position]);
                        return view;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public Object getItem(int position) {
                        return carlength_items[position];
                    }

                    @Override
                    public int getCount() {
                        return carlength_items.length;
                    }
                };
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int positon, long arg3) {
                        // "9至10米", for example, is saved as long "9_10", and "17.5米以上" as "17.5_".
                        carlength_tv.setText(carlength_items[positon]);
                        dialog.dismiss();
                    }
                    
                });
                but_cancel.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();//取消弹出框
                    }
                });
            }
        });
    }

}
