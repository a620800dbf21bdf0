/*
 * Serializable through PersonalHome; with no serialVersionUID declared here, the runtime derives
 * one from this class's structure, so adding or removing members changes it.
 */
package cn.pelderix.meetoftuhao.bean;

// Parsed like PersonalHome, plus talk history, reviews and the profile texts.
public class OtherPersonalHome extends PersonalHome {

    /**
     * Profile texts such as age, height and weight are strings, so no numeric parsing or range
     * check happens here.
     */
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

    public java.util.List<TalkHistory> getTalkHistories() {
        return talkHistories;
    }

    /**
     * Singular name, but it stores the whole list read back by getTalkHistories; the reference is
     * kept, not copied.
     */
    public void setTalkHistory(java.util.List<TalkHistory> talkHistories) {
        this.talkHistories = talkHistories;
    }

    /**
     * Returns favorableCount, which is set on its own and not derived from the size of the
     * favorables list, so the two can disagree.
     */
    public int getPraiseCount() {
        return favorableCount;
    }

    public void setFavorableCount(int favorableCount) {
        this.favorableCount = favorableCount;
    }

    public java.util.List<FavorableInfo> getFavorables() {
        return favorables;
    }

    /**
     * Stores the list read back by getFavorables; null is accepted and returned unchanged.
     */
    public void setFavorableInfos(java.util.List<FavorableInfo> favorables) {
        this.favorables = favorables;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }
}
