/*
 * Renders a custom chat message that carries a business card, and opens the card owner's homepage
 * when it is tapped. The base holder asks for the layout id, inflateContentView caches every view
 * once, and bindContentView fills them for the current message. It shows either the sent or the
 * received copy of the card, turns the role code into labels, loads a circular avatar through
 * Glide, and shows the sell, buy and transport rows only for non-empty lists. A tap compares the
 * card's user id with the logged-in id stored in the "token" preferences to pick a target page. A
 * two-step request chain fetches the homepage type, then the homepage data, and starts one of two
 * homepage activities with the parsed values.
 */
package com.teldalix.yunxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.recent.holder.BusinessCardAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.teldalix.activity_driverprivate.DriverPrivate_GuanXi_Friends_HomepageActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_PersonalHomepageActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_QrPersonalHomepageActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.utils.DriverPrivate_User_Role;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder can be bound to one message after another. On every bind path each row's visibility is
 * set, so a row from an earlier message never stays visible by mistake.
 */
public class MsgViewHolderBusinessCard extends MsgViewHolderBase {
    /**
     * Views of the received copy of the card. The layout holds both copies, and bindContentView
     * shows exactly one of them.
     */
    private LinearLayout revView;
    private LinearLayout rev_sellView;
    private LinearLayout rev_buyView;
    private LinearLayout rev_transportView;
    private TextView rev_sell_tv;
    private TextView rev_buy_tv;
    private TextView rev_transport_tv;
    private TextView rev_title_left;
    private TextView rev_title_right;
    private ImageView rev_img_head;
    private TextView rev_content_name;
    private TextView rev_content_job;

