/*
 * Answers session questions by reading the current UserSession and its DuobaoInfo from AppState,
 * and its setters write back into those same objects. The Alipay, WeChat and Now white-list checks
 * each test one bit of a white-list string in DuobaoInfo, adjusted by online config. Several
 * methods return fixed values, and only some of them check for a missing session or DuobaoInfo.
 */
package com.sydator.happybuy.login;

import android.text.TextUtils;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.types.beans.DuobaoInfo;
import com.sydator.happybuy.types.beans.UserSession;
import com.sydator.happybuy.utils.AppUtils;
import com.netease.caipiao.publicservice.SessionInfoService;

import java.math.BigDecimal;

/**
 * SessionInfoService
 *
 */
public class SessionInfoServiceImpl implements SessionInfoService
{

	public SessionInfoServiceImpl()
	{

	}

	/**
	 * 判断是否是wap网络
	 */
	@Override
	public boolean isWapApn()
	{
		return AppState.getInstance().getDeviceInfo().isWapApn();
	}

	@Override
	public boolean isEpayActive()
	{
		return false;
	}
	/**
	 * An empty list allows every index, and text that parseIntOrDefault cannot read falls back to
	 * the default 0, which denies every non-negative index. When isWxPayEnabled returns true, the
	 * mask clears bit 1 and the sign bit, so the value is never negative at the test. For example
	 * "6" (binary 110) becomes 4 (binary 100): index 1 is then denied and index 2 allowed.
	 */
	private static boolean isInDuobaoWhiteList(int bitIndex){
		boolean isInList = true;
		String dbWhiteList = AppState.getInstance().getUserSession().getDuobaoInfo().getDbWhiteList();
		if (!TextUtils.isEmpty(dbWhiteList)){
			int dbWhiteListInt = AppUtils.parseIntOrDefault(dbWhiteList, 0);
			//按在线配置关闭微信充值入口，同时清除符号位
			if(OnlineConfigImpl.getInstance().isWxPayEnabled())
			{
				dbWhiteListInt = dbWhiteListInt & 0x7ffffffd;
			}

			// A negative value or index allows everything; otherwise bit bitIndex decides. For
			// example, "5" (binary 101) allows indexes 0 and 2 but not 1.
			isInList = (dbWhiteListInt < 0 || bitIndex < 0) ?
					true : (dbWhiteListInt >> bitIndex & 1) == 1;
		}

		return isInList;
	}

	@Override
	public boolean isDuobaoWXWhite(){
		// Uses bit 1, which is the bit the online-config mask above clears.
		return isInDuobaoWhiteList(1);
	}

	@Override
	public boolean isDuobaoAlipayWhite(){
		return isInDuobaoWhiteList(0) ;
	}
	@Override
	public boolean isDuobaoNowWhite(){
		return isInDuobaoWhiteList(2);
	}

	@Override
	public boolean isDuobaoEpayShow(){
		return AppState.getInstance().getUserSession().getDuobaoInfo().isEpaySdkUsable();
	}

	@Override
	public String getDbPhoneNo() {
		return AppState.getInstance().getUserSession().getDuobaoInfo().getDbPhoneNo();
	}

	/**
	 * 返回夺宝币信息
	 */
	@Override
	public int getDuobaoCoinCount()
	{
		return AppState.getInstance().getUserSession().getDuobaoInfo().getDbCoinCount();
	}

	/**
	 * 返回可用红包个数
	 */
	@Override
	public int getDuobaoCouponCount()
	{
		return AppState.getInstance().getUserSession().getDuobaoInfo().getDbUsableCouponCount();
	}

	/**
	 * 返回未激活红包个数
	 */
	@Override
	public int getUnActivateCouponCount() {
		return AppState.getInstance().getUserSession().getDuobaoInfo().getDbUnActivateCouponCount();
	}

	/**
	 * 返回用户头像
	 */
	@Override
	public String getDuobaoImageUrl()
	{
		// Returns an empty string when DuobaoInfo is absent instead of reading the photo URL.
		return AppState.getInstance().getUserSession().getDuobaoInfo() != null ?AppState.getInstance().getUserSession().getDuobaoInfo().getDbPhotoUrl() : "";
	}
	
	/**
	 * 返回余额
	 */
	@Override
	public BigDecimal getNeteaseAmount() {
		// The balance comes from the session itself, not from DuobaoInfo.
		return AppState.getInstance().getUserSession().getAvailableMoney();
	}
	
	/**
	 * 获取红包金额
	 */
	@Override
	public BigDecimal getRedEnv()
	{
		return AppState.getInstance().getUserSession().getRedEnv();
	}

