// Stand-in for the feedback plug-in (not in this tree): keeps what it is given; no unread replies unless set.
package stubs.plugins;

import android.content.Context;

import com.common.ntesfeedback.publicservice.FeedbackService;
import com.common.ntesfeedback.publicservice.OnUnreadCountListener;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class FeedbackPlugin implements BundleActivator, FeedbackService {
	String serviceTel;
	String account;
	String userAgent;
	OnUnreadCountListener listener;
	int unreadCount;

	@Override
	public void start(BundleContext context) {
		context.registerService(FeedbackService.class.getName(), this, null);
	}

	@Override
	public void stop(BundleContext context) {
	}

	@Override
	public void setServiceTel(String tel) {
		serviceTel = tel;
	}

	@Override
	public void start(Context context, String account, String userAgent, OnUnreadCountListener listener) {
		this.account = account;
		this.userAgent = userAgent;
		this.listener = listener;
		setUnreadCount(unreadCount);
	}

	@Override
	public void stop() {
		listener = null;
	}

	public void setUnreadCount(int count) {
		unreadCount = count;
		if (listener != null) {
			listener.onUnreadCount(count);
		}
	}
}
