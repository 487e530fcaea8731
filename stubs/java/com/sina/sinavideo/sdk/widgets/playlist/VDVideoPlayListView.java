// Stand-in for the Sina video SDK (see VDVideoView): the play list view; it keeps the list it is shown.
package com.sina.sinavideo.sdk.widgets.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.sina.sinavideo.sdk.data.VDVideoListInfo;

public class VDVideoPlayListView extends ListView {
    private VDVideoListInfo listInfo;

    public VDVideoPlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onVideoList(VDVideoListInfo listInfo) {
        this.listInfo = listInfo;
    }
}
