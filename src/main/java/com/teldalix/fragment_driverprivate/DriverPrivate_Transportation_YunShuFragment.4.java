package com.teldalix.fragment_driverprivate;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.javabean.YunShuOrderAudioUrlJavaBean;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows a driver's transport orders, split by list type (sv). Its state lives in
 * fields that the network callback overwrites and the handler reads afterwards.
 */
public class DriverPrivate_Transportation_YunShuFragment extends BaseV4Fragment implements View.OnClickListener {

    private SmartRefreshLayout smartRefreshLayout;
    private TextView tv_effective;
    private TextView tv_accumulative;
    /**
     * This field is replaced, not cleared, on every response (see onResponse). Do not keep
     * references to it across requests.
     */
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
    private boolean isWuliu = false;
    private int order_complete;
    private int order_receive;
    private int order_send;
    /**
     * This is the current list type. It decides whether demandDynamic entries are appended and
     * whether the counters are hidden, independently of the sv passed to getItem.
     */
    private String svString = "driver_demand";
    private int order_tip;
    private int driver_plan;
    private int driver_demand;
    private SharedPreferences spf;
    private ArrayList<YunShuOrderAudioUrlJavaBean> yunShuOrderAudioUrlJavaBeen_Arr = new ArrayList<>();
    private boolean isRequest = true;
    /**
     * An empty string means no line filter is sent with "driver_demand" requests.
     */
    private String ids = "";

