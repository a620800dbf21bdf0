/*
 * Serializable record of a post: text, title, media URL, place, creation time, privacy, counters,
 * the publisher and four lists (pictures, comments, topics, likers). Only publisher can be read
 * back through the class; every other field is set-only here.
 */
package cn.pelderix.meetoftuhao.bean;

import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import java.io.Serializable;
import java.util.ArrayList;

public class Dynamic implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private String title;
    private String mediaUrl;
    private String location;
    private String city;
    private String address;
    private long createTime;
    private long dynamicId;
    private int privacy;
    private User publisher;
    private int commentCount;
    /**
     * liked and likeCount are set independently; changing liked does not alter likeCount, so a
     * caller toggling a like must update both.
     */
    private boolean liked;
    private int likeCount;
    /**
     * The list setters store the caller's list itself, not a copy, so later changes to that list
     * show through here; null is accepted and stored.
     */
    private ArrayList<MultiPictureBean> pictures;
    private ArrayList<DynamicComment> comments;
    private ArrayList<Topics> topics;
    private ArrayList<User> likers;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    /**
     * The one getter; it returns null until setPublisher has run.
     */
    public User getPublisher() {
        return publisher;
    }

    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setPictures(ArrayList<MultiPictureBean> pictures) {
        this.pictures = pictures;
    }

    public void setComments(ArrayList<DynamicComment> comments) {
        this.comments = comments;
    }

    public void setTopics(ArrayList<Topics> topics) {
        this.topics = topics;
    }

    public void setLikers(ArrayList<User> likers) {
        this.likers = likers;
    }
}
