/*
 * Lets the user pick one province, then one or more of its cities and, when exactly one city is
 * selected, any of that city's counties, and returns the chosen names to the launching screen.
 * Provinces load once at start, cities load on each province tap, and counties load when the city
 * selection narrows to a single city. Each request runs on an OkHttp worker thread and posts a
 * Message to the handler, which updates adapters and panels on the main thread. c_boolean and
 * y_boolean track the select-all state behind the two toggle icons, and county_seq lets the
 * handler drop county replies from an earlier province.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.adapter.CityAdapter;
import com.teldalix.adapter.CountyAdapter;
import com.teldalix.adapter.ProvinceAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.driver_view.MyGridView;
import com.teldalix.javabean.CityModel;
import com.teldalix.javabean.County_Model;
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

public class DriverPrivate_AddRessActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    private LinearLayout lin_back,lin_city_all,lin_county_all,lin_city,lin_county;
    private TextView tv_title_province,tv_affirm;
    private ImageView img_city,img_county;

    private MyGridView province_gridview,city_gtidview,county_gridview;
    private ProvinceAdapter padapter;
    private CityAdapter cadapter;
    private CountyAdapter yadapter;
    /**
     * Filled by the province request callback on a worker thread; it is only appended to, so it
     * holds one entry per received province as long as the request runs once.
     */
    private ArrayList<ProvinceModel> plist=new ArrayList<>();
    /**
     * Receives the selected province name just before the result is sent, so the caller gets a
     * one-element list.
     */
    private ArrayList<String> pname_list=new ArrayList<>();
    /**
     * Replaced with a fresh list by each city reply; indexes match the city grid positions, which
     * the click listeners rely on when reading names.
     */
    private ArrayList<CityModel> clist=new ArrayList<>();
    /**
     * County list for the single selected city; emptied whenever the city set changes, so its size
     * doubles as "counties exist" in the confirm check.
     */
    private ArrayList<County_Model> ylist=new ArrayList<>();

    /**
     * True means every entry of the matching list is selected; updateCityAllToggle and
     * updateCountyAllToggle keep it in step with the adapters after single taps.
     */
    private boolean c_boolean=true,y_boolean=true;
    /**
     * Generation counter bumped by GetCitys and captured by GetCounty; handler case 3 ignores any
     * county reply whose captured value differs from the current one.
     */
    private int county_seq;

    /**
     * The launching intent; it is read for startflag and reused as the result intent, so its
     * original extras go back to the caller too.
     */
    private Intent intent;
    private String pname;
    /**
     * Opened in initData and read by all three requests for login_token; a missing token sends an
     * empty x-access-token header.
     */
    private SharedPreferences spf;

    /**
     * Created on the main thread, so handleMessage runs there; the network callbacks go through it
     * because they run on OkHttp worker threads and must not touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Province list is ready; sent even when the status is not success, in which case
                // plist is unchanged and the grid shows what it already had.
                case 1:
                    padapter.setPlist(plist);
                    province_gridview.setAdapter(padapter);
                    break;
                // New city list from GetCitys; clist and ylist were already replaced on the worker
                // thread before this message was sent.
                case 2:
                    if(lin_city.getVisibility()!=View.VISIBLE){
                        lin_city.setVisibility(View.VISIBLE);
                    }
                    cadapter.setClist(clist);
                    city_gtidview.setAdapter(cadapter);

                    // If the adapter reports exactly one selected city after the new list is set,
                    // its counties are fetched right away; otherwise the county panel is hidden.
                    if(cadapter.getSlist().size()==1){
                        GetCounty(cadapter.getSlist().get(0));
                    }else {
                        if(lin_county.getVisibility()==View.VISIBLE){
                            lin_county.setVisibility(View.GONE);
                        }
                    }
                    // ylist is the empty list set by GetCitys, so the county grid is cleared for
                    // the new province.
                    yadapter.setYlist(ylist);
                    county_gridview.setAdapter(yadapter);

                    // Both select-all flags are reset to true for the fresh lists, and both icons
                    // show radiobutton_off1.
                    c_boolean=true;
                    if(!c_boolean){
                        img_city.setBackground(getResources().getDrawable(R.drawable.radiobutton_off));
                    }else {
                        img_city.setBackground(getResources().getDrawable(R.drawable.radiobutton_off1));
                    }
                    y_boolean=true;
                    if(!y_boolean){
                        img_county.setBackground(getResources().getDrawable(R.drawable.radiobutton_off));
                    }else {
                        img_county.setBackground(getResources().getDrawable(R.drawable.radiobutton_off1));
                    }
                    break;
                // County reply from GetCounty, carrying its generation in arg1 and the parsed list
                // in obj.
                case 3:
                    // Drops stale replies: a county request made with county_seq 1 is ignored if
                    // the user picked another province (county_seq now 2) before it answered.
                    // Requests made under the same province share one value, so this check does
                    // not separate them.
                    if(msg.arg1!=county_seq){
                        break;
                    }
                    ylist=(ArrayList<County_Model>)msg.obj;
                    // An empty list, whether from no counties or a non-success status, hides the
                    // county panel instead of showing an empty grid.
                    if(ylist.size()!=0){
                        if(lin_county.getVisibility()!=View.VISIBLE){
                            lin_county.setVisibility(View.VISIBLE);
                        }
                    }else {
                        if(lin_county.getVisibility()==View.VISIBLE){
                            lin_county.setVisibility(View.GONE);
                        }
                    }
                    yadapter.setYlist(ylist);
                    county_gridview.setAdapter(yadapter);

                    y_boolean=true;
                    if(!y_boolean){
                        img_county.setBackground(getResources().getDrawable(R.drawable.radiobutton_off));
                    }else {
                        img_county.setBackground(getResources().getDrawable(R.drawable.radiobutton_off1));
                    }
                    break;
            }

        }
    };

    /**
     * initView must run before initData, because the handler dereferences the adapters and views
     * that initView creates as soon as a reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_addressactivity);
        intent=getIntent();

        initView();
        initData();
        initViewOper();
    }

    /**
     * Looks up the views, registers this activity as click listener for back, both select-all rows
     * and confirm, and creates the three adapters that the handler fills later.
     */
    @Override
    public void initView() {
        lin_back=(LinearLayout)findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);

        province_gridview=(MyGridView)findViewById(R.id.province_gridview);
        padapter=new ProvinceAdapter(this);

        tv_title_province=(TextView)findViewById(R.id.tv_title_province);

        city_gtidview=(MyGridView)findViewById(R.id.city_gridview);
        cadapter=new CityAdapter(this);

        county_gridview=(MyGridView)findViewById(R.id.county_gridview);
        yadapter=new CountyAdapter(this);
        lin_city=(LinearLayout)findViewById(R.id.lin_city);
        lin_county=(LinearLayout)findViewById(R.id.lin_county);

        lin_city_all=(LinearLayout)findViewById(R.id.lin_city_all);
        lin_city_all.setOnClickListener(this);
        lin_county_all=(LinearLayout)findViewById(R.id.lin_county_all);
        lin_county_all.setOnClickListener(this);
        img_city=(ImageView)findViewById(R.id.img_city);
        img_county=(ImageView)findViewById(R.id.img_county);
        tv_affirm=(TextView)findViewById(R.id.tv_affirm);
        tv_affirm.setOnClickListener(this);

    }

    /**
     * spf must be set before GetProvinces, since building the request reads the token from it.
     */
    @Override
    public void initData() {
        spf=getSharedPreferences("token",MODE_PRIVATE);
        //请求网络  获取省份
        GetProvinces();
    }

    /**
     * Wires the three grids: a province tap loads cities, city and county taps toggle selection
     * and keep the select-all icons and the county panel in step.
     */
    @Override
    public void initViewOper() {
        //省份选择
        province_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped province, remembers its name for the confirm check, and shows
                // it as the title before the city request starts.
                padapter.setSELECT(position);
                pname=plist.get(position).getName();
                tv_title_province.setText(plist.get(position).getName());
                padapter.notifyDataSetChanged();

                //请求网络,根据省份获取城市
                GetCitys(plist.get(position).getName());
            }
        });
        // Toggles one city in the adapter's flag list and its name list, so both lists must stay
        // the same length as clist.
        city_gtidview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(cadapter.getBlist().get(position)){
                    cadapter.getBlist().set(position,false);

                    // Removes by value, so with duplicate names the first matching entry goes.
                    cadapter.getSlist().remove(clist.get(position).getName());
                }else {
                    cadapter.getBlist().set(position,true);
                    cadapter.getSlist().add(clist.get(position).getName());
                }
                cadapter.notifyDataSetChanged();
                // Refreshes c_boolean and the city icon from the new selection count.
                updateCityAllToggle(cadapter);

                // Counties are shown only for a single selected city: selecting A fetches A's
                // counties; adding B makes two, so the panel hides and ylist empties.
                if(cadapter.getSlist().size()==1){
                    GetCounty(cadapter.getSlist().get(0));
                }else {
                    if(lin_county.getVisibility()==View.VISIBLE){
                        lin_county.setVisibility(View.GONE);
                    }
                    ylist=new ArrayList<>();
                    yadapter.setYlist(ylist);
                    yadapter.notifyDataSetChanged();
                }
            }
        });
        // Same toggle scheme as the city grid, using ylist positions for the names.
        county_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag list is indexed by grid position, so it must have an entry for every
                // county in ylist.
                if(yadapter.getBlist().get(position)){
                    yadapter.getBlist().set(position,false);
                    yadapter.getSlist().remove(ylist.get(position).getName());
                }else {
                    yadapter.getBlist().set(position,true);
                    yadapter.getSlist().add(ylist.get(position).getName());
                }
                yadapter.notifyDataSetChanged();
                updateCountyAllToggle(yadapter);
            }
        });
    }

    //加载省份
    private void GetProvinces() {
        // Empty form body; the endpoint is posted to with only the token header.
        RequestBody body=new FormBody.Builder().build();
        // URL is the concatenation of three string resources: server address, account port and
        // province path.
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.provinces))
                .post(body)
                .header("x-access-token",spf.getString("login_token",""))
                .build();
        // Runs asynchronously; onFailure only shows a network error toast on the UI thread and
        // leaves the lists as they were.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_AddRessActivity.this,"网络连接异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg=response.body().string();
                try {
                    JSONObject object=new JSONObject(msg);
                    // On any status other than success no provinces are added, but the message is
                    // still sent.
                    if(object.getString("status").equals("success")){
                        JSONArray data=object.getJSONArray("data");
                        for(int i=0;i<data.length();i++){
                            JSONObject obj=data.getJSONObject(i);
                            ProvinceModel model=new ProvinceModel();
                            // Each missing field becomes an empty string, so later getName calls
                            // never return null from a parsed entry.
                            if(obj.has("ProID")){
                                model.setProID(obj.getString("ProID"));
                            }else {
                                model.setProID("");
                            }
                            if(obj.has("name")){
                                model.setName(obj.getString("name"));
                            }else {
                                model.setName("");
                            }
                            if(obj.has("ProSort")){
                                model.setProSort(obj.getString("ProSort"));
                            }else {
                                model.setProSort("");
                            }
                            if(obj.has("ProRemark")){
                                model.setProRemark(obj.getString("ProRemark"));
                            }else {
                                model.setProRemark("");
                            }
                            plist.add(model);
                        }
                    }
                    // Not reached when the body is not valid JSON; the JSONException is printed
                    // and the grid stays as it was.
                    Message message=new Message();
                    message.what=1;
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //返回对应城市
    private void GetCitys(String province) {
        // Incrementing here, before the request, makes every county reply still in flight stale as
        // soon as a new province is chosen.
        county_seq++;
        RequestBody body=new FormBody.Builder()
                .add("province",province)
                .build();
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.citys))
                .post(body)
                .header("x-access-token",spf.getString("login_token",""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_AddRessActivity.this,"网络连接异常");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Built locally and assigned to clist only after parsing, so a JSON error leaves
                // the previous city list in place.
                ArrayList<CityModel> list=new ArrayList<>();
                final String msg=response.body().string();
                try {
                    JSONObject object=new JSONObject(msg);
                    if(object.getString("status").equals("success")){
                        JSONArray data=object.getJSONArray("data");
                        for(int i=0;i<data.length();i++){
                            JSONObject obj=data.getJSONObject(i);
                            CityModel model=new CityModel();
                            if(obj.has("CityID")){
                                model.setCityID(obj.getString("CityID"));
                            }else {
                                model.setCityID("");
                            }
                            if(obj.has("name")){
                                model.setName(obj.getString("name"));
                            }else {
                                model.setName("");
                            }
                            if(obj.has("ProID")){
                                model.setProID(obj.getString("ProID"));
                            }else {
                                model.setProID("");
                            }
                            if(obj.has("CitySort")){
                                model.setCitySort(obj.getString("CitySort"));
                            }else {
                                model.setCitySort("");
                            }
                            list.add(model);
                        }
                    }
                    // These assignments happen on the worker thread; the handler reads them when
                    // message 2 arrives.
                    clist=list;
                    ylist=new ArrayList<>();
                    Message message=new Message();
                    message.what=2;
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //返回对应区县
    private void GetCounty(String city) {
        // Captures the current generation so the handler can tell whether this reply still belongs
        // to the chosen province.
        final int seq=county_seq;
        RequestBody body=new FormBody.Builder()
                .add("city",city)
                .build();
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.county))
                .header("x-access-token",spf.getString("login_token",""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_AddRessActivity.this,"网络连接异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // ylist is replaced by the handler with the parsed list, so a non-success status
                // leaves the county list empty and the panel hidden.
                final ArrayList<County_Model> list=new ArrayList<>();
                final String msg=response.body().string();
                try {
                    JSONObject object=new JSONObject(msg);
                    if(object.getString("status").equals("success")){
                        JSONArray data=object.getJSONArray("data");
                        for(int i=0;i<data.length();i++){
                            County_Model model=new County_Model();
                            JSONObject obj=data.getJSONObject(i);
                            if(obj.has("DisID")){
                                model.setDisID(obj.getString("DisID"));
                            }else {
                                model.setDisID("");
                            }
                            if(obj.has("name")){
                                model.setName(obj.getString("name"));
                            }else {
                                model.setName("");
                            }
                            if(obj.has("CityID")){
                                model.setCityID(obj.getString("CityID"));
                            }else {
                                model.setCityID("");
                            }
                            if(obj.has("DisSort")){
                                model.setDisSort(obj.getString("DisSort"));
                            }else {
                                model.setDisSort("");
                            }
                            list.add(model);
                        }
                    }
                    Message message=new Message();
                    message.what=3;
                    // Passes the list in the message rather than assigning ylist here, so a stale
                    // reply is dropped before it can touch ylist.
                    message.arg1=seq;
                    message.obj=list;
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles back, the two select-all rows and confirm; the select-all cases flip c_boolean or
     * y_boolean and rebuild the adapter's selection to match.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
            case R.id.lin_city_all:
                // Select all: clears the name list, then sets every flag and adds every name in
                // clist order, so three cities give three flags true and three names.
                if(!c_boolean){
                    c_boolean=true;
                    img_city.setBackground(getResources().getDrawable(R.drawable.radiobutton_off1));

                    cadapter.getSlist().clear();
                    for(int i=0;i<clist.size();i++){
                        cadapter.getBlist().set(i,true);
                        cadapter.getSlist().add(i,clist.get(i).getName());
                    }
                    //请求网络城市只有一个的时候
                    if(clist.size()==1){
                        // With a single city, selecting all means exactly one selected city, so
                        // its counties are requested; with several, the county panel is hidden and
                        // cleared.
                        GetCounty(cadapter.getSlist().get(0));
                    }else {
                        lin_county.setVisibility(View.GONE);
                        ylist=new ArrayList<>();
                        yadapter.setYlist(ylist);
                        yadapter.getSlist().clear();
                        yadapter.notifyDataSetChanged();
                    }
                }else {
                    // Deselect all: every flag goes false and the name list empties; the county
                    // panel only needs hiding here when the one city's counties were showing.
                    c_boolean=false;
                    img_city.setBackground(getResources().getDrawable(R.drawable.radiobutton_off));
                    cadapter.getSlist().clear();
                    for(int i=0;i<clist.size();i++){
                        cadapter.getBlist().set(i,false);
                    }
                    //城市只有一个的时候
                    if(clist.size()==1){
                        // With one city its counties may be on screen; after deselection no city
                        // is selected, so they are hidden.
                        lin_county.setVisibility(View.GONE);
                    }
                }
                cadapter.notifyDataSetChanged();
                break;
            case R.id.lin_county_all:
                // Same select-all and deselect-all logic for counties; no request follows since
                // counties are the last level.
                if(!y_boolean){
                    y_boolean=true;
                    img_county.setBackground(getResources().getDrawable(R.drawable.radiobutton_off1));
                    yadapter.getSlist().clear();
                    for(int i=0;i<ylist.size();i++){
                        yadapter.getBlist().set(i,true);
                        yadapter.getSlist().add(i,ylist.get(i).getName());
                    }
                }else {
                    y_boolean=false;
                    img_county.setBackground(getResources().getDrawable(R.drawable.radiobutton_off));
                    yadapter.getSlist().clear();
                    for(int i=0;i<ylist.size();i++){
                        yadapter.getBlist().set(i,false);
                    }
                }
                yadapter.notifyDataSetChanged();
                break;
            case R.id.tv_affirm:
                //返回数据给界面
                if(TextUtils.isEmpty(pname)){
                    // Checks in order: a province must be chosen, at least one city must be
                    // selected, and when exactly one city with counties is selected, at least one
                    // county too. Example: one city with three counties and none picked shows the
                    // county prompt.
                    ToastUtil.showToastSting(this,"请选择省份");
                }else if(cadapter.getSlist().size()<1){
                    ToastUtil.showToastSting(this,"请选择城市");
                }else if(cadapter.getSlist().size()==1&&ylist.size()>0&&yadapter.getSlist().size()<1){
                    ToastUtil.showToastSting(this,"请选择区县");
                }else {
                    // The launching intent must carry a startflag extra; a missing one makes
                    // equals throw a NullPointerException, and any value other than the two
                    // checked ones closes nothing.
                    if(intent.getStringExtra("startflag").equals("chufadi")){
                        pname_list.add(pname);
                        setResult_chufadi(pname_list,cadapter.getSlist(),yadapter.getSlist());
                    }else if(intent.getStringExtra("startflag").equals("daodadi")){
                        pname_list.add(pname);
                        setResult_daodadi(pname_list,cadapter.getSlist(),yadapter.getSlist());
                    }
                }
                break;
        }
    }

    //监听城市adapter
    private void updateCityAllToggle(CityAdapter cadapter) {
        // Compares selected count with list size, so an empty city list with nothing selected also
        // counts as all selected.
        if(cadapter.getSlist().size()==clist.size()){
            c_boolean=true;
            img_city.setBackground(getResources().getDrawable(R.drawable.radiobutton_off1));
        }else {
            c_boolean=false;
            img_city.setBackground(getResources().getDrawable(R.drawable.radiobutton_off));
        }
    }
    //监听区县adapter
    private void updateCountyAllToggle(CountyAdapter yadapter){
        // Example: ylist has four counties and four names are selected, so y_boolean becomes true;
        // deselecting one makes it false.
        if(yadapter.getSlist().size()==ylist.size()){
            y_boolean=true;
            img_county.setBackground(getResources().getDrawable(R.drawable.radiobutton_off1));
        }else {
            y_boolean=false;
            img_county.setBackground(getResources().getDrawable(R.drawable.radiobutton_off));
        }
    }

    //选择数据后跳转回主界面
    private void setResult_chufadi(ArrayList<String> pname_list,ArrayList<String> c_list,ArrayList<String> y_list){
        // Puts the province, city and county name lists under fixed keys and returns them with
        // result code 4, then closes the screen.
        Bundle bundle=new Bundle();
        bundle.putStringArrayList("address_province",pname_list);
        bundle.putStringArrayList("address_city", c_list);
        bundle.putStringArrayList("address_district",y_list);
        intent.putExtras(bundle);
        setResult(4,intent);
        finish();
    }
    //选择数据后跳转回主界面
    private void setResult_daodadi(ArrayList<String> pname_list,ArrayList<String> c_list,ArrayList<String> y_list){
        // Same bundle as setResult_chufadi, returned with result code 5 so the caller can tell the
        // two launch flags apart.
        Bundle bundle=new Bundle();
        bundle.putStringArrayList("address_province",pname_list);
        bundle.putStringArrayList("address_city", c_list);
        bundle.putStringArrayList("address_district",y_list);
        intent.putExtras(bundle);
        setResult(5,intent);
        finish();
    }
}
