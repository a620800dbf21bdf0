/*
 * Serializable profile of one user that screens fill through setters and read through getters.
 * Many accessors are aliases, and several reach a field other than the one their name suggests:
 * getBalance reads latitude and getCoinCount reads vip. Trace the field before changing either
 * side. Boxed fields stay null until set and primitives start at zero. isVipOrPaid is the one
 * getter that derives a value instead of returning a field.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

// One field per value; the screens read and write several of them under more than one name.
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Shared by getId, getUserId and setUserId; it is null until setUserId runs.
     */
    private Long id;
    /**
     * All six nick name accessors use this one field, so a write through setName or setNickname
     * shows in every getter.
     */
    private String nickName;
    /**
     * Backs getHeadUrl, getUserAvatar and getAvatar, and setIcon and setAvatar both overwrite it;
     * largeAvatar is kept apart.
     */
    private String headUrl;
    private String largeAvatar;
    /**
     * Reached only through getUserType and setUserType. getGender and setGender use genderType,
     * and setSex writes sex, so these three fields are set independently.
     */
    private Integer gender;
    private Integer age;
    private String city;
    private int reportCount;
    /**
     * No getter reads it in this class; setStatus keeps it a primitive by turning null into 0.
     */
    private int status;
    private String location;
    /**
     * Kept as a double but handed out as an int by getCashLevel.
     */
    private double cashLevel;
    private Integer income;
    /**
     * Returned unchanged by both getIntro and getBirthday, so whatever setIntro stores is also the
     * birthday value.
     */
    private String intro;
    private String job;
    private Integer marriage;
    private Integer role;
    private Integer education;
    private Integer fcoin;
    /**
     * Written by setHeightValue and read by getWeight; there is no setWeight.
     */
    private Double weight;
    /**
     * Written by setWeightValue and read by getScore.
     */
    private Double score;
    /**
     * Backs getLatitude and getBalance. setLatitude may store null, while setBalance takes a
     * primitive double, so after setBalance the field is never null.
     */
    private Double latitude;
    /**
     * Written only by setLongitude. setFcoin stores into the separate fcoin field, which has no
     * getter.
     */
    private Double longitude;
    private Double distance;
    private String email;
    private String mobile;
    private String school;
    private String company;
    private String tags;
    private String hometown;
    /**
     * Shared by getVip, getFlag, getCoinCount, setVip and setFlag, and read by isVipOrPaid.
     */
    private Integer vip;
    /**
     * No setter exists in this class, so on an object built with new User() and its setters it
     * stays null, and isVipOrPaid then depends on vip alone.
     */
    private Integer vipState;
    private Integer phoneBound;
    /**
     * vipEndTime, certifyState, rongToken and chatLimitType have getters but no setters here, so
     * such an object reads null or 0 for them.
     */
    private String vipEndTime;
    private int certifyState;
    private String rongToken;
    /**
     * Read by both getLevel and getUserLevel.
     */
    private int level;
    private int sex;
    private int genderType;
    /**
     * charmLevel, vipLevel, payLevel, rank, mark, remark, signature, the five counts, createTime,
     * goodsMap and extraInfo have setters only.
     */
    private int charmLevel;
    private int vipLevel;
    private int payLevel;
    private int rank;
    private int chatLimitType;
    private String mark;
    private String remark;
    private String signature;
    private long viewCount;
    private long likeCount;
    private long fansCount;
    private long followCount;
    private long giftCount;
    private long createTime;
    /**
     * setGoodsMap stores the caller's map reference without copying, so later changes the caller
     * makes show through this object.
     */
    private ConcurrentHashMap<Integer, Goods> goodsMap;
    private String extraInfo;

    /**
     * Leaves boxed fields null and primitives at zero or false.
     */
    public User() {
    }

    // user id
    public Long getId() {
        return id;
    }

    public Long getUserId() {
        return id;
    }

    public void setUserId(Long id) {
        this.id = id;
    }

    // nick name
    public String getNickName() {
        return nickName;
    }

    public String getNick() {
        return nickName;
    }

    public String getUserName() {
        return nickName;
    }

    public String getNickname() {
        return nickName;
    }

    public void setName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    // head image url
    public String getHeadUrl() {
        return headUrl;
    }

    public String getUserAvatar() {
        return headUrl;
    }

    public String getAvatar() {
        return headUrl;
    }

    public void setIcon(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setAvatar(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public void setLargeAvatar(String largeAvatar) {
        this.largeAvatar = largeAvatar;
    }

    // gender (0 woman, 1 man)
    public Integer getUserType() {
        return gender;
    }

    public void setUserType(Integer gender) {
        this.gender = gender;
    }

    // age
    public Integer getAge() {
        return age;
    }

    public Integer getUserAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    // city
    public String getCity() {
        return city;
    }

    public void setProvince(String city) {
        this.city = city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    /**
     * Takes a boxed Integer so a missing status becomes 0 instead of failing on unboxing.
     */
    public void setStatus(Integer status) {
        this.status = status == null ? 0 : status;
    }

    // voice introduction url
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    // voice introduction seconds
    public int getCashLevel() {
        // The cast truncates toward zero, so 12.9 reads as 12 and -1.5 as -1. Values beyond the
        // int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int) cashLevel;
    }

    public void setCashLevel(double cashLevel) {
        this.cashLevel = cashLevel;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    // birthday "y-m-d"
    public String getIntro() {
        return intro;
    }

    public String getBirthday() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public Integer getMarriage() {
        return marriage;
    }

    public void setMarriage(Integer marriage) {
        this.marriage = marriage;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getEducation() {
        return education;
    }

    public void setEducation(Integer education) {
        this.education = education;
    }

    public void setFcoin(Integer fcoin) {
        this.fcoin = fcoin;
    }

    // height in cm
    public Double getWeight() {
        return weight;
    }

    public void setHeightValue(Double weight) {
        this.weight = weight;
    }

    // weight in kg
    public Double getScore() {
        return score;
    }

    public void setWeightValue(Double score) {
        this.score = score;
    }

    // coin balance
    public Double getLatitude() {
        return latitude;
    }

    /**
     * Returns latitude, the same value getLatitude gives.
     */
    public Double getBalance() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Takes a primitive, so a caller passing a null Double fails at unboxing before this body
     * runs.
     */
    public void setBalance(double latitude) {
        this.latitude = latitude;
    }

    // F-coin balance
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    // VIP mark, set to 1 after a purchase
    public Integer getVip() {
        return vip;
    }

    public Integer getFlag() {
        return vip;
    }

    public Integer getPhoneBound() {
        return phoneBound;
    }

    /**
     * Returns vip, the same value as getVip and getFlag.
     */
    public Integer getCoinCount() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public void setFlag(Integer vip) {
        this.vip = vip;
    }

    public void setPhoneBound(Integer phoneBound) {
        this.phoneBound = phoneBound;
    }

    public Integer getVipState() {
        return vipState;
    }

    /**
     * Yields 1 when vipState is exactly 0 or vip is above 0, otherwise 0, and a null in either
     * field just makes that half false. Examples: vipState null with vip 1 gives 1, vipState 2
     * with vip 0 gives 0, and vipState 0 with vip null gives 1.
     */
    public int isVipOrPaid() {
        return (vipState != null && vipState == 0) || (vip != null && vip > 0) ? 1 : 0;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public int getCertifyState() {
        return certifyState;
    }

    public String getRongToken() {
        return rongToken;
    }

    public int getLevel() {
        return level;
    }

    public int getUserLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getChatLimitType() {
        return chatLimitType;
    }

    public int getGender() {
        return genderType;
    }

    public void setGender(int genderType) {
        this.genderType = genderType;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPayLevel(int payLevel) {
        this.payLevel = payLevel;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public void setGiftCount(long giftCount) {
        this.giftCount = giftCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGoodsMap(ConcurrentHashMap<Integer, Goods> goodsMap) {
        this.goodsMap = goodsMap;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
