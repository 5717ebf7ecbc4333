/*
 * Stand-in for the android-wheel library's array adapter (kankan.wheel.widget.adapters), which no
 * registry serves: the items of a WheelView, shown as their text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a wheel, taken from an array.
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    /**
     * The text shown for item index, or "" outside the array.
     */
    public CharSequence getItemText(int index) {
        // Out of range gives "" here; the library gives null.
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : "";
    }
}
