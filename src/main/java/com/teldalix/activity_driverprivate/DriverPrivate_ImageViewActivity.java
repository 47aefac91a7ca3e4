/*
 * Shows one image full-screen in a zoomable PhotoView under a title, both taken from the launching
 * intent's extras, and closes when the back area is tapped.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

import uk.co.senab.photoview.PhotoView;

public class DriverPrivate_ImageViewActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    private Bundle bundle;
    private String img_url;
    private PhotoView photoView;
    private String title;
    private TextView tv_title;
    private LinearLayout lin_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_imageviewactivity);
        bundle = getIntent().getExtras();
        // Without extras, img_url and title stay null.
        if (bundle != null) {
            img_url = bundle.getString("img_url");
            title = bundle.getString("title");
        }
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        photoView = (PhotoView) findViewById(R.id.img_photoview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lin_back = linearById(R.id.lin_back);
        lin_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Glide loads the image from the URL asynchronously and fits it into the PhotoView.
        Glide.with(this).load(img_url).into(photoView);
        tv_title.setText(title);
    }

    @Override
    public void initViewOper() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_back:
                // Tapping the back area only closes this activity; nothing is returned to the
                // caller.
                finish();
                break;
            default:
                break;
        }
    }
}
