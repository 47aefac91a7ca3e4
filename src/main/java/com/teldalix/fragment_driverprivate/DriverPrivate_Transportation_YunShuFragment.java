package com.teldalix.fragment_driverprivate;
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

/**
 * YunShu transportation driver screen. Holds layout views, list adapters, data lists,
 * paging counters and flags.
 */
public class DriverPrivate_Transportation_YunShuFragment extends BaseV4Fragment implements View.OnClickListener {
    /**
     * View and adapter fields have no initializer, so each is null until assigned.
     */
    private LinearLayout lin_title_open, lin_title_gone;

    private TextView tv_version, tv_title, tv_botton;
    private View version_view;
    private TextView tv_title_gone, tv_botton_gone;
    private HorizontalScrollView hsv;
    private ImageView img_open;
    private boolean intfe_open = false;
    private ImageView auto_audio_tv;
    private LinearLayout auto_audio_lin;

    private ZQImageViewRoundOval banner_top;
    private Bundle bundle;
    private TextView tv_logistics, tvZhipaiEmpty, tv_center, tvShaiXuan, tvNum;
    private RecyclerView my_Logisticsrecyclerview, mRecyclerView;
    private DriverPrivate_MyLogis_Adapter mylog_adapter;
    /**
     * Created at declaration, so this list is never null, even before any data is added.
     */
    private ArrayList<YunShuLogisticsJavaBean> logisticsJavaBeen = new ArrayList<YunShuLogisticsJavaBean>();

    private LinearLayoutManager linearLayoutManager, mlinearLayoutManager;
    private View down_view;
    private ListViewForScrollView down_listview;
    private DriverPrivate_Transportation_YunShuAdapter down_adapter;
    private TextView tv_effective, tv_accumulative;
    /**
     * These counters have no initializer, so each starts at 0 until assigned.
     */
    private int driver_demand, driver_plan, order_receive, order_complete, order_tip, order_send;
    private int effective, ineffective, srcollview, friend, complete, cancelled;
    private LinearLayout llMyZhipai;
    private ArrayList<YunShuLogisticsJavaBean> mlog_list = new ArrayList<YunShuLogisticsJavaBean>();

    private RadioGroup rg;
    private RadioButton rbDaipaihuo, rbDaijiaohuo, rbDaitihuo, rbHangqing, rbDaifufei, rbYiwancheng;
    private DriverPrivate_Transportation_YunShuAdapter listAdapter;

    private ListView pullToListView_YunShu;
    private String line_num;
    private GalleryAdapter galleryAdapter;

    /**
     * These data lists are created at declaration, so code can add to them or read their size
     * without a null check.
     */
    private ArrayList<GalleryJavaBean> galleryJavaBean_Arr = new ArrayList<GalleryJavaBean>();
    private ArrayList<GalleryJavaBean> mgridview = new ArrayList<GalleryJavaBean>();
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<YunShuOrderDetailJavaBean>();
    private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<YunShuOrderDetailJavaBean>();
    private ArrayList<YunShuOrderAudioUrlJavaBean> yunShuOrderAudioUrlJavaBeen_Arr = new ArrayList<YunShuOrderAudioUrlJavaBean>();
    private ArrayList<YunShuOrderAudioUrlJavaBean> mlisturl = new ArrayList<YunShuOrderAudioUrlJavaBean>();

    private SmartRefreshLayout smartRefreshLayout;

    private SharedPreferences spf;
    private ArrayList<YunShuOrderDetailJavaBean> down_ModelBean = new ArrayList<YunShuOrderDetailJavaBean>();

    /**
     * Paging starts at 1, and pageFlag_Company below starts at the same value.
     */
    private int page = 1;
    /**
     * Starts at -1, a value no list index can take.
     */
    private int positionFlag = -1;
    private int pageFlag_Company = 1;
    /**
     * Has no initializer, so it starts as false.
     */
    private boolean isPlayingFlag;
    private int RESULT_CALL = 222;
    private boolean isWuliu = false;
    /**
     * Starts as the text "driver_demand", the same spelling as the int field driver_demand above.
     */
    private String svString = "driver_demand";
    private boolean isRequest = true;
}
