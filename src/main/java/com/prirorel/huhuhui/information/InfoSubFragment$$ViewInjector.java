/*
 * Binds InfoSubFragment's pull-to-refresh list and its empty placeholder to mainList and
 * emptyPlaceHold by resource id, each as a required lookup. reset clears both fields to null.
 */
package com.prirorel.huhuhui.information;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import prirorel.R;

public class InfoSubFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InfoSubFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mList, "field 'mainList'");
    target.mainList = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.list_empty, "field 'emptyPlaceHold'");
    target.emptyPlaceHold = (LinearLayout) view;
  }

  public static void reset(InfoSubFragment target) {
    target.mainList = null;
    target.emptyPlaceHold = null;
  }
}
