package com.sydator.happybuy.utils;

import android.net.Uri;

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
     * Loads the share plug-in if needed; null when it offers no service.
     */
    public ShareService getShareService() {
        PluginLoader.loadPlugin("com.netease.plugin.sharelib", false);
        return (ShareService) PluginLoader.getService(ShareService.class.getName());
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
        bean.setShareTitle(uri.getQueryParameter("title"));
        bean.setShareContent(uri.getQueryParameter("content"));
        bean.setShareUrl(uri.getQueryParameter("jumpurl"));
        bean.setShareLogo(uri.getQueryParameter("imageUrl"));
        share(bean);
    }
}
