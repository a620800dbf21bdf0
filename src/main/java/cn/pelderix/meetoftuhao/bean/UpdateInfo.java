/*
 * Serializable update notice holding a version, build id, description text and force flag. Some
 * getters read fields under other names: getUrl returns buildId and getContent returns
 * description.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String version;
    private String buildId;
    private String description;
    private Boolean forceUpdate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getContent() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The boxed Boolean stays null until setForceUpdate runs, so unboxing the result in a
     * condition can throw.
     */
    public Boolean isForce() {
        return forceUpdate;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
