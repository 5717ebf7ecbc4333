/*
 * Shows the user's profile, their bound set-top box, up to two service branches and two banner
 * ads, and sends taps to login, box editing, branch lists or a web page. Each onStart either fires
 * network requests or, when offline, reads the last box record from a cache file. All three
 * requests report back through onFinish. It tells them apart by their "method" parameter, stores
 * results in stbInfo or bannerSource, and redraws through resetView or setBanner on the UI thread.
 * The box request is chained: its reply starts the branch request, so branches are searched with
 * the box's area.
 */
package com.prirorel.huhuhui.stb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseFragment;
import com.prirorel.huhuhui.ui.activity.base.WebActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.ui.view.control.CircleTransform;
import com.prirorel.huhuhui.util.CacheUtil;
import com.prirorel.huhuhui.util.NetUtil;
import com.prirorel.huhuhui.util.StrUtil;
import com.squareup.picasso.Picasso;

import prirorel.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class STBFragment extends BaseFragment {
    /**
     * Root view kept across onCreateView calls, so the layout is inflated once and then reused.
     */
    private View view;

    //控件
    @InjectView(R.id.user_face)
    ImageView userFace;
    @InjectView(R.id.user_phone)
    TextView userPhone;
    @InjectView(R.id.service_address1)
    TextView serviceAddress1;
    @InjectView(R.id.service_name1)
    TextView serviceName1;
    @InjectView(R.id.service_hotL_line1)
    TextView serviceHotLine1;
    @InjectView(R.id.service_address2)
    TextView serviceAddress2;
    @InjectView(R.id.service_name2)
    TextView serviceName2;
    @InjectView(R.id.service_hotL_line2)
    TextView serviceHotLine2;
    @InjectView(R.id.stb_info_frame)
    LinearLayout stbInfoFrame;
    @InjectView(R.id.stb_model)
    TextView stbModel;
    @InjectView(R.id.stb_service_frame)
    LinearLayout stbServiceFrame;
    @InjectView(R.id.ad1)
    ImageView ad1;
    @InjectView(R.id.ad2)
    ImageView ad2;

    private CacheUtil cache = new CacheUtil();
    /**
     * Cache file holding a JSON array with the box record; onFinish writes an empty array when no
     * box is bound.
     */
    private String stbCache = cache.getCacheDir(context) + "stb_info";

    //机顶盒信息
    private JSONObject stbInfo;
    //Banner
    private JSONArray bannerSource;
    //广告连接
    private String url1 = "";
    /**
     * url1 and url2 hold the links of the first and second banner; an empty string means tapping
     * that ad opens nothing.
     */
    private String url2 = "";

    //未登录点击事件，点击弹出登陆框
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoginDialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.post_sales, null);
        }
        // A reused view may still be attached to the container of an earlier creation; removing it
        // first avoids adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Injection runs on every call, so the fields point at the views of the reused root.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ad listeners are attached here, after onCreateView has bound ad1 and ad2.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Online, the banner is always requested. The box request runs only for a logged-in user,
        // and its reply starts the branch search. A logged-out user gets the default view and a
        // branch search using whatever stbInfo still holds.
        if (NetUtil.networkDetect(getActivity())) {

            //获取广告图
            requestBanner();

            if (UserMangerHelper.isDefaultUserLogin()) {
                // 已经登录后：获取机顶盒信息、获取最合适的服务网点
                requestStb();
            } else {
                // 未登录：显示默认UI、默认服务网点
                resetView();
                // 获取最合适的服务网点
                requestBestServiceBranch();
            }

        } else {
            //机顶盒
            if (cache.readSDFile(stbCache).length() == 0) {
                stbInfo = null;
            } else {
                // Only the first element is used, matching the one-element array written in
                // onFinish.
                stbInfo = cache.readSDFile(stbCache).optJSONObject(0);
            }
            //显示UI
            resetView();
        }
    }

    private void init() {
        //广告点击
        ad1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setBanner has stored a non-empty link.
                if (!url1.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("url", url1);
                    intent.putExtra("from", "广告");
                    startActivity(intent);
                }
            }
        });
        ad2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!url2.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("url", url2);
                    intent.putExtra("from", "广告");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Redraws the profile and box areas and sets which screen each tap opens; the work is posted
     * to the UI thread so it can be called both from onStart and from onFinish.
     */
    private void resetView() {
        //用主线程更新UI
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 用户信息
                 */
                if (!UserMangerHelper.isDefaultUserLogin()) {
                    //未登录使用默认配置
                    userFace.setImageResource(R.drawable.default_user_face);
                    userPhone.setText("点击登录");
                    // Logged out, the face, box and branch areas share one listener that asks for
                    // login.
                    userFace.setOnClickListener(onClickListener);
                    stbInfoFrame.setOnClickListener(onClickListener);
                    stbServiceFrame.setOnClickListener(onClickListener);
                } else {
                    //用户头像
                    String faceUrl = UserMangerHelper.getDefaultUserFaceUrl();
                    // A face address of 10 characters or fewer is treated as absent, and the
                    // current picture is kept.
                    if (faceUrl != null && faceUrl.length() > 10) {
                        Picasso.with(getActivity())
                                .load(faceUrl)
                                .transform(new CircleTransform())
                                .into(userFace);
                    }

                    //用户手机号
                    userPhone.setText(UserMangerHelper.getDefaultUserPhone());
                    userPhone.setClickable(false);
                    userFace.setClickable(false);

                    /**
                     * 机顶盒信息
                     */
                    if (stbInfo == null) {
                        // 未绑定机顶盒
                        stbInfoFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), STBInfoActivity.class);
                                // With no box bound, the editor is opened with is_new true and no
                                // record, unlike the bound case, which passes the current record.
                                intent.putExtra("is_new", true);
                                startActivityForResult(intent, 0);
                            }
                        });
                        stbServiceFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StrUtil.showMsg(getActivity(), "请先完善机顶盒信息后再查看服务网点");
                            }
                        });
                    } else {
                        // 已绑定机顶盒
                        String model = stbInfo.optString("model");
                        if (model == null) {
                            model = "";
                        } else if (model.length() > 8) {
                            // Models longer than 8 characters are cut to their first 8, so
                            // "ABCDEFGHIJ" shows as "ABCDEFGH".
                            model = model.substring(0, 8);
                        }
                        stbModel.setText(model);
                        stbInfoFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), STBInfoActivity.class);
                                intent.putExtra("is_new", false);
                                // stbInfo is read at tap time, so a record replaced by onFinish is
                                // what gets sent.
                                intent.putExtra("json", stbInfo.toString());
                                startActivityForResult(intent, 0);
                            }
                        });
                        stbServiceFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), STBServiceActivity.class);

                                // The four levels go in the same order as STBAreaActivity's "area"
                                // array: province, city, district, town.
                                String[] s = {
                                        stbInfo.optString("province"),
                                        stbInfo.optString("city"),
                                        stbInfo.optString("district"),
                                        stbInfo.optString("town"),
                                };
                                intent.putExtra("area", s);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }


    //获取广告图
    private void requestBanner() {
        RequestHelper.PdTask pdTask = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST, null, 5, null, 0L, true);
        //方法
        pdTask.addParam("method", "selectNewestBanners");
        //产品id
        pdTask.addParam("product_guid", Constants.PRODUCT_GUID);
        SOApplication.getDownLoadManager().startTask(pdTask);
    }

    //获得服务网点信息
    private void requestBestServiceBranch() {
        RequestHelper.PdTask pdTask = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST, null, 5, null, 0L, true);
        //方法
        pdTask.addParam("method", "getBestServiceBranch");
        //产品id
        pdTask.addParam("product_guid", Constants.PRODUCT_GUID);
        //区域
        if (stbInfo != null) {
            // Each level is sent only when it is not "", "null" or "不限". A box in province "P"
            // with city "不限" therefore sends only the province, and with no box no area is sent at
            // all.
            if (!"".equals(stbInfo.optString("province")) && !"null".equals(stbInfo.optString("province")) && !"不限".equals(stbInfo.optString("province")))
                pdTask.addParam("province", stbInfo.optString("province"));
            if (!"".equals(stbInfo.optString("city")) && !"null".equals(stbInfo.optString("city")) && !"不限".equals(stbInfo.optString("city")))
                pdTask.addParam("city", stbInfo.optString("city"));
            if (!"".equals(stbInfo.optString("district")) && !"null".equals(stbInfo.optString("district")) && !"不限".equals(stbInfo.optString("district")))
                pdTask.addParam("district", stbInfo.optString("district"));
            if (!"".equals(stbInfo.optString("town")) && !"null".equals(stbInfo.optString("town")) && !"不限".equals(stbInfo.optString("town")))
                pdTask.addParam("town", stbInfo.optString("town"));
        }
        SOApplication.getDownLoadManager().startTask(pdTask);
    }

    //获得机顶盒信息
    private void requestStb() {
        RequestHelper.PdTask pdTask = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST, null, 5, null, 0L, true);
        //方法
        pdTask.addParam("method", "findStbByGuid");
        //产品id
        pdTask.addParam("product_guid", Constants.PRODUCT_GUID);
        //用户id
        pdTask.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        SOApplication.getDownLoadManager().startTask(pdTask);
    }


    @Override
    public void onFinish(RequestHelper.PdTask pdTask) {
        super.onFinish(pdTask);
        // Detached while the request ran (the user left the screen): nothing is left to update.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        // Replies are matched by the method parameter they were sent with, so each of the three
        // request methods is handled in its own branch here.
        if (pdTask.getParam("method").equals("findStbByGuid")) {
            // A null json leaves everything as it was and starts no branch search.
            if (pdTask.json != null) {
                // 404 means no box is bound, and the cache is emptied so offline start shows none;
                // any other code leaves stbInfo as it was.
                if (pdTask.json.optInt("code") == 404) {
                    stbInfo = null;
                    cache.writeFile(new JSONArray().toString().getBytes(), stbCache, false);
                } else if (pdTask.json.optInt("code") == 200) {
                    // On code 200 the result object becomes the box record and is cached as a
                    // one-element array for offline starts.
                    stbInfo = pdTask.json.optJSONObject("result");
                    //写机顶盒信息
                    JSONArray array = new JSONArray();
                    array.put(stbInfo);
                    cache.writeFile(array.toString().getBytes(), stbCache, false);
                }

                // 机顶盒信息获取成功后：获取最合适的服务网点
                requestBestServiceBranch();

                // The branch search above runs after stbInfo is updated, so it uses the new area;
                // resetView posts itself to the UI thread.
                resetView();
            }

        } else if (pdTask.getParam("method").equals("selectNewestBanners")) {
            if (pdTask.json != null) {
                // A reply without a "result" array leaves the banner untouched.
                bannerSource = pdTask.json.optJSONArray("result");
                if (bannerSource != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            setBanner();
                        }
                    });
                }
            }
        } else if (pdTask.getParam("method").equals("getBestServiceBranch")) {
            if (pdTask.json != null) {
                final JSONArray array = pdTask.json.optJSONArray("result");
                // An empty or missing result keeps the previous branch texts.
                if (array != null && array.length() > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json1 = array.optJSONObject(0);
                            // Address parts are joined without spaces, so "P", "C", "D", "T" and
                            // "No. 1" give "PCDTNo. 1".
                            serviceAddress1.setText(json1.optString("province") + json1.optString("city") + json1.optString("district") + json1.optString("town") + json1.optString("address"));
                            serviceName1.setText("网点名：" + json1.optString("name"));
                            serviceHotLine1.setText("服务热线：" + json1.optString("hotline"));
                            // The second branch slot is filled only when a second entry exists;
                            // otherwise it keeps its earlier text.
                            if (array.length() > 1) {
                                JSONObject json2 = array.optJSONObject(1);
                                serviceAddress2.setText(json2.optString("province") + json2.optString("city") + json2.optString("district") + json2.optString("town") + json2.optString("address"));
                                serviceName2.setText("网点名：" + json2.optString("name"));
                                serviceHotLine2.setText("服务热线：" + json2.optString("hotline"));
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Runs on the UI thread from onFinish. It fills ad1 from the first banner and ad2 from the
     * second, and stores their links for the tap handlers.
     */
    private void setBanner() {
        if (bannerSource.length() > 0) {
            String url = bannerSource.optJSONObject(0).optString("pictureUrl");
            url1 = bannerSource.optJSONObject(0).optString("webUrl");
            // Only a picture address that starts with the fixed prefix is loaded from the network,
            // with the default picture as placeholder; any other address shows the default
            // picture.
            if (url != null && url.indexOf("https://cdn-images.example/") == 0) {
                Picasso.with(getActivity()).load(url).placeholder(R.drawable.default_ad1).into(ad1);
            } else {
                Picasso.with(getActivity()).load(R.drawable.default_ad1).into(ad1);
            }
            if (bannerSource.length() > 1) {
                url = bannerSource.optJSONObject(1).optString("pictureUrl");
                url2 = bannerSource.optJSONObject(1).optString("webUrl");
                if (url != null && url.indexOf("https://cdn-images.example/") == 0) {
                    Picasso.with(getActivity()).load(url).placeholder(R.drawable.default_ad2).into(ad2);
                } else {
                    Picasso.with(getActivity()).load(R.drawable.default_ad2).into(ad2);
                }
            }
        }
        // Attaches the ad tap listeners again; they read url1 and url2 at the moment of the tap.
        init();
    }

}
