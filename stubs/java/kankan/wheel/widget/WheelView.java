/*
 * Stand-in for the android-wheel library's WheelView (kankan.wheel.widget), which no registry
 * serves: a small working wheel with the members the app calls. It draws the visible items around
 * the current one, a vertical drag changes the current item, and changing listeners hear each
 * change.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A vertical wheel of text items; the current item sits in the middle on a highlighted band.
 */
public class WheelView extends View {
    private ArrayWheelAdapter<?> adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final int itemHeight;
    /** Finger position of the drag, moved by one item height for each item passed. */
    private float lastY;
    /** The part of the drag not yet worth a whole item, drawn as an offset. */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (36 * density);
        textPaint.setTextSize(15 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0x22D32F2F);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index, kept within the items; the changing listeners hear it when it differs from
     * the current item.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // This stub clamps an out-of-range index to the nearest item, and to 0 when there are no
        // items. android-wheel instead ignores such an index unless the wheel is cyclic.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int middle = getHeight() / 2;
        canvas.drawRect(0, middle - itemHeight / 2, getWidth(), middle + itemHeight / 2, bandPaint);
        if (adapter == null) {
            return;
        }
        float textMiddle = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float y = middle + i * itemHeight - offset - textMiddle;
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y, textPaint);
        }
    }

    /**
     * Dragging up by one item height moves to the next item, dragging down to the previous one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                offset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = lastY - event.getY();
                int steps = (int) (offset / itemHeight);
                if (steps != 0) {
                    lastY -= steps * itemHeight;
                    offset -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
