package com.teldalix.fragment_driverprivate;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.teldalix.adapter.DriverPrivate_MyLogis_Adapter;
import com.teldalix.adapter.DriverPrivate_Transportation_YunShuAdapter;
import com.teldalix.adapter.GalleryAdapter;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.driver_view.ListViewForScrollView;
import com.teldalix.driver_view.ZQImageViewRoundOval;
import com.teldalix.javabean.GalleryJavaBean;
import com.teldalix.javabean.YunShuLogisticsJavaBean;
import com.teldalix.javabean.YunShuOrderAudioUrlJavaBean;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.teldalix.android_driver.R;
import com.teldalix.utils.SendYunShuOrderAudioUrlMessageEvent;
import com.teldalix.utils.TimeUtils;
import com.teldalix.utils.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.Toast;
import com.teldalix.Service.AutoAudioService;
import com.teldalix.activity_driverprivate.DriverPrivate_EffectiveOrderDetailActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Order_DaiTiHuoDeatilActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_CompleteOrderDetailActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_JiHuaActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_YunShuActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Us_Banner;
import com.teldalix.javabean.DriverPrivate_ServiceEventBus;
import com.teldalix.javabean.SendDaiTiHuoEventBus;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.SendEffectiveOrderDetailMessageEvent;
import com.teldalix.utils.SendJiHuaOrderDetailMessageEvent;
import com.teldalix.utils.SendTransportationCompleteOrderDetailMessageEvent;
import com.teldalix.utils.SendYunShuOrderDetailMessageEvent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.teldalix.application.RscApplication;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Callback;
import java.util.Objects;
import android.content.Context;
import com.bumptech.glide.Glide;
import com.teldalix.dirver_dialog.ShaiXuanDialogActivity;
import com.teldalix.javabean.SendReplacement_DemandEvent_Bus;
import com.teldalix.utils.DriverPriver_PackageManagerNmae;
import com.teldalix.activity_agreement.DriverPrivate_AgreementActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_AddCircuitActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_NewFriendsActivity;
import com.teldalix.activity_driverprivate.HongbaoDialogActivity;
import com.teldalix.activity_driverprivate_phonebook.Driverprivate_Invitation;

/**
 * YunShu transportation driver screen. Holds layout views, list adapters, data lists,
 * paging counters and flags.
 */
public class DriverPrivate_Transportation_YunShuFragment extends BaseV4Fragment implements View.OnClickListener {
    /**
     * 滚动头尾
     */
    private LinearLayout lin_title_open, lin_title_gone;

    /**
     * 免费发布文字
     */
    private TextView tv_version, tv_title, tv_botton;
    /**
     * Footer inflated in initView from the version layout and added to the main list after
     * down_view, so it is the last row of the list; it only holds tv_version.
     */
    private View version_view;
    private TextView tv_title_gone, tv_botton_gone;
    /**
     * Strip around the company gallery. A gallery tap on position 0 and refreData hide it, and
     * clickTwo and gallery positions 1 and above show it again.
     */
    private HorizontalScrollView hsv;
    private ImageView img_open;
    /**
     * Mirrors the "recommend" flag in the "token" preferences. It is read when the first gallery
     * action is tapped and set to true after OpenIntelligence succeeds. In recommend mode it
     * selects the open prompt (false) or, for an empty list, the add-route prompt (true), and
     * onClick uses it to pick what the bottom button does.
     */
    private boolean intfe_open = false;
    /**
     * 自动播放按钮
     */
    private ImageView auto_audio_tv;
    /**
     * 货源详情 语音播放控件
     */
    private LinearLayout auto_audio_lin;

    /**
     * Rounded banner image at the top of the header. initView sets its type and a corner radius of
     * 10, initData loads a drawable into it with Glide, and a tap opens DriverPrivate_Us_Banner.
     */
    private ZQImageViewRoundOval banner_top;//顶部广告
    /**
     * Only the footer list click uses this field. It replaces it with a fresh Bundle holding the
     * tapped position before each launch; the main list click builds a local Bundle instead.
     */
    private Bundle bundle;
    /**
     * 免费发布还能发多少条货
     */
    /**
     * 货源条数
     */
    private TextView tv_logistics, tvZhipaiEmpty, tv_center, tvShaiXuan, tvNum;
    /**
     * my_Logisticsrecyclerview shows the recommended logistics parties and is visible only in
     * recommend mode with at least one entry. mRecyclerView is the company gallery, whose scroll
     * listener asks for the next company page when scrolling stops near its end.
     */
    private RecyclerView my_Logisticsrecyclerview, mRecyclerView;
    /**
     * Adapter for the logistics parties. Its click passes the tapped entry's user id, read from
     * mlog_list by position, to DriverPrivate_User_Role together with the login token.
     */
    private DriverPrivate_MyLogis_Adapter mylog_adapter;
    /**
     * Filled only by pullUpToRefresh_Single from push_pass_info. It is replaced by a new list at
     * the start of each of those responses, and the handler then points mlog_list at the same
     * object.
     */
    private ArrayList<YunShuLogisticsJavaBean> logisticsJavaBeen = new ArrayList<YunShuLogisticsJavaBean>();

    /**
     * Both managers are horizontal. Only linearLayoutManager is queried, for the last visible
     * gallery position and item count that drive company paging.
     */
    private LinearLayoutManager linearLayoutManager, mlinearLayoutManager;
    // 运输首页 底部
    private View down_view;
    // 运输首页 底部 listview
    private ListViewForScrollView down_listview;
    /**
     * Adapter for the footer list of entries moved out of the main list. It is the same adapter
     * class as listAdapter but is fed down_ModelBean.
     */
    private DriverPrivate_Transportation_YunShuAdapter down_adapter;
    /**
     * tv_effective heads the main list with either the recommend count or the assignment title.
     * tv_accumulative heads the footer list with either the activity title or the history totals.
     * For order tabs outside recommend mode, a post after each getItem response hides both.
     */
    private TextView tv_effective, tv_accumulative;
    /**
     * Per-tab counters shown in the radio button labels. getItem and getNun assign them on the
     * OkHttp callback thread and fall back to 0 for a missing key; the labels are rewritten from
     * them on the main thread.
     */
    private int driver_demand, driver_plan, order_receive, order_complete, order_tip, order_send;
    //好友请求数量
    private int effective, ineffective, srcollview, friend, complete, cancelled;
    /**
     * Header row shown only while friend is above 0; tapping it opens
     * DriverPrivate_NewFriendsActivity through this fragment's onClick.
     */
    private LinearLayout llMyZhipai;
    /**
     * Logistics list that the adapter click reads by position. The handler points it at the same
     * list object as logisticsJavaBeen instead of copying entries.
     */
    private ArrayList<YunShuLogisticsJavaBean> mlog_list = new ArrayList<YunShuLogisticsJavaBean>();

    /**
     * Tab group in the header. Its change listener starts a page 1 load for the checked tab, but
     * only while isRequest is true.
     */
    private RadioGroup rg;
    /**
     * One button per list type: rbHangqing for driver_demand, rbDaipaihuo for driver_plan,
     * rbDaifufei for order_tip, rbDaitihuo for order_send, rbDaijiaohuo for order_receive and
     * rbYiwancheng for order_complete. Each label is a fixed text, two spaces and its counter.
     */
    private RadioButton rbDaipaihuo, rbDaijiaohuo, rbDaitihuo, rbHangqing, rbDaifufei, rbYiwancheng;
    // 运输首页 我要运输 listview
    private DriverPrivate_Transportation_YunShuAdapter listAdapter;

    /**
     * Main list. initView adds one header (position 0) and two footers, so positions 1 to
     * mlist.size() are list entries. setAdapter is called only later, from the handler.
     */
    private ListView pullToListView_YunShu;// 运输首页 listview
    /**
     * Number of filtered lines returned by ShaiXuanDialogActivity together with the ids. It
     * appears in the tvShaiXuan label only while ids is non-empty.
     */
    private String line_num;
    /**
     * Company gallery adapter. setIsSelect receives 0 after a company tap, 1 from clickTwo and 2
     * from refreData, and setLayoutPosition(-1) is sent whenever a reload drops the company
     * choice.
     */
    private GalleryAdapter galleryAdapter;

    /**
     * These data lists are created at declaration, so code can add to them or read their size
     * without a null check.
     */
    //我要运输——运输——>公司列表信息
    private ArrayList<GalleryJavaBean> galleryJavaBean_Arr = new ArrayList<GalleryJavaBean>();
    /**
     * List that gallery positions index into, at position minus one. On company page 1 the handler
     * makes it the same list object that was just fetched, and later pages are appended to it.
     */
    private ArrayList<GalleryJavaBean> mGalleryList = new ArrayList<GalleryJavaBean>();
    /**
     * Per-response buffer of parsed orders. Each getItem or pullUpToRefresh_Single response swaps
     * in a new list before parsing, and the handler then either adopts that list as mlist (page 1)
     * or copies its entries into mlist.
     */
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<YunShuOrderDetailJavaBean>();
    // 货源详情集合
    private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<YunShuOrderDetailJavaBean>();
    /**
     * Audio buffer filled by pauseObject with one entry per order it parses. For the demand, plan
     * and recommend lists it therefore lines up index by index with the order buffer, and the
     * handler removes entries from both lists at the same index to keep that pairing.
     */
    private ArrayList<YunShuOrderAudioUrlJavaBean> yunShuOrderAudioUrlJavaBeen_Arr = new ArrayList<YunShuOrderAudioUrlJavaBean>();
    // 货源详情录音集合
    private ArrayList<YunShuOrderAudioUrlJavaBean> mlisturl = new ArrayList<YunShuOrderAudioUrlJavaBean>();

    //整体刷新组件
    private SmartRefreshLayout smartRefreshLayout;//上拉刷新

    /**
     * Preferences file named "token", set in initData. It supplies login_token for every request
     * header, _id for OpenIntelligence and the "recommend" flag. It must be set before the first
     * load, because getItem reads it.
     */
    private SharedPreferences spf;
    /**
     * Footer list: the entries the handler moves out of the main list because their status is not
     * "effective". The demand and plan branch rebuilds it on page 1 and appends to it on later
     * pages.
     */
    private ArrayList<YunShuOrderDetailJavaBean> down_ModelBean = new ArrayList<YunShuOrderDetailJavaBean>();

    /**
     * Current page of the main list. At 1 the handler replaces mlist, and above 1 it appends.
     * Refresh resets it to 1, and load more increments it before the request is sent.
     */
    private int page = 1;
    /**
     * -1 means no company is selected. Otherwise it is an index into mGalleryList.
     */
    /**
     * Index into mGalleryList of the selected gallery item; -1 means none is selected, and requests
     * then send an empty id.
     */
    private int positionFlag = -1;
    /**
     * Page of the company gallery. clickTwo resets it to 1, and the scroll listener increments it
     * each time the gallery comes to rest near its end. The handler replaces the gallery list only
     * when it is 1.
     */
    private int pageFlag_Company = 1;
    /**
     * Has no initializer, so it starts as false.
     */
    // 是否有声音播放的标志位
    private boolean isPlayingFlag;
    /**
     * Request code compared in onRequestPermissionsResult before the dial screen is opened.
     */
    private int RESULT_CALL = 222;
    /**
     * 我要运输是否是物流
     **/
    private boolean isWuliu = false;
    /**
     * 当前页面标记
     **/
    private String svString = "driver_demand";    //状态标志位
    /**
     * Gate for the tab listener. clickTwo clears it before checking rbHangqing, so that check by
     * code does not start a second load. Each getItem response, success or failure, sets it back
     * to true.
     */
    private boolean isRequest = true;
    /**
     * Line ids returned by the filter dialog under "id"; "" means no line filter. getItem sends it
     * as line_id only for driver_demand, and pullUpToRefresh_Single sends it whenever it is
     * non-empty. Gallery taps and the demand event clear it.
     */
    private String ids = "";    //路线ids

