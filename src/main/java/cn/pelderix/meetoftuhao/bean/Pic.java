/*
 * Serializable picture record holding a path, a url and a thumb as separate strings, with index,
 * size, dimensions, rotation, position, timestamp and a selected flag. Only url, thumb and
 * timestamp can be read back; the rest is set-only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Pic implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String url;
    private String thumb;
    /**
     * index and position are separate ints with separate setters; nothing ties one to the other.
     */
    private int index;
    private int width;
    private int height;
    private int rotation;
    private int position;
    private long timestamp;
    private long size;
    private boolean selected;

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Any int is stored; no range check limits rotation to particular angles.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * A long defaulting to 0, so getTimestamp returns 0 until this runs.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
