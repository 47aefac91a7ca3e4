/*
 * Shows two swipeable fragment pages for a driver's order screen, with two tappable header tabs
 * that follow the visible page. onCreate reads the int "postion" from the launching intent, then
 * runs initView, initData and initViewOper in that order, because the fragments need postion and
 * the adapter needs both the fragments and the pager. Tab taps and page swipes both go through
 * updateView, so the highlighted tab matches the page however it was reached. The activity adds
 * itself to ActivityCollectorUtil on create and removes itself on destroy.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.adapter.Act_BuyerHome_PagerAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.fragment_driverprivate.DriverPrivate_QiangDan_HuoYuanFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_QiangDan_ZhiPaiFragment;
import com.teldalix.utils.ActivityCollectorUtil;

import java.util.ArrayList;

public class DriverPrivate_QiangDan_ZhiPaiActivity extends BaseActivity implements BaseInterface,View.OnClickListener {
    /**
     * lins and resLinid are parallel: index 0 and 1 pair each tab container with its layout id,
     * and the same index is the pager page that tab selects.
     */
    private LinearLayout[] lins = new LinearLayout[2];//左上角的linearlayout，xx运单。
    private int[] resLinid ={
            R.id.driverprivate_yunshu_qiangdan_zhipai_lin1,
            R.id.driverprivate_yunshu_qiangdan_zhipai_lin2
    };
    /**
     * Paired by index with resvsIds; updateView recolors these labels by that same index.
     */
    private TextView[] vs = new TextView[2];//左上角的textview，xx运单。
    private int[] resvsIds ={
            R.id.yunshuxiangqing_tv_zhipai,
            R.id.yunshuxiangqing_tv_huowu

    };

    private Bundle bundle;
    private DriverPrivate_QiangDan_ZhiPaiFragment
            driverPrivate_qiangDan_zhiPaiFragment;
    private DriverPrivate_QiangDan_HuoYuanFragment
            driverPrivate_qiangDan_huoYuanFragment;
    private TextView leftMenu;
    private ViewPager vp;

    /**
     * Stays 0 when the intent has no extras, and Bundle.getInt also returns 0 for a missing key.
     */
    private int postion;//来自指派的Fragment。点击不同按钮请求不同的后台数据。postion就是判断是哪个按钮。

    private Act_BuyerHome_PagerAdapter adapter;
    private ArrayList<Fragment> frags = new ArrayList<Fragment>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_yunshu_qiangdan_zhipai);
        bundle=this.getIntent().getExtras();
        if(bundle!=null){
            postion=bundle.getInt("postion");
        }
        //加入activity栈中
        ActivityCollectorUtil.addActivity(this);
        // initView must come first, since initViewOper uses vp and leftMenu; initData must precede
        // initViewOper because the adapter is built from frags.
        initView();

        initData();

        initViewOper();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtil.removeActivity(this);
    }
    @Override
    public void initView() {
        leftMenu = tvById(R.id.driverprivate_yunshu_qiangdan_zhipai_leftmenulin);//左上角的左箭头以及返回按钮。
        for(int i=0;i<2;i++){
            lins[i]=(LinearLayout) this.findViewById(resLinid[i]);
            vs[i]=(TextView) this.findViewById(resvsIds[i]);
            lins[i].setOnClickListener(this);
        }
        vp=(ViewPager) this.findViewById(R.id.driverprivate_yunshu_qiangdan_zhipai_vp);
    }

    @Override
    public void initData() {
        driverPrivate_qiangDan_zhiPaiFragment=new DriverPrivate_QiangDan_ZhiPaiFragment();
        driverPrivate_qiangDan_huoYuanFragment=new DriverPrivate_QiangDan_HuoYuanFragment();

        // Both fragments get the same postion before being added, and the order of adds fixes page
        // order: page 0 is the first fragment, page 1 the second.
        driverPrivate_qiangDan_zhiPaiFragment.setPostion(postion);
        frags.add(driverPrivate_qiangDan_zhiPaiFragment);

        driverPrivate_qiangDan_huoYuanFragment.setPostion(postion);
        frags.add(driverPrivate_qiangDan_huoYuanFragment);
    }

    @Override
    public void initViewOper() {
        adapter = new Act_BuyerHome_PagerAdapter(getSupportFragmentManager());
        adapter.setFrags(getSupportFragmentManager(), frags);
        vp.setAdapter(adapter);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolors the tabs on swipes; a tab tap also calls setCurrentItem, which brings
                // the pager here as well, so the same coloring is applied again.
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * For position 1, vs[1] gets xin_withe and vs[0] gets xin_withe_qian; a position outside 0..1
     * would leave both labels in the second color.
     */
    public void updateView(int position){
        for(int i=0;i<2;i++){
            if(i == position){
                vs[i].setTextColor(getResources().getColor(R.color.xin_withe));
            }else{
                vs[i].setTextColor(getResources().getColor(R.color.xin_withe_qian));
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Only the two tab containers register this listener in initView, so these two cases are
        // the only ids that arrive here.
        switch (v.getId()){
            case R.id.driverprivate_yunshu_qiangdan_zhipai_lin1:
                updateView(0);
                vp.setCurrentItem(0);
                break;
            case R.id.driverprivate_yunshu_qiangdan_zhipai_lin2:

                updateView(1);
                vp.setCurrentItem(1);
                break;
        }
    }
}
