/*
 * Holds one picture of a multi-picture entry: id, URL, coordinates, address and sort index. It is
 * Serializable and has only setters, with no getters.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import java.io.Serializable;

/**
 * 多图信息
 */
public class MultiPictureBean implements Serializable {
	private Long pictureId;
	/** 图片连接 */
	private String pictureUrl;
	/** 纬度  */
	private double latitude;
	/** 经度 */
	private double longitude;
	/** 地址 */
	private String address;
	/**  排序索引 */
	private int sortIndex;

	/**
	 * A fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 5827699756813117665L;

	public void setPictureId(Long pictureId) {
		this.pictureId = pictureId;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

}
