// Stand-in for the bramelio pay SDK (not served by a registry: every payment answers "cancelled").
package com.bramelio.plugin.manager.route.dto;

public class ResponseParams {
	public String respCode;
}
