/*
 * Two read-only ints with no setters in the class; both stay 0 unless filled by other means.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

// Message limits for non-paying users: how many partners and how many messages each (0 = no limit).
public class LimitConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private int userLimit;
    private int messageLimit;

    public int getUserLimit() {
        return userLimit;
    }

    public int getMessageLimit() {
        return messageLimit;
    }
}
