/*
 * Fills ProgramSubFragment's four view fields with the views that have the matching ids in source:
 * the sub-board list, the empty-state layout, the web view and the poster grid. findRequiredView
 * raises an error naming the field when an id is not found. reset sets the same four fields back
 * to null.
 */
package com.prirorel.huhuhui.program;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import prirorel.R;

public class ProgramSubFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramSubFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mList, "field 'mainList'");
    target.mainList = (ListView) view;
    view = finder.findRequiredView(source, R.id.list_empty, "field 'empty'");
    target.empty = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.program_detail, "field 'programDetail'");
    target.programDetail = (WebView) view;
    view = finder.findRequiredView(source, R.id.program_list, "field 'programList'");
    target.programList = (RecyclerView) view;
  }

  public static void reset(ProgramSubFragment target) {
    target.mainList = null;
    target.empty = null;
    target.programDetail = null;
    target.programList = null;
  }
}
