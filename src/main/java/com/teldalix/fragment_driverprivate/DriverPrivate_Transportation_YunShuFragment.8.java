package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import com.teldalix.activity_agreement.DriverPrivate_AgreementActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_AddCircuitActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_NewFriendsActivity;
import com.teldalix.activity_driverprivate.HongbaoDialogActivity;
import com.teldalix.activity_driverprivate_phonebook.Driverprivate_Invitation;
import com.teldalix.adapter.DriverPrivate_Transportation_YunShuAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.javabean.GalleryJavaBean;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
 * Driver-side transport list screen: loads orders into a ListView, shows per-status counters on
 * the filter radio buttons and handles the bottom action buttons.
 */
public class DriverPrivate_Transportation_YunShuFragment extends BaseV4Fragment implements View.OnClickListener {


    private int driver_plan;
    private int order_tip;
    private int driver_demand;
    private int order_send;
    private int order_receive;
    private RadioButton rbHangqing, rbDaipaihuo, rbDaifufei, rbDaitihuo, rbDaijiaohuo, rbYiwancheng;
    private boolean intfe_open = false;


    private ArrayList<GalleryJavaBean> mgridview = new ArrayList<>();
    private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
    private DriverPrivate_Transportation_YunShuAdapter listAdapter;

    private int page = 1;
    private ListView pullToListView_YunShu;
    /**
     * Index into mgridview of the selected gallery item; -1 means none is selected, and requests
     * then send an empty id.
     */
    private int positionFlag = -1;
    private boolean isWuliu = false;
    /**
     * Status key sent with list requests; it starts on the new-demand list.
     */
    private String svString = "driver_demand";
    private String ids = "";
    private String line_num;
    private int order_complete;

