/*
 * Shows a pull-to-refresh list of messages whose times, texts, read flags and ids arrive as four
 * parallel string lists in the launching Intent, with each row drawn in an unread or read style
 * from its flag. Tapping a row restyles it as read at once and asks the server to mark that
 * message id read. The right button asks the server to mark all of this user's traffic_order
 * messages read. Pulling down refetches page 1 and replaces every row, while pulling up fetches
 * page pageflag and appends it. Both refresh paths change the lists on the UI thread and then run
 * mHandler, which redraws the list and ends the refresh animation.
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

public class DriverPrivate_DingdanMessageActivity extends BaseActivity implements
        BaseInterface{

    private TextView titleText;
    private Button rightButton;
    private PullToRefreshListView pullToListView_dingdan;

    /**
     * Adapter over the four lists below, and the one object the refresh paths notify through
     * mHandler.
     */
    private BaseAdapter mAdapter;
    /**
     * time, content, state and msg_id are parallel: index i in each describes the same message,
     * and the adapter, click handler and refresh code all index them by the same position.
     */
    private ArrayList<String> time;
    private ArrayList<String> content;
    /**
     * Holds the server's been_read values as text, and is set to "true" locally when a row is
     * tapped.
     */
    private ArrayList<String> state;
    private ArrayList<String> msg_id;

    /**
     * Owner id placed at the end of the list-page URL and the mark-all-read URL.
     */
    private String user_id;
    /**
     * SharedPreferences file "token"; every request sends its login_token as x-access-token, or an
     * empty string when none is stored.
     */
    private SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_mycenter_dingdanmessage);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("\u93c8\ue046\u7161");
        rightButton = butById(R.id.topbutton_right);
        rightButton.setText("click");
        pullToListView_dingdan = (PullToRefreshListView) findViewById(R.id.dingdanmessage_lv);
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token", MODE_PRIVATE);
        Intent intent =getIntent();
        // The lists are used without null checks, so the launcher must supply all four with equal
        // length; refresh and click code then change them in place.
        time = intent.getStringArrayListExtra("time");
        content = intent.getStringArrayListExtra("content");
        state = intent.getStringArrayListExtra("state");
        msg_id = intent.getStringArrayListExtra("_id");

        user_id = intent.getStringExtra("user_id");

        //listview适配器
        mAdapter = new BaseAdapter() {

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
                // Row count follows content alone, so time, state and msg_id must be at least as
                // long for getView to index them.
                return content.size();
            }


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder holder;
                // Only a fresh row inflates the layout and looks up its views; a recycled row
                // reuses the TextViews cached in its tag.
                if (null == convertView) {
                    convertView =LayoutInflater.from(DriverPrivate_DingdanMessageActivity.this).inflate(R.layout.message_listview_item, parent, false);
                    holder =new ViewHolder();
                    holder.text_time = (TextView) convertView.findViewById(R.id.platformmessage_time);
                    holder.text_content =(TextView) convertView.findViewById(R.id.platformmessage_content);
                    convertView.setTag(holder);
                } else {
                    holder =(ViewHolder)convertView.getTag();
                }

                holder.text_time.setText(time.get(position));
                holder.text_content.setText(content.get(position));

                // Both branches set a background on every bind because a recycled row still
                // carries the previous row's style; only the exact string "false" counts as
                // unread, and any other value, such as "true", gets the read style.
                if(state.get(position).equals("false")){
                    holder.text_content.setBackgroundResource(R.drawable.messagecontent_textunreadstyle);
                }else{
                    holder.text_content.setBackgroundResource(R.drawable.messagecontent_textreadstyle);
                }

                return convertView;
            }
        };
        pullToListView_dingdan.setAdapter(mAdapter);

        pullToListView_dingdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // The tapped row is restyled before the server replies, so the user sees it as
                // read even if the request later fails.
                view.findViewById(R.id.platformmessage_content).setBackgroundResource(R.drawable.messagecontent_textreadstyle);

                // The message id is read at position-1: click positions here run one ahead of the
                // data lists, so the first message arrives as position 1 and maps to index 0.
                Request request = new Request.Builder().url(
                        getString(R.string.network_ip)+
                                getString(R.string.network_port_msg) +
                                getString(R.string.driverprivate_setmessageread_path) + msg_id.get(position-1))
                        .header("x-access-token", spf.getString("login_token", ""))
                        .build();

                // Callbacks run on an OkHttp worker thread; the reply body with true, or the error
                // message with false, is handed to setRead_message, and no view is touched here.
                RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        setRead_message(response.body().string(),true);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        setRead_message(e.getMessage(),false);
                    }

                });
                // The flag is flipped without waiting for the reply, so later binds of this row
                // keep the read style whatever the outcome.
                state.set(position-1,"true");

            }
        });
    }

    private void setRead_message(String msg,boolean b){
    }

    //刷新数据
    private Handler mHandler =new Handler() {

        // Redraws the list from the four lists, then closes the pull indicator; the failure paths
        // also send message 0, so a failed request closes it too.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.notifyDataSetChanged();// 更新listview
            pullToListView_dingdan.onRefreshComplete();
        }
    };

    /**
     * Page-1 URL: base address + port + list path + user_id + "/1".
     */
    private void pullDownToRefresh() {
        Request request = new Request.Builder().url(
                getString(R.string.network_ip)+
                        getString(R.string.network_port_msg)+
                        getString(R.string.driverprivate_dingdanmessage_path)+
                        user_id +"/" + 1)
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg = response.body().string();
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
                            // A reply that is not JSON or lacks "data" throws JSONException, which
                            // is only printed; the cleared lists then stay empty or hold the rows
                            // parsed before the failure.
                            JSONArray data = new JSONObject(msg).getJSONArray("data");
                            for(int i=0; i<data.length();i++){
                                String str = data.getJSONObject(i).getString("time");
                                // The time value must contain 'T' and '.': the row shows the part
                                // before 'T', two spaces, then the part between 'T' and the first
                                // '.', e.g. dayT10:15:30.123Z becomes "day  10:15:30"; without
                                // either character substring throws an index error that the
                                // JSONException handler does not catch.
                                time.add(str.substring(0,str.indexOf("T")) +
                                        "  " +
                                        str.substring(str.indexOf("T")+1,str.indexOf(".")));
                                content.add(data.getJSONObject(i).getString("msg"));
                                state.add(data.getJSONObject(i).getString("been_read"));
                                msg_id.add(data.getJSONObject(i).getString("_id"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // dispatchMessage calls handleMessage synchronously on this thread, unlike
                        // the failure path's sendEmptyMessage, which posts.
                        mHandler.dispatchMessage(mHandler.obtainMessage(0));
                        // A fresh page 1 means the next pull-up must ask for page 2, whatever
                        // pages were loaded before.
                        pageflag=2;
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","\u6fb6\u8fab\u89e6:"+e.getMessage());
                // Posting message 0 from the worker thread runs handleMessage on the main thread,
                // closing the indicator with the rows unchanged.
                mHandler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * Next page for pull-up; it starts at 2 because page 1 is the one pull-down fetches.
     */
    private int pageflag=2;
    private void pullUpToRefresh() {

        // Same URL shape as pull-down but ending in pageflag, e.g. user_id + "/3" after one
        // successful pull-up.
        Request request = new Request.Builder().url(
                getString(R.string.network_ip)+
                        getString(R.string.network_port_msg)+
                        getString(R.string.driverprivate_dingdanmessage_path)+
                        user_id + "/"+ pageflag)
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg = response.body().string();
                logi("\u93b4\u612c\u59db:"+msg);
                // The lists the adapter reads change on the UI thread, and the adapter is told in
                // the same step, so no layout pass sees a count it was not told of.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray data = new JSONObject(msg).getJSONArray("data");
                            for(int i=0; i<data.length();i++){
                                String str = data.getJSONObject(i).getString("time");
                                // Rows are appended after the existing ones, with the same time
                                // format and JSON rules as the page-1 parse.
                                time.add(str.substring(0,str.indexOf("T")) +
                                        "  " +
                                        str.substring(str.indexOf("T")+1,str.indexOf(".")));
                                content.add(data.getJSONObject(i).getString("msg"));
                                state.add(data.getJSONObject(i).getString("been_read"));
                                msg_id.add(data.getJSONObject(i).getString("_id"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mHandler.dispatchMessage(mHandler.obtainMessage(0));
                        // Advances even when the reply held no rows or failed to parse, since this
                        // runs after the try block.
                        pageflag++;
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","\u6fb6\u8fab\u89e6:"+e.getMessage());
                mHandler.sendEmptyMessage(0);
            }
        });

    }

    @Override
    public void initViewOper() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark-all URL: base address + port + all-read path + "traffic_order/" + user_id;
                // the reply is only logged, and the rows' styles and flags are left as they are.
                Request request = new Request.Builder().url(
                        getString(R.string.network_ip)+
                                getString(R.string.network_port_msg)+
                                getString(R.string.driverprivate_setmessageallread_path)+
                                "traffic_order/" + user_id)
                        .header("x-access-token", spf.getString("login_token", ""))
                        .build();
                RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logi("\u93b4\u612c\u59db:"+response.body().string());
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        logi("\u6fb6\u8fab\u89e6:"+e.getMessage());
                    }
                });
            }
        });

        // OnRefreshListener2 reports the two pull directions separately: down reloads page 1, up
        // loads the next page.
        pullToListView_dingdan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pullDownToRefresh();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pullUpToRefresh();
            }
        });
    }

    /**
     * Stored in each row's tag by getView.
     */
    private static class ViewHolder {
        private TextView text_time;
        private TextView text_content;
    }
}
