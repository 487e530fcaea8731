/*
 * Form for creating, editing or deleting a tutoring listing; all three go to one submit endpoint.
 * initView reads the intent's id and operateType: a non-blank id loads the saved entry into the
 * text fields, and operateType modify shows the delete button. It also fills spinners with grades,
 * courses, a fixed list of teaching modes and the provinces, and picking a province loads that
 * province's cities into another spinner. Each spinner selection writes an id or a label into a
 * field, and commit later posts those fields. A city name returned for CITY_SELECT is looked up by
 * getloc, which stores the city's id and reloads the provinces.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.ArticleSortData;
import com.zalvavan.todaystudy.model.BaseModel;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.TutorDetailModel;
import com.zalvavan.todaystudy.utils.LogUtil;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tutor_add)
public class AddTutorActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    EditText title;
    @ViewInject(R.id.price)
    EditText price;
    @ViewInject(R.id.price1)
    EditText price1;
    @ViewInject(R.id.seniority)
    EditText seniority;
    @ViewInject(R.id.content1)
    EditText content1;
    @ViewInject(R.id.content2)
    EditText content2;
    @ViewInject(R.id.content3)
    EditText content3;
    @ViewInject(R.id.spinner_1)
    Spinner spinner_1;
    @ViewInject(R.id.spinner_2)
    Spinner spinner_2;
    @ViewInject(R.id.spinner_5)
    Spinner spinner_5;
    @ViewInject(R.id.spinner_3)
    Spinner spinner_3;
    @ViewInject(R.id.spinner_4)
    Spinner spinner_4;
    @ViewInject(R.id.tv_main_top_right)
    TextView tv_main_top_right;
    @ViewInject(R.id.tab_rb_1)
    private RadioButton tab_rb_1;
    @ViewInject(R.id.tab_rb_2)
    private RadioButton tab_rb_2;
    @ViewInject(R.id.delete)
    TextView delete;
    /**
     * Only the value modify shows the delete button and attaches its click listener.
     */
    String operateType;
    /**
     * City name taken from the app's location; a CITY_SELECT result replaces it before getloc
     * sends it for lookup.
     */
    String loc;
    /**
     * The request code that onActivityResult accepts for a city pick, which comes back with a
     * city_name extra.
     */
    public static final int CITY_SELECT = 0x73;
    @ViewInject(R.id.person_sex_rg)
    private RadioGroup person_sex_rg;
    /**
     * The teaching mode label picked in spinner_3; the text itself is posted, not an id.
     */
    private String modality = "";
    /**
     * Listing id from the intent. A blank id skips loading details, and both commit and delete
     * post whatever value it holds.
     */
    String id = "";
    /**
     * grade, course, cityId and mProvinceId each hold the id of the item selected in their
     * spinner. They stay empty until that spinner's list loads and reports a selection.
     */
    private String grade = "";
    /**
     * City id that getloc found for a picked city name.
     */
    private String locationCityId = "";
    private String course = "";
    private String cityId = "";
    private String mProvinceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Loads the saved entry for id and fills the form. If the request fails the screen is closed,
     * so a failed load does not leave an empty edit form open.
     */
    private void getDetail() {
        String tutorInfoUrl = String.format("http://www.edu-portal.example/getFamilyEducationInfo.do?id=%s",
                id);
        NetWorkUtils.get(tutorInfoUrl, TutorDetailModel.class,
                new NetWorkUtils.ResultListener<TutorDetailModel>() {

                    @Override
                    public void onSuccess(TutorDetailModel result) {
                        updateView(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        finish();
                    }
                });
    }

    /**
     * Only the text fields and the sex radio buttons are restored. The spinners keep whatever
     * selection their own list loads gave them, so grade, course, city and mode are not taken from
     * the saved entry.
     */
    private void updateView(TutorDetailModel result) {
        title.setText(result.getDescription());
        price.setText(result.getMinPrice());
        price1.setText(result.getMaxPrice());
        // A sex value that matches neither of the two compared strings leaves both radio buttons
        // as they were.
        if (TextUtils.equals(result.getSex(), "男")) {
            tab_rb_1.setChecked(true);
        } else if (TextUtils.equals(result.getSex(), "女")) {
            tab_rb_2.setChecked(true);
        }
        seniority.setText(result.getSeniority());
        content1.setText(result.getFeExperience());
        content2.setText(result.getFeCase());
        content3.setText(result.getContent());
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        // The detail request and the spinner list requests below are independent, so they may
        // complete in any order.
        if (!StringUtils.isBlank(id)) {
            getDetail();
        }
        operateType = getIntent().getStringExtra("operateType");
        if (TextUtils.equals("modify", operateType)) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(this);
        } else {
            delete.setVisibility(View.GONE);
        }
        tv_main_top_right.setVisibility(View.VISIBLE);
        tv_main_top_right.setText("提交");
        tv_main_top_right.setOnClickListener(this);
        loc = app.getLocName();
        getGradeList();
        getCourseList();
        // Fixed two-entry mode list; the selected label goes straight into modality.
        final String[] strings = new String[]{"一对一授课", "班级授课"};
        spinner_3.setAdapter(new ArrayAdapter(AddTutorActivity.this, R.layout.support_simple_spinner_dropdown_item, strings));
        spinner_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                modality = strings[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getProvinceList();
    }

    /**
     * Fills spinner_1 with grade names, and the listener captures the same list so a spinner
     * position maps back to its grade id. A result not marked as success, or a failed request,
     * leaves the spinner unchanged.
     */
    private void getGradeList() {
        String gradeListUrl = String.format("http://www.edu-portal.example/getGradeList.do");
        NetWorkUtils.get(gradeListUrl, ArticleSortData.class,
                new NetWorkUtils.ResultListener<ArticleSortData>() {

                    @Override
                    public void onSuccess(ArticleSortData result) {
                        if (result.isSuccess()) {
                            final List<ArticleSortData.ListBean> list = result.getList();
                            // The names are copied into a parallel array, so spinner position i
                            // and list index i refer to the same entry.
                            String[] strings = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                strings[i] = list.get(i).getName();
                            }
                            spinner_1.setAdapter(new ArrayAdapter(AddTutorActivity.this, R.layout.support_simple_spinner_dropdown_item, strings));
                            spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    grade = list.get(position).getId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
    }

    /**
     * Looks up the id of the city in loc, using the one-argument URLEncoder.encode, which encodes
     * with the platform default charset. A response that is not JSON or lacks cityId is dropped,
     * and nothing changes.
     */
    private void getloc() {
        String cityIdUrl = String.format("http://www.edu-portal.example/getCityId.do?name=%s", URLEncoder.encode(loc));
        NetWorkUtils.get(cityIdUrl, String.class,
                new NetWorkUtils.ResultListener<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            locationCityId = new JSONObject(result).getString("cityId");
                            // After storing the id, the province list is requested again, which
                            // gives spinner_4 a new adapter and a new listener.
                            getProvinceList();
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
    }

    /**
     * Same pattern as getGradeList, but fills spinner_2 and stores the picked course id.
     */
    private void getCourseList() {
        String courseListUrl = String.format("http://www.edu-portal.example/getCourseList.do");
        NetWorkUtils.get(courseListUrl, ArticleSortData.class,
                new NetWorkUtils.ResultListener<ArticleSortData>() {

                    @Override
                    public void onSuccess(ArticleSortData result) {
                        if (result.isSuccess()) {
                            final List<ArticleSortData.ListBean> list = result.getList();
                            String[] strings = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                strings[i] = list.get(i).getName();
                            }
                            spinner_2.setAdapter(new ArrayAdapter(AddTutorActivity.this, R.layout.support_simple_spinner_dropdown_item, strings));
                            spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    course = list.get(position).getId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
    }

    /**
     * Loads the level-2 areas under the given province id into spinner_5. It is called on every
     * province selection, so the city list follows the current province. cityId keeps its old
     * value until spinner_5 reports a selection from the new list.
     */
    private void getCity(String id) {
        String areaListUrl = String.format("http://www.edu-portal.example/getAreaList.do?level=%s&id=%s", "2", id);
        NetWorkUtils.get(areaListUrl, ArticleSortData.class,
                new NetWorkUtils.ResultListener<ArticleSortData>() {

                    @Override
                    public void onSuccess(ArticleSortData result) {
                        if (result.isSuccess()) {
                            final List<ArticleSortData.ListBean> list = result.getList();
                            String[] strings = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                strings[i] = list.get(i).getName();
                            }
                            spinner_5.setAdapter(new ArrayAdapter(AddTutorActivity.this, R.layout.support_simple_spinner_dropdown_item, strings));
                            spinner_5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    cityId = list.get(position).getId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
    }

    private void getProvinceList() {
        // Level 1 with an empty parent id asks for the top-level provinces.
        String areaListUrl = String.format("http://www.edu-portal.example/getAreaList.do?level=%s&id=%s", "1", "");
        NetWorkUtils.get(areaListUrl, ArticleSortData.class,
                new NetWorkUtils.ResultListener<ArticleSortData>() {

                    @Override
                    public void onSuccess(ArticleSortData result) {
                        if (result.isSuccess()) {
                            final List<ArticleSortData.ListBean> list = result.getList();
                            String[] strings = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                strings[i] = list.get(i).getName();
                            }
                            spinner_4.setAdapter(new ArrayAdapter(AddTutorActivity.this, R.layout.support_simple_spinner_dropdown_item, strings));
                            spinner_4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Each province pick stores that province's id and starts a
                                    // new city request for it.
                                    mProvinceId = list.get(position).getId();
                                    getCity(mProvinceId);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CITY_SELECT result with RESULT_OK is used, and data is only read inside that
        // branch.
        if (requestCode == CITY_SELECT && resultCode == RESULT_OK) {
            LogUtil.Log("onActivityResult" + data.getStringExtra("city_name"));
            loc = data.getStringExtra("city_name");
            getloc();
        }
    }

    /**
     * Posts a delete for the current id. Success shows a toast and closes the screen, a refused
     * request shows a failure toast, and a network error does nothing.
     */
    private void delete() {
        String submitUrl = "http://www.edu-portal.example/userFamilyEducationSubmit.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("operateType", "delete"));
        list.add(new KeyValuePair("id", id));
        NetWorkUtils.post(submitUrl, list, BaseModel.class, new NetWorkUtils.ResultListener<BaseModel>() {

            @Override
            public void onSuccess(BaseModel result) {
                if (result.isSuccess()) {
                    Toast.makeText(AddTutorActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(AddTutorActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Posts every form field, with operateType cm whether or not id is set, so a new entry and an
     * edited one differ only in the id value sent.
     */
    private void commit() {
        String submitUrl = "http://www.edu-portal.example/userFamilyEducationSubmit.do";
        List<KeyValuePair> list = new ArrayList<>();
        // The title text is sent twice, once as name and once as description.
        list.add(new KeyValuePair("name", title.getText().toString()));
        list.add(new KeyValuePair("content", content3.getText().toString()));
        list.add(new KeyValuePair("course", course));
        list.add(new KeyValuePair("description", title.getText().toString()));
        list.add(new KeyValuePair("grade", grade));
        list.add(new KeyValuePair("city", cityId));
        list.add(new KeyValuePair("modality", modality));
        list.add(new KeyValuePair("minPrice", price.getText().toString()));
        list.add(new KeyValuePair("maxPrice", price1.getText().toString()));
        // An empty sex value is sent when neither radio button is checked.
        String sex = "";
        if (tab_rb_1.isChecked()) {
            sex = "男";
        } else if (tab_rb_2.isChecked()) {
            sex = "女";
        }
        list.add(new KeyValuePair("sex", sex));
        list.add(new KeyValuePair("seniority", seniority.getText().toString()));
        list.add(new KeyValuePair("feExperience", content1.getText().toString()));
        list.add(new KeyValuePair("feCase", content2.getText().toString()));
        list.add(new KeyValuePair("operateType", "cm"));
        list.add(new KeyValuePair("id", id));
        NetWorkUtils.post(submitUrl, list, BaseModel.class, new NetWorkUtils.ResultListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                // A refusal whose message is neither maxCount nor noidentification, or a network
                // error, shows nothing and leaves the screen open.
                if (result.isSuccess()) {
                    Toast.makeText(AddTutorActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                    finish();
                } else if (TextUtils.equals(result.getMsg(), "maxCount")) {
                    Toast.makeText(AddTutorActivity.this, "超过上限", Toast.LENGTH_LONG).show();
                } else if (TextUtils.equals(result.getMsg(), "noidentification")) {
                    Toast.makeText(AddTutorActivity.this, "未认证", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Submitting checks only that the title and the minimum price are non-blank, title first, and
     * stops at the first one that is missing. All other fields, including the maximum price, are
     * posted as entered.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_top_right:
                if (StringUtils.isBlank(title.getText().toString())) {
                    Toast.makeText(this, "标题说明为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (StringUtils.isBlank(price.getText().toString())) {
                    Toast.makeText(this, "授课费用为空", Toast.LENGTH_LONG).show();
                    return;
                }
                commit();
                break;
            // The delete case is only reached in modify mode, because initView attaches this
            // listener to the delete button only then.
            case R.id.delete:
                delete();
                break;
        }
    }
}
