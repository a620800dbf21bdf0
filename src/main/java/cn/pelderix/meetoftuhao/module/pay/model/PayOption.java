/*
 * A pay method entry with type, title, icon, channel, optional tips and a list of expanded child
 * items.
 */
package cn.pelderix.meetoftuhao.module.pay.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式（分组）：type 1 直接支付，type 2 展开填写卡信息
 */
public class PayOption {
	public int type;
	public String title;
	public int iconRes;
	public String channel;
	public String tips;
	public List<PayOptionExtra> children = new ArrayList<PayOptionExtra>();

	public PayOption(int type, String title, int iconRes, String channel) {
		this.type = type;
		this.title = title;
		this.iconRes = iconRes;
		this.channel = channel;
	}

	/**
	 * Replaces any existing children with the single extra and returns this for chaining.
	 */
	public PayOption setExtra(PayOptionExtra extra) {
		children.clear();
		children.add(extra);
		return this;
	}
}
