/*
 * Shows the driver's own routes as a paged list fetched by an OkHttp POST, optionally filtered by
 * start and end regions picked in an address screen. The network callback parses the JSON into
 * Branch_CircuitBean objects on OkHttp's thread and posts them to a main-thread Handler, tagged
 * with the page they were requested for. The Handler either replaces the shown list (page 1) or
 * appends to it (later pages), and on failure rolls the page counter back. Pull-to-refresh, filter
 * changes, the reset button and EventBus events all restart from page 1, while load-more advances
 * the page. EventBus is registered during onActivityCreated and unregistered in onDestroy.
 */
package com.teldalix.activity_circuitfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalix.activity_driverprivate.DriverPrivate_AddRessActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_AddCircuitActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_MyParticulars;
import com.teldalix.adapter.MyCircuitFragmentAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.javabean.Branch_CircuitBean;
import com.teldalix.javabean.ClearDataEvent_Bus;
import com.teldalix.javabean.EditCircuitDeleteEventBusBean;
import com.teldalix.javabean.SendMyCircuitEvent;
import com.teldalix.javabean.SendMyCircuitRefresh;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

//我的线路
public class DriverPrivate_Branch_MyCircuitFragment extends BaseV4Fragment implements BaseInterface, View.OnClickListener {

    private View view;//填充控件
    private ListView listview;//填充的控件
    private SmartRefreshLayout smartRefreshLayout;//刷新的控件

    /**
     * Page number of the most recent request: refresh, filter changes and resets set it to 1,
     * load-more increments it, and a failed request for the current page above 1 decrements it.
     */
    private int page = 1;//分页

    private TextView tvNewXinalu;//新建线路
    private TextView tvStart;//始发地 + 终点地状态与内容
    private TextView tvEnd;
    private LinearLayout lin_title_gone;//无数据时提示
    private TextView tv_title_gone;
    private TextView tv_botton_gone;