    private SharedPreferences spf;
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent skips everything, so code 11 only triggers the refresh when the
        // closing activity returned some data.
        if (data != null) {
            if (requestCode == 11) {
                smartRefreshLayout.autoRefresh();
            } else if (requestCode == 1 && resultCode == -1) {
                ids = data.getStringExtra("id");
                line_num = data.getStringExtra("line_num");
                Log.i("SQW121", ids);
                page = 1;
                // The isWuliu mode uses the single-list loader and ignores the gallery filter.
                if (!isWuliu) {
                    if (positionFlag < 0) {
                        getItem(page, "", svString);
                    } else {
                        getItem(page, mgridview.get(positionFlag).get_id(), svString);
                    }
                } else {
                    pullUpToRefresh_Single(page);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_botton_gone:
                if (!isWuliu) {
                    //添加好友
                    Intent intent = new Intent(getActivity(), Driverprivate_Invitation.class);
                    startActivity(intent);
                } else {
                    // Line adding is offered only after the open request has succeeded. Until
                    // then, each click sends that request again.
                    if (!intfe_open) {
                        OpenIntelligence();
                    } else {
                        //线路添加
                        Intent intent = new Intent(getActivity(), DriverPrivate_Branch_AddCircuitActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_botton:
                Intent mIntent = new Intent(getActivity(), DriverPrivate_AgreementActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_my_zhipai:
                startActivity(DriverPrivate_NewFriendsActivity.class);
                break;
        }
    }

    /**
     * Scrolls only when count is below mlist.size() - 2. For example, with 10 rows, count 7 moves
     * and count 8 does not.
     */
    public void listScrollUp(int count) {
        if (listAdapter != null) {
            if (mlist.size() - 2 > count) {
                int up = pullToListView_YunShu.getFirstVisiblePosition();
                int down = pullToListView_YunShu.getLastVisiblePosition();
                Log.e("iii", count + "");
                // If the row is on screen, the list glides by one row height over 1000 ms;
                // otherwise it jumps so that row count - 1 is at the top.
                if (count >= up && count <= down) {
                    pullToListView_YunShu.smoothScrollBy(listAdapter.getHieght(), 1000);
                } else {
                    pullToListView_YunShu.setSelection(count - 1);
                }
            }
        } else {
            // With no adapter yet, a fixed 140 px scroll is used instead of the adapter's row
            // height.
            pullToListView_YunShu.smoothScrollBy(140, 1000);
        }
    }

    /**
     * Asks the server to turn on driver_traffic pushes for this user. A network failure or a
     * non-success status is only logged and leaves intfe_open false.
     */
    private void OpenIntelligence() {
        RequestBody getOpenIn = new FormBody.Builder()
                .add("user_id", spf.getString("_id", ""))
                .add("type", "driver_traffic")
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.user_open_push_count))
                .post(getOpenIn)
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String msg = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            if (jsonObject.getString("status").equals("success")) {
                                // The flag is written to the "token" preferences file, which may
                                // differ from the spf instance. commit() blocks, but this callback
                                // already runs off the UI thread.
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("recommend", true);
                                editor.commit();
                                // This is set on the network thread before the reload is posted,
                                // so the reload and later clicks see the feature as open.
                                intfe_open = true;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        page = 1;
                                        pullUpToRefresh_Single(page);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    public void getNun() {
        // Empty form body: the counts come from the token alone.
        RequestBody body = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.stat_c_driver_count))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(getActivity(), "网络连接失败请稍后再试!");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String msg = response.body().string();
                        Log.i("SQW", msg);
                        try {
                            JSONObject object = new JSONObject(msg);
                            JSONObject data = object.getJSONObject("data");
                            // data and red_card_order are required. If either is missing, the
                            // JSONException is caught and no counter or label is updated.
                            JSONArray red_card_order = data.getJSONArray("red_card_order");
                            if (red_card_order != null && red_card_order.length() > 0) {
                                // Only the first entry opens the dialog, and any others are
                                // ignored. NEW_TASK is set because the start comes from the
                                // network callback.
                                JSONObject jsonObject = red_card_order.getJSONObject(0);
                                Intent intent = new Intent(getActivity(), HongbaoDialogActivity.class);
                                intent.putExtra("send_company_id", jsonObject.getString("send_company_id"));
                                intent.putExtra("money_remain", jsonObject.getInt("money_remain"));
                                intent.putExtra("send_company_name", jsonObject.getString("send_company_name"));
                                intent.putExtra("time_validity", jsonObject.getString("time_validity"));
                                intent.putExtra("time_creation", jsonObject.getString("time_creation"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            // Missing keys reset the counter to 0 so that a label never keeps a
                            // stale count.
                            if (data.has("driver_plan")) {
                                driver_plan = data.getInt("driver_plan");
                            } else {
                                driver_plan = 0;
                            }

                            if (data.has("order_tip")) {
                                order_tip = data.getInt("order_tip");
                            } else {
                                order_tip = 0;
                            }
                            if (data.has("driver_demand")) {
                                driver_demand = data.getInt("driver_demand");
                            } else {
                                driver_demand = 0;
                            }
                            if (data.has("order_send")) {
                                order_send = data.getInt("order_send");
                            } else {
                                order_send = 0;
                            }
                            if (data.has("order_receive")) {
                                order_receive = data.getInt("order_receive");
                            } else {
                                order_receive = 0;
                            }
                            if (data.has("order_complete")) {
                                order_complete = data.getInt("order_complete");
                            } else {
                                order_complete = 0;
                            }

                            // The labels are posted only after all six counters are assigned, so
                            // one refresh shows a consistent set.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rbHangqing.setText("新货源  " + driver_demand);
                                    rbDaipaihuo.setText("待派货  " + driver_plan);
                                    rbDaifufei.setText("待付费  " + order_tip);
                                    rbDaitihuo.setText("待装车  " + order_send);
                                    rbDaijiaohuo.setText("待卸货  " + order_receive);
                                    rbYiwancheng.setText("已完成  " + order_complete);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
