/*
 * Shows platform messages as time and content rows in a pull-to-refresh list. The first rows come
 * from two string lists passed as intent extras. Pulling down fetches the message endpoint with
 * the stored token, rebuilds both lists from the reply on the main thread, then refreshes the
 * adapter and stops the indicator through mHandler. The lists are read together by index, so they
 * must stay the same length.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class DriverPrivate_PlatformMessageActivity extends BaseActivity implements BaseInterface
{
    private PullToRefreshListView pullToListView_platformmessage;
    private BaseAdapter mAdapter;
    private TextView titleText;
    //保存本地数据的
    private SharedPreferences spf;

    /**
     * Parallel lists: entry i of time belongs to entry i of content. getCount uses content's size,
     * and getView indexes both lists with the same position.
     */
    private ArrayList<String> time, content;
    /**
     * Created on the main thread during construction, so handleMessage runs there. Any message,
     * whatever its what value, redraws the rows and ends the pull-to-refresh animation.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            mAdapter.notifyDataSetChanged();
            pullToListView_platformmessage.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_mycenter_platformmessage);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView()
    {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("\u93c8\ue046\u7161");
        pullToListView_platformmessage = (PullToRefreshListView) findViewById(R.id.platformmessage_lv);
    }

    @Override
    public void initData()
    {
        spf = getSharedPreferences("token", MODE_PRIVATE);
        Intent intent = getIntent();
        // Both extras must be supplied; the adapter and the refresh code use the two lists
        // directly.
        time = intent.getStringArrayListExtra("time");
        content = intent.getStringArrayListExtra("content");
        mAdapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                // The row count follows content; time must have at least as many entries.
                return content.size();
            }

            @Override
            public Object getItem(int position)
            {
                return content.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewHolder holder;
                // A row is inflated, and its two TextViews cached in the view's tag, only when
                // there is no recycled view to reuse.
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(DriverPrivate_PlatformMessageActivity.this)
                            .inflate(R.layout.message_listview_item, parent, false);
                    holder = new ViewHolder();
                    holder.text_time = (TextView) convertView.findViewById(R.id.platformmessage_time);
                    holder.text_content = (TextView) convertView.findViewById(R.id.platformmessage_content);
                    convertView.setTag(holder);
                } else
                {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.text_time.setText(time.get(position));
                holder.text_content.setText(content.get(position));
                return convertView;
            }
        };
        pullToListView_platformmessage.setAdapter(mAdapter);
    }

    /**
     * Caches a row's two TextViews so recycled rows skip findViewById.
     */
    private static class ViewHolder
    {
        private TextView text_time, text_content;
    }

    private void pullDownToRefresh()
    {
        // No method is set, so this is a GET. It carries only the token header, which is an empty
        // string when none is stored.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_msg) + getString(R.string.driverprivate_platformmessage_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Log.i("SQW", "\u6fb6\u8fab\u89e6:" + e.getMessage());
                // The handler still runs on failure, so the indicator stops and the old rows stay.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // The body is read here on the worker thread, because string() does network I/O
                // and must not run on the main thread.
                final String msg = response.body().string();
                // The lists the adapter reads change on the UI thread, and the adapter hears of it
                // in the same step, so no layout pass sees a count it was not told of.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Both lists are emptied when the reply is in, so the refresh replaces the
                        // messages instead of appending to them.
                        time.clear();
                        content.clear();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(msg);
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++)
                            {
                                String str = data.getJSONObject(i).getString("time_creation");
                                // time_creation is expected to hold a T and a later dot. For a
                                // value shaped like dTt.f, the stored text is d, two spaces, then
                                // t.
                                time.add(str.substring(0, str.indexOf("T")) + "  " + str.substring(str.indexOf("T") + 1, str.indexOf(".")));
                                content.add(data.getJSONObject(i).getString("content"));
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // Run even after a JSONException, so the indicator stops and rows parsed
                        // before the error stay listed.
                        mHandler.dispatchMessage(mHandler.obtainMessage(0));
                    }
                });
            }
        });
    }

    @Override
    public void initViewOper()
    {
        // Each pull sets the current date and time as the last-updated label and starts a request;
        // the indicator keeps spinning until mHandler runs.
        pullToListView_platformmessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                String updateTime = DateUtils.formatDateTime(DriverPrivate_PlatformMessageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                //设置最后更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
                pullDownToRefresh();
            }
        });
    }
}
