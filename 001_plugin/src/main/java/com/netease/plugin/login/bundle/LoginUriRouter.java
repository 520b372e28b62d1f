/*
 * Handles the netease_login route for the UI bus. verifyUri accepts a URI by its host alone,
 * whatever the scheme or path, and openUri starts the plug-in's login activity through
 * StartActivityService, copying the caller's extras onto the intent.
 */
package com.netease.plugin.login.bundle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.plugin.login.activity.LoginActivity;
import com.netease.tech.uibus.UIRouter;

import org.spark.apkplug.service.StartActivityService;

import plugin.login.ServiceHelper;

/**
 * The plug-in's route netease_login: opens the login screen with the route's extras (pop_keyboard, backUri).
 */
class LoginUriRouter implements UIRouter {

    @Override
    public boolean verifyUri(Uri uri) {
        return uri != null && "netease_login".equals(uri.getHost());
    }

    @Override
    public boolean openUri(String uri, Bundle extras) {
        // The string form is parsed and handled by the Uri overload.
        return openUri(Uri.parse(uri), extras);
    }

    @Override
    public boolean openUri(Uri uri, Bundle extras) {
        StartActivityService service = ServiceHelper.getService(StartActivityService.class);
        // Returns false when the start service cannot be found, so the caller can tell that the
        // route was not opened.
        if (service == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName("com.netease.plugin.login", LoginActivity.class.getName());
        // With SINGLE_TOP, a login activity already on top receives the intent again instead of a
        // new copy being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        service.StartActivity("com.netease.plugin.login", intent);
        return true;
    }
}
