/*
 * Binds the views of the install-address screen to the fields of STBAreaActivity and later clears
 * them. inject must run after the layout is set, because each lookup searches the source for an
 * id.
 */
package com.prirorel.huhuhui.stb;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import prirorel.R;

public class STBAreaActivity$$ViewInjector {
  /**
   * Looks up each id in source and casts the view to the field's widget type. findRequiredView
   * raises an error naming the field when an id is absent, so the layout must contain all eight
   * views.
   */
  public static void inject(ButterKnife.Finder finder, final STBAreaActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_back, "field 'leftBack'");
    target.leftBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.finish_button, "field 'finishButton'");
    target.finishButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.stb_province_frame, "field 'stbProvinceFrame'");
    target.stbProvinceFrame = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.stb_province, "field 'stbProvince'");
    target.stbProvince = (TextView) view;
    view = finder.findRequiredView(source, R.id.stb_area_frame, "field 'stbAreaFrame'");
    target.stbAreaFrame = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.stb_area, "field 'stbArea'");
    target.stbArea = (TextView) view;
    view = finder.findRequiredView(source, R.id.stb_address, "field 'stbAddress'");
    target.stbAddress = (EditText) view;
  }

  /**
   * Sets all eight bound fields back to null so the activity no longer holds the views.
   */
  public static void reset(STBAreaActivity target) {
    target.leftBack = null;
    target.titleTextView = null;
    target.finishButton = null;
    target.stbProvinceFrame = null;
    target.stbProvince = null;
    target.stbAreaFrame = null;
    target.stbArea = null;
    target.stbAddress = null;
  }
}
