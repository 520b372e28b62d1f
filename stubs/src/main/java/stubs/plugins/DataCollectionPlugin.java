// Stand-in for the data collection plug-in (not in this tree): takes the app's events and sends them nowhere.
package stubs.plugins;

import com.netease.plugin.datacollection.service.BusinessEvent;
import com.netease.plugin.datacollection.service.EventRecordService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class DataCollectionPlugin implements BundleActivator, EventRecordService {
	@Override
	public void start(BundleContext context) {
		context.registerService(EventRecordService.class.getName(), this, null);
	}

	@Override
	public void stop(BundleContext context) {
	}

	@Override
	public void addEvent(BusinessEvent event) {
	}
}
