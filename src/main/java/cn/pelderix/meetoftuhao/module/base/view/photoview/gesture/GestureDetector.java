/*
 * Contract for a touch detector that consumes motion events, reports whether it is scaling or
 * dragging, and forwards results to a DragListener.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setListener(DragListener listener);
}
