/*
 * Shows each hot search word as the text of a row from search_word_item. That layout's root view
 * must itself be a TextView. Data handling comes from BaseListAdapter.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseListAdapter;

/**
 * 热门搜索词
 */
public class SearchAdapter extends BaseListAdapter<String> {

    public SearchAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row only gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_word_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
