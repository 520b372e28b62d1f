/*
 * Binds this device's push id to the server and turns batches of received notices into system
 * notifications. registerWithCallback sends the push id and the system-notice setting in a
 * PushBindRequest, whose result PushRegisterCallback records. handleNewMessages keeps at most the
 * last five notices and drops circle notices when award notices are off, repeat awards and repeat
 * auto-join orders. It shows the rest with ids counted upward from a value stored in default
 * preferences and writes the last id back for the next batch.
 */
package com.sydator.happybuy.context;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sydator.happybuy.activities.MainActivity;
import com.sydator.happybuy.request.PushBindRequest;
import com.sydator.happybuy.request.ResponseListener;
import com.sydator.happybuy.types.beans.LuckyBuyAward;
import com.sydator.happybuy.types.beans.Notice;
import com.sydator.happybuy.utils.LogUtils;
import com.sydator.happybuy.utils.NotificationHelper;
import com.netease.caipiaohyg.R;
import com.netease.pushcenter.host.PushCenterClient;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 推送管理类，负责处理推送的注册，配置，通知的弹出
 *
 */
public class PushManager {


    /**
     * 注册推送
     */
    public static void register(Context context) {
        registerWithCallback(context, null);
    }

    /**
     * 注册推送
     *
     */
    public static void registerWithCallback(Context context, ResponseListener callback) {
        LogUtils.debug("pushcenter", "register to server");
        // The push id is created on first use and reused afterwards, keyed by this app's package
        // name.
        String deviceToken = PushCenterClient.getInstance().getOrCreateId(context, context.getPackageName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so a user who never touched the setting is bound with system notices
        // on.
        boolean pushSwitch = prefs.getBoolean("setting_push_system_notice", true);

        boolean pushUserStatus = prefs.getBoolean("", false);

        PushBindRequest request = new PushBindRequest();
        request.bindPushMessage(deviceToken, pushSwitch, pushUserStatus);
        // PushRegisterCallback marks the binding in these same preferences on success, then
        // forwards the response to callback, which may be null.
        request.setListener(new PushRegisterCallback(prefs, callback));
    }


    private static boolean isPushEnabled(SharedPreferences sharedPreferences) {
        // Master switch read by handleNewMessages; when absent it counts as on. It is a different
        // key from the setting_push_system_notice value sent at registration.
        return sharedPreferences.getBoolean("push_switch", true);
    }

    /**
     * 中奖信息
     */
    private static boolean isAwardNoticeEnabled(SharedPreferences sharedPreferences) {
        // Consulted only for notices tagged circle; when absent it counts as enabled.
        return sharedPreferences.getBoolean("PREFERENCE_KEY_SETTING_PUSH_AWARD_NOTICE", true);
    }

    /**
     * @param context       未发通知时所处的Context
     * @param messageList   收到的消息
     */
    public static void handleNewMessages(Context context, ArrayList<Notice> messageList) {
        LogUtils.debug("pushcenter", "PushService.handleNewMessages():handle messages from MessageReceiver");

        // A null or empty list returns before preferences are read, so the stored notification id
        // is left unchanged.
        if (messageList == null || messageList.size() == 0)
            return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!isPushEnabled(prefs)) {
            return;
        }

        // Notification ids start at 1000 and grow from batch to batch; a stored value below 1000
        // is raised to 1000.
        int notificationId = prefs.getInt("push_notification_id", 1000);
        if (notificationId < 1000) {
            notificationId = 1000;
        }


        int noticeSize = messageList.size();
        List<Notice> subList = new ArrayList<>();

        // 只处理最后5条消息
        if (noticeSize > 5) {
            // subList is a view of the caller's list, not a copy; with 8 notices it covers indices
            // 3 through 7.
            subList = messageList.subList(noticeSize - 5, noticeSize);
        } else {
            subList = messageList;
        }

        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int len = subList.size();
        // 取消之前显示的通知
        for (int i = 0; i < len; i++) {
            // Clears ids ending at the stored one; with a stored id of 1010 and five notices it
            // cancels 1006 to 1010, the ids a previous batch of five would have ended on.
            notifyManager.cancel(notificationId - 4 + i);
        }

        for (int i = 0; i < subList.size(); i++) {
            // The id advances before any filtering, so a skipped notice still uses up an id; from
            // a stored 1010, five notices get 1011 to 1015 whether shown or not.
            notificationId = notificationId + 1;

            Notice notice = subList.get(i);

            LogUtils.debug("pushcenter", "handler notice, tag=" + notice.getMsgTag()
                    + ",title=" + notice.getTitle() + ",message=" + notice.getMessage()
                    + ",uri=" + notice.getUri());


            if (isCircleTag(notice.getMsgTag())
                    && !isAwardNoticeEnabled(prefs)) {
                continue;
            }

            if (!isNewAward(notice)) {
                continue;
            }

            if (!isNotDuplicatePayOrder(notice)) {
                LogUtils.error("xxxxx", "去重-自动参与不弹窗了```-----------> ");
                continue;
            }
            String tickerTxt = notice.getMessage();
            String contentTitle = notice.getTitle();
            Intent intent;

            boolean isForeground = AppState.isForeground;

            // In the foreground the notification targets PushServiceReceiver, otherwise
            // MainActivity, and the notice URI, if any, becomes the intent data for either.
            if (isForeground) {
                // 收到在前台处理时，使用广播来触发
                intent = new Intent(context, PushServiceReceiver.class);
            } else {
                intent = new Intent(context, MainActivity.class);
            }

            if (!TextUtils.isEmpty(notice.getUri())) {
                Uri uri = Uri.parse(notice.getUri());
                intent.setData(uri);
            }


            if (isLuckyBuyAwardTag(notice.getMsgTag())) {
                // An award notice also sends a broadcast limited to this package, in addition to
                // its notification.
                Intent prizeIntent = new Intent();
                prizeIntent.setAction(NotificationHelper.hygPrizeAction);
                prizeIntent.setPackage(context.getPackageName());
                context.sendBroadcast(prizeIntent);
            }


            // 自动参与的订单已处理过时直接返回，不展示第二条
            if (isAutoJoinTag(notice.getMsgTag())) {
                if (AutoPartiManager.getInstance().isHandled(notice.getPayOrderId())) {
                    return;
                }
            }


            NotificationHelper.showNotification(isForeground, context, notificationId, R.drawable.icon, tickerTxt, contentTitle, intent);
        }

        // commit writes synchronously, so the next batch starts from the last id counted here.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("push_notification_id", notificationId);
        edit.commit();
    }

