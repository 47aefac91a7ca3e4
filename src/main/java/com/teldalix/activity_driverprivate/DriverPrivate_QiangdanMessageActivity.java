/*
 * Shows a pull-to-refresh list of messages held in four parallel string lists that first come from
 * the launching intent and are later refilled from a paged server endpoint. Pulling down fetches
 * page 1 and replaces the rows; pulling up appends page pageflag and moves it on; both parse the
 * reply on the UI thread and then close the refresh indicator through mHandler. Tapping a row
 * paints it as read, sends a per-message read request and sets its state to "true"; the top-right
 * button sends one request for all of the user's messages. Every request sends the saved login
 * token in an x-access-token header.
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

public class DriverPrivate_QiangdanMessageActivity extends BaseActivity implements BaseInterface {
    private PullToRefreshListView pullToListView;
    private TextView titleText;
    private Button rightButton;
    private BaseAdapter mAdapter;
    /**
     * time, content, state and msg_id are parallel: index i of each describes row i, so every add
     * or clear must touch all four together.
     */
    private ArrayList<String> time = null;
    private ArrayList<String> content = null;
    private ArrayList<String> state = null;
    private ArrayList<String> msg_id = null;
    /**
     * Taken from the intent; forms part of the path of the list requests and the mark-all request.
     */
    private String user_id = null;
    /**
     * Opened in initData on the "token" preferences; its login_token value, or an empty string
     * when absent, is sent as the access header.
     */
    private SharedPreferences spf = null;
    /**
     * Created on the main thread, so handleMessage runs on the UI thread. The OkHttp callbacks run
     * elsewhere and hand over here to refresh the list and close the refresh indicator.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.notifyDataSetChanged();
            pullToListView.onRefreshComplete();
        }
    };
    /**
     * Next page a pull-up asks for; page 1 is fetched only by pull-down, which resets this to 2,
     * and each pull-up reply moves it on, e.g. 2 then 3.
     */
    private int pageflag = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_mycenter_qiangdanmessage);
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
        pullToListView = (PullToRefreshListView) findViewById(R.id.qiangdanmessage_lv);
    }
    @Override
    public void initData() {
        spf = getSharedPreferences("token", MODE_PRIVATE);
        Intent intent = this.getIntent();
        time = intent.getStringArrayListExtra("time");
        content = intent.getStringArrayListExtra("content");
        state = intent.getStringArrayListExtra("state");
        msg_id = intent.getStringArrayListExtra("_id");
        user_id = intent.getStringExtra("user_id");
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The count follows content only, so the other three lists must be at least as
                // long or getView fails for the last rows.
                return content.size();
            }
            @Override
            public Object getItem(int position) {
                return content.get(position);
            }
            @Override
            public long getItemId(int position) {
                return position;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Rows are recycled: a new view is inflated once and its holder kept in the tag, a
                // reused view gets its holder back, so every field is set again below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(DriverPrivate_QiangdanMessageActivity.this).
                            inflate(R.layout.message_listview_item, parent, false);   //inflate这个方法是返回一个布局的实例
                    holder = new ViewHolder();
                    holder.text_time = (TextView) convertView.findViewById(R.id.platformmessage_time);
                    holder.text_content = (TextView) convertView.findViewById(R.id.platformmessage_content);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.text_time.setText(time.get(position));
                holder.text_content.setText(content.get(position));
                // Only the exact string "false" gets the unread style; any other value, including
                // "true", gets the read style.
                if (state.get(position).equals("false")){
                    holder.text_content.setBackgroundResource(R.drawable.messagecontent_textunreadstyle);
                }else {
                    holder.text_content.setBackgroundResource(R.drawable.messagecontent_textreadstyle);
                }
                return convertView;
            }
        };
        pullToListView.setAdapter(mAdapter);
        pullToListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Repaints at once, before the server answers, so the row looks read whether or
                // not the request succeeds.
                view.findViewById(R.id.platformmessage_content).setBackgroundResource(R.drawable.messagecontent_textreadstyle);
                // The listener's position runs one ahead of the list index, so a tap giving
                // position 1 reads msg_id index 0, and state is updated at the same index below.
                Request request = new Request.Builder()
                        .url(getString(R.string.network_ip)+getString(R.string.network_port_msg)
                                +getString(R.string.driverprivate_setmessageread_path)
                                +msg_id.get(position-1))
                        .header("x-access-token", spf.getString("login_token", ""))
                        .build();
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
                // Setting state keeps getView from painting this row as unread again when its view
                // is recycled.
                state.set(position-1,"true");
            }
        });
    }

    /**
     * Only logs the outcome: status true carries the reply body, false the exception message.
     */
    private void setRead_message(String msg, boolean status){
        if (status){
            logi("鎴愬姛:"+msg);
        }else {
            Log.i("SQW","澶辫触:"+msg);
        }
    }

    /**
     * Requests page 1 with a path ending in user_id followed by "/1".
     */
    private void pullDownToRefresh(){
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_msg)
                        +getString(R.string.driverprivate_qiangdanmessage_path)
                        + user_id + "/1")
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
                            JSONArray data = (new JSONObject(msg)).getJSONArray("data");
                            for (int i=0;i<data.length();i++){
                                String str = data.getJSONObject(i).getString("time");
                                // Reformats the time: a value shaped like "aaaaTbbbb.ccc" becomes
                                // "aaaa  bbbb", the text before T, two spaces, then the part
                                // between T and the first dot.
                                time.add(str.substring(0,str.indexOf("T"))+"  "+str.substring(str.indexOf("T")+1,str.indexOf(".")));
                                content.add(data.getJSONObject(i).getString("msg"));
                                state.add(data.getJSONObject(i).getString("been_read"));
                                msg_id.add(data.getJSONObject(i).getString("_id"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Run even after a JSON error so the refresh indicator still closes.
                        mHandler.dispatchMessage(mHandler.obtainMessage(0));
                        pageflag = 2;
                    }
                });
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","澶辫触:"+e.getMessage());
                // On the network thread sendEmptyMessage queues the handler on the main thread;
                // dispatchMessage above runs it directly, which fits only because that code is
                // already on the UI thread.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Requests page pageflag and appends to the lists without clearing them, so rows build up
     * across pulls.
     */
    private void pullUpToRefresh(){
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_msg)
                        +getString(R.string.driverprivate_qiangdanmessage_path)
                        + user_id + "/" + pageflag)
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
                        try {
                            JSONArray data = (new JSONObject(msg)).getJSONArray("data");
                            for (int i=0;i<data.length();i++){
                                String str = data.getJSONObject(i).getString("time");
                                time.add(str.substring(0,str.indexOf("T"))+"  "+str.substring(str.indexOf("T")+1,str.indexOf(".")));
                                content.add(data.getJSONObject(i).getString("msg"));
                                state.add(data.getJSONObject(i).getString("been_read"));
                                msg_id.add(data.getJSONObject(i).getString("_id"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mHandler.dispatchMessage(mHandler.obtainMessage(0));
                        // Moves on after each reply handled here, even one whose JSON failed to
                        // parse, so the next pull-up asks for the page after this one.
                        pageflag++;
                    }
                });
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","澶辫触:"+e.getMessage());
                mHandler.sendEmptyMessage(0);
            }
        });
    }
    @Override
    public void initViewOper() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark-all path ends with the fixed segment "traffic_demand", then a slash and
                // user_id; only the reply is logged, and the local lists are left as they are.
                Request request = new Request.Builder()
                        .url(getString(R.string.network_ip)+getString(R.string.network_port_msg)
                        +getString(R.string.driverprivate_setmessageallread_path)
                        +"traffic_demand"+ "/" + user_id)
                        .header("x-access-token", spf.getString("login_token", ""))
                        .build();
                RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logi("鎴愬姛:"+response.body().string());
                    }
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logi("澶辫触:"+e.getMessage());
                    }
                });
            }
        });
        // OnRefreshListener2 reports the two gestures apart, so pull-down reloads page 1 while
        // pull-up loads the next page.
        pullToListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
     * Keeps a row's two text views so getView avoids findViewById on recycled views.
     */
    private static class ViewHolder {
        private TextView text_time;
        private TextView text_content;
    }
}
