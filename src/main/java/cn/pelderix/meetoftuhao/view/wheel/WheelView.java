/*
 * Wheel picker with its own scroll state: currentItem is the item in the middle, and
 * scrollingOffset is the pixel shift of the drawing from it. Drags go straight to doScroll, while
 * flings and snapping run through a Scroller that computeScroll reads, and doScroll moves
 * currentItem whenever the offset passes a whole item. When the motion stops, justify snaps the
 * nearest item into the band, and finishScrolling then tells the scroll listeners and the now-item
 * listener.
 */
package cn.pelderix.meetoftuhao.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/** Vertical wheel picker: drag or fling the items, the one in the middle band is the current item. */
public class WheelView extends View {

    /**
     * Rows the measured height is made for; drawing adds one more row beyond each edge.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 400;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Twice the 18sp text size in pixels: at density 2 that is 72 px, so the default height is 360
     * px plus padding.
     */
    private int itemHeight;
    /**
     * Pixel shift since currentItem was centred; a positive value moves the items down, toward
     * earlier ones, and doScroll keeps it under one item height.
     */
    private int scrollingOffset;
    private boolean scrolling;
    private boolean justifying;
    /**
     * Last Scroller position read, so computeScroll passes only the change to doScroll.
     */
    private int lastScrollY;
    private Scroller scroller;
    private final GestureDetector gestureDetector;
    private final TextPaint itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
    private NowItemClickListener nowItemClickListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        itemHeight = (int) (textSize * 2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Keeps currentItem inside the new list; an empty adapter leaves it at 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    /** Out-of-range indexes wrap round on a cyclic wheel and are ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo keeps the result non-negative: index -1 with 12 items gives ((-1 %
            // 12) + 12) % 12 = 11.
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public String getCurrentItemValue() {
        return adapter == null ? null : adapter.getItem(currentItem);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setNowitemClickListener(NowItemClickListener listener) {
        this.nowItemClickListener = listener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String getItemText(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            String text = adapter.getItem(i);
            if (text != null) {
                maxWidth = Math.max(maxWidth, (int) centerPaint.measureText(text));
            }
        }
        // Widest item text plus one itemHeight of margin, then padding; resolveSize lets an exact
        // or smaller parent size win.
        int width = resolveSize(maxWidth + itemHeight + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // half is 3, so seven rows are drawn: the five visible ones and one beyond each edge,
        // which shows while scrollingOffset shifts the rows.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            TextPaint paint = i == 0 ? centerPaint : itemPaint;
            float y = centerY + i * itemHeight + scrollingOffset;
            // Subtracting half of descent plus ascent centres the text vertically on y instead of
            // setting its baseline there.
            canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        // GestureDetector returns false on the up event after a plain drag, so the wheel snaps
        // then; a fling or a tap returns true and is left to its own handling.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP && !justifying) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (scrolling) {
                // A touch stops a running fling or snap where it is; scrolling stays true, and the
                // listeners are not told that it finished.
                scroller.forceFinished(true);
                justifying = false;
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap counts only inside the middle band, within half an item height of the centre,
            // and only while the wheel is not moving.
            if (!scrolling && Math.abs(e.getY() - getHeight() / 2f) < itemHeight / 2f) {
                notifyNowItem();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the finger's movement reversed, so it is negated: dragging down gives a
            // positive delta.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = currentItem * itemHeight + scrollingOffset;
            // A non-cyclic fling is bounded to 0 .. (count - 1) × itemHeight; a cyclic one gets
            // half of Integer.MAX_VALUE either way, which in effect is no bound.
            int max = cyclic ? Integer.MAX_VALUE / 2 : (getItemsCount() - 1) * itemHeight;
            int min = cyclic ? -max : 0;
            startScrolling();
            justifying = false;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, min, max);
            invalidate();
            return true;
        }
    };

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Whole items passed, truncated toward zero: with itemHeight 40, an offset of 30 plus a
        // delta of 25 gives 55, which is one step to currentItem - 1 with 15 left over.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // At the first or last item the steps are cut to what is left, and the offset past
            // that end is then dropped, so a non-cyclic wheel stops at its ends.
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        currentItem = pos;
        scrollingOffset -= steps * itemHeight;
        if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    /** Scrolls the nearest item into the middle band. */
    private void justify() {
        int count = getItemsCount();
        int offset = scrollingOffset;
        if (Math.abs(offset) > itemHeight / 2) {
            // Past half an item the snap moves on to the neighbour, if one exists in that
            // direction.
            boolean canMove = cyclic || (offset > 0 ? currentItem > 0 : currentItem < count - 1);
            if (canMove) {
                // With itemHeight 40, an offset of 25 becomes -15, so the wheel scrolls 15 more
                // and lands on the previous item; an offset of 10 stays 10, and the wheel goes
                // back 10 to the same item.
                offset += offset < 0 ? itemHeight : -itemHeight;
            }
        }
        if (offset != 0) {
            lastScrollY = 0;
            startScrolling();
            justifying = true;
            // The Scroller runs from 0 to offset, and computeScroll feeds each negated change to
            // doScroll, which brings scrollingOffset to 0 or across a full item.
            scroller.startScroll(0, 0, 0, offset, JUSTIFY_DURATION);
            invalidate();
        } else {
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        if (!scrolling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            invalidate();
        } else if (justifying) {
            // Applies any part of the snap that the last frame missed, so the item lands exactly
            // in the band.
            int rest = lastScrollY - scroller.getFinalY();
            if (rest != 0) {
                doScroll(rest);
            }
            finishScrolling();
        } else {
            // A finished fling still needs a snap, and justify starts one as a justifying scroll.
            justify();
        }
    }

    private void finishScrolling() {
        justifying = false;
        // The flag check makes the listeners and notifyNowItem fire once per scroll, even when
        // justify finds nothing left to do.
        if (scrolling) {
            scrolling = false;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            notifyNowItem();
        }
        invalidate();
    }

    private void notifyNowItem() {
        if (nowItemClickListener != null) {
            nowItemClickListener.onNowItemClick(getCurrentItemValue());
        }
    }

    public interface NowItemClickListener {
        void onNowItemClick(String currentItemText);
    }
}
