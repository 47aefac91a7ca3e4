package com.teldalix.javabean;

/**
 * 描述：订单流水
 *
 */
public class DriverPrivate_EventBus_JavaBean {
    /**
     * Package-private field, so other classes in com.teldalix.javabean can change it directly.
     */
    DriverPrivate_Personal_Model model;

    public DriverPrivate_EventBus_JavaBean(DriverPrivate_Personal_Model model) {
        this.model = model;
    }

    public DriverPrivate_Personal_Model getModel() {
        return model;
    }
}
