// Stand-in for the circle plug-in (not in this tree): the user's circle avatar is the one the host's AccountInfoService names; no avatar picker.
// It takes the share panel's circle link (ntescaipiao://circle_share) and shows the shared title and text on a plain screen.
package stubs.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.plugin.circle.service.CircleAvatarService;
import com.netease.tech.baseservice.AccountInfo;
import com.netease.tech.baseservice.AccountInfoService;
import com.netease.tech.uibus.UIBusService;
import com.netease.tech.uibus.UIRouter;

import org.json.JSONObject;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class CirclePlugin implements BundleActivator, CircleAvatarService, UIRouter {
	BundleContext context;

	@Override
	public void start(BundleContext context) {
		this.context = context;
		context.registerService(CircleAvatarService.class.getName(), this, null);
		((UIBusService) context.getService(context.getServiceReference(UIBusService.class.getName()))).register(this);
	}

	@Override
	public void stop(BundleContext context) {
	}

	@Override
	public String getCircleAvatar() {
		AccountInfoService accounts = (AccountInfoService) context.getService(context.getServiceReference(AccountInfoService.class.getName()));
		AccountInfo info = accounts == null ? null : accounts.getAccountInfo();
		return info == null || info.getState() != 1 ? null : info.getExtraPamas().getString("userIconUrl");
	}

	@Override
	public PopupWindow getPicPopupWindow(Activity activity) {
		return null;
	}

	@Override
	public boolean verifyUri(Uri uri) {
		return "circle_share".equals(uri.getHost());
	}

	@Override
	public boolean openUri(String url, Bundle extras) {
		return openUri(Uri.parse(url), extras);
	}

	@Override
	public boolean openUri(Uri uri, Bundle extras) {
		Intent intent = new Intent(context.getAPKContext(), CircleShareActivity.class).setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getAPKContext().startActivity(extras == null ? intent : intent.putExtras(extras));
		return true;
	}

	/** The circle's share screen: the shared title and text, plainly. */
	public static class CircleShareActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			TextView text = new TextView(this);
			try {
				JSONObject bean = new JSONObject(getIntent().getStringExtra("ShareBean"));
				text.setText(bean.optString("shareTitle") + "\n" + bean.optString("shareContent"));
			} catch (Exception e) {
				text.setText(String.valueOf(getIntent().getData()));
			}
			setContentView(text);
		}
	}
}
