/*
 * Serializable profile-page record: view and neighbour counts, score, level, balance, latest post,
 * date theme, tags, photos, the user, relation, appointment and tag counters. Only user can be
 * read back through the class; OtherPersonalHome extends it with more fields.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class PersonalHome implements Serializable {
    private static final long serialVersionUID = 1L;

    private long viewedCount;
    private long neighborsCount;
    /**
     * score is an Integer and stays null until setScore runs, unlike the primitive counters, which
     * default to 0.
     */
    private Integer score;
    private String level;
    private double balance;
    private Dynamic dynamic;
    private DateTheme dateTheme;
    private String[] tags;
    private java.util.List<Pic> pics;
    private User user;
    private int relation;
    private AppointmentMessage appointment;
    /**
     * rankCount and the three tag counters are independent ints; nothing keeps them in step with
     * tags or pics.
     */
    private int rankCount;
    private int imageTagCount;
    private int characterTagCount;
    private int virtualTagCount;

    public void setViewedCount(long viewedCount) {
        this.viewedCount = viewedCount;
    }

    public void setNeighborsCount(long neighborsCount) {
        this.neighborsCount = neighborsCount;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public void setDateTheme(DateTheme dateTheme) {
        this.dateTheme = dateTheme;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to it show here.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Keeps the caller's list reference; null is accepted and stored.
     */
    public void setPics(java.util.List<Pic> pics) {
        this.pics = pics;
    }

    /**
     * The one getter here; it returns null until setUser runs.
     */
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setAppointment(AppointmentMessage appointment) {
        this.appointment = appointment;
    }

    public void setRankCount(int rankCount) {
        this.rankCount = rankCount;
    }

    public void setImageTagCount(int imageTagCount) {
        this.imageTagCount = imageTagCount;
    }

    public void setCharacterTagCount(int characterTagCount) {
        this.characterTagCount = characterTagCount;
    }

    public void setVirtualTagCount(int virtualTagCount) {
        this.virtualTagCount = virtualTagCount;
    }
}
