// Stand-in for the lucky-buy plug-in (not in this tree): its tab fragments.
package com.netease.plugin.luckybuy.service;

import android.content.Context;
import android.support.v4.app.Fragment;

public interface LuckyBuyFragmentService {
	Fragment getFragment(Context context, int index);
}
