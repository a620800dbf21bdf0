/*
 * A Button that sets its alpha to 0.6 on touch down and back to 1 on up or cancel, only while
 * enabled, then hands every event to Button as usual.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 按下时变暗的按钮
 */
public class PressButton extends Button {

	public PressButton(Context context) {
		super(context);
	}

	public PressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PressButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled button leaves its alpha as it is.
		if (isEnabled()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setAlpha(0.6f);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setAlpha(1f);
					break;
			}
		}
		// Always delegates so clicks and pressed state keep working; the result is Button's own.
		return super.onTouchEvent(event);
	}
}
