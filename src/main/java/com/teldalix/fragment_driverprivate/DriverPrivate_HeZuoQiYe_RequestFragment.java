/*
 * Lists companies in a pull-to-refresh view, with one row per company showing its logo, its full
 * name and an apply button. Pages are fetched by form POSTs that carry a type, a page number, a
 * name filter and a login token read from shared preferences. The first page arrives through an
 * EventBus event, which installs the lists and builds a fresh adapter. Later pulls and searches
 * fill copies of the three parallel lists on OkHttp threads and hand them to a main-thread
 * handler, which swaps them in. Index i of the logo, name and id lists describes one company, so
 * every change touches all three lists.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;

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

public class DriverPrivate_HeZuoQiYe_RequestFragment extends Fragment {
    private PullToRefreshListView pullToListView_request;
    /**
     * Replaced each time refreshData runs. The pull, search and apply paths call
     * notifyDataSetChanged on whichever adapter is current at that moment.
     */
    private BaseAdapter mAdapter;
    /**
     * Holds the logo URL for each row. An entry is null where the server sent a null url_logo, so
     * the list's size still matches the name and id lists.
     */
    private ArrayList<String> headurl_arr = new ArrayList<>();
    private EditText request_searchet;
    private ImageView request_searchimg;
    /**
     * Company full names, one per row. The adapter's row count is the size of this list.
     */
    private ArrayList<String> fullname_arr = new ArrayList<>();
    /**
     * Company ids, one per row. The apply button sends the id as company_id, and a successful
     * apply looks the id up again to find the row to remove.
     */
    private ArrayList<String> companyid_arr = new ArrayList<>();
    /**
     * Next page number for an unfiltered pull-up. Page 1 comes from initData or a pull-down, so
     * the value starts at 2. It returns to 2 after each pull-down and rises by one after each
     * successful pull-up.
     */
    private int pageflag = 2;
    /**
     * Next page number for a search pull-up. A new search or a search pull-down resets it to 2,
     * and each successful search pull-up raises it by one.
     */
    private int pageflag_search = 2;
    private SharedPreferences spf;
    /**
     * Trimmed text of the search box at the last non-empty search. The search pull variants send
     * it as the name filter.
     */
    private String searchstr;
    /**
     * 0 selects the unfiltered pull handlers and 1 selects the search ones. The search button sets
     * it to 1, and nothing in this class assigns 0 again.
     */
    private int searchflag = 0;

    public DriverPrivate_HeZuoQiYe_RequestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return getActivity().getLayoutInflater().inflate(R.layout.driverprivate_home_hezuoqiye_request, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs first because refreshData's setAdapter and initViewOper's click listener need the
        // views it looks up.
        initView();
        // Builds the adapter over the still-empty lists before any request runs, so mAdapter is
        // non-null when a pull or a response calls notifyDataSetChanged.
        refreshData();
        // Sets spf and registers for events before the first request goes out. Every later request
        // reads the token through spf.
        initData();
        initViewOper();
    }

    /**
     * Installs a listener for both pull directions and picks its handlers by searchflag at call
     * time. The choice is fixed inside the listener, so searchflag changes only take effect once
     * this runs again.
     */
    private void setOnRefreshListener() {
        if (searchflag == 0) {
            pullToListView_request.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Stamps the pull-down header with the current date and time in abbreviated
                    // form before the reload starts.
                    String updateTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
                    pullDownToRefresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pullUpToRefresh();
                }
            });
        } else if (searchflag == 1) {
            pullToListView_request.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    String updateTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
                    pullDownToRefresh_search();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pullUpToRefresh_search();
                }
            });
        }
    }

    ;

    /**
     * Reloads page 1 with no filter. The rows vanish from the view at once, and a snapshot is kept
     * so a failed request can restore them. Example: with 25 rows shown, the view drops to 0 rows.
     * On failure the 25 rows return; on success the server's first page replaces them and pageflag
     * returns to 2.
     */
    private void pullDownToRefresh() {
        // Takes copies rather than references, because the clear calls below empty the field lists
        // themselves.
        final ArrayList[] previous = new ArrayList[]{new ArrayList<String>(headurl_arr), new ArrayList<String>(fullname_arr), new ArrayList<String>(companyid_arr)};
        headurl_arr.clear();
        fullname_arr.clear();
        companyid_arr.clear();
        mAdapter.notifyDataSetChanged();
        // An empty name sends no filter, which matches what initData sends.
        RequestBody requestBody = new FormBody.Builder().add("type", "1").add("page", "1").add("name", "").build();

        // The URL is the concatenation of three string resources, and the login token goes in the
        // x-access-token header.
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getshenqing_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                // The handler swaps the snapshot back in and ends the refresh indicator, the same
                // way it handles a success.
                mHandler.obtainMessage(0, previous).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                // Copies whatever the fields hold when the response arrives, normally the lists
                // cleared above, so the parsed rows are added off the main thread without touching
                // lists the adapter is reading.
                final ArrayList<String> headurl_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.headurl_arr);
                final ArrayList<String> fullname_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.fullname_arr);
                final ArrayList<String> companyid_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.companyid_arr);
                Log.i("SQW", "申请合作界面刷新列表信息成功" + msg);
                try {
                    JSONArray company = new JSONObject(msg).getJSONObject("data").getJSONArray("company");
                    for (int i = 0; i < company.length(); i++) {
                        // Adds a null slot when there is no logo, so the logo list stays the same
                        // length as the other two.
                        if (!company.getJSONObject(i).isNull("url_logo")) {
                            headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
                        } else {
                            headurl_arr.add(null);
                        }
                        fullname_arr.add(company.getJSONObject(i).getString("full_name"));
                        companyid_arr.add(company.getJSONObject(i).getString("_id"));

                    }
                } catch (JSONException e) {
                    // Rows parsed before a JSONException are still sent on. If the body has no
                    // data.company array, the copies go out unchanged.
                    e.printStackTrace();

                }
                // The array order must be logo, name, id, because handleMessage reads the lists
                // back by index 0, 1 and 2.
                mHandler.obtainMessage(0, new ArrayList[]{headurl_arr, fullname_arr, companyid_arr}).sendToTarget();
                // Runs on the OkHttp callback thread after the message has been queued.
                pageflag = 2;
            }
        });
    }

    /**
     * Same as pullDownToRefresh, except that the name filter is searchstr and pageflag_search is
     * reset instead of pageflag.
     */
    private void pullDownToRefresh_search() {
        final ArrayList[] previous = new ArrayList[]{new ArrayList<String>(headurl_arr), new ArrayList<String>(fullname_arr), new ArrayList<String>(companyid_arr)};
        fullname_arr.clear();
        headurl_arr.clear();
        companyid_arr.clear();
        mAdapter.notifyDataSetChanged();
        RequestBody requestBody = new FormBody.Builder().add("type", "1").add("page", "1").add("name", searchstr).build();

        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getshenqing_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                mHandler.obtainMessage(0, previous).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                final ArrayList<String> headurl_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.headurl_arr);
                final ArrayList<String> fullname_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.fullname_arr);
                final ArrayList<String> companyid_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.companyid_arr);
                Log.i("SQW", "搜索刷新消息成功" + msg);
                try {
                    JSONArray company = new JSONObject(msg).getJSONObject("data").getJSONArray("company");
                    for (int i = 0; i < company.length(); i++) {
                        fullname_arr.add(company.getJSONObject(i).getString("full_name"));
                        companyid_arr.add(company.getJSONObject(i).getString("_id"));
                        if (!company.getJSONObject(i).isNull("url_logo")) {
                            headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
                        } else {
                            headurl_arr.add(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                mHandler.obtainMessage(0, new ArrayList[]{headurl_arr, fullname_arr, companyid_arr}).sendToTarget();
                pageflag_search = 2;
            }
        });
    }

    ;

    /**
     * Fetches page pageflag and appends it. Example: with 10 rows and pageflag 2, this requests
     * page 2; a reply with 10 companies gives 20 rows and sets pageflag to 3. A failure or a parse
     * error only ends the indicator and leaves the rows and pageflag unchanged.
     */
    private void pullUpToRefresh() {
        RequestBody requestBody = new FormBody.Builder().add("type", "1").add("page", pageflag + "").add("name", "").build();

        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getshenqing_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                // Posts a Runnable, which runs as the message's callback, so handleMessage and its
                // cast of msg.obj are not involved.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToListView_request.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                // Starts from the rows already shown, so the new page is appended after them.
                final ArrayList<String> headurl_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.headurl_arr);
                final ArrayList<String> fullname_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.fullname_arr);
                final ArrayList<String> companyid_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.companyid_arr);
                Log.i("SQW", "申请合作界面加载更多列表信息成功" + msg);
                try {
                    JSONArray company = new JSONObject(msg).getJSONObject("data").getJSONArray("company");
                    for (int i = 0; i < company.length(); i++) {
                        if (!company.getJSONObject(i).isNull("url_logo")) {
                            headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
                        } else {
                            headurl_arr.add(null);
                        }
                        fullname_arr.add(company.getJSONObject(i).getString("full_name"));
                        companyid_arr.add(company.getJSONObject(i).getString("_id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pullToListView_request.onRefreshComplete();
                        }
                    });
                    // Returning here skips both the handler message and the pageflag increment, so
                    // the next pull-up asks for the same page again.
                    return;
                }
                mHandler.obtainMessage(0, new ArrayList[]{headurl_arr, fullname_arr, companyid_arr}).sendToTarget();
                // Incremented only after a parsed response, so a failed page is retried on the
                // next pull.
                pageflag++;
            }
        });
    }

    ;

    /**
     * Search counterpart of pullUpToRefresh. It sends searchstr as the name filter and advances
     * pageflag_search instead of pageflag.
     */
    private void pullUpToRefresh_search() {
        RequestBody requestBody = new FormBody.Builder().add("type", "1").add("page", pageflag_search + "").add("name", searchstr).build();

        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getshenqing_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToListView_request.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                final ArrayList<String> headurl_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.headurl_arr);
                final ArrayList<String> fullname_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.fullname_arr);
                final ArrayList<String> companyid_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.companyid_arr);
                Log.i("SQW", "搜索加载更多消息成功" + msg);
                try {
                    JSONArray company = new JSONObject(msg).getJSONObject("data").getJSONArray("company");
                    for (int i = 0; i < company.length(); i++) {
                        if (!company.getJSONObject(i).isNull("url_logo")) {
                            headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
                        } else {
                            headurl_arr.add(null);
                        }
                        fullname_arr.add(company.getJSONObject(i).getString("full_name"));
                        companyid_arr.add(company.getJSONObject(i).getString("_id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pullToListView_request.onRefreshComplete();
                        }
                    });
                    return;
                }

                mHandler.obtainMessage(0, new ArrayList[]{headurl_arr, fullname_arr, companyid_arr}).sendToTarget();
                pageflag_search++;
            }
        });
    }

    ;

    /**
     * This handler is created on the main thread, so handleMessage runs there even though the
     * network callbacks send from worker threads. Each message brings the filled lists, redraws
     * the list and ends the pull indicator.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message sent through obtainMessage here carries an array of three lists in
            // logo, name, id order.
            ArrayList<String>[] filled = (ArrayList<String>[]) msg.obj;
            headurl_arr = filled[0];
            fullname_arr = filled[1];
            companyid_arr = filled[2];
            // The adapter reads the fields directly, so assigning them before this call is enough
            // to show the new rows.
            mAdapter.notifyDataSetChanged();
            // Ends whichever pull indicator is active. The restore and success paths of both pull
            // variants end here.
            pullToListView_request.onRefreshComplete();
        }
    };

    /**
     * Installs the unfiltered pull listener, because searchflag is still 0 at this point, and
     * wires up the search button.
     */
    private void initViewOper() {
        setOnRefreshListener();
        request_searchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchstr = request_searchet.getText().toString().trim();
                // An empty or all-blank query only shows a toast, and searchflag and the list stay
                // as they were.
                if (searchstr.length() == 0) {
                    Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Set before the request completes, but the pull listener is only reinstalled
                    // in the success callback, so pulls keep their old handlers until a search
                    // response arrives.
                    searchflag = 1;
                    // Always asks for page 1, which is why pageflag_search goes back to 2 when the
                    // result is shown.
                    RequestBody requestBody = new FormBody.Builder().add("type", "1").add("page", "1").add("name", searchstr).build();

                    Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getshenqing_path))
                            .header("x-access-token", spf.getString("login_token", ""))
                            .post(requestBody)
                            .build();

                    RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed search only logs. The current rows and pull listener stay
                            // as they were.
                            Log.i("SQW", "请求失败" + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String msg = response.body().string();
                            final ArrayList<String> headurl_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.headurl_arr);
                            final ArrayList<String> fullname_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.fullname_arr);
                            final ArrayList<String> companyid_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_RequestFragment.this.companyid_arr);
                            Log.i("SQW", "合作企业申請认证搜索成功" + msg);
                            // Clearing the fresh copies makes the search result replace the shown
                            // rows rather than be appended to them.
                            headurl_arr.clear();
                            fullname_arr.clear();
                            companyid_arr.clear();
                            try {
                                JSONArray company = new JSONObject(msg).getJSONObject("data").getJSONArray("company");
                                for (int i = 0; i < company.length(); i++) {
                                    fullname_arr.add(company.getJSONObject(i).getString("full_name"));
                                    companyid_arr.add(company.getJSONObject(i).getString("_id"));
                                    if (!company.getJSONObject(i).isNull("url_logo")) {
                                        headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
                                    } else {
                                        headurl_arr.add(null);
                                    }
                                }
                            } catch (JSONException e) {
                                // On a parse error, whatever rows were read before it still
                                // replace the list.
                                e.printStackTrace();
                            }

                            Log.i("SQW", "测试搜索大小" + fullname_arr.size());
                            // A plain post, not a message to mHandler, because no pull is in
                            // progress, so there is no refresh indicator to complete. A new
                            // search's load-more starts from page 2 again.
                            // setOnRefreshListener runs after searchflag has become 1, so later
                            // pulls use the search variants.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pageflag_search = 2;
                                    DriverPrivate_HeZuoQiYe_RequestFragment.this.headurl_arr = headurl_arr;
                                    DriverPrivate_HeZuoQiYe_RequestFragment.this.fullname_arr = fullname_arr;
                                    DriverPrivate_HeZuoQiYe_RequestFragment.this.companyid_arr = companyid_arr;
                                    mAdapter.notifyDataSetChanged();
                                    setOnRefreshListener();
                                }
                            });
                        }
                    });
                }

            }
        });
    }

    /**
     * Delivered on the main thread. The three list fields start empty and refreshData in
     * onActivityCreated sets mAdapter; this replaces them with the first page once it has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendRequestMessageEvent(SendRequestMessageEvent event) {
        // The event's lists become the field lists themselves, with no copy.
        headurl_arr = event.getHeadurl_arr();
        fullname_arr = event.getFullname_arr();
        companyid_arr = event.getCompanyid_arr();

        // Builds and attaches a new adapter over the lists just installed.
        refreshData();
    }

    private void refreshData() {
        // A new adapter is created for every SendRequestMessageEvent. The pull and search
        // callbacks fill copies of the lists, which take their place before notifyDataSetChanged.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Only the name list is counted, so the logo and id lists must hold at least as
                // many entries for getView and the click handler to index them.
                return fullname_arr.size();
            }

            @Override
            public Object getItem(int position) {
                return fullname_arr.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Uses the position as the id, since rows have no numeric key of their own.
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // A recycled row keeps its ViewHolder in the tag, so the three child views are
                // looked up only when a row is first inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_hezuoqiye_listview_item, parent, false);
                    holder = new ViewHolder();
                    holder.full_name = (TextView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_fullname);
                    holder.head_img = (ImageView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_headimg);
                    holder.certificate = (TextView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_certificate);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.full_name.setText(fullname_arr.get(position));

                // Set on every bind, so a recycled row's button always captures the position it
                // currently shows.
                holder.certificate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the id when the button is clicked, not when the row was bound,
                        // from whichever list is current.
                        final String companyId = companyid_arr.get(position);
                        RequestBody requestBody = new FormBody.Builder().add("company_id", companyId).build();
                        Request request = new Request.Builder().url(getActivity().getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_shenqingrenzheng_path))
                                .header("x-access-token", spf.getString("login_token", ""))
                                .post(requestBody)
                                .build();

                        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.i("SQW", "请求失败" + e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String msg = response.body().string();
                                try {
                                    // Only a status of "success" removes the row. Any other status
                                    // is just logged below.
                                    if (new JSONObject(msg).getString("status").equals("success")) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Skips the toast if the fragment is no longer
                                                // attached, since getActivity then returns null.
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), "申请成功", Toast.LENGTH_SHORT).show();
                                                }
                                                // Removing the same index from all three lists keeps
                                                // them aligned. The index is looked up again from the
                                                // company id, since rows may have moved meanwhile.
                                                int index = companyid_arr.indexOf(companyId);
                                                if (index >= 0) {
                                                    headurl_arr.remove(index);
                                                    fullname_arr.remove(index);
                                                    companyid_arr.remove(index);
                                                }
                                                // Called whether or not the id was found, so the
                                                // view matches the lists.
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Logs after either outcome, including a body that could not be
                                // parsed.
                                Log.i("SQW", "合作企业申请认证成功：" + msg);
                            }
                        });
                    }
                });

                // Ties the image load to this fragment's lifecycle. The company_logo drawable is
                // shown if the load fails.
                Glide.with(DriverPrivate_HeZuoQiYe_RequestFragment.this)
                        .load(headurl_arr.get(position))
                        .centerCrop()
                        .crossFade()
                        .error(R.drawable.company_logo)
                        .into(holder.head_img);
                return convertView;
            }
        };
        // Replaces any previous adapter on the list view.
        pullToListView_request.setAdapter(mAdapter);

        pullToListView_request.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Shows the clicked position in a toast, with no other action.
                Toast.makeText(getActivity(), "被点击" + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    ;

    /**
     * Must run before any pull or search, because spf is only assigned here and every request
     * reads the token through it.
     */
    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Registered before the request below so the resulting event has a subscriber. onDestroy
        // pairs this with unregister.
        EventBus.getDefault().register(this);
        RequestBody requestBody = new FormBody.Builder().add("type", "1").add("name", "").add("page", "1").build();

        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getshenqing_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only a log line is written, and the list stays empty until the user
                // pulls down.
                Log.i("SQW", "申请合作界面请求列表信息失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "申请合作界面请求列表信息成功" + msg);
                try {
                    JSONArray company = new JSONObject(msg).getJSONObject("data").getJSONArray("company");
                    // Fresh lists, because the event hands them straight to the fields.
                    ArrayList<String> headurl = new ArrayList<>();
                    ArrayList<String> fullname = new ArrayList<>();
                    ArrayList<String> companyid = new ArrayList<>();

                    for (int i = 0; i < company.length(); i++) {
                        if (!company.getJSONObject(i).isNull("url_logo")) {
                            headurl.add(company.getJSONObject(i).getString("url_logo"));
                        } else {
                            headurl.add(null);
                        }
                        fullname.add(company.getJSONObject(i).getString("full_name"));
                        companyid.add(company.getJSONObject(i).getString("_id"));

                    }
                    // Posted from the OkHttp thread. The subscriber's MAIN thread mode moves
                    // delivery to the main thread.
                    EventBus.getDefault().post(new SendRequestMessageEvent(headurl, fullname, companyid));
                } catch (JSONException e) {
                    // A parse error posts no event, so the list stays empty.
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // getView is non-null here because onCreateView has already returned the inflated layout.
        pullToListView_request = (PullToRefreshListView) getView().findViewById(R.id.driverprivate_home_hezuoqiye_request_lv);
        // Labels for the pull-down and pull-up loading indicators.
        ILoadingLayout startLoading = pullToListView_request.getLoadingLayoutProxy(true, false);
        startLoading.setPullLabel("下拉刷新");
        startLoading.setRefreshingLabel("正在刷新中...");
        startLoading.setReleaseLabel("释放即可刷新");

        ILoadingLayout endLoading = pullToListView_request.getLoadingLayoutProxy(false, true);
        endLoading.setPullLabel("上拉加载更多");
        endLoading.setRefreshingLabel("拼命加载中...");
        endLoading.setReleaseLabel("释放即可加载更多");
        // The search box and button are looked up in the activity's layout, not in this fragment's
        // view.
        request_searchet = (EditText) getActivity().findViewById(R.id.driverprivate_hezuoqiye_request_search_et);
        request_searchimg = (ImageView) getActivity().findViewById(R.id.driverprivate_hezuoqiye_request_search_img);
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView full_name;
        private TextView certificate;
        private ImageView head_img;

    }

    /**
     * Carries the parsed first page from the OkHttp thread to onSendRequestMessageEvent. The three
     * lists keep the same logo, name, id alignment as the fields.
     */
    private class SendRequestMessageEvent {
        private ArrayList<String> headurl_arr;
        private ArrayList<String> fullname_arr;
        private ArrayList<String> companyid_arr;

        public SendRequestMessageEvent(ArrayList<String> headurl_arr, ArrayList<String> fullname_arr, ArrayList<String> companyid_arr) {
            this.headurl_arr = headurl_arr;
            this.fullname_arr = fullname_arr;
            this.companyid_arr = companyid_arr;
        }

        public ArrayList<String> getHeadurl_arr() {
            return headurl_arr;
        }

        public ArrayList<String> getFullname_arr() {
            return fullname_arr;
        }

        public ArrayList<String> getCompanyid_arr() {
            return companyid_arr;
        }
    }
}
