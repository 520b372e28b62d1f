// Stand-in for the web container plug-in's page screen (not in this tree): a title bar and a WebView showing the URL.
package stubs.plugins;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.plugin.webcontainer.service.WebViewEventListener;

public class WebViewActivity extends Activity {
	TextView titleView;
	Button optionButton;
	WebView webView;
	WebViewEventListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout bar = new LinearLayout(this);
		titleView = new TextView(this);
		titleView.setText(getIntent().getStringExtra("title"));
		optionButton = new Button(this);
		optionButton.setVisibility(View.GONE);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(optionButton);
		webView = new WebView(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar);
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		WebContainerPlugin container = WebContainerPlugin.running;
		if (container != null) {
			listener = container.takeListener();
			container.installJsBridge(this, webView, new PageClient(), new WebChromeClient());
		} else {
			webView.setWebViewClient(new PageClient());
		}
		webView.loadUrl(getIntent().getStringExtra("url"));
		if (listener != null) {
			listener.onActivityCreate(titleView, optionButton, webView);
		}
	}

	@Override
	protected void onDestroy() {
		if (listener != null) {
			listener.onActivityDestroy();
		}
		webView.destroy();
		super.onDestroy();
	}

	class PageClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (listener != null) {
				listener.onPageStarted(titleView, optionButton, view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (titleView.length() == 0 && view.getTitle() != null) {
				titleView.setText(view.getTitle());
			}
			if (listener != null) {
				listener.onPageFinished(titleView, optionButton, view, url);
			}
		}
	}
}
