/*
 * Shows a dialog anchored to the bottom of the screen with up to four linked wheels for province,
 * city, district and street. The wheels are filled from a JSON asset that is parsed once into
 * static lists shared by every instance. Each wheel's list starts with "不限" at index 0, so wheel
 * position p maps to model index p - 1. Moving a wheel refills the wheels below it: updateCities
 * calls updateDistricts, which calls updateStreets, and each of these records the chosen name in a
 * mCurrent*Name field. The confirm button passes those four names to the DialogListener and closes
 * the dialog.
 */
package com.bellara.cascade.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.bellara.cascade.R;
import com.bellara.cascade.model.CityModel;
import com.bellara.cascade.model.DistrictModel;
import com.bellara.cascade.model.ProvinceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AreaFragment extends DialogFragment implements OnWheelChangedListener {
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private WheelView mViewStreet;
    private Button mBtnConfirm;
    /**
     * Province names with "不限" prepended at index 0. The field is static, so the list that
     * initData builds stays available to later instances; it is built only when the parsed list is
     * non-empty.
     */
    private static String[] mProvinceData;
    /**
     * Cities of the selected province. updateCities replaces this only when a real province
     * (position above 0) is chosen, so otherwise it can still hold an earlier province's cities.
     */
    private List<CityModel> cityList;
    /**
     * Districts of the selected city. updateDistricts replaces this only when the city wheel is
     * above position 0.
     */
    private List<DistrictModel> districtList;

    private static List<ProvinceModel> provinceList;
    /**
     * Names currently on the street wheel. onChanged indexes into this array with the wheel's new
     * position to find the chosen street.
     */
    private String[] streetNameList;
    /**
     * Becomes true once the asset has been read and parsed without an exception. Because it is
     * static, later dialogs skip the reload.
     */
    private static boolean hasData = false;
    /** * 当前省的名称 */
    protected String mCurrentProvinceName;
    /** * 当前市的名称 */
    protected String mCurrentCityName;
    /** * 当前区的名称 */
    protected String mCurrentDistrictName ;
    /** * 当前镇的名称 */
    protected String mCurrentStreetName;
    /**
     * setUpView reads these flags inside onCreateDialog, so setViews must be called before the
     * dialog is created for them to take effect.
     */
    private boolean hasProvince = true;
    private boolean hasCity = true;
    private boolean hasDistrict = true;
    private boolean hasStreet = true;
    /**
     * Province position used to pick the city list. Its default of 0 stands for "不限".
     */
    int provinceCurrent;
    private DialogListener listener = null;


    /**
     * Receives four names in the order province, city, district, street. A name is "不限" when its
     * wheel sits at position 0.
     */
    public interface DialogListener {
        /**
         * 弹出框回调函数
         */
        void dialogCallBack(String[] infoStrings);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_area, null);
        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
        mViewStreet = (WheelView) view.findViewById(R.id.id_street);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        // These calls come after the findViewById lookups because each one uses the wheel fields.
        // setUpData fills all four wheels.
        setUpView();
        setUpListener();
        setUpData();
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // 设置布局
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity together with MATCH_PARENT width makes the dialog span the full width
        // along the bottom edge of the screen.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        return dialog;
    }

    public static AreaFragment newInstance() {
        Bundle args = new Bundle();
        AreaFragment fragment = new AreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置是否显示省、市、区、镇
     */
    public void setViews(final boolean hasProvince, final boolean hasCity, final boolean hasDistrict, final boolean hasStreet) {
        this.hasProvince = hasProvince;
        this.hasCity = hasCity;
        this.hasDistrict = hasDistrict;
        this.hasStreet = hasStreet;
    }

    /**
     * Every update method resets the wheels below it to position 0 and rewrites their names, so
     * the array matches the positions the wheels show now.
     */
    private void sendResult(){
        String []strings=new String[]{
                mCurrentProvinceName,mCurrentCityName,mCurrentDistrictName,mCurrentStreetName
        };
        listener.dialogCallBack(strings);
        dismiss();
    }

    private void setUpView() {
        if (hasProvince) {
            mViewProvince.setVisibility(View.VISIBLE);
        } else {
            mViewProvince.setVisibility(View.GONE);
        }
        if (hasCity) {
            mViewCity.setVisibility(View.VISIBLE);
        } else {
            mViewCity.setVisibility(View.GONE);
        }
        if (hasDistrict) {
            mViewDistrict.setVisibility(View.VISIBLE);
        } else {
            mViewDistrict.setVisibility(View.GONE);
        }
        if (hasStreet) {
            mViewStreet.setVisibility(View.VISIBLE);
        } else {
            mViewStreet.setVisibility(View.GONE);
        }
    }

    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mViewStreet.addChangingListener(this);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult();
            }
        });
    }

    /**
     * Loads the data if it is not loaded yet and sets the province adapter before the cascade,
     * because updateCities reads mProvinceData by wheel position. updateCities also cascades to
     * the district and street wheels on its own.
     */
    private void setUpData() {
        initData();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), mProvinceData));
        // Each wheel shows seven rows at a time.
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        mViewStreet.setVisibleItems(7);
        updateCities();
        updateDistricts();
        updateStreets();
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistricts();
        } else if (wheel == mViewDistrict) {
            updateStreets();
        } else if (wheel == mViewStreet) {
            mCurrentStreetName = streetNameList[newValue];
        }
    }

    /**
     * At district position 0 the street list is just "不限". At position p the list holds the
     * streets of districtList.get(p - 1). For example, position 3 with a district of 4 streets
     * builds an array of 5 entries, with "不限" followed by the four names. The wheel is then reset
     * to 0, so the street name becomes "不限".
     */
    private void updateStreets() {
        int pCurrent = mViewDistrict.getCurrentItem();
        if (pCurrent == 0) {
            mCurrentDistrictName = "不限";
            streetNameList = new String[1];
            streetNameList[0] = "不限";
        } else {
            mCurrentDistrictName = districtList.get(pCurrent - 1).getName();
            int size=districtList.get(pCurrent - 1).getStreet().size();
            streetNameList = new String[size+ 1];
            streetNameList[0] = "不限";

            for (int i = 0; i < size; i++) {
                streetNameList[i + 1] = districtList.get(pCurrent - 1).getStreet().get(i).getName();
            }
        }
        mViewStreet.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), streetNameList));
        mViewStreet.setCurrentItem(0);
        mCurrentStreetName = streetNameList[0];
    }

    /**
     * Follows the same pattern as updateStreets for the city wheel. After rebuilding, it resets
     * the district wheel to 0 and calls updateStreets, which then produces "不限" for both the
     * district and the street.
     */
    private void updateDistricts() {
        int pCurrent = mViewCity.getCurrentItem();
        String[] districtNameList;
        if (pCurrent == 0) {
            mCurrentCityName = "不限";
            districtNameList = new String[1];
            districtNameList[0] = "不限";
        } else {
            mCurrentCityName = cityList.get(pCurrent - 1).getName();
            districtList = cityList.get(pCurrent - 1).getDistrict();
            int size=districtList.size();
            districtNameList = new String[size + 1];
            districtNameList[0] = "不限";
            for (int i = 0; i < size; i++) {
                districtNameList[i + 1] = districtList.get(i).getName();
            }
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), districtNameList));
        mViewDistrict.setCurrentItem(0);
        updateStreets();
    }

    /**
     * Updates the city wheel
     */
    private void updateCities() {
        // 省份滚轮隐藏时沿用已有的 provinceCurrent
        if (hasProvince) {
            provinceCurrent = mViewProvince.getCurrentItem();
        }
        // The wheel position indexes mProvinceData directly because both lists have "不限" at index
        // 0. For example, position 1 is the first province, which is provinceList.get(0).
        mCurrentProvinceName = mProvinceData[provinceCurrent];


        String[] cityNameList;
        if (provinceCurrent == 0) {
            cityNameList = new String[1];
            cityNameList[0] = "不限";
        } else {
            // Subtracts one to skip the "不限" entry when mapping back to provinceList.
            cityList = provinceList.get(provinceCurrent - 1).getCity();
            int size=cityList.size();
            cityNameList = new String[size + 1];
            cityNameList[0] = "不限";

            for (int i = 0; i < size; i++) {
                cityNameList[i + 1] = cityList.get(i).getName();
            }
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), cityNameList));
        // Resets the city wheel to "不限" and refreshes the wheels below it, so a new province never
        // keeps a city from the old one.
        mViewCity.setCurrentItem(0);
        updateDistricts();
    }

    /**
     * Uses the host activity's assets, so the fragment must be attached when this runs.
     */
    public void initData() {
        initData(getActivity());
    }

    /**
     * Reads "area.txt" from the assets, parses it with fastjson as an array of ProvinceModel, and
     * builds mProvinceData. Because the method is public and static, it can run before any
     * fragment exists. Any Throwable is printed and leaves hasData false, so the next call tries
     * again.
     */
    public static void initData(Activity activity) {
        if (!hasData) {
            AssetManager asset = activity.getAssets();
            try {
                InputStream inputStream = asset.open("area.txt");
                String jsonTextStr = getStringFromInputStream(inputStream);
                inputStream.close();
                provinceList = JSON.parseArray(jsonTextStr, ProvinceModel.class);
                if (provinceList != null && !provinceList.isEmpty()) {
                    mProvinceData = new String[provinceList.size() + 1];
                    mProvinceData[0] = "不限";
                    for (int j = 0; j < provinceList.size(); j++) {
                        mProvinceData[j + 1] = provinceList.get(j).getName();
                    }
                }
                // This is reached even when the parsed list is null or empty, and in that case
                // mProvinceData is left unchanged.
                hasData = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the lines without separators and decodes them with the platform's default charset. If
     * an IOException occurs, the error is printed and whatever was read before it is returned.
     */
    private static String getStringFromInputStream(InputStream inputStream) {
        BufferedReader bufferedReader = null;
        StringBuilder buildRet = new StringBuilder();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buildRet.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the stream it wraps.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buildRet.toString();
    }


}
