/*
 * Shows a paged, pull-to-refresh list of the user's messages and lets the user reply to one
 * through a bottom popup. getData loads page one fresh, getMoreData appends the next page, and
 * upDragLoadMore decides which to request using the inherited page and totalPage counters. Tapping
 * a row or its reply button records currentPostion and shows the popup. The popup's right button
 * calls sendMsg for that row, and its left button closes the popup through popDismiss. initView
 * must run before getData, because the request callbacks use the adapter and refresh frame it sets
 * up.
 */
package com.zalvavan.todaystudy.mine;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.zalvavan.todaystudy.model.MyMsgsData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.evveno.widget.jazzlistview.RefreshListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.my_favorite_acitivty)
public class MyMsgsActivity extends BaseFragmentActivity implements RefreshListView.OnScrollBottomCallBack,View.OnClickListener {
    private MyMsgsAdapter adapter;
    @ViewInject(R.id.listview)
    private RefreshListView listview;

    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void getData() {
        // Re-enables load-more before the request, so a refresh after the list reported nothing
        // more lets paging resume.
        listview.canMore();
        String messageListUrl = "http://www.study.example/userMessageList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        NetWorkUtils.post(messageListUrl, list, MyMsgsData.class, new NetWorkUtils.ResultListener<MyMsgsData>() {

            @Override
            public void onSuccess(MyMsgsData result) {
                mPtrFrame.refreshComplete();
                // totalPage must be a decimal integer string, because Integer.parseInt throws
                // NumberFormatException otherwise.
                totalPage = Integer.parseInt(result.getTotalPage());
                // setList replaces the rows, unlike addList in getMoreData, which appends.
                adapter.setList(result.getList());
                // Fewer than five rows is taken as the last page, so 3 rows marks nothing more; a
                // null or empty list does the same.
                if (result.getList() == null || result.getList().isEmpty() || result.getList().size() < 5) {
                    listview.nothingMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only ends the refresh spinner, and the rows already shown stay.
                mPtrFrame.refreshComplete();
            }
        });
    }

    private LinearLayout ll_popup;
 // 对应的 Popup
    private PopupWindow pop;
    TextView pop_left,pop_middle,pop_right;
    EditText pop_ed;

    @Override
    public void initPop(){
        // The PopupWindow is created once and reused, but its content view is inflated again on
        // every call.
        if (pop==null){
            pop = new PopupWindow(this);
        }
        View popView = getLayoutInflater().inflate(R.layout.send_popupwindow, null);

        ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
        pop_left = (TextView)popView.findViewById(R.id.pop_left);
        pop_middle = (TextView)popView.findViewById(R.id.pop_middle);
        pop_right = (TextView)popView.findViewById(R.id.pop_right);
        pop_ed = (EditText)popView.findViewById(R.id.pop_ed);

        // Only the left and right buttons get this activity as listener, and onClick maps them to
        // closing and sending.
        pop_left.setOnClickListener(this);
        pop_right.setOnClickListener(this);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable is set together with focusable and outside-touchable, so the
        // EditText can take input and a touch outside the popup dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popView);
    }

    private void getMoreData(){
        listview.canMore();
        String messageListUrl = "http://www.study.example/userMessageList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        NetWorkUtils.post(messageListUrl, list, MyMsgsData.class, new NetWorkUtils.ResultListener<MyMsgsData>() {

            @Override
            public void onSuccess(MyMsgsData result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                // Appends the new page below the rows already shown.
                adapter.addList(result.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back the increment made in upDragLoadMore, so the next scroll to the
                // bottom asks for the same page again.
                page--;
                mPtrFrame.refreshComplete();
            }
        });
    }


    @ViewInject(R.id.root)
    private View root;
    private void initView() {
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the pull
        // distance is reached.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 before getData makes a pull reload from the first page.
                page = 1;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter = new MyMsgsAdapter(this);
        // The adapter gets this activity as its click listener, so the reply buttons in rows reach
        // onClick with the id replay.
        adapter.setOnClickListener(this);
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the bounds check so that sendMsg later knows which row's sender to
                // reply to.
                currentPostion=position;
                if (position < adapter.getCount()) {
                    if (ll_popup!=null&&pop!=null){
                        ll_popup.startAnimation(AnimationUtils.loadAnimation(
                                MyMsgsActivity.this,
                                R.anim.pop_activity_translate_in));
                        pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        });
        // Built here, so the popup fields are set before any row tap can show it.
        initPop();

    }

    @Override
    public void upDragLoadMore() {
        // Worked example: with totalPage 3 and page 2, page becomes 3 and getMoreData runs; from
        // page 3 it becomes 4, so the toast shows and load-more stops.
        page++;
        if (page > totalPage) {
            Toast.makeText(this, "没有更多数据", Toast.LENGTH_LONG).show();
            listview.nothingMore();
        } else {
            getMoreData();
            listview.canMore();
        }
    }

    public void sendMsg(int postion){
        // Blank input only shows a toast, so no request is sent and the popup stays open.
        if (StringUtils.isBlank(pop_ed.getText().toString())){
            Toast.makeText(this,"请输入内容",Toast.LENGTH_LONG).show();
        }else {
            List<KeyValuePair> list = new ArrayList<KeyValuePair>();
            // The reply goes to the sender of the row at postion, so postion must be a valid
            // adapter index.
            list.add(new KeyValuePair("sendUser", adapter.getItem(postion).getSendUser()));
            list.add(new KeyValuePair("contentSendMess", pop_ed.getText().toString()));
            NetWorkUtils.post("http://www.study.example/userSendMessageSubmit.do", list, BaseModel.class, new NetWorkUtils.ResultListener<BaseModel>() {
                @Override
                public void onSuccess(BaseModel result) {
                    // On a failed result or an error nothing changes, so the typed text and the
                    // open popup remain for another try.
                    if (result.isSuccess()){
                        pop_ed.setText("");
                        popDismiss();
                        Toast.makeText(MyMsgsActivity.this,"发送成功",Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }

    @Override
    public void popDismiss(){
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
        if (ll_popup != null) {
            // Clears the slide-in animation that was started when the popup was shown.
            ll_popup.clearAnimation();
        }
    }

    /**
     * Row index shared by the show actions and sendMsg; it keeps the last tapped row until another
     * tap replaces it.
     */
    int currentPostion;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pop_left:popDismiss();break;
            case R.id.pop_right:
                sendMsg(currentPostion);
                break;
            case R.id.replay:
                // The row's tag must hold an Integer, since this cast unboxes it.
                currentPostion=(int)v.getTag();
                if (ll_popup!=null&&pop!=null){
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(
                            MyMsgsActivity.this,
                            R.anim.pop_activity_translate_in));
                    pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }
}
