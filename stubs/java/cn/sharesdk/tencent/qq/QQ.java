// Stand-in for a platform of the share SDK (the SDK can't be had): its NAME and the label the chooser shows; sharing is the Platform stand-in's.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ() {
		super(NAME, "QQ");
	}
}
