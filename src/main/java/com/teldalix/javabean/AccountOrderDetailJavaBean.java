/*
 * Carries one order as plain text fields, each with a getter and a setter. The fields cover the
 * company and order number, the price, tonnage and freight, the pick-up and delivery address and
 * contact, three times and the payment choice. Two nested lists follow, one for goods and one for
 * replenished goods. Goods nest three deep: each product lists its specs, and each spec lists
 * attributes of name, value and unit. Replenished goods nest the same way through product names.
 * No method checks or converts a value, so a getter returns exactly what its setter received.
 */
package com.teldalix.javabean;

import java.util.ArrayList;

/**
 * 账单里一张已完成订单的详情（经 SendAccountOrderBeanMessageEvent /
 * SendAccountOrderCargoBeanMessageEvent 传给详情页）。
 * Every value is the server's text; times are GMT strings that callers turn into local time with
 * TimeUtils.GTMToLocal. The lists start empty, so an order without them shows no rows.
 */
public class AccountOrderDetailJavaBean {
    /**
     * The company id and order number are strings, so leading zeros or letters in an id are kept
     * unchanged.
     */
    private String company_id;//公司id
    private String order_index;//订单号
    /**
     * Price, tonnage and freight stay text, so any arithmetic must first parse them and handle
     * null or non-numeric values.
     */
    private String prict;//价格
    private String amount;//吨数
    private String price_theory;//运费
    private String company_traffic_name;//物流公司名称
    /**
     * The send_ fields describe the pick-up side as city, district and detail address, and the
     * receive_ fields mirror them for delivery. No method here joins the three parts into one
     * address.
     */
    private String send_city;//提货城市
    private String send_district;//提货区县
    private String send_addr;//提货详细地址
    private String send_name;//提货联系人
    private String send_phone;//提货联系电话
    private String receive_city;//交货城市
    private String receive_district;//交货区县
    private String receive_addr;//交货详细地址
    private String receive_name;//交货联系人
    private String receive_phone;//交货联系电话
    /**
     * All three times are held as the raw text received, and no getter converts them.
     */
    private String time_depart;//提货时间(GMT)
    private String time_arrival;//交货时间(GMT)
    private String time_creation;//创建时间(GMT)
    /**
     * The value is not checked against the listed ones, so any other string is stored and returned
     * as given.
     */
    private String payment_choice;//cash / bill_bank / bill_com / offline ...
    private String payment_method;//支付方式分类
    /**
     * Both lists start empty, so an order without goods still returns a list. Each getter returns
     * the held list itself rather than a copy, so adding to the returned list changes the bean.
     */
    private ArrayList<Products> products_arr = new ArrayList<>();//货物
    private ArrayList<Products_Replenish> products_replenish = new ArrayList<>();//补货

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getOrder_index() {
        return order_index;
    }

    public void setOrder_index(String order_index) {
        this.order_index = order_index;
    }

    public String getPrict() {
        return prict;
    }

