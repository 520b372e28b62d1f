/*
 * Each overload takes a request code and share content and returns a boolean. Longer overloads add
 * more-friends and SMS options, and then per-channel flags.
 */
package com.netease.caipiao.publicservice;

/**
 * The host's share panel. The short overloads show no extra channel.
 */
public interface ShareService {
    boolean showSharePanel(int requestCode, BaseShareModel shareModel);

    boolean showSharePanel(int requestCode, BaseShareModel shareModel,
                           boolean isMoreFriendsShare, boolean isSmsShare, boolean isDefaultShareSms);

    /**
     * The four trailing flags say which share channels are supported.
     */
    boolean showSharePanel(int requestCode, BaseShareModel shareModel,
                           boolean isMoreFriendsShare, boolean isSmsShare, boolean isDefaultShareSms,
                           boolean isWXSupport, boolean isQQSupport, boolean isWeiboSupport, boolean isYiXinSupport);
}
