// Stand-in for the lucky-buy plug-in (not in this tree): its tab fragments only show which route they stand for, and its other routes are only kept.
package stubs.plugins;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.plugin.luckybuy.service.LuckyBuyFragmentService;
import com.netease.tech.uibus.UIBusService;
import com.netease.tech.uibus.UIRouter;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LuckyBuyPlugin implements BundleActivator, LuckyBuyFragmentService, UIRouter {
	/** The host's tab routes by fragment index. */
	static final String[] ROUTES = {"hyg_userPage", "hyg_hall", "hyg_pkList", "hyg_categoryList", "hyg_latestPublish"};
	/** The plug-in's own screens the host opens by route. */
	static final List<String> SCREENS = Arrays.asList("hyg_autoparti", "hyg_coupon", "hyg_address", "hyg_identity_verify");
	public final List<Uri> opened = new CopyOnWriteArrayList<Uri>();

	@Override
	public void start(BundleContext context) {
		context.registerService(LuckyBuyFragmentService.class.getName(), this, null);
		((UIBusService) context.getService(context.getServiceReference(UIBusService.class.getName()))).register(this);
	}

	@Override
	public boolean verifyUri(Uri uri) {
		return SCREENS.contains(uri.getHost());
	}

	@Override
	public boolean openUri(String url, Bundle extras) {
		return openUri(Uri.parse(url), extras);
	}

	@Override
	public boolean openUri(Uri uri, Bundle extras) {
		return opened.add(uri);
	}

	@Override
	public void stop(BundleContext context) {
	}

	@Override
	public Fragment getFragment(Context context, int index) {
		Bundle args = new Bundle();
		args.putString("route", ROUTES[index]);
		Fragment fragment = new RouteFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static class RouteFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView text = new TextView(inflater.getContext());
			text.setText(getArguments().getString("route"));
			return text;
		}
	}
}
