/*
 * Static, mutable map from package name to app key for the payment SDK; it starts empty.
 */
package cn.pelderix.meetoftuhao.module.pay.config;

import java.util.HashMap;
import java.util.Map;

public class PayConfig {
	/** KiwiPay app key per package name; none is shipped, so KiwiPay init gets no key. */
	public static final Map<String, String> KIWI_APP_KEYS = new HashMap<String, String>();
}
