/*
 * Each share loads the share plug-in, resets the service, reapplies the three platform keys from
 * ThirdPartyConfig and then sends the bean. When there is no service, the request is dropped
 * silently.
 */
package com.sydator.happybuy.utils;

import android.net.Uri;

import com.sydator.happybuy.context.ThirdPartyConfig;
import com.netease.plugin.sharelib.service.ShareBean;
import com.netease.plugin.sharelib.service.ShareService;
import com.netease.tech.plugin.loader.PluginLoader;

/**
 * Hands share requests to the share plug-in's ShareService.
 */
public class ShareHelper {

    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the share plug-in if needed, ready for a new share with the app's platform keys; null
     * when it offers no service.
     */
    public ShareService getShareService() {
        PluginLoader.loadPlugin("com.netease.plugin.sharelib", false);
        ShareService service = (ShareService) PluginLoader.getService(ShareService.class.getName());
        if (service != null) {
            // clear runs first and the keys are then set again, so every share starts from the
            // same setup.
            service.clear();
            service.setKey(2, ThirdPartyConfig.weixinAppId, null);
            service.setKey(4, ThirdPartyConfig.yixinAppId, null);
            service.setKey(6, ThirdPartyConfig.sinaAppKey, null);
        }
        return service;
    }

    public void share(ShareBean bean) {
        ShareService service = getShareService();
        if (service != null) {
            service.share(bean);
        }
    }

    /**
     * share?title=&content=&jumpurl=&imageUrl= , the keys of the JS bridge's onshare.
     */
    public void shareFromUri(Uri uri) {
        ShareBean bean = new ShareBean();
        // getQueryParameter decodes each value and gives null for an absent key; for example,
        // share?title=Hi leaves content, jumpurl and imageUrl null.
        bean.setShareTitle(uri.getQueryParameter("title"));
        bean.setShareContent(uri.getQueryParameter("content"));
        bean.setShareUrl(uri.getQueryParameter("jumpurl"));
        bean.setShareLogo(uri.getQueryParameter("imageUrl"));
        share(bean);
    }
}
