/*
 * Binds the six annotated view fields of SetInputItemActivity. inject looks up each id in the
 * given source through ButterKnife's finder and casts the view to the field's widget type. reset
 * sets the same fields back to null. findRequiredView fails with an error naming the quoted field
 * when an id is missing, so inject must run after the layout is set.
 */
package com.prirorel.huhuhui.ui.activity.base;

import android.view.View;

import butterknife.ButterKnife;

import prirorel.R;

public class SetInputItemActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.prirorel.huhuhui.ui.activity.base.SetInputItemActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_back, "field 'leftBack'");
    target.leftBack = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.finish_button, "field 'finishButton'");
    target.finishButton = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.item_content, "field 'itemContent'");
    target.itemContent = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.item_left_words, "field 'itemLeftWord'");
    target.itemLeftWord = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.item_hint, "field 'itemHint'");
    target.itemHint = (android.widget.TextView) view;
  }

  public static void reset(com.prirorel.huhuhui.ui.activity.base.SetInputItemActivity target) {
    target.leftBack = null;
    target.titleTextView = null;
    target.finishButton = null;
    target.itemContent = null;
    target.itemLeftWord = null;
    target.itemHint = null;
  }
}