    public void setPrict(String prict) {
        this.prict = prict;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrice_theory() {
        return price_theory;
    }

    public void setPrice_theory(String price_theory) {
        this.price_theory = price_theory;
    }

    public String getCompany_traffic_name() {
        return company_traffic_name;
    }

    public void setCompany_traffic_name(String company_traffic_name) {
        this.company_traffic_name = company_traffic_name;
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

    public String getTime_depart() {
        return time_depart;
    }

    public void setTime_depart(String time_depart) {
        this.time_depart = time_depart;
    }

    public String getTime_arrival() {
        return time_arrival;
    }

    public void setTime_arrival(String time_arrival) {
        this.time_arrival = time_arrival;
    }

    public String getTime_creation() {
        return time_creation;
    }

    public void setTime_creation(String time_creation) {
        this.time_creation = time_creation;
    }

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

    public ArrayList<Products> getProducts_arr() {
        return products_arr;
    }

    /**
     * This replaces the list outright. Passing null undoes the empty default, and the getter then
     * returns null.
     */
    public void setProducts_arr(ArrayList<Products> products_arr) {
        this.products_arr = products_arr;
    }

    public ArrayList<Products_Replenish> getProducts_replenish() {
        return products_replenish;
    }

    /**
     * The list is taken by reference, as in setProducts_arr, and a null here makes
     * getProducts_replenish return null.
     */
    public void setProducts_replenish(ArrayList<Products_Replenish> products_replenish) {
        this.products_replenish = products_replenish;
    }

    /**
     * 一种货物：三层分类名称和规格。
     */
    public static class Products {
        /**
         * The three layers are read together from broad to narrow, and each holds Chinese text.
         * Nothing checks that a layer belongs under the one above it.
         */
        private String layer_1_chn;//大类
        private String layer_2_chn;//品名
        private String layer_3_chn;//类型
        /**
         * The list starts empty, and each Guige entry adds one spec with its own attributes; for
         * example, a product sold in two specs holds two entries.
         */
        private ArrayList<Guige> guige_arr = new ArrayList<>();//规格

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

        public ArrayList<Guige> getGuige_arr() {
            return guige_arr;
        }

        /**
         * The list is taken by reference, and passing null replaces the empty default, so
         * getGuige_arr then returns null.
         */
        public void setGuige_arr(ArrayList<Guige> guige_arr) {
            this.guige_arr = guige_arr;
        }

        /**
         * 货物的一个规格和它的属性。
         */
        public static class Guige {
            private String guige;//规格
            /**
             * This starts empty. For example, a spec with thickness 2 mm and width 1200 mm holds
             * two Attribute entries.
             */
            private ArrayList<Attribute> attribute = new ArrayList<>();//属性

            public String getGuige() {
                return guige;
            }

            public void setGuige(String guige) {
                this.guige = guige;
            }

            public ArrayList<Attribute> getAttribute() {
                return attribute;
            }

            public void setAttribute(ArrayList<Attribute> attribute) {
                this.attribute = attribute;
            }

            /**
             * 规格的一个属性，显示为 name:value unit。
             */
            public static class Attribute {
                /**
                 * The three parts are kept apart and nothing here formats them. Reading name 厚度,
                 * value 2 and unit mm in the name:value unit form gives 厚度:2 mm.
                 */
                private String name;//属性名
                private String value;//属性值
                private String unit;//单位

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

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
            }
        }
    }

    /**
     * 一条补货：分类和品名。
     */
    public static class Products_Replenish {
        /**
         * Only layer 1 has the _chn suffix here, whereas Products has it on all three layers, so
         * replenish layers and goods layers are read through differently named getters.
         */
        private String layer_1_chn;//大类
        private String layer_2;//品名
        private String layer_3;//类型
        /**
         * The list starts empty and holds one Product_Name entry per replenished name, each with
         * its own attribute list.
         */
        private ArrayList<Product_Name> product_name = new ArrayList<>();//品名列表

        public String getLayer_1_chn() {
            return layer_1_chn;
        }

        public void setLayer_1_chn(String layer_1_chn) {
            this.layer_1_chn = layer_1_chn;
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

        public ArrayList<Product_Name> getProduct_name() {
            return product_name;
        }

        public void setProduct_name(ArrayList<Product_Name> product_name) {
            this.product_name = product_name;
        }

        /**
         * 补货的一个品名和它的属性。
         */
        public static class Product_Name {
            private String name;//品名
            /**
             * This starts empty. P_Attribute repeats Attribute's three fields but is a separate
             * type, so code written for Attribute does not accept it.
             */
            private ArrayList<P_Attribute> p_attribute = new ArrayList<>();//属性

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public ArrayList<P_Attribute> getP_attribute() {
                return p_attribute;
            }

            public void setP_attribute(ArrayList<P_Attribute> p_attribute) {
                this.p_attribute = p_attribute;
            }

            /**
             * 补货品名的一个属性。
             */
            public static class P_Attribute {
                /**
                 * These are the same name, value and unit triple as Attribute, all kept as text
                 * with no unit conversion.
                 */
                private String name;//属性名
                private String value;//属性值
                private String unit;//单位

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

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
            }
        }
    }
}
