package com.teldalix.javabean;

/**
 * 线路的行业/产品分类的一个选项。select is the tick the grid shows and starts false.
 */
public class DriverPrivate_Circuit_JavaBean {
    private String _id;//分类id，作为下一级的 PID
    private String chn;//分类名称
    private boolean select;//是否选中

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getChn() {
        return chn;
    }

    public void setChn(String chn) {
        this.chn = chn;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
