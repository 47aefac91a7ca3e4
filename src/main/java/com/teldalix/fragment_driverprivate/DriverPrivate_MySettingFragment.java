/*
 * Shows a driver's personal-centre screen: profile details, a list of vehicles and up to two extra
 * certificate pictures, all filled from two token-authenticated POST requests to the server.
 * onActivityCreated binds the views, registers with EventBus and reads the shared "token"
 * preferences, then fires both requests. Each response is parsed on the OkHttp worker thread and
 * applied on the UI thread only while the fragment still has an activity. EventBus events for a
 * changed head image or vehicle trigger the same requests again, while clicks open editing,
 * vehicle, QR-code and scanner screens, passing vehicle data to the vehicle screen as a sticky
 * event.
 */
package com.teldalix.fragment_driverprivate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.activity_driverprivate.DriverPrivate_MyCars;
import com.teldalix.activity_driverprivate.DriverPrivate_PersonalHomepageActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_PersonalSetEditActivity;
import com.teldalix.activity_driverprivate.DriverPrvate_My_Code;
import com.teldalix.activity_goole_zxing.activity.CaptureActivity;
import com.teldalix.adapter.DriverPrivate_MySettingFragment_Adapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.javabean.DriverPrivate_ImageNmae;
import com.teldalix.javabean.DriverPrivate_MyCarEventBus;
import com.teldalix.javabean.DriverPrivate_MySetting_EventBus;
import com.teldalix.javabean.DriverPrivate_TruckArr;
import com.teldalix.utils.CommonUtil;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.SendHeadImgUpdateMessageEvent;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseInterface's three setup steps, which onActivityCreated runs in a fixed order, and
 * handles every clickable view through the single onClick switch.
 */
public class DriverPrivate_MySettingFragment extends BaseV4Fragment implements BaseInterface, View.OnClickListener {

    /**
     * Root view inflated in initLayout; the base class's findViewById is assumed to search inside
     * it.
     */
    private View view;
    private ImageView img_my_erwema;
    //自定义证件
    private ImageView img_driving_custom_one;
    private ImageView img_driving_custom_two;
    private TextView tv_custom_one;
    private TextView tv_custom_two;

