/*
 * Holds a visit fee result: Amount and Rule as BigDecimal, null until set, and an int State that
 * is 0 until set, which is neither listed code.
 */
package com.lanrorex.monkeydoor.model;

import java.math.BigDecimal;

public class VisitFeeResult {
    private BigDecimal Amount;
    private BigDecimal Rule;
    private int State; //1:已符合规则；2：未符合规则

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public BigDecimal getRule() {
        return Rule;
    }

    public void setRule(BigDecimal rule) {
        Rule = rule;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }
}
