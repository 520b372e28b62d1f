/*
 * Implements the share service by building a ShareBean from the Wx part of the share model and
 * passing it to ShareHelper. The shorter overloads pass false for the flags they lack, so they
 * show no platform targets and no SMS entry. The full overload returns true once a bean was sent
 * and false when the model or its Wx part is null.
 */
package com.sydator.happybuy.login;

import com.sydator.happybuy.utils.AppUtils;
import com.sydator.happybuy.utils.ShareHelper;
import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.publicservice.ShareService;
import com.netease.caipiao.publicservice.WXShareModel;
import com.netease.plugin.sharelib.service.ShareBean;

public class SharePanelServiceImpl implements ShareService {

    private static SharePanelServiceImpl sInstance;

    public static SharePanelServiceImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SharePanelServiceImpl();
        }
        return sInstance;
    }

    private SharePanelServiceImpl() {

    }

    @Override
    public boolean showSharePanel(int requestCode, BaseShareModel shareModel) {
        return showSharePanel(requestCode, shareModel, false, false, false);
    }

    @Override
    public boolean showSharePanel(int requestCode, BaseShareModel shareModel,
                                  boolean isMoreFriendsShare, boolean isSmsShare, boolean isDefaultShareSms) {
        return showSharePanel(requestCode, shareModel,
                isMoreFriendsShare,  isSmsShare,  isDefaultShareSms,
                false, false, false, false);
    }

    @Override
    public boolean showSharePanel(final int requestCode, final BaseShareModel shareModel,
                                  final boolean isMoreFriendsShare, final boolean isSmsShare, final boolean isDefaultShareSms,
                                  boolean isWXSupport, boolean isQQSupport, boolean isWeiboSupport, boolean isYiXinSupport) {
        // 弹出分享面板
        boolean result = false;
        // Only the Wx model's fields are read; without it nothing is shared.
        if (shareModel != null && shareModel.getWxShareModel() != null) {
            ShareBean shareBean = new ShareBean();

            WXShareModel wxShareModel = shareModel.getWxShareModel();
            String shareLogo = wxShareModel.getLogoUrl();
            if (! AppUtils.isEmpty(shareLogo)) {
                shareBean.shareLogo = shareLogo;
            }

            String shareTitle = wxShareModel.getTitle();
            if (! AppUtils.isEmpty(shareTitle)) {
                shareBean.shareTitle = shareTitle;
            }

            // Empty content falls back to the model's default content, which also becomes the URL
            // description.
            String shareContent = wxShareModel.getContent();
            if (AppUtils.isEmpty(shareContent)) {
                shareContent = shareModel.getDefaultContent();
            }
            if (! AppUtils.isEmpty(shareContent)) {
                shareBean.shareContent = shareContent;
                shareBean.shareUrlDesc = shareContent;
            }

            // The wap URL is preferred over the plain URL, and the weibo text is the content with
            // the chosen URL appended. Example: content "Hi" and wap URL "u" give "Hiu".
            String shareUrl = wxShareModel.getWapUrl();
            String directUrl = wxShareModel.getUrl();
            if (! AppUtils.isEmpty(shareUrl)) {
                shareBean.shareUrl = shareUrl;
                shareBean.shareWeiBoContent = shareContent + shareUrl;
            } else if (! AppUtils.isEmpty(directUrl)) {
                shareBean.shareUrl = directUrl;
                shareBean.shareWeiBoContent = shareContent + directUrl;
            }

            shareBean.setIsShowSms(isSmsShare);
            // The circle entry is always hidden, whatever the arguments.
            shareBean.setIsShowCircle(false);
            shareBean.setIsShowQQ(isQQSupport);
            shareBean.setIsShowWeiBo(isWeiboSupport);
            shareBean.setIsShowWeiXin(isWXSupport);
            shareBean.setIsShowYiXin(isYiXinSupport);

            ShareHelper.getInstance().share(shareBean);
            // true means the bean was handed over, not that sharing completed.
            result = true;
        }

        return result;
    }
}