    private RecyclerView rec_mycar;
    private DriverPrivate_MySettingFragment_Adapter madapter;
    /**
     * Both lists are replaced as a whole on the UI thread by requestCertificate; mlist is indexed
     * by adapter position in the item click listener, so it must match what the adapter shows.
     */
    private ArrayList<DriverPrivate_TruckArr> mlist = new ArrayList<>();
    private ArrayList<DriverPrivate_ImageNmae> mlist_img = new ArrayList<>();
    /**
     * Null until initData runs, and both request methods read login_token from it, so no request
     * may start before initData.
     */
    private SharedPreferences spf;
    private TextView tv_scan;
    private TextView tvAddCar;
    /**
     * Passed to startActivityForResult, but onActivityResult never tests the request code; it only
     * compares the result code with QR_SCAN_CODE.
     */
    private int REQUEST_CODE = 1;
    private int QR_SCAN_CODE = CaptureActivity.RESULT_CODE_QR_SCAN;
    //第二部分个人设置
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_yunshu;
    private CircleImageView head;
    private ImageView img_identity_card;
    private ImageView img_driving_licence;
    private TextView tv_setting;
    private LinearLayout lin_personal;


    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflated with no parent, so layout parameters on the root element of the layout are not
        // applied against a container.
        view = inflater.inflate(R.layout.driverprivate_mysettingfragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first because the response callbacks started from initData write into
        // these views, and initData must come before any request because it sets spf.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        img_driving_custom_one = (ImageView) findViewById(R.id.img_driving_custom_one);
        img_driving_custom_two = (ImageView) findViewById(R.id.img_driving_custom_two);
        tv_custom_one = (TextView) findViewById(R.id.tv_custom_one);
        tv_custom_two = (TextView) findViewById(R.id.tv_custom_two);


        rec_mycar = (RecyclerView) findViewById(R.id.rec_mycar);
        // Vertical linear layout for the vehicle list; the adapter is created here but attached
        // only when the first certificate response arrives.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_mycar.setLayoutManager(manager);
        madapter = new DriverPrivate_MySettingFragment_Adapter(getActivity());

        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_scan.setOnClickListener(this);
        img_my_erwema = (ImageView) findViewById(R.id.img_my_erwema);
        img_my_erwema.setOnClickListener(this);


        tvAddCar = (TextView) findViewById(R.id.tv_addCar);

        //第二部分
        tv_name = (TextView) getActivity().findViewById(R.id.tv_realname);
        tv_phone = (TextView) getActivity().findViewById(R.id.tv_phone);
        tv_yunshu = (TextView) getActivity().findViewById(R.id.tv_yunshu);
        head = (CircleImageView) getActivity().findViewById(R.id.img_touxiang);
        head.setOnClickListener(this);

        img_identity_card = (ImageView) getActivity().findViewById(R.id.img_identity_card);
        img_driving_licence = (ImageView) getActivity().findViewById(R.id.img_driving_licence);
        tv_setting = (TextView) getActivity().findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        lin_personal = (LinearLayout) getActivity().findViewById(R.id.lin_gerenshezhi);
        lin_personal.setOnClickListener(this);
        tvAddCar.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Registration is paired with the unregister call in onDestroy, which keeps the two
        // @Subscribe handlers active for the whole life of the fragment.
        EventBus.getDefault().register(this);
        // Preferences file "token" supplies the login token for request headers and the user _id
        // for the QR-code screen.
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        requestDriverPrivateInfo();
        requestCertificate();
    }

