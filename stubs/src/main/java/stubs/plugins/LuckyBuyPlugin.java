// Stand-in for the lucky-buy plug-in (not in this tree): its tab fragments only show which route they stand for.
package stubs.plugins;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.plugin.luckybuy.service.LuckyBuyFragmentService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class LuckyBuyPlugin implements BundleActivator, LuckyBuyFragmentService {
	/** The host's tab routes by fragment index. */
	static final String[] ROUTES = {"hyg_userPage", "hyg_hall", "hyg_pkList", "hyg_categoryList", "hyg_latestPublish"};

	@Override
	public void start(BundleContext context) {
		context.registerService(LuckyBuyFragmentService.class.getName(), this, null);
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
