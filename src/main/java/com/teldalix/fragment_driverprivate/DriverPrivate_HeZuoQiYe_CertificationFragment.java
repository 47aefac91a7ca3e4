/*
 * Shows a pull-to-refresh list of companies fetched page by page from one server endpoint. A
 * search box narrows the list by name, and each row has a button that posts a second request with
 * that company's id. Rows live in three parallel lists (logo URL, full name, id) that the adapter
 * reads by position. The first page comes back through an EventBus event posted from the OkHttp
 * callback. Later pages and searches are parsed on the callback thread into fresh lists and
 * applied on the main thread through mHandler. requestgen is bumped by each page-1 request so that
 * replies from older requests are ignored, and searchflag picks which pair of pull handlers the
 * list uses.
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

public class DriverPrivate_HeZuoQiYe_CertificationFragment extends Fragment {

    /**
     * The three lists are index-aligned: entry i of each describes the same company, and
     * headurl_arr may hold null where the server gave no logo. Each parser adds one entry to each
     * list per company, which is why getCount can use fullname_arr alone. The handler, the event
     * subscriber and the failure path reassign these fields to other list objects, so code must
     * read the field each time rather than keep a reference.
     */
    private ArrayList<String> headurl_arr = new ArrayList<>(), fullname_arr = new ArrayList<>(), companyid_arr = new ArrayList<>();
    private PullToRefreshListView pullToListView_certificate;
    private EditText certificate_searchet;
    private ImageView certificate_searchimg;
    private SharedPreferences spf;
    /**
     * pageflag and pageflag_search are the next page a pull-up will request for the plain list and
     * the search; both start at 2 because page 1 comes from the first load. searchflag is 0 for
     * the plain list and 1 for search mode. requestgen counts page-1 requests, and each reply
     * carries the value it had when its request was sent.
     */
    private int pageflag = 2, pageflag_search = 2, searchflag = 0, requestgen = 0;
    /**
     * Holds the trimmed text from the last click on the search icon; the search pull handlers
     * resend it rather than reading the box again.
     */
    private String searchstr;

    /**
     * Replaced each time refreshData runs; every callback calls notifyDataSetChanged on whichever
     * adapter is current at that moment.
     */
    private BaseAdapter mAdapter;
    /**
     * Bound to the thread that creates the fragment, so posting to it moves the adapter refresh
     * off the OkHttp callback thread. onRefreshComplete also ends the pull-to-refresh spinner; a
     * request that fails posts the spinner reset, and a failed page-1 request the previous rows.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every sender puts an array of exactly three lists here, in the order logo, name, id,
            // which the indexes below rely on.
            ArrayList<String>[] filled = (ArrayList<String>[]) msg.obj;
            // what: 0 and 2 replace the list with page 1, 1 and 3 append a page; 0 and 1 are the
            // plain list, 2 and 3 the search. A reply is dropped if a newer page-1 request began.
            if (msg.arg1 == requestgen) {
                if (msg.what == 1 || msg.what == 3) {
                    headurl_arr.addAll(filled[0]);
                    fullname_arr.addAll(filled[1]);
                    companyid_arr.addAll(filled[2]);
                } else {
                    // A page-1 reply makes the fields point at the lists built on the callback
                    // thread; the previous list objects are dropped, not cleared.
                    headurl_arr = filled[0];
                    fullname_arr = filled[1];
                    companyid_arr = filled[2];
                }
                // The page counters move only when a reply is accepted, so a dropped pull-up reply
                // leaves its counter alone and the next pull-up asks for that page again.
                if (msg.what == 0) pageflag = 2;
                else if (msg.what == 1) pageflag++;
                else if (msg.what == 2) pageflag_search = 2;
                else pageflag_search++;
            }
            // Runs even when the reply was dropped, so the spinner started by the pull that sent
            // it still stops.
            mAdapter.notifyDataSetChanged();
            pullToListView_certificate.onRefreshComplete();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View fragmentView = getActivity().getLayoutInflater().inflate(
                R.layout.driverprivate_home_hezuoqiye_certificate,
                container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView finds the list view that refreshData attaches the adapter to,
        // initData loads the token prefs and registers for the event before the first request, and
        // initViewOper comes last because it uses the search views and those prefs.
        initView();
        refreshData();
        initData();
        initViewOper();
    }

    /**
     * Picks the handler pair from searchflag at call time. It is called once at start and again
     * after each accepted search reply, and any other searchflag value installs nothing. Both
     * pairs stamp the last-updated label with the current date and time on pull-down.
     */
    private void setOnRefreshListener() {
        if (searchflag == 0) {
            pullToListView_certificate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                /* update date time */
                    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    // The label records when this pull began, not when its data arrived.
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    pullDownToRefresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pullUpToRefresh();
                }
            });
        } else if (searchflag == 1) {
            pullToListView_certificate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    /* update date time */
                    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    pullDownToRefresh_search();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pullUpToRefresh_search();
                }
            });
        }
    }

    private void pullDownToRefresh() {
        // Pre-increment makes this request the newest, so replies from any earlier page-1 request
        // or earlier pull-up are dropped. Example: requestgen is 3, so gen becomes 4; a pull-up
        // sent while it was 3 replies later with arg1 3, and the handler ignores it.
        final int gen = ++requestgen;
        // The lists are cleared before the request is sent, so the list is empty until page 1
        // arrives or the request fails and puts the previous rows back. Pull-up never clears, it
        // only appends.
        final ArrayList[] previous = new ArrayList[]{new ArrayList<String>(headurl_arr), new ArrayList<String>(fullname_arr), new ArrayList<String>(companyid_arr)};
        headurl_arr.clear();
        fullname_arr.clear();
        companyid_arr.clear();
        // Notifies right after clearing so the list view stops asking for rows that no longer
        // exist.
        mAdapter.notifyDataSetChanged();
        // Sends type 1, page 1 and an empty name, the same fields initData sends, while the search
        // variants put searchstr in name.
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "1")
                .add("page", "1")
                .add("name", "")
                .build();
        // The URL is three string resources joined together. The token is read from prefs on every
        // request, and is the empty string when none is stored.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getcertificate_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                // Only hands off to pullDownFailed; all restoring happens on the main thread.
                pullDownFailed(gen, previous);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                // These locals shadow the fields of the same names, so the loop fills fresh lists
                // and never the ones the adapter is reading on the main thread.
                final ArrayList<String> headurl_arr = new ArrayList<>();
                final ArrayList<String> fullname_arr = new ArrayList<>();
                final ArrayList<String> companyid_arr = new ArrayList<>();
                Log.i("SQW", "认证审核界面刷新列表信息成功" + msg);
                //此时返回的数据是一个json
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Expects {"data":{"company":[...]}}, where each element gives url_logo (which
                    // may be absent or null), full_name and _id.
                    JSONArray company = jsonObject.getJSONObject("data").getJSONArray("company");
                    for (int i = 0; i < company.length(); i++) {
                        // isNull is true both for a missing key and for a JSON null; adding null
                        // keeps the logo list in step with the other two, and the adapter passes
                        // that null to Glide.
                        if (!company.getJSONObject(i).isNull("url_logo")) {
                            headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
                        } else
                            headurl_arr.add(null);
                        fullname_arr.add(company.getJSONObject(i).getString("full_name"));
                        companyid_arr.add(company.getJSONObject(i).getString("_id"));
                    }
                } catch (JSONException e) {
                    // The message below is still sent after a JSON error, carrying whatever rows
                    // were added before the throw, so the spinner still ends.
                    e.printStackTrace();
                }
                // what 0 marks a plain page 1, and arg1 carries gen for the handler's staleness
                // check.
                mHandler.obtainMessage(0, gen, 0, new ArrayList[]{headurl_arr, fullname_arr, companyid_arr}).sendToTarget();
                // The handler sets the next pull-up to page 2, because this response replaces the
                // list with page 1.
            }
        });
    }

    /**
     * A failed page-1 request ends the spinner and, unless a newer page-1 request began, puts back
     * the rows it cleared.
     */
    private void pullDownFailed(final int gen, final ArrayList[] previous) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // If a newer page-1 request has begun, its own reply or failure decides the rows,
                // so restoring here would overwrite that newer state.
                if (gen == requestgen) {
                    headurl_arr = previous[0];
                    fullname_arr = previous[1];
                    companyid_arr = previous[2];
                    mAdapter.notifyDataSetChanged();
                }
                // The spinner is stopped whether or not the rows were restored.
                pullToListView_certificate.onRefreshComplete();
            }
        });
    }

    /**
     * Same flow as pullDownToRefresh, but it sends searchstr as the name and replies with what 2,
     * which resets pageflag_search instead of pageflag.
     */
    private void pullDownToRefresh_search() {
        final int gen = ++requestgen;
        final ArrayList[] previous = new ArrayList[]{new ArrayList<String>(headurl_arr), new ArrayList<String>(fullname_arr), new ArrayList<String>(companyid_arr)};
        fullname_arr.clear();
        headurl_arr.clear();
        companyid_arr.clear();
        mAdapter.notifyDataSetChanged();
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "1")
                .add("page", "1")
                .add("name", searchstr)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getcertificate_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                pullDownFailed(gen, previous);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                final ArrayList<String> headurl_arr = new ArrayList<>();
                final ArrayList<String> fullname_arr = new ArrayList<>();
                final ArrayList<String> companyid_arr = new ArrayList<>();
                Log.i("SQW", "搜索刷新消息成功" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray company = jsonObject.getJSONObject("data").getJSONArray("company");
                    for (int i = 0; i < company.length(); i++) {
                        fullname_arr.add(company.getJSONObject(i).getString("full_name"));
                        companyid_arr.add(company.getJSONObject(i).getString("_id"));
                        if (!company.getJSONObject(i).isNull("url_logo"))
                            headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
                        else
                            headurl_arr.add(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // what 2 tells the handler to replace the rows and set pageflag_search back to 2.
                mHandler.obtainMessage(2, gen, 0, new ArrayList[]{headurl_arr, fullname_arr, companyid_arr}).sendToTarget();
            }
        });
    }

    /**
     * Captures requestgen without bumping it, so this page is appended only if no page-1 request
     * started in the meantime. Example: a pull-up for page 3 is sent with gen 4, then the user
     * pulls down (gen 5); the page-3 reply arrives with arg1 4 and is dropped instead of being
     * appended to the new page 1.
     */
    private void pullUpToRefresh() {
        final int gen = requestgen;
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "1")
                .add("page", "" + pageflag)
                .add("name", "")
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getcertificate_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                // There is nothing to restore because pull-up never clears rows; only the spinner
                // needs resetting.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToListView_certificate.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                final ArrayList<String> headurl_arr = new ArrayList<>();
                final ArrayList<String> fullname_arr = new ArrayList<>();
                final ArrayList<String> companyid_arr = new ArrayList<>();
                Log.i("SQW", "认证审核界面加载更多列表信息成功" + msg);
                //此时返回的数据是一个json
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray company = jsonObject.getJSONObject("data").getJSONArray("company");
                    for (int i = 0; i < company.length(); i++) {
                        if (!company.getJSONObject(i).isNull("url_logo")) {
                            headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
                        } else
                            headurl_arr.add(null);
                        fullname_arr.add(company.getJSONObject(i).getString("full_name"));
                        companyid_arr.add(company.getJSONObject(i).getString("_id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // what 1 appends the rows and moves pageflag on.
                mHandler.obtainMessage(1, gen, 0, new ArrayList[]{headurl_arr, fullname_arr, companyid_arr}).sendToTarget();
                // The handler increments pageflag only after a successful response. After a refresh
                // the first pull-up requests page 2 and then sets this to 3, so a failed request asks
                // for the same page again.
            }
        });
    }

    /**
     * Search counterpart of pullUpToRefresh: it requests pageflag_search with searchstr as the
     * name and replies with what 3.
     */
    private void pullUpToRefresh_search() {
        final int gen = requestgen;
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "1")
                .add("page", "" + pageflag_search)
                .add("name", searchstr)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getcertificate_path))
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
                        pullToListView_certificate.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                final ArrayList<String> headurl_arr = new ArrayList<>();
                final ArrayList<String> fullname_arr = new ArrayList<>();
                final ArrayList<String> companyid_arr = new ArrayList<>();
                Log.i("SQW", "搜索加载更多消息成功" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray company = jsonObject.getJSONObject("data").getJSONArray("company");
                    for (int i = 0; i < company.length(); i++) {
                        if (!company.getJSONObject(i).isNull("url_logo"))
                            headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
                        else
                            headurl_arr.add(null);
                        fullname_arr.add(company.getJSONObject(i).getString("full_name"));
                        companyid_arr.add(company.getJSONObject(i).getString("_id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // what 3 appends to the search results and moves pageflag_search on.
                mHandler.obtainMessage(3, gen, 0, new ArrayList[]{headurl_arr, fullname_arr, companyid_arr}).sendToTarget();
            }
        });
    }

    /**
     * Installs the plain pull handlers first, since searchflag is still 0 at start, then wires the
     * search icon.
     */
    private void initViewOper() {
        setOnRefreshListener();
        certificate_searchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchstr = certificate_searchet.getText().toString().trim();
                // An empty query after trimming only shows a toast: no request is sent and the
                // mode stays as it was.
                if (searchstr.length() == 0)
                    Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                else {
                    // searchflag changes at once, but the handlers are swapped only when the reply
                    // is applied, so a pull made before then still uses the plain handlers.
                    searchflag = 1;
                    // Bumping requestgen makes any pull reply of either mode still in flight be
                    // ignored once this search has started.
                    final int gen = ++requestgen;
                    RequestBody requestBody = new FormBody.Builder()
                            .add("type", "1")
                            .add("page", "1")
                            .add("name", searchstr)
                            .build();
                    Request request = new Request.Builder()
                            .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getcertificate_path))
                            .header("x-access-token", spf.getString("login_token", ""))
                            .post(requestBody)
                            .build();
                    // On failure this search only logs: the rows, the page counter and the
                    // handlers stay as they were.
                    RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("SQW", "请求失败" + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String msg = response.body().string();
                            final ArrayList<String> headurl_arr = new ArrayList<>();
                            final ArrayList<String> fullname_arr = new ArrayList<>();
                            final ArrayList<String> companyid_arr = new ArrayList<>();
                            Log.i("SQW", "合作企业认证审核搜索成功" + msg);
                            headurl_arr.clear();
                            fullname_arr.clear();
                            companyid_arr.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                JSONArray company = jsonObject.getJSONObject("data").getJSONArray("company");
                                for (int i = 0; i < company.length(); i++) {
                                    fullname_arr.add(company.getJSONObject(i).getString("full_name"));
                                    companyid_arr.add(company.getJSONObject(i).getString("_id"));
                                    if (!company.getJSONObject(i).isNull("url_logo"))
                                        headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
                                    else
                                        headurl_arr.add(null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.i("SQW", "测试搜索大小" + fullname_arr.size());
                            // 在主线程刷新列表并切换到搜索的刷新监听
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Returns before touching any state if a newer page-1 request
                                    // began, so a slow search neither overwrites later rows nor
                                    // swaps the handlers.
                                    if (gen != requestgen) return;
                                    // The qualified this is needed because locals with the same
                                    // names shadow the fields inside this callback.
                                    DriverPrivate_HeZuoQiYe_CertificationFragment.this.headurl_arr = headurl_arr;
                                    DriverPrivate_HeZuoQiYe_CertificationFragment.this.fullname_arr = fullname_arr;
                                    DriverPrivate_HeZuoQiYe_CertificationFragment.this.companyid_arr = companyid_arr;
                                    mAdapter.notifyDataSetChanged();
                                    // The next search pull-up will ask for page 2.
                                    pageflag_search = 2;
                                    // Now that searchflag is 1, this installs the search handler
                                    // pair.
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
     * Runs on the main thread because of ThreadMode.MAIN. This makes it the handoff point for the
     * first page parsed in initData's background callback. The fragment adopts the event's list
     * objects; the pull and search callbacks fill copies, which the main thread puts in their place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCertificateMessageEvent(SendCertificateMessageEvent event) {
        // Adopts the event's list objects directly as the fields.
        headurl_arr = event.getHeadurl_arr();
        fullname_arr = event.getFullname_arr();
        companyid_arr = event.getCompanyid_arr();
        // Builds a new adapter and sets it on the list, and also sets the item click listener
        // again, instead of only notifying the old adapter.
        refreshData();
    }

    /**
     * A new adapter is built at start and each time an event arrives. It reads the fragment's list fields at
     * call time rather than capturing them, so later changes made by refresh and search show up
     * after notifyDataSetChanged.
     */
    private void refreshData() {
        mAdapter = new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // View-holder pattern: the row is inflated and its views looked up only when there
                // is no recycled view to reuse.
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.driverprivate_home_hezuoqiye_listview_item,
                            parent, false);
                    holder = new ViewHolder();
                    holder.full_name = (TextView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_fullname);
                    holder.head_img = (ImageView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_headimg);
                    holder.certificate = (TextView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_certificate);
                    convertView.setTag(holder);
                } else
                    holder = (ViewHolder) convertView.getTag();
                // The same position indexes all three lists, which only works while they stay
                // aligned.
                holder.full_name.setText(fullname_arr.get(position));
                // Every row gets the same fixed button label.
                holder.certificate.setText("再次申请");
                // A new listener is set on every bind because recycled row views would otherwise
                // keep a listener holding an earlier position.
                holder.certificate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The company id is looked up when the button is clicked, from whichever
                        // list the field holds at that moment.
                        RequestBody requestBody = new FormBody.Builder()
                                .add("company_id", companyid_arr.get(position))
                                .build();
                        Request request = new Request.Builder()
                                .url(getActivity().getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_shenqingrenzhengSecond_path))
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
                                    JSONObject jsonObject = new JSONObject(msg);
                                    // A status of "success" shows one toast, and status "err" with
                                    // msg "invalid_time" shows another. Any other reply shows
                                    // nothing and is only logged.
                                    if (jsonObject.getString("status").equals("success")) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The reply can arrive after the fragment has
                                                // detached, when getActivity() returns null, so the
                                                // toast is skipped then.
                                                if (getActivity() != null)
                                                    Toast.makeText(getActivity(), "提醒成功", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else if (jsonObject.getString("status").equals("err") && jsonObject.getString("msg").equals("invalid_time")) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivity() != null)
                                                    Toast.makeText(getActivity(), "24小时之内不可重复提醒", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.i("SQW", "再次申請成功" + msg);
                            }
                        });
                    }
                });
                // Glide.with(fragment) ties the load to the fragment's lifecycle, and the error
                // drawable is shown when the load fails.
                Glide.with(DriverPrivate_HeZuoQiYe_CertificationFragment.this)
                        .load(headurl_arr.get(position))
                        .centerCrop()
                        .crossFade()
                        .error(R.drawable.company_logo)
                        .into(holder.head_img);
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                // The id is just the position, so it does not follow a company across refreshes.
                return position;
            }

            @Override
            public Object getItem(int position) {
                return fullname_arr.get(position);
            }

            @Override
            public int getCount() {
                // Only fullname_arr is counted; the other two lists are assumed to be the same
                // length.
                return fullname_arr.size();
            }
        };
        pullToListView_certificate.setAdapter(mAdapter);
        pullToListView_certificate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getActivity(), "被点击" + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        // spf must be set before any request is built; every later request and click reads the
        // token from this prefs file.
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Registration comes before the request is queued so the event this request posts has a
        // subscriber; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "1")
                .add("name", "")
                .add("page", "1")
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getcertificate_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only a log entry is written; the list stays empty until the user
                // pulls down.
                Log.i("SQW", "认证审核界面请求列表信息失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "认证审核界面请求列表信息成功" + msg);
                //此时返回的数据是一个json
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray company = jsonObject.getJSONObject("data").getJSONArray("company");
                    ArrayList<String> headurl = new ArrayList<>();
                    ArrayList<String> fullname = new ArrayList<>();
                    ArrayList<String> companyid = new ArrayList<>();
                    for (int i = 0; i < company.length(); i++) {
                        if (!company.getJSONObject(i).isNull("url_logo"))
                            headurl.add(company.getJSONObject(i).getString("url_logo"));
                        else
                            headurl.add(null);
                        fullname.add(company.getJSONObject(i).getString("full_name"));
                        companyid.add(company.getJSONObject(i).getString("_id"));
                    }
                    // Not reached if parsing throws. In that case no event is posted and the
                    // list stays empty.
                    EventBus.getDefault().post(new SendCertificateMessageEvent(headurl, fullname, companyid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration done in initData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Caches a row's three child views, attached to the row through setTag.
     */
    private static class ViewHolder {
        private TextView full_name, certificate;
        private ImageView head_img;
    }

    private void initView() {
        // getView() is non-null only after onCreateView has returned, which is why this runs from
        // onActivityCreated.
        pullToListView_certificate = (PullToRefreshListView) getView().findViewById(R.id.driverprivate_home_hezuoqiye_certificate_lv);
        // (true, false) addresses the pull-down header labels and (false, true) the pull-up footer
        // labels.
        final ILoadingLayout startLabels = pullToListView_certificate.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新中...");// 刷新时
        startLabels.setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示的提示

        final ILoadingLayout endLabels = pullToListView_certificate.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("拼命加载中...");// 刷新时
        endLabels.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示

        // The search box and icon are looked up in the host activity's hierarchy, not the
        // fragment's, so that layout must contain these ids or initViewOper fails on a null view.
        certificate_searchet = (EditText) getActivity().findViewById(R.id.driverprivate_hezuoqiye_certificate_search_et);
        certificate_searchimg = (ImageView) getActivity().findViewById(R.id.driverprivate_hezuoqiye_certificate_search_img);
    }

    /**
     * Posted from the OkHttp callback thread and delivered on the main thread, it carries the
     * three freshly parsed lists by reference.
     */
    private class SendCertificateMessageEvent {
        private ArrayList<String> headurl_arr, fullname_arr, companyid_arr;

        /**
         * Stores the given lists as they are; the subscriber then makes these same objects its
         * fields.
         */
        public SendCertificateMessageEvent(ArrayList<String> headurl_arr, ArrayList<String> fullname_arr, ArrayList<String> companyid_arr) {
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
