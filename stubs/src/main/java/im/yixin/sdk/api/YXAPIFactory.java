// Stand-in for the Yixin SDK: acts as the installed Yixin app, unless the setting stubs.yixin.absent is true.
// It keeps each request it is sent and answers OK through the app's reply screen, as Yixin does.
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YXAPIFactory {
	/** The requests Yixin was handed, oldest first. */
	public static final List<BaseReq> sent = new CopyOnWriteArrayList<BaseReq>();

	public static IYXAPI createYXAPI(Context context, String appId) {
		return new YixinApp(context);
	}

	static boolean installed() {
		return !Boolean.getBoolean("stubs.yixin.absent");
	}

	private static class YixinApp implements IYXAPI {
		private final Context context;

		YixinApp(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp() {
			return installed();
		}

		@Override
		public boolean isYXAppInstalled() {
			return installed();
		}

		@Override
		public boolean sendRequest(BaseReq req) {
			if (!installed()) {
				return false;
			}
			sent.add(req);
			String app = context.getPackageName();
			context.startActivity(new Intent().setClassName(app, app + ".yxapi.YXEntryActivity")
					.putExtra("_yxapi_baseresp_errcode", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		}
	}
}