	/**
	 * 设置红包金额
	 */
	@Override
	public void setRedEnv(BigDecimal redEnv)
	{
		AppState.getInstance().getUserSession().setRedEnv(redEnv);
	}
	
	@Override
	public void requestUserInfo()
	{

	}

	/**
	 * 判断用户是否需要上传资料
	 */
	@Override
	public boolean isUserInfoComplete()
	{
		return false;
	}

	/**
	 * 获取彩民的昵称（不包括真实姓名）
	 */
	@Override
	public String getLotteryNickName()
	{
		// Picks the first non-empty name in priority order. With no nickname, Duobao nickname or
		// alias, it falls back to the account, cut at the first "@" when one is present, so
		// "name@host" gives "name", and an account that starts with "@" gives an empty string.
		UserSession userSession = AppState.getInstance().getUserSession();

		if (userSession == null)
		{
			// A missing session is handled here and yields null.
			return null;
		}

		//# 1. 服务器下发的昵称
		if (!TextUtils.isEmpty(userSession.getNickName()))
		{
			return userSession.getNickName();
		}

		//# 2. 夺宝昵称
		else if (userSession.getDuobaoInfo() != null
		         && !TextUtils.isEmpty(userSession.getDuobaoInfo().getDbNickname()))
		{
			return userSession.getDuobaoInfo().getDbNickname();
		}

		//# 3. 注册的账号昵称
		else if (!TextUtils.isEmpty(userSession.getAlias()))
		{
			return userSession.getAlias();
		}

		else if (userSession.getAccount() != null && userSession.getAccount().contains("@"))
		{
			return userSession.getAccount().split("@")[0];
		}
		else
		{
			return userSession.getAccount();
		}
	}

	@Override
	public boolean canShowCouponHint() {
		return false;
	}

	@Override
	public boolean isHasRechargeAwardQualification() {
		DuobaoInfo duobaoInfo = AppState.getInstance().getUserSession().getDuobaoInfo();
		// Only the exact value 1 counts as qualified; a missing DuobaoInfo gives false.
		return duobaoInfo != null && 1 == duobaoInfo.getHasRechargeAwardQualification();
	}

	@Override
	public void setDuobaoCoinCount(int num) {
		UserSession userSession = AppState.getInstance().getUserSession();
		// Without a session or DuobaoInfo the call does nothing, and the count is not stored
		// anywhere.
		if(userSession!=null && userSession.getDuobaoInfo()!=null){
			userSession.getDuobaoInfo().setDbCoinCount(num);
		}
	}

	@Override
	public String getQuickPayId() {
		UserSession userSession = AppState.getInstance().getUserSession();
		// The bank-card getters below share this guard and return null, or false for getIsUseable,
		// when the session, DuobaoInfo or bank info is missing.
		if(userSession!=null && userSession.getDuobaoInfo()!=null && userSession.getDuobaoInfo().getEpayBankInfo() != null){
			return userSession.getDuobaoInfo().getEpayBankInfo().getQuickPayId();
		}
		return null;
	}

	@Override
	public String getBankName() {
		UserSession userSession = AppState.getInstance().getUserSession();
		if(userSession!=null && userSession.getDuobaoInfo()!=null && userSession.getDuobaoInfo().getEpayBankInfo() != null ){
			return userSession.getDuobaoInfo().getEpayBankInfo().getBankName();
		}
		return null;
	}

	@Override
	public String getCardNoTail() {
		UserSession userSession = AppState.getInstance().getUserSession();
		if(userSession!=null && userSession.getDuobaoInfo()!=null && userSession.getDuobaoInfo().getEpayBankInfo() != null ){
			return userSession.getDuobaoInfo().getEpayBankInfo().getCardNoTail();
		}
		return null;
	}

	@Override
	public String getCardType() {
		UserSession userSession = AppState.getInstance().getUserSession();
		if(userSession!=null && userSession.getDuobaoInfo()!=null && userSession.getDuobaoInfo().getEpayBankInfo() != null ){
			return userSession.getDuobaoInfo().getEpayBankInfo().getCardType();
		}
		return null;
	}

	@Override
	public String getMsg() {
		UserSession userSession = AppState.getInstance().getUserSession();
		if(userSession!=null && userSession.getDuobaoInfo()!=null && userSession.getDuobaoInfo().getEpayBankInfo() != null ){
			return userSession.getDuobaoInfo().getEpayBankInfo().getMsg();
		}
		return null;
	}

	@Override
	public boolean getIsUseable() {
		UserSession userSession = AppState.getInstance().getUserSession();
		if(userSession!=null && userSession.getDuobaoInfo()!=null  && userSession.getDuobaoInfo().getEpayBankInfo() != null ){
			return userSession.getDuobaoInfo().getEpayBankInfo().getIsUseable();
		}
		return false;
	}
}
