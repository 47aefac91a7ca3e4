/*
 * Shows a driver's affiliated contacts. It reloads them each time the fragment starts, on
 * pull-down refresh, and whenever a delete-friend event arrives on the EventBus. Each reload posts
 * an empty form to the contacts endpoint with the saved login token. The OkHttp callback parses
 * the response's company and friends arrays into one new list, company entries first, and passes
 * it to the Handler as message 1, or sends message 2 on network or JSON failure. The Handler swaps
 * the list in, feeds the adapter and shows an empty-state panel when nothing came back.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalix.activity_driverprivate_phonebook.Driverprivate_Invitation;
import com.teldalix.adapter.DriverPrivate_GuanXi_Adapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.javabean.DriverPrivate_DeleteFriendEventBus;
import com.teldalix.javabean.MyFriendsJavaBean;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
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
 * 司机端 挂靠联系人
 */
public class DriverPrivate_Guanxi_LianxirenFragment extends BaseV4Fragment implements BaseInterface, View.OnClickListener {

    private ListView pullToListView_linkman;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The list the rows currently show; the item click listener indexes it by row position, so it
     * is replaced as a whole only in Handler case 1, together with the adapter's data.
     */
    private ArrayList<MyFriendsJavaBean> myFriendsJavaBeen_Arr = new ArrayList<>();

    /**
     * The "token" preferences file, opened in initData; every request and row click reads
     * "login_token" from it, defaulting to an empty string.
     */
    private SharedPreferences spf;
    /**
     * Created once in initView and handed each newly parsed list.
     */
    private DriverPrivate_GuanXi_Adapter madapter;
    private LinearLayout lin_title_gone;
    private TextView tv_title_gone,tv_botton_gone;

