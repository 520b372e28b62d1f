/*
 * Receives push messages from the long link and, for the two handled types, launches an activity
 * carrying the type and content.
 */
package com.sydator.happybuy.context;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydator.happybuy.activities.LongLinkActivity;
import com.netease.caipiao.publicservice.nettypush.NettyPushMessage;

/**
 * Turns long-link messages of type 4 (picture) and 5 (text) into LongLinkActivity launches. Other
 * types, and messages with empty content, are ignored.
 */
public class LongLinkEventHandler {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static LongLinkEventHandler instance = new LongLinkEventHandler();
	private LongLinkEventHandler(){}
	
	public static LongLinkEventHandler getInstance(){
		return instance;
	}
	
    public void onEvent(NettyPushMessage message) {
        // A null message or empty content stops here, so openMessageActivity always receives
        // non-empty content.
        if (null == message || TextUtils.isEmpty(message.getContent()))
            return;

        switch (message.getMsgType()) {
            case 4:{
                openMessageActivity(4, message.getContent());
            }
            break;
            case 5:{
                openMessageActivity(5, message.getContent());
            }
            break;
            default:
                break;
        }
    }
	
	private void openMessageActivity(int type, String content) {
        Context context = AppState.getInstance().getApp();
		// Uses the application context, which is why the intent needs the new-task flag; the type
		// and text travel in the msgType and msgContent extras.
		Intent intent = new Intent(context, LongLinkActivity.class);
		intent.putExtra("msgType", type);
		intent.putExtra("msgContent", content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
