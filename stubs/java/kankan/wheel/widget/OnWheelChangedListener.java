/*
 * Stand-in for the android-wheel library's listener (kankan.wheel.widget), which no registry
 * serves: only the member the app calls.
 */
package kankan.wheel.widget;

/**
 * Hears each change of a wheel's current item.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
