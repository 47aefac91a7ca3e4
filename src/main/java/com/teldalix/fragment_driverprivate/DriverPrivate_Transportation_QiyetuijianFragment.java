/*
 * Lists recommended companies in a pull-to-refresh list. After the activity is created, the list
 * view is looked up, and initData sends an empty form POST with the login token. The callback
 * parses each company's full name into a new list and posts it over EventBus. The main-thread
 * subscriber then stores the list and sets a fresh adapter. Each row shows the company name beside
 * the launcher icon.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.javabean.CompanyRecommendJavaBean;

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

public class DriverPrivate_Transportation_QiyetuijianFragment extends Fragment {

    private PullToRefreshListView pullToListView_qiyetuijian_lv;
    private SharedPreferences spf;
    private BaseAdapter mAdapter;
    /**
     * Null until the first event arrives. The adapter is created only after this is assigned, so
     * getCount never sees null.
     */
    private ArrayList<CompanyRecommendJavaBean> companyrecommend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_transportation_xitongtuijian, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView runs first so the list view field is set before any event triggers refreshData.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
    }

    private void initViewOper() {

    }

    //初始化数据：企业推荐列表
    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Registered before enqueuing so the event is received. EventBus throws on a second
        // registration of the same instance, so registering is skipped if already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The form body is empty, so the request carries only the token header.
        RequestBody requestBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_qiyetuijian_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // Callbacks run on an OkHttp worker thread, and results are handed over through EventBus.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "挂靠司机主界面——>企业推荐初始化请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "挂靠司机主界面——>企业推荐初始化成功：" + msg);

                try {
                    // Expects {"data":[{"full_name":...}]}. The list is local to each response, so
                    // repeated loads don't accumulate. If an entry lacks full_name, the partial
                    // list is dropped and nothing is posted.
                    JSONArray data = new JSONObject(msg).getJSONArray("data");
                    ArrayList<CompanyRecommendJavaBean> companyrecommend_arr = new ArrayList<CompanyRecommendJavaBean>();
                    for (int i = 0; i < data.length(); i++) {
                        CompanyRecommendJavaBean companyrecommend = new CompanyRecommendJavaBean();
                        // The image URL is set to null; the row view shows a fixed drawable
                        // regardless.
                        companyrecommend.setCompany_imgurl(null);//属性，这里是url
                        companyrecommend.setCompany_name(data.getJSONObject(i).getString("full_name"));
                        companyrecommend_arr.add(companyrecommend);
                    }
                    //发送订阅事件，在主线程中更新UI数据
                    EventBus.getDefault().post(new DriverPrivate_Transportation_QiyetuijianFragment.SendCompanyRecommendEvent(companyrecommend_arr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCompanyRecommendEvent(DriverPrivate_Transportation_QiyetuijianFragment.SendCompanyRecommendEvent event) {
        // Runs on the main thread, where the adapter can be set. It replaces the whole reference
        // with the new response's list.
        companyrecommend = event.getCompanyrecommend();
        refreshData();
    }

    private void refreshData() {
        // A new adapter per event; its methods read companyrecommend at call time.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return companyrecommend.size();
            }

            @Override
            public Object getItem(int position) {
                return companyrecommend.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A row is inflated and its views are looked up only when no recycled view is
                // supplied.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_hezuoqiye_listview_item, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.head_img = (ImageView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_headimg);
                    viewHolder.trafficcompany_name = (TextView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_fullname);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.trafficcompany_name.setText(companyrecommend.get(position).getCompany_name());
                // Always the launcher drawable, whatever the bean holds.
                viewHolder.head_img.setImageResource(R.drawable.ic_launcher);
                return convertView;
            }
        };
        pullToListView_qiyetuijian_lv.setAdapter(mAdapter);
    }

    private static class ViewHolder {
        private ImageView head_img;
        private TextView trafficcompany_name;
    }

    private void initView() {
        // Looked up through the activity, so the ID must be unique in the activity's view
        // hierarchy.
        pullToListView_qiyetuijian_lv = (PullToRefreshListView) getActivity().findViewById(R.id.driverprivate_transportation_qiyetuijian_lv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData, stopping delivery to this destroyed instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Carries the parsed list from the worker thread. EventBus matches it to
     * onSendCompanyRecommendEvent by its class.
     */
    private class SendCompanyRecommendEvent {
        ArrayList<CompanyRecommendJavaBean> companyrecommend;

        public ArrayList<CompanyRecommendJavaBean> getCompanyrecommend() {
            return companyrecommend;
        }

        public SendCompanyRecommendEvent(ArrayList<CompanyRecommendJavaBean> companyrecommend) {
            this.companyrecommend = companyrecommend;
        }
    }


}