    private SharedPreferences spf;//存储登录的token值
    /**
     * Latest batch delivered to the Handler; it is only assigned in the success branch.
     */
    private List<Branch_CircuitBean> list;
    private MyCircuitFragmentAdapter adapter;
    /**
     * Rows currently shown; item clicks index it with position - 1 because the list header
     * occupies position 0. On page 1 it becomes the very list object the Handler received, so
     * later appends grow that same object.
     */
    private List<Branch_CircuitBean> beanList = new ArrayList<>();
    private int type = 1;
    /**
     * Created on the thread that builds the fragment, so it runs on the main thread; it carries
     * results from OkHttp's background thread to the views, with what = 1 for success, what = 2
     * for failure, arg1 the requested page and obj the parsed list.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    // For what = 1, obj is always the List built in onResponse.
                    list = (List<Branch_CircuitBean>) msg.obj;
                    // The page the request was made with decides whether the result replaces or
                    // extends the list.
                    if (msg.arg1 == 1)//第一次加载数据
                    {
                        //直接赋值给beanList显示
                        beanList = list;
                        // An empty first page shows the placeholder, whose bottom text doubles as
                        // a button to create a route.
                        if (beanList.size() == 0)
                        {
                            //显示提示
                            lin_title_gone.setVisibility(View.VISIBLE);
                            tv_title_gone.setText(R.string.driverprivate_mycircuit_title);
                            tv_botton_gone.setText(R.string.driverprivate_mycircuit_botton);
                        }else
                        {
                            //隐藏提示
                            lin_title_gone.setVisibility(View.GONE);
                        }
                        adapter.setList(beanList);
                        // Reattaching the adapter rebinds all rows from the fresh first-page list.
                        listview.setAdapter(adapter);
                    }else
                    {
                        // An empty later page only shows a toast and leaves beanList as is; the
                        // page counter stays advanced, so if page 3 came back empty the next
                        // load-more asks for page 4.
                        if (list.size() == 0)//说明没有数据了
                        {
                            //toast提示
                            ToastUtil.showToastInt(getActivity(), R.string.toast);
                        }else
                        {
                            //把每次加载的数据保存
                            for (Branch_CircuitBean b:list) {
                                // Appended in the order the server returned them.
                                beanList.add(b);
                            }
                        }
                        //为适配器封装数据
                        adapter.setList(beanList);
                        //刷新适配器
                        adapter.notifyDataSetChanged();
                    }
                    //结束刷新和加载
                    smartRefreshLayout.finishRefresh();
                    // Both finish calls run whatever started the request, since this one Handler
                    // serves refresh, load-more and filter reloads alike.
                    smartRefreshLayout.finishLoadmore();
                    break;
                case 2:
                    //请求失败：恢复页码并结束刷新和加载
                    if (page == msg.arg1 && page > 1)
                    {
                        // Rolls back only when the failed page is still the current one, so a late
                        // failure of an old page 3 request does not disturb a counter that a
                        // refresh has since reset to 1. Example: load-more moves page 2 to 3, the
                        // request fails, page returns to 2 and the next load-more retries page 3.
                        // Page 1 is never decremented.
                        page--;
                    }
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    break;
            }
        }

    };
    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflated without a parent; the base fragment receives the returned view.
        view = inflater.inflate(R.layout.driverprivate_branch_mycircuitfragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView creates the views and adapter that the Handler uses before
        // initData starts the first request, and initViewOper then attaches the listeners.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        lin_title_gone = view.findViewById(R.id.lin_title_gone);
        tv_botton_gone = view.findViewById(R.id.tv_botton_gone);
        tv_botton_gone.setOnClickListener(this);
        tv_title_gone = view.findViewById(R.id.tv_title_gone);
        listview = view.findViewById(R.id.mycircuit_listview);
        tvNewXinalu = view.findViewById(R.id.tv_new_xianlu);//新建线路
        tvNewXinalu.setOnClickListener(this);
        //创建添加的listview的头布局

        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.head_search_line, null);
        //下面添加的控件是出发地+终点的控件
        tvStart = inflate.findViewById(R.id.tv_start);
        tvEnd = inflate.findViewById(R.id.tv_end);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        // The header holding the start/end filter fields takes position 0, which shifts every
        // route row by one.
        listview.addHeaderView(inflate);//以头布局属性添加
        listview.setDividerHeight(0);//设置listview的分割线的高度为0
        smartRefreshLayout = view.findViewById(R.id.mycircuit_smartrefreshlayout);
        // One adapter serves the fragment's lifetime; the Handler only swaps the list it holds.
        adapter = new MyCircuitFragmentAdapter(getActivity());
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so this must run only once per
        // fragment instance; onDestroy undoes it.
        EventBus.getDefault().register(this);//注册eventbus

        // The token stored under "login_token" here is sent as the x-access-token header of every
        // list request.
        spf = getActivity().getSharedPreferences("token",Context.MODE_PRIVATE);
        //加载数据
        okhttpdata(page);
    }

    @Override
    public void initViewOper() {
        //刷新
        setOnRefreshListener();
        //点击某个条目，进入详情
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //把数据添加到我的详情页面，位置0是头布局
                if (position != 0)
                {
                    // The route is delivered as a sticky event, so the detail screen still
                    // receives it when it subscribes after this post.
                    Intent intent = new Intent(getActivity(),DriverPrivate_Branch_MyParticulars.class);
                    startActivity(intent);
                    //发送数据
                    EventBus.getDefault().postSticky(new SendMyCircuitEvent(beanList.get(position - 1)));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_botton_gone://点击新建线路
            //跳转
                    Intent intent = new Intent(getActivity(),DriverPrivate_Branch_AddCircuitActivity.class);
                    startActivity(intent);
                break;
            case R.id.tv_new_xianlu:
                // This button has two roles chosen by its text: after a filter is picked it reads
                // 重置 and clears the filters; otherwise it opens the add-route screen. Only the
                // province lists are emptied, which is enough because okhttpdata sends city and
                // district only when the province list is non-empty.
                if ("重置".equals(tvNewXinalu.getText()))//重置操作，相当于eventbus
                {
                    chufa_province = new ArrayList<>();
                    daoda_province =new ArrayList<>();
                    tvStart.setText("选择出发地");
                    tvEnd.setText("选择到达地");
                    tvNewXinalu.setText("+线路");
                    //第一次加载数据，获取所有
                    page = 1;
                    okhttpdata(page);

                }else {
                    startActivity(new Intent(getActivity(),DriverPrivate_Branch_AddCircuitActivity.class));
                }
               break;
            case R.id.tv_end://到地点
                //跳转
                Intent intent2 = new Intent(getActivity(),DriverPrivate_AddRessActivity.class);
                // Request code 1 marks the destination picker; onActivityResult treats any code
                // other than 0 as the destination.
                intent2.putExtra("startflag","daodadi");
                startActivityForResult(intent2,1);
                break;
            case R.id.tv_start://起点
                //跳转
                Intent intent1 = new Intent(getActivity(),DriverPrivate_AddRessActivity.class);
                intent1.putExtra("startflag","chufadi");
                // Request code 0 marks the origin picker.
                startActivityForResult(intent1,0);
                break;
        }
    }

    /**
     * EventBus 接收清空数据事件，重置筛选条件并重新加载
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearDataEvent_Bus(ClearDataEvent_Bus event)
    {
        // Same reset as the 重置 button: clears both province filters, restores the labels and
        // reloads page 1 unfiltered.
        chufa_province = new ArrayList<>();
        daoda_province =new ArrayList<>();
        tvStart.setText("选择出发地");
        tvEnd.setText("选择到达地");
        tvNewXinalu.setText("+线路");
        //第一次加载数据，获取所有
        page = 1;
        okhttpdata(page);
    }

    //存储选择的起点和终点数据集合
    //起点
    private ArrayList<String> chufa_province = new ArrayList<>();//出发省
    /**
     * City and district lists reach the server only together with a non-empty province list of the
     * same side.
     */
    private ArrayList<String> chufa_city = new ArrayList<>();//市
    private ArrayList<String> chufa_district = new ArrayList<>();//县

