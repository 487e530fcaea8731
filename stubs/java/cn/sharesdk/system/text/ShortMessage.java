// Stand-in for a platform of the share SDK (the SDK can't be had): its NAME and the label the chooser shows; sharing is the Platform stand-in's.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public ShortMessage() {
		super(NAME, "短信");
	}
}
