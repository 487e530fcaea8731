/*
 * Runs a search screen with a grid of popular words from the server and a search bar, and either
 * of them starts a search. A search builds a new result fragment for the tab index given in the
 * starting intent and passes the query as its "search" argument. It then swaps that fragment into
 * the root container, where, for example, RecommendFragment reads the argument to filter its list.
 * The cancel button closes the screen.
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

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.SearchModel;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        search_cancel.setOnClickListener(this);
        // Asks for 88 hot words once each time the activity is created.
        NetWorkUtils.get("http://www.app-host.example/getHotSearchWordList.do?count=88", SearchModel.class, new NetWorkUtils.ResultListener<SearchModel>() {

            @Override
            public void onSuccess(SearchModel result) {
                // The hot-search section shows on any successful response, but the grid is filled
                // only when the list holds words. An error hides the section.
                hot_search.setVisibility(View.VISIBLE);
                if (result.list != null && !result.list.isEmpty()) {
                    SearchAdapter adapter = new SearchAdapter(SearchActivity.this);
                    // Holds only the word strings, and the click listener looks up the tapped word
                    // at the same grid position.
                    final List<String> list = new ArrayList<String>();
                    for (SearchModel.Name n : result.list) {
                        list.add(n.name);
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

    /**
     * The tab index from the intent extra, 0 when the extra is absent. search maps 0 to 4 to the
     * recommend, hot, post, tutor and video list fragments.
     */
    private int current_tab=0;

    private void initData() {
        current_tab = getIntent().getIntExtra("current_tab", 0);
        search_bar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action (which comes without a key event) and on
                // the Enter key (IME_NULL with its key-down event; its key-up comes too). Returning
                // false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(v.getText().toString());
                }
                return false;
            }
        });
    }

    private void search(String search) {
        // Each search replaces whatever result fragment is in root_fragment with a new one. No
        // back-stack entry is added, so Back does not step through earlier searches.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("search", search);
        if (current_tab == 0) {
            fragment = new RecommendFragment();
        } else if (current_tab == 1) {
            fragment = new HotFragment();
        } else if (current_tab == 2) {
            fragment = new PostFragment();
        } else if (current_tab == 3) {
            fragment = new TutorFragment();
        }else if (current_tab == 4) {
            fragment = new VideoListFragment();
        }
        fragment.setArguments(bundle);
        transaction.replace(R.id.root_fragment, fragment);
        transaction.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the activity, and other clicks are ignored.
            case R.id.search_cancel:
                finish();
                break;
            default:
                break;
        }

    }

}