    //终点
    private ArrayList<String> daoda_province = new ArrayList<>();//到达省
    private ArrayList<String> daoda_city = new ArrayList<>();//市
    private ArrayList<String> daoda_district = new ArrayList<>();//县
    //接收地址选择页面返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result Intent leaves the filters untouched and triggers no
        // reload.
        if (data != null)
        {
            if (requestCode == 0)//起点
            {
                Bundle bundle = data.getExtras();
                if(bundle != null)
                {
                    // The picker's arrays replace the filter lists; if there is no bundle, the
                    // previous lists are used for the label below.
                    chufa_province = bundle.getStringArrayList("address_province");
                    chufa_city = bundle.getStringArrayList("address_city");
                    chufa_district = bundle.getStringArrayList("address_district");
                }
                //显示这个数据
                StringBuilder csb = new StringBuilder();
                for (int i = 0;i < chufa_city.size();i++)
                {
                    csb.append(chufa_city.get(i)+" ");
                }
                StringBuilder dsb = new StringBuilder();
                for (int i = 0;i <chufa_district.size();i++)
                {
                    dsb.append(chufa_district.get(i)+" ");
                }
                // Label is the first province, then each city and district followed by a space;
                // province ["A"], cities ["B","C"], districts [] gives "A B C ". get(0) requires
                // at least one province.
                tvStart.setText(chufa_province.get(0)+" "+csb.toString()+dsb.toString());
            }else {
                //终点
                Bundle bundle = data.getExtras();
                if(bundle != null)
                {
                    daoda_province = bundle.getStringArrayList("address_province");
                    daoda_city = bundle.getStringArrayList("address_city");
                    daoda_district = bundle.getStringArrayList("address_district");
                }
                //显示这个数据
                StringBuilder dsb = new StringBuilder();
                for (int i = 0;i <daoda_city.size();i++)
                {
                    dsb.append(daoda_city.get(i)+" ");
                }
                StringBuilder ddsb = new StringBuilder();
                for (int i = 0;i <daoda_district.size();i++)
                {
                    ddsb.append(daoda_district.get(i)+" ");
                }
                // Destination label is built the same way from the daoda lists.
                tvEnd.setText(daoda_province.get(0)+" "+ dsb.toString() + ddsb.toString());

            }
            // After any pick the button switches to reset mode and the list reloads from page 1
            // with the new filter.
            tvNewXinalu.setText("重置");
            //第一次加载数据，获取所有
            page = 1;
            okhttpdata(page);
        }

    }

    /**
     * The parameter shadows the field; the callbacks capture this parameter, so each message
     * reports the page its request was built for even if the field changes meanwhile.
     */
    private void okhttpdata(int page)
    {
        // The dialog is dismissed in both onFailure and onResponse.
        dialogShow(false,"正在加载......","");
        //我的线路 这个界面的数据
        FormBody.Builder add = new FormBody.Builder()
                .add("page", ""+page)
                .add("scene","self")
                .add("type","start_end")
                .add("is_refresh","true");
        // 在这里添加查询传递过来的start_province,start_city,start_district,
        // end_province,end_city,end_district
        //起点省
        if (chufa_province.size() > 0)
        {
            //json封装,转换成json的格式传递给服务器
            add.add("start_province",new JSONArray(chufa_province).toString());
            // Each filter list goes as one form field holding a JSON array string, for example
            // ["B","C"].
            add.add("start_city",new JSONArray(chufa_city).toString());
            add.add("start_district",new JSONArray(chufa_district).toString());

        }
        // Destination filters follow the same rule as the origin: sent only when a province was
        // chosen.
        if(daoda_province.size() > 0)//终点
        {
            add.add("end_province",new JSONArray(daoda_province).toString());
            add.add("end_city",new JSONArray(daoda_city).toString());
            add.add("end_district",new JSONArray(daoda_district).toString());
        }
        RequestBody body = add.build();
                // The endpoint URL is three string resources concatenated.
                Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.mycircuit))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        //异步执行请求
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the shown list keeps its current contents; the handler ends the
                // refresh or load-more.
                e.printStackTrace();
                dialogDismiss();
                // Sent from OkHttp's background thread; the Handler processes it on the main
                // thread.
                Message message = new Message();
                message.what = 2;
                message.arg1 = page;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The list is created before parsing and handed to the handler with the page it
                // was requested for.
                List<Branch_CircuitBean> list = new ArrayList<>();
                // The whole body is read as one string, which can be done only once per response.
                String msg = response.body().string();
                dialogDismiss();
                try {
                    JSONObject json = new JSONObject(msg);
                    //获取解析的数据
                    JSONObject data = json.getJSONObject("data");
                    // Expects {"data":{"lines":[...]}}; a missing key or a wrong type throws
                    // JSONException and the response is handled as a failure.
                    JSONArray lins = data.getJSONArray("lines");
                    for (int i = 0;i <lins.length();i++)
                    {
                        //每一个线路的内容
                        JSONObject object = lins.getJSONObject(i);
                        //把解析的数据封装到线路的bean类中
                        Branch_CircuitBean circuitBean = new Branch_CircuitBean();
                        // _id and user_id are required: getString throws when either is absent,
                        // which turns the whole page into a failure.
                        circuitBean.set_id(object.getString("_id"));
                        circuitBean.setUser_id(object.getString("user_id"));
                        // Optional fields default to an empty string or empty list so the adapter
                        // never sees null for them; appendix and product_categories are simply
                        // left unset when absent.
                        if (object.has("admin_id"))//可以没有
                        {
                            circuitBean.setAdmin_id(object.getString("admin_id"));
                        }else {
                            circuitBean.setAdmin_id("");
                        }
                        //start_province
                        if (object.has("start_province"))//可以没有
                        {
                            circuitBean.setStart_province(object.getString("start_province"));
                        }else {
                            circuitBean.setStart_province("");
                        }
                        //start_city
                        if (object.has("start_city"))//可以没有
                        {
                            List<String > stlist = new ArrayList<>();
                            // getJSONArray is looked up again on each pass and throws if the value
                            // is not an array.
                            for (int sti = 0;sti < object.getJSONArray("start_city").length();sti++)
                            {
                                stlist.add(object.getJSONArray("start_city").getString(sti));
                            }
                            circuitBean.setStart_city(stlist);
                        }else {
                            circuitBean.setStart_city(new ArrayList<>());
                        }
                        //start_district
                        if (object.has("start_district"))//可以没有
                        {
                            List<String > dtlist = new ArrayList<>();
                            for (int dti = 0;dti < object.getJSONArray("start_district").length();dti++)
                            {
                                dtlist.add(object.getJSONArray("start_district").getString(dti));
                            }
                            circuitBean.setStart_district(dtlist);
                        }else {
                            circuitBean.setStart_district(new ArrayList<>());
                        }
                        //end_province
                        if (object.has("end_province"))//可以没有
                        {
                            circuitBean.setEnd_province(object.getString("end_province"));
                        }else {
                            circuitBean.setEnd_province("");
                        }
                        //end_city
                        if (object.has("end_city"))//可以没有
                        {
                            List<String > celist = new ArrayList<>();
                            for (int cei = 0;cei < object.getJSONArray("end_city").length();cei++)
                            {
                                celist.add(object.getJSONArray("end_city").getString(cei));
                            }
                            circuitBean.setEnd_city(celist);
                        }else {
                            circuitBean.setEnd_city(new ArrayList<>());
                        }
                        //end_district
                        if (object.has("end_district"))//可以没有
                        {
                            List<String > delist = new ArrayList<>();
                            for (int dei = 0;dei < object.getJSONArray("end_district").length();dei++)
                            {
                                delist.add(object.getJSONArray("end_district").getString(dei));
                            }
                            circuitBean.setEnd_district(delist);
                        }else {
                            circuitBean.setEnd_district(new ArrayList<>());
                        }
                        if (object.has("money"))//可以没有
                        {
                            circuitBean.setMoney(object.getString("money"));
                        }else {
                            circuitBean.setMoney("");
                        }
                        if (object.has("unmoney"))//可以没有
                        {
                            circuitBean.setUnmoney(object.getString("unmoney"));
                        }else {
                            circuitBean.setUnmoney("");
                        }
                        if (object.has("appendix"))//可以没有
                        {
                            circuitBean.setAppendix(object.getString("appendix"));
                        }

                        if (object.has("product_categories")) {
                            JSONArray array = object.getJSONArray("product_categories");
                            ArrayList<String> cargoList = new ArrayList<>();
                            for (int k = 0; k < array.length(); k++) {
                                cargoList.add(array.getString(k));
                            }
                            circuitBean.setCargo(cargoList);
                        }

                        list.add(circuitBean);
                    }
                } catch (JSONException e) {
                    // A body that fails to parse is handled as a failure; the shown list is kept.
                    e.printStackTrace();
                    Message failure = new Message();
                    failure.what = 2;
                    failure.arg1 = page;
                    handler.sendMessage(failure);
                    // Returning here stops the success message from following the failure message.
                    return;
                }
                //转换线程去接收数据
                Message message = new Message();
                message.what = 1;
                message.obj = list;
                // arg1 tells the Handler whether to replace (page 1) or append.
                message.arg1 = page;
                handler.sendMessage(message);
            }
        });
}

    /**
     * 刷新和加载操作
     */
    private void setOnRefreshListener()
    {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新，请求第一页数据
                page = 1;
                // Refresh always starts over from the first page.
                okhttpdata(page);
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request; the Handler decrements it again if this page
                // fails.
                page++;
                okhttpdata(page);
            }
        });
    }


    //接收刷新事件,开启刷新操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onSendMyCircuitRefresh(SendMyCircuitRefresh event)
    {
        // autoRefresh runs the refresh animation and the onRefresh listener, which reloads page 1.
        smartRefreshLayout.autoRefresh();
    }

    //接收删除的eventbus对象
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditCircuitDeleteEventBusBean(EditCircuitDeleteEventBusBean event)
    {
        // A route deleted elsewhere disappears after this page 1 reload.
        smartRefreshLayout.autoRefresh();
    }

    //注销eventbus
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
    }
}