    // Loads one page of transport orders for the given list type (sv) and parses them into order beans.
    private void getItem(final int page, String search_company, String sv) {
        // The method returns before any data arrives. Results reach the UI through the fields set
        // in onResponse and the handler message sent at its end.
        Log.i("SQW", "getItem" + search_company);
        dialogShow(false, "正在加载", "");
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("page", page + "");
        // is_refresh is always "true", whatever page is requested.
        builder.add("is_refresh", "true");
        builder.add("sv", sv);
        if (!TextUtils.isEmpty(search_company)) {
            builder.add("search_company", search_company);
        }
        // line_id is sent only for the "driver_demand" type, and only when ids is non-empty. An
        // empty ids means the request has no line filter.
        if (!"".equals(ids) && "driver_demand".equals(sv)) {
            builder.add("line_id", ids);
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_stat_c_driver_guide))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue returns at once. Both callbacks run off the UI thread, so views are touched only
        // inside runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e.getMessage());
                // The flag is set back to true on failure as well as on success, so a failed call
                // leaves it the same as a completed one.
                isRequest = true;
                dialogDismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(getActivity(), "网络连接失败请稍后再试!");
                        // Both the refresh and the load-more states are ended, because this
                        // request serves either gesture.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The flag and the dialog are reset before the body is read, so a parse failure
                // does not leave the loading dialog showing.
                isRequest = true;
                dialogDismiss();
                // Each response replaces both lists with new instances instead of clearing them.
                // Anything still holding the old lists keeps the old content, and the new list
                // holds only this response's items, with nothing carried over from earlier pages.
                yunShuOrderDetailJavaBean_Arr = new ArrayList<>();
                yunShuOrderAudioUrlJavaBeen_Arr = new ArrayList<>();
                // The body can be read only once, and it is read whatever the HTTP status. Text
                // that is not JSON ends in the JSONException branch.
                String msg = response.body().string();
                Log.i("SQW", "运输——>item单个公司加载更多查询所有认证物流:" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    JSONObject data = json.getJSONObject("data");
                    // Every counter is assigned on each response, so a key missing now resets that
                    // counter to 0 rather than keeping the previous value.
                    if (data.has("driver_plan")) {
                        driver_plan = data.getInt("driver_plan");
                    } else {
                        driver_plan = 0;
                    }
                    if (data.has("order_tip")) {
                        order_tip = data.getInt("order_tip");
                    } else {
                        order_tip = 0;
                    }
                    if (data.has("driver_demand")) {
                        driver_demand = data.getInt("driver_demand");
                    } else {
                        driver_demand = 0;
                    }

                    if (data.has("order_send")) {
                        order_send = data.getInt("order_send");
                    } else {
                        order_send = 0;
                    }

                    if (data.has("order_receive")) {
                        order_receive = data.getInt("order_receive");
                    } else {
                        order_receive = 0;
                    }

                    if (data.has("order_complete")) {
                        order_complete = data.getInt("order_complete");
                    } else {
                        order_complete = 0;
                    }
                    // "lists" is required. If it is absent, the list stays empty, but the counters
                    // above have already been updated.
                    JSONArray lists = data.getJSONArray("lists");
                    for (int i = 0; i < lists.length(); i++) {
                        JSONObject jsonObject1 = lists.getJSONObject(i);
                        YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                        // Demand and plan lists are parsed by pauseObject, either from the nested
                        // "demandInfo" when present or from the item itself. Every other sv goes
                        // through the long inline parse below, which expects a full order record.
                        if ("driver_demand".equals(sv) || "driver_plan".equals(sv)) {
                            if (jsonObject1.has("status")) {
                                yunShuOrderDetailJavaBean.setStatus(jsonObject1.getString("status"));
                            } else {
                                yunShuOrderDetailJavaBean.setStatus("");
                            }
                            if (jsonObject1.has("demandInfo")) {
                                JSONObject demandInfo = jsonObject1.getJSONObject("demandInfo");
                                pauseObject(demandInfo, yunShuOrderDetailJavaBean);
                            } else {
                                pauseObject(jsonObject1, yunShuOrderDetailJavaBean);
                            }
                        } else {
                            // This is the same element as jsonObject1 above, read again by index.
                            JSONObject orderDetailObject = lists.getJSONObject(i);

                            if (orderDetailObject.has("amount_send_sub")) {
                                yunShuOrderDetailJavaBean.setAmount_send_sub(orderDetailObject.getString("amount_send_sub"));
                            } else {
                                yunShuOrderDetailJavaBean.setAmount_send_sub("0");
                            }

                            if (orderDetailObject.has("amount_receive_sub")) {
                                yunShuOrderDetailJavaBean.setAmount_receive_sub(orderDetailObject.getString("amount_receive_sub"));
                            } else {
                                yunShuOrderDetailJavaBean.setAmount_receive_sub("0");
                            }

                            if (orderDetailObject.has("receive_nickname")) {
                                yunShuOrderDetailJavaBean.setReceive_nick(orderDetailObject.getString("receive_nickname"));
                            } else {
                                yunShuOrderDetailJavaBean.setReceive_nick("");
                            }

                            if (orderDetailObject.has("send_nickname")) {
                                yunShuOrderDetailJavaBean.setSend_nick(orderDetailObject.getString("send_nickname"));
                            } else {
                                yunShuOrderDetailJavaBean.setSend_nick("");
                            }

                            if (orderDetailObject.has("receive_address_id")) {
                                yunShuOrderDetailJavaBean.setReceive_address_id(orderDetailObject.getString("receive_address_id"));
                            } else {
                                yunShuOrderDetailJavaBean.setReceive_address_id("");
                            }

                            if (orderDetailObject.has("send_address_id")) {
                                yunShuOrderDetailJavaBean.setSend_address_id(orderDetailObject.getString("send_address_id"));
                            } else {
                                yunShuOrderDetailJavaBean.setSend_address_id("");
                            }

                            if (orderDetailObject.has("tip_price")) {
                                yunShuOrderDetailJavaBean.setTip_price(orderDetailObject.getString("tip_price"));
                            } else {
                                yunShuOrderDetailJavaBean.setTip_price("0");
                            }

                            if (orderDetailObject.has("tip_prices")) {
                                yunShuOrderDetailJavaBean.setTip_prices(orderDetailObject.getString("tip_prices"));
                            } else {
                                yunShuOrderDetailJavaBean.setTip_prices("0");
                            }
                            ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();

                            if (orderDetailObject.has("send_loc")) {
                                JSONArray tihuo = orderDetailObject.getJSONArray("send_loc");
                                YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
                                // Index 0 is taken as longitude and index 1 as latitude, and
                                // further entries are ignored. Example: [120.1, 30.2] gives
                                // longitude 120.1 and latitude 30.2. With fewer than two entries
                                // the missing coordinate is never set.
                                for (int ii = 0; ii < tihuo.length(); ii++) {
                                    if (ii == 0) {
                                        products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0).toString()));
                                    } else if (ii == 1) {
                                        products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1).toString()));
                                    }
                                }
                                // The one-element pickup list is set only when "send_loc" exists.
                                // Otherwise products_pickups is not assigned.
                                list_pickup.add(products_pickUp);
                                yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);
                            }
                            ArrayList<YunShuOrderDetailJavaBean.Products_Consignment> list_consignment = new ArrayList<>();

                            if (orderDetailObject.has("receive_loc")) {
                                JSONArray jiaohuo = orderDetailObject.getJSONArray("receive_loc");
                                YunShuOrderDetailJavaBean.Products_Consignment productsConsignment = yunShuOrderDetailJavaBean.new Products_Consignment();
                                for (int iii = 0; iii < jiaohuo.length(); iii++) {
                                    if (iii == 0) {
                                        productsConsignment.setJlongitude(Double.parseDouble(jiaohuo.get(0).toString()));
                                    } else if (iii == 1) {
                                        productsConsignment.setJlatitude(Double.parseDouble(jiaohuo.get(1).toString()));
                                    }
                                }
                                // This mirrors send_loc: the one-element list is set only when
                                // "receive_loc" exists.
                                list_consignment.add(productsConsignment);
                                yunShuOrderDetailJavaBean.setProducts_consignments(list_consignment);
                            }

                            // The same "_id" is stored as both complete_id and demand_id (237).
                            yunShuOrderDetailJavaBean.setComplete_id(orderDetailObject.getString("_id"));
                            yunShuOrderDetailJavaBean.setDemand_user_id(orderDetailObject.getString("demand_user_id"));
                            yunShuOrderDetailJavaBean.setSend_city(orderDetailObject.getString("send_city"));
                            yunShuOrderDetailJavaBean.setSend_district(orderDetailObject.getString("send_district"));
                            yunShuOrderDetailJavaBean.setReceive_city(orderDetailObject.getString("receive_city"));
                            yunShuOrderDetailJavaBean.setReceive_district(orderDetailObject.getString("receive_district"));
                            if (orderDetailObject.has("company_name")) {
                                yunShuOrderDetailJavaBean.setCompany_traffic_name(orderDetailObject.getString("company_name"));
                            } else {
                                yunShuOrderDetailJavaBean.setCompany_traffic_name("");
                            }
                            yunShuOrderDetailJavaBean.setOrder_index(orderDetailObject.getString("index"));
                            yunShuOrderDetailJavaBean.setDemand_id(orderDetailObject.getString("_id"));
                            yunShuOrderDetailJavaBean.setCompany_id(orderDetailObject.getString("demand_company_id"));
                            // "replenish" is required for every non-demand, non-plan item. Its
                            // nested arrays below are optional.
                            JSONObject replenish_obj = orderDetailObject.getJSONObject("replenish");
                            YunShuOrderDetailJavaBean.Replenish replenishess = yunShuOrderDetailJavaBean.new Replenish();

                            if (replenish_obj.has("replenish_price")) {
                                replenishess.setReplenish_price(replenish_obj.getString("replenish_price"));
                            } else {
                                replenishess.setReplenish_price("");
                            }
                            yunShuOrderDetailJavaBean.setReplenishes(replenishess);

                            // A missing optional array becomes an empty JSONArray, so the loop
                            // below runs zero times and the bean gets an empty list instead of
                            // null.
                            JSONArray order_unloading;
                            if (replenish_obj.has("order_unloading")) {
                                order_unloading = replenish_obj.getJSONArray("order_unloading");
                            } else {
                                order_unloading = new JSONArray();
                            }

                            ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading> order_un_list = new ArrayList<>();
                            Log.i("SQW", "" + order_unloading.length());
                            for (int oi = 0; oi < order_unloading.length(); oi++) {
                                YunShuOrderDetailJavaBean.OrderUnLoading order = yunShuOrderDetailJavaBean.new OrderUnLoading();
                                JSONObject order_obj = order_unloading.getJSONObject(oi);
                                if (order_obj.has("amount_send_start")) {
                                    order.setAmount_send_start(order_obj.getString("amount_send_start"));
                                } else {
                                    order.setAmount_send_start("");
                                }

                                if (order_obj.has("amount_send_end")) {
                                    order.setAmount_send_end(order_obj.getString("amount_send_end"));
                                } else {
                                    order.setAmount_send_end("");
                                }

                                if (order_obj.has("amount")) {
                                    order.setAmount(order_obj.getString("amount"));
                                } else {
                                    order.setAmount("");
                                }

                                if (order_obj.has("loading_time")) {
                                    order.setLoading_time(order_obj.getString("loading_time"));
                                } else {
                                    order.setLoading_time("");
                                }

                                JSONArray product_categories;
                                if (order_obj.has("product_categories")) {
                                    product_categories = order_obj.getJSONArray("product_categories");
                                } else {
                                    product_categories = new JSONArray();
                                }

                                ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories> productcategories_list = new ArrayList<>();

                                for (int pi = 0; pi < product_categories.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories categories = order.new ProductCategories();
                                    JSONObject p_obj = product_categories.getJSONObject(pi);
                                    if (p_obj.has("layer_1_chn")) {
                                        categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                    } else {
                                        categories.setLayer_1_chn("");
                                    }

                                    if (p_obj.has("layer_2_chn")) {
                                        categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                    } else {
                                        categories.setLayer_2_chn("");
                                    }

                                    if (p_obj.has("layer_3_chn")) {
                                        categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                    } else {
                                        categories.setLayer_3_chn("");
                                    }

                                    if (p_obj.has("layer_4_chn")) {
                                        categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                    } else {
                                        categories.setLayer_4_chn("");
                                    }

                                    if (p_obj.has("layer_5_chn")) {
                                        categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                    } else {
                                        categories.setLayer_5_chn("");
                                    }

                                    if (p_obj.has("unit")) {
                                        categories.setUnit(p_obj.getString("unit"));
                                    } else {
                                        categories.setUnit("");
                                    }

                                    JSONArray array;
                                    if (p_obj.has("product_name")) {
                                        array = p_obj.getJSONArray("product_name");
                                    } else {
                                        array = new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName> productNames = new ArrayList<>();

                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("unloading_amount")) {
                                            productName.setUnloading_amount(name_obj.getString("unloading_amount"));
                                        } else {
                                            productName.setUnloading_amount("0");
                                        }

                                        if (name_obj.has("unloading_amount_remain")) {
                                            productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
                                        } else {
                                            productName.setUnloading_amount_remain("0");
                                        }

                                        if (name_obj.has("unloading_number_remain")) {
                                            productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
                                        } else {
                                            productName.setUnloading_number_remain("0");
                                        }

                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        } else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        } else {
                                            productName.setPrice("");
                                        }
                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        } else {
                                            productName.setAmount_unit("");
                                        }
                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        } else {
                                            array1 = new JSONArray();
                                        }
                                        if (name_obj.has("measure_unit")) {
                                            // This flag is overwritten for every product name
                                            // parsed, not combined. The value that survives is
                                            // decided by the last entry visited in this order:
                                            // unloading categories, unloading replenish, loading
                                            // categories, loading replenish, top-level replenish,
                                            // then products. For example, an order whose last
                                            // product entry has an empty or absent "measure_unit"
                                            // ends with liji false, even if an earlier entry set
                                            // it true.
                                            yunShuOrderDetailJavaBean.setLiji(name_obj.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }
                                        ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute> attribute_list = new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderUnLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                               attribute.setName(att_obj.getString("name"));
                                            } else {
                                                attribute.setName("");
                                            }

                                            if (att_obj.has("unit")) {
                                               attribute.setUnit(att_obj.getString("unit"));
                                            } else {
                                                attribute.setUnit("");
                                            }

                                            if (att_obj.has("value")) {
                                               attribute.setValue(att_obj.getString("value"));
                                            } else {
                                                attribute.setValue("");
                                            }
                                            attribute_list.add(attribute);
                                        }
                                        productName.setAttributes(attribute_list);
                                        productNames.add(productName);
                                    }
                                    categories.setProductnames(productNames);
                                    productcategories_list.add(categories);
                                }
                                order.setProductcategorie(productcategories_list);

                                JSONArray products_replenish;
                                if (order_obj.has("products_replenish")) {
                                    products_replenish = order_obj.getJSONArray("products_replenish");
                                } else {
                                    products_replenish = new JSONArray();
                                }

                                ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish> products_replenishe_list = new ArrayList<>();

                                for (int pi = 0; pi < products_replenish.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish categories = order.new Products_Replenish();
                                    JSONObject p = products_replenish.getJSONObject(pi);
                                    // "unit" is read from the entry itself, not from "layer", and
                                    // only inside this branch. An entry without "layer" never has
                                    // its unit set, and the same holds for its layer names.
                                    if (p.has("layer")) {
                                        JSONObject p_obj = p.getJSONObject("layer");
                                        if (p_obj.has("layer_1_chn")) {
                                            categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                        } else {
                                            categories.setLayer_1_chn("");
                                        }

                                        if (p_obj.has("layer_2_chn")) {
                                            categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                        } else {
                                            categories.setLayer_2_chn("");
                                        }

                                        if (p_obj.has("layer_3_chn")) {
                                            categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                        } else {
                                            categories.setLayer_3_chn("");
                                        }

                                        if (p_obj.has("layer_4_chn")) {
                                            categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                        } else {
                                            categories.setLayer_4_chn("");
                                        }

                                        if (p_obj.has("layer_5_chn")) {
                                            categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                        } else {
                                            categories.setLayer_5_chn("");
                                        }
                                        if (p.has("unit")) {
                                            categories.setUnit(p.getString("unit"));
                                        } else {
                                            categories.setUnit("");
                                        }
                                    }

                                    JSONArray array;
                                    if (p.has("product_name")) {
                                        array = p.getJSONArray("product_name");
                                    } else {
                                        array = new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName> productNames = new ArrayList<>();

                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("unloading_amount")) {
                                            productName.setUnloading_amount(name_obj.getString("unloading_amount"));
                                        } else {
                                            productName.setUnloading_amount("0");
                                        }

                                        if (name_obj.has("unloading_amount_remain")) {
                                            productName.setUnloading_amount_remain(name_obj.getString("unloading_amount_remain"));
                                        } else {
                                            productName.setUnloading_amount_remain("0");
                                        }

                                        if (name_obj.has("unloading_number_remain")) {
                                            productName.setUnloading_number_remain(name_obj.getString("unloading_number_remain"));
                                        } else {
                                            productName.setUnloading_number_remain("0");
                                        }

                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        } else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        } else {
                                            productName.setPrice("");
                                        }

                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        } else {
                                            productName.setAmount_unit("");
                                        }

                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        } else {
                                            array1 = new JSONArray();
                                        }
                                        if (name_obj.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(name_obj.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }
                                        ArrayList<YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute> attribute_list = new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderUnLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                               attribute.setName(att_obj.getString("name"));
                                            } else {
                                                attribute.setName("");
                                            }

                                            if (att_obj.has("unit")) {
                                               attribute.setUnit(att_obj.getString("unit"));
                                            } else {
                                                attribute.setUnit("");
                                            }

                                            if (att_obj.has("value")) {
                                               attribute.setValue(att_obj.getString("value"));
                                            } else {
                                                attribute.setValue("");
                                            }
                                            attribute_list.add(attribute);
                                        }
                                        productName.setAttributes(attribute_list);
                                        productNames.add(productName);
                                    }
                                    categories.setProductnames(productNames);
                                    products_replenishe_list.add(categories);
                                }
                                order.setProducts_replenishe(products_replenishe_list);
                                order_un_list.add(order);
                            }
                            yunShuOrderDetailJavaBean.setOrderunloadings(order_un_list);

                            JSONArray order_loading;
                            if (replenish_obj.has("order_loading")) {
                                order_loading = replenish_obj.getJSONArray("order_loading");
                            } else {
                                order_loading = new JSONArray();
                            }
                            ArrayList<YunShuOrderDetailJavaBean.OrderLoading> order_list = new ArrayList<>();
                            for (int oi = 0; oi < order_loading.length(); oi++) {
                                YunShuOrderDetailJavaBean.OrderLoading order = yunShuOrderDetailJavaBean.new OrderLoading();
                                JSONObject order_obj = order_loading.getJSONObject(oi);
                                if (order_obj.has("amount_send_start")) {
                                    order.setAmount_send_start(order_obj.getString("amount_send_start"));
                                } else {
                                    order.setAmount_send_start("");
                                }

                                if (order_obj.has("amount_send_end")) {
                                    order.setAmount_send_end(order_obj.getString("amount_send_end"));
                                } else {
                                    order.setAmount_send_end("");
                                }

                                if (order_obj.has("amount")) {
                                    order.setAmount(order_obj.getString("amount"));
                                } else {
                                    order.setAmount("");
                                }

                                if (order_obj.has("loading_time")) {
                                    order.setLoading_time(order_obj.getString("loading_time"));
                                } else {
                                    order.setLoading_time("");
                                }

                                JSONArray product_categories;
                                if (order_obj.has("product_categories")) {
                                    product_categories = order_obj.getJSONArray("product_categories");
                                } else {
                                    product_categories = new JSONArray();
                                }

                                ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories> productcategories_list = new ArrayList<>();

                                for (int pi = 0; pi < product_categories.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderLoading.ProductCategories categories = order.new ProductCategories();
                                    JSONObject p_obj = product_categories.getJSONObject(pi);
                                    if (p_obj.has("layer_1_chn")) {
                                        categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                    } else {
                                        categories.setLayer_1_chn("");
                                    }

                                    if (p_obj.has("layer_2_chn")) {
                                        categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                    } else {
                                        categories.setLayer_2_chn("");
                                    }

                                    if (p_obj.has("layer_3_chn")) {
                                        categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                    } else {
                                        categories.setLayer_3_chn("");
                                    }

                                    if (p_obj.has("layer_4_chn")) {
                                        categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                    } else {
                                        categories.setLayer_4_chn("");
                                    }

                                    if (p_obj.has("layer_5_chn")) {
                                        categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                    } else {
                                        categories.setLayer_5_chn("");
                                    }

                                    if (p_obj.has("unit")) {
                                        categories.setUnit(p_obj.getString("unit"));
                                    } else {
                                        categories.setUnit("");
                                    }

                                    JSONArray array;
                                    if (p_obj.has("product_name")) {
                                        array = p_obj.getJSONArray("product_name");
                                    } else {
                                        array = new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName> productNames = new ArrayList<>();

                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("loading_amount")) {
                                            productName.setLoading_amount(name_obj.getString("loading_amount"));
                                        } else {
                                            productName.setLoading_amount("0");
                                        }

                                        if (name_obj.has("loading_amount_remain")) {
                                            productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
                                        } else {
                                            productName.setLoading_amount_remain("0");
                                        }

                                        if (name_obj.has("loading_number_remain")) {
                                            productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
                                        } else {
                                            productName.setLoading_number_remain("0");
                                        }

                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        } else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        } else {
                                            productName.setPrice("");
                                        }
                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        } else {
                                            productName.setAmount_unit("");
                                        }
                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        } else {
                                            array1 = new JSONArray();
                                        }
                                        if (name_obj.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(name_obj.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }
                                        ArrayList<YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute> attribute_list = new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderLoading.ProductCategories.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                               attribute.setName(att_obj.getString("name"));
                                            } else {
                                                attribute.setName("");
                                            }

                                            if (att_obj.has("unit")) {
                                               attribute.setUnit(att_obj.getString("unit"));
                                            } else {
                                                attribute.setUnit("");
                                            }

                                            if (att_obj.has("value")) {
                                               attribute.setValue(att_obj.getString("value"));
                                            } else {
                                                attribute.setValue("");
                                            }
                                            attribute_list.add(attribute);
                                        }
                                        productName.setAttributes(attribute_list);
                                        productNames.add(productName);
                                    }
                                    categories.setProductnames(productNames);
                                    productcategories_list.add(categories);
                                }
                                order.setProductcategorie(productcategories_list);

                                JSONArray products_replenish;
                                if (order_obj.has("products_replenish")) {
                                    products_replenish = order_obj.getJSONArray("products_replenish");
                                } else {
                                    products_replenish = new JSONArray();
                                }

                                ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish> products_replenishe_list = new ArrayList<>();

                                for (int pi = 0; pi < products_replenish.length(); pi++) {
                                    YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish categories = order.new Products_Replenish();
                                    JSONObject p = products_replenish.getJSONObject(pi);
                                    if (p.has("layer")) {
                                        JSONObject p_obj = p.getJSONObject("layer");
                                        if (p_obj.has("layer_1_chn")) {
                                            categories.setLayer_1_chn(p_obj.getString("layer_1_chn"));
                                        } else {
                                            categories.setLayer_1_chn("");
                                        }

                                        if (p_obj.has("layer_2_chn")) {
                                            categories.setLayer_2_chn(p_obj.getString("layer_2_chn"));
                                        } else {
                                            categories.setLayer_2_chn("");
                                        }

                                        if (p_obj.has("layer_3_chn")) {
                                            categories.setLayer_3_chn(p_obj.getString("layer_3_chn"));
                                        } else {
                                            categories.setLayer_3_chn("");
                                        }

                                        if (p_obj.has("layer_4_chn")) {
                                            categories.setLayer_4_chn(p_obj.getString("layer_4_chn"));
                                        } else {
                                            categories.setLayer_4_chn("");
                                        }

                                        if (p_obj.has("layer_5_chn")) {
                                            categories.setLayer_5_chn(p_obj.getString("layer_5_chn"));
                                        } else {
                                            categories.setLayer_5_chn("");
                                        }
                                        if (p.has("unit")) {
                                            categories.setUnit(p.getString("unit"));
                                        } else {
                                            categories.setUnit("");
                                        }
                                    }

                                    JSONArray array;
                                    if (p.has("product_name")) {
                                        array = p.getJSONArray("product_name");
                                    } else {
                                        array = new JSONArray();
                                    }

                                    ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName> productNames = new ArrayList<>();

                                    for (int ni = 0; ni < array.length(); ni++) {
                                        JSONObject name_obj = array.getJSONObject(ni);
                                        YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName productName = categories.new ProductName();
                                        if (name_obj.has("loading_amount")) {
                                            productName.setLoading_amount(name_obj.getString("loading_amount"));
                                        } else {
                                            productName.setLoading_amount("0");
                                        }

                                        if (name_obj.has("loading_amount_remain")) {
                                            productName.setLoading_amount_remain(name_obj.getString("loading_amount_remain"));
                                        } else {
                                            productName.setLoading_amount_remain("0");
                                        }

                                        if (name_obj.has("loading_number_remain")) {
                                            productName.setLoading_number_remain(name_obj.getString("loading_number_remain"));
                                        } else {
                                            productName.setLoading_number_remain("0");
                                        }

                                        if (name_obj.has("name")) {
                                            productName.setName(name_obj.getString("name"));
                                        } else {
                                            productName.setName("");
                                        }
                                        if (name_obj.has("price")) {
                                            productName.setPrice(name_obj.getString("price"));
                                        } else {
                                            productName.setPrice("");
                                        }

                                        if (name_obj.has("amount_unit")) {
                                            productName.setAmount_unit(name_obj.getString("amount_unit"));
                                        } else {
                                            productName.setAmount_unit("");
                                        }

                                        JSONArray array1;
                                        if (name_obj.has("attribute")) {
                                            array1 = name_obj.getJSONArray("attribute");
                                        } else {
                                            array1 = new JSONArray();
                                        }

                                        if (name_obj.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(name_obj.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }
                                        ArrayList<YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute> attribute_list = new ArrayList<>();
                                        for (int ai = 0; ai < array1.length(); ai++) {
                                            JSONObject att_obj = array1.getJSONObject(ai);
                                            YunShuOrderDetailJavaBean.OrderLoading.Products_Replenish.ProductName.Attribute attribute = productName.new Attribute();
                                            if (att_obj.has("name")) {
                                               attribute.setName(att_obj.getString("name"));
                                            } else {
                                                attribute.setName("");
                                            }

                                            if (att_obj.has("unit")) {
                                               attribute.setUnit(att_obj.getString("unit"));
                                            } else {
                                                attribute.setUnit("");
                                            }

                                            if (att_obj.has("value")) {
                                               attribute.setValue(att_obj.getString("value"));
                                            } else {
                                                attribute.setValue("");
                                            }
                                            attribute_list.add(attribute);
                                        }
                                        productName.setAttributes(attribute_list);
                                        productNames.add(productName);
                                    }
                                    categories.setProductnames(productNames);
                                    products_replenishe_list.add(categories);
                                }
                                order.setProducts_replenishe(products_replenishe_list);
                                order_list.add(order);
                            }
                            yunShuOrderDetailJavaBean.setOrderloading(order_list);

                            // At this level "products_replenish" is required and "unit" (912) is
                            // required for each entry, unlike the nested replenish arrays above,
                            // which fall back to empty.
                            JSONArray products_replenish = replenish_obj.getJSONArray("products_replenish");
                            ArrayList<YunShuOrderDetailJavaBean.Products_Replenish> replenishes = new ArrayList<>();
                            for (int j = 0; j < products_replenish.length(); j++) {
                                JSONObject g = products_replenish.getJSONObject(j);
                                YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean.new Products_Replenish();

                                if (g.has("layer")) {
                                    JSONObject gg = g.getJSONObject("layer");
                                    if (gg.has("layer_1_chn")) {
                                        replenish.setLayer_1_chn(gg.getString("layer_1_chn"));
                                    } else {
                                        replenish.setLayer_1_chn("");
                                    }

                                    if (gg.has("layer_2_chn")) {
                                        replenish.setLayer_2(gg.getString("layer_2_chn"));
                                    } else {
                                        replenish.setLayer_2("");
                                    }

                                    if (gg.has("layer_3_chn")) {
                                        replenish.setLayer_3(gg.getString("layer_3_chn"));
                                    } else {
                                        replenish.setLayer_3("");
                                    }

                                    if (gg.has("layer_4_chn")) {
                                        replenish.setLayer_4(gg.getString("layer_4_chn"));
                                    } else {
                                        replenish.setLayer_4("");
                                    }

                                    if (gg.has("layer_5_chn")) {
                                        replenish.setLayer_5(gg.getString("layer_5_chn"));
                                    } else {
                                        replenish.setLayer_5("");
                                    }
                                }
                                replenish.setUnit(g.getString("unit"));
                                if (g.has("product_name")) {
                                    JSONArray product_json = g.getJSONArray("product_name");
                                    ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();
                                    for (int k = 0; k < product_json.length(); k++) {
                                        JSONObject object = product_json.getJSONObject(k);
                                        YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = replenish.new Product_Name();
                                        product_name.setName(object.getString("name"));
                                        if (object.has("price")) {
                                            product_name.setPrice(object.getString("price"));
                                        } else {
                                            product_name.setPrice("");
                                        }

                                        if (object.has("amount_unit")) {
                                            product_name.setAmount_unit(object.getString("amount_unit"));
                                        } else {
                                            product_name.setAmount_unit("");
                                        }
                                        if (object.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(object.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }
                                        // "attribute" is required here, and so are each
                                        // attribute's "name" and "unit". The nested product-name
                                        // loops above default these instead.
                                        JSONArray jsonArray = object.getJSONArray("attribute");

                                        ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
                                        for (int q = 0; q < jsonArray.length(); q++) {
                                            JSONObject p_json = jsonArray.getJSONObject(q);
                                            YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = product_name.new P_Attribute();
                                            p_attribute.setName(p_json.getString("name"));
                                            p_attribute.setUnit(p_json.getString("unit"));

                                            if (p_json.has("value")) {
                                                p_attribute.setValue(p_json.getString("value"));
                                            } else {
                                                p_attribute.setValue("");
                                            }
                                            p_attributes.add(p_attribute);
                                        }
                                        product_name.setP_attributes(p_attributes);
                                        product_names.add(product_name);
                                    }
                                    replenish.setProduct_name(product_names);
                                    // A replenish entry is added only when it has "product_name".
                                    // Entries without it are parsed but not kept.
                                    replenishes.add(replenish);
                                }
                            }
                            yunShuOrderDetailJavaBean.setProducts_replenish(replenishes);

                            JSONArray products = orderDetailObject.getJSONArray("product_categories");

                            String price = orderDetailObject.getString("price");
                            yunShuOrderDetailJavaBean.setPrict(price);
                            ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();
                            for (int j = 0; j < products.length(); j++) {
                                JSONObject jsonObject = products.getJSONObject(j);
                                YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();
                                productsJavaBean.setAmount(jsonObject.getString("pass_amount"));


                                if (jsonObject.has("layer_1_chn")) {
                                    productsJavaBean.setLayer_1_chn(jsonObject.getString("layer_1_chn"));
                                } else {
                                    productsJavaBean.setLayer_1_chn("");
                                }
                                if (jsonObject.has("layer_2_chn")) {
                                    productsJavaBean.setLayer_2_chn(jsonObject.getString("layer_2_chn"));
                                } else {
                                    productsJavaBean.setLayer_2_chn("");
                                }

                                if (jsonObject.has("layer_3_chn")) {
                                    productsJavaBean.setLayer_3_chn(jsonObject.getString("layer_3_chn"));
                                } else {
                                    productsJavaBean.setLayer_3_chn("");
                                }

                                if (jsonObject.has("layer_4_chn")) {
                                    productsJavaBean.setLayer_4_chn(jsonObject.getString("layer_4_chn"));
                                } else {
                                    productsJavaBean.setLayer_4_chn("");
                                }

                                if (jsonObject.has("layer_5_chn")) {
                                    productsJavaBean.setLayer_5_chn(jsonObject.getString("layer_5_chn"));
                                } else {
                                    productsJavaBean.setLayer_5_chn("");
                                }

                                if (jsonObject.has("pass_price")) {
                                    productsJavaBean.setPrice(jsonObject.getString("pass_price"));
                                } else {
                                    // A missing pass_price gives null here, not "", so readers of
                                    // this price must handle null.
                                    productsJavaBean.setPrice(null);
                                }
                                if (jsonObject.has("product_name")) {
                                    JSONArray product_desc = jsonObject.getJSONArray("product_name");
                                    ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
                                    for (int k = 0; k < product_desc.length(); k++) {
                                        JSONObject descObject = product_desc.getJSONObject(k);
                                        YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean = productsJavaBean.new Guige();
                                        if (descObject.has("loading_number_remain")) {
                                            guigeJavaBean.setJianshu(descObject.getString("loading_number_remain"));
                                        } else {
                                            guigeJavaBean.setJianshu("");
                                        }

                                        guigeJavaBean.setGuige(descObject.getString("name"));

                                        if (descObject.has("price")) {
                                            guigeJavaBean.setPrice(descObject.getString("price"));
                                        } else {
                                            guigeJavaBean.setPrice("");
                                        }

                                        if (descObject.has("amount_unit")) {
                                            guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));
                                        } else {
                                            // The default here is "0", while the other amount_unit
                                            // defaults in this method are "".
                                            guigeJavaBean.setAmount_unit("0");
                                        }
                                        guigeJavaBean.setCount(descObject.getString("amount"));
                                        JSONArray arrt = descObject.getJSONArray("attribute");
                                        if (descObject.has("measure_unit")) {
                                            yunShuOrderDetailJavaBean.setLiji(descObject.getJSONArray("measure_unit").length() > 0);
                                        } else {
                                            yunShuOrderDetailJavaBean.setLiji(false);
                                        }

                                        ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> attributes = new ArrayList<>();
                                        for (int p = 0; p < arrt.length(); p++) {
                                            JSONObject arrtobject = arrt.getJSONObject(p);
                                            YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                                            attrJavaBean.setName(arrtobject.getString("name"));
                                            attrJavaBean.setUnit(arrtobject.getString("unit"));
                                            if (arrtobject.has("value")) {
                                                attrJavaBean.setValue(arrtobject.getString("value"));
                                            } else {
                                                attrJavaBean.setValue("");
                                            }
                                            attributes.add(attrJavaBean);
                                        }
                                        guigeJavaBean.setAttribute(attributes);
                                        guigeJavaBeanArr.add(guigeJavaBean);
                                    }
                                    productsJavaBean.setGuige_arr(guigeJavaBeanArr);
                                    // A product is added only when it has "product_name".
                                    // Categories without one are not added to products_arr at all.
                                    productsJavaBeanArr.add(productsJavaBean);
                                }
                            }

                            yunShuOrderDetailJavaBean.setProducts_arr(productsJavaBeanArr);
                            // There is no else, so without "material_chn" category_chn stays at
                            // whatever the bean starts with.
                            if (orderDetailObject.has("material_chn")) {
                                yunShuOrderDetailJavaBean.setCategory_chn(orderDetailObject.getString("material_chn"));
                            }
                            if (orderDetailObject.has("category_penult_chn")) {
                                yunShuOrderDetailJavaBean.setCategory_penult_chn(orderDetailObject.getString("category_penult_chn"));
                            } else {
                                // This fallback to "category_chn" is used only when
                                // "category_penult_chn" is missing, and in that case
                                // "category_chn" must exist or JSONException ends the parse.
                                yunShuOrderDetailJavaBean.setCategory_penult_chn(orderDetailObject.getString("category_chn"));
                            }
                            yunShuOrderDetailJavaBean.setAmount(orderDetailObject.getString("amount"));
                            if (orderDetailObject.has("user_photo")) {
                                yunShuOrderDetailJavaBean.setCompany_url(orderDetailObject.getString("user_photo"));
                            } else {
                                yunShuOrderDetailJavaBean.setCompany_url(null);
                            }

                            if (orderDetailObject.has("user_logo")) {
                                yunShuOrderDetailJavaBean.setCompany_traffic_headurl(orderDetailObject.getString("user_logo"));
                            } else {
                                yunShuOrderDetailJavaBean.setCompany_traffic_headurl(null);
                            }
                            yunShuOrderDetailJavaBean.setReal_name(orderDetailObject.getString("user_name"));
                            yunShuOrderDetailJavaBean.setPrice_theory(orderDetailObject.getString("price_total"));
                            if (orderDetailObject.has("lading_code")) {
                                yunShuOrderDetailJavaBean.setLading_code(orderDetailObject.getString("lading_code"));
                            } else {
                                yunShuOrderDetailJavaBean.setLading_code("");
                            }
                            if (orderDetailObject.has("time_cost")) {
                                JSONObject time_cost = orderDetailObject.getJSONObject("time_cost");
                                // Only "cut" and "start" set time_depart. Any other date_type
                                // leaves it unset. "time_stamp", read after the switch, is
                                // required whenever "time_cost" is present.
                                switch (time_cost.getString("date_type")) {
                                    case "cut":
                                        yunShuOrderDetailJavaBean.setTime_depart(
                                                ("today".equals(time_cost.getString("cut_type")) ? "当日" : "明日" + time_cost.getString("cut_date") + "点"));
                                        break;
                                    case "start":
                                        // start_type is inserted as it stands into a fixed phrase,
                                        // with no number conversion.
                                        yunShuOrderDetailJavaBean.setTime_depart(
                                                "自确认计划" + time_cost.getString("start_type") + "日后提货");
                                        break;
                                    default:
                                        break;
                                }
                                yunShuOrderDetailJavaBean.setTime_depart1(time_cost.getString("time_stamp"));

                            }
                            if (orderDetailObject.has("time_arrival")) {
                                yunShuOrderDetailJavaBean.setTime_arrival(orderDetailObject.getString("time_arrival"));
                            } else {
                                yunShuOrderDetailJavaBean.setTime_arrival("");
                            }
                            if (orderDetailObject.has("freight_voucher")) {
                                JSONObject freight_voucher = orderDetailObject.getJSONObject("freight_voucher");
                                StringBuffer stringBuffer = new StringBuffer();
                                // The prefix is decided only by whether style is "get". Every
                                // other style, "fact" included, takes the other label.
                                stringBuffer.append("get".equals(freight_voucher.getString("style")) ? "收货方" : "发货方");
                                JSONArray factorget = new JSONArray();
                                // Only "fact" and "get" read an array. Any other style leaves
                                // factorget empty, so the result is the prefix alone.
                                switch (freight_voucher.getString("style")) {
                                    case "fact":
                                        factorget = freight_voucher.getJSONArray("fact");
                                        break;
                                    case "get":
                                        factorget = freight_voucher.getJSONArray("get");
                                        break;
                                    default:
                                        break;
                                }
                                for (int j = 0; j < factorget.length(); j++) {
                                    JSONObject jsonObject = factorget.getJSONObject(j);
                                    // Every entry with "checked" true adds "(text)" after the
                                    // prefix. Entries that are unchecked or have no "checked" key
                                    // are skipped. Example: checked texts "A" and "B" give prefix
                                    // + "(A)(B)".
                                    if (jsonObject.has("checked") && jsonObject.getBoolean("checked")) {
                                        stringBuffer.append("(");
                                        stringBuffer.append(jsonObject.getString("text"));
                                        stringBuffer.append(")");
                                    }
                                }
                                yunShuOrderDetailJavaBean.setJiesuan_pingzheng(stringBuffer.toString());
                            } else {
                                yunShuOrderDetailJavaBean.setJiesuan_pingzheng("");
                            }

                            yunShuOrderDetailJavaBean.setTime_creation(orderDetailObject.getString("time_creation"));
                            yunShuOrderDetailJavaBean.setReceive_name(orderDetailObject.getString("receive_name"));
                            yunShuOrderDetailJavaBean.setReceive_phone(orderDetailObject.getString("receive_phone"));
                            yunShuOrderDetailJavaBean.setSend_name(orderDetailObject.getString("send_name"));
                            yunShuOrderDetailJavaBean.setSend_phone(orderDetailObject.getString("send_phone"));
                            yunShuOrderDetailJavaBean.setPayment_choice(orderDetailObject.getString("payment_choice"));
                            yunShuOrderDetailJavaBean.setPayment_method(orderDetailObject.getString("payment_method"));

                            if (orderDetailObject.has("payment_payer")) {
                                yunShuOrderDetailJavaBean.setPayment_payer(orderDetailObject.getString("payment_payer"));
                            } else {
                                yunShuOrderDetailJavaBean.setPayment_payer("");
                            }
                            if (orderDetailObject.has("weigh_settlement_style")) {
                                yunShuOrderDetailJavaBean.setWeigh_settlement_style(orderDetailObject.getString("weigh_settlement_style"));
                            } else {
                                yunShuOrderDetailJavaBean.setWeigh_settlement_style("");
                            }

                            yunShuOrderDetailJavaBean.setAppendix(orderDetailObject.getString("appendix"));
                            if (orderDetailObject.has("verify_phase")) {
                                yunShuOrderDetailJavaBean.setVerify_phase(orderDetailObject.getString("verify_phase"));

                            } else {
                                yunShuOrderDetailJavaBean.setVerify_phase("");
                            }
                            if (orderDetailObject.has("att_traffic")) {
                                JSONObject att_traffic = orderDetailObject.getJSONObject("att_traffic");
                                if (att_traffic.has("one")) {
                                    JSONArray one = att_traffic.getJSONArray("one");
                                    // Only indexes 1 and 2 of "one" are read, and index 0 is
                                    // ignored. An empty string or the text "null" becomes "". A
                                    // JSON null also comes back from getString as "null", so it is
                                    // caught here too. Example: ["x","5%","A1"] gives
                                    // koufeibiaozhun "5%" and luhao "A1". An array shorter than
                                    // three entries throws JSONException.
                                    yunShuOrderDetailJavaBean.setKoufeibiaozhun((one.getString(1) == null || "".equals(one.getString(1)) || "null".equals(one.getString(1))) ? "" : one.getString(1));
                                    yunShuOrderDetailJavaBean.setLuhao((one.getString(2) == null || "".equals(one.getString(2)) || "null".equals(one.getString(2))) ? "" : one.getString(2));
                                }
                            }
                            yunShuOrderDetailJavaBean.setReceive_province(orderDetailObject.getString("receive_province"));
                            yunShuOrderDetailJavaBean.setReceive_addr(orderDetailObject.getString("receive_addr"));
                            yunShuOrderDetailJavaBean.setSend_province(orderDetailObject.getString("send_province"));
                            yunShuOrderDetailJavaBean.setSend_addr(orderDetailObject.getString("send_addr"));
                        }
                        // A bean is added for every element of "lists", whichever branch parsed
                        // it.
                        yunShuOrderDetailJavaBean_Arr.add(yunShuOrderDetailJavaBean);
                    }
                    // Non-dispatched demands are appended to the demand list and marked "feizhipai"
                    if (svString.equals("driver_demand") && !isWuliu) {
                        if (data.has("demandDynamic")) {
                            JSONObject demandDynamic = data.getJSONObject("demandDynamic");
                            JSONArray lists1 = new JSONArray();
                            if (demandDynamic != null && demandDynamic.has("lists")) {
                                lists1 = demandDynamic.getJSONArray("lists");
                            }
                            if (lists1 != null && lists1.length() > 0) {
                                for (int i = 0; i < lists1.length(); i++) {
                                    JSONObject jsonObject1 = lists1.getJSONObject(i);
                                    YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean = new YunShuOrderDetailJavaBean();
                                    // The status is set before pauseObject runs. If pauseObject
                                    // also sets a status, its value wins over "feizhipai".
                                    yunShuOrderDetailJavaBean.setStatus("feizhipai");

                                    pauseObject(jsonObject1, yunShuOrderDetailJavaBean);
                                    yunShuOrderDetailJavaBean_Arr.add(yunShuOrderDetailJavaBean);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    // Any required key that is missing stops parsing at that point. Items already
                    // added to yunShuOrderDetailJavaBean_Arr stay in it, later ones are dropped,
                    // and execution still goes on to send the handler message below. Required keys
                    // are those read with getString, getJSONArray or getJSONObject without a has()
                    // check.
                    e.printStackTrace();
                }


                // This message is sent whether or not parsing succeeded, so the receiver may see a
                // partial or empty list. what is 1 for "driver_demand" and "driver_plan" and 4 for
                // every other sv.
                Message msg1 = new Message();
                if ("driver_demand".equals(sv) || "driver_plan".equals(sv)) {
                    msg1.what = 1;
                } else {
                    msg1.what = 4;
                }
                handler.sendMessage(msg1);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The two counters are only ever hidden here, never shown again. Making
                        // them visible again must happen elsewhere.
                        if (!svString.equals("driver_demand") && !isWuliu) {
                            tv_effective.setVisibility(View.GONE);
                            tv_accumulative.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
