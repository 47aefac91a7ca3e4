/*
 * Mutable holder for one order's details: ids and state, send and receive city and district,
 * addresses, time, notes, contact fields, amounts, and a list of Products line items. Each line
 * item is a small inner holder of category, amount and price strings. Values arrive either through
 * the 22-argument constructor or through the setters, and every accessor reads or writes its field
 * directly with no validation. Apart from products_arr, which starts as an empty ArrayList, every
 * field starts null.
 */
package com.teldalix.javabean;

import java.util.ArrayList;

/**
 * desc：订单详情
 *
 */

public class DingdanDetailJavaBean {

    private String company_demand_id;
    private String order_state;
    private String user_demand_id;
    private String order_id;
    private String send_city;
    private String send_district;
    private String receive_city;
    private String receive_district;
    private String driver_amount;
    private String tihuo_address;//提货地址
    private String jiaohuo_address;//交货地址
    private String tihuo_time;//提货时间
    private String jiesuan_xize;//结算细则
    private String beizhu_shuoming;//备注说明
    /**
     * Starts as an empty list, so a bean built with the no-argument constructor returns an empty,
     * non-null list from getProducts_arr. The 22-argument constructor and setProducts_arr replace
     * it with whatever they are given, null included.
     */
    private ArrayList<Products> products_arr = new ArrayList<>();
    private String company_traffic_name;
    private String real_name;//发布货运公司联系人姓名
    private String traffic_phone;//发布货运公司联系人手机号
    /**
     * index, price_theory, product_type and amount are plain strings kept alongside products_arr.
     * Nothing here relates them to the line items or computes one from the other.
     */
    private String index;
    private String price_theory;
    private String product_type;
    private String amount;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getPrice_theory() {
        return price_theory;
    }

    public void setPrice_theory(String price_theory) {
        this.price_theory = price_theory;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCompany_demand_id() {
        return company_demand_id;
    }

    public void setCompany_demand_id(String company_demand_id) {
        this.company_demand_id = company_demand_id;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getUser_demand_id() {
        return user_demand_id;
    }

    public void setUser_demand_id(String user_demand_id) {
        this.user_demand_id = user_demand_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSend_city() {
        return send_city;
    }

    public void setSend_city(String send_city) {
        this.send_city = send_city;
    }

    public String getSend_district() {
        return send_district;
    }

    public void setSend_district(String send_district) {
        this.send_district = send_district;
    }

    public String getReceive_city() {
        return receive_city;
    }

    public void setReceive_city(String receive_city) {
        this.receive_city = receive_city;
    }

    public String getReceive_district() {
        return receive_district;
    }

    public void setReceive_district(String receive_district) {
        this.receive_district = receive_district;
    }

    public String getDriver_amount() {
        return driver_amount;
    }

    public void setDriver_amount(String driver_amount) {
        this.driver_amount = driver_amount;
    }

    public String getTihuo_address() {
        return tihuo_address;
    }

    public void setTihuo_address(String tihuo_address) {
        this.tihuo_address = tihuo_address;
    }

    public String getJiaohuo_address() {
        return jiaohuo_address;
    }

    public void setJiaohuo_address(String jiaohuo_address) {
        this.jiaohuo_address = jiaohuo_address;
    }

    public String getTihuo_time() {
        return tihuo_time;
    }

    public void setTihuo_time(String tihuo_time) {
        this.tihuo_time = tihuo_time;
    }

    public String getJiesuan_xize() {
        return jiesuan_xize;
    }

    public void setJiesuan_xize(String jiesuan_xize) {
        this.jiesuan_xize = jiesuan_xize;
    }

    public String getBeizhu_shuoming() {
        return beizhu_shuoming;
    }

    public void setBeizhu_shuoming(String beizhu_shuoming) {
        this.beizhu_shuoming = beizhu_shuoming;
    }

    /**
     * Hands out the live list, with no copy in between. Adding a Products through the returned
     * reference changes this bean directly.
     */
    public ArrayList<Products> getProducts_arr() {
        return products_arr;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * in this bean.
     */
    public void setProducts_arr(ArrayList<Products> products_arr) {
        this.products_arr = products_arr;
    }


    /**
     * Assigns all 22 fields positionally, in the order the parameters are listed. Every argument
     * except products_arr is a String, so swapping two of them, such as send_city and
     * send_district, still compiles and stores each value in the other's field. Passing null for
     * products_arr overrides the empty-list default.
     */
    public DingdanDetailJavaBean(String company_demand_id, String order_state, String user_demand_id, String order_id, String send_city, String send_district, String receive_city, String receive_district, String driver_amount, String tihuo_address, String jiaohuo_address, String tihuo_time, String jiesuan_xize, String beizhu_shuoming, ArrayList<Products> products_arr, String company_traffic_name, String real_name, String traffic_phone, String index, String price_theory, String product_type, String amount) {
        this.company_demand_id = company_demand_id;
        this.order_state = order_state;
        this.user_demand_id = user_demand_id;
        this.order_id = order_id;
        this.send_city = send_city;
        this.send_district = send_district;
        this.receive_city = receive_city;
        this.receive_district = receive_district;
        this.driver_amount = driver_amount;
        this.tihuo_address = tihuo_address;
        this.jiaohuo_address = jiaohuo_address;
        this.tihuo_time = tihuo_time;
        this.jiesuan_xize = jiesuan_xize;
        this.beizhu_shuoming = beizhu_shuoming;
        this.products_arr = products_arr;
        this.company_traffic_name = company_traffic_name;
        this.real_name = real_name;
        this.traffic_phone = traffic_phone;
        this.index = index;
        this.price_theory = price_theory;
        this.product_type = product_type;
        this.amount = amount;
    }

    public String getCompany_traffic_name() {
        return company_traffic_name;
    }

    public void setCompany_traffic_name(String company_traffic_name) {
        this.company_traffic_name = company_traffic_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getTraffic_phone() {
        return traffic_phone;
    }

    public void setTraffic_phone(String traffic_phone) {
        this.traffic_phone = traffic_phone;
    }

    /**
     * Leaves every String null and products_arr as the empty list set at its declaration.
     */
    public DingdanDetailJavaBean() {
    }

    /**
     * Products is a non-static inner class, so each instance holds a reference to an enclosing
     * DingdanDetailJavaBean and must be created through one, as in bean.new Products(...). Its
     * constructors take that outer instance as a hidden first parameter, which any code building
     * it reflectively has to supply.
     */
    public class Products {
        private String category_chn;
        private String product_amount;
        /**
         * Amount and price are strings like the rest of the bean. No parsing or totals are
         * computed from them here.
         */
        private String product_price;

        public String getCategory_chn() {
            return category_chn;
        }

        public void setCategory_chn(String category_chn) {
            this.category_chn = category_chn;
        }

        public String getProduct_amount() {
            return product_amount;
        }

        public void setProduct_amount(String product_amount) {
            this.product_amount = product_amount;
        }

        public String getProduct_price() {
            return product_price;
        }

        public void setProduct_price(String product_price) {
            this.product_price = product_price;
        }

        /**
         * Sets the fields in the order category, amount, price. All three are Strings, so the
         * compiler does not check the argument order.
         */
        public Products(String category_chn, String product_amount, String product_price) {
            this.category_chn = category_chn;
            this.product_amount = product_amount;
            this.product_price = product_price;
        }

        /**
         * Leaves all three fields null, to be filled through the setters.
         */
        public Products() {
        }
    }


}