    @Override
    public void initViewOper() {
        // The vehicle screen is started before the event is posted; because the event is sticky,
        // that screen still receives the selected truck when it registers later.
        madapter.setRecItemOnClick(new DriverPrivate_MySettingFragment_Adapter.RecItemOnClick() {
            @Override
            public void ItemOnClick(View v, int postion) {
                startActivity(DriverPrivate_MyCars.class);
                EventBus.getDefault().postSticky(new DriverPrivate_MySetting_EventBus(mlist.get(postion)));

            }
        });

        // Posts an empty DriverPrivate_TruckArr instead of the row's truck, the same as the
        // add-car button, so the vehicle screen opens with a blank entry.
        madapter.setRecTextViewOnClick(new DriverPrivate_MySettingFragment_Adapter.RecTextViewOnClick() {
            @Override
            public void TextViewOnClick(View v, int postion) {
                startActivity(DriverPrivate_MyCars.class);
                EventBus.getDefault().postSticky(new DriverPrivate_MySetting_EventBus(new DriverPrivate_TruckArr()));

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy means events keep arriving after the view is gone, which
        // is why both response handlers check getActivity() before touching views.
        EventBus.getDefault().unregister(this);

    }

    /**
     * 头像更新后刷新信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendHeadImgUpdateMessageEvent(SendHeadImgUpdateMessageEvent event) {
        requestDriverPrivateInfo();
        requestCertificate();
    }

    /**
     * 车辆信息变更后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_MyCarEventBus(DriverPrivate_MyCarEventBus event) {
        requestCertificate();
    }

    /**
     * 个人信息
     */
    private void requestDriverPrivateInfo() {
        // An empty form body sent as POST; the server identifies the user only from the
        // x-access-token header, which is an empty string when no login_token is stored.
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getline_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue runs the callback on an OkHttp worker thread, so all view work below is posted
        // through runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "挂靠司机——>个人中心信息查询成功" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    // Only a "success" status changes the UI; any other status, a missing key or
                    // malformed JSON leaves the current views as they are, with JSON errors only
                    // printed.
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject user = data.getJSONObject("user");
                        String real_name = user.getString("real_name");
                        String head_url = user.getString("photo_url");
                        String phone = user.getString("phone");

                        String jia_shi_zheng_url = user.getString("jia_shi_zheng_url");
                        String id_card_number_url = user.getString("id_card_number_url");
                        // Every transport entry's chn value is followed by one space, e.g. entries
                        // "A" and "B" give "A B ", which is then shown after the transport label.
                        StringBuilder str_chn = new StringBuilder();
                        JSONArray array;
                        // A missing transport key is treated as an empty array, so the transport
                        // line shows only its label.
                        if (data.has("transport")) {
                            array = data.getJSONArray("transport");
                        } else {
                            array = new JSONArray();
                        }
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                str_chn.append(object.getString("chn") + " ");
                            }
                        }
                        // The fragment may have been detached while the request was running;
                        // returning here avoids calling getActivity() on a detached fragment.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the fragment can detach between posting
                                // the Runnable and running it.
                                if (getActivity() == null) {
                                    return;
                                }
                                tv_name.setText(real_name);
                                tv_phone.setText("手机号:" + phone);
                                tv_yunshu.setText("运输:" + str_chn.toString());
                                // The head image always loads, falling back to the default avatar
                                // drawable on error, while the two licence images below load only
                                // when their URL is non-empty, otherwise keeping whatever they
                                // showed before.
                                Glide.with(getActivity()).load(head_url).centerCrop().error(R.drawable.imageviewtouxiang).into(head);
                                if (!TextUtils.isEmpty(id_card_number_url)) {
                                    Glide.with(getActivity()).load(id_card_number_url).error(R.drawable.license_picture)
                                            .bitmapTransform(new RoundedCornersTransformation(getActivity(), 8, 0, RoundedCornersTransformation.CornerType.ALL))
                                            .into(img_identity_card);
                                }
                                if (!TextUtils.isEmpty(jia_shi_zheng_url)) {

                                    Glide.with(getActivity()).load(jia_shi_zheng_url).error(R.drawable.license_picture)
                                            .bitmapTransform(new RoundedCornersTransformation(getActivity(), 8, 0, RoundedCornersTransformation.CornerType.ALL))
                                            .into(img_driving_licence);
                                }

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "挂靠司机——>个人中心信息查询失败" + e.getMessage());
            }
        });

    }

    //车子自定义证书等
    private void requestCertificate() {
        // Same empty POST with the token header as the profile request, sent to the driver-info
        // path, which returns the certificate pictures and the truck array.
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_driverinfo_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "自定义证件" + msg);
                // Results are collected into fresh lists on the worker thread and swapped in on
                // the UI thread, so the adapter never sees a half-built list.
                final ArrayList<DriverPrivate_TruckArr> newList = new ArrayList<>();
                final ArrayList<DriverPrivate_ImageNmae> newImg = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(msg);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        JSONObject user = data.getJSONObject("user");
                        // getJSONArray throws when other_picture or truckArr is absent; the catch
                        // below then drops the whole response, with no UI update at all.
                        JSONArray other_picture = user.getJSONArray("other_picture");
                        for (int j = 0; j < other_picture.length(); j++) {
                            JSONObject obj = other_picture.getJSONObject(j);
                            DriverPrivate_ImageNmae name = new DriverPrivate_ImageNmae();

                            if (obj.has("url")) {
                                name.setUrl(obj.getString("url"));
                            } else {
                                name.setUrl("");
                            }
                            if (obj.has("name")) {
                                name.setName(obj.getString("name"));
                            } else {
                                name.setName("");
                            }
                            newImg.add(name);
                        }
                        JSONArray array = data.getJSONArray("truckArr");
                        for (int i = 0; i < array.length(); i++) {
                            //已填写的信息项计数
                            int xinxi_bili = 0;
                            DriverPrivate_TruckArr truckArr = new DriverPrivate_TruckArr();
                            JSONObject obj = array.getJSONObject(i);
                            if (obj.has("_id")) {
                                truckArr.set_id(obj.getString("_id"));
                            } else {
                                truckArr.set_id("");
                            }
                            if (obj.has("number")) {
                                truckArr.setNumber(obj.getString("number"));
                                xinxi_bili++;
                            } else {
                                truckArr.setNumber("");
                            }
                            if (obj.has("weight")) {
                                truckArr.setWeight(obj.getString("weight"));
                                xinxi_bili++;
                            } else {
                                // A missing weight defaults to "0", unlike the other string
                                // fields, which default to "".
                                truckArr.setWeight("0");
                            }
                            if (obj.has("create_user_id")) {
                                truckArr.setCreate_user_id(obj.getString("create_user_id"));
                            } else {
                                truckArr.setCreate_user_id("");
                            }
                            if (obj.has("__v")) {
                                truckArr.set__v(obj.getString("__v"));
                            } else {
                                truckArr.set__v("");
                            }
                            if (obj.has("xing_shi_zheng_url")) {
                                truckArr.setXing_shi_zheng_url(obj.getString("xing_shi_zheng_url"));
                                xinxi_bili++;
                            } else {
                                truckArr.setXing_shi_zheng_url("");
                            }
                            if (obj.has("yun_ying_zheng_url")) {
                                truckArr.setYun_ying_zheng_url(obj.getString("yun_ying_zheng_url"));
                            } else {
                                truckArr.setYun_ying_zheng_url("");
                            }

                            if (obj.has("brand")) {
                                truckArr.setBrand(obj.getString("brand"));
                                xinxi_bili++;
                            } else {
                                truckArr.setBrand("");
                            }

                            if (obj.has("long")) {
                                truckArr.setLongg(obj.getString("long"));
                                // long counts only when its value is not empty, while every other
                                // counted field counts as soon as its key exists, even when its
                                // value is empty.
                                if (!"".equals(obj.getString("long"))) {
                                    xinxi_bili++;
                                }
                            } else {
                                truckArr.setLongg("");
                            }

                            if (obj.has("type")) {
                                truckArr.setType(obj.getString("type"));
                                xinxi_bili++;
                            } else {
                                truckArr.setType("");
                            }

                            if (obj.has("che_tou_zhao_url")) {
                                truckArr.setChe_tou_zhao_url(obj.getString("che_tou_zhao_url"));
                                xinxi_bili++;
                            } else {
                                truckArr.setChe_tou_zhao_url("");
                            }

                            if (obj.has("is_default")) {
                                // getBoolean also accepts the strings "true" and "false"; any
                                // other value throws and discards the whole response.
                                truckArr.setIs_default(obj.getBoolean("is_default"));
                            } else {
                                truckArr.setIs_default(false);
                            }
                            if (obj.has("time_creation")) {
                                truckArr.setTime_creation(obj.getString("time_creation"));
                            } else {
                                truckArr.setTime_creation("");
                            }
                            if (obj.has("trailer_licence")) {
                                truckArr.setTrailer_licence(obj.getString("trailer_licence"));
                                xinxi_bili++;
                            } else {
                                truckArr.setTrailer_licence("");
                            }
                            // The count is stored on each truck so the adapter can read it per
                            // row.
                            truckArr.setXinxiBili(xinxi_bili);
                            newList.add(truckArr);
                        }
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                // The adapter receives the new list and is attached again on every
                                // response, which rebinds all rows.
                                mlist = newList;
                                mlist_img = newImg;
                                madapter.setMlist(mlist);
                                rec_mycar.setAdapter(madapter);
                                // Both slots are hidden before the loop so a response with fewer
                                // pictures clears slots filled by an earlier response; with no
                                // pictures both stay hidden.
                                img_driving_custom_one.setVisibility(View.GONE);
                                tv_custom_one.setVisibility(View.GONE);
                                img_driving_custom_two.setVisibility(View.GONE);
                                tv_custom_two.setVisibility(View.GONE);
                                // Only indexes 0 and 1 fill a slot; later entries pass through the
                                // loop without effect.
                                for (int i = 0; i < mlist_img.size(); i++) {
                                    if (i == 0) {
                                        img_driving_custom_one.setVisibility(View.VISIBLE);
                                        tv_custom_one.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity()).load(mlist_img.get(i).getUrl()).into(img_driving_custom_one);
                                        tv_custom_one.setText(mlist_img.get(i).getName());
                                    } else if (i == 1) {
                                        img_driving_custom_two.setVisibility(View.VISIBLE);
                                        tv_custom_two.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity()).load(mlist_img.get(i).getUrl()).into(img_driving_custom_two);
                                        tv_custom_two.setText(mlist_img.get(i).getName());
                                    }
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });

    }


    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                // From Android 6.0 on, the camera permission is checked at runtime; earlier
                // versions only use the isCameraCanUse check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                    if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        // QR_SCAN_CODE (161) doubles as the permission request code. This
                        // branch returns without opening the scanner, so after granting, the user
                        // has to tap scan again.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, QR_SCAN_CODE);
                        return;
                    } else {
                        // When CommonUtil.isCameraCanUse returns false, a toast is shown instead
                        // of opening the scanner.
                        if (CommonUtil.isCameraCanUse()) {
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            startActivityForResult(intent, REQUEST_CODE);
                        } else {
                            ToastUtil.showToastSting(getActivity(), "请打开此应用的摄像头权限！");
                        }
                    }
                } else {
                    if (CommonUtil.isCameraCanUse()) {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        ToastUtil.showToastSting(getActivity(), "请打开此应用的摄像头权限！");
                    }
                }


                break;
            case R.id.tv_setting:
                // The settings text and the personal-settings row both open the same editing
                // screen.
                startActivity(DriverPrivate_PersonalSetEditActivity.class);
                break;
            case R.id.lin_gerenshezhi:
                startActivity(DriverPrivate_PersonalSetEditActivity.class);
                break;
            case R.id.img_my_erwema:
                //跳到个人二维码(生成我的二维码)
                String user_id = spf.getString("_id", "");
                if (!TextUtils.isEmpty(user_id)) {
                    Intent intent = new Intent(getActivity(), DriverPrvate_My_Code.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("_id", user_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.showToastSting(getActivity(), "生成二维码失败，请重新登录");
                }
                break;
            case R.id.img_touxiang:
                // Tapping the head image opens the personal homepage screen.
                startActivity(DriverPrivate_PersonalHomepageActivity.class);
                break;
            case R.id.tv_addCar:
                // Same as the empty-row text click: opens the vehicle screen and then posts a
                // sticky empty truck for it to read.
                startActivity(DriverPrivate_MyCars.class);
                EventBus.getDefault().postSticky(new DriverPrivate_MySetting_EventBus(new DriverPrivate_TruckArr()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //扫描二维码返回结果
        if (resultCode == QR_SCAN_CODE) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");
            // Keeps the text between the first and second "&". Example: "a&b&c" gives s "a", ss
            // "b&c" and result "b". With only one "&", as in "a&b", indexOf returns -1 and
            // substring throws; the catch leaves scanResult as the full "a&b".
            if (scanResult.contains("&")) {
                try {
                    String s = scanResult.substring(0, scanResult.indexOf("&"));
                    String ss = scanResult.substring(s.length() + 1, scanResult.length());
                    scanResult = ss.substring(0, ss.indexOf("&"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The login token and the scanned value, whether trimmed or not, go to
            // DriverPrivate_User_Role.requestHomepageType together with the activity.
            DriverPrivate_User_Role.requestHomepageType(getActivity(), spf.getString("login_token", ""), scanResult);
        }
    }


}
