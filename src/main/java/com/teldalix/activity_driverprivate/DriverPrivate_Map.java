/*
 * Shows one pickup or delivery point of a transport order on an AMap 2D map and lets the user open
 * external navigation. The order arrives as a sticky EventBus event, so onCreate registers before
 * initData reads the fields the subscriber fills. The identifying flag picks the sender's address
 * and first pickup coordinates (1) or the receiver's address and first consignment coordinates
 * (2); initData then puts a marker there and moves the camera to it. The MapView lifecycle calls
 * are forwarded from the activity's own callbacks, as AMap's MapView requires.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.SendDriverPrivate_DiTu;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.BGDiTu;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriverPrivate_Map extends BaseActivity implements BaseInterface, View.OnClickListener {


    private LinearLayout lin_fanhui;
    /**
     * 地址
     */
    private TextView tv_address;
    private String address;
    private ImageView img_button;
    private LatLng desLatLng;
    private Marker desMaker;
    private MapView mapView;
    AMap amap;
    private LatLng myLatLng;
    private YunShuOrderDetailJavaBean orderDetail;
    private double longitude;
    private double latitude;
    private String dituaddress;
    /**
     * 0 until the event arrives; with any value other than 1 or 2, address stays null and the
     * coordinates stay 0.0.
     */
    private int identifying = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_map_item);

        // Registering on the main thread delivers a pending sticky SendDriverPrivate_DiTu at once,
        // since ThreadMode.MAIN runs it directly, so address, latitude and longitude are set
        // before initData; if no event was posted they keep their defaults.
        EventBus.getDefault().register(this);
        mapView = (MapView) findViewById(R.id.mapView);
        // mapView.onCreate must run before initView, which calls getMap.
        mapView.onCreate(savedInstanceState);
        initView();
        initData();
        initViewOper();

    }

    /**
     * 接收POST方式从上个Activity传来的对象
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendDriverPrivate_DiTu(SendDriverPrivate_DiTu orderDetail) {

        this.orderDetail = orderDetail.getYunShuOrderDetailJavaBean();
        this.identifying = orderDetail.getIdentifying();

        if (identifying == 1) {
            address = this.orderDetail.getSend_city() + this.orderDetail
                    .getSend_district() + this.orderDetail.getSend_addr();
            // Only the first pickup entry is used; an empty list throws IndexOutOfBoundsException.
            longitude = this.orderDetail.getProducts_pickups().get(0).getTlongitude();
            latitude = this.orderDetail.getProducts_pickups().get(0).getTlatitude();
        } else if (identifying == 2) {
            address = this.orderDetail.getReceive_city() + this.orderDetail
                    .getReceive_district() + this.orderDetail.getReceive_addr();
            longitude = this.orderDetail.getProducts_consignments().get(0).getJlongitude();
            latitude = this.orderDetail.getProducts_consignments().get(0).getJlatitude();

        }
        // The navigation target is built from the receiver fields whatever identifying is.
        dituaddress = this.orderDetail.getReceive_city() + this.orderDetail
                .getReceive_district() + this.orderDetail.getReceive_addr();
    }

    @Override
    public void initView() {
        lin_fanhui = linearById(R.id.lin_fanhui);
        lin_fanhui.setOnClickListener(this);
        img_button = (ImageView) findViewById(R.id.img_botton);
        img_button.setOnClickListener(this);
        tv_address = tvById(R.id.tv_address);
        amap = mapView.getMap();

    }

    @Override
    @SuppressWarnings("ResourceType")
    public void initData() {

        tv_address.setText(address);

        //目的地
        desLatLng = new LatLng(latitude, longitude);
        // The marker uses a centred anchor (0.5, 0.5), so the middle of the icon sits on the
        // point.
        desMaker = amap.addMarker(defaultMarkerOptions());
        desMaker.setPosition(desLatLng);
        desMaker.showInfoWindow();

        //计算缩放比例
        int boundPadding = getResources().getDimensionPixelSize(R.dimen.friend_map_bound_padding);
        // The bounds hold only the destination, so the camera centres on it; the padding comes
        // from the friend_map_bound_padding dimension.
        LatLngBounds bounds = LatLngBounds.builder().include(desLatLng).include(desLatLng).build();
        //更新相机的方式
        CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(bounds, boundPadding);
        //移动相机
        amap.moveCamera(camera);

    }

    @Override
    public void initViewOper() {

    }

    private MarkerOptions defaultMarkerOptions() {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zuobiaodian));
        return markerOptions;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_fanhui:
                finish();
                break;
            case R.id.img_botton:
                //打开地图
                BGDiTu.ditu(DriverPrivate_Map.this, dituaddress);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消EventBus注册
        EventBus.getDefault().unregister(this);
        //销毁地图view
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
