/*
 * Value object for one winning record: the product and period that were won, the award name, the
 * award's own period and count text, and a URL to check it. Identity is the pair of product id and
 * period, so two records that differ only in name, count or URL count as the same award in sets
 * and maps. Every field is a string set by the constructor and can be changed later through
 * setters.
 */
package com.sydator.happybuy.types.beans;

public class LuckyBuyAward {
    private String period;
    private String productId;
    private String awardName;
    private String awardInfoPeriod;
    private String awardInfoCount;
    private String checkUrl;

    public LuckyBuyAward(String mPeriod, String mProductId, String mAwardName, String mAwardInfoPeriod, String mAwardInfoCount, String mCheckUrl){
        period = mPeriod;
        productId = mProductId;
        awardName = mAwardName;
        awardInfoPeriod = mAwardInfoPeriod;
        awardInfoCount =  mAwardInfoCount;
        checkUrl = mCheckUrl;
    }

    public String getPeriod() {
        return period;
    }

    /**
     * period and productId feed equals and hashCode, so changing either while the object is in a
     * HashSet, or is a HashMap key, leaves it in the wrong bucket.
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public String getAwardInfoPeriod() {
        return awardInfoPeriod;
    }

    public void setAwardInfoPeriod(String awardInfoPeriod) {
        this.awardInfoPeriod = awardInfoPeriod;
    }

    public String getAwardInfoCount() {
        return awardInfoCount;
    }

    public void setAwardInfoCount(String awardInfoCount) {
        this.awardInfoCount = awardInfoCount;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    /**
     * Compares only productId and period, each null-safe: two nulls match, and null against a
     * value does not. It uses getClass rather than instanceof, so a subclass instance never equals
     * a plain LuckyBuyAward.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LuckyBuyAward that = (LuckyBuyAward) o;

        if (productId != null ? !productId.equals(that.productId) : that.productId != null) {
            return false;
        }
        if (period != null ? !period.equals(that.period) : that.period != null) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same two fields as equals, so equal awards hash alike, and a null field adds 0. For
     * example, with both fields null the result is 31 * 0 + 0 = 0.
     */
    @Override
    public int hashCode() {
        int result = productId != null ? productId.hashCode() : 0;
        result = 31 * result + (period != null ? period.hashCode() : 0);
        return result;
    }
}
