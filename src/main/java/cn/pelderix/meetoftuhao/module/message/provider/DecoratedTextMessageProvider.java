/*
 * Renders RongIM text messages with decorations driven by JSON in the message extra. bindView may
 * show an outgoing message as READ, then edits the UIMessage's SpannableStringBuilder in place
 * before the base provider binds it. The edits are keyword colouring, side and phone icons, an
 * image and a placeholder. getContentSummary gives a trimmed, emoji-aware summary, or a fixed
 * summary for empty text whose extra has a certain key. CenteredImageSpan centres icon drawables
 * vertically in their line.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.utils.BitmapUtils;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered for TextMessage content, with the progress, read-state and warning indicators
 * switched off.
 */
@ProviderTag(
        messageContent = TextMessage.class,
        showProgress = false,
        showReadState = false,
        showWarning = false
)
public class DecoratedTextMessageProvider extends TextMessageItemProvider {

	private static final String logTag = DecoratedTextMessageProvider.class.getSimpleName();
	
	/**
	 * Decoration runs before super.bindView, so the builder is already changed when the base
	 * provider binds the view.
	 */
	@Override
	public void bindView(View v, int position, TextMessage content, UIMessage message) {
		
		// 标记显示已读
		boolean isReadEnabled = RongContext.getInstance().getResources().
				getBoolean(R.bool.rc_read_receipt);
		// When read receipts are enabled, a message this user sent 45 s ago with status SENT is
		// shown as READ; one sent 20 s ago stays SENT.
		long durationSent = System.currentTimeMillis() - message.getSentTime();
		if (isReadEnabled
				&& message.getSentStatus() == Message.SentStatus.SENT
				&& TextUtils.equals(message.getSenderUserId(), "" + MyApplication.getCurrentUserId())
				&& durationSent > 30000) {
			message.setSentStatus(Message.SentStatus.READ);
		}

		applyExtras(v, content, message);
		
		super.bindView(v, position, content, message);
	}
	
