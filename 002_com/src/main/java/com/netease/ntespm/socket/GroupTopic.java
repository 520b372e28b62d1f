/*
 * A Topic tagged with type 1. Equality and the hash use only the topic string and the type, so two
 * group topics with the same string behave as the same key in maps and sets.
 */
package com.netease.ntespm.socket;

public class GroupTopic extends Topic {

    public GroupTopic(String topic){
        super(topic);
        type = 1;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupTopic) {
            GroupTopic other = (GroupTopic)o;
            return (this.topic == null ? other.getTopic() == null : this.topic.equals(other.getTopic())) && (this.type == other.getType());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (topic == null ? 17 : topic.hashCode()) ^ (type * 31);
    }
}
