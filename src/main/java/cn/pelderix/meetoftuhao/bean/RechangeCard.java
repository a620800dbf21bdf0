/*
 * Card record with two strings and no setters, so the values are fixed once constructed.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

// Recharge card (number and password) typed in the cashier.
public class RechangeCard implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cardName;
    private String cardNumber;

    /**
     * Both arguments are stored as passed, with no null, length or format check.
     */
    public RechangeCard(String cardName, String cardNumber) {
        this.cardName = cardName;
        this.cardNumber = cardNumber;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
