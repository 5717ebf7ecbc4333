/*
 * Fills ProgramFragments' four view fields with the views that have the matching ids in source,
 * casting each one to its field's type. findRequiredView raises an error naming the field when an
 * id is not found. reset sets the same four fields back to null so the fragment no longer holds
 * those views.
 */
package com.prirorel.huhuhui.program;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirorel.huhuhui.ui.view.control.PagerSlidingTabStrip;

import prirorel.R;

public class ProgramFragments$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramFragments target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_back, "field 'leftBack'");
    target.leftBack = view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (PagerSlidingTabStrip) view;
  }

  public static void reset(ProgramFragments target) {
    target.leftBack = null;
    target.titleTextView = null;
    target.pager = null;
    target.tabs = null;
  }
}
