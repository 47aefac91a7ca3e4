package com.teldalix.javabean;

/**
 * 支付宝/微信 收支记录的一条流水（余额明细列表的一行）。
 * Filled field by field from the records reply; amount and orderNo arrive as total_amount and
 * out_trade_no.
 */
public class AlipayModel {
    private String total_amount;//金额
    private String pay_method;//Alipay / WeChat / Information
    private String pay_surplus;//recharge / withdrawals / information_expenditure / information_refund
    private String time_creation;//创建时间(GMT)
    private String out_trade_no;//订单号
    private String trade_status;//effective / complete / ineffective

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getPay_surplus() {
        return pay_surplus;
    }

    public void setPay_surplus(String pay_surplus) {
        this.pay_surplus = pay_surplus;
    }

    public String getTime_creation() {
        return time_creation;
    }

    public void setTime_creation(String time_creation) {
        this.time_creation = time_creation;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }
}
