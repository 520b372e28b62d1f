/*
 * A topic with a name and a numeric type; this constructor leaves type 0, which matches no
 * SubType, unless a subclass sets it.
 */
package com.netease.ntespm.socket;

/**
 * A long-link topic; type is 1 for group, 2 for special and 3 for multi (per account) topics.
 */
public class Topic {
    protected String topic;
    protected int type;

    public Topic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }
}
