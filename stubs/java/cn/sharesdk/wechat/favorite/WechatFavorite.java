// Stand-in for a platform of the share SDK (the SDK can't be had): its NAME and the label the chooser shows; sharing is the Platform stand-in's.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
	public static final String NAME = "WechatFavorite";

	public WechatFavorite() {
		super(NAME, "微信收藏");
	}
}
