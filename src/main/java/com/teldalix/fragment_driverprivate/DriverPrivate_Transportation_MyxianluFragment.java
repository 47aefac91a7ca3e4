/*
 * Shows the driver's own transport lines in a list and opens the line-publishing screen when the
 * release text is tapped. Once the host activity is created, the views are looked up, a background
 * POST fetches the first page of lines, and the parsed lines travel over EventBus to a main-thread
 * subscriber that builds a new adapter. The fragment registers with EventBus before the request is
 * sent and unregisters in onDestroy, so the event reaches it only while it is registered. The
 * xianlu list is shared: the OkHttp callback thread appends to it, and the adapter reads it once
 * the event arrives.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalix.activity_driverprivate.ReleaseLineActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.javabean.XianLuJavaBean;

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

public class DriverPrivate_Transportation_MyxianluFragment extends Fragment {

    private SharedPreferences spf;
    private ListView myline_lv;
    private BaseAdapter mAdapter;
    /**
     * Starts empty and is filled by the initData callback. The same list object is carried in the
     * event and assigned back here, so the adapter reads exactly what the callback appended.
     */
    private ArrayList<XianLuJavaBean> xianlu = new ArrayList<XianLuJavaBean>();
    private TextView releaseline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the framework attaches the returned view
        // itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_transportation_myxianlu, container, false);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initView must run before initData and initViewOper, because the event
        // handler uses myline_lv and the click setup uses releaseline. Looking views up through
        // the activity also needs this fragment's view to be attached already, which holds by this
        // callback.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
    }

    //发布线路
    private void initViewOper() {
        // Each tap starts a new ReleaseLineActivity with an empty intent, and nothing is read back
        // from it.
        releaseline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReleaseLineActivity.class);
                startActivity(intent);
            }
        });
    }

    //初始化数据：获得线路详细信息（list，包括起始省市、目的省市）
    private void initData() {
        // The login token is kept in the private "token" preferences and sent as the
        // x-access-token header on every request in this fragment.
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Registered before the request is enqueued so the posted event has a subscriber. EventBus
        // throws if this instance is registered twice, so registering is skipped when the view is
        // recreated before onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Asks for page 1 of the "self" scene with the refresh flag; this fragment never requests
        // a later page.
        RequestBody requestBody = new FormBody.Builder()
                .add("page", "1")
                .add("scene", "self")
                .add("is_refresh", "true")
                .build();
        // The URL is the host, port and path string resources joined in that order.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_getlinenew_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, not the UI thread, which is why
        // the result goes through EventBus before touching views.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "我的线路——>初始化线路信息失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and consumes the whole body, so it can be called only once per
                // response.
                String msg = response.body().string();
                Log.i("SQW", "我的线路——>初始化线路信息成功:" + msg);

                try {
                    // Expects {"data":{"lines":[...]}}, where each entry has four string keys. A
                    // missing key throws JSONException and stops the loop. For example, if the
                    // third entry lacks end_city, the first two stay appended to xianlu, but no
                    // event is posted and the list view is not updated.
                    JSONArray lines = new JSONObject(msg).getJSONObject("data").getJSONArray("lines");
                    for (int i = 0; i < lines.length(); i++) {
                        XianLuJavaBean xianlu_detail = new XianLuJavaBean();
                        xianlu_detail.setStart_province(lines.getJSONObject(i).getString("start_province"));
                        xianlu_detail.setStart_city(lines.getJSONObject(i).getString("start_city"));
                        xianlu_detail.setEnd_province(lines.getJSONObject(i).getString("end_province"));
                        xianlu_detail.setEnd_city(lines.getJSONObject(i).getString("end_city"));

                        // Appends to the fragment's field directly from the worker thread rather
                        // than to a local list.
                        xianlu.add(xianlu_detail);
                    }

                    //发送订阅事件，在主线程中更新UI数据
                    EventBus.getDefault().post(new SendMyLineMessageEvent(xianlu));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Uses a blocking execute(), so the calling thread waits for the network. It must therefore
     * not run on the main thread. On success it stores the string under "data" as the bean's
     * grab-order count.
     */
    private void requestXianLuDetail(String start_city, String end_city, XianLuJavaBean xianLuJavaBean) {
        //我要运输——我的线路——>推荐抢单数（同步请求）
        RequestBody requestBody_detail = new FormBody.Builder()
                .add("send_city", start_city)
                .add("receive_city", end_city)
                .build();
        Request request_detail = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_getline_tuijiancount_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody_detail)
                .build();
        try {
            Response response = RscApplication.okHttpClient.newCall(request_detail).execute();
            // A non-2xx status is only logged, and the bean is left unchanged.
            if (response.isSuccessful()) {
                String msg = response.body().string();
                Log.i("SQW", "我要运输-我的线路——>推荐抢单数：" + msg);

                try {
                    xianLuJavaBean.setQiangdan_count(new JSONObject(msg).getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("SQW", "我要运输-我的线路——>推荐抢单数请求失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMyLineMessageEvent(SendMyLineMessageEvent event) {
        // Delivered on the main thread (ThreadMode.MAIN), so the ListView can be touched here. The
        // event's list is the same object already held in xianlu.
        xianlu = event.getXianlu();
        refreshData();
    }

    private void refreshData() {
        // A new adapter is built for each event instead of notifying the old one. Its methods read
        // xianlu at call time, so they always see the field's current list.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return xianlu.size();
            }

            @Override
            public Object getItem(int position) {
                return xianlu.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Standard holder pattern: a row is inflated and its TextViews are looked up only
                // when no recycled view is offered. Recycled rows get their holder back from the
                // tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_yun_myline_listitem, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.qishishi = (TextView) convertView.findViewById(R.id.driverprivate_yun_myline_orderdetail_qishishi);
                    viewHolder.qishiqu = (TextView) convertView.findViewById(R.id.driverprivate_yun_myline_orderdetail_qishiqu);
                    viewHolder.daodashi = (TextView) convertView.findViewById(R.id.driverprivate_yun_myline_orderdetail_daodashi);
                    viewHolder.daodaqu = (TextView) convertView.findViewById(R.id.driverprivate_yun_myline_orderdetail_daodaqu);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Mapping used: daodaqu shows the end city, daodashi the end province, qishishi
                // the start province and qishiqu the start city.
                viewHolder.daodaqu.setText(xianlu.get(position).getEnd_city());
                viewHolder.daodashi.setText(xianlu.get(position).getEnd_province());
                viewHolder.qishishi.setText(xianlu.get(position).getStart_province());
                viewHolder.qishiqu.setText(xianlu.get(position).getStart_city());
                return convertView;
            }
        };
        myline_lv.setAdapter(mAdapter);
    }

    private void initView() {
        // Found through the activity's view hierarchy, so these IDs must be unique there;
        // otherwise a different view with the same ID could be returned.
        myline_lv = (ListView) getActivity().findViewById(R.id.driverprivate_yun_myline_lv);
        releaseline = (TextView) getActivity().findViewById(R.id.driverprivate_yun_myline_releaseline);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so EventBus no longer delivers events to this
        // instance after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Caches a row's TextViews on the row itself via setTag, so findViewById runs once per
     * inflated row.
     */
    private static class ViewHolder {
        private TextView qishishi;
        private TextView qishiqu;
        private TextView daodashi;
        private TextView daodaqu;
        private TextView count;
    }

    /**
     * EventBus routes this to onSendMyLineMessageEvent by its class. It only carries the list
     * reference from the network thread to the main thread.
     */
    private class SendMyLineMessageEvent {
        public ArrayList<XianLuJavaBean> getXianlu() {
            return xianlu;
        }

        public SendMyLineMessageEvent(ArrayList<XianLuJavaBean> xianlu) {
            this.xianlu = xianlu;
        }

        private ArrayList<XianLuJavaBean> xianlu;
    }
}
