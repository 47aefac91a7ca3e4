/*
 * Lets the user pick one of two invitee kinds, then opens either the single-number invite screen
 * or the batch contacts invite screen, forwarding the pick under the key "IMG_SELECT". The pick
 * lives in IMG_SELECT: initData paints it once after the views exist, and onClick moves the check
 * drawable between the two icons when the other row is tapped. On API 23 and above the batch path
 * needs READ_CONTACTS; if it is missing, the permission is requested with code 1 and
 * onRequestPermissionsResult opens the batch screen once it is granted. Both child screens are
 * started for result under OverAllFlow.ACT_FRIEND, and any non-null data they return closes this
 * screen as well.
 */
package com.teldalix.activity_driverprivate_phonebook;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.utils.OverAllFlow;

public class Driverprivate_Invitation extends BaseActivity implements BaseInterface, View.OnClickListener {
    private LinearLayout lin_back;
    private ImageView img_siji, img_wuliu;
    private TextView tv_phone, tv_batch_phone;
    //通过图标选中的是哪一种号码，1：私用车司机，2：物流管理员
    private int IMG_SELECT = 1;
    private Intent intent;
    private Bundle bundle;
    private RelativeLayout rea_siji, rea_wuliu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_invitation);
        // initView must run before initData, because initData draws on img_siji and img_wuliu,
        // which only get assigned here.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        lin_back = linearById(R.id.lin_back);
        lin_back.setOnClickListener(this);
        img_wuliu = imgById(R.id.img_wuliu);
        img_siji = imgById(R.id.img_siji);
        tv_phone = tvById(R.id.id_phone);
        tv_phone.setOnClickListener(this);
        tv_batch_phone = tvById(R.id.id_batch_phone);
        tv_batch_phone.setOnClickListener(this);
        rea_siji = (RelativeLayout) findViewById(R.id.rea_siji);
        rea_siji.setOnClickListener(this);
        rea_wuliu = (RelativeLayout) findViewById(R.id.rea_wuliu);
        rea_wuliu.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (IMG_SELECT == 1) {
            img_siji.setBackground(getResources().getDrawable(R.drawable.zhengque));
        } else if (IMG_SELECT == 2) {
            img_wuliu.setBackground(getResources().getDrawable(R.drawable.zhengque));
        }
    }

    @Override
    public void initViewOper() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                this.finish();
                break;
            //私用车司机
            case R.id.rea_siji:
                // The guard skips work when the row is already selected; otherwise this icon gets
                // the check, the other icon's background is cleared, and the state flips to 1.
                if (IMG_SELECT != 1) {
                    img_siji.setBackground(getResources().getDrawable(R.drawable.zhengque));
                    img_wuliu.setBackground(null);
                    IMG_SELECT = 1;
                }
                break;
            //物流管理员
            case R.id.rea_wuliu:
                if (IMG_SELECT != 2) {
                    img_wuliu.setBackground(getResources().getDrawable(R.drawable.zhengque));
                    img_siji.setBackground(null);
                    IMG_SELECT = 2;
                }
                break;
            case R.id.id_phone:
                intent = new Intent(this, Driverprivate_PhoneInvited.class);
                bundle = new Bundle();
                // Driverprivate_PhoneInvited reads this key with getInt and derives the server
                // role from it, so the key string must stay identical on both sides.
                bundle.putInt("IMG_SELECT", IMG_SELECT);
                intent.putExtras(bundle);
                // The result arrives in onActivityResult below, which finishes this screen when
                // the child returns data.
                startActivityForResult(intent, OverAllFlow.ACT_FRIEND);
                break;
            case R.id.id_batch_phone:
                //在sdk版本大于等于23的时候征集需要运行时权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断是否拥有读取讯录权限
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The batch screen is not opened here; request code 1 is matched in
                        // onRequestPermissionsResult, which opens it only after the user grants
                        // access.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    } else {
                        intent = new Intent(this, Driverprivate_AllInvitation.class);
                        bundle = new Bundle();
                        bundle.putInt("IMG_SELECT", IMG_SELECT);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, OverAllFlow.ACT_FRIEND);
                    }
                } else {
                    // Below API 23 the permission is granted at install time, so the batch screen
                    // opens directly with no runtime check.
                    intent = new Intent(this, Driverprivate_AllInvitation.class);
                    bundle = new Bundle();
                    bundle.putInt("IMG_SELECT", IMG_SELECT);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, OverAllFlow.ACT_FRIEND);
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults means the request was interrupted; a denial leaves the
                // user on this screen with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(Driverprivate_Invitation.this, Driverprivate_AllInvitation.class);
                    bundle = new Bundle();
                    bundle.putInt("IMG_SELECT", IMG_SELECT);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, OverAllFlow.ACT_FRIEND);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned Intent closes this screen, so a child that finishes without setting
        // data, for example on back press, brings the user back here.
        if (data != null && requestCode == OverAllFlow.ACT_FRIEND) {
            this.finish();
        }
    }
}
