/*
 * Builds a two-level expandable list of video categories under the parent id passed in the intent,
 * and opens a detail screen when a child is tapped. getType2 fetches the level-2 groups into the
 * shared mVideoTypeData. getType3 then fetches each group's level-3 children and attaches them in
 * place. getCount then patches each child's count and read count and refreshes the adapter. All
 * three requests run asynchronously, so responses can arrive in any order, and every callback
 * indexes into the same mVideoTypeData by position.
 */
package com.zalvavan.todaystudy.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.VideoTypeData;
import com.zalvavan.todaystudy.model.VideoTypeInfoData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.video_type_activity)
public class VideoTypeActivity extends BaseFragmentActivity {

    @ViewInject(R.id.listview)
    ExpandableListView listView;

    private String id;

    MyExpandableListViewAdapter myExpandableListViewAdapter;

    private VideoTypeData mVideoTypeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // The parent id for the level-2 request. If the extra is missing, string concatenation
        // puts the text "null" into the query.
        id= getIntent().getStringExtra("id");
        getType2();

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Clicks are ignored until getType2 has stored its result; returning true consumes
                // the click in both cases.
                if(mVideoTypeData!=null){
                    Intent intent =new Intent(VideoTypeActivity.this,VideoTypeDetailActivity.class);
                    // Positions map straight onto mVideoTypeData because the adapter was built on
                    // that same group list.
                    intent.putExtra("id",mVideoTypeData.getList().get(groupPosition).getList().get(childPosition).getId());
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    /**
     * The positions must name a child already attached by getType3. The reply is written into that
     * child object, then the whole list is redrawn.
     */
    private void getCount(final int groupPosition,final int childPosition) {
        String sortCountUrl = "http://www.learning-app.example/getVideoSortCount.do";
        sortCountUrl += "?level=3";
        sortCountUrl += "&id=" + mVideoTypeData.getList().get(groupPosition).getList().get(childPosition).getId();

        NetWorkUtils.get(sortCountUrl, VideoTypeInfoData.class, new NetWorkUtils.ResultListener<VideoTypeInfoData>() {
            @Override
            public void onSuccess(VideoTypeInfoData result) {
                mVideoTypeData.getList().get(groupPosition).getList().get(childPosition).setCount(result.getCount());
                mVideoTypeData.getList().get(groupPosition).getList().get(childPosition).setCountRead(result.getCountRead());
                myExpandableListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Replaces one group's children with the level-3 categories whose parent is that group's id.
     */
    private void getType3(final int groupPosition){
        String sortUrl = "http://www.learning-app.example/getVideoSort.do";
        sortUrl += "?level=3";
        sortUrl += "&id=" + mVideoTypeData.getList().get(groupPosition).getId();

        NetWorkUtils.get(sortUrl, VideoTypeData.class, new NetWorkUtils.ResultListener<VideoTypeData>() {
            @Override
            public void onSuccess(VideoTypeData result) {
                // The adapter holds the same group list, so mutating the group here and calling
                // notifyDataSetChanged is enough to show the children.
                mVideoTypeData.getList().get(groupPosition).setList(result.getList());

                // Whichever level-3 response arrives first creates the adapter; later responses
                // reuse it.
                if(myExpandableListViewAdapter==null){
                    myExpandableListViewAdapter = new MyExpandableListViewAdapter(VideoTypeActivity.this, mVideoTypeData.getList());
                    listView.setAdapter(myExpandableListViewAdapter);
                }

                // Every group is expanded on each response, including groups whose children have
                // not arrived yet.
                for(int i=0;i<myExpandableListViewAdapter.getGroupCount();i++)
                {
                    listView.expandGroup(i);
                }

                myExpandableListViewAdapter.notifyDataSetChanged();

                // Sends one count request per child; for example, a group with 3 children sends 3
                // requests, each updating its own child.
                for(int i=0;i<result.getList().size();i++){
                    getCount(groupPosition,i);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void getType2() {
        String sortUrl = "http://www.learning-app.example/getVideoSort.do";
        sortUrl += "?level=2";
        sortUrl += "&id=" + id;

        NetWorkUtils.get(sortUrl, VideoTypeData.class, new NetWorkUtils.ResultListener<VideoTypeData>() {
            @Override
            public void onSuccess(VideoTypeData result) {
                // This must be stored before the getType3 calls, because they read groups from it
                // by index.
                mVideoTypeData = result;

                // A null or empty group list shows a "no data" toast and closes the screen instead
                // of building the list.
                if(mVideoTypeData.getList()!=null&&!mVideoTypeData.getList().isEmpty()){
                    for(int i=0;i<result.getList().size();i++) {
                        getType3(i);
                    }
                }
                else {
                    Toast.makeText(VideoTypeActivity.this,"没有数据",Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
