/*
 * Binds the three TextView fields of RecommendCodeActivity to views found in the given source and
 * wires the back view's click to finishActivity; reset later nulls those same fields again.
 */
package com.prirorel.huhuhui.my.recommend_code;

import android.view.View;

import butterknife.ButterKnife;

import prirorel.R;

public class RecommendCodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.prirorel.huhuhui.my.recommend_code.RecommendCodeActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so a layout missing
    // any of these ids stops injection right here.
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.channel_code, "field 'channelCode'");
    target.channelCode = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.institution_name, "field 'institutionName'");
    target.institutionName = (android.widget.TextView) view;
    // The back view is fetched only to attach a listener and is kept in no field, so reset has
    // nothing to clear for it and leaves the listener in place.
    view = finder.findRequiredView(source, R.id.left_back, "method 'finishActivity'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.finishActivity();
        }
      });
  }

  public static void reset(com.prirorel.huhuhui.my.recommend_code.RecommendCodeActivity target) {
    target.titleTextView = null;
    target.channelCode = null;
    target.institutionName = null;
  }
}
