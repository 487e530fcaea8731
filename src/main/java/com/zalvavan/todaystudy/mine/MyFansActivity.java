/*
 * Lists the current user's fans page by page and lets the user send a text message to any of them
 * through a popup at the bottom of the screen. Scrolling to the bottom raises page and calls
 * getComments, which fills the adapter on the first load and appends on later ones. A row's send
 * button stores that row's position in currentPostion and shows the popup. The popup's right
 * button then posts the typed text to that fan; the left button or a successful send closes it.
 * initView builds the popup before any click can reach onClick.
 */
package com.zalvavan.todaystudy.mine;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.BaseModel;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.MyFansModel;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.evveno.widget.jazzlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_fans_detail)
public class MyFansActivity extends BaseFragmentActivity implements RefreshListView.OnScrollBottomCallBack, View.OnClickListener {

    @ViewInject(R.id.listview)
    private RefreshListView listview;
    private MyFansAdapter adapter;
    /**
     * Page requested next, counted from 1. totalPage is replaced by each successful response and
     * bounds upDragLoadMore.
     */
    private int page=1;
    private int totalPage=0;
     /**
      * Anchor view used to show the popup at the bottom of the window.
      */
     @ViewInject(R.id.activity_home)
     public View root;
    private PopupWindow pop;
    private LinearLayout ll_popup;
    TextView pop_left;
    TextView pop_middle;
    TextView pop_right;
    EditText pop_ed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void initPop() {
        // An existing PopupWindow is reused, but each call inflates a new content view and
        // replaces the stored child views.
        if (pop == null) {
            pop = new PopupWindow(this);
        }
        View view = this.getLayoutInflater().inflate(R.layout.send_popupwindow, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop_left = (TextView) view.findViewById(R.id.pop_left);
        pop_middle = (TextView) view.findViewById(R.id.pop_middle);
        pop_right = (TextView) view.findViewById(R.id.pop_right);
        pop_ed = (EditText) view.findViewById(R.id.pop_ed);
        // Only the left and right buttons get listeners; pop_middle is looked up but has none.
        pop_left.setOnClickListener(this);
        pop_right.setOnClickListener(this);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older Android releases a PopupWindow closes on outside touches only when it has a
        // background, so an empty drawable is set. Making it focusable lets pop_ed receive
        // keyboard input.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        // 设置允许在外点击消失
        pop.setOutsideTouchable(true);

        pop.setContentView(view);

    }
    private void initView() {
        adapter=new MyFansAdapter(this);
        adapter.setOnClickListener(this);
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
        initPop();
    }

    @Override
    public void popDismiss() {
        // The isShowing check makes a call do nothing when the popup is hidden or was never built.
        // Clearing the animation stops the slide-in if it is still running.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (ll_popup != null) {
            ll_popup.clearAnimation();
        }
    }

    public void sendMsg(int postion ){

        // Blank text is rejected with a toast, and no request is sent.
        if(StringUtils.isBlank(pop_ed.getText().toString())){
            Toast.makeText(this,"请输入内容",Toast.LENGTH_LONG).show();
        }else {
            List<KeyValuePair> list = new ArrayList<KeyValuePair>();
            // postion indexes the adapter, so it must still match a row. It comes from
            // currentPostion, which was set when the send button was tapped.
            list.add(new KeyValuePair("sendUser", adapter.getItem(postion).getUId()));
            list.add(new KeyValuePair("contentSendMess", pop_ed.getText().toString()));
            NetWorkUtils.post("http://www.studyapp.example/userSendMessageSubmit.do", list,
                    BaseModel.class, new NetWorkUtils.ResultListener<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel result) {
                            // Only a success flag in the reply clears the input and closes the
                            // popup. On a failed flag or a network error, the popup stays open and
                            // keeps the text.
                            if (result.isSuccess()) {
                                pop_ed.setText("");
                            popDismiss();
                                Toast.makeText(MyFansActivity.this,"发送成功",Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }
                    });

        }
    }

    private void initData() {
        getComments();
    }

    private void getComments() {
        listview.canMore();
        String fansListUrl = "http://www.studyapp.example/userFansList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        NetWorkUtils.post(fansListUrl, list, MyFansModel.class, new NetWorkUtils.ResultListener<MyFansModel>() {
            @Override
            public void onSuccess(MyFansModel result) {
                totalPage = Integer.parseInt(result.getTotalPage());
                // An empty adapter marks the first load: the response list replaces the contents,
                // and a page with fewer than five items marks the end. Later pages are appended
                // without that check.
                if(adapter.getCount() == 0){
                    adapter.setList(result.getList());
                    if (result.getList() == null || result.getList().isEmpty()|| result.getList().size()<5) {
                        listview.nothingMore();
                    }
                }else{
                    adapter.addList(result.getList());
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the increment from upDragLoadMore, so the same page is tried again on the
                // next bottom scroll.
                page--;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_left:
                popDismiss();
                break;
            case R.id.pop_right:
                sendMsg(currentPostion);
                break;
            case R.id.send_msg:
                // The button's tag is cast to int and used as the row position. sendMsg reads it
                // later through currentPostion.
                currentPostion = (int) v.getTag();
                if (ll_popup != null && pop != null) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.pop_activity_translate_in));
                    // The popup is shown at the bottom of root with zero offsets, after the
                    // slide-in animation starts on its content.
                    pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);

                }
                break;
            default:
                break;

        }
    }

    int currentPostion;
    @Override
    public void upDragLoadMore() {
        // With page 1 and totalPage 2, page becomes 2 and that page is fetched. The next call
        // makes page 3, which is past 2, so a toast appears and the footer shows no more.
        page += 1;
        if (page > totalPage) {
            Toast.makeText(MyFansActivity.this, "没有更多数据", Toast.LENGTH_LONG).show();
            listview.nothingMore();
        } else {
            getComments();
            listview.canMore();
        }
    }
}
