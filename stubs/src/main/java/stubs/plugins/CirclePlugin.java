// Stand-in for the circle plug-in (not in this tree): the user's circle avatar is the one the host's AccountInfoService names; no avatar picker.
package stubs.plugins;

import android.app.Activity;
import android.widget.PopupWindow;

import com.netease.plugin.circle.service.CircleAvatarService;
import com.netease.tech.baseservice.AccountInfo;
import com.netease.tech.baseservice.AccountInfoService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class CirclePlugin implements BundleActivator, CircleAvatarService {
	BundleContext context;

	@Override
	public void start(BundleContext context) {
		this.context = context;
		context.registerService(CircleAvatarService.class.getName(), this, null);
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
}
