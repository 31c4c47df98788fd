/*
 * Holds one string, PayContext, behind a plain getter and setter with no checks.
 */
package com.lanrorex.monkeydoor.model;

public class AliAppPayInfo {
    private String PayContext;

    public String getPayContext() {
        return PayContext;
    }

    public void setPayContext(String payContext) {
        PayContext = payContext;
    }
}
