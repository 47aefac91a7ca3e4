/*
 * Shows a paged, pull-to-refresh list of demand records fetched from the server, and opens
 * DriverPrivate_QiangDanActivity with the tapped record's fields. Every load posts a form request
 * with the saved login token and parses the data.driver_demands array into DingdanDetailJavaBean
 * objects on the OkHttp callback thread. For each record it then makes two blocking follow-up
 * calls that fill in its order state and its name and phone. The list reaches the main thread by
 * one of three routes: an EventBus event for the first load, runOnUiThread for a search, and
 * mHandler for pulls; each route replaces the dingdan field, which the adapter reads on every
 * call. pageflag, pageflag_search and loadcount carry paging state between loads, and searchflag
 * picks plain or search requests for the refresh gestures.
 */
package com.teldalix.activity_driverprivate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.DingdanDetailJavaBean;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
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
 * HandlerLeak is suppressed for mHandler, an anonymous Handler subclass that holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class DriverPrivate_SSHuoYuanActivity  extends BaseActivity implements BaseInterface{

	private TextView titleText;
	private PullToRefreshListView pullToListView_sshuoyuan_lv;
	private TextView search_tv;
	private EditText chufadi;
	private EditText daodadi;
	private ImageView partner_searchimg;
	private EditText partner_searchet;
	/**
	 * Next page number a plain pull-up asks for. It starts at 2 because the first load fetched
	 * page 1, a plain pull-down sets it back to 2, and each plain pull-up response adds one.
	 */
	private int pageflag=2;
	/**
	 * Next page number a search pull-up asks for; a new search result or a search pull-down sets
	 * it back to 2.
	 */
	private int pageflag_search=2;
	private String searchstr;
	/**
	 * Number of records held after the last load, used by the load-more paths as the index where
	 * the newly appended page starts in the copied list. A JSONException leaves it unchanged.
	 */
	private int loadcount;
	/**
	 * Selects which listener pair setOnRefreshListener installs: 0 for the plain requests, 1 for
	 * the search requests. The search button sets it to 1, and nothing here sets it back to 0.
	 */
	private int searchflag = 0;
	/**
	 * Backing list for the adapter. The field is first assigned on the main thread when the
	 * initial event arrives. Later loads fill a copy of it on OkHttp callback threads, which the
	 * main thread then puts in its place.
	 */
	private ArrayList<DingdanDetailJavaBean> dingdan;
	/**
	 * Products container of the row currently being bound; getView overwrites it before each use.
	 */
	private LinearLayout products_lin;
	/**
	 * Built by refreshData and null until the first list reaches the main thread, which is why the
	 * search and handler paths check it before calling notifyDataSetChanged.
	 */
	private BaseAdapter mAdapter;
	/**
	 * Preferences file named token; every request copies its login_token entry into the
	 * x-access-token header, or an empty value when the key is absent.
	 */
	private SharedPreferences spf;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.driverprivate_mycenter_sshuoyuan);
		// initView must run first, because initViewOper and the later callbacks use the views it
		// looks up.
		initView();
		initData();
		initViewOper();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in initData; a first-load response that arrives after this
		// point no longer reaches this activity's subscriber.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initView() {
		titleText = tvById(R.id.toptitle_text);
		titleText.setText("实时货源");
		pullToListView_sshuoyuan_lv=(PullToRefreshListView) findViewById(R.id.driverprivate_home_sshuoyuan_lv);
		search_tv = tvById(R.id.driverprivate_home_sshuoyuan_sousuo);
		chufadi = etById(R.id.driverprivate_home_sshuoyuan_chufadi);
		daodadi = etById(R.id.driverprivate_home_sshuoyuan_daodadi);
	}
	
	/**
	 * Opens the token preferences, subscribes to the event bus and starts the page-1 load, whose
	 * result arrives later through onSendSSHuoYuanDetailEvent.
	 */
	@Override
	public void initData() {
		//初始化操作可以在这里进行
		spf = getSharedPreferences("token",MODE_PRIVATE);
		//加入到事件总线进行事件通讯
		EventBus.getDefault().register(DriverPrivate_SSHuoYuanActivity.this);
		// The subscription above is made before the request is enqueued, so the event posted from
		// the callback finds this subscriber. Because this load asks for page 1, both page
		// counters start at 2.
		RequestBody body = new FormBody.Builder()
				.add("page","1")
				.build();
		// The URL joins three string resources; the list requests and the two follow-up requests
		// differ in the middle port resource.
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
				.header("x-access-token",spf.getString("login_token",""))
				.post(body)
				.build();
		// enqueue runs the callback on an OkHttp background thread, so the parsing and the
		// blocking follow-up calls below never run on the main thread.
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// string() reads the whole body and closes it. The status code is not checked, so
				// any body goes to the parser.
				String msg = response.body().string();
				logi("挂靠司机主界面——>实时货源初始化成功："+msg);
				try {
					// getJSONObject, getJSONArray and getString throw JSONException when a key is
					// missing, so one incomplete record jumps to the catch and no event is posted
					// for this load.
					JSONObject jsonObject = new JSONObject(msg);
					JSONObject data=jsonObject.getJSONObject("data");
					JSONArray driver_demands = data.getJSONArray("driver_demands");
					// A local list, not the field; the main thread receives it only through the
					// event.
					ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<>();
					for (int i=0;i<driver_demands.length();i++) {
						DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
						order_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
						// The pickup address is the four parts joined with no separator, so parts
						// A, B, C and D give ABCD; the delivery address below is built the same
						// way.
						order_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
						order_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
						order_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
						order_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
						order_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));

						order_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
						order_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
						order_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
						order_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
						order_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
						order_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));

						JSONArray products = driver_demands.getJSONObject(i).getJSONArray("products");
						for (int j=0;j<products.length();j++){
							// Products is an inner class of DingdanDetailJavaBean, so each
							// instance is created through its owning record and added to that
							// record's list.
							DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
							products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
							products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
							products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
							order_detail.getProducts_arr().add(products_detail);
						}
						dingdan.add(order_detail);
					}
					// All records are parsed before any follow-up call starts. Each call blocks
					// this thread, so a page of 10 records makes 20 sequential requests (10 state,
					// then 10 detail) before the list is posted.
					for(int j=0;j<driver_demands.length();j++){
						requestOrderState(dingdan.get(j).getCompany_demand_id(),dingdan.get(j));
					}
					for(int h=0;h<driver_demands.length();h++){
						requestOrderDetail(dingdan.get(h).getUser_demand_id(),dingdan.get(h));
					}
					// Records now held, which becomes the append offset for the next load-more.
					loadcount = driver_demands.length();
					// Posting from the callback thread is allowed; the subscriber's
					// ThreadMode.MAIN moves delivery to the main thread.
					EventBus.getDefault().post(new SendSSHuoYuanDetailEvent(dingdan));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				// A failed first load only logs, and dingdan stays null until a later pull
				// delivers a list.
				Log.i("SQW", "请求失败"+e.getMessage());
			}
		});
	}
	
	//订阅处理
		@Subscribe(threadMode=ThreadMode.MAIN)
		public void onSendSSHuoYuanDetailEvent(SendSSHuoYuanDetailEvent event){
			// Runs on the main thread. It makes the event's list the field and builds a new
			// adapter around it.
			dingdan = event.getDingdan();
			refreshData();
		}
		
	
	/**
	 * Builds a fresh adapter and click listener and attaches both. The adapter captures no list:
	 * getCount, getItem and getView read the dingdan field on each call. After the field is
	 * replaced, notifyDataSetChanged is enough, and this method is only required when no adapter
	 * exists yet.
	 */
	private void refreshData() {
		mAdapter = new BaseAdapter() {
			
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new row is inflated and its views are looked up once into a
			// ViewHolder stored as its tag; a reused row gets its holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(DriverPrivate_SSHuoYuanActivity.this).inflate(
						R.layout.driverprivate_home_orderdetail_listview_item,
						parent, false);
				holder = new ViewHolder();
				holder.phone=(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_phone);
				holder.qishishi =(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_qishishi);
				holder.qishiqu =(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_qishiqu);
				holder.daodashi =(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_daodashi);
				holder.daodaqu =(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_daodaqu);
				holder.state =(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_state);
				holder.trafficname =(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_trafficname);
				holder.trafficcompany_name=(TextView) convertView.findViewById(R.id.driverprivate_home_orderdetail_trafficcompany_name);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}

			// The name, phone and state shown here come from the follow-up calls. If a call
			// failed, those fields keep whatever the bean held before.
			holder.qishishi.setText(dingdan.get(position).getSend_city());
			holder.qishiqu.setText(dingdan.get(position).getSend_district());
			holder.daodashi.setText(dingdan.get(position).getReceive_city());
			holder.daodaqu.setText(dingdan.get(position).getReceive_district());
			holder.trafficname.setText(dingdan.get(position).getReal_name());
			holder.phone.setText(dingdan.get(position).getTraffic_phone());
			holder.trafficcompany_name.setText(dingdan.get(position).getCompany_traffic_name());
			holder.state.setText(dingdan.get(position).getOrder_state());
			products_lin=(LinearLayout) convertView.findViewById(R.id.driverprivate_home_orderdetail_products_lin);
			// A recycled row still holds its previous item's product rows, so they are removed
			// first; without this, products from earlier bindings would pile up.
			products_lin.removeAllViews();
			try {
				
				// Adds one producttype_itemlayout row per product, showing its category name and
				// amount; a record with zero products leaves the container empty.
				int count=dingdan.get(position).getProducts_arr().size();
				for(int i=0;i<count;i++){
					//加载每一行布局进来
					View view = View.inflate(DriverPrivate_SSHuoYuanActivity.this,R.layout.producttype_itemlayout, null);
					TextView product_name = (TextView) view.findViewById(R.id.product_type_name);
					TextView product_count = (TextView) view.findViewById(R.id.product_type_count);
					product_name.setText(dingdan.get(position).getProducts_arr().get(i).getCategory_chn());
					product_count.setText(dingdan.get(position).getProducts_arr().get(i).getProduct_amount());
					products_lin.addView(view);
						
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
				
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return dingdan.get(position);
		}

		@Override
		public int getCount() {
			return dingdan.size();
		}
	};
	pullToListView_sshuoyuan_lv.setAdapter(mAdapter);
		
	// Opens DriverPrivate_QiangDanActivity with the tapped record's fields as extras. The data
	// index is position-1, treating list position 0 as a header ahead of the rows, so a tap on
	// position 1 opens element 0.
	pullToListView_sshuoyuan_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(DriverPrivate_SSHuoYuanActivity.this,DriverPrivate_QiangDanActivity.class);
			intent.putExtra("driver_amount", dingdan.get(position-1).getDriver_amount());
			intent.putExtra("tihuodizhi",dingdan.get(position-1).getTihuo_address());
			intent.putExtra("jiaohuodizhi",dingdan.get(position-1).getJiaohuo_address());
			intent.putExtra("tihuoshijian",dingdan.get(position-1).getTihuo_time());
			intent.putExtra("send_district",dingdan.get(position-1).getSend_district());
			intent.putExtra("send_city",dingdan.get(position-1).getSend_city());
			intent.putExtra("receive_district",dingdan.get(position-1).getReceive_district());
			intent.putExtra("receive_city",dingdan.get(position-1).getReceive_city());
			// lincount tells the receiver how many entries the three product lists hold. The lists
			// are index-aligned: entry i of each comes from product i.
			int lin_count =dingdan.get(position-1).getProducts_arr().size();
			intent.putExtra("lincount",lin_count);
			ArrayList<String> product_name = new ArrayList<String>();
			ArrayList<String> product_amount = new ArrayList<String>();
			ArrayList<String> product_price = new ArrayList<String>();
			for(int i=0;i<lin_count;i++){
				product_name.add(dingdan.get(position-1).getProducts_arr().get(i).getCategory_chn());
				product_amount.add(dingdan.get(position-1).getProducts_arr().get(i).getProduct_amount());
				product_price.add(dingdan.get(position-1).getProducts_arr().get(i).getProduct_price());
			}
			intent.putExtra("product_name", product_name);
			intent.putExtra("product_amount", product_amount);
			intent.putExtra("product_price", product_price);
			intent.putExtra("product_state",dingdan.get(position-1).getOrder_state());
			intent.putExtra("order_id", dingdan.get(position-1).getOrder_id());
			intent.putExtra("company_id",dingdan.get(position-1).getCompany_demand_id());
			startActivity(intent);
		}
	});
}
		
	/**
	 * Fetches one record's order state and stores the data value on the given bean, which the list
	 * already holds, so nothing is returned. It uses the blocking execute, so it must not run on
	 * the main thread; every caller here is inside an OkHttp onResponse.
	 */
	private void requestOrderState(String company_demand_id,final DingdanDetailJavaBean dingdanDetail) {
		RequestBody body = new FormBody.Builder()
			.add("company_id",company_demand_id)
			.build();
		Request request = new Request.Builder()
			.url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.driverprivate_getsshuoyuan_orderstate_path))
			.header("x-access-token",spf.getString("login_token",""))
			.post(body)
			.build();	
			try {
				Response response = RscApplication.okHttpClient.newCall(request).execute();
				// A body read with string() is closed by that read, while the error branch closes
				// the response itself. A JSONException or IOException only logs and leaves the
				// bean's state unchanged.
				if (response.isSuccessful()) {
					String msg = response.body().string();
					logi("实时货源——》获取订单状态："+msg);
					try {
						JSONObject jsonObject = new JSONObject(msg);
						String data = jsonObject.getString("data");
						dingdanDetail.setOrder_state(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
						Log.i("SQW", "请求失败");
						response.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Same pattern as requestOrderState, keyed by the record's user id. Its data object
		 * supplies real_name and phone, which getView shows as the row's name and phone. The
		 * setters run in order, so a reply with real_name but no phone sets the name and leaves
		 * the phone unchanged.
		 */
		private void requestOrderDetail(String user_demand_id, final DingdanDetailJavaBean dingdanDetail) {
		RequestBody body = new FormBody.Builder()
			.add("user_id",user_demand_id)
			.build();
		Request request = new Request.Builder()
			.url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.driverprivate_gettraffic_orderdetail_path))
			.header("x-access-token",spf.getString("login_token",""))
			.post(body)
			.build();
			try {
				Response response = RscApplication.okHttpClient.newCall(request).execute();
				if (response.isSuccessful()) {
					String msg = response.body().string();
					logi("实时货源——》获取订单详情："+msg);
					try {
						JSONObject jsonObject = new JSONObject(msg);
						JSONObject data = jsonObject.getJSONObject("data");
						dingdanDetail.setReal_name(data.getString("real_name"));
						dingdanDetail.setTraffic_phone(data.getString("phone"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
						Log.i("SQW", "请求失败");
						response.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Installs the refresh listeners for the current searchflag, then wires the search button.
		 */
		@Override
		public void initViewOper() {
			setOnRefreshListener();
			search_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//模拟搜索
						getTvtext(chufadi);
						getTvtext(daodadi);
						// searchflag changes here, but the listener pair is swapped only once the
						// search response reaches the main thread. A pull made in between still
						// runs the plain requests.
						searchflag = 1;						
						// The search body sends fixed province and city literals along with page
						// 1.
						RequestBody body = new FormBody.Builder()
								.add("page","1")
								.add("send_province","河北省")
								.add("send_city","石家庄市")
								.add("receive_province","河北省")
								.add("receive_city","石家庄市")
								.build();
						Request request = new Request.Builder()
								.url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
								.header("x-access-token",spf.getString("login_token",""))
								.post(body)
								.build();
						RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
							@Override
							public void onResponse(Call call, Response response) throws IOException {
								String msg = response.body().string();
								// Each search response builds a new local list; the field is
								// replaced only in the runnable below.
								final ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<DingdanDetailJavaBean>();
								logi("挂靠司机主界面——>实时货源搜索成功："+msg);
								dingdan.clear();
								try {
									JSONObject jsonObject = new JSONObject(msg);
									JSONObject data=jsonObject.getJSONObject("data");
									JSONArray driver_demands = data.getJSONArray("driver_demands");
									for (int i=0;i<driver_demands.length();i++) {
										DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
										order_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
										order_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
										order_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
										order_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
										order_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
										order_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
										order_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
										order_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
										order_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
										order_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
										order_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
										order_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
										JSONArray products = driver_demands.getJSONObject(i).getJSONArray("products");
										for (int j=0;j<products.length();j++){
											DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
											products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
											products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
											products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
											order_detail.getProducts_arr().add(products_detail);
										}
										dingdan.add(order_detail);
									}
									for(int j=0;j<driver_demands.length();j++){
										requestOrderState(dingdan.get(j).getCompany_demand_id(),dingdan.get(j));
									}
									for(int h=0;h<driver_demands.length();h++){
										requestOrderDetail(dingdan.get(h).getUser_demand_id(),dingdan.get(h));
									}
									loadcount = driver_demands.length();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								//放置数据到Adpter
								runOnUiThread(new Runnable() {
									public void run() {
										// Runs on the main thread, so the field, the page counter
										// and the adapter are touched only there. After a
										// JSONException, the list that arrives here holds the
										// records parsed before the failure, without their
										// follow-up fields.
										DriverPrivate_SSHuoYuanActivity.this.dingdan = dingdan;
										// A new search starts its load-more from page 2 again.
										pageflag_search = 2;
										// The adapter is still null if the first load never
										// delivered; refreshData then builds it.
										if (mAdapter == null) {
											refreshData();
										} else {
											mAdapter.notifyDataSetChanged();
										}
										// Reinstalls the listeners now that searchflag is 1, so
										// later pulls run the search requests.
										setOnRefreshListener();
									}
								});
							}
							@Override
							public void onFailure(Call call, IOException e) {
								Log.i("SQW", "请求失败"+e.getMessage());
							}
						});
				}	
			});
		}
			
	/**
	 * Reloads page 1 of the plain list and replaces the whole list with it.
	 */
	private void pullDownToRefresh() {
		// Clearing at once empties the screen while the request runs. The null check covers a pull
		// made before any list has arrived. A non-null list implies an adapter, because both are
		// set together on the main thread.
		if (dingdan != null) {
			dingdan.clear();
			mAdapter.notifyDataSetChanged();
		}
		RequestBody body = new FormBody.Builder()
			.add("page","1")
			.build();
		Request request = new Request.Builder()
			.url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
			.header("x-access-token",spf.getString("login_token",""))
			.post(body)
			.build();
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg = response.body().string();
				// A new list rather than a copy, because page 1 replaces everything shown.
				final ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<DingdanDetailJavaBean>();
				logi("挂靠司机主界面——>实时货源刷新成功："+msg);
				try {
					JSONObject jsonObject = new JSONObject(msg);
					JSONObject data=jsonObject.getJSONObject("data");
					JSONArray driver_demands = data.getJSONArray("driver_demands");
					for (int i=0;i<driver_demands.length();i++) {
						DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
						order_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
						order_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
						order_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
						order_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
						order_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
						order_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
						order_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
						order_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
						order_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
						order_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
						order_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
						order_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
						JSONArray products = driver_demands.getJSONObject(i).getJSONArray("products");
						for (int j=0;j<products.length();j++){
							DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
							products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
							products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
							products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
							order_detail.getProducts_arr().add(products_detail);
						}
						dingdan.add(order_detail);
					}
					for(int j=0;j<driver_demands.length();j++){
						requestOrderState(dingdan.get(j).getCompany_demand_id(),dingdan.get(j));
					}
					for(int h=0;h<driver_demands.length();h++){
						requestOrderDetail(dingdan.get(h).getUser_demand_id(),dingdan.get(h));
					}
					loadcount = driver_demands.length();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//放置数据到Adpter
				// Page 1 was just reloaded, so the next load-more asks for page 2 again.
				pageflag = 2;
				// Message 0 carries the list to the main thread, where handleMessage assigns it
				// and ends the refresh animation.
				mHandler.obtainMessage(0, dingdan).sendToTarget();
			}
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("SQW", "请求失败"+e.getMessage());
				// Ends the refresh animation through the main thread; the list cleared above stays
				// empty until the next successful load.
				completeRefresh();
			}
		});	
	}
		
	//下拉刷新——搜索
		private void pullDownToRefresh_search() {
			// No null check here: the search listeners are installed only after a search result
			// has set both dingdan and the adapter. The clear happens on the main thread before
			// the callback copies the list.
			dingdan.clear();
			mAdapter.notifyDataSetChanged();
			RequestBody body = new FormBody.Builder()
				.add("page","1")
				.add("send_province","河北省")
				.add("send_city","石家庄市")
				.add("receive_province","河北省")
				.add("receive_city","石家庄市")
				.build();
			Request request = new Request.Builder()
				.url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
				.header("x-access-token",spf.getString("login_token",""))
				.post(body)
				.build();
			RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String msg = response.body().string();
					// Copies the list cleared above, so the copy starts empty and the indices 0 to
					// n-1 used below are exactly the new records.
					final ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<>(DriverPrivate_SSHuoYuanActivity.this.dingdan);
					logi("挂靠司机主界面——>搜索刷新实时货源成功："+msg);
					try {
						JSONObject jsonObject = new JSONObject(msg);
						JSONObject data=jsonObject.getJSONObject("data");
						JSONArray driver_demands = data.getJSONArray("driver_demands");
						for (int i=0;i<driver_demands.length();i++) {
							DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
							order_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
							order_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
							order_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
							order_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
							order_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
							order_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
							order_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
							order_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
							order_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
							order_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
							order_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
							order_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
							JSONArray products = driver_demands.getJSONObject(i).getJSONArray("products");
							for (int j=0;j<products.length();j++){
								DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
								products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
								products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
								products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
								order_detail.getProducts_arr().add(products_detail);
							}
							dingdan.add(order_detail);
						}
						for(int j=0;j<driver_demands.length();j++){
							requestOrderState(dingdan.get(j).getCompany_demand_id(),dingdan.get(j));
						}
						for(int h=0;h<driver_demands.length();h++){
							requestOrderDetail(dingdan.get(h).getUser_demand_id(),dingdan.get(h));
						}
						loadcount = driver_demands.length();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//放置数据到Adpter
					pageflag_search = 2;
					// Same hand-off as the plain pull-down: handleMessage assigns the list and
					// stops the animation.
					mHandler.obtainMessage(0, dingdan).sendToTarget();
				}
				@Override
				public void onFailure(Call call, IOException e) {
					Log.i("SQW", "请求失败"+e.getMessage());
					completeRefresh();
				}
			});	
		}

		/**
		 * Requests page pageflag of the plain list and appends its records to a copy of the
		 * current list.
		 */
		private void pullUpToRefresh() {
			RequestBody body = new FormBody.Builder()
				.add("page",""+pageflag)
				.build();
			Request request = new Request.Builder()
				.url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
				.header("x-access-token",spf.getString("login_token",""))
				.post(body)
				.build();
			RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response) throws IOException {
				String msg = response.body().string();
				// Appends to a copy because the adapter reads the field on the main thread while
				// this code runs on the callback thread; the Handler swaps the copy in. If no list
				// has arrived yet, the copy starts empty.
				final ArrayList<DingdanDetailJavaBean> dingdan = DriverPrivate_SSHuoYuanActivity.this.dingdan == null
						? new ArrayList<DingdanDetailJavaBean>() : new ArrayList<DingdanDetailJavaBean>(DriverPrivate_SSHuoYuanActivity.this.dingdan);
				logi("挂靠司机主界面——>实时货源加载更多成功："+msg);
				try {
				JSONObject jsonObject = new JSONObject(msg);
				JSONObject data=jsonObject.getJSONObject("data");
				JSONArray driver_demands = data.getJSONArray("driver_demands");
				for (int i=0;i<driver_demands.length();i++) {
					DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
					order_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
					order_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
					order_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
					order_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
					order_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
					order_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
					order_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
					order_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
					order_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
					order_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
					order_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
					order_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
					JSONArray products = driver_demands.getJSONObject(i).getJSONArray("products");
					for (int j=0;j<products.length();j++){
						DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
						products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
						products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
						products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
						order_detail.getProducts_arr().add(products_detail);
					}
					dingdan.add(order_detail);
				}
				for(int j=0;j<driver_demands.length();j++){
					// New records start at index loadcount, which must equal the list size before
					// this page was appended. With 10 records held and a page of 5, indices 10 to
					// 14 are enriched and loadcount becomes 15.
					requestOrderState(dingdan.get(loadcount+j).getCompany_demand_id(),dingdan.get(loadcount+j));
				}
				for(int h=0;h<driver_demands.length();h++){
					requestOrderDetail(dingdan.get(loadcount+h).getUser_demand_id(),dingdan.get(loadcount+h));
				}
				loadcount += driver_demands.length();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//放置数据到Adpter
				// The page counter advances even when the page came back empty or failed to parse.
				pageflag++;
				mHandler.obtainMessage(0, dingdan).sendToTarget();
			}
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("SQW", "请求失败"+e.getMessage());
				// No message follows a failure, so the animation must be ended here; pageflag is
				// not advanced on this path.
				completeRefresh();
			}
		});	
	}
		
		//加载更多——搜索
		private void pullUpToRefresh_search() {
			// Same as pullUpToRefresh, but for page pageflag_search with the fixed search filters.
			RequestBody body = new FormBody.Builder()
				.add("page",""+pageflag_search)
				.add("send_province","河北省")
				.add("send_city","石家庄市")
				.add("receive_province","河北省")
				.add("receive_city","石家庄市")
				.build();
			Request request = new Request.Builder()
				.url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_path))
				.header("x-access-token",spf.getString("login_token",""))
				.post(body)
				.build();
			RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response) throws IOException {
				String msg = response.body().string();
				// No null check, unlike the plain load-more: this runs only from the search
				// listeners, which are installed after a search result has set the field.
				final ArrayList<DingdanDetailJavaBean> dingdan = new ArrayList<>(DriverPrivate_SSHuoYuanActivity.this.dingdan);
				logi("挂靠司机主界面——>搜索实时货源加载更多成功："+msg);
					try {
					JSONObject jsonObject = new JSONObject(msg);
					JSONObject data=jsonObject.getJSONObject("data");
					JSONArray driver_demands = data.getJSONArray("driver_demands");
					for (int i=0;i<driver_demands.length();i++) {
						DingdanDetailJavaBean order_detail = new DingdanDetailJavaBean();
						order_detail.setDriver_amount(driver_demands.getJSONObject(i).getString("driver_amount"));
						order_detail.setTihuo_address(driver_demands.getJSONObject(i).getString("send_province")+driver_demands.getJSONObject(i).getString("send_city")+driver_demands.getJSONObject(i).getString("send_district")+driver_demands.getJSONObject(i).getString("send_addr"));
						order_detail.setJiaohuo_address(driver_demands.getJSONObject(i).getString("receive_province")+driver_demands.getJSONObject(i).getString("receive_city")+driver_demands.getJSONObject(i).getString("receive_district")+driver_demands.getJSONObject(i).getString("receive_addr"));
						order_detail.setTihuo_time(driver_demands.getJSONObject(i).getString("time_depart"));
						order_detail.setCompany_demand_id(driver_demands.getJSONObject(i).getString("company_demand_id"));
						order_detail.setUser_demand_id(driver_demands.getJSONObject(i).getString("user_demand_id"));
						order_detail.setSend_city(driver_demands.getJSONObject(i).getString("send_city"));
						order_detail.setSend_district(driver_demands.getJSONObject(i).getString("send_district"));
						order_detail.setReceive_city(driver_demands.getJSONObject(i).getString("receive_city"));
						order_detail.setReceive_district(driver_demands.getJSONObject(i).getString("receive_district"));
						order_detail.setCompany_traffic_name(driver_demands.getJSONObject(i).getString("company_traffic_name"));
						order_detail.setOrder_id(driver_demands.getJSONObject(i).getString("order_id"));
						JSONArray products = driver_demands.getJSONObject(i).getJSONArray("products");
						for (int j=0;j<products.length();j++){
							DingdanDetailJavaBean.Products products_detail = order_detail.new Products();
							products_detail.setCategory_chn(products.getJSONObject(j).getString("category_chn"));
							products_detail.setProduct_amount(products.getJSONObject(j).getString("amount"));
							products_detail.setProduct_price(products.getJSONObject(j).getString("price"));
							order_detail.getProducts_arr().add(products_detail);
						}
						dingdan.add(order_detail);
					}
					for(int j=0;j<driver_demands.length();j++){
						// Offsets work as in the plain load-more: the new page starts at index
						// loadcount.
						requestOrderState(dingdan.get(loadcount+j).getCompany_demand_id(),dingdan.get(loadcount+j));
					}
					for(int h=0;h<driver_demands.length();h++){
						requestOrderDetail(dingdan.get(loadcount+h).getUser_demand_id(),dingdan.get(loadcount+h));
					}
					loadcount += driver_demands.length();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//放置数据到Adpter
				pageflag_search++;
				mHandler.obtainMessage(0, dingdan).sendToTarget();
				}
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("SQW", "请求失败"+e.getMessage());
				completeRefresh();
			}
		});	
	}

	/**
	 * Ends the refresh animation from any thread by posting to the main thread. The failure
	 * callbacks use it because they run on OkHttp threads and no list message will follow.
	 */
	private void completeRefresh() {
		runOnUiThread(new Runnable() {
			public void run() {
				pullToListView_sshuoyuan_lv.onRefreshComplete();
			}
		});
	}

	// 用于下拉刷新的消息处理机制
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is not checked. Every message brings the filled list, refreshes the adapter
			// and ends the refresh animation. The Handler is created with the activity on the main
			// thread, so this runs there even when OkHttp threads send the message.
			dingdan = (ArrayList<DingdanDetailJavaBean>) msg.obj;
			switch (msg.what) {
				default:
				// Builds the adapter for pulls that finish before any list has arrived; otherwise
				// the existing adapter re-reads the replaced field.
				if (mAdapter == null) {
					refreshData();
				} else {
					mAdapter.notifyDataSetChanged();
				}
				// 这句话必须有，不然刷新效果不会消失
				pullToListView_sshuoyuan_lv.onRefreshComplete();
			}
		};
	};

	/**
	 * Installs an OnRefreshListener2 pair: pull-down reloads page 1 and pull-up loads the next
	 * page, using the plain or search requests according to searchflag. A later call replaces the
	 * earlier pair. A searchflag other than 0 or 1 installs nothing.
	 */
	private void setOnRefreshListener(){
		//判断是否是搜索刷新
		if(searchflag==0){
			pullToListView_sshuoyuan_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					// Stamps the pull header with the current date and time, abbreviated, before
					// the reload starts.
					String updateTime = DateUtils.formatDateTime(DriverPrivate_SSHuoYuanActivity.this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL
					);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							updateTime);
					//执行下拉刷新操作可以在这里进行
					pullDownToRefresh();
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					//执行加载更多操作可以在这里进行
					pullUpToRefresh();
				}
				});
		}else if(searchflag==1){
			pullToListView_sshuoyuan_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					String updateTime = DateUtils.formatDateTime(DriverPrivate_SSHuoYuanActivity.this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL
					);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							updateTime);
					//执行下拉刷新操作可以在这里进行
					pullDownToRefresh_search();
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					//执行加载更多操作可以在这里进行
					pullUpToRefresh_search();
				}
				});
			}
		}
		//利用EventBus把后台线程解析出的订单列表传回主线程
		private class SendSSHuoYuanDetailEvent{
			/**
			 * Holds the callback's list by reference; the subscriber makes that same object the
			 * adapter's field.
			 */
			ArrayList<DingdanDetailJavaBean> dingdan;

			public ArrayList<DingdanDetailJavaBean> getDingdan() {
				return dingdan;
			}
	

			public SendSSHuoYuanDetailEvent(
				ArrayList<DingdanDetailJavaBean> dingdan) {
				super();
				this.dingdan = dingdan;
			}
	}
	
		/**
		 * Row views looked up once per inflated row and kept in its tag, so rebinding a recycled
		 * row skips findViewById.
		 */
		private static class ViewHolder {
			private TextView phone;
			private TextView qishishi;
			private TextView qishiqu;
			private TextView daodashi;
			private TextView daodaqu;
			private TextView state;
			private TextView trafficname;
			private TextView trafficcompany_name;
	}
}
