/*
 * Shows an order's goods in one scrolling list: a sticky EventBus event delivers the order detail,
 * and each product spec becomes a row view appended to a single LinearLayout. onCreate inflates
 * the screen, looks up views, registers for events, and wires the back button; registering
 * triggers delivery of any sticky event already posted. The subscriber first builds the product
 * rows, picking a row layout by the product's layer-1 or category string, and then appends one row
 * per replenishment entry. Unregistering in onDestroy ends delivery for this instance.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.SendHuowuOrderDetailMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements BaseInterface through the initView, initData and initViewOper steps, which onCreate
 * calls in that fixed order.
 */
public class DriverPrivate_QiangDan_ZhiBiaoActivity2 extends BaseActivity implements BaseInterface{
	private TextView tv_back;
	/**
	 * Null until the sticky event arrives; creatView and carereplenishment read it and assume it,
	 * its products list and its replenishment list are non-null.
	 */
	private YunShuOrderDetailJavaBean orderDetail;
	/**
	 * Container that receives every generated row; rows are only appended and nothing here removes
	 * them, so each delivered event adds to what is already shown.
	 */
	private LinearLayout products_lin;
	/**
	 * Builds the screen, then registers for events, then sets the click handler.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.driverprivate_qiangdan_zhibiao2);
		initView();
		// Must follow initView: a sticky event can be delivered on the main thread during
		// register(), and the handler then writes into products_lin, which would still be null if
		// views were not yet looked up.
		initData();
		initViewOper();
	}
	@Override
	public void initView() {
		tv_back=tvById(R.id.tv_back);
		products_lin=(LinearLayout)findViewById(R.id.driverprivate_zhibiao_orderdetail_products_parameter2);
	}
	
	/**
	 * Walks every product in order and appends rows for it; the first matching string test picks
	 * the layout, and an equals call on a null layer-1 or category value throws.
	 */
	private void creatView()
	{
		for(int i=0;i<orderDetail.getProducts_arr().size();i++)
		{
			// Products whose layer-1 value is "螺纹钢" get one six-column row per spec, the only
			// branch that shows the length column.
			if(orderDetail.getProducts_arr().get(i).getLayer_1_chn().equals("螺纹钢"))
			{
				for(int j=0;j<orderDetail.getProducts_arr().get(i).getGuige_arr().size();j++)
				{
					// A fresh view is inflated for every spec because a single view cannot be
					// added to the container twice.
					View view=View.inflate(this, R.layout.huowuxiangqing_luowengang_itemlayout, null);
					TextView chanpin=(TextView)view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_chanpin);
					TextView caizhi=(TextView)view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_caizhi);
					TextView zhijing=(TextView)view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_zhijing);
					TextView changdu=(TextView)view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_changdu);
					TextView jianzhong=(TextView)view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_jianzhong);
					TextView jianshu=(TextView)view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_jianshu);
					chanpin.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
					caizhi.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCaizhi());
					zhijing.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige());
					// Length gets the suffix "米" and amount_unit gets "吨" as literal text; the
					// other fields are shown unchanged.
					changdu.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getLength()+"米");
					jianzhong.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit()+"吨");
					jianshu.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCount());
					products_lin.addView(view);
				}
			}
			else if(orderDetail.getProducts_arr().get(i).getLayer_1_chn().equals("盘螺")||orderDetail.getProducts_arr().get(i).getCategory_chn().equals("高线")||orderDetail.getProducts_arr().get(i).getCategory_chn().equals("普线"))
			{
				// Reached when layer-1 equals "盘螺" or the category equals "高线" or "普线"; same as
				// above but with no length column.
				for(int j=0;j<orderDetail.getProducts_arr().get(i).getGuige_arr().size();j++)
				{
					View view=View.inflate(this, R.layout.huowuxiangqing_exceptluowengang_itemlayout, null);
					TextView chanpin=(TextView)view.findViewById(R.id.huowuxiangqing_exceptluowengang_itemlayout_chanpin);
					TextView caizhi=(TextView)view.findViewById(R.id.huowuxiangqing_exceptluowengang_itemlayout_caizhi);
					TextView zhijing=(TextView)view.findViewById(R.id.huowuxiangqing_exceptluowengang_itemlayout_zhijing);
					TextView jianzhong=(TextView)view.findViewById(R.id.huowuxiangqing_exceptluowengang_itemlayout_jianzhong);
					TextView jianshu=(TextView)view.findViewById(R.id.huowuxiangqing_exceptluowengang_itemlayout_jianshu);
					chanpin.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
					caizhi.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCaizhi());
					zhijing.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige());
					jianzhong.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit()+"吨");
					jianshu.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCount());
					products_lin.addView(view);
				}
			}
			else if(orderDetail.getProducts_arr().get(i).getLayer_1_chn().equals("钢坯"))
			{
				// Layer-1 "钢坯" rows use their own layout, and the spec's guige value is shown in
				// the tiji field.
				for(int j=0;j<orderDetail.getProducts_arr().get(i).getGuige_arr().size();j++)
				{
					View view=View.inflate(this, R.layout.huowuxiangqing_gangpi_itemlayout, null);
					TextView chanpin=(TextView)view.findViewById(R.id.huowuxiangqing_gangpi_itemlayout_chanpin);
					TextView caizhi=(TextView)view.findViewById(R.id.huowuxiangqing_gangpi_itemlayout_caizhi);
					TextView tiji=(TextView)view.findViewById(R.id.huowuxiangqing_gangpi_itemlayout_tiji);
					TextView jianzhong=(TextView)view.findViewById(R.id.huowuxiangqing_gangpi_itemlayout_jianzhong);
					TextView jianshu=(TextView)view.findViewById(R.id.huowuxiangqing_gangpi_itemlayout_jianshu);
					chanpin.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
					caizhi.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCaizhi());
					// The same getGuige value the other branches put in the zhijing field.
					tiji.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige());
					jianzhong.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit()+"吨");
					jianshu.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCount());
					products_lin.addView(view);
				}
			}
			else
			{
				// Any other product gets a header row with its category name, then its specs
				// packed three per row, then a closing amount row.
				View view1=View.inflate(this, R.layout.productparameter_itemlayout1, null);
				TextView product_name=(TextView)view1.findViewById(R.id.productparameter_itemlayout_productname);
				product_name.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
				products_lin.addView(view1);
				int zhibiaocount=orderDetail.getProducts_arr().get(i).getGuige_arr().size();
				
				// Number of full three-item rows; for 7 specs line is 2 with a remainder of 1, and
				// for 0 specs line is 0, so no spec rows appear but the header and amount rows
				// still do.
				int line=zhibiaocount/3;
				if(zhibiaocount%3==0)
				{
					for(int j=0;j<line;j++)
					{
						View view_item=View.inflate(this, R.layout.productparameter_itemmeitan, null);
						TextView item_zhibiao1=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao1);
						TextView item_value1=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_value1);
						TextView item_danwei1=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_danwei1);
						TextView item_zhibiao2=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao2);
						TextView item_value2=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_value2);
						TextView item_danwei2=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_danwei2);
						TextView item_zhibiao3=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao3);
						TextView item_value3=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_value3);
						TextView item_danwei3=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_danwei3);
						
						// Row j shows specs 3j, 3j+1 and 3j+2; each slot shows guige, length and
						// count in the zhibiao, value and danwei fields.
						item_zhibiao1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getGuige());
						item_value1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getLength());
						item_danwei1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getCount());
						
						item_zhibiao2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(1+j*3).getGuige());
						item_value2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(1+j*3).getLength());
						item_danwei2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(1+j*3).getCount());
						
						item_zhibiao3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(2+j*3).getGuige());
						item_value3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(2+j*3).getLength());
						item_danwei3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(2+j*3).getCount());
						
						products_lin.addView(view_item);
					}
				}
				else
				{
					// One extra pass (j == line) handles the leftover specs, which number 1 or 2
					// here because the count is not a multiple of three.
					for(int j=0;j<line+1;j++)
					{
						if(j==line)
						{
							// j*3+3-2 is 3*line+1, meaning one spec is left; for 7 specs j is 2
							// and spec 6 goes into a single-slot row.
							if(zhibiaocount==j*3+3-2)
							{
								View view_item=View.inflate(this, R.layout.productparameter_itemmeitanlast, null);
								TextView item_zhibiaolast=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_zhibiaolast);
								TextView item_valuelast=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_valuelast);
								TextView item_danweilast=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_danweilast);

								item_zhibiaolast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getGuige());
								item_valuelast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getLength());
								item_danweilast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getCount());
								
								products_lin.addView(view_item);
							}
							else if(zhibiaocount==j*3+3-1)
							{
								// Two specs are left (count equals 3*line+2); for 8 specs, specs 6
								// and 7 fill a two-slot row.
								View view_item=View.inflate(this, R.layout.productparameter_itemmeitanlasttwo, null);
								TextView item_zhibiaolast1=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_zhibiaolast1);
								TextView item_valuelast1=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_valuelast1);
								TextView item_danweilast1=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_danweilast1);
								TextView item_zhibiaolast2=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_zhibiaolast2);
								TextView item_valuelast2=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_valuelast2);
								TextView item_danweilast2=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_danweilast2);
								
								item_zhibiaolast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getGuige());
								item_valuelast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getLength());
								item_danweilast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getCount());
								
								item_zhibiaolast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(1+j*3).getGuige());
								item_valuelast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(1+j*3).getLength());
								item_danweilast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(1+j*3).getCount());
								
								products_lin.addView(view_item);
							}
						}
						else
						{
							// Every pass before the last is a full row, using the same index
							// mapping as the exact-multiple case.
							View view_item=View.inflate(this, R.layout.productparameter_itemmeitan, null);
							TextView item_zhibiao1=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao1);
							TextView item_value1=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_value1);
							TextView item_danwei1=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_danwei1);
							TextView item_zhibiao2=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao2);
							TextView item_value2=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_value2);
							TextView item_danwei2=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_danwei2);
							TextView item_zhibiao3=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao3);
							TextView item_value3=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_value3);
							TextView item_danwei3=(TextView)view_item.findViewById(R.id.productparameter_itemmeitan_danwei3);
							
							item_zhibiao1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getGuige());
							item_value1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getLength());
							item_danwei1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(0+j*3).getCount());
							
							item_zhibiao2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(1+j*3).getGuige());
							item_value2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(1+j*3).getLength());
							item_danwei2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(1+j*3).getCount());
							
							item_zhibiao3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(2+j*3).getGuige());
							item_value3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(2+j*3).getLength());
							item_danwei3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(2+j*3).getCount());
							
							products_lin.addView(view_item);
						}
						
					}
				}
				
				// Closes this product's block with its total amount, added after all of its spec
				// rows.
				View view=View.inflate(this, R.layout.productparameter_itemlayout2, null);
				TextView product_amount=(TextView)view.findViewById(R.id.productparameter_itemlayout_yunshudunshu2);
				product_amount.setText(orderDetail.getProducts_arr().get(i).getAmount());
				products_lin.addView(view);
			}
		}
	}
	
	/**
	 * Appends one row per replenishment entry after the product rows, so a list with no entries
	 * adds nothing.
	 */
	private void carereplenishment()
	{
		for(int i=0;i<orderDetail.getProducts_replenish().size();i++)
		{
			View view=View.inflate(this, R.layout.productparameter_itemlayout3, null);
			TextView product_name=(TextView)view.findViewById(R.id.buhuo_productparameter_itemlayout_yunshudunshu3);
			TextView product_amount=(TextView)view.findViewById(R.id.productparameter_itemlayout_yunshudunshu3);
			// Every replenishment row shows the same order-level getPrict value, not a per-entry
			// one.
			product_amount.setText(orderDetail.getPrict());
			// The row name is layer_1_chn, layer_2 and layer_3 joined with no separator.
			product_name.setText(orderDetail.getProducts_replenish().get(i).getLayer_1_chn()+orderDetail.getProducts_replenish().get(i).getLayer_2()+orderDetail.getProducts_replenish().get(i).getLayer_3());
			products_lin.addView(view);
		}
	}
	
	/**
	 * Sticky delivery means an event posted before this screen registered is still received on
	 * registration; MAIN mode keeps the view changes on the UI thread.
	 */
	@Subscribe(sticky=true,threadMode=ThreadMode.MAIN)
	public void onSendHuowuOrderDetailMessageEvent(SendHuowuOrderDetailMessageEvent event)
	{
		orderDetail=event.getOrderDetail();
		// Product rows are built before replenishment rows, which fixes their order in the list.
		creatView();
		carereplenishment();
	}
	
	@Override
	public void initData() {
		// Registering here starts delivery, including the latest sticky event of this type if one
		// exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initViewOper() {
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this screen and returns to whatever is beneath it in the back stack.
				finish();
			}
		});	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without unregistering, the bus would keep a reference to this destroyed activity and
		// keep delivering events to it.
		EventBus.getDefault().unregister(this);
	}

}
