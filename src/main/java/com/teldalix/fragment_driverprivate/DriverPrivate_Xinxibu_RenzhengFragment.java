/*
 * Shows a pull-to-refresh list of entries, each a full name and a logo URL, fetched page by page
 * by POST from one server path with the saved login token in the x-access-token header. Page 1 is
 * loaded once at start and comes back to the main thread as an EventBus event, which swaps in the
 * parsed list and rebuilds the adapter. Pull-down and pull-up responses go through mHandler
 * instead, which clears the list or appends to it and then ends the pull animation. All three
 * requests share the adapter's list field, and the pull requests share the pageflag counter.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.javabean.XinXiBuJavaBean;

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
 * A simple {@link Fragment} subclass.
 * 信息部认证
 */
public class DriverPrivate_Xinxibu_RenzhengFragment extends Fragment {
    /**
     * Backs the adapter. The startup event replaces it outright, and pull results change it only
     * inside mHandler, so those changes run on the handler's looper thread rather than on OkHttp
     * callback threads.
     */
    private ArrayList<XinXiBuJavaBean> xinxibu_arr = new ArrayList<>();
    private PullToRefreshListView pullToListView_renzheng;
    /**
     * Every refreshData call builds a new adapter here. mHandler notifies whichever adapter is
     * current, so one must exist before any pull response arrives.
     */
    private BaseAdapter mAdapter;
    /**
     * Set in initData. Both pull methods read the token from it, so they depend on initData having
     * run first.
     */
    private SharedPreferences spf;
    /**
     * Next page to fetch by pull-up. Page 1 comes from initData or pull-down, so this starts at 2,
     * returns to 2 after each pull-down and goes up by one after each pull-up response that parses.
     */
    private int pageflag = 2;
    /**
     * Messages use what 1 for a pull-down result (clear, then add), what 2 for a pull-up result
     * (append) and what 0 for a failure (no rows). Example: 10 rows shown; a what 2 message with
     * 10 rows gives 20; a later what 1 message with 10 rows gives 10.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                xinxibu_arr.clear();
            }
            if (msg.obj != null) {
                xinxibu_arr.addAll((ArrayList<XinXiBuJavaBean>) msg.obj);
            }
            // Runs for every message, including what 0 with no obj, so a failed pull still ends
            // its animation.
            mAdapter.notifyDataSetChanged();
            pullToListView_renzheng.onRefreshComplete();// 通知数据改变并结束刷新
        }
    };

    public DriverPrivate_Xinxibu_RenzhengFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity's inflater rather than the one passed in. attachToRoot is false
        // because the fragment manager adds the returned view to the container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_xinxibu_renzheng, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. initView finds the list that refreshData attaches the adapter to, and
        // initData sets spf before initViewOper enables pulls whose requests read it.
        initView();
        refreshData();
        initData();
        initViewOper();
    }

    private void initViewOper() {
        setOnRefreshListener();
    }

    /**
     * Delivered on the main thread even though it is posted from an OkHttp callback thread. It
     * then rebuilds the adapter and reattaches the click listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendRequestMessageEvent(SendXinxibuDetailsEvent sendXinxibuDetailsEvent) {
        // Replaces the field rather than merging, so any rows already shown are dropped.
        xinxibu_arr = sendXinxibuDetailsEvent.getXinxibu_arr();
        refreshData();
    }

    /**
     * Carries the parsed page-1 list from the network callback to the subscriber. One is posted
     * for each startup response that parses in full.
     */
    private class SendXinxibuDetailsEvent {
        ArrayList<XinXiBuJavaBean> xinxibu_arr;

        public ArrayList<XinXiBuJavaBean> getXinxibu_arr() {
            return xinxibu_arr;
        }