    /**
     * Mirror set of views for the card as sent by the current user, filled by the same rules as
     * the rev_ fields.
     */
    private LinearLayout sendView;
    private LinearLayout send_sellView;
    private LinearLayout send_buyView;
    private LinearLayout send_transportView;
    private TextView send_sell_tv;
    private TextView send_buy_tv;
    private TextView send_transport_tv;
    private TextView send_title_left;
    private TextView send_title_right;
    private ImageView send_img_head;
    private TextView send_content_name;
    private TextView send_content_job;
    /**
     * The "token" preferences. This field is assigned only in onItemClick, and the two request
     * methods read the login token from it for their header.
     */
    private SharedPreferences spf;
    public MsgViewHolderBusinessCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // The layout must contain both the businesscard_rev and the businesscard_send groups,
        // because inflateContentView looks up ids from both.
        return R.layout.businesscard_item;
    }

    @Override
    protected void inflateContentView() {


        // Each lookup casts to a concrete widget type, so an id bound to a different widget class
        // in the layout fails here with a ClassCastException.
        revView = (LinearLayout) findViewById(R.id.businesscard_rev);
        rev_sellView = (LinearLayout) findViewById(R.id.businesscard_rev_sell_lin);
        rev_buyView = (LinearLayout) findViewById(R.id.businesscard_rev_buy_lin);
        rev_transportView = (LinearLayout) findViewById(R.id.businesscard_rev_transport_lin);
        rev_sell_tv = (TextView) findViewById(R.id.businesscard_rev_sell_tv);
        rev_buy_tv = (TextView) findViewById(R.id.businesscard_rev_buy_tv);
        rev_transport_tv = (TextView) findViewById(R.id.businesscard_rev_transport_tv);
        rev_title_left = (TextView) findViewById(R.id.businesscard_rev_type);
        rev_title_right = (TextView) findViewById(R.id.businesscard_rev_company);
        rev_img_head = (ImageView) findViewById(R.id.businesscard_rev_head);
        rev_content_name = (TextView) findViewById(R.id.businesscard_rev_name);
        rev_content_job = (TextView) findViewById(R.id.businesscard_rev_job);

        sendView = (LinearLayout) findViewById(R.id.businesscard_send);
        send_sellView = (LinearLayout) findViewById(R.id.businesscard_send_sell_lin);
        send_buyView = (LinearLayout) findViewById(R.id.businesscard_send_buy_lin);
        send_transportView = (LinearLayout) findViewById(R.id.businesscard_send_transport_lin);
        send_sell_tv = (TextView) findViewById(R.id.businesscard_send_sell_tv);
        send_buy_tv = (TextView) findViewById(R.id.businesscard_send_buy_tv);
        send_transport_tv = (TextView) findViewById(R.id.businesscard_send_transport_tv);
        send_title_left = (TextView) findViewById(R.id.businesscard_send_type);
        send_title_right = (TextView) findViewById(R.id.businesscard_send_company);
        send_img_head = (ImageView) findViewById(R.id.businesscard_send_head);
        send_content_name = (TextView) findViewById(R.id.businesscard_send_name);
        send_content_job = (TextView) findViewById(R.id.businesscard_send_job);

    }

    /**
     * 解析JSON数组
     */
    private String productJsonArray(JSONArray jsonArray){
        // Joins the elements and puts one space before each, so ["coal","ore"] gives " coal ore"
        // and an empty array gives "". Callers check for null first, because a null array would
        // throw on size().
        String str="";
        if (jsonArray.size()!=0){
            for(int i=0;i<jsonArray.size();i++){
                 // String concatenation calls toString on each element, so a null element shows up
                 // as " null".
                 str += " "+jsonArray.get(i);
            }
        }
        return str;
    }
    /**
     * 根据卡片标识判断角色
     */
    private String getBusinessCardType(String businessCardType){
        // Turns a role code into the card heading. TRAFFIC_DRIVER_PRIVATE gets its own driver-card
        // label, and the nine other listed codes share one personal-card label. Any other value,
        // null included, yields "", because the constant sits on the left of equals.
        String type="";
        if ("TRADE_ADMIN".equals(businessCardType)){
            type="个人名片";
        }else if ("TRADE_PURCHASE".equals(businessCardType)){
            type="个人名片";
        }else if ("TRADE_SALE".equals(businessCardType)){
            type="个人名片";
        }else if ("TRAFFIC_DRIVER_PRIVATE".equals(businessCardType)){
            type="司机名片";
        }else if ("TRAFFIC_ADMIN".equals(businessCardType)){
            type="个人名片";
        }else if ("TRAFFIC_EMPLOYEE".equals(businessCardType)){
            type="个人名片";
        }else if ("TRAFFIC_CAPTAIN".equals(businessCardType)){
            type="个人名片";
        }else if ("SALE".equals(businessCardType)){
            type="个人名片";
        }else if ("PURCHASE".equals(businessCardType)){
            type="个人名片";
        }else if ("TRAFFIC".equals(businessCardType)){
            type="个人名片";
        }
        return type;
    }

    /**
     * Turns a role code into its role label, with a distinct label for each of the eleven listed
     * codes. COLLRAGUES appears only here, so it gets a role label but an empty heading from
     * getBusinessCardType. Unknown or null codes give "".
     */
    private String getRoleType(String roleType){
        String type="";
        if ("TRADE_ADMIN".equals(roleType)){
            type="超管";
        }else if ("TRADE_PURCHASE".equals(roleType)){
            type="采购";
        }else if ("TRADE_SALE".equals(roleType)){
            type="销售";
        }else if ("TRAFFIC_DRIVER_PRIVATE".equals(roleType)){
            type="挂靠司机";
        }else if ("TRAFFIC_ADMIN".equals(roleType)){
            type="物流总负责人";
        }else if ("TRAFFIC_EMPLOYEE".equals(roleType)){
            type="物流管理员";
        }else if ("TRAFFIC_CAPTAIN".equals(roleType)){
            type="外部合作车队";
        }else if ("SALE".equals(roleType)){
            type="销售商";
        }else if ("PURCHASE".equals(roleType)){
            type="采购商";
        }else if ("TRAFFIC".equals(roleType)){
            type="物流企业";
        }else if ("COLLRAGUES".equals(roleType)){
            type="同事";
        }
        return type;
    }
    /**
     * Picks the sent or the received layout with isReceivedMessage and fills it. Both halves apply
     * identical rules to their own set of views, so a change to one half must also be made in the
     * other.
     */
    @Override
    protected void bindContentView() {

        // The cast requires that only messages whose attachment is a BusinessCardAttachment are
        // routed to this holder.
        BusinessCardAttachment attachment = (BusinessCardAttachment) message.getAttachment();

        //判断消息体是发送消息还是接收消息，二选一显示
        if (!isReceivedMessage()){
            sendView.setVisibility(View.VISIBLE);
            revView.setVisibility(View.GONE);

            // Only the exact empty string takes the else branch. A null title passes the check and
            // is handed to setText as null.
            if (!"".equals(attachment.getTitle_right())){
                send_title_right.setText(attachment.getTitle_right());
            }else {
                send_title_right.setText("");
            }
            // The same title_left code drives the heading here and, as a fallback, the job line
            // below.
            send_title_left.setText(getBusinessCardType(attachment.getTitle_left()));
            send_content_name.setText(attachment.getBusinesscard_name());
            // The job line uses the card's own job text first, then the role label from
            // title_left, and otherwise it is hidden. For example, job "" with title_left
            // "TRADE_SALE" shows the sale role label. A null job counts as non-empty here and is
            // set as the text.
            if (!"".equals(attachment.getBusinesscard_job())){
                send_content_job.setVisibility(View.VISIBLE);
                send_content_job.setText(attachment.getBusinesscard_job());
            }else if (!"".equals(attachment.getTitle_left())){
                send_content_job.setVisibility(View.VISIBLE);
                send_content_job.setText(getRoleType(attachment.getTitle_left()));
            }else {
                send_content_job.setVisibility(View.GONE);
            }

            // Glide crops the image to the view, then GlideCircleTransform masks it to a circle,
            // and a failed load shows the default avatar drawable. DiskCacheStrategy.ALL keeps
            // both the source image and the transformed result on disk.
            Glide.with(context)
                    .load(attachment.getUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(context))
                    .crossFade()
                    .error(R.drawable.imageviewtouxiang)
                    .into(send_img_head);

            // A null list hides this row. Only a non-null list updates the row's text.
            if (attachment.getSell() != null){
                // An empty list is detected by comparing it with a fresh empty JSONArray, so []
                // hides the row just as null does.
                if (!attachment.getSell().equals(new JSONArray())){
                    send_sellView.setVisibility(View.VISIBLE);
                    send_sell_tv.setText(productJsonArray(attachment.getSell()));
                }else {
                    send_sellView.setVisibility(View.GONE);
                }
            }else {
                send_sellView.setVisibility(View.GONE);
            }

            // The buy row follows the same null-or-empty rule as the sell row.
            if (attachment.getBuy() != null){
                if (!attachment.getBuy().equals(new JSONArray())){
                    send_buyView.setVisibility(View.VISIBLE);
                    send_buy_tv.setText(productJsonArray(attachment.getBuy()));
                }else {
                    send_buyView.setVisibility(View.GONE);
                }
            }else {
                send_buyView.setVisibility(View.GONE);
            }

            if (attachment.getTransport() != null){
                if (!attachment.getTransport().equals(new JSONArray())){
                    send_transportView.setVisibility(View.VISIBLE);
                    send_transport_tv.setText(productJsonArray(attachment.getTransport()));
                }else {
                    send_transportView.setVisibility(View.GONE);
                }
            }else {
                send_transportView.setVisibility(View.GONE);
            }

        }else {
            // Received branch. It applies the same rules as the sent branch, writing to the rev_
            // views instead.
            sendView.setVisibility(View.GONE);
            revView.setVisibility(View.VISIBLE);

            if (!"".equals(attachment.getTitle_right())){
                rev_title_right.setText(attachment.getTitle_right());
            }else {
                rev_title_right.setText("");
            }
            rev_title_left.setText(getBusinessCardType(attachment.getTitle_left()));
            rev_content_name.setText(attachment.getBusinesscard_name());

                // Same three-step job fallback as in the sent branch: job text, then role label,
                // then hidden.
                if (!"".equals(attachment.getBusinesscard_job())){
                    rev_content_job.setVisibility(View.VISIBLE);
                    rev_content_job.setText(attachment.getBusinesscard_job());
                }else if (!"".equals(attachment.getTitle_left())){
                rev_content_job.setVisibility(View.VISIBLE);
                rev_content_job.setText(getRoleType(attachment.getTitle_left()));
                }else {
                    rev_content_job.setVisibility(View.GONE);
                }

            Glide.with(context)
                    .load(attachment.getUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(context))
                    .crossFade()
                    .error(R.drawable.imageviewtouxiang)
                    .into(rev_img_head);

            // Sell, buy and transport rows follow the same null-or-empty rule here as in the sent
            // branch.
            if (attachment.getSell() != null){
                if (!attachment.getSell().equals(new JSONArray())){
                    rev_sellView.setVisibility(View.VISIBLE);
                    rev_sell_tv.setText(productJsonArray(attachment.getSell()));
                }else {
                    rev_sellView.setVisibility(View.GONE);
                }
            }else {
                rev_sellView.setVisibility(View.GONE);
            }
            if (attachment.getBuy() != null){
                if (!attachment.getBuy().equals(new JSONArray())){
                    rev_buyView.setVisibility(View.VISIBLE);
                    rev_buy_tv.setText(productJsonArray(attachment.getBuy()));
                }else {
                    rev_buyView.setVisibility(View.GONE);
                }
            }else {
                rev_buyView.setVisibility(View.GONE);
            }
            if (attachment.getTransport() != null){
                if (!attachment.getTransport().equals(new JSONArray())){
                    rev_transportView.setVisibility(View.VISIBLE);
                    rev_transport_tv.setText(productJsonArray(attachment.getTransport()));
                }else {
                    rev_transportView.setVisibility(View.GONE);
                }
            }else {
                rev_transportView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A tap opens a homepage only when the card carries a user id. The cast of context to Activity
     * below requires the holder's context to be an Activity.
     */
    @Override
    protected void onItemClick() {
        super.onItemClick();
        BusinessCardAttachment attachment = (BusinessCardAttachment) message.getAttachment();


        Log.i("SQW", "自定义消息的点击事件测试1:" + attachment.getBusinesscard_userid());
        Log.i("SQW", "自定义消息的点击事件测试2:" + attachment.getBusinesscard_name());
        Log.i("SQW", "自定义消息的点击事件测试3:" + attachment.getUrl());

        if (!TextUtils.isEmpty(attachment.getBusinesscard_userid())){//有ID的情况下进行跳转
            // Reads the logged-in user's id and token from the "token" preferences. A missing key
            // reads as "".
            spf=context.getSharedPreferences("token", Context.MODE_PRIVATE);
            // If the card belongs to the viewer, their personal homepage opens directly, with no
            // network call. When "_id" is unset it reads "", so a non-empty card id never matches
            // and the other branch runs.
            if (spf.getString("_id","").equals(attachment.getBusinesscard_userid())){
                Intent intent = new Intent(context, DriverPrivate_PersonalHomepageActivity.class);
                context.startActivity(intent);
            }else {
                // Other users' cards are passed to DriverPrivate_User_Role, together with the
                // login token and the card's user id.
                DriverPrivate_User_Role.requestHomepageType((Activity)context,spf.getString("login_token", ""),attachment.getBusinesscard_userid());
            }
        }else {
            // An empty or null id is only logged, and no page opens.
            Log.i("SQW","customBusinessCardMessageonItemClick: 没有ID" );
        }

    }
    /**
     * 名片跳转 第一步：获取人脉类型
     */
    private void requestHomepageType(String user_id) {

        //创建FormBody对象，用post方法。
        RequestBody requestBody = new FormBody.Builder()
                .add("user_id", user_id)
                .build();
        //创建Request对象，设置URL地址。
        Request request = new Request.Builder()
                .url(context.getString(R.string.network_ip)+ context.getString(R.string.network_port_account) + context.getString(R.string.driverprivate_getpersonalhomepagetype_path))
                .header("x-access-token",spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        //调用OkHttpClient的newCall方法
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            // Step one of the chain. It POSTs the user id as a form field to the homepage-type
            // endpoint. The URL is three string resources joined together, and the login token
            // from spf goes in the x-access-token header. enqueue runs both callbacks off the
            // calling thread. A network failure is only logged, which ends the chain.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","获取当前用户主页类型失败:"+e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body at once, and an OkHttp body can be consumed only
                // once.
                String msg = response.body().string();
                Log.i("SQW", "获取当前用户主页类型成功:" + msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    // A response without a "data" object throws JSONException. The exception is
                    // printed, and step two never starts.
                    JSONObject jsonObject = object.getJSONObject("data");
                    boolean isExist = false;
                    String friendString = "";
                    String status = null;
                    // isExist is true only when "status" is present and non-empty. If the key is
                    // missing, status stays null. For example, {"status":""} gives isExist false
                    // and status "".
                    if (jsonObject.has("status")){
                        status = jsonObject.getString("status");
                        if (jsonObject.getString("status").equals("")){
                            isExist = false;
                        }else {
                            isExist = true;
                        }
                    }
                    // friendString stays "" when the key is absent, and it is passed unchanged to
                    // the activity that opens.
                    if (jsonObject.has("friend")){
                        friendString=jsonObject.getString("friend");
                    }

                    // Step two starts from inside this callback, so it always receives the values
                    // parsed here.
                    requestHomepageData(user_id,isExist,status,friendString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 名片跳转 第二步：获取人脉具体数据 并跳转
     */
    private void requestHomepageData(String user_id,boolean isExist,String status,String friendString) {
        //创建FormBody对象，用post方法。
        RequestBody requestBody = new FormBody.Builder()
                .add("user_id", user_id)
                .build();
        //创建Request对象，设置URL地址。
        Request request = new Request.Builder()
                .url(context.getString(R.string.network_ip) +context.getString(R.string.network_port_account) + context.getString(R.string.driverprivate_getpersonalhomepagedata_path))
                .header("x-access-token",spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        //调用OkHttpClient的newCall方法
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            // Step two of the chain. It POSTs the same user id, with the same header, to the
            // homepage-data endpoint, then parses the profile and opens the matching page. A
            // failure is only logged.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","获取当前用户主页数据失败:"+e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "获取当前用户主页数据成功:"+msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // "data", "user" and "count" are all required. If any one is missing,
                    // JSONException is caught below and no page opens.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONObject userObject = dataObject.getJSONObject("user");
                    JSONObject countObject = dataObject.getJSONObject("count");
                    String transportChn="";
                    String content = "";
                    // The annotation text is optional and stays "" when it is absent.
                    if (dataObject.has("annotation")){
                        JSONObject annotationObject = dataObject.getJSONObject("annotation");
                        content = annotationObject.getString("content");
                    }

                    //count对象
                    int dj_jj;//人脉数量
                    String trade_demand;//交易需求数
                    String traffic_demand;//物流需求数
                    String traffic_line;//物流路线数
                    // The contact count is the sum of DJ and JJ, and only when both keys are
                    // present. DJ "3" with JJ "4" gives 7, and if either key is missing the count
                    // is 0.
                    if (countObject.has("DJ") && countObject.has("JJ")){
                        dj_jj = Integer.parseInt(countObject.getString("DJ"))+ Integer.parseInt(countObject.getString("JJ"));
                    }else {
                        dj_jj = 0;
                    }
                    // Each demand or route count is kept as the raw string, or as null when its
                    // key is absent, so the receiving page must handle null.
                    if (countObject.has("TRADE_DEMAND")){
                        trade_demand = countObject.getString("TRADE_DEMAND");
                    }else {
                        trade_demand = null;
                    }
                    if (countObject.has("DRIVER_DEMAND")){
                        traffic_demand = countObject.getString("DRIVER_DEMAND");
                    }else {
                        traffic_demand = null;
                    }
                    if (countObject.has("TRAFFIC_LINE")){
                        traffic_line = countObject.getString("TRAFFIC_LINE");
                    }else {
                        traffic_line = null;
                    }

                    //user对象
                    String photo_url=userObject.getString("photo_url");
                    // All five user fields are required. getString throws for a missing key, and
                    // the flow then ends in the catch block.
                    String real_name=userObject.getString("real_name");
                    String role=userObject.getString("role");
                    String _id=userObject.getString("_id");
                    String phone=userObject.getString("phone");
                    String friend = null;

                    String des=null;
                    String province=null;
                    String city=null;
                    // Company details are optional at two levels: a missing company object, or a
                    // missing field inside it, leaves des, province or city null.
                    if (dataObject.has("company")){
                        JSONObject companyObject = dataObject.getJSONObject("company");
                        if (companyObject.has("des")){
                            des=companyObject.getString("des");
                        }else {
                            des=null;
                        }
                        if (companyObject.has("province")){
                            province=companyObject.getString("province");
                        }else {
                            province=null;
                        }
                        if (companyObject.has("city")){
                            city=companyObject.getString("city");
                        }else {
                            city=null;
                        }
                    }
                    //当dataObject看看有没有friend
                    //有  找IsExist  有：关注 无：添加
                    //没有 找IsExist 有：挂靠 无：聊天  找role 当等于司机私有：司机 其他：个人
                    if (dataObject.has("friend")){
                        // buttonType comes from two flags. Friend present with isExist gives
                        // "friends_guakao", and friend present alone gives "friends". isExist
                        // alone gives "guakao", and neither gives "no_button". In the last two
                        // cases friend stays null.
                        friend = dataObject.getString("friend");
                        if (isExist){
                            // The first argument is the user's role, which startActivityParameter
                            // receives under the name friendsType.
                            startActivityParameter(role,"friends_guakao",photo_url,real_name,trade_demand,traffic_demand,traffic_line,des,province,city,dj_jj,_id,transportChn,status,friend,phone,content,friendString);
                        }else {
                            startActivityParameter(role,"friends",photo_url,real_name,trade_demand,traffic_demand,traffic_line,des,province,city,dj_jj,_id,transportChn,status,friend,phone,content,friendString);
                        }
                    }else {
                        if (isExist){
                            startActivityParameter(role,"guakao",photo_url,real_name,trade_demand,traffic_demand,traffic_line,des,province,city,dj_jj,_id,transportChn,status,friend,phone,content,friendString);
                        }else {
                            startActivityParameter(role,"no_button",photo_url,real_name,trade_demand,traffic_demand,traffic_line,des,province,city,dj_jj,_id,transportChn,status,friend,phone,content,friendString);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跳转不同页面
     */
    private void startActivityParameter(String friendsType,String buttonType,String photo_url,String real_name,String trade_demand,String traffic_demand,String traffic_line,String des,String province,String city,int dj_jj,String _id,String transportChn,String status,String friend,String phone,String content,String friendString){
        // Routes by role. TRAFFIC_DRIVER_PRIVATE opens the QR homepage with a smaller set of
        // extras: id, phone, button type, status and friend data, photo and name. Every other role
        // opens the GuanXi homepage with all values, including counts and company fields.
        // friendsType comes from getString and is never null here, so calling equals on it cannot
        // throw.
        if (friendsType.equals("TRAFFIC_DRIVER_PRIVATE")){
            Intent intent_qr = new Intent(context, DriverPrivate_QrPersonalHomepageActivity.class);
            intent_qr.putExtra("buttonType", buttonType);
            intent_qr.putExtra("_id", _id);
            intent_qr.putExtra("phone", phone);
            intent_qr.putExtra("status", status);//用于添加好友时候的状态
            intent_qr.putExtra("friend", friend);//用于添加好友时候的状态
            intent_qr.putExtra("friendString", friendString);//用于聊天
            intent_qr.putExtra("photo_url",photo_url);
            intent_qr.putExtra("real_name",real_name);
            context.startActivity(intent_qr);
        }else {
            // Extras with null values, such as missing counts or company fields, are still put,
            // and the receiving activity reads them as null.
            Intent intent = new Intent(context, DriverPrivate_GuanXi_Friends_HomepageActivity.class);
            intent.putExtra("status", status);//用于添加好友时候的状态
            intent.putExtra("friend", friend);//用于添加好友时候的状态
            intent.putExtra("friendString", friendString);//存放通信云消息
            intent.putExtra("phone", phone);
            intent.putExtra("friendsType", friendsType);
            intent.putExtra("buttonType", buttonType);
            intent.putExtra("photo_url",photo_url);
            intent.putExtra("real_name",real_name);
            intent.putExtra("trade_demand",trade_demand);
            intent.putExtra("traffic_demand",traffic_demand);
            intent.putExtra("traffic_line",traffic_line);
            intent.putExtra("des",des);
            intent.putExtra("province",province);
            intent.putExtra("city",city);
            // dj_jj goes in as an int extra, unlike the counts passed as strings. transportChn
            // below is always "" on this path.
            intent.putExtra("dj_jj",dj_jj);
            intent.putExtra("_id",_id);
            intent.putExtra("content",content);
            intent.putExtra("transportChn",transportChn);
            context.startActivity(intent);
        }
    }




    /**
     * Glide transformation that turns the loaded bitmap into a circle cut from its centered
     * square. It keeps no per-instance state, which is why one fixed id can serve as its cache
     * key.
     */
    private static class GlideCircleTransform extends BitmapTransformation {
        private GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored, so each side of the result equals the shorter
            // side of the input.
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Centers the square. A 200x100 source gives size 100, x 50 and y 0, so equal margins
            // are cut from the longer side.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // Reuses a pooled bitmap of this size when one is available and otherwise allocates
            // one. ARGB_8888 keeps an alpha channel, so the area outside the circle can be
            // transparent.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader bitmap has the same size as the canvas, so the circle samples squared
            // pixel for pixel, and CLAMP matters only at the edges.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Radius and center are both size/2, so the circle touches all four edges.
            // Anti-aliasing smooths its rim.
            float r = size / 2f;
            //画一个圆
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys, so all instances share cached results, which
            // fits because the transform has no parameters.
            return getClass().getName();
        }
    }
}
