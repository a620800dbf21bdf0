/*
 * Callback through which a gesture detector reports drag deltas and the start and velocity of a
 * fling.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview.gesture;

public interface DragListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);
}
