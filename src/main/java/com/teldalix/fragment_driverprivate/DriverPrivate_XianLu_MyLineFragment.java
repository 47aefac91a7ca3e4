/*
 * Shows the driver's saved routes in a list and lets the driver add or delete one by editing the
 * route list held on the server. Start and end places come back from AddressDialogActivity through
 * onActivityResult. Adding or deleting first fetches the full route list, edits it locally and
 * posts the whole list through updateline. The first load runs on an OkHttp thread and reaches the
 * UI through an EventBus event delivered on the main thread, while updateline's reply reaches it
 * through runOnUiThread. Each row pairs an entry of chufadi_arr with the entry at the same index
 * of daodadi_arr.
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
 * 我的线路Frament
 */

public class DriverPrivate_XianLu_MyLineFragment extends Fragment {
    private LinearLayout chufadi_lin, daodadi_lin;
    private TextView chufadi_tv, daodadi_tv, myline_add;
    private ListView myline_lv;
    private BaseAdapter mAdapter;
    /**
     * Holds the "token" preferences file set up in initData; every request reads "login_token"
     * from it, and an absent token is sent as an empty header value.
     */
    private SharedPreferences spf;
    /**
     * Parallel lists with one entry per route: origin text and destination text at the same index,
     * each a province followed directly by its city. They are set by the first load or by
     * updateline's reply, whichever arrives first.
     */
    private ArrayList<String> chufadi_arr, daodadi_arr;
    /**
     * The value "no_value" means no origin has been picked yet. The add button checks both
     * province fields against it before it sends anything.
     */
    private String chufadi_province_choice = "no_value";
    private String daodadi_province_choice = "no_value";
    /**
     * City halves of the picked places. They are set together with their province, so the province
     * check on add also covers them.
     */
    private String chufadi_city_choice;
    private String daodadi_city_choice;

