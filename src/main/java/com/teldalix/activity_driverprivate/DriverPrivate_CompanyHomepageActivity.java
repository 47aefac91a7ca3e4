/*
 * Shows one company's homepage. initData posts the launching intent's company_id, the scene
 * "other" and the stored login token to the server, and parses the reply's "data" object on
 * OkHttp's background thread. setData then moves to the UI thread to fill the logo, name,
 * transport label, counts and description. The reply's phone number is kept for the phone button,
 * which dials at once if CALL_PHONE is held, or requests it with code 1 and dials from
 * onRequestPermissionsResult once granted. initView must run before initViewOper, because the
 * listeners are attached to the views it binds.
 */
package com.teldalix.activity_driverprivate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalix.activity_main.ImageBrowseActivity;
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

public class DriverPrivate_CompanyHomepageActivity extends BaseActivity implements BaseInterface {

	/**
	 * These views are bound in initView and stay null until it runs.
	 */
	private LinearLayout leftback;
	private ImageView head;
	private TextView companyname;
	private TextView product;
	private TextView linecount;
	private TextView ordercount;
	private TextView honor;
	private TextView companyintroduce;
	private TextView companyaddress;
	private TextView phone;
	private TextView share;
	private LinearLayout imagebrowse_lin;

	/**
	 * Holds the "token" preferences; initData reads login_token from it, falling back to "" if
	 * absent.
	 */
	private SharedPreferences spf;

	/**
	 * Written on the OkHttp callback thread; they stay null until a reply has been parsed.
	 */
	private String url_logo;
	/**
	 * Each transport code from the reply is appended here; it is replaced by null when the reply
	 * has no "transport" key.
	 */
	private ArrayList<String> transport = new ArrayList<String>();
	private String des;
	private String phone_creator;

