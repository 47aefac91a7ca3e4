/*
 * Lets the user pick a category path over up to five levels and returns the chosen names to the
 * caller. The top level loads at start with an empty PID. Clicking an item toggles it, and when
 * exactly one item in that level is selected, its id is posted as PID to fetch the next level;
 * otherwise every lower level is hidden. Replies arrive on an OkHttp thread and are passed to the
 * main-thread handler, which drops any reply whose sequence number is stale and then rebuilds that
 * level's adapter. The submit button gathers the chn names of every visible selection and finishes
 * with result code 6.
 */
package com.teldalix.activity_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.adapter.DriverPrivate_Branch_AddAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.driver_view.MyGridView;
import com.teldalix.javabean.DriverPrivate_Circuit_JavaBean;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_Branch_CircuitProduct extends BaseActivity implements BaseInterface, View.OnClickListener {

    private TextView tv_tijiao;

    private LinearLayout lin_back;

    /**
     * Containers for levels two to five. Their visibility acts as state: the handler shows a level
     * when its data arrives, howShow hides lower ones, and onClick collects only from visible
     * ones.
     */
    private LinearLayout lin_product;
    private LinearLayout lin_one_classfly;
    private LinearLayout lin_two_classfly;
    private LinearLayout lin_three_classfly;
    /**
     * madapter_kind is built once in initView. The other four stay null until their level's first
     * reply, and each later reply replaces them with a new adapter.
     */
    private DriverPrivate_Branch_AddAdapter madapter_kind,madapter_product, madapter_one_classfly, madapter_two_classfly, madapter_three_classfly;
    private SharedPreferences spf;

    /**
     * Level code of the last request or click, from 1 for the top list to 5. It is also used as
     * Message.what and as the index into requestSeq.
     */
    private int SELECT_HANDLE = 0;

    /**
     * Request counter per level code. A click bumps its level and every level below it, so a reply
     * for an older request is ignored.
     */
    private int[] requestSeq = new int[6];

    private MyGridView myGridView;
    private MyGridView gridview_product;
    private MyGridView gridview_one_classfly;
    private MyGridView gridview_two_classfly;
    private MyGridView gridview_three_classfly;

    /**
     * Selection snapshot per level, rebuilt from the full list on every click. The handler sets a
     * level's list to null when that level reloads, so an earlier pick there no longer counts at
     * submit.
     */
    private ArrayList<DriverPrivate_Circuit_JavaBean> select_kind,select_product, select_one_classfly, select_two_classfly, select_three_classfly;
    /**
     * Items currently shown per level. Each list is replaced by the reply's list, and the items'
     * select flags carry the selection.
     */
    private ArrayList<DriverPrivate_Circuit_JavaBean> mlist_kind = new ArrayList<>();
    private ArrayList<DriverPrivate_Circuit_JavaBean> mlist_product = new ArrayList<>();
    private ArrayList<DriverPrivate_Circuit_JavaBean> mlist_one_classfly = new ArrayList<>();
    private ArrayList<DriverPrivate_Circuit_JavaBean> mlist_two_classfly = new ArrayList<>();
    private ArrayList<DriverPrivate_Circuit_JavaBean> mlist_three_classfly = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_branch_circuitproduct);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {

        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        tv_tijiao.setOnClickListener(this);

        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);

        lin_product = (LinearLayout) findViewById(R.id.lin_product);
        lin_one_classfly = (LinearLayout) findViewById(R.id.lin_one_classfly);
        lin_two_classfly = (LinearLayout) findViewById(R.id.lin_two_classfly);
        lin_three_classfly = (LinearLayout) findViewById(R.id.lin_three_classfly);


        myGridView = (MyGridView) findViewById(R.id.add_gridview);
        gridview_product = (MyGridView) findViewById(R.id.gridview_product);
        gridview_one_classfly = (MyGridView) findViewById(R.id.gridview_one_classfly);
        gridview_two_classfly = (MyGridView) findViewById(R.id.gridview_two_classfly);
        gridview_three_classfly = (MyGridView) findViewById(R.id.gridview_three_classfly);

        madapter_kind = new DriverPrivate_Branch_AddAdapter(this);

    }

    @Override
    public void initData() {

        // Holds login_token, which every request sends as the x-access-token header.
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);

            // An empty PID asks for the top list. requestSeq[1] is never bumped because howShow
            // bumps only from index 2 up, so this reply always passes the handler's check.
            SELECT_HANDLE = 1 ;
            gethuowu(SELECT_HANDLE,"");

    }

    @Override
    public void initViewOper() {

        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A fresh list on each click. howShow fills it with every selected item at this
                // level, not only the one clicked.
                select_kind = new ArrayList<>();
                // Code 2 is passed because the children of a kind arrive as level 2, the product
                // row.
                howShow(2,mlist_kind,position,select_kind,madapter_kind);

            }
        });

        gridview_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                select_product = new ArrayList<>();
                howShow(3,mlist_product,position,select_product,madapter_product);

            }
        });

        gridview_one_classfly.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                select_one_classfly = new ArrayList<>();
                howShow(4,mlist_one_classfly,position,select_one_classfly,madapter_one_classfly);

            }
        });

        gridview_two_classfly.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                select_two_classfly = new ArrayList<>();
                howShow(5,mlist_two_classfly,position,select_two_classfly,madapter_two_classfly);

            }
        });

        gridview_three_classfly.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggling here sends no request and bumps no entry in requestSeq.
                mlist_three_classfly.get(position).setSelect(!mlist_three_classfly.get(position).isSelect());
                // the last level has no sub level; just keep track of what is selected
                select_three_classfly = new ArrayList<>();
                for (int i = 0; i < mlist_three_classfly.size(); i++) {
                    if (mlist_three_classfly.get(i).isSelect()) {
                        select_three_classfly.add(mlist_three_classfly.get(i));
                    }
                }
                madapter_three_classfly.notifyDataSetChanged();
            }
        });

    }

    /**
     * Toggles the clicked item and reacts to the new selection. type is the code of the level a
     * fetch would load, one below the clicked grid, and it is also the first level hidden when no
     * fetch is made.
     */
    private void howShow(int type, ArrayList<DriverPrivate_Circuit_JavaBean> mlist,int position, ArrayList<DriverPrivate_Circuit_JavaBean> select
            , DriverPrivate_Branch_AddAdapter madapter){
         SELECT_HANDLE =type;
        // Bumping this level and every lower one makes their pending replies stale. For example, a
        // click on the kind grid (type 2) turns {0,0,0,0,0,0} into {0,0,1,1,1,1}, so a product
        // reply sent with seq 0 is dropped, and so are older replies for levels 3 to 5 whose rows
        // may be hidden below.
        for (int t = type; t < requestSeq.length; t++) {
            requestSeq[t]++;
        }

        mlist.get(position).setSelect(!mlist.get(position).isSelect());
        int selectNum = 0 ,pos = 0;
        // pos ends on the last selected index, and it is used only when exactly one item is
        // selected, where it is that item. Example: with items 0 and 2 selected, selectNum is 2
        // and nothing is fetched; deselecting 0 leaves selectNum 1 and pos 2, so item 2's id is
        // fetched.
        for (int i = 0; i <mlist.size(); i++) {
            if (mlist.get(i).isSelect()) {
                selectNum++;
                pos = i;
                select.add(mlist.get(i));
            }
        }

        if (selectNum==1){
            gethuowu(SELECT_HANDLE,mlist.get(pos).get_id());
        }else {

            // With none or several selected there is no single parent, so the next level and all
            // below it are hidden. Their select lists keep their contents, but onClick skips
            // hidden levels.
            switch (type) {
                case 2:
                    lin_product.setVisibility(View.GONE);
                    lin_one_classfly.setVisibility(View.GONE);
                    lin_two_classfly.setVisibility(View.GONE);
                    lin_three_classfly.setVisibility(View.GONE);
                    break;
                case 3:
                    lin_one_classfly.setVisibility(View.GONE);
                    lin_two_classfly.setVisibility(View.GONE);
                    lin_three_classfly.setVisibility(View.GONE);
                    break;
                case 4:
                    lin_two_classfly.setVisibility(View.GONE);
                    lin_three_classfly.setVisibility(View.GONE);
                    break;
                case 5:
                    lin_three_classfly.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        // Redraws this level so the toggled flag shows.
        madapter.notifyDataSetChanged();
    }

    /**
     * Posts the PID and, on a success status, sends the parsed list to the handler, tagged with
     * the level code and the sequence number read at send time.
     */
    private void gethuowu(final int SELECT_HANDLE, String id) {

        RequestBody requestBody;
        // Both branches post a PID field. A null or empty id is sent as an empty string.
        if (!TextUtils.isEmpty(id)){
            requestBody = new FormBody.Builder().add("PID",id).build();
        }else {
            requestBody = new FormBody.Builder().add("PID","").build();
        }

        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_trade) + getString(R.string.mycircuithuowu))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();

        // Read before enqueueing, so the value belongs to this request. Any click that bumps this
        // level before the reply lands makes the two values differ.
        final int seq = requestSeq[SELECT_HANDLE];
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ArrayList<DriverPrivate_Circuit_JavaBean> mlist = new ArrayList<>();
                String msg = response.body().string();
                JSONObject object = null;
                try {
                    object = new JSONObject(msg);
                    // Any other status sends no message, so the level stays unchanged.
                    if (object.getString("status").equals("success")) {

                        JSONArray data = object.getJSONArray("data");

                        for (int i = 0; i < data.length();i ++){
                            JSONObject obj = data.getJSONObject(i);

                            DriverPrivate_Circuit_JavaBean javaBean = new DriverPrivate_Circuit_JavaBean();
                            // A missing _id or chn becomes an empty string. An item with an empty
                            // _id would fetch its children with an empty PID, the same as the
                            // top-level request.
                            if (obj.has("_id")){
                                javaBean.set_id(obj.getString("_id"));
                            }else {
                                javaBean.set_id("");
                            }
                            if (obj.has("chn")){
                                javaBean.setChn(obj.getString("chn"));
                            }else {
                                javaBean.setChn("");
                            }
                            mlist.add(javaBean);
                        }

                        Message message = new Message();
                        message.what = SELECT_HANDLE;
                        message.arg1 = seq;
                        message.obj = mlist;
                        handler.sendMessage(message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs where views
     * may be changed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops a reply that was overtaken by a later click at this level or above.
            if (msg.arg1 != requestSeq[msg.what]) {
                return;
            }
            switch (msg.what){

                // Level 1 only refills the kind adapter built in initView. The other levels get a
                // new adapter each time.
                case 1:
                    mlist_kind = new ArrayList<>();
                    mlist_kind = (ArrayList<DriverPrivate_Circuit_JavaBean>) msg.obj;
                    madapter_kind.setMlist(mlist_kind);
                    myGridView.setAdapter(madapter_kind);
                    break;
                case 2:
                    // Showing the product row hides the row directly below it, so level-3 items
                    // from an earlier product pick are not left on screen. Levels 4 and 5 are not
                    // changed in this case.
                    if (lin_one_classfly.getVisibility()==View.VISIBLE){
                        lin_one_classfly.setVisibility(View.GONE);
                    }
                    lin_product.setVisibility(View.VISIBLE);

                    // Each reload builds a new adapter over the response list. The selection flags
                    // at this level start fresh as delivered, and the matching select_ list is
                    // cleared here.
                    select_product = null;
                    madapter_product = new DriverPrivate_Branch_AddAdapter(DriverPrivate_Branch_CircuitProduct.this);
                    mlist_product = new ArrayList<>();
                    mlist_product =  (ArrayList<DriverPrivate_Circuit_JavaBean>) msg.obj;
                    madapter_product.setMlist(mlist_product);
                    gridview_product.setAdapter(madapter_product);
                    break;
                case 3:
                    // Same pattern one level down: showing class level one hides class level two.
                    if (lin_two_classfly.getVisibility()==View.VISIBLE){
                        lin_two_classfly.setVisibility(View.GONE);
                    }
                    lin_one_classfly.setVisibility(View.VISIBLE);

                    select_one_classfly = null;
                    madapter_one_classfly = new DriverPrivate_Branch_AddAdapter(DriverPrivate_Branch_CircuitProduct.this);
                    mlist_one_classfly = new ArrayList<>();
                    mlist_one_classfly=  (ArrayList<DriverPrivate_Circuit_JavaBean>) msg.obj;
                    madapter_one_classfly.setMlist(mlist_one_classfly);
                    gridview_one_classfly.setAdapter(madapter_one_classfly);
                    break;
                case 4:
                    // Showing class level two hides class level three.
                    if (lin_three_classfly.getVisibility()==View.VISIBLE){
                        lin_three_classfly.setVisibility(View.GONE);
                    }
                    lin_two_classfly.setVisibility(View.VISIBLE);
                    select_two_classfly = null;
                    madapter_two_classfly = new DriverPrivate_Branch_AddAdapter(DriverPrivate_Branch_CircuitProduct.this);
                    mlist_two_classfly = new ArrayList<>();
                    mlist_two_classfly= (ArrayList<DriverPrivate_Circuit_JavaBean>) msg.obj;
                    madapter_two_classfly.setMlist(mlist_two_classfly);
                    gridview_two_classfly.setAdapter(madapter_two_classfly);

                    break;
                case 5:
                    // Level 5 has nothing below it to hide.
                    lin_three_classfly.setVisibility(View.VISIBLE);
                    select_three_classfly = null;
                    madapter_three_classfly = new DriverPrivate_Branch_AddAdapter(DriverPrivate_Branch_CircuitProduct.this);
                    mlist_three_classfly = new ArrayList<>();
                    mlist_three_classfly=  (ArrayList<DriverPrivate_Circuit_JavaBean>) msg.obj;
                    madapter_three_classfly.setMlist(mlist_three_classfly);
                    gridview_three_classfly.setAdapter(madapter_three_classfly);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_tijiao:
                // Submitting requires at least one kind to be selected. select_kind stays null
                // until the kind grid is clicked.
                if (madapter_kind!=null&&select_kind!=null&&select_kind.size()>0){
                    ArrayList<String> list = new ArrayList<>();

                    for (int i = 0; i < select_kind.size();i++){
                        list.add(select_kind.get(i).getChn());
                    }

                    // The product level is required only while it is shown. The class levels below
                    // are optional, and they are included only while they are visible, their adapter
                    // exists and something is selected.
                    if (lin_product.getVisibility()==View.VISIBLE){
                        // If the product row is visible but nothing in it is selected, a toast is
                        // shown and break leaves the switch, so the activity stays open with no
                        // result set.
                        if (madapter_product!=null&&select_product!=null&&select_product.size()>0) {
                            for (int i = 0; i < select_product.size();i++){
                                list.add(select_product.get(i).getChn());
                            }
                        }else {
                            ToastUtil.showToastSting(DriverPrivate_Branch_CircuitProduct.this,"请选择产品分类");
                            break;
                        }
                    }

                    // The class levels are optional. A visible level with nothing selected is
                    // skipped without a toast.
                    if (lin_one_classfly.getVisibility()==View.VISIBLE&&madapter_one_classfly!=null&&select_one_classfly!=null&&select_one_classfly.size()>0){
                        for (int i = 0; i < select_one_classfly.size();i++){
                            list.add(select_one_classfly.get(i).getChn());
                        }
                    }

                    if (lin_two_classfly.getVisibility()==View.VISIBLE&&madapter_two_classfly!=null&&select_two_classfly!=null&&select_two_classfly.size()>0) {
                        for (int i = 0; i < select_two_classfly.size();i++){
                            list.add(select_two_classfly.get(i).getChn());
                        }
                    }

                    if (lin_three_classfly.getVisibility()==View.VISIBLE&&madapter_three_classfly!=null&&select_three_classfly!=null&&select_three_classfly.size()>0) {
                        for (int i = 0; i < select_three_classfly.size();i++){
                            list.add(select_three_classfly.get(i).getChn());
                        }
                    }

                    // The caller receives the chn names in the order kind, product, then class
                    // levels one to three, under the key mlist_product with result code 6.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("mlist_product", list);
                    intent.putExtras(bundle);
                    setResult(6, intent);
                    finish();
                }else {
                    ToastUtil.showToastSting(DriverPrivate_Branch_CircuitProduct.this,"请选择行业分类");
                }
                break;

            // Closes without calling setResult, so the caller gets no name list.
            case R.id.lin_back:
                finish();
                break;
        }
    }
}
