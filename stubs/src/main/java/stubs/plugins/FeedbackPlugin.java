// Stand-in for the feedback plug-in (not in this tree): keeps the account it is given, its screen shows it; no unread replies unless a test sets a count.
package stubs.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.common.ntesfeedback.publicservice.FeedbackService;
import com.common.ntesfeedback.publicservice.OnUnreadCountListener;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class FeedbackPlugin implements BundleActivator, FeedbackService {
	static volatile FeedbackPlugin running;

	public String account;
	public String userAgent;
	OnUnreadCountListener listener;

	@Override
	public void start(BundleContext context) {
		context.registerService(FeedbackService.class.getName(), this, null);
		running = this;
	}

	@Override
	public void stop(BundleContext context) {
	}

	@Override
	public void setServiceTel(String tel) {
	}

	@Override
	public void start(Context context, String account, String userAgent, OnUnreadCountListener listener) {
		this.account = account;
		this.userAgent = userAgent;
		this.listener = listener;
	}

	@Override
	public void stop() {
		listener = null;
	}

	public void setUnreadCount(int count) {
		if (listener != null) {
			listener.onUnreadCount(count);
		}
	}

	/** The plug-in's screen: the FAQ or the replies, as the host asks, for the account it was given. */
	public static class FeedbackActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			TextView text = new TextView(this);
			text.setText((getIntent().getBooleanExtra("data_show_faq", false) ? "FAQ" : "replies") + " " + running.account);
			setContentView(text);
		}
	}
}
