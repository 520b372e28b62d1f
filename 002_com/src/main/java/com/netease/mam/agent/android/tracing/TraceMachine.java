/*
 * Static enter and exit points for traced methods; neither holds any state, and the exit call
 * takes no arguments.
 */
package com.netease.mam.agent.android.tracing;

/**
 * Method tracing hooks woven into activities. Tracing records only for a started MAM agent, and
 * this app starts none, so the hooks do nothing.
 */
public class TraceMachine {

	public static void enterMethod(String className, String methodSignature, Object trace) {
	}

	public static void exitMethod() {
	}
}
