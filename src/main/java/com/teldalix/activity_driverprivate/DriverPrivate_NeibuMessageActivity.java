/*
 * Shows a pull-to-refresh list of internal messages that arrive through the launching Intent as
 * four parallel string lists (time, text, read state, id), then keeps the list in step with the
 * server. Pulling down fetches page 1 and replaces every row. Pulling up fetches the page held in
 * pageflag and appends its rows. Tapping a row paints it read, sends a read request for that id
 * and sets its state to "true"; the top-right button sends an all-read request for user_id. Each
 * request carries the stored login token as an x-access-token header, and each finished load,
 * failed or not, ends in mHandler, which redraws the list and closes the refresh indicator.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_NeibuMessageActivity extends BaseActivity implements BaseInterface {

    private TextView titleText;
    private Button rightButton;
    private PullToRefreshListView pullToListView_neibu;
    private BaseAdapter mAdapter;
    /**
     * The four lists are parallel: index i in each describes the same message, so every add, clear
     * or set must touch all four alike. The row count comes from content alone.
     */
    private ArrayList<String> time;
    private ArrayList<String> content;
    private ArrayList<String> state;
    private ArrayList<String> msg_id;
    /**
     * Used as a path segment in the page URLs and the all-read URL.
     */
    private String user_id;
    /**
     * Opened on the "token" preferences file; only its "login_token" entry is read, with an empty
     * string when absent.
     */
    private SharedPreferences spf;
    /**
     * OkHttp callbacks run off the main thread. The list refresh and onRefreshComplete go through
     * this Handler, created in the activity, on the main thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.notifyDataSetChanged();
            pullToListView_neibu.onRefreshComplete();
        }

        ;
    };
    /**
     * The next page a pull-up asks for. It starts at 2 because page 1 is what a pull-down loads. A
     * pull-down resets it to 2 and each pull-up reply adds one, so two pull-ups fetch pages 2 and
     * 3, and a pull-down after them sets it back to 2.
     */
    private int pageflag = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_mycenter_neibumessage);

        // Order matters: initData hands the adapter to the list view found in initView, and
        // initViewOper sets listeners on views that initView looks up.
        initView();
        initData();
        initViewOper();

    }

    @Override
    public void initView() {

        titleText = tvById(R.id.toptitle_text);
        titleText.setText("内部消息");
        rightButton = butById(R.id.topbutton_right);
        rightButton.setText("全部已读");
        pullToListView_neibu = (PullToRefreshListView) findViewById(R.id.neibumessage_lv);

    }

    @Override
    public void initData() {

        spf = getSharedPreferences("token", MODE_PRIVATE);
        Intent intent = getIntent();
        // All four extras must be present and of equal length, since getView and the click handler
        // index each of them by the same position.
        time = intent.getStringArrayListExtra("time");
        content = intent.getStringArrayListExtra("content");
        state = intent.getStringArrayListExtra("state");
        msg_id = intent.getStringArrayListExtra("_id");
        user_id = intent.getStringExtra("user_id");

        // The adapter holds no copy of the data: it reads the activity's lists on each call, so
        // changes to them show only after notifyDataSetChanged.
        mAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A fresh row is inflated and its two TextViews are cached in a ViewHolder on the
                // view's tag. A recycled row reuses that holder, so findViewById runs once per row
                // view.
                if (convertView == null) {
                    convertView = LayoutInflater.from(DriverPrivate_NeibuMessageActivity.this).inflate(
                            R.layout.message_listview_item, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.text_time = (TextView) convertView.findViewById(R.id.platformmessage_time);
                    viewHolder.text_content = (TextView) convertView.findViewById(R.id.platformmessage_content);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.text_time.setText(time.get(position));
                viewHolder.text_content.setText(content.get(position));
                // Only the exact string "false" gets the unread background; "true" or any other
                // value draws as read.
                if (state.get(position).equals("false")) {
                    viewHolder.text_content.setBackgroundResource(R.drawable.messagecontent_textunreadstyle);
                } else {
                    viewHolder.text_content.setBackgroundResource(R.drawable.messagecontent_textreadstyle);
                }

                return convertView;
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public Object getItem(int position) {

                return content.get(position);
            }

            @Override
            public int getCount() {

                return content.size();
            }
        };

        pullToListView_neibu.setAdapter(mAdapter);
        pullToListView_neibu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row is repainted at once, before any server reply, so the tap looks read
                // without waiting for the network.
                view.findViewById(R.id.platformmessage_content).setBackgroundResource(R.drawable.messagecontent_textreadstyle);
                // the list's header view takes position 0, so data indices are shifted by one
                Request request = new Request.Builder().url(getString(R.string.network_ip)
                        + getString(R.string.network_port_msg)
                        + getString(R.string.driverprivate_setmessageread_path) + msg_id.get(position - 1))
                        .header("x-access-token", spf.getString("login_token", "")).build();
                // The reply or error text only goes to setRead_message for logging. A failed call
                // does not undo the repaint or the state change below.
                RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        setRead_message(response.body().string(), true);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                        setRead_message(e.getMessage(), false);
                    }
                });
                // Recording "true" here keeps the row read when it is rebound later, since getView
                // decides the background from state.
                state.set(position - 1, "true");
            }
        });

    }

    /**
     * Always asks for page 1 by adding "/1" after user_id.
     */
    private void pullDownToRefresh() {
        Request request = new Request.Builder().url(
                getString(R.string.network_ip) + getString(R.string.network_port_msg) + getString(R.string.driverprivate_neibumessage_path)
                        + user_id + "/1").header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read on the OkHttp thread before moving to the UI thread, so the
                // blocking read stays off the main thread.
                final String string = response.body().string();
                logi("刷新消息成功" + string);
                // The lists the adapter reads change on the UI thread, and the adapter is told in
                // the same step, so no layout pass sees a count it was not told of.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the rows once its reply is in.
                        time.clear();
                        content.clear();
                        state.clear();
                        msg_id.clear();
                        try {
                            // Expects an object whose "data" array holds items with "time", "msg",
                            // "been_read" and "_id". If parsing throws partway, the rows added
                            // before the error stay in the lists.
                            JSONArray jsonArray = new JSONObject(string).getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String time2 = jsonArray.getJSONObject(i).getString("time");
                                // Takes the text before "T", two spaces, then the text between "T"
                                // and the first "."; for example "aTb.c" becomes "a  b". Both
                                // characters must be present in the value.
                                time.add(time2.substring(0, time2.indexOf("T")) + "  " + time2.substring(time2.indexOf("T") + 1, time2.indexOf(".")));
                                content.add(jsonArray.getJSONObject(i).getString("msg"));
                                state.add(jsonArray.getJSONObject(i).getString("been_read"));
                                msg_id.add(jsonArray.getJSONObject(i).getString("_id"));
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        // dispatchMessage runs handleMessage right away on this UI thread instead
                        // of queueing it, so the adapter is told in the same step as the list
                        // change.
                        mHandler.dispatchMessage(mHandler.obtainMessage(0));
                        pageflag = 2;
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

                Log.i("SQW", "请求失败" + e.getMessage());
                // On failure the lists stay as they were. The handler is still reached so the pull
                // indicator stops spinning.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private void pullUpToRefresh() {
        // Same endpoint as the pull-down, but the page number comes from pageflag.
        Request request = new Request.Builder().url(
                getString(R.string.network_ip) + getString(R.string.network_port_msg) + getString(R.string.driverprivate_neibumessage_path)
                        + user_id + "/" + pageflag).header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String string = response.body().string();
                logi("加载更多消息成功" + string);
                // The lists the adapter reads change on the UI thread, and the adapter is told in
                // the same step, so no layout pass sees a count it was not told of.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // New rows are appended after the existing ones; nothing is cleared.
                        try {
                            JSONArray jsonArray = new JSONObject(string).getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String time2 = jsonArray.getJSONObject(i).getString("time");
                                time.add(time2.substring(0, time2.indexOf("T")) + "  " + time2.substring(time2.indexOf("T") + 1, time2.indexOf(".")));
                                content.add(jsonArray.getJSONObject(i).getString("msg"));
                                state.add(jsonArray.getJSONObject(i).getString("been_read"));
                                msg_id.add(jsonArray.getJSONObject(i).getString("_id"));
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        mHandler.dispatchMessage(mHandler.obtainMessage(0));
                        // Advanced whenever a reply arrives, even if it held no rows or failed to
                        // parse.
                        pageflag++;
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

                Log.i("SQW", "请求失败" + e.getMessage());
                // pageflag is left unchanged here, so the next pull-up asks for the same page
                // again.
                mHandler.sendEmptyMessage(0);
            }

        });
    }

    /**
     * Only logs: flag chooses between the success log and the failure log. It does not touch the
     * lists.
     */
    private void setRead_message(String str, boolean flag) {

        if (flag) {
            logi("设置消息状态" + str);
        } else {
            Log.i("SQW", "请求失败" + str);
        }
    }

    @Override
    public void initViewOper() {

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds the all-read path from "company/" plus user_id. The reply is only logged,
                // so the state list and row colours keep their old values until the next pull-down
                // reloads page 1.
                Request request = new Request.Builder().url(
                        getString(R.string.network_ip) + getString(R.string.network_port_msg) + getString(R.string.driverprivate_setmessageallread_path)
                                + "company/" + user_id).header("x-access-token",
                        spf.getString("login_token", "")).build();
                RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {

                        logi("请求失败" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        logi("全部已读成功" + response.body().string());
                    }
                });
            }
        });

        // OnRefreshListener2 reports the two pull directions apart: down reloads from page 1, up
        // loads the next page.
        pullToListView_neibu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                pullDownToRefresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                pullUpToRefresh();

            }

        });

    }

    /**
     * Holds one row's two TextViews so a recycled row can be refilled without looking them up
     * again.
     */
    private static class ViewHolder {

        private TextView text_time;
        private TextView text_content;
    }
}
