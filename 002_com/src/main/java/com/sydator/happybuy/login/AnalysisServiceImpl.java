/*
 * Sends diagnostic logs to the analysis library only for tags switched on by a time window stored
 * in preferences.
 */
package com.sydator.happybuy.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydator.happybuy.context.AppState;
import com.netease.caipiao.publicservice.MobileAnalysisService;
import com.netease.tech.analysis.MobileAnalysis;

public class AnalysisServiceImpl implements MobileAnalysisService {

    private static MobileAnalysisService sInstance;

    public static MobileAnalysisService getInstance() {
        if (sInstance == null) {
            sInstance = new AnalysisServiceImpl();
        }
        return sInstance;
    }

    private AnalysisServiceImpl() {

    }

    @Override
    public void sendCustomLog(String tag, String info) {
        Context context = AppState.getInstance().getApp();
        if(context != null) {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences("log_switch", Context.MODE_PRIVATE);
            // Each tag key holds an end time in epoch millis, or -1 when missing, so absent tags
            // never send. Example: end time 2000 sends at now 1500 and drops at 2500.
            long endTime = pref.getLong(tag, -1);
            if(endTime > System.currentTimeMillis()) {
                // The message joins device id, tag and info with ::_:: and is always sent under
                // the DIAG_LOG tag.
                MobileAnalysis.getInstance().sendCustomLog("DIAG_LOG", AppState.getInstance().getDeviceInfo().getDeviceId() + "::_::" + tag + "::_::" + info);
            }
        }
    }
}