        public SendXinxibuDetailsEvent(ArrayList<XinXiBuJavaBean> xinxibu_arr) {
            this.xinxibu_arr = xinxibu_arr;
        }
    }

    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Registers before the request is enqueued, so the event posted from the callback finds a
        // subscriber. onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        // Asks for page 1 with type 1 and an empty name. Both pull methods send the same form and
        // differ only in the page.
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "1")
                .add("name", "")
                .add("page", "1")
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getpartner_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "认证信息部界面请求列表信息失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "认证信息部界面请求列表信息成功" + msg);
                JSONArray temp_arr = null;
                try {
                    // Expects {"data":{"company":[...]}}. A missing key or bad JSON throws
                    // JSONException, which is caught, so no event is posted and the list is left
                    // as it was.
                    temp_arr = new JSONObject(msg).getJSONObject("data").getJSONArray("company");
                    ArrayList<XinXiBuJavaBean> xinxibu_arr = new ArrayList<>();
                    for (int index = 0; index < temp_arr.length(); index++) {
                        //每条信息
                        XinXiBuJavaBean xinxibu_details = new XinXiBuJavaBean();
                        // A JSON null url_logo becomes a null head URL instead of the text "null"
                        // that getString would return for it.
                        if (temp_arr.getJSONObject(index).isNull("url_logo")) {
                            xinxibu_details.setHeadurl(null);
                        } else {
                            xinxibu_details.setHeadurl(temp_arr.getJSONObject(index).getString("url_logo"));
                        }
                        // getString throws if full_name is missing, which abandons the whole page.
                        xinxibu_details.setFullname(temp_arr.getJSONObject(index).getString("full_name"));
                        xinxibu_arr.add(xinxibu_details);
                    }
                    EventBus.getDefault().post(new SendXinxibuDetailsEvent(xinxibu_arr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshData() {
        // The adapter reads the field xinxibu_arr on each call, so it follows the list even after
        // the field is reassigned.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return xinxibu_arr.size();
            }

            @Override
            public Object getItem(int i) {
                return xinxibu_arr.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder mViewHolder;
                // Inflates the row and looks up its three views only for a new row. Recycled rows
                // reuse the holder kept in the tag.
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_hezuoqiye_listview_item, viewGroup, false);
                    mViewHolder = new ViewHolder();
                    mViewHolder.full_name = view.findViewById(R.id.driverprivate_home_hezuoqiye_fullname);
                    mViewHolder.head_img = view.findViewById(R.id.driverprivate_home_hezuoqiye_headimg);
                    mViewHolder.certificate = view.findViewById(R.id.driverprivate_home_hezuoqiye_certificate);
                    view.setTag(mViewHolder);
                } else {
                    mViewHolder = (ViewHolder) view.getTag();
                }
                mViewHolder.full_name.setText(xinxibu_arr.get(i).getFullname());
                // The certificate view is hidden on every row.
                mViewHolder.certificate.setVisibility(View.GONE);
                // Glide is bound to this fragment, so loads follow the fragment's lifecycle. Both
                // source and transformed images are cached on disk, and company_logo is shown when
                // a load fails.
                Glide.with(DriverPrivate_Xinxibu_RenzhengFragment.this)
                        .load(xinxibu_arr.get(i).getHeadurl())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .error(R.drawable.company_logo)
                        .into(mViewHolder.head_img);
                return view;
            }
        };
        pullToListView_renzheng.setAdapter(mAdapter);
        pullToListView_renzheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A click only shows a toast with the position it received.
                Toast.makeText(getActivity(), "被点击" + i, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static class ViewHolder {
        private TextView full_name;
        private ImageView head_img;
        private TextView certificate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // getView() returns the layout from onCreateView, which has already run when
        // onActivityCreated calls this.
        pullToListView_renzheng = getView().findViewById(R.id.driverprivate_home_xinxibu_renzheng_lv);
        // (true, false) selects the pull-down header labels, and (false, true) below selects the
        // pull-up footer labels.
        ILoadingLayout startLabels = pullToListView_renzheng.getLoadingLayoutProxy(true, false);// 下拉刷新
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新中...");// 刷新时
        startLabels.setReleaseLabel("释放即可刷新");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToListView_renzheng.getLoadingLayoutProxy(false, true);// 上拉加载更多
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("拼命加载中...");// 刷新时
        endLabels.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示
    }

    private void pullDownToRefresh() {
        // The shared list is emptied and refilled with page-1 rows on the UI thread once the
        // response arrives.
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "1")
                .add("page", "1")
                .add("name", "")
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getpartner_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                // The empty what 0 message leaves the list unchanged and only ends the pull
                // animation.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "认证信息部界面刷新列表信息成功" + msg);
                JSONArray temp_arr = null;
                ArrayList<XinXiBuJavaBean> xinxibu_arr = new ArrayList<>();
                try {
                    temp_arr = new JSONObject(msg).getJSONObject("data").getJSONArray("company");
                    for (int index = 0; index < temp_arr.length(); index++) {
                        //每条信息
                        XinXiBuJavaBean xinxibu_details = new XinXiBuJavaBean();
                        if (temp_arr.getJSONObject(index).isNull("url_logo")) {
                            xinxibu_details.setHeadurl(null);
                        } else {
                            xinxibu_details.setHeadurl(temp_arr.getJSONObject(index).getString("url_logo"));
                        }
                        xinxibu_details.setFullname(temp_arr.getJSONObject(index).getString("full_name"));
                        xinxibu_arr.add(xinxibu_details);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even after a JSONException. The list is then cleared and shows only the
                // rows parsed before the error, possibly none.
                mHandler.obtainMessage(1, xinxibu_arr).sendToTarget();
                // Runs after the message is sent, so the next pull-up asks for page 2 again.
                pageflag = 2;
            }
        });
    }

    private void pullUpToRefresh() {
        // Example: two pull-ups that parsed in full raise pageflag from 2 to 4, so this request
        // sends page "4".
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "1")
                .add("page", "" + pageflag)
                .add("name", "")
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getpartner_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                // No page was read, so pageflag stays the same and the next pull-up retries that
                // page.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "认证信息部界面加载更多列表信息成功" + msg);
                JSONArray temp_arr = null;
                ArrayList<XinXiBuJavaBean> xinxibu_arr = new ArrayList<>();
                try {
                    temp_arr = new JSONObject(msg).getJSONObject("data").getJSONArray("company");
                    for (int index = 0; index < temp_arr.length(); index++) {
                        //每条信息
                        XinXiBuJavaBean xinxibu_details = new XinXiBuJavaBean();
                        if (temp_arr.getJSONObject(index).isNull("url_logo")) {
                            xinxibu_details.setHeadurl(null);
                        } else {
                            xinxibu_details.setHeadurl(temp_arr.getJSONObject(index).getString("url_logo"));
                        }
                        xinxibu_details.setFullname(temp_arr.getJSONObject(index).getString("full_name"));
                        xinxibu_arr.add(xinxibu_details);
                    }
                    // Advances only after a page parsed in full.
                    pageflag++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The same page is asked for again, so rows of a part-parsed page are not kept.
                    xinxibu_arr.clear();
                }
                // what 2 appends the rows. After a parse error the list is empty, so nothing is
                // added but the animation still ends.
                mHandler.obtainMessage(2, xinxibu_arr).sendToTarget();
            }
        });
    }

    private void setOnRefreshListener() {
        pullToListView_renzheng.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sets the last-updated label to the current date and time in abbreviated form,
                // then starts the page-1 request.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pullDownToRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sets no label and goes straight to the request for page pageflag.
                pullUpToRefresh();
            }
        });
    }
}
