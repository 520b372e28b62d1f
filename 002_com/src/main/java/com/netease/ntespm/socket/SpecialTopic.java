/*
 * A Topic tagged with type 2 with an optional account id. Unlike the hash, equality also requires
 * the account ids to match, and a null id matches only null.
 */
package com.netease.ntespm.socket;

public class SpecialTopic extends Topic {
    private String mAccountId = null;

    public SpecialTopic(String topic) {
        this(topic, null);
    }

    public SpecialTopic(String topic, String accountId) {
        super(topic);
        type = 2;
        mAccountId = accountId;
    }

    public String getAccountId() {
        return mAccountId;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof SpecialTopic) {
            SpecialTopic other = (SpecialTopic) o;
            return (this.topic == null ? other.getTopic() == null : this.topic.equals(other.getTopic())) && (this.type == other.getType())
                    && (mAccountId == null ? other.getAccountId() == null : mAccountId.equals(other.getAccountId()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Leaving the account id out of the hash stays consistent with equals. Topics that differ
        // only by account id simply share a hash bucket.
        return (topic == null ? 17 : topic.hashCode()) ^ (type * 31);
    }
}
