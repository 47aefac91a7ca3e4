/*
 * Shows a share sheet that sends a link built from a user id to WeChat friends or WeChat Moments
 * through the Umeng share SDK, or copies that link to the clipboard. The constructor registers the
 * WeChat credentials before anything else runs. onCreate inflates the layout, and initview reads
 * the intent extras, binds the four controls to this click handler, prepares a thumbnail and
 * builds the link once. onClick builds a fresh UMWeb from those fields for each share and passes
 * results to umShareListener, which reports success, failure or cancellation as toasts. A touch
 * event that no view consumes closes the activity.
 */
package com.teldalix.android_driver;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.base.BaseActivity;
import com.teldalix.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

public class ShartActivity extends BaseActivity implements View.OnClickListener {

    private Bundle bundle;
    private String title,content,img_url,user_id,shart_url;
    private LinearLayout lin_weixinhaoyou,lin_weixinpengyouquan,lin_lianjie;
    private TextView tv_quxiao;
    private UMWeb web ;
    private UMImage umImage;

    /**
     * Runs on every instantiation, so the WeChat id and secret are set in the SDK's platform
     * config before any ShareAction is created.
     */
    public ShartActivity() {
        UMShart.Appid();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shartactivity);

        initview();

    }

    private void initview() {

        // When the intent has no extras, title, content, img_url and user_id all stay null, the
        // thumbnail falls back to the bundled drawable, and shart_url becomes empty.
        bundle = getIntent().getExtras();

        if(bundle!=null){
            title = bundle.getString("real_name");
            content = bundle.getString("content");
            img_url = bundle.getString("user_logo");
            user_id = bundle.getString("user_id");
        }

        lin_weixinhaoyou = linearById(R.id.lin_weixinhaoyou);
        lin_weixinhaoyou.setOnClickListener(this);
        lin_weixinpengyouquan = linearById(R.id.lin_weixinpengyouquan);
        lin_weixinpengyouquan.setOnClickListener(this);
        lin_lianjie = linearById(R.id.lin_lianjie);
        lin_lianjie.setOnClickListener(this);
        tv_quxiao = tvById(R.id.tv_quxiao);
        tv_quxiao.setOnClickListener(this);

        //图片
        if(!TextUtils.isEmpty(img_url)){
            // A non-empty logo value is handed to UMImage as a URL string; otherwise the bundled
            // drawable is decoded into a bitmap and used directly.
            umImage = new UMImage(this, img_url);
        }else {

            Bitmap bmp_touxiang = BitmapFactory.decodeResource(getResources(), R.drawable.imageviewtouxiang);

            umImage = new UMImage(this, bmp_touxiang);//资源文件
        }

        // The share link is the configured base URL followed by the user id, or empty when there is
        // no user id. It is built once, so both share buttons and the copy action use the same link.
        shart_url = TextUtils.isEmpty(user_id) ? "" : getString(R.string.network_shart) + user_id;
    }

    @Override
    public void onClick(View view) {

        // The two share cases differ only in the target platform; each builds a new UMWeb, so a
        // share never reuses media from an earlier click.
        switch (view.getId()){
            case R.id.tv_quxiao:
                finish();
                break;
            case R.id.lin_weixinhaoyou:

                web = new UMWeb(shart_url);
                web.setTitle(title);//标题
                web.setThumb(umImage);  //缩略图
                web.setDescription(content);//描述
                new ShareAction(ShartActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener).share();

                break;

            case R.id.lin_weixinpengyouquan:

                web = new UMWeb(shart_url);
                web.setTitle(title);//标题
                web.setThumb(umImage);  //缩略图
                web.setDescription(content);//描述
                new ShareAction(ShartActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener).share();

                break;

            case R.id.lin_lianjie:
                ClipboardManager cmb = (ClipboardManager) getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // initview always assigns shart_url, either empty or base URL plus id, so it is
                // non-null here; an empty link shows the failure toast instead of copying.
                if(!shart_url.equals("")){
                    //设置剪切板内容
                    cmb.setText(shart_url.trim());
                    ToastUtil.showToastSting(this,"复制成功！");
                }else ToastUtil.showToastSting(this,"复制失败");
                break;


        }
    }

    /**
     * Reached only for touches that no child view handled, and returning true marks the event
     * consumed after the activity is finished.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Shared by both share buttons; the SDK calls back here with the platform that was used, and
     * each outcome is reported as a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {//准备分享回调

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {//分享成功回调
            com.umeng.socialize.utils.Log.d("plat","platform"+platform);

            ToastUtil.showToastSting(ShartActivity.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Maps the platform to its display label; any platform other than the two WeChat
            // targets gives an empty label, so the toast shows only the failure text.
            String str;
            switch (platform){
                case WEIXIN:
                    str = "微信好友";
                    break;
                case WEIXIN_CIRCLE:
                    str = "微信朋友圈";
                    break;
                default:str="";
                    break;
            }
            Log.d("aaaaaaaaaaasdsdsdsdsdsdsd","throw:" +t.getMessage());
            ToastUtil.showToastSting(ShartActivity.this, str + "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            // Same mapping as onError, but the cancel text starts with a space, so an empty label
            // leaves a leading space in the toast.
            String str;
            switch (platform){
                case WEIXIN:
                    str = "微信好友";
                    break;
                case WEIXIN_CIRCLE:
                    str = "微信朋友圈";
                    break;
                default:str="";
                    break;
            }
            ToastUtil.showToastSting(ShartActivity.this, str+" 分享取消");
        }

    };
}
