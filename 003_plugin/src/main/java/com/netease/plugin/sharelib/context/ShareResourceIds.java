package com.netease.plugin.sharelib.context;

import com.netease.plugin.sharelib.R;

/**
 * Icon and name of each share type, indexed type * 2 and type * 2 + 1.
 */
public class ShareResourceIds {
	/**
	 * Each share type has two slots: the drawable at type * 2 and the string at type * 2 + 1. The
	 * order of the pairs defines the type numbers, from QQ at 0 to SMS at 8; for example, type 2
	 * uses index 4 for share_wechat and index 5 for its name. A new type must add both entries
	 * together in its own position.
	 */
	public static int[] shareResourceIds = {
			R.drawable.share_qq, R.string.share_qq,
			R.drawable.share_qzone, R.string.share_qzone,
			R.drawable.share_wechat, R.string.share_wechat,
			R.drawable.share_wechat_timeline, R.string.share_wechat_timeline,
			R.drawable.share_yixin, R.string.share_yixin,
			R.drawable.share_yixin_timeline, R.string.share_yixin_timeline,
			R.drawable.share_weibo, R.string.share_weibo,
			R.drawable.share_circle, R.string.share_circle,
			R.drawable.share_sms, R.string.share_sms
	};
}
