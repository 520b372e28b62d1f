/*
 * Opens or checks a navigation target given as a URI string or as a parsed Uri, with extras.
 */
package com.netease.tech.uibus;

import android.net.Uri;
import android.os.Bundle;

public interface UIRouter {
	boolean openUri(String uri, Bundle bundle);

	boolean openUri(Uri uri, Bundle bundle);

	boolean verifyUri(Uri uri);
}
