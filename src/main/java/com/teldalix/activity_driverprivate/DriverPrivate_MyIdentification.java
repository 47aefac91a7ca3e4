/*
 * Shows and edits a driver's document photos: five fixed image slots, an ID number field and a
 * list of custom named pictures held in mlist behind a RecyclerView adapter. initData fetches the
 * driver and truck record, fills the slots and the list, and sets lockstateflag, which decides
 * whether taps open a full-size viewer (1) or a picture chooser (otherwise). A fixed-slot pick is
 * written to a local file and uploaded, and the returned URL is then posted back under a field
 * name chosen from flagimg. A custom-list pick goes through UpLoade and is stored at index pos.
 * Saving posts the lock request, then the ID number, then the whole custom list, and only then
 * locks the screen again; network replies arrive on OkHttp threads and reach views through
 * runOnUiThread.
 */
package com.teldalix.activity_driverprivate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldalix.adapter.DriverPrivate_User_OtherAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.DriverPrivate_ImageNmae;
import com.teldalix.javabean.MyLdentifcationEventBus;
import com.teldalix.utils.BitmapUtil;
import com.teldalix.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.ImageCaptureManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are written from OkHttp callback threads (URLs, trunk_id, the parsed list) and read from
 * click handlers on the UI thread. Until the driver-info reply has been parsed, the URL fields and
 * trunk_id are null and lockstateflag is 0.
 */
