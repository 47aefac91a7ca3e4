/*
 * Shows a driver's order statistics for one period: the total with tips split out, shares by
 * payment method, order counts by stage, a line chart of sums, the account balance and a voucher
 * list. After the view is inflated, onActivityCreated binds the views, registers with EventBus and
 * sends three POST requests carrying the stored login token: statistics, balance and vouchers.
 * Each callback parses JSON on the OkHttp thread and posts its view updates to the main thread,
 * after checking that the fragment still has an activity. The back and forward buttons step a
 * shared date cursor in TimeUtils_Order and refetch only the statistics. An Order_Reset event
 * resets the cursor and reloads all three, while a DriverPrivateOrder_Apilay event reloads only
 * the balance.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.teldalix.activity_driverprivate.DriverPrivate_QuerAlipayActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_OrderActivity;
import com.teldalix.adapter.DaijinquanAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.custom_view.MyMarkerView;
import com.teldalix.driver_view.ZQImageViewRoundOval;
import com.teldalix.javabean.DriverPrivateOrder_Apilay;
import com.teldalix.javabean.DriverPrivate_Order_ManagementJBean;
import com.teldalix.javabean.Order_Reset;
import com.teldalix.javabean.RedCard;
import com.teldalix.utils.CustomXValueFormatter;
import com.teldalix.utils.DecFramValue;
import com.teldalix.utils.TimeUtils;
import com.teldalix.utils.TimeUtils_Order;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class DriverPrivate_NewTransportation_OrderFragment extends BaseV4Fragment implements BaseInterface, View.OnClickListener {

	/**
	 * Root view from initLayout; initView looks up child views in it, so initLayout must run
	 * before onActivityCreated.
	 */
	private View view;
	private TextView order_tv_total_prices, order_tv_message, order_tv_all_goods, order_tv_partition,
			order_tv_credit, order_tv_form, order_tv_apli, order_tv_all_cash;
	private TextView order_tv_general, order_tv_time;
	/**
	 * Set in initData; every request reads login_token from it, so no request may be built before
	 * initData runs.
	 */
	private SharedPreferences spf;
	private ImageView order_img_back_id, order_img_go_id;
	private Intent intent;
	/**
	 * Replaced only on the main thread inside GetOrder, after the sequence check passes, so it
	 * always holds the statistics currently on screen.
	 */
	private DriverPrivate_Order_ManagementJBean bean;
	/**
	 * Incremented by every GetOrder call. Each callback keeps its own number and applies its
	 * result only if that number is still the latest. Example: two quick taps on back send
	 * requests 2 and 3; if 2 answers after 3, it sees 2 != 3 and is dropped.
	 */
	private int orderRequestSeq;
	private LineChart linechart;
	private RelativeLayout rea_recharge;
	private RecyclerView rvDaijinquan;
	private DaijinquanAdapter daijinquanAdapter;
	/**
	 * Passed to DaijinquanAdapter in initView and refilled in place on the main thread by
	 * getRedCard, never reassigned.
	 */
	private ArrayList<RedCard> datas=new ArrayList<>();
	private LinearLayout llDaijinquan;

	/**
	 * Looked up in the hosting activity's layout rather than this fragment's, so the host must
	 * contain R.id.img_src or initView throws a NullPointerException.
	 */
	private ZQImageViewRoundOval img_src;

	@Override
	public View initLayout(LayoutInflater inflater) {
		// A null parent means the layout's root layout_ attributes are not applied against a
		// container here.
		view = inflater.inflate(R.layout.driverprivate_newtransportation_order, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound first because initData starts requests whose callbacks, and its own
		// setText call, write into these views.
		initView();
		initData();
		initViewOper();
	}

	@Override
	public void initView() {

		img_src = getActivity().findViewById(R.id.img_src);
		img_src.setType(1);
		img_src.setRoundRadius(20);

		llDaijinquan = view.findViewById(R.id.ll_daijinquan);
		order_tv_total_prices = (TextView) view.findViewById(R.id.order_tv_total_prices);
		order_tv_general = (TextView) view.findViewById(R.id.order_tv_general);
		order_tv_message = (TextView) view.findViewById(R.id.order_tv_message);
		order_tv_all_cash = (TextView) view.findViewById(R.id.order_tv_all_cash);
		order_tv_all_goods = (TextView) view.findViewById(R.id.order_tv_all_goods);
		order_tv_partition = (TextView) view.findViewById(R.id.order_tv_partition);
		order_tv_credit = (TextView) view.findViewById(R.id.order_tv_credit);
		order_tv_form = (TextView) view.findViewById(R.id.order_tv_form);
		order_tv_form.setOnClickListener(this);
		order_img_back_id = (ImageView) view.findViewById(R.id.order_img_back_id);
		order_img_back_id.setOnClickListener(this);
		order_img_go_id = (ImageView) view.findViewById(R.id.order_img_go_id);
		order_img_go_id.setOnClickListener(this);
		order_tv_time = (TextView) view.findViewById(R.id.order_tv_time);
		order_tv_apli = (TextView) view.findViewById(R.id.order_tv_apli);
		linechart = (LineChart) view.findViewById(R.id.linechart);

		// Dragging stays on while scaling is off, so a long series can be panned but not zoomed.
		linechart.setDragEnabled(true);// 允许拖动
		linechart.setScaleEnabled(false);// 缩放

		// The marker is drawn when a chart point is highlighted.
		MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
		mv.setChartView(linechart);
		linechart.setMarker(mv);
		rea_recharge = (RelativeLayout) view.findViewById(R.id.rea_recharge);
		rvDaijinquan = (RecyclerView) view.findViewById(R.id.rv_daijinquan);
		daijinquanAdapter = new DaijinquanAdapter(getContext(), datas);
		rvDaijinquan.setLayoutManager(new LinearLayoutManager(getContext()));
		rvDaijinquan.setAdapter(daijinquanAdapter);

		// All four clickable views route through onClick, which switches on the view id.
		rea_recharge.setOnClickListener(this);
	}

	@Override
	public void initData() {
		spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
		// Paired with unregister in onDestroy; both subscriber methods run on the main thread.
		EventBus.getDefault().register(this);
		// The month buttons step from the shown month, so the shared cursor starts at it too.
		TimeUtils_Order.setDate();
		// Today's date is the first statistics query. The three requests are independent and
		// update separate views, so they may finish in any order.
		GetOrder(TimeUtils.GetCurrentTimeYear_Today());
		order_tv_time.setText(TimeUtils.GetCurrentTime());
		GetRecharge();
		getRedCard();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops reset and payment events from reaching a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initViewOper() {

	}

	/**
	 * Posts time_chart to the order statistics endpoint and rebuilds the summary, the payment
	 * shares, the counts and the chart. Every missing JSON field defaults to "0". A response whose
	 * status is not "success", or an IOException, leaves the previous display unchanged.
	 */
	private void GetOrder(String time_chart) {
		// Must run on the main thread, as it does from initData, onOrder_Reset and onClick,
		// because the check in the posted Runnable reads the same field without synchronization.
		final int seq = ++orderRequestSeq;
		RequestBody body = new FormBody.Builder().add("time_chart", time_chart).build();
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip) + getString(R.string.network_port_pass)
						+ getString(R.string.order_managment))
				.header("x-access-token", spf.getString("login_token", "")).post(body).build();
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Failures are only logged; the shown values stay as they were.
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg = response.body().string();
				try {
					JSONObject object = new JSONObject(msg);
					// A body that is not JSON, or that lacks status, throws JSONException and is
					// caught below without touching the views.
					if (object.getString("status").equals("success")) {
						JSONObject data = object.getJSONObject("data");
						JSONObject driver_price = data.getJSONObject("driver_price");
						JSONObject driver_count = data.getJSONObject("driver_count");
						JSONArray driver_chart = data.getJSONArray("driver_chart");
						final DriverPrivate_Order_ManagementJBean bean = new DriverPrivate_Order_ManagementJBean();
						// The "0" defaults keep later parseDouble calls away from null; total and
						// tip_prices feed the subtraction on the UI thread.
						if (driver_price.has("all_cash")) {
							bean.setAll_cash(driver_price.getString("all_cash"));
						} else {
							bean.setAll_cash("0");
						}
						if (driver_price.has("all_goods")) {
							bean.setAll_goods(driver_price.getString("all_goods"));
						} else {
							bean.setAll_goods("0");
						}
						if (driver_price.has("partition")) {
							bean.setPartition(driver_price.getString("partition"));
						} else {
							bean.setPartition("0");
						}
						if (driver_price.has("credit")) {
							bean.setCredit(driver_price.getString("credit"));
						} else {
							bean.setCredit("0");
						}
						if (driver_price.has("total")) {
							bean.setTotal(driver_price.getString("total"));
						} else {
							bean.setTotal("0");
						}

						// The server key is tip_prices, stored through setTip_price.
						if (driver_price.has("tip_prices")) {
							bean.setTip_price(driver_price.getString("tip_prices"));
						} else {
							bean.setTip_price("0");
						}
						if (driver_count.has("complete")) {
							bean.setComplete((driver_count.getString("complete")));
						} else {
							bean.setComplete("0");
						}
						if (driver_count.has("send")) {
							bean.setSend((driver_count.getString("send")));
						} else {
							bean.setSend("0");
						}
						if (driver_count.has("receive")) {
							bean.setReceive((driver_count.getString("receive")));
						} else {
							bean.setReceive("0");
						}

						// Each driver_chart element becomes one point: date is kept for the x-axis
						// label and sum becomes the y value, in array order.
						ArrayList<DriverPrivate_Order_ManagementJBean.Managemeng> manage_list = new ArrayList<>();
						for (int i = 0; i < driver_chart.length(); i++) {
							DriverPrivate_Order_ManagementJBean.Managemeng managemeng = bean.new Managemeng();
							JSONObject jsonObject = driver_chart.getJSONObject(i);
							if (jsonObject.has("date")) {
								managemeng.setMoeth(jsonObject.getString("date"));
							} else {
								managemeng.setMoeth("0");
							}
							if (jsonObject.has("sum")) {
								managemeng.setMessg((jsonObject.getString("sum")));
							} else {
								managemeng.setMessg("0");
							}

							manage_list.add(managemeng);
						}
						bean.setManagemengs(manage_list);
						// The callback runs off the main thread and may arrive after the fragment
						// is detached, when getActivity returns null.
						final Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only the newest request is shown, and nothing once the fragment has left its activity.
								if (seq != orderRequestSeq || getActivity() == null) {
									return;
								}
								DriverPrivate_NewTransportation_OrderFragment.this.bean = bean;
								order_tv_general.setText(bean.getTotal());
								// The net amount leaves out tips. Example: total "120.5" and
								// tip_prices "20" give 100.5, formatted by DecFramValue.Total. A
								// non-numeric string throws NumberFormatException here, and the
								// JSONException catch does not cover it.
								double d = Double.parseDouble(bean.getTotal()) - Double.parseDouble(bean.getTip_price());
								order_tv_total_prices.setText(DecFramValue.Total(d));
								// The tip is shown as a deduction, for example "-20".
								order_tv_message.setText("-" + bean.getTip_price());
								order_tv_all_cash.setText("货到付款" + bean.getAll_cash() + "%");
								order_tv_all_goods.setText("款到发货" + bean.getAll_goods() + "%");
								order_tv_partition.setText("分期" + bean.getPartition() + "%");
								order_tv_credit.setText("信用" + bean.getCredit() + "%");
								order_tv_form.setText(
										"【我的订单】" + " 待提货" + bean.getSend() + ",待交货" + bean.getReceive() + ",已完成"
												+ bean.getComplete() + "。");
								// Old data is cleared before the chart is rebuilt from the new
								// bean.
								if (linechart.getData() != null) {
									linechart.clear();
								}
								List<Entry> entries = new ArrayList<>();
								// The x value is the list index, not the date. Example: three
								// chart entries give x = 0, 1 and 2, with labels supplied by the
								// formatter at the end.
								for (int i = 0; i < bean.getManagemengs().size(); i++) {
									entries.add(new Entry(i,
											(float) Double.parseDouble(bean.getManagemengs().get(i).getMessg())));
								}
								LineDataSet linedata = new LineDataSet(entries, "金额统计");
								linedata.setColor(getActivity().getResources().getColor(R.color.xin_background));// 线颜色
								linedata.setCircleColor(
										getActivity().getResources().getColor(R.color.xin_background));// 圆点颜色
								linedata.setValueTextColor(
										getActivity().getResources().getColor(R.color.xin_background));// 内容颜色
								linedata.setLineWidth(1f);// 线宽度
								linedata.setCircleRadius(3f);// 圆点半径
								linedata.setDrawCircleHole(true);// 设置圆点空心
								linedata.setValueTextSize(9f);// 内容字体大小
								linedata.setDrawFilled(true);
								linedata.setFormLineWidth(1f);
								linedata.setHighLightColor(Color.TRANSPARENT);// 高亮线颜色
								linedata.setFormSize(15.f);// 图例大小
								if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
									// fill drawable only supported on api level 18
									// and above
									Drawable drawable = ContextCompat.getDrawable(getActivity(),
											R.drawable.order_linchat_drawavle);
									linedata.setFillDrawable(drawable);
								}
								ArrayList<ILineDataSet> dataSets = new ArrayList<>();// 折线图组
								dataSets.add(linedata);// 添加一条折线
								LineData lineData = new LineData(dataSets);
								// Point values stay hidden; a value appears only through the
								// marker.
								lineData.setDrawValues(false);// 设置坐标值不显示
								linechart.setData(lineData);
								// The line draws in from left to right over 1000 ms on each
								// refresh.
								linechart.animateX(1000);
								linechart.getDescription().setEnabled(false);// 设置描述性文字不显示
								linechart.getLegend().setEnabled(false);// 设置文字说明不显示
								linechart.getAxisRight().setEnabled(false);// 右边纵坐标不显示
								linechart.setVisibility(View.VISIBLE);

								YAxis leftAxis = linechart.getAxisLeft();// 左边纵坐标轴
								// The y-axis starts at 0 whatever the data.
								leftAxis.setAxisMinimum(0f);
								leftAxis.setValueFormatter(new IAxisValueFormatter() {
									@Override
									public String getFormattedValue(float value, AxisBase axis) {
										// Labels are plain float text, for example 150f becomes
										// "150.0".
										return String.valueOf(value);
									}
								});
								XAxis xAxis = linechart.getXAxis();
								xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
								// One x label is requested per chart point, so each label can line
								// up with an index.
								xAxis.setLabelCount(bean.getManagemengs().size());
								xAxis.setDrawGridLines(false);
								xAxis.setDrawAxisLine(false);
								// Receives the bean whose entries are in the same order as the x
								// indices, so it can turn an index back into its date.
								xAxis.setValueFormatter(new CustomXValueFormatter(bean));
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriverPrivateOrder_Apilay(DriverPrivateOrder_Apilay event) {
		// A payment event refreshes only the balance; the statistics and vouchers are left as they
		// are.
		GetRecharge();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOrder_Reset(Order_Reset event) {
		// The date cursor is reset before reloading, so later back and forward taps step from
		// today again, matching initData.
		TimeUtils_Order.setDate();
		GetOrder(TimeUtils.GetCurrentTimeYear_Today());
		order_tv_time.setText(TimeUtils.GetCurrentTime());
		GetRecharge();
		getRedCard();
	}

	/**
	 * Posts an empty form to the balance endpoint on the price port and shows pay_surplus_amount,
	 * or "0" when that field is absent. It is called from initData, onOrder_Reset and the payment
	 * event.
	 */
	private void GetRecharge() {
		RequestBody body = new FormBody.Builder().build();
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip) + getString(R.string.network_port_price)
						+ getString(R.string.order_balance))
				.header("x-access-token", spf.getString("login_token", "")).post(body).build();
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg = response.body().string();
				try {
					JSONObject object = new JSONObject(msg);
					if (object.getString("status").equals("success")) {
						JSONObject data = object.getJSONObject("data");
						String money;
						if (data.has("pay_surplus_amount")) {
							money = data.getString("pay_surplus_amount");
						} else {
							money = "0";
						}
						// Same detach check as in GetOrder; without it runOnUiThread would be
						// called on null.
						final Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								order_tv_apli.setText(money);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rea_recharge:
			// Opens the recharge screen. When it finishes, a DriverPrivateOrder_Apilay event can
			// refresh the balance.
			Intent intent = new Intent(getActivity(), DriverPrivate_QuerAlipayActivity.class);
			startActivity(intent);
			break;
		case R.id.order_tv_form:
			this.intent = new Intent(getActivity(), DriverPrivate_Transportation_OrderActivity.class);
			startActivity(this.intent);
			break;
		case R.id.order_img_back_id:
			// TV_BackTime is called first, so GetTV_Time reads the cursor after the step: the
			// label and the request refer to the same period.
			order_tv_time.setText(TimeUtils_Order.TV_BackTime());
			GetOrder(TimeUtils_Order.GetTV_Time());
			break;
		case R.id.order_img_go_id:
			// Mirrors the back button in the other direction.
			order_tv_time.setText(TimeUtils_Order.TV_GOTime());
			GetOrder(TimeUtils_Order.GetTV_Time());
			break;

		default:
			break;
		}
	}


	/**
	 * Posts an empty form to the voucher list endpoint and replaces the shown vouchers. Unlike the
	 * other two requests, it does not check status, and it shows a toast on failure.
	 */
	public void getRedCard() {

		RequestBody body = new FormBody.Builder().build();

		Request request = new Request.Builder()
				.url(getString(R.string.network_ip) + getString(R.string.network_port_pass)
						+ getString(R.string.red_card_order_c_get_list))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(body)
				.build();
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A failed connection shows a toast on the UI thread, but only while an activity
				// is still attached.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToastSting(activity, "网络连接失败请稍后再试!");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String msg = response.body().string();
				// The vouchers are read into a list of their own here, off the main thread; the
				// posted step below empties the adapter's list and fills it from this one, so a
				// reload replaces the vouchers instead of appending to them.
				final ArrayList<RedCard> cards = new ArrayList<>();
				// The whole response body is logged under the tag SQW.
				Log.i("SQW", msg);
				JSONObject object = null;
				try {
					object = new JSONObject(msg);
					// A missing data or lists field throws JSONException, so the current voucher
					// list stays as it was.
					JSONObject data = object.getJSONObject("data");
					JSONArray orders = data.getJSONArray("lists");
					for (int i = 0; i < orders.length(); i++) {
						RedCard redCard = new RedCard();
						JSONObject order = orders.getJSONObject(i);
						redCard.setMoney_remain(order.getString("money_remain"));

						redCard.setTime_validity(order.getString("time_validity"));
						redCard.setTime_creation(order.getString("time_creation"));
						// company_name is optional and defaults to an empty string. The other
						// fields are read with getString, so a missing one throws JSONException.
						// The loop then stops, the UI step below is skipped and the shown
						// vouchers stay as they were.
						redCard.setSend_company_name(order.has("company_name") ? order.getString("company_name") : "");
						cards.add(redCard);
					}
					// Checked after parsing, so a detached fragment discards the parsed vouchers.
					final Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							datas.clear();
							datas.addAll(cards);
							// The loop reaches this point only if every element parsed, so
							// orders.length() equals cards.size(). The section shows when there is
							// at least one voucher and is hidden when there are none.
							if (orders.length()>0){
								llDaijinquan.setVisibility(View.VISIBLE);
							}else {
								llDaijinquan.setVisibility(View.GONE);
							}
							// Called after the list is refilled, so the RecyclerView redraws from
							// the new contents.
							daijinquanAdapter.notifyDataSetChanged();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}




}
