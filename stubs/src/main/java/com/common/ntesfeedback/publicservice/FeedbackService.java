// Stand-in for the feedback plug-in (not in this tree): its service.
package com.common.ntesfeedback.publicservice;

import android.content.Context;

public interface FeedbackService {
	void setServiceTel(String tel);

	void start(Context context, String account, String userAgent, OnUnreadCountListener listener);

	void stop();
}
