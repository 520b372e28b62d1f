/*
 * Version check response whose constructor creates an empty LotteryVersion, so iVersion is not
 * null before any value is assigned.
 */
package com.sydator.happybuy.request.response;

import com.sydator.happybuy.types.LotteryVersion;

public class LotteryVersionResponse extends LotteryResponse {

	public LotteryVersion iVersion;
	
	public String iURL;
	
	public String desc;
	
	public LotteryVersionResponse(){
		iVersion = new LotteryVersion();
	}
}
