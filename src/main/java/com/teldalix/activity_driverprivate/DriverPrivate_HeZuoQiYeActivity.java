/*
 * Shows three partner-company tabs (partners, certification review, cooperation requests) in a
 * GridView header above a frame that switches between three fragments, and fetches a count for
 * each tab from the server. onCreate first builds the fragment list and installs the first tab,
 * which also stores the FragmentManager that tab clicks later use. It then builds the tab views
 * and fires three independent count requests. A tab click hides the current fragment, adds or
 * shows the chosen one, records it in currentFragment and recolours the tab titles, while count
 * replies arrive on OkHttp threads and are written to the tab badges on the UI thread.
 */
package com.teldalix.activity_driverprivate;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.fragment_driverprivate.DriverPrivate_HeZuoQiYe_CertificationFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_HeZuoQiYe_PartnerFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_HeZuoQiYe_RequestFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_HeZuoQiYeActivity extends BaseActivity implements BaseInterface {

    private TextView titleText;

    private GridView grid;
    private FragmentManager manager;
    /**
     * One inflated view per tab; these arrays, tabTitles and frags share indices, so index 1 is
     * the certification tab everywhere.
     */
    private View[] tabViews = new View[3];
    private TextView[] tvs = new TextView[3];
    private TextView[] count_tv = new TextView[3];
    private String[] tabTitles = {"合作伙伴", "认证审核", "申请合作"};
    /**
     * Filled in initFragment in the same order as tabTitles; a fragment's position here also picks
     * its tag.
     */
    private ArrayList<Fragment> frags = new ArrayList<>();
    /**
     * The fragment now visible; addOrShowFragment hides it before showing another.
     */
    private Fragment currentFragment;

    /**
     * Set from the server's "data" field on OkHttp callback threads, then read on the UI thread to
     * fill count_tv.
     */
    protected int count_certificate;
    protected int count_partner;
    protected int count_shenqing;

    private SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_home_hezuoqiye);
        // initFragment must run before initView because updateFragment assigns manager, which the
        // tab click listener uses to begin transactions.
        initFragment();
        initView();
        initData();
        initViewOper();

    }

    private void initFragment() {
        frags.add(new DriverPrivate_HeZuoQiYe_PartnerFragment());
        frags.add(new DriverPrivate_HeZuoQiYe_CertificationFragment());
        frags.add(new DriverPrivate_HeZuoQiYe_RequestFragment());
        updateFragment(0);
    }

    public void updateFragment(int index) {
        // Kept in a field so the grid's click listener can start its own transactions.
        manager = this.getFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        // Fragments restored from saved state are removed so that only the fragments in frags are shown.
        for (String tag : tabTitles) {
            Fragment restored = manager.findFragmentByTag(tag);
            if (restored != null)
                tran.remove(restored);
        }
        // Added under its tab title so findFragmentByTag can find it again after a state restore.
        tran.add(R.id.driverprivate_home_hezuoqiye_frame, frags.get(0), tabTitles[0]);
        currentFragment = frags.get(0);
        tran.commit();
    }

    /**
     * 判断fragment是否已存在 如果存在就show，否则add，并且隐藏其他的Fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Selecting the tab already shown returns without touching the transaction.
        if (currentFragment == fragment)
            return;

        // A fragment is added only on its first selection, tagged by its index in frags (the
        // certification fragment at index 1 gets tabTitles[1]); later selections just show it, so
        // its view and state survive tab switches.
        if (!fragment.isAdded()) {
            transaction
                    .hide(currentFragment)
                    .add(R.id.driverprivate_home_hezuoqiye_frame, fragment, tabTitles[frags.indexOf(fragment)])
                    .commit();
        } else {
            transaction
                    .hide(currentFragment)
                    .show(fragment)
                    .commit();
        }

        currentFragment = fragment;
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("合作企业");
        // Tab views are inflated once here and reused by TabBaseAdapter for the life of the
        // activity.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = View.inflate(this, R.layout.driverprivate_home_hezuoqiye_tabgrid_item, null);
            tvs[i] = (TextView) tabViews[i].findViewById(R.id.driverprivate_hezuoqiye_tapitem_tv);
            count_tv[i] = (TextView) tabViews[i].findViewById(R.id.driverprivate_hezuoqiye_tapitem_count);

            tvs[i].setText(tabTitles[i]);
        }
        // The first tab starts highlighted to match the fragment updateFragment installed.
        tvs[0].setTextColor(Color.parseColor("#ffb431"));
        grid = (GridView) findViewById(R.id.driverprivate_home_hezuoqiye_grid);
        // A transparent selector hides the grid's default press highlight, so selection shows only
        // through title colour.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setAdapter(new TabBaseAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid position i maps straight to frags and tvs, so tabTitles, frags and the tab
                // views must stay in the same order.
                FragmentTransaction tran = manager.beginTransaction();
                addOrShowFragment(tran, frags.get(i));
                // Colours every title: the clicked one in the highlight colour, the other two
                // black.
                for (int j = 0; j < 3; j++) {
                    if (j == i) {
                        tvs[j].setTextColor(Color.parseColor("#ffb431"));
                    } else {
                        tvs[j].setTextColor(Color.parseColor("#000000"));
                    }
                }
            }
        });
    }

    /**
     * Serves the prebuilt tab views by position; an item's id is its position.
     */
    class TabBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tabViews.length;
        }

        @Override
        public Object getItem(int i) {
            return tabViews[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Ignores the recycled view and returns the prebuilt view for that position.
            return tabViews[i];
        }
    }

    @Override
    public void initData() {
        // The token comes from the "token" preferences file; with none saved, the header is sent
        // as an empty string.
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);

        // Each count request is a POST with an empty form body; only the x-access-token header
        // identifies the user.
        RequestBody requestBody_partner = new FormBody.Builder().build();
        Request request_partner = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getpartnercount_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody_partner)
                .build();
        // The three requests run in parallel and may finish in any order; each writes only its own
        // field and badge.
        RscApplication.okHttpClient.newCall(request_partner).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, leaving the badge as it was.
                logi("请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                logi("合作企业—>合作伙伴信息数量" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    // getInt throws JSONException if "data" is missing or not a number, which is
                    // caught below and leaves the badge unchanged; a reply of {"data":5} shows as
                    // "(5)".
                    count_partner = json.getInt("data");
                    // View changes must run on the UI thread, not on the OkHttp callback thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count_tv[0].setText("(" + count_partner + ")");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        RequestBody requestBody_certificate = new FormBody.Builder().build();
        Request request_certificate = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getcertificatecount_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody_certificate)
                .build();
        RscApplication.okHttpClient.newCall(request_certificate).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logi("请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                logi("合作企业—>认证审核信息数量" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    // Same handling as the partner count, for the second tab's badge.
                    count_certificate = json.getInt("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count_tv[1].setText("(" + count_certificate + ")");
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        RequestBody requestBody_shenqing = new FormBody.Builder().build();
        Request request_shenqing = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_getshenqingcount_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody_shenqing)
                .build();
        RscApplication.okHttpClient.newCall(request_shenqing).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logi("请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                logi("合作企业—>申请合作信息数量" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    // Same handling again, for the third tab's badge.
                    count_shenqing = json.getInt("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count_tv[2].setText("(" + count_shenqing + ")");
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void initViewOper() {

    }

}
