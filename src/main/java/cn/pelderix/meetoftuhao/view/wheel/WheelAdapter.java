/*
 * Count and text of the items, read by index from 0.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/** Items shown by a WheelView. */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
