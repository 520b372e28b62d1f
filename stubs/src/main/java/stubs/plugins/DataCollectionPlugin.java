// Stand-in for the data collection plug-in (not in this tree): keeps the recorded events in memory.
package stubs.plugins;

import com.netease.plugin.datacollection.service.BusinessEvent;
import com.netease.plugin.datacollection.service.EventRecordService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataCollectionPlugin implements BundleActivator, EventRecordService {
	public final List<BusinessEvent> events = new CopyOnWriteArrayList<BusinessEvent>();

	@Override
	public void start(BundleContext context) {
		context.registerService(EventRecordService.class.getName(), this, null);
	}

	@Override
	public void stop(BundleContext context) {
	}

	@Override
	public void addEvent(BusinessEvent event) {
		events.add(event);
	}
}
