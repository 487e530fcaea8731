// Stand-in for the Sina video SDK (see VDVideoView): a play list.
package com.sina.sinavideo.sdk.data;

import java.util.ArrayList;
import java.util.List;

public class VDVideoListInfo {
    public int mInsertADType;
    private final List<VDVideoInfo> videos = new ArrayList<>();

    public void addVideoInfo(VDVideoInfo info) {
        videos.add(info);
    }

    public VDVideoInfo get(int pos) {
        return videos.get(pos);
    }
}
