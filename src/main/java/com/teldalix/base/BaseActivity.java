/*
 * Base activity for the app's screens. On creation it locks portrait orientation, stores itself in
 * act for the helpers, and on KitKat or later makes the status bar translucent and tints it. It
 * keeps one lazily created progress dialog that dialogShow reuses and dialogDismiss hides. It also
 * offers a class-based startActivity shortcut, trimmed text reading, logging under one tag, and
 * typed findViewById shortcuts whose casts are unchecked, so a wrong view type throws
 * ClassCastException and an unknown id gives null.
 */
package com.teldalix.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.teldalix.android_driver.R;

public class BaseActivity extends FragmentActivity {
	/**
	 * Single log tag shared by logi, loge and the tint failure log.
	 */
	private static final String TAG = "SQW";
	private ProgressDialog dialog;
	/**
	 * Set in onCreate; dialogShow and startActivity use it as their context, and BaseV4Fragment
	 * copies it from the activity it is attached to.
	 */
	public BaseActivity act;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must be assigned before any subclass calls dialogShow or startActivity, so subclasses
		// should call super.onCreate first.
		act = this;
		applyKitKatTranslucency();


	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * 沉浸式导航栏
	 */
	private void applyKitKatTranslucency() {
		// KitKat translucent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Translucency is applied before the tint manager is set up; any exception from the
			// tint setup is only logged, leaving the status bar translucent but untinted.
			setTranslucentStatus(true);
			try {
				SystemBarTintManager mTintManager = new SystemBarTintManager(this);
				mTintManager.setStatusBarTintEnabled(true);
				mTintManager.setStatusBarTintResource(R.color.xin_background);//通知栏所需颜色
			}
			catch (Exception e) {
				Log.i(TAG, e.getMessage());   
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win =getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			// Sets or clears only the translucent-status bit with a mask, keeping every other
			// window flag as it was.
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}

		// Writes the changed params back so the window applies the new flags.
		win.setAttributes(winParams);
	}

	/**
	 * 进度等待dialog
	 * @param cancel
	 * @param message
	 * @param title
	 * @return
	 */
	public ProgressDialog dialogShow(boolean cancel ,CharSequence message, CharSequence title) {
		// The dialog is built once and reused; each call resets cancelability and inflates a new
		// content view with a freshly started animation.
		if(dialog==null)dialog= new ProgressDialog(act,R.style.progressdialog_style);

		dialog.setCancelable(cancel);
		RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(act).inflate(R.layout.customprogressdialog_layout, null);
		ImageView mProgressIcon = (ImageView) view.findViewById(R.id.progress_icon);
		mProgressIcon.setImageResource(R.drawable.progressdialog_style);
		TextView mProgressMessage = (TextView) view.findViewById(R.id.progress_message);
		mProgressMessage.setText(message);
		Animation jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.progressdialog_animation);
		mProgressIcon.startAnimation(jumpAnimation);
		// setContentView runs after show(), so the custom layout replaces the content the dialog
		// sets up when it is first shown.
		dialog.show();
		dialog.setContentView(view, params);
		return dialog;
	}

	/**
	 * 开启activity
	 * @param clazz
	 */
	public void startActivity(Class<?> clazz){
		// Explicit intent from act to the given class, with no extras or flags.
		Intent intent=  new Intent(act,clazz);
		startActivity(intent);
	}
	/**
	 * the dismiss dialog
	 */
	public void dialogDismiss() {
		// Does nothing when no dialog was ever created or it is already hidden, so it can be
		// called on any path.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 * 获取textview中的text
	 * @param et
	 * @return
	 */
	public String getTvtext(TextView et){
		// Returns the text with leading and trailing whitespace removed; et must not be null.
		return et.getText().toString().trim();
	}
	/**
	 * log.i
	 * @param msg
	 */
	public void logi(String msg){Log.i(TAG, msg);}
	/**
	 * log.e
	 * @param msg
	 */
	public void loge(String msg){Log.e(TAG, msg);}
	/**
	 * find imageview
	 * @param id
	 * @return
	 */
	public ImageView imgById(int id){return (ImageView) findViewById(id);}
	/**
	 * find textview
	 * @param id
	 * @return
	 */
	public TextView tvById(int id){ return (TextView) findViewById(id);}
	/**
	 * find button
	 * @param id
	 * @return
	 */
	public Button butById(int id){ return (Button) findViewById(id);}
	/**
	 * find edittext
	 * @param id
	 * @return
	 */
	public EditText etById(int id){ return (EditText) findViewById(id);}
	/**
	 * find linearlayout
	 */
	public LinearLayout linearById(int id){return (LinearLayout) findViewById(id);}
}
