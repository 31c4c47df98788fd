/*
 * Holds one BigDecimal Amount with a getter and setter; BigDecimal keeps decimal values exact, and
 * the field is null until set.
 */
package com.lanrorex.monkeydoor.model;

import java.math.BigDecimal;

/**
 * 预约费用
 */

public class FileFeeResult {
    private BigDecimal Amount;

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }
}
