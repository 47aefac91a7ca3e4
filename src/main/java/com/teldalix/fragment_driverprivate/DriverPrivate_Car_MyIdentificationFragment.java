/*
 * Shows the driver's identity and vehicle document photos and an ID number, and lets the driver
 * replace them while the record is editable. initData posts the login token to a driver-info
 * endpoint, and the reply supplies four image URLs, the ID number, trunk_id and a lock state,
 * which becomes lockstateflag (1 locked, 2 editable, 0 before any reply). In the editable state, a
 * tap on a photo stores its slot in flagimg and opens a bottom sheet offering camera or album.
 * onActivityResult saves the chosen bitmap to external storage and uploads it as multipart;
 * setResult passes the returned URL to updateURL, and that reply reloads the one affected view.
 * The lock button moves from editable to locked by posting a lock request and then saving an
 * 18-character ID number, and from locked back to editable by posting an unlock request.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldalix.activity_driverprivate.DriverPrivate_ImageViewActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.utils.BitmapUtil;
import com.teldalix.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Through BaseInterface, the three setup steps initView, initData and initViewOper run in that
 * order from onActivityCreated. Network callbacks arrive on OkHttp threads, so every view change
 * they cause is posted back with getActivity().runOnUiThread.
 */
public class DriverPrivate_Car_MyIdentificationFragment extends BaseV4Fragment implements BaseInterface{

	private LinearLayout jiashi_lin;
	private ImageView jiashi_img;
	private LinearLayout xingshi_lin;
	private ImageView xingshi_img;
	private LinearLayout shenfen_lin;
	private ImageView shenfen_img1, shenfen_img2;
	private Button lockif_but;

	/**
	 * identityrighturl pairs with shenfen_img1 and the server key id_card_number_url;
	 * identitylefturl pairs with shenfen_img2 and id_card_number_back_url. The click handlers,
	 * setImg and setResult_updateurl all rely on this pairing.
	 */
	private String identitylefturl, identityrighturl;
	/**
	 * Stays null unless the info reply carries id_card_number. When the key is missing, any
	 * earlier value is kept.
	 */
	private String idnumber = null;

	private String jiashiurl;
	/**
	 * lockstate holds the raw verify_lock string from the info reply and is compared only against
	 * "LOCK".
	 */
	private String xingshiurl,lockstate;

	private SharedPreferences spf;

	/**
	 * Set by the photo click handlers just before selectPictureDialog, then read in
	 * onActivityResult to pick the file name, the upload path and the server key. The initial
	 * "other" matches no branch, so a result arriving without a prior tap uploads nothing.
	 */
	protected String flagimg = "other"; // shenfen, shenfen_fan, jiashi, xingshi
												 // 身份证正面，反面，驾驶证，行驶证
	private EditText cardnumber;
	/**
	 * Taken from truck._id in the info reply. It is appended to the xingshi upload URL and sent as
	 * truck_id with xing_shi_zheng_url and che_tou_zhao_url updates. It is null until the info
	 * reply has been parsed.
	 */
	private String trunk_id;
	/**
	 * Holds the last decoded picture as a Bitmap behind an Object type, cast at each use. The
	 * previous bitmap is recycled before a new one replaces it.
	 */
	private Object photo;
	/**
	 * Rebuilt on each updateURL call; the initData and lock requests use their own local bodies
	 * instead.
	 */
	private RequestBody requestBody;
	private Dialog selectdialog;
	/**
	 * Set to 1 when the camera is launched and 2 when the album is opened.
	 */
	private int getPictureTypeFlag = 0;// 哪一种方式获取照片
	/**
	 * Request codes passed to startActivityForResult by btnlistener; the camera and album flows
	 * need distinct values so onActivityResult can tell them apart.
	 */
	protected int CHOOSE_PICTURE = 1;
	protected int CAMERANF_REQUEST = 2;
	/**
	 * 0 until the info reply arrives, 1 when verify_lock is "LOCK", 2 otherwise. The lock and
	 * unlock flows also set it. Every click handler branches on it.
	 */
	private int lockstateflag;

