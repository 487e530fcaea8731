/*
 * Fetches the city list once in onCreate and shows each entry's name in a plain list. A tap
 * returns that name under city_name with RESULT_OK and closes the activity. The base onCreate
 * fills the listview field by injection, so the request has to start after super.onCreate.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.config.UrlConfig;
import com.zalvavan.todaystudy.model.ArticleSortData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择城市：选中的城市名以 city_name 返回
 */
@ContentView(R.layout.activity_city_select)
public class CitySelectActivity extends BaseFragmentActivity {
    @ViewInject(R.id.listview)
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtils.get(UrlConfig.GET_CHOOSE_CITY_LIST_URL, ArticleSortData.class, new NetWorkUtils.ResultListener<ArticleSortData>() {
            @Override
            public void onSuccess(ArticleSortData result) {
                // Final so that the click handler can map a position back to the bean behind it.
                // names[i] mirrors list.get(i), which is why the click position indexes list
                // directly.
                final List<ArticleSortData.ListBean> list = result.getList();
                String[] names = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    names[i] = list.get(i).getName();
                }
                listview.setAdapter(new ArrayAdapter<>(CitySelectActivity.this, R.layout.support_simple_spinner_dropdown_item, names));
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setResult(RESULT_OK, new Intent().putExtra("city_name", list.get(position).getName()));
                        finish();
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
