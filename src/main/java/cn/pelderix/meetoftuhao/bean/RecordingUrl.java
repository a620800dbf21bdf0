/*
 * Serializable status and url pair; only url can be read back, status is set-only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class RecordingUrl implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private String url;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
