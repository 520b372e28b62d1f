/*
 * Turns a JSON push payload into a message with an id, an integer type and optional content. The
 * fields have getters only and are filled solely inside parse, which returns null rather than
 * throwing.
 */
package com.netease.caipiao.publicservice.nettypush;

import org.json.JSONObject;

public class NettyPushMessage {
    private String msgId;
    private int msgType;
    private String content;

    public String getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    /**
     * Example: {"msgId":"a1","msgType":2} gives msgType 2 and null content. A missing msgId or
     * msgType, or text that is not a JSON object, lands in the catch.
     */
    public static NettyPushMessage parse(String content) {
        NettyPushMessage message = null;
        try {
            JSONObject object = new JSONObject(content);
            message = new NettyPushMessage();
            message.msgId = object.getString("msgId");
            message.msgType = object.getInt("msgType");
            // content is optional; an absent key leaves it null instead of failing the parse.
            if (object.has("content")) {
                message.content = object.getString("content");
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = null;
        }
        return message;
    }
}
