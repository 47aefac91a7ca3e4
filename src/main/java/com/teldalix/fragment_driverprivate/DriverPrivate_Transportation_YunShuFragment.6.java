package com.teldalix.fragment_driverprivate;

import android.view.View;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.javabean.YunShuOrderAudioUrlJavaBean;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import java.util.ArrayList;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_Transportation_YunShuFragment extends BaseV4Fragment implements View.OnClickListener{
    private ArrayList<YunShuOrderAudioUrlJavaBean> yunShuOrderAudioUrlJavaBeen_Arr = new ArrayList<>();
    /**
     * Fills the bean from one order object. Keys read with a bare get* are required: a missing one
     * throws JSONException and leaves the bean half filled. Because the audio entry is appended
     * early, a throw still leaves that entry in the list.
     */
    private void pauseObject(JSONObject object, YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean) throws JSONException {

        if(object.has("verify_phase")){
            yunShuOrderDetailJavaBean.setVerify_phase(object.getString("verify_phase"));//订单状态
        }else{
            yunShuOrderDetailJavaBean.setVerify_phase("");
        }
        if(object.has("company_province")){
            yunShuOrderDetailJavaBean.setProvince(object.getString("company_province"));
        }else{
            yunShuOrderDetailJavaBean.setProvince("");
        }
        if(object.has("company_city")){
            yunShuOrderDetailJavaBean.setCity(object.getString("company_city"));
        }else{
            yunShuOrderDetailJavaBean.setCity("");
        }


        //音频路径
        YunShuOrderAudioUrlJavaBean yunShuOrderAudioUrlJavaBean = new YunShuOrderAudioUrlJavaBean();


        if(object.has("mp3_url")){
            yunShuOrderAudioUrlJavaBean.setAudioUrl(object.getString("mp3_url"));

        }else{
            yunShuOrderAudioUrlJavaBean.setAudioUrl("");
        }
        // An entry is added even when mp3_url is absent, so the list holds one entry per parsed
        // order, in call order, and it grows on every call.
        yunShuOrderAudioUrlJavaBeen_Arr.add(yunShuOrderAudioUrlJavaBean);


        //取货点
        ArrayList<YunShuOrderDetailJavaBean.Products_PickUp> list_pickup = new ArrayList<>();
        if(object.has("send_loc")) {
            JSONArray tihuo = object.getJSONArray("send_loc");
            YunShuOrderDetailJavaBean.Products_PickUp products_pickUp = yunShuOrderDetailJavaBean.new Products_PickUp();
            for (int ii = 0; ii < tihuo.length(); ii++) {
                if (ii == 0) {
                    // send_loc is read as [longitude, latitude]. Items beyond index 1 are ignored,
                    // and a shorter array leaves the missing coordinate unset. Joining with ""
                    // turns a number such as 120.5 into "120.5". A non-numeric item throws
                    // NumberFormatException, not JSONException.
                    products_pickUp.setTlongitude(Double.parseDouble(tihuo.get(0) + ""));
                } else if (ii == 1) {
                    products_pickUp.setTlatitude(Double.parseDouble(tihuo.get(1) + ""));
                }
            }
            // The pickup list always holds exactly one point. Without send_loc, the setter is not
            // called, so the bean keeps whatever list it already had.
            list_pickup.add(products_pickUp);
            yunShuOrderDetailJavaBean.setProducts_pickups(list_pickup);
        }
        //交货点
        ArrayList<YunShuOrderDetailJavaBean.Products_Consignment> list_consignment = new ArrayList<>();
        if(object.has("receive_loc")) {
            JSONArray jiaohuo = object.getJSONArray("receive_loc");
            YunShuOrderDetailJavaBean.Products_Consignment productsConsignment = yunShuOrderDetailJavaBean.new Products_Consignment();
            for (int iii = 0; iii < jiaohuo.length(); iii++) {
                if (iii == 0) {
                    // Same [longitude, latitude] layout and rules as send_loc.
                    productsConsignment.setJlongitude(Double.parseDouble(jiaohuo.get(0) + ""));
                } else if (iii == 1) {
                    productsConsignment.setJlatitude(Double.parseDouble(jiaohuo.get(1) + ""));
                }
            }
            list_consignment.add(productsConsignment);
            yunShuOrderDetailJavaBean.setProducts_consignments(list_consignment);
        }
        // The send and receive city and district are required.
        yunShuOrderDetailJavaBean.setSend_city(object.getString("send_city"));
        yunShuOrderDetailJavaBean.setSend_district(object.getString("send_district"));

        yunShuOrderDetailJavaBean.setReceive_city(object.getString("receive_city"));
        yunShuOrderDetailJavaBean.setReceive_district(object.getString("receive_district"));

        if (object.has("demand_company_name")) {
            yunShuOrderDetailJavaBean.setCompany_traffic_name(object.getString("demand_company_name"));
        }
        // index, _id and demand_company_id are required.
        yunShuOrderDetailJavaBean.setOrder_index(object.getString("index"));
        yunShuOrderDetailJavaBean.setDemand_id(object.getString("_id"));
        yunShuOrderDetailJavaBean.setCompany_id(object.getString("demand_company_id"));
        if (object.has("time_validity")) {
            yunShuOrderDetailJavaBean.setTime_validity(object.getString("time_validity"));
        } else {
            yunShuOrderDetailJavaBean.setTime_validity("");
        }

        if (object.has("is_relation")) {
            // getBoolean also accepts the strings "true" and "false". Any other value throws.
            yunShuOrderDetailJavaBean.setIs_relation(object.getBoolean("is_relation"));
        } else {
            yunShuOrderDetailJavaBean.setIs_relation(false);

        }
        if (object.has("user_name")) {
            yunShuOrderDetailJavaBean.setReal_name(object.getString("user_name"));
        } else {
            yunShuOrderDetailJavaBean.setReal_name("");

        }
        if (object.has("demand_user_id")) {
            yunShuOrderDetailJavaBean.setAccount_id(object.getString("demand_user_id"));
        } else {
            yunShuOrderDetailJavaBean.setAccount_id("");

        }
        if (object.has("user_photo")) {
            // One photo URL fills both the head image and the company image.
            yunShuOrderDetailJavaBean.setCompany_traffic_headurl(object.getString("user_photo"));
            yunShuOrderDetailJavaBean.setCompany_url(object.getString("user_photo"));
        } else {
            yunShuOrderDetailJavaBean.setCompany_url("");
            yunShuOrderDetailJavaBean.setCompany_traffic_headurl("");

        }
        if (object.has("user_role")) {
            yunShuOrderDetailJavaBean.setRole(object.getString("user_role"));
        } else {
            yunShuOrderDetailJavaBean.setRole("");

        }
        if (object.has("user_phone")) {
            yunShuOrderDetailJavaBean.setPhone(object.getString("user_phone"));
        } else {
            yunShuOrderDetailJavaBean.setPhone("");

        }


        // Required. An empty array yields an empty replenish list.
        JSONArray products_replenish = object.getJSONArray("products_replenish");


        ArrayList<YunShuOrderDetailJavaBean.Products_Replenish> replenishes = new ArrayList<>();
        for (int j = 0; j < products_replenish.length(); j++) {


            JSONObject g = products_replenish.getJSONObject(j);
            YunShuOrderDetailJavaBean.Products_Replenish replenish = yunShuOrderDetailJavaBean.new Products_Replenish();


            // Without a layer object, the five layer fields stay unset. This differs from a
            // missing single layer key, which gets "".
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
            if (g.has("unit")) {
                replenish.setUnit(g.getString("unit"));
            } else {
                replenish.setUnit("");

            }

            // Every replenish entry needs a product_name array or the parse throws.
            JSONArray product_json = g.getJSONArray("product_name");
            ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name> product_names = new ArrayList<>();
            for (int k = 0; k < product_json.length(); k++) {
                JSONObject object_Product_name = product_json.getJSONObject(k);
                // Product_Name is an inner class bound to this replenish instance, so each name
                // belongs to the replenish that created it.
                YunShuOrderDetailJavaBean.Products_Replenish.Product_Name product_name = Objects.requireNonNull(replenish).new Product_Name();
                if (object_Product_name.has("name")) {

                    product_name.setName(object_Product_name.getString("name"));

                } else {
                    product_name.setName("");

                }

                if (object_Product_name.has("price")) {

                    product_name.setPrice(object_Product_name.getString("price"));

                } else {
                    product_name.setPrice("");

                }
                if (object_Product_name.has("amount_unit")) {
                    product_name.setAmount_unit(object_Product_name.getString("amount_unit"));
                } else {
                    // Missing quantities default to "0", while the text fields above default to
                    // "".
                    product_name.setAmount_unit("0");


                }
                if (object_Product_name.has("amount")) {
                    product_name.setAmount(object_Product_name.getString("amount"));
                } else {
                    product_name.setAmount("0");

                }

                JSONArray Yattr_json = null;
                if (object_Product_name.has("attribute")) {

                    Yattr_json = object_Product_name.getJSONArray("attribute");
                } else {
                    Yattr_json = new JSONArray();
                }

                if (object_Product_name.has("measure_unit")) {
                    JSONArray measure_unit = object_Product_name.getJSONArray("measure_unit");
                    // True only when measure_unit has at least one item. An empty array counts as
                    // absent.
                    yunShuOrderDetailJavaBean.setLiji(measure_unit.length() > 0);
                    if (yunShuOrderDetailJavaBean.isLiji()) {
                    }
                } else {
                    yunShuOrderDetailJavaBean.setLiji(false);
                }
                ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> p_attributes = new ArrayList<>();
                for (int q = 0; q < Yattr_json.length(); q++) {
                    JSONObject p_json = Yattr_json.getJSONObject(q);
                    YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute p_attribute = Objects.requireNonNull(product_name).new P_Attribute();
                    // Each attribute needs name and unit or the parse throws. Without a value key,
                    // Value stays unset.
                    p_attribute.setName(p_json.getString("name"));
                    p_attribute.setUnit(p_json.getString("unit"));
                    if (p_json.has("value")) {
                        p_attribute.setValue(p_json.getString("value"));

                    }
                    p_attributes.add(p_attribute);


                }
                product_name.setP_attributes(p_attributes);
                product_names.add(product_name);
            }
            replenish.setProduct_name(product_names);
            replenishes.add(replenish);
        }
        yunShuOrderDetailJavaBean.setProducts_replenish(replenishes);

        // Required even when the order has no categories. An empty array is accepted and yields an
        // empty list.
        JSONArray products = object.getJSONArray("product_categories");


        if (object.has("price")) {
            yunShuOrderDetailJavaBean.setPrict(object.getString("price"));
        } else {
            yunShuOrderDetailJavaBean.setPrict("");
        }

        ArrayList<YunShuOrderDetailJavaBean.Products> productsJavaBeanArr = new ArrayList<>();
        for (int j = 0; j < products.length(); j++) {
            JSONObject jsonObject = products.getJSONObject(j);

            YunShuOrderDetailJavaBean.Products productsJavaBean = yunShuOrderDetailJavaBean.new Products();

            // In categories, pass_amount, name and amount are required. In replenish products, the
            // matching fields default instead.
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
                productsJavaBean.setPrice("");


            }

            if (jsonObject.has("product_name")) {


                JSONArray product_desc = jsonObject.getJSONArray("product_name");
                ArrayList<YunShuOrderDetailJavaBean.Products.Guige> guigeJavaBeanArr = new ArrayList<>();
                for (int k = 0; k < product_desc.length(); k++) {
                    JSONObject descObject = product_desc.getJSONObject(k);
                    YunShuOrderDetailJavaBean.Products.Guige guigeJavaBean = Objects.requireNonNull(productsJavaBean).new Guige();

                    guigeJavaBean.setGuige(descObject.getString("name"));
                    if (descObject.has("price")) {
                        guigeJavaBean.setPrice(descObject.getString("price"));

                    } else {

                        guigeJavaBean.setPrice("");

                    }
                    if (descObject.has("amount_unit")) {
                        guigeJavaBean.setAmount_unit(descObject.getString("amount_unit"));

                    } else {
                        guigeJavaBean.setAmount_unit("0");

                    }


                    guigeJavaBean.setCount(descObject.getString("amount"));

                    JSONArray arrt;
                    if (descObject.has("attribute")) {
                        arrt = descObject.getJSONArray("attribute");
                    } else {
                        arrt = new JSONArray();
                    }

                    if (descObject.has("measure_unit")) {
                        JSONArray measure_unit = descObject.getJSONArray("measure_unit");
                        // Each product with a measure_unit key overwrites the same order-level
                        // flag, as the loop above does too. The last product seen across both
                        // loops decides the final value.
                        yunShuOrderDetailJavaBean.setLiji(measure_unit.length() > 0);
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
                        }
                        attributes.add(attrJavaBean);

                    }

                    JSONArray measure_unit;
                    if (descObject.has("measure_unit")) {
                        measure_unit = descObject.getJSONArray("measure_unit");
                    } else {
                        measure_unit = new JSONArray();
                    }
                    ArrayList<YunShuOrderDetailJavaBean.Products.Guige.Attribute> measureuUnit = new ArrayList<>();
                    // Measure units are parsed with the same rules as attributes. They are used
                    // only as the fallback below.
                    for (int p = 0; p < measure_unit.length(); p++) {
                        JSONObject arrtobject = measure_unit.getJSONObject(p);
                        YunShuOrderDetailJavaBean.Products.Guige.Attribute attrJavaBean = guigeJavaBean.new Attribute();
                        attrJavaBean.setName(arrtobject.getString("name"));
                        attrJavaBean.setUnit(arrtobject.getString("unit"));
                        if (arrtobject.has("value")) {
                            attrJavaBean.setValue(arrtobject.getString("value"));
                        }
                        measureuUnit.add(attrJavaBean);

                    }


                    // Without attributes, the measure units are shown instead
                    if (attributes.size() <= 0) {
                        attributes = measureuUnit;
                    }
                    guigeJavaBean.setAttribute(attributes);


                    guigeJavaBeanArr.add(guigeJavaBean);
                }
                productsJavaBean.setGuige_arr(guigeJavaBeanArr);
                // Categories without a product_name key are left out of the list, so the list can
                // be shorter than product_categories.
                productsJavaBeanArr.add(productsJavaBean);
            }

        }
        yunShuOrderDetailJavaBean.setProducts_arr(productsJavaBeanArr);
        // Unlike the optional read of the same key above, this read is required. A missing
        // demand_user_id throws here even though Account_id already got "".
        yunShuOrderDetailJavaBean.setDemand_user_id(object.getString("demand_user_id"));

        if (object.has("material_chn")) {
            yunShuOrderDetailJavaBean.setCategory_chn(object.getString("material_chn"));

        }
        if (object.has("category_penult_chn")) {
            yunShuOrderDetailJavaBean.setCategory_penult_chn(object.getString("category_penult_chn"));
        } else {
            // The fallback key category_chn is then required. If both keys are missing, this
            // throws.
            yunShuOrderDetailJavaBean.setCategory_penult_chn(object.getString("category_chn"));

        }
        if (object.has("amount")) {
            yunShuOrderDetailJavaBean.setAmount(object.getString("amount"));
        } else {
            // Missing amounts are stored as null, not "", so readers of Amount and Amount_remain
            // must handle null.
            yunShuOrderDetailJavaBean.setAmount(null);
        }
        if (object.has("amount_remain")) {
            yunShuOrderDetailJavaBean.setAmount_remain(object.getString("amount_remain"));
        } else {
            yunShuOrderDetailJavaBean.setAmount_remain(null);
        }

        if (object.has("offer_count")) {

            yunShuOrderDetailJavaBean.setCount(object.getString("offer_count"));

        } else {
            yunShuOrderDetailJavaBean.setCount("");
        }


        if (object.has("demand_count")) {
            yunShuOrderDetailJavaBean.setDemand_count(object.getString("demand_count"));
        } else {
            yunShuOrderDetailJavaBean.setDemand_count("");
        }



        if(object.has("price_total")){
            String price_theory = object.getString("price_total");

            yunShuOrderDetailJavaBean.setPrice_theory(price_theory);

        }else{

            // A missing total is null, while missing tips default to "0".
            yunShuOrderDetailJavaBean.setPrice_theory(null);
        }
        if(object.has("tip_price")){
            String tip_price = object.getString("tip_price");
            yunShuOrderDetailJavaBean.setTip_price(tip_price);

        }else{
            yunShuOrderDetailJavaBean.setTip_price("0");

        }

        if(object.has("tip_prices")){
            String tip_prices = object.getString("tip_prices");
            yunShuOrderDetailJavaBean.setTip_prices(tip_prices);

        }else{
            yunShuOrderDetailJavaBean.setTip_prices("0");

        }
        if(object.has("time_cost")){
            JSONObject time_cost = object.getJSONObject("time_cost");
            switch (time_cost.getString("date_type")){
                case "cut":
                    // "today" gives 当日 and any other cut_type gives 明日. With cut_date "18" and
                    // today, the result is "当日18点".
                    String cut_type = ("today".equals(time_cost.getString("cut_type"))?"当日":"明日")+time_cost.getString("cut_date")+"点";
                    yunShuOrderDetailJavaBean.setTime_depart(cut_type);
                    break;
                case "start":
                    // With start_type "3", the result is "自确认计划3日后提货".
                    String start_type = "自确认计划"+time_cost.getString("start_type")+"日后提货";
                    yunShuOrderDetailJavaBean.setTime_depart(start_type);
                    break;
            }
            // This runs for every date_type. An unknown date_type leaves Time_depart unset but
            // still requires time_stamp.
            yunShuOrderDetailJavaBean.setTime_depart1(time_cost.getString("time_stamp"));
        }
        if(object.has("time_arrival")){
            yunShuOrderDetailJavaBean.setTime_arrival(object.getString("time_arrival"));

        }else{
            yunShuOrderDetailJavaBean.setTime_arrival("");
        }
        //结算凭证
        if(object.has("freight_voucher")){
            JSONObject freight_voucher = object.getJSONObject("freight_voucher");
            StringBuffer stringBuffer = new StringBuffer();
            // A style of "get" gives the 收货方 prefix and any other style gives 发货方. Only "fact" and
            // "get" choose a list. Any other style yields just the prefix.
            stringBuffer.append("get".equals(freight_voucher.getString("style"))?"收货方":"发货方");
            JSONArray factorget = new JSONArray();
            switch (freight_voucher.getString("style")){
                case "fact":
                    factorget = freight_voucher.getJSONArray("fact");
                    break;
                case "get":
                    factorget = freight_voucher.getJSONArray("get");
                    break;
            }
            // Checked items are appended in array order. Items with checked "A" and "B" under
            // style get give "收货方(A)(B)". Items that are unchecked or have no checked key are
            // skipped.
            for(int j =0;j<factorget.length();j++){
                JSONObject jsonObject = factorget.getJSONObject(j);
                if(jsonObject.has("checked")&&jsonObject.getBoolean("checked")){
                    stringBuffer.append("(");
                    stringBuffer.append(jsonObject.getString("text"));
                    stringBuffer.append(")");
                    }

            }
            yunShuOrderDetailJavaBean.setJiesuan_pingzheng(stringBuffer.toString());
        }else{
            yunShuOrderDetailJavaBean.setJiesuan_pingzheng("");
        }

        // These trailing fields are required. A missing one throws after everything above has
        // already been set.
        yunShuOrderDetailJavaBean.setTime_creation(object.getString("time_creation"));
        yunShuOrderDetailJavaBean.setReceive_name(object.getString("receive_name"));
        yunShuOrderDetailJavaBean.setReceive_phone(object.getString("receive_phone"));
        yunShuOrderDetailJavaBean.setSend_name(object.getString("send_name"));
        yunShuOrderDetailJavaBean.setSend_phone(object.getString("send_phone"));
        yunShuOrderDetailJavaBean.setPayment_choice(object.getString("payment_choice"));
        yunShuOrderDetailJavaBean.setPayment_method(object.getString("payment_method"));
        if(object.has("payment_payer")){
            yunShuOrderDetailJavaBean.setPayment_payer(object.getString("payment_payer"));

        }else{
            yunShuOrderDetailJavaBean.setPayment_payer("");
        }
        if(object.has("weigh_settlement_style")){
            yunShuOrderDetailJavaBean.setWeigh_settlement_style(object.getString("weigh_settlement_style"));

        }else{
            yunShuOrderDetailJavaBean.setWeigh_settlement_style("");
        }
        if(object.has("appendix")){
            yunShuOrderDetailJavaBean.setAppendix(object.getString("appendix"));
        }else{
            yunShuOrderDetailJavaBean.setAppendix("");
        }
        if(object.has("att_traffic")){
            JSONObject att_traffic = object.getJSONObject("att_traffic");
            if(att_traffic.has("one")){
                JSONArray one = att_traffic.getJSONArray("one");

                // The array needs at least three items, or getString throws. Item 0 is not read. A
                // JSON null comes back from getString as the text "null", so it is mapped to ""
                // like an empty string.
                yunShuOrderDetailJavaBean.setKoufeibiaozhun((one.getString(1)!=null&&!"".equals(one.getString(1))&&!"null".equals(one.getString(1)))?one.getString(1):"");
                yunShuOrderDetailJavaBean.setLuhao((one.getString(2)!=null&&!"".equals(one.getString(2))&&!"null".equals(one.getString(2)))?one.getString(2):"");
            }
        }
        // Addresses are read last, so a missing one fails only after the voucher and traffic
        // fields are filled.
        yunShuOrderDetailJavaBean.setReceive_province(object.getString("receive_province"));
        yunShuOrderDetailJavaBean.setReceive_addr(object.getString("receive_addr"));
        yunShuOrderDetailJavaBean.setSend_province(object.getString("send_province"));
        yunShuOrderDetailJavaBean.setSend_addr(object.getString("send_addr"));

    }
}
