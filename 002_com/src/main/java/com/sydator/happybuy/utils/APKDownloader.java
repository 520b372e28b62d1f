/*
 * Downloads an APK from a URL into the app's external files directory and shows progress in a
 * custom notification with a cancel button. When it finishes it opens the package installer, or in
 * silent mode an install dialog. startDownload builds the notification, registers this object as a
 * receiver for the cancel action and starts a DownloadTask. The task's background thread streams
 * the file, while updateProgress and onDownloadResult handle progress and outcome on the UI
 * thread. Each instance keys its temp file, notification id and broadcasts on its hashCode, so a
 * new downloader can cancel older ones. Without mounted storage the URL opens in a browser.
 */
package com.sydator.happybuy.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sydator.happybuy.activities.MainActivity;
import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.context.HappyBuy;
import com.sydator.happybuy.types.DeviceInfo;
import com.sydator.happybuy.types.Server;
import com.sydator.happybuy.types.VersionHelper;
import com.netease.caipiaohyg.R;
import com.netease.tech.uibusimpl.CustomAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 启动下载线程
 */
public class APKDownloader extends BroadcastReceiver {
    /**
     * The percent last shown in the notification; updateProgress compares against it to limit how
     * often the notification refreshes.
     */
    private int lastProgress;

    /**
     * True while this object is not registered, so unregisterReceiver skips the platform call when
     * there is nothing to remove.
     */
    boolean receiverUnregistered = true;

    private String apkUrl;

    /**
     * Set by cancelDownload and read by the background copy loop, which stops writing once it is
     * true. startDownload resets it after the task has been started.
     */
    boolean cancelled = false;

    /**
     * Stays null when storage was not mounted at construction.
     */
    File apkFile = null;

    DownloadTask downloadTask = null;

    /**
     * Receives the redirect URL that downloadFile posts when it gets a 301 or 302 response.
     */
    Handler handler = new ApkDownloadHandler(this);

    /**
     * Silent mode skips the start toast, the notification display and the browser fallback, and
     * ends with an install dialog instead of starting the installer directly.
     */
    private boolean silent = false;

    Context context;

    /**
     * Static, so every instance shares it. It stays empty until the first createNotification sets
     * it to the package name plus ".DOWNLOAD_BTN_CLICKED", the same action sendClickBroadcast
     * sends.
     */
    private static String downloadAction = "";

    private String dialogText;

    CheckBox autoUpdateCheckBox;

    VersionHelper versionHelper;

    NotificationManager notificationManager;

    RemoteViews notifyView;

    Notification notification;

    PendingIntent cancelPendingIntent;

    /**
     * Derived from hashCode in createNotification; cancelDownload and onDownloadResult use it to
     * remove this downloader's notification.
     */
    int notificationId;

    /**
     * The temp file name is prefixed with this instance's hashCode, so downloaders running at the
     * same time write to different files.
     */
    public APKDownloader(Context context, String url) {
        this.context = context;
        apkUrl = url;
        if (isExternalStorageMounted()) {
            apkFile = new File(context.getExternalFilesDir(null), hashCode() + "ntes_yiyuangou_temp.apk");
        }
    }

    /**
     * Same as the two-argument constructor, except that autoUpdate turns on silent mode.
     */
    public APKDownloader(Context context, String url, boolean autoUpdate) {
        this.context = context;
        apkUrl = url;
        if (isExternalStorageMounted()) {
            apkFile = new File(context.getExternalFilesDir(null), hashCode() + "ntes_yiyuangou_temp.apk");
        }
        silent = autoUpdate;
    }

