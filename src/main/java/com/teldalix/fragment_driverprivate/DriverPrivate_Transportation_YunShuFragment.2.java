package com.teldalix.fragment_driverprivate;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.teldalix.adapter.DriverPrivate_MyLogis_Adapter;
import com.teldalix.adapter.DriverPrivate_Transportation_YunShuAdapter;
import com.teldalix.adapter.GalleryAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.driver_view.ListViewForScrollView;
import com.teldalix.javabean.GalleryJavaBean;
import com.teldalix.javabean.YunShuLogisticsJavaBean;
import com.teldalix.javabean.YunShuOrderAudioUrlJavaBean;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.SendYunShuOrderAudioUrlMessageEvent;
import com.teldalix.utils.TimeUtils;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DriverPrivate_Transportation_YunShuFragment extends BaseV4Fragment implements View.OnClickListener{


    private ListViewForScrollView down_listview;
    private View down_view;
    private TextView tv_accumulative;
    private LinearLayout lin_title_open, lin_title_gone;
    private TextView tv_title_gone, tv_botton_gone;
    private boolean intfe_open = false;
    private RecyclerView my_Logisticsrecyclerview;
    private RecyclerView mRecyclerView;
    private TextView tv_effective, tvZhipaiEmpty, tv_logistics;
    private DriverPrivate_Transportation_YunShuAdapter down_adapter;
    private ArrayList<YunShuLogisticsJavaBean> logisticsJavaBeen = new ArrayList<>();
    private ArrayList<YunShuLogisticsJavaBean> mlog_list = new ArrayList<>();
    private ListView pullToListView_YunShu;
    private LinearLayout llMyZhipai;
    private TextView tvNum;

    private SmartRefreshLayout smartRefreshLayout;
    private ArrayList<GalleryJavaBean> galleryJavaBean_Arr = new ArrayList<>();
    private ArrayList<GalleryJavaBean> mgridview = new ArrayList<>();
    private RadioButton rbHangqing;
    private RadioButton rbDaipaihuo;
    private RadioButton rbDaifufei;
    private RadioButton rbDaitihuo;
    private RadioButton rbDaijiaohuo;
    private RadioButton rbYiwancheng;
    private TextView tvShaiXuan;
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
    private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
    private DriverPrivate_Transportation_YunShuAdapter listAdapter;
    private DriverPrivate_MyLogis_Adapter mylog_adapter;
    private GalleryAdapter galleryAdapter;
    private ArrayList<YunShuOrderAudioUrlJavaBean> yunShuOrderAudioUrlJavaBeen_Arr = new ArrayList<>();
    private ArrayList<YunShuOrderAudioUrlJavaBean> mlisturl = new ArrayList<>();
    private ArrayList<YunShuOrderDetailJavaBean> down_ModelBean = new ArrayList<>();
    private int driver_demand;
    private int driver_plan;
    private int order_tip;
    private int order_send;
    private int order_receive;
    private int order_complete;
    private int effective;
    private int ineffective;
    private int complete;
    private int cancelled;
    private int friend;
    private int page = 1;
    private int positionFlag = -1;
    private int pageFlag_Company = 1;
    private String line_num;
    private boolean isWuliu = false;
    private String svString = "driver_demand";    //状态标志位
    private String ids = "";    //路线ids

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there and may touch the views. msg.what picks the update: 1 and 4 refresh
     * order lists, 2 redraws the list, 3 fills the gallery, 5 shows the friend-request bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 4:
                    // page 1 replaces the shown lists with the fetched ones. Higher pages append
                    // to them.
                    if (page == 1) {
                        mlist = yunShuOrderDetailJavaBean_Arr;
                        mlisturl = yunShuOrderAudioUrlJavaBeen_Arr;
                        // down_ModelBean is reset to an empty list here, so the check right after
                        // takes its first branch.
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
                        // Tab labels are a caption, two spaces, then the count field, e.g. "待派货
                        // 3".
                        rbHangqing.setText("新货源  " + driver_demand);
                        rbDaipaihuo.setText("待派货  " + driver_plan);

                        rbDaifufei.setText("待付费  " + order_tip);
                        rbDaitihuo.setText("待装车  " + order_send);
                        rbDaijiaohuo.setText("待卸货  " + order_receive);
                        rbYiwancheng.setText("已完成  " + order_complete);

                        mlog_list = new ArrayList<>();
                        mlog_list = logisticsJavaBeen;
                        // The logistics list is shown only when isWuliu is true and the list is
                        // non-empty.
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
                        if (!isWuliu) {
                            if (mlist.size() == 0 && down_ModelBean.size() == 0) {
                                lin_title_gone.setVisibility(View.VISIBLE);
                                // positionFlag >= 0 chooses the enterprise-specific empty message.
                                // The default -1 chooses the generic one. An svString other than
                                // the four order states leaves the title text unchanged.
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
                            // When isWuliu is true and intfe_open is false, the opening prompt is
                            // shown in place of any list message.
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

                        listAdapter.setYunShuOrderDetailJavaBean_Arr(mlist);
                        pullToListView_YunShu.setAdapter(listAdapter);
                    } else {
                        // An empty later page only shows a toast. The existing rows stay and are
                        // redrawn.
                        if (yunShuOrderDetailJavaBean_Arr.size() == 0) {
                            ToastUtil.showToastInt(getActivity(), R.string.toast);
                        } else {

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

                            down_adapter.setYunShuOrderDetailJavaBean_Arr(down_ModelBean);
                            down_adapter.notifyDataSetChanged();
                        }
                        listAdapter.setYunShuOrderDetailJavaBean_Arr(mlist);
                        listAdapter.notifyDataSetChanged();
                    }

                    tvZhipaiEmpty.setVisibility(View.GONE);
                    // Both finish calls are made, so whichever gesture started the request,
                    // refresh or load-more, stops its indicator.
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    break;
                case 1:
                    Log.i("SQW", yunShuOrderDetailJavaBean_Arr.size() + "");
                    if (page == 1) {
                        // These assignments share the fetched lists rather than copying them, so
                        // removals and appends on mlist and mlisturl below also change
                        // yunShuOrderDetailJavaBean_Arr and yunShuOrderAudioUrlJavaBeen_Arr.
                        mlist = yunShuOrderDetailJavaBean_Arr;
                        mlisturl = yunShuOrderAudioUrlJavaBeen_Arr;
                        down_ModelBean = new ArrayList<>();
                        // countime1 is declared outside the loop, so an item with an empty
                        // time_validity takes the previous item's value, or 0 for the first item.
                        long countime1 = 0;
                        // The loop removes from mlist and mlisturl at the same index, so the two
                        // lists must stay parallel and mlisturl must hold at least as many entries
                        // as mlist, or remove(i) throws. After each removal, i-- makes the next
                        // pass look at the item that moved into slot i.
                        for (int i = 0; i < mlist.size(); i++) {

                            if (!TextUtils.isEmpty(mlist.get(i).getTime_validity())) {
                                String time_json = TimeUtils.GTMToLocal(mlist.get(i).getTime_validity());
                                // Expects the converted time as "<date> <H:mm:ss>" with one space.
                                // Without a space, indexOf returns -1 and substring throws
                                // StringIndexOutOfBoundsException.
                                String str_data = time_json.substring(0, time_json.indexOf(" "));
                                String str_time = time_json.substring((str_data.length() + 1), time_json.length());
                                String str_hour = str_time.substring(0, str_time.indexOf(":"));
                                // The fixed end index 5 assumes a two-digit hour: "08:05:30" gives
                                // hour "08", minute "05" and second "30". A one-digit hour would
                                // pull the colon into the minute.
                                String str_minute = str_time.substring((str_hour.length() + 1), 5);
                                String str_second = str_time.substring((str_hour.length() + str_minute.length() + 2), str_time.length());
                                countime1 = TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(), str_data + "-" + str_hour + "-" + str_minute + "-" + str_second);
                            }

                            mlist.get(i).setCountTime(countime1);

                            long countime = mlist.get(i).getCountTime();

                            // Splits the remaining milliseconds into whole units. For example,
                            // 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second. The 86400000
                            // ms day still fits in an int.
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
                            // The stored countdown is reduced by one second only while it is above
                            // 1000 ms, so it never goes below 1000 here.
                            if (countime > 1000) {
                                mlist.get(i).setCountTime(countime - 1000);
                            }
                            // Both branches move the item to down_ModelBean: "feizhipai" and every
                            // other status except "effective". Only "effective" items stay in the
                            // main list. A null status throws NullPointerException.
                            if (mlist.get(i).getStatus().equals("feizhipai")) {
                                down_ModelBean.add(mlist.get(i));
                                mlist.remove(i);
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
                        if (down_ModelBean.size() == 0) {
                            down_listview.setVisibility(View.GONE);
                            down_view.setVisibility(View.GONE);
                            tv_accumulative.setVisibility(View.GONE);
                        } else {

                            down_listview.setVisibility(View.VISIBLE);
                            down_view.setVisibility(View.VISIBLE);
                            tv_accumulative.setVisibility(View.VISIBLE);
                            // The plain header is used only for driver_demand outside isWuliu.
                            // Every other state shows the history totals.
                            if (svString.equals("driver_demand") && !isWuliu) {
                                tv_accumulative.setText("货源动态");
                            } else {
                                // The total counts expired, completed and cancelled items. For
                                // example, ineffective 3, complete 2 and cancelled 1 give
                                // "累计6条,已过期3条".
                                tv_accumulative.setText("历史推荐\n" + "累计" + (ineffective + complete + cancelled) + "条" + ",已过期" + ineffective + "条");
                            }
                            // Only the first item of each list gets setWuliu(true). The size check
                            // above guarantees index 0 exists.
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

                        // An empty ids means no route filter is set. Otherwise the label shows
                        // line_num routes.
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

                        // With isWuliu true, the effective count is shown only when it is
                        // non-zero. tvZhipaiEmpty is always hidden in that case.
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
                                // For driver_demand, the "专属指派" header shows when mlist has items.
                                // Otherwise the empty view shows instead.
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
                        if (mlist != null && mlist.size() > 0) {
                            mlist.get(0).setWuliu(true);
                        }
                        // setAdapter is called again on page 1 so the list view picks up the new
                        // list object.
                        listAdapter.setYunShuOrderDetailJavaBean_Arr(mlist);
                        pullToListView_YunShu.setAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        if (yunShuOrderDetailJavaBean_Arr.size() == 0) {
                            ToastUtil.showToastInt(getActivity(), R.string.toast);
                        } else {

                            // Later pages are split the same way before they are appended, but no
                            // countdown is computed for them. down_ModelBean is not reset here, so
                            // it keeps growing across pages.
                            for (int i = 0; i < yunShuOrderDetailJavaBean_Arr.size(); i++) {
                                if (!yunShuOrderDetailJavaBean_Arr.get(i).getStatus().equals("effective")) {
                                    down_ModelBean.add(yunShuOrderDetailJavaBean_Arr.get(i));
                                    // Removes the same index from the audio-url array to keep the
                                    // two fetched arrays aligned. This needs that array to be at
                                    // least as long.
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
                    // Sticky post: the last mlisturl stays with EventBus and reaches subscribers
                    // that register later. This is sent only for message 1, not 4.
                    EventBus.getDefault().postSticky(new SendYunShuOrderAudioUrlMessageEvent(mlisturl));
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    break;
                case 2:

                    listAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // pageFlag_Company 1 replaces the gallery data. Later pages append, and an
                    // empty later page leaves the gallery unchanged.
                    if (pageFlag_Company == 1) {
                        // mgridview shares the fetched list, so later appends also grow
                        // galleryJavaBean_Arr.
                        mgridview = galleryJavaBean_Arr;
                        galleryAdapter.setGalleryJavaBeen_Arr(mgridview);
                        mRecyclerView.setAdapter(galleryAdapter);
                        galleryAdapter.notifyDataSetChanged();
                    } else {
                        if (galleryJavaBean_Arr.size() != 0) {
                            for (GalleryJavaBean g : galleryJavaBean_Arr) {
                                mgridview.add(g);
                            }
                            galleryAdapter.setGalleryJavaBeen_Arr(mgridview);
                            galleryAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 5:
                    // A friend count of zero hides the bar. Otherwise the count is put in front of
                    // the prompt text.
                    if (friend == 0) {
                        llMyZhipai.setVisibility(View.GONE);
                    } else {
                        llMyZhipai.setVisibility(View.VISIBLE);
                        tvNum.setText(friend + "个货源方申请好友，立即挂靠查看货源行情");
                    }
                    break;
            }
            // Runs after every message, including 2, 3 and 5. When both lists are empty, it hides
            // tvZhipaiEmpty, overriding the VISIBLE set in case 1.
            if (down_ModelBean.size() == 0 && mlist.size() == 0){
                tvZhipaiEmpty.setVisibility(View.GONE);
            }
        }
    };

}
