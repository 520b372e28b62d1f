/*
 * Supplies the current user's AccountInfo to code that needs login data.
 */
package com.netease.tech.baseservice;

public interface AccountInfoService {
	/**
	 * null when no user session exists.
	 */
	AccountInfo getAccountInfo();
}
