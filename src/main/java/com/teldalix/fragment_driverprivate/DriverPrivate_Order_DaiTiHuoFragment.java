/*
 * Shows one list of orders fetched page by page from a server endpoint, with pull-to-refresh,
 * load-more and a tap that opens a detail screen. PostJson posts a form with the page number and
 * an optional company filter. It parses the reply on the OkHttp thread into a fresh list and hands
 * that list and its page to the main thread. There the runnable either replaces the shown list or
 * appends to it. The field page holds the page last requested; refresh sets it to 1 and load-more
 * increments it before each request. EventBus brings in the company filter and the refresh
 * triggers, and sends out the total order count and the tapped order for the detail screen.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.activity_driverprivate.DriverPrivate_Order_DaiTiHuoDeatilActivity;
import com.teldalix.adapter.DriverPrivate_Order_DaiTiHuoAdapter;
import com.teldalix.adapter.Driverprivate_JinXingZhong_Adapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.driver_view.DisInterceptNestedRecyclerView;
import com.teldalix.javabean.DriverPrivate_Account_Order_From;
import com.teldalix.javabean.Order_Reset;
import com.teldalix.javabean.Order_Underway;
import com.teldalix.javabean.SendDaiHuoShuaXin;
import com.teldalix.javabean.SendDaiTiHuoEventBus;
import com.teldalix.javabean.SendOrderDaiTiHuo;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

//我要运输-待提货订单列表页面
public class DriverPrivate_Order_DaiTiHuoFragment extends Fragment implements BaseInterface {

	/**
	 * Root of the inflated layout. It is null until onCreateView runs, so initView must not run
	 * before it.
	 */
	private View v;
	private SmartRefreshLayout smartRefreshLayout;
	private DisInterceptNestedRecyclerView recyclerView;
	private DriverPrivate_Order_DaiTiHuoAdapter mAdapter;
	/**
	 * Page last requested, starting at 1. Refresh sets it to 1, load-more increments it before
	 * sending, and a failed load-more steps it back. The runnable compares a reply's page with it
	 * to drop replies for pages that are no longer current.
	 */
	private int page = 1;
	/**
	 * Company filter taken from the sticky filter event. It is null until one arrives, and while
	 * it is null or empty PostJson leaves search_company out of the form.
	 */
	private String company_id;
	/**
	 * List the adapter shows and the item click indexes into. After a page-1 reply it is the very
	 * list that reply parsed, and later pages are appended to it.
	 */
	private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
	/**
	 * Orders parsed from the latest reply, assigned on the main thread just before the runnable
	 * reads it.
	 */
	private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();

	/**
	 * Empty-state row, shown with a message only when page 1 comes back with no orders.
	 */
	private LinearLayout lin_title_gone;
	private TextView tv_title_gone;
	/**
	 * Preferences file holding the login token sent in the request header. It is set in initData
	 * before the first PostJson.
	 */
	private SharedPreferences spf;
	/**
	 * Total order count from the last parsed reply, kept as the server's string and parsed to an
	 * int when posted on EventBus. It is written on the OkHttp thread and stays "0" until a reply
	 * carries a count.
	 */
	private String order_count = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is kept in v because initView looks up every child view from it later, in
		// onActivityCreated.
		v = inflater.inflate(R.layout.driverprivate_order_daitihuofragment, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters. initView creates mAdapter and the views, and initData reads the
		// preferences that PostJson needs for its token header before it sends the first request.
		// initViewOper then attaches listeners to the adapter and the refresh layout.
		initView();
		initData();
		initViewOper();
	}

	@Override
	public void initView() {
		// All lookups go through v, the root kept by onCreateView.
		tv_title_gone = v.findViewById(R.id.tv_title_gone);
		lin_title_gone = v.findViewById(R.id.lin_title_gone);
		recyclerView = v.findViewById(R.id.driverprivate_order_daitihuo_lv);
		// Rows are laid out vertically. The adapter itself is attached to the RecyclerView only
		// when a page-1 reply is shown.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		smartRefreshLayout = v.findViewById(R.id.daitihuo_smartrefreshlayout);
		// The adapter is created empty here and gets its list from
		// setYunShuOrderDetailJavaBean_Arr in the runnable.
		mAdapter = new DriverPrivate_Order_DaiTiHuoAdapter(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the register in initData, so filter and refresh events stop reaching this
		// fragment once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initData() {
		// The token file must be read before PostJson, which reads login_token from spf for its
		// header.
		spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
		// The guard keeps a repeated initData call on this instance from registering twice, which
		// EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			// Registering delivers any stored sticky filter event at once. The subscriber uses
			// MAIN and this runs on the main thread, so onDriverPrivate_Order_From runs inside
			// this call, sets company_id and sends its own page-1 request before the one below.
			EventBus.getDefault().register(this);
		}
		// First page-1 request. When a sticky filter was delivered above, this is a second page-1
		// request in flight that also carries company_id, and both replies go through the
		// runnable's page-1 branch.
		PostJson(page);
	}

	@Override
	public void initViewOper() {
		// Wires refresh and load-more, which both end in PostJson with the updated page.
		setOnRefreshListener();
		// The click interface is the one declared by Driverprivate_JinXingZhong_Adapter, which is
		// the type this adapter's setOnItemClick takes.
		mAdapter.setOnItemClick(new Driverprivate_JinXingZhong_Adapter.OnItemOnClick() {
			@Override
			public void OnItem(View view, int postion) {
				Intent intent = new Intent(getActivity(), DriverPrivate_Order_DaiTiHuoDeatilActivity.class);
				Bundle bundle = new Bundle();
				// The position goes to the detail activity under the key "postion" as spelled
				// here, so the receiver must read the same key.
				bundle.putInt("postion", postion);
				intent.putExtras(bundle);
				// The activity starts before the sticky post below and can still receive it.
				// EventBus keeps a sticky event and delivers it to a matching subscriber that
				// registers later.
				startActivity(intent);
				// The order is taken from yunShuOrderDetailJavaBean_Arr at the clicked position,
				// so this list and the adapter's rows must refer to the same data.
				EventBus.getDefault().postSticky(new SendDaiTiHuoEventBus(yunShuOrderDetailJavaBean_Arr.get(postion)));
			}
		});

	}
