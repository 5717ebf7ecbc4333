/*
 * Binds four views of InfoFragment's layout to its fields by resource id. inject looks each one up
 * through the Finder as a required view, which fails when the id is absent, and casts it to the
 * field's type. reset sets the same four fields back to null.
 */
package com.prirorel.huhuhui.information;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirorel.huhuhui.ui.view.control.PagerSlidingTabStrip;

import prirorel.R;

public class InfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_back, "field 'leftBack'");
    target.leftBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (PagerSlidingTabStrip) view;
  }

  public static void reset(InfoFragment target) {
    target.leftBack = null;
    target.titleTextView = null;
    target.pager = null;
    target.tabs = null;
  }
}
