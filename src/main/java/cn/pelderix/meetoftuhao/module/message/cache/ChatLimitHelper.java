/*
 * Caps how many different peers, and how many messages per peer, the current user may send while
 * limiting is on. The counts sit in a map of pair key to count, stored in ObjectCache under
 * countKeyPrefix plus the current user ID. isLimitEnabled gates every check using the global
 * limitConfig, the user's limit type, coin status and isLowId. shouldLimit only reads the map,
 * while limitMessage increments it, writes it back, reacts in the chat screen once a peer's quota
 * is reached and tags the message extra. hideKeyboard and showLimitDialog serve that UI side.
 */
package cn.pelderix.meetoftuhao.module.message.cache;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.event.EventDispatcher;
import cn.pelderix.meetoftuhao.module.base.view.CallTipDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.NetworkUtils;
import frame.util.ObjectCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

public class ChatLimitHelper {

	public static final String countKeyPrefix = StringDecrypter.decrypt("");
	public static final String pairKeyPrefix = StringDecrypter.decrypt("");
	
	/**
	 * Returns false only when the ID differs from the StringDecrypter result and parses to a
	 * number above 10000. Anything unparsable, null included, leaves id at 0 and so counts as low:
	 * "abc" gives true, "10000" gives true, "10001" gives false.
	 */
	public static boolean isLowId(String otherSideId) {
		
		long id = 0;
		
		if (!TextUtils.equals(otherSideId, StringDecrypter.decrypt(""))) {
			
			try {
				id = Long.parseLong(otherSideId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			if (id > 10000) {
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * All five conditions must hold: both quotas positive, chat limit type 1, no coins and a peer
	 * that is not low. If any one fails, counting is skipped entirely.
	 */
	public static boolean isLimitEnabled(String otherSideId) {
		
		return MyApplication.limitConfig.getUserLimit() > 0
				&& MyApplication.limitConfig.getMessageLimit() > 0
				&& MyApplication.currentUser.getChatLimitType() == 1
				&& !MyApplication.hasCoins()
				&& !isLowId(otherSideId);
	}

	/**
	 * Returns true when one more message to otherSideId would still fit, and false both when
	 * limiting is off and when a quota is full; it never writes the map. With userLimit 3 and
	 * messageLimit 5, a peer at 4 gives true and a peer at 5 gives false. A new peer gives true
	 * only while fewer than 3 peers are stored.
	 */
	@SuppressWarnings("unchecked")
	public static boolean shouldLimit(String otherSideId) {
		
		if (!isLimitEnabled(otherSideId)) {
			
			return false;
		}

		ObjectCache<Map<String, Integer>> cache = new ObjectCache<Map<String, Integer>>();
		// A missing map for this user means nothing has been counted yet, so counting starts from
		// an empty map.
		Map<String, Integer> countMap = cache.get(countKeyPrefix + MyApplication.getCurrentUserId());
		
		if (countMap == null) {
			
			countMap = new HashMap<String, Integer>();
		}

		// Prefix, current user ID and peer ID are joined with no separator.
		String pairKey = pairKeyPrefix + MyApplication.getCurrentUserId() + otherSideId;

		if ((countMap.containsKey(pairKey)
				&& countMap.get(pairKey) < MyApplication.limitConfig.getMessageLimit())

				||

				(!countMap.containsKey(pairKey)
				&& MyApplication.limitConfig.getUserLimit() - countMap.size() > 0)) {

			return true;
		}

		return false;
	}
	
	/**
	 * Returns the message with its extra set when this send was counted. Returns null when the
	 * extra already yields a non-empty value, when limiting is off, or when the peer's message
	 * quota or the distinct-peer quota is full; in those cases the map and the message are left
	 * untouched.
	 */
	@SuppressWarnings("unchecked")
	public static Message limitMessage(Message message) {
		
		// 有特殊标记则不限制
		if (!TextUtils.isEmpty(ChatMessageHelper.extractMessageExtra(message))) {
			
			return null;
		}
		
		if (!isLimitEnabled(message.getTargetId())) {

			return null;
		}
		
		MessageContent content = message.getContent();
		
		ObjectCache<Map<String, Integer>> cache = new ObjectCache<Map<String, Integer>>();
		Map<String, Integer> countMap = cache.get(countKeyPrefix + MyApplication.getCurrentUserId());

		if (countMap == null) {

			countMap = new HashMap<String, Integer>();
		}

		String pairKey = pairKeyPrefix + MyApplication.getCurrentUserId() + message.getTargetId();

		// 如果此对象已经发送过消息，但次数没满
		if ((countMap.containsKey(pairKey)
				&& countMap.get(pairKey) < MyApplication.limitConfig.getMessageLimit())) {

			// With messageLimit 5, a peer at 2 moves to 3. A count never goes past messageLimit,
			// because increments only happen below it.
			countMap.put(pairKey, countMap.get(pairKey) + 1);

			// 如果此对象没有发送过消息，但人数没满
		} else if ((!countMap.containsKey(pairKey)
				&& MyApplication.limitConfig.getUserLimit() - countMap.size() > 0)) {

			// The first message to a new peer takes one of the userLimit slots and also counts as
			// message 1 for that peer.
			countMap.put(pairKey, 1);
			
			// 次数或人数已满
		} else {
			
			return null;
		}

		// Saves the updated map under the same per-user key, so later calls to shouldLimit and
		// limitMessage see the new count.
		ObjectCache.put(countKeyPrefix + MyApplication.getCurrentUserId(), countMap);

		// The lookup key for NetworkUtils storage joins a StringDecrypter prefix, the current user
		// ID and the peer ID. Any object cached under the value read back is removed before the
		// quota-reached handling below.
		final String callbackKey = NetworkUtils.getString(StringDecrypter.decrypt("") + MyApplication.getCurrentUserId() + message.getTargetId());

		// 如果存在，则移除
		if (new ObjectCache<Object>().get(callbackKey) != null) {
			
			ObjectCache.remove(callbackKey);
		}
		
		// 显示引导文案
		if (countMap.get(pairKey) >= MyApplication.limitConfig.getMessageLimit()
				&& (TextUtils.equals(CommonUtils.getTopActivityName(MyApplication.getInstance2()),
						ChatFragmentActivity.class.getCanonicalName())
						|| BaseActivity.currentActivity instanceof ChatFragmentActivity)) {

			// 文本发送次数满，隐藏键盘
			if (content instanceof TextMessage) {
				
				ChatLimitHelper.hideKeyboard(BaseActivity.currentActivity);
				
				// Sends the callback key through EventDispatcher to whatever is registered for it.
				EventDispatcher.getInstance().notifyMessage(callbackKey);
				
			} else if (content instanceof VoiceMessage) {
				
				EventDispatcher.getInstance().notifyMessage(callbackKey);
				
				// 图片发送次数满，重新打开会话界面
			} else if (content instanceof ImageMessage) {
				
				((ChatFragmentActivity) BaseActivity.currentActivity).finish();
				
				// For images, the current chat screen is finished and a private chat with the same
				// peer is started again, titled with a value read from NetworkUtils storage.
				RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity,
						message.getTargetId() + "", NetworkUtils.getString(StringDecrypter.decrypt("")));
			}
		}
		
		// 追加扩展标记
		String extra = JsonUtils.wrapInJson(StringDecrypter.decrypt(""));
		
		// Only text, voice and image contents get the extra. Other content types have still been
		// counted but are returned without it.
		if (content instanceof TextMessage) {
			
			((TextMessage) content).setExtra(extra);
			
		} else if (content instanceof VoiceMessage) {
			
			((VoiceMessage) content).setExtra(extra);
			
		} else if (content instanceof ImageMessage) {
			
			((ImageMessage) content).setExtra(extra);
		}
		
		message.setContent(content);
		
		return message;
	}
	
	/**
	 * peekDecorView returns null while the window has no decor yet, so the keyboard is hidden only
	 * when both the decor view and the input method manager are present.
	 */
	public static void hideKeyboard(Activity activity) {

        View decorView = activity.getWindow().peekDecorView();     
        
        InputMethodManager imm = (InputMethodManager) activity
        		.getSystemService(StringDecrypter.decrypt(""));
        
        if (decorView != null && imm != null) {
        	
        	imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);         	
        }
    }  
	
	/**
	 * Shows the quota dialog at most once per user. The per-user flag defaults to true and is
	 * cleared before the quota check, so if either quota is 100 or more the flag is still used up
	 * and the dialog never appears for that user.
	 */
	public static void showLimitDialog(Activity activity) {
		
		boolean firstStartChat = NetworkUtils.getBoolean(StringDecrypter.decrypt("") + MyApplication.getCurrentUserId(), true);
		
		if (firstStartChat) {
			
			NetworkUtils.putBoolean(StringDecrypter.decrypt("") + MyApplication.getCurrentUserId(), false);
			
			// 配置值达到100时不显示
			if (MyApplication.limitConfig.getUserLimit() < 100
					&& MyApplication.limitConfig.getMessageLimit() < 100) {
				
				CallTipDialog callTipDialog = new CallTipDialog(activity);
				
				callTipDialog.setLimits(MyApplication.limitConfig.getUserLimit(),
						MyApplication.limitConfig.getMessageLimit());
				
				callTipDialog.show();
			}
		}
	}
}
