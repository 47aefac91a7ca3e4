/*
 * Shows the signed-in driver's profile and lets the driver open document images, edit the profile
 * or log out. initView binds the views and creates the picture adapter; initData loads the stored
 * token, posts to an account endpoint and then registers with EventBus. Each reply is parsed off
 * the main thread into a new DriverPrivate_Personal_Model and picture list, which replace the
 * model and mlist fields and fill the views on the main thread. A SendHeadImgUpdateMessageEvent
 * repeats the same request. Logout posts a sign-out request, clears the stored preferences and
 * opens LoginActivity.
 */
package com.teldalix.activity_driverprivate;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalix.activity_main.LoginActivity;
import com.teldalix.adapter.DriverPrivate_User_OtherAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.DriverPrivate_EventBus_JavaBean;
import com.teldalix.javabean.DriverPrivate_ImageNmae;
import com.teldalix.javabean.DriverPrivate_Personal_Model;
import com.teldalix.utils.ActivityLogOffCollectorUtil;
import com.teldalix.utils.SendHeadImgUpdateMessageEvent;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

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
 * Follows BaseInterface's three setup steps, called in order from onCreate, and is itself the
 * click listener for the three document images.
 */
public class DriverPrivate_PersonalSetActivity extends BaseActivity implements BaseInterface, View.OnClickListener
{

    /**
     * Logout confirmation dialog, built anew on each showBackDialog call; it stays null until
     * logout is first tapped.
     */
    private AlertDialog backDialog;
    private ImageView riverprivate_car_zhengjian_xingshi_img;//暂时会将驾驶证图片默认为行驶证图片
    private ImageView driverprivate_car_zhengjian_identitycard_rightimg;
    private ImageView driverprivate_car_zhengjian_identitycard_leftimg;
    private ImageView head;
    private TextView driverprivate_car_zhengjian_identitynumber_tv, tv_zhonglei, username, phonenumber,
            sex, role, logoff;
    private LinearLayout left_back;
    private TextView edit_but;
    private RecyclerView rec_imgs;
    //图片的adapter
    private DriverPrivate_User_OtherAdapter madapter;

    /**
     * Latest parsed profile, null until the first reply parses. A refresh replaces it on the main
     * thread rather than changing it in place.
     */
    private DriverPrivate_Personal_Model model;
    //临时数据
    private ArrayList<DriverPrivate_ImageNmae> mlist = new ArrayList<DriverPrivate_ImageNmae>();

    //保存本地数据的
    private SharedPreferences spf;

