/*
 * Shows a pull-to-refresh list of partner companies, each row a full name and a logo, fetched page
 * by page from one POST endpoint that takes a type, a page number and a name filter. Every request
 * runs on OkHttp's background thread. It hands two parallel lists, logo URLs and full names, back
 * to the main thread through mHandler, runOnUiThread or an EventBus event, where they replace the
 * fields the adapter reads. Browsing and searching share those lists but keep separate next-page
 * counters, and searchflag decides which pair of pull-down and pull-up handlers
 * setOnRefreshListener installs. onActivityCreated must run initView before refreshData, since the
 * adapter is set on the list view, and initData before any request is built, since it loads the
 * token preferences.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;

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

public class DriverPrivate_HeZuoQiYe_PartnerFragment extends Fragment{

	private PullToRefreshListView pullToListView_partner;
	private ImageView partner_searchimg;
	private EditText partner_searchet;
	/**
	 * Trimmed text of the last accepted search; the search pull handlers resend this value, not
	 * the box's current text, so editing the box alone changes nothing until the button is pressed
	 * again.
	 */
	private String searchstr;//用户输入
	/**
	 * Parallel lists: index i of both describes the same company, and headurl_arr holds null where
	 * the server sent a null url_logo. The adapter takes its row count from fullname_arr, so
	 * headurl_arr must be at least as long.
	 */
	private ArrayList<String> headurl_arr = new ArrayList<String>();
	private ArrayList<String> fullname_arr = new ArrayList<String>();
	/**
	 * Set in initData; every request reads the token from it, so no request may be built before
	 * initData has run.
	 */
	private SharedPreferences spf;
	/**
	 * Next browse page to ask for. Page 1 comes from initData or a pull-down, so it starts at 2; a
	 * pull-up sends page=2 and on success moves it to 3, and a pull-down sets it back to 2.
	 */
	private int   pageflag=2;//同时也是请求页面获得的页数
	/**
	 * Same counting for search results: the search button and a search pull-down set it to 2, each
	 * successful search pull-up adds one.
	 */
	private int   pageflag_search=2;//搜索标记
	/**
	 * 0 selects the browse handlers, 1 the search handlers. It is read only when
	 * setOnRefreshListener runs, so changing it alone does not swap the listeners.
	 */
	private int   searchflag=0;//是否处于搜索界面判断搜索界面
	/**
	 * Replaced by each refreshData call; every handler notifies whichever adapter is current.
	 */
	private BaseAdapter mAdapter;
	/**
	 * Built without a Looper, so it is bound to the thread that constructs the fragment;
	 * handleMessage touches views, so that must be the main thread. Each message's obj is a
	 * two-element ArrayList array, logo URLs first and names second; it swaps them in, redraws and
	 * ends the pull animation.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<String>[] filled = (ArrayList<String>[]) msg.obj;
			headurl_arr = filled[0];
			fullname_arr = filled[1];
			mAdapter.notifyDataSetChanged();
			pullToListView_partner.onRefreshComplete();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getActivity().getLayoutInflater().inflate(R.layout.driverprivate_home_hezuoqiye_partner, container,false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		refreshData();
		initData();	
		// Runs while searchflag is still 0, so the first listener installed is the browse pair.
		initViewOper();
	}
	private void initViewOper() {
		//刷新
		setOnRefreshListener();
		//搜索按钮
		partner_searchimg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				searchstr=partner_searchet.getText().toString().trim();
				// Text that is empty after trimming only shows a toast: no request is sent and
				// searchflag stays as it was.
				if (searchstr.length()==0) {
					Toast.makeText(getActivity(), "请输入搜索内容",Toast.LENGTH_SHORT).show();
				}else {
					// Set before the request, so it stays 1 even if the request fails; the
					// listeners switch only when a reply arrives.
					searchflag=1;//搜索界面 
					//发送post请求搜索
					RequestBody requestBody=new FormBody.Builder()
							.add("type", "1")
							.add("page", "1")//第一次搜索
							.add("name",searchstr)//输入想搜索的内容
							.build();
					Request  request =new Request.Builder()
							.url(getString(R.string.network_ip)+getString(R.string.network_port_account)
									+getString(R.string.driverprivate_getpartner_path))
									.header("x-access-token",spf.getString("login_token", ""))
									.post(requestBody)
									.build();
					// OkHttp runs this callback on a background thread. New lists are filled
					// there, and take their place when the adapter is notified
					// through runOnUiThread.
					RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {						
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							// string() reads and closes the body, so it can be read only once.
							String msg=response.body().string();
							// Fresh lists, so the rows on screen stay untouched until the swap on
							// the main thread below.
							final ArrayList<String> headurl_arr = new ArrayList<String>();
							final ArrayList<String> fullname_arr = new ArrayList<String>();
							Log.i("SQW", "合作企业合作伙伴搜索成功"+msg);
							headurl_arr.clear();
							fullname_arr.clear();
							//json解析获得公司名称列表
							try {
								// Expects data.company to be an array. Here full_name is added
								// before the logo, so an entry without full_name throws before
								// either list grows and the two stay aligned; rows parsed before a
								// JSONException are still shown.
								JSONArray company=new JSONObject(msg).getJSONObject("data").getJSONArray("company");
								for (int i = 0; i < company.length(); i++) {									
									fullname_arr.add(company.getJSONObject(i).getString("full_name"));
									if (!company.getJSONObject(i).isNull("url_logo")) {
										headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
									}else {
										headurl_arr.add(null);
									}
								}
							} catch (JSONException e) {							
								e.printStackTrace();
							}
							Log.i("SQW", "测试搜索大小"+fullname_arr.size());
							// If the fragment was detached while the request ran, getActivity()
							// returns null and the results are dropped.
							final Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									DriverPrivate_HeZuoQiYe_PartnerFragment.this.headurl_arr = headurl_arr;
									DriverPrivate_HeZuoQiYe_PartnerFragment.this.fullname_arr = fullname_arr;
									pageflag_search=2;
									// searchflag is 1 by now, so the setOnRefreshListener call
									// that follows installs the search pair, whose pulls reuse
									// searchstr and pageflag_search.
									mAdapter.notifyDataSetChanged();
									//设置刷新获取更多监听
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
			}
		});
				
	}
	private void initData() {
		// Requests send the string saved under login_token as x-access-token, or an empty string
		// when the key is absent.
		spf=getActivity().getSharedPreferences("token",Context.MODE_PRIVATE);
		// Registered before the request is enqueued, so the reply's event has a subscriber;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		//发送post请求合作伙伴基本消息
		RequestBody requestBody=new FormBody.Builder()
				.add("type", "1")
				.add("name","")
				.add("page", "1")
				.build();
		Request  request =new Request.Builder()
				.url(getString(R.string.network_ip)+getString(R.string.network_port_account)
						+getString(R.string.driverprivate_getpartner_path))
						.header("x-access-token",spf.getString("login_token", ""))
						.post(requestBody)
						.build();		
		RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg=response.body().string();
				Log.i("SQW", "合作伙伴界面请求列表信息成功"+msg);
				//解析json
				try {
					// The lists are built here on OkHttp's thread and handed over as an event,
					// because the fields and adapter belong to the main thread. A JSONException
					// skips the event, leaving the list empty until a pull-down.
					JSONArray company=new JSONObject(msg).getJSONObject("data").getJSONArray("company");
					ArrayList<String> headurl_arr=new ArrayList<String>();
					ArrayList<String> fullname_arr=new ArrayList<String>();
					for (int i = 0; i < company.length(); i++) {
						if (!company.getJSONObject(i).isNull("url_logo")) {
							headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
						}else {
							headurl_arr.add(null);
						}
						
						fullname_arr.add(company.getJSONObject(i).getString("full_name"));
					}
					//发射事件获得数据
					EventBus.getDefault().post(new SendPartnerMessageEvent(headurl_arr, fullname_arr));
				} catch (JSONException e) {					
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				// Nothing is posted, so the list stays empty until the user pulls down.
				Log.i("SQW", "合作伙伴界面请求列表信息失败"+e.getMessage());
			}
		});
	}
	//私有事件类型
	private class  SendPartnerMessageEvent{
		/**
		 * Carries both lists from the OkHttp thread to the main thread; EventBus routes it by its
		 * type to onSendPartnerMessageEvent.
		 */
		private ArrayList<String> headurl_arr;
		private ArrayList<String> fullname_arr;
		public SendPartnerMessageEvent(ArrayList<String> headurl_arr,ArrayList<String> fullname_arr) {
			this.headurl_arr=headurl_arr;
			this.fullname_arr=fullname_arr;
		}
		public ArrayList<String> getHeadurl_arr() {
			return headurl_arr;
		}
		public ArrayList<String> getFullname_arr() {
			return fullname_arr;
		}
	}
	//eventBus监听，主线程
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSendPartnerMessageEvent(SendPartnerMessageEvent event) {
		
		// From now on the fields point at the event's lists. Later refreshes and searches fill
		// new lists, which take their place on the main thread.
		this.headurl_arr=event.getHeadurl_arr();
		// With both fields now pointing at the event's lists, refreshData builds and sets a new
		// adapter, which also re-registers the item click listener.
		this.fullname_arr=event.getFullname_arr();
		//刷新
		refreshData();
	}
	/**
	 * Called from onActivityCreated while both lists are still empty, and again when the first
	 * page arrives as an event.
	 */
	private void refreshData() {
		// The adapter reads the fields on each call, so replacing the lists and calling
		// notifyDataSetChanged is enough to redraw.
		mAdapter=new BaseAdapter() {			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder=null;
				// A row is inflated only when the list has none to recycle; the ViewHolder kept in
				// the tag saves the three findViewById lookups on reuse.
				if (convertView==null) {
					convertView=LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_home_hezuoqiye_listview_item, parent,false);
					viewHolder=new ViewHolder();
					viewHolder.full_name=(TextView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_fullname);
					viewHolder.head_img=(ImageView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_headimg);					
					viewHolder.certificate=(TextView) convertView.findViewById(R.id.driverprivate_home_hezuoqiye_certificate);
					convertView.setTag(viewHolder);
				}else {
					viewHolder=(ViewHolder) convertView.getTag();
				}
				// position indexes both lists, so headurl_arr needs an entry at the same position.
				viewHolder.full_name.setText(fullname_arr.get(position));
				// Hidden on every bind, so new and recycled rows alike show no certificate label.
				// Glide.with(fragment) ties the logo load to the fragment's lifecycle, into() on a
				// recycled ImageView takes the place of its earlier load, and failed loads show
				// company_logo.
				viewHolder.certificate.setVisibility(View.GONE);
				
				//加载头像图片,给图片赋值
				Glide.with(DriverPrivate_HeZuoQiYe_PartnerFragment.this)
				.load(headurl_arr.get(position))		
				.centerCrop()//伸缩居中充满imageView
				.crossFade()//渐现动画
				.error(R.drawable.company_logo)			
				.into(viewHolder.head_img);				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {				
				// The id is the position itself, and getItem below returns the full name.
				return position;
			}
			
			@Override
			public Object getItem(int position) {				
				return fullname_arr.get(position);
			}
			
			@Override
			public int getCount() {				
				return fullname_arr.size();
			}
		};
		pullToListView_partner.setAdapter(mAdapter);		
		pullToListView_partner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only shows the position the list view passes in.
				Toast.makeText(getActivity(), "被点击"+position, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Static, so holders kept in row tags hold no reference to the fragment.
	 */
	private static class ViewHolder{		
		private TextView full_name;
		private ImageView head_img;
		private TextView certificate;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData, so EventBus stops holding the fragment once it
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		// getView() is available here because onActivityCreated runs after onCreateView has
		// returned the layout.
		pullToListView_partner=(PullToRefreshListView) getView().findViewById(R.id.driverprivate_home_hezuoqiye_partner_lv);
		// The first proxy labels the pull-down header, the one below labels the pull-up footer.
		ILoadingLayout startLoading=pullToListView_partner.getLoadingLayoutProxy(true, false);
		startLoading.setPullLabel("下拉刷新");
		startLoading.setRefreshingLabel("正在刷新中...");
		startLoading.setReleaseLabel("释放即可刷新");
		ILoadingLayout endLoading=pullToListView_partner.getLoadingLayoutProxy(false, true);
		endLoading.setPullLabel("上拉加载更多");
		endLoading.setRefreshingLabel("拼命加载中...");
		endLoading.setReleaseLabel("释放即可加载更多");
		// 搜索框组件
		partner_searchet = (EditText) getActivity().findViewById(R.id.driverprivate_hezuoqiye_partner_search_et);
		// Like the search box above, it is looked up through the activity, not the fragment view,
		// so both widgets belong to the host layout.
		partner_searchimg = (ImageView) getActivity().findViewById(R.id.driverprivate_hezuoqiye_partner_search_img);		
	}
	//下拉界面刷新的操作，即是刷新
	private void pullDownToRefresh() {
		// The lists are emptied on the main thread before the request is sent. A failed request
		// puts the previous rows back.
		final ArrayList[] previous = new ArrayList[]{new ArrayList<String>(headurl_arr), new ArrayList<String>(fullname_arr)};
		// Clearing in place rather than replacing matters: the onResponse copy starts from these
		// now-empty lists, so page 1 is not appended to the old rows.
		headurl_arr.clear();
		fullname_arr.clear();
		mAdapter.notifyDataSetChanged();
		//发送post请求合作伙伴信息
		RequestBody requestBody=new FormBody.Builder()
				.add("type", "1")
				.add("page", "1")//代表第一次请求数据，没有请求更多
				.add("name", "")//空表示无关键字搜索
				.build();
		Request  request =new Request.Builder()
				.url(getString(R.string.network_ip)+getString(R.string.network_port_account)
						+getString(R.string.driverprivate_getpartner_path))
						.header("x-access-token",spf.getString("login_token", ""))
						.post(requestBody)
						.build();
		RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg=response.body().string();
				// Copies whatever the fields hold when the reply arrives, normally the emptied
				// lists, and appends page 1 to the copy; the fields themselves change only on the
				// main thread through mHandler.
				final ArrayList<String> headurl_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_PartnerFragment.this.headurl_arr);
				final ArrayList<String> fullname_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_PartnerFragment.this.fullname_arr);
				Log.i("SQW", "合作伙伴界面刷新列表信息成功"+msg);
				//解析json
				try {
					// On a JSONException the message is still sent with the rows parsed so far,
					// possibly none, and the pull still ends.
					JSONArray company=new JSONObject(msg).getJSONObject("data").getJSONArray("company");
					for (int i = 0; i < company.length(); i++) {
						if (!company.getJSONObject(i).isNull("url_logo")) {
							headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
						}else {
							headurl_arr.add(null);
						}						
						fullname_arr.add(company.getJSONObject(i).getString("full_name"));
					}					
				} catch (JSONException e) {					
					e.printStackTrace();
				}
				//发送空消息
				mHandler.obtainMessage(0, new ArrayList[]{headurl_arr, fullname_arr}).sendToTarget();
				//重置加载页数，因为是第一页
				pageflag=2;
			}		
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("SQW", "请求失败"+e.getMessage());
				// Puts back the rows saved before clearing and ends the pull animation through
				// handleMessage.
				mHandler.obtainMessage(0, previous).sendToTarget();
			}
		});		
	}
	//下拉搜索
	private void pullDownToRefresh_search() {
		// Same as the browse pull-down, but it requests page 1 of searchstr's results.
		final ArrayList[] previous = new ArrayList[]{new ArrayList<String>(headurl_arr), new ArrayList<String>(fullname_arr)};
		fullname_arr.clear();
		headurl_arr.clear();
		mAdapter.notifyDataSetChanged();
		//发送post请求搜索
		RequestBody requestBody=new FormBody.Builder()
				.add("type", "1")
				.add("page", "1")//第一次搜索
				.add("name",searchstr)//输入想搜索的内容
				.build();
		Request  request =new Request.Builder()
				.url(getString(R.string.network_ip)+getString(R.string.network_port_account)
						+getString(R.string.driverprivate_getpartner_path))
						.header("x-access-token",spf.getString("login_token", ""))
						.post(requestBody)
						.build();
		RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {						
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg=response.body().string();
				// Appends to a copy of the emptied lists; the swap happens on the main thread.
				final ArrayList<String> headurl_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_PartnerFragment.this.headurl_arr);
				final ArrayList<String> fullname_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_PartnerFragment.this.fullname_arr);
				Log.i("SQW", "搜索刷新消息成功"+msg);
				//json解析获得公司名称列表
				try {
					JSONArray company=new JSONObject(msg).getJSONObject("data").getJSONArray("company");
					for (int i = 0; i < company.length(); i++) {
						fullname_arr.add(company.getJSONObject(i).getString("full_name"));
						if (!company.getJSONObject(i).isNull("url_logo")) {
							headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
						}else {
							headurl_arr.add(null);
						}						
					}
				} catch (JSONException e) {							
					e.printStackTrace();
				}
				//发送空消息
				mHandler.obtainMessage(0, new ArrayList[]{headurl_arr, fullname_arr}).sendToTarget();
				//重置加载页数，因为是第一页
				pageflag_search=2;
			}						
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("SQW", "请求失败"+e.getMessage());
				// Restores the rows shown before the pull, then ends the animation.
				mHandler.obtainMessage(0, previous).sendToTarget();
			}
		});			
	}
	//上拉界面加载更多，向服务器请求更多的数据
	private void pullUpToRefresh() {
		//发送post请求合作伙伴信息
		RequestBody requestBody=new FormBody.Builder()
				.add("type", "1")
				.add("page", pageflag+"")//等于上次加载的数据页+1
				.add("name", "")//空表示无关键字搜索
				.build();
		// Appends page pageflag to the rows already shown; unlike pull-down, nothing is cleared
		// first.
		Request  request =new Request.Builder()
				.url(getString(R.string.network_ip)+getString(R.string.network_port_account)
						+getString(R.string.driverprivate_getpartner_path))
						.header("x-access-token",spf.getString("login_token", ""))
						.post(requestBody)
						.build();
		RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg=response.body().string();
				// Starts from a copy of the shown rows, so the new page lands after them while the
				// screen keeps the old lists until the swap.
				final ArrayList<String> headurl_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_PartnerFragment.this.headurl_arr);
				final ArrayList<String> fullname_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_PartnerFragment.this.fullname_arr);
				Log.i("SQW", "合作伙伴界面加载更多列表信息成功"+msg);
				//解析json
				try {
					// Success appends and then advances pageflag: with pageflag 2 the reply to
					// page=2 is shown and the next pull-up asks for page 3.
					JSONArray company=new JSONObject(msg).getJSONObject("data").getJSONArray("company");
					for (int i = 0; i < company.length(); i++) {
						if (!company.getJSONObject(i).isNull("url_logo")) {
							headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
						}else {
							headurl_arr.add(null);
						}						
						fullname_arr.add(company.getJSONObject(i).getString("full_name"));
					}					
				} catch (JSONException e) {					
					e.printStackTrace();
					// Rows stay as they were and pageflag is not advanced, so the next pull-up
					// asks for the same page again; only the animation ends.
					completeRefreshOnUiThread();
					return;
				}
				//发送空消息
				mHandler.obtainMessage(0, new ArrayList[]{headurl_arr, fullname_arr}).sendToTarget();
				//加载下一页数据
				pageflag++;
			}		
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("SQW", "请求失败"+e.getMessage());
				// Same as a parse error: the page number stays and only the animation ends.
				completeRefreshOnUiThread();
			}
		});	
	}
	//上拉加载搜索
	private void pullUpToRefresh_search() {
		//发送post请求搜索
		RequestBody requestBody=new FormBody.Builder()
				.add("type", "1")
				.add("page",pageflag_search+"")//上次页数+1
				.add("name",searchstr)//搜索名称
				.build();
		// Uses searchstr and pageflag_search, so it pages through the last accepted search.
		Request  request =new Request.Builder()
				.url(getString(R.string.network_ip)+getString(R.string.network_port_account)
						+getString(R.string.driverprivate_getpartner_path))
						.header("x-access-token",spf.getString("login_token", ""))
						.post(requestBody)
						.build();
		RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {						
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg=response.body().string();
				// Copy of the shown search rows, extended with the next page and swapped in on the
				// main thread.
				final ArrayList<String> headurl_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_PartnerFragment.this.headurl_arr);
				final ArrayList<String> fullname_arr = new ArrayList<>(DriverPrivate_HeZuoQiYe_PartnerFragment.this.fullname_arr);
				Log.i("SQW", "搜索加载更多消息成功"+msg);
				//json解析获得公司名称列表
				try {
					JSONArray company=new JSONObject(msg).getJSONObject("data").getJSONArray("company");
					for (int i = 0; i < company.length(); i++) {
						if (!company.getJSONObject(i).isNull("url_logo")) {
							headurl_arr.add(company.getJSONObject(i).getString("url_logo"));
						}else {
							headurl_arr.add(null);
						}						
						fullname_arr.add(company.getJSONObject(i).getString("full_name"));
					}
				} catch (JSONException e) {							
					e.printStackTrace();
					// pageflag_search stays, so the next pull-up retries the same page.
					completeRefreshOnUiThread();
					return;
				}
				//发送空消息,通知更新
				mHandler.obtainMessage(0, new ArrayList[]{headurl_arr, fullname_arr}).sendToTarget();
				//加载下一页数据
				pageflag_search++;
			}						
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("SQW", "请求失败"+e.getMessage());
				// Ends the pull animation without changing rows or the page counter.
				completeRefreshOnUiThread();
			}
		});			
	}
	/**
	 * Stops the pull animation on the main thread without touching the lists, for the cases with
	 * nothing new to show.
	 */
	private void completeRefreshOnUiThread() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				pullToListView_partner.onRefreshComplete();
			}
		});
	}
	//设置刷新回调，获取更多数据
	private void setOnRefreshListener() {
		//判断当前处于什么界面什么状况处于搜索界面还是刷新
		if (searchflag==0) {
			// Each call replaces the previous listener: with searchflag 0 the pulls page through
			// the unfiltered list, with 1 through searchstr's results, and any other value
			// installs nothing.
			pullToListView_partner.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Stamps the header with the current date and time before the request is sent.
					String updateTime=DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
					//下拉界面刷新，即是重复获取数据
					pullDownToRefresh();
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					pullUpToRefresh();
				}
				
			});
		}else if(searchflag==1){
			// Search pair: pull-down asks for page 1 of searchstr's results, pull-up for page
			// pageflag_search.
			pullToListView_partner.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 显示最后更新时间
					String updateTime=DateUtils.formatDateTime(getActivity(), 
							System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
					//下拉刷新直接加载第一页数据
					pullDownToRefresh_search();					
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					//上拉加载更多数据
					pullUpToRefresh_search();					
				}			
			});
		}
	}
}
