// Stand-in for the trace-log SDK (not served by a registry: does nothing).
package com.trace.log;

public class TraceLogger {
	public static void setUserAccount(String account) {
	}
}
