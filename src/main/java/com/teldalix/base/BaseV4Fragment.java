/*
 * Fragment counterpart of BaseActivity, with the same dialog, navigation, text, logging and
 * view-lookup helpers, using the hosting BaseActivity as context. Subclasses supply initLayout,
 * which is called once; its view is cached and returned on every later onCreateView. onAttach must
 * run before dialogShow or startActivity, since both need act. The lookup helpers go through
 * getView(), so they work only while the fragment has a created view.
 */
package com.teldalix.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;

/**
 * support v4 fragment的封装
 */
public abstract class BaseV4Fragment extends Fragment{
    private static final String TAG = "SQW";
    /**
     * Caches the view from initLayout so that later onCreateView calls on the same instance return
     * it instead of inflating again.
     */
    private View layout = null;
    private ProgressDialog dialog;
    public BaseActivity act;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout == null) {
            layout = initLayout(inflater);
        }

        return layout;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host to BaseActivity, so attaching this fragment to any other activity throws
        // ClassCastException here.
        act = (BaseActivity) activity;
    }

    /**
     * 进度等待dialog
     * @param cancel
     * @param message
     * @param title
     * @return
     */
    public ProgressDialog dialogShow(boolean cancel ,CharSequence message, CharSequence title) {
        if(dialog==null)dialog= new ProgressDialog(act,R.style.progressdialog_style);
        // Unlike BaseActivity's version, a touch outside never dismisses the dialog, while
        // back-key cancellation still follows the cancel argument.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancel);
        RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(act).inflate(R.layout.customprogressdialog_layout, null);
        ImageView mProgressIcon = (ImageView) view.findViewById(R.id.progress_icon);
        mProgressIcon.setImageResource(R.drawable.progressdialog_style);
        TextView mProgressMessage = (TextView) view.findViewById(R.id.progress_message);
        mProgressMessage.setText(message);

        // Uses act as the context because a Fragment is not itself a Context.
        Animation jumpAnimation = AnimationUtils.loadAnimation(act, R.anim.progressdialog_animation);
        mProgressIcon.startAnimation(jumpAnimation);
        dialog.show();
        dialog.setContentView(view, params);
        return dialog;
    }
    /**v4获取布局**/
    public abstract   View initLayout(LayoutInflater inflater);

    /**开启activity**/
    public void startActivity(Class<?> clazz){
        // Goes through Fragment.startActivity(Intent), which launches via the host activity.
        Intent intent=  new Intent(act,clazz);
        startActivity(intent);
    }
    /**the dismiss dialog**/
    public void dialogDismiss() {
        // Does nothing when no dialog exists yet or it is already hidden.
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**获取textview中的text**/
    public String getTvtext(TextView et){
        // Returns the trimmed text; et must not be null.
        return et.getText().toString().trim();
    }
    /**log.i**/
    public void logi(String msg){Log.i(TAG, msg);}
    /**log.e**/
    public void loge(String msg){Log.e(TAG, msg);}
    /**find imageview**/
    public ImageView imgById(int id){return (ImageView) findViewById(id);}
    /**findViewById**/
    public View findViewById(int id){
        // getView() is null before onCreateView returns and after the view is destroyed, so every
        // lookup helper throws NullPointerException in those periods.
        return getView().findViewById(id);
    }
    /**find textview**/
    public TextView tvById(int id){ return (TextView) findViewById(id);}
    /**find button**/
    public Button butById(int id){ return (Button) findViewById(id);}
    /**find edittext**/
    public EditText etById(int id){ return (EditText) findViewById(id);}
    /**find linearlayout**/
    public LinearLayout linearById(int id){return (LinearLayout) findViewById(id);}
}
