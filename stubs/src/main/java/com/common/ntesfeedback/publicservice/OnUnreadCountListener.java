// Stand-in for the feedback plug-in (not in this tree): told the number of unread feedback replies.
package com.common.ntesfeedback.publicservice;

public interface OnUnreadCountListener {
	void onUnreadCount(int count);
}
