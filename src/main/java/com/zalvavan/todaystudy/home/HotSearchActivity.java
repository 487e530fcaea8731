/*
 * Search screen that shows a grid of hot keywords from the server. A search runs from a tapped
 * keyword, from the search bar's search key, or at once from a search extra in the starting
 * intent. Each search builds a fresh results fragment for the tab given by the current_tab extra,
 * passes it the term as a search argument, and swaps it into root_fragment in place of earlier
 * results. The cancel button closes the screen.
 */
package com.zalvavan.todaystudy.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.SearchModel;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hot_search)
public class HotSearchActivity extends BaseFragmentActivity implements View.OnClickListener {
    private String searchValue;
    @ViewInject(R.id.search_cancel)
    TextView search_cancel;
    @ViewInject(R.id.search_bar)
    EditText search_bar;
    @ViewInject(R.id.root_fragment)
    FrameLayout rootView;
    @ViewInject(R.id.hot_search)
    LinearLayout hot_search;
    @ViewInject(R.id.hot_search_fl)
    GridView hot_search_fl;
    /**
     * Tab index from the starting intent, 0 to 4, choosing which list fragment shows results. It
     * defaults to 0, RecommendFragment.
     */
    private int current_tab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        search_cancel.setOnClickListener(this);
        // The keyword area is shown on any successful response, but the grid only gets an adapter
        // when the list is non-empty. On error the area is hidden.
        NetWorkUtils.get("http://www.studyhub.example/getArticleKeywordList.do?count=88", SearchModel.class, new NetWorkUtils.ResultListener<SearchModel>() {
            @Override
            public void onSuccess(SearchModel result) {
                hot_search.setVisibility(View.VISIBLE);
                if (result.list != null && !result.list.isEmpty()) {
                    SearchAdapter adapter = new SearchAdapter(HotSearchActivity.this);
                    // Names are copied into a final list so the click listener can map a grid
                    // position straight to its keyword.
                    final List<String> list = new ArrayList<String>();
                    for (SearchModel.Name name : result.list
                            ) {
                        list.add(name.name);
                    }
                    adapter.setList(list);
                    hot_search_fl.setAdapter(adapter);
                    hot_search_fl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            search(list.get(position));
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hot_search.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        searchValue = getIntent().getStringExtra("search");
        current_tab = getIntent().getIntExtra("current_tab", 0);
        // current_tab has to be read before this call, since search picks the fragment type from
        // it.
        if (!StringUtils.isBlank(searchValue))
            search(searchValue);
        search_bar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search key and Enter from a hardware keyboard, which
                // arrives as an unspecified action with a key event. Only the key-down is
                // accepted, so one press searches once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(v.getText().toString());
                }
                // Returning false lets the system apply its default handling for the action as
                // well.
                return false;
            }
        });
    }

    /**
     * A new fragment is created on every call. The transaction replaces whatever is in
     * root_fragment, and commit applies it asynchronously.
     */
    private void search(String search) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("search", search);
        if (current_tab == 0)
            fragment = new RecommendFragment();
        else if (current_tab == 1)
            fragment = new HotFragment();
        else if (current_tab == 2)
            fragment = new PostFragment();
        else if (current_tab == 3)
            fragment = new TutorFragment();
        else if (current_tab == 4)
            fragment = new VideoListFragment();
        // The fragment reads the term from this search argument; HotFragment, for example, takes
        // it in initData.
        fragment.setArguments(bundle);
        transaction.replace(R.id.root_fragment, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                finish();
                break;
        }
    }
}
