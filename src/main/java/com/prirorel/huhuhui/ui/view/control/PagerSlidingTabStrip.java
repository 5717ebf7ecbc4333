package com.prirorel.huhuhui.ui.view.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip above the pages of a ViewPager, as the served library draws it.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    /**
     * Only the two-argument constructor, which layout inflation uses.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
