/*
 * Runs the second step of a buy-publishing form: tapping a row opens a bottom-anchored choice
 * dialog that writes the picked label into that row's text view. Price, trade and pay types come
 * from fixed string arrays held in fields. The delivery-address row instead posts a form request
 * carrying the stored login token, and setResult turns the JSON reply into the deliveryaddress
 * array before popupdialog lists it. onCreate must call initView before initViewOper, because the
 * listeners attach to views that initView looks up. initData must set spf before any address
 * request reads it, and the button handler opens the next step screen without passing data.
 */
package com.teldalix.activity_buyer;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishBuyActivity_2 extends BaseActivity implements BaseInterface {

    /**
     * Clickable form rows, found in initView and given listeners in initViewOper.
     */
    private LinearLayout releasetype, pricetype, paytype_lin, deliveryaddress_lin, addressdetail_lin, tradetype_lin;
    /**
     * Labels for the price-type dialog; the list position indexes straight into this array, so the
     * order here is the order on screen.
     */
    private String[] pricetype_items = {"到岸价", "出厂价"};
    private TextView titleText, pricetype_tv, deliveryaddress_tv, tradetype_tv, paytype_tv;
    /**
     * Labels for the trade-type dialog, three entries, indexed by list position like
     * pricetype_items.
     */
    private String[] tradetype_items = {"现金结算", "银行承兑", "商业承兑"};
    /**
     * Labels for the pay-type dialog, four entries, indexed by list position.
     */
    private String[] paytype_items = {"款到发货", "货到付款", "分期付款", "信用付款"};
    /**
     * Preferences file named token, read for login_token when requesting addresses.
     */
    private SharedPreferences spf;
    /**
     * Addresses built from the latest successful reply; null until one arrives and replaced as a
     * whole on each reply.
     */
    private String[] deliveryaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyer_publishbuy_2);
        // Views must be found before initViewOper registers listeners on them; initData only needs
        // to run before the first tap on the address row.
        initView();
        initData();
        initViewOper();
    }

    /**
     * Public with a single View parameter, the shape a click handler takes; it starts
     * PublishBuyActivity_3 with an empty intent, so selections made here are not carried along by
     * this call.
     */
    public void buyer_publishbuy_2_but(View v) {
        Intent intent = new Intent(PublishBuyActivity_2.this, PublishBuyActivity_3.class);
        startActivity(intent);
    }

    //请求回调信息处理
    private void setResult(String result, boolean iftrue) {
        // iftrue is true only from onResponse, where result is the body text; from onFailure
        // result is the exception message, which the else branch does not use.
        if (iftrue) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // If data is missing or not an array, the exception skips the assignment below,
                // leaving deliveryaddress as it was (null before any good reply), so no dialog
                // opens.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Log.i("SQW", "" + jsonArray.length());
                // Sized to the reply, for example a data array of 3 objects gives 3 entries; an
                // empty array gives a length-0 array, and the dialog then opens with no rows.
                deliveryaddress = new String[jsonArray.length()];
                for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                    // Each entry joins province, city, district and addr with no separator; a
                    // missing key throws JSONException and ends the loop at that index.
                    deliveryaddress[i1] = jsonArray.getJSONObject(i1).getString("province") + jsonArray.getJSONObject(i1).getString("city") + jsonArray.getJSONObject(i1).getString("district") + jsonArray.getJSONObject(i1).getString("addr");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // onResponse runs on an OkHttp worker thread, so deliveryaddress is filled there and
            // only the dialog is posted to the UI thread; views and dialogs must not be touched
            // from the worker. No dialog opens before a reply has given an address list, or once
            // the screen has been left.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (deliveryaddress != null && !isFinishing()) {
                        popupdialog();
                    }
                }
            });
        } else {
            // Transport failure: the user sees nothing and deliveryaddress keeps its previous
            // contents.
            Log.i("SQW", "请求失败");
        }
    }

    /*选择交货地址弹出框*/
    private void popupdialog() {
        // show() comes before setContentView and the window changes because AlertDialog builds its
        // window content when first shown, which would replace content set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(PublishBuyActivity_2.this).create();
        dialog.show();
        dialog.setContentView(R.layout.popupdialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
        // Width is the full screen width and height wraps the list; with BOTTOM gravity, y is an
        // offset measured from the bottom edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        TextView dialog_title = (TextView) dialogWindow.findViewById(R.id.popupdialog_title);
        dialog_title.setText("请选择交货地址");
        Button but_cancel = (Button) dialogWindow.findViewById(R.id.popupdialog_but);
        ListView lv = (ListView) dialogWindow.findViewById(R.id.popupdialog_lv);
        // The adapter reads the deliveryaddress field on every call rather than a copy, so
        // getCount, getItem and getView all see the same array.
        lv.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A row is inflated fresh on each call; passing the parent with attach false gives
                // the row the list's layout params without adding it twice.
                View v = LayoutInflater.from(PublishBuyActivity_2.this).inflate(R.layout.dialog_listview_item, viewGroup, false);
                TextView textView = (TextView) v.findViewById(R.id.dialog_text);
                textView.setText(deliveryaddress[i]);
                return v;
            }

            @Override
            public long getItemId(int i) {
                // Position doubles as the id, since the entries carry no other key.
                return i;
            }

            @Override
            public Object getItem(int i) {
                return deliveryaddress[i];
            }

            @Override
            public int getCount() {
                return deliveryaddress.length;
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Writes the chosen address into the form; dismiss closes the dialog without
                // firing a cancel listener.
                deliveryaddress_tv.setText(deliveryaddress[i]);
                dialog.dismiss();
            }
        });
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel also closes the dialog, leaving deliveryaddress_tv unchanged.
                dialog.cancel();
            }
        });
    }

    @Override
    public void initView() {
        // tvById is inherited from the base class; the header title is set once here.
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("发布采购");

        pricetype_tv = tvById(R.id.buyer_publishbuy_2_pricetype_tv);
        deliveryaddress_tv = tvById(R.id.buyer_publishbuy_2_deliveryaddress_tv);
        tradetype_tv = tvById(R.id.buyer_publishbuy_2_tradetype_tv);
        paytype_tv = tvById(R.id.buyer_publishbuy_2_paytype_tv);

        releasetype = (LinearLayout) findViewById(R.id.buyer_publishbuy_2_releasetype);
        pricetype = (LinearLayout) findViewById(R.id.buyer_publishbuy_2_pricetype);
        deliveryaddress_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_2_deliveryaddress);
        addressdetail_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_2_addressdetail);
        tradetype_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_2_tradetype);
        paytype_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_2_paytype);
        tradetype_lin = (LinearLayout) findViewById(R.id.buyer_publishbuy_2_tradetype);
    }

    @Override
    public void initData() {
        // Must run before the address listener fires, since that listener reads spf for the token.
        spf = getSharedPreferences("token", MODE_PRIVATE);
    }

    @Override
    public void initViewOper() {
        // Release type is chosen on a separate screen rather than a dialog; no result is read back
        // from it in this file.
        releasetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishBuyActivity_2.this, PublishBuy_ReleaseTypeActivity.class);
                startActivity(intent);
            }
        });

        pricetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same dialog setup as popupdialog with pricetype_items as the source; for example
                // a tap at position 1 writes the second label into pricetype_tv.
                final AlertDialog dialog = new AlertDialog.Builder(PublishBuyActivity_2.this).create();
                dialog.show();
                dialog.setContentView(R.layout.popupdialog);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.x = 0;
                lp.y = -20;
                lp.width = getResources().getDisplayMetrics().widthPixels;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                TextView dialog_title = (TextView) dialogWindow.findViewById(R.id.popupdialog_title);
                dialog_title.setText("请选择报价类型");
                Button but_cancel = (Button) dialogWindow.findViewById(R.id.popupdialog_but);
                ListView lv = (ListView) dialogWindow.findViewById(R.id.popupdialog_lv);
                lv.setAdapter(new BaseAdapter() {
                    @Override
                    public View getView(int i, View view, ViewGroup viewGroup) {
                        View v = LayoutInflater.from(PublishBuyActivity_2.this).inflate(R.layout.dialog_listview_item, viewGroup, false);
                        TextView textView = (TextView) v.findViewById(R.id.dialog_text);
                        textView.setText(pricetype_items[i]);
                        return v;
                    }

                    @Override
                    public long getItemId(int i) {
                        return i;
                    }

                    @Override
                    public Object getItem(int i) {
                        return pricetype_items[i];
                    }

                    @Override
                    public int getCount() {
                        return pricetype_items.length;
                    }
                });

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Only the visible text changes; the selection is not stored anywhere else
                        // in this file.
                        pricetype_tv.setText(pricetype_items[i]);
                        dialog.dismiss();
                    }
                });
                but_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });

        deliveryaddress_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All fields are sent as strings; page is 1, so each tap asks for the first page
                // only.
                RequestBody requestBody_deliveryaddress = new FormBody.Builder()
                        .add("fix", "true")
                        .add("getType", "1")
                        .add("page", "1")
                        .build();
                Request request_deliveryaddress = new Request.Builder()
                        .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.publishbuy_deliveryaddress_path))
                        .header("x-access-token", spf.getString("login_token", ""))
                        .post(requestBody_deliveryaddress)
                        .build();
                // Each tap enqueues a new call; replies that arrive one after another each replace
                // deliveryaddress and each may open its own dialog.
                RscApplication.okHttpClient.newCall(request_deliveryaddress).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // body().string() reads the whole body; the HTTP status is not checked, so
                        // any response with a body takes the success path.
                        setResult(response.body().string(), true);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Reached when the call fails at the transport level, such as no
                        // connection or a timeout.
                        setResult(e.getMessage(), false);
                    }
                });
            }
        });

        tradetype_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trade-type dialog built like the price-type one; the tapped index maps into
                // tradetype_items.
                final AlertDialog dialog = new AlertDialog.Builder(PublishBuyActivity_2.this).create();
                dialog.show();
                dialog.setContentView(R.layout.popupdialog);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.x = 0;
                lp.y = -20;
                lp.width = getResources().getDisplayMetrics().widthPixels;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                TextView dialog_title = (TextView) dialogWindow.findViewById(R.id.popupdialog_title);
                dialog_title.setText("结算方式");
                Button but_cancel = (Button) dialogWindow.findViewById(R.id.popupdialog_but);
                ListView lv = (ListView) dialogWindow.findViewById(R.id.popupdialog_lv);
                lv.setAdapter(new BaseAdapter() {
                    @Override
                    public View getView(int i, View view, ViewGroup viewGroup) {
                        View v = LayoutInflater.from(PublishBuyActivity_2.this).inflate(R.layout.dialog_listview_item, viewGroup, false);
                        TextView textView = (TextView) v.findViewById(R.id.dialog_text);
                        textView.setText(tradetype_items[i]);
                        return v;
                    }

                    @Override
                    public long getItemId(int i) {
                        return i;
                    }

                    @Override
                    public Object getItem(int i) {
                        return tradetype_items[i];
                    }

                    @Override
                    public int getCount() {
                        return tradetype_items.length;
                    }
                });

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // For example position 2 writes the third trade-type label into
                        // tradetype_tv.
                        tradetype_tv.setText(tradetype_items[i]);
                        dialog.dismiss();
                    }
                });
                but_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });

        paytype_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay-type dialog built the same way, listing the four paytype_items entries.
                final AlertDialog dialog = new AlertDialog.Builder(PublishBuyActivity_2.this).create();
                dialog.show();
                dialog.setContentView(R.layout.popupdialog);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.dialog_animation_style);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.x = 0;
                lp.y = -20;
                lp.width = getResources().getDisplayMetrics().widthPixels;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                TextView dialog_title = (TextView) dialogWindow.findViewById(R.id.popupdialog_title);
                dialog_title.setText("付款方式");
                Button but_cancel = (Button) dialogWindow.findViewById(R.id.popupdialog_but);
                ListView lv = (ListView) dialogWindow.findViewById(R.id.popupdialog_lv);
                lv.setAdapter(new BaseAdapter() {
                    @Override
                    public View getView(int i, View view, ViewGroup viewGroup) {
                        View v = LayoutInflater.from(PublishBuyActivity_2.this).inflate(R.layout.dialog_listview_item, viewGroup, false);
                        TextView textView = (TextView) v.findViewById(R.id.dialog_text);
                        textView.setText(paytype_items[i]);
                        return v;
                    }

                    @Override
                    public long getItemId(int i) {
                        return i;
                    }

                    @Override
                    public Object getItem(int i) {
                        return paytype_items[i];
                    }

                    @Override
                    public int getCount() {
                        return paytype_items.length;
                    }
                });

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The chosen pay type is only shown in the view; nothing here saves it or
                        // passes it to the next screen.
                        paytype_tv.setText(paytype_items[i]);
                        dialog.dismiss();
                    }
                });
                but_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
    }
}
