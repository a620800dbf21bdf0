/*
 * Holds one page of a paged result: its items, an offset string for requesting the next page and
 * an empty flag, each set through its own setter with no check tying them together.
 */
package frame.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果: the page's items, the offset of the next page and whether the server has no more.
 */
public class PageList<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<T> list;
	private String offset;
	private boolean empty;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	/**
	 * Returns the stored flag, not whether list has items, so a page with items may still report
	 * true.
	 */
	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
}
