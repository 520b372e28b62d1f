/*
 * Carries a user's duobao profile: ids, nickname, photo, coin and coupon counts, phone, a
 * white-list string, recharge-award state and payment details. Most fields have only getters, so
 * they are filled from outside; UserSession takes an instance from a UserInfoResponse. Only the
 * photo URL, the coin count and the SDK-usable flag can be changed in code.
 */
package com.sydator.happybuy.types.beans;

/**
 * 夺宝用户信息
 * 
 */
public class DuobaoInfo {
    private String duobaoUid;

    private String dbNickname;

    private String dbPhotoUrl;

    private int dbCoinCount;

    private int dbUsableCouponCount;

    private int dbUnActivateCouponCount;

    private String dbWhiteList;

    private String dbPhoneNo;

    private String dbUserId;

    /**
     * This is an int, not a boolean, and the getter returns the raw value; nothing here maps it to
     * true or false.
     */
    private int hasRechargeAwardQualification;

    private EpayBankInfo epayBankInfo;

    private boolean isEpaySdkUsable;

    public int getHasRechargeAwardQualification() {
        return hasRechargeAwardQualification;
    }

    public String getDuobaoUid() {
        return duobaoUid;
    }

    public String getDbNickname() {
        return dbNickname;
    }

    public String getDbPhotoUrl() {
        return dbPhotoUrl;
    }

    public void setDbPhotoUrl(String photoUrl) {
        this.dbPhotoUrl = photoUrl;
    }

    public int getDbCoinCount() {
        return dbCoinCount;
    }

    /**
     * Lets the coin balance change in place, without swapping the whole object, which UserSession
     * does only when a response carries a nickname.
     */
    public void setDbCoinCount(int dbCoinCount) {
        this.dbCoinCount = dbCoinCount;
    }

    public int getDbUsableCouponCount() {
        return dbUsableCouponCount;
    }
    
    public int getDbUnActivateCouponCount() {
        return dbUnActivateCouponCount;
    }

    public String getDbWhiteList() {
        return dbWhiteList;
    }

    public String getDbPhoneNo() {
        return dbPhoneNo;
    }
    
   public void setIsEpaySdkUsable(boolean isEpaySdkUsable) {
       this.isEpaySdkUsable = isEpaySdkUsable;
   }

    public boolean isEpaySdkUsable() {
        return isEpaySdkUsable;
    }

    public EpayBankInfo getEpayBankInfo() {
        return epayBankInfo;
    }


}
