/*
 * Lists the vehicles attached to an order, one row per JieDanCarsJavaBean. Each row shows a
 * 1-based index, the plate, the load, an optional length, a car-type label mapped from a type
 * code, a status label and a rounded avatar. setJieDanCarsJavaBeanArr must be called before the
 * list is displayed, because every adapter method reads the stored list without a null check.
 * getView maps the type code through getcarType and loads the avatar through Glide with the inner
 * GlideRoundTransform. That transform turns a radius in dp into pixels and clips the loaded bitmap
 * to a rounded rectangle.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.teldalix.android_driver.R;
import com.teldalix.javabean.JieDanCarsJavaBean;

import java.util.ArrayList;

public class DriverPrivateActivity_YunShuAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JieDanCarsJavaBean> list;

    public DriverPrivateActivity_YunShuAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as the same object, so later changes to that list show up on the
     * next getCount or getView.
     */
    public void setJieDanCarsJavaBeanArr(ArrayList<JieDanCarsJavaBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its seven views are looked up only when there is no recycled view;
        // otherwise the holder comes back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.driverprivate_yunshu_orderdetail_carslistview_item, parent, false);
            holder = new ViewHolder();
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_biaoshi = (TextView) convertView.findViewById(R.id.driverprivate_account_biaoshi);
            holder.head_img = (ImageView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_cars_headimg);
            holder.carstype = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_type);
            holder.carslength = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_length);
            holder.carsload = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_load);
            holder.carsplate = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_platenumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row numbers start at 1, so position 0 shows "1".
        holder.tv_number.setText((position+1)+ "");

        holder.carsplate.setText(list.get(position).getPlatenumber());
        // The load value is wrapped in fixed text before and after it, so a load of "30" shows as
        // 载重30吨.
        holder.carsload.setText("载重" + list.get(position).getCarsload() + "吨");
        // A null or empty length hides the length view; otherwise the length is shown wrapped in
        // fixed text, such as 长12米 for "12".
        if (!TextUtils.isEmpty(list.get(position).getCarslength())) {
            holder.carslength.setVisibility(View.VISIBLE);
            holder.carslength.setText("长" + list.get(position).getCarslength() + "米");
        }else {
            holder.carslength.setVisibility(View.GONE);
            holder.carslength.setText("长0米");
        }

        // getcarType returns null for any code it does not list.
        holder.carstype.setText(getcarType(list.get(position).getCarstype()));
        // Five status codes each map to one label; getStatus must not be null, because equals is
        // called on it.
        if (list.get(position).getStatus().equals("old_ineffective")) {
            holder.tv_biaoshi.setText("逾期未接单");
        } else if (list.get(position).getStatus().equals("ineffective")) {
            holder.tv_biaoshi.setText("未接单");
        } else if (list.get(position).getStatus().equals("effective")) {
            holder.tv_biaoshi.setText("进行中");
        } else if (list.get(position).getStatus().equals("complete")) {
            holder.tv_biaoshi.setText("已完成");
        }else if (list.get(position).getStatus().equals("wait_assign")){
            holder.tv_biaoshi.setText("等待指派");
        }


        // The avatar is center-cropped, cached on disk in every form, clipped to a 5 dp corner
        // radius and replaced by the bluecar drawable if loading fails.
        Glide.with(context).load(list.get(position).getHeadurl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundTransform(context, 5)).crossFade().error(R.drawable.bluecar).into(holder.head_img);
        return convertView;
    }

    /**
     * Maps fifteen type codes to display labels and returns null for any other code; a null code
     * throws, because Java's switch on a String dereferences it.
     */
    private String getcarType(String str) {
        String cartype = null;
        switch (str) {
            case "PING_BAN":
                cartype = "平板车";
                break;
            case "GAO_LAN":
                cartype = "高栏车";
                break;
            case "QIAN_SI_HOU_BA":
                cartype = "前四后八";
                break;
            case "BAN_GUA":
                cartype = "半挂";
                break;
            case "XIANG_SHI":
                cartype = "厢式";
                break;
            case "DAN_QIAO":
                cartype = "单桥";
                break;
            case "SI_QIAO":
                cartype = "四桥";
                break;
            case "DI_LAN":
                cartype = "低栏";
                break;
            case "SAN_QIAO":
                cartype = "三桥";
                break;
            case "HOU_BA_LUN":
                cartype = "后八轮";
                break;
            case "CHANG_PENG":
                cartype = "敞篷";
                break;
            case "QUAN_GUA":
                cartype = "全挂";
                break;
            case "ZHONG_LAN":
                cartype = "中栏";
                break;
            case "JIA_CHANG_GUA":
                cartype = "加长挂";
                break;
            case "BU_XIAN":
                cartype = "不限";
                break;

        }
        return cartype;
    }

    private class ViewHolder {
        private TextView carslength, carsload, carstype, carsplate, tv_biaoshi, tv_number;
        private ImageView head_img;
    }

    //处理图片的圆角
    private class GlideRoundTransform extends BitmapTransformation {
        /**
         * Corner radius in pixels, worked out from dp in the constructor.
         */
        private float radius = 0f;

        private GlideRoundTransform(Context context) {
            this(context, 4);
        }

        /**
         * The radius uses the system display density, so 5 dp on a density of 2.0 gives 10 px.
         */
        private GlideRoundTransform(Context context, int dp) {
            super(context);
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        /**
         * outWidth and outHeight are ignored, and the result has the same size as the source
         * bitmap.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // A same-sized ARGB_8888 bitmap is taken from Glide's pool when one is free; otherwise
            // a new one is allocated.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader fills the rounded rectangle with the source pixels, and CLAMP stretches
            // the edge pixels if the shape goes past the source bounds.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        /**
         * Glide 3 builds cache keys from this ID, so appending the rounded radius keeps results
         * for different radii apart.
         */
        public String getId() {
            return getClass().getName() + Math.round(radius);
        }
    }
}
