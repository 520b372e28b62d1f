/*
 * Lazily created singleton that answers online-config lookups from the app cache and logs each
 * non-empty key as an event before the lookup.
 */
package com.sydator.happybuy.login;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.utils.AppUtils;
import com.netease.caipiao.publicservice.OnlineConfigService;

public class OnlineConfigImpl implements OnlineConfigService
{
    private static OnlineConfigImpl instance;

    private OnlineConfigImpl()
    {

    }

    public static OnlineConfigImpl getInstance()
    {
        if (instance == null)
        {
            instance = new OnlineConfigImpl();
        }

        return instance;
    }

    @Override
    public int getCurrencyMode()
    {
        return 0;
    }

    // get value from realtime-config time values
    @Override
    public String getOnlineConfigByKey(String key)
    {
        if (!AppUtils.isEmpty(key))
        {
            AppUtils.logEvent("APPBI", key);
        }

        return AppState.getInstance().getCache().getValue(key);
    }


    /**
     * Only the exact string "0" counts as disabled; a missing key, a null from the cache or any
     * other value leaves WeChat pay enabled.
     */
    public boolean isWxPayEnabled(){
        return !("0".equals(getOnlineConfigByKey("wx_pay_disabled_be4_applied")));
    }

}
