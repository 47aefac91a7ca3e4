/*
 * Holds the detail of one transport order as plain mutable data: strings, flags, time counters and
 * lists, each read and written through accessors that only return or assign a field. Nested
 * classes describe the parts of the order: the product list with its specification and attribute
 * levels, coordinate points, replenish entries, and loading and unloading records that each carry
 * their own category, product-name and attribute classes. Every nested class is non-static, so an
 * instance can only be made through an enclosing instance, for example order.new Products(). List
 * setters keep the caller's list itself rather than a copy, and no method validates, converts or
 * derives a value.
 */
package com.teldalix.javabean;

import java.util.ArrayList;

/**
 * 运输订单详情的javabean
 */

public class YunShuOrderDetailJavaBean {
    private String product_type;//运输类型
    /**
     * Null until setCompany is called. Company is an inner class, so a value has to be built
     * through an instance of this class, as in order.new Company().
     */
    private  Company company;//货运公司
    /**
     * This is separate from the verify_phase field inside Company. getVerify_phase and
     * setVerify_phase read and write only this outer field, never the company's.
     */
    private String verify_phase;
    /**
     * second, minutes, hours, day and countTime all start at 0 and each has its own setter.
     * Nothing in this class derives one from another, so a caller that changes countTime must also
     * set day, hours, minutes and second itself if they are meant to agree.
     */
    private long second;
    private long minutes;
    private long hours;
    private long day;
    private  long countTime;
    /**
     * Kept apart from price: getPrict and setPrict touch only this field, and setting one of the
     * two strings leaves the other unchanged.
     */
    private String prict;
    private String category_chn;
    private String category_penult_chn;//倒数第二层分类名称
    /**
     * Stored as the text it was set with. It is null until setDemand_user_id runs, and no format
     * is checked.
     */
    private String demand_user_id;
    /**
     * Primitive boolean, so it reads false until setLiji(true) is called. Its accessors are isLiji
     * and setLiji, not get/set forms.
     */
    private boolean isLiji;
    private String order_count;//订单编号
    /**
     * Money stays as text, for example "120.50". A caller that adds it to other amounts must parse
     * it first and must handle null when it was never set.
     */
    private String price;//总金额
    private String title;//条目
    /**
     * Shares the setter name setTitle with the String title. Java picks the overload by argument
     * type, so setTitle(true) changes only this flag and setTitle("x") changes only title.
     */
    private boolean isTitle = false;
    private String jiesuan_pingzheng;//结算凭证
    private String payment_payer;//付款方
    private String luhao;//路号
    /**
     * Explicitly false at construction, the same as a primitive default. It is read through
     * isWuliu and written through setWuliu.
     */
    private boolean isWuliu = false;
    private String koufeibiaozhun;
    /**
     * A single Replenish object rather than a list, null until setReplenishes is given one built
     * as order.new Replenish().
     */
    private Replenish replenishes;
    private String company_url;
    private String company_traffic_headurl;
    private String company_traffic_name;
    /**
     * demand_count, amount and count are all strings with no numeric check. A value such as "3"
     * and one such as "3.0" are both kept exactly as given.
     */
    private String demand_count;
    private String amount;
    private String count;
    private String user_traffic_id;//货运公司用户id
    private String price_theory;
    private String time_depart;
    private String receive_name;
    private String receive_phone;
    private String receive_address_id;
    private String send_name;
    private String send_phone;
    private String send_address_id;
    private String time_depart1;//信息详情里最上面的计划出发时间用
    private String price_send_sub;//发出物流产地管理服务费单价
    private String price_receive_sub;//收货物流产地管理服务费单价
    private String payment_choice;//是否在线支付/先款后货/现金收货
    private String payment_method;//支付方式
    private String weigh_settlement_style;//货损标准
    private String appendix;//附件
    private String real_name;
    /**
     * Held as text like the other amounts; nothing here ties it to amount or price.
     */
    private String amount_remain;
    private String status;//订单状态
    private String role;
    private String tip_price;
    private String account_id;
    /**
     * Both this and time_arrival are plain strings, so their format is whatever the setter
     * received. No parsing or ordering between them is enforced here.
     */
    private String time_creation;//创建时间
    private String time_arrival;//接单时间
    private String time_validity;
    private String amount_send_sub;//发货物流运费
    private String amount_receive_sub;//收货物流运费
    private String company_id;//公司id
    private String complete_id;//complete_ids里面的id 调金支付本地订单id
    /**
     * Starts as an empty list rather than null, so getProducts_arr returns a non-null list until
     * setProducts_arr(null) replaces it. Elements are this class's inner Products.
     */
    private ArrayList<Products> products_arr = new ArrayList<>();
    /**
     * Holds the top-level Products_Replenish declared in this class, not the like-named classes
     * nested in OrderLoading and OrderUnLoading, which are different types.
     */
    private ArrayList<Products_Replenish> products_replenish = new ArrayList<>();
    /**
     * Elements are inner Products_Consignment objects whose coordinates are doubles defaulting to
     * 0.0, so an unset point reads as 0.0, 0.0.
     */
    private ArrayList<Products_Consignment> products_consignments = new ArrayList<>();//货物的经纬度
    private ArrayList<Products_PickUp> products_pickups = new ArrayList<>();//货物的经纬度
    private String city;//  车辆认证需要的公司对应地址
    private String province;//车辆认证需要的公司对应地址
    private String order_index;//订单索引
    private String demand_id;//运输所需要的公司id
    private String send_province;//发货方省份
    private String send_city;//发货方城市
    private String send_district;//发货方地区
    private String send_addr;//发货方具体地址
    private String receive_province;//收货方省份
    private String receive_city;//收货方城市
    private String receive_district;//收货方地区
    private String receive_addr;
    private String tip_prices;//小费
    /**
     * Starts empty. Each OrderLoading element carries its own category and replenish lists, which
     * are also non-null until replaced.
     */
    private ArrayList<OrderLoading> orderloading=new ArrayList<>();
    /**
     * Starts empty. Elements are OrderUnLoading, whose nested types share names with
     * OrderLoading's but are separate classes.
     */
    private ArrayList<OrderUnLoading> orderunloadings=new ArrayList<>();
    /**
     * Primitive boolean defaulting to false. It is read by is_relation() and written by
     * setIs_relation, so tools expecting an isX or getX name will not pair the two.
     */
    private boolean is_relation;//判断是用户 物流专线和物流公司；

