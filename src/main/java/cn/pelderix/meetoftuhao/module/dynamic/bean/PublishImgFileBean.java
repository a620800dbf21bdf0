/*
 * Holds one image of a post: local path, remote URL, width and height, upload token, object key,
 * MD5 and sort order. Each field has a plain getter and setter. It is Serializable, and toString
 * joins the labelled fields into one string.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import cn.pelderix.meetoftuhao.StringDecrypter;

import java.io.Serializable;

public class PublishImgFileBean implements Serializable {
	/** 文件路径 */
	private String imagePath;
	/** 文件 */
	private String imageUrl;
	/** 宽度 */
	private double width;
	/** 高度 */
	private double height;
	/** 文件token */
	private String uploadToken;
	/** key值 */
	private String objectKey;
	/** md5 */
	private String md5;
	/** 顺序 */
    private int sortOrder;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public String getUploadToken() {
		return uploadToken;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * A fixed serialVersionUID keeps serialized images readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -5326026218814308475L;

	@Override
	public String toString() {
		String st = StringDecrypter.decrypt("");
		String w = StringDecrypter.decrypt("");
		String h = StringDecrypter.decrypt("");
		String t = StringDecrypter.decrypt("");
		String k = StringDecrypter.decrypt("");
		String m = StringDecrypter.decrypt("");
		// Each label is followed by its value, and null fields print as the text null. imageUrl
		// and sortOrder are not part of the string.
		return st+imagePath+w+width+h+height+t+uploadToken+k+objectKey+m+md5;
	}
}
