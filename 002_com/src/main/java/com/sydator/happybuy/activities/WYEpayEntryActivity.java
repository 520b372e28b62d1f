/*
 * Starts a payment chosen from the launch extras and closes on the first payment event. When
 * isBank is false it pays the order directly; otherwise an empty quickPayId adds a card and a
 * present one pays with that card.
 */
package com.sydator.happybuy.activities;

import android.app.Activity;
import android.os.Bundle;

import com.sydator.happybuy.utils.AppUtils;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.event.EpayEvent;

import de.greenrobot.event.EventBus;

public class WYEpayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		String cardId = getIntent().getStringExtra("quickPayId");
		String orderId = getIntent().getStringExtra("orderId");
		if(!getIntent().getBooleanExtra("isBank", false)) { 
			EpayHelper.pay(this, orderId);
		} else {
			if(AppUtils.isEmpty(cardId)) {
				EpayHelper.cashier_AddCard(this, orderId);
			} else {
				EpayHelper.cashier_payQuickCard(this, orderId, cardId);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the register call in onCreate, so a destroyed instance no longer
		// receives payment events.
		EventBus.getDefault().unregister(this);
	}
	
	public void onEvent(EpayEvent event) {
		finish();
	}
	
}
