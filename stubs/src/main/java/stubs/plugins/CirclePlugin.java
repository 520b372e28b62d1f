// Stand-in for the circle plug-in (not in this tree): the user has no circle avatar and no avatar picker.
package stubs.plugins;

import android.app.Activity;
import android.widget.PopupWindow;

import com.netease.plugin.circle.service.CircleAvatarService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class CirclePlugin implements BundleActivator, CircleAvatarService {
	@Override
	public void start(BundleContext context) {
		context.registerService(CircleAvatarService.class.getName(), this, null);
	}

	@Override
	public void stop(BundleContext context) {
	}

	@Override
	public String getCircleAvatar() {
		return null;
	}

	@Override
	public PopupWindow getPicPopupWindow(Activity activity) {
		return null;
	}
}
