/*
 * Serializable bill entry pairing an operator with a bill name, both readable; id can be set but
 * has no getter.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class PhoneBillName implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String operator;
    private String billName;

    public void setId(int id) {
        this.id = id;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }
}
