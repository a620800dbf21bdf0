/*
 * Turns a stream of single-pointer touch events into drag and fling callbacks on a DragListener.
 * ACTION_DOWN records the start point and opens a VelocityTracker. ACTION_MOVE reports deltas only
 * once movement from that point passes the touch slop. ACTION_UP computes velocity and may report
 * a fling, and both ACTION_UP and ACTION_CANCEL release the tracker. The tracker, last position
 * and dragging flag carry over between calls, so events must arrive in gesture order, starting
 * with a down.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import cn.pelderix.meetoftuhao.StringDecrypter;
import frame.util.Logger;

public class PhotoGestureDetector implements GestureDetector {

    private static final String TAG = StringDecrypter.decrypt("");
    /**
     * Holds the down position until a drag starts, then the last reported drag position; each
     * delta is measured from it.
     */
    float lastX;
    float lastY;
    /**
     * Both values are in pixels scaled for the screen density of the given context, and
     * minFlingVelocity is compared with pixels-per-second values.
     */
    final float minFlingVelocity;
    final float touchSlop;

    /**
     * Created on each down, then recycled and cleared on up or cancel, so it is null outside a
     * gesture.
     */
    private VelocityTracker velocityTracker;
    private boolean dragging;
    protected DragListener listener;

    @Override
    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public PhotoGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Package-private and non-final, so a subclass in this package can report other coordinates;
     * every position read in onTouchEvent goes through these two methods.
     */
    float getEventX(MotionEvent event) {
        return event.getX();
    }

    float getEventY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true for every action, so the view keeps receiving the rest of the gesture;
        // actions not listed here are ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    Logger.log(TAG, StringDecrypter.decrypt(""));
                }

                lastX = getEventX(ev);
                lastY = getEventY(ev);
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getEventX(ev);
                final float y = getEventY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                if (!dragging) {
                    // Example: with a slop of 8, dx 3 and dy 4 give a distance of 5, so no drag
                    // starts yet; lastX is not moved, so later moves are measured from the down
                    // point until the total passes the slop.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    // The listener is called without a null check, so setListener must be called
                    // before the first drag.
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Besides the down and up events, only moves made while dragging reach the
                    // tracker.
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    if (null != velocityTracker) {
                        lastX = getEventX(ev);
                        lastY = getEventY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();

                        // If the velocity reaches the minimum, perform a fling
                        if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        return true;
    }
}
