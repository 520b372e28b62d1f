/*
 * Mailbox check response that adds one flag for whether new mail exists to the shared result
 * fields.
 */
package com.sydator.happybuy.request.response;

/**
 * 收件箱查询接口相应类<br>
 */
public class CheckEmailResponse extends LotteryResponse {
	//是否有新邮件
	private boolean hasNewEmail;

	public boolean hasNewEmail() {
		return hasNewEmail;
	}

	public void setHasNewEmail(boolean hasNewEmail) {
		this.hasNewEmail = hasNewEmail;
	}
}
