/*
 * Shows a paged list of comments for one item, whose id comes from the fragment's "id" argument,
 * and lets the user post a new comment with a star rating through a bottom popup. Pull-to-refresh
 * and a successful submit reload page 1 through getData, and scrolling to the bottom loads the
 * next page through upDragLoadMore and getMoreData. The field page is shared by all of these:
 * reloads reset it to 1, load-more increments it, and a failed load-more decrements it. initView
 * must run before initData, because the first request uses the list, the adapter and the refresh
 * frame. Tapping a row opens that comment's detail screen.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.VideoCommentData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.evveno.widget.jazzlistview.RefreshListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.tutor_comment_detail)
public class TutorDetail2Fragment extends BaseFragment implements View.OnClickListener, RefreshListView.OnScrollBottomCallBack {

    /**
     * Clicking this view or search_bar opens the comment popup.
     */
    @ViewInject(R.id.comment_layout)
    View comment_layout;
    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.listview)
    private RefreshListView listview;
    private TutorCommentAdapter adapter;
    private RatingBar ratingbar_Indicator;
    private LinearLayout ll_popup;
    private PopupWindow pop;
    /**
     * 1-based number of the most recently requested comment page.
     */
    private int page = 1;
    private String id;
    @ViewInject(R.id.search_bar)
    TextView search_bar;
    EditText pop_ed;
    TextView pop_left;
    TextView pop_middle;
    TextView pop_right;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView creates the adapter and wires the list before initData starts a request whose
        // callbacks use them.
        initView();
        initData();
    }

    private void initData() {
        // TutorDetailActivity puts the item id into the arguments under "id" before it attaches
        // this fragment.
        id = getArguments().getString("id");
        getData();
    }

    /**
     * Posts the typed text and the star rating. Only a JSON reply whose "msg" is exactly "success"
     * clears the list, reloads page 1, empties the input and closes the popup. Network errors and
     * unparsable replies leave the popup open with the text intact.
     */
    private void commentCommit() {
        String url = "http://www.tutorapp.example/userCommentSubmit.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", String.valueOf(id)));
        list.add(new KeyValuePair("content", pop_ed.getText().toString()));
        // The cast drops any fraction, so a rating of 3.5 is sent as "3".
        list.add(new KeyValuePair("score", String.valueOf((int) ratingbar_Indicator.getRating())));
        list.add(new KeyValuePair("textType", "fe"));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    final String msg = jsonObject.getString("msg");
                    if (TextUtils.equals("success", msg)) {
                        page = 1;
                        adapter.resetList();
                        getData();
                        pop_ed.setText("");
                        popDismiss();
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Replaces the adapter contents with the current page, so callers set page to 1 first. Before
     * the request it re-enables bottom loading, which a previous last page may have turned off.
     */
    private void getData() {
        listview.canMore();
        final String commentListUrl = String.format("http://www.tutorapp.example/getCommentList.do?page=%s&textId=%s&textType=%s", String.valueOf(page), id, "fe");
        NetWorkUtils.get(commentListUrl, VideoCommentData.class, new NetWorkUtils.ResultListener<VideoCommentData>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPtrFrame.refreshComplete();
                listview.nothingMore();
            }

            @Override
            public void onSuccess(VideoCommentData result) {
                mPtrFrame.refreshComplete();
                // totalPage caps upDragLoadMore. parseInt throws NumberFormatException if the
                // value is null or not a decimal integer.
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.setList(result.getList());
                // Fewer than 5 rows is taken as the last page. For example, a reply with 3
                // comments turns off further loading even if totalPage is larger.
                if (result.getList() == null || result.getList().isEmpty() || result.getList().size() < 5) {
                    listview.nothingMore();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends the page that upDragLoadMore has already incremented. On error, page is rolled back
     * so the next scroll to the bottom asks for the same page again.
     */
    private void getMoreData() {
        listview.canMore();
        final String commentListUrl = String.format("http://www.tutorapp.example/getCommentList.do?page=%s&textId=%s&textType=%s", String.valueOf(page), id, "fe");
        NetWorkUtils.get(commentListUrl, VideoCommentData.class, new NetWorkUtils.ResultListener<VideoCommentData>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                page--;
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onSuccess(VideoCommentData result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.addList(result.getList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works when the popup was never shown, and stops the entrance animation so it does not
     * replay.
     */
    public void popDismiss() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (ll_popup != null) {
            ll_popup.clearAnimation();
        }
    }


    private void initView() {
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setPullToRefresh(false); 
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is scrolled to its top and the content
                // can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new TutorCommentAdapter(getActivity());
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to an adapter index. With one header view, position 1
                // maps to item 0. The bound check skips rows past the data, such as footers.
                int i = position - listview.getHeaderViewsCount();
                if (i < adapter.getCount()) {
                    Intent intent = new Intent(getActivity(), CommentsDetialActivity.class);
                    intent.putExtra("id", adapter.getItem(i).getId());
                    // The qualified name is needed because the listener parameter id shadows the
                    // field.
                    intent.putExtra("post_id", TutorDetail2Fragment.this.id);
                    intent.putExtra("text_type", "fe");
                    startActivity(intent);
                }

            }
        });
        search_bar.setOnClickListener(this);
        comment_layout.setOnClickListener(this);
        // The popup is created only once and is reused each time it is shown.
        if (pop == null) {
            pop = new PopupWindow(getActivity());
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.send_stars_popupwindow, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ratingbar_Indicator = (RatingBar) view.findViewById(R.id.ratingbar_Indicator);
        ratingbar_Indicator.setNumStars(5);
        pop_left = (TextView) view.findViewById(R.id.pop_left);
        pop_middle = (TextView) view.findViewById(R.id.pop_middle);
        pop_right = (TextView) view.findViewById(R.id.pop_right);
        pop_ed = (EditText) view.findViewById(R.id.pop_ed);
        pop_left.setOnClickListener(this);
        pop_right.setOnClickListener(this);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with the focusable and outside-touchable settings, lets
        // a touch outside the popup or the back key dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
    }

    /**
     * page is incremented before the bound check. With totalPage 3 and page 3, page becomes 4, the
     * toast appears and loading stops. page stays at 4 until a refresh resets it.
     */
    @Override
    public void upDragLoadMore() {
        page++;
        if(page>totalPage){
            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG).show();
            listview.nothingMore();
        }else{
            getMoreData();
            listview.canMore();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar:
            case R.id.comment_layout:
                // Slides the popup content in and anchors the popup to the bottom of the
                // fragment's root view.
                if (ll_popup != null && pop != null) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_activity_translate_in));
                    pop.showAtLocation(root,
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.add_post:
                if (app.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), PostAddActivity.class));
                }
                break;
            case R.id.pop_left:
                popDismiss();
                break;
            case R.id.pop_right:
                // Submitting does not close the popup; commentCommit closes it only after a
                // successful reply.
                commentCommit();
                break;

        }
    }
}