	public DriverPrivate_Car_MyIdentificationFragment() {
		super();
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// Inflated with a null parent, so the root layout's own layout params are not applied
		// against a container here.
		View Layout = inflater.inflate(
				R.layout.fragment_driverprivate_myidentification, null);
		return Layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before initData, because the asynchronous info reply writes into the
		// views it looks up. initViewOper then attaches listeners to those same views.
		initView();
		initData();
		initViewOper();
	}

	@Override
	public void initView() {
		jiashi_lin = (LinearLayout) findViewById(R.id.driverprivate_car_zhengjian_jiashi_lin);
		jiashi_img = imgById(R.id.riverprivate_car_zhengjian_jiashi_img);
		xingshi_lin = (LinearLayout) findViewById(R.id.driverprivate_car_zhengjian_xingshi_lin);
		xingshi_img = imgById(R.id.riverprivate_car_zhengjian_xingshi_img);
		shenfen_lin = (LinearLayout) findViewById(R.id.driverprivate_car_zhengjian_identitycard_lin);
		// shenfen_img1 shows the id_card_number_url image and shenfen_img2 the
		// id_card_number_back_url image.
		shenfen_img1 = imgById(R.id.driverprivate_car_zhengjian_identitycard_rightimg);
		shenfen_img2 = imgById(R.id.driverprivate_car_zhengjian_identitycard_leftimg);
		cardnumber = (EditText) findViewById(R.id.driverprivate_car_zhengjian_identitynumber_tv);
		lockif_but = butById(R.id.driverprivate_car_zhengjian_lockif_but);
	}

