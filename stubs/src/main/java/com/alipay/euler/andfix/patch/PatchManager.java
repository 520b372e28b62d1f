// Stand-in for AndFix (not served by a registry: no hot patches here).
package com.alipay.euler.andfix.patch;

import android.content.Context;

public class PatchManager {
	private static final PatchManager INSTANCE = new PatchManager();

	public static PatchManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appVersion, String appId) {
	}

	/**
	 * Applies no patches, unlike AndFix's loadPatch.
	 */
	public void loadPatch() {
	}

	public void checkAndUpdatePatch() {
	}
}
