/*
 * Holds the order-management figures as plain strings: cash, goods and credit totals, order counts
 * by state, a tip amount, and a list of statement lines in the inner Managemeng class. There are
 * only getters and setters, with no parsing, defaults or cross-checks, so every field is null
 * until it is set. The fields are declared in two blocks around the accessors; this split has no
 * effect on behaviour.
 */
package com.teldalix.javabean;

import java.util.ArrayList;

/**
 * base：订单管理请求返回
 */

public class DriverPrivate_Order_ManagementJBean {
    /**
     * base：总现金实际流水
     */
    private String all_cash;

    /**
     * base：总货款实际流水
     */
    private String all_goods;

    /**
     * base：单独现金流水
     */
    private String partition;

    /**
     * All counts and amounts are strings, so comparing or summing them needs parsing first;
     * nothing here checks that effective and ineffective add up to total.
     */
    public String getAll_cash() {
        return all_cash;
    }

    public void setAll_cash(String all_cash) {
        this.all_cash = all_cash;
    }

    public String getAll_goods() {
        return all_goods;
    }

    public void setAll_goods(String all_goods) {
        this.all_goods = all_goods;
    }

    public String getPartition() {
        return partition;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }

    /**
     * base：本月累计信用额度流水笔数
     */
    private String credit;

    /**
     * base：订单总数
     */
    private String total;

    /**
     * base：订单待确定和交易失败
     */
    private String ineffective;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * tip_price is declared further down the class; Java fields can be used by methods wherever
     * they are declared.
     */
    public String getTip_price() {
        return tip_price;
    }

    public void setTip_price(String tip_price) {
        this.tip_price = tip_price;
    }

    public String getIneffective() {
        return ineffective;
    }

    public void setIneffective(String ineffective) {
        this.ineffective = ineffective;
    }

    public String getEffective() {
        return effective;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getCancelled() {
        return cancelled;
    }

    public void setCancelled(String cancelled) {
        this.cancelled = cancelled;
    }

    public String getSend() {
        return send;
    }

    public void setSend(String send) {
        this.send = send;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    /**
     * Returns the stored list itself, so changes are shared with whoever supplied it.
     */
    public ArrayList<Managemeng> getManagemengs() {
        return managemengs;
    }

    public void setManagemengs(ArrayList<Managemeng> managemengs) {
        this.managemengs = managemengs;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing instance, as outer.new
     * Managemeng().
     */
    public class Managemeng{
        /**
         * base：流水类型 0现金 1货款 2信用金
         */
        private String moeth;

        /**
         * moeth holds the type code as a String, so callers must compare against the text codes,
         * not ints.
         */
        public String getMoeth() {
            return moeth;
        }

        public void setMoeth(String moeth) {
            this.moeth = moeth;
        }

        /**
         * messg is declared after its accessors but acts like any other field; it stays null until
         * setMessg is called.
         */
        public String getMessg() {
            return messg;
        }

        public void setMessg(String messg) {
            this.messg = messg;
        }

        /**
         * base：流水备注说明
         */
        private String messg;

    }

    /**
     * base：订单小费金额
     */
    private String tip_price;

    /**
     * base：订单交易成功
     */
    private String effective;

    /**
     * base：订单完成
     */
    private String complete;

    /**
     * base：订单取消
     */
    private String cancelled;
    /**
     * base：接收订单
     */
    private String send;

    /**
     * base：推送订单
     */
    private String receive;

    /**
     * base：推送的流水账单
     */
    private ArrayList<Managemeng> managemengs;
}
