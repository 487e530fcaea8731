// Stand-in for a platform of the share SDK (the SDK can't be had): its NAME and the label the chooser shows; sharing is the Platform stand-in's.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME, "新浪微博");
	}
}