    /**
     * Inflates with attachToRoot false because the Fragment machinery adds the returned view to
     * the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_home_xianlu_myline, container, false);
        return view;
    }

    /**
     * initView must come first because initData's first load can end in refreshData, which needs
     * myline_lv. initData must also run before any click can reach initViewOper's listeners, since
     * those handlers read spf.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
    }

    /**
     * Codes come in pairs: request 0 is the origin picker and must return result 4, and request 1
     * is the destination picker and must return result 5. Any other pair, such as a cancelled
     * pick, leaves the current choice as it is. For example, province "P" and city "C" are stored
     * separately and shown as "PC".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 4) {
            chufadi_province_choice = data.getStringExtra("address_province");
            chufadi_city_choice = data.getStringExtra("address_city");
            chufadi_tv.setText(chufadi_province_choice + chufadi_city_choice);
        } else if (requestCode == 1 && resultCode == 5) {
            daodadi_province_choice = data.getStringExtra("address_province");
            daodadi_city_choice = data.getStringExtra("address_city");
            daodadi_tv.setText(daodadi_province_choice + daodadi_city_choice);
        }
    }

    /**
     * The request code given to each picker tells onActivityResult which side to fill. The
     * "startflag" extra passes the same side by name to the dialog.
     */
    private void initViewOper() {
        chufadi_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddressDialogActivity.class);
                intent.putExtra("startflag", "chufadi");
                startActivityForResult(intent, 0);
            }
        });
        daodadi_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddressDialogActivity.class);
                intent.putExtra("startflag", "daodadi");
                startActivityForResult(intent, 1);
            }
        });
        myline_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding is read-modify-write: the current server list is fetched first, the new
                // route is appended to it, and the whole list is posted, because updateline sends
                // a full list rather than a single route.
                if (!chufadi_province_choice.equals("no_value") && !daodadi_province_choice.equals("no_value")) {
                    Request request_get = new Request.Builder()
                            .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getline_path))
                            .header("x-access-token", spf.getString("login_token", ""))
                            .build();
                    RscApplication.okHttpClient
                            .newCall(request_get)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.i("SQW", "我的线路——>添加线路——>请求线路信息失败" + e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String msg = response.body().string();
                                    Log.i("SQW", "我的线路——>添加线路——>请求线路信息成功" + msg);
                                    try {
                                        JSONObject JsonChaXun = new JSONObject(msg);
                                        // In this GET reply the routes sit at data.user.line. If
                                        // any level is missing, JSONException is thrown and the
                                        // add is dropped after the stack trace.
                                        JSONArray myline_addline = JsonChaXun.getJSONObject("data").getJSONObject("user").getJSONArray("line");
                                        JSONObject Json = new JSONObject();
                                        Json.put("start_province", chufadi_province_choice);
                                        Json.put("start_city", chufadi_city_choice);
                                        Json.put("end_province", daodadi_province_choice);
                                        Json.put("end_city", daodadi_city_choice);

                                        // The new route goes at the end with the four keys that
                                        // the rows and the delete match read. An origin of A/B and
                                        // a destination of X/Y will later show as "AB" and "XY".
                                        myline_addline.put(Json);
                                        ArrayList<String> line_add = new ArrayList<>();
                                        // Each entry is turned back into its JSON text. An element
                                        // that is not an object throws here and is left out of the
                                        // posted list, while the rest are kept.
                                        for (int i = 0; i < myline_addline.length(); i++) {
                                            try {
                                                line_add.add(myline_addline.getJSONObject(i).toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // This still runs on the OkHttp thread. updateline only
                                        // builds and queues the POST here and does no UI work.
                                        updateline(line_add);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    // Runs on the UI thread inside the click handler, when either side has not
                    // been chosen yet.
                    Toast.makeText(getActivity(), "请选择出发地或者到达地", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Registration comes before the request, so this fragment is already a subscriber when the
     * load's event is posted.
     */
    private void initData() {
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);

        EventBus.getDefault().register(this);
        //初始化线路信息
        Request request_get = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getline_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient
                .newCall(request_get)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("SQW", "我的线路——>初始化线路信息失败" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String msg = response.body().string();
                        Log.i("SQW", "我的线路——>初始化线路信息成功" + msg);
                        try {
                            JSONObject JsonChaXun = new JSONObject(msg);
                            // Each entry becomes two strings, province followed by city. Both are
                            // built in the same loop, so the lists keep the same length and index
                            // i describes one route in both.
                            JSONArray myline_init = JsonChaXun.getJSONObject("data").getJSONObject("user").getJSONArray("line");
                            ArrayList<String> chufadi = new ArrayList<>();
                            ArrayList<String> daodadi = new ArrayList<>();
                            for (int i = 0; i < myline_init.length(); i++) {
                                chufadi.add(myline_init.getJSONObject(i).getString("start_province") + myline_init.getJSONObject(i).getString("start_city"));
                                daodadi.add(myline_init.getJSONObject(i).getString("end_province") + myline_init.getJSONObject(i).getString("end_city"));
                            }
                            // This callback runs on an OkHttp thread, so the lists go through
                            // EventBus to the MAIN-mode subscriber instead of touching the adapter
                            // here.
                            EventBus.getDefault().post(new SendMyLineMessageEvent(chufadi, daodadi));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Carries the two parallel lists from the first load to onSendMyLineMessageEvent. EventBus
     * matches the subscriber by this event class.
     */
    private class SendMyLineMessageEvent {
        private ArrayList<String> line_chufadi;
        private ArrayList<String> line_daodadi;

        public ArrayList<String> getLine_chufadi() {
            return line_chufadi;
        }

        public ArrayList<String> getLine_daodadi() {
            return line_daodadi;
        }

        public SendMyLineMessageEvent(ArrayList<String> line_chufadi, ArrayList<String> line_daodadi) {
            this.line_chufadi = line_chufadi;
            this.line_daodadi = line_daodadi;
        }
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread. It replaces both list fields with the
     * event's lists and rebuilds the adapter, which is where the rows first appear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMyLineMessageEvent(SendMyLineMessageEvent sendMyLineMessageEvent) {
        chufadi_arr = sendMyLineMessageEvent.getLine_chufadi();
        daodadi_arr = sendMyLineMessageEvent.getLine_daodadi();
        refreshData();
    }

    /**
     * Posts the full route list and shows the list the server sends back. The form field "line" is
     * the ArrayList's toString: each element's JSON text joined by ", " inside brackets, so two
     * routes go out as [{...}, {...}], which is a JSON array text.
     */
    private void updateline(ArrayList<String> line_update) {
        RequestBody requestBody = new FormBody.Builder()
                .add("line", line_update.toString())
                .build();
        // When the fragment is no longer attached, it returns without sending, because the URL
        // pieces are read through the activity. The change is then not saved.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(activity.getString(R.string.network_ip) +
                        activity.getString(R.string.network_port_account) +
                        activity.getString(R.string.driverprivate_addmyline_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("SQW", "我的线路——>重新查询线路信息失败" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String msg = response.body().string();
                        Log.i("SQW", "我的线路——>重新查询线路信息成功" + msg);
                        final ArrayList<String> chufadi = new ArrayList<>();
                        final ArrayList<String> daodadi = new ArrayList<>();
                        try {
                            // The POST reply carries the routes at data.line, one level higher
                            // than the GET reply's data.user.line.
                            JSONArray line_arr = new JSONObject(msg).getJSONObject("data").getJSONArray("line");
                            // Filled into new lists here; on the UI thread they are copied into
                            // the list objects the adapter built in refreshData reads, or become
                            // those lists if the first load has not set them.
                            for (int i = 0; i < line_arr.length(); i++) {
                                chufadi.add(line_arr.getJSONObject(i).getString("start_province") + line_arr.getJSONObject(i).getString("start_city"));
                                daodadi.add(line_arr.getJSONObject(i).getString("end_province") + line_arr.getJSONObject(i).getString("end_city"));
                            }
                        } catch (JSONException e) {
                            // A reply that does not parse leaves the rows as they were.
                            e.printStackTrace();
                            return;
                        }
                        // The lists and the adapter may only be changed on the UI thread.
                        Activity activity = getActivity();
                        // runOnUiThread needs the activity, so a detached fragment gets no update.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // mAdapter is still null when the first load has not arrived yet.
                                // In that case this reply supplies the lists and builds the
                                // adapter itself.
                                if (mAdapter == null) {
                                    chufadi_arr = chufadi;
                                    daodadi_arr = daodadi;
                                    refreshData();
                                    return;
                                }
                                // Both lists are refilled before notifyDataSetChanged, so getView
                                // never sees lists of different lengths.
                                chufadi_arr.clear();
                                daodadi_arr.clear();
                                chufadi_arr.addAll(chufadi);
                                daodadi_arr.addAll(daodadi);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    /**
     * Both fields must be non-null and of equal length, because getCount uses only the origin list
     * while getView indexes both with the same position.
     */
    private void refreshData() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return chufadi_arr.size();
            }

            @Override
            public Object getItem(int position) {
                return chufadi_arr.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row view is inflated on every call, so each row gets its own texts and its
                // own delete listener.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_xianlu_myline_listitem, parent, false);
                TextView chufadi_tv = (TextView) view.findViewById(R.id.driverprivate_home_xianlu_myline_chufadi_itemtv);
                TextView daodadi_tv = (TextView) view.findViewById(R.id.driverprivate_home_xianlu_myline_daodadi_itemtv);
                TextView delete_tv = (TextView) view.findViewById(R.id.driverprivate_home_xianlu_myline_delete_itemtv);
                chufadi_tv.setText(chufadi_arr.get(position));
                daodadi_tv.setText(daodadi_arr.get(position));

                // Each row captures its own route text for the delete request.
                final String row_chufadi = chufadi_arr.get(position);
                final String row_daodadi = daodadi_arr.get(position);
                delete_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting is also read-modify-write: the current list is fetched again
                        // and the entry matching this row's route is removed before the whole list
                        // is posted.
                        Request request_get = new Request.Builder()
                                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getline_path))
                                .header("x-access-token", spf.getString("login_token", ""))
                                .build();
                        RscApplication.okHttpClient
                                .newCall(request_get)
                                .enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.i("SQW", "我的线路——>删除线路——>请求线路信息失败" + e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String msg = response.body().string();
                                        Log.i("SQW", "我的线路——>删除线路——>请求线路信息成功" + msg);
                                        try {
                                            JSONObject JsonChaXun = new JSONObject(msg);
                                            // The match uses optString, so a missing key counts as
                                            // "" instead of throwing. The concatenation mirrors
                                            // how rows are built, so an entry A/B to X/Y matches a
                                            // row showing "AB" and "XY".
                                            JSONArray myline_delete = JsonChaXun.getJSONObject("data").getJSONObject("user").getJSONArray("line");
                                            ArrayList<String> line_delete = new ArrayList<>();
                                            int index = -1;
                                            for (int i = 0; i < myline_delete.length(); i++) {
                                                try {
                                                    JSONObject line = myline_delete.getJSONObject(i);
                                                    if (index == -1
                                                            && row_chufadi.equals(line.optString("start_province") + line.optString("start_city"))
                                                            && row_daodadi.equals(line.optString("end_province") + line.optString("end_city"))) {
                                                        // index is taken as a position in line_delete, not
                                                        // in the JSON array, so elements skipped by an
                                                        // exception do not shift the entry that gets
                                                        // removed.
                                                        index = line_delete.size();
                                                    }
                                                    line_delete.add(line.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Removes the first entry whose content matches this
                                            // row's route. If none matches, the route is gone
                                            // already and the list is posted as it is, so the
                                            // reply refreshes the rows.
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
        // A new adapter reloads every row. Later changes from updateline reuse this adapter
        // through notifyDataSetChanged instead.
        myline_lv.setAdapter(mAdapter);
    }

    /**
     * Ends the subscription made in initData, so EventBus no longer holds this fragment once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every view found here is used without null checks by initViewOper, onActivityResult and
     * refreshData.
     */
    private void initView() {
        chufadi_lin = getView().findViewById(R.id.driverprivate_home_xianlu_myline_chufadi);
        daodadi_lin = getView().findViewById(R.id.driverprivate_home_xianlu_myline_daodadi);
        chufadi_tv = getView().findViewById(R.id.driverprivate_home_xianlu_myline_chufadi_tv);
        daodadi_tv = getView().findViewById(R.id.driverprivate_home_xianlu_myline_daodadi_tv);
        myline_add = getView().findViewById(R.id.driverprivate_home_xianlu_mylineadd);
        myline_lv = getView().findViewById(R.id.driverprivate_home_xianlu_mylinelv);

    }
}
