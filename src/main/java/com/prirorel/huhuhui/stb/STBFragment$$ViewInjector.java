/*
 * Binds the thirteen views of the after-sales screen to STBFragment's fields and clears them
 * again. The fragment runs the injection with its root view as the source each time onCreateView
 * runs.
 */
package com.prirorel.huhuhui.stb;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import prirorel.R;

public class STBFragment$$ViewInjector {
  /**
   * Each lookup searches source for one id and casts the found view to the field type.
   * findRequiredView raises an error naming the field if an id is missing, so every one of these
   * views must be in the layout. The two branch groups (address, name and hotline, numbered 1 and
   * 2) are bound separately, so the fragment can fill the first and second branch on their own.
   */
  public static void inject(ButterKnife.Finder finder, final STBFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_face, "field 'userFace'");
    target.userFace = (ImageView) view;
    view = finder.findRequiredView(source, R.id.user_phone, "field 'userPhone'");
    target.userPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_address1, "field 'serviceAddress1'");
    target.serviceAddress1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_name1, "field 'serviceName1'");
    target.serviceName1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_hotL_line1, "field 'serviceHotLine1'");
    target.serviceHotLine1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_address2, "field 'serviceAddress2'");
    target.serviceAddress2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_name2, "field 'serviceName2'");
    target.serviceName2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_hotL_line2, "field 'serviceHotLine2'");
    target.serviceHotLine2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.stb_info_frame, "field 'stbInfoFrame'");
    target.stbInfoFrame = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.stb_model, "field 'stbModel'");
    target.stbModel = (TextView) view;
    view = finder.findRequiredView(source, R.id.stb_service_frame, "field 'stbServiceFrame'");
    target.stbServiceFrame = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ad1, "field 'ad1'");
    target.ad1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ad2, "field 'ad2'");
    target.ad2 = (ImageView) view;
  }

  /**
   * Nulls all thirteen bound fields so the fragment stops referencing the views.
   */
  public static void reset(STBFragment target) {
    target.userFace = null;
    target.userPhone = null;
    target.serviceAddress1 = null;
    target.serviceName1 = null;
    target.serviceHotLine1 = null;
    target.serviceAddress2 = null;
    target.serviceName2 = null;
    target.serviceHotLine2 = null;
    target.stbInfoFrame = null;
    target.stbModel = null;
    target.stbServiceFrame = null;
    target.ad1 = null;
    target.ad2 = null;
  }
}
