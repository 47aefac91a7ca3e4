package com.teldalix.fragment_driverprivate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.event.SendClicImageEvent;
import com.netease.nim.uikit.event.SendClickMessageEvent;
import com.netease.nim.uikit.event.SendEaseUIConversationMessageEvent;
import com.netease.nim.uikit.event.SendPhoneEvent;
import com.netease.nim.uikit.event.SendRefreshMessageEvent;
import com.netease.nim.uikit.event.SndClickNumberEvent;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.teldalix.activity_driverprivate.DriverPrivate_NewFriendsActivity;
import com.teldalix.activity_driverprivate_phonebook.Driverprivate_Invitation;
import com.teldalix.adapter.Act_BuyerHome_PagerAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.javabean.DriverPrivate_DeleteFriendEventBus;
import com.teldalix.javabean.SendNewFriendEventBus;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.TimeUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_GuanXi_Fragment extends BaseV4Fragment implements BaseInterface, View.OnClickListener {
    private LinearLayout[] lins;
    private TextView[] tvs;
    private List<Integer> resLinid = new ArrayList<>();
    private List<Integer> restvsIds = new ArrayList<>();
    private Act_BuyerHome_PagerAdapter adapter;
    private ArrayList<Fragment> frags = new ArrayList<>();
    private ViewPager vp;
    private SharedPreferences spf;
    private RecentContactsFragment yfragment;
    private TextView yaoqing;
    private String invitation_type = "notype";
    private int RESULT_CALL = 222;


    @Override
    public View initLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_driverprivate_guanxi, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        initView();
        initData();
        initViewOper();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SndClickNumberEvent(SndClickNumberEvent event) {
        yunxinjson(TOUserId, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SendPhoneEvent(SendPhoneEvent event) {
        CallPhone();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SendClickMessageEvent(SendClickMessageEvent event) {
        startActivity(DriverPrivate_NewFriendsActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SendClicImageEvent(SendClicImageEvent event) {
        contact = event.getRecentContact();
        DriverPrivate_User_Role.requestHomepageType(getActivity(), spf.getString("login_token", ""), contact.getContactId());
    }

    private String TOUserId;

    @Override
    public void initView() {
        yfragment = new RecentContactsFragment();
        yfragment.setContainerId(R.id.act_driverprivate_guanxi_vp);
        if (TextUtils.isEmpty(spf.getString("admin_id", ""))) {
            resLinid.add(R.id.toptv_menu_guanxi_lin1);
            resLinid.add(R.id.toptv_menu_guanxi_lin2);
            lins = new LinearLayout[resLinid.size()];
            //逐条控件
            restvsIds.add(R.id.toptv_menu_xiaoxi);
            restvsIds.add(R.id.toptv_menu_lianxiren);
            tvs = new TextView[restvsIds.size()];

            frags.add(yfragment);
            frags.add(new DriverPrivate_Guanxi_LianxirenFragment());
        } else {
            resLinid.add(R.id.toptv_menu_guanxi_lin2);
            lins = new LinearLayout[resLinid.size()];
            //逐条控件
            restvsIds.add(R.id.toptv_menu_xiaoxi);
            restvsIds.add(R.id.toptv_menu_lianxiren);
            tvs = new TextView[restvsIds.size()];

            frags.add(new DriverPrivate_Guanxi_LianxirenFragment());
        }

        yaoqing = (TextView) getActivity().findViewById(R.id.toptv_guanxi_yaoqing);
        for (int i = 0; i < lins.length; i++) {
            lins[i] = (LinearLayout) getActivity().findViewById(resLinid.get(i));
            tvs[i] = (TextView) getActivity().findViewById(restvsIds.get(i));
            lins[i].setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(spf.getString("admin_id", ""))) {
            tvs[0].setVisibility(View.GONE);
        }

        vp = (ViewPager) getActivity().findViewById(R.id.act_driverprivate_guanxi_vp);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        yfragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

            }

            @Override
            public void onItemClick(RecentContact recent) {
                TOUserId = recent.getContactId();
                NimUIKit.startP2PSession(getActivity(), recent.getContactId());
                yunxinjson(recent.getContactId(), recent.getUnreadCount());
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }

            @Override
            public void OnItemClicImageview(RecentContact contact) {
            }
        });
        NewFriend();
    }

    private RecentContact contact;
    private String des, province, city;

    private void yunxinjson(String id, int number) {
        RequestBody body = new FormBody.Builder()
                .add("user_id", id)
                .add("number", number + "")
                .build();
        final Request request = new Request.Builder()
                .url(getActivity().getString(R.string.network_ip) + getString(R.string.network_port_yunxin) + getString(R.string.yunxin))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    private String conversationId;

    @Override
    public void initViewOper() {
        adapter = new Act_BuyerHome_PagerAdapter(getChildFragmentManager());
        adapter.setFrags(getChildFragmentManager(), frags);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Driverprivate_Invitation.class);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logi("测试录音授权" + grantResults[0]);
            } else {
                ToastUtil.showToastSting(getActivity(), "录音权限已拒绝");
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logi("测试文件读写授权" + grantResults[0]);
            } else {
                ToastUtil.showToastSting(getActivity(), "文件读写权限已拒绝");
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logi("测试摄像头授权" + grantResults[0]);
            } else {
                ToastUtil.showToastSting(getActivity(), "摄像头权限已拒绝");
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logi("测试定位授权" + grantResults[0]);
            } else {
                ToastUtil.showToastSting(getActivity(), "定位权限已拒绝");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void CallPhone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                //权限还没有授予，需要在这里写申请权限的代码
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, RESULT_CALL);
            } else {
                //权限已经被授予，在这里直接写要执行的相应方法即可
                Call();
            }
        } else {
            Call();
        }
    }

    private void Call() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55550100"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toptv_menu_guanxi_lin1:
                updateView(0);
                vp.setCurrentItem(0);
                break;
            case R.id.toptv_menu_guanxi_lin2:
                updateView(1);
                vp.setCurrentItem(1);
                EventBus.getDefault().post(new DriverPrivate_DeleteFriendEventBus());
                break;
            default:
                break;
        }
    }

    public void updateView(int position) {
        for (int i = 0; i < lins.length; i++) {
            if (i == position) {
                tvs[i].setTextColor(getActivity().getResources().getColor(R.color.xin_withe));
            } else {
                tvs[i].setTextColor(getActivity().getResources().getColor(R.color.xin_withe_qian));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendRefreshMessageEvent(SendRefreshMessageEvent event) {
        NewFriend();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendNewFriendEventBus(SendNewFriendEventBus event) {
        NewFriend();
    }

    private void NewFriend() {
        RequestBody requestBody = new FormBody.Builder().build();
        final Request request = new Request.Builder()
                .url(getActivity().getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getnewmessagedetail_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                logi("新的好友:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getString("status").equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int count = data.getInt("count");
                        if (data.has("relation")) {
                            JSONObject relation = data.getJSONObject("relation");
                            invitation_type = relation.getString("type");
                        }
                        EventBus.getDefault().post(new SendEaseUIConversationMessageEvent(count, invitation_type, TimeUtils.timenow()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                logi("新的好友获取失败:" + e.getMessage());
                EventBus.getDefault().post(new SendEaseUIConversationMessageEvent(0, "not_work", TimeUtils.timenow()));
            }
        });
    }
}
