/*
 * Lets a driver keep a list of start places on the server, each a province and a city, and shows
 * them as rows in a list view. Every change is a read-modify-write: a GET fetches the current
 * company_addr array, the array is changed locally by appending or removing one entry, and
 * updateline posts the whole array back. The initial load and each post reply both turn the array
 * into province+city strings and post them as a SendShiFaDiMessageEvent. Its main-thread
 * subscriber stores that list and rebuilds the adapter. The token kept in shared preferences goes
 * into the x-access-token header of every request.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.custom_view.AddressDialogActivity;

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
 * Fields are filled in onActivityCreated, and shifadi_arr stays null until the first event
 * arrives; the adapter is only created at that point.
 */
public class DriverPrivate_XianLu_StartPlaceFragment extends Fragment {
    private LinearLayout shifadi_lin;
    private TextView shifadi_tv;
    /**
     * Holds "no_value" until the picker returns a place, and the add button checks for that value
     * before sending any request.
     */
    private String shifadi_province_choice = "no_value";
    private String shifadi_city_choice;
    private ListView shifadi_lv;
    private TextView startplace_add;
    private BaseAdapter mAdapter;
    /**
     * Assigned only by the event subscriber; the adapter reads whatever list this field points to
     * at call time.
     */
    private ArrayList<String> shifadi_arr;
    private SharedPreferences spf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (attachToRoot is false); initView later looks up its
        // children through getView().
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_home_xianlu_startplace, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initViewOper, which sets listeners on the views it finds;
        // initData registers the subscriber before its request can answer.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the picker started below, and only result code 6 is read; any
        // other result, such as a cancel, leaves the previous choice as it was.
        if (requestCode == 3 && resultCode == 6) {
            shifadi_province_choice = data.getStringExtra("address_province");
            shifadi_city_choice = data.getStringExtra("address_city");

            // Province and city are joined with no separator, the same form used for the row
            // labels and for delete matching, so "P" and "C" show as "PC".
            shifadi_tv.setText(shifadi_province_choice + shifadi_city_choice);
        }
    }

    private void initViewOper() {
        shifadi_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddressDialogActivity.class);
                intent.putExtra("startflag", "shifadi");
                // Because the fragment's own startActivityForResult is used, the picked place
                // comes back to this fragment's onActivityResult.
                startActivityForResult(intent, 3);
            }
        });

        startplace_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shifadi_province_choice.equals("no_value")) {
                    Toast.makeText(getActivity(), "请选择始发地", Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh GET is made instead of using shifadi_arr, because the rows keep only
                    // the joined text while the post must carry the full entry objects.
                    Request request_get = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getline_path)).header("x-access-token", spf.getString("login_token", "")).build();
                    RscApplication.okHttpClient.newCall(request_get).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("SQW", "始发地——>添加线路——>请求线路信息失败" + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String msg = response.body().string();
                            Log.i("SQW", "始发地——>添加线路——>请求线路信息成功" + msg);
                            JSONArray shifadi_addline = null;
                            JSONObject Json = null;
                            try {
                                // The GET reply nests the array under data.user, while the post
                                // reply nests it under data. A missing key throws JSONException,
                                // and then nothing is posted.
                                shifadi_addline = new JSONObject(msg).getJSONObject("data").getJSONObject("user").getJSONArray("company_addr");
                                Json = new JSONObject();
                                Json.put("province", shifadi_province_choice);
                                Json.put("city", shifadi_city_choice);
                                // The new place is appended at the end with no check for an
                                // existing entry, so adding the same place twice stores it twice.
                                shifadi_addline.put(Json);
                                ArrayList<String> line_add = new ArrayList<>();
                                for (int i = 0; i < shifadi_addline.length(); i++) {
                                    try {
                                        // Each entry is kept as its JSON text. An entry that is
                                        // not an object is skipped here, so it is left out of the
                                        // array that is posted back.
                                        line_add.add(shifadi_addline.getJSONObject(i).toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                updateline(line_add);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        });
    }

    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);

        // Registered before the GET so that the event from its reply is delivered; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        Request request_get = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getline_path)).header("x-access-token", spf.getString("login_token", "")).build();
        RscApplication.okHttpClient.newCall(request_get).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "始发地——>初始化线路信息失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread; string() reads the whole body in one go.
                String msg = response.body().string();
                Log.i("SQW", "始发地——>初始化线路信息成功" + msg);
                try {
                    JSONArray company_addr = new JSONObject(msg).getJSONObject("data").getJSONObject("user").getJSONArray("company_addr");
                    ArrayList<String> shifadi_arr = new ArrayList<>();
                    for (int i = 0; i < company_addr.length(); i++) {
                        // getString throws for an entry missing either key, which aborts the whole
                        // list, so no event is posted in that case.
                        shifadi_arr.add(company_addr.getJSONObject(i).getString("province") + company_addr.getJSONObject(i).getString("city"));
                    }
                    // Posted from the worker thread; the subscriber's MAIN thread mode moves
                    // delivery onto the main thread, where the list view can be touched.
                    EventBus.getDefault().post(new SendShiFaDiMessageEvent(shifadi_arr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void refreshData() {
        // Each refresh builds a new adapter and replaces the previous one on the list view.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shifadi_arr.size();
            }

            @Override
            public Object getItem(int position) {
                return shifadi_arr.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row view is inflated on every call; convertView is not reused.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_xianlu_startplace_listitem, parent, false);

                TextView shifadi_tv = (TextView) view.findViewById(R.id.driverprivate_home_xianlu_shifadi_itemtv);
                TextView delete_tv = (TextView) view.findViewById(R.id.driverprivate_home_xianlu_shifadi_delete_itemtv);

                shifadi_tv.setText(shifadi_arr.get(position));
                // The row text is captured when the row is built, because the delete request runs
                // later and the list may have been replaced by then.
                final String row_shifadi = shifadi_arr.get(position);

                delete_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete also starts from a fresh GET, so it works on the server's
                        // current array and not on the row list.
                        Request request_get = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getline_path)).header("x-access-token", spf.getString("login_token", "")).build();
                        RscApplication.okHttpClient.newCall(request_get).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.i("SQW", "始发地——>删除线路——>请求线路信息失败" + e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String msg = response.body().string();
                                Log.i("SQW", "始发地——>删除线路——>请求线路信息成功" + msg);
                                try {
                                    JSONArray company_addr = new JSONObject(msg).getJSONObject("data").getJSONObject("user").getJSONArray("company_addr");
                                    ArrayList<String> line_delete = new ArrayList<>();
                                    // Stays -1 until a match is found. It indexes line_delete, not
                                    // company_addr, so skipped entries don't shift it: with [A,
                                    // bad, B], deleting B gives index 1, not 2.
                                    int index = -1;
                                    for (int i = 0; i < company_addr.length(); i++) {
                                        try {
                                            JSONObject addr = company_addr.getJSONObject(i);
                                            // optString yields "" for a missing key, so an entry
                                            // with only province "P" matches a row labelled "P".
                                            if (index == -1 && row_shifadi.equals(addr.optString("province") + addr.optString("city"))) {
                                                index = line_delete.size();
                                            }
                                            line_delete.add(addr.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Removes the first entry whose place matches this row's
                                    // text. If none matches, the place is gone already and the
                                    // list is posted as it is, so the reply refreshes the rows.
                                    if (index >= 0) {
                                        line_delete.remove(index);
                                    }
                                    updateline(line_delete);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });


                return view;
            }
        };
        shifadi_lv.setAdapter(mAdapter);
    }


    /**
     * Receives both the initial list from initData and every reply list from updateline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendShiFaDiMessageEvent(SendShiFaDiMessageEvent event) {
        // The adapter reads this list object. updateline replaces it through this same event.
        shifadi_arr = event.getLine_shifadi();
        refreshData();
    }

    private void updateline(ArrayList<String> line_update) {
        // ArrayList.toString wraps its elements in brackets and joins them with ", ". Since each
        // element is JSON object text, the result is a JSON array: one entry becomes
        // [{"province":"P","city":"C"}], and an empty list becomes [].
        RequestBody requestBody = new FormBody.Builder().add("company_addr", line_update.toString()).build();
        Activity activity = getActivity();
        // Network callbacks can run after the fragment has detached. In that case it returns
        // without posting, and it reads strings from the activity rather than from the fragment.
        if (activity == null) {
            return;
        }
        Request request = new Request.Builder().url(activity.getString(R.string.network_ip) + activity.getString(R.string.network_port_account) + activity.getString(R.string.driverprivate_addmyline_path)).header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "始发地——>重新查询线路信息失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "始发地——>重新查询线路信息成功" + msg);
                try {
                    // Parses the array under data directly, unlike the GET replies, which nest it
                    // under data.user.
                    JSONArray company_addr = new JSONObject(msg).getJSONObject("data").getJSONArray("company_addr");
                    // A new list is built on this worker thread and handed to the main thread
                    // through the same event as the initial load. If parsing fails, the rows on
                    // screen stay as they were.
                    ArrayList<String> line_shifadi = new ArrayList<>();
                    for (int i = 0; i < company_addr.length(); i++) {
                        line_shifadi.add(company_addr.getJSONObject(i).getString("province") + company_addr.getJSONObject(i).getString("city"));
                    }
                    EventBus.getDefault().post(new SendShiFaDiMessageEvent(line_shifadi));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData; events posted after this point no longer reach
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // getView() is non-null here because this runs from onActivityCreated, after onCreateView
        // has returned the layout.
        shifadi_lin = (LinearLayout) getView().findViewById(R.id.driverprivate_home_xianlu_shifadi_lin);
        shifadi_tv = (TextView) getView().findViewById(R.id.driverprivate_home_xianlu_shifadi_tv);
        shifadi_lv = (ListView) getView().findViewById(R.id.driverprivate_home_xianlu_shifadilv);
        startplace_add = (TextView) getView().findViewById(R.id.driverprivate_home_xianlu_startplaceadd);
    }

    /**
     * An inner, non-static class, so each instance also refers to the fragment; it carries the
     * list it was built with.
     */
    public class SendShiFaDiMessageEvent {
        private ArrayList<String> line_shifadi;

        public ArrayList<String> getLine_shifadi() {
            return line_shifadi;
        }

        public SendShiFaDiMessageEvent(ArrayList<String> line_shifadi) {
            this.line_shifadi = line_shifadi;
        }
    }


}
