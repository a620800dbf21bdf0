/*
 * Holds one user's settings and state as a mutable, serializable object: account values, call
 * pricing and limits, call toggles and profile text. Setters store values as given with no checks,
 * and getters return them. The block of getters at the end reads existing fields, so one field can
 * appear under several names; for example, chargeRate is behind four price getters. Boxed fields
 * start null, so callers such as the call utilities compare getAutoLogin() with null before
 * unboxing it.
 */
package cn.pelderix.meetoftuhao.bean;

import cn.pelderix.meetoftuhao.StringDecrypter;

import java.io.Serializable;

public class UserDataConfig implements Serializable {
    /**
     * Fixed so that instances serialized by one build can be read by another. Changing it makes
     * previously stored objects fail with InvalidClassException when read.
     */
    private static final long serialVersionUID = -848065730559413655L;

    /**
     * Null until setAutoLogin is called. Unboxing a null getAutoLogin() throws
     * NullPointerException, which is why readers check for null first.
     */
    private Boolean autoLogin;
    private String nickname;
    /**
     * balance and level are also boxed, so they read as null, not 0, on a fresh instance.
     */
    private Double balance;
    private Integer level;
    private boolean online;
    private boolean busy;

    // Default values for the profile text fields; school and company share the signature default
    private static String defaultAvatar = StringDecrypter.decrypt("");
    private static String defaultSignature = StringDecrypter.decrypt("");
    private static String defaultProvince = StringDecrypter.decrypt("");
    private static String defaultCity = StringDecrypter.decrypt("");
    /**
     * Static initializers run top to bottom, so defaultSignature must be declared and set above
     * this line. If it were moved below, school and company would start as null.
     */
    private static String defaultSchool = defaultSignature;
    private static String defaultJob = StringDecrypter.decrypt("");
    private static String defaultHobby = StringDecrypter.decrypt("");
    private static String defaultCompany = defaultSignature;

    private int bonus;
    private int extra;

    private boolean inCall;
    private int pointCost;
    private int duration;
    private int score;
    private String token;
    private int vipLevel;
    private int rank;

    private boolean muted;
    private boolean recording;
    private boolean videoEnabled;
    private boolean audioEnabled;
    private int callType = 1;
    private boolean enabled;
    private boolean freeCallEnabled;
    private boolean inAppNotifyEnabled;
    private boolean warningEnabled;

    private int rechargeCount;
    private int callCount;
    private int freeTime;
    private int maxTime;
    private int timeLimit;

    /**
     * These initializers run only when an instance is constructed. Deserialization of this
     * Serializable class skips them, so a stored form that lacks a field restores it as 0, false
     * or null. It does not get these defaults (callInterval 3, chargeRate 100.0, maxCount 100).
     */
    private int callInterval = 3;
    private int callMode = 0;
    /**
     * chargeRate, minPrice and maxPrice are boxed. setChargeRate(null) makes all four price
     * getters below return null.
     */
    private Double chargeRate = 100.0;
    private int maxCount = 100;
    private int freeCount = 0;
    private Double minPrice = 10.0;
    private int priceLevel = 0;
    private Double maxPrice = 100.0;
    private int coins = 0;
    private int gender = 1;
    /**
     * Each new instance starts from the shared default strings. The setters below replace them for
     * that instance only.
     */
    private String avatar = defaultAvatar;
    private String signature = defaultSignature;
    private String province = defaultProvince;
    private String city = defaultCity;
    private String school = defaultSchool;
    private String company = defaultCompany;
    private String job = defaultJob;
    private String hobby = defaultHobby;

    public Boolean getAutoLogin() { return autoLogin; }
    public void setAutoLogin(Boolean autoLogin) { this.autoLogin = autoLogin; }

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }

    public Double getBalance() { return balance; }
    public void setBalance(Double balance) { this.balance = balance; }

    public Integer getLevel() { return level; }
    public void setLevel(Integer level) { this.level = level; }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setCallInterval(int callInterval) {
        this.callInterval = callInterval;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    public void setChargeRate(Double chargeRate) {
        this.chargeRate = chargeRate;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public void setMinPrice(Double minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(Double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setPriceLevel(int priceLevel) {
        this.priceLevel = priceLevel;
    }

    public void setPointCost(int pointCost) {
        this.pointCost = pointCost;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getRechargeCount() {
        return rechargeCount;
    }

    public void setRechargeCount(int rechargeCount) {
        this.rechargeCount = rechargeCount;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    // the names the screens read some of the values above under
    public Double getPricePerMinute() {
        return chargeRate;
    }

    /**
     * getPricePerMinute, getCallPrice, getVoicePrice and getPrice all return chargeRate; there is
     * no separate field for each price. So setChargeRate(50.0) makes each of them return 50.0.
     */
    public Double getCallPrice() {
        return chargeRate;
    }

    public Double getVoicePrice() {
        return chargeRate;
    }

    public Double getPrice() {
        return chargeRate;
    }

    /**
     * getCallDuration and getVoiceDuration mirror getDuration. After setDuration(60), all three
     * return 60.
     */
    public int getCallDuration() {
        return duration;
    }

    public int getVoiceDuration() {
        return duration;
    }

    /**
     * Returns callInterval, which is 3 until setCallInterval changes it.
     */
    public int getBillingUnit() {
        return callInterval;
    }

    /**
     * Returns freeCount, which is 0 by default and set by setFreeCount.
     */
    public int getFreeCallLimit() {
        return freeCount;
    }

    /**
     * Returns callMode, 0 by default.
     */
    public int getPresentsMode() {
        return callMode;
    }

    /**
     * Returns maxCount, 100 by default. After setMaxCount(20) this returns 20.
     */
    public int getRecordingRate() {
        return maxCount;
    }

    /**
     * Returns the extra field, 0 unless setExtra was called.
     */
    public int getFilterFlag() {
        return extra;
    }

    /**
     * Returns bonus, which is written only through setBonus.
     */
    public int getConfigState() {
        return bonus;
    }

    /**
     * Returns timeLimit, which is written only through setTimeLimit.
     */
    public int getStatus() {
        return timeLimit;
    }

    /**
     * Returns token as stored by setToken; null until then.
     */
    public String getCallAccount() {
        return token;
    }

    /**
     * Returns muted, so setMuted(true) makes this true.
     */
    public boolean isRestricted() {
        return muted;
    }

    /**
     * enabled and the three flags after it have no setter in this class, so they read false on any
     * newly constructed instance.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFreeCallEnabled() {
        return freeCallEnabled;
    }

    public boolean isInAppNotifyEnabled() {
        return inAppNotifyEnabled;
    }

    public boolean isWarningEnabled() {
        return warningEnabled;
    }
}
