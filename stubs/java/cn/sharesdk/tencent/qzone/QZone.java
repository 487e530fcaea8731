// Stand-in for a platform of the share SDK (the SDK can't be had): its NAME and the label the chooser shows; sharing is the Platform stand-in's.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
		super(NAME, "QQ空间");
	}
}
