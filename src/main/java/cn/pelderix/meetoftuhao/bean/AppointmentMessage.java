/*
 * Serializable appointment record with reason, memo, start and end times, state and count; the
 * class exposes setters only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class AppointmentMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reason;
    private String memo;
    /**
     * Both times are plain strings; nothing here parses them or checks that the end follows the
     * start.
     */
    private String startTime;
    private String endTime;
    private int state;
    private int count;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
