/*
 * Holds only the bank's display name.
 */
package com.norveren.teabusiness.bean;

/**
 * 可提款的银行。
 */
public class BankCard {
    private String bankName;

    public String getBankName() {
        return bankName;
    }
}
