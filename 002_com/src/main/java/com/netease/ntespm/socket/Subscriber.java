/*
 * Receives pushed content for topics it was subscribed to.
 */
package com.netease.ntespm.socket;

public interface Subscriber {
    /**
     * Called on the main thread with the content of a message pushed to the subscribed topic.
     */
    void onReceive(String content);
}
