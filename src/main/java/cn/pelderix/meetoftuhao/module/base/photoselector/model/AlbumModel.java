/*
 * Serializable album entry with a name, a photo count, a cover image path and a checked flag. The
 * three-argument constructor starts unchecked. increaseCount adds one in place and is the only way
 * to change the count after construction.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.model;

import java.io.Serializable;

public class AlbumModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int count;
	private String coverPath;
	private boolean checked;

	public AlbumModel(String name, int count, String coverPath) {
		this(name, count, coverPath, false);
	}

	public AlbumModel(String name, int count, String coverPath, boolean checked) {
		this.name = name;
		this.count = count;
		this.coverPath = coverPath;
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void increaseCount() {
		count++;
	}
}