	/**
	 * 替换emoji表情的显示
	 */
	@Override
	public Spannable getContentSummary(TextMessage data) {
		
		// Null data returns null. Text longer than 100 characters is cut to its first 100 before
		// emoji conversion.
		SpannableString summary = null;
		
		if (data == null) {
			
			return summary;
		}
		
		String message = data.getContent();
		
		if (!TextUtils.isEmpty(message)) {	
			
			if (message.length() > 100) {
				
				message = message.substring(0, 100);
			}
			
			summary = new SpannableString(AndroidEmoji.ensure(message));			
			
		} else {
			
			String extra = data.getExtra();
			
			if (!TextUtils.isEmpty(extra)) {
				
				try {
					
					JSONObject jsonObj = new JSONObject(extra);

					// For empty text, a non-null value under the checked key gives a fixed
					// summary. Otherwise, or if the JSON is malformed, the summary stays null.
					if (!jsonObj.isNull(StringDecrypter.decrypt(""))) {

						summary = new SpannableString(StringDecrypter.decrypt(""));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return summary;
	}
	
	/**
	 * Each key present in the extra adds its own decoration, in the order below, and invalid JSON
	 * skips them all. Each step sees the builder as the earlier steps left it, so the image and
	 * placeholder steps act only if the text is still empty after the icon steps.
	 */
	private void applyExtras(View v, TextMessage content, UIMessage message) {
		
		if (!CommonUtils.isValidJson(content.getExtra())) {
			
			return;
		}
		
		try {
			
			JSONObject jsonObj = new JSONObject(content.getExtra());
			
			// 设置关键词高亮
			if (!jsonObj.isNull(StringDecrypter.decrypt(""))) {
				
				String keyword = jsonObj.optString(StringDecrypter.decrypt(""));
				
				// A default colour string is used unless the extra supplies one. The value goes to
				// Color.parseColor, which throws IllegalArgumentException for anything it cannot
				// parse.
				String color = StringDecrypter.decrypt("");
				if (!jsonObj.isNull(StringDecrypter.decrypt(""))) {

					color = jsonObj.optString(StringDecrypter.decrypt(""));
				}

				highlightText(keyword, color, message);
			}

			// 添加图标
			if (!jsonObj.isNull(StringDecrypter.decrypt(""))) {

				String icon = jsonObj.optString(StringDecrypter.decrypt(""));

				addIconSpan(icon, message, v.getContext());
			}

			// 添加电话图标
			if (!jsonObj.isNull(StringDecrypter.decrypt(""))) {

				String phoneIcon = jsonObj.optString(StringDecrypter.decrypt(""));

				addPhoneSpan(phoneIcon, message, v.getContext());
			}

			// 添加图片
			if (!jsonObj.isNull(StringDecrypter.decrypt(""))) {

				String imagePath = jsonObj.optString(StringDecrypter.decrypt(""));

				appendImageSpan(imagePath, message, v);
			}

			// 添加占位文字
			if (!jsonObj.isNull(StringDecrypter.decrypt(""))) {

				appendPlaceholder(message, v.getContext());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Colours every literal occurrence of the keyword; Pattern.quote turns off regex meaning.
	 * find() returns matches that do not overlap, so "aa" in "aaa" is coloured once, at index 0.
	 */
	private void highlightText(String keyword, String color, UIMessage message) {

		SpannableStringBuilder ssb = message.getTextMessageContent();
		String text = ssb.toString();

		if (!text.contains(keyword)) {
			
			return;
		}

		List<Integer> indexList = new ArrayList<Integer>();

		Pattern p = Pattern.compile(Pattern.quote(keyword));
		Matcher m = p.matcher(text);

		while (m.find()) {

			indexList.add(m.start());
		}

		if (indexList.size() > 0) {

			for (int i = 0; i < indexList.size(); i++) {

				ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color)), indexList.get(i), indexList.get(i) + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Show icon in the left or right side of the text.
	 * @param icon Text that is shown as the icon.
	 * @param message Message model.
	 * @param context Context.
	 */
	private void addIconSpan(String icon, UIMessage message, Context context) {
		// The icon text is added once: appended for sent messages, put first for received ones,
		// and skipped if it already appears anywhere. The drawable covers it only when it is at
		// the very start or end. A received "hi" with icon "[v]" becomes "[v]hi", with the left
		// drawable over 0–3.
		SpannableStringBuilder ssb = message.getTextMessageContent();
		
		if (!ssb.toString().contains(icon)) {
			if (message.getMessageDirection() == Message.MessageDirection.SEND) {
				ssb.append(icon);
			} else {
				ssb.insert(0, icon);
			}
		}
		
		String text = ssb.toString();

		if (text.startsWith(icon)) {
			ssb.setSpan(new CenteredImageSpan(context, R.drawable.icon_video_call_left), 0, icon.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} else if (text.endsWith(icon)) {
			ssb.setSpan(new CenteredImageSpan(context, R.drawable.icon_video_call_right),
					text.length() - icon.length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Show phone icon in the left side of the text and color the rest of the text.
	 * @param icon Text that is shown as the icon.
	 * @param message Message model.
	 * @param context Context.
	 */
	private void addPhoneSpan(String icon, UIMessage message, Context context) {
		// Unless the icon already appears, it is put first followed by a space. Then the phone
		// drawable always covers 0 to the icon's length, and the rest is coloured. Icon "P" on
		// "call" gives "P call", with the image over 0–1 and the colour over 1–6.
		SpannableStringBuilder ssb = message.getTextMessageContent();
		
		if (!ssb.toString().contains(icon)) {
			ssb.insert(0, icon + " ");
		}
		
		String text = ssb.toString();
		
		ssb.setSpan(new CenteredImageSpan(context, R.drawable.chat_bubble_icon_phone), 0, icon.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_black_color)),
				icon.length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Acts only on an empty builder. It appends a prefix that depends on direction, then tries
	 * three bitmap sources in turn: a bundled resource named after the URL's last path segment, a
	 * 50x50 cached copy of the URL, and a default resource. The first bitmap found is added as an
	 * image span.
	 */
	private void appendImageSpan(String url, UIMessage message, View v) {

		SpannableStringBuilder ssb = message.getTextMessageContent();

		if (!TextUtils.isEmpty(ssb)) {

			return;
		}
		
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
			
			ssb.append(StringDecrypter.decrypt(""));
			
		} else if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
			
			ssb.append(StringDecrypter.decrypt(""));
		}
		
		Bitmap bitmap = null;

		// v must be a TextView; its text size sets the smallest size the image is shown at.
		int textSize = (int) ((TextView) v).getTextSize();

		try {

			if (!TextUtils.isEmpty(url)) {

				Uri uri = Uri.parse(url);
				List<String> paths = uri.getPathSegments();
				String name = paths.get(paths.size() - 1);
				// If the marker is missing, indexOf gives -1 and substring throws. The catch then
				// falls through to the cached bitmap.
				name = name.substring(0, name.indexOf(StringDecrypter.decrypt("")));

				bitmap = BitmapUtils.loadResourceBitmap(name, v.getContext());
			}

		} catch (Exception e) {

			Log.e(logTag, e.toString());
		}

		// 加载缓存图片
		if (null == bitmap) {

			bitmap = BitmapUtils.loadCachedBitmap(url, 50, 50);
		}
		
		// 加载默认图片
		if (null == bitmap) {
			
			try {
				
				bitmap = BitmapUtils.loadResourceBitmap(StringDecrypter.decrypt(""), v.getContext());

			} catch (Exception e) {

				Log.e(logTag, e.toString());
			}
		}
		
		if (null != bitmap) {
			
			Drawable drawable = new BitmapDrawable(bitmap);
			
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();

			int boundWidth = textSize;

			// 小于文字大小的图片按文字大小放大
			if (width < textSize && height < textSize) {

				float scale = textSize * 1.0f / width;

				if (scale < textSize * 1.0f / height) {

					height = (int) (height * scale);

				} else {

					height = textSize;
					boundWidth = (int) (width * scale);
				}

			} else {

				boundWidth = width;
			}

			drawable.setBounds(0, 0, boundWidth, height);

			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

			// The span covers only the last of the three spaces added, so the first two act as a
			// gap before the image.
			ssb.append("   ");
			
			int length = ssb.length();
			
			ssb.setSpan(span, length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Acts only on an empty builder. The colour span covers the last four characters, so the
	 * appended text must be at least four characters long, or setSpan gets a negative start.
	 */
	private void appendPlaceholder(UIMessage message, Context context) {

		SpannableStringBuilder ssb = message.getTextMessageContent();

		if (!TextUtils.isEmpty(ssb)) {

			return;
		}

		ssb.append(StringDecrypter.decrypt(""));
		
		int length = ssb.length();
		
		ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_black_color)),
				length - 4, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * getSize sizes the line around the drawable's height, and draw shifts the drawable so it sits
	 * midway between the line's top and bottom.
	 */
	public class CenteredImageSpan extends ImageSpan {  
		  
	    public CenteredImageSpan(Context context, int resourceId) {  
	        super(context, resourceId);  
	    }  
	  
	    @Override  
	    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {  
	        Drawable drawable = getDrawable();  
	        Rect rect = drawable.getBounds();  
	        if (fm != null) {  
	            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();  
	            int fontHeight = fmPaint.bottom - fmPaint.top;  
	            int drHeight = rect.bottom - rect.top;  
	  
	            // With a 40 px drawable and a 32 px font, top is 20 - 8 = 12 and bottom is 20 + 8
	            // = 28. So ascent -28 and descent 12 give a 40 px line box.
	            int top = drHeight / 2 - fontHeight / 4;  
	            int bottom = drHeight / 2 + fontHeight / 4;  
	  
	            fm.ascent = -bottom;  
	            fm.top = -bottom;  
	            fm.bottom = top;  
	            fm.descent = top;  
	        }  
	        // The width reported is the drawable's right bound, which equals its width when its
	        // bounds start at 0.
	        return rect.right;  
	    }  
	  
	    @Override  
	    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,  
	                     Paint paint) {  
	        Drawable drawable = getDrawable();  
	        canvas.save();  
	        // With a line top of 0, a bottom of 50 and a 40 px drawable, transY is (50 - 40) / 2 +
	        // 0 = 5.
	        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;  
	  
	        canvas.translate(x, transY);  
	  
	        drawable.draw(canvas);  
	        canvas.restore();  
	    }  
	}  
}
