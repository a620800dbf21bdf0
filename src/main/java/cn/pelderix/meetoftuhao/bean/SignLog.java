/*
 * Serializable record of one sign-in day: setters fill day, voucher count, status and the signed
 * flag, and only status and signed can be read back, through getSignState and isToday.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class SignLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private int day;
    private int voucherCount;
    private int status;
    private boolean signed;

    public void setDay(int day) {
        this.day = day;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }

    public int getSignState() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isToday() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}