	private boolean isCallPhonePermissionGranted = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driverprivate_companyhomepage);

		initView();
		initData();
		initViewOper();
	}

	@Override
	public void initView() {
		leftback = linearById(R.id.driverprivate_companyhomepage_leftback);
		head = imgById(R.id.driverprivate_companyhomepage_head);
		companyname = tvById(R.id.driverprivate_companyhomepage_name);
		product = tvById(R.id.driverprivate_companyhomepage_product);
		linecount = tvById(R.id.driverprivate_companyhomepage_linecount);
		ordercount = tvById(R.id.driverprivate_companyhomepage_ordercount);
		honor = tvById(R.id.driverprivate_companyhomepage_honor);
		companyintroduce = tvById(R.id.driverprivate_companyhomepage_introduce);
		companyaddress = tvById(R.id.driverprivate_companyhomepage_address);
		phone = tvById(R.id.driverprivate_companyhomepage_phone);
		share = tvById(R.id.driverprivate_companyhomepage_share);
		imagebrowse_lin = linearById(R.id.driverprivate_companyhomepage_imagebrowse_lin);
	}

	@Override
	public void initData() {
		spf = getSharedPreferences("token", Context.MODE_PRIVATE);
		Intent getintent = getIntent();
		// The caller passes the company to show under the "company_id" extra.
		String company_id = getintent.getStringExtra("company_id");
		RequestBody requestBody = new FormBody.Builder()
				.add("company_id",company_id)
				.add("scene","other")
				.build();
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_companyhomepage_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody)
				.build();
		// enqueue returns at once and the callbacks run off the main thread, so no view is touched
		// here; setData moves the work to the UI thread.
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure is only logged, so the views keep their layout defaults.
				Log.i("SQW", "挂靠司机——>司机主页查询失败" + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body can be read only once, so it is kept in msg for logging and parsing.
				String msg = response.body().string();
				Log.i("SQW", "挂靠司机——>司机主页查询成功" + msg);
				try {
					JSONObject jObject = new JSONObject(msg);
					// If "data" is missing, getJSONObject throws; the catch below swallows it and
					// nothing is shown.
					JSONObject data = jObject.getJSONObject("data");
					// url_logo
					if (data.has("url_logo")) {
						url_logo = data.getString("url_logo");
					} else {
						url_logo = null;
					}
					// url_logo, transport and des are optional, but full_name, line_count,
					// offer_count and phone_creator are required; any missing one throws before
					// setData runs, so the whole page stays empty.
					String full_name = data.getString("full_name");
					// transport
					if (data.has("transport")) {
						JSONArray array = data.getJSONArray("transport");
						for (int i = 0; i < array.length(); i++) {
							// Each element is stored as a string, so ["coal","slag"] adds "coal"
							// and then "slag".
							transport.add(array.get(i).toString());
						}
					} else {
						// A missing "transport" key leaves transport null, and transportProductType
						// maps null to null.
						transport = null;
					}
					// getString turns a numeric value into text, so a count of 12 becomes "12".
					String line_count = data.getString("line_count");
					String offer_count = data.getString("offer_count");
					// des
					if (data.has("des")) {
						des = data.getString("des");
					} else {
						des = null;
					}
					phone_creator = data.getString("phone_creator");
					setData(url_logo, full_name, transport, line_count, offer_count, des);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The values are final so the Runnable can capture them after this method returns.
	 */
	private void setData(final String url_logo, final String full_name, final ArrayList transport, final String line_count, final String offer_count, final String des){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The reply can arrive after the activity has closed; Glide.with rejects a
				// destroyed activity, so the update is dropped.
				if (isDestroyed()) {
					return;
				}
				// Caches the logo on disk and shows R.drawable.test1 if loading fails.
				Glide.with(DriverPrivate_CompanyHomepageActivity.this).load(url_logo).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.test1).into(head);
				companyname.setText(full_name);
				product.setText("运输 : "+transportProductType(transport));
				linecount.setText(line_count);
				ordercount.setText(offer_count);
				// A null des clears the introduction text.
				companyintroduce.setText(des);
			}
		});
	}

	/**
	 * Turns a list of the codes coal, steel, alloy and slag into a comma-joined label, always in
	 * the order coal, steel, alloy, slag, whatever order the list holds. The size picks the
	 * branch. For example, ["slag","coal"] has size 2; it fails the coal+steel and coal+alloy
	 * checks and matches coal+slag, giving the coal label then the slag label. A list of one or
	 * two unknown codes returns null.
	 */
	private String transportProductType(ArrayList transport){
		String producttype = null;

		// A null or empty list gives null.
		if(transport == null || transport.size() == 0){
			producttype = null;
		}else if(transport.size() == 1){
			if(transport.get(0).equals("coal")){
				producttype = "煤炭";
			}else if(transport.get(0).equals("steel")){
				producttype = "钢铁";
			}else if(transport.get(0).equals("alloy")){
				producttype = "合金";
			}else if(transport.get(0).equals("slag")){
				producttype = "矿粉";
			}
		}else if(transport.size() == 2){
			if(transport.contains("coal") && transport.contains("steel")){
				producttype = "煤炭,钢铁";
			}else if(transport.contains("coal") && transport.contains("alloy")){
				producttype = "煤炭,合金";
			}else if(transport.contains("coal") && transport.contains("slag")){
				producttype = "煤炭,矿粉";
			}else if(transport.contains("steel") && transport.contains("alloy")){
				producttype = "钢铁,合金";
			}else if(transport.contains("steel") && transport.contains("slag")){
				producttype = "钢铁,矿粉";
			}else if(transport.contains("alloy") && transport.contains("slag")){
				producttype = "合金,矿粉";
			}
		}else if(transport.size() == 3){
			// With three codes, the label lists the three other than the first code found absent;
			// the codes themselves are not matched.
			if(!transport.contains("coal")){
				producttype = "钢铁,合金,矿粉";
			}else if(!transport.contains("steel")){
				producttype = "煤炭,合金,矿粉";
			}else if(!transport.contains("alloy")){
				producttype = "煤炭,钢铁,矿粉";
			}else if(!transport.contains("slag")){
				producttype = "煤炭,钢铁,合金";
			}
		}else if(transport.size() == 4){
			// Any four-element list gets all four labels; lists longer than four return null.
			producttype = "煤炭,钢铁,合金,矿粉";

		}
		return producttype;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// request code 1 is the CALL_PHONE request made from the phone button
		if (requestCode == 1) {
			// grantResults is empty when the permission request is interrupted, so its length is
			// checked first.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ToastUtil.showToastSting(DriverPrivate_CompanyHomepageActivity.this, "已授权");
				// The permission is checked again before ACTION_CALL, since that intent needs
				// CALL_PHONE.
				int call_phonepermission = ActivityCompat.checkSelfPermission(DriverPrivate_CompanyHomepageActivity.this,Manifest.permission.CALL_PHONE);
				if (call_phonepermission == PackageManager.PERMISSION_GRANTED) {
					Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_creator));
					startActivity(intent_call);
				}
			} else {
				// When the user refuses, only a toast is shown and no call is placed.
				ToastUtil.showToastSting(DriverPrivate_CompanyHomepageActivity.this, "已拒绝拨打电话权限,请开启");
			}
		} else {
			// Any other request code is passed to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void initViewOper() {
		leftback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int call_phonepermission = ActivityCompat.checkSelfPermission(DriverPrivate_CompanyHomepageActivity.this, Manifest.permission.CALL_PHONE);
				if (call_phonepermission != PackageManager.PERMISSION_GRANTED) {
					// Request code 1 is what onRequestPermissionsResult matches to place the call
					// after the user grants it.
					ActivityCompat.requestPermissions(DriverPrivate_CompanyHomepageActivity.this,new String[]{Manifest.permission.CALL_PHONE},1);
				} else {
					Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_creator));
					startActivity(intent_call);
				}
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToastSting(DriverPrivate_CompanyHomepageActivity.this, "分享企业");
			}
		});
		imagebrowse_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> imgurl_arr = new ArrayList<String>();
				imgurl_arr.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494932077185&di=bcff8926112ef807ea8adb9cd45862da&imgtype=0&src=http%3A%2F%2Fimg.mb.moko.cc%2F2015-08-06%2F48f63bcf-5713-4703-b1d2-52f99a8bdc8f.jpg%3FimageView2%2F2%2Fw%2F915%2Fh%2F915");
				imgurl_arr.add("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=4018875324,1959169375&fm=23&gp=0.jpg");
				imgurl_arr.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494932180398&di=099f15038da387750179f5c528c8502e&imgtype=0&src=http%3A%2F%2Fimg.mb.moko.cc%2F2016-07-29%2F64066b01-f558-4890-9482-565ff28b5edd.jpg%3FimageView2%2F2%2Fw%2F915%2Fh%2F915");
				imgurl_arr.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494932248255&di=01a028639e2bca7213e34431a6d81ea0&imgtype=0&src=http%3A%2F%2Fpic25.nipic.com%2F20121204%2F11474996_070828365000_2.jpg");
				Intent intent = new Intent(DriverPrivate_CompanyHomepageActivity.this, ImageBrowseActivity.class);
				// ImageBrowseActivity receives the list under the "imgurl_arr" extra.
				intent.putStringArrayListExtra("imgurl_arr",imgurl_arr);
				startActivity(intent);
			}
		});
	}

}
