/*
 * Shows messages handed over in the starting Intent as four parallel string lists (time, content,
 * read state, id) and lets the user load more from the server. Pull-down reloads page 1 and
 * replaces the rows. Pull-up asks for page pageflag and appends. Both parse on the UI thread and
 * then run mHandler, which notifies the adapter and stops the pull indicator. Tapping a row marks
 * it read on screen, in state and on the server, and the right title button asks the server to
 * mark all of them read. Every request sends the stored login token.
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
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_RenzhengMessageActivity extends BaseActivity implements BaseInterface {

    private Button rightButton;
    private TextView titleText;
    private PullToRefreshListView pullToListView_renzheng;
    /**
     * These four lists are indexed together. The adapter's count comes from content, so the other
     * three must be at least as long.
     */
    private ArrayList<String> time;
    private ArrayList<String> content;
    private ArrayList<String> state;
    private ArrayList<String> msg_id;
    private BaseAdapter mAdapter;
    /**
     * It ignores what the message holds. Any message just redraws the list from the lists and ends
     * the refresh animation.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.notifyDataSetChanged();
            pullToListView_renzheng.onRefreshComplete();
        }
    };
    private String user_id;
    private SharedPreferences spf;
    /**
     * Next page that pull-up asks for. It starts at 2 and is set back to 2 after a page-1 reload,
     * so the first pull-up after either asks for page 2.
     */
    private int pageflag = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_mycenter_renzhengmessage);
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
        pullToListView_renzheng = (PullToRefreshListView)findViewById(R.id.renzhengmessage_lv);
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token",MODE_PRIVATE);
        Intent intent = getIntent();
        time = intent.getStringArrayListExtra("time");
        content = intent.getStringArrayListExtra("content");
        state = intent.getStringArrayListExtra("state");
        msg_id = intent.getStringArrayListExtra("_id");
        user_id = intent.getStringExtra("user_id");
        // The adapter reads the lists live, so every change to them must be followed by
        // notifyDataSetChanged.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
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
                ViewHolder viewHolder ;
                // Rows are recycled: the two TextViews are looked up once and kept in the tag.
                if(convertView == null){
                     convertView = LayoutInflater.from(DriverPrivate_RenzhengMessageActivity.this).inflate(R.layout.message_listview_item,parent,false);
                     viewHolder = new ViewHolder() ;
                     viewHolder.text_time = (TextView)convertView.findViewById(R.id.platformmessage_time);
                     viewHolder.text_content = (TextView)convertView.findViewById(R.id.platformmessage_content);
                     convertView.setTag(viewHolder);
                 } else {
                    viewHolder = (ViewHolder) convertView.getTag() ;
                }
                viewHolder.text_time.setText(time.get(position));
                viewHolder.text_content.setText(content.get(position));
                // Only the exact text "false" gets the unread style. Any other value, including
                // the "true" set on tap, gets the read style. Both branches set a background
                // because a recycled view keeps the previous row's one.
                if (state.get(position).equals("false")){
                    viewHolder.text_content.setBackgroundResource(R.drawable.messagecontent_textunreadstyle);
                }else {
                    viewHolder.text_content.setBackgroundResource(R.drawable.messagecontent_textreadstyle);
                }
                return convertView;
            }
        };
        pullToListView_renzheng.setAdapter(mAdapter);
        pullToListView_renzheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped view changes at once, before the server replies.
                view.findViewById(R.id.platformmessage_content).setBackgroundResource(R.drawable.messagecontent_textreadstyle);
                // The list index is position minus one, and the same shifted index is used for
                // state below. No method is set, so OkHttp sends a GET.
                Request request = new Request.Builder().url(getString(R.string.network_ip)+getString(R.string.network_port_msg)
                        +getString(R.string.driverprivate_setmessageread_path)+msg_id.get(position-1))
                        .header("x-access-token",spf.getString("login_token",""))
                        .build();
                RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        setRead_message(response.body().string(),true);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        setRead_message(e.getMessage(),false);
                    }
                });
                // Local state is set right away, whatever the server replies, so a recycled row
                // keeps drawing this message as read.
                state.set(position-1,"true");
            }
        });
    }

    /**
     * Only logs the reply body or the error text. No view or list changes.
     */
    private void setRead_message(String msg,boolean status){
        if (status){
            logi("鎴愬姛:"+msg);
        }else {
            Log.i("SQW","澶辫触:"+msg);
        }
    }
    private void pullDownToRefresh(){
        Request obtain_masseage = new Request.Builder().url(getString(R.string.network_ip)
                +getString(R.string.network_port_msg)
                +getString(R.string.driverprivate_renzhengmessage_path)+user_id+"/1")
                .header("x-access-token",spf.getString("login_token",""))
                .build();
        RscApplication.okHttpClient.newCall(obtain_masseage).enqueue(new Callback() {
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
                            // The lists were already cleared, so a parse error leaves the rows
                            // empty or holding only the entries read before the error.
                            JSONObject data_object = new JSONObject(msg);
                            JSONArray data = data_object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                String mtime = data.getJSONObject(i).getString("time");
                                // Keeps the text before "T", two spaces, then the text between "T"
                                // and the first ".": "aaaa-bb-ccTdd:ee:ff.ggg" becomes "aaaa-bb-cc
                                // dd:ee:ff".
                                time.add(mtime.substring(0,mtime.indexOf("T")) + "  " + mtime.substring(mtime.indexOf("T")+1,mtime.indexOf(".")));
                                content.add(data.getJSONObject(i).getString("msg"));
                                state.add(data.getJSONObject(i).getString("been_read"));
                                msg_id.add(data.getJSONObject(i).getString("_id"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Run even after a parse error so the pull indicator stops.
                        mHandler.dispatchMessage(mHandler.obtainMessage(0));
                        // Set after a page-1 reload so the next pull-up continues from page 2.
                        pageflag = 2;
                    }
                });
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","澶辫触:"+e.getMessage());
                // Called on OkHttp's thread, so the message is posted to the handler's main-thread
                // looper. The rows stay as they were.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Unlike pull-down nothing is cleared, and parsed rows are appended after the current ones.
     */
    private void pullUpToRefresh(){
        Request obtain_masseage = new Request.Builder().url(getString(R.string.network_ip)
                +getString(R.string.network_port_msg)
                +getString(R.string.driverprivate_renzhengmessage_path)+user_id+"/"+pageflag)
                .header("x-access-token",spf.getString("login_token",""))
                .build();
        RscApplication.okHttpClient.newCall(obtain_masseage).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg = response.body().string();
                // The lists the adapter reads change on the UI thread, and the adapter is told in
                // the same step, so no layout pass sees a count it was not told of.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data_object = new JSONObject(msg);
                            JSONArray data = data_object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                String mtime = data.getJSONObject(i).getString("time");
                                time.add(mtime.substring(0,mtime.indexOf("T")) + "  " + mtime.substring(mtime.indexOf("T")+1,mtime.indexOf(".")));
                                content.add(data.getJSONObject(i).getString("msg"));
                                state.add(data.getJSONObject(i).getString("been_read"));
                                msg_id.add(data.getJSONObject(i).getString("_id"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mHandler.dispatchMessage(mHandler.obtainMessage(0));
                        // Advances after any reply that arrives, even one that fails to parse. A
                        // network failure leaves it alone, so the next pull-up asks for the same
                        // page. Example: pageflag 2 requests ".../user_id/2" and becomes 3.
                        pageflag += 1;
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
        // Marks everything read only on the server. The local state list and the row backgrounds
        // are left unchanged, and the reply is just logged.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Request setmessage_read = new Request.Builder().url(getString(R.string.network_ip)
                        +getString(R.string.network_port_msg)
                        +getString(R.string.driverprivate_setmessageallread_path)+"verify/"+user_id)
                        .header("x-access-token",spf.getString("login_token",""))
                        .build();
                RscApplication.okHttpClient.newCall(setmessage_read).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String msg = response.body().string();
                        logi("鎴愬姛:"+msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        logi("澶辫触"+e.getMessage());
                    }
                });
            }
        });
        // OnRefreshListener2 sends the two pull directions to separate callbacks: down reloads
        // page 1, up loads the next page.
        pullToListView_renzheng.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
     * Holds the two text views of one recycled row so getView skips findViewById on reuse.
     */
    private static class ViewHolder {
        private TextView text_time;
        private TextView text_content;
    }
}
