/*
 * Loads the driver's account and truck record from the server, shows five document images and an
 * ID number, and lets the user replace an image while the record is not locked. initData fetches
 * the record, and setResult_getinfo keeps trunk_id and the lock state before setImg loads the
 * remote images. Tapping a tile stores the target in flagimg and opens the picture dialog.
 * onActivityResult saves the chosen or captured bitmap to external storage and passes it to
 * uploadPicture, then setResult sends the returned URL through updateURL, and setResult_updateurl
 * shows the local file in the matching view. The lock button sends a lock or unlock request
 * depending on lockstateflag, and every OkHttp callback that touches views posts to the UI thread
 * first.
 */
package com.teldalix.activity_driverprivate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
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

public class DriverPrivate_MyzhengjianActivity extends BaseActivity implements
		BaseInterface {
	private TextView titleText;
	private LinearLayout jiashi_lin;
	private LinearLayout xingshi_lin;
	private LinearLayout shenfen_lin;
	private LinearLayout cheliang_lin;
	private ImageView jiashi_img;
	private ImageView xingshi_img;
	private ImageView shenfen_img1;
	private ImageView shenfen_img2;
	private ImageView cheliang_img;
	private TextView cardnumber;
	/**
	 * Picture-source dialog, built again on each selectPictureDialog call and dismissed by each of
	 * its three buttons.
	 */
	private Dialog selectdialog;
	/**
	 * Set to 1 when the camera is launched and 2 when the album is launched.
	 */
	protected int getPictureTypeFlag = 0;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on the literals 1 and 2,
	 * which equal these values.
	 */
	protected int CHOOSE_PICTURE = 1;
	protected int CAMERANF_REQUEST = 2;

	/**
	 * Last decoded bitmap, held as Object and cast to Bitmap at each use; onActivityResult
	 * recycles the previous one before assigning a new one.
	 */
	private Object photo;
	private SharedPreferences spf;
	private RequestBody requestBody;
	/**
	 * Tile last tapped: "jiashi", "xingshi", "shenfen" or "cheliang"; onActivityResult picks the
	 * file name, upload path and server field from it, and while it still holds "other" no branch
	 * matches and nothing is uploaded.
	 */
	protected String flagimg = "other";
	/**
	 * Alternates between 1 and 2 for the single shenfen tile: a result at 1 uploads the right-side
	 * image as id_card_number_url and moves to 2, a result at 2 uploads the left side as
	 * id_card_number_back_url and returns to 1.
	 */
	private int shenfenimg_flag = 1;
	/**
	 * The truck's _id from the info response; appended to the xingshi and cheliang upload URLs and
	 * sent as truck_id in their update request; null until setResult_getinfo has parsed a
	 * response.
	 */
	private String trunk_id;
	/**
	 * Raw verify_lock value from the info response; only compared with "LOCK".
	 */
	private String lockstate;
	private Button lockif_but;
	/**
	 * 1 means locked, 2 means unlocked, and 0 is the value before the info response arrives, in
	 * which case the tiles stay usable and the lock button does nothing.
	 */
	protected int lockstateflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driverprivate_mycenter_myzhengjian);
		initView();
		initData();
		initViewOper();
	}

	/**
	 * Asks for confirmation, then posts an empty form to the lock path with the stored login
	 * token; the response is handled by setResult_lock on OkHttp's callback thread.
	 */
	private void showlockAlertDialog() {
		AlertDialog lockalertDialog = new AlertDialog.Builder(this)
				.setMessage("您确定退出吗？")
				.setTitle("状态：锁定")
				.setMessage("锁定状态不能更改已认证图片，解锁后可重新上传.是否锁定？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 锁定url network_port_account driverprivate_locak_path

						RequestBody requestBody = new FormBody.Builder()
								.build();
						Request request = new Request.Builder()
								.url(getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_locak_path))
								.header("x-access-token",
										spf.getString("login_token", ""))
								.post(requestBody).build();
						// enqueue returns at once, so the dialog closes before the server answers
						// and the button only changes when setResult_lock sees the new state.
						RscApplication.okHttpClient.newCall(request).enqueue(
								new Callback() {
									@Override
									public void onResponse(Call call,
											Response response) throws IOException {
										String msg = response.body().string();
										setResult_lock(msg, true);
									}

									@Override
									public void onFailure(Call call,
											final IOException e) {
										// On a transport failure the exception message is passed
										// in place of a body, with success false, so
										// setResult_lock only logs it.
										setResult_lock(e.getMessage(), false);
									}
								});
					}
				}).setNegativeButton("取消", null).create();
		lockalertDialog.show();
	}

	/**
	 * Same flow as showlockAlertDialog but posts to the unlock path, and the reply goes to
	 * setResult_lockoff.
	 */
	private void showlockoffAlertDialog() {
		AlertDialog lockoffalertDialog = new AlertDialog.Builder(this)
				.setMessage("您确定退出吗？")
				.setTitle("状态：解锁")
				.setMessage(
						"锁定状态不能更改已认证图片，解锁后可重新上传.所有与您达成合作的合作伙伴将取消您的认证关系是否解锁？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 解锁url network_port_account driverprivate_unlocak_path

						RequestBody requestBody = new FormBody.Builder()
								.build();
						Request request = new Request.Builder()
								.url(getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_unlocak_path))
								.header("x-access-token",
										spf.getString("login_token", ""))
								.post(requestBody).build();
						RscApplication.okHttpClient.newCall(request).enqueue(
								new Callback() {
									@Override
									public void onResponse(Call call,
											Response response) throws IOException {
										String msg = response.body().string();
										setResult_lockoff(msg, true);
									}

									@Override
									public void onFailure(Call call,
											final IOException e) {
										setResult_lockoff(e.getMessage(), false);
									}
								});
					}
				}).setNegativeButton("取消", null).create();
		lockoffalertDialog.show();

	}

	/**
	 * lockstateflag 2 (unlocked) offers locking and 1 (locked) offers unlocking; any other value,
	 * such as 0 before the info response, makes the tap do nothing.
	 */
	public void driverprivate_mycenter_zhengjian_lockifclick(View v) {
		logi("照片标记" + lockstateflag);
		if (lockstateflag == 2) {
			showlockAlertDialog();
		} else if (lockstateflag == 1) {
			showlockoffAlertDialog();
		}
	}

	// 解锁请求；
	protected void setResult_lockoff(String msg, boolean success) {
		// The UI switches to unlocked and sets lockstateflag to 2 only when the response has
		// data.verify_lock other than "LOCK". A missing "data" or key throws JSONException.
		if (success) {
			Log.i("SQW", "解锁返回" + msg);
			try {
				JSONObject data = new JSONObject(msg).getJSONObject("data");
				if (!data.getString("verify_lock").equals("LOCK")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lockif_but.setText("锁定");
							ToastUtil.showToastSting(DriverPrivate_MyzhengjianActivity.this,
									"解锁成功");
							// With the flag at 2 the tiles accept taps again and the next press of
							// this button opens the lock dialog.
							lockstateflag = 2;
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

	// 锁定请求；
	protected void setResult_lock(String msg, boolean success) {
		if (success) {
			Log.i("SQW", "锁定返回" + msg);
			JSONObject json;
			try {
				json = new JSONObject(msg);
				JSONObject data = json.getJSONObject("data");
				if (data.getString("verify_lock").equals("LOCK")) {
					// The button, the flag that the UI reads and the toast are all updated on the
					// main thread, because this method is called from a network thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lockif_but.setText("解锁");
							lockstateflag = 1;
							ToastUtil.showToastSting(DriverPrivate_MyzhengjianActivity.this,
									"锁定成功");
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

	/**
	 * Builds a bottom-anchored dialog with camera, album and cancel buttons, all handled by
	 * btnlistener.
	 */
	public void selectPictureDialog() {
		selectdialog = new Dialog(this, R.style.dialog_style);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.selectpicturedialog_layout, null);
		View btnopencamera = root.findViewById(R.id.btn_open_camera);
		View btnchooseimg = root.findViewById(R.id.btn_choose_img);
		View btncancel = root.findViewById(R.id.company_certificate_btncancel);
		btnopencamera.setOnClickListener(btnlistener);
		btnchooseimg.setOnClickListener(btnlistener);
		btncancel.setOnClickListener(btnlistener);
		selectdialog.setContentView(root);
		Window dialogWindow = selectdialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		// Places the window 20 pixels off its bottom-gravity position, with x 0 so it spans from
		// the left edge.
		lp.y = -20;
		// Full screen width, so the sheet covers the whole bottom of the display.
		lp.width = getResources().getDisplayMetrics().widthPixels;
		// Measuring with two zero (UNSPECIFIED) specs yields the layout's natural height, which
		// becomes the window height so the dialog fits its content.
		root.measure(0, 0);
		lp.height = root.getMeasuredHeight();
		lp.alpha = 9f;
		dialogWindow.setAttributes(lp);
		selectdialog.show();
	}

	/**
	 * Shared by the three dialog buttons and told apart by view id; each branch dismisses the
	 * dialog after acting.
	 */
	private View.OnClickListener btnlistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_open_camera:
				ToastUtil.showToastSting(DriverPrivate_MyzhengjianActivity.this,
						"打开相机");
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// CAMERANF_REQUEST (2) sends the result to the camera branch of onActivityResult,
				// which reads the bitmap from the "data" extra.
				startActivityForResult(openCameraIntent, CAMERANF_REQUEST);
				getPictureTypeFlag = 1;
				if (selectdialog != null) {
					selectdialog.dismiss();
				}
				break;
			case R.id.btn_choose_img:
				ToastUtil.showToastSting(DriverPrivate_MyzhengjianActivity.this,
						"打开相册");
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setType("image/*");// 相片类型
				// CHOOSE_PICTURE (1) sends the result to the album branch, which decodes the image
				// from the returned content Uri.
				startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
				getPictureTypeFlag = 2;
				if (selectdialog != null) {
					selectdialog.dismiss();
				}
				break;
			case R.id.company_certificate_btncancel:
				if (selectdialog != null) {
					selectdialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri uri = data.getData(); // 相片
				try {
					if (photo != null) {
						((Bitmap) photo).recycle();
					}
					// Decodes the full-size picture from the content Uri; a missing or unreadable
					// source throws and lands in the catch blocks below, so nothing is uploaded.
					photo = MediaStore.Images.Media
							.getBitmap(getContentResolver(), uri);
					if (flagimg.equals("jiashi")) {
						// The file is written first because the request body streams from this
						// path when the request is sent, not when it is built.
						BitmapUtil.writenLocal((Bitmap) photo,
								"/jiashi_picture.jpg");
						// A null media type gives the file part no Content-Type header.
						RequestBody fileBody = RequestBody.create(null,
								new File(Environment
										.getExternalStorageDirectory()
										.getPath(), "/jiashi_picture.jpg"));
						String fileName = "jiashi_picture.jpg";
						uploadPicture(
								fileBody,
								fileName,
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_uploadjiashizheng_path),
								"jia_shi_zheng_url",
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_updatetraffic_path));
					} else if (flagimg.equals("xingshi")) {
						BitmapUtil.writenLocal((Bitmap) photo,
								"/xingshi_picture.jpg");
						RequestBody fileBody = RequestBody.create(null,
								new File(Environment
										.getExternalStorageDirectory()
										.getPath(), "/xingshi_picture.jpg"));
						String fileName = "xingshi_picture.jpg";
						uploadPicture(
								fileBody,
								fileName,
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_uploadxingshizheng_path)
										+ trunk_id, "xing_shi_zheng_url",
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_updatetrunk_path));
					} else if (flagimg.equals("shenfen")) {
						// Which ID side is uploaded depends only on shenfenimg_flag, so two picks
						// in a row upload the right side and then the left side.
						if (shenfenimg_flag == 1) {
							BitmapUtil.writenLocal((Bitmap) photo,
									"/shenfenright_picture.jpg");
							RequestBody fileBody = RequestBody.create(
									null,
									new File(Environment
											.getExternalStorageDirectory()
											.getPath(),
											"/shenfenright_picture.jpg"));
							String fileName = "shenfenright_picture.jpg";
							uploadPicture(
									fileBody,
									fileName,
									getString(R.string.network_ip)
											+ getString(R.string.network_port_account)
											+ getString(R.string.driverprivate_uploadshenfenzhengright_path),
									"id_card_number_url",
									getString(R.string.network_ip)
											+ getString(R.string.network_port_account)
											+ getString(R.string.driverprivate_updatetraffic_path));
							// Counts the upload as started even though its reply has not arrived,
							// so a failed upload still moves the next pick to the other side.
							shenfenimg_flag++;
						} else if (shenfenimg_flag == 2) {
							BitmapUtil.writenLocal((Bitmap) photo,
									"/shenfenleft_picture.jpg");
							RequestBody fileBody = RequestBody.create(
									null,
									new File(Environment
											.getExternalStorageDirectory()
											.getPath(),
											"/shenfenleft_picture.jpg"));
							String fileName = "shenfenleft_picture.jpg";
							uploadPicture(
									fileBody,
									fileName,
									getString(R.string.network_ip)
											+ getString(R.string.network_port_account)
											+ getString(R.string.driverprivate_uploadshenfenzhengleft_path),
									"id_card_number_back_url",
									getString(R.string.network_ip)
											+ getString(R.string.network_port_account)
											+ getString(R.string.driverprivate_updatetraffic_path));
							shenfenimg_flag = 1;
						}

					} else if (flagimg.equals("cheliang")) {

						BitmapUtil.writenLocal((Bitmap) photo,
								"/cheliang_picture.jpg");
						RequestBody fileBody = RequestBody.create(null,
								new File(Environment
										.getExternalStorageDirectory()
										.getPath(), "/cheliang_picture.jpg"));
						String fileName = "cheliang_picture.jpg";
						uploadPicture(
								fileBody,
								fileName,
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_uploadcheliang_path)
										+ trunk_id, "che_tou_zhao_url",
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_updatetrunk_path));
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if (photo != null) {
					((Bitmap) photo).recycle();
				}
				// Without EXTRA_OUTPUT the camera app returns a small Bitmap in the "data" extra,
				// so this branch uploads a lower-resolution image than the album branch.
				photo = data.getExtras().getParcelable("data");
				if (flagimg.equals("jiashi")) {
					BitmapUtil.writenLocal((Bitmap) photo, "/jiashi_picture.jpg");
					RequestBody fileBody = RequestBody
							.create(null,
									new File(Environment
											.getExternalStorageDirectory()
											.getPath(), "/jiashi_picture.jpg"));
					String fileName = "jiashi_picture.jpg";
					uploadPicture(
							fileBody,
							fileName,
							getString(R.string.network_ip)
									+ getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_uploadjiashizheng_path),
							"jia_shi_zheng_url",
							getString(R.string.network_ip)
									+ getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_updatetraffic_path));
				} else if (flagimg.equals("xingshi")) {
					BitmapUtil.writenLocal((Bitmap) photo, "/xingshi_picture.jpg");
					RequestBody fileBody = RequestBody.create(null,
							new File(Environment.getExternalStorageDirectory()
									.getPath(), "/xingshi_picture.jpg"));
					String fileName = "xingshi_picture.jpg";
					uploadPicture(fileBody, fileName,
							getString(R.string.network_ip)
									+ getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_uploadxingshizheng_path)
									+ trunk_id, "xing_shi_zheng_url",
							getString(R.string.network_ip)
									+ getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_updatetrunk_path));
				} else if (flagimg.equals("shenfen")) {
					if (shenfenimg_flag == 1) {
						BitmapUtil.writenLocal((Bitmap) photo,
								"/shenfenright_picture.jpg");
						RequestBody fileBody = RequestBody.create(
								null,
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
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_updatetraffic_path));
						shenfenimg_flag++;
					} else if (shenfenimg_flag == 2) {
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
								getString(R.string.network_ip)
										+ getString(R.string.network_port_account)
										+ getString(R.string.driverprivate_updatetraffic_path));
						shenfenimg_flag = 1;
					}

				} else if (flagimg.equals("cheliang")) {

					BitmapUtil.writenLocal((Bitmap) photo, "/cheliang_picture.jpg");
					RequestBody fileBody = RequestBody
							.create(null,
									new File(Environment
											.getExternalStorageDirectory()
											.getPath(), "/cheliang_picture.jpg"));
					String fileName = "cheliang_picture.jpg";
					uploadPicture(
							fileBody,
							fileName,
							getString(R.string.network_ip)
									+ getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_uploadcheliang_path)
									+ trunk_id, "che_tou_zhao_url",
							getString(R.string.network_ip)
									+ getString(R.string.network_port_account)
									+ getString(R.string.driverprivate_updatetrunk_path));
				}

				break;
			}
		}
	}

	/**
	 * First of two requests: posts a multipart form whose single "file" part holds the saved
	 * image, then passes the field name and update URL on to setResult so the second request knows
	 * where to store the returned URL.
	 */
	private void uploadPicture(RequestBody fileBody, String fileName,
			String uploadurl, String parameter, String updateurl) {
		MultipartBody mBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", fileName, fileBody).build();
		Request request = new Request.Builder()
				.url(uploadurl)
				.header("x-access-token", spf.getString("login_token", ""))
				.post(mBody).build();
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String msg = response.body().string();
				setResult(msg, true, parameter, updateurl);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				setResult(e.getMessage(), false, parameter, updateurl);
			}
		});
	}

	/**
	 * A reply with status "success" carries the uploaded file's URL in "data", which is forwarded
	 * to updateURL; any other status is dropped without a message, and JSON errors are only
	 * printed.
	 */
	protected void setResult(String msg, boolean success, String parameter,
			String updateurl) {
		if (success) {
			JSONObject json;
			try {
				json = new JSONObject(msg);
				String status = json.getString("status");
				if (status.equals("success")) {
					String newurl = json.getString("data");
					updateURL(parameter, newurl, updateurl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.i("SQW", "请求失败" + msg);
		}
	}

	/**
	 * xing_shi_zheng_url and che_tou_zhao_url are sent to the truck update path together with
	 * truck_id, and the other fields go to a path that gets no id. For example, che_tou_zhao_url
	 * with URL u and trunk_id "T1" sends che_tou_zhao_url=u&truck_id=T1.
	 */
	private void updateURL(String parameter, String newurl, String updateurl) {
		RequestBody requestBody;
		if (parameter.equals("xing_shi_zheng_url")
				|| parameter.equals("che_tou_zhao_url")) {
			requestBody = new FormBody.Builder().add(parameter, newurl)
					.add("truck_id", trunk_id).build();
		} else {
			requestBody = new FormBody.Builder().add(parameter, newurl).build();
		}
		Request request = new Request.Builder()
				.url(updateurl)
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody).build();
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String msg = response.body().string();
				setResult_updateurl(msg, true, parameter);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				setResult_updateurl(e.getMessage(), false, parameter);
			}
		});
	}

	/**
	 * Second-step reply handler. On status "success" it shows a toast and displays the local copy
	 * of the file, so the new image appears without downloading it again; on any other status the
	 * old image stays.
	 */
	protected void setResult_updateurl(String msg, boolean success,
			final String parameter) {
		if (success) {
			JSONObject json;
			try {
				json = new JSONObject(msg);
				String status = json.getString("status");
				if (status.equals("success")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToastSting(
									DriverPrivate_MyzhengjianActivity.this, "修改成功");
							// The field name chooses both the view and the file that
							// onActivityResult wrote for it, so these pairs must stay in step with
							// the names used there.
							if (parameter.equals("jia_shi_zheng_url")) {
								// Decodes a sample of about 50 by 50 pixels instead of the full
								// file, which keeps the thumbnail small in memory.
								jiashi_img
										.setImageBitmap(BitmapUtil
												.decodeSampledBitmapFromFile(
														Environment
																.getExternalStorageDirectory()
																.getPath()
																+ "/jiashi_picture.jpg",
														50, 50));
							} else if (parameter.equals("xing_shi_zheng_url")) {
								xingshi_img
										.setImageBitmap(BitmapUtil
												.decodeSampledBitmapFromFile(
														Environment
																.getExternalStorageDirectory()
																.getPath()
																+ "/xingshi_picture.jpg",
														50, 50));
							} else if (parameter.equals("id_card_number_url")) {
								shenfen_img1
										.setImageBitmap(BitmapUtil
												.decodeSampledBitmapFromFile(
														Environment
																.getExternalStorageDirectory()
																.getPath()
																+ "/shenfenright_picture.jpg",
														50, 50));
							} else if (parameter
									.equals("id_card_number_back_url")) {
								shenfen_img2
										.setImageBitmap(BitmapUtil
												.decodeSampledBitmapFromFile(
														Environment
																.getExternalStorageDirectory()
																.getPath()
																+ "/shenfenleft_picture.jpg",
														50, 50));
							} else if (parameter.equals("che_tou_zhao_url")) {
								cheliang_img
										.setImageBitmap(BitmapUtil
												.decodeSampledBitmapFromFile(
														Environment
																.getExternalStorageDirectory()
																.getPath()
																+ "/cheliang_picture.jpg",
														50, 50));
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

	@Override
	public void initView() {
		// tvById, imgById and butById come from BaseActivity and return views of the matching
		// type.
		titleText = tvById(R.id.toptitle_text);
		titleText.setText("证件信息");
		jiashi_lin = (LinearLayout) findViewById(R.id.driverprivate_mycenter_zhengjian_jiashi_lin);
		xingshi_lin = (LinearLayout) findViewById(R.id.driverprivate_mycenter_zhengjian_xingshi_lin);
		shenfen_lin = (LinearLayout) findViewById(R.id.driverprivate_mycenter_zhengjian_identitycard_lin);
		cheliang_lin = (LinearLayout) findViewById(R.id.driverprivate_mycenter_zhengjian_cars_lin);
		jiashi_img = imgById(R.id.riverprivate_mycenter_zhengjian_jiashi_img);
		xingshi_img = imgById(R.id.riverprivate_mycenter_zhengjian_xingshi_img);
		shenfen_img1 = imgById(R.id.driverprivate_mycenter_zhengjian_identitycard_rightimg);
		shenfen_img2 = imgById(R.id.driverprivate_mycenter_zhengjian_identitycard_leftimg);
		cheliang_img = imgById(R.id.driverprivate_mycenter_zhengjian_carsimg);
		cardnumber = tvById(R.id.driverprivate_mycenter_zhengjian_identitynumber_tv);
		lockif_but = butById(R.id.driverprivate_mycenter_zhengjian_lockif_but);
	}

	@Override
	public void initData() {
		// spf must be set here, before the first request, because every request reads login_token
		// from it; a missing token is sent as an empty string.
		spf = getSharedPreferences("token", Context.MODE_PRIVATE);
		// 获取司机信息，并显示出来；
		RequestBody requestBody = new FormBody.Builder().build();
		// Posts an empty form to the driver-info path; the reply fills the images, the ID number,
		// trunk_id and the lock state.
		Request request = new Request.Builder()
				.url(getString(R.string.network_ip)
						+ getString(R.string.network_port_account)
						+ getString(R.string.driverprivate_driverinfo_path))
				.header("x-access-token", spf.getString("login_token", ""))
				.post(requestBody).build();
		RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String msg = response.body().string();
				setResult_getinfo(msg, true);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				setResult_getinfo(e.getMessage(), false);
			}
		});
	}

	/**
	 * Needs data.user and data.truck in the reply; a missing key throws JSONException, which is
	 * printed and leaves the views, trunk_id and lockstateflag as they were.
	 */
	protected void setResult_getinfo(String msg, boolean success) {
		if (success) {
			logi("获取司机信息:" + msg);
			JSONObject json;
			try {
				json = new JSONObject(msg);
				JSONObject data = json.getJSONObject("data");
				JSONObject user = data.getJSONObject("user");
				JSONObject truck = data.getJSONObject("truck");
				lockstate = user.getString("verify_lock");
				final String identityrighturl = (String) user
						.get("id_card_number_url");
				final String identitylefturl = (String) user
						.get("id_card_number_back_url");
				final String jiashiurl = (String) user.get("jia_shi_zheng_url");
				final String xingshiurl = (String) truck.get("xing_shi_zheng_url");
				final String cheliangurl = (String) truck.get("che_tou_zhao_url");
				final String idnumber = (String) user.get("id_card_number");
				// Stored on the network thread before the UI update, so later truck uploads can
				// use it.
				trunk_id = (String) truck.get("_id");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 更新图片；异步加载；
						setImg(idnumber, identityrighturl, identitylefturl,
								jiashiurl, xingshiurl, cheliangurl);
						// "LOCK" maps to flag 1 with the button offering unlock; any other value
						// maps to flag 2 with the button offering lock.
						if (lockstate.equals("LOCK")) {
							lockstateflag = 1;
							lockif_but.setText("解锁");
						} else {
							lockstateflag = 2;
							lockif_but.setText("锁定");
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

	/**
	 * Starts asynchronous loads of the five remote images into their views and sets the ID number
	 * text at once.
	 */
	protected void setImg(String idnumber, String identityrighturl,
			String identitylefturl, String jiashiurl, String xingshiurl,
			String cheliangurl) {
		// The launcher icon is shown for an empty URI or a failed load. RGB_565 uses two bytes per
		// pixel instead of four, and cached images are kept in memory for reuse.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(identityrighturl, shenfen_img1,
				options);
		ImageLoader.getInstance().displayImage(identitylefturl, shenfen_img2,
				options);
		ImageLoader.getInstance().displayImage(jiashiurl, jiashi_img, options);
		ImageLoader.getInstance().displayImage(xingshiurl, xingshi_img, options);
		ImageLoader.getInstance().displayImage(cheliangurl, cheliang_img,
				options);
		cardnumber.setText(idnumber);
	}

	@Override
	public void initViewOper() {
		jiashi_lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While locked, every tile only shows a toast.
				if (lockstateflag == 1) {
					ToastUtil.showToastSting(DriverPrivate_MyzhengjianActivity.this,
							"请先解锁");
				} else {
					// flagimg must be set before the dialog opens, because onActivityResult reads
					// it later to decide which document the picture belongs to.
					flagimg = "jiashi";
					selectPictureDialog();

				}
			}
		});
		xingshi_lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockstateflag == 1) {
					ToastUtil.showToastSting(DriverPrivate_MyzhengjianActivity.this,
							"请先解锁");
				} else {
					flagimg = "xingshi";
					selectPictureDialog();
				}
			}
		});
		shenfen_lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockstateflag == 1) {
					ToastUtil.showToastSting(DriverPrivate_MyzhengjianActivity.this,
							"请先解锁");
				} else {
					// One tile serves both ID sides; the side that gets uploaded comes from
					// shenfenimg_flag, not from which ID image the user tapped.
					flagimg = "shenfen";
					selectPictureDialog();
				}
			}
		});
		cheliang_lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockstateflag == 1) {
					ToastUtil.showToastSting(DriverPrivate_MyzhengjianActivity.this,
							"请先解锁");
				} else {
					flagimg = "cheliang";
					selectPictureDialog();
				}
			}
		});
	}
}
