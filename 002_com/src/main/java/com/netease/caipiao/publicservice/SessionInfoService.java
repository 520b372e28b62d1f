/*
 * Read access to the logged-in session's account state: money amounts as BigDecimal, coin and
 * coupon counts as int, whitelist and display flags, a phone number and bound card details.
 * setRedEnv and setDuobaoCoinCount are its only setters, and requestUserInfo itself returns
 * nothing.
 */
package com.netease.caipiao.publicservice;

import java.math.BigDecimal;

public interface SessionInfoService {

    void requestUserInfo();

    BigDecimal getNeteaseAmount();

    boolean isEpayActive();

    // 是否是 Wap APN
    boolean isWapApn();

    // 夺宝币的数量
    int getDuobaoCoinCount();

    // 夺宝券数量
    int getDuobaoCouponCount();

    // 微信是否在夺宝白名单
    boolean isDuobaoWXWhite();

    // 支付宝是否在夺宝白名单
    boolean isDuobaoAlipayWhite();

    // 获取用户的昵称
    String getLotteryNickName();

    boolean isUserInfoComplete();

    // 夺宝活动图片
    String getDuobaoImageUrl();

    BigDecimal getRedEnv();

    void setRedEnv(BigDecimal redEnvRecv);

    boolean canShowCouponHint();

    int getUnActivateCouponCount();

    boolean isDuobaoNowWhite();

    boolean isDuobaoEpayShow();

    String getDbPhoneNo();

    boolean isHasRechargeAwardQualification();

    void setDuobaoCoinCount(int num);

    String getQuickPayId();

    String getBankName();

    String getCardNoTail();

    String getCardType();

    String getMsg();

    boolean getIsUseable();
}
