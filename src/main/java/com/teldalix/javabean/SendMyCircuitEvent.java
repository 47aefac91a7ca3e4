/*
 * Carries one Branch_CircuitBean reference fixed at construction, the same payload shape as
 * DriverPrivate_EditCiruitEvent.
 */
package com.teldalix.javabean;

public class SendMyCircuitEvent {
    private Branch_CircuitBean branch_circuitBean;

    public SendMyCircuitEvent(Branch_CircuitBean branch_circuitBean) {
        this.branch_circuitBean = branch_circuitBean;
    }

    public Branch_CircuitBean getBranch_circuitBean() {
        return branch_circuitBean;
    }
}
