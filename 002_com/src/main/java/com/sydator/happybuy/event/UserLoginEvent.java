/*
 * Analytics event named UserLoginEvent, stamped with its creation time, that can carry a user name
 * in its info map.
 */
package com.sydator.happybuy.event;

import com.netease.plugin.datacollection.service.BusinessEvent;

public class UserLoginEvent extends BusinessEvent {
	
	public UserLoginEvent(){
		this.setEventName("UserLoginEvent");
		this.setTime(System.currentTimeMillis());
	}
	
	public UserLoginEvent setUserName(String userName){
		getInfo().put("userName", userName);
		return this;
	}
	
}
