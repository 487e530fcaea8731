/*
 * An Android screen for editing the logged-in user's profile: nickname, sex, birthday, address,
 * signature, and a county picked from a three-level province/city/area wheel picker. onCreate
 * wires the listeners, then requests the user record and the full area tree from the server. The
 * tree JSON is parsed into a province list and two name-keyed maps that feed three wheels, and
 * wheel changes cascade downward. The top_right button copies the live wheel selection into the
 * committed fields and sets the county code. The confirm button posts the edited fields and, on
 * success, stores the updated record in the app and finishes with RESULT_OK.
 */
package com.zalvavan.todaystudy.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.log.Log;
import com.android.utils.StorageUtils;
import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.AreaInfoData;
import com.zalvavan.todaystudy.model.BaseModel;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.PCAModel;
import com.zalvavan.todaystudy.model.UserInfoData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.evveno.widget.wheel.OnWheelChangedListener;
import com.evveno.widget.wheel.WheelView;
import com.evveno.widget.wheel.adapters.ArrayWheelAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own click and wheel listener, so onClick dispatches on view id and onChanged
 * dispatches on which wheel instance fired.
 */
@ContentView(R.layout.activity_person)
public class PersonInformationActivity extends BaseFragmentActivity implements
        View.OnClickListener, OnWheelChangedListener {
    /**
     * initView dereferences these injected views, so they must already be bound from the layout
     * when onCreate calls it.
     */
    @ViewInject(R.id.person_sign_ed)
    private EditText person_sign_ed;
    @ViewInject(R.id.person_address_ed)
    private EditText person_address_ed;
    @ViewInject(R.id.person_nickname_ed)
    private EditText person_nickname_ed;
    @ViewInject(R.id.person_pca_tv)
    private TextView person_pca_tv;
    @ViewInject(R.id.person_birthday_tv)
    private TextView person_birthday_tv;
    @ViewInject(R.id.confirm_btn)
    View confirm_btn;
    @ViewInject(R.id.tab_rb_1)
    private RadioButton tab_rb_1;
    @ViewInject(R.id.tab_rb_2)
    private RadioButton tab_rb_2;
    @ViewInject(R.id.person_sex_rg)
    private RadioGroup person_sex_rg;
    private DatePickerDialog datePickerDialog;

    /**
     * Holds the parsed area tree only between loading and initDatas, which sets it back to null
     * after parsing.
     */
    private JSONObject mJsonObj;
    @ViewInject(R.id.pca_layout)
    public LinearLayout mPcaLayout;
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mArea;
    /**
     * Stays null until an area tree has been parsed; onClick uses that null to keep the picker
     * hidden.
     */
    private List<PCAModel.BodyItem> mProvinceDatas;

    private InitPCATask mInitPCATask;
    /**
     * Committed picker selection, copied from the mCurrent fields only when top_right is pressed.
     */
    public String mProvinceStr = "";
    public String mCityStr = ""; // 记录的是每次选中的内容
    public String mAreaStr = "";
    public String mProvinceCode = "";
    public String mCityCode = "";
    public String mAreaCode = "";
    /**
     * Live picker selection, rewritten by updateCities, updateAreas and onChanged whenever a wheel
     * moves.
     */
    public String mCurrentProvinceStr = "";
    public String mCurrentCityStr = "";
    public String mCurrentAreaStr = "";// 记录每次滚动后当前的列表
    public String mCurrentProvinceCode = "";
    public String mCurrentCityCode = "";
    public String mCurrentAreaCode = "";
    /**
     * Holds "男" or "女" as set by the radio listener or by the server record, and is sent unchanged
     * on commit.
     */
    public String sex = "";

    /**
     * Both maps are keyed by display name, not by code, so lookups go through mCurrentProvinceStr
     * and mCurrentCityStr.
     */
    private Map<String, List<PCAModel.BodyItem>> mCitisDatasMap = new HashMap<String, List<PCAModel.BodyItem>>();
    private Map<String, List<PCAModel.BodyItem>> mAreaDatasMap = new HashMap<String, List<PCAModel.BodyItem>>();

    private UserInfoData userInfoData;
    /**
     * Area names are prepended here, one level at a time, while getAreaInfo walks up the parent
     * chain.
     */
    private String areaInfo = "";
    /**
     * The county id sent on commit. It comes from the server record or from the picker's area
     * code.
     */
    private String county = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached before any data request is made, so responses find the views
        // already wired.
        initView();
        initData();
    }

    /**
     * Reads the whole file line by line and joins the lines without separators, then parses the
     * result. Any exception, such as a missing file or malformed JSON, gives null.
     */
    public JSONObject getJsonObject(File path) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));// 读取原始json文件
            StringBuffer sb = new StringBuffer();
            String temp = null;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            br.close();

            return new JSONObject(sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Walks list, then cities, then areas. A province with no "cities" array is still added to
     * mProvinceDatas but gets no city-map entry. A city with no "areas" array is likewise kept in
     * its list with no area-map entry. A JSONException stops the walk and leaves whatever was
     * parsed so far.
     */
    private void initDatas() {
        try {
            Log.i("address_log", "initDatas" + mJsonObj.toString());
            // Expected shape: list[] of {name,id,cities[] of {name,id,provinceid,areas[] of
            // {name,id,cityid}}}.
            JSONArray jsonArray = mJsonObj.getJSONArray("list");
            Log.d("citySelect JSONArray", jsonArray.toString());
            mProvinceDatas = new ArrayList<PCAModel.BodyItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonP = jsonArray.getJSONObject(i);
                String province = jsonP.getString("name");
                String provincecode = jsonP.getString("id");
                mProvinceDatas.add(new PCAModel.BodyItem(province, provincecode));

                JSONArray jsonCs = null;
                try {
                    jsonCs = jsonP.getJSONArray("cities");
                } catch (Exception e1) {
                    continue;
                }
                List<PCAModel.BodyItem> cityList = new ArrayList<PCAModel.BodyItem>();
                for (int j = 0; j < jsonCs.length(); j++) {
                    JSONObject jsonCity = jsonCs.getJSONObject(j);
                    String city = jsonCity.getString("name");
                    String citycode = jsonCity.getString("id");
                    String provinceid = jsonCity.getString("provinceid");
                    PCAModel.BodyItem object = new PCAModel.BodyItem(city, citycode);
                    object.setProvinceid(provinceid);
                    cityList.add(object);

                    JSONArray jsonAreas = null;
                    try {
                        jsonAreas = jsonCity.getJSONArray("areas");
                    } catch (Exception e) {
                        continue;
                    }

                    List<PCAModel.BodyItem> areaList = new ArrayList<PCAModel.BodyItem>();
                    for (int k = 0; k < jsonAreas.length(); k++) {
                        String area = jsonAreas.getJSONObject(k).getString("name");
                        String areacode = jsonAreas.getJSONObject(k).getString("id");
                        String cityid = jsonAreas.getJSONObject(k).getString("cityid");
                        PCAModel.BodyItem object1 = new PCAModel.BodyItem(area, areacode);
                        object1.setCityid(cityid);
                        areaList.add(object1);
                    }

                    mAreaDatasMap.put(city, areaList);
                }
                mCitisDatasMap.put(province, cityList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("address_log", "JSONException" + e.getMessage());
        }
        // The JSON object is released whether parsing succeeded or not.
        mJsonObj = null;
    }

    /**
     * Reads the province wheel index, looks up that province's cities by name and resets the city
     * wheel to its first row. It then calls updateAreas so the area wheel matches that first city.
     */
    private void updateCities() {
        int pCurrent = mProvince.getCurrentItem();
        mCurrentProvinceStr = mProvinceDatas.get(pCurrent).getName();
        mCurrentProvinceCode = mProvinceDatas.get(pCurrent).getCode();

        String[] cities = getArrayFromList(mCitisDatasMap.get(mCurrentProvinceStr));
        if (cities == null) {
            cities = new String[] {""};
        }
        mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * A null or empty list becomes a single blank row, so a wheel always has one item. Otherwise
     * the names keep list order; for example, three items give a three-element array.
     */
    private String[] getArrayFromList(List<PCAModel.BodyItem> list) {
        String[] cities;
        if (list == null || list.isEmpty()) {
            cities = new String[] {""};
        } else {
            cities = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                cities[i] = list.get(i).getName();

            }
        }
        return cities;
    }

    /**
     * Uses the city wheel index to pick from the current province's list and always resets the
     * area wheel to row 0. With no cities, the city name becomes "" and both codes become "0". For
     * example, with cities [A, B] and the city wheel at 1, the city is B and the area is B's first
     * area, or code "0" if B has none.
     */
    private void updateAreas() {
        int pCurrent = mCity.getCurrentItem();
        String[] areas;
        List<PCAModel.BodyItem> cityList = mCitisDatasMap.get(mCurrentProvinceStr);
        if (mCitisDatasMap.isEmpty() || cityList == null || cityList.isEmpty()) {
            areas = new String[] {""};
            mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
            mArea.setCurrentItem(0);
            mCurrentCityStr = "";
            mCurrentCityCode = "0";
            mCurrentAreaStr = areas[0];
            mCurrentAreaCode = "0";
        } else {
            mCurrentCityStr = cityList.get(pCurrent).getName();
            mCurrentCityCode = cityList.get(pCurrent).getCode();

            areas = getArrayFromList(mAreaDatasMap.get(mCurrentCityStr));
            if (areas == null) {
                areas = new String[] {""};
            }
            mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
            mArea.setCurrentItem(0);
            mCurrentAreaStr = areas[0];
            List<PCAModel.BodyItem> areaList = mAreaDatasMap.get(mCurrentCityStr);
            if (areaList == null || areaList.isEmpty()
                    || areaList.get(0) == null) {
                mCurrentAreaCode = "0";
            } else {
                mCurrentAreaCode = areaList.get(0).getCode();
            }

        }
    }

    // 滚轮滚动改变后更新相应列表的回调函数
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mProvince) {
            updateCities();
        } else if (wheel == mCity) {
            updateAreas();
        } else if (wheel == mArea && mAreaDatasMap.get(mCurrentCityStr) != null) {
            mCurrentAreaStr = mAreaDatasMap.get(mCurrentCityStr).get(newValue).getName();
            mCurrentAreaCode = mAreaDatasMap.get(mCurrentCityStr).get(newValue).getCode();
        }
    }

    // 初始化各地区组件数据，主要是动态获取组件内部的数据要不会出现未能获取到组件中元素的空指针情况
    private void initPCA() {
        // Must run after initDatas, since the province adapter is built from mProvinceDatas.
        mProvince = (WheelView)findViewById(R.id.id_province);
        mCity = (WheelView)findViewById(R.id.id_city);
        mArea = (WheelView)findViewById(R.id.id_area);

        mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
            getArrayFromList(mProvinceDatas)));

        // 添加change事件
        mProvince.addChangingListener(this);
        // 添加change事件
        mCity.addChangingListener(this);
        // 添加change事件
        mArea.addChangingListener(this);

        mProvince.setVisibleItems(5);
        mCity.setVisibleItems(5);
        mArea.setVisibleItems(5);
        // updateCities already ends with updateAreas, so the second call recomputes the same state
        // from the same wheel positions.
        updateCities();
        updateAreas();
    }

    private void initView() {
        confirm_btn.setOnClickListener(this);
        // This is checked before the group listener is attached, so it does not set sex; sex stays
        // empty until the radio changes or updateView fills it.
        tab_rb_1.setChecked(true);
        person_sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.tab_rb_1:
                        sex = "男";
                        break;
                    case R.id.tab_rb_2:
                        sex = "女";
                        break;
                }
            }
        });
        person_birthday_tv.setOnClickListener(this);
        person_pca_tv.setOnClickListener(this);
        // top_left and top_right act as cancel and confirm for the area picker (see onClick).
        findViewById(R.id.top_left).setOnClickListener(this);
        findViewById(R.id.top_right).setOnClickListener(this);
    }

    private void initData() {
        getUserInfo();
        initPCAData();
    }

    private void getUserInfo() {
        // When logged out, the cached record is cleared and updateView(null) leaves every field as
        // it is. A null userInfoData also makes the confirm button do nothing.
        if (!app.isLogining()) {
            userInfoData = null;
            app.setUserInfoData(null);
            updateView(null);
        } else {
            String url = "https://api.example/getUserInfo.do";
            List<KeyValuePair> list = new ArrayList<KeyValuePair>();
            // Posts with no parameters. Errors are ignored, so a failed request leaves
            // userInfoData null and commit disabled.
            NetWorkUtils.post(url, list, UserInfoData.class,
                new NetWorkUtils.ResultListener<UserInfoData>() {
                    @Override
                    public void onSuccess(UserInfoData result) {
                        userInfoData = result;
                        app.setUserInfoData(result);
                        updateView(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }
                });
        }
    }

    /**
     * Reads the same form values twice: once into the request parameters and once into
     * userInfoData. The record is changed before the response arrives, but it is pushed to the app
     * only on success.
     */
    private void commitUserInfo() {
        String url = "https://api.example/userModifyInfoSubmit.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("name", person_nickname_ed.getText().toString()));
        list.add(new KeyValuePair("county", county));
        list.add(new KeyValuePair("sex", sex));
        list.add(new KeyValuePair("address", person_address_ed.getText().toString()));
        list.add(new KeyValuePair("birthday", person_birthday_tv.getText().toString()));
        list.add(new KeyValuePair("signature", person_sign_ed.getText().toString()));

        userInfoData.setName(person_nickname_ed.getText().toString());
        userInfoData.setCountyId(county);
        userInfoData.setSex(sex);
        userInfoData.setBirthday(person_birthday_tv.getText().toString());
        userInfoData.setAddress(person_address_ed.getText().toString());
        userInfoData.setSignature(person_sign_ed.getText().toString());

        NetWorkUtils.post(url, list, BaseModel.class, new NetWorkUtils.ResultListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                // Only "areaError" and "birthError" get their own message; any other failure shows
                // nothing.
                if (result.isSuccess()) {
                    Toast.makeText(PersonInformationActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                    app.setUserInfoData(userInfoData);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (TextUtils.equals("areaError", result.getMsg())) {
                    Toast.makeText(PersonInformationActivity.this, "地区错误", Toast.LENGTH_LONG).show();
                } else if (TextUtils.equals("birthError", result.getMsg())) {
                    Toast.makeText(PersonInformationActivity.this, "生日格式错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Any sex other than "男", including null, checks tab_rb_2. The area label is then filled
     * asynchronously by getAreaInfo.
     */
    private void updateView(UserInfoData result) {
        if (result != null) {
            person_birthday_tv.setText(result.getBirthday());
            person_nickname_ed.setText(result.getNickName());
            person_address_ed.setText(result.getAddress());
            person_sign_ed.setText(result.getSignature());
            county = result.getCountyId();
            sex = result.getSex();
            getAreaInfo(result.getCountyId());

            if (TextUtils.equals("男", result.getSex())) {
                tab_rb_1.setChecked(true);
            } else {
                tab_rb_2.setChecked(true);
            }
        }

    }

    /**
     * Recursive walk up the area hierarchy. Each response whose level is not "1" requests its
     * parent by getLastId and prepends its own name. The record with level "1" prepends its name
     * and shows the text. For example, area X, city C and province P give "PCX". A blank id makes
     * no request.
     */
    private void getAreaInfo(String id) {
        if (!StringUtils.isBlank(id)) {
            String areaInfoUrl = String.format("https://api.example/getAreaInfo.do?id=%s", id);
            NetWorkUtils.get(areaInfoUrl, AreaInfoData.class,
                new NetWorkUtils.ResultListener<AreaInfoData>() {
                    @Override
                    public void onSuccess(AreaInfoData result) {
                        if (result.isSuccess()) {
                            if (!TextUtils.equals("1", result.getLevel())) {
                                getAreaInfo(result.getLastId());
                                areaInfo = result.getName() + areaInfo;
                            } else {
                                areaInfo = result.getName() + areaInfo;
                                person_pca_tv.setText(areaInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }
                });
        }
    }

    /**
     * Downloads the whole area tree as text. On a successful parse it fills the lists and maps,
     * then builds the wheels. Failures leave mProvinceDatas null, so the picker cannot be opened.
     */
    private void initPCAData() {

        mInitPCATask = new InitPCATask();

        NetWorkUtils.get("https://api.example/getAreaAll.do", String.class,
            new NetWorkUtils.ResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        mJsonObj = new JSONObject(result);
                        if (mJsonObj != null) {
                            initDatas();
                            initPCA();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
    }

    /**
     * Built once and reused, starting on today's date, with a null date listener because the
     * custom positive button reads the picker itself.
     */
    private DatePickerDialog getDatePickerDialog() {
        if (datePickerDialog == null) {
            Calendar cal = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(this, null, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = datePickerDialog.getDatePicker();
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth();
                        int day = datePicker.getDayOfMonth();
                        HashMap<String, String> param = new HashMap<String, String>();
                        // DatePicker months are zero-based, hence the +1, and fields are not
                        // zero-padded. For example, 5 March 2000 gives month 2 and the text
                        // "2000-3-5".
                        param.put("birthday", String.format("%d-%d-%d", year, month + 1, day));
                        person_birthday_tv.setText(String.format("%d-%d-%d", year, month + 1, day));
                    }
                });
            datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        }
        return datePickerDialog;
    }

    /**
     * Loads the area tree from a cached file instead of the network. Parsing happens in
     * doInBackground, and the wheels are built in onPostExecute on the UI thread.
     */
    public class InitPCATask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            File cacheFile;
            cacheFile = StorageUtils.getDiskCacheDir(PersonInformationActivity.this,
                getResources().getString(R.string.city_json_path));

            // A missing cache file leaves mJsonObj as it was, so the result depends on whether
            // another load has set it.
            if (cacheFile.exists()) {
                mJsonObj = getJsonObject(cacheFile);
            }

            if (mJsonObj != null) {
                initDatas();
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                initPCA();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The area picker opens only once area data exists, and commit runs only once the user
        // record has loaded.
        switch (v.getId()) {
            case R.id.person_pca_tv:
                if (mProvinceDatas != null) {
                    mPcaLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.person_birthday_tv:
                getDatePickerDialog().show();
                break;
            case R.id.confirm_btn:
                if (userInfoData != null)
                    commitUserInfo();
                break;
            case R.id.top_right:
                mPcaLayout.setVisibility(View.GONE);
                mProvinceStr = mCurrentProvinceStr;
                mCityStr = mCurrentCityStr;
                mAreaStr = mCurrentAreaStr;

                mProvinceCode = mCurrentProvinceCode;
                mCityCode = mCurrentCityCode;
                mAreaCode = mCurrentAreaCode;
                // The committed county is the area code, which is "0" when the chosen city has no
                // area list.
                county = mAreaCode;

                person_pca_tv.setText(StringUtils.getPCA(mProvinceStr, mCityStr, mAreaStr));
                break;
            case R.id.top_left:
                // Hides the picker without copying the live selection, so the previously committed
                // area stays.
                mPcaLayout.setVisibility(View.GONE);

                break;
        }

    }
}
