/*
 * Binds StartActivity's startVersion text view from the start_version id through ButterKnife's
 * finder, failing if the layout lacks it; reset clears the field to null.
 */
package com.prirorel.huhuhui.ui.activity.base;

import android.view.View;

import butterknife.ButterKnife;

import prirorel.R;

public class StartActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.prirorel.huhuhui.ui.activity.base.StartActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start_version, "field 'startVersion'");
    target.startVersion = (android.widget.TextView) view;
  }

  public static void reset(com.prirorel.huhuhui.ui.activity.base.StartActivity target) {
    target.startVersion = null;
  }
}
