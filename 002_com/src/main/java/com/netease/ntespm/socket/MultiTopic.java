/*
 * A Topic tagged with type 3 that also carries an account id, fixed at construction.
 */
package com.netease.ntespm.socket;

public class MultiTopic  extends Topic{
    private String mAccountId = null;

    public MultiTopic(String topic, String accountId){
        super(topic);
        type = 3;
        mAccountId = accountId;
    }

    public String getAccountId() {
        return mAccountId;
    }


}
