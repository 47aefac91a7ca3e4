/*
 * Runs the first registration step: the user enters a company name and picks a company type from a
 * bottom dialog, and a valid pair is passed on to CompanyRegistActivity_2. companytype_click
 * builds the dialog, btnlistener writes the choice into selectedCompanyType and the label, and
 * companyregist_nextstep_1 validates both before starting the next step. A text watcher clears the
 * name warning once the name becomes valid.
 */
package com.teldalix.activity_main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.utils.ToastUtil;

/**
 * 公司注册第一步
 */

public class CompanyRegistActivity_1 extends BaseActivity implements BaseInterface {

    private TextView titleText;
    private TextView company_stype;
    private EditText company_name;

    private ImageView warningimg;
    private TextView warningtext;
    /**
     * Stays null until a type is picked. It then holds "TRADE" or "TRAFFIC", which is passed
     * on as the company_type extra.
     */
    protected String selectedCompanyType;
    protected Dialog companydialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_regist_1);

        initView();
        initData();
        initViewOper();
    }

    public void companytype_click(View v){
        // A new dialog is built on each call and stored in companydialog so that btnlistener can
        // dismiss it. measure(0, 0) below gives the content's natural height, which is used as the
        // window height across the full screen width.
        companydialog = new Dialog(this, R.style.dialog_style);
        LinearLayout layout_companytypedialogroot = linearById(R.id.companytypedialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.act_companytype, layout_companytypedialogroot, false);
        //点击选择交易型企业
        root.findViewById(R.id.tv_tradecompany).setOnClickListener(btnlistener);
        //点击选择物流型企业
        root.findViewById(R.id.tv_trafficcompany).setOnClickListener(btnlistener);
        //点击取消
        root.findViewById(R.id.company_regist_btncancel).setOnClickListener(btnlistener);
        companydialog.setContentView(root);
        Window dialogWindow = companydialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        companydialog.show();
    }

    private View.OnClickListener btnlistener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_tradecompany:
                    // This value goes to the next step, and the label is only for display.
                    selectedCompanyType = "TRADE";
                    company_stype.setText("交易型企业");
                    if (companydialog != null) {
                        companydialog.dismiss();
                    }
                    break;
                case R.id.tv_trafficcompany:
                    selectedCompanyType = "TRAFFIC";
                    company_stype.setText("物流型企业");
                    if (companydialog != null) {
                        companydialog.dismiss();
                    }

                    break;
                // Cancel leaves any earlier choice in selectedCompanyType unchanged.
                case R.id.company_regist_btncancel:
                    if (companydialog != null) {
                        companydialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void companyregist_nextstep_1(View v){

        String companyname = getTvtext(company_name);
        String companytype = selectedCompanyType;

        // The name is checked first, so with an invalid name and no type only the name warning
        // shows. For example, "Acme物流" passes, "Acme-1" fails on the hyphen, and an empty name
        // fails because of the +.
        if (!companyname.matches("^[a-zA-Z0-9\u4E00-\u9FA5]+$")){
            warningimg.setVisibility(View.VISIBLE);
            warningtext.setVisibility(View.VISIBLE);
        }else if (companytype == null){
            ToastUtil.showToastSting(this,"请选择企业类型");
        }else {
            // The next step receives the validated name and the type code, not the label shown on
            // screen.
            Intent cra2intent = new Intent(this, CompanyRegistActivity_2.class);
            cra2intent.putExtra("company_name", companyname);
            cra2intent.putExtra("company_type", companytype);
            startActivity(cra2intent);
        }
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("注册");
        warningimg = imgById(R.id.act_companyregist_warningimg);
        warningtext = tvById(R.id.act_companyregist_warningtext);
        company_name = etById(R.id.act_companyregist_companyname);
        company_stype = tvById(R.id.act_companyregist_companytype);
        // The warnings start hidden and appear only after a failed check in
        // companyregist_nextstep_1.
        warningimg.setVisibility(View.INVISIBLE);
        warningtext.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewOper() {
        company_name.addTextChangedListener(new EditChangedListener());
    }

    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only hides the warning. An invalid edit leaves the warning's visibility unchanged
            // until the next button press shows it.
            if (s.toString().matches("^[a-zA-Z0-9\u4E00-\u9FA5]+$")){
                warningimg.setVisibility(View.INVISIBLE);
                warningtext.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
