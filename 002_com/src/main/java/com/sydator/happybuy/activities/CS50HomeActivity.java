/*
 * Popup activity that shows a remote image named in the launching intent. Tapping the image opens
 * the intent's click URL and broadcasts a click action to this app's own package, while the close
 * button just finishes. Between onStart and onStop it marks PopupState as awaiting an award, and
 * on destroy it evicts the image from the Picasso cache.
 */
package com.sydator.happybuy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sydator.happybuy.context.PopupState;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.sydator.happybuy.utils.image.PicassoHelper;
import com.netease.caipiaohyg.R;

public class CS50HomeActivity extends BaseActivity implements View.OnClickListener {

	private String imageUrl;
	private String clickUrl;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs50_layout);
		setFinishOnTouchOutside(false);

		imageUrl = getIntent().getStringExtra("imageUrl");
		clickUrl = getIntent().getStringExtra("clickUrl");

		findViewById(R.id.close).setOnClickListener(this);
		// The background gets this listener, but onClick has no case for its id, so taps on it are
		// taken without closing the popup.
		findViewById(R.id.background).setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.image);
		imageView.setOnClickListener(this);

		PicassoHelper.loadScaled(this, imageUrl).into(imageView, new SlideInCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.image:
			if(clickUrl != null) {
				AppUtils.openUri(clickUrl, null);
				Intent intent = new Intent();
				// Setting the package limits delivery of the broadcast to receivers in this app.
				intent.setPackage(getPackageName());
				intent.setAction(NotificationHelper.chargeCs50PopupClickAction);
				sendBroadcast(intent);
			}
			// Finishes even when clickUrl is missing, so an image tap always closes the popup.
			finish();
			break;
		case R.id.close:
			finish();
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		PopupState.getInstance().setAwaitingAward(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PopupState.getInstance().setAwaitingAward(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageUrl != null) {
			PicassoHelper.clearCache(imageUrl);
		}
	}
}
