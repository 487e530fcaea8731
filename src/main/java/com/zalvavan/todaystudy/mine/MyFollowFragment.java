/*
 * Shows one type of the user's follows, chosen by the text_type argument, as a paged list with
 * pull-to-refresh and load-more. getData replaces the list from the shared page counter and
 * getMoreData appends to it; both filter the server page to textType through getList. A tapped row
 * opens that type's detail screen, except in the user tab. There the row is remembered in
 * currentPostion, and a popup slides up whose send button posts the typed message. initView must
 * run before getData, because it reads textType and builds the adapter, refresh frame and popup
 * that the loads and clicks rely on.
 */
package com.zalvavan.todaystudy.mine;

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
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.home.PostTypeDetailActivity;
import com.zalvavan.todaystudy.home.TutorDetailActivity;
import com.zalvavan.todaystudy.model.BaseModel;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.MyFollowModel;
import com.zalvavan.todaystudy.model.UserData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.video.VideoTypeDetailActivity;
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

@ContentView(R.layout.my_tutor_fragment)
public class MyFollowFragment extends BaseFragment implements RefreshListView
        .OnScrollBottomCallBack, View.OnClickListener,
        TodayStudyApplication.OnUserLoginListener {

    @ViewInject(R.id.listview) private RefreshListView listview;
    @ViewInject(R.id.store_house_ptr_frame) private PtrClassicFrameLayout mPtrFrame;
    /**
     * Shared by getData, getMoreData and the refresh paths; it starts at 1 and is reset to 1
     * before every full reload.
     */
    private int page = 1;
    private MyFollowAdapter adapter;
    /**
     * Set from the arguments in initView; it both filters each server page and decides what a tap
     * opens.
     */
    private String textType="";
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the first load and removed in onDestroy, so a login or logout reloads
        // this tab only while the fragment exists.
        app.registerOnUserLoginListener(this);
        initView();
        getData();
    }

    private LinearLayout ll_popup;
    private PopupWindow pop;
    EditText pop_ed;
    TextView pop_left,pop_middle, pop_right;

    /**
     * Builds the message popup. The PopupWindow is created once, while its content view is
     * inflated anew on each call. Cancel (pop_left) and send (pop_right) report to this fragment's
     * onClick, and pop_middle gets no listener here.
     */
    private void initPop(){
        if (pop == null) {
            pop = new PopupWindow(getActivity());
        }
        View popView = getActivity().getLayoutInflater().inflate(R.layout.send_popupwindow, null);
        ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
        pop_left = (TextView) popView.findViewById(R.id.pop_left);
        pop_middle = (TextView) popView.findViewById(R.id.pop_middle);
        pop_right = (TextView) popView.findViewById(R.id.pop_right);
        pop_ed = (EditText) popView.findViewById(R.id.pop_ed);
        pop_left.setOnClickListener(this);
        pop_right.setOnClickListener(this);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable together with the focusable and outside-touchable settings
        // lets a touch outside the popup close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popView);
    }

    /**
     * Adapter index of the user row last tapped in the user tab; the popup's send button sends to
     * this row, so it is set before the popup is shown.
     */
    int currentPostion;
    /**
     * 发送消息接口
     */
    public void sendMsg(int postion) {
        // A blank message only shows a toast and sends nothing.
        if(StringUtils.isBlank(pop_ed.getText().toString())){
            Toast.makeText(getActivity(),"请输入内容",Toast.LENGTH_LONG).show();
        }

        else {
            List<KeyValuePair> list = new ArrayList<>();
            // The recipient is the followed item's textId, sent as sendUser alongside the typed
            // text.
            list.add(new KeyValuePair("sendUser", adapter.getItem(postion).getTextId()));

            list.add(new KeyValuePair("contentSendMess",pop_ed.getText().toString()));
            NetWorkUtils.post("http://www.study-service.example/userSendMessageSubmit.do", list, BaseModel.class,
                    new NetWorkUtils.ResultListener<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel result) {
                            // Only a successful result clears the input and closes the popup; a
                            // failed result or a network error leaves both as they are.
                            if(result.isSuccess()){
                                pop_ed.setText("");
                                popDismiss();
                                Toast.makeText(getActivity(),"发送成功",Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, final boolean isOnCallback) {

                        }
                    });
        }
    }
    /**
     * Does nothing for a popup that is not showing or was never built. Clearing the animation
     * detaches the slide-in started when the popup opened.
     */
    public void popDismiss() {
        if (pop!=null && pop.isShowing()) {
            pop.dismiss();
        }
        if (ll_popup!=null) {
            ll_popup.clearAnimation();
        }

    }


    private void getData() {
        listview.canMore();
        String followListUrl = "http://www.study-service.example/userAttentionList.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("page",String.valueOf(page)));
        NetWorkUtils.post(followListUrl, list, MyFollowModel.class, new NetWorkUtils.ResultListener<MyFollowModel>() {
            @Override
            public void onSuccess(MyFollowModel result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                // For the video tab, a server page of [user, video, video] leaves two rows.
                List<MyFollowModel.ListBean> list1 = getList(result.getList());
                adapter.setList(list1);

                // The threshold is checked on the page the server sent, not on the filtered list,
                // so a tab whose items come on later pages still loads them.
                if (result.getList() == null||result.getList().isEmpty()||result.getList().size()<5) {
                    listview.nothingMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, final boolean isOnCallback) {
                // Errors only stop the refresh animation and keep the current rows.
                mPtrFrame.refreshComplete();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // Header rows are subtracted to get the adapter index, and the bound check ignores
                // taps past the data.
                int i = p - listview.getHeaderViewsCount();
                if (i< adapter.getCount()) {
                    MyFollowModel.ListBean item = adapter.getItem(i);
                    if(item==null){
                        return;
                    }
                    Intent intent = null;
                     // The target screen depends on the tab's textType, not on the item's own
                     // type, and each detail screen receives the item's textId as id.
                     if(TextUtils.equals(textType, "video")){//视频
                        intent = new Intent(getActivity(), VideoTypeDetailActivity.class);
                        intent.putExtra("id", item.getTextId());

                    }else if(TextUtils.equals(textType,"fe")){//家教

                        intent = new Intent(getActivity(), TutorDetailActivity.class);
                        intent.putExtra("id", item.getTextId());
                    }else if(TextUtils.equals(textType,"article")){//学圈

                         intent = new Intent(getActivity(), PostTypeDetailActivity.class);
                         intent.putExtra("id", item.getTextId());
                    }else if(TextUtils.equals(textType,"user")){//用户——弹出发送消息的弹窗
                         currentPostion = i;
                         // The popup is shown only if initPop has built it. The early return keeps
                         // the user tab from starting an activity.
                         if(ll_popup!=null &&pop!=null ) {
                             ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                     R.anim.pop_activity_translate_in));
                             pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                         }
                        return;
                    }
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Unfollows the item at this adapter position, sending the followed item's textId and
     * textType, and reloads from page 1 on a "success" msg. Other replies and errors change nothing.
     */
    private void updateFollow(int postion) {
        String url = "http://www.study-service.example/userAttentionSubmit.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("textId",adapter.getItem(postion).getTextId()));
        list.add(new KeyValuePair("textType",adapter.getItem(postion).getTextType()));

        list.add(new KeyValuePair("operateType","delete"));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if(TextUtils.equals("success", msg)){
                        page = 1;
                        getData();
                    }
                } catch (JSONException e) {

                }

            }

            @Override
            public void onError(Throwable ex, final boolean isOnCallback) {
            }
        });
    }

    /**
     * Keeps only the beans whose textType equals the tab's, in a new list; a blank textType
     * returns the server list itself, null included.
     */
    private List<MyFollowModel.ListBean> getList(List<MyFollowModel.ListBean> listBeanList){
        if(!StringUtils.isBlank(textType)){
            List<MyFollowModel.ListBean> list = new ArrayList<>();

            for (MyFollowModel.ListBean bean:listBeanList) {
                if(TextUtils.equals(bean.getTextType(),textType)){
                    list.add(bean);
                }
            }
            return list;
        }
        return listBeanList;
    }


    /**
     * Fetches the page that upDragLoadMore has advanced and appends the filtered rows. It never
     * marks the end by page size, so only the totalPage check in upDragLoadMore stops load-more.
     */
    private void getMoreData() {
        listview.canMore();
        String followListUrl = "http://www.study-service.example/userAttentionList.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("page",String.valueOf(page)));
        NetWorkUtils.post(followListUrl, list, MyFollowModel.class, new NetWorkUtils.ResultListener<MyFollowModel>() {
            @Override
            public void onSuccess(MyFollowModel result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.addList(getList(result.getList()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, final boolean isOnCallback) {
                // Rolls back the increment so the failed page is requested again on the next
                // scroll; a failed page 4 sets the counter back to 3.
                page--;
                mPtrFrame.refreshComplete();
            }
        });
    }
    private void initView() {
        // Read first, since getList and the click routing depend on it; the fragment must have
        // been given arguments, as MyFollowActivity does for each tab.
        textType = getArguments().getString("text_type");
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setPullToRefresh(false);
        // A pull resets the counter to page 1 and reloads, and it can start only when the list
        // cannot scroll further up.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter = new MyFollowAdapter(getActivity());
        // The adapter's row buttons report here, with the row position as an Integer in the view's
        // tag.
        adapter.setOnClickListener(this);
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
        // Building the popup here lets a tap in the user tab show it straight away.
        initPop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        app.unregisterOnUserLoginListener(this);
    }

    @Override
    public void upDragLoadMore() {
        // The counter is advanced, then checked. With totalPage 3 and page 3, the counter becomes
        // 4, which exceeds 3, so the no-more toast appears and load-more stops.
        page += 1;
        if (page > totalPage) {
            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG).show();
            listview.nothingMore();
        } else {
            getMoreData();
            listview.canMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_msg:
                // Unfollows the row whose position the send_msg button carries in its tag.
                updateFollow((int)v.getTag());
                break;
            case R.id.pop_left:
                // pop_left cancels the popup, and pop_right sends the typed text to the row saved
                // in currentPostion.
                popDismiss();
                break;
            case R.id.pop_right:
                sendMsg(currentPostion);
                break;
        }
    }

    @Override
    public void onLoginOrLogout(UserData userData) {
        // A login or logout reloads the list from page 1.
        page = 1;
        getData();
    }
}
