/*
 * Holds only the kind of expanded item shown under a pay option.
 */
package cn.pelderix.meetoftuhao.module.pay.model;

/**
 * 支付方式的展开项：1 银行卡，2 充值卡
 */
public class PayOptionExtra {
	public int type;

	public PayOptionExtra(int type) {
		this.type = type;
	}
}
