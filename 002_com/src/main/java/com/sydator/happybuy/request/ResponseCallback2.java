package com.sydator.happybuy.request;

import com.sydator.happybuy.request.response.LotteryResponse;

public interface ResponseCallback2 {
		/**
		 * Takes the LotteryResponse that the request's handler produced.
		 */
		public void onResponse(LotteryResponse response);
}
