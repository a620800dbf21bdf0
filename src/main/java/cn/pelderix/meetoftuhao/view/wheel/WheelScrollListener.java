/*
 * Started fires once per scroll, and finished fires when the wheel has settled.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/** Told when a WheelView starts and stops scrolling. */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
