/*
 * Serves items from a fixed array, and reads outside it return null instead of throwing.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/** Wheel adapter over a String array; a null array is an empty wheel. */
public class StringArrayWheelAdapter implements WheelAdapter {

    private final String[] items;

    public StringArrayWheelAdapter(String[] items) {
        this.items = items != null ? items : new String[0];
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Negative or too large indexes give null.
        if (index < 0 || index >= items.length) {
            return null;
        }
        return items[index];
    }
}
