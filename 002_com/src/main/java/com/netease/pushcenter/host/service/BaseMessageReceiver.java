/*
 * Receives push broadcasts from two kinds of push service and passes their message strings to a
 * subclass. Plain broadcasts are handed over as sent, encrypted ones are first decrypted one by
 * one with AESCryptor; both paths then record a push_event tagged with the intent's package.
 */
package com.netease.pushcenter.host.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.push.log.PushLog;
import com.common.push.util.AESCryptor;
import com.netease.tech.analysis.MobileAnalysis;

public abstract class BaseMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.netease.tech.pushcenter.intent.RECEIVER")) {//旧的分支服务返回的消息
            String from = intent.getStringExtra("from");
            // Broadcasts tagged pushcenter_2 are dropped here, so nothing is handled or tracked
            // for them.
            if (TextUtils.equals(from, "pushcenter_2")) {
                //如果分支服务是我，推给我的消息就忽略
                PushLog.log("BaseMessageReceiver", "from new service and i am new, ignore");
            } else {
                String[] msgs = intent.getStringArrayExtra("pushmessages");
                // Joined only for the log line, with no separator: ["a","b"] logs "ab".
                String allmsg = "";
                for (String string : msgs) {
                    allmsg += string;
                }
                PushLog.log("BaseMessageReceiver", "from old service, msg = " + allmsg);

                handlePushMessages(context, msgs);
                //统计旧的的消息推送
                MobileAnalysis.getInstance().trackEvent("push_event", "oldsrv-" + intent.getPackage());
            }
        } else if (TextUtils.equals(action, "com.netease.tech.pushcenter.intent.encript.RECEIVER")) { //新的分支服务返回的消息
            String[] msgs = intent.getStringArrayExtra("pushmessages");

            // Same length and order as msgs, so the subclass sees decrypted messages at their
            // original positions.
            String[] decryptMsgs = new String[msgs.length];
            for (int i = 0; i < msgs.length; i++) {
                decryptMsgs[i] = AESCryptor.decrypt(msgs[i]);
                PushLog.log("BaseMessageReceiver", "from new service, enCryptMsg = " + msgs[i] + " deCryptMsg = " + decryptMsgs[i]);
            }
            handlePushMessages(context, decryptMsgs);
            //统计新的的消息推送
            MobileAnalysis.getInstance().trackEvent("push_event", "newsrv-" + intent.getPackage());
        }
    }

    /**
     * Called from onReceive with either raw or decrypted strings.
     */
    protected abstract void handlePushMessages(Context context, String[] pushMessages);
}
