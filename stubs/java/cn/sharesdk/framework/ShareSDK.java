// Stand-in for the share SDK's entry point (the SDK can't be had): lists the platforms offered, one instance each.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final Platform[] PLATFORMS = {
			new Wechat(), new WechatMoments(), new ShortMessage(),
			new QQ(), new SinaWeibo(), new QZone(), new WechatFavorite()
	};

	public static Platform[] getPlatformList() {
		return PLATFORMS.clone();
	}
}
