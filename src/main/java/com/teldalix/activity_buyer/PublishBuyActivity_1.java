/*
 * Drives the first page of publishing a purchase request. The user picks an industry, then a
 * product type, then either a steel material and spec or a set of editable spec values, before
 * moving to the second page. Picking an industry sets flag and posts its category to the server,
 * and setResult fills the parallel producttype_items and producttype_items_e arrays from the
 * reply. Picking a product type stores its English name and calls requestProductBase, whose
 * defaults feed either the two-column grid built by setProductBaseContentView and buildView or,
 * for steel, PublishBuy_SteelBaseActivity through request codes 3 and 4. Replies arrive on
 * OkHttp's worker thread, so view changes are posted with runOnUiThread.
 */
package com.teldalix.activity_buyer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.ProductTypeJavaBean;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishBuyActivity_1 extends BaseActivity implements BaseInterface {
	private LinearLayout caizhi, guige, productdesc;
	protected RelativeLayout layout;
	private TextView producttype_tv, industrytype_tv, reset, caizhi_name,
			guige_name;
	private SharedPreferences spf;
	private TextView titleText;
	private Dialog companydialog;
	private ProductTypeJavaBean ptj;
	/**
	 * Layout params for each spec entry, index-matched with item and basename; buildView casts
	 * each one back to RelativeLayout.LayoutParams.
	 */
	protected Object[] lp;
	private RelativeLayout grid_rel;
	/**
	 * Display names of the product types for the chosen industry; null until the first
	 * product-type reply is parsed, which the product-type picker checks before opening.
	 */
	private String[] producttype_items;
	/**
	 * English names matching producttype_items by index; the picked one becomes product_name_e and
	 * ends the product base URL.
	 */
	private String[] producttype_items_e;
	/**
	 * Keys of the current defaults object; for steel these are the material names handed to the
	 * material picker.
	 */
	private String[] productbase_name;
	/**
	 * Inflated views for each spec entry, index-matched with lp.
	 */
	protected Object[] item;
	/**
	 * The defaults object from the last product base reply; for steel each key maps to a JSON
	 * array of specs for that material.
	 */
	protected JSONObject defaults;
	/**
	 * Spec strings for the chosen steel material, passed to the spec picker.
	 */
	protected String[] guigevalue;
	private String user_choice_caizhi, user_choice_guige;
	/** 默认服务类型为 其他 */
	protected String flag = "other";
	/** 暂存规格类型的名字 */
	private ArrayList<String> basename = new ArrayList<String>();
	/** 暂存规格类型后对应的值 */
	private ArrayList<Object> basevalue = new ArrayList<Object>();
	/**
	 * English name of the picked product type, appended to the product base path and reused when
	 * the reset button fetches again.
	 */
	protected String product_name_e;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyer_publishbuy_1);
		// Views must be found before initViewOper attaches listeners to them, and spf is read by
		// every request, so this order matters.
		initView();
		initData();
		initViewOper();
	}

	/** 跳转到下一步 */
	public void buyer_publishbuy_1_but(View v) {
		// Moves on to the second page without putting any of the choices made here into the
		// intent.
		Intent intent = new Intent(PublishBuyActivity_1.this,
				PublishBuyActivity_2.class);
		startActivity(intent);
	}

	/** 选择产品种类的 */
	public void buyer_publishbuy_producttype(View v) {

		// producttype_items is filled by setResult on a worker thread, so it can still be null
		// just after an industry is picked; either case sends the user back to the industry
		// choice.
		if (getTvtext(industrytype_tv).equals("请选择") || producttype_items == null) {
			ToastUtil.showToastSting(this, "请选择行业类别");
		} else {

			// The dialog is shown before setContentView so the popup layout replaces the
			// AlertDialog's own content in its created window.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setContentView(R.layout.popupdialog);// 这句就是获取我们刚才定义好的弹窗样式xml文件了
			// 设置window属性
			Window dialogWindow = dialog.getWindow();
			// 哪边弹出
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
			// The popup spans the full screen width with content height, anchored to the bottom
			// and offset slightly from the edge.
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
			lp.x = 0; // 新位置X坐标
			lp.y = -20; // 新位置Y坐标
			lp.width = (getResources().getDisplayMetrics().widthPixels); // 宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
			// 标题
			TextView title = (TextView) dialogWindow
					.findViewById(R.id.popupdialog_title);
			title.setText("请选择产品种类");
			Button but_cancel = (Button) dialogWindow
					.findViewById(R.id.popupdialog_but);
			ListView lv = (ListView) dialogWindow
					.findViewById(R.id.popupdialog_lv);
			lv.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					// Each row is inflated fresh without reusing convertView, one row per product
					// type.
					View view = null;
					view = LayoutInflater.from(PublishBuyActivity_1.this)
							.inflate(R.layout.dialog_listview_item, parent,
									false);
					TextView text = (TextView) view
							.findViewById(R.id.dialog_text);
					text.setText(producttype_items[position]);
					return view;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return producttype_items[position];
				}

				@Override
				public int getCount() {
					return producttype_items.length;
				}
			});

			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ToastUtil.showToastSting(PublishBuyActivity_1.this,
							position + "");
					// A new product type invalidates the material, spec and spec grid chosen for
					// the old one, so all are reset before the new product base is fetched.
					producttype_tv.setText(producttype_items[position]);
					caizhi_name.setText("请选择");
					guige_name.setText("请选择");
					product_name_e = producttype_items_e[position];
					grid_rel.removeAllViews();
					basename.clear();
					basevalue.clear();
					requestProductBase();// 请求网络页面
					dialog.dismiss();
				}
			});

			but_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

		}
	}

	/**
	 * Fetches the product base for product_name_e from the server address, port and product base
	 * path, sending the saved login token (empty when none is saved), and stores the reply
	 * according to flag.
	 */
	protected void requestProductBase() {
		/** 请求数据的url接口 */
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip)
						+ getString(R.string.network_port_trade)
						+ getString(R.string.publishbuy_productbase_path)
						+ product_name_e)
				.header("x-access-token", spf.getString("login_token", ""))
				.build();
		// onResponse runs on OkHttp's worker thread, so every view change in it goes through
		// runOnUiThread.
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				// The body can be read only once, so it is kept in msg for parsing and logging.
				String msg = response.body().string();
				Log.i("SQW", msg);

				// For steel only defaults and productbase_name are kept; the grid stays hidden and
				// basename stays empty, so setProductBaseContentView draws nothing.
				if (flag.equals("gangtie")) {// 钢铁的规格与其他服务类型规格不同，锁定范围
					try {
						JSONObject js = new JSONObject(msg);
						JSONObject j = js.getJSONObject("data");
						defaults = j.getJSONObject("defaults");
						Iterator<?> it = defaults.keys();// 获取json对象中的key
						// keys() only gives an iterator, so one pass counts the keys to size
						// productbase_name and a second pass fills it.
						int productbase_count = 0;
						while (it.hasNext()) {
							it.next().toString();
							productbase_count++;
						}
						productbase_name = new String[productbase_count];
						Iterator<?> its = defaults.keys();
						int k = 0;
						while (its.hasNext()) {
							productbase_name[k] = its.next().toString();
							k++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// On a malformed reply defaults and productbase_name become empty instead
						// of keeping the previous product's data.
						defaults = new JSONObject();
						productbase_name = new String[0];
					}
				} else {
					// The grid and product description are shown before parsing, so they appear
					// even if the reply cannot be parsed.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							grid_rel.setVisibility(View.VISIBLE);
							productdesc.setVisibility(View.VISIBLE);
						}
					});
					try {
						JSONObject js = new JSONObject(msg);
						JSONObject j = js.getJSONObject("data");
						defaults = j.getJSONObject("defaults");
						Iterator<?> it = defaults.keys();// 获取json对象中的key
						int productbase_count = 0;
						while (it.hasNext()) {
							it.next().toString();
							productbase_count++;
						}
						productbase_name = new String[productbase_count];
						Iterator<?> its = defaults.keys();
						int k = 0;
						while (its.hasNext()) {
							productbase_name[k] = its.next().toString();
							k++;
						}
						// Names and values are gathered in local lists first and swapped into
						// basename and basevalue on the UI thread, where buildView and the text
						// watchers also read them.
						final ArrayList<String> names = new ArrayList<String>();
						final ArrayList<Object> values = new ArrayList<Object>();
						for (int i = 0; i < productbase_name.length; i++) {
							JSONObject baseitem = defaults
									.getJSONObject(productbase_name[i]);
							// Each defaults entry is an object with a chn label and a value; chn
							// must be a string or the cast throws.
							names.add((String) baseitem.get("chn"));
							values.add(baseitem.get("value"));
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								basename.clear();
								basename.addAll(names);
								basevalue.clear();
								basevalue.addAll(values);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Runs after either branch; because its runnable is queued after the one that
				// copies names and values, the grid is built from the new lists.
				setProductBaseContentView();
			}

			@Override
			public void onFailure(Call arg0, java.io.IOException arg1) {
				// A failed request only logs, so the grid stays as the caller cleared it.
				Log.i("SQW", "请求失败" + arg1);
			}
		});
	}

	/**
	 * Creates one inflated view and one wrap-content layout param per basename entry, then lets
	 * buildView place them.
	 */
	protected void setProductBaseContentView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!(flag.equals("gangtie"))) {// 钢铁的规格与其他服务类型规格不同，锁定范围
					// layout is found by the same id as grid_rel, so the views buildView adds here
					// are the ones that grid_rel.removeAllViews clears.
					layout = (RelativeLayout) findViewById(R.id.productbase_layout_rel);
					grid_rel.removeAllViews();

					// item and lp are sized to basename at this moment; buildView indexes them by
					// position, which stays in range because deletions only shrink the lists.
					item = new Object[basename.size()];
					lp = new Object[basename.size()];
					LinearLayout layout_baseitemroot = (LinearLayout) findViewById(R.id.baseitem);
					for (int i = 0; i < basename.size(); i++) {

						item[i] = LayoutInflater.from(PublishBuyActivity_1.this)
								.inflate(R.layout.productbase_itemlayout,
										layout_baseitemroot, false);
						lp[i] = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
					}
					buildView(basename, basevalue);
				}
			}
		});

	}

	/**
	 * Adds each entry's view to layout in two columns and wires its edit box and delete button to
	 * the lists passed in, which are the activity's basename and basevalue.
	 */
	protected void buildView(final ArrayList<String> basename,
			final ArrayList<Object> basevalue) {
		for (int i = 0; i < basename.size(); i++) {
			// Copy of i captured by the listeners, which run later.
			final int deleteflag = i;
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp[i];
			View view = (View) item[i];

			// 偶数项放在左列，奇数项放在右列，每行两项
			if (i % 2 == 0) {
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				// The row is i / 2 at 50 pixels per row; for example i = 4 goes left with
				// topMargin 100, and i = 3 goes right with topMargin (3 - 1) / 2 * 50 = 50.
				rlp.topMargin = (i / 2) * 50;
				rlp.leftMargin = 24;
			} else {
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				rlp.topMargin = (i - 1) / 2 * 50;
				rlp.rightMargin = 24;
			}
			layout.addView(view, rlp);

			EditText et = (EditText) view.findViewById(R.id.product_itemedit);
			TextView tv = (TextView) view.findViewById(R.id.product_itemtext);
			tv.setText(basename.get(i));
			// Prefixing an empty string turns any JSON value, numbers included, into text.
			et.setText("" + basevalue.get(i));
			ImageButton de = (ImageButton) view
					.findViewById(R.id.product_itemdelete);
			et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// An emptied box is not written back, so its list entry keeps the last
					// non-empty text.
					if (s.length() != 0) {
						// Stores the Editable itself at this entry's index.
						basevalue.set(deleteflag, s);
					}
				}
			});
			de.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the entry at the index captured when the views were built, then
					// clears the container and lays out the shorter lists again, reusing the item
					// and lp arrays.
					basename.remove(deleteflag);
					basevalue.remove(deleteflag);
					grid_rel.removeAllViews();
					buildView(basename, basevalue);
				}
			});

		}
	}

	/**
	 * Runs on OkHttp's worker thread for both outcomes; on success msg is the reply body, parsed
	 * into ProductTypeJavaBean.
	 */
	private void setResult(String msg, boolean isSuccess) {
		if (isSuccess) {
			Log.i("SQW", msg);
			/** 数据适配 */
			Gson gson = new GsonBuilder().create();
			ptj = gson.fromJson(msg, ProductTypeJavaBean.class);

			// Both arrays are sized to the reply's data list and filled in the same order with the
			// Chinese label and the English name.
			producttype_items = new String[ptj.getData().size()];
			producttype_items_e = new String[ptj.getData().size()];
			// The four industry branches copy the same way; for any other flag the arrays keep
			// their size but hold only nulls.
			if (flag.equals("meijiao")) {
				for (int i = 0; i < ptj.getData().size(); i++) {
					producttype_items[i] = ptj.getData().get(i).getChn();
					producttype_items_e[i] = ptj.getData().get(i).getEng();
				}

			} else if (flag.equals("gangtie")) {
				for (int i = 0; i < ptj.getData().size(); i++) {
					producttype_items[i] = ptj.getData().get(i).getChn();
					producttype_items_e[i] = ptj.getData().get(i).getEng();
				}
			} else if (flag.equals("hejin")) {
				for (int i = 0; i < ptj.getData().size(); i++) {
					producttype_items[i] = ptj.getData().get(i).getChn();
					producttype_items_e[i] = ptj.getData().get(i).getEng();
				}
			} else if (flag.equals("kuangfen")) {
				for (int i = 0; i < ptj.getData().size(); i++) {
					producttype_items[i] = ptj.getData().get(i).getChn();
					producttype_items_e[i] = ptj.getData().get(i).getEng();
				}
			}
		} else {
			// On failure msg holds the exception message, which is not logged, and the arrays are
			// left as they were.
			Log.i("SQW", "请求失败");
		}

	}

	/** 选择行业类别 */
	public void buyer_publishbuy_industrytype(View v) {
		// The dialog is rebuilt on every tap and kept in companydialog so btnlistener can dismiss
		// it.
		companydialog = new Dialog(this, R.style.dialog_style);
		/** 找到弹出的Dialog的布局文件 */
		LinearLayout layout_root = (LinearLayout) findViewById(R.id.industrytype_dialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.buyer_publishbuy_industrytype, layout_root, false);

		// All five buttons share btnlistener, which tells them apart by view id.
		root.findViewById(R.id.industrytype_meijiao).setOnClickListener(
				btnlistener);
		root.findViewById(R.id.industrytype_gangtie).setOnClickListener(
				btnlistener);
		root.findViewById(R.id.industrytype_hejin)
				.setOnClickListener(btnlistener);
		root.findViewById(R.id.industrytype_kuangfen).setOnClickListener(
				btnlistener);
		root.findViewById(R.id.industrytype_btn_cancel).setOnClickListener(
				btnlistener);

		companydialog.setContentView(root);
		/** 获取Dialog所在的窗体 */
		Window dialogWindow = companydialog.getWindow();
		/** 设置Dialog从窗体底部弹出 */
		dialogWindow.setGravity(Gravity.BOTTOM);
		/** 获得窗体的属性 */
		dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		/** 窗体的宽度充满全屏 */
		lp.x = 0;
		lp.y = -20;
		lp.width = (getResources().getDisplayMetrics().widthPixels);
		/** 窗口高度为包裹内容 */
		root.measure(0, 0);
		// measure(0, 0) passes unspecified specs, so the measured height is the popup's natural
		// height, used as the window height.
		lp.height = root.getMeasuredHeight(); // 高度
		lp.alpha = 9.0f; // 透明度
		/** 将属性设置给窗体 */
		dialogWindow.setAttributes(lp);
		/** 显示Dialog */
		companydialog.show();
	}

	/** 选择行业类别后相应的监听 */
	private OnClickListener btnlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each industry case sets flag, shows the material and spec rows only for steel,
			// clears the old spec grid and product type, then posts that industry's category to
			// the product type path.
			switch (v.getId()) {
			/** 煤焦 */
			case R.id.industrytype_meijiao:
				flag = "meijiao";
				industrytype_tv.setText("煤焦");
				caizhi.setVisibility(View.GONE);
				guige.setVisibility(View.GONE);
				grid_rel.removeAllViews();
				basename.clear();
				basevalue.clear();
				productdesc.setVisibility(View.GONE);
				producttype_tv.setText("请选择");

				/** 定义发送请求的表单 */
				FormBody.Builder builder_meijiao = new FormBody.Builder().add(
						"category", "coal");
				/** 构建发送请求的Request对象 */
				Request request_meijiao = new Request.Builder()
						.url(getString(R.string.network_ip)
								+ getString(R.string.network_port_trade)
								+ getString(R.string.publishbuy_producttype_path))
						.header("x-access-token",
								spf.getString("login_token", ""))
						.post(builder_meijiao.build()).build();
				/** 把构建好的Request对象准备发送出去，并将返回的结果做相应的处理 */
				RscApplication.okHttpClient.newCall(request_meijiao).enqueue(
						new Callback() {

							// Both outcomes go to setResult, which fills producttype_items on
							// success.
							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								setResult(response.body().string(), true);
							}

							@Override
							public void onFailure(Call call, IOException e) {
								setResult(e.getMessage(), false);
							}
						});
				// The dialog closes right after the request is queued, without waiting for the
				// reply.
				if (companydialog != null) {
					companydialog.dismiss();
				}
				break;
			/** 钢铁 */
			case R.id.industrytype_gangtie:
				// Steel is the only case that shows the material and spec rows, whose pickers read
				// defaults.
				flag = "gangtie";
				industrytype_tv.setText("钢铁");
				caizhi.setVisibility(View.VISIBLE);
				guige.setVisibility(View.VISIBLE);
				grid_rel.removeAllViews();
				basename.clear();
				basevalue.clear();
				productdesc.setVisibility(View.GONE);
				producttype_tv.setText("请选择");

				/** 定义发送请求的表单 */
				FormBody.Builder builder_gangtie = new FormBody.Builder().add(
						"category", "steel");
				/** 构建发送请求的Request对象 */
				Request request_gangtie = new Request.Builder()
						.url(getString(R.string.network_ip)
								+ getString(R.string.network_port_trade)
								+ getString(R.string.publishbuy_producttype_path))
						.header("x-access-token",
								spf.getString("login_token", ""))
						.post(builder_gangtie.build()).build();
				/** 把构建好的Request对象准备发送出去，并将返回的结果做相应的处理 */
				RscApplication.okHttpClient.newCall(request_gangtie).enqueue(
						new Callback() {

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								setResult(response.body().string(), true);
							}

							@Override
							public void onFailure(Call call, IOException e) {
								setResult(e.getMessage(), false);
							}
						});
				if (companydialog != null) {
					companydialog.dismiss();
				}
				break;
			/** 合金 */
			case R.id.industrytype_hejin:
				flag = "hejin";
				industrytype_tv.setText("合金金属");
				caizhi.setVisibility(View.GONE);
				guige.setVisibility(View.GONE);
				grid_rel.removeAllViews();
				basename.clear();
				basevalue.clear();
				productdesc.setVisibility(View.GONE);
				producttype_tv.setText("请选择");

				/** 定义发送请求的表单 */
				FormBody.Builder builder_hejin = new FormBody.Builder().add(
						"category", "alloy");
				/** 构建发送请求的Request对象 */
				Request request_hejin = new Request.Builder()
						.url(getString(R.string.network_ip)
								+ getString(R.string.network_port_trade)
								+ getString(R.string.publishbuy_producttype_path))
						.header("x-access-token",
								spf.getString("login_token", ""))
						.post(builder_hejin.build()).build();
				/** 把构建好的Request对象准备发送出去，并将返回的结果做相应的处理 */
				RscApplication.okHttpClient.newCall(request_hejin).enqueue(
						new Callback() {

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								setResult(response.body().string(), true);
							}

							@Override
							public void onFailure(Call call, IOException e) {
								setResult(e.getMessage(), false);
							}
						});
				if (companydialog != null) {
					companydialog.dismiss();
				}
				break;
			/** 矿粉 */
			case R.id.industrytype_kuangfen:
				flag = "kuangfen";
				industrytype_tv.setText("矿粉");
				caizhi.setVisibility(View.GONE);
				guige.setVisibility(View.GONE);
				grid_rel.removeAllViews();
				basename.clear();
				basevalue.clear();
				productdesc.setVisibility(View.GONE);
				producttype_tv.setText("请选择");

				/** 定义发送请求的表单 */
				FormBody.Builder builder_kuangfen = new FormBody.Builder().add(
						"category", "slag");
				/** 构建发送请求的Request对象 */
				Request request_kuangfen = new Request.Builder()
						.url(getString(R.string.network_ip)
								+ getString(R.string.network_port_trade)
								+ getString(R.string.publishbuy_producttype_path))
						.header("x-access-token",
								spf.getString("login_token", ""))
						.post(builder_kuangfen.build()).build();
				/** 把构建好的Request对象准备发送出去，并将返回的结果做相应的处理 */
				RscApplication.okHttpClient.newCall(request_kuangfen).enqueue(
						new Callback() {

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								setResult(response.body().string(), true);
							}

							@Override
							public void onFailure(Call call, IOException e) {
								setResult(e.getMessage(), false);
							}
						});
				if (companydialog != null) {
					companydialog.dismiss();
				}
				break;
			/** 取消 */
			case R.id.industrytype_btn_cancel:
				// Cancel only closes the dialog and keeps the current industry and its lists.
				if (companydialog != null) {
					companydialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void initView() {
		titleText = tvById(R.id.toptitle_text);
		titleText.setText("发布采购");
		industrytype_tv = tvById(R.id.buyer_publishbuy_1_industrytype);
		reset = tvById(R.id.productbase_reset);
		productdesc = (LinearLayout) findViewById(R.id.buyer_publishbuy_1_productdesc);
		producttype_tv = tvById(R.id.buyer_publishbuy_1_producttype);
		caizhi = (LinearLayout) findViewById(R.id.buyer_publishbuy_1_caizhi);
		guige = (LinearLayout) findViewById(R.id.buyer_publishbuy_1_guige);
		grid_rel = (RelativeLayout) findViewById(R.id.productbase_layout_rel);
		caizhi_name = tvById(R.id.buyer_publishbuy_1_caizhi_name);
		guige_name = tvById(R.id.buyer_publishbuy_1_guige_name);
		// The spec grid stays hidden until a non-steel product base reply makes it visible.
		grid_rel.setVisibility(View.GONE);

	}

	@Override
	public void initData() {
		// Every request reads login_token from this preferences file.
		spf = getSharedPreferences("token", Context.MODE_PRIVATE);
	}

	@Override
	public void initViewOper() {
		// Reset drops the user's edits and deletions and fetches the defaults for the current
		// product_name_e again.
		reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				grid_rel.removeAllViews();
				basename.clear();
				basevalue.clear();
				requestProductBase();// 请求网络页面
			}
		});
		caizhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The material picker needs productbase_name, which exists only after a product
				// type has been picked and its base loaded.
				if (producttype_tv.getText().equals("请选择")) {
					ToastUtil.showToastSting(PublishBuyActivity_1.this,
							"请选择产品种类");
				} else {
					Intent in = new Intent(PublishBuyActivity_1.this,
							PublishBuy_SteelBaseActivity.class);
					// basetype tells the picker which extra holds its list; request code 3 returns
					// the chosen material.
					in.putExtra("caizhi", productbase_name);
					in.putExtra("basetype", "caizhi_array");
					startActivityForResult(in, 3);
				}
			}
		});
		guige.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Specs are keyed by material name in defaults, so a material must be chosen
				// first.
				if (caizhi_name.getText().equals("请选择")) {
					ToastUtil.showToastSting(PublishBuyActivity_1.this,
							"请选择材质");
				} else {
					try {
						// Each element is cast to String, so the array for a material must hold
						// only strings.
						JSONArray guige_array = defaults
								.getJSONArray(caizhi_name.getText().toString());
						guigevalue = new String[guige_array.length()];
						for (int k = 0; k < guige_array.length(); k++) {
							guigevalue[k] = (String) guige_array.get(k);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent in = new Intent(PublishBuyActivity_1.this,
							PublishBuy_SteelBaseActivity.class);
					in.putExtra("guige", guigevalue);
					in.putExtra("basetype", "guige_array");
					// Request code 4 returns the chosen spec.
					startActivityForResult(in, 4);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave the labels unchanged; both pickers return their choice in the
		// user_choice extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
				user_choice_caizhi = data.getStringExtra("user_choice");
				// Setting the material label is what lets the spec picker open.
				caizhi_name.setText(user_choice_caizhi);
				break;
			case 4:
				user_choice_guige = data.getStringExtra("user_choice");
				guige_name.setText(user_choice_guige);
				break;
			}
		}
	}
}
