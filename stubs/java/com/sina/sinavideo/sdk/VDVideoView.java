// Stand-in for the Sina video SDK's player view (a renderer, which can't be had here): it keeps the play
// list it is given, the item playing, whether it is paused and whether it is full screen; it decodes nothing.
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;

public class VDVideoView extends FrameLayout {
    private ViewGroup container;
    private VDVideoExtListeners.OnVDVideoPlaylistListener playlistListener;
    private VDVideoExtListeners.OnVDVideoPreparedListener preparedListener;
    private VDVideoListInfo listInfo;
    private VDVideoInfo playing;
    private boolean paused;
    private boolean fullScreen;

    public VDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVDVideoViewContainer(ViewGroup container) {
        this.container = container;
    }

    public void setPlaylistListener(VDVideoExtListeners.OnVDVideoPlaylistListener listener) {
        playlistListener = listener;
    }

    public void setPreparedListener(VDVideoExtListeners.OnVDVideoPreparedListener listener) {
        preparedListener = listener;
    }

    public void open(Context context, VDVideoListInfo listInfo) {
        this.listInfo = listInfo;
    }

    /** Plays item pos of the list: it is prepared at once. */
    public void play(int pos) {
        playing = listInfo.get(pos);
        paused = false;
        if (preparedListener != null) {
            preparedListener.onVDVideoPrepared(playing);
        }
    }

    /** Back in full screen leaves full screen. */
    public boolean onVDKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fullScreen) {
            setIsFullScreen(false);
            return true;
        }
        return false;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onStop() {
        paused = true;
    }

    /** Full screen fills the container's parent. */
    public void setIsFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (container != null) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(params);
        }
    }
}