	@Override
	public void initData() {
		// The "token" preferences file supplies login_token for every request header; if the key
		// is absent, an empty token is sent.
		spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
		// An empty form body exists only so that the request can be sent as a POST.
		RequestBody requestBody = new FormBody.Builder().build();
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip) + getString(R.string.network_port_account)
						+ getString(R.string.driverprivate_driverinfo_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody).build();
		// enqueue returns at once; the callback runs later on an OkHttp worker thread, so
		// setResult_getinfo must not touch views directly.
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				setResult_getinfo(response.body().string(),true);				
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				setResult_getinfo(e.getMessage(),false);
			}
		});
	}

	protected void setResult_getinfo(String msg, boolean success) {
		// A missing data, user or truck object throws JSONException, which is caught and printed.
		// In that case no field changes and lockstateflag stays 0.
		if (success) {
			logi("获取司机信息:" + msg);
			try {
				JSONObject obj = new JSONObject(msg);
				JSONObject json = obj.getJSONObject("data");
				JSONObject userjson = json.getJSONObject("user");
				JSONObject truckjson = json.getJSONObject("truck");
				
				// getString throws if verify_lock is absent, so that key is required, unlike the
				// two optional keys checked with has below.
				lockstate=userjson.getString("verify_lock");
				
				identityrighturl = (String) userjson.get("id_card_number_url");
				identitylefturl = (String) userjson
						.get("id_card_number_back_url");
				jiashiurl = (String) userjson.get("jia_shi_zheng_url");
				
				//容错控制  
				if (truckjson.has("xing_shi_zheng_url")) {
					xingshiurl = (String) truckjson.get("xing_shi_zheng_url");
				}else{
					xingshiurl=null;
				}
				if (userjson.has("id_card_number")) {
					idnumber = (String) userjson.get("id_card_number");
				}
				// Read last, so if _id is missing, the fields assigned above keep their new
				// values, but the UI update below is skipped.
				trunk_id = (String) truckjson.get("_id");

				// The parsed fields are applied to views on the main thread. The flag is also set
				// there, so clicks see a value consistent with the button label.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setImg(identityrighturl, identitylefturl, jiashiurl,
								xingshiurl);
						
						// For example, verify_lock "LOCK" gives flag 1, button "编辑" and a
						// non-focusable number field. Any other value, such as "UNLOCK", gives
						// flag 2, button "保存" and focus in the field.
						if (lockstate.equals("LOCK")) {
							lockstateflag=1;
							lockif_but.setText("编辑");
							cardnumber.setFocusable(false);
			        		cardnumber.setFocusableInTouchMode(false);
						}else{
							lockstateflag=2;
							cardnumber.setFocusable(true);
			        		cardnumber.requestFocus();
			        		cardnumber.setFocusableInTouchMode(true);
			        		lockif_but.setText("保存");
						}
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Log.i("SQW", "请求失败" + msg);

		}

	}
	// 设置证件照图片
	protected void setImg(String identityrighturl, String identitylefturl, String jiashiurl, String xingshiurl) {
		// The same options serve all four images: a failed load, or a null or empty URL, shows
		// R.drawable.license_picture. Results are cached in memory and on disc, and decoded as
		// RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.license_picture) // 图片加载出错时显示的图片
				.showImageForEmptyUri(R.drawable.license_picture) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型.

		ImageLoader.getInstance().displayImage(identityrighturl, shenfen_img1, options);
		ImageLoader.getInstance().displayImage(identitylefturl, shenfen_img2, options);
		ImageLoader.getInstance().displayImage(jiashiurl, jiashi_img, options);
		ImageLoader.getInstance().displayImage(xingshiurl, xingshi_img, options);

		// Fills the number field from idnumber, which setResult_getinfo assigns before posting
		// this call.
		cardnumber.setText(idnumber);
	}

	@Override
	public void initViewOper() {
		
		
		// Flag 2 (editable) starts the lock-and-save flow, and flag 1 starts the unlock flow.
		// While the flag is still 0, a tap does nothing.
		lockif_but.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logi("照片标记"+lockstateflag);
				if (lockstateflag==2) {
					showlockAlertDialog();
				}else if (lockstateflag==1) {
					showlockoffAlertDialog();
				}
				
			}
		});
		
		// The row container only opens the picker when not locked. Because the test is for 1
		// alone, flag 0 (before the info reply) also reaches the picker.
		jiashi_lin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (lockstateflag==1) {
					ToastUtil.showToastSting(getActivity(), "请先点击编辑");
				}else {
					flagimg = "jiashi";
					selectPictureDialog();
				}
				
			}
		});

		// When locked, tapping the image opens it full screen through img_intent instead of
		// replacing it. The remaining image handlers follow the same pattern with their own URL
		// and flagimg value.
		jiashi_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (lockstateflag==1) {
					img_intent(jiashiurl,"驾驶证");
				}else {
					flagimg = "jiashi";
					selectPictureDialog();
				}
				
			}
		});

		xingshi_lin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (lockstateflag==1) {
					ToastUtil.showToastSting(getActivity(), "请先点击编辑");
				}else {
					flagimg = "xingshi";
					selectPictureDialog();
				}
				
			}
		});

		xingshi_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (lockstateflag==1) {
					img_intent(xingshiurl,"行驶证");
				}else {
					flagimg = "xingshi";
					selectPictureDialog();
				}
				
			}
		});

		shenfen_img2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (lockstateflag==1) {
					img_intent(identitylefturl,"身份证反面");
				}else {
					flagimg = "shenfen_fan";
					selectPictureDialog();
				}
				
			}
		});

		// Focusability is reset on each tap. In the locked state, keyboard input stays blocked
		// even if focus was granted earlier.
		cardnumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (lockstateflag==1) {
					ToastUtil.showToastSting(getActivity(), "请先点击编辑");
					cardnumber.setFocusable(false);
					cardnumber.setFocusableInTouchMode(false);
				}else {
					cardnumber.setFocusable(true);
					cardnumber.setFocusableInTouchMode(true);
				}
				
			}
		});

		shenfen_img1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (lockstateflag==1) {
					img_intent(identityrighturl,"身份证正面");
				}else {
					flagimg = "shenfen";
					selectPictureDialog();
				}
				
			}
		});

	}

	// 修改图片URL
	protected void setResult_updateurl(String msg, boolean success,
			final String parameter) {
		// Handles the reply to updateURL. Only a reply whose status is "success" updates the
		// stored URLs, and each of the four keys is copied only when present in data.
		if (success) {
			try {
				JSONObject json = new JSONObject(msg);
				String status = json.getString("status");
				if (status.equals("success")) {
					JSONObject datejson = json.getJSONObject("data");
					if (datejson.has("xing_shi_zheng_url")) {
						xingshiurl = datejson.getString("xing_shi_zheng_url");
					}
					if (datejson.has("jia_shi_zheng_url")) {
						jiashiurl = datejson.getString("jia_shi_zheng_url");
					}
					if (datejson.has("id_card_number_back_url")) {
						identitylefturl = datejson.getString("id_card_number_back_url");
					}
					if (datejson.has("id_card_number_url")) {
						identityrighturl = datejson.getString("id_card_number_url");
					}

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil.showToastSting(getActivity(),"修改成功");
							// parameter is the key sent in updateURL, and it selects the one view
							// reloaded with Glide. A key outside these four, such as
							// che_tou_zhao_url, only shows the toast.
							if(parameter.equals("jia_shi_zheng_url")){
								Glide.with(getActivity()).load(jiashiurl).into(jiashi_img);
							}else if(parameter.equals("xing_shi_zheng_url")){
								Glide.with(getActivity()).load(xingshiurl).into(xingshi_img);
							}else if(parameter.equals("id_card_number_url")){
								Glide.with(getActivity()).load(identityrighturl).into(shenfen_img1);
							}else if(parameter.equals("id_card_number_back_url")){
								Glide.with(getActivity()).load(identitylefturl).into(shenfen_img2);
							}
						}
					});

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Log.i("SQW", "请求失败" + msg);
		}
	}

	private void updateURL(final String parameter, String newurl,
			String updateurl) {
		// The two truck-related keys also send truck_id; all other keys send only the new URL.
		if (parameter.equals("xing_shi_zheng_url")
				|| parameter.equals("che_tou_zhao_url")) { // 车辆相关证件需附带truck id
			requestBody = new FormBody.Builder().add(parameter, newurl)
					.add("truck_id", trunk_id).build();
		} else { // 驾驶证，身份证
			requestBody = new FormBody.Builder().add(parameter, newurl).build();
		}
		// updateurl is the full endpoint built by onActivityResult: updatetrunk_path for xingshi,
		// updatetraffic_path for the others.
		Request request = new Request.Builder().url(updateurl)
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody).build();
		// parameter is final so the callback can pass it on to setResult_updateurl, which uses it
		// to choose the view.
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				setResult_updateurl(response.body().string(), true, parameter);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				setResult_updateurl(e.getMessage(), false, parameter);
			}
		});
	}

	// 图片上传结果数据处理
	protected void setResult(String msg, boolean success, String parameter,
			String updateurl) {
		// Second step of the upload chain: a "success" reply carries the stored image URL as a
		// plain string in data, which is then written to the profile via updateURL. Any other
		// status ends the chain silently.
		if (success) {
			try {
				JSONObject json = new JSONObject(msg);
				String status = json.getString("status");
				if (status.equals("success")) {
					String newurl = json.getString("data");
					updateURL(parameter, newurl, updateurl);// 更新图片链接
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Log.i("SQW", "请求失败" + msg);
		}
	}

	// 更新图片(拍照，相册)
	private void uploadPicture(RequestBody fileBody,String fileName, String uploadurl,
			final String parameter, final String updateurl) {
		// The image is sent as a single form part named "file", with fileName as its filename. The
		// reply is routed to setResult together with the key and the update endpoint to use next.
		MultipartBody mBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", fileName, fileBody).build();
		Request request = new Request.Builder()
				.url(uploadurl)
				.header("x-access-token", spf.getString("login_token", ""))
				.post(mBody).build();
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				setResult(response.body().string(), true, parameter, updateurl);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				setResult(e.getMessage(), false, parameter, updateurl);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera or album result is dropped. The case
		// labels 1 and 2 must match CHOOSE_PICTURE and CAMERANF_REQUEST.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 当返回值为1时从相册获取照片
			case 1:
				// The album returns a content Uri, which is decoded through the ContentResolver.
				Uri uri = data.getData();
				ContentResolver cr = getActivity().getContentResolver();
				try {
					// The old bitmap is released first, so repeated picks do not keep earlier
					// pictures in memory.
					if (photo != null) {
						((Bitmap) photo).recycle();
					}
					// Decodes the picked image at full size. If the Uri cannot be opened,
					// FileNotFoundException or IOException is caught below, and nothing is
					// uploaded.
					photo = MediaStore.Images.Media.getBitmap(cr, uri);
					if (flagimg.equals("jiashi")) {
						// The same file name is then read back from the external storage root as
						// the upload body, so the two names must stay identical.
						BitmapUtil.writenLocal((Bitmap) photo,
								"/jiashi_picture.jpg");
						// A File-backed body with a null media type. OkHttp reads the file only
						// when the request is written, which happens on the network thread after
						// enqueue.
						RequestBody fileBody = RequestBody.create(null,new File(	Environment.getExternalStorageDirectory().getPath(),
												"/jiashi_picture.jpg"));
						String fileName = "jiashi_picture.jpg";
						uploadPicture(
								fileBody,
								fileName,
								getString(R.string.network_ip) + getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_uploadjiashizheng_path),
								"jia_shi_zheng_url",
								getString(R.string.network_ip) + getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_updatetraffic_path));
					} else if (flagimg.equals("xingshi")) {
						BitmapUtil.writenLocal((Bitmap) photo,
								"/xingshi_picture.jpg");
						RequestBody fileBody = RequestBody.create(null,
								new File(Environment
										.getExternalStorageDirectory().getPath(),
										"/xingshi_picture.jpg"));
						String fileName = "xingshi_picture.jpg";
						// The xingshi upload URL ends with trunk_id, and its URL update goes to
						// updatetrunk_path. The other three slots upload to their own path and
						// update through updatetraffic_path.
						uploadPicture(
								fileBody,
								fileName,
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_uploadxingshizheng_path)
										+ trunk_id, "xing_shi_zheng_url",
								getString(R.string.network_ip) + getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_updatetrunk_path));
					}	else if (flagimg.equals("shenfen")) {
						BitmapUtil.writenLocal((Bitmap) photo,
								"/shenfenright_picture.jpg");
						RequestBody fileBody = RequestBody.create(null,
								new File(Environment
										.getExternalStorageDirectory().getPath(),
										"/shenfenright_picture.jpg"));
						String fileName = "shenfenright_picture.jpg";
						uploadPicture(
								fileBody,
								fileName,
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_uploadshenfenzhengright_path),
								"id_card_number_url",
								getString(R.string.network_ip) + getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_updatetraffic_path));
					}	 
					// This is a separate if, not another else-if. Because flagimg holds one value,
					// at most one of the four branches uploads.
					if (flagimg.equals("shenfen_fan")) {					
						BitmapUtil.writenLocal((Bitmap) photo,
								"/shenfenleft_picture.jpg");
						RequestBody fileBody = RequestBody.create(null,
								new File(Environment
										.getExternalStorageDirectory().getPath(),
										"/shenfenleft_picture.jpg"));
						String fileName = "shenfenleft_picture.jpg";
						uploadPicture(
								fileBody,
								fileName,
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_uploadshenfenzhengleft_path),
								"id_card_number_back_url",
								getString(R.string.network_ip) + getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_updatetraffic_path));
					} 	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 当返回值为2时调用相机拍摄
			case 2:
				if (photo != null) {
					((Bitmap) photo).recycle();
				}
				// A camera intent started without EXTRA_OUTPUT returns its picture as a Bitmap in
				// the "data" extra. The branches below mirror the album case, using the same file
				// names, endpoints and keys.
				Bundle extras = data.getExtras();
				photo = extras.getParcelable("data"); // get bitmap
				if (flagimg.equals("jiashi")) {
					BitmapUtil.writenLocal((Bitmap) photo,
							"/jiashi_picture.jpg");
					RequestBody fileBody = RequestBody.create(null,
							new File(Environment.getExternalStorageDirectory()
									.getPath(), "/jiashi_picture.jpg"));
					String fileName = "jiashi_picture.jpg";
					uploadPicture(
							fileBody,
							fileName,
							getString(R.string.network_ip) + getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_uploadjiashizheng_path),
							"jia_shi_zheng_url",
							getString(R.string.network_ip) + getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_updatetraffic_path));
				} else if (flagimg.equals("xingshi")) {
					BitmapUtil.writenLocal((Bitmap) photo,
							"/xingshi_picture.jpg");
					RequestBody fileBody = RequestBody.create(null,
							new File(Environment.getExternalStorageDirectory()
									.getPath(), "/xingshi_picture.jpg"));
					String fileName = "xingshi_picture.jpg";
					uploadPicture(
							fileBody,
							fileName,
							getString(R.string.network_ip) + getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_uploadxingshizheng_path)
									+ trunk_id, "xing_shi_zheng_url",
							getString(R.string.network_ip) + getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_updatetrunk_path));
				} 	else if (flagimg.equals("shenfen")) {
					BitmapUtil.writenLocal((Bitmap) photo,
							"/shenfenright_picture.jpg");
					RequestBody fileBody = RequestBody.create(null,
							new File(Environment
									.getExternalStorageDirectory().getPath(),
									"/shenfenright_picture.jpg"));
					String fileName = "shenfenright_picture.jpg";
					uploadPicture(
							fileBody,
							fileName,
							getString(R.string.network_ip)
									+ getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_uploadshenfenzhengright_path),
							"id_card_number_url",
							getString(R.string.network_ip) + getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_updatetraffic_path));
				} 	
				if (flagimg.equals("shenfen_fan")) {
					BitmapUtil.writenLocal((Bitmap) photo,
							"/shenfenleft_picture.jpg");
					RequestBody fileBody = RequestBody.create(null,
							new File(Environment
									.getExternalStorageDirectory().getPath(),
									"/shenfenleft_picture.jpg"));
					String fileName = "shenfenleft_picture.jpg";
					uploadPicture(
							fileBody,
							fileName,
							getString(R.string.network_ip)
									+ getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_uploadshenfenzhengleft_path),
							"id_card_number_back_url",
							getString(R.string.network_ip) + getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_updatetraffic_path));
				} 	
				break;
			default:
				break;

			}
		}

	}

	// 触发拍照弹框
	@SuppressWarnings("deprecation")
	public void selectPictureDialog() {
		// Builds a bottom sheet with camera, album and cancel buttons, all routed to btnlistener.
		// The dialog is kept in selectdialog so that a button can dismiss it.
		selectdialog = new Dialog(getActivity(), R.style.dialog_style);
		LinearLayout root = (LinearLayout) LayoutInflater
				.from(getActivity()).inflate(
						R.layout.selectpicturedialog_layout, null);
		root.findViewById(R.id.btn_open_camera).setOnClickListener(btnlistener);
		root.findViewById(R.id.btn_choose_img).setOnClickListener(btnlistener);
		root.findViewById(R.id.company_certificate_btncancel).setOnClickListener(
				btnlistener);
		// 获取window对象
		selectdialog.setContentView(root);
		Window dialogWindow = selectdialog.getWindow();
		// Pinned to the bottom edge; lp.y shifts it relative to that gravity.
		dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		dialogWindow.setWindowAnimations(R.style.dialog_animation_style); // 添加动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -20;// / 新位置Y坐标
		// Full screen width in pixels, so the sheet spans the display.
		lp.width = this.getResources().getDisplayMetrics().widthPixels; // 宽度
		// measure(0, 0) passes UNSPECIFIED for both dimensions, so the height becomes the
		// content's natural height.
		root.measure(0, 0);
		lp.height = root.getMeasuredHeight();

		lp.alpha = 9f; // 透明度
		dialogWindow.setAttributes(lp);
		selectdialog.show();
	}

	// 点击按钮
	private View.OnClickListener btnlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each choice closes the sheet after starting its activity. The result returns to
			// onActivityResult under CAMERANF_REQUEST or CHOOSE_PICTURE, with flagimg still naming
			// the slot.
			switch (v.getId()) {
			// 点击拍照
			case R.id.btn_open_camera:
				ToastUtil.showToastSting(getActivity(), "打开相机");
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 根据返回码CAMERANF_REQUEST，来区别拍照
				startActivityForResult(cameraIntent, CAMERANF_REQUEST);
				getPictureTypeFlag = 1;
				if (selectdialog != null) {
					selectdialog.dismiss();
				}
				break;
			// 点击从相册获取
			case R.id.btn_choose_img:
				ToastUtil.showToastSting(getActivity(), "打开相册");
				// 根据返回码CHOOSE_PICTURE, 来区别相册选取
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setType("image/*");
				startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
				getPictureTypeFlag = 2;
				if (selectdialog != null) {
					selectdialog.dismiss();
				}
				break;
			// 取消
			case R.id.company_certificate_btncancel:
				if (selectdialog != null) {
					selectdialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	
	// 锁住弹窗
	private void showlockAlertDialog() {
		// On confirm, an empty POST goes to the lock path and the reply goes to setResult_lock.
		// Cancel does nothing, so lockstateflag stays 2.
		AlertDialog lockalertDialog = new AlertDialog.Builder(getActivity())
				.setMessage("您确定退出吗？")
				.setTitle("状态：编辑")
				.setMessage("编辑状态不能更改已认证图片，保存后可重新上传.是否编辑？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								RequestBody requestBody = new FormBody.Builder().build();
								Request request = new Request.Builder()
										.url(getString(R.string.network_ip)
												+ getString(R.string.network_port_account)
												+ getString(R.string.driverprivate_locak_path))
										.header("x-access-token",
												spf.getString("login_token", ""))
										.post(requestBody).build();
								RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
									@Override
									public void onResponse(Call call, Response response) throws IOException {
										setResult_lock(response.body().string(),true);		
									}
									
									@Override
									public void onFailure(Call call, IOException e) {
										setResult_lock(e.getMessage(),false);
									}
								});
							}
						})
				.setNegativeButton("取消", null).create();
		lockalertDialog.show();
	}
	//解锁弹窗
	private void showlockoffAlertDialog() {
		// On confirm, an empty POST goes to the unlock path and the reply goes to
		// setResult_lockoff. Cancel leaves the state locked.
		AlertDialog lockoffalertDialog = new AlertDialog.Builder(getActivity())
				.setMessage("您确定退出吗？")
				.setTitle("状态：保存")
				.setMessage("编辑状态不能更改已认证图片，保存后可重新上传!")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								RequestBody requestBody = new FormBody.Builder().build();
								Request request = new Request.Builder()
										.url(getString(R.string.network_ip)
												+ getString(R.string.network_port_account)
												+ getString(R.string.driverprivate_unlocak_path))
										.header("x-access-token",
												spf.getString("login_token", ""))
										.post(requestBody).build();
								RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
									
									@Override
									public void onResponse(Call call, Response response) throws IOException {
										setResult_lockoff(response.body().string(),true);
										
									}
									
									@Override
									public void onFailure(Call call, IOException e) {
										setResult_lockoff(e.getMessage(),false);
										
									}
								});

							}
						})
				.setNegativeButton("取消", null).create();
		lockoffalertDialog.show();
	}
	
	
	
	protected void setResult_lockoff(String msg, boolean success) {
		// Any HTTP reply counts as success here; the body is only logged. The UI switches to
		// editable (flag 2, button "保存") without parsing the result.
		if (success) {
			Log.i("SQW", "保存返回" + msg);
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					lockif_but.setText("保存");
					ToastUtil.showToastSting(getActivity(), "可编辑");
					lockstateflag=2;
					
					cardnumber.setFocusable(true);
	        		cardnumber.setFocusableInTouchMode(true);
				}
			});
			
		} else {
			Log.i("SQW", "请求失败" + msg);
		}
	}
	
	protected void setResult_lock(String msg, boolean success) {
		// The ID number is saved only after the server confirms the lock: data.verify_lock must be
		// "LOCK" before shenfennumber runs. Any other value, or a parse failure, leaves flag 2
		// unchanged.
		if (success) {
			Log.i("SQW", "编辑返回" + msg);
			try {
				JSONObject json = new JSONObject(msg);
				JSONObject json2 = json.getJSONObject("data");
				String state = json2.getString("verify_lock");
				if (state.equals("LOCK")){
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							shenfennumber();
							
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else {
			Log.i("SQW", "请求失败" + msg);
		}
	}
	

	// 校验并保存身份证号码
	private void shenfennumber() {
		String idNum = cardnumber.getText().toString().trim();
		// The trimmed text must be exactly 18 characters. A 17- or 19-character entry shows the
		// toast, sends nothing, and leaves lockstateflag at 2.
		if (idNum.length() != 18) {
			ToastUtil.showToastSting(getActivity(), "身份证不合格");
			
		} else {
			// Posts the number as id_card_number to the same updatetraffic endpoint that receives
			// the non-truck image URLs.
			RequestBody body = new FormBody.Builder().add("id_card_number", cardnumber.getText().toString().trim()).build();
			Request request = new Request.Builder()
					.url(getString(R.string.network_ip)
							+ getString(R.string.network_port_account)
							+ getString(R.string.driverprivate_updatetraffic_path))
					.header("x-access-token", spf.getString("login_token", ""))
					.post(body).build();
			RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
				
				@Override
				public void onFailure(Call call, IOException e) {
					ToastUtil.showToastSting(getActivity(), e.toString());
					
				}
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String msg = response.body().string();
					try {
						JSONObject json = new JSONObject(msg);
						String status = json.getString("status");
						// Only a "success" status moves the UI to locked (flag 1, button "编辑",
						// field not focusable). Other statuses change nothing.
						if (status.equals("success")) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									//保存成功后  
					        		lockif_but.setText("编辑");
					        		lockstateflag=1;
									ToastUtil.showToastSting(getActivity(), "保存成功");
									
					        		cardnumber.setFocusable(false);
					        		cardnumber.setFocusableInTouchMode(false);
								}
							});
							
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		}
	}
	
	//intent点击传递参数
	private void img_intent(String img_url,String title) {
		// A null or empty URL shows a toast instead of opening the viewer. The viewer receives the
		// URL and the title through the img_url and title extras.
		if (!TextUtils.isEmpty(img_url)) {			
			Intent intent = new Intent(getActivity(),DriverPrivate_ImageViewActivity.class);
			Bundle bundle = new Bundle();//参数载体  
			bundle.putString("img_url", img_url);
			bundle.putString("title", title);
			intent.putExtras(bundle);
			startActivity(intent);
		}else {
			ToastUtil.showToastSting(getActivity(), "请点击编辑设置照片");
		}
	}

	@Override
	public void onResume() {
		
		// Adds nothing beyond the base class; no data is reloaded on resume.
		super.onResume();
		
	}


}
