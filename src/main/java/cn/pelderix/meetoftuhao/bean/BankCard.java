/*
 * Bank card record with four strings; there are no setters, so the values are fixed once
 * constructed.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

// Bank card details typed in the cashier, sent in the order they were entered.
public class BankCard implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankName;
    private String tailNumber;
    private String holderName;
    private String idCardNumber;

    /**
     * Arguments are stored exactly as passed, with no null, length or format check on any of them,
     * including tailNumber and idCardNumber.
     */
    public BankCard(String bankName, String tailNumber, String holderName, String idCardNumber) {
        this.bankName = bankName;
        this.tailNumber = tailNumber;
        this.holderName = holderName;
        this.idCardNumber = idCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }
}
