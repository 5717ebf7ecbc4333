/*
 * A bottom-sheet share panel built on Umeng ShareAction. The constructor builds the dialog,
 * setShare stores the content, and the button listeners read those fields only when a button is
 * tapped. QQ, QZone, WeChat and WeChat Moments go through startShare, which passes title, text and
 * link separately. Sina instead gets one combined text. Every success, error or cancel reports
 * through the shared umShareListener, which shows a toast naming the platform and dismisses the
 * panel.
 */
package com.prirorel.huhuhui.ui.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.prirorel.huhuhui.ui.activity.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import prirorel.R;

public class ShareDialog {

    private BaseActivity mActivity;
    private Dialog dialog;
    private String title;
    private String url;
    private String text;
    private UMImage image;
    /**
     * All share buttons share this one callback. It closes the dialog whatever the outcome, and
     * the toast text prefixes the platform's enum name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mActivity,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mActivity,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    };

    public ShareDialog(BaseActivity context) {
        this.mActivity = context;
        init();
    }

    private void init() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_share, null);
        dialog = new Dialog(mActivity, R.style.PopupViewDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch covers only the four platforms that take a separate title and URL,
                // and Sina has its own listener below.
                switch (v.getId()){
                    case R.id.share_qq:
                        startShare(SHARE_MEDIA.QQ);
                        break;
                    case R.id.share_qqZone:
                        startShare(SHARE_MEDIA.QZONE);
                        break;
                    case R.id.share_weChat:
                    	startShare(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.share_weChat_circle:
                        startShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                }
            }
        };
        view.findViewById(R.id.share_qq).setOnClickListener(shareListener);
        view.findViewById(R.id.share_qqZone).setOnClickListener(shareListener);
        view.findViewById(R.id.share_weChat).setOnClickListener(shareListener);
        view.findViewById(R.id.share_weChat_circle).setOnClickListener(shareListener);
        view.findViewById(R.id.share_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sina gets the title, a newline, then the text followed directly by the URL. For
                // example, title "A", text "B" and url "u" give "A\nBu". Any field that was never
                // set appears as "null" in the combined text.
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withText(title + "\n" + text + url)
                        .withMedia(image)
                        .share();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes the panel without sharing, so umShareListener is not called.
                dialog.dismiss();
            }
        });
    }

    /**
     * The fields are read at tap time, so setShare may be called before or after showDialog, as
     * long as it is called before a button is tapped.
     */
    private void startShare(SHARE_MEDIA share_media) {
        new ShareAction(mActivity).setPlatform(share_media)
                .setCallback(umShareListener)
                .withTitle(title)
                .withText(text)
                .withTargetUrl(url)
                .withMedia(image)
                .share();
    }
    /**
     * The argument order (text, title, url, image) differs from the order of the fields, so
     * callers must pass the text first.
     */
    public void setShare(String text, String title, String url, UMImage image){
        this.text = text;
        this.title = title;
        this.url = url;
        this.image = image;
    }
    /**
     * The constructor already built the dialog, so this normally re-shows that same instance with
     * its current share content.
     */
    public void showDialog() {
        if (dialog == null) {
            init();
        }
        dialog.show();
    }

}
