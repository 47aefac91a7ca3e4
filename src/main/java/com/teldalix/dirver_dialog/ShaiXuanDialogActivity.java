/*
 * Shows the driver's own two-point transport lines in a paged, pull-to-refresh list and lets the
 * user tick some or all of them, then returns their ids to the caller. Each request posts the page
 * number, and the OkHttp callback parses the JSON into beans on a background thread. It hands them
 * to the main-thread handler as a message whose arg1 is that page: page 1 replaces the list, later
 * pages append. Ticks live on the beans in beanList, and selectList is rebuilt from them on each
 * item click or select-all toggle. An EventBus delete event triggers a full refresh from page 1.
 */
package com.teldalix.dirver_dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.activity_driverprivate.DriverPrivate_Branch_AddCircuitActivity;
import com.teldalix.adapter.ShaiXuanDialogAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.javabean.Branch_CircuitBean;
import com.teldalix.javabean.EditCircuitDeleteEventBusBean;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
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
 * Opened for a result: confirming a non-empty selection finishes with RESULT_OK and the chosen
 * ids, while the close button finishes without setting a result.
 */
public class ShaiXuanDialogActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_title_gone;
    private TextView tv_botton_gone;
    private ListView listview;
    /** 当前页加载的线路列表 */
    private List<Branch_CircuitBean> list;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The page most recently requested, starting at 1. Load-more advances it before sending, and a
     * failed request for that same page moves it back.
     */
    private int page = 1;
    /** 数据适配器 */
    private ShaiXuanDialogAdapter adapter;

    private LinearLayout lin_title_gone;
    private List<Branch_CircuitBean> beanList = new ArrayList<>();
    /**
     * Written on the OkHttp thread before the message is sent, then read by the handler to fill
     * the header's total. It is "0" when the response omits it.
     */
    private String count;
    private SharedPreferences spf;

    private TextView tvNum;
    private CheckBox checkboxSelectAll;
    /**
     * Filled from selectList only when the selection is confirmed.
     */
    private ArrayList<String> ids = new ArrayList<>();
    /**
     * Stays null until the first item click, select-all toggle or page-1 response. The confirm
     * button therefore checks for null as well as for emptiness.
     */
    private List<Branch_CircuitBean> selectList;
    private TextView tvSureSelect;
    private LinearLayout llSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shaixuan);
        // Paired with the unregister in onDestroy, so delete events reach this activity only while
        // it exists.
        EventBus.getDefault().register(this);

        // The same preferences file supplies the login token sent with every list request.
        spf = getSharedPreferences("token", MODE_PRIVATE);
        // The header holds the total count and the select-all row, and it takes ListView position
        // 0. Every item position is therefore one more than its index in beanList.
        View header = LayoutInflater.from(this).inflate(R.layout.head_shaixuan, null);
        tvNum = header.findViewById(R.id.tv_num);

        tvSureSelect = findViewById(R.id.tv_sureselect);
        llSelectAll = header.findViewById(R.id.ll_select_all);
        checkboxSelectAll = header.findViewById(R.id.checkbox_select_all);
        TextView tvClose = findViewById(R.id.tv_close);
        TextView tvFabu = findViewById(R.id.tv_fabu);
        lin_title_gone = findViewById(R.id.lin_title_gone);
        tv_botton_gone = findViewById(R.id.tv_botton_gone);
        smartRefreshLayout = findViewById(R.id.mycircuit_smartrefreshlayout);

        tvSureSelect.setOnClickListener(this);
        tv_botton_gone.setOnClickListener(this);
        llSelectAll.setOnClickListener(this);

        tv_title_gone = findViewById(R.id.tv_title_gone);
        listview = findViewById(R.id.mycircuit_listview);

        adapter = new ShaiXuanDialogAdapter(ShaiXuanDialogActivity.this);
        // The header is added here, before the handler first calls setAdapter.
        listview.addHeaderView(header);
        //刷新上啦
        setOnRefreshListener();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1 || position - 1 >= beanList.size()) {
                    return;
                }
                beanList.get(position - 1).setCheck(!beanList.get(position - 1).isCheck());
                adapter.notifyDataSetChanged();
                // The selection is rebuilt from scratch by scanning every bean, so its order
                // always follows the list order rather than the click order.
                int i = 0;
                selectList = new ArrayList<>();
                for (int index = 0; index < beanList.size(); index++) {
                    if (beanList.get(index).isCheck()) {
                        selectList.add(beanList.get(index));
                        i = i + 1;
                    }
                }

                // The select-all box ends up ticked only when every loaded bean is ticked. With 4
                // of 5 ticked it is cleared.
                if (i!=beanList.size()) {
                    checkboxSelectAll.setChecked(false);
                } else {
                    checkboxSelectAll.setChecked(true);
                }

            }
        });

        // The first load requests page 1 and uses the same path as a pull-to-refresh.
        okhttpdata(page);
        tvClose.setOnClickListener(this);
        tvFabu.setOnClickListener(this);
    }

    private void setOnRefreshListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh replaces beanList with a freshly parsed page, so the select-all tick
                // is cleared to match.
                checkboxSelectAll.setChecked(false);
                page = 1;
                okhttpdata(page);
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The field is advanced before the request. The handler reads the page sent with
                // the response to choose between replacing and appending.
                page++;
                okhttpdata(page);
            }
        });
    }

    /**
     * The parameter shadows the field. The callbacks capture this value, so the handler learns
     * which page a response belongs to even after the field has moved on.
     */
    private void okhttpdata(final int page) {
        dialogShow(false, "正在加载......", "");
        // The scene and type values restrict the query to the driver's own two-point lines.
        RequestBody formBody = new FormBody.Builder()
                .add("page", page + "")
                .add("scene", "self")
                .add("type", "start_end")   //线路模式 两点运输
                .build();

        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.line_c_driver_list_demand))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(formBody).build();
        // Both callbacks run on an OkHttp worker thread. All view changes are therefore posted to
        // the handler instead of being made here.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
                // Failure message 2 carries the requested page in arg1, so the handler can roll
                // back a load-more advance.
                handler.sendMessage(handler.obtainMessage(2, page, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A fresh list for every response. It is sent with the message, so the post at
                // the end must come after parsing.
                final List<Branch_CircuitBean> list = new ArrayList<>();
                String msg = response.body().string();
                // The loading dialog is dismissed after the body has been read, but before parsing
                // begins.
                dialogDismiss();
                try {
                    JSONObject json = new JSONObject(msg);
                    // A missing data object or lines array throws JSONException. The catch below
                    // then sends whatever beans were parsed so far, which may be none.
                    JSONObject data = json.getJSONObject("data");
                    if (data.has("count")) {
                        count = data.getString("count");
                    } else {
                        count = "0";
                    }

                    JSONArray lins = data.getJSONArray("lines");
                    for (int i = 0; i < lins.length(); i++) {
                        JSONObject object = lins.getJSONObject(i);
                        Branch_CircuitBean circuitBean = new Branch_CircuitBean();
                        circuitBean.set_id(object.getString("_id"));
                        circuitBean.setUser_id(object.getString("user_id"));
                        if (object.has("admin_id")) {
                            circuitBean.setAdmin_id(object.getString("admin_id"));
                        } else {
                            circuitBean.setAdmin_id("");
                        }

                        if (object.has("start_province")) {
                            circuitBean.setStart_province(object.getString("start_province"));
                        } else {
                            circuitBean.setStart_province("");
                        }

                        // City and district values arrive as JSON arrays and are copied into
                        // string lists. An empty list stands in when the key is absent.
                        if (object.has("start_city")) {
                            List<String> stlist = new ArrayList<>();
                            for (int sti = 0; sti < object.getJSONArray("start_city").length(); sti++) {
                                stlist.add(object.getJSONArray("start_city").getString(sti));
                            }
                            circuitBean.setStart_city(stlist);
                        } else {
                            circuitBean.setStart_city(new ArrayList<String>());
                        }

                        if (object.has("start_district")) {
                            List<String> dtlist = new ArrayList<>();
                            for (int dti = 0; dti < object.getJSONArray("start_district").length(); dti++) {
                                dtlist.add(object.getJSONArray("start_district").getString(dti));
                            }
                            circuitBean.setStart_district(dtlist);
                        } else {
                            circuitBean.setStart_district(new ArrayList<String>());
                        }

                        if (object.has("end_province")) {
                            circuitBean.setEnd_province(object.getString("end_province"));
                        } else {
                            circuitBean.setEnd_province("");
                        }

                        if (object.has("end_city")) {
                            List<String> celist = new ArrayList<>();
                            for (int cei = 0; cei < object.getJSONArray("end_city").length(); cei++) {
                                celist.add(object.getJSONArray("end_city").getString(cei));
                            }
                            circuitBean.setEnd_city(celist);
                        } else {
                            circuitBean.setEnd_city(new ArrayList<String>());
                        }

                        if (object.has("end_district")) {
                            List<String> delist = new ArrayList<>();
                            for (int dei = 0; dei < object.getJSONArray("end_district").length(); dei++) {
                                delist.add(object.getJSONArray("end_district").getString(dei));
                            }
                            circuitBean.setEnd_district(delist);
                        } else {
                            circuitBean.setEnd_district(new ArrayList<String>());
                        }

                        if (object.has("money")) {
                            circuitBean.setMoney(object.getString("money"));
                        } else {
                            circuitBean.setMoney("");
                        }
                        if (object.has("unmoney")) {
                            circuitBean.setUnmoney(object.getString("unmoney"));
                        } else {
                            circuitBean.setUnmoney("");
                        }

                        // The server's goToPrice and goBackPrice fill the bean's average-money
                        // fields.
                        if (object.has("goToPrice")) {
                            circuitBean.setMoneyAvg(object.getString("goToPrice"));
                        } else {
                            circuitBean.setMoneyAvg("");
                        }
                        if (object.has("goBackPrice")) {
                            circuitBean.setUnmoneyAvg(object.getString("goBackPrice"));
                        } else {
                            circuitBean.setUnmoneyAvg("");
                        }

                        if (object.has("assign_demand")) {
                            circuitBean.setAssign_demand(object.getString("assign_demand"));
                        } else {
                            circuitBean.setAssign_demand("");
                        }
                        // Unlike the preceding fields, appendix and the cargo categories are left
                        // unset when absent rather than set to empty values.
                        if (object.has("appendix")) {
                            circuitBean.setAppendix(object.getString("appendix"));
                        }
                        if (object.has("product_categories")) {
                            JSONArray array=object.getJSONArray("product_categories");
                            ArrayList<String> cargoList=new ArrayList<>();
                            for (int k = 0; k<array.length();k++){
                                cargoList.add(array.getString(k));
                            }
                            circuitBean.setCargo(cargoList);
                        }

                        list.add(circuitBean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Message 1 carries the parsed list in obj and the page in arg1. A response that
                // failed to parse still produces this message.
                Message message = new Message();
                message.what = 1;
                message.arg1 = page;
                message.obj = list;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. what = 1 means a
     * page has been parsed; what = 2 means a request failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both cases end by stopping the refresh and load-more spinners, so neither gesture is
            // left running.
            switch (msg.what) {
                case 1:
                    List<Branch_CircuitBean> list = (List<Branch_CircuitBean>) msg.obj;
                    // Page 1 swaps in the new list and re-attaches the adapter. For later pages,
                    // an empty result only shows a toast, and a non-empty one appends its beans
                    // and clears the select-all tick, since the new rows arrive unselected.
                    if (msg.arg1 == 1) {
                        beanList = list;
                        selectList = new ArrayList<>();
                        // With nothing loaded, the empty-state panel appears, and its bottom text
                        // also opens the add-line screen.
                        if (beanList.size() == 0) {
                            lin_title_gone.setVisibility(View.VISIBLE);
                            tv_title_gone.setText(R.string.driverprivate_mycircuit_title);
                            tv_botton_gone.setText(R.string.driverprivate_mycircuit_botton);
                        } else {
                            lin_title_gone.setVisibility(View.GONE);
                        }
                        // The header shows the server's total, not the number of rows loaded so
                        // far.
                        tvNum.setText("全部（" + count + "条）");
                        adapter.setList(beanList);
                        listview.setAdapter(adapter);
                    } else {
                        if (list.size() == 0) {
                            ToastUtil.showToastInt(ShaiXuanDialogActivity.this, R.string.toast);
                        } else {
                            checkboxSelectAll.setChecked(false);
                            for (Branch_CircuitBean b : list) {
                                beanList.add(b);
                            }
                        }

                        adapter.setList(beanList);
                        adapter.notifyDataSetChanged();
                    }
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    break;
                case 2:
                    // The page is stepped back only if the failure was for the page currently
                    // recorded and it is beyond the first. For example, a failed load of page 3
                    // returns the field to 2, so the next load-more asks for 3 again.
                    if (msg.arg1 == page && page > 1) {
                        page--;
                    }
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_botton_gone:
            case R.id.tv_fabu:
                // Both the empty-state link and the publish button open the add-line screen, with
                // type "1" passed as an extra.
                intent = new Intent(ShaiXuanDialogActivity.this, DriverPrivate_Branch_AddCircuitActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.ll_select_all:
                // Clicking the row toggles the box itself, and every loaded bean then copies its
                // new state.
                checkboxSelectAll.setChecked(!checkboxSelectAll.isChecked());
                for (int index = 0; index < beanList.size(); index++) {
                    beanList.get(index).setCheck(checkboxSelectAll.isChecked());
                }

                if (checkboxSelectAll.isChecked()) {
                    // When everything is ticked, the selection is a copy of the loaded list.
                    selectList = new ArrayList<>(beanList);
                } else {
                    selectList = new ArrayList<>();
                }

                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_close:
                finish();
                break;

            case R.id.tv_sureselect:
                // Confirming with nothing selected shows a prompt and keeps the screen open.
                if(selectList!=null&&selectList.size()>0){
                    Intent intent1 = new Intent();
                    for (int i =0;i<selectList.size();i++){
                        // The ids are gathered in selection order, which matches the list order.
                        ids.add(selectList.get(i).get_id());
                    }
                    // The caller receives the ids as a JSON array string under "id", and the
                    // selected count as a string under "line_num".
                    intent1.putExtra("id",new JSONArray(ids).toString());
                    intent1.putExtra("line_num",""+selectList.size());
                    setResult(RESULT_OK,intent1);
                    finish();
                }else {
                    Toast.makeText(ShaiXuanDialogActivity.this,"请选择线路",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditCircuitDeleteEventBusBean(EditCircuitDeleteEventBusBean event) {
        // autoRefresh fires the refresh listener set in setOnRefreshListener, which reloads page 1
        // and clears the select-all tick.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops delete events from reaching this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
