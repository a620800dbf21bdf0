/*
 * Serializable holder of a call's channel name, token, app id and uid, filled through setters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Agora implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelName;
    private String token;
    private String appId;
    private int uid;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Returns the token field.
     */
    public String getCallerAccount() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the appId field.
     */
    public String getCalleeAccount() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returns the int uid field, 0 until setUid runs.
     */
    public int getState() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
