/*
 * Wraps one Branch_CircuitBean given at construction; there is no setter, so the held reference
 * never changes afterwards.
 */
package com.teldalix.javabean;

/**
 * 描述：编辑专线
 */
public class DriverPrivate_EditCiruitEvent {
    private Branch_CircuitBean branch_circuitBean;

    public Branch_CircuitBean getBranch_circuitBean() {
        return branch_circuitBean;
    }

    public DriverPrivate_EditCiruitEvent(Branch_CircuitBean branch_circuitBean) {
        this.branch_circuitBean = branch_circuitBean;
    }
}
