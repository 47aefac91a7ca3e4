/*
 * Shows a paged list of information departments, each with a name and a logo. requestPage posts
 * the page number, parses the reply on OkHttp's thread and sends the rows to mHandler, with the
 * page number in arg1 and null as the rows when the request failed. mHandler, on the UI thread,
 * replaces or extends the list, keeps pageflag one ahead of the last page loaded, and ends the
 * pull gesture. Replies are applied in the order they arrive, with no check for stale replies.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息部列表: the information departments the driver can apply to (the same list the
 * cooperation-request page shows), paged with pull-down refresh and pull-up load-more, in the
 * style of the certified list beside it.
 */
public class DriverPrivate_Xinxibu_LiebiaoFragment extends Fragment {
    /**
     * The adapter reads this list on every call, and only mHandler changes it, on the UI thread.
     */
    private final ArrayList<XinXiBuJavaBean> xinxibu_arr = new ArrayList<>();
    private PullToRefreshListView pullToListView_liebiao;
    private BaseAdapter mAdapter;
    private SharedPreferences spf;
    /**
     * Next page to fetch by pull-up: back to 2 after page 1 is loaded, one more after each
     * pull-up response.
     */
    private int pageflag = 2;

    /**
     * Runs on the UI thread. msg.arg1 is the page loaded and msg.obj the rows parsed from it (null
     * when the request failed): page 1 replaces the list, later pages append.
     */
    private Handler mHandler = new Handler() {
        // Message fields: what is always 0, arg1 is the page that was requested, and obj is the
        // parsed rows or null.
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Guards against a reply that lands after the fragment has been detached or before the
            // list view was found.
            if (getActivity() == null || pullToListView_liebiao == null) {
                return;
            }
            // A null obj (failed request or unreadable reply) leaves the rows and pageflag
            // unchanged, so the next pull-up asks for the same page again.
            if (msg.obj != null) {
                if (msg.arg1 == 1) {
                    xinxibu_arr.clear();
                    pageflag = 2;
                } else {
                    // For example, a reply for page 3 sets pageflag to 4, the page the next
                    // pull-up will ask for.
                    pageflag = msg.arg1 + 1;
                }
                // The rows are parsed off the UI thread but added only here, so the adapter's list
                // changes only on the UI thread.
                xinxibu_arr.addAll((ArrayList<XinXiBuJavaBean>) msg.obj);
                mAdapter.notifyDataSetChanged();
            }
            // This runs whether the request succeeded or failed, so the header or footer spinner
            // always closes.
            pullToListView_liebiao.onRefreshComplete();// 通知数据改变并结束刷新
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public DriverPrivate_Xinxibu_LiebiaoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container; the fragment manager adds the
        // returned view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_xinxibu_liebiao, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
    }

    private void initView() {
        // getView() is valid here because onActivityCreated runs after onCreateView has returned
        // the view.
        pullToListView_liebiao = getView().findViewById(R.id.driverprivate_home_xinxibu_liebiao_lv);
        // (true, false) selects the pull-down header labels, and (false, true) further down
        // selects the pull-up footer labels.
        ILoadingLayout startLabels = pullToListView_liebiao.getLoadingLayoutProxy(true, false);// 下拉刷新
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新中...");
        startLabels.setReleaseLabel("释放即可刷新");
        ILoadingLayout endLabels = pullToListView_liebiao.getLoadingLayoutProxy(false, true);// 上拉加载更多
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("拼命加载中...");
        endLabels.setReleaseLabel("释放即可加载更多");

        // Rows reuse the cooperation-enterprise item layout.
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
                // A recycled row already carries its ViewHolder in its tag, so the child views are
                // looked up only once per inflated row.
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
                // The certificate badge from the shared row layout is hidden for every row in this
                // list.
                mViewHolder.certificate.setVisibility(View.GONE);
                // The load is tied to the fragment's lifecycle. company_logo shows when the URL is
                // null or the image fails to load.
                Glide.with(DriverPrivate_Xinxibu_LiebiaoFragment.this)
                        .load(xinxibu_arr.get(i).getHeadurl())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .error(R.drawable.company_logo)
                        .into(mViewHolder.head_img);
                return view;
            }
        };
        pullToListView_liebiao.setAdapter(mAdapter);
    }

    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // The first page is requested as soon as the views and the adapter exist.
        requestPage(1);
    }

    private void initViewOper() {
        pullToListView_liebiao.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The "last updated" label shows the date and time the pull-down began, not when
                // its reply arrived.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                requestPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageflag advances only when a reply arrives, so two pull-ups before then ask for
                // the same page.
                requestPage(pageflag);
            }
        });
    }

    /**
     * Asks for one page of the list: {"data":{"company":[{"_id","full_name","url_logo"}...]}}.
     * The rows are parsed on OkHttp's thread and handed to mHandler.
     */
    private void requestPage(final int page) {
        // Only page varies between requests: type is always "1" and name is always empty.
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "1")
                .add("page", "" + page)
                .add("name", "")
                .build();
        // The token comes from the "token" preferences, and an empty string is sent when no
        // login_token is stored.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getshenqing_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "信息部列表请求失败" + e.getMessage());
                // Carries the page number with null rows, so mHandler only ends the spinner.
                mHandler.obtainMessage(0, page, 0, null).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "信息部列表请求成功" + msg);
                ArrayList<XinXiBuJavaBean> rows = new ArrayList<>();
                try {
                    // A reply without data.company, or one that is not JSON, throws and is caught
                    // below.
                    JSONArray temp_arr = new JSONObject(msg).getJSONObject("data").getJSONArray("company");
                    for (int index = 0; index < temp_arr.length(); index++) {
                        JSONObject company = temp_arr.getJSONObject(index);
                        XinXiBuJavaBean xinxibu_details = new XinXiBuJavaBean();
                        // A missing or JSON-null logo is kept as null so Glide shows company_logo.
                        if (company.isNull("url_logo")) {
                            xinxibu_details.setHeadurl(null);
                        } else {
                            xinxibu_details.setHeadurl(company.getString("url_logo"));
                        }
                        // A missing name or id becomes an empty string instead of failing the
                        // whole page.
                        xinxibu_details.setFullname(company.optString("full_name", ""));
                        xinxibu_details.setCompany_id(company.optString("_id", ""));
                        rows.add(xinxibu_details);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse error discards the whole page, and mHandler then treats it like a
                    // failed request.
                    rows = null;
                }
                // An empty but valid page still counts as success: on page 1 it clears the list,
                // and on later pages it still advances pageflag.
                mHandler.obtainMessage(0, page, 0, rows).sendToTarget();
            }
        });
    }

    /**
     * Holds one row's child views, stored in the row's tag for reuse.
     */
    private static class ViewHolder {
        private TextView full_name;
        private ImageView head_img;
        private TextView certificate;
    }
}
