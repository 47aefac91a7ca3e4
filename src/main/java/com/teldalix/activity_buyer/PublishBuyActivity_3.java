/*
 * Third page of a buyer's purchase-publishing form. It wires six clickable rows: the remark,
 * invoice, freight-settlement and product-settlement rows each open their own screen, and the
 * quality-result and release-area rows each open a picker that slides up from the bottom. onCreate
 * runs initView, initData and initViewOper in that order because the listeners attach to the row
 * views that initView looks up. Both pickers use the popupdialog layout and differ only in title,
 * option array and target TextView. A pick is kept only as the text shown in that TextView.
 */
package com.teldalix.activity_buyer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

public class PublishBuyActivity_3 extends BaseActivity implements BaseInterface{
	private TextView titleText;
	/**
	 * Row containers found in initView; each id must exist in buyer_publishbuy_3, or setting its
	 * listener in initViewOper throws a NullPointerException.
	 */
	private LinearLayout invoice_lin,qualityresult_lin,trafficsettlementdetail_lin,releasearea_lin,productsettlementdetail_lin,remark_lin;
	/**
	 * Options for the quality-result picker. The adapter's count and the clicked position both
	 * index this array, so its order is the order shown, and entries can be added or removed
	 * without other changes.
	 */
	private String[] qualityresult_items ={"以采购方的质检结果为准","以销售方的质检结果为准","以第三方的质检结果为准"};
	private TextView qualityresult_tv,releasearea_tv;
	/**
	 * Options for the release-area picker, used the same way as qualityresult_items: list order,
	 * adapter count and click position all follow this array.
	 */
	private String[] releasearea_items = {"全平台","认证企业(只针对您认证的企业发布)"};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.buyer_publishbuy_3);
		initView();
		initData();
		initViewOper();
	}

	@Override
	public void initView() {
		titleText = tvById(R.id.toptitle_text);
		// The header title is set in code, replacing any text the layout gives toptitle_text.
		titleText.setText("发布采购");
		remark_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_3_remark);
		invoice_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_3_invoice);
		qualityresult_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_3_qualityresult);
		qualityresult_tv = tvById(R.id.buyer_publishbuy_3_qualityresult_tv);
		trafficsettlementdetail_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_3_trafficsettlementdetail);
		productsettlementdetail_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_3_productsettlementdetail);
		releasearea_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_3_releasearea);
		releasearea_tv = tvById(R.id.buyer_publishbuy_3_releasearea_tv);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewOper() {
		// The remark and invoice rows start their screens with an empty intent and do not wait for
		// a result, so nothing entered there comes back to this page.
		remark_lin.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishBuyActivity_3.this,PublishBuy_RemakActivity.class);
				startActivity(intent);
			}
		});
		invoice_lin.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishBuyActivity_3.this,PublishBuy_InvoiceActivity.class);
				startActivity(intent);
			}
		});
		qualityresult_lin.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each click builds a new dialog, so nothing from an earlier opening is reused.
				final AlertDialog dialog = new AlertDialog.Builder(PublishBuyActivity_3.this).create();
				// show() must come before setContentView, because AlertDialog installs its own
				// content while it is first shown and would replace a layout set earlier.
				dialog.show();
				dialog.setContentView(R.layout.popupdialog);
				Window dialogWindow = dialog.getWindow();
				// The window attributes are changed after show so that they apply to the live
				// window: it sits at the bottom, spans the screen width in pixels, wraps its
				// height to the list, and is offset -20 from the bottom edge.
				dialogWindow.setGravity(Gravity.BOTTOM);
				dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.x = 0;
				lp.y = -20;
				lp.width = getResources().getDisplayMetrics().widthPixels;
				lp.height =(LayoutParams.WRAP_CONTENT);
				dialogWindow.setAttributes(lp);
				TextView title = (TextView) dialogWindow.findViewById(R.id.popupdialog_title);
				title.setText("请选择质检结果");
				// popupdialog must contain these three ids; if one is missing, the lookup gives
				// null and the calls that follow throw.
				Button but_cancel = (Button) dialogWindow.findViewById(R.id.popupdialog_but);
				ListView lv =(ListView) dialogWindow.findViewById(R.id.popupdialog_lv);
				lv.setAdapter(new BaseAdapter(){

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view =LayoutInflater.from(PublishBuyActivity_3.this).inflate(R.layout.dialog_listview_item, parent,false);
						TextView text = (TextView)view.findViewById(R.id.dialog_text);
						text.setText(qualityresult_items[position]);
						return view;
					}

					@Override
					public long getItemId(int position) {
						// Ids are the positions themselves, so id equals position in onItemClick.
						return position;
					}

					@Override
					public Object getItem(int position) {
						return qualityresult_items[position];
					}

					@Override
					public int getCount() {
						return qualityresult_items.length;
					}
				});
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the same array the adapter reports. For example,
						// tapping the third row writes qualityresult_items[2] into the row label,
						// and dismiss then closes the dialog.
						qualityresult_tv.setText(qualityresult_items[position]);
						dialog.dismiss();
					}
					
				});
				but_cancel.setOnClickListener(new Button.OnClickListener(){

					@Override
					public void onClick(View v) {
						// cancel closes the dialog without touching qualityresult_tv, so the
						// earlier label stays. No OnCancelListener is set, so otherwise it acts
						// like dismiss.
						dialog.cancel();
					}
					
				});
			}
		});
		// The settlement-detail rows, like remark and invoice, only start their screens and expect
		// no result.
		trafficsettlementdetail_lin.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishBuyActivity_3.this,PublishBuy_TrafficSettlementDetailActivity.class);
				startActivity(intent);
			}
			
		});
		productsettlementdetail_lin.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishBuyActivity_3.this,PublishBuy_ProductSettlementDetailActivity.class);
				startActivity(intent);
			}
			
		});
        releasearea_lin.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Built the same way as the quality-result picker but with its own title and
				// releasearea_items, so a change to popupdialog or to the window setup must be
				// made in both copies.
				final AlertDialog dialog = new AlertDialog.Builder(PublishBuyActivity_3.this).create();
				dialog.show();
				dialog.setContentView(R.layout.popupdialog);
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.BOTTOM);
				dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.x = 0;
				lp.y = -20;
				lp.width = getResources().getDisplayMetrics().widthPixels;
				lp.height =(LayoutParams.WRAP_CONTENT);
				dialogWindow.setAttributes(lp);
				TextView title = (TextView) dialogWindow.findViewById(R.id.popupdialog_title);
				title.setText("请选择发布范围");
				Button but_cancel = (Button) dialogWindow.findViewById(R.id.popupdialog_but);
				ListView lv =(ListView) dialogWindow.findViewById(R.id.popupdialog_lv);
				lv.setAdapter(new BaseAdapter(){

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view =LayoutInflater.from(PublishBuyActivity_3.this).inflate(R.layout.dialog_listview_item, parent,false);
						TextView text = (TextView)view.findViewById(R.id.dialog_text);
						text.setText(releasearea_items[position]);
						return view;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return releasearea_items[position];
					}

					@Override
					public int getCount() {
						return releasearea_items.length;
					}
				});
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Writes the chosen release-area string into releasearea_tv; for example,
						// position 0 gives releasearea_items[0], the whole-platform option.
						releasearea_tv.setText(releasearea_items[position]);
						dialog.dismiss();
					}
					
				});
				but_cancel.setOnClickListener(new Button.OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
					
				});
				
			}
        });
		

	}

}
