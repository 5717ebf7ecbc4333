/*
 * Binds the title, finish button and code input of SetRecommendCodeActivity to views in the given
 * source and wires the back view to finishActivity; reset nulls those three fields.
 */
package com.prirorel.huhuhui.my.recommend_code;

import android.view.View;

import butterknife.ButterKnife;

import prirorel.R;

public class SetRecommendCodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.prirorel.huhuhui.my.recommend_code.SetRecommendCodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = (android.widget.TextView) view;
    // The finish button is stored as a TextView, matching the field's declared type rather than a
    // Button.
    view = finder.findRequiredView(source, R.id.finish_button, "field 'finishButton'");
    target.finishButton = (android.widget.TextView) view;
    // The input is cast to EditText; a different widget type under this id would fail with a
    // ClassCastException here.
    view = finder.findRequiredView(source, R.id.recommend_code_text, "field 'recommendCodeText'");
    target.recommendCodeText = (android.widget.EditText) view;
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

  /**
   * Only fields are cleared; the back view's click listener set in inject stays attached.
   */
  public static void reset(com.prirorel.huhuhui.my.recommend_code.SetRecommendCodeActivity target) {
    target.titleTextView = null;
    target.finishButton = null;
    target.recommendCodeText = null;
  }
}
