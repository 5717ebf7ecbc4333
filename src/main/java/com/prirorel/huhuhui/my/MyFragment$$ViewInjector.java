/*
 * Copies views from an inflated layout into the ten annotated fields of MyFragment, and clears
 * them again. inject is the path ButterKnife takes when the fragment calls ButterKnife.inject.
 * reset undoes exactly the same set of fields, so a field added to one method needs the same entry
 * in the other.
 */
package com.prirorel.huhuhui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import prirorel.R;

public class MyFragment$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, so a missing id stops injection with an error naming the
     * field in the quoted text. The cast that follows fails if the layout declares a different
     * view type for that id.
     */
    public static void inject(ButterKnife.Finder finder, final com.prirorel.huhuhui.my.MyFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.left_back, "field 'leftBack'");
        target.leftBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
        target.titleTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.my_account_layout, "field 'mMyAccountLayout'");
        target.mMyAccountLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.recommend_code, "field 'recommendCode'");
        target.recommendCode = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.my_setting, "field 'mySetting'");
        target.mySetting = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.my_about, "field 'myAbout'");
        target.myAbout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.my_feedback_layout, "field 'mMyFeedbackLayout'");
        target.mMyFeedbackLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.my_faceImageView, "field 'mFaceImageView'");
        target.mFaceImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.my_nickname, "field 'mNickName'");
        target.mNickName = (TextView) view;
        view = finder.findRequiredView(source, R.id.my_phone, "field 'myPhone'");
        target.myPhone = (TextView) view;
    }

    /**
     * Sets every injected field back to null so the fragment stops holding views of a layout it no
     * longer shows.
     */
    public static void reset(com.prirorel.huhuhui.my.MyFragment target) {
        target.leftBack = null;
        target.titleTextView = null;
        target.mMyAccountLayout = null;
        target.recommendCode = null;
        target.mySetting = null;
        target.myAbout = null;
        target.mMyFeedbackLayout = null;
        target.mFaceImageView = null;
        target.mNickName = null;
        target.myPhone = null;
    }
}
