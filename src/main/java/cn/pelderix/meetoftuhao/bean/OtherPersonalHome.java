package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

// Parsed like PersonalHome, plus talk history, reviews and the profile texts.
public class OtherPersonalHome implements Serializable {
    private static final long serialVersionUID = 1L;

    private long viewedCount;
    private long neighborsCount;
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
    private int rankCount;
    private int imageTagCount;
    private int characterTagCount;
    private int virtualTagCount;
    private java.util.List<TalkHistory> talkHistories;
    private int favorableCount;
    private java.util.List<FavorableInfo> favorables;
    private String age;
    private String height;
    private String job;
    private String weight;
    private String hobby;
    private String education;
    private String residence;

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

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setPics(java.util.List<Pic> pics) {
        this.pics = pics;
    }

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

    public java.util.List<TalkHistory> getTalkHistories() {
        return talkHistories;
    }

    public void setTalkHistory(java.util.List<TalkHistory> talkHistories) {
        this.talkHistories = talkHistories;
    }

    public int getPraiseCount() {
        return favorableCount;
    }

    public void setFavorableCount(int favorableCount) {
        this.favorableCount = favorableCount;
    }

    public java.util.List<FavorableInfo> getFavorables() {
        return favorables;
    }

    public void setFavorableInfos(java.util.List<FavorableInfo> favorables) {
        this.favorables = favorables;
    }

    public String getAge() {
        return age;
    }

    public void setFee(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setGiftFee(String height) {
        this.height = height;
    }

    public String getJob() {
        return job;
    }

    public void setNeighborPrice(String job) {
        this.job = job;
    }

    public String getWeight() {
        return weight;
    }

    public void setMeetingFee(String weight) {
        this.weight = weight;
    }

    public String getHobby() {
        return hobby;
    }

    public void setFriendFee(String hobby) {
        this.hobby = hobby;
    }

    public String getEducation() {
        return education;
    }

    public void setNeighborFee(String education) {
        this.education = education;
    }

    public String getResidence() {
        return residence;
    }

    public void setViewFee(String residence) {
        this.residence = residence;
    }
}
