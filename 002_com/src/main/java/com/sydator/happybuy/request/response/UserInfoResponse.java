/*
 * User info response carrying the balance, nickname, and the nested bank and account beans.
 */
package com.sydator.happybuy.request.response;

import com.sydator.happybuy.types.beans.CircleInfo;
import com.sydator.happybuy.types.beans.DuobaoInfo;
import com.sydator.happybuy.types.beans.EpayBankInfo;

public class UserInfoResponse extends LotteryResponse {

	/**
	 * Kept as the raw string with no parsing, whereas LoginResponse converts its balance to a
	 * BigDecimal on read.
	 */
	private String availableAmount;
	private CircleInfo circleInfo;
	private String nickName;
	private DuobaoInfo duobaoInfo;
	private EpayBankInfo epayBankInfo;

	public String getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(String availableAmount) {
		this.availableAmount = availableAmount;
	}

	public CircleInfo getCircleInfo() {
		return circleInfo;
	}

	public void setCircleInfo(CircleInfo circleInfo) {
		this.circleInfo = circleInfo;
	}

	public DuobaoInfo getDuobaoInfo() {
		return duobaoInfo;
	}

	public void setDuobaoInfo(DuobaoInfo duobaoInfo) {
		this.duobaoInfo = duobaoInfo;
	}


	public EpayBankInfo getEpayBankInfo() {
		return epayBankInfo;
	}

	public void setEpayBankInfo(EpayBankInfo epayBankInfo) {
		this.epayBankInfo = epayBankInfo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Compares against STATUS_SUCCESS just like the base class, so only a result of 100 counts as
	 * success.
	 */
	@Override
	public boolean isSuccessful(){
		return result == LotteryResponse.STATUS_SUCCESS;
	}
}
