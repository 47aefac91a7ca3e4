/*
 * Shows one list that mixes two kinds of rows, both built from YunShuOrderDetailJavaBean entries.
 * An entry whose isTitle is true shows as a title row. Every other entry shows as an order row
 * with the route, carrier name and company, price, cargo type and amount, a verification badge, an
 * avatar and a day, hour, minute and second countdown. getItemViewType and getViewTypeCount let
 * ListView hand getView only recycled views of the matching type, so each branch can cast its own
 * holder. Holders are stored on each view under a tag keyed by that row type's layout ID. The
 * setter must supply the list before display, and every order-row bind copies the height of
 * lin_background into Hieght.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalix.android_driver.R;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;

import java.util.ArrayList;

public class DriverPrivate_Branch_MyParticularsAdapter extends BaseAdapter {

    private Context context;
    //创建两个类型的常量
    public static final int TYPE_TITLE = 0;
    /**
     * TYPE_TITLE (0) and TYPE_COMPANY (1) are the values getItemViewType returns, and they must
     * stay in the range 0 to getViewTypeCount() - 1, as ListView requires.
     */
    public static final int TYPE_COMPANY = 1;
    //获取Bean类中的数据
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr;
    /**
     * Last height read from an order row's lin_background in getView; it is 0 until some bound row
     * has been laid out, because getHeight returns 0 before layout.
     */
    private int Hieght;

    public int getHieght() {
        return Hieght;
    }

    /**
     * A value set here is replaced the next time an order row is bound.
     */
    public void setHieght(int hieght) {
        Hieght = hieght;
    }

    public DriverPrivate_Branch_MyParticularsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as the same object; getCount, getItem, getItemViewType and getView
     * all read it directly.
     */
    public void setYunShuOrderDetailJavaBean_Arr(ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr) {
        this.yunShuOrderDetailJavaBean_Arr = yunShuOrderDetailJavaBean_Arr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type chooses both the layout to inflate and the holder class, and ListView only
        // passes in a convertView that was built for this same type.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TITLE:
                TitleViewHolder titleViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.driverprivate_branch_myparticularsadapter_title, parent, false);
                    titleViewHolder = new TitleViewHolder();
                    titleViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_capacity);
                    // setTag with a key needs a resource ID, so the layout's ID serves as a key
                    // that is unique to this row type.
                    convertView.setTag(R.layout.driverprivate_branch_myparticularsadapter_title, titleViewHolder);
                } else {
                    titleViewHolder = (TitleViewHolder) convertView.getTag(R.layout.driverprivate_branch_myparticularsadapter_title);
                }
                titleViewHolder.tvTitle.setText(yunShuOrderDetailJavaBean_Arr.get(position).getTitle());
                break;

            case TYPE_COMPANY:

                ItemViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.driverprivate_branch_myparticularsadapter_item, parent, false);
                    holder = new ItemViewHolder();
                    holder.day_tian = (TextView) convertView.findViewById(R.id.day_tian);
                    holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                    holder.tv_second = (TextView) convertView.findViewById(R.id.tv_second);
                    holder.tv_minute = (TextView) convertView.findViewById(R.id.tv_minted);
                    holder.tv_hour = (TextView) convertView.findViewById(R.id.tv_hour);
                    holder.qishishi = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_qishishi);
                    holder.qishiqu = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_qishiqu);
                    holder.daodashi = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_daodashi);
                    holder.daodaqu = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_daodaqu);
                    holder.trafficname = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_username);
                    holder.trafficcompany_name = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_company_name);

                    holder.qiangdanshu = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_qiangdanshu);
                    holder.head_img = (ImageView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_headimg);
                    holder.iv_renzheng = (ImageView) convertView.findViewById(R.id.iv_renzheng);
                    holder.driverprivate_yunshu_price = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_price);
                    holder.productcount = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_count);
                    holder.type = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_product);
                    holder.lin_background = (LinearLayout) convertView.findViewById(R.id.lin_background);
                    convertView.setTag(R.layout.driverprivate_branch_myparticularsadapter_item, holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag(R.layout.driverprivate_branch_myparticularsadapter_item);
                }
                if (yunShuOrderDetailJavaBean_Arr.get(0) != null) {
                    // Reads the height of the current row view; on a freshly inflated row that has
                    // not been laid out yet this gives 0.
                    Hieght = holder.lin_background.getHeight();
                    holder.qishishi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_city());
                    holder.qishiqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_district());
                    holder.daodashi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_city());
                    holder.daodaqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_district());
                    holder.trafficname.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReal_name());
                    holder.qiangdanshu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCount());
                    // The price gets fixed text before and after it, so a getPrict value of "120"
                    // shows as ￥120元/吨.
                    holder.driverprivate_yunshu_price.setText("￥" + yunShuOrderDetailJavaBean_Arr.get(position).getPrict() + "元/吨");
                    holder.type.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCategory_chn());
                    holder.productcount.setText(yunShuOrderDetailJavaBean_Arr.get(position).getAmount());
                    holder.trafficcompany_name.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_name());
                    // The badge appears only when the phase is exactly "SUCCESS"; getVerify_phase
                    // must not be null, because equals is called on it.
                    if (!yunShuOrderDetailJavaBean_Arr.get(position).getVerify_phase().equals("SUCCESS")) {
                        holder.iv_renzheng.setVisibility(View.GONE);
                    } else {
                        holder.iv_renzheng.setVisibility(View.VISIBLE);
                    }
                    // The avatar is loaded only when the URL is not exactly the empty string; load
                    // failures fall back to the imageviewtouxiang drawable.
                    if (!"".equals(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_headurl())) {
                        Glide.with(context).load(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_headurl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.imageviewtouxiang).into(holder.head_img);
                    } else {
                        // Clearing first cancels any Glide request still tied to this recycled
                        // ImageView, so a late load cannot cover the default image.
                        Glide.clear(holder.head_img);
                        holder.head_img.setImageResource(R.drawable.imageviewtouxiang);
                    }
                    // A day count of 0 or less hides both the number and its unit label.
                    if (yunShuOrderDetailJavaBean_Arr.get(position).getDay() > 0) {
                        holder.tv_day.setVisibility(View.VISIBLE);
                        holder.day_tian.setVisibility(View.VISIBLE);
                        holder.tv_day.setText(yunShuOrderDetailJavaBean_Arr.get(position).getDay() + "");
                    } else {
                        holder.tv_day.setVisibility(View.GONE);
                        holder.day_tian.setVisibility(View.GONE);
                    }
                    // Hours, minutes and seconds are shown as two digits: 7 becomes "07", 12 stays
                    // "12", and 0 or a negative value shows "00".
                    if (yunShuOrderDetailJavaBean_Arr.get(position).getHours() > 0) {
                        if (yunShuOrderDetailJavaBean_Arr.get(position).getHours() < 10) {
                            holder.tv_hour.setText("0" + yunShuOrderDetailJavaBean_Arr.get(position).getHours());
                        } else {
                            holder.tv_hour.setText(yunShuOrderDetailJavaBean_Arr.get(position).getHours() + "");
                        }
                    } else {
                        holder.tv_hour.setText("00");
                    }
                    if (yunShuOrderDetailJavaBean_Arr.get(position).getMinutes() > 0) {
                        if (yunShuOrderDetailJavaBean_Arr.get(position).getMinutes() < 10) {
                            holder.tv_minute.setText("0" + yunShuOrderDetailJavaBean_Arr.get(position).getMinutes());
                        } else {
                            holder.tv_minute.setText(yunShuOrderDetailJavaBean_Arr.get(position).getMinutes() + "");
                        }
                    } else {
                        holder.tv_minute.setText("00");
                    }
                    if (yunShuOrderDetailJavaBean_Arr.get(position).getSecond() > 0) {
                        if (yunShuOrderDetailJavaBean_Arr.get(position).getSecond() < 10) {
                            holder.tv_second.setText("0" + yunShuOrderDetailJavaBean_Arr.get(position).getSecond());
                        } else {
                            holder.tv_second.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSecond() + "");
                        }
                    } else {
                        holder.tv_second.setText("00");
                    }

                }
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are told apart only by isTitle, so each entry's flag decides which layout and which
        // holder its row uses.
        return yunShuOrderDetailJavaBean_Arr.get(position).isTitle() ? TYPE_TITLE : TYPE_COMPANY;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, which here are
        // TYPE_TITLE and TYPE_COMPANY.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return yunShuOrderDetailJavaBean_Arr.get(position);
    }

    @Override
    public int getCount() {
        return yunShuOrderDetailJavaBean_Arr.size();
    }

    /**
     * Holds the views of an order row, looked up once at inflation and stored under that layout's
     * tag key.
     */
    class ItemViewHolder {
        private TextView qishishi, qishiqu, daodashi, daodaqu, trafficname, trafficcompany_name,
                qiangdanshu, type, productcount, index;
        private TextView driverprivate_yunshu_price, day_tian;
        private ImageView head_img, iv_renzheng;
        private LinearLayout lin_background;
        private TextView tv_hour, tv_minute, tv_second, tv_day;
    }

    class TitleViewHolder {
        private TextView tvTitle;
    }
}
