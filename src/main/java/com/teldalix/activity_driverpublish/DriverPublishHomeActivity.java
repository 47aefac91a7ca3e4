/*
 * Hosts the driver publishing home screen: a two-page ViewPager of fragments, a two-tab bottom bar
 * whose icons follow the current page, and an exit confirmation on back. onCreate runs initView,
 * initData and initViewOper in that order because the pager view and the fragment list must both
 * exist before the adapter is attached. Tapping a tab and swiping the pager both end in
 * updateView, so the highlighted icon follows the page either way. Back presses open a confirm
 * dialog, and the activity finishes only from its positive button.
 */
package com.teldalix.activity_driverpublish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.adapter.Act_BuyerHome_PagerAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.fragment_driverpublish.DriverPublish_HomeFragment;
import com.teldalix.fragment_driverpublish.DriverPublish_MyCenterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机发布端主页
 */
public class DriverPublishHomeActivity extends BaseActivity implements BaseInterface,View.OnClickListener{

    private Act_BuyerHome_PagerAdapter adapter;

    private Dialog backDialog;

    /**
     * The id, view and icon arrays run in parallel: index i in each one refers to the same tab,
     * and it must also match that fragment's position in frags.
     */
    private LinearLayout[] lins = new LinearLayout[2];
    private int[] resLinid = new int[]{ R.id.act_driverdepend_home_lin1,R.id.act_driverdepend_home_lin2};

    private ImageView[] imgs = new ImageView[2];
    private int[] resImgIds = new int[]{R.id.act_driverdepend_home_lin1_img,R.id.act_driverdepend_home_lin2_img};

    private TextView[] tvs = new TextView[2];
    private int[] resTvIds = new int[]{R.id.act_driverdepend_home_lin1_tv,R.id.act_driverdepend_home_lin2_tv};

    private int[] icons_off = new int[]{R.drawable.home,R.drawable.my};
    private int[] icons_on = new int[]{R.drawable.home_1,R.drawable.my_1};

    private ViewPager vp;
    private List<Fragment> frags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_driverpublish_home);

        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {

        // The bound 2 matches the array lengths. A third tab needs every array, this loop and the
        // loop in updateView widened together.
        for (int i = 0; i<2 ;i++){
            lins[i] = linearById(resLinid[i]);
            imgs[i] = imgById(resImgIds[i]);
            tvs[i] = tvById(resTvIds[i]);
            lins[i].setOnClickListener(this);
        }

        vp = (ViewPager) findViewById(R.id.act_honme_vp);
    }

    @Override
    public void initData() {
        frags = new ArrayList<>();

        // List order sets the pager position: the home fragment is page 0 and the centre fragment
        // is page 1, lining up with tab indexes 0 and 1.
        frags.add(new DriverPublish_HomeFragment());

        frags.add(new DriverPublish_MyCenterFragment());
    }

    @Override
    public void initViewOper() {

        adapter = new Act_BuyerHome_PagerAdapter(getSupportFragmentManager());
        adapter.setFrags(getSupportFragmentManager(),frags);

        vp.setAdapter(adapter);

        // Keeps the icons in step when the user swipes; only onPageSelected does any work.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_driverdepend_home_lin1:
                // The icon changes at once. setCurrentItem then fires onPageSelected if the page
                // really changes, which sets the same icons a second time.
                updateView(0);
                vp.setCurrentItem(0);
                break;
            case R.id.act_driverdepend_home_lin2:
                updateView(1);
                vp.setCurrentItem(1);
                break;
        }
    }

    /**
     * Gives the tab at position its on icon and every other tab its off icon. For example,
     * position 1 sets R.drawable.home on the first image and R.drawable.my_1 on the second. Only
     * the images change.
     */
    public void updateView(int position){
        for (int i = 0; i<2; i++){
            if (i == position){
                imgs[i].setImageResource(icons_on[i]);
            }else{
                imgs[i].setImageResource(icons_off[i]);
            }
        }
    }

    public void onAddGatherClick(View v){

    }

    public void onBackClick(View v){
        showBackDialog();
    }

    /**
     * 展示返回对话框
     */
    private void showBackDialog(){
        // A new dialog is built on each call and replaces the previous one in backDialog. The
        // negative button has no listener, so it only closes the dialog.
        backDialog = new AlertDialog.Builder(this)
                .setMessage("您确定退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        act.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        backDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back never closes the screen directly; leaving
        // needs the dialog's positive button.
        showBackDialog();
    }
}
