/*
 * Holds one posted state: id, text, privacy, tags, publish status, praise count, location,
 * distance, avatar, times, title, video, images and coordinates. DynamicShowStateActivity reads
 * getPublishStatus on the items in PublishQueue.queue to choose its status view. locationName,
 * distance, avatarUrl, longitude and latitude have getters but no setters in this class. The
 * object is Serializable, and toString builds a labelled summary that includes each image's own
 * toString.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import cn.pelderix.meetoftuhao.StringDecrypter;

import java.io.Serializable;
import java.util.List;

/**
 * 状态实体类
 */
public class PublishStateBean implements Serializable {

	private static final long serialVersionUID = 7419228452229210970L;

	/** 状态ID */
	private int stateId;
	/** 状态内容 */
	private String content;
	/** 可见性 */
	private Integer privacy;
	/** 标签集合 */
	private List<String> tags;
	/**
	 * DynamicShowStateActivity treats 0 as still publishing and shows its failed view for any
	 * other value.
	 */
	private int publishStatus;
	/** 点赞数量 */
	private int praiseCount;
	/** 地址 */
	private String locationName;
	/** 距离 */
	private Double distance;
	/** 头像 */
	private String avatarUrl;
	/** 创建时间 */
	private String createTime;
	/** 更新时间 */
    private String updateTime;

    private String title;

    private String videoUrl;

    private List<PublishImgFileBean> images;

	/**
	 * With no setter here, longitude and latitude keep 0.0 unless filled in another way, such as
	 * deserialization.
	 */
	private double longitude;

	private double latitude;

	public int getStateId() {
		return stateId;
	}

	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getPrivacy() {
		return privacy;
	}

	public void setPrivacy(Integer privacy) {
		this.privacy = privacy;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public int getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(int publishStatus) {
		this.publishStatus = publishStatus;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getLocationName() {
		return locationName;
	}

	public Double getDistance() {
		return distance;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public List<PublishImgFileBean> getImages() {
		return images;
	}

	public void setImages(List<PublishImgFileBean> images) {
		this.images = images;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String id = StringDecrypter.decrypt("");
		String con = StringDecrypter.decrypt("");
		String p = StringDecrypter.decrypt("");
		String paise = StringDecrypter.decrypt("");
		String address = StringDecrypter.decrypt("");
		String d = StringDecrypter.decrypt("");
		String url = StringDecrypter.decrypt("");
		String t = StringDecrypter.decrypt("");
		// Each value follows its label. Unset references such as content, privacy or distance
		// appear as null.
		sb.append(id+stateId);
		sb.append(con+content);
		sb.append(p+privacy);
		sb.append(paise+praiseCount);
		sb.append(address+locationName);
		sb.append(d+distance);
		sb.append(url+avatarUrl);
		sb.append(t+createTime);

		// The image section is added only for a non-null, non-empty list. For two images it
		// appends the count 2, then entries that start with 0 and 1, each holding that image's
		// toString, then a closing string.
		if (images != null && !images.isEmpty()) {

			sb.append(StringDecrypter.decrypt("") + images.size());
			for (int i = 0; i < images.size(); i++) {
				// The int index is converted first, so each entry starts with its number, for
				// example 0, followed by the label.
				sb.append(i + StringDecrypter.decrypt("") + images.get(i).toString());
			}
			sb.append(StringDecrypter.decrypt(""));
		}
		return sb.toString();
	}
}