    public String getTip_prices() {
        return tip_prices;
    }

    public void setTip_prices(String tip_prices) {
        this.tip_prices = tip_prices;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the flag, not the String title; getTitle returns the text.
     */
    public boolean isTitle() {
        return isTitle;
    }

    /**
     * The boolean overload: it assigns isTitle and leaves the String title untouched.
     */
    public void setTitle(boolean title) {
        isTitle = title;
    }

    public boolean isLiji() {
        return isLiji;
    }

    public void setLiji(boolean liji) {
        isLiji = liji;
    }

    public String getCategory_penult_chn() {
        return category_penult_chn;
    }

    public void setCategory_penult_chn(String category_penult_chn) {
        this.category_penult_chn = category_penult_chn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isWuliu() {
        return isWuliu;
    }

    public void setWuliu(boolean wuliu) {
        isWuliu = wuliu;
    }

    public String getTime_depart1() {
        return time_depart1;
    }

    public void setTime_depart1(String time_depart1) {
        this.time_depart1 = time_depart1;
    }

    public String getJiesuan_pingzheng() {
        return jiesuan_pingzheng;
    }

    public void setJiesuan_pingzheng(String jiesuan_pingzheng) {
        this.jiesuan_pingzheng = jiesuan_pingzheng;
    }

    public String getPayment_payer() {
        return payment_payer;
    }

    public void setPayment_payer(String payment_payer) {
        this.payment_payer = payment_payer;
    }

    public String getLuhao() {
        return luhao;
    }

    public void setLuhao(String luhao) {
        this.luhao = luhao;
    }

    public String getKoufeibiaozhun() {
        return koufeibiaozhun;
    }

    public void setKoufeibiaozhun(String koufeibiaozhun) {
        this.koufeibiaozhun = koufeibiaozhun;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean's contents.
     */
    public ArrayList<OrderUnLoading> getOrderunloadings() {
        return orderunloadings;
    }

    /**
     * Keeps the given reference without copying, so later changes by the caller to that list show
     * through this bean; passing null makes getOrderunloadings return null.
     */
    public void setOrderunloadings(ArrayList<OrderUnLoading> orderunloadings) {
        this.orderunloadings = orderunloadings;
    }

    public String getReceive_address_id() {
        return receive_address_id;
    }

    /**
     * Returns the live list, so callers append loading records straight into the bean.
     */
    public ArrayList<OrderLoading> getOrderloading() {
        return orderloading;
    }

    /**
     * Stores the caller's list as is; the bean and the caller then share one list.
     */
    public void setOrderloading(ArrayList<OrderLoading> orderloading) {
        this.orderloading = orderloading;
    }

    public void setReceive_address_id(String receive_address_id) {
        this.receive_address_id = receive_address_id;
    }

    /**
     * Reads receive_nick, which is declared further down. Java allows a method to use a field
     * declared later in the class body.
     */
    public String getReceive_nick() {
        return receive_nick;
    }

    public void setReceive_nick(String receive_nick) {
        this.receive_nick = receive_nick;
    }

    /**
     * Declared between methods rather than with the other fields; position has no effect on
     * initialisation because it has no initialiser and starts null.
     */
    private String receive_nick;//收货商

    public String getSend_nick() {
        return send_nick;
    }

    public void setSend_nick(String send_nick) {
        this.send_nick = send_nick;
    }

    /**
     * Like receive_nick it sits among the methods and starts null.
     */
    private String send_nick;//发货商

    public String getSend_address_id() {
        return send_address_id;
    }

    public void setSend_address_id(String send_address_id) {
        this.send_address_id = send_address_id;
    }

    /**
     * Starts null and is only changed through setLading_code; no format is checked.
     */
    private  String lading_code;//提货码

    public String getLading_code() {
        return lading_code;
    }

    public void setLading_code(String lading_code) {
        this.lading_code = lading_code;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * Accessor name is is_relation rather than isIs_relation or getIs_relation; callers must use
     * this exact name.
     */
    public boolean is_relation() {
        return is_relation;
    }

    public void setIs_relation(boolean is_relation) {
        this.is_relation = is_relation;
    }

    /**
     * Reads phone, which is declared further down, next to the Replenish class.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * tip_price and tip_prices are two separate fields with their own accessors; setting one does
     * not change the other.
     */
    public String getTip_price() {
        return tip_price;
    }

    public void setTip_price(String tip_price) {
        this.tip_price = tip_price;
    }

    /**
     * The unit-price strings for the send and receive side are independent of the matching
     * amount_send_sub and amount_receive_sub strings. Nothing here multiplies a price by a
     * quantity.
     */
    public String getPrice_send_sub() {
        return price_send_sub;
    }

    public void setPrice_send_sub(String price_send_sub) {
        this.price_send_sub = price_send_sub;
    }

    public String getPrice_receive_sub() {
        return price_receive_sub;
    }

    public void setPrice_receive_sub(String price_receive_sub) {
        this.price_receive_sub = price_receive_sub;
    }

    /**
     * A stored string, not a value computed from price_send_sub; it holds exactly what
     * setAmount_send_sub received.
     */
    public String getAmount_send_sub() {
        return amount_send_sub;
    }

    public void setAmount_send_sub(String amount_send_sub) {
        this.amount_send_sub = amount_send_sub;
    }

    public String getAmount_receive_sub() {
        return amount_receive_sub;
    }

    public void setAmount_receive_sub(String amount_receive_sub) {
        this.amount_receive_sub = amount_receive_sub;
    }

    /**
     * Placed after many methods; like the other late fields it starts null until setPhone.
     */
    private String phone;
    /**
     * Inner class holding one string. A value is created through an order instance, for example
     * order.new Replenish(), and attached with setReplenishes.
     */
    public class Replenish{
        private String replenish_price;

        public String getReplenish_price() {
            return replenish_price;
        }

        public void setReplenish_price(String replenish_price) {
            this.replenish_price = replenish_price;
        }
    }

    /**
     * Returns the stored object itself, or null if none was set.
     */
    public Replenish getReplenishes() {
        return replenishes;
    }

    public void setReplenishes(Replenish replenishes) {
        this.replenishes = replenishes;
    }
    public String getDemand_user_id() {
        return demand_user_id;
    }

    public void setDemand_user_id(String demand_user_id) {
        this.demand_user_id = demand_user_id;
    }

    public String getCompany_url() {
        return company_url;
    }

    public void setCompany_url(String company_url) {
        this.company_url = company_url;
    }


    /**
     * Returns the live consignment list, which is non-null until a setter replaces it with null.
     */
    public ArrayList<Products_Consignment> getProducts_consignments() {
        return products_consignments;
    }

    /**
     * Stores the reference as given, so the caller and the bean share one list.
     */
    public void setProducts_consignments(ArrayList<Products_Consignment> products_consignments) {
        this.products_consignments = products_consignments;
    }

    /**
     * Returns the live pick-up list; elements are Products_PickUp.
     */
    public ArrayList<Products_PickUp> getProducts_pickups() {
        return products_pickups;
    }

    public void setProducts_pickups(ArrayList<Products_PickUp> products_pickups) {
        this.products_pickups = products_pickups;
    }

    /**
     * Inner class with three private strings and no methods of its own. Java lets code in the
     * enclosing class read those private fields directly, and other classes cannot reach them
     * through methods here.
     */
    public class Company{
         private String user_id;
         private String _id;
         private String verify_phase;
    }
    /**
     * Returns the outer verify_phase, not the field of the same name inside company.
     */
    public String getVerify_phase() {
        return verify_phase;
    }

    public void setVerify_phase(String verify_phase) {
        this.verify_phase = verify_phase;
    }
    /**
     * Returns the day count exactly as last set. It is not recomputed from countTime.
     */
    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public long getHours() {
        return hours;
    }

    public void setHours(long hours) {
        this.hours = hours;
    }

    public long getMinutes() {
        return minutes;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }
    /**
     * Returns countTime as last set; it defaults to 0 and is not kept in step with day, hours,
     * minutes or second.
     */
    public long getCountTime() {
        return countTime;
    }

    public void setCountTime(long countTime) {
        this.countTime = countTime;
    }

    /**
     * Returns the top-level Products_Replenish list itself. Callers that add to it change this
     * bean.
     */
    public ArrayList<Products_Replenish> getProducts_replenish() {
        return products_replenish;
    }

    public String getCategory_chn() {
        return category_chn;
    }

    public void setCategory_chn(String category_chn) {
        this.category_chn = category_chn;
    }

    /**
     * Expects a list of the top-level Products_Replenish. Lists of OrderLoading.Products_Replenish
     * or OrderUnLoading.Products_Replenish are different types and are rejected at compile time.
     */
    public void setProducts_replenish(ArrayList<Products_Replenish> products_replenish) {
        this.products_replenish = products_replenish;
    }

    /**
     * Reads prict only; price has its own getter.
     */
    public String getPrict() {
        return prict;
    }

    public void setPrict(String prict) {
        this.prict = prict;
    }

    public Company getCompany() {
        return company;
    }

    /**
     * The parameter type is YunShuOrderDetailJavaBean.Company, so a Company created through a
     * different order instance is also accepted and stored here.
     */
    public void setCompany(Company company) {
        this.company = company;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getTime_creation() {
        return time_creation;
    }

    public void setTime_creation(String time_creation) {
        this.time_creation = time_creation;
    }

    public String getTime_arrival() {
        return time_arrival;
    }

    public void setTime_arrival(String time_arrival) {
        this.time_arrival = time_arrival;
    }

    public String getTime_validity() {
        return time_validity;
    }

    public void setTime_validity(String time_validity) {
        this.time_validity = time_validity;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    /**
     * The remaining amount is returned as stored text. It is not computed from amount or from the
     * loading records.
     */
    public String getAmount_remain() {
        return amount_remain;
    }

    public void setAmount_remain(String amount_remain) {
        this.amount_remain = amount_remain;
    }
    /**
     * Stored as given and not derived from order_count or order_index.
     */
    public String getComplete_id() {
        return complete_id;
    }

    public void setComplete_id(String complete_id) {
        this.complete_id = complete_id;
    }


    /**
     * Returns order_count unchanged; although named a count it is a string.
     */
    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    /**
     * order_index, order_count and complete_id are three separate strings; setting one does not
     * touch the others.
     */
    public String getOrder_index() {
        return order_index;
    }

    public void setOrder_index(String order_index) {
        this.order_index = order_index;
    }

    public String getDemand_id() {
        return demand_id;
    }

    public void setDemand_id(String demand_id) {
        this.demand_id = demand_id;
    }

    /**
     * The send-side address parts (province, city, district, addr) are separate fields. Nothing
     * here joins them into one address, so a caller that wants a full line must concatenate them
     * itself.
     */
    public String getSend_province() {
        return send_province;
    }

    public void setSend_province(String send_province) {
        this.send_province = send_province;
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

    public String getSend_addr() {
        return send_addr;
    }

    public void setSend_addr(String send_addr) {
        this.send_addr = send_addr;
    }

    /**
     * The receive-side parts mirror the send side and are equally independent.
     */
    public String getReceive_province() {
        return receive_province;
    }

    public void setReceive_province(String receive_province) {
        this.receive_province = receive_province;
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

    public String getReceive_addr() {
        return receive_addr;
    }

    public void setReceive_addr(String receive_addr) {
        this.receive_addr = receive_addr;
    }



    /**
     * Returns the stored string without any prefix or check.
     */
    public String getCompany_traffic_headurl() {
        return company_traffic_headurl;
    }

    public void setCompany_traffic_headurl(String company_traffic_headurl) {
        this.company_traffic_headurl = company_traffic_headurl;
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

    public String getPrice_theory() {
        return price_theory;
    }

    public void setPrice_theory(String price_theory) {
        this.price_theory = price_theory;
    }

    /**
     * Returns the stored type string as set; no fixed set of values is enforced.
     */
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

    public String getDemand_count() {
        return demand_count;
    }

    public void setDemand_count(String demand_count) {
        this.demand_count = demand_count;
    }

    /**
     * count and demand_count are kept separately; neither getter falls back to the other.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUser_traffic_id() {
        return user_traffic_id;
    }

    public void setUser_traffic_id(String user_traffic_id) {
        this.user_traffic_id = user_traffic_id;
    }
    /**
     * Returns the live list of Products. Items added here become part of the order.
     */
    public ArrayList<Products> getProducts_arr() {
        return products_arr;
    }
    /**
     * Stores the reference given. A null argument makes later getProducts_arr calls return null
     * instead of an empty list.
     */
    public void setProducts_arr(ArrayList<Products> products_arr) {
        this.products_arr = products_arr;
    }
    /**
     * time_depart and time_depart1 are separate strings, each with its own accessors.
     */
    public String getTime_depart() {
        return time_depart;
    }

    public void setTime_depart(String time_depart) {
        this.time_depart = time_depart;
    }
    public String getReceive_name() {
        return receive_name;
    }

    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }

    public String getReceive_phone() {
        return receive_phone;
    }

    public void setReceive_phone(String receive_phone) {
        this.receive_phone = receive_phone;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public String getSend_phone() {
        return send_phone;
    }

    public void setSend_phone(String send_phone) {
        this.send_phone = send_phone;
    }

    /**
     * payment_choice and payment_method are independent strings; setting one does not restrict the
     * other.
     */
    public String getPayment_choice() {
        return payment_choice;
    }

    public void setPayment_choice(String payment_choice) {
        this.payment_choice = payment_choice;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    /**
     * Returns the stored text as set, without parsing.
     */
    public String getWeigh_settlement_style() {
        return weigh_settlement_style;
    }

    public void setWeigh_settlement_style(String weigh_settlement_style) {
        this.weigh_settlement_style = weigh_settlement_style;
    }

    /**
     * Holds a single string; any list of attachments inside it is left as it was set.
     */
    public String getAppendix() {
        return appendix;
    }

    public void setAppendix(String appendix) {
        this.appendix = appendix;
    }



    /**
     * Inner class of the order, so it is created as order.new Products() or order.new
     * Products(price, amount, category, list). Each instance is bound to the order it was created
     * through.
     */
    public class Products{
        /**
         * The five layer_N_chn strings are independent fields; nothing requires lower layers to be
         * set before higher ones.
         */
        private String layer_1_chn;
        private String layer_2_chn;
        private String layer_3_chn;
        private String layer_4_chn;
        private String layer_5_chn;
        /**
         * Per-product price and amount as strings, separate from the order-level price and amount
         * fields.
         */
        private String price;
        private  String amount;
        /**
         * Starts as an empty list; the four-argument constructor replaces it with the given
         * reference, which may be null.
         */
        private ArrayList<Guige> guige_arr = new ArrayList<Guige>();

        /**
         * Assigns price, amount and the supplied list by reference; the five layer names stay null
         * until their setters run.
         */
        public Products(String price, String amount, String category_chn, ArrayList<Guige> guige_arr) {
            this.price = price;
            this.amount = amount;
            this.guige_arr = guige_arr;
        }

        /**
         * Leaves every string null and guige_arr as its initial empty list.
         */
        public Products() {

        }

        public String getLayer_5_chn() {
            return layer_5_chn;
        }

        public void setLayer_5_chn(String layer_5_chn) {
            this.layer_5_chn = layer_5_chn;
        }

        public String getLayer_4_chn() {
            return layer_4_chn;
        }

        public void setLayer_4_chn(String layer_4_chn) {
            this.layer_4_chn = layer_4_chn;
        }

        public String getLayer_1_chn() {
            return layer_1_chn;
        }

        public void setLayer_1_chn(String layer_1_chn) {
            this.layer_1_chn = layer_1_chn;
        }

        public String getLayer_2_chn() {
            return layer_2_chn;
        }

        public void setLayer_2_chn(String layer_2_chn) {
            this.layer_2_chn = layer_2_chn;
        }

        public String getLayer_3_chn() {
            return layer_3_chn;
        }

        public void setLayer_3_chn(String layer_3_chn) {
            this.layer_3_chn = layer_3_chn;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * Products declares no category_chn field, so this returns the enclosing order's
         * category_chn. Every Products created through the same order reports the same value, and
         * changing it with the order's setCategory_chn changes it for all of them.
         */
        public String getCategory_chn() {
            return category_chn;
        }

        /**
         * Returns the live Guige list, which is non-null unless a null was passed in.
         */
        public ArrayList<Guige> getGuige_arr() {
            return guige_arr;
        }

        /**
         * Keeps the given list itself; the caller and the product share later changes.
         */
        public void setGuige_arr(ArrayList<Guige> guige_arr) {
            this.guige_arr = guige_arr;
        }

        /**
         * Inner class of Products, so an instance is made as product.new Guige(), which binds it
         * to that product.
         */
        public class Guige{
             /**
              * caizhi, amount_unit, guige, length, count and jianshu are all free text; none is
              * parsed, so "2.5" and "2.5m" are equally accepted.
              */
             private String caizhi;
             private String amount_unit;
             private String guige;
             private String length;
             private String count;
             private String jianshu;
             /**
              * This Guige price is separate from the owning Products price and from the order
              * price.
              */
             private String price;

            public String getJianshu() {
                return jianshu;
            }

            public void setJianshu(String jianshu) {
                this.jianshu = jianshu;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            /**
             * Declared among the methods and starts as an empty list. Its elements are
             * Guige.Attribute, distinct from the Attribute classes under the loading and unloading
             * records.
             */
            private ArrayList<Attribute> attribute=new ArrayList<>();
             public String getCaizhi() {
                 return caizhi;
             }

             public void setCaizhi(String caizhi) {
                 this.caizhi = caizhi;
             }

             public String getAmount_unit() {
                 return amount_unit;
             }

             public void setAmount_unit(String amount_unit) {
                 this.amount_unit = amount_unit;
             }

             public String getGuige() {
                 return guige;
             }

             public void setGuige(String guige) {
                 this.guige = guige;
             }

             public String getLength() {
                 return length;
             }

             public void setLength(String length) {
                 this.length = length;
             }

             public String getCount() {
                 return count;
             }

             public void setCount(String count) {
                 this.count = count;
             }


             /**
              * Returns the live attribute list for this specification.
              */
             public ArrayList<Attribute> getAttribute() {
                 return attribute;
             }

             /**
              * Stores the reference as given, without copying.
              */
             public void setAttribute(ArrayList<Attribute> attribute) {
                 this.attribute = attribute;
             }

             /**
              * Innermost class of Products; an instance is created as guige.new Attribute(). It
              * holds a name, value and unit as three strings.
              */
             public class Attribute{
                 private String value;
                 private String unit;
                 private String name;

                 public String getValue() {
                     return value;
                 }

                 public void setValue(String value) {
                     this.value = value;
                 }

                 public String getUnit() {
                     return unit;
                 }

                 public void setUnit(String unit) {
                     this.unit = unit;
                 }

                 public String getName() {
                     return name;
                 }

                 public void setName(String name) {
                     this.name = name;
                 }
             }
        }
    }
    /**
     * Inner class of the order holding one point as two doubles. Both default to 0.0, so a point
     * whose setters were never called reads as 0.0, 0.0 rather than as missing.
     */
    public class Products_Consignment{
        private double jlatitude;
        private double jlongitude;

        /**
         * Returns the latitude exactly as set; no range such as -90 to 90 is checked.
         */
        public double getJlatitude() {
            return jlatitude;
        }

        public void setJlatitude(double jlatitude) {
            this.jlatitude = jlatitude;
        }

        /**
         * Returns the longitude as set, with no range check.
         */
        public double getJlongitude() {
            return jlongitude;
        }

        public void setJlongitude(double jlongitude) {
            this.jlongitude = jlongitude;
        }
    }
    /**
     * Same shape as Products_Consignment with its own field names. The two classes are separate
     * types, so one cannot be put in the other's list.
     */
    public class Products_PickUp{
        private double tlatitude;
        private double tlongitude;

        /**
         * Returns the stored latitude; an unset value reads 0.0.
         */
        public double getTlatitude() {
            return tlatitude;
        }

        public void setTlatitude(double tlatitude) {
            this.tlatitude = tlatitude;
        }

        public double getTlongitude() {
            return tlongitude;
        }

        public void setTlongitude(double tlongitude) {
            this.tlongitude = tlongitude;
        }
    }


    /**
     * Top-level replenish entry held in products_replenish. Although OrderLoading and
     * OrderUnLoading declare classes with the same simple name, this one has a different field set
     * and is not interchangeable with them.
     */
    public class Products_Replenish{
        /**
         * Only the first layer carries the _chn suffix here; layer_2 to layer_5 are separate
         * plain-named fields with their own accessors.
         */
        private String layer_1_chn;
        private String layer_2;
        private String unit;
        private String layer_5;
        /**
         * Read through get_id and written through set_id, the names that follow directly from the
         * field name.
         */
        private String _id;
        private String layer_4;
        private String layer_3;


        public String getLayer_5() {
            return layer_5;
        }

        public void setLayer_5(String layer_5) {
            this.layer_5 = layer_5;
        }

        public String getLayer_4() {
            return layer_4;
        }

        public void setLayer_4(String layer_4) {
            this.layer_4 = layer_4;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getLayer_1_chn() {
            return layer_1_chn;
        }

        public void setLayer_1_chn(String layer_1_chn) {
            this.layer_1_chn = layer_1_chn;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getLayer_2() {
            return layer_2;
        }

        public void setLayer_2(String layer_2) {
            this.layer_2 = layer_2;
        }

        public String getLayer_3() {
            return layer_3;
        }

        public void setLayer_3(String layer_3) {
            this.layer_3 = layer_3;
        }

        /**
         * Returns the live Product_Name list for this entry.
         */
        public ArrayList<Product_Name> getProduct_name() {
            return product_name;
        }

        public void setProduct_name(ArrayList<Product_Name> product_name) {
            this.product_name = product_name;
        }

        /**
         * Declared after its accessors and starts empty, so getProduct_name returns a non-null
         * list until set to null.
         */
        private ArrayList<Product_Name> product_name=new ArrayList<>();

        /**
         * Inner class of the top-level Products_Replenish, created as entry.new Product_Name().
         */
        public class Product_Name{
            private String name;

            public ArrayList<P_Attribute> getP_attributes() {
                return p_attributes;
            }

            public void setP_attributes(ArrayList<P_Attribute> p_attributes) {
                this.p_attributes = p_attributes;
            }

            /**
             * Starts empty; its elements are P_Attribute, which belongs only to this class.
             */
            private ArrayList<P_Attribute> p_attributes=new ArrayList<>();
            /**
             * amount_unit, price and amount are all strings; nothing here multiplies price by
             * amount.
             */
            private String amount_unit;
            private String price;
            private String amount;


            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getAmount_unit() {
                return amount_unit;
            }

            public void setAmount_unit(String amount_unit) {
                this.amount_unit = amount_unit;
            }

           /**
            * Holds name, unit and value strings for one attribute of a Product_Name; created as
            * productName.new P_Attribute().
            */
           public class P_Attribute{
               private String name;
               private String unit;
               private String value;

               public String getName() {
                   return name;
               }

               public void setName(String name) {
                   this.name = name;
               }

               public String getUnit() {
                   return unit;
               }

               public void setUnit(String unit) {
                   this.unit = unit;
               }

               public String getValue() {
                   return value;
               }

               public void setValue(String value) {
                   this.value = value;
               }
           }
        }
    }
    /**
     * One loading record of the order, created as order.new OrderLoading(). It carries two lists,
     * one of ProductCategories and one of its own nested Products_Replenish.
     */
    public class OrderLoading{
        private String loading_time;//装货时间
        private String amount;//货物总金额
        private String amount_send_start;//货物重量
        /**
         * Paired with amount_send_start; both are strings, and nothing checks that one is below
         * the other.
         */
        private String amount_send_end;

        /**
         * Inside OrderLoading the simple name Products_Replenish means the class declared further
         * down in this class, which hides the order-level class of the same name. So this list
         * holds OrderLoading.Products_Replenish, not the order's top-level type.
         */
        private ArrayList<Products_Replenish> products_replenishe=new ArrayList<>();

        /**
         * Returns the live list of this record's replenish entries.
         */
        public ArrayList<Products_Replenish> getProducts_replenishe() {
            return products_replenishe;
        }

        public void setProducts_replenishe(ArrayList<Products_Replenish> products_replenishe) {
            this.products_replenishe = products_replenishe;
        }

        public String getLoading_time() {
            return loading_time;
        }

        public void setLoading_time(String loading_time) {
            this.loading_time = loading_time;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getAmount_send_end() {
            return amount_send_end;
        }

        public void setAmount_send_end(String amount_send_end) {
            this.amount_send_end = amount_send_end;
        }

        public String getAmount_send_start() {
            return amount_send_start;
        }

        public void setAmount_send_start(String amount_send_start) {
            this.amount_send_start = amount_send_start;
        }

        /**
         * Starts empty; its elements are OrderLoading.ProductCategories, distinct from
         * OrderUnLoading.ProductCategories.
         */
        private ArrayList<ProductCategories> productcategorie=new ArrayList<>();

        /**
         * Returns the live category list of this loading record.
         */
        public ArrayList<ProductCategories> getProductcategorie() {
            return productcategorie;
        }

        public void setProductcategorie(ArrayList<ProductCategories> productcategorie) {
            this.productcategorie = productcategorie;
        }

        /**
         * Created through a loading record as loading.new ProductCategories(). It holds five layer
         * names, a unit and a ProductName list.
         */
        public class ProductCategories{
            private String layer_1_chn;
            private String layer_2_chn;
            private String layer_3_chn;
            private String layer_4_chn;
            private String layer_5_chn;
            private String unit;
            /**
             * Starts empty; its elements are OrderLoading.ProductCategories.ProductName.
             */
            private ArrayList<ProductName> productnames=new ArrayList<>();

            public ArrayList<ProductName> getProductnames() {
                return productnames;
            }

            public void setProductnames(ArrayList<ProductName> productnames) {
                this.productnames = productnames;
            }

            public String getLayer_1_chn() {
                return layer_1_chn;
                }

            public void setLayer_1_chn(String layer_1_chn) {
                this.layer_1_chn = layer_1_chn;
            }

            public String getLayer_2_chn() {
                return layer_2_chn;
            }

            public void setLayer_2_chn(String layer_2_chn) {
                this.layer_2_chn = layer_2_chn;
            }

            public String getLayer_3_chn() {
                return layer_3_chn;
            }

            public void setLayer_3_chn(String layer_3_chn) {
                this.layer_3_chn = layer_3_chn;
            }

            public String getLayer_4_chn() {
                return layer_4_chn;
            }

            public void setLayer_4_chn(String layer_4_chn) {
                this.layer_4_chn = layer_4_chn;
            }

            public String getLayer_5_chn() {
                return layer_5_chn;
            }

            public void setLayer_5_chn(String layer_5_chn) {
                this.layer_5_chn = layer_5_chn;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            /**
             * Product line inside a loading category, created as categories.new ProductName(). Its
             * loading counts are independent strings, and nothing derives a remaining count from
             * the loaded amount.
             */
            public class ProductName{
                private String amount_unit;
                private String name;
                private String price;
                private String loading_amount;//装货数量
                private String loading_number_remain;//剩余装货数
                private String loading_amount_remain;//剩余总数量
                /**
                 * Starts empty; its elements are this ProductName's own Attribute type.
                 */
                private ArrayList<Attribute> attributes=new ArrayList<>();

                public ArrayList<Attribute> getAttributes() {
                    return attributes;
                }

                public void setAttributes(ArrayList<Attribute> attributes) {
                    this.attributes = attributes;
                }

                /**
                 * Returns loading_amount as set; it is not reduced when the loading_amount_remain
                 * or loading_number_remain strings change.
                 */
                public String getLoading_amount() {
                    return loading_amount;
                }

                public void setLoading_amount(String loading_amount) {
                    this.loading_amount = loading_amount;
                }

                public String getLoading_amount_remain() {
                    return loading_amount_remain;
                }

                public void setLoading_amount_remain(String loading_amount_remain) {
                    this.loading_amount_remain = loading_amount_remain;
                }

                public String getLoading_number_remain() {
                    return loading_number_remain;
                }

                public void setLoading_number_remain(String loading_number_remain) {
                    this.loading_number_remain = loading_number_remain;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getAmount_unit() {
                    return amount_unit;
                }

                public void setAmount_unit(String amount_unit) {
                    this.amount_unit = amount_unit;
                }

                /**
                 * Name, unit and value of one attribute. It is created as productName.new
                 * Attribute() on a loading ProductName and is its own type, distinct from the
                 * other Attribute classes here.
                 */
                public class Attribute{
                    private String name;
                    private String unit;
                    private String value;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getUnit() {
                        return unit;
                    }

                    public void setUnit(String unit) {
                        this.unit = unit;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }

            }
        }
        /**
         * Same members as ProductCategories in this record but a separate type. Moving data
         * between the two requires copying field by field, because neither can be stored in the
         * other's list.
         */
        public class Products_Replenish{
            private String layer_1_chn;
            private String layer_2_chn;
            private String layer_3_chn;
            private String layer_4_chn;
            private String layer_5_chn;
            private String unit;
            /**
             * Starts empty; its elements are the ProductName declared inside this replenish class.
             */
            private ArrayList<ProductName> productnames=new ArrayList<>();
            public ArrayList<ProductName> getProductnames() {
                return productnames;
            }

            public void setProductnames(ArrayList<ProductName> productnames) {
                this.productnames = productnames;
            }

            public String getLayer_1_chn() {
                return layer_1_chn;
            }

            public void setLayer_1_chn(String layer_1_chn) {
                this.layer_1_chn = layer_1_chn;
            }

            public String getLayer_2_chn() {
                return layer_2_chn;
            }

            public void setLayer_2_chn(String layer_2_chn) {
                this.layer_2_chn = layer_2_chn;
            }

            public String getLayer_3_chn() {
                return layer_3_chn;
            }

            public void setLayer_3_chn(String layer_3_chn) {
                this.layer_3_chn = layer_3_chn;
            }

            public String getLayer_4_chn() {
                return layer_4_chn;
            }

            public void setLayer_4_chn(String layer_4_chn) {
                this.layer_4_chn = layer_4_chn;
            }

            public String getLayer_5_chn() {
                return layer_5_chn;
            }

            public void setLayer_5_chn(String layer_5_chn) {
                this.layer_5_chn = layer_5_chn;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }



            /**
             * Same fields as the ProductName under ProductCategories but a distinct class, created
             * as replenish.new ProductName().
             */
            public class ProductName{
                private String name;
                private String price;
                private String amount_unit;
                private String loading_amount;//装货数量
                private String loading_number_remain;//剩余装货数
                private String loading_amount_remain;//剩余总数量
                /**
                 * Starts empty; its elements are this ProductName's own Attribute class.
                 */
                private ArrayList<Attribute> attributes=new ArrayList<>();

                public ArrayList<Attribute> getAttributes() {
                    return attributes;
                }

                public void setAttributes(ArrayList<Attribute> attributes) {
                    this.attributes = attributes;
                }

                /**
                 * Returns the stored loading amount string as given.
                 */
                public String getLoading_amount() {
                    return loading_amount;
                }

                public void setLoading_amount(String loading_amount) {
                    this.loading_amount = loading_amount;
                }

                public String getLoading_amount_remain() {
                    return loading_amount_remain;
                }

                public void setLoading_amount_remain(String loading_amount_remain) {
                    this.loading_amount_remain = loading_amount_remain;
                }

                public String getLoading_number_remain() {
                    return loading_number_remain;
                }

                public void setLoading_number_remain(String loading_number_remain) {
                    this.loading_number_remain = loading_number_remain;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getAmount_unit() {
                    return amount_unit;
                }

                public void setAmount_unit(String amount_unit) {
                    this.amount_unit = amount_unit;
                }

                /**
                 * Attribute of a replenish ProductName in a loading record, created as
                 * productName.new Attribute().
                 */
                public class Attribute{
                    private String name;
                    private String unit;
                    private String value;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getUnit() {
                        return unit;
                    }

                    public void setUnit(String unit) {
                        this.unit = unit;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }

            }

        }

    }
    /**
     * One unloading record, created as order.new OrderUnLoading(). Its top-level fields match
     * OrderLoading, but its nested product-name classes carry unloading counts instead of loading
     * counts.
     */
    public class OrderUnLoading{
        /**
         * Named loading_time like OrderLoading's field; it is this record's own time string.
         */
        private String loading_time;//装货时间
        private String amount;//货物总金额
        private String amount_send_start;//货物重量
        private String amount_send_end;
        /**
         * Starts empty; its elements are OrderUnLoading.ProductCategories.
         */
        private ArrayList<ProductCategories> productcategorie=new ArrayList<>();
        /**
         * As in OrderLoading, the simple name Products_Replenish here means the class nested in
         * OrderUnLoading, so elements are OrderUnLoading.Products_Replenish.
         */
        private ArrayList<Products_Replenish> products_replenishe=new ArrayList<>();
        /**
         * Returns the live category list of this unloading record.
         */
        public ArrayList<ProductCategories> getProductcategorie() {
            return productcategorie;
        }

        public void setProductcategorie(ArrayList<ProductCategories> productcategorie) {
            this.productcategorie = productcategorie;
        }

        /**
         * Returns the live replenish list of this unloading record.
         */
        public ArrayList<Products_Replenish> getProducts_replenishe() {
            return products_replenishe;
        }

        public void setProducts_replenishe(ArrayList<Products_Replenish> products_replenishe) {
            this.products_replenishe = products_replenishe;
        }

        public String getLoading_time() {
            return loading_time;
        }

        public void setLoading_time(String loading_time) {
            this.loading_time = loading_time;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getAmount_send_start() {
            return amount_send_start;
        }

        public void setAmount_send_start(String amount_send_start) {
            this.amount_send_start = amount_send_start;
        }

        /**
         * Returns amount_send_end as stored, with no comparison to amount_send_start.
         */
        public String getAmount_send_end() {

            return amount_send_end;
        }

        public void setAmount_send_end(String amount_send_end) {
            this.amount_send_end = amount_send_end;
        }
        /**
         * Created through an unloading record as unloading.new ProductCategories(). Same layout as
         * the loading version, but a different type.
         */
        public class ProductCategories{
            private String layer_1_chn;
            private String layer_2_chn;
            private String layer_3_chn;
            private String layer_4_chn;
            private String layer_5_chn;
            private String unit;
            /**
             * Starts empty; its elements are the unloading ProductName declared below.
             */
            private ArrayList<ProductName> productnames=new ArrayList<>();

            public ArrayList<ProductName> getProductnames() {
                return productnames;
            }

            public void setProductnames(ArrayList<ProductName> productnames) {
                this.productnames = productnames;
            }

            public String getLayer_1_chn() {
                return layer_1_chn;
            }

            public void setLayer_1_chn(String layer_1_chn) {
                this.layer_1_chn = layer_1_chn;
            }

            public String getLayer_2_chn() {
                return layer_2_chn;
            }

            public void setLayer_2_chn(String layer_2_chn) {
                this.layer_2_chn = layer_2_chn;
            }

            public String getLayer_3_chn() {
                return layer_3_chn;
            }

            public void setLayer_3_chn(String layer_3_chn) {
                this.layer_3_chn = layer_3_chn;
            }

            public String getLayer_4_chn() {
                return layer_4_chn;
            }

            public void setLayer_4_chn(String layer_4_chn) {
                this.layer_4_chn = layer_4_chn;
            }

            public String getLayer_5_chn() {
                return layer_5_chn;
            }

            public void setLayer_5_chn(String layer_5_chn) {
                this.layer_5_chn = layer_5_chn;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            /**
             * Product line of an unloading category, created as categories.new ProductName(). It
             * carries unloading_* counts instead of the loading_* counts in OrderLoading.
             */
            public class ProductName{
                private String name;
                private String price;
                private String amount_unit;
                private String unloading_amount;//卸货数量
                private String unloading_amount_remain;//卸货剩余数量
                private String unloading_number_remain;//卸货剩余件数

                /**
                 * Starts empty; its elements are this class's own Attribute.
                 */
                private ArrayList<Attribute> attributes=new ArrayList<>();

                public ArrayList<Attribute> getAttributes() {
                    return attributes;
                }

                public void setAttributes(ArrayList<Attribute> attributes) {
                    this.attributes = attributes;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPrice() {
                    return price;
                }

                /**
                 * Returns the unloaded amount string as set. The remaining-amount fields are not
                 * recomputed from it.
                 */
                public String getUnloading_amount() {
                    return unloading_amount;
                }

                public void setUnloading_amount(String unloading_amount) {
                    this.unloading_amount = unloading_amount;
                }

                public String getUnloading_amount_remain() {
                    return unloading_amount_remain;
                }

                public void setUnloading_amount_remain(String unloading_amount_remain) {
                    this.unloading_amount_remain = unloading_amount_remain;
                }

                public String getUnloading_number_remain() {
                    return unloading_number_remain;
                }

                public void setUnloading_number_remain(String unloading_number_remain) {
                    this.unloading_number_remain = unloading_number_remain;
                }

                /**
                 * Placed after the unloading accessors; it only assigns price, with no effect on
                 * amount or unit.
                 */
                public void setPrice(String price) {
                    this.price = price;
                }

                public String getAmount_unit() {
                    return amount_unit;
                }

                public void setAmount_unit(String amount_unit) {
                    this.amount_unit = amount_unit;
                }

                /**
                 * Attribute of an unloading ProductName, created as productName.new Attribute().
                 */
                public class Attribute{
                    private String name;
                    private String unit;
                    private String value;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getUnit() {
                        return unit;
                    }

                    public void setUnit(String unit) {
                        this.unit = unit;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }


            }
        }
        /**
         * Replenish entry of an unloading record, a separate type from
         * OrderLoading.Products_Replenish and from the order-level Products_Replenish.
         */
        public class Products_Replenish{
            private String layer_1_chn;
            private String layer_2_chn;
            private String layer_3_chn;
            private String layer_4_chn;
            private String layer_5_chn;
            private String unit;
            /**
             * Starts empty; its elements are the ProductName nested in this class.
             */
            private ArrayList<ProductName> productnames=new ArrayList<>();
            public ArrayList<ProductName> getProductnames() {
                return productnames;
            }

            public void setProductnames(ArrayList<ProductName> productnames) {
                this.productnames = productnames;
            }

            public String getLayer_1_chn() {
                return layer_1_chn;
            }

            public void setLayer_1_chn(String layer_1_chn) {
                this.layer_1_chn = layer_1_chn;
            }

            public String getLayer_2_chn() {
                return layer_2_chn;
            }

            public void setLayer_2_chn(String layer_2_chn) {
                this.layer_2_chn = layer_2_chn;
            }

            public String getLayer_3_chn() {
                return layer_3_chn;
            }

            public void setLayer_3_chn(String layer_3_chn) {
                this.layer_3_chn = layer_3_chn;
            }

            public String getLayer_4_chn() {
                return layer_4_chn;
            }

            public void setLayer_4_chn(String layer_4_chn) {
                this.layer_4_chn = layer_4_chn;
            }

            public String getLayer_5_chn() {
                return layer_5_chn;
            }

            public void setLayer_5_chn(String layer_5_chn) {
                this.layer_5_chn = layer_5_chn;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }



            /**
             * Product line of an unloading replenish entry, created as replenish.new
             * ProductName(). Its counts are stored strings that nothing here keeps consistent.
             */
            public class ProductName{
                private String name;
                private String price;
                private String amount_unit;
                private String unloading_amount;//卸货数量
                private String unloading_amount_remain;//卸货剩余数量
                private String unloading_number_remain;//卸货剩余件数

                /**
                 * Starts empty; its elements are the Attribute declared inside this ProductName.
                 */
                private ArrayList<Attribute> attributes=new ArrayList<>();

                public ArrayList<Attribute> getAttributes() {
                    return attributes;
                }

                public void setAttributes(ArrayList<Attribute> attributes) {
                    this.attributes = attributes;
                }
                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPrice() {
                    return price;
                }

                /**
                 * Returns unloading_amount exactly as set.
                 */
                public String getUnloading_amount() {
                    return unloading_amount;
                }

                public void setUnloading_amount(String unloading_amount) {
                    this.unloading_amount = unloading_amount;
                }

                public String getUnloading_amount_remain() {
                    return unloading_amount_remain;
                }

                public void setUnloading_amount_remain(String unloading_amount_remain) {
                    this.unloading_amount_remain = unloading_amount_remain;
                }

                public String getUnloading_number_remain() {
                    return unloading_number_remain;
                }

                public void setUnloading_number_remain(String unloading_number_remain) {
                    this.unloading_number_remain = unloading_number_remain;
                }

                /**
                 * Assigns only price; the unloading counts and the unit stay as they were.
                 */
                public void setPrice(String price) {
                    this.price = price;
                }

                public String getAmount_unit() {
                    return amount_unit;
                }

                public void setAmount_unit(String amount_unit) {
                    this.amount_unit = amount_unit;
                }

                /**
                 * Innermost attribute class of the unloading replenish branch, created as
                 * productName.new Attribute(); it holds name, unit and value strings.
                 */
                public class Attribute{
                    private String name;
                    private String unit;
                    private String value;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getUnit() {
                        return unit;
                    }

                    public void setUnit(String unit) {
                        this.unit = unit;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }

            }

        }

    }


}
