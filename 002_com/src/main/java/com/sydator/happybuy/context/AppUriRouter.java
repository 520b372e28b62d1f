/*
 * Routes UI-bus URIs into the app. openUri hands any non-empty URL to MainActivity as its "URL"
 * extra, and verifyUri accepts only URIs with the nteshappybuy scheme whose host matches one of
 * the bottom-tab URIs. Both openUri overloads end in the String form, and the Uri form returns
 * false for null.
 */
package com.sydator.happybuy.context;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sydator.happybuy.activities.MainActivity;
import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.BottomTabManager;
import com.netease.tech.uibus.UIRouter;

import java.util.List;

/**
 * 负责跳转ui的路由uri
 */
public class AppUriRouter implements UIRouter {

    protected AppUriRouter() {}

    @Override
    public boolean openUri(String urlStr, Bundle extras) {
        boolean bResult = false;
        Context context = AppState.getInstance().getApp();
        if (!AppUtils.isEmpty(urlStr) && context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("URL", urlStr);
            // The application context is not an Activity, so Android requires the new-task flag to
            // start an activity from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            bResult = true;
        }
        return bResult;
    }

    @Override
    public boolean openUri(Uri url, Bundle extras) {
        boolean bResult = false;
        if (url != null) {
            bResult = openUri(url.toString(), extras);
        }
        return bResult;
    }

    @Override
    public boolean verifyUri(Uri uri) {
        boolean bResult =false;
        if (uri == null)
            return bResult;

        if ("nteshappybuy".equals(uri.getScheme())) {
            String host = uri.getHost();
            if (!AppUtils.isEmpty(host)) {
                //添加统计代码
                AppUtils.logEvent("UIBus", host);
                List<Uri> urls = BottomTabManager.getInstance().getTabUris();
                for (int i = 0; i < urls.size(); i++) {
                    Uri u = urls.get(i);
                    if (host.equals(u.getHost())) {
                        if ("hyg_userPage".equals(host)) {
                            return "1".equals(uri.getQueryParameter("isMyPage"));
                        } else {
                            bResult = true;
                            break;
                        }
                    }
                }
            }

        }
        return bResult;
    }
}