    /**
     * The order matters: initView creates the views and madapter that the request callback later
     * fills, and initViewOper attaches a click handler to madapter, so it must already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_mycenter_personalset);
        //添加到Activity1栈中
        ActivityLogOffCollectorUtil.addActivity(this);
        initView();
        //获取信息
        initData();
        //设置监听
        initViewOper();

    }

    /**
     * 重新查询APP个人信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendHeadImgUpdateMessageEvent(SendHeadImgUpdateMessageEvent sendHeadImgUpdateMessageEvent)
    {
        // Delivered on the main thread; it sends a fresh profile request, and its reply rebuilds
        // model and mlist and redraws every field.
        requestDriverPrivateInfo();
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering pairs with the register call in initData, so no update event reaches the
        // finished activity.
        super.onDestroy();
        // backDialog is null if logout was never tapped. Dismissing it keeps an open dialog from
        // leaking its window when the activity closes.
        if (backDialog != null)
            backDialog.dismiss();
        //从Activity1栈中移除
        ActivityLogOffCollectorUtil.removeActivity(this);
        //取消注册
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void initView()
    {
        riverprivate_car_zhengjian_xingshi_img = (ImageView) findViewById(R.id.riverprivate_car_zhengjian_xingshi_img);
        riverprivate_car_zhengjian_xingshi_img.setOnClickListener(this);
        driverprivate_car_zhengjian_identitycard_rightimg = (ImageView) findViewById(R.id.driverprivate_car_zhengjian_identitycard_rightimg);
        driverprivate_car_zhengjian_identitycard_rightimg.setOnClickListener(this);
        driverprivate_car_zhengjian_identitycard_leftimg = (ImageView) findViewById(R.id.driverprivate_car_zhengjian_identitycard_leftimg);
        driverprivate_car_zhengjian_identitycard_leftimg.setOnClickListener(this);
        driverprivate_car_zhengjian_identitynumber_tv = (TextView) findViewById(R.id.driverprivate_car_zhengjian_identitynumber_tv);
        tv_zhonglei = tvById(R.id.tv_zhonglei);
        head = imgById(R.id.driverprivate_personalset_head_img);
        username = tvById(R.id.driverprivate_personalset_name_tv);
        phonenumber = tvById(R.id.driverprivate_personalset_phonenumber_tv);
        sex = tvById(R.id.driverprivate_personalset_sex_tv);
        role = tvById(R.id.driverprivate_personalset_role_tv);
        logoff = tvById(R.id.driverprivate_personalset_logoff_tv);
        edit_but = tvById(R.id.driverprivate_personalset_edit);
        left_back = linearById(R.id.driverprivate_personalset_leftback);
        rec_imgs = (RecyclerView) findViewById(R.id.rec_imgs);
        // Vertical list for the extra pictures. The adapter is created here, but it is attached to
        // rec_imgs only in setData, once data has arrived.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_imgs.setLayoutManager(manager);
        madapter = new DriverPrivate_User_OtherAdapter(this, false);

    }

    @Override
    public void initData()
    {
        // spf must be set before requestDriverPrivateInfo, which reads login_token from it while
        // building the request header.
        spf = getSharedPreferences("token", MODE_PRIVATE);

        // Registration follows the first request, so an update event can only start a second
        // request after the first one is already queued.
        requestDriverPrivateInfo();
        //注册
        EventBus.getDefault().register(this);
    }

    /**
     * 请求APP端的个人信息
     */
    private void requestDriverPrivateInfo()
    {
        // The POST carries an empty form; the only input is the token header, which is an empty
        // string when none is stored. The URL joins three string resources: host, account port and
        // path.
        RequestBody requestBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getline_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue is asynchronous, and both callbacks run on an OkHttp worker thread, so every UI
        // change below is posted back with runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // A failure is only logged. The screen keeps what it showed, and model stays null
                // if no reply has ever parsed.
                Log.i("SQW", "挂靠司机——>个人设置查询失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // string() reads the whole body and closes it, so the body can be read only once.
                String msg = response.body().string();
                Log.i("SQW", "挂靠司机——>个人设置查询成功" + msg);
                // Builds a new model and list on every response; the fields are replaced on the UI
                // thread only after a complete parse, so older references keep the previous data.
                final DriverPrivate_Personal_Model model = new DriverPrivate_Personal_Model();
                final ArrayList<DriverPrivate_ImageNmae> mlist = new ArrayList<>();
                try
                {
                    JSONObject jsonObject = new JSONObject(msg);
                    // data and data.user are required. If either is missing, getJSONObject throws
                    // JSONException, the catch below takes it, and nothing on screen changes.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject user = data.getJSONObject("user");

                    // transport is optional. Each entry adds its chn text plus a space to one
                    // string and its eng value to a list; for example,
                    // [{chn:A,eng:a},{chn:B,eng:b}] gives "A B " with a trailing space, and [a,
                    // b].
                    if (data.has("transport"))
                    {
                        JSONArray array = data.getJSONArray("transport");
                        StringBuilder str_sb = new StringBuilder();
                        ArrayList<String> eng_list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject object = array.getJSONObject(i);
                            String chn = object.getString("chn");
                            String eng = object.getString("eng");
                            str_sb.append(chn + " ");
                            eng_list.add(eng);
                        }
                        model.setStr_ehn(eng_list);
                        model.setStr_chn(str_sb.toString());

                        //保存司机拥有设备类型
                        SharedPreferences.Editor editor = getSharedPreferences("token", MODE_PRIVATE).edit();
                        editor.putString("chn", str_sb.toString());
                        editor.commit();
                    }
                    // Each optional user field falls back to an empty string, so setData always
                    // gets non-null text. An empty document URL later makes img_intent show a
                    // toast instead of opening the viewer.
                    if (user.has("photo_url"))
                    {
                        model.setPhoto_url(user.getString("photo_url"));
                    } else
                    {
                        model.setPhoto_url("");
                    }

                    if (user.has("real_name"))
                    {
                        model.setReal_name(user.getString("real_name"));
                    } else
                    {
                        model.setReal_name("");
                    }

                    if (user.has("phone"))
                    {
                        model.setPhone(user.getString("phone"));
                    } else
                    {
                        model.setPhone("");
                    }

                    // Any value other than FEMALE, including the empty fallback, is later shown as
                    // male.
                    if (user.has("gender"))
                    {
                        model.setGender(user.getString("gender"));
                    } else
                    {
                        model.setGender("");
                    }

                    if (user.has("id_card_number"))
                    {
                        model.setId_card_number(user.getString("id_card_number"));
                    } else
                    {
                        model.setId_card_number("");
                    }

                    if (user.has("jia_shi_zheng_url"))
                    {
                        model.setJia_shi_zheng_url(user.getString("jia_shi_zheng_url"));
                    } else
                    {
                        model.setJia_shi_zheng_url("");
                    }

                    if (user.has("id_card_number_back_url"))
                    {
                        model.setId_card_number_back_url(user.getString("id_card_number_back_url"));
                    } else
                    {
                        model.setId_card_number_back_url("");
                    }

                    if (user.has("id_card_number_url"))
                    {
                        model.setId_card_number_url(user.getString("id_card_number_url"));
                    } else
                    {
                        model.setId_card_number_url("");
                    }

                    // other_picture is required. If it is missing, JSONException skips setData and
                    // the whole reply is dropped, even though the fields above were already
                    // parsed.
                    JSONArray other = user.getJSONArray("other_picture");
                    for (int i = 0; i < other.length(); i++)
                    {
                        DriverPrivate_ImageNmae imageNmae = new DriverPrivate_ImageNmae();
                        JSONObject object = other.getJSONObject(i);
                        // A missing name or url becomes an empty string and the entry is still
                        // kept, so list positions match array indexes.
                        if (object.has("name"))
                        {
                            imageNmae.setName(object.getString("name"));
                        } else
                        {
                            imageNmae.setName("");
                        }
                        if (object.has("url"))
                        {
                            imageNmae.setUrl(object.getString("url"));
                        } else
                        {
                            imageNmae.setUrl("");
                        }
                        mlist.add(imageNmae);
                    }
                    model.setMlist(mlist);

                    // This swap is posted before setData's own runnable, and the main thread runs
                    // them in order, so the fields already hold this model when the views are
                    // filled.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DriverPrivate_PersonalSetActivity.this.model = model;
                            DriverPrivate_PersonalSetActivity.this.mlist = mlist;
                        }
                    });
                    //数据没问题 ，开始设置数据
                    setData(model);
                } catch (JSONException e)
                {
                    // Any parse error, including a body that is not JSON, ends here with only a
                    // stack trace; the previous model and list stay in place.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from the worker thread with the freshly parsed model; all view work is posted to the
     * main thread.
     */
    private void setData(final DriverPrivate_Personal_Model model)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The reply can arrive after the user has left the screen. Returning on a
                // destroyed activity keeps Glide.with from being called on it, which Glide
                // rejects.
                if (isDestroyed())
                {
                    return;
                }
                //设置图片
                madapter.setMlist(model.getMlist());
                // Setting the adapter again on each refresh makes the list rebind from the new
                // data. Each image below uses centerCrop and full disk caching and falls back to
                // an error drawable: an avatar placeholder for the head and a license placeholder
                // for the three documents.
                rec_imgs.setAdapter(madapter);
                //设置头像
                Glide.with(DriverPrivate_PersonalSetActivity.this)
                        .load(model.getPhoto_url())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .error(R.drawable.imageviewtouxiang)
                        .into(head);
                //身份证反面
                Glide.with(DriverPrivate_PersonalSetActivity.this)
                        .load(model.getId_card_number_back_url())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .error(R.drawable.license_picture)
                        .into(driverprivate_car_zhengjian_identitycard_rightimg);
                //驾驶证
                Glide.with(DriverPrivate_PersonalSetActivity.this)
                        .load(model.getJia_shi_zheng_url())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .error(R.drawable.license_picture)
                        .into(riverprivate_car_zhengjian_xingshi_img);
                //身份证正面
                Glide.with(DriverPrivate_PersonalSetActivity.this)
                        .load(model.getId_card_number_url())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .error(R.drawable.license_picture)
                        .into(driverprivate_car_zhengjian_identitycard_leftimg);
                //身份证号
                driverprivate_car_zhengjian_identitynumber_tv.setText(model.getId_card_number());
                //设备类型
                tv_zhonglei.setText(model.getStr_chn());
                //用户名
                username.setText(model.getReal_name());
                //手机号
                phonenumber.setText(model.getPhone());
                //性别
                if (model.getGender().equals("FEMALE")) sex.setText("女");
                else sex.setText("男");

            }
        });
    }

    /**
     * 退出当前登陆方法
     */
    private void showBackDialog()
    {
        // Wraps a custom layout in an AlertDialog; cancel only closes it, and confirm signs out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.customalertdialog_layout, null);
        TextView alert_title = (TextView) view.findViewById(R.id.alertdialog_title);
        Button btn_cancel = (Button) view.findViewById(R.id.alertdialog_btn_cancel);
        Button btn_comfirm = (Button) view.findViewById(R.id.alertdialog_btn_comfirm);
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // backDialog is assigned right after this listener is set and before the dialog is
                // shown, so it is set whenever a button can be tapped.
                backDialog.dismiss();
            }
        });
        btn_comfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //退出极光推送
                RequestBody body = new FormBody.Builder()
                        .build();
                // Sends the current token as an empty-form POST to a path on the message port. The
                // reply is ignored apart from closing the body, and a failure only prints its
                // stack trace.
                Request request = new Request.Builder()
                        .url(getString(R.string.network_ip) + getString(R.string.network_port_msg) + getString(R.string.jiguangtuisongtuichu))
                        .header("x-access-token", spf.getString("login_token", ""))
                        .post(body)
                        .build();
                RscApplication.okHttpClient.newCall(request).enqueue(new Callback()
                {
                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        // Closing the unread body releases the connection.
                        response.body().close();
                    }
                });


                // The header value was read when the request was built, so clearing the
                // preferences right away, without waiting for the reply, does not change the
                // queued call.
                SharedPreferences.Editor editor = getSharedPreferences("token", MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                // The collected activities are finished before the login screen is started.
                ActivityLogOffCollectorUtil.finishAll();
                startActivity(LoginActivity.class);
            }
        });
        alert_title.setText("您确定退出登录吗？");
        backDialog = builder.create();
        backDialog.show();
        // setContentView comes after show() because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        backDialog.setContentView(view);

    }

    @Override
    public void initViewOper()
    {
        left_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        logoff.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showBackDialog();
            }
        });
        // EventBus keeps sticky events, so the edit screen can still receive the current model
        // when it registers, even though the post happens after startActivity.
        edit_but.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(DriverPrivate_PersonalSetActivity.this, DriverPrivate_PersonalSetEditActivity.class);
                startActivity(intent);
                //设置数据
                EventBus.getDefault().postSticky(new DriverPrivate_EventBus_JavaBean(model));
            }
        });
        // Attaches the picture click handler to madapter, which initView has already created.
        initViewRecycler();

    }

    @Override
    public void onClick(View v)
    {

        // Taps on the document images do nothing until a reply has been parsed, because there are
        // no URLs yet.
        if (model == null)
            return;
        switch (v.getId())
        {
            case R.id.driverprivate_car_zhengjian_identitycard_rightimg:
                img_intent(model.getId_card_number_back_url(), "身份证反面");
                break;
            case R.id.driverprivate_car_zhengjian_identitycard_leftimg:
                img_intent(model.getId_card_number_url(), "身份证正面");
                break;
            case R.id.riverprivate_car_zhengjian_xingshi_img:
                img_intent(model.getJia_shi_zheng_url(), "驾驶证");
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty URL opens the image viewer with URL and title extras. An empty URL, which the
     * parser stores for missing fields, shows a toast with the title appended instead.
     */
    private void img_intent(String img_url, String title)
    {
        if (!TextUtils.isEmpty(img_url))
        {
            Intent intent = new Intent(this, DriverPrivate_ImageViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("img_url", img_url);
            bundle.putString("title", title);
            intent.putExtras(bundle);
            startActivity(intent);
        } else
        {
            ToastUtil.showToastSting(this, "还未设置" + title);
        }
    }

    /**
     * recyclerView图片的点击事件
     */
    private void initViewRecycler()
    {
        madapter.setRecyclerImgOnClick(new DriverPrivate_User_OtherAdapter.RecyclerImgOnClick()
        {
            @Override
            public void itemimgbigonclick(View view, int postion)
            {
                // mlist is the same list the adapter shows after a refresh, so the position picks
                // the entry that was tapped. The size check covers the initial empty list.
                if (mlist.size() > 0)
                {
                    Intent intent = new Intent(DriverPrivate_PersonalSetActivity.this, DriverPrivate_ImageViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("img_url", mlist.get(postion).getUrl());
                    bundle.putString("title", mlist.get(postion).getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }


}
