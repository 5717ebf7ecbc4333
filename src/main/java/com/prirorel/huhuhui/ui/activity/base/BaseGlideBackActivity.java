/*
 * Activity base that treats a rightward fling, mostly horizontal and longer than 100 pixels, as a
 * back press, and closes with a slide-out-to-the-right animation. dispatchTouchEvent feeds every
 * touch to the gesture detector before normal dispatch, so the swipe is seen even when a child
 * view consumes it.
 */
package com.prirorel.huhuhui.ui.activity.base;

import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import prirorel.R;

public class BaseGlideBackActivity extends BaseActivity {

    protected GestureDetectorCompat activityGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityGestureDetector = new GestureDetectorCompat(this, new ActivityGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return activityGestureDetector.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so it applies to this closing transition; zero means
        // no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.out_from_right);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        activityGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private class ActivityGestureListener extends GestureDetector.SimpleOnGestureListener {

        //最小横向滑动距离
        private float FLING_DISTANCE = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


            // Example: a fling from x=50 to x=200 with 30 pixels of vertical drift gives 150 > 30
            // and 150 > 100, so it goes back.
            float moving_x = e2.getX() - e1.getX();
            float moving_y = Math.abs(e2.getY() - e1.getY());

            //向右滑动且距离足够时返回
            if (moving_x > moving_y && moving_x > FLING_DISTANCE ) {
                onBackPressed();
                return true;
            }
            return false;
        }
    }

}