    @Override
    public View initLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_driverprivate_guanxi_lianxiren, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: initView finds the views that initViewOper attaches listeners to, and
        // initData opens spf before onStart issues the first request.
        super.onActivityCreated(savedInstanceState);
        //加载控件
        initView();
        //加载数据
        initData();
        //加载监听器等其他操作
        initViewOper();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetching on every start means returning to this screen always reloads the list from
        // the server.
        pullDownToRefresh();
    }

    @Override
    public void initView() {
        pullToListView_linkman = (ListView) findViewById(R.id.driverprivate_guanxi_linkman_lv);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.guanxi_smartrefreshlayout);
        madapter = new DriverPrivate_GuanXi_Adapter(getActivity());
        tv_title_gone=(TextView)findViewById(R.id.tv_title_gone);
        tv_botton_gone=(TextView)findViewById(R.id.tv_botton_gone);
        // The empty-state button's clicks go to this fragment's onClick, which opens the
        // invitation screen.
        tv_botton_gone.setOnClickListener(this);
        lin_title_gone=(LinearLayout)findViewById(R.id.lin_title_gone);

    }

    /**
     * Runs on the main thread; any delete-friend event triggers a full reload rather than removing
     * a single row locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_DeleteFriendEventBus(DriverPrivate_DeleteFriendEventBus driverPrivate_deleteFriendEventBus) {
        pullDownToRefresh();
    }

    @Override
    public void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Paired with the unregister call in onDestroy; from here until then, delete events reach
        // this fragment.
        EventBus.getDefault().register(this);//订阅者注册
    }

    @Override
    public void initViewOper() {

        setOnRefreshListener();

        pullToListView_linkman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Company entries parsed without a "user" object never get a user id, so isEmpty,
                // which covers both null and "", sends those taps to the toast instead of the
                // homepage lookup.
                if(!TextUtils.isEmpty(myFriendsJavaBeen_Arr.get(position).getUser_id())){
                    DriverPrivate_User_Role.requestHomepageType(getActivity(), spf.getString("login_token", ""), myFriendsJavaBeen_Arr.get(position).getUser_id());
                }else {
                    ToastUtil.showToastSting(getActivity(),"服务器异常");
                }

            }
        });
    }

    private void setOnRefreshListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pullDownToRefresh();
            }

        });
        // Only pull-down refresh is offered; each request returns the whole list, so there is no
        // further page to load.
        smartRefreshLayout.setEnableLoadmore(false);
    }

    // 下拉刷新
    private void pullDownToRefresh() {
        // The form carries no fields; the only per-user input sent is the x-access-token header.
        RequestBody requestBody = new FormBody.Builder()
                .build();
        // The URL joins three string resources in order: host, account port segment and contacts
        // path.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_linkman_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();

        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // 获取服务器数据
                String msg = response.body().string();
                Log.i("SQW", "下拉获取挂靠司机联系人成功:" + msg);
                // Each response builds its own list, which the main thread swaps into the field, so
                // entries from an earlier refresh are never carried over.
                final ArrayList<MyFriendsJavaBean> myFriendsJavaBeen_Arr = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // getJSONObject and getJSONArray throw when "data", "company" or "friends" is
                    // absent, so one missing key abandons the whole refresh.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray company = data.getJSONArray("company");
                    JSONArray friends = data.getJSONArray("friends");

                    for (int i = 0; i < company.length(); i++) {
                        JSONObject companyJsonObject = (JSONObject) company.get(i);
                        MyFriendsJavaBean myFriendsJavaBean = new MyFriendsJavaBean();
                        // A company entry needs a "company" object with nick_name and
                        // verify_phase; the "user" object is optional, and without it the photo,
                        // name and id stay unset.
                        JSONObject company_company = companyJsonObject.getJSONObject("company");
                        if (companyJsonObject.has("user")) {
                            JSONObject user = companyJsonObject.getJSONObject("user");
                            myFriendsJavaBean.setPhoto_url(user.getString("photo_url"));
                            myFriendsJavaBean.setReal_name(user.getString("real_name"));
                            myFriendsJavaBean.setUser_id(user.getString("_id"));
                        }
                        myFriendsJavaBean.setFull_name(company_company.getString("nick_name"));
                        myFriendsJavaBean.setVerify_phase(company_company.getString("verify_phase"));//company 专用
                        myFriendsJavaBean.setType("company");
                        // Every entry, company or friend, carries the company count: with 2
                        // company and 3 friend entries, all five beans get "2".
                        myFriendsJavaBean.setCompanyfriends_count(company.length() + "");
                        myFriendsJavaBeen_Arr.add(myFriendsJavaBean);
                    }

                    for (int i = 0; i < friends.length(); i++) {
                        JSONObject friendsJsonObject = (JSONObject) friends.get(i);
                        MyFriendsJavaBean myFriendsJavaBean = new MyFriendsJavaBean();

                        // "online" is required on every friend entry; without it the JSONException
                        // aborts the whole list.
                        myFriendsJavaBean.setStatus(friendsJsonObject.getString("online")); // friends 专用 （在线状态）（挂靠司机在线状态）

                        if (friendsJsonObject.has("user")) {      // 挂靠人信息

                            JSONObject user = friendsJsonObject.getJSONObject("user");
                            // photo_url and role are optional and explicitly set to null when
                            // absent, while real_name and _id are required.
                            if (user.has("photo_url")) {
                                myFriendsJavaBean.setPhoto_url(user.getString("photo_url"));

                            } else {
                                myFriendsJavaBean.setPhoto_url(null);
                            }
                            myFriendsJavaBean.setReal_name(user.getString("real_name"));
                            if (user.has("role")) {
                                myFriendsJavaBean.setRole(user.getString("role"));
                            } else {
                                myFriendsJavaBean.setRole(null);
                            }
                            myFriendsJavaBean.setUser_id(user.getString("_id"));
                        }
                        if(friendsJsonObject.has("company")){
                            JSONObject friends_company = friendsJsonObject.getJSONObject("company");
                            // The company nickname is copied only when verify_phase is exactly
                            // "SUCCESS"; otherwise full_name stays unset while verify_phase is
                            // still recorded.
                            if (friends_company.getString("verify_phase").equals("SUCCESS")) {
                                if (friends_company.has("nick_name")) {
                                    myFriendsJavaBean.setFull_name(friends_company.getString("nick_name"));
                                } else {
                                    myFriendsJavaBean.setFull_name("");
                                }
                            }
                            myFriendsJavaBean.setVerify_phase(friends_company.getString("verify_phase"));// friends 专用 （认证状态）（挂靠公司认证状态）
                        }

                        myFriendsJavaBean.setType("friends");// friends 专用
                        myFriendsJavaBean.setCompanyfriends_count(company.length() + "");
                        myFriendsJavaBeen_Arr.add(myFriendsJavaBean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // After a parse failure case 1 never runs, so the previously shown list and
                    // adapter stay as they were; case 2 only stops the refresh animation.
                    handler.sendEmptyMessage(2);
                    return;
                }
                // The finished list travels in message.obj under what = 1, which case 1 casts back
                // to an ArrayList.
                Message message = new Message();
                message.what = 1;
                message.obj = myFriendsJavaBeen_Arr;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "下拉刷新挂靠司机联系人失败:" + e.getMessage());
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Message 1 delivers a parsed list; message 2 signals a network or parse failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The field is reassigned here, not in the callback, so the click listener and
                    // the adapter always index the same list.
                    myFriendsJavaBeen_Arr = (ArrayList<MyFriendsJavaBean>) msg.obj;
                    madapter.setMyFriendsJavaBeen_Arr(myFriendsJavaBeen_Arr);
                    // An empty result shows the placeholder panel and sets its title and button
                    // text; any non-empty result hides it.
                    if (myFriendsJavaBeen_Arr.size()==0){
                        lin_title_gone.setVisibility(View.VISIBLE);
                        tv_title_gone.setText(R.string.driverprivate_guanxi_title);
                        tv_botton_gone.setText(R.string.driverprivate_guanxi_botton);
                    }else {
                        lin_title_gone.setVisibility(View.GONE);
                    }
                    // The same adapter instance is attached again on every successful refresh.
                    pullToListView_linkman.setAdapter(madapter);
                    madapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    break;
                case 2:
                    smartRefreshLayout.finishRefresh();
                    break;

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, delete-friend events no longer reach this fragment.
        EventBus.getDefault().unregister(this);//取消订阅
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_botton_gone:
                // Only tv_botton_gone is registered with this listener, so this case is the only
                // one that can occur.
                Intent intent = new Intent(getActivity(), Driverprivate_Invitation.class);
                startActivity(intent); break;
        }
    }
}
