/*
 * Public entry point for the push socket. Every call is forwarded unchanged to the
 * SocketPushManager singleton. This eagerly created instance keeps no state of its own.
 */
package com.netease.ntespm.socket;

import android.content.Context;

public class NettyPushManager {

    private static NettyPushManager instance = new NettyPushManager();
    private NettyPushManager(){}
    public static NettyPushManager getInstance(){
        return instance;
    }
    public boolean initialize(Context context, int productCode, String deviceId, String token){
        return SocketPushManager.getInstance().init(context, productCode, deviceId, token);
    }
    public boolean subscribeTopic(Topic t, Subscriber subscriber) {
        SocketPushManager.getInstance().subscribeTopic(t, subscriber);
        // The true result tells the caller nothing, because the outcome of the delegate call is
        // never checked.
        return true;
    }
    public boolean unsubscribeTopic(Topic t, Subscriber subscriber){
        SocketPushManager.getInstance().unsubscribeTopic(t, subscriber);
        return true;
    }
    public void closeConnection(){
        SocketPushManager.getInstance().closeConnection();
    }
    public void reopenConnection() {
        SocketPushManager.getInstance().openConnection();
    }
}
