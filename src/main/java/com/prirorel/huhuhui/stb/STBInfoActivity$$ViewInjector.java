/*
 * Binds each view field of STBInfoActivity to its view in the layout, and clears those fields
 * again. inject looks up each id in source through the ButterKnife finder and casts the result to
 * the field's declared type. reset sets the same fields back to null, so the activity must not use
 * its views after reset has run.
 */
package com.prirorel.huhuhui.stb;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import prirorel.R;

public class STBInfoActivity$$ViewInjector {
     /**
      * Each lookup passes findRequiredView a field description, which names the field in the error
      * raised when that id is absent from source. A missing id therefore stops injection here
      * instead of leaving a null field. Each cast must match the widget type in the layout, or a
      * ClassCastException follows.
      */
     public static void inject(ButterKnife.Finder finder, final com.prirorel.huhuhui.stb.STBInfoActivity target, Object source) {
         View view;
         view = finder.findRequiredView(source, R.id.left_back, "field 'leftBack'");
         target.leftBack = (ImageView) view;
         view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
         target.titleTextView = (TextView) view;
         view = finder.findRequiredView(source, R.id.equipment_manufacturer, "field 'manufacturer'");
         target.manufacturer = (EditText) view;
         view = finder.findRequiredView(source, R.id.equipment_model, "field 'model'");
         target.model = (EditText) view;
         view = finder.findRequiredView(source, R.id.equipment_dealer, "field 'dealer'");
         target.dealer = (EditText) view;
         view = finder.findRequiredView(source, R.id.equipment_user_name, "field 'userName'");
         target.userName = (EditText) view;
         view = finder.findRequiredView(source, R.id.equipment_mobile, "field 'mobile'");
         target.mobile = (EditText) view;
         // districtFrame and buyDateFrame are the rows the activity makes clickable. district and
         // buyDate are the text views inside them that show the chosen values.
         view = finder.findRequiredView(source, R.id.equipment_district_frame, "field 'districtFrame'");
         target.districtFrame = (LinearLayout) view;
         view = finder.findRequiredView(source, R.id.equipment_district, "field 'district'");
         target.district = (TextView) view;
         view = finder.findRequiredView(source, R.id.equipment_buy_date_frame, "field 'buyDateFrame'");
         target.buyDateFrame = (LinearLayout) view;
         view = finder.findRequiredView(source, R.id.equipment_buy_date, "field 'buyDate'");
         target.buyDate = (TextView) view;
         view = finder.findRequiredView(source, R.id.equipment_stb_id, "field 'stbId'");
         target.stbId = (EditText) view;
         view = finder.findRequiredView(source, R.id.equipment_ca_id, "field 'caId'");
         target.caId = (EditText) view;
         view = finder.findRequiredView(source, R.id.equipment_sc_id, "field 'scId'");
         target.scId = (EditText) view;
         view = finder.findRequiredView(source, R.id.commit, "field 'commit'");
         target.commit = (TextView) view;
     }

     /**
      * Clears all fifteen fields that inject sets, so the activity stops holding references to its
      * views.
      */
     public static void reset(com.prirorel.huhuhui.stb.STBInfoActivity target) {
         target.leftBack = null;
         target.titleTextView = null;
         target.manufacturer = null;
         target.model = null;
         target.dealer = null;
         target.userName = null;
         target.mobile = null;
         target.districtFrame = null;
         target.district = null;
         target.buyDateFrame = null;
         target.buyDate = null;
         target.stbId = null;
         target.caId = null;
         target.scId = null;
         target.commit = null;
     }
 }
