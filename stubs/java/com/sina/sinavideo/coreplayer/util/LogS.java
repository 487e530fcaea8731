// Stand-in for the Sina video SDK (see VDVideoView): its log.
package com.sina.sinavideo.coreplayer.util;

import android.util.Log;

public class LogS {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