    /**
     * Two cases cancel this download. The first is the notification's cancel button, whose intent
     * carries FORCE=true and no ID, so it cancels every instance still registered. The second is a
     * click broadcast from another downloader, whose ID is a different hashCode. A broadcast with
     * this instance's own ID, or with no ID (0) and no FORCE, is ignored.
     */
    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        int id = intent.getIntExtra("ID", 0);
        if (intent.getBooleanExtra("FORCE", false)) {
            cancelDownload();
        } else if (downloadAction.equals(intent.getAction()) && (id != 0) && (id != this.hashCode())) {
            cancelDownload();
        }
    }

    /**
     * Filters on the shared static action, so it must run after createNotification has set that
     * action. The flag records the registration for unregisterReceiver.
     */
    private void registerReceiver() {
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(downloadAction);
        if (this.context != null) {
            this.context.registerReceiver(this, itFilter);
            this.receiverUnregistered = false;

        }
    }

    /**
     * Any exception, such as the receiver being gone already, is swallowed, and the flag still
     * marks the receiver as unregistered.
     */
    private void unregisterReceiver() {
        try {
            if ((this.context != null) && !this.receiverUnregistered) {
                this.context.unregisterReceiver(this);
                this.receiverUnregistered = true;
            }
        } catch (Exception e) {
            receiverUnregistered = true;
        }
    }
    

    /**
     * 设置弹窗中的文字
     */
    public void setDialogText(String txt) {
        this.dialogText = txt;
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // The task is stopped, the cancelled flag set and the notification removed only when a
        // task exists. Unregistering and deleting the partial file happen on every call.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            cancelled = true;
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        }
        unregisterReceiver();
        if (apkFile != null && apkFile.exists())
            apkFile.delete();
    }

    /**
     * Tells other registered downloaders that this one started, with its hashCode as ID, so their
     * onReceive cancels them. The intent is limited to this app's package.
     */
    public void sendClickBroadcast() {
        String intentAction = context.getPackageName() + ".DOWNLOAD_BTN_CLICKED";
        Intent intent = new Intent();
        intent.setAction(intentAction);
        intent.putExtra("ID", this.hashCode());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The order matters. The click broadcast goes out before this instance registers, so it
     * cancels older downloaders but not this one. createNotification sets the action that
     * registerReceiver filters on, so it must run first. Unregistering first avoids registering
     * twice when startDownload is called again.
     */
    public void startDownload() {
        if (isExternalStorageMounted()) {
            if (!silent)
                ToastUtils.show(context, "开始下载...");
            startBackgroundTask();
            sendClickBroadcast();
            downloadTask = new DownloadTask();
            createNotification();
            unregisterReceiver();
            registerReceiver();
            downloadTask.start(apkUrl);
            cancelled = false;
        } else {
            openInBrowser();
        }
    }

    private void startBackgroundTask() {
        // Runs a DownloadRunnable, given this downloader, on a new plain thread alongside the
        // AsyncTask.
        DownloadRunnable dRunnable = new DownloadRunnable(this);
        Thread t = new Thread(dRunnable);
        t.start();
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. If none can, the exception is only
     * printed.
     */
    private void openInBrowser() {
        Uri uri = Uri.parse(apkUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the notification only when not silent, and only at one of three points. These are
     * the first report at 1 KB received while nothing has been shown yet, a rise of 5 or more
     * percent since the last refresh, and completion. For example, after 10 percent has been
     * shown, 14 is skipped and 15 is shown.
     */
    public void updateProgress(int percent, int received, int total) {
        if (!silent && (lastProgress == 0 && received == 1 || percent - lastProgress > 4 || percent >= 100)) {
            updateNotification(percent, received, total);
            lastProgress = percent;
        }
    }

    /**
     * Status 100 is the DownloadResult default and means the file was fully written. -5 means no
     * space and -2 means cancelled, a code set by handleResult. Any other negative value or HTTP
     * code counts as a failure.
     */
    public void onDownloadResult(DownloadResult result) {
        if (result.statusCode == HttpStatus.SC_MOVED_TEMPORARILY || result.statusCode == HttpStatus.SC_MOVED_PERMANENTLY) {
            // redirect target was already passed to the handler
        } else if (result.statusCode == -5) {
            ToastUtils.show(context, "SD卡剩余空间不足,下载失败");
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        } else if (result.statusCode == 100) {
            // Records the download in AppState, then shows the install dialog in silent mode or
            // otherwise starts the package installer for apkFile. The final updateProgress
            // switches a visible notification to its tap-to-install state.
            AppState.getInstance().setApkDownloaded(true);
            if (silent) {
                showWifiInstallDialog();
            } else {
                Intent it = new Intent();
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setAction(Intent.ACTION_VIEW);
                it.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                context.startActivity(it);
            }
            updateProgress(100, 1, 1);
        } else {
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
            // Cancelled downloads (-2) and silent ones end quietly; every other failure falls back
            // to opening the URL in a browser.
            if (result.statusCode != -2 && !silent) {
                openInBrowser();
            }
        }
    }

    private boolean isExternalStorageMounted() {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * size and filesize are in KB. At 100 percent the cancel button is hidden, the receiver is
     * unregistered, and tapping the notification opens the installer. Below 100 percent the title
     * shows how much has arrived.
     */
    private void updateNotification(int percent, int size, int filesize) {
        notifyView.setProgressBar(R.id.progressBar1, 100, percent, false);
        if (percent >= 100) {
            notifyView.setViewVisibility(R.id.btn_cancel, View.GONE);
            unregisterReceiver();

            notifyView.setTextViewText(R.id.tv_title, "下载完成,点击安装");
            this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent it = new Intent();
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setAction(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The PendingIntent is fetched, cancelled and fetched again, so a fresh one carrying
            // this intent's file URI replaces any earlier one under request code 0.
            PendingIntent itIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE);
            itIntent.cancel();
            itIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = itIntent;
        } else {
            // Sizes are shown in KB below 1024 KB and in MB above it. For example, size 512 with
            // filesize 20480 gives "512K/20.0M", and size 3072 gives "3.0M/20.0M". Below 1 KB it
            // shows "1K".
            DecimalFormat df = new DecimalFormat("##0.0");
            String totalSize = df.format(filesize / 1024f);
            String sizeString = "";
            if (size < 1) {
                sizeString = "1K/" + totalSize + "M";
            } else if (size < 1024) {
                sizeString = (size) + "K/" + totalSize + "M";
            } else if (size > 1024) {
                sizeString = df.format(size / 1024f) + "M/" + totalSize + "M";
            }
            notifyView.setTextViewText(R.id.tv_title, "版本更新    " + sizeString);
        }
        // Nothing is posted once the download is cancelled, so a late progress update cannot bring
        // back a notification that cancelDownload removed.
        if (!cancelled && notificationManager != null) {
            this.notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(notificationId, this.notification);
        }
    }

    /**
     * Builds the notify_bar RemoteViews notification, links its cancel button to a FORCE
     * broadcast, and sets the shared downloadAction. The id is derived from hashCode so each
     * downloader has its own notification; hashCode 1000 gives 10 + 1000 + 16000 = 17010. It is
     * posted only when not silent, but the manager and id are set either way, so later cancel
     * calls can use them.
     */
    private void createNotification() {
        long when = Calendar.getInstance().getTimeInMillis();

        notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        contentIntent.cancel();
        notifyView = new RemoteViews(context.getPackageName(), R.layout.notify_bar);
        notification = new Notification(R.drawable.icon, "版本更新", when);
        notifyView.setProgressBar(R.id.progressBar1, 100, 0, false);
        notifyView.setTextViewText(R.id.btn_cancel, "取消");
        notifyView.setImageViewResource(R.id.img_logo, R.drawable.icon);
        downloadAction = context.getPackageName() + ".DOWNLOAD_BTN_CLICKED";
        Intent intent = new Intent();
        intent.setAction(downloadAction);
        intent.putExtra("FORCE", true);
        cancelPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notifyView.setOnClickPendingIntent(R.id.btn_cancel, cancelPendingIntent);
        notification.contentIntent = contentIntent;
        notification.contentView = notifyView;
        notificationId = 10 + this.hashCode() + 16000;
        if (notificationManager != null && !silent)
            notificationManager.notify(notificationId, notification);
    }

    /**
     * Casts context to Activity, so silent mode needs an Activity context. It loads the version
     * record from the app's pref store and fills the dialog with dialogText when present, plus the
     * auto-update hint and checkbox. The positive slot carries the cancel label with
     * RemindClickListener, and the negative slot carries the install label with
     * ConfirmClickListener. If show fails, the failure is only logged.
     */
    private void showWifiInstallDialog() {
        if (context != null) {
            versionHelper = ((HappyBuy) ((Activity) context).getApplication()).getPrefStore().getVersion();
            View view = View.inflate(context, R.layout.update_dialog, null);
            TextView texView = (TextView) view.findViewById(R.id.textView1);
            if(!AppUtils.isEmpty(dialogText))
                texView.setText(dialogText);
            TextView tv = (TextView) view.findViewById(R.id.auto_update_hint_txt);
            autoUpdateCheckBox = (CheckBox) view.findViewById(R.id.checkBox1);
            tv.setVisibility(View.VISIBLE);
            CustomAlertDialog installDialog = new CustomAlertDialog.Builder(context).setCustomView(view)
                    .setTitle(R.string.wifi_auto_update)
                    .setIcon(R.drawable.alert_dialog_icon).create();
            installDialog.setPositiveButton("取消", new RemindClickListener(this));
            installDialog.setNegativeButton("安装", new ConfirmClickListener(this));
            try {
                installDialog.show();
            } catch (Exception e) {
                AppUtils.logEvent("DEBUG", "APKDownloader:wifiInstallDialog");
            }
        }
    }

    /**
     * AsyncTask that streams the file in doInBackground while progress and the result are
     * delivered on the UI thread. As an inner class it reads the outer apkFile, cancelled flag and
     * handler directly.
     */
    class DownloadTask extends AsyncTask<String, Integer, DownloadResult> {

        @Override
        protected DownloadResult doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(DownloadResult result) {
            handleResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            handleProgress(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Both connect and read timeouts are 200000 ms. On a WAP APN, requests go through that
         * APN's proxy server.
         */
        private final HttpParams createHttpParams() {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 200000);
            HttpConnectionParams.setSoTimeout(params, 200000);

            DeviceInfo deviceInfo = AppState.getInstance().getDeviceInfo();
            if (deviceInfo.isWapApn()) {
                Server proxyServer = deviceInfo.getApn().getProxyServer();
                HttpHost proxy = new HttpHost(proxyServer.getAddress(), proxyServer.getPort().intValue(), "http");
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            return params;
        }

        /**
         * Automatic redirects are turned off, so downloadFile sees 301 and 302 itself and can pass
         * the Location to the handler.
         */
        private final DefaultHttpClient createHttpClient() {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            PlainSocketFactory socketFactory = PlainSocketFactory.getSocketFactory();
            schemeRegistry.register(new Scheme("http", socketFactory, 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            HttpParams params = createHttpParams();
            HttpClientParams.setRedirecting(params, false);

            ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
            return new DefaultHttpClient(connectionManager, params);
        }

        /**
         * statusCode keeps its default of 100 only when a 200 response has been copied. Other
         * outcomes are -1 for no body or a protocol or IO error, -3 for a connect timeout, -4 for
         * a redirect without a Location or any other error, -5 for a full disk, and otherwise the
         * HTTP status.
         */
        protected DownloadResult downloadFile(String... params) {
            DownloadResult result = new DownloadResult();
            try {

                HttpClient httpClient = createHttpClient();
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 200000);
                HttpUriRequest httpdownload = new HttpGet(params[0]);

                HttpResponse response = httpClient.execute(httpdownload);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    // Removes any earlier file at this path so the new download starts from an
                    // empty file.
                    if (APKDownloader.this.apkFile.exists()) {
                        APKDownloader.this.apkFile.delete();
                    }
                    apkFile.createNewFile();
                    HttpEntity entity = response.getEntity();
                    long contentLength = entity.getContentLength();
                    result.setContentLength(contentLength);
                    InputStream inputStream = entity.getContent();
                    if (inputStream != null) {
                        FileOutputStream outputStream = new FileOutputStream(APKDownloader.this.apkFile);
                        byte[] data = new byte[1024];
                        int count;
                        long downloadBytes = 0;
                        try {
                            // Stops at the end of the stream or as soon as cancelled becomes true.
                            // A cancelled run still returns 100 from here, and handleResult
                            // relabels it -2.
                            while ((count = inputStream.read(data)) > 0 && !APKDownloader.this.cancelled) {
                                if (count > 0) {
                                    outputStream.write(data, 0, count);
                                    downloadBytes += count;
                                    if (contentLength > 0) {
                                        // Reports percent, KB received and KB total, and only when
                                        // the server sent a length. For example, 524288 of 2097152
                                        // bytes gives 25, 512 and 2048.
                                        int total = (int) (100 * downloadBytes / contentLength);
                                        publishProgress(total, (int) (downloadBytes >> 10),
                                                (int) (contentLength >> 10));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A full disk is recognised from the exception message. The code is
                            // stored before rethrowing, so the IOException handler below keeps -5
                            // instead of setting -1.
                            if (e.getMessage() != null && e.getMessage().contains("No space left")) {
                                result.setStatusCode(-5);
                            }
                            throw e;
                        } finally {
                            inputStream.close();
                            outputStream.close();
                        }
                    } else {
                        result.setStatusCode(-1);
                    }
                } else if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_MOVED_PERMANENTLY) {
                    String redirectUrl = null;
                    Header[] locHeaders = response.getHeaders("Location");
                    // The first non-empty Location header wins.
                    for (int i = 0; i < locHeaders.length; i++) {
                        if (locHeaders[i].getValue() != null && locHeaders[i].getValue().length() > 0) {
                            redirectUrl = locHeaders[i].getValue();
                            break;
                        }
                    }
                    if (redirectUrl != null) {
                        Message msg = new Message();
                        msg.obj = redirectUrl;
                        handler.sendMessage(msg);
                        result.setStatusCode(statusCode);
                    } else {
                        result.setStatusCode(-4);
                    }
                } else {
                    result.setStatusCode(statusCode);
                }
            } catch (ConnectTimeoutException e) {
                result.setStatusCode(-3);
                result.setErrorMessage("timeout");
            } catch (ClientProtocolException e) {
                result.setStatusCode(-1);
                result.setErrorMessage(e.getMessage());
            } catch (IOException e) {
                result.setStatusCode(result.statusCode == -5 ? -5 : -1);
                result.setErrorMessage(e.getMessage());
            } catch (Exception e) {
                result.setStatusCode(-4);
                result.setErrorMessage(e.getMessage());
            }
            return result;
        }

        public void start(String url) {
            this.execute(url);
        }

        /**
         * Runs on the UI thread. A result that arrives after cancellation is relabelled -2, so
         * onDownloadResult neither reports failure nor opens the browser.
         */
        protected void handleResult(DownloadResult result) {
            super.onPostExecute(result);
            if ((this.isCancelled() || cancelled) && result != null) {
                result.setStatusCode(-2);
            }
            onDownloadResult(result);
        }

        protected void handleProgress(Integer... values) {
            super.onProgressUpdate(values);
            // The values are percent, KB received and KB total, in the order downloadFile
            // publishes them.
            updateProgress(values[0], values[1], values[2]);
        }
    }

    /**
     * statusCode starts at 100, the success value, so downloadFile only sets it for a failure or a
     * redirect.
     */
    static class DownloadResult {
        int statusCode = 100;
        long contentLength;
        String errorMessage;

        public void setContentLength(long length) {
            this.contentLength = length;
        }

        public void setStatusCode(int code) {
            this.statusCode = code;
        }

        public void setErrorMessage(String msg) {
            this.errorMessage = msg;
        }
    }

}
