package com.netease.ntespm.socket;

public class GroupTopic extends Topic {

    public GroupTopic(String topic){
        super(topic);
        type = 1;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupTopic) {
            GroupTopic temp = (GroupTopic)o;
            return (this.topic == null ? temp.getTopic() == null : this.topic.equals(temp.getTopic())) && (this.type == temp.getType());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (topic == null ? 17 : topic.hashCode()) ^ (type * 31);
    }
}