public class DriverPrivate_MyIdentification extends BaseActivity implements BaseInterface{
    private LinearLayout jiashi_lin;
    private ImageView jiashi_img;
    /**
     * Opened in initData from the "token" preferences file. Every request reads login_token from
     * it into the x-access-token header, so initData must run before any other network call.
     */
    private SharedPreferences spf;
    private String jiashiurl;
    private TextView titleText;
    private LinearLayout xingshi_lin;
    private ImageView xingshi_img;
    private String xingshiurl;
    private LinearLayout yunying_lin;
    private ImageView yunying_img;
    private String yunyingurl;
    private LinearLayout shenfen_lin;
    private ImageView shenfen_img1;
    private ImageView shenfen_img2;
    /**
     * Created lazily on the first in-list camera tap; onActivityResult later reads the photo path
     * it recorded for that capture.
     */
    private ImageCaptureManager captureManager;
    private String identityrighturl;
    private String identitylefturl;
    private Button lockif_but;
    private EditText cardnumber;
    /**
     * Shared form body that updateURL rebuilds on each call just before posting it.
     */
    private RequestBody requestBody;
    /**
     * The truck record's _id from initData; it is appended to two upload paths and sent as
     * truck_id by updateURL.
     */
    private String trunk_id;
    /**
     * Raw verify_lock value from the driver record; only the exact string LOCK counts as locked.
     */
    private String lockstate;
    /**
     * 1 means locked (taps view images, edits are refused) and 2 means editable. It stays 0 until
     * the driver record has been parsed; the slot listeners treat 0 like 2 because they only test
     * for 1, while the lock button ignores 0.
     */
    private int lockstateflag;
    private DriverPrivate_User_OtherAdapter madapter;
    private RecyclerView rec_imgs;
    /**
     * Index in mlist that the next UpLoade result fills; it is set together with pickingForItem
     * before the chooser dialog opens.
     */
    private int pos = 0;
    /**
     * True while a pick is meant for the custom list rather than a fixed slot. It selects the
     * request codes in btnlistener and the branch in onActivityResult, and is cleared once an OK
     * result has been handled.
     */
    private boolean pickingForItem = false;
    /**
     * Custom named pictures shown by madapter. The same list object is handed to the adapter, so
     * any change here must be followed by a notify call.
     */
    private ArrayList<DriverPrivate_ImageNmae> mlist= new ArrayList<>();
    private DriverPrivate_ImageNmae imageNmae;
    /**
     * Paths of the last in-list pick; passed to PhotoPicker as the preselection and replaced by
     * the list the picker returns.
     */
    private ArrayList<String> imgpath = new ArrayList<>();
    private RelativeLayout rea_im;
    /**
     * Stays null when the record has no id_card_number, and setImg then puts null text into the
     * field.
     */
    private String idnumber = null;
    /**
     * Which fixed slot the next non-list pick belongs to. The default value other matches no
     * branch in onActivityResult, so a pick made without a slot tap uploads nothing.
     */
    protected  String flagimg = "other";
    /**
     * Bitmap of the last fixed-slot pick, kept so it can be recycled before the next pick replaces
     * it.
     */
    private Object photo;
    private int getPictureTypeFlag = 0;
    /**
     * Request codes for fixed-slot picks. The in-list flow reuses 1 for its camera and 2 for
     * PhotoPicker, the reverse meaning, and onActivityResult tells the two apart by
     * pickingForItem.
     */
    protected int CHOOSE_PICTURE = 1;//选择照片
    protected int CAMERANF_REQUEST = 2;//拍照
    private Dialog selectdialog;
    /**
     * initView must run first because it builds madapter, which initViewRecycler then wires up.
     * initData only starts an async request, so the adapter is attached to the RecyclerView later,
     * when the reply is parsed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_identification);
        initView();
        initData();
        initViewOper();
        initViewRecycler();

    }
    /**
     * Connects the adapter's callbacks for item taps, delete taps, name-field taps and name-text
     * changes, plus a background tap that hides the keyboard.
     */
    private void initViewRecycler() {
        madapter.setRecyclerImgOnClick(new DriverPrivate_User_OtherAdapter.RecyclerImgOnClick() {
            // Item tap: locked mode shows an existing picture or a hint. Edit mode treats position
            // mlist.size() as the slot after the last entry and opens the chooser for it, shows an
            // entry that has a URL, and opens the chooser for one that has none. For example, with
            // two entries, tapping 2 picks a new picture, and tapping 1 when its URL is empty
            // picks a replacement.
            @Override
            public void itemimgbigonclick(View view, int postion) {
                if (lockstateflag == 1) {
                    if (mlist.size() != 0) {
                        if (postion < mlist.size()) {
                            //不为空
                            Intent intent = new Intent(DriverPrivate_MyIdentification.this, DriverPrivate_ImageViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("img_url", mlist.get(postion).getUrl());
                            bundle.putString("title",mlist.get(postion).getName());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请点击编辑设置照片");

                        }
                    } else {
                        ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请点击编辑设置照片");

                    }
                } else {
                    // A position equal to the list size has no entry yet, so pos records where
                    // UpLoade should add the new one.
                    if (postion == mlist.size()){
                        //选择图片
                        pickingForItem = true;
                        pos = postion;
                        selectPictureDialog();
                    }else {
                        if (mlist.size() != 0) {
                            //不为空
                            if (postion < mlist.size()) {

                                // An entry created by typing a name first has an empty URL, which
                                // is why this branch picks a picture instead of viewing one.
                                if (!TextUtils.isEmpty(mlist.get(postion).getUrl())) {
                                    //地址不为空，查看大图
                                    Intent intent = new Intent(DriverPrivate_MyIdentification.this, DriverPrivate_ImageViewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("img_url", mlist.get(postion).getUrl());
                                    bundle.putString("title",mlist.get(postion).getName());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    //地址为空，选择图片
                                    pickingForItem = true;
                                    pos = postion;
                                    selectPictureDialog();
                                }
                            } else {
                                ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请点击编辑设置照片");
                            }

                        } else {
                            ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请点击编辑设置照片");
                        }
                    }


                }
            }
        });
        madapter.setRecyclerDeleteOnClick(new DriverPrivate_User_OtherAdapter.RecyclerDeleteOnClick() {
            // Delete tap: refused while locked. Otherwise a stored URL is sent to PostDeleteUrl
            // and the entry is removed at once, without waiting for the server reply.
            @Override
            public void itemdeleteonclick(View view, int postion) {
                if (lockstateflag == 1) {
                    ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请先点击编辑");
                } else {
                    if (!TextUtils.isEmpty(mlist.get(postion).getUrl())) {
                        List<String> list = new ArrayList<>();
                        list.add(mlist.get(postion).getUrl());
                        PostDeleteUrl(list);
                    }
                    // The whole list is redrawn because every later index shifts down by one.
                    mlist.remove(postion);
                    madapter.notifyDataSetChanged();
                }
            }
        });
        madapter.setRecyclerEditTextOnClick(new DriverPrivate_User_OtherAdapter.RecyclerEditTextOnClick() {
            // Name-field tap: locked mode drops focus and hides the keyboard. Edit mode gives the
            // field focus and, when it is the field after the last entry, appends a blank entry so
            // afterTextChanged has an object to write the name into.
            @Override
            public void itemedittextonclick(View v, int postion, EditText editText) {
                if (lockstateflag == 1){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rea_im.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请先点击编辑");
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                    editText.clearFocus();
                }else{

                    editText.requestFocus();
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    if (postion == mlist.size()){
                        DriverPrivate_ImageNmae imageNmae = new DriverPrivate_ImageNmae();
                        imageNmae.setUrl("");
                        imageNmae.setName("");
                        // postion equals the list size here, so this insert is an append.
                        mlist.add(postion, imageNmae);
                        madapter.notifyDataSetChanged();
                    }
                }
            }
        });
        madapter.setRecyclerEditTextOnThouClick(new DriverPrivate_User_OtherAdapter.RecyclerEditTextOnThouClick() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after, int postion) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, int postion) {

            }

            // Copies the typed name into the entry at postion. The redraw of the last adapter item
            // is posted through handler, so it runs after this text-change callback has returned
            // rather than inside it.
            @Override
            public void afterTextChanged(final Editable s, final int postion) {
                if (mlist.size()!= 0){
                    mlist.get(postion).setName(s.toString());
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            madapter.notifyItemChanged(madapter.getItemCount() - 1);
                        }
                    };
                    handler.post(runnable);
                }
            }
        });
        // Tapping the background closes the soft keyboard.
        rea_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rea_im.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Binds views, sets the title, makes the ID number field unfocusable until the lock state is
     * known, and creates the adapter with a vertical layout manager; the adapter is attached in
     * setResult_getinfo.
     */
    @Override
    public void initView() {
        rea_im = (RelativeLayout) findViewById(R.id.rea_im);
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("我的证件");
        jiashi_lin = (LinearLayout) findViewById(R.id.driverprivate_car_zhengjian_jiashi_lin);
        jiashi_img = imgById(R.id.riverprivate_car_zhengjian_jiashi_img);
        xingshi_lin = (LinearLayout) findViewById(R.id.driverprivate_car_zhengjian_xingshi_lin);
        xingshi_img = imgById(R.id.riverprivate_car_zhengjian_xingshi_img);
        shenfen_lin = (LinearLayout) findViewById(R.id.driverprivate_car_zhengjian_identitycard_lin);
        shenfen_img1 = imgById(R.id.driverprivate_car_zhengjian_identitycard_rightimg);
        shenfen_img2 = imgById(R.id.driverprivate_car_zhengjian_identitycard_leftimg);
        yunying_img = (ImageView) findViewById(R.id.riverprivate_car_zhengjian_yunying_img);
        yunying_lin = (LinearLayout) findViewById(R.id.driverprivate_car_zhengjian_yunying_lin);
        cardnumber = (EditText) findViewById(R.id.driverprivate_car_zhengjian_identitynumber_tv);
        lockif_but = butById(R.id.driverprivate_car_zhengjian_lockif_but);
        //身份证号默认不可获取焦点
        cardnumber.setFocusable(false);
        cardnumber.setFocusableInTouchMode(false);

        rec_imgs = (RecyclerView) findViewById(R.id.rec_imgs);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_imgs.setLayoutManager(manager);
        madapter = new DriverPrivate_User_OtherAdapter(this,true);
    }
    /**
     * POSTs to the driver-info path with the stored token; the reply body or the failure message
     * goes to setResult_getinfo on an OkHttp thread.
     */
    @Override
    public void initData() {
        spf = getSharedPreferences("token",MODE_PRIVATE);
        // The form carries no fields; only the token header goes with it.
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+ getString(R.string.driverprivate_driverinfo_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                setResult_getinfo(e.getMessage(), false);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                setResult_getinfo(response.body().string(), true);
            }
        });
    }
    /**
     * Parses the driver-info reply. data.user supplies the lock flag, the two identity image URLs,
     * the jiashi URL, the optional ID number and the optional other_picture array; data.truck
     * supplies _id and the optional xingshi and yunying URLs. A missing required key throws
     * JSONException, which is only printed, leaving the views and lock state untouched.
     */
    protected void setResult_getinfo(String msg, boolean success) {
        if (success){
            logi("获取司机信息:"+msg);
            try {
                JSONObject json = new JSONObject(msg);
                JSONObject data = json.getJSONObject("data");
                JSONObject user = data.getJSONObject("user");
                JSONObject truck = data.getJSONObject("truck");
                lockstate = user.getString("verify_lock");
                identityrighturl = (String) user.get("id_card_number_url");
                identitylefturl = (String) user.get("id_card_number_back_url");
                jiashiurl = (String) user.get("jia_shi_zheng_url");
                // Missing truck URLs become empty strings, so setImg shows the placeholder
                // drawable for them.
                if (truck.has("xing_shi_zheng_url")){
                    xingshiurl = (String) truck.get("xing_shi_zheng_url");
                }else {
                    xingshiurl = "";
                }
                if (truck.has("yun_ying_zheng_url")){
                    yunyingurl = truck.getString("yun_ying_zheng_url");
                }else {
                    yunyingurl = "";
                }
                if (user.has("id_card_number")){
                    idnumber = (String) user.get("id_card_number");
                }
                trunk_id = (String) truck.get("_id");
                JSONArray other_picture;
                if (user.has("other_picture")) {
                    other_picture = user.getJSONArray("other_picture");
                }else {
                    other_picture = new JSONArray();
                }

                // Each array element becomes one entry, with a missing name or url stored as an
                // empty string; entries are appended to mlist without clearing it first.
                for (int i = 0; i < other_picture.length(); i++) {
                    DriverPrivate_ImageNmae imageNmae = new DriverPrivate_ImageNmae();
                    JSONObject object = other_picture.getJSONObject(i);
                    if (object.has("name")){
                        imageNmae.setName(object.getString("name"));
                    }else {
                        imageNmae.setName("");
                    }
                    if (object.has("url")){
                        imageNmae.setUrl(object.getString("url"));
                    }else {
                        imageNmae.setUrl("");
                    }

                    mlist.add(imageNmae);
                }

                // View work moves to the UI thread here; the parsed fields were already set on the
                // callback thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        madapter.setMlist(mlist);
                        rec_imgs.setAdapter(madapter);
                        setImg(identityrighturl, identitylefturl, jiashiurl, xingshiurl, yunyingurl);
                        // Any value other than LOCK, including an empty one, opens edit mode and
                        // puts focus on the ID number field.
                        if (lockstate.equals("LOCK")){
                            //加锁,不可编辑
                            lockstateflag = 1;
                            // Locked mode keeps the ID field from taking focus or opening the
                            // keyboard.
                            lockif_but.setText("编辑");
                            cardnumber.setFocusable(false);
                            cardnumber.setFocusableInTouchMode(false);

                        }else{
                            //可编辑
                            lockstateflag = 2;
                            cardnumber.setFocusable(true);
                            cardnumber.requestFocus();
                            cardnumber.setFocusableInTouchMode(true);

                            lockif_but.setText("保存");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Log.i("SQW", "请求失败"+msg);
        }
    }
    /**
     * Loads the five fixed images through Universal Image Loader. An empty or failing URL shows
     * the license_picture drawable, and RGB_565 uses two bytes per pixel instead of four.
     */
    protected void setImg(String identityrighturl, String identitylefturl, String jiashiurl, String xingshiurl, String yunyingurl) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.license_picture)
                .showImageForEmptyUri(R.drawable.license_picture)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoader.getInstance().displayImage(identityrighturl,shenfen_img1,options);// 第一个参数为图片的索引，第二个参数为存放图片的imageview控件
        ImageLoader.getInstance().displayImage(identitylefturl,shenfen_img2,options);// 第一个参数为图片的索引，第二个参数为存放图片的imageview控件
        ImageLoader.getInstance().displayImage(jiashiurl,jiashi_img,options);// 第一个参数为图片的索引，第二个参数为存放图片的imageview控件
        ImageLoader.getInstance().displayImage(xingshiurl,xingshi_img,options);// 第一个参数为图片的索引，第二个参数为存放图片的imageview控件
        ImageLoader.getInstance().displayImage(yunyingurl,yunying_img,options);// 第一个参数为图片的索引，第二个参数为存放图片的imageview控件
        // idnumber may be null here, which leaves the field empty.
        cardnumber.setText(idnumber);
    }

    /**
     * Lock button: state 2 asks to save and lock, state 1 asks to unlock, and state 0 does
     * nothing. Each fixed slot has a container and an image: in locked mode the container only
     * shows a hint and the image opens the viewer, while in edit mode both set flagimg and open
     * the chooser. The identity images have no container listener.
     */
    @Override
    public void initViewOper() {
        lockif_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logi("照片标记"+lockstateflag);
                if (lockstateflag == 2){
                    //解锁变可编辑，点保存
                    showlockAlertDialog();
                }
                else if(lockstateflag == 1){
                    //加锁变编辑，点编辑
                    showlockoffAlertDialog();
                }
            }
        });
        yunying_lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             if (lockstateflag == 1) {
                 ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请先点击编辑");
             }else {
                 flagimg = "yunying";
                 selectPictureDialog();
             }
            }
        });
        yunying_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             if (lockstateflag == 1){
                 img_intent(yunyingurl,"运营证");
             }else {
                 flagimg = "yunying";

                 selectPictureDialog();
             }
            }
        });
        jiashi_lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
             if (lockstateflag == 1) {
                 ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请先点击编辑");
             }else {
                 flagimg = "jiashi";
                 selectPictureDialog();
             }
            }
        });
        jiashi_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             if (lockstateflag == 1){
                 img_intent(jiashiurl,"驾驶证");
             }else{
                 flagimg = "jiashi";
                 selectPictureDialog();
             }
            }
        });
        xingshi_lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            if (lockstateflag ==1) {
                ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请先点击编辑");
            }else {
                flagimg = "xingshi";
                selectPictureDialog();
            }
            }
        });
        xingshi_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lockstateflag == 1){
                    img_intent(xingshiurl,"行驶证");
                }else {
                    flagimg = "xingshi";
                    selectPictureDialog();
                }
            }
        });
        shenfen_img2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
             if (lockstateflag == 1){
                 img_intent(identitylefturl,"身份证反面");
             }else{
                 // onActivityResult maps shenfen_fan to the id_card_number_back_url field and the
                 // shenfenleft_picture.jpg file.
                 flagimg = "shenfen_fan";
                 selectPictureDialog();
             }
            }
        });
        // Each tap resets the ID field's focusability from the lock state, so a locked field
        // refuses the keyboard.
        cardnumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            if (lockstateflag == 1) {
                ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请先点击编辑");
                cardnumber.setFocusable(false);
                cardnumber.setFocusableInTouchMode(false);
            }else {
                cardnumber.setFocusable(true);
                cardnumber.setFocusableInTouchMode(true);
            }
            }
        });
        shenfen_img1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lockstateflag == 1){
                    img_intent(identityrighturl,"身份证正面");
                }else {
                    // onActivityResult maps shenfen to the id_card_number_url field and the
                    // shenfenright_picture.jpg file.
                    flagimg = "shenfen";
                    selectPictureDialog();
                }
            }
        });
    }
    /**
     * Handles the reply to updateURL. Any of the five URL keys present in data overwrite the
     * matching field, but only the image named by parameter is reloaded, through Glide. A status
     * other than success, or malformed JSON, changes nothing on screen.
     */
    protected void setResult_updateurl(String msg, boolean success, final String parameter) {
        if (success){
            try {
                JSONObject json = new JSONObject(msg);
                if (json.getString("status").equals("success")) {
                    JSONObject data = json.getJSONObject("data");
                    if (data.has("xing_shi_zheng_url")){
                        xingshiurl = data.getString("xing_shi_zheng_url");
                    }
                    if (data.has("jia_shi_zheng_url")){
                        jiashiurl =data.getString("jia_shi_zheng_url");
                    }
                    if (data.has("id_card_number_back_url")){
                        identitylefturl = data.getString("id_card_number_back_url");
                    }
                   if (data.has("id_card_number_url")){
                       identityrighturl = data.getString("id_card_number_url");
                   }
                    if (data.has("yun_ying_zheng_url")){
                        yunyingurl = data.getString("yun_ying_zheng_url");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply can arrive after the activity is gone; returning here
                            // keeps Glide and the toast from using a destroyed activity.
                            if (isDestroyed()) {
                                return;
                            }
                            ToastUtil.showToastSting(DriverPrivate_MyIdentification.this,"修改成功");
                            if (parameter.equals("jia_shi_zheng_url")){
                                Glide.with(DriverPrivate_MyIdentification.this).load(jiashiurl).into(jiashi_img);

                            }else  if (parameter.equals("xing_shi_zheng_url")){
                                Glide.with(DriverPrivate_MyIdentification.this).load(xingshiurl).into(xingshi_img);
                            }else  if (parameter.equals("id_card_number_url")){
                                Glide.with(DriverPrivate_MyIdentification.this).load(identityrighturl).into(shenfen_img1);
                            }else  if (parameter.equals("id_card_number_back_url")){
                                Glide.with(DriverPrivate_MyIdentification.this).load(identitylefturl).into(shenfen_img2);
                            }else  if (parameter.equals("yun_ying_zheng_url")){
                                Glide.with(DriverPrivate_MyIdentification.this).load(yunyingurl).into(yunying_img);
                            }

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Log.i("SQW", "请求失败"+msg);
        }
    }
    /**
     * Second step of a fixed-slot upload: posts the new URL under the field name parameter to
     * updateurl and sends the reply to setResult_updateurl.
     */
    private void updateURL(final String parameter, String newurl, String updateurl) {
        // Truck fields also carry truck_id. For example, the form is
        // xing_shi_zheng_url=U&truck_id=T, while jia_shi_zheng_url=U is sent alone.
        if (parameter.equals("xing_shi_zheng_url") || parameter.equals("che_tou_zhao_url") || parameter.equals("yun_ying_zheng_url")){
            requestBody = new FormBody.Builder().add(parameter,newurl).add("truck_id",trunk_id).build();
        }else {
            requestBody = new FormBody.Builder().add(parameter,newurl).build();
        }

        Request request1 = new Request.Builder()
                .url(updateurl)
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                setResult_updateurl(e.getMessage(), false, parameter);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                setResult_updateurl(response.body().string(), true, parameter);
            }
        });
    }
    //返回url
    protected void setResult(String msg, boolean success, final String parameter, String updateurl) {
        // First-step reply from uploadPicture. On status success, the data string is taken as the
        // stored file URL and passed to updateURL; otherwise, or on a failed call, nothing follows
        // beyond a log line or a stack trace.
        if (success){
            try {
                JSONObject json = new JSONObject(msg);
                if (json.getString("status").equals("success")) {
                    String newurl = json.getString("data");
                    updateURL(parameter, newurl, updateurl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Log.i("SQW", "请求失败"+msg);
        }
    }

    /**
     * Sends a single multipart part named file, with the given filename and body, to uploadurl.
     * parameter and updateurl are only carried through to setResult for the second step.
     */
    private void uploadPicture(RequestBody filebody, String filename, String uploadurl, final String parameter, final String updateurl) {


        okhttp3.RequestBody mBody = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file",filename,filebody)
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(uploadurl)
                .header("x-access-token",spf.getString("login_token",""))
                .post(mBody)
                .build();
        okhttp3.Call call = RscApplication.okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                setResult(e.getMessage(),false, parameter, updateurl);
            }
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                setResult(response.body().string(), true, parameter, updateurl);
            }
        });
    }

    /**
     * Results of every picker and camera launch. A non-OK result returns before anything else, so
     * pickingForItem and flagimg keep their values. pickingForItem chooses between the custom-list
     * flow (shrink, compress, UpLoade) and the fixed-slot flow (bitmap written to a named file in
     * external storage, then uploadPicture).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (pickingForItem){
            switch (requestCode) {
                // In-list camera: the photo is in the file captureManager created. It is added to
                // the gallery, made the only entry of imgpath, then shrunk and compressed into the
                // file that UpLoade sends.
                case 1:
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        imgpath.clear();
                        imgpath.add(captureManager.getCurrentPhotoPath());
                        Bitmap bitmap = BitmapUtil.lessenUriImage(imgpath.get(0));

                        UpLoade(BitmapUtil.compress(bitmap),
                                getString(R.string.network_ip) + getString(
                                        R.string.network_port_account) + getString(R.string.driverprivate_uploaduser_other));
                    }
                    pickingForItem = false;
                    break;
                // In-list PhotoPicker: the picker returns its selection under SELECTED_PHOTOS;
                // with a photo count of 1, only the first path is used.
                case 2:
                    if (data != null) {
                        imgpath.clear();
                        // The field now refers to the picker's list, which is passed back as the
                        // preselection on the next pick.
                        imgpath = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        Bitmap bitmap = BitmapUtil.lessenUriImage(imgpath.get(0));

                        UpLoade(BitmapUtil.compress(bitmap), getString(
                                R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploaduser_other));
                    }
                    pickingForItem = false;
                    break;
                default:
                    break;
            }
        }else {
            switch (requestCode) {
                //选择相册
                case 1:
                    // Fixed-slot gallery result: the chosen content Uri is decoded to a full-size
                    // bitmap through the content resolver.
                    Uri uri = data.getData();
                    try {
                        // The previous bitmap is recycled to free its pixels before a new one is
                        // held.
                        if (photo != null) {
                            ((Bitmap) photo).recycle();
                        }
                        photo = MediaStore.Images.Media.getBitmap(
                                this.getContentResolver(), uri);
                        // Each flagimg value selects a file name, an upload path and a field name.
                        // xingshi and yunying append trunk_id to the upload path and update
                        // through the truck path, while the others use the other update path. For
                        // example, shenfen writes shenfenright_picture.jpg and later posts
                        // id_card_number_url.
                        if (flagimg.equals("jiashi")) {
                            BitmapUtil.writenLocal((Bitmap) photo, "/jiashi_picture.jpg");
                            RequestBody fileBody = RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/jiashi_picture.jpg"));
                            String fileName = "jiashi_picture.jpg";
                            uploadPicture(fileBody, fileName, getString(
                                    R.string.network_ip) + getString(
                                    R.string.network_port_account) + getString(
                                    R.string.driverprivate_uploadjiashizheng_path), "jia_shi_zheng_url", getString(
                                    R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetraffic_path));
                        } else if (flagimg.equals("xingshi")) {
                            //RequestBody需要  new File()   post文件上传
                            BitmapUtil.writenLocal((Bitmap) photo, "/xingshi_picture.jpg");
                            RequestBody fileBody = RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/xingshi_picture.jpg"));
                            String fileName = "xingshi_picture.jpg";
                            uploadPicture(fileBody, fileName, getString(
                                    R.string.network_ip) + getString(
                                    R.string.network_port_account) + getString(
                                    R.string.driverprivate_uploadxingshizheng_path) + trunk_id, "xing_shi_zheng_url", getString(
                                    R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetrunk_path));
                        } else if (flagimg.equals("yunying")) {
                            //RequestBody需要  new File()   post文件上传
                            BitmapUtil.writenLocal((Bitmap) photo, "/yunying_picture.jpg");
                            RequestBody fileBody = RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/yunying_picture.jpg"));
                            String fileName = "yunying_picture.jpg";
                            uploadPicture(fileBody, fileName, getString(
                                    R.string.network_ip) + getString(
                                    R.string.network_port_account) + getString(
                                    R.string.driverprivate_uploadyunyingzheng_path) + trunk_id, "yun_ying_zheng_url", getString(
                                    R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetrunk_path));
                        } else if (flagimg.equals("shenfen")) {
                            //RequestBody需要  new File()   post文件上传
                            BitmapUtil.writenLocal((Bitmap) photo, "/shenfenright_picture.jpg");
                            RequestBody fileBody = RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/shenfenright_picture.jpg"));
                            String fileName = "shenfenright_picture.jpg";
                            uploadPicture(fileBody, fileName, getString(
                                    R.string.network_ip) + getString(
                                    R.string.network_port_account) + getString(
                                    R.string.driverprivate_uploadshenfenzhengright_path), "id_card_number_url", getString(
                                    R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetraffic_path));
                        }

                        // This is a separate if rather than an else-if; since flagimg holds one
                        // value at a time, at most one upload starts.
                        if (flagimg.equals("shenfen_fan")) {
                            //RequestBody需要  new File()   post文件上传
                            BitmapUtil.writenLocal((Bitmap) photo, "/shenfenleft_picture.jpg");
                            RequestBody fileBody = RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/shenfenleft_picture.jpg"));
                            String fileName = "shenfenleft_picture.jpg";
                            uploadPicture(fileBody, fileName, getString(
                                    R.string.network_ip) + getString(
                                    R.string.network_port_account) + getString(
                                    R.string.driverprivate_uploadshenfenzhengleft_path), "id_card_number_back_url", getString(
                                    R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetraffic_path));
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                //打开相机
                case 2:
                    // Fixed-slot camera result: ACTION_IMAGE_CAPTURE without an output Uri returns
                    // only a small bitmap in the data extra, and that bitmap is what gets written
                    // and uploaded.
                    if (photo != null) {
                        ((Bitmap) photo).recycle();
                    }
                    photo = data.getExtras().getParcelable("data");
                    if (flagimg.equals("jiashi")) {
                        //RequestBody需要  new File()   post文件上传
                        BitmapUtil.writenLocal((Bitmap) photo, "/jiashi_picture.jpg");
                        RequestBody fileBody = RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/jiashi_picture.jpg"));
                        String fileName = "jiashi_picture.jpg";
                        uploadPicture(fileBody, fileName, getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadjiashizheng_path), "jia_shi_zheng_url", getString(
                                R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetraffic_path));
                    } else if (flagimg.equals("yunying")) {
                        //RequestBody需要  new File()   post文件上传
                        BitmapUtil.writenLocal((Bitmap) photo, "/yunying_picture.jpg");
                        RequestBody fileBody = RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/yunying_picture.jpg"));
                        String fileName = "yunying_picture.jpg";
                        uploadPicture(fileBody, fileName, getString(
                                R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadyunyingzheng_path) + trunk_id, "yun_ying_zheng_url", getString(
                                R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetrunk_path));
                    } else if (flagimg.equals("xingshi")) {
                        //RequestBody需要  new File()   post文件上传
                        BitmapUtil.writenLocal((Bitmap) photo, "/xingshi_picture.jpg");
                        RequestBody fileBody = RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/xingshi_picture.jpg"));
                        String fileName = "xingshi_picture.jpg";
                        uploadPicture(fileBody, fileName, getString(
                                R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadxingshizheng_path) + trunk_id, "xing_shi_zheng_url", getString(
                                R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetrunk_path));
                    } else if (flagimg.equals("shenfen")) {
                        //RequestBody需要  new File()   post文件上传
                        BitmapUtil.writenLocal((Bitmap) photo, "/shenfenright_picture.jpg");
                        RequestBody fileBody = RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/shenfenright_picture.jpg"));
                        String fileName = "shenfenright_picture.jpg";
                        uploadPicture(fileBody, fileName, getString(
                                R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadshenfenzhengright_path), "id_card_number_url", getString(
                                R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetraffic_path));
                    }
                    if (flagimg.equals("shenfen_fan")) {
                        //RequestBody需要  new File()   post文件上传
                        BitmapUtil.writenLocal((Bitmap) photo, "/shenfenleft_picture.jpg");
                        RequestBody fileBody = RequestBody.create(null, new File(Environment.getExternalStorageDirectory().getPath(), "/shenfenleft_picture.jpg"));
                        String fileName = "shenfenleft_picture.jpg";
                        uploadPicture(fileBody, fileName, getString(
                                R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_uploadshenfenzhengleft_path), "id_card_number_back_url", getString(
                                R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_updatetraffic_path));
                    }
                    break;
                default:
                    break;
            }
        }
    }
    //RecyclerView图片上传
    private void UpLoade(File file, String uploadurl) {
        // Custom-list upload: sends the compressed file with type user_other. On success, the
        // returned URL either becomes a new entry at pos when pos is past the end, or replaces the
        // URL of the entry at pos. A non-success reply shows the server's err text.
        okhttp3.RequestBody mBody = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", file.getPath(), okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file))
                .addFormDataPart("type", "user_other")
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(uploadurl)
                .header("x-access-token", spf.getString("login_token", ""))
                .post(mBody)
                .build();
        okhttp3.Call call = RscApplication.okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String msg = response.body().string();
                try {
                    JSONObject obj = new JSONObject(msg);
                    if (obj.getString("status").equals("success")) {
                        final String data = obj.getString("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageNmae = new DriverPrivate_ImageNmae();

                                // For example, with three entries and pos 3, a new entry with an
                                // empty name is added at index 3; with pos 1, the second entry's
                                // URL is overwritten and its name kept.
                                if (pos >= mlist.size()) {
                                    imageNmae.setUrl(data);
                                    imageNmae.setName("");
                                    mlist.add(pos, imageNmae);

                                    madapter.notifyDataSetChanged();
                                }else {
                                    mlist.get(pos).setUrl(data);
                                    madapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        final String err = obj.getString("err");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_MyIdentification.this,err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //从手机选择或者拍照
    public void selectPictureDialog(){
        // Builds a bottom-anchored dialog with camera, gallery and cancel buttons, all routed to
        // btnlistener. Callers set pickingForItem or flagimg beforehand because the listener and
        // onActivityResult read them.
        selectdialog = new Dialog(this, R.style.dialog_style);
        android.widget.LinearLayout root = (android.widget.LinearLayout) LayoutInflater.from(this).inflate(R.layout.
                selectpicturedialog_layout,
                null);
        root.findViewById(R.id.btn_open_camera).setOnClickListener(btnlistener);
        root.findViewById(R.id.btn_choose_img).setOnClickListener(btnlistener);
        root.findViewById(R.id.company_certificate_btncancel).setOnClickListener(btnlistener);
        //绑定布局
        selectdialog.setContentView(root);
        Window dialogWindow = selectdialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; //新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) measures with unspecified size, so the window height matches the layout's
        // natural height, while the width is the full screen width.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        selectdialog.show();
    }
    /*** 照相，选择相册监听*/
    private View.OnClickListener btnlistener = new View.OnClickListener() {
        // Starts the chosen source and closes the dialog. In-list mode uses ImageCaptureManager
        // (code 1) or PhotoPicker limited to one photo (code 2); fixed-slot mode uses the system
        // camera (CAMERANF_REQUEST) or a GET_CONTENT image chooser (CHOOSE_PICTURE). If the
        // capture file cannot be created, the IOException text is shown as a toast and no camera
        // starts.
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_open_camera:
                    //一个图片
                    if (pickingForItem){
                        try {
                            if (captureManager == null) {
                                captureManager = new ImageCaptureManager(DriverPrivate_MyIdentification.this);
                            }
                            Intent intent = captureManager.dispatchTakePictureIntent();
                            startActivityForResult(intent, 1);
                        } catch (IOException e) {
                            Toast.makeText(DriverPrivate_MyIdentification.this, e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }else {
                        //选择拍照
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, CAMERANF_REQUEST);
                        getPictureTypeFlag = 1;
                    }

                    if (selectdialog != null) {
                        selectdialog.dismiss();
                    }
                    break;
                case R.id.btn_choose_img:
                    //一个图片
                    if (pickingForItem){
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(true)
                                .setSelected(imgpath)
                                .setShowGif(true)
                                .setPreviewEnabled(true)
                                .start(DriverPrivate_MyIdentification.this, 2);
                    }else{
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        getPictureTypeFlag = 2;
                    }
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
    /**
     * Created along with the activity, so it posts to the main thread; it defers adapter redraws
     * out of the text watcher.
     */
    private Handler handler = new Handler();
    /**
     * Save flow: after confirmation, posts to the lock path. setResult_lock continues with the ID
     * number only if the reply reports LOCK.
     */
    private void showlockAlertDialog() {
        Dialog lockalertDialog = new AlertDialog.Builder(this)
                .setTitle("状态：编辑")
                .setMessage("编辑状态不能更改已认证图片，保存后可重新上传.是否编辑？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        RequestBody requestBody = new FormBody.Builder().build();
                        Request request = new Request.Builder()
                                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.driverprivate_locak_path))
                                .header("x-access-token",spf.getString("login_token",""))
                                .post(requestBody)
                                .build();
                        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                setResult_lock(e.getMessage(), false);
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                setResult_lock(response.body().string(), true);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        lockalertDialog.show();
    }
    /**
     * Unlock flow: after confirmation, posts to the unlock path, and setResult_lockoff then
     * switches the screen to edit mode.
     */
    private void showlockoffAlertDialog() {
        Dialog lockoffalertDialog = new AlertDialog.Builder(this)
                .setTitle("状态：保存")
                .setMessage("编辑状态不能更改已认证图片，保存后可重新上传!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RequestBody requestBody = new FormBody.Builder().build();
                        Request request = new Request.Builder()
                                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.driverprivate_unlocak_path))
                                .header("x-access-token",spf.getString("login_token",""))
                                .post(requestBody)
                                .build();
                        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                setResult_lockoff(e.getMessage(), false);
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                setResult_lockoff(response.body().string(), true);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        lockoffalertDialog.show();
    }
    //保存，可编辑
    protected void setResult_lockoff(String msg, boolean success) {
        // Any completed call counts here: the body is only logged before the button, flag and ID
        // field switch to edit mode.
        if (success){
            Log.i("SQW","保存返回"+msg);
            //解锁成功
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lockif_but.setText("保存");
                    ToastUtil.showToastSting(DriverPrivate_MyIdentification.this,"可编辑");
                    lockstateflag = 2;
                    cardnumber.setFocusable(true);
                    cardnumber.setFocusableInTouchMode(true);
                }
            });
        }else {
            Log.i("SQW", "请求失败"+msg);
        }

    }

    /**
     * Reads data.verify_lock from the lock reply and continues to shenfennumber on the UI thread
     * only when it equals LOCK. Otherwise, or on bad JSON, the screen stays in edit mode.
     */
    protected void setResult_lock(String msg, boolean success) {
        if (success){
            Log.i("SQW","编辑返回"+msg);
            JSONObject json,data;
            try {
                json = new JSONObject(msg);
                data = json.getJSONObject("data");
                if (data.getString("verify_lock").equals("LOCK")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shenfennumber();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Log.i("SQW", "请求失败"+msg);
        }
    }
    //提交修改后的身份证
    private void shenfennumber() {
        // Accepts only an ID number of exactly 18 characters after trimming; anything else shows a
        // toast and stops the save before any request.
        if (cardnumber.getText().toString().trim().length() != 18 ) {
            ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "身份证不合格");
        } else {
            // Posts the trimmed number as id_card_number; on status success, the custom list is
            // checked and posted next.
            RequestBody body = new FormBody.Builder().add("id_card_number",cardnumber.getText().toString().trim()).build();
            Request request = new Request.Builder()
                    .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.driverprivate_updatetraffic_path))
                    .header("x-access-token",spf.getString("login_token",""))
                    .post(body)
                    .build();
            RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtil.showToastSting(DriverPrivate_MyIdentification.this,e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                   String msg = response.body().string();
                    try {
                        JSONObject json = new JSONObject(msg);
                        if (json.getString("status").equals("success")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Every entry needs both a name and a URL. The first gap stops
                                    // the save with a toast after the ID number has already been
                                    // stored, and PostImages is not called.
                                    for (int i = 0; i < mlist.size(); i++) {
                                        if (TextUtils.isEmpty(mlist.get(i).getName())) {
                                            ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请输入自定义名称");
                                            return;
                                        }
                                        if (TextUtils.isEmpty(mlist.get(i).getUrl())){
                                            ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请选择自定义图片");
                                            return;
                                        }
                                    }
                                    PostImages(mlist);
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
    /**
     * Sends the whole custom list as one JSON array string under other_picture. On success, it
     * returns the screen to locked mode and posts MyLdentifcationEventBus for any subscriber.
     */
    private void PostImages(ArrayList<DriverPrivate_ImageNmae> mlist) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < mlist.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("name",mlist.get(i).getName());
                object.put("url",mlist.get(i).getUrl());
                list.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // For example, two entries become [{"name":"a","url":"u1"},{"name":"b","url":"u2"}].
        RequestBody body = new FormBody.Builder().add("other_picture",new JSONArray(list).toString()).build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.driverprivate_updatetraffic_path))
                .post(body)
                .header("x-access-token", spf.getString("login_token",""))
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
                    JSONObject obj = new JSONObject(msg);
                    if (obj.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lockif_but.setText("编辑");
                                rea_im.setFocusable(true);
                                rea_im.setFocusableInTouchMode(true);
                                lockstateflag = 1;
                                ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "保存成功");
                                cardnumber.setFocusable(false);
                                cardnumber.setFocusableInTouchMode(false);
                                EventBus.getDefault().post(new MyLdentifcationEventBus());
                            }
                        });
                    } else {
                        final String err = obj.getString("err");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, err);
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
     * Asks the server to delete files by URL, sent as a JSON array string under urls, for example
     * ["u1"]. The reply is parsed only to print malformed JSON, and the local list has already
     * changed regardless of what it says.
     */
    private void PostDeleteUrl(List<String> url){
        RequestBody body = new FormBody.Builder().add("urls", new JSONArray(url).toString()).build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(
                        R.string.network_port_account) + getString(R.string.driverprivate_file_delete))
                .post(body)
                .header("x-access-token", spf.getString("login_token", ""))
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
                    new JSONObject(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Opens DriverPrivate_ImageViewActivity with the URL and a title, or shows a hint when the
     * slot has no URL yet.
     */
    private void img_intent(String url, String name){
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(DriverPrivate_MyIdentification.this, DriverPrivate_ImageViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("img_url", url);
            bundle.putString("title",name);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.showToastSting(DriverPrivate_MyIdentification.this, "请点击编辑设置照片");
        }
    }
}
