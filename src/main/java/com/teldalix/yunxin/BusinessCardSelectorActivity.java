/*
 * Lets the user pick a business card, either their own or that of an online contact, and return it
 * to the activity that started this one. onCreate binds the views, then initData registers with
 * EventBus and posts a request carrying the stored login token. The OkHttp callback parses the
 * reply into one list of beans, marks the section headers and posts that list as an event.
 * onSendLinkManArrEvent receives it on the main thread, and refreshData builds an adapter over the
 * shared list field. Tapping a row packs its fields into a result intent and finishes; the cancel
 * view finishes with no result.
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
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择名片
 */
public class BusinessCardSelectorActivity extends Activity{
    private TextView title_left;
    private ListView businesscard_listview;
    private BaseAdapter mAdapter;

    /**
     * Holds the login token that initData reads for the request header.
     */
    private SharedPreferences spf;

    /**
     * Rows shown by the adapter: online contacts in server order, then the user's own card last
     * when present. The network callback fills this list, and the event hands the same object back
     * to the main thread.
     */
    private ArrayList<BusinessCardFriendsTypeJavaBean> businessCardFriendsTypeJavaBean_Arr=new ArrayList<BusinessCardFriendsTypeJavaBean>();
    private String businesscard_data;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesscard_selector);
        // initView must run before anything else so the list view exists by the time refreshData,
        // reached later through the event, sets its adapter.
        initView();
        initData();
        initViewOper();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so EventBus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initViewOper() {
        // Finishing without setResult means the caller receives RESULT_CANCELED and no card.
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessCardSelectorActivity.this.finish();
            }
        });
    }

    /**
     * Carries the parsed list from the OkHttp worker thread to the main-thread subscriber below.
     */
    private class SendLinkManArrEvent {
        ArrayList<BusinessCardFriendsTypeJavaBean> businessCardFriendsTypeJavaBean_Arr;

        public SendLinkManArrEvent(ArrayList<BusinessCardFriendsTypeJavaBean> businessCardFriendsTypeJavaBean_Arr) {
            this.businessCardFriendsTypeJavaBean_Arr = businessCardFriendsTypeJavaBean_Arr;
        }

        public ArrayList<BusinessCardFriendsTypeJavaBean> getBusinessCardFriendsTypeJavaBean_Arr() {
            return businessCardFriendsTypeJavaBean_Arr;
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus run this on the UI thread. That matters because refreshData
     * touches the ListView, while the callback that posts the event runs on a worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendLinkManArrEvent(SendLinkManArrEvent event){
        // The event wraps the same list the callback filled, so this assignment leaves the field's
        // contents unchanged; its main effect is to trigger refreshData.
        businessCardFriendsTypeJavaBean_Arr = event.getBusinessCardFriendsTypeJavaBean_Arr();
        refreshData();
    }

    private void initData() {
        spf=getSharedPreferences("token", Context.MODE_PRIVATE);
        // Registering before the request is enqueued ensures the subscriber already exists when
        // the callback posts its event.
        EventBus.getDefault().register(this);

        // The form body has no fields. The login token travels in the x-access-token header
        // instead, and an empty string is sent when none is stored.
        RequestBody requestBody =new FormBody.Builder()
                .build();
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.driverprivate_linkman_path))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        // The call runs asynchronously on RscApplication's shared client, and both callbacks run
        // on an OkHttp worker thread rather than the UI thread.
        okhttp3.Call call=RscApplication.okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A failure is only logged. No event is posted, so no adapter is ever set and the
                // list stays blank.
                Log.i("SQW", "分享名片列表挂靠司机联系人失败:"+e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The whole reply is read once as text. It must be a JSON object whose data object
                // holds a friends array, or the catch below aborts.
                String msg=response.body().string();
                Log.i("SQW", "分享名片列表获取挂靠司机联系人成功:"+msg);

                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    JSONObject data=jsonObject.getJSONObject("data");

                    JSONArray friends=data.getJSONArray("friends");
                    for(int i=0;i<friends.length();i++){
                        JSONObject friendsJsonObject=(JSONObject) friends.get(i);
                        BusinessCardFriendsTypeJavaBean businessCardFriendsTypeJavaBean=new BusinessCardFriendsTypeJavaBean();
                        JSONObject user=friendsJsonObject.getJSONObject("user");

                        // Only contacts whose online value reads as "true" become rows. getString
                        // coerces a JSON boolean to that text, so both forms match; all other
                        // contacts are skipped.
                        if(friendsJsonObject.getString("online").equals("true")){
                            // A user field that is absent from the reply is stored as an empty
                            // string or an empty JSONArray rather than being left unset.
                            if(user.has("_id"))businessCardFriendsTypeJavaBean.set_id(user.getString("_id"));
                            else businessCardFriendsTypeJavaBean.set_id("");

                            if(user.has("photo_url"))businessCardFriendsTypeJavaBean.setHead_url(user.getString("photo_url"));
                            else businessCardFriendsTypeJavaBean.setHead_url("");

                            if(user.has("real_name"))businessCardFriendsTypeJavaBean.setName(user.getString("real_name"));
                            else businessCardFriendsTypeJavaBean.setName("");

                            if(user.has("role"))businessCardFriendsTypeJavaBean.setRole(user.getString("role"));
                            else businessCardFriendsTypeJavaBean.setRole("");

                            if(user.has("post"))businessCardFriendsTypeJavaBean.setPost(user.getString("post"));
                            else businessCardFriendsTypeJavaBean.setPost("");

                            if(user.has("sell"))businessCardFriendsTypeJavaBean.setSell(user.getJSONArray("sell"));
                            else businessCardFriendsTypeJavaBean.setSell(new JSONArray());

                            if(user.has("buy"))businessCardFriendsTypeJavaBean.setBuy(user.getJSONArray("buy"));
                            else businessCardFriendsTypeJavaBean.setBuy(new JSONArray());

                            if(user.has("transport"))businessCardFriendsTypeJavaBean.setTransport(user.getJSONArray("transport"));
                            else businessCardFriendsTypeJavaBean.setTransport(new JSONArray());

                            if(friendsJsonObject.has("company")){
                                JSONObject company=friendsJsonObject.getJSONObject("company");
                                // The company label is nick_name when verify_phase is SUCCESS,
                                // otherwise full_name if present, else empty. verify_phase is read
                                // with getString, so a company object without it throws, and the
                                // catch ends the whole parse.
                                if(company.getString("verify_phase").equals("SUCCESS"))businessCardFriendsTypeJavaBean.setCompany_name(company.getString("nick_name"));
                                else if(company.has("full_name"))businessCardFriendsTypeJavaBean.setCompany_name(company.getString("full_name"));
                                else businessCardFriendsTypeJavaBean.setCompany_name("");

                                // Stored so that getView can decide whether to show the
                                // certification badge.
                                businessCardFriendsTypeJavaBean.setVerify_phase(company.getString("verify_phase"));
                            }else{
                                businessCardFriendsTypeJavaBean.setCompany_name("");
                                businessCardFriendsTypeJavaBean.setVerify_phase("");
                            }

                            //好友
                            businessCardFriendsTypeJavaBean.setFriends_type("");

                            // Every friend gets the same empty type, so consecutive friends fall
                            // under a single header.
                            businessCardFriendsTypeJavaBean_Arr.add(businessCardFriendsTypeJavaBean);
                        }
                    }
                    // The user's own card is appended after all friends with type ZADMIN, which
                    // gives it a separate header. Its company fields are always blank, so getView
                    // hides the company name and the badge for it.
                    if(data.has("self")){
                        JSONObject self=data.getJSONObject("self");
                        BusinessCardFriendsTypeJavaBean businessCardFriendsTypeJavaBean=new BusinessCardFriendsTypeJavaBean();
                        if(self.has("_id"))businessCardFriendsTypeJavaBean.set_id(self.getString("_id"));
                        else businessCardFriendsTypeJavaBean.set_id("");
                        if(self.has("photo_url"))businessCardFriendsTypeJavaBean.setHead_url(self.getString("photo_url"));
                        else businessCardFriendsTypeJavaBean.setHead_url("");
                        if(self.has("real_name"))businessCardFriendsTypeJavaBean.setName(self.getString("real_name"));
                        else businessCardFriendsTypeJavaBean.setName("");
                        if(self.has("role"))businessCardFriendsTypeJavaBean.setRole(self.getString("role"));
                        else businessCardFriendsTypeJavaBean.setRole("");
                        if(self.has("post"))businessCardFriendsTypeJavaBean.setPost(self.getString("post"));
                        else businessCardFriendsTypeJavaBean.setPost("");
                        if(self.has("sell"))businessCardFriendsTypeJavaBean.setSell(self.getJSONArray("sell"));
                        else businessCardFriendsTypeJavaBean.setSell(new JSONArray());
                        if(self.has("buy"))businessCardFriendsTypeJavaBean.setBuy(self.getJSONArray("buy"));
                        else businessCardFriendsTypeJavaBean.setBuy(new JSONArray());
                        if(self.has("transport"))businessCardFriendsTypeJavaBean.setTransport(self.getJSONArray("transport"));
                        else businessCardFriendsTypeJavaBean.setTransport(new JSONArray());

                        businessCardFriendsTypeJavaBean.setFriends_type("ZADMIN");
                        businessCardFriendsTypeJavaBean.setCompany_name("");
                        businessCardFriendsTypeJavaBean.setVerify_phase("");

                        businessCardFriendsTypeJavaBean_Arr.add(businessCardFriendsTypeJavaBean);
                    }
                } catch (JSONException e) {
                    // On any parse error nothing is posted. Rows added before the error stay in
                    // the field but are never displayed.
                    e.printStackTrace();
                    return;
                }
                // Sets each row's header flag from the final list order. setShowHeader(true) means
                // getView shows the section header (friendstype VISIBLE). The first row always gets
                // a header. Each later row gets one only when its friends_type differs from the row
                // above. For example, types "", "", "ZADMIN" give header, no header, header.
                for(int j=0;j<businessCardFriendsTypeJavaBean_Arr.size();j++){
                    if(j==0)businessCardFriendsTypeJavaBean_Arr.get(j).setShowHeader(true);
                    else{
                        String friendstype_current=businessCardFriendsTypeJavaBean_Arr.get(j).getFriends_type();
                        String friendstype_last=businessCardFriendsTypeJavaBean_Arr.get(j-1).getFriends_type();
                        if(friendstype_current.equals(friendstype_last))businessCardFriendsTypeJavaBean_Arr.get(j).setShowHeader(false);
                        else businessCardFriendsTypeJavaBean_Arr.get(j).setShowHeader(true);
                    }
                }
                // Hands the list to onSendLinkManArrEvent on the main thread. A reply with no
                // online friends and no self still posts, which produces an empty list.
                EventBus.getDefault().post(new SendLinkManArrEvent(businessCardFriendsTypeJavaBean_Arr));
            }
        });
    }

    private void refreshData() {
        // A new adapter is built for each event. It reads the list field live, so its count and
        // rows follow the field's current contents.
        mAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return businessCardFriendsTypeJavaBean_Arr.size();
            }

            @Override
            public Object getItem(int position) {
                return businessCardFriendsTypeJavaBean_Arr.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row id is simply the position; the adapter has no stable ids.
                return position;
            }



            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // View holder pattern: findViewById runs only when a row is first inflated, and
                // recycled rows take their holder back from the tag.
                if(convertView==null){
                    convertView= LayoutInflater.from(BusinessCardSelectorActivity.this).inflate(R.layout.businesscard_selector_listview_item,parent,false);
                    holder=new ViewHolder();
                    holder.name=convertView.findViewById(R.id.businesscard_selector_list_username);
                    holder.head_img=convertView.findViewById(R.id.businesscard_selector_list_headimg);
                    holder.vip_img=convertView.findViewById(R.id.businesscard_selector_list_certification);
                    holder.company_name=convertView.findViewById(R.id.businesscard_selector_list_companyname);
                    holder.role=convertView.findViewById(R.id.businesscard_selector_list_role);
                    holder.friendstype=convertView.findViewById(R.id.businesscard_selector_list_friendstype);
                    convertView.setTag(holder);
                }else{
                    holder=(ViewHolder) convertView.getTag();
                }

                //设置ListView展示信息
                if(!businessCardFriendsTypeJavaBean_Arr.get(position).getPost().equals(""))holder.role.setText(businessCardFriendsTypeJavaBean_Arr.get(position).getPost());
                else holder.role.setText(getRoleType(businessCardFriendsTypeJavaBean_Arr.get(position).getRole()));

                // Just above, a non-empty post takes precedence over the role label from
                // getRoleType. Here, the badge shows only when the company name is non-empty and
                // verify_phase is SUCCESS. Every branch sets the visibility of both views, so a
                // recycled row never keeps an earlier row's state.
                if(!businessCardFriendsTypeJavaBean_Arr.get(position).getCompany_name().equals("")){
                    if(!businessCardFriendsTypeJavaBean_Arr.get(position).getVerify_phase().equals(""))
                        if(businessCardFriendsTypeJavaBean_Arr.get(position).getVerify_phase().equals("SUCCESS"))holder.vip_img.setVisibility(View.VISIBLE);
                        else holder.vip_img.setVisibility(View.GONE);
                    else holder.vip_img.setVisibility(View.GONE);
                    holder.company_name.setVisibility(View.VISIBLE);
                    holder.company_name.setText(businessCardFriendsTypeJavaBean_Arr.get(position).getCompany_name());
                } else {
                    holder.vip_img.setVisibility(View.GONE);
                    holder.company_name.setVisibility(View.GONE);
                }

                // Names longer than four characters are cut to their first four, so "ABCDEF" shows
                // as "ABCD". Shorter names show in full.
                if(businessCardFriendsTypeJavaBean_Arr.get(position).getName().length()>4){
                    String name_sub=businessCardFriendsTypeJavaBean_Arr.get(position).getName().substring(0,4);
                    holder.name.setText(name_sub);
                }else{
                    holder.name.setText(businessCardFriendsTypeJavaBean_Arr.get(position).getName());
                }

                // The avatar is loaded from head_url with all variants disk-cached and is shaped
                // by GlideCircleTransform. If the load fails, the default avatar drawable is shown
                // instead.
                Glide.with(BusinessCardSelectorActivity.this)
                        .load(businessCardFriendsTypeJavaBean_Arr.get(position).getHead_url())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleTransform(BusinessCardSelectorActivity.this))
                        .crossFade()
                        .error(R.drawable.imageviewtouxiang)
                        .into(holder.head_img);
                // Uses the flag computed in the callback, so only the first row of each run of
                // equal friends_type values shows header text. For example, "我" appears above the
                // ZADMIN row and "我的好友" above the first friend.
                if(businessCardFriendsTypeJavaBean_Arr.get(position).isShowHeader()){
                    holder.friendstype.setVisibility(View.VISIBLE);
                    holder.friendstype.setText(getFriendsType(businessCardFriendsTypeJavaBean_Arr.get(position).getFriends_type()));
                }else holder.friendstype.setVisibility(View.GONE);
                return convertView;
            }
        };

        businesscard_listview.setAdapter(mAdapter);
        // Reads the clicked bean's fields and passes them to selectItem, which ends the activity.
        businesscard_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String company_name=businessCardFriendsTypeJavaBean_Arr.get(position).getCompany_name();
                String head_url=businessCardFriendsTypeJavaBean_Arr.get(position).getHead_url();
                String name=businessCardFriendsTypeJavaBean_Arr.get(position).getName();
                String post=businessCardFriendsTypeJavaBean_Arr.get(position).getPost();
                String role=businessCardFriendsTypeJavaBean_Arr.get(position).getRole();
                String businesscard_userid=businessCardFriendsTypeJavaBean_Arr.get(position).get_id();
                selectItem(company_name,
                        head_url,
                        name,
                        post,
                        role,
                        businesscard_userid,
                        businessCardFriendsTypeJavaBean_Arr.get(position).getTransport(),
                        businessCardFriendsTypeJavaBean_Arr.get(position).getBuy(),
                        businessCardFriendsTypeJavaBean_Arr.get(position).getSell());
            }
        });
    }

    /**
     * Returns the chosen card to the caller as RESULT_OK extras. The three JSONArrays travel as
     * their JSON text, so the receiver must parse them back. Calling finish right after setResult
     * closes the picker.
     */
    private void selectItem(String company_name, String head_url, String name, String post, String role, String businesscard_userid, JSONArray transport, JSONArray buy, JSONArray sell) {
        Intent intent=new Intent();
        intent.putExtra("company_name",company_name);
        intent.putExtra("head_url",head_url);
        intent.putExtra("name",name);
        intent.putExtra("post",post);
        intent.putExtra("role",role);
        intent.putExtra("businesscard_userid",businesscard_userid);
        intent.putExtra("transport",transport.toString());
        intent.putExtra("buy",buy.toString());
        intent.putExtra("sell",sell.toString());
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Caches one row's child views and is stored as that row view's tag.
     */
    private static class ViewHolder{
        private TextView name;
        private ImageView head_img;
        private ImageView vip_img;
        private TextView company_name;
        private TextView role;
        private TextView friendstype;
    }

    /**
     * ZADMIN yields the header for the user's own card; any other value, including the friends'
     * empty type, yields the friends header. Comparing from the literal side also accepts null.
     */
    private String getFriendsType(String friendsType){
        String type;
        if("ZADMIN".equals(friendsType))type="我";
        else type="我的好友";
        return type;
    }

    /**
     * Maps a server role code to a display label, used only when a contact has no post. An unknown
     * code yields an empty label. roleType is dereferenced, so it must not be null; the parser
     * stores an empty string when role is absent.
     */
    private String getRoleType(String roleType){
        String type="";
        if(roleType.equals("TRADE_ADMIN"))type="超管";
        else if(roleType.equals("TRADE_PURCHASE"))type="采购";
        else if(roleType.equals("TRADE_SALE"))type="销售";
        else if(roleType.equals("TRAFFIC_DRIVER_PRIVATE"))type="挂靠司机";
        else if(roleType.equals("TRAFFIC_ADMIN"))type="物流总负责人";
        else if(roleType.equals("TRAFFIC_EMPLOYEE"))type="物流管理员";
        else if(roleType.equals("TRAFFIC_CAPTAIN"))type="外部合作车队";
        else if(roleType.equals("SALE"))type="销售商";
        else if(roleType.equals("PURCHASE"))type="采购商";
        else if(roleType.equals("TRAFFIC"))type="物流企业";
        else if(roleType.equals("COLLRAGUES"))type="同事";
        return type;
    }

    private void initView() {
        businesscard_listview=findViewById(R.id.businesscard_selector_list);
        title_left=findViewById(R.id.businesscard_selector_cancel);
    }

    /**
     * A Glide bitmap transformation that crops the avatar to a circle inscribed in its centred
     * square.
     */
    private static class GlideCircleTransform extends BitmapTransformation {
        // 图片圆形化
        private GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // Takes the centred square of the source. For a 200x100 bitmap, size is 100, x is 50
            // and y is 0, so the middle 100x100 region is kept.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // Reuses a pooled bitmap of the right size when one is available; otherwise it
            // allocates a new one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The CLAMP shader paints the squared image, and drawing a circle of radius size/2 at
            // its centre keeps only the inscribed disc, for example radius 50 at (50, 50) when
            // size is 100. Anti-aliasing smooths the edge.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        /**
         * Glide uses this id in its cache keys. Returning the class name makes every instance
         * count as the same transformation, so cached circular results are shared between rows.
         */
        @Override
        public String getId() {
            return getClass().getName();
        }
    }
}
