/*
 * Builds the personal page titled 我: a cached layout with the user's avatar, nickname and phone,
 * plus five entries that open the account, recommend-code, settings, feedback and about screens.
 * onCreateView inflates or reuses the root view, injects the annotated fields through the
 * generated injector, and wires the click listeners in init. onStart then calls resetView, so the
 * profile area reflects the current login state each time the fragment starts. Every entry first
 * checks UserMangerHelper.isDefaultUserLogin and calls showLoginDialog instead of navigating when
 * no user is logged in.
 */
package com.prirorel.huhuhui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirorel.huhuhui.my.myprofile.MyInformationActivity;
import com.prirorel.huhuhui.my.recommend_code.RecommendCodeActivity;
import com.prirorel.huhuhui.my.recommend_code.SetRecommendCodeActivity;
import com.prirorel.huhuhui.my.setting.AboutActivity;
import com.prirorel.huhuhui.my.setting.SettingMyAccountSettingActivity;
import com.prirorel.huhuhui.ui.activity.base.BaseFragment;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.ui.view.control.CircleTransform;
import com.squareup.picasso.Picasso;

import prirorel.R;

public class MyFragment extends BaseFragment {
    public static final int ID = 106;
    @InjectView(R.id.left_back)
    ImageView leftBack;
    @InjectView(R.id.title_text_view)
    TextView titleTextView;
    @InjectView(R.id.my_account_layout)
    RelativeLayout mMyAccountLayout;
    @InjectView(R.id.recommend_code)
    LinearLayout recommendCode;

    @InjectView(R.id.my_setting)
    LinearLayout mySetting;
    @InjectView(R.id.my_about)
    LinearLayout myAbout;

    @InjectView(R.id.my_feedback_layout)
    LinearLayout mMyFeedbackLayout;
    @InjectView(R.id.my_faceImageView)
    ImageView mFaceImageView;
    @InjectView(R.id.my_nickname)
    TextView mNickName;
    @InjectView(R.id.my_phone)
    TextView myPhone;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only on the first call and kept in the view field, so later
        // calls reuse the same hierarchy instead of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.somain_my, null);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Injection and init run on every call, even for a reused view, so fields are rebound and
        // each entry's listener is replaced rather than added a second time.
        ButterKnife.inject(this, view);
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing here rather than in onCreateView lets a login or profile change made in
        // another screen show up when the user returns to this fragment.
        resetView();
    }

    private void init() {
        leftBack.setVisibility(View.GONE);
        titleTextView.setText("我");
        mMyAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserMangerHelper.isDefaultUserLogin()) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyInformationActivity.class);
                    startActivity(intent);
                }
            }
        });
        recommendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserMangerHelper.isDefaultUserLogin()) {
                    showLoginDialog();
                } else {
                    // A recommend code counts as unset when it is null, empty or the literal text
                    // "null". For example, a stored "null" opens SetRecommendCodeActivity, while
                    // any other value such as "A1B2" opens RecommendCodeActivity.
                    if (UserMangerHelper.getRecommendCode() == null|| "".equals(UserMangerHelper.getRecommendCode()) || "null".equals(UserMangerHelper.getRecommendCode())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SetRecommendCodeActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), RecommendCodeActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        mySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserMangerHelper.isDefaultUserLogin()) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingMyAccountSettingActivity.class);
                    startActivity(intent);
                }
            }
        });
        mMyFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserMangerHelper.isDefaultUserLogin()) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SuggestActivity.class);
                    startActivity(intent);
                }
            }
        });


        myAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserMangerHelper.isDefaultUserLogin()) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AboutActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the refresh to the UI thread through the host activity, so it can be called from a
     * background callback; getActivity() must be non-null when it is called.
     */
    public void resetView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserMangerHelper.isDefaultUserLogin()) {
                    String imageURL = UserMangerHelper.getDefaultUserFaceUrl();
                    // A non-empty face URL is loaded and cropped by CircleTransform, with the
                    // default face shown until the image arrives. A null or empty URL loads the
                    // default face directly, without the circle crop.
                    if (imageURL != null && imageURL.length() != 0) {
                        Picasso.with(getActivity())
                                .load(imageURL)
                                .transform(new CircleTransform())
                                .placeholder(R.drawable.default_user_face)
                                .into(mFaceImageView);
                    } else {
                        Picasso.with(getActivity())
                                .load(R.drawable.default_user_face)
                                .into(mFaceImageView);

                    }
                    mNickName.setText(UserMangerHelper.getDefaultUserNickName());
                    String tmpPhone = UserMangerHelper.getDefaultUserPhone();
                    // A null or empty phone is replaced by 未设置, so the line reads the my_phone
                    // string followed by 未设置. A stored phone such as 12345 reads as the same
                    // prefix followed by those digits.
                    if (tmpPhone == null || tmpPhone.isEmpty()) {
                        tmpPhone = "未设置";
                    }
                    myPhone.setText(getResources().getString(R.string.my_phone) + tmpPhone);


                } else {
                    // When logged out, the avatar falls back to the default face and both text
                    // lines show 未登录, so no data of a previous user stays on screen.
                    Picasso.with(getActivity())
                            .load(R.drawable.default_user_face)
                            .into(mFaceImageView);
                    mNickName.setText("未登录");
                    myPhone.setText(getResources().getString(R.string.my_phone) + "未登录");
                }
            }
        });


    }


}
