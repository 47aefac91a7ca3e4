/*
 * Shows the saved business cards in a pull-to-refresh list, keeping each card as seven parallel
 * string lists, one per field, where the same index in every list describes one card. The lists
 * arrive from the launching Intent, a BaseAdapter draws rows from them, and tapping a row opens
 * BusinessCard_DetailInfoActivity with that card's fields. Pulling down reloads page 1 and pulling
 * up appends the next page, against the plain list endpoint or, after a search reply has come
 * back, the search endpoint with the typed name. Load replies are parsed on the main thread and
 * then message mHandler to redraw and stop the pull animation. A row's delete button posts the
 * card's user id and, on success, drops that index from all seven lists.
 */
package com.teldalix.activity_driverprivate;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.utils.ToastUtil;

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

/*
 * 名片收藏界面
 */
public class DriverPrivate_BusinessCardActivity extends BaseActivity implements
		BaseInterface {
	private TextView titleText;
	private PullToRefreshListView pullToListView_businesscard;
	/**
	 * Index i of each list belongs to the same card: getCount takes realname's size, while
	 * getView, row taps and delete read the other lists at the same index, so every add or remove
	 * has to touch all seven lists in step.
	 */
	private ArrayList<String> realname, fullname, photourl, userid, phone,
			introduce, address;
	/**
	 * Created once in refreshData; the network callbacks and mHandler call notifyDataSetChanged on
	 * it after they change the lists.
	 */
	private BaseAdapter mAdapter;
	private ImageView Businesscard_searchimg;
	// 更改listview
	private Handler mHandler = new Handler() {

		// The Handler is built in a field initializer while the activity is created on the main
		// thread, so its no-argument constructor binds it to that thread's looper and this method
		// runs there. Any message, whatever its what value, redraws the list and ends the pull
		// animation; the four load methods send 0 after parsing and also on network failure, so
		// the spinner stops in both cases.
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			mAdapter.notifyDataSetChanged();
			pullToListView_businesscard.onRefreshComplete();

		}
	};
	/**
	 * Last non-empty text sent from the search box; the search pull-down and load-more requests
	 * reuse it as the name parameter.
	 */
	protected String searchstr;
	private EditText businesscard_searchet;
	/**
	 * Next page for plain load-more. It starts at 2, each pull-down reply resets it to 2, and each
	 * load-more reply adds one, so after a pull-down the first pull-up asks for page 2 and the
	 * next one for page 3.
	 */
	private int pageflag = 2;
	/**
	 * Same paging counter for the search endpoint, reset to 2 by the search pull-down reply.
	 */
	protected int pageflag_search = 2;
	// 标签，标识此时是否进行了搜索操作
	protected int searchflag = 0;
	/**
	 * Opened in initData; each request reads login_token from it when it is sent, for the
	 * x-access-token header, and sends an empty string when the key is absent.
	 */
	private SharedPreferences spf;

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.driverprivate_mycenter_businesscard);
		// The order matters: refreshData, called from initData, sets the adapter on the list view
		// that initView looks up, and initViewOper needs both the search button and spf to be set
		// already.
		initView();
		initData();
		initViewOper();
	}

	@Override
	public void initView() {
		titleText = tvById(R.id.toptitle_text);
		titleText.setText("名片收藏");

		// 获得PullToRefreshListView对象
		pullToListView_businesscard = (PullToRefreshListView) this
				.findViewById(R.id.businesscard_lv);
		// 设置刷新标签
		ILoadingLayout startLoadingLayout = pullToListView_businesscard
				.getLoadingLayoutProxy(true, false);
		// The proxy taken with (true, false) reaches only the header shown on pull-down; the one
		// below, taken with (false, true), reaches only the footer used for pull-up.
		startLoadingLayout.setPullLabel("下拉刷新");
		startLoadingLayout.setRefreshingLabel("正在刷新中...");
		startLoadingLayout.setReleaseLabel("释放即可刷新");
		// 设置加载标签
		ILoadingLayout endLoadingLayout = pullToListView_businesscard
				.getLoadingLayoutProxy(false, true);
		endLoadingLayout.setPullLabel("上拉加载更多");
		endLoadingLayout.setRefreshingLabel("拼命加载中...");
		endLoadingLayout.setReleaseLabel("释放即可加载更多");
		// 搜索输入框
		businesscard_searchet = etById(R.id.businesscard_search_et);
		// 搜索按钮
		Businesscard_searchimg = imgById(R.id.businesscard_search_img);
	}

	/**
	 * Builds the adapter over the seven lists and wires the row taps. The adapter keeps the list
	 * objects themselves, so later clear and add calls show up after notifyDataSetChanged without
	 * building it again.
	 */
	private void refreshData() {
		mAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder;
				// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs
				// only when a row is first inflated.
				if (convertView == null) {// 第一次创建
					convertView = LayoutInflater.from(
							DriverPrivate_BusinessCardActivity.this).inflate(
							R.layout.businesscard_listview_item, parent, false);
					holder = new ViewHolder();
					// 初始化各个组件
					holder.real_name = (TextView) convertView
							.findViewById(R.id.businesscard_realname);
					holder.full_name = (TextView) convertView
							.findViewById(R.id.businesscard_fullname);
					holder.head_img = (ImageView) convertView
							.findViewById(R.id.businesscard_headimg);
					holder.delete = (ImageButton) convertView
							.findViewById(R.id.businesscard_delete);
					convertView.setTag(holder);
				} else {// 非第一次创建
					holder = (ViewHolder) convertView.getTag();
				}
				// 填充内容
				holder.real_name.setText(realname.get(position));
				// fullname is read at the same position as realname, so the two lists must line
				// up. The delete listener below is set again on every call and replaces whatever
				// listener a recycled row carried, so it uses this row's position.
				holder.full_name.setText(fullname.get(position));
				/**
				 * 删除操作
				 */
				holder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The id is read when the button is tapped, and the reply looks the card
						// up again by that id rather than by position, because a refresh may have
						// cleared or refilled the lists in the meantime.
						final String deleteId = userid.get(position);
						RequestBody requestBody = new FormBody.Builder().add(
								"user_id", deleteId).build();
						Request request = new Request.Builder()
								.url(getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_deletebusinesscard_path))
								.header("x-access-token",
										spf.getString("login_token", ""))
								.post(requestBody).build();
						// The reply arrives on an OkHttp worker thread. Only a status of "success"
						// leads to removal; any other status, or a body that fails to parse,
						// changes nothing on screen.
						RscApplication.okHttpClient.newCall(request).enqueue(
								new Callback() {
									@Override
									public void onResponse(Call arg0,
											Response response)
											throws IOException {
										JSONObject jObject;
										try {
											jObject = new JSONObject(response
													.body().string());
											if (jObject.getString("status")
													.equals("success")) {
												// 重新刷新界面
												runOnUiThread(new Runnable() {
													@Override
													public void run() {

														// 移除记录
														int index = userid.indexOf(deleteId);
														// The card may already be gone, for example when a
														// pull-down cleared the lists before this reply came
														// back, and then there is nothing to remove. If ids
														// repeat, indexOf finds only the first match.
														if (index < 0) {
															return;
														}
														// The same index is removed from all seven lists so
														// that they stay aligned.
														realname.remove(index);
														fullname.remove(index);
														photourl.remove(index);
														userid.remove(index);
														phone.remove(index);
														introduce
																.remove(index);
														address.remove(index);
														mAdapter.notifyDataSetChanged();
														ToastUtil.showToastSting(
																DriverPrivate_BusinessCardActivity.this,
																"删除成功");
													}
												});

											}

										} catch (JSONException e) {

											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Call arg0,
											IOException e) {

										// A failed delete only writes a log line, and the row
										// stays in the list.
										Log.i("SQW", "请求失败" + e.getMessage());
									}
								});
					}
				});
				// 设置头像加载
				Glide.with(DriverPrivate_BusinessCardActivity.this)
						.load(photourl.get(position)).centerCrop()
						.crossFade().error(R.drawable.company_logo)
						.into(holder.head_img);

				// Glide above loads the photo URL, cropped to fill the view, and shows
				// company_logo when the load fails.
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// Row ids are simply positions, so they shift when rows are removed.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return realname.get(position);
			}

			@Override
			public int getCount() {
				return realname.size();
			}
		};
		pullToListView_businesscard.setAdapter(mAdapter);

		// 设置点击item的监听事件
		pullToListView_businesscard
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// The reported position is one higher than the list index, so position - 1
						// maps the first card, reported as 1, to index 0. The detail screen
						// receives the fields as extras, and address may be null when the company
						// had no province.
						Intent intent = new Intent(
								DriverPrivate_BusinessCardActivity.this,
								BusinessCard_DetailInfoActivity.class);
						intent.putExtra("realname",
								realname.get(position - 1));
						intent.putExtra("phone", phone.get(position - 1));
						intent.putExtra("introduce",
								introduce.get(position - 1));
						intent.putExtra("address",
								address.get(position - 1));
						intent.putExtra("photourl",
								photourl.get(position - 1));
						startActivity(intent);
					}
				});
	}

	@Override
	public void initData() {
		spf = getSharedPreferences("token", MODE_PRIVATE);
		Intent intent = getIntent();
		// Later refreshes clear and refill the very list objects returned by these calls.
		realname = intent.getStringArrayListExtra("realname");
		fullname = intent.getStringArrayListExtra("fullname");
		photourl = intent.getStringArrayListExtra("photourl");
		userid = intent.getStringArrayListExtra("userid");
		phone = intent.getStringArrayListExtra("phone");
		introduce = intent.getStringArrayListExtra("introduce");
		address = intent.getStringArrayListExtra("address");

		// refreshData must come after the lists are set, since the adapter reads them.
		refreshData();
	}

	private void pullDownToRefresh() {
		// The lists are emptied and redrawn at once, so the old cards disappear while page 1 is
		// fetched.
		realname.clear();
		fullname.clear();
		photourl.clear();
		userid.clear();
		phone.clear();
		introduce.clear();
		address.clear();
		mAdapter.notifyDataSetChanged();
		// 添加参数
		RequestBody requestBody = new FormBody.Builder().add("type", "TRAFFIC")
				.add("page", "1").build();
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip)
						+ getString(R.string.network_port_account)
						+ getString(R.string.driverprivate_getbusinesscard_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody).build();
		// The callback runs off the main thread: the lists are filled and the list told at once on
		// the main thread, and mHandler ends the pull animation.
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				// The body is read on the worker thread, before the work moves to the main thread.
				final String msg = response.body().string();
				// The adapter reads these lists, so they change on the main thread only.
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
				logi("刷新消息成功" + msg);
				JSONObject jObject;
				try {
					jObject = new JSONObject(msg);
					JSONObject jObject2 = jObject.getJSONObject("data");
					JSONArray jArray_user = jObject2.getJSONArray("user");
					JSONArray jArray_company = jObject2.getJSONArray("company");
					// The i-th company object belongs to the i-th user. The loop runs over the
					// user array, so a shorter company array throws JSONException partway through
					// the loop.
					for (int i = 0; i < jArray_user.length(); i++) {
						realname.add(jArray_user.getJSONObject(i).getString(
								"real_name"));
						fullname.add(jArray_company.getJSONObject(i).getString(
								"full_name"));
						photourl.add(jArray_user.getJSONObject(i).getString(
								"photo_url"));
						userid.add(jArray_user.getJSONObject(i)
								.getString("_id"));
						phone.add(jArray_user.getJSONObject(i).getString(
								"phone"));
						introduce.add(jArray_company.getJSONObject(i)
								.getString("des"));
						// The address joins province, city, district and addr with no separator;
						// for example "A", "B", "C" and "D" give "ABCD". With no province a null
						// entry is still added, so address keeps the same index as the other
						// lists.
						if (!jArray_company.getJSONObject(i).isNull("province")) {
							address.add(jArray_company.getJSONObject(i)
									.getString("province")
									+ jArray_company.getJSONObject(i)
											.getString("city")
									+ jArray_company.getJSONObject(i)
											.getString("district")
									+ jArray_company.getJSONObject(i).getString(
											"addr"));
						} else {
							address.add(null);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A throw in the middle of a card can leave the first lists one entry longer
					// than the rest. trimLists cuts them back, so sizes 5,4,4,4,4,4,4 all become
					// 4.
					trimLists();
				}
				mAdapter.notifyDataSetChanged();
				// The message to mHandler ends the pull animation. pageflag goes back to 2 because
				// page 1 has just been loaded again.
				mHandler.sendEmptyMessage(0);
				pageflag = 2;
				}});

			}

			@Override
			public void onFailure(Call arg0, IOException e) {
				Log.i("SQW", "请求失败" + e.getMessage());
				// After a failure the lists stay empty from the clear above, and only the
				// animation is stopped.
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	private void pullDownToRefresh_search() {
		// Works like pullDownToRefresh, but posts to the search path with the stored searchstr as
		// name and resets pageflag_search. After a parse error the lists keep whatever was added
		// before the error.
		realname.clear();
		fullname.clear();
		photourl.clear();
		userid.clear();
		phone.clear();
		introduce.clear();
		address.clear();
		mAdapter.notifyDataSetChanged();
		// 添加参数
		RequestBody requestBody = new FormBody.Builder().add("type", "TRAFFIC")
				.add("page", "1").add("name", searchstr).build();
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip)
						+ getString(R.string.network_port_account)
						+ getString(R.string.driverprivate_searchbusinesscard_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody).build();
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				final String msg = response.body().string();
				// The adapter reads these lists, so they change on the main thread only.
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
				logi("搜索刷新消息成功" + msg);
				JSONObject jObject;
				try {
					jObject = new JSONObject(msg);
					JSONObject jObject2 = jObject.getJSONObject("data");
					JSONArray jArray_user = jObject2.getJSONArray("user");
					JSONArray jArray_company = jObject2.getJSONArray("company");
					for (int i = 0; i < jArray_user.length(); i++) {
						realname.add(jArray_user.getJSONObject(i).getString(
								"real_name"));
						fullname.add(jArray_company.getJSONObject(i).getString(
								"full_name"));
						photourl.add(jArray_user.getJSONObject(i).getString(
								"photo_url"));
						userid.add(jArray_user.getJSONObject(i)
								.getString("_id"));
						phone.add(jArray_user.getJSONObject(i).getString(
								"phone"));
						introduce.add(jArray_company.getJSONObject(i)
								.getString("des"));
						if (!jArray_company.getJSONObject(i).isNull("province")) {
							address.add(jArray_company.getJSONObject(i)
									.getString("province")
									+ jArray_company.getJSONObject(i)
											.getString("city")
									+ jArray_company.getJSONObject(i)
											.getString("district")
									+ jArray_company.getJSONObject(i).getString(
											"addr"));
						} else {
							address.add(null);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				mAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(0);
				pageflag_search = 2;
				}});

			}

			@Override
			public void onFailure(Call arg0, IOException e) {
				Log.i("SQW", "请求失败" + e.getMessage());
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	private void pullUpToRefresh() {
		// 添加参数
		RequestBody requestBody = new FormBody.Builder().add("type", "TRAFFIC")
				.add("page", "" + pageflag).build();
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip)
						+ getString(R.string.network_port_account)
						+ getString(R.string.driverprivate_getbusinesscard_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody).build();
		// Unlike pull-down, nothing is cleared here: the parsed cards are appended after the ones
		// already shown.
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				final String msg = response.body().string();
				// The adapter reads these lists, so they change on the main thread only.
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
				logi("加载更多消息成功" + msg);

				JSONObject jObject;
				try {
					jObject = new JSONObject(msg);
					JSONObject jObject2 = jObject.getJSONObject("data");
					JSONArray jArray_user = jObject2.getJSONArray("user");
					JSONArray jArray_company = jObject2.getJSONArray("company");

					for (int i = 0; i < jArray_user.length(); i++) {
						realname.add(jArray_user.getJSONObject(i).getString(
								"real_name"));
						fullname.add(jArray_company.getJSONObject(i).getString(
								"full_name"));
						photourl.add(jArray_user.getJSONObject(i).getString(
								"photo_url"));
						userid.add(jArray_user.getJSONObject(i)
								.getString("_id"));
						phone.add(jArray_user.getJSONObject(i).getString(
								"phone"));
						introduce.add(jArray_company.getJSONObject(i)
								.getString("des"));
						if (!jArray_company.getJSONObject(i).isNull("province")) {
							address.add(jArray_company.getJSONObject(i)
									.getString("province")
									+ jArray_company.getJSONObject(i)
											.getString("city")
									+ jArray_company.getJSONObject(i)
											.getString("district")
									+ jArray_company.getJSONObject(i).getString(
											"addr"));
						} else {
							address.add(null);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				mAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(0);
				// pageflag goes up after every reply that reaches onResponse, even one that failed
				// to parse or held no cards, so the next pull asks for the page after it.
				pageflag++;
				}});
			}

			@Override
			public void onFailure(Call arg0, IOException e) {
				Log.i("SQW", "请求失败" + e.getMessage());
				// After a network failure pageflag stays the same, so the next pull-up asks for
				// the same page again.
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	// 搜索加载更多
	private void pullUpToRefresh_search() {
		// 添加参数
		RequestBody requestBody = new FormBody.Builder().add("type", "TRAFFIC")
				.add("page", "" + pageflag_search).add("name", searchstr)
				.build();
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip)
						+ getString(R.string.network_port_account)
						+ getString(R.string.driverprivate_searchbusinesscard_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody).build();
		// Appends search results for page pageflag_search, using the same searchstr that the
		// search started with.
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				final String msg = response.body().string();
				// The adapter reads these lists, so they change on the main thread only.
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
				logi("搜索加载更多消息成功" + msg);

				JSONObject jObject;
				try {
					jObject = new JSONObject(msg);
					JSONObject jObject2 = jObject.getJSONObject("data");
					JSONArray jArray_user = jObject2.getJSONArray("user");
					JSONArray jArray_company = jObject2.getJSONArray("company");

					for (int i = 0; i < jArray_user.length(); i++) {
						realname.add(jArray_user.getJSONObject(i).getString(
								"real_name"));
						fullname.add(jArray_company.getJSONObject(i).getString(
								"full_name"));
						photourl.add(jArray_user.getJSONObject(i).getString(
								"photo_url"));
						userid.add(jArray_user.getJSONObject(i)
								.getString("_id"));
						phone.add(jArray_user.getJSONObject(i).getString(
								"phone"));
						introduce.add(jArray_company.getJSONObject(i)
								.getString("des"));
						if (!jArray_company.getJSONObject(i).isNull("province")) {
							address.add(jArray_company.getJSONObject(i)
									.getString("province")
									+ jArray_company.getJSONObject(i)
											.getString("city")
									+ jArray_company.getJSONObject(i)
											.getString("district")
									+ jArray_company.getJSONObject(i).getString(
											"addr"));
						} else {
							address.add(null);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				mAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(0);
				// Counts up like pageflag, but only for search pages.
				pageflag_search++;
				}});
			}

			@Override
			public void onFailure(Call arg0, IOException e) {
				Log.i("SQW", "请求失败" + e.getMessage());
				// After a failure pageflag_search stays the same, so the next pull-up asks for
				// that search page again.
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Cuts all seven lists back to the shortest one, so a card parsed only in part is dropped.
	 */
	private void trimLists() {
		// n is the smallest of the seven sizes. subList(n, size).clear() removes the tail in place
		// and does nothing to a list that already has length n.
		int n = Math.min(Math.min(Math.min(realname.size(), fullname.size()),
				Math.min(photourl.size(), userid.size())), Math.min(
				Math.min(phone.size(), introduce.size()), address.size()));
		realname.subList(n, realname.size()).clear();
		fullname.subList(n, fullname.size()).clear();
		photourl.subList(n, photourl.size()).clear();
		userid.subList(n, userid.size()).clear();
		phone.subList(n, phone.size()).clear();
		introduce.subList(n, introduce.size()).clear();
		address.subList(n, address.size()).clear();
	}

	/**
	 * Holds the four row views, found once per inflated row and stored as that row's tag.
	 */
	private static class ViewHolder {
		private TextView real_name, full_name;
		private ImageView head_img;
		private ImageButton delete;
	}

	// 设置pulltolistview刷新的监听事件
	private void setOnRefreshListener() {
		// A searchflag of 0 sends pulls to the plain list requests and 1 sends them to the search
		// requests; any other value registers nothing. Registering again replaces the listener set
		// before, and that is how the search reply switches modes.
		if (searchflag == 0) {
			pullToListView_businesscard
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// The current date and time, in abbreviated form, become the
							// last-updated text before the reload starts.
							String label = DateUtils
									.formatDateTime(
											DriverPrivate_BusinessCardActivity.this,
											System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME
													| DateUtils.FORMAT_SHOW_DATE
													| DateUtils.FORMAT_ABBREV_ALL);

							// 更新刷新时间
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);

							pullDownToRefresh();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							pullUpToRefresh();
						}

					});

		} else if (searchflag == 1) {// 有搜索记录情况下
			pullToListView_businesscard
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {

							String label = DateUtils
									.formatDateTime(
											DriverPrivate_BusinessCardActivity.this,
											System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME
													| DateUtils.FORMAT_SHOW_DATE
													| DateUtils.FORMAT_ABBREV_ALL);
							// 更新刷新时间
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);

							pullDownToRefresh_search();

						}

						// 上拉
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							pullUpToRefresh_search();
						}

					});
		}
	}

	@Override
	public void initViewOper() {
		// 设置pulltolistview刷新的监听事件
		setOnRefreshListener();
		Businesscard_searchimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 获得EditText相关信息
				searchstr = getTvtext(businesscard_searchet);
				// An empty query only shows a toast; no request is sent and searchflag does not
				// change.
				if (searchstr.length() == 0) {
					ToastUtil.showToastSting(
							DriverPrivate_BusinessCardActivity.this,
							"请输入搜索内容");
				} else {
					// 设置标签 1表示搜索过
					searchflag = 1;

					// 添加参数
					RequestBody requestBody = new FormBody.Builder().add(
							"type", "TRAFFIC").add("page", "1")
							.add("name", searchstr).build();
					// searchflag is set before the request, but the refresh listener is switched
					// only when a reply arrives, in the runnable below. Page 1 of the search is
					// requested here directly, not through pullDownToRefresh_search.
					Request request = new Request.Builder()
							.url(getString(R.string.network_ip)
									+ getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_searchbusinesscard_path))
							.header("x-access-token",
									spf.getString("login_token", ""))
							.post(requestBody).build();
					RscApplication.okHttpClient.newCall(request).enqueue(
							new Callback() {

								@Override
								public void onResponse(Call arg0,
										Response response) throws IOException {
									final String msg = response.body().string();
									// The adapter reads these lists, so they change on the main thread only.
									runOnUiThread(new Runnable() {
									@Override
									public void run() {
									logi("搜索返回的信息" + msg);

									// 先清空list
									realname.clear();
									// Together with realname above, all seven lists are cleared
									// only once the reply is in, so the previous cards stay on
									// screen while the search runs.
									fullname.clear();
									photourl.clear();
									userid.clear();
									phone.clear();
									introduce.clear();
									address.clear();
									JSONObject jObject;
									try {
										jObject = new JSONObject(msg);
										JSONObject jObject2 = jObject
												.getJSONObject("data");
										JSONArray jArray_user = jObject2
												.getJSONArray("user");
										JSONArray jArray_company = jObject2
												.getJSONArray("company");
										for (int i = 0; i < jArray_user
												.length(); i++) {
											realname.add(jArray_user
													.getJSONObject(i)
													.getString("real_name"));
											fullname.add(jArray_company
													.getJSONObject(i)
													.getString("full_name"));
											photourl.add(jArray_user
													.getJSONObject(i)
													.getString("photo_url"));
											userid.add(jArray_user
													.getJSONObject(i)
													.getString("_id"));
											phone.add(jArray_user
													.getJSONObject(i).getString(
															"phone"));
											introduce
													.add(jArray_company
															.getJSONObject(i)
															.getString("des"));
											if (!jArray_company
													.getJSONObject(i).isNull(
															"province")) {
												address.add(jArray_company
														.getJSONObject(i)
														.getString("province")
														+ jArray_company
																.getJSONObject(
																		i)
																.getString(
																		"city")
														+ jArray_company
																.getJSONObject(
																		i)
																.getString(
																		"district")
														+ jArray_company
																.getJSONObject(
																		i)
																.getString(
																		"addr"));
											} else {
												address.add(null);
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
									logi("测试搜索大小" + realname.size());
									// This code already runs on the main thread, where
									// runOnUiThread runs the runnable at once, so the redraw and
									// the listener switch happen before the enclosing run returns.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											mAdapter.notifyDataSetChanged();
											// 重新设置刷新监听
											setOnRefreshListener();
										}
									});
									}});

								}

								@Override
								public void onFailure(Call arg0, IOException e) {
									// On failure the listener is not switched, so pulls keep using
									// whichever mode was registered before, even though searchflag
									// is already 1.
									Log.i("SQW", "请求失败" + e.getMessage());
								}
							});

				}

			}
		});

	}
}
