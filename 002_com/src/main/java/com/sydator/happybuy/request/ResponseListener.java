/*
 * Callback that a request calls with its parsed response.
 */
package com.sydator.happybuy.request;

import com.sydator.happybuy.request.response.LotteryResponse;

public interface ResponseListener {
		/**
		 * Takes the LotteryResponse that the request's handler produced.
		 */
		public void onResponse(LotteryResponse response);
}
