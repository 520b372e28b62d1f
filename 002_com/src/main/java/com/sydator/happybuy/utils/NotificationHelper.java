/*
 * Two jobs that share no state. initActions must run before any action field is read, since each
 * stays null until then. showNotification builds a tappable notification, creating its channel on
 * Android 8 and later.
 */
package com.sydator.happybuy.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

/**
 * The app's own broadcast actions, prefixed with the package name by initActions, and the push
 * notifications.
 */
public class NotificationHelper {

    public static String loggedInAction;
    public static String loggedOutAction;
    public static String refreshAccountAction;
    public static String changePasswordAction;
    public static String checkDnsAction;
    public static String hygPrizeAction;
    public static String newFeedbackAction;
    public static String chargeCs50PopupClickAction;

    private static final String CHANNEL_ID = "push";

    public static void initActions(String packageName) {
        // Example: package "a.b" gives "a.b.intent.action.LOGGED_IN".
        String prefix = packageName + ".intent.action.";
        loggedInAction = prefix + "LOGGED_IN";
        loggedOutAction = prefix + "LOGGED_OUT";
        refreshAccountAction = prefix + "REFRESH_ACCOUNT";
        changePasswordAction = prefix + "CHANGE_PASSWORD";
        checkDnsAction = prefix + "CHECK_DNS";
        hygPrizeAction = prefix + "HYG_PRIZE";
        newFeedbackAction = prefix + "NEW_FEEDBACK";
        chargeCs50PopupClickAction = prefix + "CHARGE_CS50_POPUP_CLICK";
    }

    /**
     * In the foreground the tap sends intent as a broadcast, otherwise it starts intent's activity.
     */
    public static void showNotification(boolean foreground, Context context, int id, int icon, String ticker,
                                        String title, Intent intent) {
        // The notification id doubles as the PendingIntent request code, so distinct ids keep
        // separate intents, while a repeated id updates the earlier intent's extras. IMMUTABLE is
        // required for apps targeting Android 12 and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pending = foreground ? PendingIntent.getBroadcast(context, id, intent, flags)
                : PendingIntent.getActivity(context, id, intent, flags);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so this runs on every call
            // without resetting the user's channel settings.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // ticker is reused as the body text; auto-cancel removes the entry once it is tapped.
        builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(ticker)
                .setContentIntent(pending).setAutoCancel(true);
        // A second notify with the same id replaces the first entry rather than adding another.
        manager.notify(id, builder.build());
    }

    public static void playDefaultRingtone(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone gives null when no default notification sound can be resolved.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