//	在页面中筛选时的数据处理
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onDriverPrivate_Order_From(DriverPrivate_Account_Order_From event) {
		//获取企业名称id
		company_id = event.getId();

		// The event is sticky, so the last filter posted also arrives whenever this fragment
		// registers. A new filter starts from page 1, and its reply goes through the runnable's
		// page-1 branch, replacing whatever list was shown.
		page = 1;
		PostJson(page);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSendDaiHuoShuaXin(SendDaiHuoShuaXin shuaxin) {
		// autoRefresh starts the layout's refresh, which calls the OnRefreshListener set in
		// setOnRefreshListener and so reloads page 1.
		smartRefreshLayout.autoRefresh();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOrder_Reset(Order_Reset order_reset) {
		// Same path as the other refresh events: the refresh listener resets page to 1 and
		// requests it.
		smartRefreshLayout.autoRefresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOder_Underway(Order_Underway event) {
		// A third trigger for the same page-1 reload.
		smartRefreshLayout.autoRefresh();
	}

	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs the fragment. The reply handler relies on that being the main thread, since the
	 * runnable touches views.
	 */
	private Handler handler = new Handler();

	/**
	 * The page that the response being handled by the runnable was requested for.
	 */
	private int shownPage = 1;

	/**
	 * Runs only from the task onResponse posts through handler, right after mlist and shownPage
	 * are set for one reply. It reads those fields rather than parameters, so it must be called
	 * straight after they are assigned.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// This reads shownPage, the page the handled response was requested for. Page 1
			// replaces the shown list with the parsed orders, and a later page appends them only
			// while it is still the current page.
			if (shownPage == 1) {
				// The shown list becomes the reply's own list rather than a copy, and later pages
				// are added to this same object.
				yunShuOrderDetailJavaBean_Arr = mlist;
				// An empty first page shows the empty-state message instead of an empty list.
				if (yunShuOrderDetailJavaBean_Arr.size() == 0) {
					lin_title_gone.setVisibility(View.VISIBLE);
					tv_title_gone.setText(R.string.driverprivate_daitihuo);
				} else {
					lin_title_gone.setVisibility(View.GONE);
				}
				mAdapter.setYunShuOrderDetailJavaBean_Arr(yunShuOrderDetailJavaBean_Arr);
				// This call is what attaches the adapter the first time. Later page-1 replies set
				// the same adapter again.
				recyclerView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			} else if (shownPage == page) {
				// A later page with no orders leaves the list as it was and shows a toast. page is
				// not stepped back, so the next load-more asks for the page after this one.
				if (mlist.size() == 0) {
					ToastUtil.showToastInt(getActivity(), R.string.toast);
				} else {
					// Example: page 1 shows 10 orders and load-more sets page to 2. Its reply has
					// 10 more, and shownPage 2 equals page 2, so they are appended for 20 rows.
					// Had a refresh reset page to 1 before that reply, shownPage 2 would not match
					// and neither branch would run.
					for (YunShuOrderDetailJavaBean b : mlist) {
						yunShuOrderDetailJavaBean_Arr.add(b);
					}
				}
				mAdapter.setYunShuOrderDetailJavaBean_Arr(yunShuOrderDetailJavaBean_Arr);
				mAdapter.notifyDataSetChanged();
			}
			// Both spinners are stopped on every reply, including a stale later page that changed
			// nothing, so neither gesture is left running.
			smartRefreshLayout.finishRefresh();
			smartRefreshLayout.finishLoadmore();
		}
	};




	/**
	 * Requests one page of orders and parses them into mlist off the main thread. handler then
	 * updates the list on screen and posts the total count. The page argument goes into the
	 * form body and tells the runnable whether to replace or append.
	 */
	private void PostJson(final int page) {

		// The form always carries status effective, step send, page and is_refresh true. A
		// non-empty company_id also adds search_company; TextUtils.isEmpty is true for both null
		// and an empty string.
		FormBody.Builder builder = new FormBody.Builder();
		if (!TextUtils.isEmpty(company_id)) {
			// Example: with company_id set and page 2, the form has five fields, with page "2" and
			// search_company equal to company_id.
			builder.add("status", "effective")
					.add("step", "send")
					.add("page", page + "")
					.add("is_refresh", "true")
					.add("search_company", company_id);
		} else {
			// With no filter, the same four fields are sent without search_company.
			builder.add("status", "effective")
					.add("step", "send")
					.add("page", page + "")
					.add("is_refresh", "true");
		}

		RequestBody requestBody = builder.build();
		// The URL joins three string resources in order. Fragment.getString throws
		// IllegalStateException when the fragment is not attached, so this must run while it is
		// attached.
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_mydingdan_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody)
				.build();
		// enqueue returns at once, and OkHttp calls one of the two methods below on its own
		// background thread, so neither may touch views directly.
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call arg0, final IOException e) {
				Log.i("SQW", "我要运输-订单进行中界面——>刷新进行中请求订单列表失败" + e.getMessage());
				// The callback can arrive after the fragment is detached, when getActivity returns
				// null. Then no toast is shown and page is left as it is.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A fixed failure toast is shown and both spinners are stopped, whichever
						// gesture sent the request.
						Toast.makeText(activity, "网络连接失败请稍后再试!", Toast.LENGTH_SHORT).show();
						smartRefreshLayout.finishRefresh();
						smartRefreshLayout.finishLoadmore();
						// A failed load-more leaves the page where it was.
						if (page > 1 && DriverPrivate_Order_DaiTiHuoFragment.this.page == page) {
							DriverPrivate_Order_DaiTiHuoFragment.this.page = page - 1;
						}
					}
				});
			}


			@SuppressWarnings("ConstantConditions")
			@Override
			public void onResponse(Call arg0, Response response) throws IOException {
				// A new list is needed for each response. The previous list may already be the
				// adapter's list (see the runnable), so it must not be cleared in place. It is
				// this response's own until it is handed over whole below: two replies at once
				// (a page coming back with its tab's refresh) must not fill one list.
				final ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
				// string() reads the whole body into memory on this background thread. The
				// SuppressWarnings above silences the possible-null warning on body().
				final String msg = response.body().string();
				Log.i("SQW", "我要运输-订单进行中界面——>刷新进行中订单列表:" + msg);
				// 解析
				try {
					// The reply must be an object whose data holds count and an orders array. If
					// any of these is missing, the JSONException is caught below, mlist stays
					// empty and order_count keeps its previous value.
					JSONObject json = new JSONObject(msg);
					JSONObject data = json.getJSONObject("data");
					order_count = data.getString("count");
					JSONArray orders = data.getJSONArray("orders");
					// A getString or getJSONObject call on a key an order lacks throws and ends
					// the whole loop, not just that order. Orders parsed before it stay in mlist
					// and are still shown; later ones are lost.
					for (int i = 0; i < orders.length(); i++) {
						JSONObject orderDetailObject = orders.getJSONObject(i);
						YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();

						// Optional keys like this one are read only when present. Otherwise they
						// get a default: "0" for the sub amounts and the tip price, and an empty
						// string for nicknames and address ids.
						if (orderDetailObject.has("amount_send_sub")) {
							yunShuOrderDetailJavaBean.setAmount_send_sub(orderDetailObject.getString("amount_send_sub"));
						} else {
							yunShuOrderDetailJavaBean.setAmount_send_sub("0");
						}
						if (orderDetailObject.has("amount_receive_sub")) {
							yunShuOrderDetailJavaBean.setAmount_receive_sub(orderDetailObject.getString("amount_receive_sub"));
						} else {
							yunShuOrderDetailJavaBean.setAmount_receive_sub("0");
						}
						if (orderDetailObject.has("receive_nickname")) {
							yunShuOrderDetailJavaBean.setReceive_nick(orderDetailObject.getString("receive_nickname"));
						} else {
							yunShuOrderDetailJavaBean.setReceive_nick("");
						}
						if (orderDetailObject.has("send_nickname")) {
							yunShuOrderDetailJavaBean.setSend_nick(orderDetailObject.getString("send_nickname"));
						} else {
							yunShuOrderDetailJavaBean.setSend_nick("");
						}
						if (orderDetailObject.has("receive_address_id")) {
							yunShuOrderDetailJavaBean.setReceive_address_id(orderDetailObject.getString("receive_address_id"));
						}else {
							yunShuOrderDetailJavaBean.setReceive_address_id("");
						}
						if (orderDetailObject.has("send_address_id")) {
							yunShuOrderDetailJavaBean.setSend_address_id(orderDetailObject.getString("send_address_id"));
						}else {
							yunShuOrderDetailJavaBean.setSend_address_id("");
						}

						if (orderDetailObject.has("tip_price")) {
							yunShuOrderDetailJavaBean.setTip_price(orderDetailObject.getString("tip_price"));
						} else {
							yunShuOrderDetailJavaBean.setTip_price("0");
						}

							// send_loc is read as a coordinate pair: index 0 is the longitude,
							// index 1 the latitude, and further entries are ignored. Example:
							// [120.5, 30.2] gives longitude 120.5 and latitude 30.2 in a
							// one-element pickup list. Without send_loc the pickup list is never
							// set on the bean.
							ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();
							if (orderDetailObject.has("send_loc")) {
							JSONArray tihuo = orderDetailObject.getJSONArray("send_loc");
							YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
							for (int ii = 0; ii < tihuo.length(); ii++) {

									if (ii == 0) {
										// Each element goes through toString and
										// Double.parseDouble, so a number or a numeric string is
										// accepted. Anything else throws NumberFormatException,
										// which the JSONException handler below does not catch.
										products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0).toString()));
									} else if (ii == 1) {
										products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1).toString()));
									}
								}
								list_pickup.add(products_pickUp);
								yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);
							}

							// receive_loc follows the same pair rule for the delivery point,
							// filling a one-element consignment list only when the key is present.
							ArrayList<YunShuOrderDetailJavaBean.Products_Consignment> list_consignment = new ArrayList<>();
							if (orderDetailObject.has("receive_loc"))
							{
								JSONArray jiaohuo = orderDetailObject.getJSONArray("receive_loc");
								YunShuOrderDetailJavaBean.Products_Consignment productsConsignment = yunShuOrderDetailJavaBean.new Products_Consignment();

								for (int iii = 0; iii < jiaohuo.length(); iii++) {
									if (iii == 0) {
										productsConsignment.setJlongitude(Double.parseDouble(jiaohuo.get(0).toString()));
									} else if (iii == 1) {
										productsConsignment.setJlatitude(Double.parseDouble(jiaohuo.get(1).toString()));
									}
								}
								list_consignment.add(productsConsignment);
								yunShuOrderDetailJavaBean.setProducts_consignments(list_consignment);
							}


						// _id is stored twice, as the complete id and as the demand id. This and
						// every other getString without a has check make its key required.
						yunShuOrderDetailJavaBean.setComplete_id(orderDetailObject.getString("_id"));
						yunShuOrderDetailJavaBean.setDemand_user_id(orderDetailObject.getString("demand_user_id"));
						yunShuOrderDetailJavaBean.setSend_city(orderDetailObject.getString("send_city"));
						yunShuOrderDetailJavaBean.setSend_district(orderDetailObject.getString("send_district"));
						yunShuOrderDetailJavaBean.setReceive_city(orderDetailObject.getString("receive_city"));
						yunShuOrderDetailJavaBean.setReceive_district(orderDetailObject.getString("receive_district"));
						if (orderDetailObject.has("company_name")){
							yunShuOrderDetailJavaBean.setCompany_traffic_name(orderDetailObject.getString("company_name"));
						}else {
							yunShuOrderDetailJavaBean.setCompany_traffic_name("");
						}
						yunShuOrderDetailJavaBean.setOrder_index(orderDetailObject.getString("index"));
						yunShuOrderDetailJavaBean.setDemand_id(orderDetailObject.getString("_id"));
						yunShuOrderDetailJavaBean.setCompany_id(orderDetailObject.getString("demand_company_id"));

						// replenish is required, and its absence stops parsing at this order. Its
						// order_unloading, order_loading and products_replenish lists are mapped
						// below into the bean's nested inner-class objects, each created through
						// its parent instance with the qualified new syntax.
						JSONObject replenish_obj = orderDetailObject.getJSONObject("replenish");
						YunShuOrderDetailJavaBean. Replenish replenishess = yunShuOrderDetailJavaBean. new Replenish();
						if(replenish_obj.has("replenish_price")){
						replenishess.setReplenish_price(replenish_obj.getString("replenish_price"));
						}else {
							replenishess.setReplenish_price("");
						}
						yunShuOrderDetailJavaBean.setReplenishes(replenishess);
						//卸货
						JSONArray order_unloading ;
						// A missing unloading list becomes an empty JSONArray, so the loop below
						// runs zero times. The same pattern covers every optional nested array in
						// the two loading blocks.
						if (replenish_obj.has("order_unloading")){
							order_unloading =  replenish_obj.getJSONArray("order_unloading");
						}else {
							order_unloading = new JSONArray();
						}
						ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading > order_un_list = new ArrayList<>();
						for (int oi=0;oi<order_unloading.length();oi++){
							// Each unloading entry becomes one OrderUnLoading carrying its
							// amounts, loading time, product categories and its own replenish
							// products. Absent strings default to an empty string.
							YunShuOrderDetailJavaBean.OrderUnLoading order = yunShuOrderDetailJavaBean.new OrderUnLoading();
							JSONObject order_obj = order_unloading.getJSONObject(oi);
							if (order_obj.has("amount_send_start")){
								order.setAmount_send_start(order_obj.getString("amount_send_start"));
							}else {
								order.setAmount_send_start("");
							}
							if (order_obj.has("amount_send_end")){
								order.setAmount_send_end(order_obj.getString("amount_send_end"));
							}else {
								order.setAmount_send_end("");
							}
							if (order_obj.has("amount")){
								order.setAmount(order_obj.getString("amount"));
							}else {
								order.setAmount("");
							}
							if (order_obj.has("loading_time")){
								order.setLoading_time(order_obj.getString("loading_time"));
							}else {
								order.setLoading_time("");
							}
							JSONArray product_categories;
							if (order_obj.has("product_categories")){
								product_categories = order_obj.getJSONArray("product_categories");
							}else {
								product_categories = new JSONArray();
							}
							ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories> productcategories_list = new ArrayList<>();
							// Each category carries up to five layer names and a unit, each
							// defaulting to an empty string, followed by a list of product names.
							for (int pi = 0; pi<product_categories.length();pi++){
								YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories categories = order.new ProductCategories();
								JSONObject p_obj = product_categories.getJSONObject(pi);
								if (p_obj.has("layer_1_chn")){
									categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
								}else {
									categories.setLayer_1_chn("");
								}
								if (p_obj.has("layer_2_chn")){
									categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
								}else {
									categories.setLayer_2_chn("");
								}
								if (p_obj.has("layer_3_chn")){
									categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
								}else {
									categories.setLayer_3_chn("");
								}
								if (p_obj.has("layer_4_chn")){
									categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
								}else {
									categories.setLayer_4_chn("");
								}
								if (p_obj.has("layer_5_chn")){
									categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
								}else {
									categories.setLayer_5_chn("");
								}
								if(p_obj.has("unit")){
									categories.setUnit(p_obj.getString("unit"));
								}else {
									categories.setUnit("");
								}

								JSONArray array ;
								if (p_obj.has("product_name")){
									array = p_obj.getJSONArray("product_name");
								}else {
									array = new JSONArray();
								}
								ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName> productNames = new ArrayList<>();
								for (int ni=0;ni<array.length();ni++){
									JSONObject name_obj = array.getJSONObject(ni);
									YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName productName = categories.new ProductName();
									// Unloading quantities default to "0" rather than an empty
									// string, unlike the name, price and amount unit fields below.
									if (name_obj.has("unloading_amount")){
										productName.setUnloading_amount(name_obj.getString("unloading_amount"));
									}else {
										productName.setUnloading_amount("0");
									}
									if (name_obj.has("unloading_amount_remain")){
										productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
									}else {
										productName.setUnloading_amount_remain("0");
									}
									if (name_obj.has("unloading_number_remain")){
										productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
									}else {
										productName.setUnloading_number_remain("0");
									}
									if (name_obj.has("name")){
										productName.setName(name_obj.getString("name"));
									}else {
										productName.setName("");
									}
									if (name_obj.has("price")){
										productName.setPrice(name_obj.getString("price"));
									}else {
										productName.setPrice("");
									}
									if (name_obj.has("amount_unit")){
										productName.setAmount_unit(name_obj.getString("amount_unit"));
									}else {
										productName.setAmount_unit("");
									}

									JSONArray array1 ;
									if (name_obj.has("attribute")){
										array1 = name_obj.getJSONArray("attribute");
									}else {
										array1 = new JSONArray();
									}
									ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute> attribute_list = new ArrayList<>();
									// Attributes are name, unit and value triples, each defaulting
									// to an empty string.
									for (int ai=0;ai<array1.length();ai++){
										JSONObject att_obj = array1.getJSONObject(ai);
										YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
										if (att_obj.has("name")){
											attribute.setName(att_obj.getString("name"));
										}else {
											attribute.setName("");
										}
										if (att_obj.has("unit")){
											attribute.setUnit(att_obj.getString("unit"));
										}else {
											attribute.setUnit("");
										}
										if (att_obj.has("value")){
											attribute.setValue(att_obj.getString("value"));
										}else {
											attribute.setValue("");
										}
										attribute_list.add(attribute);
									}
									productName.setAttributes(attribute_list);
									productNames.add(productName);
								}
								categories.setProductnames(productNames);
								productcategories_list.add(categories);
							}
							order.setProductcategorie(productcategories_list);

							JSONArray products_replenish ;
							if (order_obj.has("products_replenish")){
								products_replenish = order_obj.getJSONArray("products_replenish");
							}else {
								products_replenish = new JSONArray();
							}
							ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish> products_replenishe_list = new ArrayList<>();
							// Replenish products keep their layer names in a nested layer object.
							// The unit is read from the outer entry but only inside the layer
							// check, so an entry without layer never has setUnit called.
							for (int pi = 0; pi<products_replenish.length();pi++){
                                YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish categories = order.new Products_Replenish();
								JSONObject p = products_replenish.getJSONObject(pi);
								if (p.has("layer")){
									JSONObject p_obj = p.getJSONObject("layer");
									if (p_obj.has("layer_1_chn")){
										categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
									}else {
										categories.setLayer_1_chn("");
									}
									if (p_obj.has("layer_2_chn")){
										categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
									}else {
										categories.setLayer_2_chn("");
									}
									if (p_obj.has("layer_3_chn")){
										categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
									}else {
										categories.setLayer_3_chn("");
									}
									if (p_obj.has("layer_4_chn")){
										categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
									}else {
										categories.setLayer_4_chn("");
									}
									if (p_obj.has("layer_5_chn")){
										categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
									}else {
										categories.setLayer_5_chn("");
									}
									if(p.has("unit")){
										categories.setUnit(p.getString("unit"));
									}else {
										categories.setUnit("");
									}
								}
								JSONArray array ;
								if (p.has("product_name")){
									array = p.getJSONArray("product_name");
								}else {
									array = new JSONArray();
								}
								ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName> productNames = new ArrayList<>();
								// These product names mirror the category product names above,
								// with the same "0" defaults for unloading quantities.
								for (int ni=0;ni<array.length();ni++){
									JSONObject name_obj = array.getJSONObject(ni);
                                    YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName productName = categories.new ProductName();
									if (name_obj.has("unloading_amount")){
										productName.setUnloading_amount(name_obj.getString("unloading_amount"));
									}else {
										productName.setUnloading_amount("0");
									}
									if (name_obj.has("unloading_amount_remain")){
										productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
									}else {
										productName.setUnloading_amount_remain("0");
									}
									if (name_obj.has("unloading_number_remain")){
										productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
									}else {
										productName.setUnloading_number_remain("0");
									}
									if (name_obj.has("name")){
										productName.setName(name_obj.getString("name"));
									}else {
										productName.setName("");
									}
									if (name_obj.has("price")){
										productName.setPrice(name_obj.getString("price"));
									}else {
										productName.setPrice("");
									}
									if (name_obj.has("amount_unit")){
										productName.setAmount_unit(name_obj.getString("amount_unit"));
									}else {
										productName.setAmount_unit("");
									}
									JSONArray array1 ;
									if (name_obj.has("attribute")){
										array1 = name_obj.getJSONArray("attribute");
									}else {
										array1 = new JSONArray();
									}
									ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute> attribute_list = new ArrayList<>();
									for (int ai=0;ai<array1.length();ai++){
										JSONObject att_obj = array1.getJSONObject(ai);
										YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
										if (att_obj.has("name")){
											attribute.setName(att_obj.getString("name"));
										}else {
											attribute.setName("");
										}
										if (att_obj.has("unit")){
											attribute.setUnit(att_obj.getString("unit"));
										}else {
											attribute.setUnit("");
										}
										if (att_obj.has("value")){
											attribute.setValue(att_obj.getString("value"));
										}else {
											attribute.setValue("");
										}
										attribute_list.add(attribute);
									}
									productName.setAttributes(attribute_list);
									productNames.add(productName);
								}
								categories.setProductnames(productNames);
								products_replenishe_list.add(categories);
							}
							order.setProducts_replenishe(products_replenishe_list);


							order_un_list.add(order);
						}
						yunShuOrderDetailJavaBean.setOrderunloadings(order_un_list);


					//装货
						JSONArray order_loading ;
						// The loading block repeats the unloading parse with OrderLoading types.
						// It reads loading_amount, loading_amount_remain and loading_number_remain
						// in place of the unloading keys, so a change to one block's keys or
						// defaults has to be matched in the other.
						if (replenish_obj.has("order_loading")){
							order_loading =  replenish_obj.getJSONArray("order_loading");
						}else {
							order_loading = new JSONArray();
						}
						ArrayList<YunShuOrderDetailJavaBean.OrderLoading > order_list = new ArrayList<>();
						for (int oi=0;oi<order_loading.length();oi++){
							YunShuOrderDetailJavaBean.OrderLoading order = yunShuOrderDetailJavaBean.new OrderLoading();
							JSONObject order_obj = order_loading.getJSONObject(oi);
							if (order_obj.has("amount_send_start")){
								order.setAmount_send_start(order_obj.getString("amount_send_start"));
							}else {
								order.setAmount_send_start("");
							}
							if (order_obj.has("amount_send_end")){
								order.setAmount_send_end(order_obj.getString("amount_send_end"));
							}else {
								order.setAmount_send_end("");
							}
							if (order_obj.has("amount")){
								order.setAmount(order_obj.getString("amount"));
							}else {
								order.setAmount("");
							}
							if (order_obj.has("loading_time")){
								order.setLoading_time(order_obj.getString("loading_time"));
							}else {
								order.setLoading_time("");
							}
							JSONArray product_categories;
							if (order_obj.has("product_categories")){
								product_categories = order_obj.getJSONArray("product_categories");
							}else {
								product_categories = new JSONArray();
							}
							ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories> productcategories_list = new ArrayList<>();
							for (int pi = 0; pi<product_categories.length();pi++){
								YunShuOrderDetailJavaBean.OrderLoading.ProductCategories categories = order.new ProductCategories();
								JSONObject p_obj = product_categories.getJSONObject(pi);
								if (p_obj.has("layer_1_chn")){
									categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
								}else {
									categories.setLayer_1_chn("");
								}
								if (p_obj.has("layer_2_chn")){
									categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
								}else {
									categories.setLayer_2_chn("");
								}
								if (p_obj.has("layer_3_chn")){
									categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
								}else {
									categories.setLayer_3_chn("");
								}
								if (p_obj.has("layer_4_chn")){
									categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
								}else {
									categories.setLayer_4_chn("");
								}
								if (p_obj.has("layer_5_chn")){
									categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
								}else {
									categories.setLayer_5_chn("");
								}
								if(p_obj.has("unit")){
									categories.setUnit(p_obj.getString("unit"));
								}else {
									categories.setUnit("");
								}

								JSONArray array ;
								if (p_obj.has("product_name")){
									array = p_obj.getJSONArray("product_name");
								}else {
									array = new JSONArray();
								}
								ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName> productNames = new ArrayList<>();
								for (int ni=0;ni<array.length();ni++){
									JSONObject name_obj = array.getJSONObject(ni);
									YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName productName = categories.new ProductName();
									// Loading quantities default to "0", as their unloading
									// counterparts do.
									if (name_obj.has("loading_amount")){
										productName.setLoading_amount(name_obj.getString("loading_amount"));
									}else {
										productName.setLoading_amount("0");
									}
									if (name_obj.has("loading_amount_remain")){
										productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
									}else {
										productName.setLoading_amount_remain("0");
									}
									if (name_obj.has("loading_number_remain")){
										productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
									}else {
										productName.setLoading_number_remain("0");
									}
									if (name_obj.has("name")){
										productName.setName(name_obj.getString("name"));
									}else {
										productName.setName("");
									}
									if (name_obj.has("price")){
										productName.setPrice(name_obj.getString("price"));
									}else {
										productName.setPrice("");
									}
									if (name_obj.has("amount_unit")){
										productName.setAmount_unit(name_obj.getString("amount_unit"));
									}else {
										productName.setAmount_unit("");
									}

									JSONArray array1 ;
									if (name_obj.has("attribute")){
										array1 = name_obj.getJSONArray("attribute");
									}else {
										array1 = new JSONArray();
									}
									ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute> attribute_list = new ArrayList<>();
									for (int ai=0;ai<array1.length();ai++){
										JSONObject att_obj = array1.getJSONObject(ai);
										YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
										if (att_obj.has("name")){
											attribute.setName(att_obj.getString("name"));
										}else {
											attribute.setName("");
										}
										if (att_obj.has("unit")){
											attribute.setUnit(att_obj.getString("unit"));
										}else {
											attribute.setUnit("");
										}
										if (att_obj.has("value")){
											attribute.setValue(att_obj.getString("value"));
										}else {
											attribute.setValue("");
										}
										attribute_list.add(attribute);
									}
									productName.setAttributes(attribute_list);
									productNames.add(productName);
								}
								categories.setProductnames(productNames);
								productcategories_list.add(categories);
							}
							order.setProductcategorie(productcategories_list);

							JSONArray products_replenish ;
							if (order_obj.has("products_replenish")){
								products_replenish = order_obj.getJSONArray("products_replenish");
							}else {
								products_replenish = new JSONArray();
							}
							ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish> products_replenishe_list = new ArrayList<>();
							for (int pi = 0; pi<products_replenish.length();pi++){
								YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish categories = order.new Products_Replenish();
								JSONObject p = products_replenish.getJSONObject(pi);
								// As in the unloading block, unit is set only when the layer
								// object exists.
								if (p.has("layer")){
									JSONObject p_obj = p.getJSONObject("layer");
									if (p_obj.has("layer_1_chn")){
										categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
									}else {
										categories.setLayer_1_chn("");
									}
									if (p_obj.has("layer_2_chn")){
										categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
									}else {
										categories.setLayer_2_chn("");
									}
									if (p_obj.has("layer_3_chn")){
										categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
									}else {
										categories.setLayer_3_chn("");
									}
									if (p_obj.has("layer_4_chn")){
										categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
									}else {
										categories.setLayer_4_chn("");
									}
									if (p_obj.has("layer_5_chn")){
										categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
									}else {
										categories.setLayer_5_chn("");
									}
									if(p.has("unit")){
										categories.setUnit(p.getString("unit"));
									}else {
										categories.setUnit("");
									}
								}
								JSONArray array ;
								if (p.has("product_name")){
									array = p.getJSONArray("product_name");
								}else {
									array = new JSONArray();
								}
								ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName> productNames = new ArrayList<>();
								for (int ni=0;ni<array.length();ni++){
									JSONObject name_obj = array.getJSONObject(ni);
									YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName productName = categories.new ProductName();
									if (name_obj.has("loading_amount")){
										productName.setLoading_amount(name_obj.getString("loading_amount"));
									}else {
										productName.setLoading_amount("0");
									}
									if (name_obj.has("loading_amount_remain")){
										productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
									}else {
										productName.setLoading_amount_remain("0");
									}
									if (name_obj.has("loading_number_remain")){
										productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
									}else {
										productName.setLoading_number_remain("0");
									}
									if (name_obj.has("name")){
										productName.setName(name_obj.getString("name"));
									}else {
										productName.setName("");
									}
									if (name_obj.has("price")){
										productName.setPrice(name_obj.getString("price"));
									}else {
										productName.setPrice("");
									}
									if (name_obj.has("amount_unit")){
										productName.setAmount_unit(name_obj.getString("amount_unit"));
									}else {
										productName.setAmount_unit("");
									}
									JSONArray array1 ;
									if (name_obj.has("attribute")){
										array1 = name_obj.getJSONArray("attribute");
									}else {
										array1 = new JSONArray();
									}
									ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute> attribute_list = new ArrayList<>();
									for (int ai=0;ai<array1.length();ai++){
										JSONObject att_obj = array1.getJSONObject(ai);
										YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
										if (att_obj.has("name")){
											attribute.setName(att_obj.getString("name"));
										}else {
											attribute.setName("");
										}
										if (att_obj.has("unit")){
											attribute.setUnit(att_obj.getString("unit"));
										}else {
											attribute.setUnit("");
										}
										if (att_obj.has("value")){
											attribute.setValue(att_obj.getString("value"));
										}else {
											attribute.setValue("");
										}
										attribute_list.add(attribute);
									}
									productName.setAttributes(attribute_list);
									productNames.add(productName);
								}
								categories.setProductnames(productNames);
								products_replenishe_list.add(categories);
							}
							order.setProducts_replenishe(products_replenishe_list);


							order_list.add(order);
						}
						yunShuOrderDetailJavaBean.setOrderloading(order_list);
						// Unlike the nested lists, this top-level products_replenish array is
						// required, and so is unit on each entry. Layer 1 goes through
						// setLayer_1_chn, while layers 2 to 5 go through setLayer_2 to setLayer_5.
						JSONArray products_replenish = replenish_obj.getJSONArray("products_replenish");
						ArrayList<YunShuOrderDetailJavaBean. Products_Replenish> replenishes = new ArrayList<>();
						for (int j = 0; j < products_replenish.length(); j++) {
							JSONObject g = products_replenish.getJSONObject(j);
							YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean. new Products_Replenish();
							if (g.has("layer")){
								JSONObject  gg =  g.getJSONObject("layer");
								if (gg.has("layer_1_chn")) {
									replenish.setLayer_1_chn(gg.getString("layer_1_chn"));
								} else {
									replenish.setLayer_1_chn("");
								}
								if (gg.has("layer_2_chn")) {
									replenish.setLayer_2(gg.getString("layer_2_chn"));
								} else {
									replenish.setLayer_2("");
								}
								if (gg.has("layer_3_chn")) {
									replenish.setLayer_3(gg.getString("layer_3_chn"));
								} else {
									replenish.setLayer_3("");
								}
								if (gg.has("layer_4_chn")) {
									replenish.setLayer_4(gg.getString("layer_4_chn"));
								} else {
									replenish.setLayer_4("");
								}
								if (gg.has("layer_5_chn")) {
									replenish.setLayer_5(gg.getString("layer_5_chn"));
								} else {
									replenish.setLayer_5("");
								}
								}
							replenish.setUnit(g.getString("unit"));

							// An entry is added to replenishes only when it has product_name, so
							// entries without it are dropped from the list.
							if(g.has("product_name")){
							JSONArray product_json = g.getJSONArray("product_name");

							ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();
								for (int k = 0; k < product_json.length(); k++) {
									JSONObject object = product_json.getJSONObject(k);
									YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = replenish.new Product_Name();
                                    // Inside product_name, name and the attribute array are
                                    // required, as are name and unit on each attribute. Only
                                    // value, price and amount_unit have defaults.
                                    product_name.setName(object.getString("name"));
									if (object.has("price")){
										product_name.setPrice(object.getString("price"));
									}else {
										product_name.setPrice("");
									}
									if (object.has("amount_unit")){
										product_name.setAmount_unit(object.getString("amount_unit"));
									}else {
										product_name.setAmount_unit("");
									}

							JSONArray jsonArray = object.getJSONArray("attribute");
							ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
							for (int q = 0; q < jsonArray.length(); q++) {
								JSONObject p_json = jsonArray.getJSONObject(q);
								YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = product_name.new P_Attribute();
								p_attribute.setName(p_json.getString("name"));
								p_attribute.setUnit(p_json.getString("unit"));
								if (p_json.has("value")){
                                p_attribute.setValue(p_json.getString("value"));
								}else {
									p_attribute.setValue("");
								}
								p_attributes.add(p_attribute);
							}
							product_name.setP_attributes(p_attributes);
							product_names.add(product_name);
								}
								replenish.setProduct_name(product_names);
							replenishes.add(replenish);
							}
						}
						yunShuOrderDetailJavaBean.setProducts_replenish(replenishes);
						// product_categories and price on the order itself are required. Each
						// category also needs pass_amount, and pass_price falls back to null
						// rather than an empty string.
						JSONArray products = orderDetailObject.getJSONArray("product_categories");
						yunShuOrderDetailJavaBean.setPrict(orderDetailObject.getString("price"));
						ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();
						for (int j = 0; j < products.length(); j++) {
							JSONObject jsonObject = products.getJSONObject(j);
							YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();
							productsJavaBean.setAmount(jsonObject.getString("pass_amount"));
							if (jsonObject.has("layer_1_chn")) {
								productsJavaBean.setLayer_1_chn(jsonObject.getString("layer_1_chn"));
							} else {
								productsJavaBean.setLayer_1_chn("");
							}
							if (jsonObject.has("layer_2_chn")) {
								productsJavaBean.setLayer_2_chn(jsonObject.getString("layer_2_chn"));
							} else {
								productsJavaBean.setLayer_2_chn("");
							}
							if (jsonObject.has("layer_3_chn")) {
								productsJavaBean.setLayer_3_chn(jsonObject.getString("layer_3_chn"));
							} else {
								productsJavaBean.setLayer_3_chn("");
							}
							if (jsonObject.has("layer_4_chn")) {
								productsJavaBean.setLayer_4_chn(jsonObject.getString("layer_4_chn"));
							} else {
								productsJavaBean.setLayer_4_chn("");
							}
							if (jsonObject.has("layer_5_chn")) {
								productsJavaBean.setLayer_5_chn(jsonObject.getString("layer_5_chn"));
							} else {
								productsJavaBean.setLayer_5_chn("");
							}
							if (jsonObject.has("pass_price")) {
								productsJavaBean.setPrice(jsonObject.getString("pass_price"));
							} else {
								productsJavaBean.setPrice(null);
							}
							// As with replenish entries, a category is added to
							// productsJavaBeanArr only when it has product_name.
							if (jsonObject.has("product_name")) {

								JSONArray product_desc = jsonObject.getJSONArray("product_name");
								ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
								for (int k = 0; k < product_desc.length(); k++) {
									JSONObject descObject = product_desc.getJSONObject(k);
									YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean = productsJavaBean.new Guige();
									guigeJavaBean.setGuige(descObject.getString("name"));
									if (descObject.has("price")) {
										guigeJavaBean.setPrice(descObject.getString("price"));
									} else {
										guigeJavaBean.setPrice("");
									}
									if (descObject.has("amount_unit")) {
										guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));
									} else {
										// Here a missing amount_unit becomes "0", while the
										// replenish and loading lists above use an empty string.
										guigeJavaBean.setAmount_unit("0");
									}
									// amount is required for each product name and is stored as
									// its count.
									guigeJavaBean.setCount(descObject.getString("amount"));

									JSONArray arrt = descObject.getJSONArray("attribute");
									ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> attributes = new ArrayList<>();
									for (int p = 0; p < arrt.length(); p++) {
										JSONObject arrtobject = arrt.getJSONObject(p);
										YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
										attrJavaBean.setName(arrtobject.getString("name"));
										attrJavaBean.setUnit(arrtobject.getString("unit"));
										if (arrtobject.has("value")) {
											attrJavaBean.setValue(arrtobject.getString("value"));
										} else {
											attrJavaBean.setValue("");
										}

										attributes.add(attrJavaBean);
									}
									guigeJavaBean.setAttribute(attributes);
									guigeJavaBeanArr.add(guigeJavaBean);
								}
								productsJavaBean.setGuige_arr(guigeJavaBeanArr);
								productsJavaBeanArr.add(productsJavaBean);
							}
						}
						yunShuOrderDetailJavaBean.setProducts_arr(productsJavaBeanArr);
						// material_chn has no else branch, so without it the category keeps
						// whatever the bean holds by default.
						if (orderDetailObject.has("material_chn")) {
							yunShuOrderDetailJavaBean.setCategory_chn(orderDetailObject.getString("material_chn"));
						}
						yunShuOrderDetailJavaBean.setAmount(orderDetailObject.getString("amount"));
						// Missing image keys become null, not empty strings, so code reading
						// company_url or company_traffic_headurl has to handle null.
						if (orderDetailObject.has("user_photo")) {
							yunShuOrderDetailJavaBean.setCompany_url(orderDetailObject.getString("user_photo"));
						} else {
							yunShuOrderDetailJavaBean.setCompany_url(null);
						}

						if (orderDetailObject.has("user_logo")){
							yunShuOrderDetailJavaBean. setCompany_traffic_headurl(orderDetailObject.getString("user_logo"));
						}else {
							yunShuOrderDetailJavaBean.setCompany_traffic_headurl(null);
						}
						// From here most keys are required. The optional ones, lading_code,
						// time_arrival and verify_phase, default to an empty string.
						yunShuOrderDetailJavaBean.setReal_name(orderDetailObject.getString("user_name"));
						yunShuOrderDetailJavaBean.setPrice_theory(orderDetailObject.getString("price_total"));
						if (orderDetailObject.has("lading_code")) {
							yunShuOrderDetailJavaBean.setLading_code(orderDetailObject.getString("lading_code"));
						} else {
							yunShuOrderDetailJavaBean.setLading_code("");
						}
						yunShuOrderDetailJavaBean.setTime_depart(orderDetailObject.getString("time_depart"));
						if (orderDetailObject.has("time_arrival")) {
							yunShuOrderDetailJavaBean.setTime_arrival(orderDetailObject.getString("time_arrival"));
						} else {
							yunShuOrderDetailJavaBean.setTime_arrival("");
						}
						yunShuOrderDetailJavaBean.setTime_creation(orderDetailObject.getString("time_creation"));
						yunShuOrderDetailJavaBean.setReceive_name(orderDetailObject.getString("receive_name"));
						yunShuOrderDetailJavaBean.setReceive_phone(orderDetailObject.getString("receive_phone"));
						yunShuOrderDetailJavaBean.setSend_name(orderDetailObject.getString("send_name"));
						yunShuOrderDetailJavaBean.setSend_phone(orderDetailObject.getString("send_phone"));
						yunShuOrderDetailJavaBean.setPayment_choice(orderDetailObject.getString("payment_choice"));
						yunShuOrderDetailJavaBean.setPayment_method(orderDetailObject.getString("payment_method"));
						yunShuOrderDetailJavaBean.setWeigh_settlement_style(orderDetailObject.getString("weigh_settlement_style"));
						yunShuOrderDetailJavaBean.setAppendix(orderDetailObject.getString("appendix"));
						if (orderDetailObject.has("verify_phase")) {
							yunShuOrderDetailJavaBean.setVerify_phase(orderDetailObject.getString("verify_phase"));
						} else {
							yunShuOrderDetailJavaBean.setVerify_phase("");
						}
						yunShuOrderDetailJavaBean.setReceive_province(orderDetailObject.getString("receive_province"));
						yunShuOrderDetailJavaBean.setReceive_addr(orderDetailObject.getString("receive_addr"));
						yunShuOrderDetailJavaBean.setSend_province(orderDetailObject.getString("send_province"));
						yunShuOrderDetailJavaBean.setSend_addr(orderDetailObject.getString("send_addr"));

						// Only a fully parsed order reaches the list, so a throw anywhere above
						// leaves this order out.
						mlist.add(yunShuOrderDetailJavaBean);
					}
				} catch (JSONException e) {
					// Parse errors are only printed, and execution goes on to hand whatever was
					// parsed to the main thread. A page 1 that fails to parse therefore shows the
					// empty state, and a later page shows the toast.
					e.printStackTrace();
				}
				// mlist and shownPage are assigned and the runnable is run inside one main-thread
				// task. Two replies arriving together are therefore applied one after the other,
				// each with its own list and page.
				handler.post(new Runnable() {
					@Override
					public void run() {
						DriverPrivate_Order_DaiTiHuoFragment.this.mlist = mlist;
						// page here is this call's parameter, the page the request asked for, not
						// the field of the same name that the runnable compares against.
						shownPage = page;
						runnable.run();
					}
				});
				// The count event is posted straight from the OkHttp thread, not through handler,
				// and may reach subscribers before the list updates. Example: count "12" posts 12,
				// while a count that is not an integer string throws NumberFormatException here.
				EventBus.getDefault().post(new SendOrderDaiTiHuo(Integer.parseInt(order_count)));

			}
		});
	}

	/**
	 * Installs the two gestures that feed PostJson. Both change page before the request, so the
	 * field always names the page last asked for.
	 */
	private void setOnRefreshListener() {
		smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Refresh restarts at page 1, so its reply replaces the list and any later page
				// still in flight becomes stale.
				page = 1;
				PostJson(page);
			}
		});
		smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				// page is incremented before sending. With page 1 shown, the request asks for page
				// 2, the reply's shownPage of 2 matches page, and its orders are appended.
				page++;
				PostJson(page);
			}
		});
	}
}
