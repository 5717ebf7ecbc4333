/*
 * Binds the six view fields of STBServiceActivity: the back button, the search bar and its text,
 * the filter icon, the pull-to-refresh list and the empty placeholder. reset clears them again.
 * Each lookup goes through the finder, and each cast must match the widget type in the layout.
 */
package com.prirorel.huhuhui.stb;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import prirorel.R;

public class STBServiceActivity$$ViewInjector {
     /**
      * findRequiredView names the field in the error it raises when an id is absent from source.
      */
     public static void inject(ButterKnife.Finder finder, final com.prirorel.huhuhui.stb.STBServiceActivity target, Object source) {
         View view;
         view = finder.findRequiredView(source, R.id.left_back, "field 'leftBack'");
         target.leftBack = (ImageView) view;
         view = finder.findRequiredView(source, R.id.title_search_bar, "field 'titleSearchBar'");
         target.titleSearchBar = (LinearLayout) view;
         view = finder.findRequiredView(source, R.id.title_search_text, "field 'titleSearchText'");
         target.titleSearchText = (TextView) view;
         view = finder.findRequiredView(source, R.id.screen_icon, "field 'screenIcon'");
         target.screenIcon = (ImageView) view;
         view = finder.findRequiredView(source, R.id.mList, "field 'mainList'");
         target.mainList = (PullToRefreshListView) view;
         view = finder.findRequiredView(source, R.id.list_empty, "field 'emptyPlaceHold'");
         target.emptyPlaceHold = (LinearLayout) view;
     }

     /**
      * Sets every field that inject assigned back to null.
      */
     public static void reset(com.prirorel.huhuhui.stb.STBServiceActivity target) {
         target.leftBack = null;
         target.titleSearchBar = null;
         target.titleSearchText = null;
         target.screenIcon = null;
         target.mainList = null;
         target.emptyPlaceHold = null;
     }
 }
