// Stand-in for the wake-up SDK (not served by a registry: does nothing).
package com.netease.wakeup;

import android.content.Context;

public class WakeupManager {
	public static void init(Context context) {
	}
}
