// Stand-in for the remote command plug-in (not in this tree): keeps the commands it is sent and runs none.
package stubs.plugins;

import com.netease.pluginremotecommand.service.RemoteCmdManagerService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteCommandPlugin implements BundleActivator, RemoteCmdManagerService {
	public final List<String> commands = new CopyOnWriteArrayList<String>();

	@Override
	public void start(BundleContext context) {
		context.registerService(RemoteCmdManagerService.class.getName(), this, null);
	}

	@Override
	public void stop(BundleContext context) {
	}

	@Override
	public void HandleCmd(String command, Object callback) {
		commands.add(command);
	}
}
