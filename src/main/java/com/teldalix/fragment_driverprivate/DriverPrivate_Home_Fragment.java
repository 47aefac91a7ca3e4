/*
 * Home tab for a private driver, with five tiles: four open their screen at once, and the
 * grab-order tile fetches data first. That tile posts one asynchronous request for the driver's
 * grabbed order ids. Its callback runs on OkHttp's background thread and calls requestOrderDetail
 * once per id, which blocks on up to three more requests and appends to the shared lists. The
 * lists go as extras to DriverPrivate_MyQiangdanActivity and are then emptied. onActivityCreated
 * must run initView and initData before initViewOper, because the listeners use those views and
 * the preferences.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.teldalix.activity_driverprivate.DriverPrivate_HeZuoQiYeActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_MyDingDanActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_MyQiangdanActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_SSHuoYuanActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_XianLuActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_Home_Fragment extends BaseV4Fragment implements BaseInterface{
	
	// 我的订单
	private LinearLayout dingdan_lin;
	// 我的抢单
	private LinearLayout qiangdan_lin;
	// 发布线路
	private LinearLayout xianlu_lin;
	// 实时货源
	private LinearLayout shishihuoyuan_lin;
	// 合作企业
	private LinearLayout hezuoqiye_lin;
	
	/**
	 * Opened in initData; each request reads "login_token" from it at send time, so a newer token
	 * is picked up, and an empty token is sent when none is stored.
	 */
	private SharedPreferences spf;
	// 发布人id
	private String releaseperson_id;
	/**
	 * These lists collect results across all requestOrderDetail calls for one click. They are
	 * cleared once the click's details are in, after the activity starts when one does.
	 */
	private ArrayList<String> orderdetail_sendcity = new ArrayList<String>();
	private ArrayList<String> orderdetail_receivecity = new ArrayList<String>();
	private ArrayList<String> orderdetail_companytrafficname = new ArrayList<String>();
	private ArrayList<String> orderdetail_index = new ArrayList<String>();
	private ArrayList<String> orderdetail_categorychn = new ArrayList<String>();
	private ArrayList<String> orderdetail_receivearea = new ArrayList<String>();
	private ArrayList<String> orderdetail_sendarea = new ArrayList<String>();
	private ArrayList<String> orderdetail_timedepart = new ArrayList<String>();
	private ArrayList<String> orderdetail_driverprice = new ArrayList<String>();
	/**
	 * Filled by the status request, one entry per successful reply. The detail request can add
	 * zero or several entries per order, so this list lines up by index with the detail lists only
	 * when every call succeeds and each order yields exactly one detail element.
	 */
	private ArrayList<String> orderdetail_orderstatus = new ArrayList<String>();
	/**
	 * Gets an entry only when the detail step found a publisher id and the publisher request then
	 * succeeded, so it can be shorter than the other lists.
	 */
	private ArrayList<String> orderdetail_releaseperson = new ArrayList<String>();

	@Override
	public View initLayout(LayoutInflater inflater) {
		// Inflated with a null root, so layout attributes on the XML root element are not applied.
		View v=inflater.inflate(R.layout.fragment_driverprivate_home, null);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		initViewOper();
	}

	@Override
	public void initView() {
		dingdan_lin = (LinearLayout) findViewById(R.id.driverprivate_home_mydingdan);
		qiangdan_lin = (LinearLayout) findViewById(R.id.driverprivate_home_myqiangdan);
		xianlu_lin = (LinearLayout) findViewById(R.id.driverprivate_home_fabuxianlu);
		hezuoqiye_lin = (LinearLayout) findViewById(R.id.driverprivate_home_hezuoqiye);
		shishihuoyuan_lin = (LinearLayout) findViewById(R.id.driverprivate_home_shishihuoyuan);
	}

	@Override
	public void initData() {
		// The preferences file named "token", in private mode; nothing here writes to it.
		spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
	}

	@Override
	public void initViewOper() {
		dingdan_lin.setOnClickListener(new View.OnClickListener() {
			// 我的订单
			@Override
			public void onClick(View v) {
				startActivity(DriverPrivate_MyDingDanActivity.class);
			}
		});
		shishihuoyuan_lin.setOnClickListener(new View.OnClickListener() {
			// 实时货源
			@Override
			public void onClick(View v) {
				startActivity(DriverPrivate_SSHuoYuanActivity.class);
			}
		});
		hezuoqiye_lin.setOnClickListener(new View.OnClickListener() {
			// 合作企业
			@Override
			public void onClick(View v) {
				startActivity(DriverPrivate_HeZuoQiYeActivity.class);
			}
		});
		xianlu_lin.setOnClickListener(new View.OnClickListener() {
			// 发布线路
			@Override
			public void onClick(View v) {
				startActivity(DriverPrivate_XianLuActivity.class);
			}
		});
		qiangdan_lin.setOnClickListener(new View.OnClickListener() {
			// 我的抢单
			@Override
			public void onClick(View v) {
				// Asks for already-grabbed orders, page 1 only; no later page is requested from
				// this screen.
				RequestBody requestBody = new FormBody.Builder()
						.add("already", "true")
						.add("page", "1")
						.build();
				Request request = new Request.Builder()
						.url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_getmyqiangdan_path))
						.header("x-access-token", spf.getString("login_token", ""))
						.post(requestBody)
						.build();
				RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// A failed request is only logged: no dialog appears and no screen opens.
						Log.i("SQW", "请求失败" + e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String msg = response.body().string();
						logi("主界面请求我的抢单消息id成功" + msg);
						// Stays empty if parsing fails before the first id, and ids parsed before
						// a failure are kept. With no ids the loop below makes no calls, the lists
						// stay empty and no screen opens.
						ArrayList<String> order_id = new ArrayList<>();
						try {
							JSONObject json = new JSONObject(msg);
							JSONArray data = json.getJSONObject("data").getJSONArray("driver_demands");
							for (int i = 0; i < data.length(); i++) {
								order_id.add(data.getJSONObject(i).getString("order_id"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The reply can arrive after the fragment has left its activity; then
						// nothing else runs and the shared lists are untouched.
						final Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						// One tap's replies fill the shared lists, start the screen and empty the
						// lists before another tap's replies may touch them.
						synchronized (DriverPrivate_Home_Fragment.this) {
							// Posted to the UI thread because dialogs must be shown there; the
							// blocking calls below stay on this background thread, where Android
							// allows network access.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialogShow(false, null, null);
								}
							});
							for (int i = 0;i < order_id.size(); i++){
								// Each call makes up to three sequential round trips, so 4 ids
								// mean up to 12 blocking requests, all made while the lock is
								// held.
								requestOrderDetail(order_id.get(i));
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialogDismiss();
								}
							});
							// With no send city collected, no activity is started.
							if(orderdetail_sendcity.size() != 0 && getActivity() != null){
								Intent intent = new Intent(activity, DriverPrivate_MyQiangdanActivity.class);
								intent.putExtra("send_city", orderdetail_sendcity);
								intent.putExtra("receive_city", orderdetail_receivecity);
								intent.putExtra("company_traffic_name", orderdetail_companytrafficname);
								intent.putExtra("index", orderdetail_index);
								intent.putExtra("category_chn", orderdetail_categorychn);
								intent.putExtra("receive_area", orderdetail_receivearea);
								intent.putExtra("send_area", orderdetail_sendarea);
								intent.putExtra("time_depart", orderdetail_timedepart);
								intent.putExtra("driver_price", orderdetail_driverprice);
								intent.putExtra("order_status", orderdetail_orderstatus);
								intent.putExtra("real_name", orderdetail_releaseperson);
								logi("测试>>>>>>主界面抢单详情物流单价数据大小" + orderdetail_driverprice.size());
								startActivity(intent);
							}
							// Clearing comes after startActivity, and runs with or without it, so the
							// next click starts from empty lists.
							orderdetail_sendcity.clear();
							orderdetail_receivecity.clear();
							orderdetail_companytrafficname.clear();
							orderdetail_index.clear();
							orderdetail_categorychn.clear();
							orderdetail_receivearea.clear();
							orderdetail_sendarea.clear();
							orderdetail_timedepart.clear();
							orderdetail_driverprice.clear();
							orderdetail_orderstatus.clear();
							orderdetail_releaseperson.clear();
						}
					}
				});
			}
		});
	}

	/**
	 * Runs three blocking requests in order: order detail, order status, then publisher. The
	 * publisher request uses releaseperson_id written by the detail step. If that step fails, no
	 * publisher is requested.
	 */
	private void requestOrderDetail(String order_id){
		// Left null if the detail call fails or returns an empty array, and the publisher step is
		// then skipped.
		releaseperson_id = null;
		Activity activity = getActivity();
		// Checked per order because the loop can outlast the fragment's attachment; string
		// resources are then read from this activity.
		if (activity == null) {
			return;
		}
		/**
		 * 订单详情
		 */
		RequestBody requestBody = new FormBody.Builder()
				.add("order_id", order_id)
				.build();
		Request request = new Request.Builder()
				.url(activity.getString(R.string.network_ip) + activity.getString(R.string.network_port_pass) + activity.getString(R.string.driverprivate_getmyqiangdandetail_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody)
				.build();
		try {
			// execute() blocks, so this method may only run off the main thread, as it does from
			// the OkHttp callback.
			Response response = RscApplication.okHttpClient.newCall(request).execute();
			if (response.isSuccessful()){
				String msg = response.body().string();
				logi("主界面同步循环查询抢单详情成功" + msg);
				try {
					JSONObject json = new JSONObject(msg);
					// Each element appends one entry to every detail list, so a reply with two
					// elements grows those lists by two for a single order id.
					JSONArray data = json.getJSONArray("data");
					for (int i = 0;i < data.length(); i++){
						orderdetail_sendcity.add(data.getJSONObject(i).getString("send_city"));
						orderdetail_receivecity.add(data.getJSONObject(i).getString("receive_city"));
						orderdetail_companytrafficname.add(data.getJSONObject(i).getString("company_traffic_name"));
						orderdetail_index.add(data.getJSONObject(i).getString("index"));
						orderdetail_categorychn.add(data.getJSONObject(i).getString("category_chn"));
						// Area strings join province, city and district with no separator; for
						// example "P", "C" and "D" give "PCD".
						orderdetail_receivearea.add(data.getJSONObject(i).getString("receive_province")
								+ data.getJSONObject(i).getString("receive_city")
								+ data.getJSONObject(i).getString("receive_district"));
						orderdetail_sendarea.add(data.getJSONObject(i).getString("send_province")
								+ data.getJSONObject(i).getString("send_city")
								+ data.getJSONObject(i).getString("send_district"));
						orderdetail_timedepart.add(data.getJSONObject(i).getString("time_depart"));
						orderdetail_driverprice.add(data.getJSONObject(i).getString("driver_price"));
						// 发布人id
						releaseperson_id = data.getJSONObject(i).getString("user_traffic_id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Unsuccessful responses are closed here; on success, reading the body with
				// string() closes it.
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		/**
		 * 中的状态
		 */
		RequestBody requestBody_orderstatus = new FormBody.Builder()
				.add("order_id", order_id)
				.build();
		Request request_orderstatus = new Request.Builder()
				.url(activity.getString(R.string.network_ip) + activity.getString(R.string.network_port_pass) + activity.getString(R.string.driverprivate_getmyqiangdandetail_orderstatus_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody_orderstatus)
				.build();
		try {
			Response response = RscApplication.okHttpClient.newCall(request_orderstatus).execute();
			if (response.isSuccessful()){
				String msg = response.body().string();
				logi("主界面同步循环查询抢单详情中的状态成功" + msg);
				try {
					JSONObject json = new JSONObject(msg);
					// The "data" value is kept as a string, and it is added even when the detail
					// step for this order failed.
					orderdetail_orderstatus.add(json.getString("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		/**
		 * 中的发布人
		 */
		if (releaseperson_id == null) {
			return;
		}
		RequestBody requestBody_releaseperson = new FormBody.Builder()
				.add("user_id", releaseperson_id)
				.build();
		Request request_releaseperson = new Request.Builder()
				.url(activity.getString(R.string.network_ip) + activity.getString(R.string.network_port_account) + activity.getString(R.string.driverprivate_getmyqiangdandetail_releaseperson_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody_releaseperson)
				.build();
		try {
			Response response = RscApplication.okHttpClient.newCall(request_releaseperson).execute();
			if (response.isSuccessful()){
				String msg = response.body().string();
				logi("主界面同步循环查询抢单详情中的发布人成功" + msg);
				try {
					JSONObject json = new JSONObject(msg);
					JSONObject data = json.getJSONObject("data");
					// Only real_name is kept, and it goes out as the "real_name" extra.
					orderdetail_releaseperson.add(data.getString("real_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
