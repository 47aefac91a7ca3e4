/*
 * Runs the pick in two network-backed steps. The province list is fetched on start, and a province
 * tap fetches that province's cities. A city tap, or a reply with no cities, ends the activity
 * with the result. Requests go through post, which sends on OkHttp's background thread and lets a
 * Rows parse the data there; the Runnable it returns is applied on the UI thread only while the
 * activity is not finishing. pname, plist and clist are shared between the click handlers and
 * those runnables, and are written only on the UI thread.
 */
package com.teldalix.custom_view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.teldalix.adapter.CityAdapter;
import com.teldalix.adapter.ProvinceAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.CityModel;
import com.teldalix.javabean.ProvinceModel;
import com.teldalix.utils.ToastUtil;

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
 * Dialog-styled picker for one province and one of its cities. The "startflag" extra says which
 * field of the caller is being filled and picks the result code: "chufadi" returns 4, "daodadi"
 * returns 5 and "shifadi" returns 6. The names go back as the String extras "address_province"
 * and "address_city". Closing without a city returns RESULT_CANCELED and no data.
 */
public class AddressDialogActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    private TextView tv_cancel, tv_title, tv_province;
    private GridView province_gridview, city_gridview;
    private ProvinceAdapter padapter;
    private CityAdapter cadapter;
    /**
     * Replaced by each provinces reply; a province tap's position indexes into it, so it must hold
     * what padapter shows.
     */
    private ArrayList<ProvinceModel> plist = new ArrayList<>();
    /**
     * Likewise for cities: city taps index into it, and it is the list given to cadapter.
     */
    private ArrayList<CityModel> clist = new ArrayList<>();
    /** The chosen province's name; null until a province is tapped. */
    private String pname;
    private String startflag;
    /**
     * Holds the login token sent with every request.
     */
    private SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressdialogactivity);
        // A touch outside the dialog closes it like the cancel button.
        setFinishOnTouchOutside(true);
        initView();
        // initView runs first because it creates the adapters and views that the reply runnables
        // and click listeners use.
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        tv_cancel = tvById(R.id.address_dialog_cancel);
        tv_cancel.setOnClickListener(this);
        tv_title = tvById(R.id.address_dialog_title);
        tv_province = tvById(R.id.address_dialog_province);
        tv_province.setOnClickListener(this);
        province_gridview = (GridView) findViewById(R.id.address_dialog_province_gridview);
        city_gridview = (GridView) findViewById(R.id.address_dialog_city_gridview);
        padapter = new ProvinceAdapter(this);
        cadapter = new CityAdapter(this);
        // Starts on the province grid with the city grid hidden.
        showProvinces();
    }

    @Override
    public void initData() {
        startflag = getIntent().getStringExtra("startflag");
        spf = getSharedPreferences("token", MODE_PRIVATE);
        GetProvinces();
    }

    @Override
    public void initViewOper() {
        province_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves to the tapped row before the cities load, and
                // notifyDataSetChanged redraws it.
                padapter.setSELECT(position);
                padapter.notifyDataSetChanged();
                // pname is set before the request so that the reply's check against it matches
                // this tap; a later tap changes pname, and the earlier reply is then dropped.
                pname = plist.get(position).getName();
                GetCitys(pname);
            }
        });
        city_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: only the tapped city is marked, then the pair is returned.
                for (int i = 0; i < cadapter.getBlist().size(); i++) {
                    // Each flag becomes true only at the tapped position, e.g. tapping position 2
                    // of four cities gives false, false, true, false.
                    cadapter.getBlist().set(i, i == position);
                }
                cadapter.notifyDataSetChanged();
                // clist is the same list cadapter was given, so the tapped position names the
                // right city.
                returnAddress(pname, clist.get(position).getName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_dialog_cancel:
                finish();
                break;
            case R.id.address_dialog_province:
                // Tapping the chosen province goes back to the province grid.
                showProvinces();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the city grid, then closes the dialog.
        if (city_gridview.getVisibility() == View.VISIBLE) {
            showProvinces();
        } else {
            super.onBackPressed();
        }
    }

    private void showProvinces() {
        tv_title.setText("选择省份");
        // The chosen-province label is hidden on the province grid; showCities shows it again with
        // pname.
        tv_province.setVisibility(View.GONE);
        city_gridview.setVisibility(View.GONE);
        province_gridview.setVisibility(View.VISIBLE);
    }

    private void showCities() {
        tv_title.setText("选择城市");
        tv_province.setText(pname);
        tv_province.setVisibility(View.VISIBLE);
        province_gridview.setVisibility(View.GONE);
        city_gridview.setVisibility(View.VISIBLE);
    }

    private void returnAddress(String province, String city) {
        int resultCode;
        if ("chufadi".equals(startflag)) {
            resultCode = 4;
        } else if ("daodadi".equals(startflag)) {
            resultCode = 5;
        } else if ("shifadi".equals(startflag)) {
            resultCode = 6;
        } else {
            // Any other or absent startflag returns RESULT_OK (-1).
            resultCode = RESULT_OK;
        }
        Intent data = new Intent();
        data.putExtra("address_province", province);
        data.putExtra("address_city", city);
        // setResult must come before finish for the caller to receive it.
        setResult(resultCode, data);
        finish();
    }

    //加载省份
    private void GetProvinces() {
        // The provinces request sends an empty form body.
        post(R.string.provinces, new FormBody.Builder().build(), new Rows() {
            @Override
            public Runnable read(JSONArray data) throws JSONException {
                final ArrayList<ProvinceModel> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    ProvinceModel model = new ProvinceModel();
                    // optString falls back to an empty string when a field is missing, but
                    // getJSONObject throws for a row that is not an object, and post then shows
                    // the server-error toast.
                    model.setProID(obj.optString("ProID", ""));
                    model.setName(obj.optString("name", ""));
                    list.add(model);
                }
                return new Runnable() {
                    @Override
                    public void run() {
                        // The list is swapped in on the UI thread, so the click handler and the
                        // adapter never see different lists.
                        plist = list;
                        padapter.setPlist(plist);
                        province_gridview.setAdapter(padapter);
                    }
                };
            }
        });
    }

    //根据省份获取城市
    private void GetCitys(final String province) {
        // The province name, not its ProID, is what the city request sends.
        post(R.string.citys, new FormBody.Builder().add("province", province).build(), new Rows() {
            @Override
            public Runnable read(JSONArray data) throws JSONException {
                final ArrayList<CityModel> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    CityModel model = new CityModel();
                    model.setCityID(obj.optString("CityID", ""));
                    model.setName(obj.optString("name", ""));
                    model.setProID(obj.optString("ProID", ""));
                    list.add(model);
                }
                return new Runnable() {
                    @Override
                    public void run() {
                        // A reply for a province that is no longer the chosen one is dropped.
                        if (!province.equals(pname)) {
                            return;
                        }
                        clist = list;
                        cadapter.setClist(clist);
                        // CityAdapter starts with every city marked; nothing is chosen yet here.
                        for (int i = 0; i < cadapter.getBlist().size(); i++) {
                            cadapter.getBlist().set(i, false);
                        }
                        city_gridview.setAdapter(cadapter);
                        if (clist.size() == 0) {
                            // A province without cities is returned on its own.
                            returnAddress(pname, "");
                        } else {
                            showCities();
                        }
                    }
                };
            }
        });
    }

    /** Reads a reply's data rows off the UI thread and gives back what to show on it. */
    private interface Rows {
        Runnable read(JSONArray data) throws JSONException;
    }

    /** Posts to an account-port path; a success reply's data goes to rows, anything else is toasted. */
    private void post(int path, RequestBody body, final Rows rows) {
        // The URL is three string resources joined: host, account-port part, then the request
        // path.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(path))
                .post(body)
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure nothing is retried; the dialog stays open on its current grid.
                e.printStackTrace();
                showToast("网络连接异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read whole into msg before parsing.
                String msg = response.body().string();
                final Runnable show;
                try {
                    JSONObject object = new JSONObject(msg);
                    // A missing status field throws here and ends in the generic server-error
                    // toast. Any status other than success shows the server's msg, or the default
                    // text when msg is absent.
                    if (!object.getString("status").equals("success")) {
                        showToast(object.optString("msg", "服务器异常"));
                        return;
                    }
                    // Rows.read runs here on the background thread; only the Runnable it returns
                    // touches views.
                    show = rows.read(object.getJSONArray("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器异常");
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply that lands after cancel, back or a result has started finishing
                        // is not applied, so it cannot return a second result.
                        if (!isFinishing()) {
                            show.run();
                        }
                    }
                });
            }
        });
    }

    private void showToast(final String text) {
        // post's callbacks run off the UI thread, so the toast is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToastSting(AddressDialogActivity.this, text);
            }
        });
    }
}
