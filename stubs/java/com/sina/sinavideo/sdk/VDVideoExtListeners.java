// Stand-in for the Sina video SDK (see VDVideoView): the player's listeners.
package com.sina.sinavideo.sdk;

import com.sina.sinavideo.sdk.data.VDVideoInfo;

public class VDVideoExtListeners {

    public interface OnVDVideoPlaylistListener {
        void onPlaylistClick(VDVideoInfo info, int pos);
    }

    public interface OnVDVideoPreparedListener {
        void onVDVideoPrepared(VDVideoInfo info);
    }
}