    /**
     * Non-award notices always pass; an award notice needs both period and product id and is
     * dropped when LuckyBuyAwardReceiver already holds an award with the same pair.
     */
    private static boolean isNewAward(Notice notice) {
        if (!isLuckyBuyAwardTag(notice.getMsgTag())) {
            return true;
        }

        if (TextUtils.isEmpty(notice.getPeriod())
                || TextUtils.isEmpty(notice.getProductId())) {
            return false;
        }

        boolean flag = true;
        List<LuckyBuyAward> awards = LuckyBuyAwardReceiver.getInstance().getAwards();
        for (LuckyBuyAward award : awards) {
            if (notice.getPeriod().equals(award.getPeriod())
                    && notice.getProductId().equals(award.getProductId())) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * Non-auto-join notices always pass; an auto-join notice needs a pay order id that is not yet
     * in AutoPartiManager's handled list.
     */
    private static boolean isNotDuplicatePayOrder(Notice notice) {
        if (!isAutoJoinTag(notice.getMsgTag())) {
            return true;
        }

        if (TextUtils.isEmpty(notice.getPayOrderId())) {
            return false;
        }

        boolean flag = true;
        List<String> handledOrders = AutoPartiManager.getInstance().getHandledOrders();
        for (String orderId : handledOrders) {
            if (orderId.equals(notice.getPayOrderId())) {
                flag = false;
                break;
            }
        }

        return flag;
    }


    private static boolean isLuckyBuyAwardTag(String msgTag) {
        // Tags are matched exactly and null input gives false, since the constant is the receiver
        // of equals.
        return "欢乐购中奖".equals(msgTag);
    }


    private static boolean isAutoJoinTag(String msgTag) {
        return "自动参与推送消息".equals(msgTag);
    }

    private static boolean isCircleTag(String msgTag) {
        return "circle".equals(msgTag);
    }
}
