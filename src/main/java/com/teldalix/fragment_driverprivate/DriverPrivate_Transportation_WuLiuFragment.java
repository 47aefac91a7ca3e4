/*
 * Shows the logistics companies the driver is attached to in a pull-to-refresh list, with each
 * row's name, logo and order count. The first page loads once the activity is created. The list
 * request is enqueued on OkHttp, and for each company a second, blocking request fills in its
 * counts. The parsed rows then reach the UI thread through EventBus, where the adapter is built.
 * Pull down reloads page 1 and pull up asks for the page in pageflag; both hand their rows to
 * mHandler, which appends them to the shared xinxibu_arr and stops the refresh indicator.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.activity_driverprivate.DriverPrivate_CompanyHomepageActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.javabean.XinXiBuJavaBean;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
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

public class DriverPrivate_Transportation_WuLiuFragment extends Fragment {

	private PullToRefreshListView pullToListView_renzheng;

	/**
	 * Built only in refreshData, so it stays null until the first rows arrive; mHandler checks for
	 * that before notifying.
	 */
	private BaseAdapter mAdapter;

	/** 信息部实体JavaBean */
	private ArrayList<XinXiBuJavaBean> xinxibu_arr;
	/** 上拉加载时请求的下一页页码 */
	private int pageflag = 2;

	/**
	 * Opened in initData; its login_token is sent as x-access-token on every request here, or an
	 * empty string when no token is stored.
	 */
	private SharedPreferences spf;
	
	/**
	 * Written from the initial load's OkHttp callback through post, so the text is always set on
	 * the UI thread.
	 */
	private TextView tv_title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.driverprivate_xinxibu_renzheng, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs first because initData's callback writes tv_title, and
		// setOnRefreshListener and refreshData need pullToListView_renzheng; getView() is already
		// available in onActivityCreated.
		initView();
		initData();
		initViewOper();
	}

	private void initViewOper() {
		setOnRefreshListener();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSendRequestMessageEvent(SendXinxibuDetailsEvent event) {
		xinxibu_arr = event.getXinxibu_arr();
		refreshData();
	}

	private void initData() {
		spf = getActivity().getSharedPreferences("token", Activity.MODE_PRIVATE);
		// Registered before the request is enqueued, so the event posted from its callback finds
		// this subscriber; onDestroy unregisters.
		EventBus.getDefault().register(this);
		RequestBody requestBody = new FormBody.Builder()
				.add("type", "1")
				.add("name", "")
				.add("page", "1").build();

		Request request = new Request.Builder().url(getString(R.string.network_ip)+getString(R.string.network_port_account)+ getString(R.string.driverprivate_getpartner_path))
				.header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
		RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg = response.body().string();
				Log.i("SQW", "认证信息部界面请求列表信息成功"+msg);
				JSONObject obj;
				try {
					obj = new JSONObject(msg);
					JSONObject object = obj.getJSONObject("data");
					// The title shows data.count, not array.length(), so it can differ from the
					// number of rows on this page.
					final int count = object.getInt("count");
					JSONArray array = object.getJSONArray("company");
					XinXiBuJavaBean xinxibu_details;
					ArrayList<XinXiBuJavaBean> xinxibu_arr = new ArrayList<>();
					for ( int i=0 ; i<array.length() ; i++){
						xinxibu_details = new XinXiBuJavaBean();
						if (array.getJSONObject(i).has("url_logo")) {
							xinxibu_details.setHeadurl(array.getJSONObject(i).getString("url_logo"));
						}else{
							xinxibu_details.setHeadurl(null);
						}
						xinxibu_details.setFullname(array.getJSONObject(i).getString("full_name"));
						// Runs synchronously on this OkHttp callback thread, so companies are
						// detailed one after another and none is shown until all are done.
						requestOrderDetail(array.getJSONObject(i).getString("_id"),xinxibu_details);
						xinxibu_details.setCompany_id(array.getJSONObject(i).getString("_id"));
						xinxibu_arr.add(xinxibu_details);
						// Posted because this callback is not on the UI thread; every iteration
						// posts the same text built from count.
						tv_title.post(new Runnable() {
							
							@Override
							public void run() {
								tv_title.setText("我的挂靠企业 "+count);								
							}
						});
					}
					// Not reached when parsing throws, so in that case no event is sent and the
					// list stays empty.
					EventBus.getDefault().post(new SendXinxibuDetailsEvent(xinxibu_arr));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("SQW", "认证信息部界面请求列表信息失败"+e.getMessage());
			}
		});
	}

	/**
	 * Uses execute(), so the calling thread waits for the response; here it is only called from
	 * OkHttp callbacks, never from the main thread. It writes driver_offer_count and order_count
	 * into the given bean in place. On a non-success status, an IOException or bad JSON, the bean
	 * keeps whatever it already held.
	 */
	private void requestOrderDetail(String id, final XinXiBuJavaBean xinxibu_details) {
		RequestBody requestBody_detail = new FormBody.Builder().add("company_id",id).build();
		// Uses the network_port_pass port resource, unlike the list requests, which use
		// network_port_account.
		Request request_detail = new Request.Builder().url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+ getString(R.string.driverprivate_getpartnerdetail_path))
				.header("x-access-token", spf.getString("login_token", "")).post(requestBody_detail).build();
		try {
			Response response_detail = RscApplication.okHttpClient.newCall(request_detail).execute();
			if (response_detail.isSuccessful()) {
				String msg_detail = response_detail.body().string();
				Log.i("SQW", "我要运输-挂靠物流界面——>物流公司详情："+msg_detail);
				try {
					JSONObject obj_detail = new JSONObject(msg_detail);
					JSONObject data = obj_detail.getJSONObject("data");
					xinxibu_details.setDriver_offer_count(data.getString("driver_offer_count"));
					xinxibu_details.setOrder_count(data.getString("order_count"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				Log.i("SQW", "我要运输-挂靠物流界面——>获取物流公司详情请求失败");
				response_detail.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter over whatever object xinxibu_arr holds right now. It is called when
	 * that field is first assigned, so later appends to the same list show up through
	 * notifyDataSetChanged.
	 */
	private void refreshData() {
		mAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Rows are inflated only when there is no view to recycle; the holder kept in the
				// tag saves the findViewById lookups when a view is reused.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(	R.layout.driverprivate_home_wuliu_listview_item, parent, false);

					holder = new ViewHolder();
					holder.full_name = (TextView) convertView.findViewById(R.id.driverprivate_home_wuliu_fullname);
					holder.head_img = (ImageView) convertView	.findViewById(R.id.driverprivate_home_wuliu_headimg);
					holder.jiaoyiguanxi = (TextView) convertView.findViewById(R.id.driverprivate_home_wuliu_order_count);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.full_name.setText(xinxibu_arr.get(position).getFullname());
				// Shows the bean's order count, which requestOrderDetail set only if its detail
				// request succeeded and parsed.
				holder.jiaoyiguanxi.setText("已有订单"+xinxibu_arr.get(position).getOrder_count());
				// Glide is bound to this fragment so loads follow its lifecycle; the test1
				// drawable is shown when a load fails.
				Glide.with(DriverPrivate_Transportation_WuLiuFragment.this).load(xinxibu_arr.get(position).getHeadurl()).centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
						.error(R.drawable.test1)
						.into(holder.head_img);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return xinxibu_arr.get(position);
			}

			@Override
			public int getCount() {
				return xinxibu_arr.size();
			}
		};

		pullToListView_renzheng.setAdapter(mAdapter);
		
		pullToListView_renzheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), DriverPrivate_CompanyHomepageActivity.class);
				// The click position is reduced by one before indexing, so a click at position 1
				// opens the first company in xinxibu_arr.
				intent.putExtra("company_id", xinxibu_arr.get(position-1).getCompany_id());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register in initData, so the subscription lasts until the fragment itself
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Carries the parsed initial page from the OkHttp thread to onSendRequestMessageEvent;
	 * EventBus matches subscriber and event by this type.
	 */
	private class SendXinxibuDetailsEvent {
		ArrayList<XinXiBuJavaBean> xinxibu_arr;
		
		public ArrayList<XinXiBuJavaBean> getXinxibu_arr() {
			return xinxibu_arr;
		}

		public SendXinxibuDetailsEvent(ArrayList<XinXiBuJavaBean> xinxibu_arr) {
			this.xinxibu_arr = xinxibu_arr;
		}
		
	}

	private static class ViewHolder {
		private TextView full_name;
		private TextView qiangdan;
		private ImageView head_img;
		private TextView jiaoyiguanxi;
	}

	/**
	 * Runs on the thread it was created on. Both refresh callbacks send message 0 here so the
	 * adapter is notified and the refresh indicator stopped off the OkHttp thread. Rows carried in
	 * msg.obj are added to the list here, on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is null only for the empty message from onFailure, which then just notifies
			// the adapter and stops the indicator.
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				ArrayList<XinXiBuJavaBean> rows = (ArrayList<XinXiBuJavaBean>) msg.obj;
				// Still null when a refresh finishes before the initial load's event; then these
				// rows become the list and the adapter is built on them.
				if (xinxibu_arr == null) {
					xinxibu_arr = rows;
					refreshData();
				} else {
					xinxibu_arr.addAll(rows);
				}
			}
			// 通知列表数据已变化
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// 结束刷新状态
			pullToListView_renzheng.onRefreshComplete();
		};
	};

	private void initView() {
		pullToListView_renzheng = (PullToRefreshListView) getView().findViewById(
						R.id.driverprivate_home_xinxibu_renzheng_lv);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		
		// Passing (true, false) targets only the top loading layout; the (false, true) block below
		// sets the bottom one.
		ILoadingLayout startLabels = pullToListView_renzheng
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 下拉刷新
		startLabels.setRefreshingLabel("正在刷新中...");// 刷新时
		startLabels.setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示View

		ILoadingLayout endLabels = pullToListView_renzheng
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 上拉刷新
		endLabels.setRefreshingLabel("拼命加载中...");// 刷新时
		endLabels.setReleaseLabel("释放即可加载更多");// 下来达到一定距离时，显示View

	}

	/**
	 * 下拉刷新时调用的方法
	 */
	private void pullDownToRefresh() {
		// This clears the same list the adapter reads, if the initial load's event has
		// arrived. New rows are appended to this list, not to a fresh one.
		if (xinxibu_arr != null) {
			xinxibu_arr.clear();
			// mAdapter is non-null whenever xinxibu_arr is, because both places that assign the
			// list also call refreshData.
			mAdapter.notifyDataSetChanged();
		}
		RequestBody requestBody = new FormBody.Builder()
				.add("type", "1")
				.add("page", "1")
				.add("name", "")
				.build();
		
		// Same endpoint and fields as the initial load in initData.
		Request request = new Request.Builder().url(getString(R.string.network_ip)+getString(R.string.network_port_account)+ getString(R.string.driverprivate_getpartner_path))
				.header("x-access-token", spf.getString("login_token", "")).post(requestBody).build();
		RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg = response.body().string();
				Log.i("SQW", "认证信息部界面刷新列表信息成功"+msg);
				ArrayList<XinXiBuJavaBean> rows = new ArrayList<>();
				JSONObject obj;
				try {
					obj = new JSONObject(msg);
					JSONArray array = obj.getJSONObject("data").getJSONArray("company");
					XinXiBuJavaBean xinxibu_details;
					for ( int i=0 ; i<array.length() ; i++){
						xinxibu_details = new XinXiBuJavaBean();
						// isNull is true both when url_logo is missing and when it holds JSON
						// null, so either case stores a null logo URL.
						if (!array.getJSONObject(i).isNull("url_logo")) {
							xinxibu_details.setHeadurl(array.getJSONObject(i).getString("url_logo"));
						}else{
							xinxibu_details.setHeadurl(null);
						}
						xinxibu_details.setFullname(array.getJSONObject(i).getString("full_name"));
						// Blocks this callback thread per company, as in the initial load.
						requestOrderDetail(array.getJSONObject(i).getString("_id"),xinxibu_details);
						xinxibu_details.setCompany_id(array.getJSONObject(i).getString("_id"));
						rows.add(xinxibu_details);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent even after a JSONException, so the refresh indicator always stops once a
				// response arrives. onFailure sends it as well.
				mHandler.obtainMessage(0, rows).sendToTarget();
				// Reset so that the next pull up asks for page 2 after this reload of page 1.
				pageflag = 2;
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("SQW", "请求失败"+e.getMessage());
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * 上拉加载时调用的方法
	 */
	private void pullUpToRefresh() {
		// Asks for page pageflag: 2 after the initial load or a pull down, then 3, 4 and so on
		// after each pull-up response.
		RequestBody requestBody = new FormBody.Builder().add("type", "1")
				.add("page", "" + pageflag).add("name", "").build();
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip)	+ getString(R.string.network_port_account)	+ getString(R.string.driverprivate_getpartner_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody).build();
		RscApplication.okHttpClient.newCall(request).enqueue(
				new okhttp3.Callback() {
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String msg = response.body().string();
						Log.i("SQW", "认证信息部界面加载更多列表信息成功" + msg);
						ArrayList<XinXiBuJavaBean> rows = new ArrayList<>();
						JSONObject obj;
						try {
							obj = new JSONObject(msg);
							JSONArray array = obj.getJSONObject("data").getJSONArray("company");
							XinXiBuJavaBean xinxibu_details;
							for ( int i=0 ; i<array.length() ; i++){
								xinxibu_details = new XinXiBuJavaBean();
								if (!array.getJSONObject(i).isNull("url_logo")) {
									xinxibu_details.setHeadurl(array.getJSONObject(i).getString("url_logo"));
								}else{
									xinxibu_details.setHeadurl(null);
								}
								xinxibu_details.setFullname(array.getJSONObject(i).getString("full_name"));
								requestOrderDetail(array.getJSONObject(i).getString("_id"),xinxibu_details);
								xinxibu_details.setCompany_id(array.getJSONObject(i).getString("_id"));
								rows.add(xinxibu_details);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// If parsing failed partway, the rows parsed before the exception are
						// still appended.
						mHandler.obtainMessage(0, rows).sendToTarget();
						// Advances after every response, even one whose JSON failed; onFailure
						// leaves it unchanged, so the same page is requested again next time.
						pageflag++;
					}

					@Override
					public void onFailure(Call call, IOException e) {
						Log.i("SQW", "请求失败" + e.getMessage());
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * 设置刷新监听事件
	 */
	private void setOnRefreshListener() {
		// 调用PullToRefreshListView中的setOnRefreshListener，监听
		pullToListView_renzheng
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 如果为下拉刷新，就调用下拉刷新的方法
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 在下拉刷新的时候，显示上次刷新的时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The label is set before the request starts, so it shows when this
						// refresh began.
						pullDownToRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉刷新的时候，调用上拉的方法
						pullUpToRefresh();
					}
				});
	}

}