    /**
     * Created without a Looper, so it runs on the thread that builds the fragment, which is the
     * main thread. OkHttp callbacks fill the buffers and counters on their own thread and then
     * send a what code: 1 for the demand, plan and recommend lists, 4 for order tabs, 3 for a
     * company gallery page and 5 for the friend count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each case reads fields that the sending callback assigned just before it sent the
            // message, so the state a case sees is that of the most recent response of its kind.
            switch (msg.what) {
                // Order tabs (order_tip, order_send, order_receive, order_complete). There is no
                // status split and no countdown; the response goes straight into mlist.
                case 4:
                    if (page == 1) {
                        // mlist becomes the buffer object itself. The next response swaps in a new
                        // buffer, so this list stays with the screen until another page 1 replaces
                        // it.
                        mlist = yunShuOrderDetailJavaBean_Arr;
                        mlisturl = yunShuOrderAudioUrlJavaBeen_Arr;
                        // On this path the footer list starts again empty, so the footer rows are
                        // hidden below.
                        down_ModelBean = new ArrayList<>();
                        if (down_ModelBean.size() == 0) {
                            down_listview.setVisibility(View.GONE);
                            down_view.setVisibility(View.GONE);
                        } else {

                            down_listview.setVisibility(View.VISIBLE);
                            down_view.setVisibility(View.VISIBLE);
                            down_adapter.setYunShuOrderDetailJavaBean_Arr(down_ModelBean);
                            down_listview.setAdapter(down_adapter);
                        }
                        // Tab labels are refreshed from the counters the same response just
                        // parsed. For example, driver_plan 3 gives 待派货, two spaces and 3.
                        rbHangqing.setText("新货源  " + driver_demand);
                        rbDaipaihuo.setText("待派货  " + driver_plan);

                        rbDaifufei.setText("待付费  " + order_tip);
                        rbDaitihuo.setText("待装车  " + order_send);
                        rbDaijiaohuo.setText("待卸货  " + order_receive);
                        rbYiwancheng.setText("已完成  " + order_complete);

                        mlog_list = new ArrayList<>();
                        mlog_list = logisticsJavaBeen;
                        // The logistics strip shows only in recommend mode with at least one
                        // entry, and its title carries the count; four parties give 推荐物流方 4.
                        if (mlog_list.size() == 0 || !isWuliu) {
                            my_Logisticsrecyclerview.setVisibility(View.GONE);
                            tv_logistics.setVisibility(View.GONE);
                        } else {
                            mylog_adapter.setMlist(mlog_list);
                            my_Logisticsrecyclerview.setAdapter(mylog_adapter);
                            my_Logisticsrecyclerview.setVisibility(View.VISIBLE);
                            tv_logistics.setVisibility(View.VISIBLE);
                            tv_logistics.setText("推荐物流方 " + mlog_list.size());
                        }

                        // lin_title_open is hidden first and is shown again only in recommend mode
                        // while intfe_open is false.
                        lin_title_open.setVisibility(View.GONE);
                        if (!isWuliu) {
                            // Empty state, with both lists empty. With a company chosen
                            // (positionFlag 0 or more) the title names that company's missing
                            // orders; otherwise the general text is used. The text follows
                            // svString, and an svString without a case leaves the previous title.
                            if (mlist.size() == 0 && down_ModelBean.size() == 0) {
                                lin_title_gone.setVisibility(View.VISIBLE);
                                if (positionFlag >= 0) {
                                    tv_title_gone.setVisibility(View.VISIBLE);
                                    switch (svString) {
                                        case "order_tip":
                                            tv_title_gone.setText("该企业暂无待付费订单");
                                            break;
                                        case "order_send":
                                            tv_title_gone.setText("该企业暂无待装车订单");
                                            break;
                                        case "order_receive":
                                            tv_title_gone.setText("该企业暂无待卸货订单");
                                            break;
                                        case "order_complete":
                                            tv_title_gone.setText("该企业暂无已完成订单");
                                            break;
                                        default:
                                            break;
                                    }
                                    tv_botton_gone.setVisibility(View.GONE);
                                } else {
                                    tv_title_gone.setVisibility(View.VISIBLE);
                                    switch (svString) {
                                        case "order_tip":
                                            tv_title_gone.setText("暂无待付费订单");
                                            break;
                                        case "order_send":
                                            tv_title_gone.setText("暂无待装车订单");
                                            break;
                                        case "order_receive":
                                            tv_title_gone.setText("暂无待卸货订单");
                                            break;
                                        case "order_complete":
                                            tv_title_gone.setText("暂无已完成订单");
                                            break;
                                        default:
                                            break;
                                    }
                                    tv_botton_gone.setText(R.string.driverprivate_yunshu_botton);
                                    tv_botton_gone.setVisibility(View.GONE);

                                }
                            } else {
                                lin_title_gone.setVisibility(View.GONE);
                            }
                        } else {
                            // Recommend mode that has not been opened yet. The open prompt shows
                            // whatever the list holds, and the bottom button gets the open text;
                            // onClick then calls OpenIntelligence.
                            if (!intfe_open) {
                                lin_title_gone.setVisibility(View.VISIBLE);
                                tv_title_gone.setVisibility(View.GONE);
                                lin_title_open.setVisibility(View.VISIBLE);
                                tv_botton_gone.setText(R.string.driverprivate_yunshu_open_dredge);
                                tv_botton_gone.setVisibility(View.VISIBLE);
                            } else {
                                lin_title_open.setVisibility(View.GONE);

                                // Recommend mode already opened with nothing to show. The
                                // recommend title and the add-route button appear, and onClick
                                // routes that button to DriverPrivate_Branch_AddCircuitActivity.
                                if (mlist.size() == 0 && down_ModelBean.size() == 0) {
                                    lin_title_gone.setVisibility(View.VISIBLE);
                                    tv_title_gone.setVisibility(View.VISIBLE);
                                    tv_title_gone.setText(R.string.driverprivate_yunshu_recommend);
                                    tv_botton_gone.setVisibility(View.VISIBLE);
                                    tv_botton_gone.setText(R.string.driverprivate_mycircuit_botton);

                                } else {
                                    lin_title_gone.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Page 1 sets the adapter again, which returns the ListView to its top
                        // with the new data.
                        listAdapter.setYunShuOrderDetailJavaBean_Arr(mlist);
                        pullToListView_YunShu.setAdapter(listAdapter);
                    } else {
                        if (yunShuOrderDetailJavaBean_Arr.size() == 0) {
                            ToastUtil.showToastInt(getActivity(), R.string.toast);
                        } else {

                            // Entries are copied into mlist, which may be the buffer of an earlier
                            // response; the audio list grows the same way.
                            for (YunShuOrderDetailJavaBean y : yunShuOrderDetailJavaBean_Arr) {
                                mlist.add(y);
                            }
                            if (yunShuOrderAudioUrlJavaBeen_Arr.size() > 0) {
                                for (YunShuOrderAudioUrlJavaBean yy : yunShuOrderAudioUrlJavaBeen_Arr) {
                                    mlisturl.add(yy);
                                }
                            }
                        }

                        // This path does not refill the footer list, so the footer shows whatever
                        // an earlier load left in it.
                        if (down_ModelBean.size() == 0) {

                            down_listview.setVisibility(View.GONE);
                            down_view.setVisibility(View.GONE);
                            tv_accumulative.setVisibility(View.GONE);
                        } else {
                            down_listview.setVisibility(View.VISIBLE);
                            down_view.setVisibility(View.VISIBLE);
                            tv_accumulative.setVisibility(View.VISIBLE);

                            down_adapter.setYunShuOrderDetailJavaBean_Arr(down_ModelBean);
                            down_adapter.notifyDataSetChanged();
                        }
                        listAdapter.setYunShuOrderDetailJavaBean_Arr(mlist);
                        listAdapter.notifyDataSetChanged();
                    }

                    // Both refresh and load more are ended, because the handler does not know
                    // which gesture, if any, started this load.
                    tvZhipaiEmpty.setVisibility(View.GONE);
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    break;
                // Demand, plan and recommend lists. Page 1 computes a countdown for each entry and
                // splits the list by status; later pages only split.
                case 1:
                    // Logs the size of the freshly parsed buffer before any entry is moved out.
                    Log.i("SQW", yunShuOrderDetailJavaBean_Arr.size() + "");
                    if (page == 1) {
                        mlist = yunShuOrderDetailJavaBean_Arr;
                        mlisturl = yunShuOrderAudioUrlJavaBeen_Arr;
                        down_ModelBean = new ArrayList<>();
                        // countime1 is reset for every item, so an item with an empty
                        // time_validity gets 0.
                        long countime1 = 0;
                        // Walks mlist by index while removing from it. The i-- after each removal
                        // makes the next pass read the entry that moved into slot i.
                        for (int i = 0; i < mlist.size(); i++) {
                            countime1 = 0;
                            // time_validity is converted by TimeUtils.GTMToLocal, cut into a date
                            // part and a time part at the first space, and rejoined as
                            // date-hour-minute-second for TimeUtils.GetData, which measures
                            // against the current time.
                            if (!TextUtils.isEmpty(mlist.get(i).getTime_validity())) {
                                String time_json = TimeUtils.GTMToLocal(mlist.get(i).getTime_validity());
                                String str_data = time_json.substring(0, time_json.indexOf(" "));
                                String str_time = time_json.substring((str_data.length() + 1), time_json.length());
                                String str_hour = str_time.substring(0, str_time.indexOf(":"));
                                // The minute is read up to index 5 of the time part, so the layout
                                // needs a two-digit hour: 08:30:15 gives hour 08, minute 30 and
                                // second 15.
                                String str_minute = str_time.substring((str_hour.length() + 1), 5);
                                // The second starts after the hour, the minute and two colons; for
                                // 08:30:15 that is index 2 + 2 + 2 = 6, which gives 15.
                                String str_second = str_time.substring((str_hour.length() + str_minute.length() + 2), str_time.length());
                                countime1 = TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(), str_data + "-" + str_hour + "-" + str_minute + "-" + str_second);
                            }

                            // The remaining time is stored on the bean and then read back to be
                            // split; the split below treats it as milliseconds.
                            mlist.get(i).setCountTime(countime1);

                            long countime = mlist.get(i).getCountTime();

                            // Example: 90061000 ms is 1 day (86400000 ms), leaving 3661000 ms.
                            // That is 1 hour (3600000 ms), leaving 61000 ms, which is 1 minute and
                            // 1 second.
                            long day = countime / (1000 * 60 * 60 * 24);
                            long hours = (countime - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                            long minutes = (countime - day * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) /
                                    (1000 * 60);
                            long second = (countime - day * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) /
                                    (1000);
                            mlist.get(i).setDay(day);
                            mlist.get(i).setHours(hours);
                            mlist.get(i).setMinutes(minutes);
                            mlist.get(i).setSecond(second);
                            // Above one second the stored count is lowered by 1000 ms, while day,
                            // hours, minutes and second keep the values computed before that step.
                            // At 1000 or less the count is left as it is.
                            if (countime > 1000) {
                                mlist.get(i).setCountTime(countime - 1000);
                            }
                            // Only "effective" entries stay in the main list; "feizhipai" and
                            // every other status move to the footer in their original order.
                            // Statuses effective, ineffective and feizhipai give a main list of
                            // one entry and a footer of two.
                            if (mlist.get(i).getStatus().equals("feizhipai")) {
                                down_ModelBean.add(mlist.get(i));
                                mlist.remove(i);
                                // The audio entry at the same index is removed too, which keeps
                                // mlisturl paired with mlist for the audio service.
                                mlisturl.remove(i);
                                i--;
                            } else {
                                if (!mlist.get(i).getStatus().equals("effective")) {
                                    down_ModelBean.add(mlist.get(i));
                                    mlist.remove(i);
                                    mlisturl.remove(i);
                                    i--;
                                }
                            }

                        }
                        // Footer rows show only when at least one entry was moved.
                        if (down_ModelBean.size() == 0) {
                            down_listview.setVisibility(View.GONE);
                            down_view.setVisibility(View.GONE);
                            tv_accumulative.setVisibility(View.GONE);
                        } else {

                            down_listview.setVisibility(View.VISIBLE);
                            down_view.setVisibility(View.VISIBLE);
                            tv_accumulative.setVisibility(View.VISIBLE);
                            // The footer title is the activity title on the demand tab outside
                            // recommend mode, and the history totals in every other case.
                            if (svString.equals("driver_demand") && !isWuliu) {
                                tv_accumulative.setText("货源动态");
                            } else {
                                // Example: ineffective 3, complete 5 and cancelled 2 give a total
                                // of 10 with 3 expired. Only the recommend response assigns these
                                // counters, so on the plan tab they keep its last values.
                                tv_accumulative.setText("历史推荐\n" + "累计" + (ineffective + complete + cancelled) + "条" + ",已过期" + ineffective + "条");
                            }
                            // The first footer entry is flagged with setWuliu(true); on this
                            // branch the list has at least one element, so get(0) finds one.
                            down_ModelBean.get(0).setWuliu(true);
                            down_adapter.setYunShuOrderDetailJavaBean_Arr(down_ModelBean);
                            down_listview.setAdapter(down_adapter);
                        }
                        rbHangqing.setText("新货源  " + driver_demand);
                        rbDaipaihuo.setText("待派货  " + driver_plan);

                        rbDaifufei.setText("待付费  " + order_tip);
                        rbDaitihuo.setText("待装车  " + order_send);
                        rbDaijiaohuo.setText("待卸货  " + order_receive);
                        rbYiwancheng.setText("已完成  " + order_complete);

                        // With a line filter the label reads 已筛选, the line count and 条线路, for
                        // example 已筛选2条线路 when line_num is 2. Without a filter it shows the
                        // invitation to filter by line.
                        if (!("").equals(ids)) {
                            tvShaiXuan.setText("已筛选" + line_num + "条线路");
                        } else {
                            tvShaiXuan.setText("按线路筛选");
                        }
                        mlog_list = new ArrayList<>();
                        mlog_list = logisticsJavaBeen;
                        if (mlog_list.size() == 0 || !isWuliu) {
                            my_Logisticsrecyclerview.setVisibility(View.GONE);
                            tv_logistics.setVisibility(View.GONE);
                        } else {
                            mylog_adapter.setMlist(mlog_list);
                            my_Logisticsrecyclerview.setAdapter(mylog_adapter);
                            my_Logisticsrecyclerview.setVisibility(View.VISIBLE);
                            tv_logistics.setVisibility(View.VISIBLE);
                            tv_logistics.setText("推荐物流方 " + mlog_list.size());
                        }

                        lin_title_open.setVisibility(View.GONE);
                        // Outside recommend mode the empty texts come from resources: one text for
                        // a chosen company and another for no company. Only the latter shows the
                        // bottom button, which then opens the invitation screen.
                        if (!isWuliu) {
                            if (mlist.size() == 0 && down_ModelBean.size() == 0) {
                                lin_title_gone.setVisibility(View.VISIBLE);
                                if (positionFlag >= 0) {
                                    tv_title_gone.setVisibility(View.VISIBLE);
                                    tv_title_gone.setText(R.string.driverprivate_yunshu_enterprise);
                                    tv_botton_gone.setVisibility(View.GONE);
                                } else {
                                    tv_title_gone.setVisibility(View.VISIBLE);
                                    tv_title_gone.setText(R.string.driverprivate_yunshu_authentication);
                                    tv_botton_gone.setText(R.string.driverprivate_yunshu_botton);
                                    tv_botton_gone.setVisibility(View.VISIBLE);

                                }
                            } else {
                                lin_title_gone.setVisibility(View.GONE);
                            }
                        } else {
                            if (!intfe_open) {
                                lin_title_gone.setVisibility(View.VISIBLE);
                                tv_title_gone.setVisibility(View.GONE);
                                lin_title_open.setVisibility(View.VISIBLE);
                                tv_botton_gone.setText(R.string.driverprivate_yunshu_open_dredge);
                                tv_botton_gone.setVisibility(View.VISIBLE);
                            } else {
                                lin_title_open.setVisibility(View.GONE);

                                if (mlist.size() == 0 && down_ModelBean.size() == 0) {
                                    lin_title_gone.setVisibility(View.VISIBLE);
                                    tv_title_gone.setVisibility(View.VISIBLE);
                                    tv_title_gone.setText(R.string.driverprivate_yunshu_recommend);
                                    tv_botton_gone.setVisibility(View.VISIBLE);
                                    tv_botton_gone.setText(R.string.driverprivate_mycircuit_botton);

                                } else {
                                    lin_title_gone.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Recommend mode heads the list with the effective count, for example
                        // 根据您的线路推荐运输行情 7, and hides that line when the count is 0.
                        if (isWuliu) {
                            if (effective == 0) {
                                tv_effective.setVisibility(View.GONE);
                            } else {
                                tv_effective.setVisibility(View.VISIBLE);
                                tv_effective.setText("根据您的线路推荐运输行情 " + effective);
                            }
                            tvZhipaiEmpty.setVisibility(View.GONE);
                        } else {
                            //如果不是货源
                            if (!svString.equals("driver_demand")) {
                                tv_effective.setVisibility(View.GONE);
                                tvZhipaiEmpty.setVisibility(View.GONE);
                            } else {
                                // On the demand tab a non-empty main list gets the assignment
                                // title, and an empty one shows tvZhipaiEmpty instead. The check
                                // after the switch hides tvZhipaiEmpty again when the footer is
                                // empty too.
                                if (mlist != null && mlist.size() > 0) {
                                    tv_effective.setVisibility(View.VISIBLE);
                                    tvZhipaiEmpty.setVisibility(View.GONE);
                                    tv_effective.setText("专属指派");
                                } else {
                                    tv_effective.setVisibility(View.GONE);
                                    tvZhipaiEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The first main entry is flagged with setWuliu(true), in the same way as
                        // the first footer entry.
                        if (mlist != null && mlist.size() > 0) {
                            mlist.get(0).setWuliu(true);
                        }
                        listAdapter.setYunShuOrderDetailJavaBean_Arr(mlist);
                        pullToListView_YunShu.setAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        if (yunShuOrderDetailJavaBean_Arr.size() == 0) {
                            ToastUtil.showToastInt(getActivity(), R.string.toast);
                        } else {

                            // Same remove-and-step-back walk as on page 1, but on the buffers,
                            // removing from the order buffer and the audio buffer at the same
                            // index.
                            for (int i = 0; i < yunShuOrderDetailJavaBean_Arr.size(); i++) {
                                if (!yunShuOrderDetailJavaBean_Arr.get(i).getStatus().equals("effective")) {
                                    down_ModelBean.add(yunShuOrderDetailJavaBean_Arr.get(i));
                                    yunShuOrderDetailJavaBean_Arr.remove(i);
                                    yunShuOrderAudioUrlJavaBeen_Arr.remove(i);
                                    i--;
                                }
                            }


                            for (YunShuOrderDetailJavaBean y : yunShuOrderDetailJavaBean_Arr) {
                                mlist.add(y);
                            }
                            if (yunShuOrderAudioUrlJavaBeen_Arr.size() > 0) {
                                for (YunShuOrderAudioUrlJavaBean yy : yunShuOrderAudioUrlJavaBeen_Arr) {
                                    mlisturl.add(yy);
                                }
                            }
                        }

                        if (down_ModelBean.size() == 0) {

                            down_listview.setVisibility(View.GONE);
                            down_view.setVisibility(View.GONE);
                            tv_accumulative.setVisibility(View.GONE);
                        } else {
                            down_listview.setVisibility(View.VISIBLE);
                            down_view.setVisibility(View.VISIBLE);
                            tv_accumulative.setVisibility(View.VISIBLE);
                            if (svString.equals("driver_demand") && !isWuliu) {
                                tv_accumulative.setText("货源动态");
                            } else {
                                tv_accumulative.setText("历史推荐\n" + "累计" + (ineffective + complete + cancelled) + "条" + ",已过期" + ineffective + "条");
                            }
                            // The existing footer list has been extended here; it has at least one
                            // element on this branch, so get(0) finds one, and its first entry may
                            // already carry the flag.
                            down_ModelBean.get(0).setWuliu(true);
                            down_adapter.setYunShuOrderDetailJavaBean_Arr(down_ModelBean);
                            down_adapter.notifyDataSetChanged();
                        }
                        if (isWuliu) {
                            if (effective == 0) {
                                tv_effective.setVisibility(View.GONE);
                            } else {
                                tv_effective.setVisibility(View.VISIBLE);
                                tv_effective.setText("根据您的线路推荐运输行情 " + effective);
                            }
                            tvZhipaiEmpty.setVisibility(View.GONE);
                        } else {
                            if (!svString.equals("driver_demand")) {
                                tv_effective.setVisibility(View.GONE);
                                tvZhipaiEmpty.setVisibility(View.GONE);
                            } else {
                                if (mlist != null && mlist.size() > 0) {
                                    tv_effective.setVisibility(View.VISIBLE);
                                    tvZhipaiEmpty.setVisibility(View.GONE);
                                    tv_effective.setText("专属指派");
                                } else {
                                    tv_effective.setVisibility(View.GONE);
                                    tvZhipaiEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        listAdapter.setYunShuOrderDetailJavaBean_Arr(mlist);
                        listAdapter.notifyDataSetChanged();
                    }
                    // The audio list goes out as a sticky EventBus event after every demand, plan
                    // or recommend load, so a subscriber that registers later still receives the
                    // latest list. The order tab case does not post it.
                    EventBus.getDefault().postSticky(new SendYunShuOrderAudioUrlMessageEvent(mlisturl));
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    break;
                case 2:

                    listAdapter.notifyDataSetChanged();
                    break;
                // Company gallery page: page 1 installs the new list in the adapter, later pages
                // append and notify, and an empty later page changes nothing.
                case 3:
                    if (pageFlag_Company == 1) {
                        // mGalleryList shares the fetched list, so later appends also grow
                        // galleryJavaBean_Arr.
                        mGalleryList = galleryJavaBean_Arr;
                        galleryAdapter.setGalleryJavaBeen_Arr(mGalleryList);
                        mRecyclerView.setAdapter(galleryAdapter);
                        galleryAdapter.notifyDataSetChanged();
                    } else {
                        // An empty later page is ignored here, but pageFlag_Company has already
                        // been increased by the scroll listener, so the next scroll asks for the
                        // page after it.
                        if (galleryJavaBean_Arr.size() != 0) {
                            for (GalleryJavaBean g : galleryJavaBean_Arr) {
                                mGalleryList.add(g);
                            }
                            galleryAdapter.setGalleryJavaBeen_Arr(mGalleryList);
                            galleryAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Friend requests: the row appears with the count followed by the request
                // sentence, for example 2 and the text, and stays hidden at 0.
                case 5:
                    if (friend == 0) {
                        llMyZhipai.setVisibility(View.GONE);
                    } else {
                        llMyZhipai.setVisibility(View.VISIBLE);
                        tvNum.setText(friend + "个货源方申请好友，立即挂靠查看货源行情");
                    }
                    break;
            }
            // Runs after every message, including gallery and friend updates. With both lists
            // empty, tvZhipaiEmpty is hidden, so it can remain visible only when the main list is
            // empty and the footer is not.
            if (down_ModelBean.size() == 0 && mlist.size() == 0){
                tvZhipaiEmpty.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is inflated with no parent. initView later finds views through
        // getActivity().findViewById, which depends on this view being in the activity's hierarchy
        // by the time onActivityCreated runs.
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_transportation_yunshu, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. initView creates the views and adapters, initData then needs spf,
        // those adapters and the EventBus registration to start the first load, and initViewOper
        // attaches listeners to the adapters that initView made.
        initView();
        initData();
        initViewOper();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_ServiceEventBus(DriverPrivate_ServiceEventBus event) {
        // The event's value reaches the adapter minus one and listScrollUp unchanged, so a value
        // of 1 selects adapter type 0.
        int select = event.getI();
        listAdapter.setSELECT_TYPE(select - 1);
        listAdapter.notifyDataSetChanged();
        listScrollUp(event.getI());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, where initData registered this fragment, and stops
        // AutoAudioService with an explicit intent so that voice playback ends with the screen.
        EventBus.getDefault().unregister(this);
        // The intent targets AutoAudioService by class, so stopService reaches that service
        // without any extras.
        Intent intent = new Intent(getActivity(), AutoAudioService.class);
        getActivity().stopService(intent);
    }

    /**
     * Wires every listener once, after initView and initData: refresh and load more, the gallery's
     * two action items and company taps, the audio toggle, the banner, both list clicks, gallery
     * paging and the logistics click.
     */
    private void initViewOper() {
        setOnRefreshListener();//下拉刷新，上拉加载更多
        galleryAdapter.setRecyclerOnClickOne(new GalleryAdapter.RecyclerOnClickOne() {
            @Override
            public void itemonclickone(View view, int postion) {
                // The first gallery action switches to recommend mode. It clears the line filter
                // and re-reads the stored "recommend" flag, which decides the header prompt that
                // refreData's load ends with.
                ids = "";
                intfe_open = spf.getBoolean("recommend", false);
                refreData();
            }
        });

        galleryAdapter.setRecyclerOnClickTwo(new GalleryAdapter.RecyclerOnClickTwo() {
            @Override
            public void itemonclicktwo(View view, int postion) {
                // The second gallery action returns to the current tab with the line filter
                // cleared; clickTwo reloads that tab's page 1 and the gallery.
                ids = "";
                clickTwo(svString);
            }
        });

        auto_audio_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle acts only while the main list has entries. Starting sends msg 1 to
                // AutoAudioService. Pausing sends msg 2 and clears the adapter's selection with
                // -1. isPlayingFlag and the icon track which message was sent last.
                if (mlist.size() > 0) {
                    if (isPlayingFlag == false) {
                        isPlayingFlag = true;
                        // The play icon and the toast are switched before the service is started,
                        // so the screen reflects the new state at once.
                        auto_audio_tv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bofang));
                        ToastUtil.showServierToastSting(getActivity(), "开启语音播报");
                        Intent intent = new Intent(getActivity(), AutoAudioService.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("msg", 1);
                        intent.putExtras(bundle);
                        getActivity().startService(intent);
                    } else {
                        isPlayingFlag = false;
                        auto_audio_tv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.weibofang));
                        ToastUtil.showServierToastSting(getActivity(), "暂停语音播报");
                        Intent intent = new Intent(getActivity(), AutoAudioService.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("msg", 2);
                        intent.putExtras(bundle);
                        getActivity().startService(intent);

                        // Pausing also resets the highlighted entry so that no row stays marked
                        // while playback is stopped.
                        if (listAdapter != null) {
                            listAdapter.setSELECT_TYPE(-1);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.showServierToastSting(getActivity(), "暂无数据");
                }
            }
        });

        banner_top.setOnClickListener(new View.OnClickListener() {//Banner广告
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DriverPrivate_Us_Banner.class);
                startActivity(intent);
            }
        });

        pullToListView_YunShu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside 1 to mlist.size() are the header and the footers and are
                // ignored. The tab and mode choose the detail screen, and the chosen order is
                // posted as a sticky event right after startActivity, so the new screen still
                // receives it when it registers later.
                if (position >= 1 && position <= mlist.size()) {
                    Bundle bundle = new Bundle();
                    // Rows here sit one ahead of mlist, so the entry for click position 4 is
                    // mlist.get(3). The header (0) and the footer rows are ignored.
                    bundle.putInt("postion", position - 1);
                    if (svString.equals("driver_plan") && !isWuliu) {//待排货
                        Intent intent = new Intent(getActivity(),
                                DriverPrivate_Transportation_JiHuaActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().postSticky(
                                new SendJiHuaOrderDetailMessageEvent(mlist.get(position - 1)));
                    } else if ((svString.equals("order_send") || svString.equals("order_tip")) && !isWuliu) {//待提货
                        // Payment and loading tabs outside recommend mode share the pick-up detail
                        // screen, which also receives the list position in the Bundle.
                        Intent intent = new Intent(getActivity(),
                                DriverPrivate_Order_DaiTiHuoDeatilActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        EventBus.getDefault().postSticky(
                                new SendDaiTiHuoEventBus(mlist.get(position - 1)));
                    } else if (svString.equals("order_receive") && !isWuliu) {//待交货
                        Intent intent = new Intent(getActivity(),
                                DriverPrivate_EffectiveOrderDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        EventBus.getDefault().postSticky(
                                new SendEffectiveOrderDetailMessageEvent(mlist.get(position - 1)));
                    } else if (svString.equals("order_complete") && !isWuliu) {//已完成
                        Intent intent = new Intent(getActivity(),
                                DriverPrivate_Transportation_CompleteOrderDetailActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().postSticky(
                                new SendTransportationCompleteOrderDetailMessageEvent(mlist.get(position - 1)));
                    } else {//行情或物流搜货源
                        // The demand tab, recommend mode and any tab without its own branch open
                        // DriverPrivate_Transportation_YunShuActivity with request code 11;
                        // onActivityResult refreshes the list when that screen returns with data.
                        Intent intent = new Intent(getActivity(),
                                DriverPrivate_Transportation_YunShuActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 11);
                        EventBus.getDefault().postSticky(
                                new SendYunShuOrderDetailMessageEvent(mlist.get(position - 1)));
                    }
                }
            }
        });

        // Footer positions index down_ModelBean directly, because the inner list has no header.
        // The plan tab outside recommend mode opens the plan screen; every other case opens the
        // detail screen with request code 11.
        down_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (svString.equals("driver_plan") && !isWuliu) {//待排货
                    Intent intent = new Intent(getActivity(),
                            DriverPrivate_Transportation_JiHuaActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().postSticky(
                            new SendJiHuaOrderDetailMessageEvent(down_ModelBean.get(position)));
                } else {
                    Intent intent = new Intent(getActivity(),
                            DriverPrivate_Transportation_YunShuActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("postion", position);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);
                    EventBus.getDefault().postSticky(
                            new SendYunShuOrderDetailMessageEvent(down_ModelBean.get(position)));
                }
            }
        });

        // Company tap: position 0 clears the company and hides the gallery strip, and any other
        // position selects mGalleryList.get(position - 1). Either way recommend mode ends, the
        // lists are cleared and page 1 of the current tab is requested.
        galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ids = "";
                galleryAdapter.setIsSelect(0);
                isWuliu = false;
                tv_accumulative.setVisibility(View.GONE);
                mlist.clear();
                mlisturl.clear();
                page = 1;
                // Gallery position 0 is the no filter entry and becomes -1, so no id is sent.
                // Position 3 reads mGalleryList.get(2).
                positionFlag = position - 1;
                if (position == 0) {
                    hsv.setVisibility(View.GONE);
                } else {
                    hsv.setVisibility(View.VISIBLE);
                }
                // The line filter button is offered only on the demand tab, the only tab where
                // getItem sends line_id.
                if ("driver_demand".equals(svString)) {
                    tvShaiXuan.setVisibility(View.VISIBLE);
                } else {
                    tvShaiXuan.setVisibility(View.GONE);
                }
                if (positionFlag < 0) {
                    getItem(page, "", svString);
                } else {
                    getItem(page, mGalleryList.get(positionFlag).get_id(), svString);
                }
            }
        });

        // Gallery paging: when scrolling stops with the last visible item among the final three,
        // the next company page is requested. With 10 items, a last visible position of 7 or more
        // triggers it, and each such stop asks for one more page.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 重写ScrollListener的onScrollStateChanged()方法，在里面对RecyclerView的状态进行判断，
                // 如果RecyclerView滚动到了最底端，请求服务器加载更多数据
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 屏幕停止滑动
                    // 获取可见Item项中position最靠后的
                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 3) {
                        // 屏幕显示到底啦哈哈
                        pageFlag_Company++;
                        Log.i("TEST", "test-" + pageFlag_Company);
                        requestCompanyLogo(pageFlag_Company);
                    }
                }
            }
        });

        // Logistics tap: the entry is read from mlog_list at the adapter position, so that list
        // must be the one the adapter is showing.
        mylog_adapter.setRecyclerOnClick(new DriverPrivate_MyLogis_Adapter.RecyclerOnClick() {
            @Override
            public void itemonclick(View view, int postion) {
                DriverPrivate_User_Role.requestHomepageType(getActivity(),
                        spf.getString("login_token", ""), mlog_list.get(postion).getUser_id());
            }
        });
    }

    /**
     * Switches to tab sv outside recommend mode. It checks the matching radio button, clears the
     * lists and the company choice, requests page 1 of that tab, and reloads the company gallery
     * from page 1 together with its certification count.
     */
    private void clickTwo(String sv) {
        svString = sv;
        isWuliu = false;
        galleryAdapter.setIsSelect(1);
        switch (sv) {
            case "driver_plan":
                rbDaipaihuo.setChecked(true);
                tvShaiXuan.setVisibility(View.GONE);
                break;
            case "driver_demand":
                // Only the demand case clears isRequest, so checking rbHangqing here does not make
                // the tab listener start its own load; getItem's response sets the flag back to
                // true.
                isRequest = false;
                rbHangqing.setChecked(true);
                tvShaiXuan.setVisibility(View.VISIBLE);
                break;
            case "order_tip":
                rbDaifufei.setChecked(true);
                tvShaiXuan.setVisibility(View.GONE);
                break;
            case "order_send":
                rbDaitihuo.setChecked(true);
                tvShaiXuan.setVisibility(View.GONE);
                break;
            case "order_receive":
                rbDaijiaohuo.setChecked(true);
                tvShaiXuan.setVisibility(View.GONE);
                break;
            case "order_complete":
                rbYiwancheng.setChecked(true);
                tvShaiXuan.setVisibility(View.GONE);
                break;
        }
        // The footer title is hidden until the new response decides whether it shows.
        tv_accumulative.setVisibility(View.GONE);
        hsv.setVisibility(View.VISIBLE);
        // Dropping the company choice: the gallery is told that no position is selected and
        // positionFlag returns to -1, so the request below carries no company id.
        galleryAdapter.setLayoutPosition(-1);
        mlist.clear();
        mlisturl.clear();
        positionFlag = -1;
        page = 1;
        if (positionFlag < 0) {
            getItem(page, "", svString);
        } else {
            getItem(page, mGalleryList.get(positionFlag).get_id(), svString);
        }
        // The gallery restarts at page 1, so the handler replaces its list instead of appending to
        // it.
        pageFlag_Company = 1;
        requestCompanyLogo(pageFlag_Company);
        requestCompanyCount();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for RESULT_CALL are handled. A grant in the first result opens the dialer;
        // anything else shows the refusal toast.
        if (requestCode == RESULT_CALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "权限已开启", Toast.LENGTH_SHORT).show();
                Call();
            } else {
                Toast.makeText(getActivity(), "权限已拒绝", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void Call() {
        // Opens the dialer with a fixed number. ACTION_DIAL only fills in the number, and the user
        // still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "010-55550100"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        // Each start refreshes the friend request count and the tab counters, so coming back from
        // another screen updates both.
        super.onStart();
        getFriendQuest();
        getNun();
    }

    /**
     * 加载更多或刷新监听
     */
    private void setOnRefreshListener() {
        // Pulling down resets to page 1 and reloads; pulling up moves to the next page first.
        // Either way loadMoreOrRefresh sends the request for the current mode.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loadMoreOrRefresh(page);
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                loadMoreOrRefresh(page);
            }
        });
    }

    /**
     * Recommend mode loads through pullUpToRefresh_Single. Otherwise the current tab is loaded
     * with the chosen company's id, or with none when positionFlag is -1.
     */
    private void loadMoreOrRefresh(int page){
        if(isWuliu){
            pullUpToRefresh_Single(page);
        }else {
            if (positionFlag < 0) {
                getItem(page, "", svString);
            } else {
                getItem(page, mGalleryList.get(positionFlag).get_id(), svString);
            }
        }
    }

    // Loads one page of transport orders for the given list type (sv) and parses them into order beans.
    private void getItem(final int page, String search_company, String sv) {
        Log.i("SQW", "getItem" + search_company);
        // A loading dialog is shown here, and both callbacks dismiss it.
        dialogShow(false, "正在加载", "");
        // The request is a form post with page, is_refresh and sv. search_company is added only
        // when it is non-empty, and line_id only on the demand tab with a filter set.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("page", page + "");
        builder.add("is_refresh", "true");
        builder.add("sv", sv);
        if (!TextUtils.isEmpty(search_company)) {
            builder.add("search_company", search_company);
        }
        if (!"".equals(ids) && "driver_demand".equals(sv)) {
            builder.add("line_id", ids);
        }
        RequestBody requestBody = builder.build();
        // The URL joins three string resources (server address, port part and guide path), and the
        // login token goes in the x-access-token header.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_stat_c_driver_guide))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue runs the callbacks on an OkHttp thread, so views are touched only through
        // handler messages and posts.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure isRequest is restored and the refresh gestures are ended on the main
                // thread. The lists keep their old content, and a toast is shown only while the
                // fragment is attached.
                Log.i("SQW", "请求失败" + e.getMessage());
                isRequest = true;
                dialogDismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ToastUtil.showToastSting(getActivity(), "网络连接失败请稍后再试!");
                        }
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isRequest is restored before parsing, so the tab listener works again even if
                // parsing fails.
                isRequest = true;
                dialogDismiss();
                // New buffers are created here, so a page 1 mlist that adopted an earlier buffer
                // is not changed by this parse.
                yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
                yunShuOrderAudioUrlJavaBeen_Arr = new ArrayList<>();
                String msg = response.body().string();
                Log.i("SQW", "运输——>item单个公司加载更多查询所有认证物流:" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    JSONObject data = json.getJSONObject("data");
                    // Missing counters count as 0; a reply without order_tip shows 0 on the
                    // payment tab.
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
                    // lists is required. Without it a JSONException skips all parsing, but the
                    // handler message below is still sent, with the new empty buffers.
                    JSONArray lists = data.getJSONArray("lists");
                    for (int i = 0; i < lists.length(); i++) {
                        JSONObject jsonObject1 = lists.getJSONObject(i);
                        YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                        // Demand and plan entries carry a status and are parsed by pauseObject,
                        // either from a nested demandInfo object or from the entry itself. Order
                        // tab entries are parsed inline with a different set of fields.
                        if ("driver_demand".equals(sv) || "driver_plan".equals(sv)) {
                            if (jsonObject1.has("status")) {
                                yunShuOrderDetailJavaBean.setStatus(jsonObject1.getString("status"));
                            } else {
                                yunShuOrderDetailJavaBean.setStatus("");
                            }
                            if (jsonObject1.has("demandInfo")) {
                                JSONObject demandInfo = jsonObject1.getJSONObject("demandInfo");
                                pauseObject(demandInfo, yunShuOrderDetailJavaBean);
                            } else {
                                pauseObject(jsonObject1, yunShuOrderDetailJavaBean);
                            }
                        } else {
                            // This is the same entry as jsonObject1, read again under another name
                            // for the inline order parse.
                            JSONObject orderDetailObject = lists.getJSONObject(i);

                            if (orderDetailObject.has("amount_send_sub")) {
                                yunShuOrderDetailJavaBean.setAmount_send_sub(orderDetailObject.getString("amount_send_sub"));
                            } else {
                                yunShuOrderDetailJavaBean.setAmount_send_sub("0");
                            }

                            if (orderDetailObject.has("amount_receive_sub")) {
                                yunShuOrderDetailJavaBean.setAmount_receive_sub(orderDetailObject.getString("amount_receive_sub"));
                            } else {
                                yunShuOrderDetailJavaBean.setAmount_receive_sub("0");
                            }

                            if (orderDetailObject.has("receive_nickname")) {
                                yunShuOrderDetailJavaBean.setReceive_nick(orderDetailObject.getString("receive_nickname"));
                            } else {
                                yunShuOrderDetailJavaBean.setReceive_nick("");
                            }

                            if (orderDetailObject.has("send_nickname")) {
                                yunShuOrderDetailJavaBean.setSend_nick(orderDetailObject.getString("send_nickname"));
                            } else {
                                yunShuOrderDetailJavaBean.setSend_nick("");
                            }

                            if (orderDetailObject.has("receive_address_id")) {
                                yunShuOrderDetailJavaBean.setReceive_address_id(orderDetailObject.getString("receive_address_id"));
                            } else {
                                yunShuOrderDetailJavaBean.setReceive_address_id("");
                            }

                            if (orderDetailObject.has("send_address_id")) {
                                yunShuOrderDetailJavaBean.setSend_address_id(orderDetailObject.getString("send_address_id"));
                            } else {
                                yunShuOrderDetailJavaBean.setSend_address_id("");
                            }

                            if (orderDetailObject.has("tip_price")) {
                                yunShuOrderDetailJavaBean.setTip_price(orderDetailObject.getString("tip_price"));
                            } else {
                                yunShuOrderDetailJavaBean.setTip_price("0");
                            }

                            if (orderDetailObject.has("tip_prices")) {
                                yunShuOrderDetailJavaBean.setTip_prices(orderDetailObject.getString("tip_prices"));
                            } else {
                                yunShuOrderDetailJavaBean.setTip_prices("0");
                            }
                            ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();

                            // send_loc is read as [longitude, latitude]: [120.5, 30.2] sets
                            // longitude 120.5 and latitude 30.2, and further elements are ignored.
                            // receive_loc below works the same way.
                            if (orderDetailObject.has("send_loc")) {
                                JSONArray tihuo = orderDetailObject.getJSONArray("send_loc");
                                YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
                                for (int ii = 0; ii < tihuo.length(); ii++) {
                                    if (ii == 0) {
                                        products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0).toString()));
                                    } else if (ii == 1) {
                                        products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1).toString()));
                                    }
                                }
                                list_pickup.add(products_pickUp);
                                yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);
                            }
                            ArrayList<YunShuOrderDetailJavaBean.Products_Consignment> list_consignment = new ArrayList<>();

                            if (orderDetailObject.has("receive_loc")) {
                                JSONArray jiaohuo = orderDetailObject.getJSONArray("receive_loc");
                                YunShuOrderDetailJavaBean.Products_Consignment productsConsignment = yunShuOrderDetailJavaBean.new Products_Consignment();
                                for (int iii = 0; iii < jiaohuo.length(); iii++) {
                                    if (iii == 0) {
                                        productsConsignment.setJlongitude(Double.parseDouble(jiaohuo.get(0).toString()));
                                    } else if (iii == 1) {
                                        productsConsignment.setJlatitude(Double.parseDouble(jiaohuo.get(1).toString()));
                                    }
                                }
                                list_consignment.add(productsConsignment);
                                yunShuOrderDetailJavaBean.setProducts_consignments(list_consignment);
                            }

                            // The same "_id" is stored as both complete_id and demand_id.
                            yunShuOrderDetailJavaBean.setComplete_id(orderDetailObject.getString("_id"));
                            // Fields read with getString are required. A missing one throws and
                            // ends the whole loop, so earlier entries are kept while this entry
                            // and all later ones are lost.
                            yunShuOrderDetailJavaBean.setDemand_user_id(orderDetailObject.getString("demand_user_id"));
                            yunShuOrderDetailJavaBean.setSend_city(orderDetailObject.getString("send_city"));
                            yunShuOrderDetailJavaBean.setSend_district(orderDetailObject.getString("send_district"));
                            yunShuOrderDetailJavaBean.setReceive_city(orderDetailObject.getString("receive_city"));
                            yunShuOrderDetailJavaBean.setReceive_district(orderDetailObject.getString("receive_district"));
                            if (orderDetailObject.has("company_name")) {
                                yunShuOrderDetailJavaBean.setCompany_traffic_name(orderDetailObject.getString("company_name"));
                            } else {
                                yunShuOrderDetailJavaBean.setCompany_traffic_name("");
                            }
                            yunShuOrderDetailJavaBean.setOrder_index(orderDetailObject.getString("index"));
                            yunShuOrderDetailJavaBean.setDemand_id(orderDetailObject.getString("_id"));
                            yunShuOrderDetailJavaBean.setCompany_id(orderDetailObject.getString("demand_company_id"));
                            // replenish is required, and its replenish_price falls back to an
                            // empty string.
                            JSONObject replenish_obj = orderDetailObject.getJSONObject("replenish");
                            YunShuOrderDetailJavaBean.Replenish replenishess = yunShuOrderDetailJavaBean.new Replenish();

                            if (replenish_obj.has("replenish_price")) {
                                replenishess.setReplenish_price(replenish_obj.getString("replenish_price"));
                            } else {
                                replenishess.setReplenish_price("");
                            }
                            yunShuOrderDetailJavaBean.setReplenishes(replenishess);

                            JSONArray order_unloading;
                            if (replenish_obj.has("order_unloading")) {
                                order_unloading = replenish_obj.getJSONArray("order_unloading");
                            } else {
                                order_unloading = new JSONArray();
                            }

                            ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading> order_un_list = new ArrayList<>();
                            Log.i("SQW", "" + order_unloading.length());
                            // Unloading entries: each carries product categories and its own
                            // replenish products, with missing strings defaulting to "" or "0".
                            for (int oi = 0; oi < order_unloading.length(); oi++) {
                                YunShuOrderDetailJavaBean.OrderUnLoading order = yunShuOrderDetailJavaBean.new OrderUnLoading();
                                JSONObject order_obj = order_unloading.getJSONObject(oi);
                                if (order_obj.has("amount_send_start")) {
                                    order.setAmount_send_start(order_obj.getString("amount_send_start"));
                                } else {
                                    order.setAmount_send_start("");
                                }

                                if (order_obj.has("amount_send_end")) {
                                    order.setAmount_send_end(order_obj.getString("amount_send_end"));
                                } else {
                                    order.setAmount_send_end("");
                                }

                                if (order_obj.has("amount")) {
                                    order.setAmount(order_obj.getString("amount"));
                                } else {
                                    order.setAmount("");
                                }

                                if (order_obj.has("loading_time")) {
                                    order.setLoading_time(order_obj.getString("loading_time"));
                                } else {
                                    order.setLoading_time("");
                                }

                                JSONArray product_categories;
                                if (order_obj.has("product_categories")) {
                                    product_categories = order_obj.getJSONArray("product_categories");
                                } else {
                                    product_categories = new JSONArray();
                                }

                                ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories> productcategories_list = new ArrayList<>();

                                for (int pi = 0; pi < product_categories.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories categories = order.new ProductCategories();
                                    JSONObject p_obj = product_categories.getJSONObject(pi);
                                    if (p_obj.has("layer_1_chn")) {
                                        categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                    } else {
                                        categories.setLayer_1_chn("");
                                    }

                                    if (p_obj.has("layer_2_chn")) {
                                        categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                    } else {
                                        categories.setLayer_2_chn("");
                                    }

                                    if (p_obj.has("layer_3_chn")) {
                                        categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                    } else {
                                        categories.setLayer_3_chn("");
                                    }

                                    if (p_obj.has("layer_4_chn")) {
                                        categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                    } else {
                                        categories.setLayer_4_chn("");
                                    }

                                    if (p_obj.has("layer_5_chn")) {
                                        categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                    } else {
                                        categories.setLayer_5_chn("");
                                    }

                                    if (p_obj.has("unit")) {
                                        categories.setUnit(p_obj.getString("unit"));
                                    } else {
                                        categories.setUnit("");
                                    }

                                    JSONArray array;
                                    if (p_obj.has("product_name")) {
                                        array = p_obj.getJSONArray("product_name");
                                    } else {
                                        array = new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName> productNames = new ArrayList<>();

                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("unloading_amount")) {
                                            productName.setUnloading_amount(name_obj.getString("unloading_amount"));
                                        } else {
                                            productName.setUnloading_amount("0");
                                        }

                                        if (name_obj.has("unloading_amount_remain")) {
                                            productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
                                        } else {
                                            productName.setUnloading_amount_remain("0");
                                        }

                                        if (name_obj.has("unloading_number_remain")) {
                                            productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
                                        } else {
                                            productName.setUnloading_number_remain("0");
                                        }

                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        } else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        } else {
                                            productName.setPrice("");
                                        }
                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        } else {
                                            productName.setAmount_unit("");
                                        }
                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        } else {
                                            array1 = new JSONArray();
                                        }
                                        // The Liji flag lives on the order, so every product name
                                        // visited overwrites it. The value left is that of the
                                        // last product name parsed for this order, across all the
                                        // nested loops below.
                                        if (name_obj.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(name_obj.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }
                                        ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute> attribute_list = new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                               attribute.setName(att_obj.getString("name"));
                                            } else {
                                                attribute.setName("");
                                            }

                                            if (att_obj.has("unit")) {
                                               attribute.setUnit(att_obj.getString("unit"));
                                            } else {
                                                attribute.setUnit("");
                                            }

                                            if (att_obj.has("value")) {
                                               attribute.setValue(att_obj.getString("value"));
                                            } else {
                                                attribute.setValue("");
                                            }
                                            attribute_list.add(attribute);
                                        }
                                        productName.setAttributes(attribute_list);
                                        productNames.add(productName);
                                    }
                                    categories.setProductnames(productNames);
                                    productcategories_list.add(categories);
                                }
                                order.setProductcategorie(productcategories_list);

                                JSONArray products_replenish;
                                if (order_obj.has("products_replenish")) {
                                    products_replenish = order_obj.getJSONArray("products_replenish");
                                } else {
                                    products_replenish = new JSONArray();
                                }

                                ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish> products_replenishe_list = new ArrayList<>();

                                for (int pi = 0; pi < products_replenish.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish categories = order.new Products_Replenish();
                                    JSONObject p = products_replenish.getJSONObject(pi);
                                    // Layer names and unit are read only when a layer object is
                                    // present; without one they stay unset on this entry.
                                    if (p.has("layer")) {
                                        JSONObject p_obj = p.getJSONObject("layer");
                                        if (p_obj.has("layer_1_chn")) {
                                            categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                        } else {
                                            categories.setLayer_1_chn("");
                                        }

                                        if (p_obj.has("layer_2_chn")) {
                                            categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                        } else {
                                            categories.setLayer_2_chn("");
                                        }

                                        if (p_obj.has("layer_3_chn")) {
                                            categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                        } else {
                                            categories.setLayer_3_chn("");
                                        }

                                        if (p_obj.has("layer_4_chn")) {
                                            categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                        } else {
                                            categories.setLayer_4_chn("");
                                        }

                                        if (p_obj.has("layer_5_chn")) {
                                            categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                        } else {
                                            categories.setLayer_5_chn("");
                                        }
                                        if (p.has("unit")) {
                                            categories.setUnit(p.getString("unit"));
                                        } else {
                                            categories.setUnit("");
                                        }
                                    }

                                    JSONArray array;
                                    if (p.has("product_name")) {
                                        array = p.getJSONArray("product_name");
                                    } else {
                                        array = new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName> productNames = new ArrayList<>();

                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("unloading_amount")) {
                                            productName.setUnloading_amount(name_obj.getString("unloading_amount"));
                                        } else {
                                            productName.setUnloading_amount("0");
                                        }

                                        if (name_obj.has("unloading_amount_remain")) {
                                            productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
                                        } else {
                                            productName.setUnloading_amount_remain("0");
                                        }

                                        if (name_obj.has("unloading_number_remain")) {
                                            productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
                                        } else {
                                            productName.setUnloading_number_remain("0");
                                        }

                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        } else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        } else {
                                            productName.setPrice("");
                                        }

                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        } else {
                                            productName.setAmount_unit("");
                                        }

                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        } else {
                                            array1 = new JSONArray();
                                        }
                                        if (name_obj.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(name_obj.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }
                                        ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute> attribute_list = new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                               attribute.setName(att_obj.getString("name"));
                                            } else {
                                                attribute.setName("");
                                            }

                                            if (att_obj.has("unit")) {
                                               attribute.setUnit(att_obj.getString("unit"));
                                            } else {
                                                attribute.setUnit("");
                                            }

                                            if (att_obj.has("value")) {
                                               attribute.setValue(att_obj.getString("value"));
                                            } else {
                                                attribute.setValue("");
                                            }
                                            attribute_list.add(attribute);
                                        }
                                        productName.setAttributes(attribute_list);
                                        productNames.add(productName);
                                    }
                                    categories.setProductnames(productNames);
                                    products_replenishe_list.add(categories);
                                }
                                order.setProducts_replenishe(products_replenishe_list);
                                order_un_list.add(order);
                            }
                            yunShuOrderDetailJavaBean.setOrderunloadings(order_un_list);

                            JSONArray order_loading;
                            if (replenish_obj.has("order_loading")) {
                                order_loading = replenish_obj.getJSONArray("order_loading");
                            } else {
                                order_loading = new JSONArray();
                            }
                            // Loading entries mirror the unloading ones but read loading_* amounts
                            // instead of unloading_*.
                            ArrayList<YunShuOrderDetailJavaBean.OrderLoading> order_list = new ArrayList<>();
                            for (int oi = 0; oi < order_loading.length(); oi++) {
                                YunShuOrderDetailJavaBean.OrderLoading order = yunShuOrderDetailJavaBean.new OrderLoading();
                                JSONObject order_obj = order_loading.getJSONObject(oi);
                                if (order_obj.has("amount_send_start")) {
                                    order.setAmount_send_start(order_obj.getString("amount_send_start"));
                                } else {
                                    order.setAmount_send_start("");
                                }

                                if (order_obj.has("amount_send_end")) {
                                    order.setAmount_send_end(order_obj.getString("amount_send_end"));
                                } else {
                                    order.setAmount_send_end("");
                                }

                                if (order_obj.has("amount")) {
                                    order.setAmount(order_obj.getString("amount"));
                                } else {
                                    order.setAmount("");
                                }

                                if (order_obj.has("loading_time")) {
                                    order.setLoading_time(order_obj.getString("loading_time"));
                                } else {
                                    order.setLoading_time("");
                                }

                                JSONArray product_categories;
                                if (order_obj.has("product_categories")) {
                                    product_categories = order_obj.getJSONArray("product_categories");
                                } else {
                                    product_categories = new JSONArray();
                                }

                                ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories> productcategories_list = new ArrayList<>();

                                for (int pi = 0; pi < product_categories.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderLoading.ProductCategories categories = order.new ProductCategories();
                                    JSONObject p_obj = product_categories.getJSONObject(pi);
                                    if (p_obj.has("layer_1_chn")) {
                                        categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                    } else {
                                        categories.setLayer_1_chn("");
                                    }

                                    if (p_obj.has("layer_2_chn")) {
                                        categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                    } else {
                                        categories.setLayer_2_chn("");
                                    }

                                    if (p_obj.has("layer_3_chn")) {
                                        categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                    } else {
                                        categories.setLayer_3_chn("");
                                    }

                                    if (p_obj.has("layer_4_chn")) {
                                        categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                    } else {
                                        categories.setLayer_4_chn("");
                                    }

                                    if (p_obj.has("layer_5_chn")) {
                                        categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                    } else {
                                        categories.setLayer_5_chn("");
                                    }

                                    if (p_obj.has("unit")) {
                                        categories.setUnit(p_obj.getString("unit"));
                                    } else {
                                        categories.setUnit("");
                                    }

                                    JSONArray array;
                                    if (p_obj.has("product_name")) {
                                        array = p_obj.getJSONArray("product_name");
                                    } else {
                                        array = new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName> productNames = new ArrayList<>();

                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("loading_amount")) {
                                            productName.setLoading_amount(name_obj.getString("loading_amount"));
                                        } else {
                                            productName.setLoading_amount("0");
                                        }

                                        if (name_obj.has("loading_amount_remain")) {
                                            productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
                                        } else {
                                            productName.setLoading_amount_remain("0");
                                        }

                                        if (name_obj.has("loading_number_remain")) {
                                            productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
                                        } else {
                                            productName.setLoading_number_remain("0");
                                        }

                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        } else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        } else {
                                            productName.setPrice("");
                                        }
                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        } else {
                                            productName.setAmount_unit("");
                                        }
                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        } else {
                                            array1 = new JSONArray();
                                        }
                                        if (name_obj.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(name_obj.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }
                                        ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute> attribute_list = new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                               attribute.setName(att_obj.getString("name"));
                                            } else {
                                                attribute.setName("");
                                            }

                                            if (att_obj.has("unit")) {
                                               attribute.setUnit(att_obj.getString("unit"));
                                            } else {
                                                attribute.setUnit("");
                                            }

                                            if (att_obj.has("value")) {
                                               attribute.setValue(att_obj.getString("value"));
                                            } else {
                                                attribute.setValue("");
                                            }
                                            attribute_list.add(attribute);
                                        }
                                        productName.setAttributes(attribute_list);
                                        productNames.add(productName);
                                    }
                                    categories.setProductnames(productNames);
                                    productcategories_list.add(categories);
                                }
                                order.setProductcategorie(productcategories_list);

                                JSONArray products_replenish;
                                if (order_obj.has("products_replenish")) {
                                    products_replenish = order_obj.getJSONArray("products_replenish");
                                } else {
                                    products_replenish = new JSONArray();
                                }

                                ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish> products_replenishe_list = new ArrayList<>();

                                for (int pi = 0; pi < products_replenish.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish categories = order.new Products_Replenish();
                                    JSONObject p = products_replenish.getJSONObject(pi);
                                    if (p.has("layer")) {
                                        JSONObject p_obj = p.getJSONObject("layer");
                                        if (p_obj.has("layer_1_chn")) {
                                            categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                        } else {
                                            categories.setLayer_1_chn("");
                                        }

                                        if (p_obj.has("layer_2_chn")) {
                                            categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                        } else {
                                            categories.setLayer_2_chn("");
                                        }

                                        if (p_obj.has("layer_3_chn")) {
                                            categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                        } else {
                                            categories.setLayer_3_chn("");
                                        }

                                        if (p_obj.has("layer_4_chn")) {
                                            categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                        } else {
                                            categories.setLayer_4_chn("");
                                        }

                                        if (p_obj.has("layer_5_chn")) {
                                            categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                        } else {
                                            categories.setLayer_5_chn("");
                                        }
                                        if (p.has("unit")) {
                                            categories.setUnit(p.getString("unit"));
                                        } else {
                                            categories.setUnit("");
                                        }
                                    }

                                    JSONArray array;
                                    if (p.has("product_name")) {
                                        array = p.getJSONArray("product_name");
                                    } else {
                                        array = new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName> productNames = new ArrayList<>();

                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("loading_amount")) {
                                            productName.setLoading_amount(name_obj.getString("loading_amount"));
                                        } else {
                                            productName.setLoading_amount("0");
                                        }

                                        if (name_obj.has("loading_amount_remain")) {
                                            productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
                                        } else {
                                            productName.setLoading_amount_remain("0");
                                        }

                                        if (name_obj.has("loading_number_remain")) {
                                            productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
                                        } else {
                                            productName.setLoading_number_remain("0");
                                        }

                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        } else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        } else {
                                            productName.setPrice("");
                                        }

                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        } else {
                                            productName.setAmount_unit("");
                                        }

                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        } else {
                                            array1 = new JSONArray();
                                        }

                                        if (name_obj.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(name_obj.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }
                                        ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute> attribute_list = new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                               attribute.setName(att_obj.getString("name"));
                                            } else {
                                                attribute.setName("");
                                            }

                                            if (att_obj.has("unit")) {
                                               attribute.setUnit(att_obj.getString("unit"));
                                            } else {
                                                attribute.setUnit("");
                                            }

                                            if (att_obj.has("value")) {
                                               attribute.setValue(att_obj.getString("value"));
                                            } else {
                                                attribute.setValue("");
                                            }
                                            attribute_list.add(attribute);
                                        }
                                        productName.setAttributes(attribute_list);
                                        productNames.add(productName);
                                    }
                                    categories.setProductnames(productNames);
                                    products_replenishe_list.add(categories);
                                }
                                order.setProducts_replenishe(products_replenishe_list);
                                order_list.add(order);
                            }
                            yunShuOrderDetailJavaBean.setOrderloading(order_list);

                            // At this level "products_replenish" is required and "unit" is
                            // required for each entry, unlike the nested replenish arrays above,
                            // which fall back to empty.
                            JSONArray products_replenish = replenish_obj.getJSONArray("products_replenish");
                            ArrayList<YunShuOrderDetailJavaBean.Products_Replenish> replenishes = new ArrayList<>();
                            for (int j = 0; j < products_replenish.length(); j++) {
                                JSONObject g = products_replenish.getJSONObject(j);
                                YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean.new Products_Replenish();

                                if (g.has("layer")) {
                                    JSONObject gg = g.getJSONObject("layer");
                                    if (gg.has("layer_1_chn")) {
                                        replenish.setLayer_1_chn(gg.getString("layer_1_chn"));
                                    } else {
                                        replenish.setLayer_1_chn("");
                                    }

                                    if (gg.has("layer_2_chn")) {
                                        replenish.setLayer_2(gg.getString("layer_2_chn"));
                                    } else {
                                        replenish.setLayer_2("");
                                    }

                                    if (gg.has("layer_3_chn")) {
                                        replenish.setLayer_3(gg.getString("layer_3_chn"));
                                    } else {
                                        replenish.setLayer_3("");
                                    }

                                    if (gg.has("layer_4_chn")) {
                                        replenish.setLayer_4(gg.getString("layer_4_chn"));
                                    } else {
                                        replenish.setLayer_4("");
                                    }

                                    if (gg.has("layer_5_chn")) {
                                        replenish.setLayer_5(gg.getString("layer_5_chn"));
                                    } else {
                                        replenish.setLayer_5("");
                                    }
                                }
                                replenish.setUnit(g.getString("unit"));
                                // An entry joins the list only when it has product_name; an entry
                                // without it is parsed but dropped.
                                if (g.has("product_name")) {
                                    JSONArray product_json = g.getJSONArray("product_name");
                                    ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();
                                    for (int k = 0; k < product_json.length(); k++) {
                                        JSONObject object = product_json.getJSONObject(k);
                                        YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = replenish.new Product_Name();
                                        // Here each product name needs name and attribute, and
                                        // each attribute needs name and unit.
                                        product_name.setName(object.getString("name"));
                                        if (object.has("price")) {
                                            product_name.setPrice(object.getString("price"));
                                        } else {
                                            product_name.setPrice("");
                                        }

                                        if (object.has("amount_unit")) {
                                            product_name.setAmount_unit(object.getString("amount_unit"));
                                        } else {
                                            product_name.setAmount_unit("");
                                        }
                                        if (object.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(object.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }
                                        JSONArray jsonArray = object.getJSONArray("attribute");

                                        ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
                                        for (int q = 0; q < jsonArray.length(); q++) {
                                            JSONObject p_json = jsonArray.getJSONObject(q);
                                            YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = product_name.new P_Attribute();
                                            p_attribute.setName(p_json.getString("name"));
                                            p_attribute.setUnit(p_json.getString("unit"));

                                            if (p_json.has("value")) {
                                                p_attribute.setValue(p_json.getString("value"));
                                            } else {
                                                p_attribute.setValue("");
                                            }
                                            p_attributes.add(p_attribute);
                                        }
                                        product_name.setP_attributes(p_attributes);
                                        product_names.add(product_name);
                                    }
                                    replenish.setProduct_name(product_names);
                                    replenishes.add(replenish);
                                }
                            }
                            yunShuOrderDetailJavaBean.setProducts_replenish(replenishes);

                            // product_categories and price are required. Each category needs
                            // pass_amount, and a category without product_name is left out of the
                            // list.
                            JSONArray products = orderDetailObject.getJSONArray("product_categories");

                            yunShuOrderDetailJavaBean.setPrict(orderDetailObject.getString("price"));
                            ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();
                            for (int j = 0; j < products.length(); j++) {
                                JSONObject jsonObject = products.getJSONObject(j);
                                YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();
                                productsJavaBean.setAmount(jsonObject.getString("pass_amount"));


                                if (jsonObject.has("layer_1_chn")) {
                                    productsJavaBean.setLayer_1_chn(jsonObject.getString("layer_1_chn"));
                                } else {
                                    productsJavaBean.setLayer_1_chn("");
                                }
                                if (jsonObject.has("layer_2_chn")) {
                                    productsJavaBean.setLayer_2_chn(jsonObject.getString("layer_2_chn"));
                                } else {
                                    productsJavaBean.setLayer_2_chn("");
                                }

                                if (jsonObject.has("layer_3_chn")) {
                                    productsJavaBean.setLayer_3_chn(jsonObject.getString("layer_3_chn"));
                                } else {
                                    productsJavaBean.setLayer_3_chn("");
                                }

                                if (jsonObject.has("layer_4_chn")) {
                                    productsJavaBean.setLayer_4_chn(jsonObject.getString("layer_4_chn"));
                                } else {
                                    productsJavaBean.setLayer_4_chn("");
                                }

                                if (jsonObject.has("layer_5_chn")) {
                                    productsJavaBean.setLayer_5_chn(jsonObject.getString("layer_5_chn"));
                                } else {
                                    productsJavaBean.setLayer_5_chn("");
                                }

                                if (jsonObject.has("pass_price")) {
                                    productsJavaBean.setPrice(jsonObject.getString("pass_price"));
                                } else {
                                    // A missing pass_price becomes null here, where pauseObject
                                    // uses an empty string.
                                    productsJavaBean.setPrice(null);
                                }
                                if (jsonObject.has("product_name")) {
                                    JSONArray product_desc = jsonObject.getJSONArray("product_name");
                                    ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
                                    for (int k = 0; k < product_desc.length(); k++) {
                                        JSONObject descObject = product_desc.getJSONObject(k);
                                        YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean = productsJavaBean.new Guige();
                                        if (descObject.has("loading_number_remain")) {
                                            guigeJavaBean.setJianshu(descObject.getString("loading_number_remain"));
                                        } else {
                                            guigeJavaBean.setJianshu("");
                                        }

                                        // Each product description needs name, amount and
                                        // attribute; loading_number_remain becomes the piece
                                        // count, with "" when missing.
                                        guigeJavaBean.setGuige(descObject.getString("name"));

                                        if (descObject.has("price")) {
                                            guigeJavaBean.setPrice(descObject.getString("price"));
                                        } else {
                                            guigeJavaBean.setPrice("");
                                        }

                                        if (descObject.has("amount_unit")) {
                                            guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));
                                        } else {
                                            guigeJavaBean.setAmount_unit("0");
                                        }
                                        guigeJavaBean.setCount(descObject.getString("amount"));
                                        JSONArray arrt = descObject.getJSONArray("attribute");
                                        if (descObject.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(descObject.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }

                                        ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> attributes = new ArrayList<>();
                                        for (int p = 0; p < arrt.length(); p++) {
                                            JSONObject arrtobject = arrt.getJSONObject(p);
                                            YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                                            attrJavaBean.setName(arrtobject.getString("name"));
                                            attrJavaBean.setUnit(arrtobject.getString("unit"));
                                            if (arrtobject.has("value")) {
                                                attrJavaBean.setValue(arrtobject.getString("value"));
                                            } else {
                                                attrJavaBean.setValue("");
                                            }
                                            attributes.add(attrJavaBean);
                                        }
                                        guigeJavaBean.setAttribute(attributes);
                                        guigeJavaBeanArr.add(guigeJavaBean);
                                    }
                                    productsJavaBean.setGuige_arr(guigeJavaBeanArr);
                                    productsJavaBeanArr.add(productsJavaBean);
                                }
                            }

                            yunShuOrderDetailJavaBean.setProducts_arr(productsJavaBeanArr);
                            // material_chn has no fallback, so the bean keeps whatever it had.
                            // category_penult_chn falls back to category_chn, which is then
                            // required.
                            if (orderDetailObject.has("material_chn")) {
                                yunShuOrderDetailJavaBean.setCategory_chn(orderDetailObject.getString("material_chn"));
                            }
                            if (orderDetailObject.has("category_penult_chn")) {
                                yunShuOrderDetailJavaBean.setCategory_penult_chn(orderDetailObject.getString("category_penult_chn"));
                            } else {
                                yunShuOrderDetailJavaBean.setCategory_penult_chn(orderDetailObject.getString("category_chn"));
                            }
                            yunShuOrderDetailJavaBean.setAmount(orderDetailObject.getString("amount"));
                            if (orderDetailObject.has("user_photo")) {
                                yunShuOrderDetailJavaBean.setCompany_url(orderDetailObject.getString("user_photo"));
                            } else {
                                yunShuOrderDetailJavaBean.setCompany_url(null);
                            }

                            if (orderDetailObject.has("user_logo")) {
                                yunShuOrderDetailJavaBean.setCompany_traffic_headurl(orderDetailObject.getString("user_logo"));
                            } else {
                                yunShuOrderDetailJavaBean.setCompany_traffic_headurl(null);
                            }
                            yunShuOrderDetailJavaBean.setReal_name(orderDetailObject.getString("user_name"));
                            yunShuOrderDetailJavaBean.setPrice_theory(orderDetailObject.getString("price_total"));
                            if (orderDetailObject.has("lading_code")) {
                                yunShuOrderDetailJavaBean.setLading_code(orderDetailObject.getString("lading_code"));
                            } else {
                                yunShuOrderDetailJavaBean.setLading_code("");
                            }
                            if (orderDetailObject.has("time_cost")) {
                                JSONObject time_cost = orderDetailObject.getJSONObject("time_cost");
                                // time_cost builds a departure text. cut with cut_type today and
                                // cut_date 18 gives 当日18点, and any other cut_type gives 明日
                                // instead. start with start_type 2 gives 自确认计划2日后提货. Other types
                                // leave it unset, and time_stamp is required either way.
                                switch (time_cost.getString("date_type")) {
                                    case "cut":
                                        yunShuOrderDetailJavaBean.setTime_depart(
                                                ("today".equals(time_cost.getString("cut_type")) ? "当日" : "明日") + time_cost.getString("cut_date") + "点");
                                        break;
                                    case "start":
                                        yunShuOrderDetailJavaBean.setTime_depart(
                                                "自确认计划" + time_cost.getString("start_type") + "日后提货");
                                        break;
                                    default:
                                        break;
                                }
                                yunShuOrderDetailJavaBean.setTime_depart1(time_cost.getString("time_stamp"));

                            }
                            if (orderDetailObject.has("time_arrival")) {
                                yunShuOrderDetailJavaBean.setTime_arrival(orderDetailObject.getString("time_arrival"));
                            } else {
                                yunShuOrderDetailJavaBean.setTime_arrival("");
                            }
                            // The freight_voucher text starts with 收货方 for style get and 发货方
                            // otherwise, then adds (text) for each checked entry of the array
                            // named by the style. Style get with A checked and B unchecked gives
                            // 收货方(A); an unknown style adds nothing after the prefix.
                            if (orderDetailObject.has("freight_voucher")) {
                                JSONObject freight_voucher = orderDetailObject.getJSONObject("freight_voucher");
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append("get".equals(freight_voucher.getString("style")) ? "收货方" : "发货方");
                                JSONArray factorget = new JSONArray();
                                switch (freight_voucher.getString("style")) {
                                    case "fact":
                                        factorget = freight_voucher.getJSONArray("fact");
                                        break;
                                    case "get":
                                        factorget = freight_voucher.getJSONArray("get");
                                        break;
                                    default:
                                        break;
                                }
                                for (int j = 0; j < factorget.length(); j++) {
                                    JSONObject jsonObject = factorget.getJSONObject(j);
                                    if (jsonObject.has("checked") && jsonObject.getBoolean("checked")) {
                                        stringBuffer.append("(");
                                        stringBuffer.append(jsonObject.getString("text"));
                                        stringBuffer.append(")");
                                    }
                                }
                                yunShuOrderDetailJavaBean.setJiesuan_pingzheng(stringBuffer.toString());
                            } else {
                                yunShuOrderDetailJavaBean.setJiesuan_pingzheng("");
                            }

                            yunShuOrderDetailJavaBean.setTime_creation(orderDetailObject.getString("time_creation"));
                            yunShuOrderDetailJavaBean.setReceive_name(orderDetailObject.getString("receive_name"));
                            yunShuOrderDetailJavaBean.setReceive_phone(orderDetailObject.getString("receive_phone"));
                            yunShuOrderDetailJavaBean.setSend_name(orderDetailObject.getString("send_name"));
                            yunShuOrderDetailJavaBean.setSend_phone(orderDetailObject.getString("send_phone"));
                            yunShuOrderDetailJavaBean.setPayment_choice(orderDetailObject.getString("payment_choice"));
                            yunShuOrderDetailJavaBean.setPayment_method(orderDetailObject.getString("payment_method"));

                            if (orderDetailObject.has("payment_payer")) {
                                yunShuOrderDetailJavaBean.setPayment_payer(orderDetailObject.getString("payment_payer"));
                            } else {
                                yunShuOrderDetailJavaBean.setPayment_payer("");
                            }
                            if (orderDetailObject.has("weigh_settlement_style")) {
                                yunShuOrderDetailJavaBean.setWeigh_settlement_style(orderDetailObject.getString("weigh_settlement_style"));
                            } else {
                                yunShuOrderDetailJavaBean.setWeigh_settlement_style("");
                            }

                            yunShuOrderDetailJavaBean.setAppendix(orderDetailObject.getString("appendix"));
                            if (orderDetailObject.has("verify_phase")) {
                                yunShuOrderDetailJavaBean.setVerify_phase(orderDetailObject.getString("verify_phase"));

                            } else {
                                yunShuOrderDetailJavaBean.setVerify_phase("");
                            }
                            if (orderDetailObject.has("att_traffic")) {
                                JSONObject att_traffic = orderDetailObject.getJSONObject("att_traffic");
                                if (att_traffic.has("one")) {
                                    JSONArray one = att_traffic.getJSONArray("one");
                                    // att_traffic.one is read at indexes 1 and 2, so it needs at
                                    // least three elements; an empty or "null" value becomes "".
                                    // Index 0 is not read.
                                    yunShuOrderDetailJavaBean.setKoufeibiaozhun((one.getString(1) == null || "".equals(one.getString(1)) || "null".equals(one.getString(1))) ? "" : one.getString(1));
                                    yunShuOrderDetailJavaBean.setLuhao((one.getString(2) == null || "".equals(one.getString(2)) || "null".equals(one.getString(2))) ? "" : one.getString(2));
                                }
                            }
                            yunShuOrderDetailJavaBean.setReceive_province(orderDetailObject.getString("receive_province"));
                            yunShuOrderDetailJavaBean.setReceive_addr(orderDetailObject.getString("receive_addr"));
                            yunShuOrderDetailJavaBean.setSend_province(orderDetailObject.getString("send_province"));
                            yunShuOrderDetailJavaBean.setSend_addr(orderDetailObject.getString("send_addr"));
                        }
                        // The bean is added only after every field it needs has parsed.
                        yunShuOrderDetailJavaBean_Arr.add(yunShuOrderDetailJavaBean);
                    }
                    // Non-dispatched demands are appended to the demand list and marked "feizhipai"
                    if (svString.equals("driver_demand") && !isWuliu) {
                        if (data.has("demandDynamic")) {
                            JSONObject demandDynamic = data.getJSONObject("demandDynamic");
                            JSONArray lists1 = new JSONArray();
                            // demandDynamic.lists is optional. Its entries are parsed by
                            // pauseObject after the main entries, so they land at the end of the
                            // buffer.
                            if (demandDynamic != null && demandDynamic.has("lists")) {
                                lists1 = demandDynamic.getJSONArray("lists");
                            }
                            if (lists1 != null && lists1.length() > 0) {
                                for (int i = 0; i < lists1.length(); i++) {
                                    JSONObject jsonObject1 = lists1.getJSONObject(i);
                                    YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                                    yunShuOrderDetailJavaBean.setStatus("feizhipai");

                                    pauseObject(jsonObject1, yunShuOrderDetailJavaBean);
                                    yunShuOrderDetailJavaBean_Arr.add(yunShuOrderDetailJavaBean);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The what code follows the requested sv, not svString: demand and plan use 1, and
                // order tabs use 4. The message is sent whether or not parsing finished.
                Message msg1 = new Message();
                if ("driver_demand".equals(sv) || "driver_plan".equals(sv)) {
                    msg1.what = 1;
                } else {
                    msg1.what = 4;
                }
                handler.sendMessage(msg1);

                // This runnable is queued after the message, so it runs after handleMessage and
                // has the last word on tv_effective and tv_accumulative for order tabs outside
                // recommend mode.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!svString.equals("driver_demand") && !isWuliu) {
                            tv_effective.setVisibility(View.GONE);
                            tv_accumulative.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads one page of orders and certified logistics from the server, rebuilds the
     * lists and counters from the reply and notifies the handler with what = 1.
     */
    private void pullUpToRefresh_Single(int page) {
        Log.i("SQW", "pullUpToRefresh_Single: ," + getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_getrenzhengwuliu_path_new));
        dialogShow(false, "正在加载", "");
        RequestBody requestBody_Single;
        // The recommend request always sends page, an empty company_id, scene recommend and
        // is_refresh true, and adds line_id when a line filter is set.
        FormBody.Builder add = new FormBody.Builder()
                .add("page", "" + page)
                .add("company_id", "")
                .add("scene", "recommend")
                .add("is_refresh", "true");

        if (!"".equals(ids)) {
            add.add("line_id", ids);
        }
        requestBody_Single = add.build();

        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_getrenzhengwuliu_path_new))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody_Single)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // All three buffers are replaced before parsing, including the logistics list that
                // mlog_list may still point at.
                yunShuOrderAudioUrlJavaBeen_Arr = new ArrayList<>();
                yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
                logisticsJavaBeen = new ArrayList<>();

                String msg = response.body().string();
                Log.i("SQW", "运输——>单个公司加载更多查询所有认证物流:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // demand is required and push_pass_info is optional. The four counters default
                    // to 0 and feed the texts built in the handler.
                    JSONArray demand = data.getJSONArray("demand");
                    JSONArray push_pass_info;
                    if (data.has("push_pass_info")) {
                        push_pass_info = data.getJSONArray("push_pass_info");
                    } else {
                        push_pass_info = new JSONArray();
                    }

                    if (data.has("ineffective")) {
                        ineffective = data.getInt("ineffective");
                    } else {
                        ineffective = 0;
                    }
                    if (data.has("effective")) {
                        effective = data.getInt("effective");
                    } else {
                        effective = 0;
                    }
                    if (data.has("complete")) {
                        complete = data.getInt("complete");
                    } else {
                        complete = 0;
                    }
                    if (data.has("cancelled")) {
                        cancelled = data.getInt("cancelled");
                    } else {
                        cancelled = 0;
                    }

                    // Each pushed logistics party becomes a bean, with empty strings for missing
                    // fields.
                    for (int i = 0; i < push_pass_info.length(); i++) {
                        JSONObject push_obj = push_pass_info.getJSONObject(i);
                        YunShuLogisticsJavaBean yunShuLogisticsJavaBean = new YunShuLogisticsJavaBean();
                        if (push_obj.has("_id")) {
                            yunShuLogisticsJavaBean.setUser_id(push_obj.getString("_id"));
                        } else {
                            yunShuLogisticsJavaBean.setUser_id("");
                        }
                        if (push_obj.has("real_name")) {
                            yunShuLogisticsJavaBean.setUser_name(push_obj.getString("real_name"));
                        } else {
                            yunShuLogisticsJavaBean.setUser_name("");
                        }
                        if (push_obj.has("photo_url")) {
                            yunShuLogisticsJavaBean.setUser_photo(push_obj.getString("photo_url"));
                        } else {
                            yunShuLogisticsJavaBean.setUser_photo("");
                        }
                        if (push_obj.has("phone")) {
                            yunShuLogisticsJavaBean.setUser_phone(push_obj.getString("phone"));
                        } else {
                            yunShuLogisticsJavaBean.setUser_phone("");
                        }
                        if (push_obj.has("role")) {
                            yunShuLogisticsJavaBean.setUser_role(push_obj.getString("role"));
                        } else {
                            yunShuLogisticsJavaBean.setUser_role("");
                        }
                        if (push_obj.has("company_name")) {
                            yunShuLogisticsJavaBean.setCompany_name(push_obj.getString("company_name"));
                        } else {
                            yunShuLogisticsJavaBean.setCompany_name("");
                        }
                        logisticsJavaBeen.add(yunShuLogisticsJavaBean);
                    }

                    // Each demand keeps its status, defaulting to "", for the handler's split, and
                    // is then parsed by pauseObject, which also adds its audio entry.
                    for (int j = 0; j < demand.length(); j++) {
                        YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                        JSONObject orderDetailObject = demand.getJSONObject(j);

                        if (orderDetailObject.has("status")) {
                            yunShuOrderDetailJavaBean.setStatus(orderDetailObject.getString("status"));
                        } else {
                            yunShuOrderDetailJavaBean.setStatus("");
                        }

                        pauseObject(orderDetailObject,yunShuOrderDetailJavaBean);
                        yunShuOrderDetailJavaBean_Arr.add(yunShuOrderDetailJavaBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // what 1 is sent in every case, even after a parse error, so the handler shows
                // whatever entries were parsed. Unlike getItem, this path does not change
                // isRequest.
                Message msg1 = new Message();
                msg1.what = 1;
                handler.sendMessage(msg1);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                // A failure only dismisses the dialog, shows the toast while attached and ends
                // both gestures; the buffers keep the previous response.
                dialogDismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ToastUtil.showToastSting(getActivity(), "网络连接失败请稍后再试!");
                        }
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                    }
                });
            }
        });
    }

    /**
     * Fills one order bean from a demand object and appends one audio URL entry to the audio
     * buffer; getItem and pullUpToRefresh_Single both use it. It throws JSONException at the first
     * missing required field, leaving the bean partly filled.
     */
    private void pauseObject(JSONObject object, YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean) throws JSONException {

        if(object.has("verify_phase")){
            yunShuOrderDetailJavaBean.setVerify_phase(object.getString("verify_phase"));//订单状态
        }else{
            yunShuOrderDetailJavaBean.setVerify_phase("");
        }
        if(object.has("company_province")){
            yunShuOrderDetailJavaBean.setProvince(object.getString("company_province"));
        }else{
            yunShuOrderDetailJavaBean.setProvince("");
        }
        if(object.has("company_city")){
            yunShuOrderDetailJavaBean.setCity(object.getString("company_city"));
        }else{
            yunShuOrderDetailJavaBean.setCity("");
        }


        //音频路径
        YunShuOrderAudioUrlJavaBean yunShuOrderAudioUrlJavaBean = new YunShuOrderAudioUrlJavaBean();


        // The audio entry is added before any required field is read, with "" when mp3_url is
        // missing, so each call adds exactly one entry to the audio buffer.
        if(object.has("mp3_url")){
            yunShuOrderAudioUrlJavaBean.setAudioUrl(object.getString("mp3_url"));

        }else{
            yunShuOrderAudioUrlJavaBean.setAudioUrl("");
        }
        yunShuOrderAudioUrlJavaBeen_Arr.add(yunShuOrderAudioUrlJavaBean);


        //取货点
        ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();
        if(object.has("send_loc")) {
            JSONArray tihuo = object.getJSONArray("send_loc");
            YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
            for (int ii = 0; ii < tihuo.length(); ii++) {
                if (ii == 0) {
                    products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0) + ""));
                } else if (ii == 1) {
                    products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1) + ""));
                }
            }
            list_pickup.add(products_pickUp);
            yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);
        }
        //交货点
        ArrayList<YunShuOrderDetailJavaBean.Products_Consignment> list_consignment = new ArrayList<>();
        if(object.has("receive_loc")) {
            JSONArray jiaohuo = object.getJSONArray("receive_loc");
            YunShuOrderDetailJavaBean.Products_Consignment productsConsignment = yunShuOrderDetailJavaBean.new Products_Consignment();
            for (int iii = 0; iii < jiaohuo.length(); iii++) {
                if (iii == 0) {
                    productsConsignment.setJlongitude(Double.parseDouble(jiaohuo.get(0) + ""));
                } else if (iii == 1) {
                    productsConsignment.setJlatitude(Double.parseDouble(jiaohuo.get(1) + ""));
                }
            }
            list_consignment.add(productsConsignment);
            yunShuOrderDetailJavaBean.setProducts_consignments(list_consignment);
        }
        // City, district, index, _id and demand_company_id are required.
        yunShuOrderDetailJavaBean.setSend_city(object.getString("send_city"));
        yunShuOrderDetailJavaBean.setSend_district(object.getString("send_district"));

        yunShuOrderDetailJavaBean.setReceive_city(object.getString("receive_city"));
        yunShuOrderDetailJavaBean.setReceive_district(object.getString("receive_district"));

        // demand_company_name has no else branch, so a missing name leaves the bean's earlier
        // value.
        if (object.has("demand_company_name")) {
            yunShuOrderDetailJavaBean.setCompany_traffic_name(object.getString("demand_company_name"));
        }
        yunShuOrderDetailJavaBean.setOrder_index(object.getString("index"));
        yunShuOrderDetailJavaBean.setDemand_id(object.getString("_id"));
        yunShuOrderDetailJavaBean.setCompany_id(object.getString("demand_company_id"));
        if (object.has("time_validity")) {
            yunShuOrderDetailJavaBean.setTime_validity(object.getString("time_validity"));
        } else {
            yunShuOrderDetailJavaBean.setTime_validity("");
        }

        if (object.has("is_relation")) {
            yunShuOrderDetailJavaBean.setIs_relation(object.getBoolean("is_relation"));
        } else {
            yunShuOrderDetailJavaBean.setIs_relation(false);

        }
        if (object.has("user_name")) {
            yunShuOrderDetailJavaBean.setReal_name(object.getString("user_name"));
        } else {
            yunShuOrderDetailJavaBean.setReal_name("");

        }
        if (object.has("demand_user_id")) {
            yunShuOrderDetailJavaBean.setAccount_id(object.getString("demand_user_id"));
        } else {
            yunShuOrderDetailJavaBean.setAccount_id("");

        }
        // user_photo fills both the head URL and the company URL, or both get "" when it is
        // missing.
        if (object.has("user_photo")) {
            yunShuOrderDetailJavaBean.setCompany_traffic_headurl(object.getString("user_photo"));
            yunShuOrderDetailJavaBean.setCompany_url(object.getString("user_photo"));
        } else {
            yunShuOrderDetailJavaBean.setCompany_url("");
            yunShuOrderDetailJavaBean.setCompany_traffic_headurl("");

        }
        if (object.has("user_role")) {
            yunShuOrderDetailJavaBean.setRole(object.getString("user_role"));
        } else {
            yunShuOrderDetailJavaBean.setRole("");

        }
        if (object.has("user_phone")) {
            yunShuOrderDetailJavaBean.setPhone(object.getString("user_phone"));
        } else {
            yunShuOrderDetailJavaBean.setPhone("");

        }


        // products_replenish is required here, each entry needs product_name, and each attribute
        // needs name and unit.
        JSONArray products_replenish = object.getJSONArray("products_replenish");


        ArrayList<YunShuOrderDetailJavaBean.Products_Replenish> replenishes = new ArrayList<>();
        for (int j = 0; j < products_replenish.length(); j++) {


            JSONObject g = products_replenish.getJSONObject(j);
            YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean.new Products_Replenish();


            if (g.has("layer")) {

                JSONObject gg = g.getJSONObject("layer");


                if (gg.has("layer_1_chn")) {
                    replenish.setLayer_1_chn(gg.getString("layer_1_chn"));
                } else {
                    replenish.setLayer_1_chn("");

                }
                if (gg.has("layer_2_chn")) {
                    replenish.setLayer_2(gg.getString("layer_2_chn"));
                } else {
                    replenish.setLayer_2("");

                }
                if (gg.has("layer_3_chn")) {
                    replenish.setLayer_3(gg.getString("layer_3_chn"));
                } else {
                    replenish.setLayer_3("");

                }
                if (gg.has("layer_4_chn")) {
                    replenish.setLayer_4(gg.getString("layer_4_chn"));
                } else {
                    replenish.setLayer_4("");

                }
                if (gg.has("layer_5_chn")) {
                    replenish.setLayer_5(gg.getString("layer_5_chn"));
                } else {
                    replenish.setLayer_5("");

                }
            }
            if (g.has("unit")) {
                replenish.setUnit(g.getString("unit"));
            } else {
                replenish.setUnit("");

            }

            JSONArray product_json = g.getJSONArray("product_name");
            ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();
            for (int k = 0; k < product_json.length(); k++) {
                JSONObject object_Product_name = product_json.getJSONObject(k);
                YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = Objects.requireNonNull(replenish).new Product_Name();
                if (object_Product_name.has("name")) {

                    product_name.setName(object_Product_name.getString("name"));

                } else {
                    product_name.setName("");

                }

                if (object_Product_name.has("price")) {

                    product_name.setPrice(object_Product_name.getString("price"));

                } else {
                    product_name.setPrice("");

                }
                if (object_Product_name.has("amount_unit")) {
                    product_name.setAmount_unit(object_Product_name.getString("amount_unit"));
                } else {
                    // amount_unit and amount default to "0" when missing.
                    product_name.setAmount_unit("0");


                }
                if (object_Product_name.has("amount")) {
                    product_name.setAmount(object_Product_name.getString("amount"));
                } else {
                    product_name.setAmount("0");

                }

                JSONArray Yattr_json = null;
                if (object_Product_name.has("attribute")) {

                    Yattr_json = object_Product_name.getJSONArray("attribute");
                } else {
                    Yattr_json = new JSONArray();
                }

                if (object_Product_name.has("measure_unit")) {
                    JSONArray measure_unit = object_Product_name.getJSONArray("measure_unit");
                    yunShuOrderDetailJavaBean.setLiji(measure_unit.length() > 0);
                    if (yunShuOrderDetailJavaBean.isLiji()) {
                    }
                } else {
                    yunShuOrderDetailJavaBean.setLiji(false);
                }
                ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
                for (int q = 0; q < Yattr_json.length(); q++) {
                    JSONObject p_json = Yattr_json.getJSONObject(q);
                    YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = Objects.requireNonNull(product_name).new P_Attribute();
                    p_attribute.setName(p_json.getString("name"));
                    p_attribute.setUnit(p_json.getString("unit"));
                    // value has no else branch, so a missing value leaves the attribute's default.
                    if (p_json.has("value")) {
                        p_attribute.setValue(p_json.getString("value"));

                    }
                    p_attributes.add(p_attribute);


                }
                product_name.setP_attributes(p_attributes);
                product_names.add(product_name);
            }
            replenish.setProduct_name(product_names);
            replenishes.add(replenish);
        }
        yunShuOrderDetailJavaBean.setProducts_replenish(replenishes);

        // product_categories is required, price falls back to "", and each category needs
        // pass_amount.
        JSONArray products = object.getJSONArray("product_categories");


        if (object.has("price")) {
            yunShuOrderDetailJavaBean.setPrict(object.getString("price"));
        } else {
            yunShuOrderDetailJavaBean.setPrict("");
        }

        ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();
        for (int j = 0; j < products.length(); j++) {
            JSONObject jsonObject = products.getJSONObject(j);

            YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();

            productsJavaBean.setAmount(jsonObject.getString("pass_amount"));


            if (jsonObject.has("layer_1_chn")) {
                productsJavaBean.setLayer_1_chn(jsonObject.getString("layer_1_chn"));
            } else {
                productsJavaBean.setLayer_1_chn("");

            }
            if (jsonObject.has("layer_2_chn")) {
                productsJavaBean.setLayer_2_chn(jsonObject.getString("layer_2_chn"));
            } else {
                productsJavaBean.setLayer_2_chn("");

            }
            if (jsonObject.has("layer_3_chn")) {
                productsJavaBean.setLayer_3_chn(jsonObject.getString("layer_3_chn"));
            } else {
                productsJavaBean.setLayer_3_chn("");

            }
            if (jsonObject.has("layer_4_chn")) {
                productsJavaBean.setLayer_4_chn(jsonObject.getString("layer_4_chn"));
            } else {

                productsJavaBean.setLayer_4_chn("");

            }
            if (jsonObject.has("layer_5_chn")) {
                productsJavaBean.setLayer_5_chn(jsonObject.getString("layer_5_chn"));
            } else {
                productsJavaBean.setLayer_5_chn("");

            }
            if (jsonObject.has("pass_price")) {
                productsJavaBean.setPrice(jsonObject.getString("pass_price"));
            } else {
                productsJavaBean.setPrice("");


            }

            if (jsonObject.has("product_name")) {


                JSONArray product_desc = jsonObject.getJSONArray("product_name");
                ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
                for (int k = 0; k < product_desc.length(); k++) {
                    JSONObject descObject = product_desc.getJSONObject(k);
                    YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean = Objects.requireNonNull(productsJavaBean).new Guige();

                    // Each description needs name and amount; attribute is optional here.
                    guigeJavaBean.setGuige(descObject.getString("name"));
                    if (descObject.has("price")) {
                        guigeJavaBean.setPrice(descObject.getString("price"));

                    } else {

                        guigeJavaBean.setPrice("");

                    }
                    if (descObject.has("amount_unit")) {
                        guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));

                    } else {
                        guigeJavaBean.setAmount_unit("0");

                    }


                    guigeJavaBean.setCount(descObject.getString("amount"));

                    JSONArray arrt;
                    if (descObject.has("attribute")) {
                        arrt = descObject.getJSONArray("attribute");
                    } else {
                        arrt = new JSONArray();
                    }

                    if (descObject.has("measure_unit")) {
                        JSONArray measure_unit = descObject.getJSONArray("measure_unit");
                        yunShuOrderDetailJavaBean.setLiji(measure_unit.length() > 0);
                    } else {
                        yunShuOrderDetailJavaBean.setLiji(false);
                    }
                    ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> attributes = new ArrayList<>();
                    for (int p = 0; p < arrt.length(); p++) {
                        JSONObject arrtobject = arrt.getJSONObject(p);
                        YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                        attrJavaBean.setName(arrtobject.getString("name"));
                        attrJavaBean.setUnit(arrtobject.getString("unit"));
                        if (arrtobject.has("value")) {
                            attrJavaBean.setValue(arrtobject.getString("value"));
                        }
                        attributes.add(attrJavaBean);

                    }

                    // measure_unit entries are parsed into the same Attribute type, and each needs
                    // name and unit.
                    JSONArray measure_unit;
                    if (descObject.has("measure_unit")) {
                        measure_unit = descObject.getJSONArray("measure_unit");
                    } else {
                        measure_unit = new JSONArray();
                    }
                    ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> measureuUnit = new ArrayList<>();
                    for (int p = 0; p < measure_unit.length(); p++) {
                        JSONObject arrtobject = measure_unit.getJSONObject(p);
                        YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                        attrJavaBean.setName(arrtobject.getString("name"));
                        attrJavaBean.setUnit(arrtobject.getString("unit"));
                        if (arrtobject.has("value")) {
                            attrJavaBean.setValue(arrtobject.getString("value"));
                        }
                        measureuUnit.add(attrJavaBean);

                    }


                    // Without attributes, the measure units are shown instead
                    if (attributes.size() <= 0) {
                        attributes = measureuUnit;
                    }
                    guigeJavaBean.setAttribute(attributes);


                    guigeJavaBeanArr.add(guigeJavaBean);
                }
                productsJavaBean.setGuige_arr(guigeJavaBeanArr);
                productsJavaBeanArr.add(productsJavaBean);
            }

        }
        yunShuOrderDetailJavaBean.setProducts_arr(productsJavaBeanArr);
        // demand_user_id is required here, although the account id above read it only when
        // present.
        yunShuOrderDetailJavaBean.setDemand_user_id(object.getString("demand_user_id"));

        if (object.has("material_chn")) {
            yunShuOrderDetailJavaBean.setCategory_chn(object.getString("material_chn"));

        }
        if (object.has("category_penult_chn")) {
            yunShuOrderDetailJavaBean.setCategory_penult_chn(object.getString("category_penult_chn"));
        } else {
            yunShuOrderDetailJavaBean.setCategory_penult_chn(object.getString("category_chn"));

        }
        // amount, amount_remain and price_total become null when missing, while offer_count,
        // demand_count and the tip prices become "" or "0".
        if (object.has("amount")) {
            yunShuOrderDetailJavaBean.setAmount(object.getString("amount"));
        } else {
            yunShuOrderDetailJavaBean.setAmount(null);
        }
        if (object.has("amount_remain")) {
            yunShuOrderDetailJavaBean.setAmount_remain(object.getString("amount_remain"));
        } else {
            yunShuOrderDetailJavaBean.setAmount_remain(null);
        }

        // offer_count is stored as the bean's count.
        if (object.has("offer_count")) {

            yunShuOrderDetailJavaBean.setCount(object.getString("offer_count"));

        } else {
            yunShuOrderDetailJavaBean.setCount("");
        }


        if (object.has("demand_count")) {
            yunShuOrderDetailJavaBean.setDemand_count(object.getString("demand_count"));
        } else {
            yunShuOrderDetailJavaBean.setDemand_count("");
        }



        if(object.has("price_total")){

            yunShuOrderDetailJavaBean.setPrice_theory(object.getString("price_total"));

        }else{

            yunShuOrderDetailJavaBean.setPrice_theory(null);
        }
        if(object.has("tip_price")){
            yunShuOrderDetailJavaBean.setTip_price(object.getString("tip_price"));

        }else{
            yunShuOrderDetailJavaBean.setTip_price("0");

        }

        if(object.has("tip_prices")){
            yunShuOrderDetailJavaBean.setTip_prices(object.getString("tip_prices"));

        }else{
            yunShuOrderDetailJavaBean.setTip_prices("0");

        }
        // time_cost and freight_voucher are built as in getItem; an unknown date_type leaves the
        // departure text unset.
        if(object.has("time_cost")){
            JSONObject time_cost = object.getJSONObject("time_cost");
            switch (time_cost.getString("date_type")){
                case "cut":
                    yunShuOrderDetailJavaBean.setTime_depart(("today".equals(time_cost.getString("cut_type"))?"当日":"明日")+time_cost.getString("cut_date")+"点");
                    break;
                case "start":
                    yunShuOrderDetailJavaBean.setTime_depart("自确认计划"+time_cost.getString("start_type")+"日后提货");
                    break;
            }
            yunShuOrderDetailJavaBean.setTime_depart1(time_cost.getString("time_stamp"));
        }
        if(object.has("time_arrival")){
            yunShuOrderDetailJavaBean.setTime_arrival(object.getString("time_arrival"));

        }else{
            yunShuOrderDetailJavaBean.setTime_arrival("");
        }
        //结算凭证
        if(object.has("freight_voucher")){
            JSONObject freight_voucher = object.getJSONObject("freight_voucher");
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("get".equals(freight_voucher.getString("style"))?"收货方":"发货方");
            JSONArray factorget = new JSONArray();
            switch (freight_voucher.getString("style")){
                case "fact":
                    factorget = freight_voucher.getJSONArray("fact");
                    break;
                case "get":
                    factorget = freight_voucher.getJSONArray("get");
                    break;
            }
            for(int j =0;j<factorget.length();j++){
                JSONObject jsonObject = factorget.getJSONObject(j);
                if(jsonObject.has("checked")&&jsonObject.getBoolean("checked")){
                    stringBuffer.append("(");
                    stringBuffer.append(jsonObject.getString("text"));
                    stringBuffer.append(")");
                    }

            }
            yunShuOrderDetailJavaBean.setJiesuan_pingzheng(stringBuffer.toString());
        }else{
            yunShuOrderDetailJavaBean.setJiesuan_pingzheng("");
        }

        // Creation time, both names and phones, and both payment fields are required.
        yunShuOrderDetailJavaBean.setTime_creation(object.getString("time_creation"));
        yunShuOrderDetailJavaBean.setReceive_name(object.getString("receive_name"));
        yunShuOrderDetailJavaBean.setReceive_phone(object.getString("receive_phone"));
        yunShuOrderDetailJavaBean.setSend_name(object.getString("send_name"));
        yunShuOrderDetailJavaBean.setSend_phone(object.getString("send_phone"));
        yunShuOrderDetailJavaBean.setPayment_choice(object.getString("payment_choice"));
        yunShuOrderDetailJavaBean.setPayment_method(object.getString("payment_method"));
        if(object.has("payment_payer")){
            yunShuOrderDetailJavaBean.setPayment_payer(object.getString("payment_payer"));

        }else{
            yunShuOrderDetailJavaBean.setPayment_payer("");
        }
        if(object.has("weigh_settlement_style")){
            yunShuOrderDetailJavaBean.setWeigh_settlement_style(object.getString("weigh_settlement_style"));

        }else{
            yunShuOrderDetailJavaBean.setWeigh_settlement_style("");
        }
        // appendix is optional here, whereas getItem requires it.
        if(object.has("appendix")){
            yunShuOrderDetailJavaBean.setAppendix(object.getString("appendix"));
        }else{
            yunShuOrderDetailJavaBean.setAppendix("");
        }
        // att_traffic.one needs at least three elements, as in getItem; null, "" and "null" values
        // become "".
        if(object.has("att_traffic")){
            JSONObject att_traffic = object.getJSONObject("att_traffic");
            if(att_traffic.has("one")){
                JSONArray one = att_traffic.getJSONArray("one");

                yunShuOrderDetailJavaBean.setKoufeibiaozhun((one.getString(1)!=null&&!"".equals(one.getString(1))&&!"null".equals(one.getString(1)))?one.getString(1):"");
                yunShuOrderDetailJavaBean.setLuhao((one.getString(2)!=null&&!"".equals(one.getString(2))&&!"null".equals(one.getString(2)))?one.getString(2):"");
            }
        }
        // Provinces and addresses are required and are read last, so a missing one throws after
        // everything else has been set.
        yunShuOrderDetailJavaBean.setReceive_province(object.getString("receive_province"));
        yunShuOrderDetailJavaBean.setReceive_addr(object.getString("receive_addr"));
        yunShuOrderDetailJavaBean.setSend_province(object.getString("send_province"));
        yunShuOrderDetailJavaBean.setSend_addr(object.getString("send_addr"));

    }

    /**
     * 发出订单之后回调刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendReplacement_DemandEvent_Bus(SendReplacement_DemandEvent_Bus sendReplacement_demandEvent_bus) {
        // Clears the line filter and reopens the demand tab from page 1; clickTwo also reloads the
        // gallery and the certification count.
        ids = "";
        clickTwo("driver_demand");
    }

    /**
     * 选完物流后取消删选，回刷
     */
    private void refreData() {

        // Recommend mode: the gallery strip hides, the filter and footer title show, the company
        // choice and lists are cleared, and page 1 is requested from the recommend endpoint.
        isWuliu = true;

        hsv.setVisibility(View.GONE);
        //控制筛选的存在
        tvShaiXuan.setVisibility(View.VISIBLE);
        tv_accumulative.setVisibility(View.VISIBLE);

        // Value 2 marks the recommend action in the gallery, against 0 for a company tap and 1 for
        // clickTwo.
        galleryAdapter.setIsSelect(2);

        mlist.clear();
        mlisturl.clear();

        galleryAdapter.setLayoutPosition(-1);
        galleryAdapter.notifyDataSetChanged();
        page = 1;
        positionFlag = -1;

        pullUpToRefresh_Single(page);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // spf must be set before clickTwo, because its requests read login_token from it.
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);

        // Registration lets the @Subscribe methods receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        //进来以后，先显示第一页
        clickTwo("driver_demand");

        // The banner drawable is loaded center-cropped, with the launcher icon shown on error.
        Glide.with(getActivity()).load(R.drawable.banner1).centerCrop().error(R.drawable.ic_launcher).into(banner_top);
    }


    /***
     * 获取好友请求数量数据
     */
    private void getFriendQuest() {
        // Empty form post; only the token header goes with the request.
        RequestBody body_parsms = new FormBody.Builder()
                .build();
        Request request1 = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.apply_relation_get_driver_friend))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body_parsms)
                .build();

        RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, final Response arg1) throws IOException {
                final String msg = arg1.body().string();

                Log.i("SQW", "获取好友请求数量:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);

                    JSONObject data = jsonObject.getJSONObject("data");

                    if (data.has("friend")) {
                        friend = data.getInt("friend");
                    } else {
                        friend = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // what 5 is sent even when parsing fails, in which case friend keeps its previous
                // value. A network failure is only logged and leaves the row as it is.
                Message msg2 = new Message();
                msg2.what = 5;
                handler.sendMessage(msg2);
            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                Log.i("SQW", "获取好友请求数量" + arg1.getMessage());
            }
        });
    }


    //公司认证信息数量
    private void requestCompanyCount() {
        RequestBody body_parsms = new FormBody.Builder()
                .build();
        Request request1 = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_drivercompanycertificate_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body_parsms)
                .build();

        RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, final Response arg1) throws IOException {
                final String msg = arg1.body().string();

                Log.i("SQW", "企业认证信息数量:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // data is read as a plain integer and handed to the gallery adapter as text on
                    // the main thread; failures are only logged.
                    final int data = jsonObject.getInt("data");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            galleryAdapter.setCount(data + "");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                Log.i("SQW", "企业认证信息数量请求失败" + arg1.getMessage());
            }
        });


    }


    private void requestCompanyLogo(int page) {

        RequestBody body_parsms = new FormBody.Builder()
                .add("page", page + "")
                .build();
        // Requests one company page. The response replaces galleryJavaBean_Arr before parsing;
        // each entry needs _id, while count, verify_phase, nick_name and url_logo have defaults.
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_getpartner_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body_parsms)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, final Response arg1) throws IOException {
                final String msg = arg1.body().string();
                Log.i("SQW", "我要运输-运——>公司头像信息 : " + msg);

                galleryJavaBean_Arr = new ArrayList<GalleryJavaBean>();
                try {
                    JSONObject jsonObject = new JSONObject(msg);

                    JSONObject data = jsonObject.getJSONObject("data");

                    JSONArray list = data.getJSONArray("lists");

                    for (int i = 0; i < list.length(); i++) {

                        GalleryJavaBean mgj = new GalleryJavaBean();

                        JSONObject mJsonObject = list.getJSONObject(i);

                        if (mJsonObject.has("count")) {
                            mgj.setCount(mJsonObject.getInt("count"));
                        } else {
                            mgj.setCount(0);
                        }

                        if (mJsonObject.has("verify_phase")) {
                            mgj.setVerify_phase(mJsonObject.getString("verify_phase"));
                        } else {
                            mgj.setVerify_phase("");
                        }

                        if (mJsonObject.has("nick_name")) {
                            mgj.setCompany_name(mJsonObject.getString("nick_name"));
                        } else {
                            mgj.setCompany_name("");
                        }

                        mgj.set_id(mJsonObject.getString("_id"));

                        if (mJsonObject.has("url_logo")) {
                            mgj.setCompany_logo_url(mJsonObject.getString("url_logo"));
                        } else {
                            mgj.setCompany_logo_url("");
                        }
                        galleryJavaBean_Arr.add(mgj);
                    }
                    // what 3 is sent only when parsing succeeded. A parse or network failure
                    // leaves the gallery unchanged while pageFlag_Company has already moved on.
                    Message msg2 = new Message();
                    msg2.what = 3;
                    handler.sendMessage(msg2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                Log.i("SQW", "我要运输-运——>公司头像信息 " + arg1.getMessage());
            }

        });
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // These views are looked up through the activity rather than through the fragment's own
        // view.
        pullToListView_YunShu = (ListView) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_lv);

        smartRefreshLayout = (SmartRefreshLayout) getActivity().findViewById(R.id.yunshushouye_smartrefreshlayout);

        auto_audio_lin = (LinearLayout) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_audio_lin);
        auto_audio_tv = (ImageView) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_audio_tv);

        // Playback counts as stopped whenever the views are set up, so the first toggle tap sends
        // msg 1.
        isPlayingFlag = false;
        // The header is inflated separately and added to the main list, so its views are found
        // through headerView.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_transportation_headview, null);
        tvZhipaiEmpty = (TextView) headerView.findViewById(R.id.tv_zhipai_empty);
        llMyZhipai = (LinearLayout) headerView.findViewById(R.id.ll_my_zhipai);

        hsv = (HorizontalScrollView) headerView.findViewById(R.id.hsv);
        rbHangqing = (RadioButton) headerView.findViewById(R.id.rb_hangqing);
        rbDaipaihuo = (RadioButton) headerView.findViewById(R.id.rb_daipaihuo);
        rbDaifufei = (RadioButton) headerView.findViewById(R.id.rb_daifufei);
        rbDaitihuo = (RadioButton) headerView.findViewById(R.id.rb_daitihuo);
        rbDaijiaohuo = (RadioButton) headerView.findViewById(R.id.rb_daijiaohuo);
        rbYiwancheng = (RadioButton) headerView.findViewById(R.id.rb_yiwancheng);
        rg = (RadioGroup) headerView.findViewById(R.id.rg);
        // Tab listener: while isRequest is true, a change clears both lists, sets page to 1 and
        // sets svString, then loads the checked tab for the chosen company or for none. Only the
        // demand tab shows the line filter.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (isRequest) {
                    mlist.clear();
                    mlisturl.clear();
                    page = 1;
                    switch (checkedId) {
                        case R.id.rb_hangqing:
                            svString = "driver_demand";
                            // positionFlag indexes mGalleryList, so any value of 0 or more must stay
                            // below mGalleryList.size(). A value of -1 loads the tab with an empty
                            // id.
                            if (positionFlag >= 0) {
                                getItem(page, mGalleryList.get(positionFlag).get_id(), "driver_demand");
                            } else {
                                getItem(page, "", "driver_demand");
                            }
                            tvShaiXuan.setVisibility(View.VISIBLE);
                            break;
                        case R.id.rb_daipaihuo:
                            svString = "driver_plan";
                            if (positionFlag >= 0) {
                                getItem(page, mGalleryList.get(positionFlag).get_id(), "driver_plan");
                            } else {
                                getItem(page, "", "driver_plan");
                            }

                            tvShaiXuan.setVisibility(View.GONE);

                            break;
                        case R.id.rb_daifufei:
                            svString = "order_tip";
                            if (positionFlag >= 0) {
                                getItem(page, mGalleryList.get(positionFlag).get_id(), "order_tip");
                            } else {
                                getItem(page, "", "order_tip");
                            }

                            tvShaiXuan.setVisibility(View.GONE);
                            break;
                        case R.id.rb_daitihuo:
                            svString = "order_send";
                            if (positionFlag >= 0) {
                                getItem(page, mGalleryList.get(positionFlag).get_id(), "order_send");
                            } else {
                                getItem(page, "", "order_send");
                            }

                            tvShaiXuan.setVisibility(View.GONE);

                            break;
                        case R.id.rb_daijiaohuo:
                            svString = "order_receive";
                            if (positionFlag >= 0) {
                                getItem(page, mGalleryList.get(positionFlag).get_id(), "order_receive");
                            } else {
                                getItem(page, "", "order_receive");
                            }

                            tvShaiXuan.setVisibility(View.GONE);
                            break;
                        case R.id.rb_yiwancheng:
                            svString = "order_complete";
                            if (positionFlag >= 0) {
                                getItem(page, mGalleryList.get(positionFlag).get_id(), "order_complete");
                            } else {
                                getItem(page, "", "order_complete");
                            }

                            tvShaiXuan.setVisibility(View.GONE);
                            break;
                    }
                }
            }

        });
        tvNum = (TextView) headerView.findViewById(R.id.tv_num_yunshu);
        lin_title_open = (LinearLayout) headerView.findViewById(R.id.lin_title_open);
        img_open = (ImageView) headerView.findViewById(R.id.img_open);
        tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_center = (TextView) headerView.findViewById(R.id.tv_center);
        tv_botton = (TextView) headerView.findViewById(R.id.tv_botton);
        // The two prompt buttons and the friend row share this fragment's onClick.
        tv_botton.setOnClickListener(this);
        llMyZhipai.setOnClickListener(this);

        tv_title_gone = (TextView) headerView.findViewById(R.id.tv_title_gone);
        tv_botton_gone = (TextView) headerView.findViewById(R.id.tv_botton_gone);
        tv_botton_gone.setOnClickListener(this);

        lin_title_gone = (LinearLayout) headerView.findViewById(R.id.lin_title_gone);

        tv_effective = (TextView) headerView.findViewById(R.id.tv_effective);

        mRecyclerView = (RecyclerView) headerView.findViewById(R.id.driverprivate_transportation_recyclerview_horizontal);

        // Horizontal layout managers for the gallery strip and the logistics strip.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        tvShaiXuan = (TextView) headerView.findViewById(R.id.tv_shaixuan);

        // The filter dialog is started with request code 1, and onActivityResult reads its id and
        // line_num on RESULT_OK.
        tvShaiXuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ShaiXuanDialogActivity.class);

                startActivityForResult(intent, 1);

            }
        });

        my_Logisticsrecyclerview = (RecyclerView) headerView.findViewById(R.id.driverprivate_transportation_logistics_recyclerview_horizontal);
        mlinearLayoutManager = new LinearLayoutManager(getActivity());
        mlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        my_Logisticsrecyclerview.setLayoutManager(mlinearLayoutManager);

        tv_logistics = (TextView) headerView.findViewById(R.id.tv_logistics);

        banner_top = (ZQImageViewRoundOval) headerView.findViewById(R.id.driverprivate_transportation_recyclerview_banner);

        banner_top.setType(1);

        banner_top.setRoundRadius(10);
        //设置头部 headerview
        pullToListView_YunShu.addHeaderView(headerView);

        // Two footers follow the header: the footer list first, then the version view.
        down_view = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_transportation_down_view, null);
        down_listview = (ListViewForScrollView) down_view.findViewById(R.id.driverprivate_yunshu_orderdetail_down);

        tv_accumulative = (TextView) down_view.findViewById(R.id.tv_accumulative);

        down_adapter = new DriverPrivate_Transportation_YunShuAdapter(getActivity());

        pullToListView_YunShu.addFooterView(down_view);
        //底部显示版本信息
        version_view = LayoutInflater.from(getActivity()).inflate(R.layout.vsion_view, null);
        tv_version = (TextView) version_view.findViewById(R.id.tv_version);
        pullToListView_YunShu.addFooterView(version_view);

        // Adapters are created last, and the handler installs them on the lists once data arrives.
        listAdapter = new DriverPrivate_Transportation_YunShuAdapter(getActivity());
        galleryAdapter = new GalleryAdapter(getActivity());
        mylog_adapter = new DriverPrivate_MyLogis_Adapter(getActivity());

        // Version text: v, the package version from DriverPriver_PackageManagerNmae, then two
        // fixed lines.
        tv_version.setText("v" + DriverPriver_PackageManagerNmae.Version() + "\n由甲方科技提供数据服务\n由乙方科技提供行业解决方案");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, whatever its code.
        if (data != null) {
            if (requestCode == 11) {
                // Code 11 comes back from the detail screens. autoRefresh starts a refresh through
                // the refresh listener, which resets to page 1.
                smartRefreshLayout.autoRefresh();
            } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                // Code 1 with RESULT_OK is the line filter: ids and line_num are stored and page 1
                // is reloaded for the current mode.
                ids = data.getStringExtra("id");
                line_num = data.getStringExtra("line_num");
                Log.i("SQW121", ids);
                page = 1;
                if (!isWuliu) {
                    if (positionFlag < 0) {
                        getItem(page, "", svString);
                    } else {
                        getItem(page, mGalleryList.get(positionFlag).get_id(), svString);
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
                // Outside recommend mode, tv_botton_gone opens the invitation screen. In recommend
                // mode it calls OpenIntelligence while intfe_open is false, and opens the
                // add-route screen once it is true.
                if (!isWuliu) {
                    //添加好友
                    Intent intent = new Intent(getActivity(), Driverprivate_Invitation.class);
                    startActivity(intent);
                } else {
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
     * Scrolls the main list toward entry count as playback advances, but only when mlist.size() -
     * 2 is above count; for example, 10 entries and count 5 give 8 > 5.
     */
    public void listScrollUp(int count) {
        if (listAdapter != null) {
            if (mlist.size() - 2 > count) {
                int up = pullToListView_YunShu.getFirstVisiblePosition();
                int down = pullToListView_YunShu.getLastVisiblePosition();
                Log.e("iii", count + "");
                // If count is among the visible positions, the list glides by
                // listAdapter.getHieght() pixels over 1000 ms; otherwise it jumps so that position
                // count - 1 is at the top.
                if (count >= up && count <= down) {
                    pullToListView_YunShu.smoothScrollBy(listAdapter.getHieght(), 1000);
                } else {
                    pullToListView_YunShu.setSelection(count - 1);
                }
            }
        } else {
            // Without an adapter the list scrolls a fixed 140 pixels over 1000 ms.
            pullToListView_YunShu.smoothScrollBy(140, 1000);
        }
    }

    /**
     * Turns on recommendations for the driver by posting the stored _id with type driver_traffic.
     * On status success it saves "recommend" as true, sets intfe_open and reloads page 1 of the
     * recommend list; other replies and failures change nothing.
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
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("recommend", true);
                                // commit writes the flag synchronously on this callback thread, so
                                // the next read of "recommend" sees true.
                                editor.commit();
                                intfe_open = true;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The reload is skipped once the fragment is detached.
                                        if (getActivity() == null) {
                                            return;
                                        }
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

    /**
     * Fetches the tab counters and pending red packets. A non-empty red_card_order opens
     * HongbaoDialogActivity for its first entry, and the six counters are then written to the tab
     * labels on the main thread.
     */
    public void getNun() {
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
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    ToastUtil.showToastSting(getActivity(), "网络连接失败请稍后再试!");
                                }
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
                            // red_card_order is required; without it a JSONException skips reading
                            // the counters, so the labels keep their old values.
                            JSONArray red_card_order = data.getJSONArray("red_card_order");
                            if (red_card_order != null && red_card_order.length() > 0 && getActivity() != null) {
                                // Only the first entry opens the dialog, and any others are
                                // ignored, and none once the screen is left. NEW_TASK is set
                                // because the start comes from the network callback.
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

                            // Missing counters become 0, as in getItem.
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

                            // The labels are set on the main thread, with the same format the
                            // handler uses.
                            handler.post(new Runnable() {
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
